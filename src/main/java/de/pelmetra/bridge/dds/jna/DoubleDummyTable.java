/*
 * Stores double dummy trick counts in a nested map keyed first by denomination, then by direction.
 * The map is filled from a flat array read in denomination-major order. The two constructors
 * differ only in which denomination and direction orders define that flat layout. asArray flattens
 * the map back in Denomination.VALUES and Direction.VALUES order.
 */
package de.pelmetra.bridge.dds.jna;

import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;

import java.util.EnumMap;
import java.util.Map;

public class DoubleDummyTable {

	private final Map<Denomination, Map<Direction, Integer>> tricksMap = new EnumMap<>(Denomination.class);

	DoubleDummyTable(final DDS.DDTableResults ddTableResults) {
		// The solver's result table is read in the orders held by DoubleDummySolver, not in the
		// public enum orders used by the int[] constructor.
		this(ddTableResults.resTable, DoubleDummySolver.DDS_DENOMINATIONS, DoubleDummySolver.DDS_DIRECTIONS);
	}

	public DoubleDummyTable(final int[] tricks) {
		this(tricks, Denomination.VALUES, Direction.VALUES);
	}

	/**
	 * Consumes tricks strictly in sequence, one entry per denomination and direction pair. A
	 * shorter array raises ArrayIndexOutOfBoundsException. With four directions, the second
	 * denomination's third direction is read from index 6.
	 */
	private DoubleDummyTable(final int[] tricks, final Iterable<Denomination> denominations, final Iterable<Direction> directions) {
		int i = 0;

		for (final Denomination denomination : denominations) {
			final Map<Direction, Integer> directionTricks = new EnumMap<>(Direction.class);

			for (final Direction direction : directions) {
				directionTricks.put(direction, tricks[i ++]);
			}

			this.tricksMap.put(denomination, directionTricks);
		}

	}

	public int getTricks(final Direction direction, final Denomination denomination) {
		return this.tricksMap.get(denomination).get(direction).intValue();
	}

	/**
	 * Results table: all tricks for all denominations and directions.
	 * 
	 * @return tricks for all possible declarers, 20 entries ordered by
	 *         denomination, then by direction.
	 * @see #getTricks(Direction, Denomination)
	 */
	public int[] asArray() {
		// The size 20 is five denominations times four directions, so each entry sits at
		// denomination position times 4 plus direction position.
		int[] tricks = new int[20];
		int i = 0;
		for (final Denomination denomination : Denomination.VALUES) {
			for (final Direction direction : Direction.VALUES) {
				tricks[i ++] = getTricks(direction, denomination);
			}
		}
		return tricks;
	}

}
