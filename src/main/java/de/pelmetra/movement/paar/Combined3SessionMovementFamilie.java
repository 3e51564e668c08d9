/*
 * Lazily created singleton describing the combined three-session movement: a fixed ID, a localized
 * display name, always selectable, and a factory for its configuration panel.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;
import de.pelmetra.i18n.Movements;

public class Combined3SessionMovementFamilie implements PaarMovementFamilie {

	private static Combined3SessionMovementFamilie instance = null;

	/**
	 * The instance is created on the first call and returned on every later call.
	 */
	public static Combined3SessionMovementFamilie getInstance() {
		if (instance == null)
			instance = new Combined3SessionMovementFamilie();
		return instance;
	}

	private Combined3SessionMovementFamilie() { }


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getID() {
		// The ID is a fixed string, unlike getName, which is assembled from localized parts.
		return "Kombi 3 Durchgänge"; //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return MovementNames.COMBI() + " 3 " + Movements.SESSIONS(); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean istAuswaehlbar() {
		return true;
	}

	@Override
	public final String toString() {
		return getName();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public PaarMovementFactory.MovementKonfigurationsPanel createKonfigurationsPanel() {
		return new Combined3SessionMovementPanel();
	}

}
