/*
 * Picks the XML form of an individual movement schema by its runtime type. writeXML dispatches
 * explicit, cyclic and combination schemas to their own factories; any other type writes nothing
 * and raises no error. For reading, the supertype factory tries the sub-factories registered under
 * one root, and the constructor argument decides whether combination schemas are among them.
 */
package de.pelmetra.xml.movement.individual;

import de.pelmetra.movement.ExplizitesIndividualMovementSchema;
import de.pelmetra.movement.individual.IndividualMovementSchema;
import de.pelmetra.movement.individual.KombinationsIndividualMovementSchema;
import de.pelmetra.movement.individual.ZyklischesIndividualMovementSchema;
import de.pelmetra.util.generation.SuperTypeXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class IndividualMovementSchemaXMLFactory
extends SuperTypeXMLFactory<IndividualMovementSchema> {
	public static final String _ROOT = "_IndividualMovementSchema";
	
	public static void writeXML(XMLCodeGenerator cg, IndividualMovementSchema vorlage) {
		if (vorlage instanceof ExplizitesIndividualMovementSchema) {
			ExplizitesIndividualMovementSchemaXMLFactory.writeXML(cg, (ExplizitesIndividualMovementSchema) vorlage);
		} else if (vorlage instanceof ZyklischesIndividualMovementSchema) {
			ZyklischesIndividualMovementSchemaXMLFactory.writeXML(cg, (ZyklischesIndividualMovementSchema) vorlage);
		} else if (vorlage instanceof KombinationsIndividualMovementSchema) {
			KombinationsIndividualMovementSchemaXMLFactory.writeXML(cg, (KombinationsIndividualMovementSchema) vorlage);
		}
	}
	
	public IndividualMovementSchemaXMLFactory() {
	    // The default includes all three schema kinds.
	    this(false);
	}
	
	/**
	 * With innerUse true, the combination factory is left out, so only explicit and cyclic schemas
	 * can be read.
	 */
	public IndividualMovementSchemaXMLFactory(boolean innerUse) {
		super(_ROOT, 
		(innerUse ?
		    new XMLFactory<?>[]{
		        new ExplizitesIndividualMovementSchemaXMLFactory(),
		        new ZyklischesIndividualMovementSchemaXMLFactory()} :
		    new XMLFactory<?>[]{
		        new ExplizitesIndividualMovementSchemaXMLFactory(),
		        new ZyklischesIndividualMovementSchemaXMLFactory(),
		        new KombinationsIndividualMovementSchemaXMLFactory()}));
	}

}
