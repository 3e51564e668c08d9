/*
 * ScorezettelChangeEvent fixed to Slip; getSlip returns the typed source.
 */
package de.pelmetra.scorezettel;

public class SlipChangeEvent extends ScorezettelChangeEvent<Slip> {

	public SlipChangeEvent(Slip slip) {
		super(slip);
	}

	public Slip getSlip() {
		return getSource();
	}
}
