/*
 * Drives club-team tournaments from movement to ranking through the TeamTestAufbau helpers. A
 * group is built, a ClubTeamMovement is started on it, line-ups are changed and scores are entered
 * per match, and the resulting IMPs, VPs and ranks are checked. Two tests then save and reopen the
 * group and compare the reopened durchgang with the one in memory. One does this with player names
 * set after the movement started, the other with qualifier points left for a team no longer in the
 * group.
 */
package de.pelmetra.turnier.team;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.movement.team.ClubTeamAbteilungMovement;
import de.pelmetra.movement.team.ClubTeamMovement;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A club-team tournament: teams and players, a changed line-up, board results in both rooms,
 * IMPs to VPs and the ranking; saved and opened again, also with qualifier points of a removed
 * team.
 */
class ClubTeamturnierTest {

	@Test
	void clubTeamMatchMitLineUpUndErgebnissen() throws Exception {
		TeamturnierGruppe gruppe = TeamTestAufbau.gruppe(2);
		// as the club team panel builds it: 2 teams, 4 boards per round, match with change
		ClubTeamAbteilungMovement abt = new ClubTeamAbteilungMovement(2, 4, ClubTeamAbteilungMovement.Option.ZWEI_TEAMS_VOLL, true);
		// Tables get no offset and boards start at 1; both must be set before the movement is
		// created from abt.
		abt.setTischOffset(0);
		abt.setMinBoardnummer(1);
		TeamDurchgang durchgang = TeamTestAufbau.starten(gruppe, new ClubTeamMovement(abt.createDurchgangMovement()));

		// Two teams meet in exactly one match.
		assertEquals(1, durchgang.getMatches().size());
		Match match = durchgang.getMatches().get(0);
		assertTrue(match.getAnzahlBoards() > 0);
		Team home = match.getHomeTeam();
		Team visiting = match.getVisitingTeam();

		// home seats its second pair North-South: the boards follow the line-up
		Match.Segment seg = match.getSegment(1);
		Match.Segment.LineUp lu = seg.getLineUp();
		// Home's East and West are passed as its North and South and the other way round, while
		// the visiting side keeps its seats.
		seg.lineUp(lu.getHomeOst(), lu.getHomeWest(), lu.getHomeNord(), lu.getHomeSued(),
				lu.getVisitingNord(), lu.getVisitingSued(), lu.getVisitingOst(), lu.getVisitingWest());
		// After the swap, the home pair numbered team+100 sits North-South and the pair with the
		// team's own number sits East-West.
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
		// At 210 = 5 IMPs a board, n boards give home 5n and visiting -5n, for example 20 and -20
		// with 4 boards.
		assertEquals(5 * anzBoards, res.getSekundaerpunkteHome().intValue());
		assertEquals(-5 * anzBoards, res.getSekundaerpunkteVisiting().intValue());
		assertTrue(res.getSiegpunkteHome().compareTo(res.getSiegpunkteVisiting()) > 0);
		// The two teams' victory points add up to 20.
		assertEquals(new FixedDecimal(20, 0).doubleValue(),
				res.getSiegpunkteHome().add(res.getSiegpunkteVisiting()).doubleValue(), 0.001);

		assertEquals(1, TeamTestAufbau.rang(durchgang, home.getNummer()));
		assertEquals(2, TeamTestAufbau.rang(durchgang, visiting.getNummer()));
		// The durchgang's team result must carry the same VPs as the match result.
		assertEquals(res.getSiegpunkteHome(), durchgang.getTeamErgebnis().getErgebnis(home.getNummer()).getSiegpunkte());
	}

