/*
 * Writes and reads a Mitchell section movement in XML on top of the common start part handled by
 * the base class. writeXML emits at most one of a relay table or a skip round, followed by one
 * Scramble element per scrambled round. createMovement rebuilds the movement from the parsed state
 * and fills in defaults. The overload that takes a root tag lets the whole-movement factory reuse
 * the same body under its own root.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.MitchellMovement;
import de.pelmetra.movement.paar.MitchellMovementFamilie;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;

import java.util.Collections;
import java.util.List;

public class MitchellAbteilungMovementXMLFactory extends PaarBegegnungAbteilungMovementXMLFactoryBase<MitchellMovement> {

  public static final String ROOT = "Mitchell-Abteilung";
  public static final String RELAISTISCH = "Relaistisch";
  public static final String HAMMELSPRUNG_NACH_RUNDE = "Hammelsprung-nach-Runde";
  public static final String SCRAMBLE = "Scramble";

  public static void writeXML(final XMLCodeGenerator cg, final MitchellMovement movement) {
    writeXML(cg, ROOT, movement);
  }

  public static void writeXML(final XMLCodeGenerator cg, final String root, final MitchellMovement movement) {
    writeRootStartXML(cg, root, movement);
    // A relay table takes precedence, so a skip round is not written when one exists. A skip round
    // of 0 is omitted entirely.
    if(movement.hasRelayTable())
      cg.println(RELAISTISCH, Integer.toString(movement.getRelayTisch()));
    else if(movement.getHammelsprungNachRunde() > 0)
      cg.println(HAMMELSPRUNG_NACH_RUNDE, Integer.toString(movement.getHammelsprungNachRunde()));
    final List<Integer> scramble = movement.getScrambleRunden();
    for(final int round : scramble)
      cg.println(SCRAMBLE, Integer.toString(round));

    cg.printlnTagEnd(root);
  }

  public MitchellAbteilungMovementXMLFactory() {
    super(ROOT);
  }

  @Override
  protected MitchellMovement createMovement(final StateMap stateMap, final int tischzahl, int runden) {
    // For example, an empty tag with 7 tables becomes relay table 3 through integer division.
    int relay = Utilities._int((Integer) stateMap.getState(RELAISTISCH));
    // leerer Relaistisch-Tag: Relaistisch in der Mitte
    if(relay == 0 && stateMap.containsKey(RELAISTISCH))
      relay = tischzahl / 2;

    int hammelsprungNachRunde = Utilities._int((Integer) stateMap.getState(HAMMELSPRUNG_NACH_RUNDE));
    @SuppressWarnings("unchecked")
    List<Integer> scramble = (List<Integer>) stateMap.getState(SCRAMBLE);
    if(scramble == null)
      scramble = Collections.emptyList();

    // With no relay table and no explicit skip round, an even table count gets a skip after half
    // the tables (10 tables skip after round 5), while an odd count keeps 0.
    if(hammelsprungNachRunde == 0 && relay == 0 && tischzahl % 2 == 0)
      hammelsprungNachRunde = tischzahl / 2;
    // A round count of 0 is replaced by the family's maximum number of regular rounds for this
    // table count.
    if(runden == 0)
      runden = MitchellMovementFamilie.getInstance().getMaximumRegulaereRunden(tischzahl);
    return new MitchellMovement(tischzahl, runden, hammelsprungNachRunde, relay, scramble);
  }

  @Override
  protected void init() {
    super.init();
    // A blank value maps to 0 instead of failing conversion, and createMovement relies on that 0
    // to place the relay table in the middle.
    tagConvert(RELAISTISCH, s -> Utilities.isEmptyTrimString(s) ? 0 : intConverter.convert(s));
    tagConvert(HAMMELSPRUNG_NACH_RUNDE, intConverter);
    tagConvertMulti(SCRAMBLE, intConverter);
  }
}
