/*
 * Wraps a section movement in an Abteilung element that lists the pair numbers first and the
 * movement after them. During parsing, a delegated PaarAbteilungMovementXMLFactory with rover
 * support builds the movement, and getResult reads it from the state under that factory's _ROOT
 * key. getResult then attaches the collected pair numbers to the movement.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Liest und schreibt den Bewegungsplan einer Abteilung zusammen mit den
 * Startnummern der Paare. Eine fehlende Startnummer wird als -1 geschrieben.
 */
public class PaarAbteilungMovementMitPaarnummernXMLFactory extends XMLFactory<PaarAbteilungMovement> {

  public static final String ROOT = "Abteilung";
  public static final String PAAR = "Paar";

  public static void writeXML(XMLCodeGenerator cg, PaarAbteilungMovement movement) {
    cg.printlnTag(ROOT);
    for(Integer paarNr : movement.getStartnummern())
      cg.println(cg.tagged(PAAR, paarNr != null ? paarNr.toString() : "-1"));
    PaarAbteilungMovementXMLFactory.writeXML(cg, movement);
    cg.printlnTagEnd(ROOT);
  }

  public PaarAbteilungMovementMitPaarnummernXMLFactory() {
    super(ROOT);
  }

  @Override
  protected PaarAbteilungMovement getResult(StateMap stateMap, String text, Object parent) {
    @SuppressWarnings("unchecked")
    Collection<Integer> pNr = (Collection<Integer>) stateMap.getState(PAAR);
    List<Integer> paarNummern = new ArrayList<Integer>();
    // With no Paar elements the list stays empty, and the movement is given an empty list of start
    // numbers.
    if(pNr != null)
      for(Integer nummer : pNr)
        paarNummern.add(nummer.intValue() < 0 ? null : nummer);
    PaarAbteilungMovement abtMov = (PaarAbteilungMovement) stateMap.getState(PaarAbteilungMovementXMLFactory._ROOT);
    abtMov.setStartnummern(paarNummern);
    return abtMov;
  }

  @Override
  protected void init() {
    // Rover is enabled, so a rover section inside an Abteilung element can be read.
    delegate(new PaarAbteilungMovementXMLFactory(true));
    tagConvertMulti(PAAR, intConverter);
  }

}
