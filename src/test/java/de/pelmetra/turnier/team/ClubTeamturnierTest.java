package de.pelmetra.turnier.team;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.movement.team.ClubTeamAbteilungMovement;
import de.pelmetra.movement.team.ClubTeamMovement;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.util.FixedDecimal;

import org.junit.jupiter.api.Test;

/**
 * A club-team tournament: teams and players, a changed line-up, board results in both rooms,
 * IMPs to VPs and the ranking.
 */
class ClubTeamturnierTest {

	@Test
	void clubTeamMatchMitLineUpUndErgebnissen() throws Exception {
		TeamturnierGruppe gruppe = TeamTestAufbau.gruppe(2);
		// as the club team panel builds it: 2 teams, 4 boards per round, match with change
		ClubTeamAbteilungMovement abt = new ClubTeamAbteilungMovement(2, 4, ClubTeamAbteilungMovement.Option.ZWEI_TEAMS_VOLL, true);
		abt.setTischOffset(0);
		abt.setMinBoardnummer(1);
		TeamDurchgang durchgang = TeamTestAufbau.starten(gruppe, new ClubTeamMovement(abt.createDurchgangMovement()));

		assertEquals(1, durchgang.getMatches().size());
		Match match = durchgang.getMatches().get(0);
		assertTrue(match.getAnzahlBoards() > 0);
		Team home = match.getHomeTeam();
		Team visiting = match.getVisitingTeam();

		// home seats its second pair North-South: the boards follow the line-up
		Match.Segment seg = match.getSegment(1);
		Match.Segment.LineUp lu = seg.getLineUp();
		seg.lineUp(lu.getHomeOst(), lu.getHomeWest(), lu.getHomeNord(), lu.getHomeSued(),
				lu.getVisitingNord(), lu.getVisitingSued(), lu.getVisitingOst(), lu.getVisitingWest());
		assertEquals(home.getNummer() + 100, seg.getLineUp().getHomeNordSued().getNummer());
		assertEquals(home.getNummer(), seg.getLineUp().getHomeOstWest().getNummer());
		for (Board board : seg.getBoards()) {
			MatchBoardInfo mbinfo = match.getMatchBoardInfo(board);
			assertEquals(home.getNummer() + 100, mbinfo.getOpen().getNordSued());
			assertEquals(home.getNummer(), mbinfo.getClosed().getOstWest());
		}
		// the schedule numbers of the segment stay those of the movement
		assertEquals(home.getNummer(), seg.getBegegnungen().first().getNordSued());

		// open: home NS +110, closed: visiting NS -100, so home wins 210 = 5 IMPs per board
		TeamTestAufbau.spielen(match, 110, -100);
		assertTrue(match.isCompleted());
		MatchResultat res = match.getResultat();
		int anzBoards = match.getAnzahlBoards();
		assertEquals(5 * anzBoards, res.getSekundaerpunkteHome().intValue());
		assertEquals(-5 * anzBoards, res.getSekundaerpunkteVisiting().intValue());
		assertTrue(res.getSiegpunkteHome().compareTo(res.getSiegpunkteVisiting()) > 0);
		assertEquals(new FixedDecimal(20, 0).doubleValue(),
				res.getSiegpunkteHome().add(res.getSiegpunkteVisiting()).doubleValue(), 0.001);

		assertEquals(1, TeamTestAufbau.rang(durchgang, home.getNummer()));
		assertEquals(2, TeamTestAufbau.rang(durchgang, visiting.getNummer()));
		assertEquals(res.getSiegpunkteHome(), durchgang.getTeamErgebnis().getErgebnis(home.getNummer()).getSiegpunkte());
	}
}
