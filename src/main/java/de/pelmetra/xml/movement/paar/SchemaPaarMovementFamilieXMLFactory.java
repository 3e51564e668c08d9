/*
 * Writes and reads a family of schema pair movements under the root element Movement-Familie.
 * writeXML puts the family ID in the Name attribute. It then writes every valid and invalid
 * movement of the family as a nested Movement element, each preceded by a comment with its table
 * and round counts. Reading looks up the family by that Name through PaarMovementFactory and reads
 * the nested Movement elements with SchemaPaarAbteilungMovementXMLFactory.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.PaarMovementFactory;
import de.pelmetra.movement.paar.PaarMovementFamilie;
import de.pelmetra.movement.paar.SchemaPaarMovement;
import de.pelmetra.movement.paar.SchemaPaarMovementFamilie;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class SchemaPaarMovementFamilieXMLFactory extends XMLFactory<SchemaPaarMovementFamilie>
{
	//	Wurzelelement des XML:
	public static final String ROOT = "Movement-Familie";
	
	//	Weitere Tags:
	public static final String NAME = "Name";
	
	public static void writeXML(XMLCodeGenerator cg, SchemaPaarMovementFamilie pmf)
	{
		//	Root-Tag erzeugen:
		cg.printlnTag(ROOT, cg.attributes(NAME, pmf.getID()));
		//	Alle gueltigen und ungueltigen Movements sind auszugeben:
		for(final SchemaPaarMovement movement : pmf.getValidAndInvalidMovements())
		{
			cg.printComment(movement.getTischzahl() + " Tische / " + movement.getRegulaereRundenzahl() + " Runden");
			// With false, no Name, round, board or table-offset attributes and no Boards-pro-Runde
			// or Boardsaetze tags are written; the family element carries the name.
			SchemaPaarAbteilungMovementXMLFactory.writeXML(cg, movement, false);
		}
		cg.printlnTagEnd(ROOT);
	}
	
	public SchemaPaarMovementFamilieXMLFactory()
	{
		super(ROOT);
	}

	@Override
	protected SchemaPaarMovementFamilie getResult(StateMap stateMap, String text, Object parent)
	{
		// Only families already registered in the factory are returned. A missing ID, or one bound
		// to a family that is not schema-based, ends reading with an IllegalStateException.
		final String id = (String)stateMap.getState(NAME);
		final PaarMovementFamilie pmf = PaarMovementFactory.getFactory().getMovementFamilieByID(id);
		if(pmf instanceof SchemaPaarMovementFamilie)
			return (SchemaPaarMovementFamilie)pmf;
		throw new IllegalStateException("PaarMovementFamilie nicht gefunden: " + id);
	}

	/**
	 * When a nested movement's parent is this family object, the Abteilung reader adds the
	 * movement to it without cloning.
	 */
	@Override
	protected void init()
	{
		//	Objektkonstruktion:
		constructionSet(NAME);
		//	Zuordnung des Namen zum Objekt:
		tag(NAME);
		//	Belege die Alternativen:
		tagDelayedMulti(new SchemaPaarAbteilungMovementXMLFactory());
	}
}
