/*
 * Reads and writes a team league schema as match entries followed by sandbox entries, each kind
 * handled by its own child factory. getResult turns an absent list into an empty one, so the
 * schema never receives a null list.
 */
package de.pelmetra.xml.movement.team;

import de.pelmetra.movement.team.SchemaMatch;
import de.pelmetra.movement.team.SchemaSandkasten;
import de.pelmetra.movement.team.TeamLigaSchema;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.ArrayList;
import java.util.List;

public class TeamLigaSchemaXMLFactory extends XMLFactory<TeamLigaSchema> {

	public static final String	_ROOT	= "_TeamSchema";

	public TeamLigaSchemaXMLFactory() {
		super(_ROOT);
	}

	@Override
	protected void init() {
		// Repeated children are gathered into lists that getResult reads under the keys "Match"
		// and "Sandkasten".
		tagMulti(new SchemaMatchXMLFactory());
		tagMulti(new SchemaSandkastenXMLFactory());
	}

	@Override
	protected TeamLigaSchema getResult(final StateMap sinfo, final String tag, final Object parent) {
		List<SchemaMatch> matches = (List<SchemaMatch>) sinfo.getState("Match");
		if (matches == null) {
			matches = new ArrayList<SchemaMatch>();
		}

		List<SchemaSandkasten> sandkaesten = (List<SchemaSandkasten>) sinfo.getState("Sandkasten");
		if (sandkaesten == null) {
			sandkaesten = new ArrayList<SchemaSandkasten>();
		}

		return new TeamLigaSchema(matches, sandkaesten);
	}

	/**
	 * Writes only the child entries, every match before any sandbox.
	 */
	public static void writeXML(final XMLCodeGenerator cg, final TeamLigaSchema vorlage) {
		for (final SchemaMatch match : vorlage.getMatches()) {
			SchemaMatchXMLFactory.writeXML(cg, match);
		}
		for (final SchemaSandkasten sand : vorlage.getSandkaesten()) {
			SchemaSandkastenXMLFactory.writeXML(cg, sand);
		}
	}

}
