/*
 * Chooses the XML form of a whole individual movement. Movements of a single-movement family are
 * written as their one department movement, either schema or rover. Multi-session movements go to
 * their own factory, and any other movement throws RuntimeException. For reading, the supertype
 * factory offers the multi-session, schema and rover factories as alternatives.
 */
package de.pelmetra.xml.movement.individual;

import de.pelmetra.movement.individual.IndividualAbteilungMovement;
import de.pelmetra.movement.individual.IndividualEinzelMovementFamilie;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.movement.individual.IndividualMultiSessionMovement;
import de.pelmetra.movement.individual.RoverIndividualAbteilungMovement;
import de.pelmetra.movement.individual.SchemaIndividualMovement;
import de.pelmetra.util.generation.SuperTypeXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;

public class IndividualMovementXMLFactory
extends SuperTypeXMLFactory<IndividualMovement> {
	public static final String _ROOT = "_IndividualMovement";
	
	public static void writeXML(XMLCodeGenerator cg, IndividualMovement m) {
		// A null movement writes nothing.
		if (m == null)
			return;
		if (m.getMovementFamilie() instanceof IndividualEinzelMovementFamilie) {
			IndividualAbteilungMovement abtMov =
				m.getDurchgangMovement(1).getAbteilungMovement(0);
			if (abtMov instanceof SchemaIndividualMovement)
				SchemaIndividualMovementXMLFactory.writeXML(cg, (SchemaIndividualMovement) abtMov);
			else if (abtMov instanceof RoverIndividualAbteilungMovement)
				RoverIndividualMovementXMLFactory.writeXML(cg, (RoverIndividualAbteilungMovement) abtMov);
		} else if (m instanceof IndividualMultiSessionMovement) {
			IndividualMultiSessionMovementXMLFactory.writeXML(cg, (IndividualMultiSessionMovement) m);
		} else {
			throw new RuntimeException("Keine XML-Unterstützung für " + m);
		}
	}

	public IndividualMovementXMLFactory() {
		super(_ROOT, new IndividualMultiSessionMovementXMLFactory(),
			new SchemaIndividualMovementXMLFactory(),
			new RoverIndividualMovementXMLFactory());
	}
	
}
