/*
 * Reads and writes a ringdance Mitchell section, adding an optional Hammelsprung round and
 * repeated scramble rounds to the base fields. The overload taking a root name lets the
 * whole-movement factory write the same content under its own tag.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.RingdanceMitchellMovement;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.Collections;
import java.util.List;

public class RingdanceMitchellAbteilungMovementXMLFactory extends PaarBegegnungAbteilungMovementXMLFactoryBase<RingdanceMitchellMovement> {

  public static final String ROOT = "Ringdance-Mitchell-Abteilung";

  public static final String HAMMELSPRUNG_NACH_RUNDE = "Hammelsprung-nach-Runde";
  public static final String SCRAMBLE = "Scramble";


  public static void writeXML(XMLCodeGenerator cg, RingdanceMitchellMovement movement) {
    writeXML(cg, ROOT, movement);
  }

  public static void writeXML(XMLCodeGenerator cg, String root, RingdanceMitchellMovement movement) {
    writeRootStartXML(cg, root, movement);

    // Only a positive round is written; a missing tag is passed through Utilities._int when
    // reading.
    if (movement.getHammelsprungNachRunde() > 0)
      cg.println(HAMMELSPRUNG_NACH_RUNDE, Integer.toString(movement.getHammelsprungNachRunde()));
    List<Integer> scramble = movement.getScrambleRunden();
    // Each round becomes its own Scramble element. tagConvertMulti in init collects these back
    // into one list.
    for (int round : scramble) {
      cg.println(SCRAMBLE, Integer.toString(round));
    }
    cg.printlnTagEnd(root);
  }

  public RingdanceMitchellAbteilungMovementXMLFactory() {
    super(ROOT);
  }

  @Override
  protected RingdanceMitchellMovement createMovement(StateMap stateMap, int tischzahl, int runden) {
    int hammelsprungNachRunde = Utilities._int((Integer) stateMap.getState(HAMMELSPRUNG_NACH_RUNDE));

    @SuppressWarnings("unchecked")
    List<Integer> scramble = (List<Integer>) stateMap.getState(SCRAMBLE);
    // With no Scramble element the constructor receives an empty list instead of null.
    if (scramble == null)
      scramble = Collections.emptyList();
    return new RingdanceMitchellMovement(tischzahl, runden, hammelsprungNachRunde, scramble);
  }

  @Override
  protected void init() {
    // super.init() keeps the base tags registered before the two ringdance tags are added.
    super.init();

    tagConvert(HAMMELSPRUNG_NACH_RUNDE, XMLFactory.intConverter);
    tagConvertMulti(SCRAMBLE, XMLFactory.intConverter);
  }

}
