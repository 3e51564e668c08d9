/*
 * Maps a team match's board count and score difference to whole-number points from the Siegpunkte
 * VP25 table. It also supplies the fixed values the parent scoring uses: 18 for a bye round, 15 as
 * the average and 25 as the maximum, each at the configured decimal scale. The reverse lookup
 * hands the same table to the shared nearest-row search in the parent class.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.score.Siegpunkte;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;

public class VP25Scoreverfahren extends VPTeamScoreverfahren {

    public VP25Scoreverfahren(Gruppe gruppe, VP25ScoreMethode teamScoreMethode) {
        super(gruppe, teamScoreMethode);
    }

    @Override
    public Pair<FixedDecimal, FixedDecimal> getSiegpunkte(int anzBoards, int differenz) {
        Pair<Integer, Integer> p = Siegpunkte.getVp25(anzBoards, differenz);
        return new Pair<>(new FixedDecimal(p.first(), 0), new FixedDecimal(p.second(), 0));
    }

    @Override
    public FixedDecimal getAussetzrundenresultat(int anzahlBoards) {
        return new FixedDecimal(18, getNachkommastellen());
    }

    @Override
    public FixedDecimal getDurchschnitt() {
        return new FixedDecimal(15, getNachkommastellen());
    }

    @Override
    public FixedDecimal getMaximum(int anzahlBoards) {
        return new FixedDecimal(25, getNachkommastellen());
    }

    @Override
    public FixedDecimal getEntsprechendeSekundaerpunkte(int anzBoards, FixedDecimal siegpunkte) {
        // The difference function is siegpunkte minus a table value, so the parent's search picks
        // the row whose points lie closest to the given points.
        return _getSekundaerpunkte(siegpunkte, siegpunkte::subtract, Siegpunkte.getVp25Tabelle(anzBoards));
    }

}
