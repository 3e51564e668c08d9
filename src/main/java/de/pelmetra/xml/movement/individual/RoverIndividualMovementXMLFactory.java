/*
 * Writes and reads a rover movement under the tag "Rover-Movement". writeXML reuses the
 * RoverIndividualAbteilungMovementXMLFactory layout with this tag as its root. createDelegate
 * gives the base class that factory to parse the content.
 */
package de.pelmetra.xml.movement.individual;

import de.pelmetra.movement.individual.RoverIndividualAbteilungMovement;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class RoverIndividualMovementXMLFactory extends IndividualMovementXMLFactoryBase {
    public final static String ROOT = "Rover-Movement";

    public static void writeXML(XMLCodeGenerator cg, RoverIndividualAbteilungMovement movement) {
        RoverIndividualAbteilungMovementXMLFactory.writeXML(cg, ROOT, movement);
    }

    public RoverIndividualMovementXMLFactory() {
        super(ROOT);
    }

    @Override
    protected XMLFactory<RoverIndividualAbteilungMovement> createDelegate() {
        return new RoverIndividualAbteilungMovementXMLFactory();
    }

}
