/*
 * Scrambling as a cross product: a table-round pair is scrambled when its round is in the round
 * set and its table is in the table set. Through getScrambleMap it also presents itself as the
 * per-table map shared by all Scrambling kinds, so it can compare equal to other kinds that
 * describe the same pairs.
 */
package de.pelmetra.movement;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class RundenScrambling implements Scrambling {
	/**
	 * Tree sets keep ascending order, which getScrambleMap passes on to its map keys.
	 */
	private final Set<Integer> scrambleRunden = new TreeSet<>();
	private final Set<Integer> scrambleTische = new TreeSet<>();

	public void setScrambleTisch(int tisch) {
		scrambleTische.add(tisch);
	}

	public void resetScrambleTisch(int tisch) {
		scrambleTische.remove(tisch);
	}

	public void setScrambleRunde(int runde) {
		scrambleRunden.add(runde);
	}

	public void resetScrambleRunde(int runde) {
		scrambleRunden.remove(runde);
	}

	@Override
	public boolean isScrambled(int runde, int tisch) {
		// Example: with rounds {2,4} and tables {1,3}, the pair (round 2, table 3) is scrambled,
		// but (round 3, table 3) is not.
		if (scrambleRunden.contains(runde) && scrambleTische.contains(tisch)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isEmpty() {
		if (scrambleRunden.isEmpty() && scrambleTische.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Map<Integer, Set<Integer>> getScrambleMap() {
		// Maps each table, in ascending order, to one shared unmodifiable view of the round set.
		// With no tables the map is empty even if rounds are set.
		Map<Integer, Set<Integer>> result = new LinkedHashMap<>();

		Set<Integer> runden = Collections.unmodifiableSet(scrambleRunden);
		for (int tisch : scrambleTische) {
			result.put(tisch, runden);
		}
		return result;
	}

	@Override
	public int hashCode() {
		return scrambleRunden.hashCode() + scrambleTische.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Scrambling)) {
			return false;
		}

		// Two RundenScrambling instances compare their sets directly. Other Scrambling kinds fall
		// back to comparing the per-table maps.
		if (o instanceof RundenScrambling) {
			RundenScrambling rs = (RundenScrambling) o;
			if (scrambleRunden.equals(rs.scrambleRunden) && scrambleTische.equals(rs.scrambleTische)) {
				return true;
			} else {
				return false;
			}
		}

		return getScrambleMap().equals(((Scrambling) o).getScrambleMap());
	}

	@Override
	public RundenScrambling clone() {
		RundenScrambling copy = new RundenScrambling();
		copy.scrambleRunden.addAll(scrambleRunden);
		copy.scrambleTische.addAll(scrambleTische);
		return copy;
	}

	public Set<Integer> getScrambleRunden() {
		return Collections.unmodifiableSet(scrambleRunden);
	}

	public Set<Integer> getScrambleTische() {
		return Collections.unmodifiableSet(scrambleTische);
	}
}
