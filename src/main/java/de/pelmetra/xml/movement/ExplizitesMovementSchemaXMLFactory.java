/*
 * Writes an explicit movement schema as a flat run of Begegnung elements, one per encounter, with
 * no enclosing element of its own. It reads such elements back into an ExplizitesMovementSchema.
 * The underscore-prefixed root name is only handed to the base factory.
 */
package de.pelmetra.xml.movement;

import de.pelmetra.movement.ExplizitesMovementSchema;
import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.ArrayList;
import java.util.List;

public class ExplizitesMovementSchemaXMLFactory extends XMLFactory<ExplizitesMovementSchema>
{
	public static final String _ROOT = "_ExplizitesMovementSchema";
	


	public ExplizitesMovementSchemaXMLFactory() {
		super(_ROOT);
	}

	public static void writeXML(XMLCodeGenerator cg, ExplizitesMovementSchema vorlage) {
		for (SchemaBegegnung begegnung : vorlage.getBegegnungen())
			SchemaBegegnungXMLFactory.writeXML(cg, begegnung);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ExplizitesMovementSchema getResult(StateMap stateMap, String text, Object parent) {
		List<SchemaBegegnung> begegnungen = (List<SchemaBegegnung>) stateMap.getState("Begegnung");
		// A schema without encounters reads as an empty list, so getResult never returns null.
		if (begegnungen == null)
			begegnungen = new ArrayList<>();
		return new ExplizitesMovementSchema(begegnungen);
	}

	@Override
	protected void init() {
		tagMulti(new SchemaBegegnungXMLFactory());
	}
}
