/*
 * Holds a secondary correction whose point value follows the group's scoring. On its first
 * effective call, adapt records the points as a multiple of the round-based procedure's base
 * standard penalty. When the group's method later changes, adapt rescales the points by that
 * multiple. Procedures that aren't round-based set the points to zero.
 */
package de.pelmetra.score;

import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.score.method.RundenPaarScoreverfahren;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;

public class SekundaerKorrekturpunkte extends Korrekturpunkte {

	private PaarScoreMethode scoreMethode;

	private double standardStrafmassFaktor;

	public SekundaerKorrekturpunkte(final FixedDecimal punkte, final String grund, final int runde) {
		super(grund, Korrekturpunktart.SEKUNDAER, runde);
		setPunkte(punkte);
	}

	@Override
	public boolean isSekundaer() {
		return true;
	}

	public void adapt(final Gruppe gruppe) {

		final PaarScoreMethode psm = gruppe.getScoreMethode();
		final PaarScoreverfahren psv = gruppe.getScoreverfahren();
		if (psv.isRundenBasiert()) {
			if (scoreMethode == null || !scoreMethode.equals(psm)) {
				final PaarScoreverfahren basis = ((RundenPaarScoreverfahren) psv).getBasisVerfahren();
				final FixedDecimal standardStrafmass = basis.getStandardStrafmass();
				if (standardStrafmass.signum() > 0) {
					if (scoreMethode == null) {
						// For example, 3 points against a standard penalty of 6 store a factor of
						// 0.5, and a later method whose base penalty is 4 then yields 2 points. A
						// penalty of 0 or less records nothing and leaves scoreMethode unset.
						standardStrafmassFaktor = getPunkte().doubleValue() / standardStrafmass.doubleValue();
					} else {
						setPunkte(standardStrafmass.multiply(standardStrafmassFaktor));
					}
					scoreMethode = psm;
				}
			}
		} else {
			setPunkte(new FixedDecimal(0, 0));
		}
	}

}
