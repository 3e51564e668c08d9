/*
 * Converts the table assignments of an individual tournament round to and from a "Positionen" XML
 * element. writeXML prints an optional start round, then one "Tisch" element per table with the
 * table number, board set and four seat numbers as attributes. On reading, init registers integer
 * converters for those attributes, and getResult rebuilds the assignments. Each pair of seat
 * numbers is turned back into the pair value that writeXML split apart.
 */
package de.pelmetra.xml.movement.individual;

import de.pelmetra.movement.Belegung;
import de.pelmetra.movement.individual.IndividualPositionen;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.StateMapXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.List;

public class IndividualPositionenXMLFactory extends XMLFactory<IndividualPositionen> {

    public final static String ROOT = "Positionen";
    public final static String STARTRUNDE = "Startrunde";
    public final static String TISCH = "Tisch";
    public final static String NUMMER = "Nummer";
    public final static String BOARDSATZ = "Boardsatz";
    public final static String NORD = "Nord";
    public final static String SUED = "Sued";
    public final static String OST = "Ost";
    public final static String WEST = "West";

    /**
     * Tables are numbered from 1 to getTische(), and every table must have a Belegung. The start
     * round is written only when it is above 1, and getResult falls back to 1 when the tag is
     * absent, so a default round 1 survives a round trip.
     */
    public static void writeXML(XMLCodeGenerator cg, IndividualPositionen positionen) {
        cg.printlnTag(ROOT);
        if (positionen.getRunde() > 1) {
            cg.println(STARTRUNDE, Integer.toString(positionen.getRunde()));
        }
        for (int t = 1; t <= positionen.getTische(); t++) {
            Belegung b = positionen.getBelegung(t);
            // Each pair value in Belegung (nordSued, ostWest) is written as two separate seat
            // numbers using nr1 and nr2. getResult joins the Nord/Sued and Ost/West values back
            // together with paarNr.
            String attributes = cg.attributes(NUMMER, Integer.toString(t),
                                              BOARDSATZ, Integer.toString(b.boardsatz),
                                              NORD, Integer.toString(Individualturnier.nr1(b.nordSued)),
                                              SUED, Integer.toString(Individualturnier.nr2(b.nordSued)),
                                              OST, Integer.toString(Individualturnier.nr1(b.ostWest)),
                                              WEST, Integer.toString(Individualturnier.nr2(b.ostWest)));
            cg.println(TISCH, attributes, null);
        }
        cg.printlnTagEnd(ROOT);
    }

    /* ********** Generierung der Positionen-Objekte aus XML-Files ****************** */

    public IndividualPositionenXMLFactory() {
        super(ROOT);
    }

    @Override
    protected IndividualPositionen getResult(StateMap stateMap, String text, Object parent) {
        // An absent Startrunde means round 1, which matches the omission in writeXML.
        int startrunde = stateMap.containsKey(STARTRUNDE) ? (int) stateMap.getState(STARTRUNDE) : 1;
        List<StateMap> belegungen = (List<StateMap>) stateMap.getState(TISCH);
        // The table count comes from the number of Tisch elements read, not from the highest
        // Nummer.
        IndividualPositionen positionen = new IndividualPositionen(belegungen.size(), startrunde);
        for (StateMap sm : belegungen) {
            Belegung b = new Belegung(Individualturnier.paarNr((int) sm.getState(NORD),
                                                               (int) sm.getState(SUED)),
                                      Individualturnier.paarNr((int) sm.getState(OST),
                                                               (int) sm.getState(WEST)),
                                      (int) sm.getState(BOARDSATZ));
            // Each assignment is stored under its Nummer attribute rather than its position in the
            // list, so Tisch elements may appear in any order.
            positionen.setBelegung((int) sm.getState(NUMMER), b);
        }
        return positionen;
    }

    @Override
    protected void init() {
        // Startrunde is a single integer. The Tisch elements repeat, and each is collected into a
        // list of StateMaps by an inline StateMapXMLFactory whose six attributes are all converted
        // to int.
        tagConvert(STARTRUNDE, intConverter);
        tagMulti(new StateMapXMLFactory(TISCH) {
            @Override
            protected void init() {
                tagConvert(NUMMER, intConverter);
                tagConvert(BOARDSATZ, intConverter);
                tagConvert(NORD, intConverter);
                tagConvert(SUED, intConverter);
                tagConvert(OST, intConverter);
                tagConvert(WEST, intConverter);
            }
        });
    }

}
