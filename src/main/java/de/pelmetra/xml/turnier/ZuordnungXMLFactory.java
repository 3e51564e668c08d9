package de.pelmetra.xml.turnier;

import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

/**
 * Dieses XML-Factory liest und schreibt eine Zuordnung aus Position und Nummer.
 */
public class ZuordnungXMLFactory extends XMLFactory<Pair<Integer, Integer>> {

  /**
   * Das Wurzelelement.
   */
  public static final String ROOT = "Zuordnung";
  
  /**
   * Tag für die Position in der Liste.
   */
  public static final String POS = "Pos";
  
  /**
   * Tag für die durchgezählte Nummer.
   */
  public static final String NR = "Nr";
  
  
  /**
   * Kompakte Darstellung (auf einzelner Zeile) einer Teilnehmeranmeldungszuordnung.
   * @param cg der <code>XMLCodeGenerator</code>, in den geschrieben wird
   * @param pos die Position
   * @param nr die Nummer
   */
  public static void writeXML(XMLCodeGenerator cg, int pos, int nr) {
    // Writes a single element with Pos and Nr as attributes and no content. For example, pos 3 and
    // nr 7 become one line with Pos="3" and Nr="7".
    cg.println(ROOT, cg.attributes(POS, Integer.toString(pos), NR, Integer.toString(nr)), null);
  }
  
  public ZuordnungXMLFactory() {
    super(ROOT);
  }
  
  
  @Override
  protected Pair<Integer, Integer> getResult(StateMap stateMap, String contents, Object parent) {
    // Both values are unboxed. A missing Pos or Nr attribute throws a NullPointerException here.
    final int pos = (Integer)stateMap.getState(POS);
    final int nr = (Integer)stateMap.getState(NR);
    return new Pair<>(pos, nr);
  }

  @Override
  protected void init() {
    tagConvert(POS, intConverter);
    tagConvert(NR, intConverter);
  }
}
