/*
 * Scores pair results with IMPs against a datum. For each board, the datum is the weighted mean of
 * all results, optionally with a share of extreme results discarded at both ends, rounded to a
 * multiple of 10. berechneMatchpunkte converts each result's difference from the datum to IMPs,
 * with the sign set by the side. The normalised match result is either IMPs per board at three
 * decimals or, when vp is set, victory points from Siegpunkte, optionally interpolated.
 */
package de.pelmetra.score.method;

import de.pelmetra.bridge.score.Imps;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.score.Siegpunkte;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class ButlerScoreverfahren extends PaarScoreverfahren {

	private final boolean streichResultate;
	private final boolean vp;
	private final boolean vpInterpoliert;
	
	public ButlerScoreverfahren(Gruppe gruppe, boolean streichResultate, boolean vp, boolean vpInterpoliert) {
		super(gruppe);
		this.streichResultate = streichResultate;
		this.vp = vp;
		this.vpInterpoliert = vpInterpoliert;
		init();
	}

	@Override
	public String getBoardEinheitSummiert() {
		return Scoring.IMP();
	}

	@Override
	public String getBoardEinheitNormiert() {
		return Scoring.IMP() + "/" + Movements.BOARD().substring(0, 1).toUpperCase();
	}


	@Override
	public int getDefaultBoardSummiertNachkommastellen() {
		return 1;
	}

	@Override
	public int getBoardNormiertNachkommastellen() {
		return 3;
	}

	@Override
	public FixedDecimal getBoardErgebnisNormiert(FixedDecimal matchpunkte, double anzahlBoards) {
		if (anzahlBoards > 0) {
			return new FixedDecimal(matchpunkte.doubleValue() / anzahlBoards, getBoardNormiertNachkommastellen());
		}
		return getMiddleScore().setScale(getBoardNormiertNachkommastellen());
	}

	@Override
	public FixedDecimal getMinimumScore() {
		return Imps.BOTTOM;
	}

	@Override
	public FixedDecimal getMaximumScore() {
		return Imps.TOP;
	}

	@Override
	public FixedDecimal getMiddleScore() {
		return new FixedDecimal(0, getBoardSummiertNachkommastellen());
	}

	@Override
	public FixedDecimal getWertung(FixedDecimal eigenePunkte, FixedDecimal gegnerPunkte) {
		return eigenePunkte.subtract(gegnerPunkte);
	}

	@Override
	public Kategorie getKategorie(FixedDecimal matchpunkte) {
		try {
			double imps = matchpunkte.doubleValue();
			if (imps >= 3) {
				if (imps >= 6) {
					if (imps >= 9) {
						return Kategorie.TOP;
					}
					return Kategorie.SEHR_GUT;
				}
				return Kategorie.GUT;
			} else if (imps <= -3) {
				if (imps <= -6) {
					if (imps <= -9) {
						return Kategorie.NULL;
					}
					return Kategorie.SEHR_SCHLECHT;
				}
				return Kategorie.SCHLECHT;
			}
			return Kategorie.MITTE;
		}
		catch (ArithmeticException e) {
			return Kategorie.MITTE;
		}
	}

	@Override
	public FixedDecimal getProzent(FixedDecimal matchpunkte) {
		return null;
	}

	@Override
	public boolean isRundenBasiert() {
		return false;
	}

	@Override
	public FixedDecimal getTopValue() {
		return new FixedDecimal(10 * getGruppe().getTurnier().getReglement().get10ProzentAequivalent(), getBoardSummiertNachkommastellen());
	}

	@Override
	public FixedDecimal getStandardStrafmass() {
		return new FixedDecimal(5, getBoardSummiertNachkommastellen());
	}

	@Override
	public String getErgebnisEinheitSummiert() {
		return getBoardEinheitSummiert();
	}

	@Override
	public String getErgebnisEinheitNormiert() {
		return (vp ? Scoring.VICTORY_POINTS_ABBREVIATION() : getBoardEinheitNormiert());
	}

	@Override
	public int getDefaultErgebnisSummiertNachkommastellen() {
		return getDefaultBoardSummiertNachkommastellen();
	}

	@Override
	public int getErgebnisNormiertNachkommastellen() {
		return (vp ? 2 : getBoardNormiertNachkommastellen());
	}

	@Override
	public FixedDecimal getErgebnisNormiert(FixedDecimal matchpunkte, double anzahlBoards) {
		if (vp) {
			// The board count is rounded to a whole number for the VP tables, and without
			// interpolation the IMPs are cut to scale 0 before lookup.
			int anzBoards = (int) Math.round(anzahlBoards);
			if (vpInterpoliert) {
				return Siegpunkte.getVpContinuousInterpoliert(anzBoards, matchpunkte).first();
			}
			return Siegpunkte.getVpContinuous(anzBoards, matchpunkte.setScale(0).intValue()).first();
		}
		return getBoardErgebnisNormiert(matchpunkte, anzahlBoards);
	}

	@Override
	public FixedDecimal transformiere(FixedDecimal punkte, int anzAnschriften) {
		return punkte;
	}

	@Override
	public FixedDecimal hochrechnen(double punkte, int anzAnschriften) {
		return new FixedDecimal(punkte, getBoardSummiertNachkommastellen());
	}

	@Override
	public FixedDecimal hochrechnenTeam(double imps) {
		// A team IMP total counts 0.6 times, at the summed-board scale.
		return new FixedDecimal(0.6 * imps, getBoardSummiertNachkommastellen());
	}

	@Override
	public boolean usesNeuberg() {
		return false;
	}

	@Override
	public Map<SpielpunktScore, Double> berechneMatchpunkte(Frequenzen freq) {
		Map<SpielpunktScore, Double> mpMap = new HashMap<>();
		
		int datumScore = getDatumScore(freq);
		for (SpielpunktScore score : freq.getScores().keySet()) {
			// Each result's difference from the datum becomes IMPs, negated when the frequencies
			// are not from the north-south view.
			int imps = Imps.getImps(score.getResultat() - datumScore);
			mpMap.put(score, (double) (freq.isNordSued() ? imps : -imps));
		}
		
		return mpMap;
	}
	
	/**
	 * Walks the entries in map order, treating each entry's value as its weight and count as the
	 * running total. The part of a weight that falls within the first or last anzStreichresultate
	 * units is dropped. Example: 8 single results give 1 discard, so the first and last entries
	 * get weight 0, and the mean of the middle 6 is divided by 8 - 2 = 6; a mean of 415 rounds
	 * HALF_UP to 420. With no results the datum is 0.
	 */
	public int getDatumScore(Frequenzen freq) {
		int anz = freq.getCount();
		if (anz == 0) {
			return 0;
		}
		int anzStreichresultate = getAnzahlStreichresultate(anz);
		double scoreSumme = 0;
		double count = 0;
		for (Map.Entry<SpielpunktScore, Double> entry : freq.getScores().entrySet()) {
			double faktor = entry.getValue();
			double faktorGewertet = faktor;
			if (count < anzStreichresultate) {
				faktorGewertet -= (anzStreichresultate - count);
			}
			count += faktor;
			if (count > anz - anzStreichresultate) {
				faktorGewertet -= (count - anz + anzStreichresultate);
			}
			if (faktorGewertet > 0) {
				scoreSumme += faktorGewertet * entry.getKey().getResultat();
			}
		}
		
		int anzEffektiv = anz - 2 * anzStreichresultate;
		return BigDecimal.valueOf(scoreSumme / anzEffektiv).setScale(-1, RoundingMode.HALF_UP).intValue();
	}

	/**
	 * One discard per full 7 results, plus one more if the remainder exceeds 3: 5 results give 1,
	 * 8 give 1, 11 give 2, and 4 or fewer give 0.
	 */
	private int getAnzahlStreichresultate(int anzahlAnschriften) {
		if (streichResultate && anzahlAnschriften > 4) {
			int anzahlStreichResultate = anzahlAnschriften / 7;
			if (anzahlAnschriften % 7 > 3) {
				anzahlStreichResultate++;
			}
			return anzahlStreichResultate;
		}
		return 0;
	}
}
