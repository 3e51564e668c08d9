/*
 * Holds the state that one flight of a tournament shares across its rounds: name, tournament link,
 * participants, scoring method, listeners, per-round colours and section names, and the
 * contract/lead display flags. Most operations loop over rounds 1 to getAnzahlDurchgaenge()
 * through getDurchgang and delegate to each round. Changing the scoring method or the maximum
 * entry count recomputes the rounds. A result change first resets each round's result and then
 * notifies result listeners. A movement change notifies movement listeners, possibly the rounds,
 * and then signals an autosave for the tournament.
 */
package de.pelmetra.turnier;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.gui.DurchgangDesktop;
import de.pelmetra.gui.TurnierView;
import de.pelmetra.gui.UIProperties;
import de.pelmetra.i18n.Event;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.movement.MovementEvent;
import de.pelmetra.movement.MovementListener;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.rating.RatingAuswertung;
import de.pelmetra.score.ErgebnisEvent;
import de.pelmetra.score.ErgebnisListener;
import de.pelmetra.score.PaarBoardScorer;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.util.ArraySet;
import de.pelmetra.util.Properties;
import de.pelmetra.util.Utilities;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.IntStream;

/**
 * T is the tournament type whose groups are of this group type, and S is the participant type kept
 * in the participant list.
 */
