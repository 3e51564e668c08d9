/*
 * Writes a team scoring method as a Team-Scoreverfahren element, with the factory name as text and
 * properties as attributes, followed by the pair-method element, and reads both back under the
 * _Team-Scoreverfahren root. init registers a state-map reader for the team element and a
 * PaarScoreMethodeXMLFactory for the pair element, and getResult combines their results through
 * the named factory.
 */
package de.pelmetra.xml.score.team;

import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.team.method.TeamScoreMethode;
import de.pelmetra.score.team.method.TeamScoreMethodeFactory;
import de.pelmetra.util.Properties;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.PropertiesXMLFactory;
import de.pelmetra.util.generation.StateMapXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.score.PaarScoreMethodeXMLFactory;

/**
 * Liest die Team-Scoreverfahren aus der XML ein.
 */
public class TeamScoreMethodeXMLFactory extends XMLFactory<TeamScoreMethode> {
	public static final String ROOT = "_Team-Scoreverfahren";
	
	public static final String TEAM_SCOREVERFAHREN = "Team-Scoreverfahren";
	
	public static void writeXML(XMLCodeGenerator cg, TeamScoreMethode scoreMethode) {
		String attributes = PropertiesXMLFactory.getAttributes(cg, scoreMethode.getProperties());
		cg.println(TEAM_SCOREVERFAHREN, attributes, scoreMethode.getFactory().name());
		PaarScoreMethodeXMLFactory.writeXML(cg, scoreMethode.getPaarScoreMethode());
	}
	
	public TeamScoreMethodeXMLFactory() {
		super(ROOT);
	}
	
	@Override
	protected TeamScoreMethode getResult(StateMap stateMap, String text, Object parent) {
		StateMap tsmStateMap = (StateMap) stateMap.getState(TEAM_SCOREVERFAHREN);
		// The element text is removed before copying, so only the attributes become properties of
		// the new method.
		String tsmFactoryName = (String) tsmStateMap.removeKey("_Text");
		TeamScoreMethodeFactory<?> factory = TeamScoreMethodeFactory.valueOf(tsmFactoryName);
		Properties properties = new Properties();
		properties.putAll(tsmStateMap);
		
		PaarScoreMethode paarMethode = (PaarScoreMethode) stateMap.getState(PaarScoreMethodeXMLFactory.ROOT);
		
		return factory.create(properties, paarMethode);
	}

	@Override
	protected void init() {
		tag(new StateMapXMLFactory(TEAM_SCOREVERFAHREN) {
			@Override protected void init() {
				// super.init() runs first so the parent's setup is kept before all attributes are
				// accepted.
				super.init();
				acceptAllAttributes();
			};
		});
		tag(new PaarScoreMethodeXMLFactory());
	}
}
