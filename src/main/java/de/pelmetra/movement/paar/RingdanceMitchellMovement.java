/*
 * For every round and table, berechneSchemaBegegnungen adds one encounter between a pair numbered
 * 1 to tische and a pair numbered tische+1 to 2*tische. Both numbers shift by one each round, and
 * the board set always equals the table number. The skip round shifts the second pair by one more,
 * and scramble rounds swap the order in which the two pairs are passed to add.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Repräsentiert die Spielweise "Ringdance-Mitchell".
 * In Scramble-Runden werden Nord-Süd- und Ost-West-Paar vertauscht.
 * 
 * @see MitchellMovementFamilie
 */
public class RingdanceMitchellMovement extends PaarBegegnungAbteilungMovement {

	private int hammelsprungNachRunde;
	private List<Integer> scramble;
	private final int runden;

	public RingdanceMitchellMovement( final int tische, final int runden, final int hammelsprung, final List<Integer> scramble ) {
		super( RingdanceMitchellMovementFamilie.getInstance(), tische );
		this.runden = runden;
		this.hammelsprungNachRunde = hammelsprung;
		this.scramble = scramble;
		
		// For an even table count the skip round must lie between runden - tische/2 and tische/2.
		assert ( (tische % 2) != 0 || ( (hammelsprung <= (tische / 2)) && (hammelsprung >= (runden - (tische / 2))) ) );		
	}

	@Override
	public String getName() {
		return scramble.isEmpty() ? MovementNames.RINGDANCE_MITCHELL() : MovementNames.SCRAMBLE_RINGDANCE_MITCHELL();
	}

	@Override
	public int getRegulaereRundenzahl() {
		return runden;
	}
	
	@Override
	public int[] getAchsen() {
		return new int[] { getTischzahl(), getTischzahl() }; // number of EW and NS pairs; must be the same for Mitchell
	}
	
	public int getHammelsprungNachRunde() {
		return hammelsprungNachRunde;
	}
	
	public List<Integer> getScrambleRunden() {
		return Collections.unmodifiableList(scramble);
	}
	
	@Override
	protected void berechneSchemaBegegnungen() {
		final int tische = getTischzahl();
		// 0 means no skip; the field is overwritten with MAX_VALUE so that the test runde >
		// hammelsprungNachRunde never holds.
		if( hammelsprungNachRunde == 0 )
			hammelsprungNachRunde = Integer.MAX_VALUE;

		for( int runde = 1; runde <= runden; runde++ ) {
			final boolean scrambleRunde = scramble.contains(runde);

			for( int tisch = 1; tisch <= tische; tisch++ ) {
				// Example with 5 tables: table 5 in round 2 gets nordSued 6, wrapped to 1, and
				// ostWest 5+5-2+1 = 9; table 1 in round 2 gets ostWest 5, lifted to 10.
				int nordSued = tisch + runde - 1;
				if( nordSued > tische ) {
					nordSued -= tische;
				}
				int ostWest = tische + tisch - runde + 1;
				// Example with 4 tables and a skip after round 2: table 1 in round 3 gives 3-1 =
				// 2, lifted to 6; in round 4, which equals tische, it gives 2-1+2 = 3, lifted to
				// 7.
				if( runde > hammelsprungNachRunde ) {
					ostWest--;
					if( runde == tische ) {
						ostWest += tische / 2;
					}
				}
				if( ostWest <= tische )
					ostWest += tische;
				final int boardsatz = tisch;
				if( !scrambleRunde ) {
					add( runde, tisch, nordSued, ostWest, boardsatz );
				} else { //scrambleRunde
					add( runde, tisch, ostWest, nordSued, boardsatz );
				}
			}
		}
	}
	
	@Override
	public RingdanceMitchellMovement clone() {
		final RingdanceMitchellMovement movement = (RingdanceMitchellMovement)super.clone();
		// Gives the clone its own copy of the scramble rounds.
		if( this.scramble != null ) {
			movement.scramble = new ArrayList<>(scramble);
		}
		return movement;
	}
	
}
