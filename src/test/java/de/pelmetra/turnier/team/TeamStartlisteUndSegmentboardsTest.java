package de.pelmetra.turnier.team;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.generation.value.StartlisteValue;
import de.pelmetra.generation.value.StartlisteValueFactory;
import de.pelmetra.gui.team.MatchScopeKonfigurator;
import de.pelmetra.movement.math.TeamSwiss;
import de.pelmetra.movement.team.PentaTeamDurchgangMovement;
import de.pelmetra.movement.team.PentaTeamMovement;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.DurchgangRunde;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The start list of a later round of a team session, and a segment whose boards are not
 * contiguous, saved and opened again; the boards of a five-team session that reuses its boards.
 */
class TeamStartlisteUndSegmentboardsTest {

	@Test
	void startlisteRunde2UndSegmentMitLueckeNachDemOeffnen() throws Exception {
		FreierTeamDurchgang durchgang = (FreierTeamDurchgang) FreierTeamDurchgangTest.freierDurchgang(4, 3);
		TeamturnierGruppe gruppe = durchgang.getGruppe();
		new TeamSwiss(durchgang).generateMatches(1);
		new TeamSwiss(durchgang).generateMatches(2);

		// every pair of the 4 teams has its seat in round 2
		StartlisteValue value = new StartlisteValueFactory(false).create(gruppe, new DurchgangRunde(1, 2), false);
		assertEquals(8, value.paare.length);
		for (StartlisteValue.PaarValue paar : value.paare) {
			Match m = durchgang.getMatchesFuerRunde(2).stream()
					.filter(x -> x.getHomeTeamNr() == Integer.parseInt(paar.paarnummer) % 100
							|| x.getVisitingTeamNr() == Integer.parseInt(paar.paarnummer) % 100)
					.findFirst().get();
			assertTrue(List.of(m.getTischeFuerRunde(2, "/").split("/")).contains(paar.startplaetze[0].tisch), paar.paarnummer);
			assertFalse(paar.startplaetze[0].achse.isEmpty(), paar.paarnummer);
		}

		// a match added by hand as the new match dialog does, with boards 9, 10 and 12
		FullMatch match = new FullMatch(durchgang, 1, 4, 1, 3, 3, 1, 1);
		List<List<Integer>> boards = List.of(List.of(9, 10, 12));
		BoardserienScope[] scopes = new MatchScopeKonfigurator(durchgang, match, boards, false).getScopes();
		Boardserie serie = durchgang.getBoardserie(scopes[0]);
		if (serie == null)
			serie = durchgang.createBoardserie(scopes[0]);
		for (int boardNr : boards.get(0))
			match.addBoard(serie.getOrCreateBoard(boardNr), 1);
		TeamTestAufbau.spielen(match, 110, -100);

		TeamDurchgang dg2 = TeamTestAufbau.speichernUndOeffnen(gruppe);
		Match geladen = dg2.getMatchesFuerRunde(3).get(0);
		assertEquals(List.of(9, 10, 12), geladen.getBoards().stream().map(Board::getNummer).toList());
		assertEquals(match.getResultat(), geladen.getResultat());
	}

	@Test
	void pentaMitWiederverwendetenBoards() throws Exception {
		// as the five-team panel builds it with reused boards: 2 segments of 2 boards, boards 1 to 20
		PentaTeamDurchgangMovement mov = new PentaTeamDurchgangMovement();
		mov.setAnzahlSegmente(2);
		mov.setBoardsProSegment(2);
		mov.setBoardsWiederverwenden(true);
		mov.setMinimumBoardnummer(1);
		mov.setMaximumBoardnummer(20);
		TeamDurchgang durchgang = TeamTestAufbau.starten(TeamTestAufbau.gruppe(5), new PentaTeamMovement(mov));

		// the matches of rounds 3 and 4 replay the boards of rounds 1 and 2
		for (int i = 0; i < 5; i++)
			assertEquals(durchgang.getMatches().get(i).getBoards().stream().map(Board::getNummer).toList(),
					durchgang.getMatches().get(i + 5).getBoards().stream().map(Board::getNummer).toList());
	}
}
