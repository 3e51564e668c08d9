/*
 * Change listener whose changed method is narrowed to SlipChangeEvent.
 */
package de.pelmetra.scorezettel;

public interface SlipChangeListener extends ScorezettelChangeListener<SlipChangeEvent> {

	@Override
	void changed(SlipChangeEvent event);

}
