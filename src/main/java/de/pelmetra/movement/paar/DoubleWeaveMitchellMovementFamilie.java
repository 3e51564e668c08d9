/*
 * Lazily created singleton family for the double-weave Mitchell. It limits the table count to
 * 4..48 and the regular rounds to a range that depends on the table count. It creates the
 * configuration panel and the movements.
 */
package de.pelmetra.movement.paar;

import java.util.List;

public class DoubleWeaveMitchellMovementFamilie extends
		PaarEinzelMovementFamilie<DoubleWeaveMitchellMovement, DoubleWeaveMitchellMovementFamilie> {

	public static final int MIN_TISCHZAHL = 4;
	public static final int MAX_TISCHZAHL = 48;

	private static DoubleWeaveMitchellMovementFamilie instance = null;

	public static DoubleWeaveMitchellMovementFamilie getInstance() {
		if (instance == null)
			instance = new DoubleWeaveMitchellMovementFamilie();
		return instance;
	}


	private DoubleWeaveMitchellMovementFamilie() {
		super("Double-Weave-Mitchell"); //$NON-NLS-1$
	}

	@Override
	public int getMinimumTischzahl() {
		return MIN_TISCHZAHL;
	}

	@Override
	public int getMaximumTischzahl() {
		return MAX_TISCHZAHL;
	}

	@Override
	public int getMinimumRegulaereRunden(final int tischzahl) {
		// Only table counts divisible by 4 get a usable minimum: 60 percent of the tables, rounded
		// up, so 8 tables need 5 rounds and 12 tables need 8. Other counts return
		// Integer.MAX_VALUE, which is above the maximum, leaving no valid round count.
		if (tischzahl % 4 == 0)
			return (6*tischzahl + 9) / 10;
		else
			return Integer.MAX_VALUE;
	}

	@Override
	public int getMaximumRegulaereRunden(final int tischzahl) {
		// The maximum is one round per table.
		return tischzahl;
	}

	@Override
	public DoubleWeaveMitchellPanel createAbteilungKonfigurationsPanel() {
		return new DoubleWeaveMitchellPanel(this);
	}

	public DoubleWeaveMitchellMovement createMovement(final int tischzahl, final int regulaereRunden,
			final List<Integer> scramble) {
		return new DoubleWeaveMitchellMovement(tischzahl, regulaereRunden, scramble);
	}

}
