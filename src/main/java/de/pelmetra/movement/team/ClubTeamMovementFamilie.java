/*
 * Movement family for club teams; it is always selectable and opens a club team configuration
 * panel.
 */
package de.pelmetra.movement.team;

import de.pelmetra.movement.team.TeamMovementFactory.MovementKonfigurationsPanel;

public class ClubTeamMovementFamilie
	implements TeamMovementFamilie
{

	private static ClubTeamMovementFamilie instance;


	public static ClubTeamMovementFamilie getInstance()
	{
		// The single instance is created on the first call and shared by every later call.
		if( instance == null )
			instance = new ClubTeamMovementFamilie();
		return instance;
	}


	private ClubTeamMovementFamilie()
	{
	}


	@Override
	public MovementKonfigurationsPanel createKonfigurationsPanel()
	{
		return new ClubTeamPanel();
	}


	@Override
	public String getID()
	{
		return "Club-Team";
	}


	@Override
	public boolean istAuswaehlbar()
	{
		return true;
	}


	@Override
	public String toString()
	{
		// Display text is `getName()`, not the ID.
		return getName();
	}
}
