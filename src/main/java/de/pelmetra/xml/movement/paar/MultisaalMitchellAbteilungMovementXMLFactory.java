/*
 * Writes and reads a Mitchell section played across several rooms. It adds the room count, rounds
 * per room and scrambled rounds to the common start part from the base class. createMovement reads
 * these values from the parsed state and passes them, with the table and round counts, to the
 * MultisaalMitchellMovement constructor. The root parameter of writeXML lets the whole-movement
 * factory write the same body under its own root.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.MultisaalMitchellMovement;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;

import java.util.Collections;
import java.util.List;

public class MultisaalMitchellAbteilungMovementXMLFactory extends PaarBegegnungAbteilungMovementXMLFactoryBase<MultisaalMitchellMovement> {

  public static final String ROOT = "Multisaal-Mitchell-Abteilung";
  public static final String SCRAMBLE = "Scramble";
  public static final String SAELE = "Saele";
  public static final String RUNDEN_PRO_SAAL = "Runden-pro-Saal";

  public static void writeXML(XMLCodeGenerator cg, MultisaalMitchellMovement movement) {
    writeXML(cg, ROOT, movement);
  }
  
  public static void writeXML(final XMLCodeGenerator cg, final String root, final MultisaalMitchellMovement movement) {
    writeRootStartXML(cg, root, movement);
    // Saele and Runden-pro-Saal are always written, which createMovement depends on because it
    // gives them no default.
    cg.println(SAELE, Integer.toString(movement.getAnzahlSaele()));
    cg.println(RUNDEN_PRO_SAAL, Integer.toString(movement.getRundenProSaal()));
    List<Integer> scramble = movement.getScrambleRounds();
    for(int round : scramble) {
      cg.println(SCRAMBLE, Integer.toString(round));
    }
    cg.printlnTagEnd(root);
  }

  public MultisaalMitchellAbteilungMovementXMLFactory() {
    super(ROOT);
  }

  @Override
  protected MultisaalMitchellMovement createMovement(final StateMap stateMap, final int tischzahl, final int runden) {
    // Unlike Scramble, these two values get no fallback, so reading needs both tags to be present.
    final int saele = (Integer) stateMap.getState(SAELE);
    final int rundenProSaal = (Integer) stateMap.getState(RUNDEN_PRO_SAAL);
    
    @SuppressWarnings("unchecked")
    List<Integer> scramble = (List<Integer>) stateMap.getState(SCRAMBLE);
    // No Scramble elements means no scrambled rounds, passed on as an empty immutable list.
    if(scramble == null)
      scramble = Collections.emptyList();
    return new MultisaalMitchellMovement(tischzahl, runden, saele, rundenProSaal, scramble);
  }

  @Override
  protected void init() {
    super.init();
    tagConvert(SAELE, intConverter);
    tagConvert(RUNDEN_PRO_SAAL, intConverter);
    tagConvertMulti(SCRAMBLE, intConverter);
  }
}