public abstract class AbstractGruppe<T extends AbstractTurnier<? extends AbstractGruppe<T, S>, S>, S extends Teilnehmer>
		implements Gruppe {

	private String name;
	private final T turnier;
	private boolean isQualifikation;
	private PaarScoreMethode scoreMethode;
	private PaarScoreverfahren scoreverfahren;
	private final PaarBoardScorer paarBoardScorer;
	/**
	 * Maximum over all rounds of their own maximum entry count; recomputation starts from 1, so
	 * the value never drops below 1.
	 */
	private int maximaleAnzahlAnschriften = 1;
	/**
	 * Ranks to resolve when pairs are tied; exposed only read-only, and every change fires a
	 * result change.
	 */
	private final Set<Integer> aufzuloesendeRaengeBeiGleichstand = new ArraySet<Integer>();
	private boolean kontraktAnzeigen;
	private boolean ausspielAnzeigen;
	/**
	 * Jagged array indexed [durchgang - 1][abteilung], grown on demand by setColor; a null entry
	 * means the default colour is used.
	 */
	private Color[][] colors;
	/**
	 * Same layout as colors; a null entry means the section name from the round's movement is
	 * used.
	 */
	private String[][] abteilungsnamen;
	private String gruppenleitung;

	protected TeilnehmerList<S> teilnehmer;

	/**
	 * Copy-on-write lists let a listener add or remove listeners while an event is being delivered
	 * without a ConcurrentModificationException.
	 */
	private final List<MovementListener> movementListenerList = new CopyOnWriteArrayList<MovementListener>();
	private final List<ErgebnisListener> ergebnisListenerList = new CopyOnWriteArrayList<ErgebnisListener>();
	/**
	 * A single event instance is reused for every result notification from this group.
	 */
	private final ErgebnisEvent ergebnisEvent = new ErgebnisEvent(this);
	private final Properties properties = new Properties();

	protected AbstractGruppe(String name, T turnier) {
		this.name = name;
		this.turnier = turnier;
		// New participants are created through the tournament's createTeilnehmer method.
		teilnehmer = new TeilnehmerList<S>(turnier::createTeilnehmer);
		paarBoardScorer = new PaarBoardScorer(this);
		// Display flags start from the user preferences; initKontraktUndAusspielAnzeigen can later
		// switch them on based on entered data.
		kontraktAnzeigen = UIPreferences.getKontraktAnzeigen();
		ausspielAnzeigen = UIPreferences.getAusspielAnzeigen();
	}

	@Override
	public void destroy() {
		movementListenerList.clear();
		ergebnisListenerList.clear();
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public void setName(String name) {
		this.name = name;
		// The tab title changes only when the tournament has a view and this group's view is one
		// of its tabs (index >= 0).
		TurnierView view = getTurnier().getView();
		if (view != null) {
			int index = view.indexOfComponent(getView());
			if (index >= 0)
				view.setTitleAt(index, Event.FLIGHT() + " " + name);
		}
	}

	@Override
	public void setGruppenleitung(String gruppenleitung) {
		this.gruppenleitung = gruppenleitung;
	}

	@Override
	public String getGruppenleitung() {
		return gruppenleitung;
	}

	@Override
	public final T getTurnier() {
		return turnier;
	}

	@Override
	public final boolean isQualifikation() {
		return isQualifikation;
	}

	@Override
	public final void setQualifikation(boolean qualifikation) {
		isQualifikation = qualifikation;
	}

	@Override
	public final int getIndex() {
		return turnier.getGruppen().indexOf(this);
	}

	@Override
	public final void setIndex(int index) {
		turnier.setIndex(this, index);
	}

	@Override
	public final void setScoreMethode(PaarScoreMethode scoreMethode) {
		this.scoreMethode = scoreMethode;
		// The new scoring procedure is built before the rounds recompute, so each round's
		// neuBerechnen already uses it.
		scoreverfahren = scoreMethode.create(this);
		for (int dg = 1; dg <= getAnzahlDurchgaenge(); dg++) {
			Durchgang durchgang = getDurchgang(dg);
			durchgang.neuBerechnen();
			DurchgangDesktop desktop = durchgang.getDesktop();
			if (desktop != null)
				desktop.scoreverfahrenGeaendert();
		}
	}

	@Override
	public final PaarScoreMethode getScoreMethode() {
		return scoreMethode;
	}

	@Override
	public final PaarScoreverfahren getScoreverfahren() {
		return scoreverfahren;
	}

	@Override
	public final PaarBoardScorer getPaarBoardScorer() {
		return paarBoardScorer;
	}

	@Override
	public int getMaximaleAnzahlAnschriften() {
		return maximaleAnzahlAnschriften;
	}

	@Override
	public void reInitMaximaleAnschriften() {
		// Resetting to 1 first makes the check below treat any round maximum above 1 as a change.
		// For example, a previous value of 3 with rounds still at 3 now compares 3 against 1, so
		// all rounds are recomputed.
		maximaleAnzahlAnschriften = 1;
		checkMaximaleAnzahlAnschriften();
	}

	private void checkMaximaleAnzahlAnschriften() {
		// Takes the largest round maximum. For example, rounds reporting 2 and 4 give 4; if the
		// value was already 4, nothing is recomputed, otherwise every round recomputes.
		int bisherMaxAnzahl = maximaleAnzahlAnschriften;
		maximaleAnzahlAnschriften = 1;
		for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
			Durchgang durchgang = getDurchgang(i);
			if (durchgang.getMaximaleAnzahlAnschriften() > maximaleAnzahlAnschriften)
				maximaleAnzahlAnschriften = durchgang.getMaximaleAnzahlAnschriften();
		}
		if (maximaleAnzahlAnschriften == bisherMaxAnzahl)
			return;

		for (int i = 1; i <= getAnzahlDurchgaenge(); i++)
			getDurchgang(i).neuBerechnen();
	}

	@Override
	public void paarGeaendert(Paar paar) {
		// Any change to a pair is treated as a result change for the whole group.
		fireErgebnisGeaendert();
	}

	@Override
	public void addErgebnisListener(ErgebnisListener listener) {
		// Registering the same listener twice has no effect, so it is notified only once per
		// event.
		if (!ergebnisListenerList.contains(listener))
			ergebnisListenerList.add(listener);
	}

	@Override
	public void removeErgebnisListener(ErgebnisListener listener) {
		ergebnisListenerList.remove(listener);
	}

	@Override
	public void addMovementListener(MovementListener listener) {
		if (!movementListenerList.contains(listener))
			movementListenerList.add(listener);
	}

	@Override
	public void removeMovementListener(MovementListener listener) {
		movementListenerList.remove(listener);
	}

	@Override
	public void fireErgebnisGeaendert() {
		// Round results are reset before listeners run, so that listeners reading results get
		// fresh values.
		for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
			getDurchgang(i).resetErgebnis();
		}
		for (ErgebnisListener listener : ergebnisListenerList) {
			listener.ergebnisGeaendert(ergebnisEvent);
		}
	}

	/**
	 * When groups are not of equal rank, every group before this one in the tournament's list
	 * refires its result change, and the loop stops at this group. For example, with groups A, B
	 * and C fired on C, A and B refire. The table-count licence check runs in every case.
	 */
	protected void fireCpBasisDatenGeaendert() {
		if (!turnier.isGruppenGleichrangig()) {
			for (Gruppe g : turnier.getGruppen()) {
				if (this.equals(g))
					break;
				else
					g.fireErgebnisGeaendert();
			}
		}
		Lizenz.checkTischzahl();
	}

	@Override
	public void fireMovementGeaendert(MovementEvent e) {
		MovementEvent movementEvent;
		// Accepts an event for this group as it is, or one for a round of this group wrapped in a
		// new group event; any other event throws IllegalArgumentException.
		if (e.getGruppe() == this)
			movementEvent = e;
		else if (e.getDurchgang() != null && e.getDurchgang().getGruppe() == this)
			movementEvent = new MovementEvent(this);
		else
			throw new IllegalArgumentException();
		for (MovementListener listener : movementListenerList) {
			listener.movementGeaendert(movementEvent);
		}
		// Rounds are notified only when the event was already a group event, so an event that came
		// from a round is not passed back down to the rounds.
		if (e == movementEvent) {
			for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
				getDurchgang(i).fireMovementGeaendert(movementEvent);
			}
		}
		// Every accepted movement change triggers an autosave signal for the tournament.
		PelmeTra.signalAutoSaveEvent(getTurnier());
	}

	@Override
	public void fireMovementGeaendert() {
		fireMovementGeaendert(new MovementEvent(this));
	}

	@Override
	public void init() {
		for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
			getDurchgang(i).init();
		}
		checkMaximaleAnzahlAnschriften();
	}

	@Override
	public void reInit() {
		// The order is: clear the maximum, let init recompute it (triggering recomputation
		// whenever any round exceeds 1), then announce the movement change, and finally refire
		// results of higher-ranked groups.
		maximaleAnzahlAnschriften = 1;
		init();
		fireMovementGeaendert();
		fireCpBasisDatenGeaendert();
	}

	@Override
	public void neuBerechnen() {
		// Requires a prior setScoreMethode call, because scoreverfahren is only assigned there;
		// the procedure is reset before the rounds recompute.
		scoreverfahren.init();
		for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
			getDurchgang(i).neuBerechnen();
		}
	}

	@Override
	public Set<Integer> getAufzuloesendeRaengeBeiGleichstand() {
		return Collections.unmodifiableSet(aufzuloesendeRaengeBeiGleichstand);
	}

	@Override
	public void beiGleichstandAufzuloesenderRang(int rang) {
		aufzuloesendeRaengeBeiGleichstand.add(rang);
		fireErgebnisGeaendert();
	}

	@Override
	public void resetAufzuloesendeRaengeBeiGleichstand() {
		aufzuloesendeRaengeBeiGleichstand.clear();
		fireErgebnisGeaendert();
	}

	@Override
	public int compareTo(Gruppe gruppe) {
		// Ordering follows the positions in the tournament's group list; for example, index 2
		// versus index 5 yields -3.
		return getIndex() - gruppe.getIndex();
	}

	@Override
	public List<? extends S> getTeilnehmer() {
		return Collections.unmodifiableList(teilnehmer);
	}

	@Override
	public S getTeilnehmer(int nummer) {
		return teilnehmer.getTeilnehmer(nummer);
	}

	@Override
	public Map<Integer, Integer> getZuordnung() {
		return teilnehmer.getZuordnung();
	}

	@Override
	public boolean isZuordnungKanonisch() {
		return teilnehmer.isZuordnungKanonisch();
	}

	@Override
	public List<? extends Paar> getPaare(boolean mitFehlpaar, boolean mitNichtRegulaerenPaaren) {
		return getPaare(getPaare(), mitFehlpaar, mitNichtRegulaerenPaaren);
	}

	protected <P extends Paar> List<P> getPaare(Collection<P> allePaare, boolean mitFehlpaar,
			boolean mitNichtRegulaerenPaaren) {
		List<P> paare = new ArrayList<>();
		for (P paar : allePaare) {
			// Regular pairs are always kept. A non-regular pair is kept only when its own flag
			// allows it: mitFehlpaar for a Fehlpaar, mitNichtRegulaerenPaaren otherwise. For
			// example, (false, true) drops Fehlpaare but keeps other non-regular pairs.
			if (!paar.isRegulaer() && !(paar.isFehlpaar() ? mitFehlpaar : mitNichtRegulaerenPaaren))
				continue;
			paare.add(paar);
		}
		return paare;
	}

	@Override
	public List<Integer> getSortedPaarnummern() {
		return getSortedPaarnummern(true, true);
	}

	@Override
	public List<Integer> getSortedPaarnummern(boolean mitFehlpaar, boolean mitNichtRegulaerenPaaren) {
		List<Integer> paarnummern = new ArrayList<>();
		for (Paar paar : getPaare(mitFehlpaar, mitNichtRegulaerenPaaren))
			paarnummern.add(paar.getNummer());
		// Numbers are returned in ascending order regardless of the pair collection's order.
		Collections.sort(paarnummern);
		return paarnummern;
	}

	@Override
	public final boolean isEinzeldurchgang() {
		if (getAnzahlDurchgaenge() == 1)
			return true;
		else
			return false;
	}

	@Override
	public final boolean isInitialisiert() {
		// A group counts as initialised once it has at least one round.
		if (getAnzahlDurchgaenge() > 0)
			return true;
		else
			return false;
	}

	@Override
	public final boolean isInLoadMode() {
		return getTurnier().isInLoadMode();
	}

	@Override
	public final boolean isCompleted() {
		// An uninitialised group is never complete; otherwise every round must report completion.
		if (!isInitialisiert())
			return false;
		for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
			Durchgang dg = getDurchgang(i);
			if (!dg.isCompleted())
				return false;
		}
		return true;
	}

	@Override
	public final boolean isOhneScoreErfassung(boolean nurErspielteScores) {
		// allMatch on an empty range is true, so a group with no rounds counts as having no score
		// entry.
		return IntStream.rangeClosed(1, getAnzahlDurchgaenge())
				.mapToObj(this::getDurchgang)
				.allMatch(dg -> dg.isOhneScoreErfassung(nurErspielteScores));
	}

	@Override
	public final boolean isNamenErfasst() {
		// Names count as captured when every regular pair is either complete or has no score entry
		// in any round.
		for (Paar p : getPaare(false, false))
			if (!p.isVollstaendig() && !isOhneScoreErfassung(p))
				return false;
		return true;
	}

	@Override
	public boolean isOhneEinsatz(Paar paar) {
		// A pair is considered unused when the group has no rounds, or when no round rates it.
		if (!isInitialisiert())
			return true;
		for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
			Durchgang dg = getDurchgang(i);
			if (!(dg.isOhneDurchgangswertung(paar)))
				return false;
		}
		return true;
	}

	@Override
	public boolean isOhneScoreErfassung(Paar paar) {
		if (!isInitialisiert())
			return true;
		for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
			Durchgang dg = getDurchgang(i);
			if (!(dg.isOhneScoreErfassung(paar)))
				return false;
		}
		return true;
	}

	@Override
	public boolean isFehlpaar(int paarnummer) {
		Paar p = getPaar(paarnummer);
		if (p != null && p.isFehlpaar())
			return true;
		else
			return false;
	}

	@Override
	public Color getColor(int durchgang, int abteilung) {
		// Reads with bounds checks on both levels. When a colour is missing, a default is taken
		// from the group index and the section, then stored via setColor, so later calls return
		// the same colour.
		if (colors != null && colors.length >= durchgang) {
			Color[] dgColors = colors[durchgang - 1];
			if (dgColors != null && dgColors.length > abteilung) {
				Color color = dgColors[abteilung];
				if (color != null)
					return color;
			}
		}
		Color defaultColor = UIProperties.getColor(getIndex(), abteilung);
		setColor(durchgang, abteilung, defaultColor);
		return defaultColor;
	}

	@Override
	public void setColor(int durchgang, int abteilung, Color color) {
		// The outer array is grown to exactly durchgang rows and the inner row to abteilung + 1,
		// copying old entries. For example, setColor(3, 2, c) on an empty group creates 3 rows,
		// makes row index 2 length 3, and stores c at [2][2].
		if (this.colors == null || this.colors.length < durchgang) {
			Color[][] cc = new Color[durchgang][];
			if (this.colors != null)
				System.arraycopy(this.colors, 0, cc, 0, this.colors.length);
			this.colors = cc;
		}
		Color[] dgColors = this.colors[durchgang - 1];
		if (dgColors == null || dgColors.length <= abteilung) {
			Color[] c = new Color[abteilung + 1];
			if (dgColors != null)
				System.arraycopy(dgColors, 0, c, 0, dgColors.length);
			this.colors[durchgang - 1] = c;
			dgColors = c;
		}
		dgColors[abteilung] = color;
	}

	public String getDefaultAbteilungsname(int durchgang, int abteilung) {
		return getDurchgang(durchgang).getMovement().getAbteilung(abteilung).getName();
	}

	@Override
	public String getAbteilungsname(int durchgang, int abteilung) {
		if (abteilungsnamen != null && abteilungsnamen.length >= durchgang) {
			String[] dgAbteilungsnamen = abteilungsnamen[durchgang - 1];
			if (dgAbteilungsnamen != null && dgAbteilungsnamen.length > abteilung) {
				String abtName = dgAbteilungsnamen[abteilung];
				if (abtName != null)
					return abtName;
			}
		}

		return getDefaultAbteilungsname(durchgang, abteilung);
	}

	@Override
	public void setAbteilungsname(int durchgang, int abteilung, String name) {
		// A blank name or the movement's default name clears the override instead of storing it,
		// so the movement's name shows again. The comparison uses the untrimmed input.
		if (Utilities.isEmptyTrimString(name) || name.equals(getDefaultAbteilungsname(durchgang, abteilung))) {
			if (abteilungsnamen != null && abteilungsnamen.length >= durchgang) {
				String[] dgAbteilungsnamen = abteilungsnamen[durchgang - 1];
				if (dgAbteilungsnamen != null && dgAbteilungsnamen.length > abteilung) {
					dgAbteilungsnamen[abteilung] = null;
				}
			}
			return;
		}
		if (this.abteilungsnamen == null || this.abteilungsnamen.length < durchgang) {
			String[][] namen = new String[durchgang][];
			if (this.abteilungsnamen != null)
				System.arraycopy(this.abteilungsnamen, 0, namen, 0, this.abteilungsnamen.length);
			this.abteilungsnamen = namen;
		}
		String[] dgAbgteilungsnamen = this.abteilungsnamen[durchgang - 1];
		if (dgAbgteilungsnamen == null || dgAbgteilungsnamen.length <= abteilung) {
			String[] namen = new String[abteilung + 1];
			if (dgAbgteilungsnamen != null)
				System.arraycopy(dgAbgteilungsnamen, 0, namen, 0, dgAbgteilungsnamen.length);
			this.abteilungsnamen[durchgang - 1] = namen;
			dgAbgteilungsnamen = namen;
		}
		// Stored overrides are trimmed, so getAbteilungsname never returns surrounding blanks.
		dgAbgteilungsnamen[abteilung] = name.trim();
	}

	@Override
	public final void initKontraktUndAusspielAnzeigen() {
		for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
			Durchgang dg = getDurchgang(i);
			for (Board b : dg.getBoards()) {
				for (Paarung p : b.getPaarungen()) {
					// The first pairing with an opening lead switches both flags on and ends the
					// scan. A contract other than pass switches on only the contract display. This
					// method never switches a flag off.
					if (p.getAusspiel() != null) {
						setAusspielAnzeigen(true);
						setKontraktAnzeigen(true);
						return;
					} else if (!kontraktAnzeigen && p.getKontrakt() != null
							&& !PlayedContract.PASS.equals(p.getKontrakt())) {
						setKontraktAnzeigen(true);
					}
				}
			}
		}
	}

	@Override
	public final boolean sollKontraktAnzeigen() {
		return kontraktAnzeigen;
	}

	@Override
	public final boolean sollAusspielAnzeigen() {
		return ausspielAnzeigen;
	}

	@Override
	public final void setKontraktAnzeigen(boolean value) {
		// This method and setAusspielAnzeigen keep the rule that lead display implies contract
		// display: turning contracts off also hides the lead, and turning the lead on also shows
		// contracts. Each round's desktop then adjusts its columns.
		if (kontraktAnzeigen == value)
			return;
		kontraktAnzeigen = value;
		if (!kontraktAnzeigen)
			ausspielAnzeigen = false;
		for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
			Durchgang dg = getDurchgang(i);
			DurchgangDesktop desktop = dg.getDesktop();
			if (desktop != null)
				desktop.spaltenAnpassen();
		}
	}

	@Override
	public final void setAusspielAnzeigen(boolean value) {
		if (ausspielAnzeigen == value)
			return;
		ausspielAnzeigen = value;
		if (ausspielAnzeigen)
			kontraktAnzeigen = true;
		for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
			Durchgang dg = getDurchgang(i);
			DurchgangDesktop desktop = dg.getDesktop();
			if (desktop != null)
				desktop.spaltenAnpassen();
		}
	}

	@Override
	public final RatingAuswertung<?> getRatingAuswertung() {
		// The rating is computed anew by the rating manager on every call.
		return PelmeTra.getRatingManager().berechneRating(this);
	}

	@Override
	public Properties getProperties() {
		return properties;
	}
}
