/*
 * Writes and reads one individual department movement together with its players' start numbers
 * inside an "Abteilung" element. writeXML emits one "Spieler" element per start number and then
 * the movement itself. On reading, the movement is parsed by the delegated
 * IndividualAbteilungMovementXMLFactory with rovers allowed, and getResult attaches the collected
 * start numbers to it.
 */
package de.pelmetra.xml.movement.individual;

import de.pelmetra.movement.individual.IndividualAbteilungMovement;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndividualAbteilungMovementMitPaarnummernXMLFactory
extends XMLFactory<IndividualAbteilungMovement> {
    public static final String ROOT = "Abteilung";
    public static final String SPIELER = "Spieler";
    
    public static void writeXML(XMLCodeGenerator cg, IndividualAbteilungMovement movement) {
        cg.printlnTag(ROOT);

        for(Integer paarNr : movement.getStartnummern()) {
            // A null start number is written as -1, because the element needs some integer text.
            cg.println(cg.tagged(SPIELER, paarNr != null ? paarNr.toString() : "-1"));
        }
        IndividualAbteilungMovementXMLFactory.writeXML(cg, movement);

        cg.printlnTagEnd(ROOT);
    }

    public IndividualAbteilungMovementMitPaarnummernXMLFactory() {
        super(ROOT);
    }

    @Override
    protected void init() {
    	delegate(new IndividualAbteilungMovementXMLFactory(true));
        tagConvertMulti(SPIELER, intConverter);
    }

    @Override
    protected IndividualAbteilungMovement getResult(StateMap stateMap, String text, Object parent) {
        Collection<Integer> pNr = stateMap.<Collection<Integer>>getState(SPIELER);
        List<Integer> paarNummern = new ArrayList<>();
        if(pNr != null) {
            for(Integer nummer : pNr) {
                // Reverses the -1 encoding: any negative number is read back as null. Missing
                // Spieler tags give an empty list.
                paarNummern.add(nummer < 0 ? null : nummer);
            }
        }
        // The key is the root name of the delegated factory, under which it stores the parsed
        // movement.
        IndividualAbteilungMovement abtMov = (IndividualAbteilungMovement) stateMap.getState("_IndividualAbteilungMovement");
        abtMov.setStartnummern(paarNummern);
        return abtMov;
    }
}
