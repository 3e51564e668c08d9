/*
 * Runs a genetic search over grids of boolean flags, with one row per scrambler and one column per
 * scramble position, which a subclass turns into a movement through createMovement. A grid's
 * quality is the MovementBalance of that movement, and its fitness is the balance's Qx value.
 * Children take whole rows from either parent. Mutation rearranges or flips flags in place and
 * then usually hill-climbs. getBestMovement rebuilds the movement from the best grid.
 */
package de.pelmetra.movement.math;

import de.pelmetra.movement.balance.Balance;
import de.pelmetra.movement.balance.MovementBalance;
import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.PaarBegegnungAbteilungMovement;

import java.util.Arrays;
import java.util.Random;

public abstract class GeneticScrambleBalancer
	extends GeneticOptimizer<GeneticScrambleBalancer.ScrambleFlags, Balance>
{
	public static class ScrambleFlags implements Cloneable
	{
		public boolean[][] s;

		public ScrambleFlags(boolean[][] s)
		{
			this.s = s;
		}

		@Override
		public int hashCode()
		{
			int hash = 0;
			for (int i = 0; i < s.length; ++i)
				for (int j = 0; j < s[i].length; ++j)
					if (s[i][j]) hash ^= (1 << ((i * s[i].length + j) % 31));
			return hash;
		}

		@Override
		public boolean equals(Object o)
		{
			if (o instanceof ScrambleFlags
			 && Arrays.deepEquals(s, ((ScrambleFlags)o).s)) return true;
			return false;
		}

		@Override
		public ScrambleFlags clone()
		{
			// Every row is copied, so in-place mutation of the clone leaves the original grid
			// unchanged.
			boolean[][] copy = new boolean[s.length][];
			for (int i = 0; i < copy.length; ++i)
				copy[i] = s[i].clone();
			return new ScrambleFlags(copy);
		}
	}

	protected Random random = new Random();
	protected int scramblers;
	protected int scrambleLength;

	public GeneticScrambleBalancer(int scramblers, int scrambleLength, int population)
	{
		super(population);
		this.scramblers = scramblers;
		this.scrambleLength = scrambleLength;
	}

	@Override
	protected ScrambleFlags createChild(ScrambleFlags father, ScrambleFlags mother)
	{
		boolean[][] child = new boolean[scramblers][scrambleLength];
		for (int i = 0; i < scramblers; ++i)
		{
			// Each row comes from a randomly chosen parent and is cloned, so mutating the child in
			// place never alters either parent.
			boolean[][] parent = random.nextBoolean() ? father.s : mother.s;
			child[i] = parent[i].clone();
		}
		return new ScrambleFlags(child);
	}

	@Override
	protected ScrambleFlags createIndividual()
	{
		boolean[][] flags = new boolean[scramblers][scrambleLength];
		for (int i = 0; i < scramblers; ++i)
			for (int j = 0; j < scrambleLength; ++j)
				flags[i][j] = random.nextDouble() < 0.5;
		return new ScrambleFlags(flags);
	}

	@Override
	protected Balance calcQuality(ScrambleFlags individual)
	{
		PaarBegegnungAbteilungMovement movement = createMovement(individual.s);
		return new MovementBalance(movement, 0);
	}

	@Override
	protected double calcFitness(Balance balance)
	{
		return balance.getQx();
	}

	abstract protected PaarBegegnungAbteilungMovement createMovement(boolean[][] flags);

	public PaarAbteilungMovement getBestMovement()
	{
		return createMovement(bestIndividual().s);
	}

	@Override
	protected ScrambleFlags mutate(ScrambleFlags individual)
	{
		// Each branch draws a fresh random number, so the branches fire with probabilities 0.25,
		// 0.1875 and about 0.14, and about 42 percent of calls flip nothing before the optional
		// optimization.
		if (random.nextDouble() < 0.25) // shift a line
		{
			int i = random.nextInt(scramblers);
			int j = random.nextInt(scrambleLength);
			boolean[] mutated = new boolean[scrambleLength];
			for (int k = 0; k < scrambleLength; ++k)
				mutated[k] = individual.s[i][(k + j) % scrambleLength];
			individual.s[i] = mutated;
		}
		else if (random.nextDouble() < 0.25) // swap two lines
		{
			int i = random.nextInt(scramblers);
			int j = random.nextInt(scramblers);
			boolean[] mutated = individual.s[i];
			individual.s[i] = individual.s[j];
			individual.s[j] = mutated;
		}
		else if (random.nextDouble() < 0.25) // switch a flag in a line
		{
			int i = random.nextInt(scramblers);
			int j = random.nextInt(scrambleLength);
			if (random.nextDouble() < 0.2)
			{
				// One flip in ten is blind; otherwise the flip is undone only when the old quality
				// compares greater, so a flip that leaves quality equal is kept.
				if (random.nextDouble() < 0.1) individual.s[i][j] = !individual.s[i][j];
				else
				{
					Balance current = getQuality(individual);
					individual.s[i][j] = !individual.s[i][j];
					Balance candidate = getQuality(individual);
					if (current.compareTo(candidate) > 0)
						individual.s[i][j] = !individual.s[i][j];
				}
			}
			else
			{
				individual.s[i][j] = !individual.s[i][j];
				// The second flag is in the same row half the time; if it hits the first flag
				// again, the two flips cancel.
				if (random.nextDouble() < 0.5) i = random.nextInt(scramblers);
				j = random.nextInt(scrambleLength);
				individual.s[i][j] = !individual.s[i][j];
			}
		}

		if (random.nextDouble() > 0.25) // optimize
			optimize(individual);

		return individual;
	}

	protected void optimize(ScrambleFlags individual)
	{
		// First-improvement hill climbing: a pass flips cells one by one from a random start,
		// wrapping around, and restarts on the first flip that beats the best so far. The loop
		// ends only when a full pass of scramblers times scrambleLength flips finds no gain.
		Balance best = getQuality(individual);
		search: for (;;)
		{
			int randomScrambler = random.nextInt(scramblers);
			int randomPosition = random.nextInt(scrambleLength);
			for (int i = 0; i < scramblers; ++i)
			{
				int x = (i + randomScrambler) % scramblers;
				for (int j = 0; j < scrambleLength; ++j)
				{
					int y = (j + randomPosition) % scrambleLength;
					individual.s[x][y] = !individual.s[x][y];
					Balance candidate = getQuality(individual);
					if (candidate.compareTo(best) > 0)
					{
						best = candidate;
						continue search;
					}
					individual.s[x][y] = !individual.s[x][y];
				}
			}
			break;
		}
	}

	@Override
	protected ScrambleFlags clone(ScrambleFlags individual)
	{
		return individual.clone();
	}
}
