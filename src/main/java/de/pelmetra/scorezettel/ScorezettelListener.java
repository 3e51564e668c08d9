/*
 * Generic listener that receives ScorezettelEvent subtypes through its single changed method.
 */
package de.pelmetra.scorezettel;

import java.util.EventListener;

public interface ScorezettelListener<E extends ScorezettelEvent<?>> extends EventListener {

	void changed(E event);

}
