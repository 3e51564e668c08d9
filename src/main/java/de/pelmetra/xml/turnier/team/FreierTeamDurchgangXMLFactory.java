/*
 * Saves a free team pass as a Freier-Team-Durchgang element holding its number, Swiss reset
 * rounds, full matches, byes and correction points per team. On reading it fills in the pass its
 * parent group already holds. getResult restores the reset rounds before calling init on the pass,
 * and matches, byes and corrections are registered as delayed child factories.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.turnier.team.Bye;
import de.pelmetra.turnier.team.FreierTeamDurchgang;
import de.pelmetra.turnier.team.FullMatch;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.score.KorrekturpunkteXMLFactory;

import java.util.Collection;

public class FreierTeamDurchgangXMLFactory extends XMLFactory<FreierTeamDurchgang> {

	public static final String ROOT = "Freier-Team-Durchgang";
	public static final String NUMMER = "Nummer";
	public static final String SWISS_RESET = "Swiss-Reset";
	
	public static void writeXML(XMLCodeGenerator cg, final FreierTeamDurchgang dg) {
		cg.printlnTag(ROOT);
		cg.println(NUMMER, Integer.toString(dg.getNummer()));

		// Each reset round becomes its own Swiss-Reset element; tagConvertMulti collects them back
		// into one collection.
		for (int r : dg.getSwissResetRounds()) {
			cg.println(SWISS_RESET, Integer.toString(r));
		}
		
		for (Match m : dg.getMatches())
			FullMatchXMLFactory.writeXML(cg, (FullMatch) m, true);
		for (Bye bye : dg.getByes())
		{
			ByeXMLFactory.writeXML(cg, bye);
		}

		for (Team team : dg.getGruppe().getTeams()) {
			for (Korrekturpunkte kp : dg.getKorrekturpunkte(team)) {
				KorrekturpunkteXMLFactory.writeXML(cg, kp, team); 
			}
		}
		cg.printlnTagEnd(ROOT);
	}
	
	public FreierTeamDurchgangXMLFactory() {
		super(ROOT);
	}

	@Override
	protected FreierTeamDurchgang getResult(StateMap attributes, String text, Object parent) {
		int dgNummer = attributes.getState(NUMMER);
		
		FreierTeamDurchgang dg = (FreierTeamDurchgang) ((TeamturnierGruppe) parent).getDurchgang(dgNummer);
		@SuppressWarnings("unchecked")
		Collection<Integer> swissResetRounds = (Collection<Integer>) attributes.getState(SWISS_RESET);
		// The rounds are added before dg.init() runs, and the null check skips this step when no
		// collection was stored.
		if (swissResetRounds != null)
		{
			swissResetRounds.forEach(dg::addSwissResetRound);
		}
		dg.init();
		return dg;
	}


	/**
	 * @see de.pelmetra.util.generation.XMLFactory#init()
	 */
	@Override
	protected void init() {
		creator("Teamturnier-Gruppe");

		tagConvert(NUMMER, intConverter);
		tagConvertMulti(SWISS_RESET, intConverter);
		tagDelayedMulti(new FullMatchXMLFactory());
		tagDelayedMulti(new ByeXMLFactory());
		tagDelayedMulti(new KorrekturpunkteXMLFactory());
	}
}
