/*
 * Base of all team scoring methods. It holds a pair scoring method that cannot be null and
 * declares the factory that describes the method and the step that creates a scoring procedure for
 * a group.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.ScoreMethode;
import de.pelmetra.turnier.Gruppe;

public abstract class TeamScoreMethode extends ScoreMethode {
    private final PaarScoreMethode paarScoreMethode;

    protected TeamScoreMethode(PaarScoreMethode paarScoreMethode) {
        // A null pair method is rejected here, which is why the subclasses pass a default instead
        // of null.
        if (paarScoreMethode == null) throw new IllegalArgumentException();
        this.paarScoreMethode = paarScoreMethode;
    }

    public abstract TeamScoreverfahren create(Gruppe gruppe);

    @Override
    public abstract TeamScoreMethodeFactory<? extends TeamScoreMethode> getFactory();

    /**
     * Final, so subclasses cannot replace the pair method that was given at construction.
     */
    public final PaarScoreMethode getPaarScoreMethode() {
        return paarScoreMethode;
    }
}
