package de.pelmetra.turnier.team;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.movement.team.TeamMovement;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.xml.turnier.TurnierXMLFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a team tournament as the screens do: a new tournament of the type team with one group,
 * the teams with two named pairs each (t and t+100), then the movement accepted by the rules.
 */
final class TeamTestAufbau {

	private TeamTestAufbau() {
	}

	static TeamturnierGruppe gruppe(int anzTeams) throws IOException {
		TurnierTestUmgebung.init();
		Teamturnier turnier = (Teamturnier) Turnierart.TEAM.createTurnier();
		turnier.setName("Teamtest");
		TeamturnierGruppe gruppe = turnier.addGruppe("A");
		List<Team> teams = new ArrayList<>();
		for (int nr = 1; nr <= anzTeams; nr++) {
			Team team = new Team(nr);
			team.setName("Club " + nr);
			team.addPaar(new Paar(nr, new Spieler("Nord" + nr + ", A"), new Spieler("Sued" + nr + ", B")));
			team.addPaar(new Paar(nr + 100, new Spieler("Ost" + nr + ", C"), new Spieler("West" + nr + ", D")));
			teams.add(team);
		}
		gruppe.setTeams(teams);
		return gruppe;
	}

	static TeamDurchgang starten(TeamturnierGruppe gruppe, TeamMovement movement) {
		assertTrue(gruppe.getTurnier().getReglement().checkMovement(gruppe, movement));
		gruppe.setMovement(movement);
		gruppe.init();
		return gruppe.getDurchgang();
	}

	/**
	 * Enters the North-South scores of both rooms on every board of the match: open (home NS),
	 * closed (visiting NS).
	 */
	static void spielen(Match match, int open, int closed) {
		for (Board board : match.getBoards()) {
			MatchBoardInfo mbinfo = match.getMatchBoardInfo(board);
			board.setScore(mbinfo.getOpen(), SpielpunktScore.get(open));
			board.setScore(mbinfo.getClosed(), SpielpunktScore.get(closed));
		}
	}

	/** Saves the group's tournament to a file as the program does and opens it again. */
	static TeamDurchgang speichernUndOeffnen(TeamturnierGruppe gruppe) throws Exception {
		File file = Files.createTempFile("Teamturnier", ".r7t").toFile();
		file.deleteOnExit();
		FileCodeWriter fcw = new FileCodeWriter(file);
		XMLCodeGenerator cg = new XMLCodeGenerator(fcw);
		TurnierXMLFactory.writeXML(cg, gruppe.getTurnier());
		cg.done();
		fcw.writeFile();
		Turnier geladen = TurnierXMLFactory.buildTurnierFromFile(file);
		return ((Teamturnier) geladen).getGruppen().get(0).getDurchgang();
	}

	static int rang(TeamDurchgang durchgang, int teamNr) {
		return durchgang.getTeamErgebnis().getErgebnis(teamNr).getRangAb();
	}
}
