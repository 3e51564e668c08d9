/*
 * Builds the round-by-round results view for one team group over an inclusive round range.
 * `create` fills the header from the tournament and stores the scoring method's two formatters in
 * fields. `runden` then files each match under one round. `runde`, `match` and `segment` turn
 * those lists into nested round, match and segment values. Flags and the segment maximum bubble up
 * from match to round to the whole value. The formatter fields are shared state from the latest
 * `create` call, and the private helpers read them, so they only work after `create` has set them.
 */
package de.pelmetra.generation.team.value;

import de.pelmetra.generation.value.ValueFactory;
import de.pelmetra.movement.team.FullTeamDurchgangMovement;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchInRundeComparator;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.FixedDecimal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

public class TeamRundenergebnisseValueFactory extends ValueFactory {


    /**
     * Formats win points. `create` sets it and `match` reads it.
     */
    private FixedDecimal.Formatter formatter;
    /**
     * Formats board sums, carry-over and segment sums. `create` sets it before `runden` runs.
     */
    private FixedDecimal.Formatter sekundaerFormatter;

    public TeamRundenergebnisseValue create(final TeamturnierGruppe gruppe, final int abRunde, final int bisRunde) {
        final TeamRundenergebnisseValue value = new TeamRundenergebnisseValue();
        final Teamturnier turnier = gruppe.getTurnier();
        value.turnier = turnier.getName();
        value.ort = turnier.getOrt();
        value.datum = turnier.getDatumVonBis();
        // The weekday is filled only for a single-day tournament, meaning a start date and no end
        // date, and uses the default locale. Every other case yields an empty string.
        value.wochentag = (turnier.getDatum() != null && turnier.getBisDatum() == null)
                ? new SimpleDateFormat("EEEE").format(turnier.getDatum())
                : "";
        // The group name is shown only when the tournament has more than one group.
        value.gruppe = gruppe.getTurnier().getAnzahlGruppen() > 1 ? gruppe.getName() : "";
        final TeamScoreverfahren tsvf = gruppe.getTeamScoreverfahren();
        this.formatter = tsvf.getFormatter();
        this.sekundaerFormatter = tsvf.getSekundaerFormatter();
        value.einheit = tsvf.getEinheit();
        value.sekundaerEinheit = tsvf.getBoardEinheit();
        // The range is stored only when it is partial. With 7 rounds, 1..7 leaves both fields
        // unset, while 3..7 sets them.
        if (abRunde > 1 || bisRunde < gruppe.getDurchgang().getRundenzahl()) {
            value.abRunde = abRunde;
            value.bisRunde = bisRunde;
        }
        final List<TeamRundenergebnisseValue.RundenValue> rundenValues = runden(gruppe, abRunde, bisRunde, value);
        value.runden = rundenValues.toArray(new TeamRundenergebnisseValue.RundenValue[rundenValues.size()]);
        // A maximum of 0 or 1 is reset to 0, so only maxima of two or more segments are reported.
        if (value.maxSegmente < 2) {
            value.maxSegmente = 0;
        }
        return value;
    }

