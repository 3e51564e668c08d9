/*
 * Breaks ties between non-team pairs that share a rank range starting at the requested rank. In
 * Mitchell mode the two direction lists are ranked separately and their results concatenated. With
 * more than one round, tied pairs are compared by their rank in the last round's results. With a
 * single round, each pair's board matchpoints (plus averages for adjusted boards) are sorted best
 * first and compared element by element. Both comparisons feed a TieBreakCollector that produces
 * the results.
 */
package de.pelmetra.locale.ch;

import de.pelmetra.turnier.DurchgangPrivatScore;
import de.pelmetra.turnier.DurchgangPrivatScore.BoardPrivatScore;
import de.pelmetra.turnier.DurchgangPrivatScore.RundenPrivatScore;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.TieBreakCollector;
import de.pelmetra.turnier.TieBreakResult;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgangErgebnis;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamTieBreaker;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis.Ergebnis;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NichtTeamTieBreaker_CH implements NichtTeamTieBreaker
{
	@Override
	public Collection<TieBreakResult<Paar>> tiebreak(NichtTeamGruppe gruppe, NichtTeamturnierGruppenErgebnis ergebnis, int rang)
	{
		// In Mitchell mode, list 0 and list 1 are ranked independently, so a tie at rank 2 can
		// exist in both lists and yield two sets of results.
		if (ergebnis.isMitchellMode())
		{
			List<Ergebnis> nsErgebnisse = ergebnis.getErgebnisListe(0);
			List<Ergebnis> owErgebnisse = ergebnis.getErgebnisListe(1);
			List<TieBreakResult<Paar>> result = new ArrayList<>();
			result.addAll(entscheideRang(gruppe, ergebnis, rang, nsErgebnisse));
			result.addAll(entscheideRang(gruppe, ergebnis, rang, owErgebnisse));
			return result;
		}
		else
		{
			List<Ergebnis> ergebnisse = ergebnis.getErgebnisListe();
			return entscheideRang(gruppe, ergebnis, rang, ergebnisse);
		}
	}

	private Collection<TieBreakResult<Paar>> entscheideRang(NichtTeamGruppe gruppe, NichtTeamturnierGruppenErgebnis ergebnis, int rang, List<Ergebnis> ergebnisse)
	{
		List<Paar> paare = new ArrayList<>();
		// A rank beyond the list yields no results; this can happen in Mitchell mode when one
		// direction has fewer pairs than the rank.
		if (rang > ergebnisse.size())
			return Collections.emptyList();

		Ergebnis erg = ergebnisse.get(rang - 1);
		// Acts only when the entry at this position is part of a shared range and that range
		// begins exactly at rang; a shared range is therefore resolved once, from its first rank.
		// Example: three pairs sharing ranks 3–5 are handled for rang 3 and ignored for rang 4.
		if ((erg.getRangAb() != erg.getRangBis()) && (erg.getRangAb() == rang))
		{
			for (int i = erg.getRangAb(); i <= erg.getRangBis(); i++)
			{
				// Relies on the list being ordered by rank, so index i-1 holds the pair placed at
				// rank i; for ranks 3–5 this reads indices 2, 3 and 4.
				paare.add(ergebnisse.get(i - 1).getPaar());
			}

			// Mehr als ein Durchgang: Vergleich der Ränge nach dem letzten Durchgang
			List<NichtTeamDurchgangErgebnis> dgErgebnisse = ergebnis.getDurchgangsergebnisse();
			if (dgErgebnisse.size() > 1)
			{
				// Only the final round's result map is consulted; earlier rounds play no part in
				// this comparison.
				Map<Paar, NichtTeamDurchgangErgebnis.Ergebnis> letzterDgErgebnisse = dgErgebnisse.get(dgErgebnisse.size() - 1).getErgebnisse();
				// The reversed comparator makes a smaller rank number the larger key, so the pair
				// placed higher in the last round compares above the other.
				TieBreakCollector<Paar, Integer> collector = new TieBreakCollector<>(rang, Comparator.reverseOrder());
				for (Paar paar : paare)
				{
					NichtTeamDurchgangErgebnis.Ergebnis letzterDgErg = letzterDgErgebnisse.get(paar);
					// A pair without an entry in the last round gets Integer.MAX_VALUE, the
					// largest possible rank, so it compares below every pair that has a rank.
					int rangAb = (letzterDgErg != null) ? letzterDgErg.getRangAb() : Integer.MAX_VALUE;
					collector.add(paar, rangAb);
				}
				return collector.getResult();
			}
			else
			{
				// Nur ein Durchgang: Boardergebnisse vergleichen
				Comparator<List<FixedDecimal>> comp = new Comparator<List<FixedDecimal>>() {
					@Override
					public int compare(List<FixedDecimal> list1, List<FixedDecimal> list2)
					{
						// Compares position by position and stops at the first difference; if one
						// list runs out first the lists count as equal, so length alone never
						// decides. Example: [60, 55, 40] against [60, 50, 45] is decided at the
						// second element, where 55 beats 50.
						Iterator<FixedDecimal> iter1 = list1.iterator();
						Iterator<FixedDecimal> iter2 = list2.iterator();
						while (iter1.hasNext() && iter2.hasNext())
						{
							int res = iter1.next().compareTo(iter2.next());
							if (res != 0)
								return res;
						}
						return 0;
					}
				};

				TieBreakCollector<Paar, List<FixedDecimal>> collector = new TieBreakCollector<>(rang, comp);
				for (Paar paar : paare)
				{
					List<FixedDecimal> boardresults = new ArrayList<>();
					// Board scores are gathered from every round up to the round the result
					// covers; a round without a private score adds nothing for this pair.
					for (int dg = 1; dg <= ergebnis.getBisDurchgang(); dg++)
					{
						NichtTeamDurchgang durchgang = gruppe.getDurchgang(dg);
						DurchgangPrivatScore ps = durchgang.getPrivatScore(paar.getNummer(), 0, 0);
						if (ps != null)
						{
							for (RundenPrivatScore rps : ps.getRundenScores(true))
							{
								for (BoardPrivatScore bps : rps.getBoardScores())
								{
									boardresults.add(bps.getMatchpunkte());
								}
							}
							// Each adjustment adds the pair's average over played boards as one
							// more entry, so adjusted boards count in the comparison alongside
							// played ones.
							for (int i = 0; i < ps.getAnzahlAufwertungen(); i++)
							{
								boardresults.add(ps.getSchnittErspielteBoards());
							}
						}
					}
					// Sorting best first makes the comparator weigh each pair's top boards before
					// its weaker ones.
					Collections.sort(boardresults, Collections.reverseOrder());

					collector.add(paar, boardresults);
				}
				return collector.getResult();
			}
		}

		// Reached when the entry at rang is not tied or its tie starts at an earlier rank.
		return Collections.emptyList();
	}

}
