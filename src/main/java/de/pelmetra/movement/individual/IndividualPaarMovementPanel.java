/*
 * Configuration panel for schema-based individual movements. The raw movement is fetched from the
 * schema family using the panel's player count and regular round count.
 */
package de.pelmetra.movement.individual;

public class IndividualPaarMovementPanel extends IndividualBegegnungAbteilungMovementKonfigurationsPanel<SchemaIndividualMovement, SchemaIndividualMovementFamilie> {

    public IndividualPaarMovementPanel(SchemaIndividualMovementFamilie movementFamilie)
    {
        super(movementFamilie);
    }

    @Override
    protected SchemaIndividualMovement createRawMovement()
    {
        return getMovementFamilie().getMovement(getAnzSpieler(), getRegulaereRunden());
    }

}
