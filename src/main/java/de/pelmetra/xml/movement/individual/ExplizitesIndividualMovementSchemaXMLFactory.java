/*
 * Converts an explicit individual movement schema to and from XML as a sequence of encounter
 * elements. writeXML hands each encounter to SchemaIndividualBegegnungXMLFactory. On reading, that
 * factory is registered for repeated tags, and getResult gathers the encounters collected under
 * the state key "Begegnung".
 */
package de.pelmetra.xml.movement.individual;

import de.pelmetra.movement.ExplizitesIndividualMovementSchema;
import de.pelmetra.movement.individual.SchemaIndividualBegegnung;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.ArrayList;
import java.util.List;

public class ExplizitesIndividualMovementSchemaXMLFactory
extends XMLFactory<ExplizitesIndividualMovementSchema>
{
    public static final String _ROOT = "_ExplizitesIndividualMovementSchema";
    
    public static void writeXML(XMLCodeGenerator cg, ExplizitesIndividualMovementSchema vorlage) {
        for(SchemaIndividualBegegnung begegnung : vorlage.getBegegnungen()) {
            SchemaIndividualBegegnungXMLFactory.writeXML(cg, begegnung);
        }
    }

    public ExplizitesIndividualMovementSchemaXMLFactory() {
        super(_ROOT);
    }

    @Override
    protected void init() {
        tagMulti(new SchemaIndividualBegegnungXMLFactory());
    }

    @Override
    protected ExplizitesIndividualMovementSchema getResult(StateMap stateMap, String text, Object parent) {
        List<SchemaIndividualBegegnung> begegnungen = stateMap.<List<SchemaIndividualBegegnung>>getState("Begegnung");
        // A schema with no encounter elements gets an empty, modifiable list, not null.
        if (begegnungen == null)
            begegnungen = new ArrayList<>();
        return new ExplizitesIndividualMovementSchema(begegnungen);
    }
}
