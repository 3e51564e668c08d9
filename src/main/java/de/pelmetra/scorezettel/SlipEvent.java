/*
 * ScorezettelEvent fixed to Slip; getSlip returns the typed source.
 */
package de.pelmetra.scorezettel;

public class SlipEvent extends ScorezettelEvent<Slip> {

	public SlipEvent(Slip slip) {
		super(slip);
	}

	public Slip getSlip() {
		return getSource();
	}
}
