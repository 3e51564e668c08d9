/*
 * Converts between percentages and a group's scoring unit: matchpoint methods pass the value
 * through unchanged, and every other method maps its middle score to 50 percent and scales
 * linearly by getImpFaktor. With the same group the two directions undo each other.
 */
package de.pelmetra.rating;

import de.pelmetra.score.ScoreConverter;
import de.pelmetra.score.method.ButlerScoreverfahren;
import de.pelmetra.score.method.ImpsScoreverfahren;
import de.pelmetra.score.method.MatchScoreverfahren;
import de.pelmetra.score.method.MatchpunktScoreverfahren;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.turnier.Gruppe;

public class PelmeTraRatingScoreConverter implements ScoreConverter {

	private final double impsInProzentRate = 5.65;


	@Override
	public double umrechnenInProzente(Gruppe gruppe, double einheit) {
		PaarScoreverfahren scoreverfahren = gruppe.getScoreverfahren();
		if (scoreverfahren instanceof MatchpunktScoreverfahren)
			return einheit; // Matchpunkte: keine Umrechnung

		double faktor = getImpFaktor(gruppe);
		double middleScore = scoreverfahren.getMiddleScore().doubleValue();
		// Example: middle score 0, factor 5.65, +2 IMPs gives 50 + 11.3 = 61.3 percent.
		return 50.0 + (einheit - middleScore) * faktor;
	}


	@Override
	public double umrechnenAusProzenten(Gruppe gruppe, double prozent) {
		PaarScoreverfahren scoreverfahren = gruppe.getScoreverfahren();
		if (scoreverfahren instanceof MatchpunktScoreverfahren)
			return prozent; // Matchpunkte: keine Umrechnung

		double faktor = getImpFaktor(gruppe);
		// Inverse of the above: 61.3 percent gives 11.3 / 5.65 + 0 = 2 IMPs.
		return (prozent - 50.0) / faktor +
					scoreverfahren.getMiddleScore().doubleValue();
	}


	/**
	 * Match methods are judged by their base method. maxAnz must exceed 1 or the division fails;
	 * for Butler with 8 scores the factor is 5.65 × 0.85 × 8 / 7 ≈ 5.49.
	 */
	private double getImpFaktor(Gruppe gruppe) {
		PaarScoreverfahren scoreverfahren = gruppe.getScoreverfahren();
		double faktor = impsInProzentRate;

		// bei Match-Verfahren das zugrunde liegende Basisverfahren verwenden
		if (scoreverfahren instanceof MatchScoreverfahren)
			scoreverfahren = ((MatchScoreverfahren) scoreverfahren).getBasisVerfahren();

		// Butler: Faktor 0.85 * maxAnz / (maxAnz-1)
		// Cross-IMPs mit Selbstvergleich: Faktor maxAnz / (maxAnz-1)
		int maxAnz = gruppe.getMaximaleAnzahlAnschriften();
		assert maxAnz > 1;
		if (scoreverfahren instanceof ButlerScoreverfahren)
			faktor *= 0.85 * maxAnz / (maxAnz -1);
		else {
			assert scoreverfahren instanceof ImpsScoreverfahren;
			if (((ImpsScoreverfahren) scoreverfahren).crossImpsSelbstvergleich())
				faktor *= ((double) maxAnz) / (maxAnz -1.0);
		}

		return faktor;
	}


}
