/*
 * Handles the top-level Expanded-Mitchell element, writing via the section writer with this root
 * and delegating parsing to a new section factory.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.ExpandedMitchellMovement;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class ExpandedMitchellMovementXMLFactory extends PaarMovementXMLFactoryBase {
	
	public static final String ROOT = "Expanded-Mitchell";
	
	static public void writeXML(XMLCodeGenerator cg, ExpandedMitchellMovement movement) {
		ExpandedMitchellAbteilungMovementXMLFactory.writeXML(cg, ROOT, movement);
	}

	public ExpandedMitchellMovementXMLFactory() {
		super(ROOT);
	}

	@Override
	protected XMLFactory<ExpandedMitchellMovement> createDelegate() {
		return new ExpandedMitchellAbteilungMovementXMLFactory();
	}
	
}
