/*
 * Manages one Durchgang of a Gruppe: it holds the Boardserien keyed by scope, builds them through
 * subclass hooks, caches the Slips and PaarFormulare it hands out, and keeps one Punktstand per
 * pair number. Board changes arrive through boardChanged, which writes each board's Wertung into
 * every stored Punktstand, drops the cached result of this and all jointly computed Durchgänge,
 * and notifies the group and the listeners. getErgebnis rebuilds the result lazily from those
 * Punktstände. init runs in a fixed order: capture old listeners, preInit, initBoardserien, import
 * of the exported boards, postInit, then re-attach the listeners.
 */
package de.pelmetra.turnier;

import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.gui.DurchgangDesktop;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.movement.MovementEvent;
import de.pelmetra.movement.MovementListener;
import de.pelmetra.score.ErgebnisEvent;
import de.pelmetra.score.ErgebnisListener;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.MatchUnbekanntScore;
import de.pelmetra.score.Paarwertung;
import de.pelmetra.score.Punktstand;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.SplitScore;
import de.pelmetra.score.Wertung;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.BoardEvent;
import de.pelmetra.scorezettel.PaarFormular;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.scorezettel.Slip;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgangErgebnis;
import de.pelmetra.turnier.paar.PaarBoardPrivatScore;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.UnionCollection;
import de.pelmetra.util.WeakCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import javax.swing.SwingUtilities;

/**
 * The type parameter fixes the movement class: getMovement casts the group's movement for this
 * number to T, and isKompatibel accepts only instances of T.
 */
public abstract class AbstractDurchgang<T extends DurchgangMovement> implements Durchgang {
	
	/**
	 * Klasse des Durchgangsmovements.
	 */
	private final Class<T> durchgangMovementClass;
	
	/** Bezug zur Gruppe */
	private final Gruppe gruppe;
	
	/** Maximale Anzahl der Anschriften pro Board **/
	private int maximaleAnzahlAnschriften = -1;
	
	/**
	 * Stays null until getDesktop is first called on the Swing event dispatch thread; the fire and
	 * init methods therefore check it for null before using it.
	 */
	private DurchgangDesktop desktop; // kein final, um erst bei Bedarf zu erzeugen
	
	/** Liste der MovementListeners */
	private final List<MovementListener> movementListenerList =
		new CopyOnWriteArrayList<>();
	
	/** synchrones Ergebnis des Durchgangs */
	private NichtTeamDurchgangErgebnis ergebnis;
	
	/** Liste der angemeldeten ErgebnisListeners */
	private final List<ErgebnisListener> ergebnisListenerList =
		new CopyOnWriteArrayList<>();
	
	/** ErgebnisEvent, wird für alle Anmeldungen verwendet */
	private final ErgebnisEvent ergebnisEvent = new ErgebnisEvent(this);
	
	/** Die Score-Didaten dieses Durchgangs inkl. Korrekturpunkten. Mapping von Paar-Nummer auf Score*/
	protected Map<Integer,Punktstand> durchgangsPaarwertungen = new HashMap<>();
	
	/**
	 * Slips handed out by getSlip are kept here so that repeated calls return the same object, and
	 * updateSlips can re-sync them after a structural board change.
	 */
	private final WeakCollection<Slip> slips = new WeakCollection<>();
	/**
	 * PaarFormulare handed out by getPaarFormular, re-synced by updatePaarFormulare in the same
	 * way as the slips.
	 */
	private final WeakCollection<PaarFormular> paarFormulare = new WeakCollection<>();
	
	/**
	 * Die Boardserien, die in diesem Durchgang gespielt werden.
	 */
	private final Map<BoardserienScope,Boardserie> boardserien = new TreeMap<>();
	
	/**
	 * BoardserienListener zur Überwachung von Änderungen an den Boardserien.
	 */
	private final BoardserienListener boardserienListener = new BoardserienListener() {
		
		// Deal set changes need no action here; only the board content of a series matters.
		@Override
		public void dealSetChanged(BoardserienEvent event) {}
		
		@Override
		public void changed(BoardserienEvent event) {
			// alle Boards einer Serie entfernt -> Serie entfernen.
			Boardserie serie = event.getBoardserie();
			// A series that has lost its last board is dropped from the map, so getBoardserien and
			// getBoards no longer see it; the assert checks that the series is the one registered
			// under its scope.
			if (serie.getBoards().isEmpty()) {
				assert boardserien.get(serie.getScope()) == serie;
				boardserien.remove(serie.getScope());
			}
		}
		
	};
	
	/**
	 * Erzeugt eine neue Instanz mit der angegebenen Movement-Klasse, die im Rahmen der angegebenen
	 * Gruppe verwaltet wird.
	 */
	public AbstractDurchgang(Class<T> durchgangMovementClass, Gruppe gruppe) {
		this.durchgangMovementClass = durchgangMovementClass;
		this.gruppe = gruppe;
	}
	
	@Override
	public void destroy() {
		// Releases the desktop, all listeners, the cached result and the slip and form caches,
		// then destroys every series.
		desktop = null;
		movementListenerList.clear();
		ergebnisListenerList.clear();
		ergebnis = null;
		slips.clear();
		paarFormulare.clear();
		clearBoardserien();
	}
	
