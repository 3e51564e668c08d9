/*
 * A set of scrambled table-round pairs that can be queried per pair or read as a map from each
 * table to its rounds.
 */
package de.pelmetra.movement;

import java.util.Map;
import java.util.Set;

public interface Scrambling extends Cloneable {
	boolean isScrambled(int runde, int tisch);

	boolean isEmpty();

	Map<Integer, Set<Integer>> getScrambleMap();

	Scrambling clone();
}
