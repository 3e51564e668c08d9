/*
 * Reads and writes a combination schema as a sequence of Schema elements, each wrapping one nested
 * movement schema. writeXML hands every inner schema to MovementSchemaXMLFactory, and on reading
 * the repeated Schema elements are collected into a list that builds the combined schema.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.MovementSchema;
import de.pelmetra.movement.paar.KombinationsMovementSchema;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.movement.MovementSchemaXMLFactory;

import java.util.List;

public class KombinationsMovementSchemaXMLFactory extends XMLFactory<KombinationsMovementSchema> {

	public static final String _ROOT = "_KombinationsMovementSchema";
	public static final String SCHEMA = "Schema";
	
	public KombinationsMovementSchemaXMLFactory() {
		super(_ROOT);
	}

	/**
	 * Emits the schemata in list order, so reading them back keeps the same order.
	 */
	public static void writeXML(XMLCodeGenerator cg, KombinationsMovementSchema vorlage) {
		for (MovementSchema schema : vorlage.getSchemata()) {
			cg.printlnTag(SCHEMA);
			MovementSchemaXMLFactory.writeXML(cg, schema);
			cg.printlnTagEnd(SCHEMA);
		}
	}

	@Override
	protected KombinationsMovementSchema getResult(StateMap stateMap, String text, Object parent) {
		@SuppressWarnings("unchecked")
		List<MovementSchema> schemata = (List<MovementSchema>)stateMap.getState(SCHEMA);
		return new KombinationsMovementSchema(schemata);
	}

	@Override
	protected void init() {
		// tagMulti gathers every Schema element into the list read in getResult.
		tagMulti(SCHEMA, new MovementSchemaXMLFactory(true));
	}
	
}
