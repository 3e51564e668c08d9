/*
 * Dispatches pair movements to per-type XML writers and, for reading, hands every concrete factory
 * to a SuperTypeXMLFactory under one internal root name. A movement whose family is
 * PaarEinzelMovementFamilie is written by the writer matching the first section of session 1.
 * Combined two- and three-session movements and other multi-session movements go to their own
 * writers, and any remaining type throws. The reader list also holds a schema factory built with
 * null and four LegacyMovementXMLFactory instances, none of which has a branch in writeXML.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.BarometerMitchellMovement;
import de.pelmetra.movement.paar.Combined2SessionMovement;
import de.pelmetra.movement.paar.Combined3SessionMovement;
import de.pelmetra.movement.paar.DoubleWeaveMitchellMovement;
import de.pelmetra.movement.paar.ExpandedMitchellMovement;
import de.pelmetra.movement.paar.MitchellMovement;
import de.pelmetra.movement.paar.MultisaalMitchellMovement;
import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.PaarEinzelMovementFamilie;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.movement.paar.PaarMultiSessionMovement;
import de.pelmetra.movement.paar.RingdanceMitchellMovement;
import de.pelmetra.movement.paar.RoverAbteilungMovement;
import de.pelmetra.movement.paar.SchemaPaarMovement;
import de.pelmetra.movement.paar.WebMitchellMovement;
import de.pelmetra.util.generation.SuperTypeXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;

public class PaarMovementXMLFactory extends SuperTypeXMLFactory<PaarMovement> {

  public static final String _ROOT = "_PaarMovement";

  public static void writeXML(XMLCodeGenerator cg, PaarMovement m) {
    // A null movement writes nothing.
    if (m == null)
      return;

    if (m.getMovementFamilie() instanceof PaarEinzelMovementFamilie) {
      PaarAbteilungMovement abtMov = m.getDurchgangMovement(1).getAbteilungMovement(0);

      // The first matching instanceof wins, so a subtype must be tested before any supertype it
      // extends. If the section matches no branch, nothing is written and no exception is thrown.
      if (abtMov instanceof MitchellMovement)
        MitchellMovementXMLFactory.writeXML(cg, (MitchellMovement) abtMov);
      else if (abtMov instanceof ExpandedMitchellMovement)
        ExpandedMitchellMovementXMLFactory.writeXML(cg, (ExpandedMitchellMovement) abtMov);
      else if (abtMov instanceof DoubleWeaveMitchellMovement)
        DoubleWeaveMitchellMovementXMLFactory.writeXML(cg, (DoubleWeaveMitchellMovement) abtMov);
      else if (abtMov instanceof RingdanceMitchellMovement)
        RingdanceMitchellMovementXMLFactory.writeXML(cg, (RingdanceMitchellMovement) abtMov);
      else if (abtMov instanceof WebMitchellMovement)
        WebMitchellMovementXMLFactory.writeXML(cg, (WebMitchellMovement) abtMov);
      else if (abtMov instanceof BarometerMitchellMovement)
        BarometerMitchellMovementXMLFactory.writeXML(cg, (BarometerMitchellMovement) abtMov);
      else if (abtMov instanceof MultisaalMitchellMovement)
        MultisaalMitchellMovementXMLFactory.writeXML(cg, (MultisaalMitchellMovement) abtMov);
      else if (abtMov instanceof SchemaPaarMovement)
        SchemaPaarMovementXMLFactory.writeXML(cg, (SchemaPaarMovement) abtMov);
      else if (abtMov instanceof RoverAbteilungMovement)
        RoverMovementXMLFactory.writeXML(cg, (RoverAbteilungMovement) abtMov);
    } else if (m instanceof Combined2SessionMovement)
      Combined2SessionMovementXMLFactory.writeXML(cg, (Combined2SessionMovement) m);
    else if (m instanceof Combined3SessionMovement)
      Combined3SessionMovementXMLFactory.writeXML(cg, (Combined3SessionMovement) m);
    else if (m instanceof PaarMultiSessionMovement)
      MultiSessionMovementXMLFactory.writeXML(cg, (PaarMultiSessionMovement) m);
    else
        throw new RuntimeException("Keine XML-Unterstützung für " + m);
  }

  public PaarMovementXMLFactory() {
    // Passes the reader factories to the supertype factory. The legacy readers take the Howell
    // variant name as their only argument.
    super(_ROOT,
        new MultiSessionMovementXMLFactory(),
        new Combined2SessionMovementXMLFactory(),
        new Combined3SessionMovementXMLFactory(),
        new MitchellMovementXMLFactory(),
        new ExpandedMitchellMovementXMLFactory(),
        new DoubleWeaveMitchellMovementXMLFactory(),
        new RingdanceMitchellMovementXMLFactory(),
        new WebMitchellMovementXMLFactory(),
        new BarometerMitchellMovementXMLFactory(),
        new MultisaalMitchellMovementXMLFactory(),
        new SchemaPaarMovementXMLFactory(),
        new RoverMovementXMLFactory(),
        new SchemaPaarMovementXMLFactory(null),
        new LegacyMovementXMLFactory("Howell"),
        new LegacyMovementXMLFactory("Kurz-Howell"),
        new LegacyMovementXMLFactory("Barometer-Howell"),
        new LegacyMovementXMLFactory("Interwoven-Howell")
        );
  }
}
