/*
 * Factory that builds BoardAMatchScoreMethode instances and describes them. It gives a display
 * name and a key name, and it lists the pair scoring methods that can be chosen for this team
 * method.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.i18n.Scoring;
import de.pelmetra.score.method.MatchpunktScoreMethodeFactory;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.PaarScoreMethodeFactory;
import de.pelmetra.util.Properties;

import java.util.Arrays;
import java.util.List;

public class BoardAMatchScoreMethodeFactory
extends TeamScoreMethodeFactory<BoardAMatchScoreMethode> {

    @Override
    public BoardAMatchScoreMethode create(Properties param, PaarScoreMethode paarScoreMethode) {
        // The properties are ignored; only the pair method is used, and null falls back to
        // matchpoints in the constructor.
        return new BoardAMatchScoreMethode(paarScoreMethode);
    }

    @Override
    public String toString() {
        return Scoring.BOARD_A_MATCH();
    }

    @Override
    public String name() {
        // Key matched case-insensitively by TeamScoreMethodeFactory.valueOf.
        return "BOARD_A_MATCH";
    }

    @Override
    public List<? extends PaarScoreMethodeFactory<?>> getPaarScoreMethodeFactories() {
        // Matchpoint scoring is the only pair method offered for board-a-match.
        return Arrays.asList(new MatchpunktScoreMethodeFactory());
    }
}
