/*
 * Reads and writes the section form of a Barometer-Mitchell movement. Writing reuses the base
 * class's root start output and adds no children of its own; on reading, the base class supplies
 * table count and rounds to createMovement.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.BarometerMitchellMovement;
import de.pelmetra.movement.paar.BarometerMitchellMovementFamilie;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;

public class BarometerMitchellAbteilungMovementXMLFactory extends PaarBegegnungAbteilungMovementXMLFactoryBase<BarometerMitchellMovement> {
	
	public static final String ROOT = "Barometer-Mitchell-Abteilung";

	public static void writeXML(XMLCodeGenerator cg, BarometerMitchellMovement movement) {
		writeXML(cg, ROOT, movement);
	}

	/**
	 * Takes the root name as a parameter so BarometerMitchellMovementXMLFactory can write the same
	 * content under its own tag.
	 */
	public static void writeXML(XMLCodeGenerator cg, String root, BarometerMitchellMovement movement) {
		writeRootStartXML(cg, root, movement);
		cg.printlnTagEnd(root);
	}

	public BarometerMitchellAbteilungMovementXMLFactory() {
		super(ROOT);
	}

	@Override
	protected BarometerMitchellMovement createMovement(StateMap stateMap, int tischzahl, int runden) {
		// A round count of 0 stands for the family's maximum regular rounds for this table count.
		if (runden == 0) {
			runden = BarometerMitchellMovementFamilie.getInstance().getMaximumRegulaereRunden(tischzahl);
		}
		return new BarometerMitchellMovement(tischzahl, runden);
	}
	

}
