/*
 * Scores fouled boards that carry fewer than four results with fixed percentages instead of a
 * regular comparison. accept decides whether a board qualifies. berechne then walks the sorted
 * score frequencies, gives each group of equal results a slice of the percentage table, and
 * converts the group's rounded average into matchpoints through the scoring method. Subclasses
 * supply the regular scoring.
 */
package de.pelmetra.locale.de;

import de.pelmetra.score.AbstractFouledBoardScorerStrategy;
import de.pelmetra.score.AvgScore;
import de.pelmetra.score.ProzentualScore;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.Wertung;
import de.pelmetra.score.method.PaarScoreverfahren;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

/*
 * Verfaelschte Boards mit wenigen Anschriften:
 * 1 Anschrift  - Plusdurchschnitt
 * 2 Anschriften - 65 / 55 Prozent
 * 3 Anschriften - 70 / 60 / 50 Prozent
 * Gleiche Anschriften erhalten den gerundeten Mittelwert ihrer Prozentwerte.
 */
public abstract class FouledBoardScorerStrategy_DE extends AbstractFouledBoardScorerStrategy
{
    public FouledBoardScorerStrategy_DE(PaarScoreverfahren svf)
    {
        super(svf);
    }

    @Override
    protected boolean accept(int count)
    {
        if (count < 4)
            return true;
        return false;
    }

    @Override
    protected Map<SingleScore, Wertung> berechne(SortedMap<SpielpunktScore, Integer> scores, int count)
    {
        assert count < 4;
        Map<SingleScore, Wertung> matchpunktMap = new HashMap<>();

        if (count == 1)
        {
            matchpunktMap.put(scores.firstKey(), scoreverfahren.berechneMatchpunkte(AvgScore.PLUSDURCHSCHNITT));
        }
        else
        {
            int[] prozente;
            if (count == 3)
                prozente = new int[] {70, 60, 50};
            else
                prozente = new int[] {65, 55};

            int index = 0;
            for (var entry : scores.entrySet())
            {
                int freq = entry.getValue();
                // Equal results share the slice they occupy, and groups are visited in sorted key
                // order. With three results where the first two are equal, index 0 and freq 2
                // average 70 and 60 to 65, and the last result gets 50. Two equal results out of
                // two average 65 and 55 to 60.
                int avg = (int)Math.round(Arrays.stream(prozente, index, index+freq).average().getAsDouble());
                // Only the group at index 0 carries the PLUS correction; later groups carry none.
                matchpunktMap.put(entry.getKey(), new Wertung(scoreverfahren.berechneMatchpunkte(new ProzentualScore(avg)), 1, index == 0 ? Wertung.Korrektur.PLUS : Wertung.Korrektur.KEINE));
                index += freq;
            }
        }
        return matchpunktMap;
    }
}
