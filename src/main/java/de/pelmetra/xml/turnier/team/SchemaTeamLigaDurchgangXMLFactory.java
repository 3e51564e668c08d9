/*
 * Reads and writes one round of a team league. writeXML emits the round number, every match as a
 * full match, then every bye, then the correction points of each team in the group. getResult only
 * resolves the existing round from the parent group by number. Matches, byes and correction points
 * are registered as delayed repeated children.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.turnier.team.Bye;
import de.pelmetra.turnier.team.FullMatch;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.SchemaTeamLigaDurchgang;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.score.KorrekturpunkteXMLFactory;

public class SchemaTeamLigaDurchgangXMLFactory extends XMLFactory<SchemaTeamLigaDurchgang> {

	public static final String ROOT = "Schema-Team-Durchgang";
	
	public static final String NUMMER = "Nummer";
	
	public static void writeXML(XMLCodeGenerator cg, SchemaTeamLigaDurchgang dg) {
		cg.printlnTag(ROOT);
		cg.println(NUMMER, Integer.toString(dg.getNummer()));
		// Every match here must be a FullMatch, otherwise the cast throws ClassCastException.
		for (Match m : dg.getMatches())
			FullMatchXMLFactory.writeXML(cg, (FullMatch) m, true);
		for (Bye bye : dg.getByes())
			ByeXMLFactory.writeXML(cg, bye);
		// Correction points are grouped by team, so a team without any writes nothing.
		for (Team team : dg.getGruppe().getTeams())
			for (Korrekturpunkte kp : dg.getKorrekturpunkte(team))
				KorrekturpunkteXMLFactory.writeXML(cg, kp, team);
		cg.printlnTagEnd(ROOT);
	}
	
	
	public SchemaTeamLigaDurchgangXMLFactory() {
		super(ROOT);
	}

	@Override
	protected SchemaTeamLigaDurchgang getResult(StateMap stateMap, String text, Object parent) {
		int dgNummer = (int) stateMap.getState(NUMMER);
		// The parent is cast to TeamturnierGruppe, and the round with this number must be a
		// SchemaTeamLigaDurchgang.
		return (SchemaTeamLigaDurchgang) ((TeamturnierGruppe) parent).getDurchgang(dgNummer);
	}

	@Override
	protected void init() {
		creator("Teamturnier-Gruppe");
		tagConvert(NUMMER, intConverter);
		
		// Only the number is read directly; all content arrives through these delayed handlers.
		tagDelayedMulti(new FullMatchXMLFactory());
		tagDelayedMulti(new ByeXMLFactory());
		
		tagDelayedMulti(new KorrekturpunkteXMLFactory());
	}

}
