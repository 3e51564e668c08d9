/*
 * Tracks the current round, match and segment of a TeamDurchgang and notifies registered listeners
 * whenever one of them changes. setAktuelleRunde and setAktuellesMatch keep the three consistent:
 * a new round picks a match of that round, choosing a match may switch to its open round, and both
 * clamp the segment to the match's segment count. The step methods walk the matches of a round and
 * wrap across rounds, from the last match of the last round back to round 1 and the reverse.
 */
package de.pelmetra.gui.team;

import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.TeamDurchgang;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MatchNavigator
{
    private final TeamDurchgang                    durchgang;

    /**
     * Null when the current round has no matches or after setAktuellesMatch(null).
     */
    private Match                                  aktuellesMatch;
    /**
     * Nummer des aktuellen Matchsegmentes, 1-basiert
     */
    private int                                    aktuellesSegment;

    /**
     * Round number, 1 after construction and 0 only briefly inside reset.
     */
    private int                                    aktuelleRunde;

    /**
     * A copy-on-write list lets a listener add or remove listeners while an event is being fired.
     */
    private final List<MatchNavigatorListener> matchNavigatorListener = new CopyOnWriteArrayList<MatchNavigatorListener>();

    /**
     * One event instance is reused for every notification; it carries only the navigator.
     */
    private final MatchNavigationEvent         matchNavigationEvent   = new MatchNavigationEvent(this);

    public MatchNavigator(TeamDurchgang durchgang)
    {
        this.durchgang = durchgang;
        this.reset();
    }

    public void reset()
    {
        // Zeroing the round forces setAktuelleRunde(1) to see a change, and clearing the match
        // makes it pick the first match of round 1 and fire both events.
        aktuelleRunde = 0;
        aktuellesMatch = null;
        this.setAktuelleRunde(1);
    }

    public int getAktuelleRunde()
    {
        return aktuelleRunde;
    }

    public void setAktuelleRunde(int runde)
    {
        if (aktuelleRunde != runde)
        {
            aktuelleRunde = runde;
            Match altesMatch = aktuellesMatch;
            // A current match that also plays in the new round is kept; otherwise the round's
            // first match is taken, or null if it has none.
            if (aktuellesMatch == null || !aktuellesMatch.spieltInRunde(aktuelleRunde))
            {
                List<Match> matches = this.getMatches();
                if (!matches.isEmpty())
                {
                    aktuellesMatch = matches.get(0);
                    this.adaptSegmentFuerAktuellesMatch();
                }
                else aktuellesMatch = null;
            }
            else this.adaptSegmentFuerAktuellesMatch();
            // Round listeners are told first; matchChanged follows only if the match object
            // changed.
            this.fireRundeChanged();
            if (altesMatch != aktuellesMatch) this.fireMatchChanged();
        }
    }

    public Match getAktuellesMatch()
    {
        return aktuellesMatch;
    }

    public void setAktuellesMatch(Match match)
    {
        if (match != null)
        {
            if (!match.equals(aktuellesMatch))
            {
                aktuellesMatch = match;
                if (match.spieltInRunde(aktuelleRunde)) this.adaptSegmentFuerAktuellesMatch();
                else aktuellesSegment = Math.max(1, Math.min(aktuellesSegment, match.getAnzahlSegmente()));
                this.fireMatchChanged();
                // Choosing a match from another round moves to that match's open round, after
                // matchChanged has fired.
                if (!match.spieltInRunde(aktuelleRunde)) this.setAktuelleRunde(match.getRundeOpen());
            }
        }
        else
        {
            aktuellesMatch = null;
            this.fireMatchChanged();
        }
    }

    private void adaptSegmentFuerAktuellesMatch()
    {
        aktuellesSegment = Math.max(1, Math.min(aktuellesSegment, aktuellesMatch.getAnzahlSegmente()));
        // Clamps to 1 through the segment count, then, when the current round is not the match's
        // open round, raises it to the second half: with 4 segments, segment 1 becomes 3.
        if (aktuellesMatch.getRundeOpen() != aktuelleRunde) aktuellesSegment = Math.max(aktuellesSegment, aktuellesMatch.getAnzahlSegmente() / 2 + 1);
    }

    public int getAktuellesSegment()
    {
        return aktuellesSegment;
    }

    public void setAktuellesSegment(int segment)
    {
        // Ignored without a current match, when segment exceeds the count, or when unchanged.
        if (aktuellesMatch != null && aktuellesMatch.getAnzahlSegmente() >= segment && aktuellesSegment != segment)
        {
            aktuellesSegment = segment;
            this.fireSegmentChanged();
        }
    }

    public void naechstesMatch()
    {
        List<Match> matches = this.getMatches();
        if (!matches.isEmpty())
        {
            // indexOf gives -1 for a match not in this round, so the step lands on the first
            // match.
            int index = matches.indexOf(aktuellesMatch);
            index++;
            // Past the last match, moves to the next round or, in the last round, wraps to round 1
            // through reset.
            if (index == matches.size())
            {
                if (aktuelleRunde < durchgang.getRundenzahl())
                    this.naechsteRunde();
                else
                    this.reset();
            }
            else
                this.setAktuellesMatch(matches.get(index));
        }
    }

    public void vorigesMatch()
    {
        List<Match> matches = this.getMatches();
        if (!matches.isEmpty())
        {
            int index = matches.indexOf(aktuellesMatch);
            // Before the first match, steps back a round, wrapping from round 1 to the last round,
            // then selects that round's last match; the index check skips a round without matches.
            if (--index < 0)
            {
                if (aktuelleRunde == 1)
                {
                    aktuellesMatch = null;
                    this.setAktuelleRunde(durchgang.getRundenzahl());
                }
                else
                    this.vorigeRunde();
                matches = this.getMatches();
                index = matches.size() - 1;
            }
            if (index >= 0) this.setAktuellesMatch(matches.get(index));
        }
    }

    public void naechsteRunde()
    {
        if (aktuelleRunde < durchgang.getRundenzahl())
        {
            // Clearing the match makes setAktuelleRunde pick the new round's first match instead
            // of keeping one that also plays there.
            aktuellesMatch = null;
            this.setAktuelleRunde(aktuelleRunde + 1);
        }
    }

    public void vorigeRunde()
    {
        if (aktuelleRunde > 1)
        {
            aktuellesMatch = null;
            this.setAktuelleRunde(aktuelleRunde - 1);
        }
    }

    public TeamDurchgang getDurchgang()
    {
        return durchgang;
    }

    public List<Match> getMatches()
    {
        return durchgang.getMatchesFuerRunde(aktuelleRunde);
    }

    public void addMatchNavigatorListener(MatchNavigatorListener listener)
    {
        matchNavigatorListener.add(listener);
    }

    public void removeMatchNavigatorListener(MatchNavigatorListener listener)
    {
        matchNavigatorListener.remove(listener);
    }

    private void fireMatchChanged()
    {
        for (MatchNavigatorListener listener : matchNavigatorListener)
            listener.matchChanged(matchNavigationEvent);
    }

    private void fireRundeChanged()
    {
        for (MatchNavigatorListener listener : matchNavigatorListener)
            listener.rundeChanged(matchNavigationEvent);
    }

    private void fireSegmentChanged()
    {
        for (MatchNavigatorListener listener : matchNavigatorListener)
            listener.segmentChanged(matchNavigationEvent);
    }
}
