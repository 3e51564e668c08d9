/*
 * Reads and writes one round of a club team tournament. Output holds the round number, then every
 * board that is non-null and not in its initial state, then each match (MatchXMLFactory skips
 * empty ones), then each team's correction points. Reading runs in two phases. getResult finds the
 * round by number, keeps the parsed board list in a field and calls init(null) on the round.
 * parsingDone later imports those boards and then re-applies each match's preset result sum.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.BoardExport;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.SchemaClubTeamDurchgang;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.board.BoardXMLFactory;
import de.pelmetra.xml.score.KorrekturpunkteXMLFactory;

import java.util.List;

public class SchemaClubTeamDurchgangXMLFactory extends XMLFactory<SchemaClubTeamDurchgang> {

	public static final String ROOT = "Schema-Club-Teamturnier-Durchgang";
	
	public static final String NUMMER = "Nummer";
	
	/**
	 * Holds the boards from getResult until parsingDone imports them; it is null when the round
	 * had no Board elements.
	 */
	private List<Board> boards;
	
	public static void writeXML(XMLCodeGenerator cg, SchemaClubTeamDurchgang dg) {
		cg.printlnTag(ROOT);
		cg.println(NUMMER, Integer.toString(dg.getNummer()));
		for (Board b : dg.getBoards()) {
			if (b == null) continue;
			// Boards still in their initial state are skipped; only boards carrying data are
			// stored.
			if (b.isInitial()) continue;
			BoardXMLFactory.writeXML(cg, b);
		}
		for (Match match : dg.getMatches()) {
			MatchXMLFactory.writeXML(cg, match);
		}
			
		for (Team team : dg.getGruppe().getTeams())
			for (Korrekturpunkte kp : dg.getKorrekturpunkte(team))
				KorrekturpunkteXMLFactory.writeXML(cg, kp, team);
		cg.printlnTagEnd(ROOT);
	}
	
	public SchemaClubTeamDurchgangXMLFactory() {
		super(ROOT);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected SchemaClubTeamDurchgang getResult(StateMap stateMap, String text, Object parent) {
		int dgNummer = (int) stateMap.getState(NUMMER);
		
		SchemaClubTeamDurchgang dg = (SchemaClubTeamDurchgang) ((TeamturnierGruppe) parent).getDurchgang(dgNummer);
		boards = (List<Board>) stateMap.getState("Board");
		dg.init(null);
		return dg;
	}
	
	@Override
	protected void parsingDone(SchemaClubTeamDurchgang durchgang) {
		if (boards != null) {
			// The parsed boards are wrapped in a BoardExport and imported into the round in one
			// step.
			durchgang.importiereBoards(new BoardExport(boards));
		}
		
		for (Match match : durchgang.getMatches()) {
			// Only matches with a result sum are touched. Their preset sum is cleared with null
			// and then set again, after the boards above have been imported.
			if (!match.isErgebnissummeGesetzt()) continue;
			
			MatchBoardErgebnissumme vorgegeben = match.getVorgegebeneErgebnissumme();
			match.setErgebnissumme(null);
			match.setErgebnissumme(vorgegeben);
		}
	}

	@Override
	protected void init() {
		creator("Teamturnier-Gruppe");
		tagConvert(NUMMER, intConverter);
		
		// Boards are gathered directly into the "Board" list that getResult reads, while matches
		// and correction points are registered as delayed.
		tagMulti(new BoardXMLFactory());
		tagDelayedMulti(new MatchXMLFactory());
		
		tagDelayedMulti(new KorrekturpunkteXMLFactory());
	}

}
