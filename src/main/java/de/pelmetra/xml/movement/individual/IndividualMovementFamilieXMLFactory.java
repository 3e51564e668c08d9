/*
 * Reads and writes a reference to a schema movement family. writeXML puts the family ID in a Name
 * attribute and writes every movement, valid or not, each preceded by a comment with its player
 * and round counts. On reading, Name is marked as needed at construction and the movements are
 * registered as delayed. getResult does not build a family; it looks up the ID in
 * IndividualMovementFactory's family registry.
 */
package de.pelmetra.xml.movement.individual;

import de.pelmetra.movement.individual.IndividualMovementFactory;
import de.pelmetra.movement.individual.IndividualMovementFamilie;
import de.pelmetra.movement.individual.SchemaIndividualMovement;
import de.pelmetra.movement.individual.SchemaIndividualMovementFamilie;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class IndividualMovementFamilieXMLFactory extends XMLFactory<SchemaIndividualMovementFamilie> {

	public static final String ROOT = "Movement-Familie";
    public static final String NAME = "Name";
    
	public static void writeXML(XMLCodeGenerator cg, SchemaIndividualMovementFamilie pmf) {
		cg.printlnTag(ROOT, cg.attributes(NAME, pmf.getID()));
		
		for (SchemaIndividualMovement movement : pmf.getValidAndInvalidMovements()) {
			cg.printComment(movement.getAnzahlStarter() + " Spieler / "
			+ movement.getRegulaereRundenzahl() + " Runden");
			// The third argument false selects a form of the movement output that is not the
			// default two-argument one.
			SchemaIndividualAbteilungMovementXMLFactory.writeXML(cg, movement, false);
		}
		
		cg.printlnTagEnd(ROOT);
	}

	public IndividualMovementFamilieXMLFactory() {
		super(ROOT);
	}

	@Override
	protected void init() {
		constructionSet(NAME);
		tag(NAME);
		tagDelayedMulti(new SchemaIndividualAbteilungMovementXMLFactory());
	}

	@Override
	protected SchemaIndividualMovementFamilie getResult(StateMap stateMap, String text, Object parent) {
		String id = (String) stateMap.getState(NAME);
		IndividualMovementFamilie pmf = IndividualMovementFactory.getFactory().getMovementFamilieByID(id);
		// Throws IllegalStateException when the ID is unknown or the lookup returns a non-schema
		// family, including a null result.
		if (! (pmf instanceof SchemaIndividualMovementFamilie))
			throw new IllegalStateException("IndividualMovementFamilie nicht gefunden: " + id);
		return (SchemaIndividualMovementFamilie) pmf;
	}

}
