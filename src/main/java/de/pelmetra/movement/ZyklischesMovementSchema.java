/*
 * Cyclic schema with SchemaBegegnung encounters. The base class receives the rounds, start
 * occupancies, scrambling and successor arrays, and obtains its Positionen through
 * createPositionen for a given table count and start round.
 */
package de.pelmetra.movement;

public class ZyklischesMovementSchema extends
		AbstractZyklischesMovementSchema<SchemaBegegnung, Positionen> {
	public ZyklischesMovementSchema(int runden, int startrunde, Belegung[] startBelegungen, Scrambling scrambling, int[] paarNachfolger,
			int[] boardsatzNachfolger) {
		super(runden, startrunde, startBelegungen, scrambling, paarNachfolger, boardsatzNachfolger);
	}

	@Override
	protected Positionen createPositionen(int tische, int startrunde) {
		return new Positionen(tische, startrunde);
	}
}
