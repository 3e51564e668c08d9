/*
 * Round movement for club team events, built around one club team section movement. For each group
 * it creates a club team round.
 */
package de.pelmetra.movement.team;

import de.pelmetra.turnier.team.ClubTeamDurchgang;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;

public class ClubTeamDurchgangMovement
	extends TeamBegegnungDurchgangMovement<ClubTeamAbteilungMovement>
{

	public ClubTeamDurchgangMovement( ClubTeamAbteilungMovement abteilungMovement )
	{
		super( ClubTeamAbteilungMovement.class );
		addAbteilungMovement( abteilungMovement );
	}


	@Override
	public TeamDurchgang createDurchgang( TeamturnierGruppe gruppe )
	{
		return new ClubTeamDurchgang( gruppe );
	}


	@Override
	public ClubTeamDurchgangMovement clone()
	{
		// The superclass clone is narrowed to this type; it is valid because this object is the
		// one being cloned.
		return (ClubTeamDurchgangMovement) super.clone();
	}
}
