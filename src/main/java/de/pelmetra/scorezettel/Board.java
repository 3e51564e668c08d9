package de.pelmetra.scorezettel;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.score.PaarBoardScorer;
import de.pelmetra.score.Score;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.Wertung;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.individual.IndividualDurchgang;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.paar.PaarDurchgang;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.ProgressEvent;
import de.pelmetra.util.ProgressListener;
import de.pelmetra.xml.ContentCacheable;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class Board implements Boardzettel, ContentCacheable {
	
	private static final int MAX_NR_SCOREGRUPPEN = 26;

	private final int nummer;

	private final Boardserie serie;

	private boolean keepWhenEmpty;

	private final List<Paarung> paarungen = new ArrayList<>();

	private final List<BoardAbteilung> boardAbteilung = new ArrayList<>();

	/**
	 * Prefix offsets into paarungen, one entry per Abteilung plus a closing entry that always
	 * equals paarungen.size(). Abteilung a occupies indices offset[a] up to offset[a+1]-1. For
	 * example, [0, 3, 5] means Abteilung 0 holds indices 0..2 and Abteilung 1 holds indices 3..4.
	 */
	private final List<Integer> abteilungenOffset = new ArrayList<>();

	private Map<Integer, Integer> paarNummernTausche;

	private Map<Paarung, Integer> scoreGruppen;

	private InternBoardManagement intern;

	private Vulnerability gefahrenlage;

	private final Direction teiler;

	private int anzahlScores;

	private Map<Integer, Wertung> paarErgebnis;

	private Map<Integer, FixedDecimal> teamErgebnis;

	private boolean aktuell = true;

	private final Map<Integer, FixedDecimal> abweichendesTeamergebnis = new HashMap<>();
	
	/**
	 * Copy-on-write lets a listener register or deregister while an event is being delivered.
	 */
	private final List<BoardListener> boardListenerList = new CopyOnWriteArrayList<>();

	private final List<ProgressListener> progressListenerList = new CopyOnWriteArrayList<>();

	private int eventBlockingLevel;

	private BoardEvent event = new BoardEvent(this);

	private Reference<List<String>> contentCacheRef;

	public Board(int nummer) {
		this(null, nummer);
	}

	public Board(Boardserie serie, int nummer) {
		this.serie = serie;
		this.nummer = nummer;
		this.gefahrenlage = Vulnerability.getVulnerability(nummer);
		this.teiler = Direction.getDealer(nummer);
		abteilungenOffset.add(0);
		// The strategy depends on the Durchgang type. Without a Durchgang, or with any other type,
		// intern stays null: lookups then return null and results are never computed.
		if (getDurchgang() instanceof PaarDurchgang) {
			this.intern = new PaarInternBoardManagement();
		}
		else if (getDurchgang() instanceof TeamDurchgang) {
			this.intern = new TeamInternBoardManagement();
		}
		else if (getDurchgang() instanceof IndividualDurchgang) {
			this.intern = new IndividualInternBoardManagement();
		}
	}

	/**
	 * True while nothing was changed from the defaults derived from the board number: no scores,
	 * no score groups, no swaps, and the default vulnerability and dealer.
	 */
	public boolean isInitial() {
		if (anzahlScores == 0
			&& scoreGruppen == null
			&& paarNummernTausche == null
			&& gefahrenlage == Vulnerability.getVulnerability(nummer)
			&& teiler == Direction.getDealer(nummer)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Liefert die Gruppe des Boards, <tt>null</tt> für ein Board ohne Gruppe.
	 *
	 * @return die Gruppe des Boards, <tt>null</tt> für ein Board ohne Gruppe
	 */
	@Override
	public Gruppe getGruppe() {
		return serie != null ? serie.getGruppe() : null;
	}

	/**
	 * Liefert den Durchgang des Boards, <tt>null</tt> für ein Board ohne Durchgang.
	 *
	 * @return den Durchgang des Boards, <tt>null</tt> für ein Board ohne Durchgang
	 */
	@Override
	public Durchgang getDurchgang() {
		return serie != null ? serie.getDurchgang() : null;
	}

	/**
	 * Liefert die Boardserie des Boards, <tt>null</tt> für ein Board ohne Boardserie.
	 *
	 * @return die Boardserie des Boards, <tt>null</tt> für ein Board ohne Boardserie
	 */
	@Override
	public Boardserie getBoardserie() {
		return serie;
	}

	@Override
	public int getNummer() {
		return nummer;
	}

	/**
	 * Liefert die Anzahl der Abteilungen des Boards.
	 *
	 * @return die Anzahl der Abteilungen des Boards
	 */
	public int getAnzahlAbteilungen() {
		assert !abteilungenOffset.isEmpty();
		return abteilungenOffset.size() - 1;
	}

	/**
	 * Liefert die Anzahl der Paarungen in dieser Abteilung des Boards.
	 *
	 * @param abteilung die Abteilung
	 *
	 * @return die Anzahl der Paarungen
	 */
	public int getAnzahlPaarungenInAbteilung(int abteilung) {
		assert abteilung >= 0 && abteilung < getAnzahlAbteilungen();
		return abteilungenOffset.get(abteilung + 1) - abteilungenOffset.get(abteilung);
	}

	/**
	 * Liefert den Index der ersten Paarung der Abteilung.
	 * 
	 * @param abteilung die Abteilung
	 *
	 * @return der Index der ersten Paarung der Abteilung
	 */
	public int getFirstIndex(int abteilung) {
		// abteilung may equal the number of Abteilungen. The result is then paarungen.size(),
		// which serves as the end bound.
		assert abteilung >= 0 && abteilung <= getAnzahlAbteilungen();
		return abteilungenOffset.get(abteilung);
	}

	/**
	 * Liefert den Index der letzten Paarung der Abteilung.
	 *
	 * @param abteilung die Abteilung
	 *
	 * @return der Index der letzten Paarung der Abteilung
	 */
	public int getLastIndex(int abteilung) {
		assert abteilung >= 0 && abteilung < getAnzahlAbteilungen();
		return getFirstIndex(abteilung + 1) - 1;
	}

	/**
	 * Liefert eine Abteilung des Boards.
	 *
	 * @param abteilung Nummer der Abteilung
	 *
	 * @return die Abteilung
	 */
	public BoardAbteilung getBoardabteilung(int abteilung) {
		// Null for an Abteilung beyond the known ones, and also for a known one that never
		// received a Paarung.
		if (abteilung >= boardAbteilung.size()) {
			return null;
		}
		return boardAbteilung.get(abteilung);
	}

	@Override
	public void addBoardListener(BoardListener listener) {
		if (!boardListenerList.contains(listener)) { 
			boardListenerList.add(listener);
		}
	}

	@Override
	public void removeBoardListener(BoardListener listener) {
		boardListenerList.remove(listener);
	}
	
	protected void fireBoardChanged() {
		event.setErgebnisse(teamErgebnis, paarErgebnis);
		for (BoardListener listener : boardListenerList) {
			listener.changed(event);
		}
		// A fresh event collects changes for the next notification. A structure flag that was set
		// while events were blocked is carried into the next event that is actually sent.
		event = new BoardEvent(this);
	}
	
	private void strukturGeaendert() {
		event.setStrukturGeaendert(true);
		neuBerechnen();
	}
	
	public void neuBerechnen() {
		// Recalculates only when nobody is blocking, someone is listening and the Durchgang is not
		// loading. Otherwise the board is just marked stale, and the next getter or
		// endBulkOperation catches up. With listeners registered and no bulk operation open, the
		// board must belong to a Durchgang.
		if (eventBlockingLevel == 0 && !boardListenerList.isEmpty() && !getDurchgang().isInLoadMode()) {
			aktualisiereErgebnisse();
			if (aktuell) {
				fireBoardChanged();
			}
		}
		else {
			aktuell = false;
		}
	}

	@Override
	public void beginBulkOperation() {
		eventBlockingLevel++;
	}

	@Override
	public void endBulkOperation() {
		assert eventBlockingLevel > 0;
		// Bulk operations nest. Only the outermost end recalculates and reports progress, and only
		// if something became stale meanwhile.
		if (--eventBlockingLevel == 0 && !aktuell) {
			neuBerechnen();
			fireProgressChanged();
		}
	}

	@Override
	public void addProgressListener(ProgressListener listener, boolean tellInitialState) {
		if (!progressListenerList.contains(listener)) { 
			progressListenerList.add(listener);
		}
		if (tellInitialState) {
			fireProgressChanged();
		}
	}

	@Override
	public void removeProgressListener(ProgressListener listener) {
		progressListenerList.remove(listener);
	}

	public void fireProgressChanged() {
		ProgressEvent e = new ProgressEvent(this, anzahlScores, paarungen.size());
		for (ProgressListener listener : progressListenerList) {
			listener.progressChanged(e);
		}
	}

	/**
	 * Liefert die Paarungen am Board (unveränderbare).
	 * 
	 * @return die Paarungen am Board
	 */
	@Override
	public List<Paarung> getPaarungen() {
		return Collections.unmodifiableList(paarungen);
	}

	/**
	 * Liefert die Paarungen an dem Board in der angegebenen Abteilung (unveränderbare Liste).
	 *
	 * @param abteilung die Nummer der Abteilung
	 *
	 * @return die Paarungen an dem Board in der angegebenen Abteilung
	 */
	public List<Paarung> getPaarungen(int abteilung) {
		assert abteilung >= 0;
		if (abteilung < getAnzahlAbteilungen()) {
			return Collections.unmodifiableList(paarungen.subList(getFirstIndex(abteilung), getFirstIndex(abteilung + 1)));
		}
		else {
			return Collections.emptyList();
		}
	}

	@Override
	public int getScoregruppe(Paarung paarung) {
		assert paarungen.contains(paarung);
		// Every Paarung that is not in the map belongs to group 0.
		if (scoreGruppen == null) {
			return 0;
		}
		Integer gruppe = scoreGruppen.get(paarung);
		return gruppe != null ? gruppe : 0;
	}

	@Override
	public int getAnzahlScoregruppen() {
		int anz = 0;
		if (scoreGruppen != null) {
			for (Integer i : scoreGruppen.values()) {
				if (i > anz) {
					anz = i;
				}
			}
		}
		// Group 0 always exists, so a board without score groups reports 1.
		return anz + 1;
	}

	/**
	 * Liefert <tt>true</tt>, wenn das Board auch ohne Paarungen in der Boardserie bleiben soll.
	 *
	 * @return <tt>true</tt>, wenn das Board auch ohne Paarungen in der Boardserie bleiben soll
	 */
	public final boolean isKeepWhenEmpty() {
		return keepWhenEmpty;
	}

	/**
	 * Setzt, ob das Board auch ohne Paarungen in der Boardserie bleiben soll.
	 *
	 * @param keepWhenEmpty <tt>true</tt>, wenn das Board auch ohne Paarungen in der Boardserie bleiben soll
	 */
	public final void setKeepWhenEmpty(boolean keepWhenEmpty) {
		this.keepWhenEmpty = keepWhenEmpty;
	}

	public void addPaarung(Paarung paarung) {
		if (intern != null) {
			intern.assertAddPaarung(paarung);
		}
		clearContentCache();
		initFuerAbteilung(paarung.getAbteilung());
		int index = getLastIndex(paarung.getAbteilung()) + 1;
		int firstIndex = getFirstIndex(paarung.getAbteilung());
		// Insertion sort from the end of the Abteilung, ordered by Ursprungsrunde and then by
		// Tisch. A Paarung whose keys equal an existing one is placed after it, so insertion order
		// is kept among equal keys.
		while (index - 1 >= firstIndex) {
			Paarung p = paarungen.get(index - 1);
			if (paarung.getUrsprungsrunde() > p.getUrsprungsrunde()
				|| (paarung.getUrsprungsrunde() == p.getUrsprungsrunde() && paarung.getTisch() >= p.getTisch())) {
				break;
			}
			index--;
		}
		insertPaarung(paarung, index);
		strukturGeaendert();
		fireProgressChanged();
	}

	/**
	 * Opens empty Abteilungen up to and including index. Each new offset equals paarungen.size(),
	 * so the new Abteilung starts with zero Paarungen. Its BoardAbteilung slot stays null until
	 * the first Paarung is inserted.
	 */
	private void initFuerAbteilung(int index) {
		assert index >= 0;
		for (int i=getAnzahlAbteilungen(); i<=index; i++) {
			abteilungenOffset.add(paarungen.size());
			boardAbteilung.add(null);
		}
	}

	private void insertPaarung(Paarung paarung, int index) {
		initFuerAbteilung(paarung.getAbteilung());
		assert index >= getFirstIndex(paarung.getAbteilung());
		assert index <= getLastIndex(paarung.getAbteilung()) + 1;
		if (boardAbteilung.get(paarung.getAbteilung()) == null) {
			boardAbteilung.set(paarung.getAbteilung(), new BoardAbteilung(this, paarung.getAbteilung()));
		}
		paarungen.add(index, paarung);
		paarung.setBoard(this);
		// Every later Abteilung starts one index further on. Without this shift, the last Paarung
		// of this Abteilung would be counted as the first of the next one.
		for (int i=paarung.getAbteilung()+1; i<=getAnzahlAbteilungen(); i++) {
			abteilungenOffset.set(i, abteilungenOffset.get(i) + 1);
		}
		if (paarung.isCompleted()) {
			anzahlScores++;
			boardAbteilung.get(paarung.getAbteilung()).incrAnzahlScores();
		}
		assert paarungen.size() == abteilungenOffset.get(abteilungenOffset.size() - 1);
	}

	public void removePaarung(Paarung paarung) {
		int index = paarungen.indexOf(paarung);
		if (index < 0) {
			return;
		}
		// Read before removal, because getScoregruppe asserts that the Paarung is still on the
		// board.
		int scoregruppe = getScoregruppe(paarung);
		clearContentCache();
		paarungen.remove(index);
		if (scoreGruppen != null) {
			scoreGruppen.remove(paarung);
		}
		for (int i=paarung.getAbteilung()+1; i<=getAnzahlAbteilungen(); i++) {
			abteilungenOffset.set(i, abteilungenOffset.get(i) - 1);
		}
		if (paarung.isCompleted()) {
			anzahlScores--;
			boardAbteilung.get(paarung.getAbteilung()).decrAnzahlScores();
		}
		checkScoregruppe(scoregruppe);
		assert paarungen.size() == abteilungenOffset.get(abteilungenOffset.size() - 1);
		strukturGeaendert();
		fireProgressChanged();
		// Runs last, after listeners have been told about the change. A board marked keepWhenEmpty
		// stays in its Boardserie even with no Paarungen.
		if (paarungen.isEmpty() && serie != null && !isKeepWhenEmpty()) {
			serie.removeBoard(this);
		}
	}

	/**
	 * Liefert die Paarnummerntausche des Boards (unveränderbar), nachdem nicht mehr betroffene Tausche
	 * rückgängig gemacht wurden.
	 *
	 * @return Map von originaler auf getauschte Paarnummer
	 */
	public Map<Integer, Integer> getPaarnummernTausche() {
		// Can undo stale swaps as a side effect and so fire board events.
		paarnummernTauscheAufraeumen();
		if (paarNummernTausche != null) {
			return Collections.unmodifiableMap(paarNummernTausche);
		}
		else {
			return Collections.emptyMap();
		}
	}

	/**
	 * Setzt die Menge der aufgetretenen Paarnummertausche.
	 *
	 * @param tausche Map der aufgetretenen Paarnummertausche
	 */
	public void setPaarnummernTausche(Map<Integer, Integer> tausche) {
		assert paarNummernTausche == null;
		paarNummernTausche = new HashMap<>(tausche);
		// The swaps must form a permutation: every original number also appears as a swapped
		// number. This may be set only once, while no swaps exist.
		assert tausche.keySet().equals(new HashSet<>(tausche.values()));
	}

	/**
	 * Liefert die getauschte Paarnummer zu einer Paarnummer. Wenn die Paarnummer nicht auftritt, wird
	 * sie unverändert zurückgegeben.
	 * 
	 * @param origPaarnummer die ursprüngliche Paarnummer
	 * 
	 * @return die getauschte Paarnummer
	 */
	public int getGetauschtePaarnummer(int origPaarnummer) {
		if (paarNummernTausche != null) {
			Integer nummer = paarNummernTausche.get(origPaarnummer);
			if (nummer != null) {
				return nummer;
			}
		}
		return origPaarnummer;
	}

	/**
	 * Liefert die originale Paarnummer zu einer getauschten Paarnummer. Wenn die Paarnummer nicht auftritt, wird
	 * sie unverändert zurückgegeben.
	 * 
	 * @param getauschtePaarnummer die getauschte Paarnummer
	 * 
	 * @return die originale Paarnummer
	 */
	public int getOriginalePaarnummer(int getauschtePaarnummer) {
		// Reverse lookup by linear scan. An unswapped number maps to itself.
		if (paarNummernTausche != null) {
			for (Entry<Integer, Integer> entry : paarNummernTausche.entrySet()) {
				if (entry.getValue() == getauschtePaarnummer) {
					return entry.getKey();
				}
			}
		}
		return getauschtePaarnummer;
	}


	@Override
	public boolean isGetauschtePaarnummer(int paarnummer) {
		if (paarNummernTausche != null && paarNummernTausche.containsKey(paarnummer)) {
			return true;
		}
		return false;
	}

	/**
	 * Tauscht die originalen Paarnummern {@code paar1} und {@code paar2} am Board.
	 *
	 * @param paar1 eine Paarnummer
	 * @param paar2 die andere Paarnummer
	 */
	public void tauscheOriginalePaarnummern(int paar1, int paar2) {
		tauschePaarnummern(paar1, paar2);
		// After the numbers themselves are swapped, the entries keyed by paar1 and paar2 exchange
		// their keys. An entry that would map a number to itself is dropped.
		if (paarNummernTausche != null) {
			Integer val1 = paarNummernTausche.remove(paar1);
			Integer val2 = paarNummernTausche.remove(paar2);
			if (val1 != null && val1 != paar2) {
				paarNummernTausche.put(paar2, val1); 
			}
			if (val2 != null && val2 != paar1) {
				paarNummernTausche.put(paar1, val2); 
			}
			strukturGeaendert();
		}
	}

	public void tauscheAchsen(Paarung p) {
		assert paarungen.contains(p);
		intern.tauscheAchsen(p);
	}

	/**
	 * Tauscht die Paarnummern {@code paar1} und {@code paar2} am Board.
	 *
	 * @param paar1 eine Paarnummer
	 * @param paar2 die andere Paarnummer
	 */
	@Override
	public void tauschePaarnummern(int paar1, int paar2) {
		assert paar1 != paar2;
		assert getGruppe().getPaar(paar1) != null;
		assert !getGruppe().getPaar(paar1).isFehlpaar();
		assert getGruppe().getPaar(paar2) != null;
		assert !getGruppe().getPaar(paar2).isFehlpaar();
		intern.tauschePaarnummern(paar1, paar2);
	}

	/**
	 * paarNummernTausche maps each original number to the number it currently carries. Null means
	 * there are no swaps at all. Swapping 3 and 5 on an empty map gives {3→5, 5→3}. Swapping them
	 * again finds originals 5 and 3, which equal the partners, so both entries are removed and the
	 * map returns to null.
	 */
	private void adaptPaarNummernTausche(int paar1, int paar2) {
		clearContentCache();
		if (paarNummernTausche == null) {
			paarNummernTausche = new HashMap<>();
		}
		// Both originals are looked up before the map is changed. Otherwise the second lookup
		// would already see the first update.
		int orig1 = getOriginalePaarnummer(paar1);
		int orig2 = getOriginalePaarnummer(paar2);
		if (orig1 == paar2) {
			paarNummernTausche.remove(orig1);
		}
		else {
			paarNummernTausche.put(orig1, paar2);
		}
		if (orig2 == paar1) {
			paarNummernTausche.remove(orig2);
		}
		else {
			paarNummernTausche.put(orig2, paar1);
		}
		if (paarNummernTausche.isEmpty()) {
			paarNummernTausche = null;
		}
	}

	/**
	 * Repeatedly undoes a swap in which neither number appears in any Paarung. Each undo rebuilds
	 * the map, so the search starts over. The loop stops when no such entry is left or the map has
	 * become null. The number set is computed only once, because swapping numbers that no Paarung
	 * uses leaves every Paarung unchanged.
	 */
	private void paarnummernTauscheAufraeumen() {
		if (intern != null && paarNummernTausche != null) {
			Set<Integer> nummern = getPaarungen().stream().flatMapToInt(intern::getPaarnummern).boxed().collect(Collectors.toSet());
			// Tausche zurücknehmen, die keine Paarung dieses Boards mehr betreffen
			for(;;) {
				Entry<Integer, Integer> entry = paarNummernTausche.entrySet().stream()
						.filter(e -> !nummern.contains(e.getKey()) && !nummern.contains(e.getValue())).findAny().orElse(null);
				if (entry != null) {
					tauschePaarnummern(entry.getKey(), entry.getValue());
					if (paarNummernTausche != null) {
						continue;
					}
				}
				return;
			}
		}
	}

	public void setAbweichendesTeamErgebnis(int teamnummer, FixedDecimal result) {
		// The old override is dropped first, so the recalculation below yields the computed value.
		// A new override is kept only if it differs from that value. Passing null just clears the
		// override.
		abweichendesTeamergebnis.remove(teamnummer);
		if (result != null) {
			aktualisiereErgebnisse();
			if (!result.equals(getTeamErgebnis().get(teamnummer))) {
				abweichendesTeamergebnis.put(teamnummer, result);
			}
		}
		neuBerechnen();
	}

	public boolean isAbweichendesTeamErgebnis(int teamnummer) {
		return abweichendesTeamergebnis.containsKey(teamnummer);
	}

	public Map<Integer, FixedDecimal> getAbweichendeTeamergebnisse() {
		return Collections.unmodifiableMap(abweichendesTeamergebnis);
	}

	/**
	 * Keeps the group numbers contiguous. When group gruppe has become empty, every higher group
	 * moves down by one, so {1, 3} becomes {1, 2}. Group 0 is the default and is never renumbered.
	 * An empty map is reset to null, so isVerfaelscht and isInitial see no groups.
	 */
	private void checkScoregruppe(Integer gruppe) {
		if (scoreGruppen == null) {
			return;
		}
		if (scoreGruppen.isEmpty()) {
			scoreGruppen = null;
		}
		else if (gruppe > 0 && !scoreGruppen.containsValue(gruppe)) {
			for (Entry<?, Integer> entry : scoreGruppen.entrySet()) {
				if (entry.getValue() > gruppe) {
					entry.setValue(entry.getValue() - 1);
				}
			}
		}
	}

	@Override
	public void setScoregruppe(Paarung paarung, int gruppe) {
		setScoregruppe(paarung, gruppe, true);
	}

	public void setScoregruppe(Paarung paarung, int gruppe, boolean withCheck) {
		assert gruppe <= MAX_NR_SCOREGRUPPEN;
		clearContentCache();
		int alteGruppe = getScoregruppe(paarung);
		if (alteGruppe != gruppe) {
			if (gruppe > 0) {
				if (scoreGruppen == null) {
					scoreGruppen = new HashMap<>();
				}
				scoreGruppen.put(paarung, gruppe);
			}
			else {
				scoreGruppen.remove(paarung);
			}
			if (withCheck) {
				checkScoregruppe(alteGruppe);
			}
		}
		neuBerechnen();
	}

	@Override
	public void wechsleScoregruppe(Paarung paarung) {
		assert paarungen.contains(paarung);
		clearContentCache();
		// The bulk bracket delays the change event until the regrouping is complete.
		beginBulkOperation();
		try {
			int alteGruppe = getScoregruppe(paarung);
			int gruppe = alteGruppe + 1;
			// Past the last allowed group the Paarung falls back to group 0. scoreGruppen cannot
			// be null here, because the old group is then MAX_NR_SCOREGRUPPEN.
			if (gruppe > MAX_NR_SCOREGRUPPEN) {
				scoreGruppen.remove(paarung);
			}
			else {
				if (scoreGruppen == null) {
					scoreGruppen = new HashMap<>();
				}
				// A Paarung that is alone in its nonzero group, where the next group is still
				// empty, would only move its group up by one and leave a gap. In that case it
				// returns to group 0 instead. For example, if it is alone in group 2 and group 3
				// is empty, it ends up in group 0. Repeated calls therefore cycle 0, 1, ... up to
				// the first group that was not yet used.
				boolean ruecksetzFlag = (alteGruppe != 0) && !scoreGruppen.containsValue(gruppe);
				scoreGruppen.put(paarung, gruppe);
				ruecksetzFlag &= !scoreGruppen.containsValue(alteGruppe);
				if (ruecksetzFlag) {
					scoreGruppen.remove(paarung);
					if (scoreGruppen.isEmpty()) {
						scoreGruppen = null;
					}
				}
				else {
					checkScoregruppe(alteGruppe);
				}
			}
			neuBerechnen();
		}
		finally {
			endBulkOperation();
		}
	}
	
	/**
	 * Setzt den gespielten Kontrakt der Paarung.
	 *
	 * @param paarung die Paarung
	 * @param kontrakt der gespielte Kontrakt und sein Ergebnis
	 */
	public void setKontrakt(Paarung paarung, PlayedContract kontrakt) {
		assert paarungen.contains(paarung);
		clearContentCache();
		paarung.setKontrakt(kontrakt);
	}

	/**
	 * Entfernt den Kontrakt der Paarung.
	 *
	 * @param paarung die Paarung
	 */
	public void resetKontrakt(Paarung paarung) {
		assert paarungen.contains(paarung);
		clearContentCache();
		paarung.resetKontrakt();
	}

	/**
	 * Setzt für die Paarung die Ausspielkarte.
	 * 
	 * @param paarung die Paarung
	 * @param ausspiel die Ausspielkarte
	 */
	public void setAusspiel(Paarung paarung, Card ausspiel) {
		assert paarungen.contains(paarung);
		clearContentCache();
		paarung.setAusspiel(ausspiel);
		neuBerechnen();
	}

	/**
	 * Setzt die Runde einer Paarung.
	 * 
	 * @param paarung die Paarung
	 * @param runde die Runde
	 */
	public void setRunde(Paarung paarung, int runde) {
		assert paarungen.contains(paarung);
		if (paarung.getRunde() == runde) {
			return;
		}
		clearContentCache();
		paarung.setRunde(runde);
		int index = -1;
		int abteilung = paarung.getAbteilung();
		int minIndex = getFirstIndex(abteilung);
		int maxIndex = getLastIndex(abteilung);
		for (int i=minIndex; i<=maxIndex; i++) {
			Paarung p = paarungen.get(i);
			if (p == paarung) {
				index = i;
			}
			else if (p.getRunde() < paarung.getRunde()) {
				minIndex = i + 1;
			}
			else if (p.getRunde() > paarung.getRunde()) {
				maxIndex = i;
				while (index < 0) {
					i++;
					if (i > getLastIndex(abteilung)) {
						break;
					}
					if (paarungen.get(i) == paarung) {
						index = i;
					}
				}			
			}
		}
		assert index >= 0;
		// Insert first, then remove the lower index. Removing first would shift the target
		// position down by one. The Paarung stays in its Abteilung, so the offsets need no update.
		if (index < minIndex) {
			paarungen.add(minIndex, paarung);
			paarungen.remove(index);
		}
		else if (index > maxIndex) {
			// Remove first, then insert. Removing at index, which is after maxIndex, does not
			// shift maxIndex.
			paarungen.remove(index);
			paarungen.add(maxIndex, paarung);
		}
		strukturGeaendert();
	}

	/**
	 * Setzt ein Paarungsergebnis.
	 *
	 * @param paarung die Paarung
	 * @param score das Score
	 */
	@Override
	public void setScore(Paarung paarung, Score score) {
		assert paarungen.contains(paarung);
		clearContentCache();
		int alteAnz = anzahlScores;
		// A Paarung that was complete is taken out of the count before the new score is set and
		// added back afterwards. The Abteilung count follows only the net change, which is at most
		// one.
		if (paarung.isCompleted()) {
			anzahlScores--;
		}
		paarung.setScore(score);
		if (paarung.isCompleted()) {
			anzahlScores++;
		}
		paarung.checkScore(gefahrenlage);
		if (alteAnz != anzahlScores) {
			int abteilung = paarung.getAbteilung();
			if (alteAnz > anzahlScores) {
				boardAbteilung.get(abteilung).decrAnzahlScores();
			}
			else {
				boardAbteilung.get(abteilung).incrAnzahlScores();
			}
			fireProgressChanged();
		}
		neuBerechnen();
	}

	/**
	 * Setzt das Ergebnis der Paarung zurück (löschen).
	 *
	 * @param paarung die Paarung
	 */
	@Override
	public void resetScore(Paarung paarung) {
		assert paarungen.contains(paarung);
		clearContentCache();
		boolean fire = paarung.isCompleted();
		paarung.resetScore();
		if (fire) {
			anzahlScores--;
			boardAbteilung.get(paarung.getAbteilung()).decrAnzahlScores();
			fireProgressChanged();
		}
		neuBerechnen();
	}

	@Override
	public void bestaetigeScore(Paarung paarung) {
		assert paarungen.contains(paarung);
		clearContentCache();
		paarung.bestaetigeScore();
		strukturGeaendert();
	}

	@Override
	public void checkScore(Paarung paarung) {
		assert paarungen.contains(paarung);
		clearContentCache();
		paarung.checkScore(gefahrenlage);
		strukturGeaendert();
	}
	
	public int score(PlayedContract kontraktErgebnis) {
		// Without a declarer the result is 0 and vulnerability is not consulted.
		if (kontraktErgebnis.getContract().getDeclarer() == null) {
			return 0;
		}
		boolean gefahr = gefahrenlage.isVulnerable(kontraktErgebnis.getContract().getDeclarer());
		return kontraktErgebnis.score(gefahr);
	}

	public boolean isOhneScoreerfassung() {
		for (Paarung p : paarungen) {
			if (p.isCompleted()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Liefert <tt>true</tt>, wenn zu jeder Paarung an diesem Board ein Ergebnis vorliegt.
	 *
	 * @return <tt>true</tt>, wenn zu jeder Paarung an diesem Board ein Ergebnis vorliegt
	 */
	@Override
	public boolean isCompleted() {
		for (Paarung p : paarungen) {
			if (!p.isCompleted()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Liefert <tt>true</tt>, wenn zu jeder Paarung an diesem Board zwischen den angegebenen Runden ein Ergebnis vorliegt.
	 *
	 * @param abRunde die erste Runde
	 * @param bisRunde die letzte Runde
	 *
	 * @return <tt>true</tt>, wenn zu jeder fälligen Paarung an diesem Board ein Ergebnis vorliegt
	 */
	public boolean isCompleted(int abRunde, int bisRunde) {
		for (Paarung p : paarungen) {
			if (p.getRunde() < abRunde || p.getRunde() > bisRunde) {
				continue;
			}
			if (!p.isCompleted()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Liefert eine Paarung mit einem bestimmten Paar.
	 *
	 * @param paarnummer Nummer des Paares
	 *
	 * @return die Paarung mit dem Paar
	 */
	@Override
	public Paarung getPaarung(int paarnummer) {
		return intern != null ? intern.getPaarung(paarnummer) : null;
	}

	/**
	 * Liefert das Ergebnis eines bestimmten Paares.
	 *
	 * @param paarnummer Paarnummer
	 *
	 * @return das Score
	 */
	@Override
	public SingleScore getScore(int paarnummer) {
		return intern != null ? intern.getScore(paarnummer) : null;
	}

	/**
	 * Liefert die Scorepunkte der Teams für dieses Board.
	 *
	 * @return die Scorepunkte je Teamnummer
	 */
	@Override
	public Map<Integer, FixedDecimal> getTeamErgebnis() {
		if (!aktuell) {
			aktualisiereErgebnisse();
		}
		return teamErgebnis != null ? teamErgebnis : Collections.emptyMap();
	}

	/**
	 * Liefert die Wertung der Paare in diesem Turnier für das Board.
	 *
	 * @return die Wertung für jedes Paar für dieses Board
	 */
	@Override
	public Map<Integer, Wertung> getPaarErgebnis() {
		if (!aktuell) {
			aktualisiereErgebnisse();
		}
		return paarErgebnis != null ? paarErgebnis : Collections.emptyMap();
	}

	/**
	 * Liefert die Wertung der Paare in diesem Turnier zwischen den angegebenen Runden für das Board.
	 * Ohne Scorer wird <tt>null</tt> zurückgegeben.
	 *
	 * @param abRunde  Ab-Runde
	 * @param bisRunde Bis-Runde
	 *
	 * @return die Wertung der Paare
	 */
	public Map<Integer, Wertung> getPaarErgebnis(int abRunde, int bisRunde) {
		return intern != null ? intern.getPaarErgebnis(abRunde, bisRunde) : null;
	}

	/**
	 * Berechnet das Ergebnis der Paare und Teams neu.
	 */
	public void aktualisiereErgebnisse() {
		if (intern != null) {
			intern.aktualisiereErgebnisse();
			// The board counts as up to date only when a scorer produced a result. Otherwise it
			// stays stale, so the next getter tries again.
			aktuell = (teamErgebnis != null || paarErgebnis != null);
		}
	}

	public boolean isVerfaelscht() {
		if (scoreGruppen != null) {
			return true;
		}
		return false;
	}

	/**
	 * Liefert die Gefahrenlage des Boards.
	 *
	 * @return die Gefahrenlage des Boards
	 */
	@Override
	public Vulnerability getGefahrenlage() {
		return gefahrenlage;
	}

	/**
	 * Setzt die Gefahrenlage des Boards.
	 *
	 * @param gefahrenlage die Gefahrenlage des Boards
	 */
	@Override
	public void setGefahrenlage(Vulnerability gefahrenlage) {
		// Null restores the vulnerability derived from the board number.
		if (gefahrenlage == null) {
			gefahrenlage = Vulnerability.getVulnerability(nummer);
		}
		if (gefahrenlage != this.gefahrenlage) {
			clearContentCache();
			this.gefahrenlage = gefahrenlage;
			// Rechecking every score would otherwise fire one recalculation per Paarung. The bulk
			// bracket collapses them into a single recalculation.
			beginBulkOperation();
			try {
				for (Paarung p : paarungen) {
					p.checkScore(this.gefahrenlage);
				}
				strukturGeaendert();
			}
			finally {
				endBulkOperation();
			}
		}
	}

	public String getGefahrenlagenText() {
		return gefahrenlage.toString();
	}

	/**
	 * Liefert den Teiler des Boards.
	 *
	 * @return der Teiler des Boards
	 */
	@Override
	public Direction getTeiler() {
		return teiler;
	}

	/**
	 * Liefert die angegebene Teilung des Boards, falls sie vorhanden ist.
	 *
	 * @return die Teilung oder <tt>null</tt>
	 */
	public Deal getTeilung() {
		if (serie != null) {
			DealSet dealSet = serie.getDealSet();
			if (dealSet != null) {
				return dealSet.getDeal(nummer);
			}
		}
		return null;
	}

	public void removeAllListener() {
		boardListenerList.clear(); 
		progressListenerList.clear(); 
		for (BoardAbteilung abteilung : boardAbteilung) {
			if (abteilung != null) {
				abteilung.removeAllListener();
			}
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(serie, nummer);
	}

	@Override
	public String toString() {
		return Movements.BOARD() + " " + nummer + " - " + getTeiler() + " / " + getGefahrenlagenText();
	}

	/**
	 * Liefert eine Boardzettelidentifikation.
	 *
	 * @return Boardzettelidentifikation
	 */
	public String getId() {
		return "Board " + nummer + (serie != null ? " / " + serie.toString() : "");
	}

	@Override
	public List<String> getContentCache() {
		// The soft reference may be cleared by the garbage collector, so this can return null even
		// after setContentCache. Every change to the board clears the cache.
		return contentCacheRef != null ? contentCacheRef.get() : null;
	}

	@Override
	public void setContentCache(List<String> content) {
		contentCacheRef = new SoftReference<>(content);
	}

	@Override
	public void clearContentCache() {
		contentCacheRef = null;
	}

	private class PaarInternBoardManagement implements InternBoardManagement {

		@Override
		public void assertAddPaarung(Paarung p) {
			assert getPaarung(p.getNordSued()) == null : nummer + ": (NS) " + p.getNordSued();
			assert getPaarung(p.getOstWest()) == null : nummer + ": (EW) " + p.getOstWest();
			// Each pair number may appear in at most one Paarung on the board, because getPaarung
			// returns the first match.
			assert !paarungen.contains(p) : nummer + ": " + p.getNordSued() + "-" + p.getOstWest();
		}

		@Override
		public Paarung getPaarung(int paarnummer) {
			for (Paarung p : paarungen) {
				if (p.getNordSued() == paarnummer || p.getOstWest() == paarnummer) {
					return p;
				}
			}
			return null;
		}

		@Override
		public SingleScore getScore(int paarnummer) {
			Paarung p = getPaarung(paarnummer);
			if (p == null) {
				return null;
			}
			if (p.getNordSued() == paarnummer) {
				return p.getNordSuedScore();
			}
			else {
				assert p.getOstWest() == paarnummer;
				return p.getOstWestScore();
			}
		}

		@Override
		public void aktualisiereErgebnisse() {
			PaarBoardScorer paarBoardScorer = getGruppe().getPaarBoardScorer();
			paarErgebnis = (paarBoardScorer != null) ? paarBoardScorer.scoreBoard(Board.this) : null;
		}

		@Override
		public Map<Integer, Wertung> getPaarErgebnis(int abRunde, int bisRunde) {
			PaarBoardScorer paarBoardScorer = getGruppe().getPaarBoardScorer();
			return (paarBoardScorer != null) ? paarBoardScorer.scoreBoardBisRunde(Board.this, abRunde, bisRunde) : null;
		}

		@Override
		public void tauschePaarnummern(int paar1, int paar2) {
			// The map is updated first, so the checks below see the state after the swap.
			adaptPaarNummernTausche(paar1, paar2);
			assert paar1 != paar2;
			Paarung p1 = getPaarung(paar1);
			Paarung p2 = getPaarung(paar2);
			// Both numbers sit in the same Paarung, so the swap simply exchanges its axes.
			if (p1 == p2 && p1 != null) {
				p1.tauscheAchsen();
				if (paarNummernTausche == null || (!paarNummernTausche.containsKey(paar1) && !paarNummernTausche.containsKey(paar2))) {
					setRunde(p1, p1.getUrsprungsrunde());
				}
			}
			else {
				if (p1 != null) {
					if (p1.getNordSued() == paar1) {
						p1.setNordSued(paar2);
					}
					else {
						p1.setOstWest(paar2);
					}
					// The original round is restored only once none of the Paarung's current
					// numbers is still swapped.
					if (paarNummernTausche == null || (!paarNummernTausche.containsKey(p1.getNordSued()) && !paarNummernTausche.containsKey(p1.getOstWest()))) {
						setRunde(p1, p1.getUrsprungsrunde());
					}
				}
				if (p2 != null) {
					if (p2.getNordSued() == paar2) {
						p2.setNordSued(paar1);
					}
					else {
						p2.setOstWest(paar1);
					}
					if (paarNummernTausche == null || (!paarNummernTausche.containsKey(p2.getNordSued()) && !paarNummernTausche.containsKey(p2.getOstWest()))) {
						setRunde(p2, p2.getUrsprungsrunde());
					}
				}
			}
			strukturGeaendert();
		}

		@Override
		public void tauscheAchsen(Paarung paarung) {
			tauschePaarnummern(paarung.getNordSued(), paarung.getOstWest());
		}

		@Override
		public IntStream getPaarnummern(Paarung paarung) {
			return IntStream.of(paarung.getNordSued(), paarung.getOstWest());
		}

	}

	private class TeamInternBoardManagement extends PaarInternBoardManagement {

		@Override
		public void aktualisiereErgebnisse() {
			super.aktualisiereErgebnisse();
			TeamBoardScorer teamBoardScorer = getGruppe().getTeamBoardScorer();
			teamErgebnis = teamBoardScorer != null ? teamBoardScorer.scoreBoard(Board.this) : null;
			if (teamErgebnis != null) {
				// Overrides replace only teams that are present in the computed result. Overrides
				// for other teams stay stored but are not applied.
				abweichendesTeamergebnis.forEach((teamNr, result) -> {
					if (teamErgebnis.containsKey(teamNr)) {
						teamErgebnis.put(teamNr, result);
					}
				});
			}
		}

		@Override
		public void tauschePaarnummern(int paar1, int paar2) {
			// A team number is the pair number modulo 100, so pair 312 belongs to team 12.
			int team1 = paar1 % 100;
			int team2 = paar2 % 100;
			if (team1 != team2) {
				// Tausch zwischen Teams nur, wenn beide Teams im selben Match spielen
				for (Match m : ((TeamDurchgang)getDurchgang()).getMatches(Board.this)) {
					// True when a match on this board contains exactly one of the two teams. For
					// example, with match 12 against 7, swapping pairs of teams 12 and 9 is
					// refused, and nothing is changed at all.
					if ((m.getHomeTeamNr() == team1 || m.getHomeTeamNr() == team2) ^ (m.getVisitingTeamNr() == team1 || m.getVisitingTeamNr() == team2)) {
						PelmeTra.showError(Event.SWAP_PAIR_NUMBERS_ONLY_MATCH_INTERNAL());
						return;
					}
				}
			}
			super.tauschePaarnummern(paar1, paar2);
		}

	}

	private class IndividualInternBoardManagement implements InternBoardManagement {

		@Override
		public void assertAddPaarung(Paarung paarung) {
			int nord = Individualturnier.nr1(paarung.getNordSued());
			int sued = Individualturnier.nr2(paarung.getNordSued());
			int ost = Individualturnier.nr1(paarung.getOstWest());
			int west = Individualturnier.nr2(paarung.getOstWest());
			assert getPaarung(nord) == null : nummer + ": (N) " + nord;
			assert getPaarung(sued) == null : nummer + ": (S) " + sued;
			assert getPaarung(ost) == null : nummer + ": (E) " + ost;
			assert getPaarung(west) == null : nummer + ": (W) " + west;
		}

		@Override
		public Paarung getPaarung(int paarnummer) {
			for (Paarung p : paarungen) {
				if (Individualturnier.isSpieler(paarnummer, p.getNordSued()) || Individualturnier.isSpieler(paarnummer, p.getOstWest())) {
					return p;
				}
			}
			return null;
		}

		@Override
		public SingleScore getScore(int paarnummer) {
			Paarung p = getPaarung(paarnummer);
			if (p == null) {
				return null;
			}
			if (Individualturnier.isSpieler(paarnummer, p.getNordSued())) {
				return p.getNordSuedScore();
			}
			else {
				assert Individualturnier.isSpieler(paarnummer, p.getOstWest());
				return p.getOstWestScore();
			}
		}

		@Override
		public void aktualisiereErgebnisse() {
			PaarBoardScorer paarBoardScorer = getGruppe().getPaarBoardScorer();
			if (paarBoardScorer != null) {
				Map<Integer, Wertung> resultatMap = paarBoardScorer.scoreBoard(Board.this);
				paarErgebnis = adapt(resultatMap);
			}
			else {
				paarErgebnis = null;
			}
		}

		@Override
		public Map<Integer, Wertung> getPaarErgebnis(int abRunde, int bisRunde) {
			PaarBoardScorer paarBoardScorer = getGruppe().getPaarBoardScorer();
			if (paarBoardScorer != null) {
				Map<Integer, Wertung> resultatMap = paarBoardScorer.scoreBoardBisRunde(Board.this, abRunde, bisRunde);
				return adapt(resultatMap);
			}
			return null;
		}

		/**
		 * Each pair result is copied to both players of the pair, so the resulting map is keyed by
		 * player.
		 */
		private Map<Integer, Wertung> adapt(Map<Integer, Wertung> resultatMap) {
			Map<Integer, Wertung> map = new HashMap<>();
			for (Entry<Integer, Wertung> entry : resultatMap.entrySet()) {
				Integer paarNr = entry.getKey();
				Wertung resultat = entry.getValue();
				map.put(Individualturnier.nr1(paarNr), resultat);
				map.put(Individualturnier.nr2(paarNr), resultat);
			}
			return map;
		}

		@Override
		public void tauschePaarnummern(int paar1, int paar2) {
			adaptPaarNummernTausche(paar1, paar2);
			assert paar1 != paar2;
			Paarung p1 = getPaarung(paar1);
			Paarung p2 = getPaarung(paar2);
			if (p1 != null) {
				tauschePaarnummern(p1, paar1, paar2); 
			}
			// The p1 == p2 case is skipped, because swapping inside the same Paarung twice would
			// undo the exchange.
			if (p2 != null && p2 != p1) {
				tauschePaarnummern(p2, paar1, paar2); 
			}
			strukturGeaendert();
		}

		private void tauschePaarnummern(Paarung p, int paar1, int paar2) {
			int nord = Individualturnier.nr1(p.getNordSued());
			int sued = Individualturnier.nr2(p.getNordSued());
			int ost = Individualturnier.nr1(p.getOstWest());
			int west = Individualturnier.nr2(p.getOstWest());
			int nordNeu = nummerNachTausch(nord, paar1, paar2);
			int suedNeu = nummerNachTausch(sued, paar1, paar2);
			int ostNeu = nummerNachTausch(ost, paar1, paar2);
			int westNeu = nummerNachTausch(west, paar1, paar2);
			if (nordNeu != nord || suedNeu != sued) {
				p.setNordSued(Individualturnier.paarNr(nordNeu, suedNeu));
			}
			if (ostNeu != ost || westNeu != west) {
				p.setOstWest(Individualturnier.paarNr(ostNeu, westNeu));
			}
			if (paarNummernTausche == null 
				|| (!paarNummernTausche.containsKey(Individualturnier.nr1(p.getNordSued())) 
					&& !paarNummernTausche.containsKey(Individualturnier.nr2(p.getNordSued()))
					&& !paarNummernTausche.containsKey(Individualturnier.nr1(p.getOstWest())) 
					&& !paarNummernTausche.containsKey(Individualturnier.nr2(p.getOstWest())))) {
				setRunde(p, p.getUrsprungsrunde());
			}
		}

		private int nummerNachTausch(int orig, int paar1, int paar2) {
			return (orig == paar1) ? paar2 : ((orig == paar2) ? paar1 : orig);
		}

		@Override
		public void tauscheAchsen(Paarung paarung) {
			int nordSued = paarung.getNordSued();
			int ostWest = paarung.getOstWest();
			// Swaps the first players of both sides with each other, then the second players. Both
			// steps go through the map bookkeeping.
			tauschePaarnummern(Individualturnier.nr1(nordSued), Individualturnier.nr1(ostWest));
			tauschePaarnummern(Individualturnier.nr2(nordSued), Individualturnier.nr2(ostWest));
		}

		@Override
		public IntStream getPaarnummern(Paarung paarung) {
			return IntStream.of(paarung.getNordSued(), paarung.getOstWest())
					.flatMap(nr -> IntStream.of(Individualturnier.nr1(nr), Individualturnier.nr2(nr)));
		}

	}

	private interface InternBoardManagement {

		void assertAddPaarung(Paarung paarung);

		Paarung getPaarung(int paarnummer);

		SingleScore getScore(int paarnummer);

		void aktualisiereErgebnisse();

		Map<Integer, Wertung> getPaarErgebnis(int abRunde, int bisRunde);

		void tauschePaarnummern(int paar1, int paar2);

		void tauscheAchsen(Paarung paarung);

		IntStream getPaarnummern(Paarung paarung);

	}

}
