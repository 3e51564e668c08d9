/*
 * Lazily created single instance describing the five-team sandbox family: it supplies a
 * PentaTeamPanel for configuration, a fixed ID string, and a localized display name that toString
 * also returns, and it is always selectable.
 */
package de.pelmetra.movement.team;

import de.pelmetra.i18n.MovementNames;

/**
 * Eine Bewegungsschema-Familie für Sandkasten-Teamturniere mit fünf Teams, die wie ein Movement mit fünf Tischen gespielt werden.
 *
 */
public class PentaTeamMovementFamilie implements TeamMovementFamilie {
	
	private static PentaTeamMovementFamilie instance;
	
	public static PentaTeamMovementFamilie getInstance() {
		if (instance == null)
			instance = new PentaTeamMovementFamilie();
		return instance;
	}
	
	private PentaTeamMovementFamilie() { }
	
	@Override
	public TeamMovementFactory.MovementKonfigurationsPanel createKonfigurationsPanel() {
		return new PentaTeamPanel();
	}

	@Override
	public String getID() {
		// Fixed identifier, independent of the localized name from getName.
		return "Sandkasten für 5 Teams";
	}

	@Override
	public String getName() {
		return MovementNames.PENTAGON_MATCH();
	}

	@Override
	public boolean istAuswaehlbar() {
		return true;
	}
	
	@Override
	public String toString() {
		return getName();
	}
}
