/*
 * Scores a pair tournament group by IMPs across the field. Each result is compared by IMP
 * difference with every result on the same board, weighted by how often it occurs, and the summed
 * IMPs are capped either per comparison or in total. Summed values depend on how many results a
 * board has. They are therefore divided by the number of comparisons for per-board figures,
 * categories and VP conversion, and hochrechnen scales sums from boards with fewer results up to
 * the full count, with or without the Neuberg correction. The tournament's regulations decide
 * whether a result also counts against itself and whether Neuberg applies. Team groups always use
 * Neuberg and are scaled up as two results.
 */
package de.pelmetra.score.method;

import de.pelmetra.bridge.score.Imps;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.locale.Reglement;
import de.pelmetra.score.MatchpunktScore;
import de.pelmetra.score.Siegpunkte;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.FixedDecimal;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Scoring-Verfahren für Paar-IMPs.
 */
public class ImpsScoreverfahren extends PaarScoreverfahren {
    private final boolean normierung;
    private final int impLimit;
    private final boolean impLimitProVergleich;
    private final boolean vp;
    private final boolean vpInterpoliert;
    private final Optional<FixedDecimal> plusDurchschnitt;
    private final boolean usesNeuberg;
    private final Reglement.CrossImpsSelbstvergleichMode crossImpsVergleichMode;

    public ImpsScoreverfahren(final Gruppe gruppe, final boolean normierung, final int impLimit,
            final boolean impLimitProVergleich, final FixedDecimal plusDurchschnitt, final boolean vp,
            final boolean vpInterpoliert) {
        super(gruppe);
        this.normierung = normierung;
        // A non-positive limit is replaced by the largest IMP value that Imps reports.
        this.impLimit = impLimit > 0 ? impLimit : Imps.getMaxImps();
        this.impLimitProVergleich = impLimitProVergleich;
        this.plusDurchschnitt = Optional.ofNullable(plusDurchschnitt);
        this.vp = vp;
        this.vpInterpoliert = vpInterpoliert;
        final Reglement reglement = gruppe.getTurnier().getReglement();
        crossImpsVergleichMode = reglement.crossImpsSelbstvergleich();
        // Team groups always use Neuberg; pair groups use it only when the regulations ask for it.
        usesNeuberg = getGruppe() instanceof TeamturnierGruppe || reglement.impsUsesNeuberg();
        // init runs only after every field has been assigned.
        init();
    }

    public boolean isNormiert() {
        return normierung;
    }

    @Override
    public String getBoardEinheitSummiert() {
        return Scoring.IMP();
    }

