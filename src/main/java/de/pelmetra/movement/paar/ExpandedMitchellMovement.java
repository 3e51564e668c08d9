/*
 * Computes an expanded Mitchell section as schema encounters for each round and table, with
 * east-west pairs mostly numbered above the table count and axes of tische - 1 and tische + 1. In
 * every round but the last, the highest table gets a north-south pair derived from its east-west
 * pair. Board sets wrap within the round count, and scramble rounds swap the roles only below the
 * highest table.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpandedMitchellMovement extends PaarBegegnungAbteilungMovement {

	private List<Integer> scramble;
	private final int runden;

	public ExpandedMitchellMovement(final int tische, final int runden, final List<Integer> scramble) {
		super(ExpandedMitchellMovementFamilie.getInstance(), tische);
		this.runden = runden;
		this.scramble = scramble;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return scramble.isEmpty() ? MovementNames.EXPANDED_MITCHELL() :
			MovementNames.SCRAMBLE_EXPANDED_MITCHELL();
	}

	@Override
	public int getRegulaereRundenzahl() {
		return runden;
	}

	@Override
	public int[] getAchsen() {
		return new int[] { getTischzahl() - 1, getTischzahl() + 1 };
	}

	public List<Integer> getScrambleRunden() {
		return Collections.unmodifiableList(scramble);
	}


	@Override
	protected void berechneSchemaBegegnungen() {
		final int tische = getTischzahl();
		for (int runde = 1; runde <= runden; runde++) {
			final boolean scrambleRunde = scramble.contains(runde);
			for (int tisch = 1; tisch <= tische; tisch++) {

				// Example with 5 tables in round 2: table 1 gives 4, which is below 5 and becomes
				// 10; table 2 gives 5 and stays 5.
				int ostWest = tische + tisch - runde;
				if (ostWest < tische)
					ostWest += tische + 1;
				final int nordSued;
				// Before the final round, the last table seats pair ostWest + 1 north-south
				// instead of its own table number.
				if (tisch == tische && runde < runden)
					nordSued = ostWest + 1;
				else
					nordSued = tisch;

				// Tables above the middle are shifted by 2 when the table count is even and by 1
				// when it is odd, then wrapped into 1..runden. Example with 6 tables, 6 rounds,
				// table 4, round 1: 4 + 2 = 6.
				int boardsatz = tisch + runde - 1;
				if (tisch > tische / 2) {
					if (tische % 2 == 0)
						boardsatz += 2;
					else
						boardsatz += 1;
				}
				while (boardsatz > runden)
					boardsatz -= runden;

				// The roles are swapped only when the north-south pair is below tische, so the
				// pairs at the highest table keep their sides.
				if (scrambleRunde && nordSued < tische)
					add(runde, tisch, ostWest, nordSued, boardsatz);
				else
					add(runde, tisch, nordSued, ostWest, boardsatz);
			}
		}
	}

	@Override
	public ExpandedMitchellMovement clone() {
		// The scramble list is copied so a clone does not share it with the original.
		final ExpandedMitchellMovement movement = (ExpandedMitchellMovement) super.clone();
		if (scramble != null)
			movement.scramble = new ArrayList<Integer>(scramble);
		return movement;
	}

}
