/*
 * Supplies the generic movement-selection preferences panel with the individual-tournament
 * settings: it reads and stores the selection map through MovementPreferences and lists the
 * movement families of the individual factory.
 */
package de.pelmetra.gui.individual;

import de.pelmetra.gui.MovementauswahlPreferencesPanel;
import de.pelmetra.movement.MovementFamilie;
import de.pelmetra.movement.individual.IndividualMovementFactory;
import de.pelmetra.preferences.MovementPreferences;

import java.util.List;
import java.util.Map;

public class IndividualMovementauswahlPreferencesPanel extends MovementauswahlPreferencesPanel {

	@Override protected Map<String, Integer> getEinstellungen() {
		return MovementPreferences.getIndividualMovementauswahl();
	}

	@Override
	protected void einstellungenSpeichern( Map<String, Integer> movementAuswahl ) {
		MovementPreferences.setIndividualMovementauswahl( movementAuswahl );
	}

	@Override
	protected List<? extends MovementFamilie> getMovementFamilien() {
		return IndividualMovementFactory.getFactory().getMovementList();
	}

}
