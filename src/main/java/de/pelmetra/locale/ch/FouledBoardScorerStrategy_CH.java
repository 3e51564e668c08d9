/*
 * Scores a fouled board with fewer than four results from a fixed table of percentages, and hands
 * larger boards back to the base class's handling. Tied scores share the average of the table
 * slots they occupy, and each percentage is converted to matchpoints by the scoring method.
 * Regular frequencies are delegated to DefaultBoardScorerStrategy.
 */
package de.pelmetra.locale.ch;

import de.pelmetra.score.AbstractFouledBoardScorerStrategy;
import de.pelmetra.score.DefaultBoardScorerStrategy;
import de.pelmetra.score.ProzentualScore;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.Wertung;
import de.pelmetra.score.method.PaarScoreverfahren;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

public class FouledBoardScorerStrategy_CH extends AbstractFouledBoardScorerStrategy {

	public FouledBoardScorerStrategy_CH(PaarScoreverfahren scoreverfahren) {
		super(scoreverfahren);
	}

	@Override
	protected boolean accept(int anzahlPaare) {
		// Only boards with fewer than four pairs are scored by this table.
		if (anzahlPaare < 4)
			return true;
		else
			return false;
	}

	@Override
	protected Map<SingleScore, Wertung> berechne(SortedMap<SpielpunktScore, Integer> scoreSORT, int anzahlPaare) {
		assert anzahlPaare < 4;

		int[] prozente;

		// Tables: 2 pairs get 65 and 55, 3 pairs get 70, 60 and 50, and any other count below four
		// gets a single slot of 60.
		switch (anzahlPaare) {
			case 2:
				prozente = new int[] { 65, 55 };
				break;
			case 3:
				prozente = new int[] { 70, 60, 50 };
				break;
			default:
				prozente = new int[] { 60 };
				break;
		}

		Map<SingleScore, Wertung> result = new HashMap<>();
		int index = 0;
		for (Map.Entry<SpielpunktScore, Integer> entry : scoreSORT.entrySet()) {
			int anzahl = entry.getValue();
			// Slots are used in the map's sort order, with anzahl slots per score. For 3 pairs
			// where two share the first score, those two get the average of 70 and 60, which is
			// 65, and the third gets 50. For 2 tied pairs, 65 and 55 average to 60.
			int wertNeu = (int) Math.round(Arrays.stream(prozente, index, index + anzahl).average().getAsDouble());
			ProzentualScore scoreNeu = new ProzentualScore(wertNeu);
			// Each score gets the converted matchpoints with count 1 and no correction.
			result.put(entry.getKey(), new Wertung(scoreverfahren.berechneMatchpunkte(scoreNeu), 1, Wertung.Korrektur.KEINE));

			index += anzahl;
		}

		return result;
	}

	@Override
	protected Map<SingleScore, Wertung> berechneRegulaer(PaarScoreverfahren.Frequenzen frequenzen) {
		return new DefaultBoardScorerStrategy(scoreverfahren).berechne(frequenzen);
	}
}
