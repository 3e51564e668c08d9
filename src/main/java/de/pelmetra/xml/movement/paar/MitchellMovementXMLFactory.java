/*
 * Reads and writes a whole Mitchell movement under the root tag Mitchell. Writing reuses the
 * section writer with that root, and parsing is handed to a new Mitchell section factory returned
 * by createDelegate.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.MitchellMovement;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class MitchellMovementXMLFactory extends PaarMovementXMLFactoryBase {

  public static final String ROOT = "Mitchell";

  public static void writeXML(XMLCodeGenerator cg, MitchellMovement movement) {
    MitchellAbteilungMovementXMLFactory.writeXML(cg, ROOT, movement);
  }

  public MitchellMovementXMLFactory() {
    super(ROOT);
  }

  @Override
  protected XMLFactory<MitchellMovement> createDelegate() {
    return new MitchellAbteilungMovementXMLFactory();
  }

}
