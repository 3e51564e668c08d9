/*
 * Limits the artificial scores one pair keeps in a non-team session. Restrictable boards are those
 * where the pair has an entry with no contract and score group 0. When at least three exist, only
 * the two earliest keep their given Wertung and the rest get the session-average matchpoints. Any
 * other input is returned unchanged.
 */
package de.pelmetra.locale.de;

import de.pelmetra.score.AvgScore;
import de.pelmetra.score.KuenstlicherScoreRestrictor;
import de.pelmetra.score.Wertung;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;
import de.pelmetra.util.Pair;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class KuenstlicherScoreRestrictor_DE implements KuenstlicherScoreRestrictor
{
    @Override
    public Map<Board, Wertung> restrict(Map<Board, Wertung> kuenstlicheScores, Durchgang durchgang, int paarnummer)
    {
        // With fewer than three artificial scores the limit of two cannot be exceeded, so these
        // maps, like team sessions, pass through as given.
        if (!(durchgang instanceof NichtTeamDurchgang) || kuenstlicheScores.size() < 3)
            return kuenstlicheScores;

        // Boards on which the pair has no Paarung are left out here and keep their score.
        List<Pair<Board, Paarung>> restrictableBoards = kuenstlicheScores.keySet().stream().map(b -> new Pair<Board, Paarung>(b, b.getPaarung(paarnummer))).filter(p -> {
            Paarung paarung = p.second();
            if (paarung != null && paarung.getKontrakt() == null && paarung.getScoregruppe() == 0)
                return true;
            return false;
        }).collect(Collectors.toList());

        if (restrictableBoards.size() < 3)
            return kuenstlicheScores;

        // Ordering by round and then by board number decides which two boards keep their score.
        restrictableBoards.sort(Comparator.<Pair<Board, Paarung>, Paarung>comparing(Pair::second, Comparator.comparingInt(Paarung::getRunde)).thenComparing(Pair::first, Comparator.comparingInt(Board::getNummer)));

        // nur die ersten beiden Boards behalten ihre kuenstliche Wertung
        Set<Board> restrictedBoards = restrictableBoards.stream().map(Pair::first).skip(2).collect(Collectors.toSet());

        Map<Board, Wertung> restrictedMap = new HashMap<>();
        // Builds a new map instead of editing the input. Boards outside restrictedBoards,
        // including non-restrictable ones, keep their original Wertung.
        kuenstlicheScores.forEach((board, wertung) -> restrictedMap.put(board, restrictedBoards.contains(board) ? durchgang.getGruppe().getScoreverfahren().berechneMatchpunkte(AvgScore.DURCHGANGSSCHNITT) : wertung));
        return restrictedMap;
    }
}
