/*
 * Dispatches movement schemas by their concrete type, for writing and for reading. writeXML hands
 * each schema to the factory of its class: explicit, cyclic or combination. It writes nothing for
 * any other type. For reading, the supertype factory gets the sub-factories to choose from; with
 * innerUse set, the combination factory is left out, so only explicit and cyclic schemas are
 * recognized.
 */
package de.pelmetra.xml.movement;

import de.pelmetra.movement.ExplizitesMovementSchema;
import de.pelmetra.movement.MovementSchema;
import de.pelmetra.movement.ZyklischesMovementSchema;
import de.pelmetra.movement.paar.KombinationsMovementSchema;
import de.pelmetra.util.generation.SuperTypeXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.movement.paar.KombinationsMovementSchemaXMLFactory;

public class MovementSchemaXMLFactory extends SuperTypeXMLFactory<MovementSchema>
{
	public static final String _ROOT = "_MovementSchema";

	public static void writeXML(XMLCodeGenerator cg, MovementSchema vorlage) {
		if (vorlage instanceof ExplizitesMovementSchema)
			ExplizitesMovementSchemaXMLFactory.writeXML(cg, (ExplizitesMovementSchema) vorlage);
		else if (vorlage instanceof ZyklischesMovementSchema)
			ZyklischesMovementSchemaXMLFactory.writeXML(cg, (ZyklischesMovementSchema) vorlage);
		else if (vorlage instanceof KombinationsMovementSchema)
			KombinationsMovementSchemaXMLFactory.writeXML(cg, (KombinationsMovementSchema) vorlage);
	}
	
	
	

	
	public MovementSchemaXMLFactory() {
		// The no-argument form accepts all three schema kinds.
		this(false);
	}
	
	public MovementSchemaXMLFactory(boolean innerUse) {
		super(_ROOT, innerUse ?
				new XMLFactory<?>[] {
						new ExplizitesMovementSchemaXMLFactory(),
						new ZyklischesMovementSchemaXMLFactory()
				} :
				new XMLFactory<?>[] {
						new ExplizitesMovementSchemaXMLFactory(),
						new ZyklischesMovementSchemaXMLFactory(),
						new KombinationsMovementSchemaXMLFactory()
				}
		);
	}
}
