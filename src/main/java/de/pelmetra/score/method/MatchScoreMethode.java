/*
 * Holds the settings of a pair scoring that combines IMPs with board victory points and builds
 * from them the scoring procedure for a group. create wraps an IMP procedure, always without VP
 * conversion, and a VP20 procedure in a MatchScoreverfahren together with the reference board
 * count. createPunktstand hands the VP scale to the standings.
 */
package de.pelmetra.score.method;

import de.pelmetra.score.MatchScorePunktstand;
import de.pelmetra.score.Punktstand;
import de.pelmetra.score.team.method.VP20ScoreMethode;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;

/**
 * MatchScore-Methode für Imps- und Brett-VP-Paar-Scoring.
 */
public class MatchScoreMethode extends PaarScoreMethode {
    private final boolean normiert;
    private final int impLimit;
    private final boolean impLimitProVergleich;
    private final FixedDecimal plusDurchschnitt;
    private final int vpSkala;
    private final boolean vpInterpoliert;
    private final int referenzBoardzahl;

    public MatchScoreMethode(final boolean normiert, final int impLimit, final boolean impLimitProVergleich,
            final FixedDecimal plusDurchschnitt, final int vpSkala, final boolean vpInterpoliert,
            final int referenzBoardzahl) {
        this.normiert = normiert;
        this.impLimit = impLimit;
        this.impLimitProVergleich = impLimitProVergleich;
        this.plusDurchschnitt = plusDurchschnitt;
        this.vpSkala = vpSkala;
        this.vpInterpoliert = vpInterpoliert;
        this.referenzBoardzahl = referenzBoardzahl;
    }

    public boolean isNormiert() {
        return normiert;
    }

    public int getImpLimit() {
        return impLimit;
    }

    public boolean isImpLimitProVergleich() {
        return impLimitProVergleich;
    }

    public FixedDecimal getPlusDurchschnitt() {
        return plusDurchschnitt;
    }

    public int getVpSkala() {
        return vpSkala;
    }

    public boolean isVpInterpoliert() {
        return vpInterpoliert;
    }

    public int getReferenzBoardzahl() {
        return referenzBoardzahl;
    }

    @Override
    public PaarScoreverfahren create(final Gruppe gruppe) {
        // VP conversion is switched off in the IMP part because the VP part comes from the VP20
        // method. The VP scale and the interpolation flag are not passed here.
        return new MatchScoreverfahren(gruppe,
                new ImpsScoreverfahren(gruppe, normiert, impLimit, impLimitProVergleich, plusDurchschnitt, false, false),
                new VP20ScoreMethode(null, false).create(gruppe), referenzBoardzahl);
    }

    @Override
    public PaarScoreMethodeFactory<? extends PaarScoreMethode> getFactory() {
        return new MatchScoreMethodeFactory();
    }

    @Override
    public Punktstand createPunktstand(final Durchgang durchgang, final int paarNr) {
        return new MatchScorePunktstand(paarNr, durchgang, vpSkala);
    }

    @Override
    public int getAnzahlWertungen(final Durchgang durchgang, final int abRunde, final int bisRunde) {
        // When an upper round is given, the count is inclusive, so rounds 3 to 5 give 3. Otherwise
        // it is the movement's full number of rounds, whatever abRunde is.
        if (bisRunde > 0) {
            return bisRunde - abRunde + 1;
        }
        return durchgang.getMovement().getRundenzahl();
    }
}
