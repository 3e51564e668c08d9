/*
 * Club team movement that wraps one round movement and reports the club team family.
 */
package de.pelmetra.movement.team;

public class ClubTeamMovement
	extends TeamMovement
{

	public ClubTeamMovement( ClubTeamDurchgangMovement durchgangMovement )
	{
		super( durchgangMovement );
	}


	@Override
	public TeamMovementFamilie getMovementFamilie()
	{
		return ClubTeamMovementFamilie.getInstance();
	}
}