    /**
     * Returns at most two entries per round, regular then sandbox, and skips empty rounds. It also
     * ORs the results and carry-over flags into `val` and raises its `maxSegmente`.
     */
    private List<TeamRundenergebnisseValue.RundenValue> runden(final TeamturnierGruppe gruppe, final int abRunde, final int bisRunde, final TeamRundenergebnisseValue val) {
        final List<TeamRundenergebnisseValue.RundenValue> runden = new ArrayList<>();
        // Both lists are indexed by `runde - abRunde`. With `abRunde` 3, round 5 is at index 2.
        final List<List<Match>> regulaereMatches = new ArrayList<>();
        final List<List<Match>> sandkastenMatches = new ArrayList<>();
        for (int r = abRunde; r <= bisRunde; ++r) {
            regulaereMatches.add(new ArrayList<>());
            sandkastenMatches.add(new ArrayList<>());
        }
        // Matches are split into sandbox matches only under a full movement. Otherwise every match
        // goes to the regular lists.
        final boolean full = gruppe.getDurchgang().getMovement() instanceof FullTeamDurchgangMovement;
        // each match is listed under the last round in range in which one of its segments was finished
        for (final Match match : gruppe.getDurchgang().getMatches()) {
            // A match with no segment finished inside the range gets an empty `max()` and is not
            // listed. With segments finished in rounds 2, 4 and 6 and a range of 3..5, the match
            // goes under round 4.
            IntStream.rangeClosed(1, match.getAnzahlSegmente())
                    .mapToObj(match::getSegment)
                    .mapToInt(Match.Segment::getBeendetInRunde)
                    .filter((r) -> r >= abRunde && r <= bisRunde)
                    .max().ifPresent((runde) -> (full && match.isSandkastenMatch() ? sandkastenMatches : regulaereMatches).get(runde - abRunde).add(match));
        }
        for (final List<Match> matchList : regulaereMatches) {
            // Sorts by Match's natural ordering. `runde` sorts again on its own copy with a
            // round-specific comparator.
            Collections.sort(matchList);
        }
        for (final List<Match> matchList : sandkastenMatches) {
            Collections.sort(matchList);
        }
        for (int runde = abRunde; runde <= bisRunde; ++runde) {
            List<Match> matches = regulaereMatches.get(runde - abRunde);
            if (!matches.isEmpty()) {
                final TeamRundenergebnisseValue.RundenValue rval = runde(runde, matches);
                rval.sandkasten = false;
                if (rval.enthaeltErgebnisse) {
                    val.enthaeltErgebnisse = true;
                }
                val.maxSegmente = Math.max(val.maxSegmente, rval.maxSegmente);
                if (rval.mitCarryOver) {
                    val.mitCarryOver = true;
                }
                runden.add(rval);
            }
            matches = sandkastenMatches.get(runde - abRunde);
            if (!matches.isEmpty()) {
                // These are the distinct starting rounds of the sandbox matches, each taken as the
                // smaller of `rundeOpen` and `rundeClosed`.
                final int[] abRunden = matches.stream()
                        .mapToInt((match) -> Math.min(match.getRundeOpen(), match.getRundeClosed()))
                        .distinct().toArray();
                final TeamRundenergebnisseValue.RundenValue rval;
                // When every sandbox match starts in the same earlier round, the entry is labelled
                // as a span. If all start in round 2 and are listed under 4, the label runs from 2
                // to 4. Mixed or equal starts get just the round.
                if (abRunden.length == 1 && abRunden[0] != runde) {
                    rval = runde(abRunden[0], runde, matches);
                } else {
                    rval = runde(runde, matches);
                }
                rval.sandkasten = true;
                if (rval.enthaeltErgebnisse) {
                    val.enthaeltErgebnisse = true;
                }
                val.maxSegmente = Math.max(val.maxSegmente, rval.maxSegmente);
                if (rval.mitCarryOver) {
                    val.mitCarryOver = true;
                }
                runden.add(rval);
            }
        }
        return runden;
    }

    /**
     * Sorts a copy, so the caller's list keeps its order. `enthaeltErgebnisse` is set when any
     * match has home plus points, which `match` sets only for started matches.
     */
    private TeamRundenergebnisseValue.RundenValue runde(final int runde, final List<Match> matches) {
        final List<Match> sortedMatches = new ArrayList<>(matches);
        Collections.sort(sortedMatches, new MatchInRundeComparator(runde));
        final TeamRundenergebnisseValue.RundenValue value = new TeamRundenergebnisseValue.RundenValue();
        value.runde = Integer.toString(runde);
        value.matches = new TeamRundenergebnisseValue.MatchValue[matches.size()];
        for (int i = 0; i < value.matches.length; ++i) {
            final TeamRundenergebnisseValue.MatchValue mval = value.matches[i] = match(sortedMatches.get(i), runde);
            if (mval.homePluspunkte != null) {
                value.enthaeltErgebnisse = true;
            }
            if (mval.carryOverHome != null || mval.carryOverVisiting != null) {
                value.mitCarryOver = true;
            }
            // Scans down from the array end to the current maximum, so trailing null segments do
            // not count. For segments [a, b, null, null] and a maximum of 1, j=4 and j=3 hit null
            // and j=2 sets the maximum to 2.
            if (mval.segmente != null && mval.segmente.length > value.maxSegmente) {
                for (int j = mval.segmente.length; j > value.maxSegmente; --j) {
                    if (mval.segmente[j - 1] != null) {
                        value.maxSegmente = j;
                        break;
                    }
                }
            }
        }
        return value;
    }

    private TeamRundenergebnisseValue.RundenValue runde(final int abRunde, final int bisRunde, final List<Match> matches) {
        // The matches are sorted and evaluated for the end round. Only the label gains the start
        // round.
        final TeamRundenergebnisseValue.RundenValue value = runde(bisRunde, matches);
        value.abRunde = Integer.toString(abRunde);
        return value;
    }