	@Test
	void namenNachDemMovementUeberstehenSpeichernUndOeffnen() throws Exception {
		TeamturnierGruppe gruppe = TeamTestAufbau.gruppe(4);
		// the pairs are empty while the movement starts; their names are entered afterwards
		List<Spieler[]> namen = new ArrayList<>();
		for (Team team : gruppe.getTeams())
			for (Paar p : team.getPaare()) {
				namen.add(p.getSpielerArray());
				// Names are cleared before the movement starts and saved in the order the teams
				// and pairs are iterated.
				p.setSpieler(null, null);
			}
		ClubTeamAbteilungMovement abt = new ClubTeamAbteilungMovement(4, 4, null, true);
		abt.setTischOffset(0);
		abt.setMinBoardnummer(1);
		TeamDurchgang durchgang = TeamTestAufbau.starten(gruppe, new ClubTeamMovement(abt.createDurchgangMovement()));
		// Restoring relies on getTeams and getPaare returning teams and pairs in the same order as
		// when the names were saved.
		Iterator<Spieler[]> it = namen.iterator();
		for (Team team : gruppe.getTeams())
			for (Paar p : team.getPaare()) {
				Spieler[] s = it.next();
				p.setSpieler(s[0], s[1]);
			}

		// home seats its second pair North-South in the first match, then every board is played
		Match.Segment seg = durchgang.getMatches().get(0).getSegment(1);
		Match.Segment.LineUp lu = seg.getLineUp();
		seg.lineUp(lu.getHomeOst(), lu.getHomeWest(), lu.getHomeNord(), lu.getHomeSued(),
				lu.getVisitingNord(), lu.getVisitingSued(), lu.getVisitingOst(), lu.getVisitingWest());
		// Home's open-room score grows with its team number (110, 220, ...) against a fixed -100,
		// so the matches end with different margins.
		for (Match m : durchgang.getMatches())
			TeamTestAufbau.spielen(m, 110 * m.getHomeTeamNr(), -100);

		// The second durchgang comes from the saved and reopened group, and everything compared
		// below must survive that round trip.
		TeamDurchgang dg2 = TeamTestAufbau.speichernUndOeffnen(gruppe);
		assertEquals(durchgang.getMatches().size(), dg2.getMatches().size());
		for (int i = 0; i < dg2.getMatches().size(); i++) {
			Match m = durchgang.getMatches().get(i);
			Match g = dg2.getMatches().get(i);
			assertEquals(m.getResultat(), g.getResultat());
			for (int s = 1; s <= m.getAnzahlSegmente(); s++) {
				Match.Segment.LineUp alt = m.getSegment(s).getLineUp();
				Match.Segment.LineUp neu = g.getSegment(s).getLineUp();
				assertEquals(alt.getHomeNordSued().getNummer(), neu.getHomeNordSued().getNummer());
				assertEquals(alt.getVisitingOstWest().getNummer(), neu.getVisitingOstWest().getNummer());
				// getDarstellung compares the player names entered after the movement started.
				assertEquals(alt.getHomeNord().getDarstellung(), neu.getHomeNord().getDarstellung());
				assertEquals(alt.getVisitingWest().getDarstellung(), neu.getVisitingWest().getDarstellung());
			}
		}
		int home = dg2.getMatches().get(0).getHomeTeamNr();
		// The swapped line-up of the first match, with home pair team+100 North-South, must still
		// be in place after reopening.
		assertEquals(home + 100, dg2.getMatches().get(0).getSegment(1).getLineUp().getHomeNordSued().getNummer());
		for (Team team : gruppe.getTeams())
			assertEquals(TeamTestAufbau.rang(durchgang, team.getNummer()), TeamTestAufbau.rang(dg2, team.getNummer()));
	}

	@Test
	void qualifikationEinesEntferntenTeamsSpeichernUndOeffnen() throws Exception {
		TeamturnierGruppe gruppe = TeamTestAufbau.gruppe(3);
		// team 3 has qualifier points carried over, then leaves the group
		gruppe.getQualifikationsergebnis().setErgebnis(gruppe.getTeam(3), new FixedDecimal(12, 0));
		// Team 3 leaves the group with its 12 qualifier points still recorded, so saving and
		// reopening must cope with points for a team no longer in it.
		gruppe.setTeams(List.of(gruppe.getTeam(1), gruppe.getTeam(2)));
		ClubTeamAbteilungMovement abt = new ClubTeamAbteilungMovement(2, 4, ClubTeamAbteilungMovement.Option.ZWEI_TEAMS_VOLL, true);
		abt.setTischOffset(0);
		abt.setMinBoardnummer(1);
		TeamDurchgang durchgang = TeamTestAufbau.starten(gruppe, new ClubTeamMovement(abt.createDurchgangMovement()));
		TeamTestAufbau.spielen(durchgang.getMatches().get(0), 110, -100);

		TeamDurchgang dg2 = TeamTestAufbau.speichernUndOeffnen(gruppe);
		// The reopened match result must equal the one before saving.
		assertEquals(durchgang.getMatches().get(0).getResultat(), dg2.getMatches().get(0).getResultat());
	}
}
