/*
 * Pairs teams by ranking, with index 0 the best team: 0 meets 1, 2 meets 3 and so on. With an odd
 * count, the three lowest-ranked teams form a group of three when sandkasten is set; otherwise one
 * team gets a bye and is skipped.
 */
package de.pelmetra.movement.math;

import de.pelmetra.turnier.team.FreierTeamDurchgang;

import java.util.ArrayList;
import java.util.List;

public class TeamDanish extends TeamRundenPaarungBerechnung {
    public TeamDanish(FreierTeamDurchgang durchgang) {
        super(durchgang);
    }

    @Override
    protected List<Pairing> calcPairings(int runde) {
        List<Pairing> pairings = new ArrayList<>();
        int anzTeams = rangfolge.size();
        boolean ungerade = anzTeams % 2 == 1;
        boolean sandkasten = this.sandkasten && ungerade;
        // bye stays at anzTeams when no bye is given, an index the loop never reaches.
        int anz = anzTeams, bye = anzTeams;
        if (sandkasten) anz -= 3;
        else if (ungerade) {
            while (--bye >= 0 && !durchgang.getByesFuerTeam(rangfolge.get(bye)).isEmpty());
            if (bye < 0) bye = anzTeams - 1;
            pairings.add(new Pairing(bye));
        }
        int i = 0;
        while (i < anz - 1) {
            if (i == bye) i++;
            int team1 = i++;
            if (i == bye) {
                i++;
                if (i == anz) break;
            }
            int team2 = i++;
            pairings.add(new Pairing(team1, team2));
        }
        if (sandkasten) pairings.add(new Pairing(anzTeams - 3, anzTeams - 2, anzTeams - 1));
        return pairings;
    }
}
