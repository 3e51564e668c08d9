/*
 * Manages one group of a pairs tournament: the movement, one Durchgang object per session of that
 * movement, the pairs' dropouts, a qualification record and a per-session cache of group results.
 * setMovement builds the Durchgaenge once. resetMovement later swaps in another movement: it
 * carries players and qualification results over to renumbered pairs, trims, reinitialises or adds
 * Durchgaenge, and replays recorded dropouts. Dropouts are stored here by pair number and pushed
 * into each affected Durchgang from the first affected round on, with the score-annulment limit
 * deciding where that starts. Results are built lazily and dropped whenever the movement or a
 * result changes.
 */
package de.pelmetra.turnier;

import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.NichtTeamMovement;
import de.pelmetra.movement.balance.MovementBalance;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamQualifikation;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Partnerschaft;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public abstract class AbstractNichtTeamGruppe<T extends AbstractNichtTeamTurnier<? extends AbstractNichtTeamGruppe<T, D, M, P>, P>, D extends NichtTeamDurchgang, M extends NichtTeamMovement, P extends Paar> extends AbstractGruppe<T, P> implements NichtTeamGruppe {

	/**
	 * Sessions in order; Durchgang number n sits at index n - 1.
	 */
	private final List<D> durchgaenge = new ArrayList<>();
	private M movement;
	/**
	 * Dropout data keyed by pair number; ausscheiden asserts at most one entry per pair.
	 */
	private final Map<Integer, AusscheidenInfo> ausgeschiedenePaare = new HashMap<>();
	private final NichtTeamQualifikation qualifikation;
	/**
	 * Cached group results, slot n - 1 holding the result up to Durchgang n; null means nothing is
	 * cached.
	 */
	private NichtTeamturnierGruppenErgebnis[] ergebnisse;

	protected AbstractNichtTeamGruppe(String name, T turnier) {
		super(name, turnier);
		setScoreMethode(turnier.getScoreMethode());
		qualifikation = new NichtTeamQualifikation(this);

	}

	@Override
	public void destroy() {
		super.destroy();
		// The Durchgaenge are owned by this group, so they are destroyed with it.
		for (Durchgang dg : durchgaenge) {
			dg.destroy();
		}
	}

	@Override
	public M getMovement() {
		return movement;
	}

	public void setMovement(M movement) {
		// Meant to be called once, before any Durchgang exists; later changes go through
		// resetMovement.
		assert durchgaenge.isEmpty();
		this.movement = movement;
		for (int i = 1; i <= movement.getAnzahlDurchgaenge(); i++) {
			durchgaenge.add(createDurchgang(i));
		}
		// Start numbers go to the participants first, and only then is their resulting assignment
		// handed back to the movement.
		teilnehmer.setMovementStartnummern(movement.getStartnummern());
		movement.setZuordnung(teilnehmer.getZuordnung());

		fireCpBasisDatenGeaendert();

		Logger log = PelmeTraLogging.getLogger();
		// The balance matrix is only built when FINE logging is on.
		if (log.isLoggable(Level.FINE)) {
			log.fine("Flight " + getName() + ", Movement: " + movement);
			new MovementBalance(movement, null).logMatrix();
		}
	}

	protected abstract D createDurchgang(int durchgangNummer);

	/**
	 * Replaces the movement while keeping as much entered data as possible; setPaare and
	 * setZuordnung also call it with the current movement to remap pairs after an assignment
	 * change.
	 */
	public void resetMovement(M neuesMovement) {

		// Bereits erfasste Scores loeschen
		for (int i = neuesMovement.getAnzahlDurchgaenge() + 1; i <= getAnzahlDurchgaenge(); i++) {
			Durchgang dg = getDurchgang(i);
			for (ExternalScoreSection section : ExternalScoreSession.getAllSections()) {
				if (section.getDurchgang().equals(dg)) {
					section.remove(true);
				}
			}
		}

		M altesMovement = movement;
		movement = neuesMovement;

		Collection<Paar> altePaare = new ArrayList<>(getPaare());
		teilnehmer.setMovementStartnummern(movement.getStartnummern());
		movement.setZuordnung(teilnehmer.getZuordnung());
		Collection<Paar> neuePaare = new ArrayList<>(getPaare());
		// Removes from both lists every pair found in both, because remove returns true only when
		// it found the pair in neuePaare; what is left are pairs that vanished and pairs that were
		// newly created.
		altePaare.removeIf(neuePaare::remove);
		Iterator<Paar> altIter = altePaare.iterator();
		Iterator<Paar> neuIter = neuePaare.iterator();
		// Vanished pairs hand their players and any qualification result to the new pairs in
		// iteration order; surplus vanished pairs lose their group slot, and named ones are
		// registered with the tournament again under number 0 so their players stay entered.
		while (altIter.hasNext()) {
			Paar paar = altIter.next();
			if (neuIter.hasNext()) {
				Paar neuesPaar = neuIter.next();
				NichtTeamQualifikation.Ergebnis erg = qualifikation.getErgebnis(paar);
				if (erg != null ) {
					qualifikation.removeErgebnis(paar);
					qualifikation.setErgebnis(neuesPaar, erg.punkte, erg.anzahlAnschriften, erg.anzahlWertungen);
				}
				neuesPaar.setSpieler(paar.getSpieler1(), paar.getSpieler2());
			} else {
				qualifikation.removeErgebnis(paar);
				if (!paar.isUnbenannt()) {
					P p = getTurnier().createTeilnehmer(0);
					p.setSpieler(paar.getSpieler1(), paar.getSpieler2());
					getTurnier().anmelden(p);
				}

			}
		}

		// Bei Reduzierung der Durchgangszahl zunaechst unnoetige Durchgaenge loeschen
		for (int i = altesMovement.getAnzahlDurchgaenge() - 1; i >= movement.getAnzahlDurchgaenge(); i--) {
			durchgaenge.remove(i).destroy();
		}

		// Gesamtergebnisse loeschen, werden neu berechnet
		ergebnisse = null;

		// Existente Durchgaenge neuberechnen
		for (int i = 1; i <= durchgaenge.size(); i++) {
			D dg = getDurchgang(i);
			dg.init();
		}

		// Durchgaenge hinzufuegen
		for (int i = durchgaenge.size() + 1; i <= neuesMovement.getAnzahlDurchgaenge(); i++) {
			D dg = createDurchgang(i);
			durchgaenge.add(dg);
			dg.init();
		}

		// Ausscheiden wieder herstellen
		Map<Integer, AusscheidenInfo> alteAusscheidenMap = new HashMap<>(ausgeschiedenePaare);
		ausgeschiedenePaare.clear();
		for (Map.Entry<Integer, AusscheidenInfo> entry : alteAusscheidenMap.entrySet()) {
			int paarNr = entry.getKey();
			if (teilnehmer.getTeilnehmer(paarNr) == null) {
				continue;
			}
			AusscheidenInfo ausscheidenInfo = entry.getValue();
			DurchgangRunde dgRd = ausscheidenInfo.ersteAusfallRunde();
			int dg = dgRd.durchgang();
			if (dg > movement.getAnzahlDurchgaenge()) {
				continue;
			}
			int rd = dgRd.runde();
			// A dropout round beyond a shortened Durchgang moves to the next Durchgang: round 8 of
			// a Durchgang now having 6 rounds becomes DurchgangRunde(2), or is discarded if no
			// Durchgang 2 remains.
			if (rd > getDurchgang(dg).getRundenzahl()) {
				dg++;
				if (dg > movement.getAnzahlDurchgaenge()) {
					continue;
				}
				ausscheidenInfo = new AusscheidenInfo(new DurchgangRunde(dg), ausscheidenInfo.ohneWertung(),
						ausscheidenInfo.klassenwechsel());
			}
			ausscheiden(paarNr, true, ausscheidenInfo);
		}
		fireMovementGeaendert();
		reInitMaximaleAnschriften();

		fireCpBasisDatenGeaendert();

		Logger log = PelmeTraLogging.getLogger();
		if (log.isLoggable(Level.FINE)) {
			log.fine("Flight " + getName() + ", Movement changed: " + movement);
			new MovementBalance(movement, null).logMatrix();
		}
	}

	@Override
	public int getAnzahlDurchgaenge() {
		return durchgaenge.size();
	}

	@Override
	public double getAnzahlWertungenMitGewichteterQualifikation() {
		double anz = 0;
		for (D dg : durchgaenge) {
			anz += getScoreMethode().getAnzahlWertungen(dg, 0, 0);
		}
		anz += qualifikation.getGewichteteAnzahlQualifikationsWertungen();
		return anz;
	}

	@Override
	public D getDurchgang(int i) {
		// Durchgang numbers are 1-based.
		assert i > 0 && i <= durchgaenge.size();
		return durchgaenge.get(i - 1);
	}

	public void setPaare(List<? extends P> paarListe) {
		// Collectors.toMap throws IllegalStateException if two pairs share a number.
		setPaare(paarListe.stream().collect(Collectors.toMap(Paar::getNummer, Function.identity())));
	}

	public void setPaare(Map<Integer, ? extends P> zuordnung) {
		teilnehmer.setTeilnehmerZuordnung(zuordnung);
		// With a movement present, it is reset to itself so pairs, dropouts and Durchgaenge follow
		// the new assignment.
		if (movement != null) {
			resetMovement(movement);
		}
	}

	@Override
	public void setZuordnung(Map<Integer, Integer> zuordnung) {
		teilnehmer.setZuordnung(zuordnung);
		if (movement != null) {
			resetMovement(movement);
		}
	}

	@Override
	public Handicapverfahren getHandicapverfahren() {
		Handicapverfahren handicapverfahren = getTurnier().getHandicapverfahren();
		// The tournament's handicap procedure applies only if it supports this group's score
		// method; otherwise none applies.
		if (handicapverfahren != null && handicapverfahren.isSupported(getScoreMethode())) {
			return handicapverfahren;
		}
		return null;
	}

	
	@Override
	public NichtTeamQualifikation getQualifikationsergebnis() {
		return qualifikation;
	}

	@Override
	public boolean mitQualifikation() {
		return !qualifikation.isEmpty();
	}

	@Override
	public TeamBoardScorer getTeamBoardScorer() {
		return null;
	}

	public int getAnzahlPaare(boolean mitFehlpaar) {
		if (mitFehlpaar) {
			return teilnehmer.size();
		} else {
			// Counts every participant except Fehlpaare.
			return (int) teilnehmer.stream().filter(Predicate.not(Paar::isFehlpaar)).count();
		}
	}

	@Override
	public P getPaar(int paarnummer) {
		return getTeilnehmer(paarnummer);
	}

	@Override
	public List<? extends P> getPaare() {
		return getTeilnehmer();
	}

	@Override
	public List<? extends P> getPaare(boolean mitFehlpaar, boolean mitNichtRegulaerenPaaren) {
		// With mitFehlpaar set, all pairs are returned whatever the second flag says; otherwise
		// the three-argument overload filters with both flags false.
		if (mitFehlpaar) {
			return getPaare();
		}
		return getPaare(getPaare(), false, false);
	}

	@Override
	public List<Integer> getSortedPaarnummern() {
		return teilnehmer.getStartnummern();
	}

	@Override
	public List<Integer> getSortedPaarnummern(boolean mitFehlpaar, boolean mitNichtRegulaerenPaaren) {
		// Same rule as getPaare: mitFehlpaar returns every start number, otherwise the superclass
		// filters with both flags false.
		if (mitFehlpaar) {
			return getSortedPaarnummern();
		}
		return super.getSortedPaarnummern(false, false);
	}

	@Override
	public Pair<Set<Integer>, Set<Integer>> getPaarnummernFuerWertung(int bisDurchgang) {
		// Starts from the movement's two sets and, when a qualification exists, moves to the
		// second set each number whose pair has no qualification result; numbers with no pair stay
		// in the first set. The result's own sets are modified and returned.
		Pair<Set<Integer>, Set<Integer>> result = getMovement().getPaarnummernFuerWertung(bisDurchgang);
		if (!mitQualifikation()) {
			return result;
		}

		NichtTeamQualifikation qualErg = getQualifikationsergebnis();
		Set<Integer> ohneQualifikation = new HashSet<>();

		for (int nr : result.first()) {
			Paar paar = getPaar(nr);
			if (paar != null && qualErg.getErgebnis(paar) == null) {
				ohneQualifikation.add(nr);
			}
		}
		result.first().removeAll(ohneQualifikation);
		result.second().addAll(ohneQualifikation);
		return result;
	}

	@Override
	public Set<Integer> getStationaerePaarnummern() {
		return getMovement().getStationaerePaarnummern();
	}

	@Override
	public boolean isAusgeschieden(int paarNr, int durchgang, int runde) {
		AusscheidenInfo ausscheidenInfo = getAusscheidenInfo(paarNr);
		// True when the first dropout round is not after the given Durchgang and round.
		if (ausscheidenInfo != null && ausscheidenInfo.ersteAusfallRunde()
				.compareTo(new DurchgangRunde(durchgang, runde)) <= 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isAusgeschiedenOhneWertung(int paarNr, int durchgang) {
		AusscheidenInfo ausscheidenInfo = getAusscheidenInfo(paarNr);
		// No dropout, or a dropout in a later Durchgang, means false; any Durchgang after the
		// dropout one counts as without score; in the dropout Durchgang itself the recorded
		// ohneWertung flag decides.
		if (ausscheidenInfo == null || ausscheidenInfo.ersteAusfallRunde().durchgang() > durchgang) {
			return false;
		}
		if (ausscheidenInfo.ersteAusfallRunde().durchgang() < durchgang) {
			return true;
		}
		return ausscheidenInfo.ohneWertung();
	}

	@Override
	public AusscheidenInfo getAusscheidenInfo(int paarNr) {
		return ausgeschiedenePaare.get(paarNr);
	}

	@Override
	public void ausscheiden(int paarnummer, boolean scoresAnpassen, AusscheidenInfo ausscheidenInfo) {
		assert ausgeschiedenePaare.get(paarnummer) == null;
		ausgeschiedenePaare.put(paarnummer, Objects.requireNonNull(ausscheidenInfo));
		if (scoresAnpassen) {
			int durchgang;
			int runde;
			if (ausscheidenInfo.ersteAusfallRunde().compareTo(getSpaetestesAusscheidenMitScoreAnnullierung(paarnummer)) > 0) {
				durchgang = ausscheidenInfo.ersteAusfallRunde().durchgang();
				runde = ausscheidenInfo.ersteAusfallRunde().runde();
			} else {
				durchgang = 1;
				runde = 1;
			}
			// A dropout in a Durchgang that does not exist is only recorded.
			if (durchgang > getAnzahlDurchgaenge()) {
				return;
			}
			durchgaenge.get(durchgang - 1).ausscheiden(paarnummer, runde);
			// dg is a 0-based index, so starting at durchgang reaches the Durchgang after the
			// dropout one; each later Durchgang is affected from round 1.
			for (int dg = durchgang; dg < durchgaenge.size(); dg++) {
				durchgaenge.get(dg).ausscheiden(paarnummer, 1);
			}
		}
	}

	@Override
	public void resetAusscheiden(int paarnummer) {
		// Computes the start point by the same rule as ausscheiden, so the range undone matches
		// the range applied.
		AusscheidenInfo ausscheidenInfo = ausgeschiedenePaare.remove(paarnummer);
		if (ausscheidenInfo != null) {
			int durchgang = ausscheidenInfo.ersteAusfallRunde().durchgang();
			int ersteAusfallrunde = ausscheidenInfo.ersteAusfallRunde().runde();
			if (ausscheidenInfo.ersteAusfallRunde().compareTo(getSpaetestesAusscheidenMitScoreAnnullierung(paarnummer)) <= 0) {
				durchgang = 1;
				ersteAusfallrunde = 1;
			}
			// A dropout past the existing Durchgaenge was only recorded.
			if (durchgang > getAnzahlDurchgaenge()) {
				return;
			}
			durchgaenge.get(durchgang - 1).resetAusscheiden(paarnummer, ersteAusfallrunde);
			for (int dg = durchgang; dg < durchgaenge.size(); dg++) {
				durchgaenge.get(dg).resetAusscheiden(paarnummer, 1);
			}
		}
	}

	@Override
	public DurchgangRunde getSpaetestesAusscheidenOhneWertung(int paarnummer) {
		// With several Durchgaenge the limit is DurchgangRunde of the last Durchgang number; with
		// one it is half the rounds of the pair's section, rounded up, so 7 or 8 rounds both give
		// round 4.
		if (getAnzahlDurchgaenge() > 1) {
			return new DurchgangRunde(getAnzahlDurchgaenge());
		}
		int abteilung = getDurchgang(1).getMovement().getAbteilungFuer(paarnummer);
		// A pair in no section gets DurchgangRunde(1).
		if (abteilung < 0) {
			return new DurchgangRunde(1);
		}
		int r = getDurchgang(1).getMovement().getAbteilungMovement(abteilung).getRundenzahl();
		int runde = (r + 1) / 2;
		return new DurchgangRunde(1, runde);
	}

	@Override
	public DurchgangRunde getSpaetestesAusscheidenMitScoreAnnullierung(int paarnummer) {

		// Ein Drittel aller zu spielenden Boards der Gruppe, aufgerundet
		int boardsGesamt = 0;
		for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
			D durchgang = getDurchgang(i);
			boardsGesamt += durchgang.getAnzahlZuSpielendeBoards();
		}
		// (n + 2) / 3 rounds a third up; 52 boards give 18.
		int minBoards = (boardsGesamt + 2) / 3;

		int abteilung = getDurchgang(1).getMovement().getAbteilungFuer(paarnummer);
		// A pair in no section gets DurchgangRunde(1), so every score is annulled.
		if (abteilung < 0) {
			return new DurchgangRunde(1);
		}
		int bpr = getDurchgang(1).getMovement().getAbteilungMovement(abteilung).getBoardsProRunde();
		// Converts the boards into rounds of the pair's section in Durchgang 1, rounded up: 18
		// boards at 2 per round give 9, and if Durchgang 1 has fewer rounds, the limit becomes
		// DurchgangRunde(2).
		int minRundenGespielt = (minBoards + bpr - 1) / bpr;

		if (minRundenGespielt > getDurchgang(1).getRundenzahl()) {
			return new DurchgangRunde(2);
		}
		return new DurchgangRunde(1, minRundenGespielt);
	}

	@Override
	public boolean isSpieler(Spieler s) {
		for (Paar paar : teilnehmer) {
			// Checks the player against the seats of every pair in the group.
			if (Spieler.containsIdentischenSpieler(paar, s)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean removeSpieler(Spieler s) {
		// Clears only the first matching seat found, player 1 before player 2, and tells the view
		// that names changed.
		for (Paar paar : teilnehmer) {
			Pair<Spieler, Spieler> p = paar.getSpieler();
			if (s.isIdentisch(p.first())) {
				paar.setSpieler(null, p.second());
				getView().namenGeaendert();
				return true;
			}
			if (s.isIdentisch(p.second())) {
				paar.setSpieler(p.first(), null);
				getView().namenGeaendert();
				return true;
			}
		}
		return false;
	}

	@Override
	public List<Partnerschaft> getPartnerschaften() {
		List<Partnerschaft> partnerschaften = new ArrayList<>();
		for (Paar paar : teilnehmer) {
			// Only pairs with both seats filled form a Partnerschaft.
			if (paar.getSpieler1() != null && paar.getSpieler2() != null) {
				Partnerschaft p = new Partnerschaft(paar.getSpieler1(), paar.getSpieler2());
				partnerschaften.add(p);
			}
		}
		return partnerschaften;
	}

	@Override
	public Paarung createPaarung(Begegnung b) {
		// No Paarung is created when either side is a Fehlpaar.
		if (isFehlpaar(b.getNordSued())) {
			return null;
		}
		if (isFehlpaar(b.getOstWest())) {
			return null;
		}
		return new Paarung(b.getNordSued(), b.getOstWest(), b.getAbteilung(), b.getRunde(), b.getTisch());
	}

	@Override
	public void fireErgebnisGeaendert() {
		// The cache is cleared before listeners are notified, so a listener calling getErgebnis
		// gets a freshly built result.
		ergebnisse = null;
		super.fireErgebnisGeaendert();
	}

	@Override
	public NichtTeamturnierGruppenErgebnis getErgebnis() {
		return getErgebnis(getAnzahlDurchgaenge());
	}

	@Override
	public NichtTeamturnierGruppenErgebnis getErgebnis(int bisDurchgang) {
		// A missing or too short cache array is replaced by one sized to the current Durchgang
		// count, dropping every cached entry; after a third Durchgang is added, asking for 3 finds
		// length 2 and starts a new array of 3.
		if (ergebnisse != null && ergebnisse.length >= bisDurchgang) {
			NichtTeamturnierGruppenErgebnis ergebnis = ergebnisse[bisDurchgang - 1];
			if (ergebnis != null) {
				return ergebnis;
			}
		} else {
			ergebnisse = new NichtTeamturnierGruppenErgebnis[getAnzahlDurchgaenge()];
		}
		ergebnisse[bisDurchgang - 1] = NichtTeamturnierGruppenErgebnis.create(this, bisDurchgang);
		return ergebnisse[bisDurchgang - 1];
	}

	@Override
	public NichtTeamturnierGruppenErgebnis getErgebnisBisRunde(int bisDurchgang, int bisRunde) {
		// Results up to a round are built on each call and never cached.
		return NichtTeamturnierGruppenErgebnis.create(this, bisDurchgang, bisRunde);
	}

	@Override
	public Map<Paar, NichtTeamturnierGruppenErgebnis.Ergebnis> getPaarErgebnisse() {
		// Per-pair results over all Durchgaenge, taken from the cached full result.
		return getErgebnis().getErgebnisse();
	}
}
