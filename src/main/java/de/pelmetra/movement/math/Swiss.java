/*
 * Computes one round of pairings for anz players numbered 0 to anz-1 so that no paired players
 * have met, according to the meetings recorded with markPlayed. calcPairings keeps the players
 * still to pair in the bit set current and searches by backtracking. calcFromTop pairs the lowest
 * remaining player with the first possible partner and remembers in fail the sets of remaining
 * players that cannot be paired. When fail grows past its limit the search restarts with
 * calcFromBottom, which fixes pairs from the highest number down before handing the rest back. An
 * odd count first fixes one group of three among high numbers; each search method restores current
 * before returning.
 */
package de.pelmetra.movement.math;

import java.util.BitSet;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Swiss {
    private static final int TOO_COMPLEX_LIMIT = 10000;

    private final int anz;
    /**
     * Only the upper triangle is used: the meeting of a < b is stored at played[a][b - a - 1],
     * e.g. players 2 and 5 at played[2][2].
     */
    private final boolean[][] played;

    /**
     * Sets of remaining players already shown to have no pairing, so the search does not repeat
     * them.
     */
    private Set<BitSet> fail;
    private BitSet current;

    public Swiss(int anz) {
        this.anz = anz;
        played = new boolean[anz - 1][];
        for (int i = 0; i < anz - 1; i++) {
            played[i] = new boolean[anz - 1];
        }
    }

    public void markPlayed(int a, int b) {
        if (a < b) played[a][b - a - 1] = true;
        else played[b][a - b - 1] = true;
    }

    public List<Pairing> calcPairings() {
        fail = new HashSet<>();
        current = new BitSet(anz);
        current.set(0, anz);

        // An odd count cannot be paired completely, so one group of three is formed.
        if (current.cardinality() % 2 != 0) {
            return calcUneven();
        } else {
            try {
                return calcFromTop();
            } catch (TooComplexException e) {
                fail.clear();
                return calcFromBottom();
            }
        }
    }

    private List<Pairing> calcFromTop() throws TooComplexException {
        // Returns null when the remaining players cannot be paired, and an empty list when none
        // remain.
        if (fail.contains(current)) return null;

        int first = current.nextSetBit(0);
        if (first < 0) return new LinkedList<>();
        current.clear(first);
        try {
            int next = current.nextSetBit(first + 1);
            while (next >= 0) {
                if (!isPlayed(first, next)) {
                    current.clear(next);
                    List<Pairing> result;
                    try {
                        result = calcFromTop();
                    } finally {
                        current.set(next);
                    }
                    if (result != null) {
                        // Prepended, so the list runs from the lowest player numbers up.
                        result.add(0, new Pairing(first, next));
                        return result;
                    }
                }
                next = current.nextSetBit(next + 1);
            }
        } finally {
            current.set(first);
        }
        // More than TOO_COMPLEX_LIMIT failed sets aborts the whole top-down search.
        if (fail.size() > TOO_COMPLEX_LIMIT) throw new TooComplexException();
        // Store a copy, since current keeps changing.
        fail.add((BitSet)current.clone());
        return null;
    }

    private List<Pairing> calcFromBottom() {
        // The highest remaining player is paired with the highest possible partner below it.
        int last = current.length() - 1;
        current.clear(last);
        try {
            for (int next = last - 1; next >= 0; next--) {
                if (current.get(next) && !isPlayed(next, last)) {
                    current.clear(next);
                    List<Pairing> result;
                    try {
                        result = calcFromTop();
                    } catch (TooComplexException e) {
                        // Give up on this remainder too and peel the next pair off from the
                        // bottom.
                        fail.clear();
                        result = calcFromBottom();
                    } finally {
                        current.set(next);
                    }
                    if (result != null) {
                        // Appended, so pairs fixed from the bottom end up last.
                        result.add(new Pairing(next, last));
                        return result;
                    }
                }
            }
        } finally {
            current.set(last);
        }
        return null;
    }

    private List<Pairing> calcUneven() {
        // The triple is searched from the highest numbers down, with first at most anz-3, second
        // and third above it, and all three mutually unplayed.
        for (int first = anz - 3; first >= 0; first--) {
            if (current.get(first)) {
                current.clear(first);
                try {
                    for (int second = anz - 2; second > first; second--) {
                        if (current.get(second) && !isPlayed(first, second)) {
                            current.clear(second);
                            try {
                                for (int third = anz - 1; third > second; third--) {
                                    if (current.get(third) && !isPlayed(first, third) && !isPlayed(second, third)) {
                                        current.clear(third);
                                        List<Pairing> result;
                                        try {
                                            result = calcFromTop();
                                        } catch (TooComplexException e) {
                                            fail.clear();
                                            result = calcFromBottom();
                                        } finally {
                                            current.set(third);
                                        }
                                        if (result != null) {
                                            // The triple goes at the end of the list.
                                            result.add(new Pairing(first, second, third));
                                            return result;
                                        }
                                    }
                                }
                            } finally {
                                current.set(second);
                            }
                        }
                    }
                } finally {
                    current.set(first);
                }
            }
        }
        return null;
    }

    private boolean isPlayed(int a, int b) {
        // Expects a < b.
        return played[a][b - a - 1];
    }

    private class TooComplexException extends Exception {}
}
