/*
 * Writes and reads a combined schema made of several individual movement schemas. Each part schema
 * goes into its own "Schema" element through IndividualMovementSchemaXMLFactory. On reading, all
 * Schema elements are collected into one list, in document order, and passed to the
 * KombinationsIndividualMovementSchema constructor.
 */
package de.pelmetra.xml.movement.individual;

import de.pelmetra.movement.individual.IndividualMovementSchema;
import de.pelmetra.movement.individual.KombinationsIndividualMovementSchema;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.List;

public class KombinationsIndividualMovementSchemaXMLFactory extends XMLFactory<KombinationsIndividualMovementSchema> {
    public final static String _ROOT = "_KombinationsIndividualMovementSchema";
    public final static String SCHEMA = "Schema";

    /* ********** Generierung der XML-Files aus Movement-Objekten ****************** */

    /**
     * Default-Konstruktor, erzeugt einen XMLFactory für das XML-Tag "_KombinationsIndividualMovementSchema"
     */
    public KombinationsIndividualMovementSchemaXMLFactory() {
        super(_ROOT);
    }

    /**
     * Only the Schema elements are printed, in getSchemata order; no tag named _ROOT is printed
     * here.
     */
    public static void writeXML(XMLCodeGenerator cg, KombinationsIndividualMovementSchema vorlage) {
        for (IndividualMovementSchema schema : vorlage.getSchemata()) {
            cg.printlnTag(SCHEMA);
            IndividualMovementSchemaXMLFactory.writeXML(cg, schema);
            cg.printlnTagEnd(SCHEMA);
        }
    }

    /* ********** Generierung der Movement-Objekte aus XML-Files ****************** */

    @Override
    protected KombinationsIndividualMovementSchema getResult(StateMap stateMap, String text, Object parent) {
        // The list holds one parsed IndividualMovementSchema per Schema element, collected by the
        // tagMulti registration in init.
        List<IndividualMovementSchema> schemata = (List<IndividualMovementSchema>) stateMap.getState(SCHEMA);
        return new KombinationsIndividualMovementSchema(schemata);
    }

    @Override
    protected void init() {
        tagMulti(SCHEMA, new IndividualMovementSchemaXMLFactory(true));
    }

}
