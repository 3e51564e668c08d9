/*
 * Enumerates, as lists of pair numbers, ways to choose one bumped pair per round, from round
 * abRunde to the last round of a pair movement. It does this by depth-first backtracking over a
 * chain of nested SubRoverIterator objects, one per round index. Each level either bumps the
 * north-south or east-west pair of one encounter in its round, or picks 0 for a round without a
 * bump. It marks the bumped pair, its opponent and the board set in arrays shared by all levels,
 * and clears them before trying its next choice. The deepest level yields an empty list, each
 * level from abRunde on appends its choice on the way back, and getNextElement reverses the list.
 * A shared step counter ends the whole enumeration once the preference limit is spent.
 */
package de.pelmetra.movement.math;

import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.movement.paar.PaarBegegnungAbteilungMovement;
import de.pelmetra.movement.paar.RoverAbteilungMovement;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.ArraySet;
import de.pelmetra.util.LookAheadIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PaarRoverIterator extends LookAheadIterator<List<Integer>> {
    /**
     * Levels with index below abRunde - 1 pass through without a choice; only the rounds from
     * abRunde on take part.
     */
    private final int abRunde;
    /**
     * Table all bumps must come from; 0 means free, in which case the first level that picks an
     * encounter fixes its table for deeper levels and resets it to 0 when it moves on.
     */
    private int tisch;

    /**
     * Indexed by pair number: true once a pair is the opponent of a bumped pair at a shallower
     * level, or preset for extra pairs.
     */
    private final boolean[] gegner;
    /**
     * Indexed by board set minus 1: true while a chosen encounter uses that board set, so no two
     * rounds bump on the same boards.
     */
    private final boolean[] boards;
    /**
     * Indexed by pair number, with slot 0 standing for the no-bump choice; true means the pair may
     * not be bumped, because a level already chose it or the constructor barred it.
     */
    private final boolean[] bumped;
    private final List<Set<SchemaBegegnung>> begegnungen;
    /**
     * Null when board sharing is allowed; otherwise, for each round, the board sets occurring more
     * than once in it, which are never chosen.
     */
    private List<Set<Integer>> boardsharing;

    private final SubRoverIterator subRoverIterator;

    private class SubRoverIterator extends LookAheadIterator<List<Integer>> {
        /**
         * bumping is the chosen pair (0 for no bump, -1 before the first choice or after the
         * no-bump choice is undone), gegnerNr its opponent, boardsatz the board set of the chosen
         * encounter.
         */
        int index, bumping, gegnerNr, boardsatz;
        /**
         * bumpingNS means the north-south pair was bumped, so the same encounter can still be
         * retried with east-west; tischResetFlag means this level set the shared tisch and must
         * reset it.
         */
        boolean bumpingNS, tischResetFlag;
        Iterator<SchemaBegegnung> iter;
        SubRoverIterator subRoverIterator;

        SubRoverIterator(int index) {
            this.index = index;
            this.bumping = -1;
        }

        @Override
        public List<Integer> getNextElement() {
            // Every call at any level spends one step of the shared counter; once it is negative
            // every level returns null and the enumeration ends.
            if (--counter < 0) return null;

            if (subRoverIterator == null) {
                // Past the last round: yield one empty list, marked by moving bumping from -1 to
                // 0, then end.
                if (index >= begegnungen.size()) {
                    if (bumping == -1) {
                        bumping = 0;
                        return new ArrayList<>();
                    } else {
                        return null;
                    }
                }

                nextSubRover();
                if (subRoverIterator == null) return null;
            }

            if (subRoverIterator.hasNext()) {
                List<Integer> result = subRoverIterator.next();
                // Rounds before abRunde - 1 add nothing, so the list holds one entry per counted
                // round, from the last round back to this one.
                if (index >= abRunde - 1) result.add(bumping);
                return result;
            } else {
                // The deeper level is exhausted: undo this level's choice and take its next one by
                // recursing.
                subRoverIterator = null;
                return getNextElement();
            }
        }

        void nextSubRover() {
            if (iter == null) {
                // Entering the last round frees the pairs of other axes when
                // keineAchseInLetzterRunde was set; they are barred again once this level runs out
                // of candidates.
                if (index == begegnungen.size() - 1) {
                    for (int paarNr : bumpErlaubtInLetzterRunde) bumped[paarNr] = false;
                }

                // Rounds before abRunde - 1 get no candidates, so their only choice is the
                // pass-through below.
                iter = (index >= abRunde - 1 ? begegnungen.get(index) : Collections.<SchemaBegegnung>emptySet()).iterator();

                // The no-bump choice comes first and needs slot 0 free, so at most one counted
                // round goes without a bump; earlier rounds always pass through.
                if (!bumped[0] || index < abRunde - 1) {
                    bumping = 0;
                    bumped[0] = true;
                    subRoverIterator = new SubRoverIterator(index + 1);
                    return;
                }
            }

            // Undo the previous choice before picking the next one.
            if (bumping == 0) {
                bumped[0] = false;
                bumping = -1;
            } else if (bumping > 0) {
                bumped[bumping] = false;
                gegner[gegnerNr] = false;
                boards[boardsatz - 1] = false;
            }

            // Remember the table this level fixed, then free it for the search below if this level
            // had set it.
            int gewaehlterTisch = tisch;
            if (tischResetFlag) {
                tisch = 0;
                tischResetFlag = false;
            }

            // An encounter first chosen with its north-south pair bumped is retried with the
            // east-west pair bumped, if allowed and neither pair is blocked; the table it fixed is
            // restored.
            if (bumpingNS && bumpOWErlaubt && !bumped[gegnerNr] && !gegner[bumping]) {
                int tausch = gegnerNr;
                gegnerNr = bumping;
                bumping = tausch;
                bumpingNS = false;
                if (tisch == 0) {
                    tisch = gewaehlterTisch;
                    tischResetFlag = true;
                }
            } else {
                while (true) {
                    if (iter.hasNext()) {
                        SchemaBegegnung b = iter.next();
                        // With a fixed table only its encounters count; with a free table
                        // stationary tables are skipped.
                        if (tisch > 0 && b.getTisch() != tisch || tisch == 0 && stationaereTische.contains(b.getTisch())) continue;
                        if (boards[b.getBoardsatz() - 1]) continue;
                        if (boardsharing != null && boardsharing.get(index).contains(b.getBoardsatz())) continue;
                        // North-south bumping is tried first; the opponent must not already be an
                        // opponent at a shallower level.
                        if (bumpNSErlaubt && !bumped[b.getNordSued()] && !gegner[b.getOstWest()]) {
                            bumping = b.getNordSued();
                            gegnerNr = b.getOstWest();
                            boardsatz = b.getBoardsatz();
                            bumpingNS = true;

                            if (tisch == 0) {
                                tisch = b.getTisch();
                                tischResetFlag = true;
                            }

                            break;
                        }
                        else if (bumpOWErlaubt && !bumped[b.getOstWest()] && !gegner[b.getNordSued()]) {
                            bumping = b.getOstWest();
                            gegnerNr = b.getNordSued();
                            boardsatz = b.getBoardsatz();
                            bumpingNS = false;

                            if (tisch == 0) {
                                tisch = b.getTisch();
                                tischResetFlag = true;
                            }

                            break;
                        }
                    } else {
                        // No candidate left: this level is exhausted, and its caller backtracks.
                        subRoverIterator = null;
                        if (index == begegnungen.size() - 1) {
                            for (int paarNr : bumpErlaubtInLetzterRunde) bumped[paarNr] = true;
                        }
                        return;
                    }
                }
            }

            // Record the choice so deeper rounds cannot reuse the pair, opponent or board set,
            // then start the next round's level.
            bumped[bumping] = true;
            gegner[gegnerNr] = true;
            boards[boardsatz - 1] = true;
            subRoverIterator = new SubRoverIterator(index + 1);
        }
    }

    private int counter = MovementPreferences.getRoverIteratorStepLimit();

    /**
     * Pairs barred by the axis restriction that may still be bumped in the last round.
     */
    private final Set<Integer> bumpErlaubtInLetzterRunde;
    private boolean bumpNSErlaubt, bumpOWErlaubt;

    private Set<Integer> stationaereTische;

    public PaarRoverIterator(PaarBegegnungAbteilungMovement movement, int tisch, int achse, boolean keineAchseInLetzterRunde, int abRunde, boolean boardsharingZulassen, Boolean bump, boolean zusatzpaareAlsGegnerOderBumpsZulassen) {
        this.tisch = tisch;
        if (tisch == 0) stationaereTische = movement.getStationaereTische();

        int runden = movement.getRundenzahl();

        begegnungen = new ArrayList<>();
        for (int i = 0; i < runden; i++) begegnungen.add(new ArraySet<>());
        for (SchemaBegegnung b : movement.getSchemaBegegnungen()) {
            begegnungen.get(b.getRunde() - 1).add(b);
        }

        if (!boardsharingZulassen) {
            boardsharing = new ArrayList<>();
            for (int i = 0; i < runden; i++) {
                Set<Integer> sharing = new HashSet<>();
                Set<Integer> boardsaetze = new HashSet<>();
                for (SchemaBegegnung b : begegnungen.get(i)) {
                    // A board set seen twice in a round is shared; e.g. board sets 1, 2, 2, 3 give
                    // {2}.
                    if (!boardsaetze.add(b.getBoardsatz())) {
                        sharing.add(b.getBoardsatz());
                    }
                }
                boardsharing.add(sharing);
            }
        }

        // Pair numbers start at 1, so the pair arrays get one extra slot.
        gegner = new boolean[movement.getAnzahlPaare() + 1];
        boards = new boolean[movement.getMaxBoardsatz()];
        bumped = new boolean[movement.getAnzahlPaare() + 1];

        this.abRunde = abRunde;

        // Without extra pairs, the no-bump choice is barred and every pair numbered above the root
        // movement's pair count can be neither bumped nor an opponent.
        if (!zusatzpaareAlsGegnerOderBumpsZulassen) {
            bumped[0] = true;
            int zusatzNr = RoverAbteilungMovement.getRootMovement(movement).getAnzahlPaare();
            while (++zusatzNr < bumped.length) gegner[zusatzNr] = bumped[zusatzNr] = true;
        }

        bumpErlaubtInLetzterRunde = new LinkedHashSet<>();

        // null allows both sides, TRUE only north-south, FALSE only east-west.
        bumpNSErlaubt = !Boolean.FALSE.equals(bump);
        bumpOWErlaubt = !Boolean.TRUE.equals(bump);

        // Pairs are numbered consecutively by axis; e.g. axes of 4 and 4 pairs with achse 0 bar
        // pairs 5 to 8 from being bumped.
        if (achse >= 0 && movement.getAchsen().length > 1) {
            int erstesPaar = 1;
            int achsenNr = 0;
            for (int paarAnzahl : movement.getAchsen()) {
                if (achsenNr++ != achse) {
                    for (int paarNr = erstesPaar; paarNr < erstesPaar + paarAnzahl; paarNr++) {
                        bumped[paarNr] = true;
                        if (keineAchseInLetzterRunde) bumpErlaubtInLetzterRunde.add(paarNr);
                    }
                }
                erstesPaar += paarAnzahl;
            }
        }

        subRoverIterator = new SubRoverIterator(0);
    }

    @Override
    public List<Integer> getNextElement() {
        if (subRoverIterator.hasNext()) {
            List<Integer> result = subRoverIterator.next();
            // Levels append from the last round back, so reversing gives the order from round
            // abRunde onward.
            Collections.reverse(result);
            return result;
        } else {
            return null;
        }
    }
}
