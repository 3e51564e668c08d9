/*
 * Scoring method for knock-out team matches. It creates a KOTeamScoreverfahren for a group and
 * keeps the pair scoring method that its results are based on.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.i18n.Scoring;
import de.pelmetra.score.method.ImpsScoreMethode;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.turnier.Gruppe;

public class KOTeamScoreMethode extends TeamScoreMethode {

    public KOTeamScoreMethode(PaarScoreMethode psm) {
        // If no pair method is given, an ImpsScoreMethode is used, because the superclass rejects
        // null.
        super(psm != null ? psm : new ImpsScoreMethode(true));
    }

    @Override
    public TeamScoreverfahren create(Gruppe gruppe) {
        return new KOTeamScoreverfahren(gruppe, this);
    }

    @Override
    public String toString() {
        return Scoring.KNOCK_OUT_MATCH();
    }

    @Override
    public KOTeamScoreMethodeFactory getFactory() {
        return new KOTeamScoreMethodeFactory();
    }
}
