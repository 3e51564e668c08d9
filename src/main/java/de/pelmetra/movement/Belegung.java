/*
 * Mutable triple of a north-south number, an east-west number and a board set number, with value
 * equality, copying and an ordering by board set and then north-south.
 */
package de.pelmetra.movement;

public final class Belegung implements Cloneable, Comparable<Belegung> {
	public int nordSued;
	public int ostWest;
	public int boardsatz;

	public Belegung(int nordSued, int ostWest, int boardsatz) {
		this.nordSued = nordSued;
		this.ostWest = ostWest;
		this.boardsatz = boardsatz;
	}

	/**
	 * Reads the flat array as consecutive triples in north-south, east-west, board set order. For
	 * example, {1,2,3,4,5,6} gives 1-2 (3) and 4-5 (6). The length must be a multiple of three.
	 */
	public static Belegung[] transform(int[] rohPositionen) {
		assert rohPositionen.length % 3 == 0;
		Belegung[] pos = new Belegung[rohPositionen.length / 3];
		for (int i = 0; i < rohPositionen.length; i += 3) {
			pos[i / 3] = new Belegung(rohPositionen[i], rohPositionen[i + 1], rohPositionen[i + 2]);
		}
		return pos;
	}

	@Override
	public int hashCode() {
		return nordSued + 31 * ostWest + 119 * boardsatz;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Belegung))
			return false;

		Belegung b = (Belegung) o;
		if (nordSued != b.nordSued || ostWest != b.ostWest || boardsatz != b.boardsatz)
			return false;

		return true;
	}

	@Override
	public String toString() {
		return nordSued + "-" + ostWest + " (" + boardsatz + ")";
	}

	@Override
	public Belegung clone() {
		return new Belegung(nordSued, ostWest, boardsatz);
	}

	@Override
	public int compareTo(Belegung b) {
		// East-west is not compared, so two instances that differ only there compare as 0 even
		// though equals returns false.
		int result = boardsatz - b.boardsatz;
		if (result == 0) {
			result = nordSued - b.nordSued;
		}

		return result;
	}
}
