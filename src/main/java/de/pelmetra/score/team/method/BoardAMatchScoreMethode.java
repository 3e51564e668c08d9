/*
 * Scoring method for board-a-match team events. It holds the pair scoring method and creates the
 * matching BoardAMatchScoreverfahren for a group, and it names its factory for lookup and display.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.i18n.Scoring;
import de.pelmetra.score.method.MatchpunktScoreMethode;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.turnier.Gruppe;

public class BoardAMatchScoreMethode extends TeamScoreMethode {

    public BoardAMatchScoreMethode(PaarScoreMethode psm) {
        // If no pair method is given, matchpoint scoring is used, because the TeamScoreMethode
        // constructor throws on null.
        super(psm != null ? psm : new MatchpunktScoreMethode());
    }

    @Override
    public BoardAMatchScoreverfahren create(Gruppe gruppe) {
        // Each call creates a new scoring procedure bound to the given group and to this method.
        return new BoardAMatchScoreverfahren(gruppe, this);
    }

    @Override
    public String toString() {
        return Scoring.BOARD_A_MATCH();
    }

    @Override
    public BoardAMatchScoreMethodeFactory getFactory() {
        return new BoardAMatchScoreMethodeFactory();
    }
}
