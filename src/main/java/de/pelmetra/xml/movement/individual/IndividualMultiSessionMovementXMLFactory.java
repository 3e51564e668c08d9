/*
 * Writes and reads a multi-session individual movement: its line offsets followed by one session
 * movement per session. Reading creates an empty movement first; constructionSet() names no key,
 * so it does not wait for any child. Each child "Linie" or "Durchgang-Movement" is then passed to
 * delayedConstructed, which adds it to that movement.
 */
package de.pelmetra.xml.movement.individual;

import de.pelmetra.movement.individual.IndividualDurchgangMovement;
import de.pelmetra.movement.individual.IndividualMultiSessionMovement;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.movement.LinieXMLFactory;

public class IndividualMultiSessionMovementXMLFactory
extends XMLFactory<IndividualMultiSessionMovement> {
    public static final String ROOT = "MultiSessionMovement";

    public static void writeXML(XMLCodeGenerator cg, IndividualMultiSessionMovement movement) {
        cg.printlnTag(ROOT);

        for(Pair<Integer, Integer> linie : movement.getLinienOffsets()) {
            LinieXMLFactory.writeXML(cg, linie);
        }
        
        // Sessions are numbered from 1 up to and including getAnzahlDurchgaenge().
        for (int i = 1; i <= movement.getAnzahlDurchgaenge(); i++) {
        	IndividualDurchgangMovementXMLFactory.writeXML(cg, movement.getDurchgangMovement(i));
        }

        cg.printlnTagEnd(ROOT);
    }

    public IndividualMultiSessionMovementXMLFactory() {
        super(ROOT);
    }

    @Override
    protected void init() {
        tagDelayedMulti(new LinieXMLFactory());
        tagDelayedMulti(new IndividualDurchgangMovementXMLFactory());
        constructionSet();
    }

    @Override
    protected IndividualMultiSessionMovement getResult(StateMap stateMap, String text, Object parent) {
        // Returns an empty movement, which delayedConstructed fills with the lines and sessions.
        return new IndividualMultiSessionMovement();
    }

    @Override
    protected void delayedConstructed(
    		IndividualMultiSessionMovement movement, String tag, Object obj) {
        // The tag names must equal the child factories' root names; the session name matches
        // IndividualDurchgangMovementXMLFactory.ROOT. Any other tag is ignored.
        if(tag.equals("Linie")) {
        	Pair<?, ?> linie = (Pair<?, ?>) obj; 
            // Each line arrives as a Pair of two Integers, which become the two arguments of
            // addLinie.
            movement.addLinie((Integer) linie.first(), (Integer) linie.second());
        } else if(tag.equals("Durchgang-Movement")) {
            movement.addDurchgangMovement((IndividualDurchgangMovement) obj);
        }
    }
}
