/*
 * Breaks ties at a given rank in a non-team group by comparing the tied pairs' average per-board
 * results against selected opponents. In Mitchell mode each direction's list is resolved against
 * the other; otherwise one list is compared with itself. entscheideRang collects the tied pairs
 * and tries comparison groups in list order, stopping at the first group stichwertungsVergleich
 * can decide. As a last resort the tied pairs are compared against each other. getErgebnisseGegen
 * gathers per-board results against one opponent over sessions up to getBisDurchgang.
 */
package de.pelmetra.locale.de;

import de.pelmetra.score.Paarwertung;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.TieBreakCollector;
import de.pelmetra.turnier.TieBreakResult;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamTieBreaker;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NichtTeamTieBreaker_DE implements NichtTeamTieBreaker
{
    @Override
    public Collection<TieBreakResult<Paar>> tiebreak(NichtTeamGruppe gruppe, NichtTeamturnierGruppenErgebnis ergebnis, int rang)
    {
        if (ergebnis.isMitchellMode())
        {
            List<NichtTeamturnierGruppenErgebnis.Ergebnis> nsErgebnisse = ergebnis.getErgebnisListe(0);
            List<NichtTeamturnierGruppenErgebnis.Ergebnis> owErgebnisse = ergebnis.getErgebnisListe(1);

            List<TieBreakResult<Paar>> result = new ArrayList<>();
            // Both directions are tried and their results concatenated; rang indexes into each
            // list separately.
            result.addAll(entscheideRang(gruppe, ergebnis, rang, nsErgebnisse, owErgebnisse));
            result.addAll(entscheideRang(gruppe, ergebnis, rang, owErgebnisse, nsErgebnisse));
            return result;
        }

        // ohne Mitchell-Modus gibt es nur eine gemeinsame Ergebnisliste
        List<NichtTeamturnierGruppenErgebnis.Ergebnis> ergebnisse = ergebnis.getErgebnisListe();
        return entscheideRang(gruppe, ergebnis, rang, ergebnisse, ergebnisse);
    }

    private Collection<TieBreakResult<Paar>> entscheideRang(NichtTeamGruppe gruppe, NichtTeamturnierGruppenErgebnis ergebnis, int rang, List<NichtTeamturnierGruppenErgebnis.Ergebnis> ergebnisse, List<NichtTeamturnierGruppenErgebnis.Ergebnis> vglErgebnisse)
    {
        List<Paar> paare = new ArrayList<>();
        // No result comes back when rang lies beyond the list, when the entry is not tied (rangAb
        // equals rangBis) or when its tied block does not start at rang.
        if (rang > ergebnisse.size())
            return Collections.emptyList();
        NichtTeamturnierGruppenErgebnis.Ergebnis erg = ergebnisse.get(rang-1);
        if (erg.getRangAb() == erg.getRangBis() || erg.getRangAb() != rang)
            return Collections.emptyList();
        // Identity comparison: the caller passes the same list object only outside Mitchell mode.
        boolean mitchellMode = ergebnisse != vglErgebnisse;

        // Example: entries at positions 4 to 6 sharing ranks 4-6 put those three pairs into paare
        // in list order.
        for (int i = erg.getRangAb(); i <= erg.getRangBis(); i++)
        {
            paare.add(ergebnisse.get(i - 1).getPaar());
        }

        for (int i = 1; i <= vglErgebnisse.size(); )
        {
            // Outside Mitchell mode the tied block sits in the same list, so it is skipped whole;
            // the checks above guarantee it starts at rang.
            if (i == rang && !mitchellMode)
            {
                i += paare.size();
                continue;
            }
            List<Paar> vergleichsPaare = new ArrayList<>();
            erg = vglErgebnisse.get(i - 1);
            int vergleichsRangAb = erg.getMpRangAb();
            // Consecutive entries with the same matchpoint rank start form one comparison group.
            // The do-while always takes the current entry, so i advances on every pass.
            do
            {
                vergleichsPaare.add(vglErgebnisse.get(i - 1).getPaar());
                i++;
            }
            while (i <= vglErgebnisse.size() && vglErgebnisse.get(i - 1).getMpRangAb() == vergleichsRangAb);

            // The first group that gives a non-empty result ends the search; otherwise the next
            // group is tried.
            Collection<TieBreakResult<Paar>> result = stichwertungsVergleich(gruppe, ergebnis, rang, paare, vergleichsPaare);
            if (!result.isEmpty())
                return result;
        }
        // A copy is passed because stichwertungsVergleich removes entries from the comparison
        // collection.
        return stichwertungsVergleich(gruppe, ergebnis, rang, paare, new ArrayList<>(paare));
    }

    private Collection<TieBreakResult<Paar>> stichwertungsVergleich(NichtTeamGruppe gruppe, NichtTeamturnierGruppenErgebnis ergebnis, int rang, Collection<Paar> paare, Collection<Paar> vergleichsPaare)
    {
        // Removes every comparison pair that some tied pair other than itself never met on any
        // board; one missing meeting is enough to drop it.
        for (Iterator<Paar> iter = vergleichsPaare.iterator(); iter.hasNext(); )
        {
            Paar vergleichsPaar = iter.next();
            for (var paar : paare)
            {
                if (paar == vergleichsPaar)
                    continue;
                if (getErgebnisseGegen(gruppe, ergebnis, paar, vergleichsPaar).isEmpty())
                {
                    iter.remove();
                    break;
                }
            }
        }
        // If no pair in the group met all tied pairs, the group cannot decide, and the caller
        // moves on to the next group.
        if (vergleichsPaare.isEmpty())
            return Collections.emptyList();

        TieBreakCollector<Paar, FixedDecimal> collector = new TieBreakCollector<>(rang);
        var genauigkeit = gruppe.getScoreverfahren().getBoardSummiertNachkommastellen();
        for (var paar : paare)
        {
            List<FixedDecimal> ergebnisse = new ArrayList<>();
            for (var vergleichsPaar : vergleichsPaare)
            {
                ergebnisse.addAll(getErgebnisseGegen(gruppe, ergebnis, paar, vergleichsPaar));
            }
            // Each pair's value is the plain average of all its board results against the
            // remaining comparison pairs, at the method's summed precision.
            FixedDecimal res = new FixedDecimal(0, genauigkeit);
            for (FixedDecimal fd : ergebnisse)
                res = res.add(fd);
            res = res.divide(ergebnisse.size());
            collector.add(paar, res);
        }
        return collector.getResult();
    }

    private List<FixedDecimal> getErgebnisseGegen(NichtTeamGruppe gruppe, NichtTeamturnierGruppenErgebnis ergebnis, Paar paar, Paar gegner)
    {
        List<FixedDecimal> result = new ArrayList<>();
        // Session results are indexed from 0 while sessions are numbered from 1, hence dg - 1.
        NichtTeamturnierGruppenErgebnis.Ergebnis erg = ergebnis.getErgebnisse().get(paar);
        for (int dg = 1; dg <= ergebnis.getBisDurchgang(); dg++)
        {
            Paarwertung wertung = erg.getDurchgangsErgebnisse().get(dg - 1).getPaarwertung();
            List<Board> boards = gruppe.getDurchgang(dg).getBoardsGegen(paar.getNummer(), gegner.getNummer());
            for (var board : boards)
            {
                FixedDecimal boardResult = wertung.getResultat(board);
                // A board without a result for this pair adds nothing rather than a zero, so it
                // does not lower the average.
                if (boardResult != null)
                    result.add(boardResult);
            }
        }
        return result;
    }
}
