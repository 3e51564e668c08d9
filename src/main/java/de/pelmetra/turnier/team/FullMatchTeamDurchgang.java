/*
 * Team session contract used by FullMatch: it exposes the full team movement and creates a board
 * series for a scope.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.movement.team.FullTeamDurchgangMovement;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;

public interface FullMatchTeamDurchgang extends TeamDurchgang {

	Boardserie createBoardserie(BoardserienScope scope);
	
	@Override
	FullTeamDurchgangMovement getMovement();
}
