/*
 * Callback interface that receives a MovementEvent when a movement changes.
 */
package de.pelmetra.movement;

import java.util.EventListener;

public interface MovementListener extends EventListener {
	void movementGeaendert(MovementEvent ev);
}
