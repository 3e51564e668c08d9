/*
 * Singleton family for multi-hall Mitchell movements: it fixes the table limits (4 to 99) and the
 * round limits, creates the configuration panel and builds movements from panel values.
 * getInstance creates the single instance on first use.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;

import java.util.List;

/**
 * Multisaal-Mitchellmovements
 *
 */
public class MultisaalMitchellMovementFamilie extends PaarEinzelMovementFamilie<MultisaalMitchellMovement, MultisaalMitchellMovementFamilie> {
	public static final int MIN_TISCHZAHL = 4;
	public static final int MAX_TISCHZAHL = 99;
	private static MultisaalMitchellMovementFamilie instance;

	public static MultisaalMitchellMovementFamilie getInstance() {
		if (instance == null)
			instance = new MultisaalMitchellMovementFamilie();
		return instance;
	}

	private MultisaalMitchellMovementFamilie() {
		super("Multisaal-Mitchell");
	}

	@Override
	public String getName() {
		return MovementNames.MULTISITE_MITCHELL();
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
		return 1;
	}

	@Override
	public int getMaximumRegulaereRunden(int tischzahl) {
		// An even table count allows tables - 1 rounds and an odd one allows tables rounds; e.g.
		// 10 tables give 9 rounds and 11 tables give 11.
		return (tischzahl % 2 == 0) ? tischzahl - 1 : tischzahl;
	}

	@Override
	public MultisaalMitchellPanel createAbteilungKonfigurationsPanel() {
		return new MultisaalMitchellPanel(this);
	}

	public MultisaalMitchellMovement createMovement(int tische, int runden, int saele, int rundenProSaal, List<Integer> scramble) {
		return new MultisaalMitchellMovement(tische, runden, saele, rundenProSaal, scramble);
	}

}
