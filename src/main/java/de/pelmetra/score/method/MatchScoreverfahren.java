package de.pelmetra.score.method;

import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.score.team.method.VPTeamScoreverfahren;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;

/**
 * Scoring of pair match play: every round is a match whose IMPs (from the base method) are turned
 * into victory points by the team method. Results, corrections and tops are in VP.
 */
public class MatchScoreverfahren extends RundenPaarScoreverfahren {

    private final VPTeamScoreverfahren teamScoreverfahren;
    private final int referenzBoardzahl;

    public MatchScoreverfahren(final Gruppe gruppe, final PaarScoreverfahren basisVerfahren,
            final VPTeamScoreverfahren teamScoreverfahren, final int referenzBoardzahl) {
        super(gruppe, basisVerfahren);
        this.teamScoreverfahren = teamScoreverfahren;
        this.referenzBoardzahl = referenzBoardzahl;
        init();
    }

    /**
     * The rules may have changed, so the base and the VP method read their decimals again too.
     */
    @Override
    public void init() {
        getBasisVerfahren().init();
        teamScoreverfahren.init();
        super.init();
    }

    public VPTeamScoreverfahren getTeamScoreverfahren() {
        return teamScoreverfahren;
    }

    /**
     * Boards per round of the given session, 0 while it has no movement.
     */
    private int getBoardsProRunde(final int durchgangNummer) {
        final Durchgang durchgang = durchgangNummer <= getGruppe().getAnzahlDurchgaenge()
                ? getGruppe().getDurchgang(durchgangNummer) : null;
        final DurchgangMovement movement = durchgang != null ? durchgang.getMovement() : null;
        return movement != null ? movement.getBoardsProRunde() : 0;
    }

    @Override
    public double getGewichtung(final int durchgang) {
        // With a reference board count a session weighs by its match length, for example 6 boards
        // per round against a reference of 8 gives 0.75.
        if (referenzBoardzahl > 0) {
            return (double) getBoardsProRunde(durchgang) / referenzBoardzahl;
        }
        return 1.0;
    }

    @Override
    public FixedDecimal getWertung(final FixedDecimal punkte, final FixedDecimal gegenpunkte) {
        return getBasisVerfahren().getWertung(punkte, gegenpunkte);
    }

    @Override
    public FixedDecimal getTopValue() {
        return teamScoreverfahren.getMaximum(getBoardsProRunde(1));
    }

    @Override
    public FixedDecimal getStandardStrafmass() {
        return teamScoreverfahren.getStandardStrafmass(getBoardsProRunde(1));
    }

    @Override
    public String getErgebnisEinheitSummiert() {
        return teamScoreverfahren.getEinheit();
    }

    @Override
    public String getErgebnisEinheitNormiert() {
        return teamScoreverfahren.getEinheit();
    }

    @Override
    public int getDefaultErgebnisSummiertNachkommastellen() {
        return teamScoreverfahren.getNachkommastellen();
    }

    @Override
    public int getErgebnisNormiertNachkommastellen() {
        return teamScoreverfahren.getNachkommastellen();
    }

    /**
     * The VP total is the result; with Aufwertung every pair counts the same number of matches.
     */
    @Override
    public FixedDecimal getErgebnisNormiert(final FixedDecimal ergebnis, final double anzahlBoards) {
        return ergebnis.setScale(getErgebnisNormiertNachkommastellen());
    }

    @Override
    public FixedDecimal transformiere(final FixedDecimal wert, final int nachkommastellen) {
        return wert;
    }

}
