/*
 * Hill-climbs over a grid of boolean scramble flags. The subclass turns the current flags into a
 * movement, the balance function scores it, and single flag flips are kept only when the score
 * rises. Passes over the grid repeat until a full pass keeps no flip, and the best movement found
 * is returned.
 */
package de.pelmetra.movement.balance;

import de.pelmetra.movement.BegegnungAbteilungMovement;

public abstract class LocalScrambleBalancer<T extends BegegnungAbteilungMovement>
{
	protected final int scramblers;
	protected final int scrambleLength;
	protected final MovementBalanceFunction balanceFunction;

	public LocalScrambleBalancer(int scramblers, int scrambleLength, MovementBalanceFunction balanceFunction)
	{
		this.scramblers = scramblers;
		this.scrambleLength = scrambleLength;
		this.balanceFunction = balanceFunction;
	}

	protected abstract T createMovement(boolean[][] scrambleFlags);

	public T optimiere()
	{
		// Flags start all false, which gives the baseline candidate.
		boolean[][] scrambleFlags = new boolean[scramblers][scrambleLength];
		T bestMovement = this.createMovement(scrambleFlags);
		double bestQuality = balanceFunction.getBalance(bestMovement);

		// Einzelne Flags umschalten, solange sich die Qualität verbessert
		for (;;)
		{
			boolean improved = false;

			for (int i = scramblers; --i >= 0;)
			{
				boolean[] s = scrambleFlags[i];
				for (int j = scrambleLength; --j >= 0;)
				{
					s[j] = !s[j];

					T movement = this.createMovement(scrambleFlags);
					double quality = balanceFunction.getBalance(movement);

					if (quality > bestQuality)
					{
						bestQuality = quality;
						bestMovement = movement;
						improved = true;
					}
					else
					{
						// Undoing the flip keeps the grid matching the best score so far, so a tie
						// never replaces it.
						s[j] = !s[j];
					}
				}
			}

			if (!improved)
				break;
		}

		return bestMovement;
	}
}
