/*
 * Converts a single encounter of a schema to and from a "Begegnung" element. All seven integer
 * values (round, table, board set and the four seat numbers Nord, Sued, Ost, West) are written as
 * attributes. On reading, each attribute is converted to int and passed to the
 * SchemaIndividualBegegnung constructor.
 */
package de.pelmetra.xml.movement.individual;

import de.pelmetra.movement.individual.SchemaIndividualBegegnung;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class SchemaIndividualBegegnungXMLFactory extends XMLFactory<SchemaIndividualBegegnung> {

    public final static String ROOT = "Begegnung";
    public final static String RUNDE = "Runde";
    public final static String TISCH = "Tisch";
    public final static String BOARDSATZ = "Boardsatz";
    public final static String NORD = "Nord";
    public final static String SUED = "Sued";
    public final static String OST = "Ost";
    public final static String WEST = "West";

    /**
     * All values go into attributes of one element, and null is passed as its text.
     */
    public static void writeXML(XMLCodeGenerator cg, SchemaIndividualBegegnung b) {
        String attributes = cg.attributes(RUNDE, Integer.toString(b.getRunde()),
                                          TISCH, Integer.toString(b.getTisch()),
                                          BOARDSATZ, Integer.toString(b.getBoardsatz()),
                                          NORD, Integer.toString(b.getNord()),
                                          SUED, Integer.toString(b.getSued()),
                                          OST, Integer.toString(b.getOst()),
                                          WEST, Integer.toString(b.getWest()));
        cg.println("Begegnung", attributes, null);
    }

    /* ********** Generierung der Begegnung-Objekte aus XML-Files ****************** */

    public SchemaIndividualBegegnungXMLFactory() {
        super(ROOT);
    }

    @Override
    protected SchemaIndividualBegegnung getResult(StateMap stateMap, String text, Object parent) {
        // All seven attributes are required: unboxing a missing value into an int throws a
        // NullPointerException.
        int nord = (int) stateMap.getState(NORD);
        int sued = (int) stateMap.getState(SUED);
        int ost = (int) stateMap.getState(OST);
        int west = (int) stateMap.getState(WEST);
        int runde = (int) stateMap.getState(RUNDE);
        int tisch = (int) stateMap.getState(TISCH);
        int boardsatz = (int) stateMap.getState(BOARDSATZ);
        // The constructor takes round and table first, then the four seats, then the board set,
        // which is not the same order as the attributes.
        return new SchemaIndividualBegegnung(runde, tisch, nord, sued, ost, west, boardsatz);
    }

    @Override
    protected void init() {
        tagConvert(NORD, intConverter);
        tagConvert(SUED, intConverter);
        tagConvert(OST, intConverter);
        tagConvert(WEST, intConverter);
        tagConvert(RUNDE, intConverter);
        tagConvert(TISCH, intConverter);
        tagConvert(BOARDSATZ, intConverter);
    }

}
