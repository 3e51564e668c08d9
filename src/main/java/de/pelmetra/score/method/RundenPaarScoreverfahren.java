/*
 * Round-based scoring method that wraps a base method and forwards board units, score bounds,
 * grades, percentages, extrapolation, Neuberg use and every matchpoint calculation to it, while
 * fixing isRundenBasiert to true. Result units and decimals, getWertung, getTopValue,
 * getStandardStrafmass, result normalisation and transformiere stay abstract for subclasses. Its
 * own decimal places and formatters still come from init() of the base class, read from the
 * Reglement for this object rather than for the wrapped method.
 */
package de.pelmetra.score.method;

import de.pelmetra.score.AvgScore;
import de.pelmetra.score.MatchpunktScore;
import de.pelmetra.score.ProzentualScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.Wertung;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;

import java.util.Map;

public abstract class RundenPaarScoreverfahren extends PaarScoreverfahren {

    /**
     * Fixed at construction; every forwarding method below reads it.
     */
    private final PaarScoreverfahren basisVerfahren;

    public RundenPaarScoreverfahren(Gruppe gruppe, PaarScoreverfahren basisVerfahren) {
        super(gruppe);
        this.basisVerfahren = basisVerfahren;
    }

    public final PaarScoreverfahren getBasisVerfahren() {
        return basisVerfahren;
    }

    @Override
    public String getBoardEinheitSummiert() {
        return basisVerfahren.getBoardEinheitSummiert();
    }

    @Override
    public String getBoardEinheitNormiert() {
        return basisVerfahren.getBoardEinheitNormiert();
    }

    @Override
    public int getDefaultBoardSummiertNachkommastellen() {
        return basisVerfahren.getDefaultBoardSummiertNachkommastellen();
    }

    @Override
    public int getBoardNormiertNachkommastellen() {
        return basisVerfahren.getBoardNormiertNachkommastellen();
    }

    @Override
    public FixedDecimal getBoardErgebnisNormiert(FixedDecimal punktsumme, double anzahlBoards) {
        return basisVerfahren.getBoardErgebnisNormiert(punktsumme, anzahlBoards);
    }

    @Override
    public FixedDecimal getMinimumScore() {
        return basisVerfahren.getMinimumScore();
    }

    @Override
    public FixedDecimal getMaximumScore() {
        return basisVerfahren.getMaximumScore();
    }

    @Override
    public FixedDecimal getMiddleScore() {
        return basisVerfahren.getMiddleScore();
    }

    @Override
    public Kategorie getKategorie(FixedDecimal matchpunkte) {
        return basisVerfahren.getKategorie(matchpunkte);
    }

    @Override
    public FixedDecimal getProzent(FixedDecimal matchpunkte) {
        return basisVerfahren.getProzent(matchpunkte);
    }

    @Override
    public final boolean isRundenBasiert() {
        return true;
    }

    /**
     * Every pass weighs 1.0 by default; subclasses can override to weight passes differently.
     */
    public double getGewichtung(int durchgang) {
        return 1.0;
    }

    @Override
    public FixedDecimal hochrechnen(double punkte, int anzAnschriften) {
        return basisVerfahren.hochrechnen(punkte, anzAnschriften);
    }

    @Override
    public FixedDecimal hochrechnenTeam(double punkte) {
        return basisVerfahren.hochrechnenTeam(punkte);
    }

    @Override
    public boolean usesNeuberg() {
        return basisVerfahren.usesNeuberg();
    }

    @Override
    public Map<SpielpunktScore, Double> berechneMatchpunkte(Frequenzen frequenzen) {
        return basisVerfahren.berechneMatchpunkte(frequenzen);
    }

    /**
     * Forwarded as a whole, so the percentage mapping uses the wrapped method's top and middle
     * score, not a getTopValue override of this class.
     */
    @Override
    public FixedDecimal berechneMatchpunkte(ProzentualScore score) {
        return basisVerfahren.berechneMatchpunkte(score);
    }

    @Override
    public FixedDecimal berechneMatchpunkte(MatchpunktScore score) {
        return basisVerfahren.berechneMatchpunkte(score);
    }

    /**
     * The correction is taken from the Reglement of the wrapped method's group, since the whole
     * calculation runs there.
     */
    @Override
    public Wertung berechneMatchpunkte(AvgScore score) {
        return basisVerfahren.berechneMatchpunkte(score);
    }

}
