/*
 * Converts one team's qualification score to and from a single Q element that carries the team
 * number and points as attributes. Reading yields a Pair of team number and points, which
 * TeamQualifikationXMLFactory collects and maps back onto the group's teams.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

/**
 * Marshalling and unmarshalling of team qualification results.
 */
public class TeamQualifikationErgebnisXMLFactory extends XMLFactory<Pair<Integer, FixedDecimal>> {

  public static final String ROOT = "Q";
  public static final String TEAMNUMMER = "Teamnummer";
  public static final String PUNKTE = "Punkte";

  public static void writeXML(XMLCodeGenerator cg, int teamNummer, FixedDecimal erg) {
    // Points are written with FixedDecimal.toString and read back through fixedDecimalConverter,
    // so the two formats must stay compatible.
    cg.println(ROOT, cg.attributes(TEAMNUMMER, Integer.toString(teamNummer),
        PUNKTE, erg.toString()), null);
  }

  public TeamQualifikationErgebnisXMLFactory() {
    super(ROOT);
  }

  @Override
  protected Pair<Integer, FixedDecimal> getResult(StateMap stateMap, String text,
                                                  Object parent) {
    // Unboxing into int requires the Teamnummer attribute to be present.
    int teamNummer = stateMap.getState(TEAMNUMMER);
    FixedDecimal punkte = stateMap.getState(PUNKTE);
    return new Pair<>(teamNummer, punkte);
  }

  @Override
  protected void init() {
    tagConvert(TEAMNUMMER, intConverter);
    tagConvert(PUNKTE, fixedDecimalConverter);
  }
}
