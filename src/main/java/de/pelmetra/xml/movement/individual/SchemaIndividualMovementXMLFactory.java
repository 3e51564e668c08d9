/*
 * Writes and reads a schema-based individual movement under the tag "Movement". Writing delegates
 * to SchemaIndividualAbteilungMovementXMLFactory with attributes enabled, and createDelegate hands
 * the base class that same factory for parsing.
 */
package de.pelmetra.xml.movement.individual;

import de.pelmetra.movement.individual.IndividualAbteilungMovement;
import de.pelmetra.movement.individual.SchemaIndividualMovement;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class SchemaIndividualMovementXMLFactory extends IndividualMovementXMLFactoryBase {
    public final static String ROOT = "Movement";

    public static void writeXML(XMLCodeGenerator cg, SchemaIndividualMovement movement) {
        // This uses the two-argument writeXML, so Name, the round range, the first board and the
        // board details are all written.
        SchemaIndividualAbteilungMovementXMLFactory.writeXML(cg, movement);
    }

    /**
     * Default-Konstruktor, erzeugt einen XMLFactory für das XML-Tag "Movement"
     */
    public SchemaIndividualMovementXMLFactory() {
        super(ROOT);
    }

    @Override
    protected XMLFactory<? extends IndividualAbteilungMovement> createDelegate() {
        return new SchemaIndividualAbteilungMovementXMLFactory();
    }

}
