/*
 * Describes a movement by a starting seating and two successor permutations, one for pairs and one
 * for board sets, and expands it into the encounters of every round. getBegegnungen copies the
 * start positions and, round by round, clears swaps, swaps the tables the scrambling picks,
 * collects the encounters and moves pairs and boards on until the regular round count is reached.
 * The static getZyklen methods work the other way: one splits a successor array into chains, the
 * other searches known table and board-set sequences for round ranges that such arrays reproduce.
 */
package de.pelmetra.movement;

import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AbstractZyklischesMovementSchema<S extends SchemaBegegnung, P extends AbstractPositionen<S, P>>
implements MovementSchema {

    private final P startPositionen;
    private final int[] paarNachfolger;
    private final int[] boardsatzNachfolger;
    private final Scrambling scrambling;
    private final int runden;

    public AbstractZyklischesMovementSchema(final int runden, final int startrunde,
            final Belegung[] startBelegungen, final Scrambling scrambling,
            final int[] paarNachfolger, final int[] boardsatzNachfolger) {
        this.runden = runden;
        // A zero entry means the pair or board set stays put: {2, 0, 1} becomes {2, 2, 1}. The
        // arrays are cloned first, so the caller's arrays keep their zeros.
        this.paarNachfolger = paarNachfolger.clone();
        for (int i = 0; i < this.paarNachfolger.length; ++i) {
            if (this.paarNachfolger[i] == 0) {
                this.paarNachfolger[i] = i + 1;
            }
        }
        this.boardsatzNachfolger = boardsatzNachfolger.clone();
        for (int i = 0; i < this.boardsatzNachfolger.length; ++i) {
            if (this.boardsatzNachfolger[i] == 0) {
                this.boardsatzNachfolger[i] = i + 1;
            }
        }
        this.scrambling = scrambling != null ? scrambling.clone() : new RundenScrambling();

        startPositionen = createPositionen(startBelegungen.length, startrunde);
        for (int t = 1; t <= startBelegungen.length; ++t) {
            startPositionen.setBelegung(t, startBelegungen[t - 1].clone());
        }
    }

    protected abstract P createPositionen(int tische, int runde);

    @Override
    public List<? extends S> getBegegnungen() {
        final List<S> begegnungen = new ArrayList<>();
        // Works on a clone, so the start positions stay unchanged and repeated calls give the same
        // list.
        P positionen = startPositionen.clone();
        while (true) {
            // Swaps from the previous round are undone first, so only the current round's
            // scrambling applies.
            positionen.resetDrehungen();
            final int runde = positionen.getRunde();
            for (int t = 1; t <= positionen.getTische(); ++t) {
                if (scrambling.isScrambled(runde, t)) {
                    positionen.drehen(t);
                }
            }
            begegnungen.addAll(positionen.getRundenbegegnungen());

            // At least one round is emitted, even when the start round already exceeds the regular
            // count. With start round 1 and 3 rounds, rounds 1, 2 and 3 are collected and wechsel
            // runs twice.
            if (runde >= runden) {
                break;
            }
            positionen.wechsel(paarNachfolger, boardsatzNachfolger);
            positionen.rundenwechsel();
        }
        return begegnungen;
    }

    @Override
    public int hashCode() {
        return startPositionen.hashCode() + scrambling.hashCode() + runden
                + Arrays.hashCode(paarNachfolger) + Arrays.hashCode(boardsatzNachfolger);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null || !getClass().equals(o.getClass())) {
            return false;
        }
        final AbstractZyklischesMovementSchema<?, ?> z = (AbstractZyklischesMovementSchema<?, ?>) o;
        if (runden != z.runden || !scrambling.equals(z.scrambling)
                || !startPositionen.equals(z.startPositionen)
                || !Arrays.equals(paarNachfolger, z.paarNachfolger)
                || !Arrays.equals(boardsatzNachfolger, z.boardsatzNachfolger)) {
            return false;
        }
        return true;
    }

    @Override
    public int getRegulaereRundenzahl() {
        return runden;
    }

    public P getStartpositionen() {
        return startPositionen.clone();
    }

    public int[] getPaarnachfolger() {
        return paarNachfolger.clone();
    }

    public int[] getBoardsatznachfolger() {
        return boardsatzNachfolger.clone();
    }

    public List<List<Integer>> getPaarzyklen() {
        return getZyklen(paarNachfolger);
    }

    public List<List<Integer>> getBoardsatzzyklen() {
        return getZyklen(boardsatzNachfolger);
    }

    public Scrambling getScrambling() {
        return scrambling.clone();
    }

    /**
     * Splits a successor array counted from 1 into chains: each unvisited number is followed until
     * it reaches 0 or an already visited number, and if that number begins an earlier chain the
     * new one is put in front of it. For {0, 1, 2}: 1 gives [1]; 2 reaches 1 and becomes [2, 1]; 3
     * reaches 2 and gives [3, 2, 1], the only result.
     */
    public static List<List<Integer>> getZyklen(final int[] basis) {
        final List<List<Integer>> zyklen = new ArrayList<>();
        final boolean[] visited = new boolean[basis.length];
        for (int i = 1; i <= visited.length; ++i) {
            if (visited[i - 1]) {
                continue;
            }

            /* Zyklus bestimmen */
            List<Integer> zyklus = new LinkedList<>();
            int j = i;
            do {
                visited[j - 1] = true;
                zyklus.add(j);
                j = basis[j - 1];
            } while (j > 0 && !visited[j - 1]);

            /* Vor den Zyklus setzen, der mit j beginnt */
            if (j > 0) {
                // Only a chain starting exactly at j is joined; if j lies inside a chain, the new
                // numbers stay a separate list.
                for (final Iterator<List<Integer>> iterator = zyklen.iterator(); iterator
                        .hasNext();) {
                    final List<Integer> z = iterator.next();
                    if (z.get(0) == j) {
                        z.addAll(0, zyklus);
                        zyklus = null;
                        break;
                    }
                }
            }

            /* Zyklus ist ein neuer Zyklus, wenn er nicht schon angehängt wurde */
            if (zyklus != null) {
                zyklen.add(zyklus);
            }
        }
        return zyklen;
    }

    /**
     * Each Triple holds first round, last round and the pair and board-set successor arrays that
     * reproduce that range of rounds 1 to runden.
     */
    public static List<Triple<Integer, Integer, Pair<int[], int[]>>>
    getZyklen(final int runden, final int maxBoardsatz,
            final Map<Integer, int[]> paarTischfolgeMap,
            final Map<Integer, int[]> tischBoardsatzfolgeMap) {
        return getZyklen(1, runden, runden, maxBoardsatz, paarTischfolgeMap, tischBoardsatzfolgeMap);
    }

    private static List<Triple<Integer, Integer, Pair<int[], int[]>>>
    getZyklen(final int abRunde, final int bisRunde, final int maxLen, final int maxBoardsatz,
            final Map<Integer, int[]> paarTischfolgeMap,
            final Map<Integer, int[]> tischBoardsatzfolgeMap) {
        // Tries the longest range first and, for one length, the earliest start; ranges span at
        // least 3 rounds. On a hit, the rounds before it are searched with at most len - 1,
        // because every earlier range of length len has already failed, and the rounds after it
        // with len. Uncovered rounds are left out: for 8 rounds where only rounds 2 to 7 fit, the
        // result is the single Triple (2, 7, ...).
        for (int len = maxLen; len > 2; --len) {
            for (int ab = abRunde; ab + len - 1 <= bisRunde; ++ab) {
                final Pair<int[], int[]> zyklus = isZyklisch(ab, ab + len - 1, maxBoardsatz,
                        paarTischfolgeMap, tischBoardsatzfolgeMap);
                if (zyklus == null) {
                    continue;
                }

                /* Zyklus gefunden; versuche vorherige und folgende Runden abzudecken */
                final List<Triple<Integer, Integer, Pair<int[], int[]>>> zyklen
                    = new ArrayList<>();
                zyklen.addAll(getZyklen(abRunde, ab - 1, len - 1, maxBoardsatz,
                        paarTischfolgeMap, tischBoardsatzfolgeMap));
                zyklen.add(new Triple<>(ab, ab + len - 1, zyklus));
                zyklen.addAll(getZyklen(ab + len, bisRunde, len, maxBoardsatz,
                        paarTischfolgeMap, tischBoardsatzfolgeMap));
                return zyklen;
            }
        }

        /* Kein Zyklus gefunden */
        return Collections.emptyList();
    }

    /**
     * Returns null unless one pair successor array and one board-set successor array explain every
     * move between rounds abRunde and bisRunde, which index the sequences from 1.
     */
    private static Pair<int[], int[]> isZyklisch(final int abRunde, final int bisRunde,
            final int maxBoardsatz, final Map<Integer, int[]> paarTischfolgeMap,
            final Map<Integer, int[]> tischBoardsatzfolgeMap) {
        /* Boardsatzfolge aufstellen */
        final int[] boardsatzNachfolger = new int[maxBoardsatz];
        {
            boolean[] used = new boolean[maxBoardsatz];
            for (final int[] boardsatzfolge : tischBoardsatzfolgeMap.values()) {
                // A zero board set rejects the range. Each step bs1 to bs2 must agree with any
                // earlier rule for bs1, and no two board sets may lead to the same one, so the
                // result stays a permutation on the sets it covers; board sets must lie in 1 to
                // maxBoardsatz.
                int bs1 = boardsatzfolge[abRunde - 1];
                if (bs1 == 0) { // Startboardsatz muss bekannt sein
                    return null;
                }
                for (int i = abRunde; i < bisRunde; ++i) {
                    final int bs2 = boardsatzfolge[i];
                    if (bs2 == 0) { // Folgeboardsatz muss bekannt sein
                        return null;
                    }

                    final int nf1 = boardsatzNachfolger[bs1 - 1];
                    if (nf1 != 0) {
                        if (nf1 != bs2) { // muss immer gleiche Regel sein
                            return null;
                        }
                    } else {
                        if (used[bs2 - 1]) { // darf nicht zum Ziel mehrerer Start-Boardsätze gehören
                            return null;
                        }
                        boardsatzNachfolger[bs1 - 1] = bs2;
                        used[bs2 - 1] = true;
                    }
                    bs1 = bs2;
                }
            }
        }

        /* Paarfolge aufstellen */
        final int anz = paarTischfolgeMap.size();
        // Pair numbers are the map keys and must run from 1 to the map size, since they index the
        // arrays directly.
        final int[] paarNachfolger = new int[anz];
        {
            final boolean[] used = new boolean[anz];
            for (final Map.Entry<Integer, int[]> entry : paarTischfolgeMap.entrySet()) {
                final int pnr = entry.getKey();
                final int[] tischfolge = entry.getValue();
                if (tischfolge == null) { // keine Tischfolge
                    return null;
                }
                for (int offset = 0; offset < anz; ++offset) {
                    // Candidates come in cyclic order after pnr, ending with pnr itself: with 4
                    // pairs and pnr 3 the order is 4, 1, 2, 3. A candidate fits when in each
                    // following round it sits at the table pnr held one round before.
                    final int nachfolger = (pnr + offset) % anz + 1;
                    final int[] tischfolge2 = paarTischfolgeMap.get(nachfolger);
                    if (tischfolge2 == null) {
                        continue;
                    }
                    int i = abRunde - 1;
                    for (; i < bisRunde - 1; ++i) {
                        if (tischfolge[i] != tischfolge2[i + 1]) {
                            break;
                        }
                    }
                    if (i < bisRunde - 1) {
                        continue;
                    }
                    // The first fitting candidate not yet taken by another pair is chosen, without
                    // backtracking over earlier choices.
                    if (!used[nachfolger - 1]) {
                        paarNachfolger[pnr - 1] = nachfolger;
                        used[nachfolger - 1] = true;
                        break;
                    }
                }
                if (paarNachfolger[pnr - 1] == 0) { // keine Nachfolge-Tischfolge gefunden
                    return null;
                }
            }
        }
        return new Pair<>(paarNachfolger, boardsatzNachfolger);
    }
}
