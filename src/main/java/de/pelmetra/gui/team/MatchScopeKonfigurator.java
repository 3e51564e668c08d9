package de.pelmetra.gui.team;

import de.pelmetra.movement.team.FullTeamDurchgangMovement;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.DurchgangsBoardserienScope;
import de.pelmetra.turnier.RundenBoardserienScope;
import de.pelmetra.turnier.team.FullMatchTeamDurchgang;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchBoardserienScope;
import de.pelmetra.turnier.team.MatchSegmentBoardserienScope;
import de.pelmetra.turnier.team.SegmentBoardserienScope;
import de.pelmetra.util.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.IntStream;

/**
 * Derives one board series scope per segment of a match, where the boards list holds the board
 * numbers of each segment in segment order. The returned arrays always have one entry per segment.
 */
public class MatchScopeKonfigurator {
    private final FullMatchTeamDurchgang durchgang;
    private final Match                  match;
    private final List<List<Integer>>    boards;
    private final boolean                dupliziert;

    public MatchScopeKonfigurator(FullMatchTeamDurchgang durchgang, Match match, List<List<Integer>> boards, boolean dupliziert) {
        this.durchgang  = durchgang;
        this.match      = match;
        this.boards     = boards;
        this.dupliziert = dupliziert;
    }

    public BoardserienScope[] getScopes() {
        // A duplicated pattern is used only if it passes the applicability check. Otherwise, and
        // whenever the match is not duplicated, the per-match scopes are returned.
        if (this.dupliziert) {
            BoardserienScope[] scopes;
            if (this.match.isSandkastenMatch()) {
                scopes = this.getScopesDupliziertSandkasten();
            } else {
                scopes = this.getScopesDupliziert();
            }
            if (this.isScopePatternAnwendbar(scopes)) {
                return scopes;
            }
        }
        return this.getScopesNichtDupliziert();
    }

    /**
     * Answer the scopes for the given match, assuming it is duplicated.
     * @return The scopes as an array (never {@code null}).
     */
    private BoardserienScope[] getScopesDupliziert() {
        int anzSegmente = this.boards.size();
        int runde       = this.match.getRundeOpen();
        BoardserienScope[] scopes = new BoardserienScope[anzSegmente];
        Class<? extends BoardserienScope> scopeClass = this.durchgang.getMovement().getBoardserienScope(runde);
        if (DurchgangsBoardserienScope.class.equals(scopeClass)) {
            // All segments share one instance, so the check below groups them under a single key.
            Arrays.fill(scopes, new DurchgangsBoardserienScope());
        } else if (RundenBoardserienScope.class.equals(scopeClass)) {
            Arrays.fill(scopes, new RundenBoardserienScope(runde));
        } else {
            for (int i = 0; i < scopes.length; i++) {
                if (scopes[i] == null) {
                    scopes[i] = new SegmentBoardserienScope(runde, i + 1);
                }
            }
        }
        return scopes;
    }

