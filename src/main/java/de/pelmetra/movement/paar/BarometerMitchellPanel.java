/*
 * Configuration panel for a Barometer-Mitchell section. The optimal round count and the movement
 * itself come from the family, using the table and round values held by the base panel. The rover
 * choice offers two axes, stationary pair and moving pair, and the default selection is taken from
 * the movement preferences.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.Movements;
import de.pelmetra.preferences.MovementPreferences;

public class BarometerMitchellPanel extends PaarBegegnungAbteilungMovementKonfigurationsPanel<BarometerMitchellMovement, BarometerMitchellMovementFamilie> {

    public BarometerMitchellPanel(BarometerMitchellMovementFamilie pmf) {
        super(pmf);
        // Refreshes the derived panel state once the base panel exists, and again after an initial
        // movement has been loaded.
        updated();
    }

    @Override
    public void setInitialMovement(PaarAbteilungMovement initialMovement) {
        super.setInitialMovement(initialMovement);
        updated();
    }

    @Override
    protected int getOptimumRegulaereRunden(int tischzahl) {
        return getMovementFamilie().getOptimumRegulaereRunden(tischzahl);
    }

    @Override
    protected BarometerMitchellMovement createRawMovement() {
        return getMovementFamilie().createMovement(getTischzahl(), getRegulaereRunden());
    }

    @Override
    protected String[] getRoverAchsen() {
        return new String[] { Movements.STATIONARY_PAIR(), Movements.MOVING_PAIR() };
    }

    @Override
    protected int getRoverAchsenVorbelegung() {
        // The index matches the order of getRoverAchsen: SITZPAARE selects 0 (stationary),
        // LAUFPAARE selects 1 (moving), and any other mode gives -1.
        int i;
        switch (MovementPreferences.getRoverMitchellMode()) {
        case SITZPAARE: i = 0; break;
        case LAUFPAARE: i = 1; break;
        default: i = -1;
        }
        return i;
    }
}
