/*
 * Saves a club team pass as a Teamturnier-Durchgang element with its number, played boards,
 * matches and correction points per team, and on reading fills in the pass the parent group
 * already holds. getResult finds that pass by number and keeps the parsed boards in a field.
 * parsingDone then imports those boards and reapplies preset match sums, so both calls must run in
 * that order on the same instance.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.BoardExport;
import de.pelmetra.turnier.team.ClubTeamDurchgang;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.board.BoardXMLFactory;
import de.pelmetra.xml.score.KorrekturpunkteXMLFactory;

import java.util.List;

public class ClubTeamDurchgangXMLFactory extends XMLFactory<ClubTeamDurchgang> {

	public static final String ROOT = "Teamturnier-Durchgang";
	public static final String NUMMER = "Nummer";
	
	/**
	 * Boards handed from getResult to parsingDone.
	 */
	private List<Board> boards;
	
	public static void writeXML(XMLCodeGenerator cg, final ClubTeamDurchgang dg) {
		cg.printlnTag(ROOT);
		cg.println(NUMMER, Integer.toString(dg.getNummer()));
	
		for (Board b : dg.getBoards()) {
			// Null slots and boards still in their initial state are skipped, so only boards that
			// hold data are stored.
			if (b != null && ! b.isInitial()) 
				BoardXMLFactory.writeXML(cg, b);
		}
		
		for (Match match : dg.getMatches()) {
			MatchXMLFactory.writeXML(cg, match);
		}

		for (Team team : dg.getGruppe().getTeams()) {
			for (Korrekturpunkte kp : dg.getKorrekturpunkte(team)) {
				KorrekturpunkteXMLFactory.writeXML(cg, kp, team); 
			}
		}
		cg.printlnTagEnd(ROOT);
	}
	
	public ClubTeamDurchgangXMLFactory() {
		super(ROOT);
	}

	@Override
	protected ClubTeamDurchgang getResult(StateMap attributes, String text, Object parent) {
		int dgNummer = (Integer) attributes.getState(NUMMER);
		
		// The pass is not created here but looked up in the parent group by its stored number.
		ClubTeamDurchgang dg = (ClubTeamDurchgang) ((TeamturnierGruppe) parent).getDurchgang(dgNummer);
		boards = (List) attributes.getState("Board");
		dg.init(null); 
		return dg;
	}

	/**
	 * @see de.pelmetra.util.generation.XMLFactory#parsingDone(java.lang.Object)
	 */
	@Override
	protected void parsingDone(ClubTeamDurchgang durchgang) {
		if (boards != null)
			durchgang.importiereBoards(new BoardExport(boards));

		// Boards are imported first. Each preset sum is then cleared and set again from a saved
		// copy, so it is applied to the imported boards.
		for (Match match : durchgang.getMatches())
		{
			if (match.isErgebnissummeGesetzt())
			{
				MatchBoardErgebnissumme vorgegeben = match.getVorgegebeneErgebnissumme();
				match.setErgebnissumme(null);
				match.setErgebnissumme(vorgegeben);
			}
		}
	}

	/**
	 * @see de.pelmetra.util.generation.XMLFactory#init()
	 */
	@Override
	protected void init() {
		creator("Teamturnier-Gruppe");

		tagConvert(NUMMER, intConverter);
		tagMulti(new BoardXMLFactory());
		tagDelayedMulti(new MatchXMLFactory());
		tagDelayedMulti(new KorrekturpunkteXMLFactory());
	}
}
