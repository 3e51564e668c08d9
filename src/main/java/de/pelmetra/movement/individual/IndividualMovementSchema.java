/*
 * Narrows a movement schema so that its encounters are typed as individual schema encounters.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.movement.MovementSchema;

import java.util.List;

public interface IndividualMovementSchema extends MovementSchema
{
    @Override
    public List<? extends SchemaIndividualBegegnung> getBegegnungen();
}
