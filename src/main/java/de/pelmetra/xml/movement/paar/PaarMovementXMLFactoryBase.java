/*
 * Base for factories that read a single-section pair movement. init sends the inner section
 * element to the subclass's createDelegate. getResult takes that section, applies an optional
 * Boards-pro-Runde override and wraps its session movement in a PaarMovement.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLFactory;

public abstract class PaarMovementXMLFactoryBase extends XMLFactory<PaarMovement> {

  public static final String _ABTEILUNG_MOVEMENT = "_AbteilungMovement";

  public static final String BOARDS_PRO_RUNDE = "Boards-pro-Runde";

  public PaarMovementXMLFactoryBase(String root) {
    super(root);
  }

  @Override
  protected PaarMovement getResult(StateMap stateMap, String text, Object parent) {
    // The delegate's section must be stored under this key; it is used without a null check.
    PaarAbteilungMovement movement = (PaarAbteilungMovement) stateMap.getState(PaarMovementXMLFactoryBase._ABTEILUNG_MOVEMENT);
    Integer anzahlBoardsProRunde = (Integer) stateMap.getState(BOARDS_PRO_RUNDE);
    if (anzahlBoardsProRunde != null) {
      movement.setBoardsProRunde(anzahlBoardsProRunde);
    }
    return new PaarMovement(movement.createDurchgangMovement());
  }

  @Override
  protected void init() {
    delegate(_ABTEILUNG_MOVEMENT, createDelegate());

    // The converter is registered only when isChild reports false for the tag.
    if (!isChild(BOARDS_PRO_RUNDE))
      tagConvert(BOARDS_PRO_RUNDE, XMLFactory.intConverter);
  }

  protected abstract XMLFactory<? extends PaarAbteilungMovement> createDelegate();
}
