/*
 * Scores a movement by building a MovementBalance with argument 0 and returning its getQuality
 * result.
 */
package de.pelmetra.movement.balance;

import de.pelmetra.movement.BegegnungAbteilungMovement;

public class DefaultMovementBalanceFunction implements MovementBalanceFunction
{
	@Override
	public double getBalance(BegegnungAbteilungMovement movement)
	{
		return new MovementBalance(movement, 0).getQuality();
	}
}
