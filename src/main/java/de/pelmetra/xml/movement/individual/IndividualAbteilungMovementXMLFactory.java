/*
 * Chooses the XML form of an individual department movement by its runtime type. writeXML
 * dispatches schema movements and rover movements to their own factories and throws
 * RuntimeException for any other type. For reading, the supertype factory offers the schema
 * factory and, if requested, the rover factory as alternatives under one root.
 */
package de.pelmetra.xml.movement.individual;

import de.pelmetra.movement.individual.IndividualAbteilungMovement;
import de.pelmetra.movement.individual.RoverIndividualAbteilungMovement;
import de.pelmetra.movement.individual.SchemaIndividualMovement;
import de.pelmetra.util.generation.SuperTypeXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.ArrayList;
import java.util.List;

public class IndividualAbteilungMovementXMLFactory
extends SuperTypeXMLFactory<IndividualAbteilungMovement> {
	
	public static final String _ROOT = "_IndividualAbteilungMovement";
	
	public static void writeXML(XMLCodeGenerator cg, IndividualAbteilungMovement movement) {
		if (movement instanceof SchemaIndividualMovement) {
			SchemaIndividualAbteilungMovementXMLFactory.writeXML(cg, (SchemaIndividualMovement) movement);
		} else if (movement instanceof RoverIndividualAbteilungMovement) {
			RoverIndividualAbteilungMovementXMLFactory.writeXML(cg, (RoverIndividualAbteilungMovement) movement);
		} else {
			throw new RuntimeException("Keine XML-Unterstützung für " + movement);
		}
	}
	
	/**
	 * With mitRover false, only schema movements are recognized on reading.
	 */
	public IndividualAbteilungMovementXMLFactory(boolean mitRover) {
		super(_ROOT, factories(mitRover));
	}
	
	private static XMLFactory<?>[] factories(boolean mitRover) {
		List<XMLFactory<?>> factories = new ArrayList<>();
		factories.add(new SchemaIndividualAbteilungMovementXMLFactory());
		if (mitRover) {
			factories.add(new RoverIndividualAbteilungMovementXMLFactory());
		}
		// Returns an array in list order, with the schema factory first.
		return factories.toArray(new XMLFactory[factories.size()]);
	}
	
}
