/*
 * Manages one group of a team tournament. It holds the teams, one TeamDurchgang built from the
 * assigned TeamMovement, the active team scoring procedure and the record of withdrawn teams.
 * Setting or resetting the movement creates or reinitialises that durchgang, applies the
 * withdrawals to it again and triggers recalculation. Changes to the team list or seat assignment
 * go through resetMovement once a movement exists. Pair numbers map to teams modulo 100, and
 * per-team player numbers are handed out on demand and cached.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.gui.team.TeamturnierGruppenView;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.team.TeamDurchgangMovement;
import de.pelmetra.movement.team.TeamMovement;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.score.team.method.TeamScoreMethode;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.AbstractGruppe;
import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.BoardExport;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgangErgebnis;
import de.pelmetra.turnier.team.Team.TeamSpielerNummer;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Partnerschaft;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerMap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class TeamturnierGruppe extends AbstractGruppe<Teamturnier, Team> {

	/**
	 * Null until setMovement is called; setTeams and setZuordnung check this before resetting.
	 */
	private TeamMovement movement;

	private TeamScoreverfahren teamScoreverfahren;

	// teamnummer, Ausscheiden
	private final Map<Integer, AusscheidenInfo> ausgeschiedeneTeams = new HashMap<>();

	private final TeamQualifikation qualifikation;

	private TeamturnierGruppenView view;
	/**
	 * The group's only durchgang, null until a movement is set. Result and count methods that read
	 * it need a movement assigned first.
	 */
	private TeamDurchgang durchgang;

	/**
	 * Cache of player numbers. Entries can go stale when a player leaves a team, so
	 * getSpielerNummer checks them and prunes them.
	 */
	private final SpielerMap<TeamSpielerNummer> teamSpielerNummern = new SpielerMap<>();

	public TeamturnierGruppe(String name, Teamturnier teamTurnier) {
		super(name, teamTurnier);
		setTeamScoreMethode(teamTurnier.getTeamScoreMethode());
		qualifikation = new TeamQualifikation(this);
	}

	@Override
	public BigDecimal getAnzahlTische() {
		// One table per team.
		return new BigDecimal(getAnzahlTeams());
	}

	@Override
	public void destroy() {
		super.destroy();
		// Null when no movement was ever assigned.
		if (durchgang != null)
			durchgang.destroy();
	}

	public Team getTeamFuerSpieler(Spieler s) {
		return teilnehmer.stream().filter(team -> team.containsSpieler(s)).findFirst().orElse(null);
	}

	public boolean isSpielerOhneEinsatz(Spieler s) {
		// Returns true for a player in no team. It returns false only when at least one of the
		// player's pairs in that team is not without assignment.
		var team = getTeamFuerSpieler(s);
		if (team != null) {
			if (!team.getPaare().stream().filter(paar -> paar.containsSpieler(s))
					.allMatch(this::isOhneEinsatz)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isSpieler(Spieler s) {
		if (getTeamFuerSpieler(s) != null)
			return true;
		return false;
	}

	@Override
	public boolean removeSpieler(Spieler s) {
		var team = getTeamFuerSpieler(s);
		if (team != null) {
			// Clears the player's seat in every pair of the team while keeping the partner. The
			// team itself stays unchanged.
			for (Paar paar : team.getPaare()) {
				var p = paar.getSpieler();
				if (s.isIdentisch(p.first()))
					paar.setSpieler(null, p.second());
				else if (s.isIdentisch(p.second()))
					paar.setSpieler(p.first(), null);
			}
			// getView creates the view if needed, so this refresh also works before the view was
			// first shown.
			getView().namenGeaendert();
			return true;
		}
		return false;
	}

	public TeamSpielerNummer getSpielerNummer(Spieler spieler) {
		var nr = teamSpielerNummern.get(spieler);
		// A cached number is reused only while the team with that number still contains the
		// player.
		if (nr != null) {
			var team = getTeam(nr.teamnummer());
			if (team != null && team.containsSpieler(spieler))
				return nr;
		}
		var team = getTeamFuerSpieler(spieler);
		if (team != null) {
			// Drops entries for players who left this team, so their indices become free again.
			teamSpielerNummern.entrySet().removeIf(e -> (e.getValue().teamnummer() == team.getNummer()) && !team.containsSpieler(e.getKey()));
			var vergeben = teamSpielerNummern.values();
			// Picks the smallest index not yet used for this team. For example, if team 3 holds
			// (3,0) and (3,2), the new player gets (3,1). The stream has no end and the map is
			// finite, so findFirst always finds an index.
			nr = IntStream.iterate(0, i -> i + 1)
					.mapToObj(i -> new TeamSpielerNummer(team.getNummer(), i))
					.filter(tnr -> !vergeben.contains(tnr))
					.findFirst().orElseThrow();
			teamSpielerNummern.put(spieler, nr);
			return nr;
		}
		// Null for a player who belongs to no team.
		return null;
	}

	public Spieler getSpieler(TeamSpielerNummer nr) {
		if (nr == null)
			return null;
		var team = getTeam(nr.teamnummer());
		if (team != null) {
			// Reverse lookup through the cache. If no current member holds nr, it falls back to
			// calling getSpielerNummer on each member in order, which can add cache entries as a
			// side effect.
			return teamSpielerNummern.entrySet()
					.stream()
					.filter(e -> nr.equals(e.getValue()) && team.containsSpieler(e.getKey()))
					.map(Map.Entry::getKey)
					.findAny()
					.orElseGet(() ->
							team.getSpieler().stream()
									.filter(s -> nr.equals(getSpielerNummer(s)))
									.findFirst()
									.orElse(null));
		}
		return null;
	}

	public void setSpielerNummer(Spieler spieler, TeamSpielerNummer nr) {
		var team = getTeam(nr.teamnummer());
		if (team != null && team.containsSpieler(spieler)) {
			// Frees nr from any other holder so each number stays with one player. If the player
			// is not in that team, nothing changes.
			teamSpielerNummern.values().remove(nr);
			teamSpielerNummern.put(spieler, nr);
		}
	}

	public boolean isSpielerNummernGesetzt() {
		// Also true once getSpielerNummer has cached a number on its own, not only after explicit
		// setting.
		return !teamSpielerNummern.isEmpty();
	}

	@Override
	public boolean isAusgeschieden(int paarNr, int durchgang, int runde) {
		return isTeamAusgeschieden(getTeamNr(paarNr), durchgang, runde);
	}

	/**
	 * @param teamNr    Teamnummer
	 * @param durchgang Durchgang
	 * @param runde     Runde
	 * @return true wenn Team an den übergebenen Durchgang-Runde bereits ausgeschieden ist
	 */
	public boolean isTeamAusgeschieden(int teamNr, int durchgang, int runde) {
		final var ausscheidenInfo = getAusscheidenInfo(teamNr);
		if (ausscheidenInfo != null) {
			// A team counts as withdrawn from its first missed round onward, that round included.
			// With a first missed round of (1,4), round 3 gives false and round 4 gives true.
			if (ausscheidenInfo.ersteAusfallRunde().compareTo(new DurchgangRunde(durchgang, runde)) <= 0) {
				return true;
			}
		}
		return false;
	}

	public boolean isTeamAusgeschiedenOhneWertung(int teamNr, int durchgang) {
		final var ausscheidenInfo = getAusscheidenInfo(teamNr);
		if (ausscheidenInfo == null)
			return false;
		return ausscheidenInfo.ohneWertung();
	}

	/**
	 * @param teamNr Teamnummer
	 * @return Ausscheidinfo oder null wenn nicht ausgeschieden
	 */
	public AusscheidenInfo getAusscheidenInfo(int teamNr) {
		return ausgeschiedeneTeams.get(teamNr);
	}

	/**
	 * @param teamNr            Teamnummer
	 * @param matchesAnpassen   ob das Ausscheiden auch in den Durchgängen eingetragen wird
	 * @param ausscheidenInfo Wann ausgeschieden wird
	 */
	public void ausscheiden(int teamNr, boolean matchesAnpassen, AusscheidenInfo ausscheidenInfo) {
		// The team must not already be withdrawn, so call resetAusscheiden first. With assertions
		// disabled, put replaces the old entry.
		assert ausgeschiedeneTeams.get(teamNr) == null;
		ausgeschiedeneTeams.put(teamNr, Objects.requireNonNull(ausscheidenInfo));

		if (!matchesAnpassen)
			return;

		// Matches are marked from the first missed round in that durchgang and from round 1 in
		// every later durchgang.
		final var durchgang = ausscheidenInfo.ersteAusfallRunde().durchgang();
		final var runde = ausscheidenInfo.ersteAusfallRunde().runde();
		// A durchgang number past the existing ones, or any number when no movement is set, is
		// only recorded and not applied to matches.
		if (durchgang > getAnzahlDurchgaenge())
			return;
		getDurchgang(durchgang).ausscheiden(teamNr, runde);

		for (int dg = durchgang + 1; dg <= getAnzahlDurchgaenge(); ++dg)
			getDurchgang(dg).ausscheiden(teamNr, 1);
	}

	public void resetAusscheiden(int teamNr) {
		// Undoes the marking in the same rounds that ausscheiden marked.
		AusscheidenInfo ausscheidenInfo = ausgeschiedeneTeams.remove(teamNr);
		if (ausscheidenInfo != null) {
			final var durchgang = ausscheidenInfo.ersteAusfallRunde().durchgang();
			final var ersteAusfallrunde = ausscheidenInfo.ersteAusfallRunde().runde();
			if (durchgang > getAnzahlDurchgaenge())
				return;
			getDurchgang(durchgang).resetAusscheiden(teamNr, ersteAusfallrunde);

			for (int dg = durchgang + 1; dg <= getAnzahlDurchgaenge(); ++dg)
				getDurchgang(dg).resetAusscheiden(teamNr, 1);
		}
	}

	@Override
	public double getAnzahlWertungenMitGewichteterQualifikation() {
		// Rounds of the movement plus the weighted qualification scores. This requires a movement.
		return durchgang.getMovement().getRundenzahl() + qualifikation.getGewichteteAnzahlQualifikationsWertungen();
	}

	@Override
	public int getAnzahlDurchgaenge() {
		// There is at most one durchgang, and only once a movement exists.
		return durchgang != null ? 1 : 0;
	}

	@Override
	public TeamDurchgang getDurchgang(int i) {
		// Only index 1 is valid.
		assert i == 1;
		return durchgang;
	}

	@Override
	public Paar getPaar(int paarnummer) {
		Team team = getTeam(getTeamNr(paarnummer));
		if (team != null) {
			return team.getPaar(paarnummer);
		}
		return null;
	}

	public Team getTeam(int teamnummer) {
		return getTeilnehmer(teamnummer);
	}

	public List<? extends Team> getTeams() {
		return getTeilnehmer();
	}

	public List<Integer> getStartnummern() {
		return teilnehmer.getStartnummern();
	}

	public int getAnzahlTeams() {
		return teilnehmer.size();
	}

	@Override
	public List<Paar> getPaare() {
		List<Paar> paare = new ArrayList<>();
		for (Team team : teilnehmer) {
			paare.addAll(team.getPaare());
			// Besides its real pairs, each team adds two placeholder pairs for unknown North-South
			// and East-West players.
			paare.add(team.getUnbekanntesNordSuedPaar());
			paare.add(team.getUnbekanntesOstWestPaar());
		}
		return paare;
	}

	@Override
	public List<Partnerschaft> getPartnerschaften() {
		List<Partnerschaft> partnerschaften = new ArrayList<>();
		for (Team team : teilnehmer) {
			for (Paar p : team.getPaare()) {
				// Pairs with an empty seat give no partnership.
				if (p.getSpieler1() == null || p.getSpieler2() == null)
					continue;
				partnerschaften.add(new Partnerschaft(p.getSpieler1(), p.getSpieler2()));
			}
		}
		return partnerschaften;
	}

	@Override
	public Paarung createPaarung(Begegnung b) {
		return new Paarung(b.getNordSued(), b.getOstWest(), 0, b.getRunde(), b.getTisch());
	}

	public TeamturnierGruppenErgebnis getErgebnis() {
		return durchgang.getTeamErgebnis();
	}

	public TeamturnierGruppenErgebnis getErgebnis(int abRunde, int bisRunde, boolean mitAufwertung) {
		return durchgang.getTeamErgebnis(abRunde, bisRunde, mitAufwertung);
	}

	@Override
	public Map<Paar, NichtTeamDurchgangErgebnis.Ergebnis> getPaarErgebnisse() {
		return durchgang.getErgebnis().getErgebnisse();
	}

	@Override
	public TeamBoardScorer getTeamBoardScorer() {
		return teamScoreverfahren.getTeamBoardScorer();
	}

	public final TeamScoreMethode getTeamScoreMethode() {
		return teamScoreverfahren.getMethode();
	}

	public final void setTeamScoreMethode(TeamScoreMethode teamScoreMethode) {
		// Replaces the scoring procedure and also sets the matching pair scoring method on the
		// base group.
		teamScoreverfahren = teamScoreMethode.create(this);
		setScoreMethode(teamScoreMethode.getPaarScoreMethode());
	}

	public final TeamScoreverfahren getTeamScoreverfahren() {
		return teamScoreverfahren;
	}

	/** Teamnummer aus der Paarnummer (Paarnummer modulo 100). */
	public int getTeamNr(int paarNr) {
		// Pair 205 maps to team 5, so team numbers are read as 0 to 99.
		return paarNr % 100;
	}

	@Override
	public TeamMovement getMovement() {
		return movement;
	}

	public void setMovement(TeamMovement movement) {
		this.movement = movement;

		// Always creates a fresh durchgang from the first durchgang movement. Start numbers and
		// assignment are set afterwards, and recalculation comes last.
		durchgang = movement.getDurchgangMovement(1).createDurchgang(this);

		teilnehmer.setMovementStartnummern(movement.getStartnummern());
		movement.setZuordnung(teilnehmer.getZuordnung());
		durchgang.neuBerechnen();
		fireCpBasisDatenGeaendert();
	}

	public void resetMovement(TeamMovement neuesMovement) {
		// Boards are exported before anything changes, so entered scores carry over to either the
		// kept or the new durchgang.
		var scoreExport = durchgang.exportiereBoards();

		movement = neuesMovement;

		teilnehmer.setMovementStartnummern(movement.getStartnummern());
		movement.setZuordnung(teilnehmer.getZuordnung());

		var durchgangMovement = movement.getDurchgangMovement(1);
		//nur wenn Movement nicht kompatibel, wird ein neuer Durchgang erzeugt
		if (!durchgang.isKompatibel(durchgangMovement)) {
			// External score sections bound to the old durchgang are removed before it is
			// destroyed.
			for (var section : ExternalScoreSession.getAllSections()) {
				if (section.getDurchgang().equals(this.durchgang))
					section.remove(true);
			}
			this.durchgang.destroy();
			this.durchgang = durchgangMovement.createDurchgang(this);
		}
		durchgang.init(scoreExport);

		// Ausscheidphasen auf neues Movement anpassen
		Map<Integer, AusscheidenInfo> alteAusscheidenMap = new HashMap<>(ausgeschiedeneTeams);
		// The map is cleared so the assertion in ausscheiden holds when entries are added again.
		ausgeschiedeneTeams.clear();
		for (var entry : alteAusscheidenMap.entrySet()) {
			int teamNr = entry.getKey();
			// Entries for teams that are no longer present are dropped.
			if (teilnehmer.getTeilnehmer(teamNr) == null) {
				continue;
			}
			var ausscheidenInfo = entry.getValue();
			var dgRd = ausscheidenInfo.ersteAusfallRunde();
			int dg = dgRd.durchgang();
			if (dg > movement.getAnzahlDurchgaenge()) {
				continue;
			}
			int rd = dgRd.runde();
			// A first missed round past the new round count moves to the start of the next
			// durchgang. If no such durchgang exists, the withdrawal is dropped. For example,
			// round 9 with a 7-round single durchgang gives dg 2, which exceeds 1.
			if (rd > getDurchgang(dg).getRundenzahl()) {
				++dg;
				if (dg > movement.getAnzahlDurchgaenge()) {
					continue;
				}
				ausscheidenInfo = new AusscheidenInfo(new DurchgangRunde(dg), ausscheidenInfo.ohneWertung(), ausscheidenInfo.klassenwechsel());
			}

			// Also marks the matches in the durchgang again.
			this.ausscheiden(teamNr, true, ausscheidenInfo);
		}

		fireMovementGeaendert();
		reInitMaximaleAnschriften();
		fireCpBasisDatenGeaendert();

		var log = PelmeTraLogging.getLogger();
		if (log.isLoggable(Level.FINE))
			log.fine("Flight " + getName() + ", Movement changed: " + movement);

		// Recalculation runs after all listeners have been notified of the change.
		durchgang.neuBerechnen();
	}

	public void setTeams(List<Team> teamListe) {
		// Collectors.toMap throws IllegalStateException if two teams share a number.
		setTeams(teamListe.stream().collect(Collectors.toMap(Team::getNummer, Function.identity())));
	}

	public void setTeams(Map<Integer, ? extends Team> zuordnung) {
		teilnehmer.setTeilnehmerZuordnung(zuordnung);
		if (movement != null) {
			// Resetting with the same movement binds the new teams to its start numbers again and
			// keeps the scores.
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

	public TeamQualifikation getQualifikationsergebnis() {
		return qualifikation;
	}

	public boolean mitQualifikation() {
		return !qualifikation.isEmpty();
	}

	@Override
	public void neuBerechnen() {
		// The scoring procedure is reinitialised before the base recalculation uses it.
		teamScoreverfahren.init();
		super.neuBerechnen();
	}

	@Override
	public TeamturnierGruppenView getView() {
		// Created on first access and reused afterwards.
		if (view == null) {
			view = new TeamturnierGruppenView(this);
		}
		return view;
	}

	public final TeamDurchgang getDurchgang() {
		return durchgang;
	}
}