    private TeamRundenergebnisseValue.MatchValue match(final Match match, final int runde) {
        final TeamRundenergebnisseValue.MatchValue value = new TeamRundenergebnisseValue.MatchValue();
        // `komplett` means the match was finished exactly in this round, so its full result is
        // shown.
        final boolean komplett = runde == match.getBeendetInRunde();
        value.tisch = match.getTischeFuerRunde(runde, " / ");
        value.homeTeamNr = Integer.toString(match.getHomeTeamNr());
        value.visitingTeamNr = Integer.toString(match.getVisitingTeamNr());
        value.homeTeam = team(match.getHomeTeam());
        value.visitingTeam = team(match.getVisitingTeam());
        // When a carry-over exists, a missing side is shown as zero so both sides are always
        // filled together.
        if (match.hasCarryOver()) {
            FixedDecimal coHome = match.getCarryOverHome();
            FixedDecimal coVisiting = match.getCarryOverVisiting();
            if (coHome == null) {
                coHome = new FixedDecimal(0, 0);
            }
            if (coVisiting == null) {
                coVisiting = new FixedDecimal(0, 0);
            }
            value.carryOverHome = sekundaerFormatter.format(coHome);
            value.carryOverVisiting = sekundaerFormatter.format(coVisiting);
        }
        final int gewerteteBoards = match.getAnzahlGespielteBoards();
        // The board count is left empty only for a match completed in this very round. Otherwise
        // it shows the match's played-board count.
        value.gewerteteBoards = (komplett && match.isCompleted()) ? "" : Integer.toString(gewerteteBoards);
        // An unstarted match leaves every result field null, which `runde` reads as having no
        // results.
        if (match.isGestartet()) {
            final int maxSegment;
            final MatchResultat resultat;
            if (komplett) {
                maxSegment = match.getAnzahlSegmente();
                resultat = match.getResultat();
            } else {
                // For a round before completion, only segments finished by this round count.
                // Segments finished in rounds 2, 4 and 6 give `maxSegment` 2 at round 4, or 0 if
                // none are finished yet.
                maxSegment = IntStream.rangeClosed(1, match.getAnzahlSegmente())
                        .filter(i -> match.getSegment(i).getBeendetInRunde() <= runde).max().orElse(0);
                resultat = match.getResultat(runde);
            }
            value.homeSiegpunkte = formatter.format(resultat.getSiegpunkteHome());
            value.visitingSiegpunkte = formatter.format(resultat.getSiegpunkteVisiting());
            final MatchBoardErgebnissumme summe = resultat.getBoardErgebnissumme();
            value.homePluspunkte = sekundaerFormatter.format(summe.getPlusPunkte());
            value.homeMinuspunkte = sekundaerFormatter.format(summe.getMinusPunkte());
            // For split sums, the visiting side's points come from the reversed sum.
            if (summe.isSplitted()) {
                value.splitVisitingPluspunkte = sekundaerFormatter.format(summe.reverse().getPlusPunkte());
                value.splitVisitingMinuspunkte = sekundaerFormatter.format(summe.reverse().getMinusPunkte());
            }
            // A segment breakdown is built only for multi-segment matches without a directly set
            // total. Empty segments stay null entries.
            if (match.getAnzahlSegmente() > 1 && !match.isErgebnissummeGesetzt()) {
                value.segmente = new TeamRundenergebnisseValue.SegmentValue[maxSegment];
                for (int i = 1; i <= maxSegment; ++i) {
                    value.segmente[i - 1] = segment(match.getSegment(i));
                }
            }
        }
        return value;
    }

    private TeamRundenergebnisseValue.SegmentValue segment(final Match.Segment segment) {
        // Null marks an empty segment. `runde` skips nulls when it computes `maxSegmente`.
        if (segment.isEmpty()) {
            return null;
        }
        final TeamRundenergebnisseValue.SegmentValue value = new TeamRundenergebnisseValue.SegmentValue();
        // An empty board count marks a completed segment. Otherwise it shows the boards played so
        // far.
        value.gewerteteBoards = segment.isCompleted() ? "" : Integer.toString(segment.getAnzahlGespielteBoards());
        MatchBoardErgebnissumme summe = segment.getErgebnissumme();
        value.homePluspunkte = sekundaerFormatter.format(summe.getPlusPunkte());
        value.homeMinuspunkte = sekundaerFormatter.format(summe.getMinusPunkte());
        if (summe.isSplitted()) {
            value.splitVisitingPluspunkte = sekundaerFormatter.format(summe.reverse().getPlusPunkte());
            value.splitVisitingMinuspunkte = sekundaerFormatter.format(summe.reverse().getMinusPunkte());
        }
        return value;
    }
}
