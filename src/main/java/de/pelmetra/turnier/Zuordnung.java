/*
 * Record pairing a group with a number inside it. Ordering compares the group first and then the
 * number, with null sorting after any set value. isComplete is true only when both parts are set.
 */
package de.pelmetra.turnier;

import java.util.Comparator;

/**
 * Repräsentiert eine Zuordnung zwischen einer {@link Gruppe} und einer Nummer
 * innerhalb dieser Gruppe.
 */
public record Zuordnung<T extends Gruppe>(T gruppe, Integer nummer) implements Comparable<Zuordnung<?>> {

	private static Comparator<Zuordnung<?>> comparator = Comparator.<Zuordnung<?>, Gruppe>comparing(Zuordnung::gruppe, Comparator.nullsLast(Comparator.naturalOrder()))
			.thenComparing(Zuordnung::nummer, Comparator.nullsLast(Comparator.naturalOrder()));

	@Override
	public int compareTo(Zuordnung<?> zuordnung) {
		return comparator.compare(this, zuordnung);
	}

	public boolean isComplete() {
		if (gruppe != null && nummer != null)
			return true;
		return false;
	}

	public static Comparator<Zuordnung<?>> getDefaultComparator() {
		return comparator;
	}

}