    /**
     * Answer the scopes for the given match, assuming it is duplicated
     * and a Sandkastenmatch.
     * @return The scopes as an array (never {@code null}).
     */
    private BoardserienScope[] getScopesDupliziertSandkasten() {
        int anzSegmente = this.boards.size();
        BoardserienScope[] scopes = new BoardserienScope[anzSegmente];
        FullTeamDurchgangMovement movement = this.durchgang.getMovement();
        int rundeHome     = this.match.getRundeOpen();
        int rundeVisiting = this.match.getRundeClosed();
        Class<? extends BoardserienScope> scopeClass = movement.getBoardserienScope(rundeHome);
        if (DurchgangsBoardserienScope.class.equals(scopeClass)) {
            Arrays.fill(scopes, new DurchgangsBoardserienScope());
        } else if (RundenBoardserienScope.class.equals(scopeClass)) {
            if (rundeHome == rundeVisiting) {
                Arrays.fill(scopes, new RundenBoardserienScope(rundeHome));
            } else {
                // Splits the segments into a home half and a visiting half around an odd middle.
                // With 4 segments this gives 0-1 home and 2-3 visiting. With 5 it gives 0-1 home,
                // 3-4 visiting and middle 2. With 1 segment, index 0 is first set to visiting and
                // then decided as the middle.
                int middle = anzSegmente % 2 == 0 ? -1 : anzSegmente / 2;
                int von1   = anzSegmente > 1 ? 0 : -1;
                int bis1   = middle > 0 ? middle - 1 : anzSegmente / 2 - 1;
                int von2   = middle > 0 ? middle + 1 : bis1 + 1;
                int bis2   = anzSegmente - 1;
                // With 0 segments von2 becomes 0 and would be out of range, so the second half is
                // disabled.
                if (von2 >= anzSegmente) {
                    bis2 = von2 = -1;
                }
                if (von1 >= 0) {
                    Arrays.fill(scopes, von1, bis1 + 1, new RundenBoardserienScope(rundeHome));
                }
                if (von2 >= 0) {
                    Arrays.fill(scopes, von2, bis2 + 1, new RundenBoardserienScope(rundeVisiting));
                }
                // the middle segment may belong to either round,
                // so decide by looking at its lowest board number
                if (middle >= 0) {
                    int minBoardNrMov   = movement.getMinimumBoardnummer();
                    int anzBoards       = movement.getMaximumBoardnummer() - minBoardNrMov + 1;
                    int boardsProRunde  = movement.getBoardsProRunde();
                    // Rounds past the last board set wrap around. With boards 1..24 and 8 per
                    // round there are 3 sets, so round 4 starts at board 1 like round 1. This
                    // needs at least one full set, else the modulo divides by zero.
                    int boardsaetze     = anzBoards / boardsProRunde;
                    int offsetHome      = rundeHome - 1;
                    int offsetVisiting  = rundeVisiting - 1;
                    int minBoardNrHome  = minBoardNrMov + (offsetHome % boardsaetze) * boardsProRunde;
                    int minBoardNrVisiting = minBoardNrMov + (offsetVisiting % boardsaetze) * boardsProRunde;

                    // An empty middle segment yields 0 and is compared like any other minimum.
                    int minBoardNr      = this.boards.get(middle).stream().min(Comparator.naturalOrder()).orElse(0);
                    int runde;
                    // Both rounds use the same board set, so their first boards coincide.
                    if (minBoardNrHome == minBoardNrVisiting) {
                        if (minBoardNr == minBoardNrHome) {
                            // the boards do not tell, hence choose deterministically by the table number
                            int index = Math.max(this.match.getTischOpen() - this.durchgang.getAnzahlTeams() / 2 + 1, 1);
                            boolean ungerade = index % 2 != 0;
                            runde = ungerade ? rundeHome : rundeVisiting;
                        } else {
                            // Boards match neither round, so the higher round number is taken.
                            runde = Math.max(rundeHome, rundeVisiting);
                        }
                    } else if (minBoardNr == minBoardNrHome) {
                        runde = rundeHome;
                    } else if (minBoardNr == minBoardNrVisiting) {
                        runde = rundeVisiting;
                    } else {
                        runde = Math.max(rundeHome, rundeVisiting);
                    }
                    scopes[middle] = new RundenBoardserienScope(runde);
                    if (!this.isScopePatternAnwendbar(scopes)) {
                        // if the chosen round does not fit, use the other one
                        int alternativRunde = runde == rundeHome ? rundeVisiting : rundeHome;
                        scopes[middle] = new RundenBoardserienScope(alternativRunde);
                    }
                }
            }
        } else {
            if (rundeHome != rundeVisiting) {
                // With at least twice the movement's segments, each half is numbered from 1.
                // Otherwise the halves share odd or even segment numbers, tried in the
                // table-derived parity first, then the other parity without a further check.
                if (anzSegmente >= 2 * movement.getAnzahlSegmente()) {
                    scopes = this.getSplitScopePattern(rundeHome, rundeVisiting, anzSegmente);
                } else {
                    int index = Math.max(this.match.getTischOpen() - this.durchgang.getAnzahlTeams() / 2 + 1, 1);
                    boolean ungerade = index % 2 != 0;
                    SegmentBoardserienScope[] segScopes = this.getScopePattern(rundeHome, rundeVisiting, anzSegmente, ungerade);
                    if (this.isScopePatternAnwendbar(segScopes)) {
                        scopes = segScopes;
                    } else {
                        scopes = this.getScopePattern(rundeHome, rundeVisiting, anzSegmente, !ungerade);
                    }
                }
            } else {
                // Same round for both teams, so segments are numbered 1..n.
                scopes = this.getKurzScopePattern(rundeHome, anzSegmente);
            }
        }
        return scopes;
    }

    /**
     * Answer the scopes for the given match parameters. The first half of the
     * segments is assigned to {@code runde1}, the rest to {@code runde2}; the
     * last parameter decides whether odd or even segment numbers are used.
     * @param  runde1 the round of the first half of the segments
     * @param  runde2 the round of the second half of the segments
     * @param  anzSegmente the number of segments
     * @param  segment1IsRunde1 {@code true} for odd segment numbers, {@code false} for even ones
     * @return the pattern of scopes
     */
    private SegmentBoardserienScope[] getScopePattern(int runde1, int runde2, int anzSegmente, boolean segment1IsRunde1) {
        SegmentBoardserienScope[] scopes = new SegmentBoardserienScope[anzSegmente];
        int i = 0;

        // The first round gets the extra segment for an odd count, e.g. 5 gives 3 and 2.
        int anz1 = (anzSegmente + 1) / 2;
        int anz2 = anzSegmente - anz1;
        int offset = segment1IsRunde1 ? 1 : 2;

        for (int s = 0; s < anz1; s++) {
            scopes[i++] = new SegmentBoardserienScope(runde1, 2*s + offset);
        }
        for (int s = 0; s < anz2; s++) {
            scopes[i++] = new SegmentBoardserienScope(runde2, 2*s + offset);
        }
        return scopes;
    }

