/*
 * Scrambling stored as a set of rounds per table, so any pattern of scrambled pairs can be
 * expressed. getScrambleMap drops tables whose round set is empty, and equality and hashing go
 * through that map, so such leftovers have no effect. norm converts to the cross-product
 * RundenScrambling form when every table shares the same round set.
 */
package de.pelmetra.movement;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public final class TischScrambling implements Scrambling {
	private final Map<Integer, Set<Integer>> scrambleMap = new TreeMap<>();

	public void setScrambled(int runde, int tisch) {
		Set<Integer> scrambleRunden = scrambleMap.get(tisch);
		if (scrambleRunden == null) {
			scrambleRunden = new TreeSet<>();
			scrambleMap.put(tisch, scrambleRunden);
		}
		scrambleRunden.add(runde);
	}

	/**
	 * Removing the last round leaves an empty set behind; getScrambleMap and norm skip such
	 * entries.
	 */
	public void resetScrambled(int runde, int tisch) {
		Set<Integer> scrambleRunden = scrambleMap.get(tisch);
		if (scrambleRunden != null) {
			scrambleRunden.remove(runde);
		}
	}

	public void resetScrambled(int tisch) {
		scrambleMap.remove(tisch);
	}

	@Override
	public boolean isScrambled(int runde, int tisch) {
		Set<Integer> scrambleRunden = scrambleMap.get(tisch);
		if (scrambleRunden != null && scrambleRunden.contains(runde)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isEmpty() {
		return scrambleMap.isEmpty();
	}
	@Override
	public int hashCode() {
		return getScrambleMap().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Scrambling)) {
			return false;
		}

		if (o instanceof TischScrambling) {
			return getScrambleMap().equals(((TischScrambling) o).getScrambleMap());
		}

		return getScrambleMap().equals(((Scrambling) o).getScrambleMap());
	}

	@Override
	public TischScrambling clone() {
		TischScrambling copy = new TischScrambling();
		for (Map.Entry<Integer, Set<Integer>> entry : scrambleMap.entrySet()) {
			// Each round set is copied, so later changes to the copy do not reach this instance.
			copy.scrambleMap.put(entry.getKey(), new TreeSet<>(entry.getValue()));
		}
		return copy;
	}

	@Override
	public Map<Integer, Set<Integer>> getScrambleMap() {
		Map<Integer, Set<Integer>> result = new LinkedHashMap<>();
		for (Map.Entry<Integer, Set<Integer>> entry : scrambleMap.entrySet()) {
			// Skipping empty sets lets a map that once held rounds compare equal to one that never
			// did.
			if (!entry.getValue().isEmpty()) {
				result.put(entry.getKey(), Collections.unmodifiableSet(entry.getValue()));
			}
		}
		return result;
	}

	/**
	 * Removes the empty round sets it passes from this instance. It returns this as soon as two
	 * tables differ in their rounds. Otherwise it returns a RundenScrambling with the common
	 * rounds and all remaining tables, e.g. {1:{2,3}, 4:{2,3}} becomes rounds {2,3} and tables
	 * {1,4}. With no non-empty sets it returns an empty RundenScrambling.
	 */
	public Scrambling norm() {
		Set<Integer> scrambleRunden = null;
		for (Iterator<Set<Integer>> iter = scrambleMap.values().iterator(); iter.hasNext();) {
			Set<Integer> runden = iter.next();
			if (runden.isEmpty()) {
				iter.remove();
			} else if (scrambleRunden == null) {
				scrambleRunden = runden;
			} else if (!scrambleRunden.equals(runden)) {
				return this;
			}
		}

		RundenScrambling scrambling = new RundenScrambling();
		if (scrambleRunden != null) {
			for (int runde : scrambleRunden) {
				scrambling.setScrambleRunde(runde);
			}
			for (int tisch : scrambleMap.keySet()) {
				scrambling.setScrambleTisch(tisch);
			}
		}
		return scrambling;
	}
}
