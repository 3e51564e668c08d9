/*
 * Immutable holder pairing a participant with the inclusive rank range it shares in a tie.
 */
package de.pelmetra.turnier;

public class TieBreakResult<T> {

	public final T teilnehmer;

	public final int rangAb;

	public final int rangBis;

	public TieBreakResult(T teilnehmer, int rangAb, int rangBis) {
		this.teilnehmer = teilnehmer;
		this.rangAb = rangAb;
		this.rangBis = rangBis;
	}

}
