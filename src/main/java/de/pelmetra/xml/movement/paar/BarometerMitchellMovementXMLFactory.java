/*
 * Handles the top-level Barometer-Mitchell element: writing reuses the section writer under this
 * class's root tag, and reading is handed to a section factory created by createDelegate.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.BarometerMitchellMovement;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class BarometerMitchellMovementXMLFactory extends PaarMovementXMLFactoryBase {

	public static final String ROOT = "Barometer-Mitchell";
	
	static public void writeXML(XMLCodeGenerator cg, BarometerMitchellMovement movement) {
		BarometerMitchellAbteilungMovementXMLFactory.writeXML(cg, ROOT, movement);
	}

	public BarometerMitchellMovementXMLFactory() {
		super(ROOT);
	}

	@Override
	protected XMLFactory<BarometerMitchellMovement> createDelegate() {
		return new BarometerMitchellAbteilungMovementXMLFactory();
	}
	
}
