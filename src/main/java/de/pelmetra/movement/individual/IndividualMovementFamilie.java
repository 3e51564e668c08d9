/*
 * Individual-event movement family that also supplies its own configuration panel for building
 * movements.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.movement.MovementFamilie;

public interface IndividualMovementFamilie extends MovementFamilie
{
    public IndividualMovementFactory.MovementKonfigurationsPanel createKonfigurationsPanel();
}
