/*
 * Reads and writes a rover movement under the root element Rover-Movement. Writing passes this
 * root name to the Abteilung factory's writer, and reading delegates to a new
 * RoverAbteilungMovementXMLFactory.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.RoverAbteilungMovement;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class RoverMovementXMLFactory extends PaarMovementXMLFactoryBase
{
	//	Wurzelelement des XML:
	public static final String ROOT = "Rover-Movement";
	
	public static void writeXML(XMLCodeGenerator cg, RoverAbteilungMovement movement)
	{
		RoverAbteilungMovementXMLFactory.writeXML(cg, ROOT, movement);
	}
	
	public RoverMovementXMLFactory()
	{
		super(ROOT);
	}

	@Override
	protected XMLFactory<RoverAbteilungMovement> createDelegate()
	{
		return new RoverAbteilungMovementXMLFactory();
	}
}
