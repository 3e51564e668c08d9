/*
 * Singleton family holding the limits for Ringdance-Mitchell: 3 to 49 tables, and regular rounds
 * from 60 percent of the tables, rounded up, to the full table count. The optimum is the table
 * count when it is odd and one fewer when it is even. It creates the configuration panel, and
 * createMovement passes the chosen values unchecked to the movement constructor, where only the
 * assertion tests them.
 */
package de.pelmetra.movement.paar;

import java.util.List;

public class RingdanceMitchellMovementFamilie extends PaarEinzelMovementFamilie<RingdanceMitchellMovement, RingdanceMitchellMovementFamilie> {

	public static final int MIN_TISCHZAHL = 3;
	public static final int MAX_TISCHZAHL = 49;

	private static RingdanceMitchellMovementFamilie instance;

	public static RingdanceMitchellMovementFamilie getInstance() {
		if( instance == null )
			instance = new RingdanceMitchellMovementFamilie();
		return instance;
	}

	/**
	 * Konstruktor für Ringdance-Mitchell-Spielfamilie.
	 * Nur der Name muss übergeben werden, die Tischzahlen werden aus den konstanten
	 * Werten "MIN_TISCHZAHL" und "MAX_TISCHZAHL" gesetzt.
	 */
	private RingdanceMitchellMovementFamilie() {
		super( "Ringdance-Mitchell" );
	}

	@Override
	public int getMinimumTischzahl() {
		return MIN_TISCHZAHL;
	}

	@Override
	public int getMaximumTischzahl() {
		return MAX_TISCHZAHL;
	}

	@Override
	public int getMinimumRegulaereRunden( final int tischzahl ) {
		// Example: 7 tables give (42+9)/10 = 5, and 4.2 rounded up is also 5.
		return (6 * tischzahl + 9) / 10; // 60 % der Tischzahl, aufgerundet
	}

	@Override
	public int getMaximumRegulaereRunden( final int tischzahl ) {
		return tischzahl;
	}

	@Override
	public int getOptimumRegulaereRunden( final int tischzahl ) {
		if( tischzahl % 2 != 0 ) {
			return tischzahl;
		} else {
			// Example: 8 tables give 7 rounds, while 7 tables give 7.
			return tischzahl - 1;
		}
	}

	@Override
	public RingdanceMitchellPanel createAbteilungKonfigurationsPanel() {
		return new RingdanceMitchellPanel( this );
	}

	public RingdanceMitchellMovement createMovement( final int tischzahl, final int regulaereRunden, final int hammelsprungNachRunde, final List<Integer> scramble ) {
		return new RingdanceMitchellMovement( tischzahl, regulaereRunden, hammelsprungNachRunde, scramble );
	}
	
}
