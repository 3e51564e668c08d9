package de.pelmetra.movement.individual;

import de.pelmetra.movement.AbstractZyklischesMovementSchema;
import de.pelmetra.movement.Belegung;
import de.pelmetra.movement.Scrambling;

/**
 * ZyklischesIndividualMovementSchema ist die Positionsmodellklasse für zyklische Einzel-Systeme.
 */
public class ZyklischesIndividualMovementSchema
    extends AbstractZyklischesMovementSchema<SchemaIndividualBegegnung, IndividualPositionen>
    implements IndividualMovementSchema
{
	/**
	 * Erzeugt ein neues zyklisches Einzel-Positionsmodell anhand der angegebenen Daten.
	 * @param runden die Runden des Positionsmodells
	 * @param startrunde die Startrunde des Positionsmodells
	 * @param startBelegungen die Liste aller Belegungsmuster für das SetUp
	 * @param scrambling der Scrambling-Parameter für das SetUp
	 * @param paarNachfolger der Nachfolger-Array der Paare
	 * @param boardsatzNachfolger der Nachfolger-Array der Boardsätze
	 */
	public ZyklischesIndividualMovementSchema(int runden, int startrunde, Belegung[] startBelegungen,
	        Scrambling scrambling, int[] paarNachfolger, int[] boardsatzNachfolger)
	{
		// All data is passed unchanged; this class only adds the individual-specific position
		// type.
		super(runden, startrunde, startBelegungen, scrambling, paarNachfolger, boardsatzNachfolger);
	}

	@Override
	protected IndividualPositionen createPositionen(int tische, int startrunde)
	{
		// The abstract schema calls this hook so that its positions are built as
		// IndividualPositionen.
		return new IndividualPositionen(tische, startrunde);
	}
}
