package de.pelmetra.scorezettel;

import java.util.EventObject;

/**
 * Event of a slip, board or pair form. The source is the zettel itself; the flag tells the
 * listeners whether its structure (not only its scores) changed.
 */
public class ScorezettelEvent<S extends Scorezettel> extends EventObject {

	private boolean strukturGeaendert;

	public ScorezettelEvent(S scorezettel) {
		super(scorezettel);
	}

	/**
	 * The cast holds because the constructor only accepts an S.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public S getSource() {
		return (S) super.getSource();
	}

	public boolean isStrukturGeaendert() {
		return strukturGeaendert;
	}

	public void setStrukturGeaendert(boolean strukturGeaendert) {
		this.strukturGeaendert = strukturGeaendert;
	}
}
