/*
 * Immutable record of one encounter: round, table, north-south number, east-west number and board
 * set. It has value equality and is ordered by round and then table.
 */
package de.pelmetra.movement;

import de.pelmetra.i18n.Movements;

public class SchemaBegegnung implements Comparable<SchemaBegegnung> {
	private final int runde;
	private final int tisch;
	private final int nordSued;
	private final int ostWest;
	private final int boardsatz;

	public SchemaBegegnung(int runde, int tisch, int nordSued, int ostWest, int boardsatz) {
		this.runde = runde;
		this.tisch = tisch;
		this.nordSued = nordSued;
		this.ostWest = ostWest;
		this.boardsatz = boardsatz;
	}

	public int getRunde() {
		return runde;
	}

	public int getTisch() {
		return tisch;
	}

	public int getNordSued() {
		return nordSued;
	}

	public int getOstWest() {
		return ostWest;
	}

	public int getBoardsatz() {
		return boardsatz;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + runde;
		result = prime * result + tisch;
		result = prime * result + nordSued;
		result = prime * result + ostWest;
		result = prime * result + boardsatz;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match keeps an instance from equaling a subclass instance that holds the
		// same five values, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		SchemaBegegnung b = (SchemaBegegnung) obj;
		if (runde != b.runde)
			return false;
		if (tisch != b.tisch)
			return false;
		if (nordSued != b.nordSued)
			return false;
		if (ostWest != b.ostWest)
			return false;
		if (boardsatz != b.boardsatz)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// For round 2, table 5, numbers 3 and 8 and board set 4, the result is "<round> 2 /
		// <table> 5: 3-8 (4)" with the localized words.
		return Movements.ROUND() + " " + runde + " / " + Movements.TABLE() + " " + tisch + ": " + nordSued + "-" + ostWest + " (" + boardsatz
				+ ")";
	}

	/**
	 * Aufsteigend nach der Runde, dann nach dem Tisch sortiert.
	 */
	@Override
	public int compareTo(SchemaBegegnung b) {
		if (this == b) {
			return 0;
		}

		// Numbers and board set are ignored, so two different encounters at the same round and
		// table compare as 0.
		int val = this.runde - b.runde;
		if (val != 0) {
			return val;
		}

		return this.tisch - b.tisch;
	}
}
