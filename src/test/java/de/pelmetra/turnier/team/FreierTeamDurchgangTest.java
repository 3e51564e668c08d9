package de.pelmetra.turnier.team;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.movement.math.TeamSwiss;
import de.pelmetra.movement.team.FreiesTeamDurchgangMovement;
import de.pelmetra.movement.team.FreiesTeamMovement;
import de.pelmetra.score.MatchUnbekanntScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.util.FixedDecimal;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * A free team session: Swiss pairing with a bye, and the entries of the match result dialog.
 */
class FreierTeamDurchgangTest {

	/** as the free team panel builds it: 1 segment of 4 boards, no triangle */
	static TeamDurchgang freierDurchgang(int anzTeams, int runden) throws Exception {
		TeamturnierGruppe gruppe = TeamTestAufbau.gruppe(anzTeams);
		FreiesTeamMovement movement = new FreiesTeamMovement(anzTeams, runden);
		movement.setAnzahlSegmente(1);
		movement.setBoardsProSegment(4);
		movement.setMinimumBoardnummer(1);
		movement.setMaximumBoardnummer(4 * runden);
		movement.setTischOffsets(0, 0);
		movement.setSandkasten(false);
		return TeamTestAufbau.starten(gruppe, movement);
	}

	@Test
	void swissMitBye() throws Exception {
		FreierTeamDurchgang durchgang = (FreierTeamDurchgang) freierDurchgang(3, 2);

		new TeamSwiss(durchgang).generateMatches(1);
		assertEquals(1, durchgang.getMatchesFuerRunde(1).size());
		assertEquals(1, durchgang.getByesFuerRunde(1).size());
		Match match = durchgang.getMatchesFuerRunde(1).get(0);
		Bye bye1 = durchgang.getByesFuerRunde(1).get(0);
		Set<Integer> teams = new HashSet<>(Set.of(match.getHomeTeamNr(), match.getVisitingTeamNr(), bye1.teamNr()));
		assertEquals(3, teams.size());
		assertEquals(4, match.getAnzahlBoards());

		TeamTestAufbau.spielen(match, 110, -100);
		// the bye scores as soon as the round has a started match
		assertEquals(1, durchgang.getTeamErgebnis().getErgebnis(bye1.teamNr()).getAnzahlByes());

		// the team with the bye plays next, someone else sits out
		new TeamSwiss(durchgang).generateMatches(2);
		assertEquals(1, durchgang.getByesFuerRunde(2).size());
		assertNotEquals(bye1.teamNr(), durchgang.getByesFuerRunde(2).get(0).teamNr());
		Match match2 = durchgang.getMatchesFuerRunde(2).get(0);
		assertTrue(match2.getHomeTeamNr() == bye1.teamNr() || match2.getVisitingTeamNr() == bye1.teamNr());
	}

	@Test
	void swissMitSandkastenNachAusscheiden() throws Exception {
		FreierTeamDurchgang durchgang = (FreierTeamDurchgang) freierDurchgang(6, 3);
		// with an even team count the panel leaves the sandkasten on (its default) and passes its
		// hidden sandkasten boards 1 to 60
		FreiesTeamDurchgangMovement movement = (FreiesTeamDurchgangMovement) durchgang.getMovement();
		movement.setSandkasten(true);
		movement.setMinimumSandkastenBoardnummer(1);
		movement.setMaximumSandkastenBoardnummer(60);
		new TeamSwiss(durchgang).generateMatches(1);
		assertEquals(3, durchgang.getMatchesFuerRunde(1).size());

		// team 6 withdraws from round 2 on, as the withdrawal dialog records it: 5 teams are left
		durchgang.getGruppe().ausscheiden(6, true, new AusscheidenInfo(new DurchgangRunde(1, 2), false));

		// one match and a sandkasten of three teams need 1 + 3 tables
		new TeamSwiss(durchgang).generateMatches(2);
		assertEquals(4, durchgang.getMatchesFuerRunde(2).size());
		assertTrue(durchgang.getByesFuerRunde(2).isEmpty());
		Set<Integer> teams = new HashSet<>();
		Set<Integer> tische = new HashSet<>();
		for (Match match : durchgang.getMatchesFuerRunde(2)) {
			teams.add(match.getHomeTeamNr());
			teams.add(match.getVisitingTeamNr());
			tische.add(match.getTischOpen());
		}
		assertEquals(Set.of(1, 2, 3, 4, 5), teams);
		assertEquals(4, tische.size());
	}

	@Test
	void matchsummeKampflosUndCarryOverWieImErgebnisdialog() throws Exception {
		FreierTeamDurchgang durchgang = (FreierTeamDurchgang) freierDurchgang(2, 1);
		new TeamSwiss(durchgang).generateMatches(1);
		Match match = durchgang.getMatches().get(0);
		int home = match.getHomeTeamNr();
		int visiting = match.getVisitingTeamNr();

		// match sum 10 : 12 entered, no board played
		match.resetKampflos();
		match.setSiegpunkte(null, null);
		match.setErgebnissumme(null);
		match.getSegment(1).setErgebnissumme(null);
		match.getSegment(1).setKorrektur(null, null);
		match.setErgebnissumme(new FixedDecimal(10, 0), new FixedDecimal(12, 0));
		match.setCarryOver(null, null);
		assertTrue(match.isGestartet());
		for (Board board : match.getBoards())
			assertInstanceOf(MatchUnbekanntScore.class, match.getMatchBoardInfo(board).getOpen().getScore());
		assertEquals(-2, match.getResultat().getSekundaerpunkteHome().intValue());
		assertEquals(1, TeamTestAufbau.rang(durchgang, visiting));

		// a carry-over of 5 for home turns the match
		match.setCarryOver(new FixedDecimal(5, 0), null);
		assertEquals(3, match.getResultat().getSekundaerpunkteHome().intValue());
		assertEquals(1, TeamTestAufbau.rang(durchgang, home));

		// forfeit: home absent
		match.setKampflos(Match.KampflosWertung.MINUS, Match.KampflosWertung.PLUS);
		assertTrue(match.getResultat().getSiegpunkteVisiting().compareTo(match.getResultat().getSiegpunkteHome()) > 0);
		assertEquals(1, TeamTestAufbau.rang(durchgang, visiting));

		// back to no result: the unknown scores leave the boards
		match.resetKampflos();
		match.setCarryOver(null, null);
		match.setErgebnissumme(null);
		for (Board board : match.getBoards())
			assertNull(match.getMatchBoardInfo(board).getOpen().getScore());
		assertTrue(match.isEmpty());
	}
}
