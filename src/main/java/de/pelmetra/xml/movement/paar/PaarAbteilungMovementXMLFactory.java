/*
 * Sends the writing and reading of a section movement to the factory for its concrete type.
 * writeXML chooses the writer through a chain of instanceof checks. The constructor passes the
 * SuperTypeXMLFactory base a list of readers, one for each root tag to accept. The legacy Howell
 * readers are on the reading side only, because no writeXML branch emits their tags.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.BarometerMitchellMovement;
import de.pelmetra.movement.paar.DoubleWeaveMitchellMovement;
import de.pelmetra.movement.paar.ExpandedMitchellMovement;
import de.pelmetra.movement.paar.MitchellMovement;
import de.pelmetra.movement.paar.MultisaalMitchellMovement;
import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.RingdanceMitchellMovement;
import de.pelmetra.movement.paar.RoverAbteilungMovement;
import de.pelmetra.movement.paar.SchemaPaarMovement;
import de.pelmetra.movement.paar.WebMitchellMovement;
import de.pelmetra.util.generation.SuperTypeXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.ArrayList;
import java.util.List;

public class PaarAbteilungMovementXMLFactory extends SuperTypeXMLFactory<PaarAbteilungMovement> {

  public static final String _ROOT = "_PaarAbteilungMovement";

  public static void writeXML(XMLCodeGenerator cg, PaarAbteilungMovement movement) {
    // Check order matters: BarometerMitchellMovement is tested before MitchellMovement, so if it
    // is a subtype, swapping the two would write it as a plain Mitchell. SchemaPaarMovement is
    // tested only after all the Mitchell variants.
    if(movement instanceof BarometerMitchellMovement)
      BarometerMitchellAbteilungMovementXMLFactory.writeXML(cg, (BarometerMitchellMovement) movement);
    else if(movement instanceof MitchellMovement)
      MitchellAbteilungMovementXMLFactory.writeXML(cg, (MitchellMovement) movement);
    else if(movement instanceof ExpandedMitchellMovement)
      ExpandedMitchellAbteilungMovementXMLFactory.writeXML(cg, (ExpandedMitchellMovement) movement);
    else if(movement instanceof DoubleWeaveMitchellMovement)
      DoubleWeaveMitchellAbteilungMovementXMLFactory.writeXML(cg, (DoubleWeaveMitchellMovement) movement);
    else if(movement instanceof RingdanceMitchellMovement)
      RingdanceMitchellAbteilungMovementXMLFactory.writeXML(cg, (RingdanceMitchellMovement) movement);
    else if(movement instanceof WebMitchellMovement)
      WebMitchellAbteilungMovementXMLFactory.writeXML(cg, (WebMitchellMovement) movement);
    else if(movement instanceof MultisaalMitchellMovement)
      MultisaalMitchellAbteilungMovementXMLFactory.writeXML(cg, (MultisaalMitchellMovement) movement);
    else if (movement instanceof SchemaPaarMovement)
      SchemaPaarAbteilungMovementXMLFactory.writeXML(cg, (SchemaPaarMovement) movement);
    else if (movement instanceof RoverAbteilungMovement)
      RoverAbteilungMovementXMLFactory.writeXML(cg, (RoverAbteilungMovement) movement);
    else
      throw new RuntimeException("Keine XML-Unterstützung für " + movement); //$NON-NLS-1$
  }

  /**
   * @param mitRover ob beim Parsen auch die {@link RoverAbteilungMovementXMLFactory}
   *          berücksichtigt wird
   */
  public PaarAbteilungMovementXMLFactory(boolean mitRover) {
    // mitRover decides only whether the rover reader joins the list; writeXML handles
    // RoverAbteilungMovement either way.
    super(_ROOT, factories(mitRover));
  }

  /**
   * Builds new factory instances on each call, so each PaarAbteilungMovementXMLFactory gets its
   * own set of readers.
   */
  private static XMLFactory<?>[] factories(boolean mitRover) {
    List<XMLFactory<?>> factories = new ArrayList<>();
    factories.add(new MitchellAbteilungMovementXMLFactory());
    factories.add(new ExpandedMitchellAbteilungMovementXMLFactory());
    factories.add(new BarometerMitchellAbteilungMovementXMLFactory());
    factories.add(new DoubleWeaveMitchellAbteilungMovementXMLFactory());
    factories.add(new RingdanceMitchellAbteilungMovementXMLFactory());
    factories.add(new WebMitchellAbteilungMovementXMLFactory());
    factories.add(new MultisaalMitchellAbteilungMovementXMLFactory());
    factories.add(new SchemaPaarAbteilungMovementXMLFactory());
    if (mitRover)
      factories.add(new RoverAbteilungMovementXMLFactory());
    // Four legacy readers, one per old root tag. Each keeps its tag to choose the movement family
    // and the default round count.
    factories.add(new LegacyAbteilungMovementXMLFactory(LegacyAbteilungMovementXMLFactory.HOWELL_ROOT));
    factories.add(new LegacyAbteilungMovementXMLFactory(LegacyAbteilungMovementXMLFactory.REDUCED_HOWELL_ROOT));
    factories.add(new LegacyAbteilungMovementXMLFactory(LegacyAbteilungMovementXMLFactory.BAROMETER_HOWELL_ROOT));
    factories.add(new LegacyAbteilungMovementXMLFactory(LegacyAbteilungMovementXMLFactory.INTERWOVEN_HOWELL_ROOT));
    return factories.toArray(new XMLFactory[factories.size()]);
  }
}
