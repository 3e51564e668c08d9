/*
 * Serializes a rover movement: a base section movement followed by one "Roverpaar" element per
 * rover layer. Each Roverpaar element records the round the rover starts in, the replaced pair
 * numbers and the scramble rounds. On reading, the delegate parses the base movement. getResult
 * then wraps it once per Roverpaar element, in document order, so each new
 * RoverIndividualAbteilungMovement encloses the one built before it.
 */
package de.pelmetra.xml.movement.individual;

import de.pelmetra.movement.individual.IndividualBegegnungAbteilungMovement;
import de.pelmetra.movement.individual.RoverIndividualAbteilungMovement;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.StateMapXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.Collections;
import java.util.List;

public class RoverIndividualAbteilungMovementXMLFactory extends XMLFactory<RoverIndividualAbteilungMovement> {
    public final static String ROOT = "Rover-Abteilung";
    public final static String ROVERPAAR = "Roverpaar";
    public final static String ERSETZT = "Ersetzt";
    public final static String AB_RUNDE = "Ab-Runde";
    public final static String SCRAMBLE = "Scramble";

    /* ********** Generierung der XML-Files aus Movement-Objekten ****************** */

    public static void writeXML(XMLCodeGenerator cg, RoverIndividualAbteilungMovement movement) {
        writeXML(cg, ROOT, movement);
    }

    /**
     * The root tag is a parameter so that RoverIndividualMovementXMLFactory can write the same
     * content under "Rover-Movement".
     */
    public static void writeXML(XMLCodeGenerator cg, String root, RoverIndividualAbteilungMovement movement) {
        cg.printlnTag(root);
        // The reader picks this section up under the key "_IndividualAbteilungMovement", which is
        // filled by the delegate registered in init.
        IndividualAbteilungMovementXMLFactory.writeXML(cg, movement.getRootMovement());
        // Roverpaare:
        for (RoverIndividualAbteilungMovement ram : RoverIndividualAbteilungMovement.getRoverMovements(movement)) {
            cg.printlnTag(ROVERPAAR);
            cg.println(AB_RUNDE, Integer.toString(ram.getRoverAbRunde()));
            List<Integer> ersetztePaarNr = ram.getErsetztePaarNr();
            // When there are no replaced pairs, no Ersetzt elements are written, and the reader
            // passes whatever getState yields for the missing key straight to the constructor.
            if (ersetztePaarNr != null) {
                for (int paarNr : ersetztePaarNr) {
                    cg.println(ERSETZT, Integer.toString(paarNr));
                }
            }
            List<Integer> scramble = ram.getScrambleRunden();
            for (int round : scramble) {
                cg.println(SCRAMBLE, Integer.toString(round));
            }
            cg.printlnTagEnd(ROVERPAAR);
        }
        cg.printlnTagEnd(root);
    }

    /* ********** Generierung der Movement-Objekte aus XML-Files ****************** */

    public RoverIndividualAbteilungMovementXMLFactory() {
        super(ROOT);
    }

    @Override
    protected RoverIndividualAbteilungMovement getResult(StateMap stateMap, String text, Object parent) {
        IndividualBegegnungAbteilungMovement movement = (IndividualBegegnungAbteilungMovement)
                                                                stateMap.getState("_IndividualAbteilungMovement");
        List<StateMap> roverPaare = (List<StateMap>) stateMap.getState(ROVERPAAR);
        // Each pass wraps the current movement. For example, two Roverpaar elements give
        // Rover(Rover(base)), with the second element as the outermost layer.
        for (StateMap roverStateMap : roverPaare) {
            Integer abRunde = (Integer) roverStateMap.getState(AB_RUNDE);
            // A missing Ab-Runde means the rover takes part from round 1.
            if (abRunde == null) {
                abRunde = 1;
            }
            List<Integer> scramble = (List<Integer>) roverStateMap.getState(SCRAMBLE);
            // A missing Scramble list becomes an empty list, unlike Ersetzt, which is passed on
            // unchanged.
            if (scramble == null) {
                scramble = Collections.emptyList();
            }
            List<Integer> ersetztePaarNr = (List<Integer>) roverStateMap.getState(ERSETZT);
            movement = new RoverIndividualAbteilungMovement(movement, abRunde, ersetztePaarNr, scramble);
        }
        // Returns the outermost wrapper built in the loop.
        return (RoverIndividualAbteilungMovement) movement;
    }

    @Override
    protected void init() {
        delegate(new IndividualAbteilungMovementXMLFactory(false));
        tagMulti(new StateMapXMLFactory(ROVERPAAR) {
            @Override
            public void init() {
                // Ersetzt and Scramble may repeat and are collected as integer lists; Ab-Runde is
                // a single integer.
                tagConvertMulti(ERSETZT, intConverter);
                tagConvert(AB_RUNDE, intConverter);
                tagConvertMulti(SCRAMBLE, intConverter);
            }
        });
    }

}
