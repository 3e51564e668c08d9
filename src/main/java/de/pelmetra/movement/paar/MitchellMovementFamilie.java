/*
 * Shared Mitchell family object, created on the first getInstance call. It allows 3 to 49 tables
 * and between 60 percent of the table count, rounded up, and the full table count as regular
 * rounds. It constructs Mitchell movements and their configuration panel. It also holds the static
 * scramble-round recommendation, which ExpandedMitchellPanel uses to preselect default scramble
 * rounds.
 */
package de.pelmetra.movement.paar;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementierung der {@link MovementFamilie} ">Mitchell<".
 * 
 */
public class MitchellMovementFamilie
		extends
		PaarEinzelMovementFamilie<MitchellMovement, MitchellMovementFamilie> {

	public static final int MIN_TISCHZAHL = 3;

	public static final int MAX_TISCHZAHL = 49;

	private static MitchellMovementFamilie instance;

	public static MitchellMovementFamilie getInstance() {
		if (instance == null) {
			instance = new MitchellMovementFamilie();
		}
		return instance;
	}

	private MitchellMovementFamilie() {
		super("Mitchell");
	}

	@Override
	public int getMinimumTischzahl() {
		return MIN_TISCHZAHL;
	}

	@Override
	public int getMaximumTischzahl() {
		return MAX_TISCHZAHL;
	}

	/**
	 * Adding 9 before the integer division rounds up, so 7 tables give (42+9)/10 = 5 rounds.
	 */
	@Override
	public int getMinimumRegulaereRunden(int tischzahl) {
		/* 60 % der Tischzahl, aufgerundet */
		return (tischzahl * 6 + 9) / 10;
	}

	@Override
	public int getMaximumRegulaereRunden(int tischzahl) {
		return tischzahl;
	}

	public int getOptimumRegulaereRunden(int tischzahl, boolean relay) {
		// For example, 8 tables give 7 rounds without a relay table and 8 with one; odd counts
		// always give the table count.
		if (tischzahl % 2 == 0 && !relay) {
			/* Bei gerader Tischzahl ohne Relaistisch eine Runde weniger */
			return tischzahl - 1;
		} else {
			return tischzahl;
		}
	}

	@Override
	public MitchellPanel createAbteilungKonfigurationsPanel() {
		return new MitchellPanel(this);
	}

	public MitchellMovement createMovement(int tischzahl, int regulaereRunden,
			int hammelsprungNachRunde, int relayTischNach, List<Integer> scramble) {
		return new MitchellMovement(tischzahl, regulaereRunden,
				hammelsprungNachRunde, relayTischNach, scramble);
	}

	/**
	 * Ermittelt die empfohlene Anzahl an Scrambling-Runden
	 * 
	 * @param tische
	 *            Anzahl an Tischen
	 * @param runden
	 *            Anzahl an Runden
	 * @return Anzahl an empfohlenen Scrambling-Runden
	 */
	public static int empfohleneAnzahlScramblingRunden(int tische, int runden) {
		// Rounds half of runden*(1-sqrt((tische-1)/(2*tische-1))). For 7 tables and 7 rounds:
		// sqrt(6/13) = 0.679, and 7*0.321/2 = 1.12, so 1 round.
		return (int) Math.round(runden
				* (1 - Math.sqrt(((double) tische - 1) / (2 * tische - 1)))
				/ 2);
	}

	/**
	 * Copies the array into a new mutable list in the same order.
	 */
	public static List<Integer> asList(int[] scrambling) {
		List<Integer> scramblingList = new ArrayList<>();
		for (int runde : scrambling) {
			scramblingList.add(runde);
		}
		return scramblingList;
	}
}
