/*
 * Handles the whole single-session ringdance Mitchell movement. Writing reuses the section writer
 * under this root. Reading delegates the section to the section factory, and the base class wraps
 * it in a PaarMovement.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.RingdanceMitchellMovement;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class RingdanceMitchellMovementXMLFactory extends PaarMovementXMLFactoryBase {

  public static final String ROOT = "Ringdance-Mitchell";
  
  public static void writeXML(XMLCodeGenerator cg, RingdanceMitchellMovement movement) {
    RingdanceMitchellAbteilungMovementXMLFactory.writeXML(cg, ROOT, movement);
  }
  
  public RingdanceMitchellMovementXMLFactory() {
    super(ROOT);
  }

  @Override
  protected XMLFactory<RingdanceMitchellMovement> createDelegate() {
    return new RingdanceMitchellAbteilungMovementXMLFactory();
  }

}
