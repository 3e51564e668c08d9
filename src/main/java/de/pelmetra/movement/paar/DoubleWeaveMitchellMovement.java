/*
 * Computes a single-section pair movement round by round as schema encounters: a north-south pair,
 * an east-west pair and a board set for every table. East-west pairs are numbered above the table
 * count, and both axes have tische entries. The round numbers listed in scramble swap the
 * north-south and east-west roles; an empty list selects the plain name.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DoubleWeaveMitchellMovement extends PaarBegegnungAbteilungMovement {

	private List<Integer> scramble;
	private final int runden;

	public DoubleWeaveMitchellMovement(final int tische, final int runden, final List<Integer> scramble) {
		super(DoubleWeaveMitchellMovementFamilie.getInstance(), tische);
		this.runden = runden;
		this.scramble = scramble;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		if (scramble.isEmpty())
			return MovementNames.DOUBLE_WEAVE_MITCHELL();
		else
			return MovementNames.SCRAMBLE_DOUBLE_WEAVE_MITCHELL();
	}

	@Override
	public int getRegulaereRundenzahl() {
		return runden;
	}

	@Override
	public int[] getAchsen() {
		return new int[] { getTischzahl(), getTischzahl() };
	}

	public List<Integer> getScrambleRounds() {
		return Collections.unmodifiableList(scramble);
	}


	@Override
	protected void berechneSchemaBegegnungen() {
		final int tische = getTischzahl();
		for (int runde = 1; runde <= runden; runde++) {
			final boolean scrambleRunde = scramble.contains(runde);
			// From the round after half the table count on, a different offset is used to pick the
			// board set.
			final boolean nachMitte = runde > tische / 2;
			for (int tisch = 1; tisch <= tische; tisch++) {
				final int nordSued = tisch;
				int ostWest;
				// The parity of table and round sets the direction. With equal parity the
				// east-west pair comes from a lower number, otherwise from a higher one. Example
				// with 8 tables and round 2: table 2 gives 1, raised to 9; table 3 gives 4, raised
				// to 12.
				if (tisch % 2 == runde % 2)
					ostWest = tisch - runde + 1;
				else
					ostWest = tisch + runde - 1;
				// Adding tische repeatedly also lifts values at or below zero, which can occur
				// when runde exceeds tisch, into the range above tische.
				while (ostWest <= tische)
					ostWest += tische;

				int boardsatz;
				if (tisch % 2 == runde % 2) {
					if (nachMitte)
						boardsatz = tisch + runde - tische / 2;
					else
						boardsatz = tisch + runde - 1;
				} else {
					if (nachMitte)
						boardsatz = tisch - runde + tische / 2;
					else
						boardsatz = tisch - runde + 1;
				}
				// One wrap brings the board set back into 1..tische. Example with 8 tables, round
				// 5 (after the middle), table 7 with equal parity: 7 + 5 - 4 = 8, no wrap.
				if (boardsatz > tische)
					boardsatz -= tische;
				else if (boardsatz < 1)
					boardsatz += tische;

				// In scramble rounds the east-west pair is passed in the north-south position.
				if (scrambleRunde)
					add(runde, tisch, ostWest, nordSued, boardsatz);
				else
					add(runde, tisch, nordSued, ostWest, boardsatz);
			}
		}
	}

	@Override
	public DoubleWeaveMitchellMovement clone() {
		// The scramble list is copied, so changes to a clone's list do not reach the original.
		final DoubleWeaveMitchellMovement movement = (DoubleWeaveMitchellMovement) super.clone();
		if (scramble != null)
			movement.scramble = new ArrayList<Integer>(scramble);
		return movement;
	}

}
