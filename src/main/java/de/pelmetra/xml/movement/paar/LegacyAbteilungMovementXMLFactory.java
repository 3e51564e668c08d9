/*
 * Reads a single section movement from an older XML layout that gives only the table count and,
 * optionally, the round count, then fetches the matching movement from a schema movement family.
 * Each instance serves one root tag, and that tag chooses both the family ID and the rule for the
 * default round count. init registers integer conversion for both child tags, and getResult reads
 * the converted values from the state map.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.PaarMovementFactory;
import de.pelmetra.movement.paar.SchemaPaarMovementFamilie;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLFactory;

public class LegacyAbteilungMovementXMLFactory extends XMLFactory<PaarAbteilungMovement> {

  public static final String TISCHZAHL = "Tischzahl";
  public static final String RUNDENZAHL = "Rundenzahl";

  public static final String HOWELL_ROOT = "Howell-Abteilung";
  public static final String REDUCED_HOWELL_ROOT = "Reduced-Howell-Abteilung";
  public static final String BAROMETER_HOWELL_ROOT = "Barometer-Howell-Abteilung";
  public static final String INTERWOVEN_HOWELL_ROOT = "Interwoven-Howell-Abteilung";

  private final String rootTag;

  public LegacyAbteilungMovementXMLFactory(String rootTag) {
    super(rootTag);
    this.rootTag = rootTag;
  }

  @Override
  protected PaarAbteilungMovement getResult(final StateMap stateMap, final String text, final Object parent) {
    // Tischzahl has no fallback, unlike Rundenzahl on the next line, so this layout relies on the
    // tag being present.
    final int tischzahl = (int) stateMap.getState(TISCHZAHL);
    final int rundenzahl = stateMap.containsKey(RUNDENZAHL) ? (int) stateMap.getState(RUNDENZAHL) : calcRundenzahl(tischzahl);
    final SchemaPaarMovementFamilie pmf = getMovementFamilie();
    return pmf.getMovement(tischzahl, rundenzahl);
  }

  /**
   * Gives the default round count when no Rundenzahl tag is present. Howell and Barometer-Howell
   * use 2n−1, so 7 tables give 13 rounds. Interwoven-Howell lowers an even count by one (8 gives
   * 7) and keeps an odd count (7 gives 7). The reduced Howell root has no default, so its XML must
   * carry Rundenzahl or this throws.
   */
  private int calcRundenzahl(final int tischzahl) {
    if(HOWELL_ROOT.equals(rootTag) || BAROMETER_HOWELL_ROOT.equals(rootTag))
      return 2 * tischzahl - 1;
    if(INTERWOVEN_HOWELL_ROOT.equals(rootTag))
      return tischzahl % 2 == 0 ? tischzahl - 1 : tischzahl;
    throw new IllegalStateException(rootTag);
  }

  /**
   * Howell and its reduced form share one family and differ only in round count; any other tag
   * throws IllegalStateException.
   */
  private SchemaPaarMovementFamilie getMovementFamilie() {
    final String id;
    if(HOWELL_ROOT.equals(rootTag) || REDUCED_HOWELL_ROOT.equals(rootTag))
      id = "Howell (Hanner)";
    else if(INTERWOVEN_HOWELL_ROOT.equals(rootTag))
      id = "Interwoven-Howell";
    else if(BAROMETER_HOWELL_ROOT.equals(rootTag))
      id = "Barometer-Howell (Hanner)";
    else
      throw new IllegalStateException(rootTag);
    return (SchemaPaarMovementFamilie) PaarMovementFactory.getFactory().getMovementFamilieByID(id);
  }

  @Override
  protected void init() {
    tagConvert(TISCHZAHL, intConverter);
    tagConvert(RUNDENZAHL, intConverter);
  }
}
