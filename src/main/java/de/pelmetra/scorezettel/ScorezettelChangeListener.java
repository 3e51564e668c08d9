/*
 * Generic listener that receives ScorezettelChangeEvent subtypes through its single changed
 * method.
 */
package de.pelmetra.scorezettel;

import java.util.EventListener;

public interface ScorezettelChangeListener<E extends ScorezettelChangeEvent<?>> extends EventListener {

	void changed(E event);

}
