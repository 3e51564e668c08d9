/*
 * Singleton family for freely combined multi-session pair movements, always selectable, whose
 * configuration panel is PaarMultiSessionMovementPanel.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;

public class PaarMultiSessionMovementFamilie implements PaarMovementFamilie {

	private static PaarMultiSessionMovementFamilie instance;
	
	public static PaarMultiSessionMovementFamilie getInstance() {
		if( instance == null )
			instance = new PaarMultiSessionMovementFamilie();
		return instance;
	}
	
	private PaarMultiSessionMovementFamilie() {
	}
	
	@Override
	public String getID() {
		// This fixed ID is what getMovementFamilieByID matches, while getName returns the
		// localized text.
		return "freie Kombination"; //$NON-NLS-1$
	}
	
	@Override
	public String getName() {
		return MovementNames.FREE_COMBINATION();
	}
	
	@Override
	public boolean istAuswaehlbar() {
		return true;
	}
	
	@Override
	public final String toString() {
		return getName();
	}

	@Override
	public PaarMovementFactory.MovementKonfigurationsPanel createKonfigurationsPanel() {
		return new PaarMultiSessionMovementPanel();
	}
	
}
