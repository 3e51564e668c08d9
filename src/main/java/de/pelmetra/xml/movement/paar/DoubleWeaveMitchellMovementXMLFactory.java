/*
 * Handles the top-level Double-Weave-Mitchell element by writing through the section writer under
 * this tag and parsing through a section factory returned by createDelegate.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.DoubleWeaveMitchellMovement;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class DoubleWeaveMitchellMovementXMLFactory extends PaarMovementXMLFactoryBase {
	
	public static final String ROOT = "Double-Weave-Mitchell";
	
	static public void writeXML(XMLCodeGenerator cg, DoubleWeaveMitchellMovement movement) {
		// Same content as the section element, only the root tag differs.
		DoubleWeaveMitchellAbteilungMovementXMLFactory.writeXML(cg, ROOT, movement);
	}

	public DoubleWeaveMitchellMovementXMLFactory() {
		super(ROOT);
	}

	@Override
	protected XMLFactory<DoubleWeaveMitchellMovement> createDelegate() {
		return new DoubleWeaveMitchellAbteilungMovementXMLFactory();
	}
	
}