	/**
	 * Entfernt alle Boardserien aus dem Durchgang.
	 */
	protected void clearBoardserien() {
		// Each series is destroyed first and the map is cleared afterwards, in a separate step.
		for (Boardserie serie : getBoardserien()) {
			serie.destroy();
		}
		boardserien.clear();
	}
	
	@Override
	public final int getNummer() {
		// Linear search by identity over the group's Durchgänge 1..n; returns -1 if this instance
		// is not registered in the group. getMovement and the joint computation depend on this
		// number.
		for (int i = 1; i <= gruppe.getAnzahlDurchgaenge(); ++i) {
			Durchgang dg = gruppe.getDurchgang(i);
			if (dg == this) {
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public final DurchgangDesktop getDesktop() {
		// Outside the event dispatch thread no desktop is created, so the result can be null
		// there.
		if (desktop == null && SwingUtilities.isEventDispatchThread()) {
			desktop = createDesktop();
		}
		return desktop;
	}
	
	protected abstract DurchgangDesktop createDesktop();
	
	@Override
	public final Collection<Boardserie> getBoardserien() {
		// Returns the live values view of the TreeMap, ordered by scope, so it reflects later
		// additions and removals.
		return boardserien.values();
	}
	
	@Override
	public final Boardserie getBoardserie(BoardserienScope scope) {
		return boardserien.get(scope);
	}
	
	@Override
	public final Set<BoardserienScope> getBoardserienScopes() {
		return Collections.unmodifiableSet(boardserien.keySet());
	}
	
	
	@Override
	public void addErgebnisListener(ErgebnisListener listener) {
		// Duplicates are ignored. The copy-on-write list lets fireErgebnisGeaendert iterate while
		// a listener registers or unregisters.
		if (!ergebnisListenerList.contains(listener)) {
			ergebnisListenerList.add(listener);
		}
	}
	
	@Override
	public void removeErgebnisListener(ErgebnisListener listener) {
		ergebnisListenerList.remove(listener);
	}
	
	@Override
	public void addMovementListener(MovementListener listener) {
		if (!movementListenerList.contains(listener)) {
			movementListenerList.add(listener);
		}
	}
	
	@Override
	public void removeMovementListener(MovementListener listener) {
		movementListenerList.remove(listener);
	}
	
	@Override
	public void boardChanged(BoardEvent e) {
		// In load mode board events are ignored completely. On a structural change, slips and
		// forms are re-synced before the result is updated.
		if (!isInLoadMode()) {
			if (e.isStrukturGeaendert()) {
				updateSlips();
				updatePaarFormulare();
			}
			updateErgebnis(e.getBoard(), e.getPaarErgebnis());
		}
	}
	
	@Override
	public Slip getSlip(int runde, int abteilung, int tisch) {
		// A cached slip for the same runde, abteilung and tisch is reused. Otherwise a new one is
		// built from the matching pairings of all boards; if there are none, null is returned and
		// nothing is cached.
		for (Slip slip : slips.getSnapshot()) {
			if (slip.getRunde() == runde && slip.getAbteilung() == abteilung && slip.getTisch() == tisch) {
				return slip;
			}
		}
		List<Paarung> paarungen = getPaarungenFuerSlip(runde, abteilung, tisch);
		if (!paarungen.isEmpty()) {
			Slip slip = new Slip(this, abteilung, tisch, runde, paarungen);
			slips.add(slip);
			return slip;
		} else {
			return null;
		}
	}
	
	private List<Paarung> getPaarungenFuerSlip(int runde, int abteilung, int tisch) {
		List<Paarung> paarungen = new ArrayList<>();
		for (Board board : getBoards()) {
			for (Paarung p : board.getPaarungen()) {
				if (p.getRunde() == runde && p.getAbteilung() == abteilung && p.getTisch() == tisch) {
					paarungen.add(p);
				}
			}
		}
		return paarungen;
	}
	
	private void updateSlips() {
		for (Slip slip : slips.getSnapshot()) {
			List<Paarung> paarungen = getPaarungenFuerSlip(slip.getRunde(), slip.getAbteilung(), slip.getTisch());
			// Only a slip whose pairing list differs is updated. A slip that has become empty
			// still receives the empty list and is then dropped from the cache.
			if (!paarungen.equals(slip.getPaarungen())) {
				slip.setPaarungen(paarungen);
				if (paarungen.isEmpty()) {
					slips.remove(slip);
				}
			}
		}
	}
	
	@Override
	public PaarFormular getPaarFormular(int paarNr) {
		// Unlike getSlip, this always returns a form and caches it, even when the pair has no
		// pairing on any board, in which case the list is empty.
		for (PaarFormular ps : paarFormulare.getSnapshot()) {
			if (ps.getPaarNr() == paarNr) {
				return ps;
			}
		}
		List<Paarung> paarungen = getPaarungenFuerPaarFormular(paarNr);
		PaarFormular formular = new PaarFormular(this, paarNr, paarungen);
		paarFormulare.add(formular);
		return formular;
	}
	
	private List<Paarung> getPaarungenFuerPaarFormular(int paarNr) {
		List<Paarung> paarungen = new ArrayList<>();
		for (Board board : getBoards()) {
			Paarung p = board.getPaarung(paarNr);
			if (p != null) {
				paarungen.add(p);
			}
		}
		return paarungen;
	}
	
	private void updatePaarFormulare() {
		for (PaarFormular ps : paarFormulare.getSnapshot()) {
			List<Paarung> paarungen = getPaarungenFuerPaarFormular(ps.getPaarNr());
			// Forms whose list becomes empty stay in the cache, unlike slips.
			if (!paarungen.equals(ps.getPaarungen())) {
				ps.setPaarungen(paarungen);
			}
		}
	}
	
	@Override
	public BoardExport exportiereBoards() {
		return new BoardExport(getBoards());
	}
	
	/**
	 * Liefert für alle Paarungen des Boards, an denen mindestens ein Paar des Zyklus beteiligt ist,
	 * eine neue Paarung mit den gemäß Zyklus getauschten Paarnummern.
	 */
	protected List<Paarung> getTauschPaarungenFuerZyklus(Board board, Map<Integer,Integer> zyklus) {
		// Example: with zyklus {3→5, 5→3}, a pairing NS 3 against OW 7 yields a new pairing NS 5
		// against OW 7 with the same abteilung, runde and tisch. Pairings with no pair of the
		// cycle are left out.
		List<Paarung> tauschPaarungen = new ArrayList<>();
		for (Paarung p : board.getPaarungen()) {
			int ns = p.getNordSued();
			int ow = p.getOstWest();
			boolean getauscht = false;
			if (zyklus.containsKey(ns)) {
				ns = zyklus.get(ns);
				getauscht = true;
			}
			if (zyklus.containsKey(ow)) {
				ow = zyklus.get(ow);
				getauscht = true;
			}
			if (getauscht) {
				Paarung pNeu = new Paarung(ns, ow, p.getAbteilung(), p.getRunde(), p.getTisch());
				tauschPaarungen.add(pNeu);
			}
		}
		
		return tauschPaarungen;
	}
	
	protected void importiereBoards(BoardExport export) {
		// For each board the import runs inside a bulk operation: optional vulnerability override,
		// swap cycles, differing team results, copying of the pairing data, and finally dense
		// renumbering of the score groups.
		List<Integer> paarnummern = getGruppe().getSortedPaarnummern();
		
		for (Board board : getBoards()) {
			// Änderungen am Board gesammelt bis zum Ende des Imports
			board.beginBulkOperation();
			
			int boardnummer = board.getNummer();
			Vulnerability gefahrenlage = export.getAbweichendeGefahrenlage(boardnummer);
			if (gefahrenlage != null) {
				board.setGefahrenlage(gefahrenlage);
			}
			
			// Zyklen anwenden
			List<Map<Integer,Integer>> tausche = export.getPaarnummernTausche(boardnummer);
			if (tausche != null) {
				zyklenLoop: for (Map<Integer,Integer> zyklus : tausche) {
					// prüfen, ob alle Paare des Zyklus in der Gruppe vorhanden sind
					if (!paarnummern.containsAll(zyklus.keySet())) {
						continue zyklenLoop;
					}
					
					List<Paarung> tauschPaarungen = getTauschPaarungenFuerZyklus(board, zyklus);
					if (tauschPaarungen.isEmpty()) {
						continue zyklenLoop;
					}
					
					// Every swapped pairing must exist in the export for this board. Otherwise the
					// whole cycle is skipped, so a cycle is never applied only partly.
					for (Paarung p : tauschPaarungen) {
						if (export.getPaarung(boardnummer, p, false) == null) {
							continue zyklenLoop;
						}
					}
					
					// Paarnummern austauschen
					List<Integer> nummern = new ArrayList<>(zyklus.keySet());
					// Walks each cycle by repeated pairwise swaps. Example {1→2, 2→3, 3→1}:
					// swap(1,2), then zyklus.get(2)=3 differs from 1, so swap(1,3);
					// zyklus.get(3)=1 equals paar1, so the loop stops. The inner loop ends only
					// when the chain returns to paar1, so each map must consist of closed cycles.
					while (!nummern.isEmpty()) {
						Integer paar1 = nummern.remove(0);
						Integer paar2 = zyklus.get(paar1);
						Integer paar2a;
						while (true) {
							board.tauschePaarnummern(paar1, paar2);
							nummern.remove(paar2);
							paar2a = zyklus.get(paar2);
							if (paar1.equals(paar2a)) {
								break;
							} else {
								paar2 = paar2a;
							}
						}
					}
				}
			}
			
			// abweichende Teamergebnisse
			Map<Integer,FixedDecimal> abweichendeTeamergebnisse = export.getAbweichendeTeamergebnisse(boardnummer);
			if (abweichendeTeamergebnisse != null) {
				abweichendeTeamergebnisse.forEach(board::setAbweichendesTeamErgebnis);
			}
			
			// Paarungen importieren
			Map<Paarung,Integer> scoregruppen = new HashMap<>();
			// Iterates over a copy of the board's pairing list, because the board's setters are
			// called inside the loop. A matched export entry is taken out of the export, and its
			// id, runde, kontrakt, ausspiel and score are copied.
			for (Paarung p : new ArrayList<>(board.getPaarungen())) {
				Pair<Paarung,Integer> pExp = export.removePaarung(boardnummer, p, true);
				if (pExp != null) {
					Paarung px = pExp.first();
					p.setId(px.getId());
					board.setRunde(p, px.getRunde());
					board.setKontrakt(p, px.getKontrakt());
					board.setAusspiel(p, px.getAusspiel());
					board.setScore(p, px.getScore());
					if (pExp.second() != null) {
						scoregruppen.put(p, pExp.second());
					}
				}
			}
			
			// Scoregruppen setzen
			for (int scoregruppe = 1, g = 1; !scoregruppen.isEmpty(); ++g) {
				boolean found = false;
				Iterator<Map.Entry<Paarung,Integer>> iter = scoregruppen.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Paarung,Integer> entry = iter.next();
					if (entry.getValue() == g) {
						board.setScoregruppe(entry.getKey(), scoregruppe);
						iter.remove();
						found = true;
					}
				}
				if (found) {
					++scoregruppe;
				}
			}
			
			board.endBulkOperation();
		}
	}
	
	@Override
	public Gruppe getGruppe() {
		return gruppe;
	}
	
	@Override
	public final T getMovement() {
		// Resolves the movement through the group by this Durchgang's current number on every
		// call. Class.cast throws ClassCastException if that movement is not a T.
		return durchgangMovementClass.cast(getGruppe().getMovement().getDurchgangMovement(getNummer()));
	}
	
	@Override
	public int getAnzahlZuSpielendeBoards() {
		return getMovement().getAnzahlZuSpielendeBoards();
	}
	
	@Override
	public int getRundenzahl() {
		return getMovement().getRundenzahl();
	}
	
	@Override
	public int getAnzahlAbteilungen() {
		return getMovement().getAnzahlAbteilungen();
	}
	
	@Override
	public int getMaximaleAnzahlAnschriften() {
		// A negative value means not yet computed; postInit resets the value to -1 so it is
		// recomputed against the new boards.
		if (maximaleAnzahlAnschriften < 0) {
			maximaleAnzahlAnschriften = calcMaximaleAnzahlAnschriften();
		}
		return maximaleAnzahlAnschriften;
	}
	
	protected int calcMaximaleAnzahlAnschriften() {
		// Returns the largest number of pairings on any board, or 0 when there are no boards.
		int maxAnz = 0;
		for (Board board : getBoards()) {
			int anzAnschriften = board.getPaarungen().size();
			if (anzAnschriften > maxAnz) {
				maxAnz = anzAnschriften;
			}
		}
		return maxAnz;
	}
	
	protected Punktstand getPunktstand(int paarNr) {
		// Creates and stores a Punktstand on first access, so every caller gets the same instance
		// for a pair number.
		Punktstand stand = durchgangsPaarwertungen.get(paarNr);
		if (stand == null) {
			stand = getGruppe().getScoreMethode().createPunktstand(this, paarNr);
			durchgangsPaarwertungen.put(paarNr, stand);
		}
		return stand;
	}
	
	@Override
	public DurchgangPrivatScore getPrivatScore(int paarNr) {
		// The range 0, 0 selects the full Durchgang, because getErgebnis treats bisRunde 0 as the
		// cached full result.
		return getPrivatScore(paarNr, 0, 0);
	}
	
	@Override
	public DurchgangPrivatScore getPrivatScore(int paarNr, int abRunde, int bisRunde) {
		Paar paar = gruppe.getPaar(paarNr);
		// Returns null for unknown or non-regular pairs, for pairs without recorded scores, for
		// dropped-out pairs, and for pairs absent from the result of the range.
		if (paar == null || !paar.isRegulaer() || isOhneScoreErfassung(paar) || isAusfall(paar)) {
			return null;
		}
		
		NichtTeamDurchgangErgebnis dgErg = getErgebnis(abRunde, bisRunde);
		NichtTeamDurchgangErgebnis.Ergebnis erg = dgErg.getErgebnis(paarNr);
		if (erg == null) {
			return null;
		}
		
		DurchgangPrivatScore indScore = new DurchgangPrivatScore(paar, this, abRunde, bisRunde);
		Paarwertung paarwertung = dgErg.getErgebnis(paarNr).getPaarwertung();
		
		for (Boardserie serie : getBoardserien()) {
			for (Board board : serie.getBoards()) {
				// Only boards on which the pair's Paarwertung has a result contribute a board
				// score.
				FixedDecimal punkte = paarwertung.getResultat(board);
				if (punkte != null) {
					DurchgangPrivatScore.BoardPrivatScore boardScore = getBoardPrivatScore(board, paarNr, punkte, dgErg);
					indScore.addScore(boardScore);
				}
			}
		}
		for (Korrekturpunkte kp : erg.getPaarwertung().getKorrekturpunktListe()) {
			// Korrekturpunkte with a value of zero are left out.
			if (kp.getPunkte().signum() != 0) {
				indScore.addKorrekturpunkte(kp);
			}
		}
		indScore.updateRundenScores(paarwertung);
		
		// Ergebnisdaten
		if (erg != null) {
			indScore.setAnzahlAufwertungen(erg.getAnzahlAufwertungen());
			indScore.setAufwertungswert(erg.getAufwertungswert());
			indScore.setSchnittErspielteBoards(erg.getSchnittErspielteScores());
			
			// Durchgangsdaten
			indScore.setRang(erg.getRangAb());
			indScore.setPunkte(erg.getGesamtpunkte());
			indScore.setErgebnis(erg.getErgebnis());
			indScore.setBoardErgebnis(erg.getBoardErgebnis());
			
			// Gesamtdaten
			indScore.setGesamtRang(erg.getRangAb());
			indScore.setGesamtPunkte(erg.getGesamtpunkte());
			indScore.setGesamtErgebnis(erg.getErgebnis());
			indScore.setGesamtBoardErgebnis(erg.getBoardErgebnis());
		}
		indScore.setAnzahlTeilnehmer(dgErg.getAnzahlTeilnehmer());
		
		return indScore;
	}
	
	protected DurchgangPrivatScore.BoardPrivatScore getBoardPrivatScore(Board board, int paarNr,
			FixedDecimal punkte, NichtTeamDurchgangErgebnis dgErg) {
		// Requires the pair to have a pairing on the board, since p is dereferenced. The side is
		// chosen by comparing the NS number; the opponent's result is null if the opponent has no
		// entry in dgErg.
		PaarScoreverfahren svf = gruppe.getScoreverfahren();
		Paarung p = board.getPaarung(paarNr);
		boolean nordSued = p.getNordSued() == paarNr;
		int gegnerNr = nordSued ? p.getOstWest() : p.getNordSued();
		Paar gegner = gruppe.getPaar(gegnerNr);
		NichtTeamDurchgangErgebnis.Ergebnis erg = dgErg.getErgebnis(gegnerNr);
		FixedDecimal gegnerErgebnis = erg != null ? erg.getErgebnis() : null;
		SingleScore score = nordSued ? p.getNordSuedScore() : p.getOstWestScore();
		PaarScoreverfahren.Kategorie kategorie = svf.getKategorie(punkte);
		FixedDecimal prozent = svf.getProzent(punkte);
		return new PaarBoardPrivatScore(p.getRunde(), board, gegner, gegnerErgebnis,
				nordSued, score, punkte, prozent, kategorie, p.getKontrakt(), p.getAusspiel());
	}
	
	@Override
	public FixedDecimal getErgebnisFuerBoard(int paarNr, Board board) {
		// Uses the cached full result and returns null when the pair has no entry in it.
		NichtTeamDurchgangErgebnis.Ergebnis paarErgebnis = getErgebnis().getErgebnis(paarNr);
		return paarErgebnis != null ? paarErgebnis.getPaarwertung().getResultat(board) : null;
	}
	
	@Override
	public List<Board> getBoardsGegen(int paarNr, int gegnerNr) {
		// Collects the boards on which the pair meets the opponent, on either side.
		List<Board> boards = new ArrayList<>();
		for (Board board : getBoards()) {
			Paarung p = board.getPaarung(paarNr);
			if (p != null && (gegnerNr == p.getNordSued() || gegnerNr == p.getOstWest())) {
				boards.add(board);
			}
		}
		return boards;
	}
	
	@Override
	public boolean isOhneScoreErfassung(boolean nurErspielteScores) {
		// True when no pairing in any round carries a score of the requested kind.
		return getMaxRundeMitScoreErfassung(nurErspielteScores) == 0;
	}
	
	@Override
	public boolean isOhneScoreErfassung(Paar paar) {
		// A pair without a stored Punktstand counts as being without score entry, just like one
		// with an empty Punktstand.
		Punktstand stand = durchgangsPaarwertungen.get(paar.getNummer());
		return stand == null || stand.isEmpty();
	}
	
	@Override
	public boolean isCompleted() {
		// Returns true when there are no series or boards at all.
		for (Boardserie serie : getBoardserien()) {
			for (Board board : serie.getBoards()) {
				if (!board.isCompleted()) {
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	public boolean isCompleted(int abRunde, int bisRunde) {
		for (Boardserie serie : getBoardserien()) {
			for (Board board : serie.getBoards()) {
				if (!board.isCompleted(abRunde, bisRunde)) {
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	public int getMaxRundeMitScoreErfassung(boolean nurErspielteScores) {
		// Returns the highest round of a pairing that has a score. With nurErspielteScores, only
		// SpielpunktScore, SplitScore and MatchUnbekanntScore count. Returns 0 when there is none.
		return getBoardserien().stream()
			.flatMap(s -> s.getBoards().stream())
			.flatMap(b -> b.getPaarungen().stream())
			.filter(p -> nurErspielteScores ? p.getScore() instanceof SpielpunktScore
				|| p.getScore() instanceof SplitScore || p.getScore() instanceof MatchUnbekanntScore : p.getScore() != null)
			.mapToInt(Paarung::getRunde)
			.max()
			.orElse(0);
	}
	
	@Override
	public List<ExternalScoreSession> getExternalScoreSessions() {
		List<ExternalScoreSession> sessions = new ArrayList<>();
		// Keeps the sessions, out of all existing ones, that report this Durchgang as managed.
		for (ExternalScoreSession session : ExternalScoreSession.getAllSessions()) {
			if (session.isVerwaltet(this)) {
				sessions.add(session);
			}
		}
		return sessions;
	}
	
	@Override
	public final boolean isInLoadMode() {
		return getGruppe().isInLoadMode();
	}
	
	/**
	 * Erzeugt ein Ergebnis für den Punktestand im angegebenen Rundenbereich.
	 */
	protected Paarwertung createPaarwertung(Punktstand stand, int abRunde, int bisRunde) {
		// Gathers the Punktstand of the same pair number from every jointly computed Durchgang, in
		// the order of that list, and passes them along with this stand restricted to the round
		// range. getPunktstand also creates missing entries in those other Durchgänge.
		List<Durchgang> durchgaenge = getGemeinsamBerechneteDurchgaenge();
		Punktstand[] staende = new Punktstand[durchgaenge.size()];
		for (ListIterator<Durchgang> iter = durchgaenge.listIterator() ; iter.hasNext() ; ) {
			AbstractDurchgang<?> dg = (AbstractDurchgang<?>) iter.next();
			staende[iter.previousIndex()] = dg.getPunktstand(stand.getPaarnummer());
		}
		return stand.restrict(abRunde, bisRunde).createPaarwertung(staende);
	}
	
	/**
	 * Liefert alle Durchgänge, die vor bzw. nach diesem Durchgang zusammen berechnet werden,
	 * ohne diesen Durchgang selbst.
	 */
	private List<Durchgang> getGemeinsamBerechneteDurchgaenge() {
		// Example: in Durchgänge 1–4 where only 2 and 3 return true for berechnungMitVordurchgang,
		// the call for 2 walks back to 1 and stops, because 1 returns false; forward it adds 3 and
		// stops at 4. The result is [1, 3]: predecessors nearest first, then successors.
		List<Durchgang> durchgaenge = new LinkedList<>();
		
		// Vordurchgänge
		if (berechnungMitVordurchgang()) {
			int nr = getNummer();
			Durchgang dg;
			do {
				dg = getGruppe().getDurchgang(--nr);
				durchgaenge.add(dg);
			} while (dg.berechnungMitVordurchgang());
		}
		
		// Folgedurchgänge
		int nr = getNummer();
		while (nr < getGruppe().getAnzahlDurchgaenge()) {
			Durchgang dg = getGruppe().getDurchgang(++nr);
			if (!dg.berechnungMitVordurchgang()) {
				break;
			}
			durchgaenge.add(dg);
		}
		
		return durchgaenge;
	}
	
	@Override
	public void neuBerechnen() {
		// Punktstände are reset first, keeping their Korrekturpunkte, and then every board
		// recomputes. Nothing happens in load mode.
		if (!isInLoadMode()) {
			resetPunktstandMitUebernahmeKorrpunkte();
			for (Boardserie serie : getBoardserien()) {
				for (Board board : serie.getBoards()) {
					board.neuBerechnen();
				}
			}
		}
	}
	
	private void resetPunktstandMitUebernahmeKorrpunkte() {
		PaarScoreMethode psm = gruppe.getScoreMethode();
		for (Paar paar : gruppe.getPaare()) {
			int paarnummer = paar.getNummer();
			// Every non-Fehlpaar gets a fresh Punktstand that inherits the Korrekturpunkte of the
			// replaced one; entries of Fehlpaare are removed.
			if (!paar.isFehlpaar()) {
				Punktstand neu = psm.createPunktstand(this, paarnummer);
				Punktstand stand = durchgangsPaarwertungen.put(paarnummer, neu);
				if (stand != null) {
					for (Korrekturpunkte kp : stand.getKorrekturpunktListe()) {
						neu.addKorrekturpunkte(kp);
					}
				}
			} else {
				durchgangsPaarwertungen.remove(paarnummer);
			}
		}
	}
	
	private void updateErgebnis(Board board, Map<Integer,Wertung> resultatMap) {
		// Punktstände are created first for every pair in the board's result. Then every stored
		// Punktstand receives this board's Wertung, which is null for pairs without a result on
		// the board, so stale values from earlier pairings are overwritten.
		for (Integer paarNr : resultatMap.keySet()) {
			getPunktstand(paarNr);
		}
		for (Map.Entry<Integer, Punktstand> entry : durchgangsPaarwertungen.entrySet()) {
			entry.getValue().setWertung(board, resultatMap.get(entry.getKey()));
		}
		updateErgebnis();
	}
	
	@Override
	public void resetErgebnis() {
		ergebnis = null;
	}
	
	protected void updateErgebnis() {
		// The jointly computed Durchgänge are invalidated as well, because their Paarwertungen
		// read this Durchgang's Punktstände.
		resetErgebnis();
		getGemeinsamBerechneteDurchgaenge().forEach(Durchgang::resetErgebnis);
		fireErgebnisGeaendert();
	}
	
	/**
	 * Informiert alle angemeldeten ErgebnisListeners von einer Ergebnisänderung im Durchgang.
	 */
	protected void fireErgebnisGeaendert() {
		// The group is notified before the Durchgang's own listeners, and all listeners share the
		// single ergebnisEvent instance.
		gruppe.fireErgebnisGeaendert();
		for (ErgebnisListener listener : ergebnisListenerList) {
			listener.ergebnisGeaendert(ergebnisEvent);
		}
	}
	
	@Override
	public NichtTeamDurchgangErgebnis getErgebnis() {
		if (ergebnis == null) {
			berechneErgebnis();
		}
		return ergebnis;
	}
	
	@Override
	public NichtTeamDurchgangErgebnis getErgebnis(int abRunde, int bisRunde) {
		// The full range, or bisRunde 0, uses the cached result. Any other range is recomputed on
		// each call and not cached.
		if ((abRunde == 1 && bisRunde == getRundenzahl()) || bisRunde == 0) {
			return getErgebnis();
		}
		
		Map<Integer,Punktstand> wertungen = getWertungen(abRunde, bisRunde);
		return getErgebnis(wertungen, abRunde, bisRunde);
	}
	
	@Override
	public NichtTeamDurchgangErgebnis getErgebnis(Set<Board> boards, int abRunde, int bisRunde) {
		// Builds fresh Punktstände from the given boards only. Unlike getWertungen, no
		// Korrekturpunkte are copied in.
		Map<Integer,Punktstand> wertungen = createWertungen();
		for (Board board : boards) {
			Map<Integer,Wertung> resultatMap = board.getPaarErgebnis();
			resultatMap.forEach((pnr, wertung) -> wertungen.get(pnr).setWertung(board, wertung));
		}
		return getErgebnis(wertungen, abRunde, bisRunde);
	}
	
	protected NichtTeamDurchgangErgebnis getErgebnis(
			Map<Integer,Punktstand> wertungen, int abRunde, int bisRunde) {
		NichtTeamDurchgangErgebnis dgErg = new NichtTeamDurchgangErgebnis(this, abRunde, bisRunde);
		// Pairs without a Durchgang Wertung are skipped and dropped-out pairs are added as
		// Ausfall. In a TeamturnierGruppe, pairs with an empty Punktstand are also left out. The
		// ranks are computed only after all pairs have been added.
		for (Paar paar : gruppe.getPaare(false, false)) {
			if (isOhneDurchgangswertung(paar)) {
				continue;
			}
			if (isAusfall(paar)) {
				dgErg.addAusfall(paar);
			} else {
				int nr = paar.getNummer();
				Punktstand stand = wertungen.get(nr);
				if (stand.isEmpty() && gruppe instanceof TeamturnierGruppe) {
					continue; // Paar ohne Ergebnis bleibt außen vor
				}
				dgErg.addErgebnis(paar, createPaarwertung(stand, abRunde, bisRunde));
			}
		}
		dgErg.berechneRang();
		return dgErg;
	}
	
	protected Map<Integer,Punktstand> createWertungen() {
		// Returns an empty Punktstand for every pair of the group that is not a Fehlpaar.
		Map<Integer,Punktstand> wertungen = new HashMap<>();
		Gruppe gruppe = getGruppe();
		PaarScoreMethode scoremethode = gruppe.getScoreMethode();
		for (Paar paar : gruppe.getPaare()) {
			int paarnummer = paar.getNummer();
			if (!paar.isFehlpaar()) {
				Punktstand pw = scoremethode.createPunktstand(this, paarnummer);
				wertungen.put(paarnummer, pw);
			}
		}
		return wertungen;
	}
	
	private Map<Integer,Punktstand> getWertungen(int abRunde, int bisRunde) {
		// For the full range the live map itself is returned, not a copy.
		if ((abRunde == 1 && bisRunde == getRundenzahl())  || bisRunde == 0) {
			return durchgangsPaarwertungen;
		}
		
		Map<Integer,Punktstand> wertungen = createWertungen();
		wertungen.forEach((paarnummer, punktstand) -> {
			Punktstand dgpw = getPunktstand(paarnummer);
			List<Korrekturpunkte> kpList = dgpw.getKorrekturpunktListe();
			if (kpList == null) {
				return;
			}
			// Korrekturpunkte bound to a round are copied only inside the range; others are always
			// copied. Example for rounds 2–3: a round-1 correction is dropped, a round-3
			// correction is kept, and a correction without a round is kept.
			for (Korrekturpunkte kp : kpList) {
				if (kp.isRunde()) {
					int runde = kp.getRunde();
					if (runde < abRunde || runde > bisRunde) {
						continue;
					}
				}
				punktstand.addKorrekturpunkte(kp);
			}
		});
		
		BiConsumer<Board,Map<Integer,Wertung>> registerWertung =
			(board, ergebnis) -> ergebnis.forEach((pnr, wertung) ->
				wertungen.get(pnr).setWertung(board, wertung));
			
		berechneWertungen(abRunde, bisRunde, registerWertung);
		
		return wertungen;
	}
	
	/**
	 * Liefert aus allen Boards der Boardserien die Wertungen für den Bereich der angegebenen Runden.
	 * Jede Wertung wird mit der übergebenen Operation verarbeitet.
	 * 
	 * @param abRunde erste Runde des zu berechnenden Bereichs
	 * @param bisRunde letzte Runde des zu berechnenden Bereichs
	 * @param register nimmt das Ergebnis eines Boards entgegen.
	 */
	protected void berechneWertungen(int abRunde, int bisRunde,
			BiConsumer<Board,Map<Integer,Wertung>> register) {
		// Hook for subclasses: by default each board supplies its result for the range, and the
		// consumer writes it into the Punktstände.
		for (Board board : getBoards()) {
			Map<Integer,Wertung> resultatMap = board.getPaarErgebnis(abRunde, bisRunde);
			register.accept(board, resultatMap);
		}
	}
	
	private void berechneErgebnis() {
		// Builds the full result from the live Punktstände with the range 1, 0. Unlike the range
		// variant, it does not exclude empty Punktstände in team groups.
		ergebnis = new NichtTeamDurchgangErgebnis(this);
		for (Paar paar : gruppe.getPaare(false, false)) {
			if (isOhneDurchgangswertung(paar)) {
				continue;
			}
			if (isAusfall(paar)) {
				ergebnis.addAusfall(paar);
			} else {
				Punktstand stand = getPunktstand(paar.getNummer());
				ergebnis.addErgebnis(paar, createPaarwertung(stand, 1, 0));
			}
		}
		ergebnis.berechneRang();
	}
	
	@Override
	public void fireMovementGeaendert(MovementEvent e) {
		MovementEvent movementEvent;
		// An event of this Durchgang is passed on and forwarded to the group. An event of the same
		// group is rewrapped for this Durchgang and not forwarded, so a group-level event is not
		// sent back to the group. Any other event throws IllegalArgumentException.
		if (e.getDurchgang() == this) {
			movementEvent = e;
		} else if (e.getGruppe() == getGruppe()) {
			movementEvent = new MovementEvent(this);
		} else {
			throw new IllegalArgumentException();
		}
		for (MovementListener listener : movementListenerList) {
			listener.movementGeaendert(movementEvent);
		}
		if (desktop != null) {
			desktop.movementGeaendert();
			desktop.packFrames();
		}
		if (e == movementEvent) {
			getGruppe().fireMovementGeaendert(movementEvent);
		}
	}
	
	@Override
	public void fireMovementGeaendert() {
		fireMovementGeaendert(new MovementEvent(this));
	}
	
	@Override
	public final boolean isKompatibel(DurchgangMovement durchgangMovement) {
		return durchgangMovementClass.isInstance(durchgangMovement);
	}
	
	@Override
	public abstract boolean isOhneDurchgangswertung(Paar paar);
	
	protected abstract boolean isAusfall(Paar paar);
	
	/**
	 * Liefert die sortierte Liste der Paarnummern dieses Durchgangs.
	 * 
	 * @return sortierte Liste der Paarnummern
	 */
	@Override
	public abstract List<Integer> getSortedPaarnummern(int abteilung);
	
	@Override
	public Collection<Board> getBoards() {
		// Builds a new union over the current board collections of all series on each call.
		List<Collection<Board>> boardCollections = new ArrayList<>();
		for (Boardserie serie : getBoardserien()) {
			boardCollections.add(serie.getBoards());
		}
		return new UnionCollection<>(boardCollections);
	}
	
	@Override
	public void init() {
		// Re-initialises while keeping the current board data, by exporting it first and importing
		// it after the rebuild.
		BoardExport export = exportiereBoards();
		init(export);
	}
	
	@Override
	public void init(BoardExport export) {
		// The listeners of the old series are captured before preInit destroys them, and are added
		// to the new series of the same scope at the end. Scopes that no longer exist lose their
		// listeners.
		Map<BoardserienScope,List<BoardserienListener>> boardserienListener = new HashMap<>();
		boardserien.forEach((scope, serie) -> boardserienListener.put(scope, serie.getBoardserienListener()));
		
		preInit();
		
		initBoardserien();
		
		if (export != null) {
			importiereBoards(export);
			for (Boardserie boardserie : getBoardserien()) {
				boardserie.setDealSet(export.getDealSet(boardserie.getScope()));
			}
		}
		
		postInit();
		
		// BoardserienListener an neue Boardserien anmelden
		boardserienListener.forEach((scope, listenerList) -> {
			Boardserie serie = boardserien.get(scope);
			if (serie != null) {
				listenerList.forEach(serie::addBoardserienListener);
			}
		});
		
		if (desktop != null) {
			desktop.reset();
		}
	}
	
	protected void preInit() {
		// Clears the cached result and removes all series before initBoardserien builds new ones.
		ergebnis = null;
		clearBoardserien();
	}
	
	protected void initBoardserie(Boardserie boardserie, Collection<? extends Begegnung> begegnungen) {
		Gruppe gruppe = getGruppe();
		for (Begegnung begegnung : begegnungen) {
			// Boards are created on demand per board number of each Begegnung, and a bulk
			// operation is opened at creation. The bulk operations are closed only after
			// postInitBoardserie has run. Begegnungen for which the group creates no Paarung add
			// nothing.
			for (int boardnummer : begegnung.getBoardnummern()) {
				Board board = boardserie.getBoard(boardnummer);
				if (board == null) {
					board = boardserie.createBoard(boardnummer);
					board.beginBulkOperation(); // Bulk-Operation wird erst am Ende beendet
				}
				Paarung paarung = gruppe.createPaarung(begegnung);
				if (paarung != null) {
					board.addPaarung(paarung);
				}
			}
		}
		postInitBoardserie(boardserie);
		for (Board board : boardserie.getBoards()) {
			board.endBulkOperation();
		}
	}
	
	protected void postInitBoardserie(Boardserie boardserie) {
		// nothing to do by default
	}
	
	protected abstract void initBoardserien();
	
	/**
	 * Erzeugt eine neue Boardserie für den angegebenen Scope.
	 * Ist bereits eine Boardserie mit diesem Scope vorhanden, wird diese zurückgeliefert.
	 */
	protected Boardserie createBoardserie(BoardserienScope scope) {
		// Returns the existing series for the scope, or creates and registers a new one together
		// with the internal listener that removes it once it has no boards left.
		Boardserie boardserie = boardserien.get(scope);
		if (boardserie == null) {
			boardserie = new Boardserie(this, scope);
			boardserien.put(scope, boardserie);
			boardserie.addBoardserienListener(boardserienListener);
		}
		return boardserie;
	}
	
	protected void postInit() {
		// Forces getMaximaleAnzahlAnschriften to recompute against the newly built boards.
		maximaleAnzahlAnschriften = -1;
	}
	
	@Override
	public String toString() {
		return Movements.SESSION()+" "+getNummer();
	}
	
}
