/*
 * Reads and writes one round of a five-team group. writeXML emits the round number, every match as
 * a full match, and then the correction points of each team in the group. getResult resolves the
 * existing round from the parent group by its number. Matches and correction points are registered
 * as delayed repeated children.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.turnier.team.FullMatch;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.PentaTeamDurchgang;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.score.KorrekturpunkteXMLFactory;

public class PentaTeamDurchgangXMLFactory extends XMLFactory<PentaTeamDurchgang> {

	public static final String ROOT = "Sandkasten-5-Teams-Durchgang";
	
	public static final String NUMMER = "Nummer";
	
	public static void writeXML(XMLCodeGenerator cg, PentaTeamDurchgang dg) {
		cg.printlnTag(ROOT);
		cg.println(NUMMER, Integer.toString(dg.getNummer()));
		for (Match m : dg.getMatches())
			FullMatchXMLFactory.writeXML(cg, (FullMatch) m, true);
		for (Team team : dg.getGruppe().getTeams())
			for (Korrekturpunkte kp : dg.getKorrekturpunkte(team))
				KorrekturpunkteXMLFactory.writeXML(cg, kp, team);
		cg.printlnTagEnd(ROOT);
	}
	
	public PentaTeamDurchgangXMLFactory() {
		super(ROOT);
	}

	@Override
	protected PentaTeamDurchgang getResult(StateMap stateMap, String text, Object parent) {
		int dgNummer = (int) stateMap.getState(NUMMER);
		
		// The parent group must return a PentaTeamDurchgang for this number, or the cast fails.
		return (PentaTeamDurchgang) ((TeamturnierGruppe) parent).getDurchgang(dgNummer);
	}

	@Override
	protected void init() {
		creator("Teamturnier-Gruppe");
		tagConvert(NUMMER, intConverter);
		
		tagDelayedMulti(new FullMatchXMLFactory());
		
		tagDelayedMulti(new KorrekturpunkteXMLFactory());
	}

}
