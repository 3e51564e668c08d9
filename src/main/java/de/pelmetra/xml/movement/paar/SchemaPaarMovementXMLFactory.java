/*
 * Reads and writes a free schema pair movement under the root element Movement. writeXML forwards
 * to SchemaPaarAbteilungMovementXMLFactory with all attributes, and reading delegates to a new
 * factory of that class.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.SchemaPaarMovement;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class SchemaPaarMovementXMLFactory extends PaarMovementXMLFactoryBase
{
	//	Wurzelelement des XML:
	public static final String ROOT = "Movement";
	public static final String LEGACY_ROOT = "Freies-Movement";

	public static void writeXML(XMLCodeGenerator cg, SchemaPaarMovement movement)
	{
		SchemaPaarAbteilungMovementXMLFactory.writeXML(cg, movement);
	}
	
	public SchemaPaarMovementXMLFactory()
	{
		super(ROOT);
	}
	
	/**
	 * The Void parameter only sets this constructor apart; it reads the same content under the
	 * root name Freies-Movement.
	 */
	SchemaPaarMovementXMLFactory(Void dummy)
	{
		super(LEGACY_ROOT);
	}

	@Override
	protected XMLFactory<? extends PaarAbteilungMovement> createDelegate()
	{
		return new SchemaPaarAbteilungMovementXMLFactory();
	}
}
