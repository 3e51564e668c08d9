/*
 * Change event whose source is typed as the score sheet S, so callers of getSource need no cast.
 */
package de.pelmetra.scorezettel;

import java.util.EventObject;

public class ScorezettelChangeEvent<S extends Scorezettel> extends EventObject {

	public ScorezettelChangeEvent(S scorezettel) {
		super(scorezettel);
	}

	@SuppressWarnings("unchecked")
	@Override
	public S getSource() {
		return (S) super.getSource();
	}
}
