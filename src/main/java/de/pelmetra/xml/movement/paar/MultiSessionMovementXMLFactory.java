/*
 * Writes and reads a movement made up of several sessions. The root element holds the line offset
 * pairs first, then one movement per session, and each child has its own factory. During parsing,
 * getResult creates an empty PaarMultiSessionMovement. delayedConstructed then receives each
 * parsed child and adds lines and session movements to it.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.PaarDurchgangMovement;
import de.pelmetra.movement.paar.PaarMultiSessionMovement;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.movement.LinieXMLFactory;

public class MultiSessionMovementXMLFactory extends XMLFactory<PaarMultiSessionMovement> {

  public static final String ROOT = "MultiSessionMovement";

  public static void writeXML(XMLCodeGenerator cg, PaarMultiSessionMovement movement) {
    cg.printlnTag("MultiSessionMovement");
    for(Pair<Integer, Integer> linie : movement.getLinienOffsets()) {
      LinieXMLFactory.writeXML(cg, linie);
    }
    // Sessions are numbered from 1, so the loop runs up to and including getAnzahlDurchgaenge.
    for(int i = 1; i <= movement.getAnzahlDurchgaenge(); i++) {
      PaarDurchgangMovementXMLFactory.writeXML(cg, movement.getDurchgangMovement(i));
    }
    cg.printlnTagEnd("MultiSessionMovement");
  }

  public MultiSessionMovementXMLFactory() {
    super(ROOT);
  }

  @Override
  protected PaarMultiSessionMovement getResult(StateMap stateMap, String text, Object parent) {
    return new PaarMultiSessionMovement();
  }

  @Override
  protected void delayedConstructed(PaarMultiSessionMovement movement, String tag, Object obj) {
    // A child tag other than Linie or Durchgang-Movement is silently ignored here.
    if(tag.equals("Linie")) {
      Pair<?, ?> linie = (Pair<?, ?>) obj;
      // The pair is cast unchecked; both parts must be Integer, as produced by LinieXMLFactory.
      movement.addLinie((Integer) linie.first(), (Integer) linie.second());
    } else if(tag.equals("Durchgang-Movement"))
      movement.addDurchgangMovement((PaarDurchgangMovement) obj);
  }

  @Override
  protected void init() {
    tagDelayedMulti(new LinieXMLFactory());
    tagDelayedMulti(new PaarDurchgangMovementXMLFactory());
    constructionSet();
  }

}
