/*
 * An inclusive range of board numbers within one board series; minBoardNr 1 and maxBoardNr 8
 * stream eight numbers.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.util.IntegerRange;

import java.util.stream.IntStream;

/**
 * Ein Bereich von Boardnummern einer Boardserie.
 */
public record Boardsatz (int boardserieNr, int minBoardNr, int maxBoardNr) {

	public IntegerRange getRange() {
		return new IntegerRange(minBoardNr, maxBoardNr);
	}

	public IntStream stream() {
		return IntStream.rangeClosed(minBoardNr, maxBoardNr);
	}
}