    @Override
    public String getBoardEinheitNormiert() {
        // The unit is the IMP unit, a slash, then the first letter of the localised board term in
        // upper case.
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
    public FixedDecimal getBoardErgebnisNormiert(final FixedDecimal matchpunkte, final double anzahlBoards) {
        if (anzahlBoards > 0) {
            // Per-board average at three decimals. Without normalisation the sum still covers all
            // comparisons, so it is also divided by their count: the other results, plus one when
            // a result is compared with itself. Example: 40 IMPs over 2 boards with 5 results and
            // self-comparison give 20 per board, and 20 divided by 5 gives 4.000.
            FixedDecimal res = new FixedDecimal(matchpunkte.doubleValue() / anzahlBoards, getBoardNormiertNachkommastellen());
            if (!normierung) {
                int anz = getMaximaleAnzahlAnschriften() - 1;
                if (crossImpsSelbstvergleich()) {
                    anz++;
                }
                if (anz > 1) {
                    res = res.divide(anz);
                }
            }
            return res;
        }
        // With no boards the middle score 0 is returned at the per-board scale.
        return getMiddleScore().setScale(getBoardNormiertNachkommastellen());
    }

    @Override
    public FixedDecimal getMinimumScore() {
        return getMaximumScore().negate();
    }

    @Override
    public FixedDecimal getMaximumScore() {
        // Imps.TOP is lowered to the IMP limit when the limit is smaller. Without normalisation it
        // is then multiplied by the number of other results, so a limit of 10 below TOP with 6
        // results gives 50.
        FixedDecimal top = Imps.TOP;
        if (impLimit < top.intValue()) {
            top = new FixedDecimal(impLimit, top.scale());
        }
        return normierung ? top : top.multiply(getMaximaleAnzahlAnschriften() - 1);
    }

    @Override
    public FixedDecimal getMiddleScore() {
        return new FixedDecimal(0, 1);
    }

    @Override
    public FixedDecimal getWertung(final FixedDecimal eigenePunkte, final FixedDecimal gegnerPunkte) {
        // Plain difference of the two point values.
        return eigenePunkte.subtract(gegnerPunkte);
    }

    @Override
    public Kategorie getKategorie(final FixedDecimal matchpunkte) {
        try {
            double imps = matchpunkte.doubleValue();
            // As for the per-board figure, a sum that is not normalised is first brought down to
            // IMPs per comparison so the fixed thresholds apply.
            if (!normierung) {
                int anz = getMaximaleAnzahlAnschriften() - 1;
                if (crossImpsSelbstvergleich()) {
                    anz++;
                }
                if (anz > 1) {
                    imps /= anz;
                }
            }
            // The bands are symmetric. 3, 6 and 9 IMPs upwards give GUT, SEHR_GUT and TOP, the
            // same amounts downwards give SCHLECHT, SEHR_SCHLECHT and NULL, and anything strictly
            // between -3 and 3 gives MITTE. For example, 7.5 gives SEHR_GUT and -3.0 gives
            // SCHLECHT.
            if (imps >= 3.0) {
                if (imps >= 6.0) {
                    if (imps >= 9.0) {
                        return Kategorie.TOP;
                    }
                    return Kategorie.SEHR_GUT;
                }
                return Kategorie.GUT;
            }
            if (imps <= -3.0) {
                if (imps <= -6.0) {
                    if (imps <= -9.0) {
                        return Kategorie.NULL;
                    }
                    return Kategorie.SEHR_SCHLECHT;
                }
                return Kategorie.SCHLECHT;
            }
            return Kategorie.MITTE;
        } catch (final ArithmeticException e) {
            return Kategorie.MITTE;
        }
    }

    @Override
    public FixedDecimal getProzent(final FixedDecimal matchpunkte) {
        // IMP scoring offers no percentage; callers get null.
        return null;
    }

    @Override
    public boolean isRundenBasiert() {
        return false;
    }

    private FixedDecimal getPlusDurchschnitt() {
        // A configured plus average is rescaled to the summed precision; otherwise the
        // regulations' ten-percent equivalent is used at that precision.
        return plusDurchschnitt
                .map(ds -> ds.setScale(getBoardSummiertNachkommastellen()))
                .orElse(new FixedDecimal(getGruppe().getTurnier().getReglement().get10ProzentAequivalent(),
                        getBoardSummiertNachkommastellen()));
    }

    @Override
    public FixedDecimal getTopValue() {
        // Ten times the plus average. Without normalisation it is multiplied by the number of
        // other results; when normalised and the self-comparison mode is exactly ON, it is scaled
        // by (n-1)/n. Example with plus average 2 and 5 results: 20 becomes 80 without
        // normalisation and 16 when normalised with ON.
        FixedDecimal top = getPlusDurchschnitt().multiply(10L);
        if (normierung) {
            // Only ON triggers this scaling, while crossImpsSelbstvergleich returns true for every
            // mode other than OFF.
            if (crossImpsVergleichMode == Reglement.CrossImpsSelbstvergleichMode.ON) {
                top = top.multiply(getMaximaleAnzahlAnschriften() - 1);
                top = top.divide(getMaximaleAnzahlAnschriften());
            }
        } else {
            top = top.multiply(getMaximaleAnzahlAnschriften() - 1);
        }
        return top;
    }

    @Override
    public FixedDecimal getStandardStrafmass() {
        // A base penalty of 5, adjusted the same way as in getTopValue. For example, 5 results
        // without normalisation give 20, and normalised with ON give 4.
        FixedDecimal standardStrafmass = new FixedDecimal(5, getBoardSummiertNachkommastellen());
        if (normierung) {
            if (crossImpsVergleichMode == Reglement.CrossImpsSelbstvergleichMode.ON) {
                standardStrafmass = standardStrafmass.multiply(getMaximaleAnzahlAnschriften() - 1);
                standardStrafmass = standardStrafmass.divide(getMaximaleAnzahlAnschriften());
            }
        } else {
            standardStrafmass = standardStrafmass.multiply(getMaximaleAnzahlAnschriften() - 1);
        }
        return standardStrafmass;
    }

    @Override
    public String getErgebnisEinheitSummiert() {
        return getBoardEinheitSummiert();
    }

    @Override
    public String getErgebnisEinheitNormiert() {
        return vp ? Scoring.VICTORY_POINTS_ABBREVIATION() : getBoardEinheitNormiert();
    }

    @Override
    public int getDefaultErgebnisSummiertNachkommastellen() {
        return getDefaultBoardSummiertNachkommastellen();
    }

    @Override
    public int getErgebnisNormiertNachkommastellen() {
        // Victory points are shown with two decimals.
        return vp ? 2 : getBoardNormiertNachkommastellen();
    }

    @Override
    public FixedDecimal getErgebnisNormiert(final FixedDecimal matchpunkte, final double anzahlBoards) {
        if (vp) {
            final FixedDecimal imps;
            // Normalised sums are already per comparison. Otherwise the sum is divided by the
            // other results, plus one with self-comparison; for example, 30 IMPs and 3 comparisons
            // give 10.
            if (normierung) {
                imps = matchpunkte;
            } else {
                int anz = getMaximaleAnzahlAnschriften() - 1;
                if (crossImpsSelbstvergleich()) {
                    anz++;
                }
                imps = matchpunkte.divide(anz);
            }
            // The board count is rounded to a whole number for the VP scale. Without interpolation
            // the IMPs are also cut to scale 0 before the lookup.
            final int anzBoards = (int) Math.round(anzahlBoards);
            if (vpInterpoliert) {
                return Siegpunkte.getVpContinuousInterpoliert(anzBoards, imps).first();
            }
            return Siegpunkte.getVpContinuous(anzBoards, imps.setScale(0).intValue()).first();
        } else {
            return getBoardErgebnisNormiert(matchpunkte, anzahlBoards);
        }
    }

    @Override
    public FixedDecimal transformiere(final FixedDecimal punkte, final int anzAnschriften) {
        return hochrechnen(punkte.doubleValue(), anzAnschriften);
    }

    @Override
    public FixedDecimal hochrechnen(double imps, final int anzAnschriften) {
        // When normalised and self-comparison is on, the sum is simply averaged over the results
        // present.
        if (normierung && crossImpsSelbstvergleich()) {
            if (anzAnschriften > 1) {
                imps /= anzAnschriften;
            }
        } else {
            final int maxAnz = getMaximaleAnzahlAnschriften();
            if (maxAnz > 1) {
                // Fewer results than the maximum are scaled up: by (max-1)/(present-1) without
                // Neuberg, and by max/present with Neuberg. Example: with a maximum of 6, 4
                // results present and no Neuberg, 12 IMPs become 12*5/3 = 20.
                if (anzAnschriften != maxAnz) {
                    final int neuberg = usesNeuberg() ? 0 : 1;
                    imps *= (maxAnz - neuberg);
                    // With one result or none, only the multiplication is applied, so without
                    // Neuberg no division by zero occurs.
                    if (anzAnschriften > 1) {
                        imps /= (anzAnschriften - neuberg);
                    }
                }
                // Normalisation then turns the full-field sum into IMPs per comparison.
                if (normierung) {
                    imps /= maxAnz - 1;
                }
            }
        }
        return new FixedDecimal(imps, getBoardSummiertNachkommastellen());
    }

    @Override
    public FixedDecimal hochrechnenTeam(final double imps) {
        // A team comparison is treated as a board with two results.
        return hochrechnen(imps, 2);
    }

    @Override
    public boolean usesNeuberg() {
        return usesNeuberg;
    }

    /**
     * Gibt an, ob ein Ergebnis auch mit sich selbst verglichen wird.
     * 
     * @return true, wenn der Selbstvergleich laut Reglement nicht ausgeschaltet ist.
     */
    public boolean crossImpsSelbstvergleich() {
        // Every mode other than OFF counts as self-comparison.
        if (crossImpsVergleichMode != Reglement.CrossImpsSelbstvergleichMode.OFF) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Map<SpielpunktScore, Double> berechneMatchpunkte(final Frequenzen freq) {
        final Map<SpielpunktScore, Double> mpMap = new HashMap<>();
        final int anz = freq.getCount();
        // The total cap for a score is the limit times the number of other results; for example, a
        // limit of 24 and a count of 5 give 96.
        final int impSummeLimit = impLimit * (anz - 1);
        for (final SpielpunktScore score : freq.getScores().keySet()) {
            double impSumme = 0;
            // The comparisons include the score's own entry, and each IMP difference is weighted
            // by the frequency stored for the compared score.
            for (final Map.Entry<SpielpunktScore, Double> entry : freq.getScores().entrySet()) {
                int imps = Imps.getImps(score.getResultat() - entry.getKey().getResultat());
                // Per-comparison mode clips each IMP value to plus or minus impLimit before
                // weighting; otherwise only the total is clipped after the loop.
                if (impLimitProVergleich) {
                    if (Math.abs(imps) > impLimit) {
                        imps = imps > 0 ? impLimit : -impLimit;
                    }
                }
                impSumme += imps * entry.getValue();
            }
            if (!impLimitProVergleich) {
                if (Math.abs(impSumme) > impSummeLimit) {
                    impSumme = impSumme > 0 ? impSummeLimit : -impSummeLimit;
                }
            }
            // The sums are taken from North-South results, so East-West sums are negated.
            mpMap.put(score, freq.isNordSued() ? impSumme : -impSumme);
        }
        return mpMap;
    }

    @Override
    public FixedDecimal berechneMatchpunkte(final MatchpunktScore score) {
        final FixedDecimal result = super.berechneMatchpunkte(score);
        // Team groups scale the inherited result as if the board had two results.
        if (getGruppe() instanceof TeamturnierGruppe) {
            return hochrechnen(result.doubleValue(), 2);
        }
        return result;
    }
}