    /**
     * Splits the segments like getScopePattern but numbers each half consecutively. For example, 4
     * segments give runde1 segments 1, 2 and runde2 segments 1, 2.
     */
    private SegmentBoardserienScope[] getSplitScopePattern(int runde1, int runde2, int anzSegmente) {
        SegmentBoardserienScope[] scopes = new SegmentBoardserienScope[anzSegmente];
        int i = 0;

        int anz1 = (anzSegmente + 1) / 2;
        int anz2 = anzSegmente - anz1;

        for (int s = 0; s < anz1; s++) {
            scopes[i++] = new SegmentBoardserienScope(runde1, s + 1);
        }
        for (int s = 0; s < anz2; s++) {
            scopes[i++] = new SegmentBoardserienScope(runde2, s + 1);
        }
        return scopes;
    }

    /**
     * Gives every segment its own scope of one round, numbered 1..n.
     */
    private SegmentBoardserienScope[] getKurzScopePattern(int runde, int anzSegmente) {
        SegmentBoardserienScope[] scopes = new SegmentBoardserienScope[anzSegmente];
        int i = 0;

        for (int s = 0; s < anzSegmente; s++) {
            scopes[i++] = new SegmentBoardserienScope(runde, s + 1);
        }
        return scopes;
    }

    /**
     * Answer whether the given scopes are set up properly such that
     * the boards of segments sharing a scope are disjunct.
     * @param  scopes the scopes, one per segment
     * @return {@code true} if pairwise disjunct
     */
    private boolean isScopePatternAnwendbar(BoardserienScope[] scopes) {
        // Rejects the pattern at the first segment whose boards were already played by another
        // match involving one of these teams.
        for (int i = 0; i < scopes.length; i++) {
            if (!this.checkScope(scopes[i], i)) {
                return false;
            }
        }
        // Collects the board lists of all segments whose scopes are equal map keys, so their
        // boards can be tested for repeats.
        Map<BoardserienScope, List<List<Integer>>> scopeMap =
                IntStream.range(0, scopes.length).collect(
                        HashMap::new,
                        (map, i) -> map.computeIfAbsent(scopes[i], Functions.supply(ArrayList::new)).add(this.boards.get(i)),
                        Map::putAll);
        return scopeMap.values().stream().allMatch(this::isDisjunct);
    }

    /**
     * Answer whether the given scope is fully allowed for the given match.
     * @param  scope a scope
     * @param  index the index of the segment
     * @return {@code true}, if the scope is fully allowed
     */
    private boolean checkScope(BoardserienScope scope, int index) {
        List<Integer> segBoards = this.boards.get(index);
        Boardserie bs = this.durchgang.getBoardserie(scope);
        // Without an existing board series for the scope nothing can conflict. Board numbers not
        // in the series are skipped.
        return bs == null ? true :
                segBoards.stream().map(bs::getBoard)
                .filter(Objects::nonNull)
                .map(this.durchgang::getMatches)
                .flatMap(Collection::stream)
                .filter(Objects::nonNull)
                .filter(m -> this.match != m)
                .noneMatch( m ->
                    m.getHomeTeam() == this.match.getHomeTeam() ||
                    m.getHomeTeam() == this.match.getVisitingTeam() ||
                    m.getVisitingTeam() == this.match.getHomeTeam() ||
                    m.getVisitingTeam() == this.match.getVisitingTeam()
                );
    }

    /**
     * Answer the scopes for the given match, assuming it is not duplicated
     * (one match scope if the boards are disjunct, otherwise one scope per segment).
     * @return The scopes as an array (never {@code null}).
     */
    private BoardserienScope[] getScopesNichtDupliziert() {
        int anzSegmente = this.boards.size();
        BoardserienScope[] scopes = new BoardserienScope[anzSegmente];
        // A single shared match scope works only if no board number repeats across segments.
        // Otherwise each segment gets its own scope numbered from 1.
        if (this.isDisjunct(this.boards)) {
            BoardserienScope scope = new MatchBoardserienScope(this.match);
            for (int i = 0; i < anzSegmente; i++) {
                scopes[i] = scope;
            }
            return scopes;
        }
        for (int i = 1; i <= anzSegmente; i++) {
            scopes[i - 1] = new MatchSegmentBoardserienScope(this.match, i);
        }
        return scopes;
    }

    /**
     * Answer whether the given lists of boards are totally disjunct.
     * @param boards the lists of board numbers
     * @return {@code true} if there is no board number duplicated over all lists.
     */
    private boolean isDisjunct(List<List<Integer>> boards) {
        // A repeat inside one list also fails; empty input counts as disjunct.
        Set<Integer> bnrs = new HashSet<>();
        for (List<Integer> b : boards) {
            for (Integer bnr : b) {
                if (!bnrs.add(bnr)) {
                    return false;
                }
            }
        }
        return true;
    }
}
