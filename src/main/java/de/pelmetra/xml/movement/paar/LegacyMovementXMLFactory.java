/*
 * Reads a whole pair movement from an older XML layout. It uses the same lookup by table and round
 * count as the section variant, but also applies boards per round and an optional first and last
 * round. getResult takes the schema movement from the family chosen by the root tag and adjusts it
 * with these values. It then wraps the movement returned by createDurchgangMovement in a
 * PaarMovement. init registers all five tags as integers, because getResult casts each state value
 * it reads to int.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.movement.paar.PaarMovementFactory;
import de.pelmetra.movement.paar.SchemaPaarMovement;
import de.pelmetra.movement.paar.SchemaPaarMovementFamilie;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLFactory;

public class LegacyMovementXMLFactory extends XMLFactory<PaarMovement> {

  public static final String TISCHZAHL = "Tischzahl";
  public static final String RUNDENZAHL = "Rundenzahl";
  public static final String BOARDS_PRO_RUNDE = "Boards-pro-Runde";
  public static final String ERSTE_RUNDE = "Erste-Runde";
  public static final String LETZTE_RUNDE = "Letzte-Runde";

  public static final String HOWELL_ROOT = "Howell";
  public static final String REDUCED_HOWELL_ROOT = "Kurz-Howell";
  public static final String BAROMETER_HOWELL_ROOT = "Barometer-Howell";
  public static final String INTERWOVEN_HOWELL_ROOT = "Interwoven-Howell";

  private final String rootTag;

  public LegacyMovementXMLFactory(String rootTag) {
    super(rootTag);
    this.rootTag = rootTag;
  }

  @Override
  protected PaarMovement getResult(final StateMap stateMap, final String text, final Object parent) {
    final int tischzahl = (int) stateMap.getState(TISCHZAHL);
    final int rundenzahl = stateMap.containsKey(RUNDENZAHL) ? (int) stateMap.getState(RUNDENZAHL) : calcRundenzahl(tischzahl);
    // Boards-pro-Runde is read without a containsKey check, so it is required here, while
    // Erste-Runde and Letzte-Runde are applied only when their tags are present.
    final int boardsProRunde = (int) stateMap.getState(BOARDS_PRO_RUNDE);
    final SchemaPaarMovementFamilie pmf = getMovementFamilie();
    final SchemaPaarMovement movement = pmf.getMovement(tischzahl, rundenzahl);
    if(stateMap.containsKey(ERSTE_RUNDE)) {
      final int ersteRunde = (int) stateMap.getState(ERSTE_RUNDE);
      movement.setErsteRunde(ersteRunde);
    }
    if(stateMap.containsKey(LETZTE_RUNDE)) {
      final int letzteRunde = (int) stateMap.getState(LETZTE_RUNDE);
      movement.setLetzteRunde(letzteRunde);
    }
    // All setters run on the schema movement before createDurchgangMovement is called on it on the
    // next line.
    movement.setBoardsProRunde(boardsProRunde);
    return new PaarMovement(movement.createDurchgangMovement());
  }

  /**
   * Uses the same default as the section factory: 2n−1 rounds for Howell and Barometer-Howell (6
   * tables give 11), and n−1 or n for Interwoven-Howell depending on parity (6 gives 5, 5 gives
   * 5). Kurz-Howell has no default, so it throws unless Rundenzahl is given.
   */
  private int calcRundenzahl(final int tischzahl) {
    if(HOWELL_ROOT.equals(rootTag) || BAROMETER_HOWELL_ROOT.equals(rootTag))
      return 2 * tischzahl - 1;
    if(INTERWOVEN_HOWELL_ROOT.equals(rootTag))
      return tischzahl % 2 == 0 ? tischzahl - 1 : tischzahl;
    throw new IllegalStateException(rootTag);
  }

  /**
   * These root tags differ from those of the section factory, for example Kurz-Howell instead of
   * Reduced-Howell-Abteilung, but they map to the same three family IDs.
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
    tagConvert(BOARDS_PRO_RUNDE, intConverter);
    tagConvert(ERSTE_RUNDE, intConverter);
    tagConvert(LETZTE_RUNDE, intConverter);
  }
}
