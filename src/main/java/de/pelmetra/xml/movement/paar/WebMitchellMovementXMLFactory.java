/*
 * Reads and writes a web Mitchell movement under the root element Web-Mitchell. Writing reuses the
 * Abteilung writer with this root name, and reading delegates to a new
 * WebMitchellAbteilungMovementXMLFactory.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.WebMitchellMovement;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class WebMitchellMovementXMLFactory extends PaarMovementXMLFactoryBase
{
	//	Wurzelelement des XML:
	public static final String ROOT = "Web-Mitchell";
	
	public static void writeXML(XMLCodeGenerator cg, WebMitchellMovement movement)
	{
		WebMitchellAbteilungMovementXMLFactory.writeXML(cg, ROOT, movement);
	}
	
	public WebMitchellMovementXMLFactory()
	{
		super(ROOT);
	}

	@Override
	protected XMLFactory<WebMitchellMovement> createDelegate()
	{
		return new WebMitchellAbteilungMovementXMLFactory();
	}
}
