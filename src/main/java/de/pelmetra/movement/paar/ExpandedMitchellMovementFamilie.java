/*
 * Provides the one shared Expanded Mitchell family object, created on the first getInstance call.
 * It allows 3 to 49 tables and exactly one more regular round than tables. It builds the
 * configuration panel and constructs movements from the table count, the round count and a list of
 * scramble rounds.
 */
package de.pelmetra.movement.paar;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementierung der {@link MovementFamilie} "Expanded Mitchell".
 * 
 */
public class ExpandedMitchellMovementFamilie
		extends
		PaarEinzelMovementFamilie<ExpandedMitchellMovement, ExpandedMitchellMovementFamilie> {

	public static final int MIN_TISCHZAHL = 3;

	public static final int MAX_TISCHZAHL = 49;

	private static ExpandedMitchellMovementFamilie instance;

	public static ExpandedMitchellMovementFamilie getInstance() {
		if (instance == null) {
			instance = new ExpandedMitchellMovementFamilie();
		}
		return instance;
	}

	private ExpandedMitchellMovementFamilie() {
		super("Expanded Mitchell");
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
	public int getMinimumRegulaereRunden(int tischzahl) {
		// Minimum and maximum are both tischzahl + 1, so 5 tables allow only 6 rounds.
		return tischzahl + 1;
	}

	@Override
	public int getMaximumRegulaereRunden(int tischzahl) {
		return tischzahl + 1;
	}

	@Override
	public ExpandedMitchellPanel createAbteilungKonfigurationsPanel() {
		return new ExpandedMitchellPanel(this);
	}

	public ExpandedMitchellMovement createMovement(int tischzahl,
			int regulaereRunden, List<Integer> scramble) {
		return new ExpandedMitchellMovement(tischzahl, regulaereRunden,
				scramble);
	}

	/**
	 * Copies the array into a new mutable list in the same order, so {4, 5} becomes [4, 5]; an
	 * empty array gives an empty list.
	 */
	public static List<Integer> asList(int[] scrambling) {
		List<Integer> scramblingList = new ArrayList<>();
		for (int runde : scrambling) {
			scramblingList.add(runde);
		}
		return scramblingList;
	}
}
