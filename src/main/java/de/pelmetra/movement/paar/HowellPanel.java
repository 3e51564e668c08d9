/*
 * Configuration panel that builds Howell movements by looking them up in the Howell family. Rover
 * axes are labelled north-south and east-west, and rover scrambling is allowed initially.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.BridgeTerms;

/**
 * GUI zur Konfiguration von Howells.
 *
 */
public class HowellPanel extends
		PaarBegegnungAbteilungMovementKonfigurationsPanel<SchemaPaarMovement, HowellMovementFamilie> {

	public HowellPanel(HowellMovementFamilie pmf) {
		super(pmf);
	}

	@Override
	protected SchemaPaarMovement createRawMovement() {
		// Null when neither delegated family allows the chosen combination.
		return getMovementFamilie().getMovement(getTischzahl(),
				getRegulaereRunden());
	}

	@Override
	protected String[] getRoverAchsen() {
		return new String[] { BridgeTerms.NORTH_SOUTH(), BridgeTerms.EAST_WEST() };
	}

	@Override
	protected boolean getInitRoverScrambleErlaubt() {
		return true;
	}
}
