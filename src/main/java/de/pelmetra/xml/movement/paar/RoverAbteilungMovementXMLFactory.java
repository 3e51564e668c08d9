/*
 * Reads and writes a pair section with rover pairs as a chain in which each RoverAbteilungMovement
 * wraps the previous movement with one RoverPaarKonfiguration. Writing emits the root movement, an
 * optional Zusatzpaare-nicht-gegeneinander flag, and one Roverpaar element per rover movement.
 * Each Roverpaar holds its start round, optional table and axis, replaced pair numbers, and
 * scramble rounds or a Scramble-erlaubt flag. Reading starts from the section delegated to
 * PaarAbteilungMovementXMLFactory and wraps it once per Roverpaar in document order.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.PaarBegegnungAbteilungMovement;
import de.pelmetra.movement.paar.RoverAbteilungMovement;
import de.pelmetra.movement.paar.RoverPaarKonfiguration;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.StateMapXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.Collections;
import java.util.List;

public class RoverAbteilungMovementXMLFactory extends XMLFactory<RoverAbteilungMovement> {

  public static final String ROOT = "Rover-Abteilung";

  public static final String ROVERPAAR = "Roverpaar";
  public static final String ERSETZT = "Ersetzt";
  public static final String AB_RUNDE = "Ab-Runde";
  public static final String TISCH = "Tisch";
  public static final String ACHSE = "Achse";
  public static final String SCRAMBLE = "Scramble";
  public static final String SCRAMBLE_ERLAUBT = "Scramble-erlaubt";
  public static final String ZUSATZPAARE_NICHT_GEGENEINANDER = "Zusatzpaare-nicht-gegeneinander";

  public static void writeXML(XMLCodeGenerator cg, RoverAbteilungMovement movement) {
    writeXML(cg, ROOT, movement);
  }

  public static void writeXML(XMLCodeGenerator cg, String root, RoverAbteilungMovement movement) {
    cg.printlnTag(root);

    PaarAbteilungMovementXMLFactory.writeXML(cg, movement.getRootMovement());

    // The flag is written as an empty element. Reading checks only for its presence and passes the
    // same value to every rover movement it builds.
    if (RoverAbteilungMovement.getExtraPaareNichtGegeneinander(movement))
      cg.println(cg.tagged(ZUSATZPAARE_NICHT_GEGENEINANDER));

    for (RoverAbteilungMovement ram : RoverAbteilungMovement.getRoverMovements(movement)) {
      RoverPaarKonfiguration konfiguration = ram.getKonfiguration();
      cg.printlnTag(ROVERPAAR);
      cg.println(AB_RUNDE, Integer.toString(konfiguration.abRunde()));
      // Table and axis are optional and written only when non-null; reading passes missing ones on
      // as null.
      if (konfiguration.tisch() != null)
        cg.println(TISCH, Integer.toString(konfiguration.tisch()));
      if (konfiguration.achse() != null)
        cg.println(ACHSE, Integer.toString(konfiguration.achse()));
      List<Integer> ersetztePaarNr = ram.getErsetztePaarNr();
      if (ersetztePaarNr != null) {
        for (int paarNr : ersetztePaarNr) {
          cg.println(ERSETZT, Integer.toString(paarNr));
        }
      }
      List<Integer> scramble = ram.getScrambleRunden();
      // A non-empty scramble list writes its rounds, and the flag is written only for an empty
      // list when scrambling is allowed. Reading turns the flag into an empty list and leaves
      // scramble null when both are absent.
      if (!scramble.isEmpty()) {
        for (int round : scramble) {
          cg.println(SCRAMBLE, Integer.toString(round));
        }
      } else if (ram.isScrambleErlaubt()) {
        cg.println(cg.tagged(SCRAMBLE_ERLAUBT));
      }

      cg.printlnTagEnd(ROVERPAAR);
    }
    cg.printlnTagEnd(root);
  }

  public RoverAbteilungMovementXMLFactory() {
    super(ROOT);
  }

  @Override
  protected RoverAbteilungMovement getResult(StateMap stateMap, String text, Object parent) {
    PaarBegegnungAbteilungMovement movement = 
        (PaarBegegnungAbteilungMovement) stateMap.getState("_PaarAbteilungMovement");
    boolean zpaareNichtGegeneinander = stateMap.containsKey(ZUSATZPAARE_NICHT_GEGENEINANDER);
    @SuppressWarnings("unchecked")
    List<StateMap> roverPaare = (List<StateMap>) stateMap.getState(ROVERPAAR);
    for (StateMap roverStateMap : roverPaare) {
      Integer abRunde = (Integer) roverStateMap.getState(AB_RUNDE);
      if (abRunde == null)
        abRunde = 1;

      Integer tisch = (Integer) roverStateMap.getState(TISCH);
      Integer achse = (Integer) roverStateMap.getState(ACHSE);
      @SuppressWarnings("unchecked")
      List<Integer> scramble = (List<Integer>) roverStateMap.getState(SCRAMBLE);
      if (scramble == null && roverStateMap.containsKey(SCRAMBLE_ERLAUBT)) {
        scramble = Collections.emptyList();
      }
      @SuppressWarnings("unchecked")
      List<Integer> ersetztePaarNr = (List<Integer>) roverStateMap.getState(ERSETZT);

      // Each pass wraps the movement built so far. For example, two Roverpaar elements give
      // Rover(Rover(section, first), second).
      movement = new RoverAbteilungMovement(
          movement, 
          new RoverPaarKonfiguration(abRunde, tisch, achse),
          ersetztePaarNr, 
          scramble, 
          zpaareNichtGegeneinander
          );
    }

    return (RoverAbteilungMovement) movement;
  }

  @Override
  protected void init() {
    delegate(new PaarAbteilungMovementXMLFactory(false));
    // Each Roverpaar element is read into its own StateMap, and getResult receives these as a list
    // under ROVERPAAR.
    tagMulti(new StateMapXMLFactory(ROVERPAAR) {
      @Override
      public void init() {
        // Ersetzt and Scramble may repeat and become lists. Scramble-erlaubt is a presence-only
        // tag.
        tagConvertMulti(ERSETZT, XMLFactory.intConverter);
        tagConvert(AB_RUNDE, XMLFactory.intConverter);
        tagConvert(TISCH, XMLFactory.intConverter);
        tagConvert(ACHSE, XMLFactory.intConverter);
        tagConvertMulti(SCRAMBLE, XMLFactory.intConverter);
        tag(SCRAMBLE_ERLAUBT);
      }
    });

    tag(ZUSATZPAARE_NICHT_GEGENEINANDER);
  }
}
