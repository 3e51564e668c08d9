/*
 * Pair movement family that supplies its own configuration panel.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.movement.MovementFamilie;

public interface PaarMovementFamilie extends MovementFamilie {

	PaarMovementFactory.MovementKonfigurationsPanel createKonfigurationsPanel();
	
}
