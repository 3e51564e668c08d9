/*
 * Narrows getMovement so it returns a BegegnungDurchgangMovement for this kind of
 * SingleBoardserieDurchgang.
 */
package de.pelmetra.turnier;

import de.pelmetra.movement.BegegnungDurchgangMovement;

public interface BegegnungDurchgang extends SingleBoardserieDurchgang
{
	@Override
	BegegnungDurchgangMovement getMovement();
}
