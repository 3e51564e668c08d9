/*
 * Connects the generic movement-selection settings panel to pair tournaments: it reads and stores
 * the selection map through the pair entries of MovementPreferences and offers every movement
 * family of the pair movement factory.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.gui.MovementauswahlPreferencesPanel;
import de.pelmetra.movement.MovementFamilie;
import de.pelmetra.movement.paar.PaarMovementFactory;
import de.pelmetra.preferences.MovementPreferences;

import java.util.List;
import java.util.Map;

/**
 * Panel in den Programmeinstellungen, in dem die in der Auswahl stehenden
 * Paarturnier-Movements konfiguriert werden.
 */
public class PaarMovementauswahlPreferencesPanel extends MovementauswahlPreferencesPanel {

	@Override
	protected Map<String, Integer> getEinstellungen() {
		// The map is keyed by family name; a nonzero value hides that family from the combo box in
		// PaarMovementPanel.
		return MovementPreferences.getPaarMovementauswahl();
	}

	@Override
	protected void einstellungenSpeichern(Map<String, Integer> movementAuswahl) {
		MovementPreferences.setPaarMovementauswahl(movementAuswahl);
	}

	@Override
	protected List<? extends MovementFamilie> getMovementFamilien() {
		return PaarMovementFactory.getFactory().getMovementList();
	}

}
