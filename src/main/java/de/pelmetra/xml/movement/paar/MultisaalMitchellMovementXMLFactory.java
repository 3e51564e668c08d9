/*
 * Reads and writes a whole multi-room Mitchell movement under the root tag Multisaal-Mitchell. The
 * section writer produces the body under this root, and parsing is delegated to a fresh section
 * factory returned by createDelegate.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.MultisaalMitchellMovement;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class MultisaalMitchellMovementXMLFactory extends PaarMovementXMLFactoryBase {

  public static final String ROOT = "Multisaal-Mitchell";

  public static void writeXML(XMLCodeGenerator cg, MultisaalMitchellMovement movement) {
    MultisaalMitchellAbteilungMovementXMLFactory.writeXML(cg, ROOT, movement);
  }

  public MultisaalMitchellMovementXMLFactory() {
    super(ROOT);
  }

  @Override
  protected XMLFactory<MultisaalMitchellMovement> createDelegate() {
    return new MultisaalMitchellAbteilungMovementXMLFactory();
  }

}
