/*
 * Configuration panel for a schema pair movement family: it fetches the movement for the chosen
 * table and round counts from the family and labels the movement's axes.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;

import java.util.Arrays;

public class SchemaPaarMovementPanel
	extends PaarBegegnungAbteilungMovementKonfigurationsPanel<SchemaPaarMovement, SchemaPaarMovementFamilie> {
	// Konstruktoren
	public SchemaPaarMovementPanel(SchemaPaarMovementFamilie pmf) {
		super(pmf);
	}

	// Methoden
	@Override
	protected SchemaPaarMovement createRawMovement() {
		// Gets a clone of the family's valid movement for the current table and round counts, or
		// null when there is none.
		return (getMovementFamilie().getMovement(getTischzahl(), getRegulaereRunden()));
	}

	@Override
	protected String[] getRoverAchsen() {
		SchemaPaarMovement movement = createRawMovement();

		// With no movement, or with at most one axis, the labels are North-South and East-West;
		// otherwise each axis gets a numbered label, e.g. three axes give Axis 1 to Axis 3.
		if (movement == null || movement.getAchsen().length <= 1) {
			return (new String[] { BridgeTerms.NORTH_SOUTH(), BridgeTerms.EAST_WEST() });
		}

		String[] achsen = new String[movement.getAchsen().length];
		Arrays.setAll(achsen, i -> Movements.AXIS() + " " + (i + 1));
		return (achsen);
	}
}
