/*
 * Factory for knock-out team scoring. It creates KOTeamScoreMethode instances, gives their display
 * and key names, and lists IMP and Butler as the pair methods that can be chosen.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.i18n.Scoring;
import de.pelmetra.score.method.ButlerScoreMethodeFactory;
import de.pelmetra.score.method.ImpsScoreMethodeFactory;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.PaarScoreMethodeFactory;
import de.pelmetra.util.Properties;

import java.util.Arrays;
import java.util.List;

public class KOTeamScoreMethodeFactory
extends TeamScoreMethodeFactory<KOTeamScoreMethode> {

    @Override
    public KOTeamScoreMethode create(Properties param,
            PaarScoreMethode paarScoreMethode) {
        // The properties are not used; a null pair method falls back to IMP scoring in the
        // constructor.
        return new KOTeamScoreMethode(paarScoreMethode);
    }

    @Override
    public String toString() {
        return Scoring.KNOCK_OUT_MATCH();
    }

    @Override
    public String name() {
        // Key matched case-insensitively by TeamScoreMethodeFactory.valueOf.
        return "KNOCKOUT";
    }

    @Override
    public List<? extends PaarScoreMethodeFactory<?>> getPaarScoreMethodeFactories() {
        // Only IMP and Butler pair scoring are offered for knock-out matches.
        return Arrays.asList(new ImpsScoreMethodeFactory(), new ButlerScoreMethodeFactory());
    }
}
