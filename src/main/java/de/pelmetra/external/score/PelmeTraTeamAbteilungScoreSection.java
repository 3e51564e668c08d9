/*
 * Presents one Abteilung of a team-Begegnung session as a score section, optionally narrowed to a
 * round range. The range bounds filter the Begegnungen, the board numbers, the deals and the
 * completion check. Pair lookup goes from a pair number to its team (number mod 100), then to the
 * match segment at a table and round, and then to that segment's line-up. setSpieler writes a new
 * line-up through the same lookup and copies it onto non-regular seats of the same pair in other
 * segments within the range.
 */
package de.pelmetra.external.score;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.team.TeamBegegnungDurchgangMovement;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.team.BegegnungMatch.BegegnungMatchSegment;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Match.Segment;
import de.pelmetra.turnier.team.Match.Segment.LineUp;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamBegegnungDurchgang;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class PelmeTraTeamAbteilungScoreSection extends AbstractPelmeTraTeamScoreSection {

    private final TeamBegegnungDurchgang<?, ?> durchgang;
    private final int abteilung;

    /**
     * Null bounds mean open-ended. The effective range is getAbExternRunde() to
     * getBisExternRunde(), which defaults to 1 through the session's round count.
     */
    private final Integer abRunde;
    private final Integer bisRunde;

    public PelmeTraTeamAbteilungScoreSection(TeamBegegnungDurchgang<?, ?> durchgang, int abteilung) {
        this(durchgang, abteilung, null, null);
    }

    public PelmeTraTeamAbteilungScoreSection(TeamBegegnungDurchgang<?, ?> durchgang, int abteilung, Integer abRunde,
            Integer bisRunde) {
        this.durchgang = durchgang;
        this.abteilung = abteilung;
        this.abRunde = abRunde;
        this.bisRunde = bisRunde;
    }

    private boolean isConstrained() {
        if (abRunde == null && bisRunde == null) return false;
        else return true;
    }

    /**
     * Drops bounds that do not narrow anything: a start of 1 or less, or an end at or beyond the
     * maximum, becomes null. If the effective range is unchanged, this instance is returned. For
     * example, with 7 rounds, constrain(1, 9) on an unconstrained section returns this, while
     * constrain(2, 9) returns a new section starting at round 2.
     */
    @Override
    public PelmeTraTeamAbteilungScoreSection constrain(Integer abRunde, Integer bisRunde) {
        Integer ab = abRunde != null && abRunde > 1 ? abRunde : null;
        Integer bis = bisRunde != null && bisRunde < getMaxExternRunde() ? bisRunde : null;
        return (getAbExternRunde() == ((ab != null) ? ab : 1)) && (getBisExternRunde() == ((bis != null) ? bis : getMaxExternRunde()))
                ? this
                : new PelmeTraTeamAbteilungScoreSection(durchgang, abteilung, ab, bis);
    }

    @Override
    public void reInit() {}

    /**
     * Returns null when no match in the round uses this table for the team, or when no segment of
     * that match belongs to the round.
     */
    private Segment getSegment(int teamNr, int table, int runde, boolean nordSued) {
        for (Match match : durchgang.getMatchesFuerRunde(runde)) {
            if (table != match.getTischOpen() && table != match.getTischClosed()) continue;
            boolean home = match.getHomeTeamNr() == teamNr;
            boolean visiting = match.getVisitingTeamNr() == teamNr;
            if (!home && !visiting) continue;
            // Home north-south and visiting east-west sit at the open table; the other two sit at
            // the closed one. A BegegnungMatchSegment is therefore matched on its open or closed
            // round according to this.
            boolean open = visiting ^ nordSued;
            for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
                Segment seg = match.getSegment(i);
                if (seg instanceof BegegnungMatchSegment bseg) {
                    if (runde == (open ? bseg.getRundeOpen() : bseg.getRundeClosed())) return seg;
                } else {
                    if (runde == seg.getRunde()) return seg;
                }
            }
        }
        return null;
    }

    /**
     * Maps the team and direction to one of the four line-up pairs with the same open/closed rule
     * as getSegment.
     */
    private Paar getPaar(Segment seg, int teamNr, boolean nordSued) {
        boolean visiting = seg.getMatch().getVisitingTeamNr() == teamNr;
        boolean open = visiting ^ nordSued;
        LineUp lineUp = seg.getLineUp();
        Paar paar;
        Spieler first;
        if (open) {
            if (nordSued) {
                paar = lineUp.getHomeNordSued();
                first = lineUp.getHomeNord();
            } else {
                paar = lineUp.getVisitingOstWest();
                first = lineUp.getVisitingOst();
            }
        } else {
            if (nordSued) {
                paar = lineUp.getVisitingNordSued();
                first = lineUp.getVisitingNord();
            } else {
                paar = lineUp.getHomeOstWest();
                first = lineUp.getHomeOst();
            }
        }
        // If the seated North or East player is the pair's second player, the returned pair is a
        // reordered copy, so player 1 matches the first seat.
        if (first != null && first.isIdentisch(paar.getSpieler2()))
            paar = new Paar(paar.getNummer(), paar.getSpieler2(), paar.getSpieler1());
        return paar;
    }

    @Override
    public Paar getPaar(int paarNr, int table, int runde, boolean nordSued) {
        // The last two digits give the team number; for example, pair 305 belongs to team 5.
        int teamNr = paarNr % 100;
        Segment seg = getSegment(teamNr, table, runde, nordSued);
        if (seg != null) return getPaar(seg, teamNr, nordSued);
        // Fallback order: the segment at this table and round, then the first segment anywhere in
        // the range, then the team's placeholder pair for the direction.
        Pair<Segment, Boolean> segmentAchse = findSegment(paarNr);
        if (segmentAchse != null) return getPaar(segmentAchse.first(), teamNr, segmentAchse.second());
        Team team = durchgang.getGruppe().getTeam(teamNr);
        return nordSued ? team.getUnbekanntesNordSuedPaar() : team.getUnbekanntesOstWestPaar();
    }

    /**
     * Returns the first segment of the team's matches whose open or closed round falls in the
     * range. The flag tells whether paarNr is the north-south pair of the team's own Begegnung,
     * taking the first Begegnung for home and the second for visiting.
     */
    private Pair<Segment, Boolean> findSegment(int paarNr) {
        int teamNr = paarNr % 100;
        // The scan begins one round after the range start, so a segment only in the first round is
        // not found here.
        for (int runde = getAbExternRunde() + 1; runde <= getBisExternRunde(); runde++) {
            for (Match match : durchgang.getMatchesFuerRunde(runde)) {
                boolean home = (match.getHomeTeamNr() == teamNr);
                boolean visiting = (match.getVisitingTeamNr() == teamNr);
                if (!home && !visiting) continue;
                for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
                    Segment seg = match.getSegment(i);
                    if (seg instanceof BegegnungMatchSegment bseg ? runde == bseg.getRundeOpen() || runde == bseg.getRundeClosed()
                            : runde == seg.getRunde()) {
                        Pair<Begegnung, Begegnung> begegnungen = seg.getBegegnungen();
                        Begegnung nordSuedBegegnung = home ? begegnungen.first() : begegnungen.second();
                        return new Pair<>(seg, nordSuedBegegnung.getNordSued() == paarNr);
                    }
                }
            }
        }
        return null;
    }

    /**
     * After the superclass call, the new players are stored in the match line-up and may be copied
     * onto other segments.
     */
    @Override
    protected void setSpieler(int paarNr, int table, boolean nordSued, Spieler spieler1, Spieler spieler2) {
        super.setSpieler(paarNr, table, nordSued, spieler1, spieler2);
        int teamNr = paarNr % 100;
        // The target segment is the one at this table in the range's first round. If that is
        // missing, findSegment supplies both the segment and the direction to use.
        Segment seg = getSegment(teamNr, table, getAbExternRunde(), nordSued);
        if (seg == null) {
            Pair<Segment, Boolean> segmentAchse = findSegment(paarNr);
            if (segmentAchse != null) {
                seg = segmentAchse.first();
                nordSued = segmentAchse.second();
            }
        }
        if (seg != null) {
            Paar paar = getPaar(seg, teamNr, nordSued);
            // Nothing changes for a missing or Fehlpaar pair, or when both players already sit in
            // the given order.
            if (paar == null || paar.isFehlpaar()) return;
            Spieler[] sp = paar.getSpielerArray();
            if (Spieler.areIdentisch(spieler1, sp[0]) && Spieler.areIdentisch(spieler2, sp[1])) return;
            boolean visiting = seg.getMatch().getVisitingTeamNr() == teamNr;
            boolean open = visiting ^ nordSued;
            Direction direction = nordSued ? Direction.NORTH : Direction.EAST;
            setLineUp(seg, open, direction, spieler1, spieler2);
            Paar neuesPaar = getPaar(seg, teamNr, direction.isNorthSouth());
            // A different pair number means another pair took the seat. Its Begegnung pair number,
            // pnr, is then looked up across all of the team's matches.
            if (neuesPaar.getNummer() != paar.getNummer()) {
                Pair<Begegnung, Begegnung> begegnungen = seg.getBegegnungen();
                Begegnung begegnung = open ? begegnungen.first() : begegnungen.second();
                int pnr = nordSued ? begegnung.getNordSued() : begegnung.getOstWest();
                Team team = durchgang.getGruppe().getTeam(teamNr);
                for (Match match : durchgang.getMatchesFuerTeam(team)) {
                    for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
                        seg = match.getSegment(i);
                        LineUp lineUp = seg.getLineUp();
                        begegnungen = seg.getBegegnungen();
                        Direction dir = null;
                        Paar aktPaar = null;
                        // Finds which of the four seats pnr holds in this segment, using the same
                        // open/closed and line-up mapping as getPaar.
                        if (begegnungen.first().getNordSued() == pnr) {
                            dir = Direction.NORTH;
                            open = true;
                            aktPaar = lineUp.getHomeNordSued();
                        } else if (begegnungen.first().getOstWest() == pnr) {
                            dir = Direction.EAST;
                            open = true;
                            aktPaar = lineUp.getVisitingOstWest();
                        } else if (begegnungen.second().getNordSued() == pnr) {
                            dir = Direction.NORTH;
                            open = false;
                            aktPaar = lineUp.getVisitingNordSued();
                        } else if (begegnungen.second().getOstWest() == pnr) {
                            dir = Direction.EAST;
                            open = false;
                            aktPaar = lineUp.getHomeOstWest();
                        }
                        // Only seats whose current pair is not regular are overwritten, and only
                        // for rounds inside the range.
                        if (dir == null || aktPaar.isRegulaer()) continue;
                        int runde = open ? seg.getRundeOpen() : seg.getRundeClosed();
                        if (runde < getAbExternRunde() || runde > getBisExternRunde()) continue;
                        setLineUp(seg, open, dir, neuesPaar.getSpieler1(), neuesPaar.getSpieler2());
                    }
                }
            }
        }
    }

    /**
     * Clears line-ups for this section's round range only, across the whole session.
     */
    public void clearLineUps() {
        durchgang.clearLineUps(getAbExternRunde(), getBisExternRunde());
    }

    @Override
    public boolean getTeamLfdNrModus() {
        return true;
    }

    @Override
    public int getMaxExternRunde() {
        return durchgang.getRundenzahl();
    }

    @Override
    public int getAbExternRunde() {
        return abRunde != null ? abRunde : 1;
    }

    @Override
    public int getBisExternRunde() {
        return bisRunde != null ? bisRunde : getMaxExternRunde();
    }

    /**
     * Takes the movement's Begegnungen for this Abteilung and, when bounded, keeps only those
     * whose round lies inside the bounds. Without bounds, the movement's list is returned as is.
     */
    @Override
    public Collection<Begegnung> getBegegnungen() {
        List<Begegnung> unfiltered = ((TeamBegegnungDurchgangMovement) durchgang.getMovement()).getBegegnungenFuerAbteilung(abteilung);
        if (isConstrained()) {
            List<Begegnung> filtered = new ArrayList<>();
            for (Begegnung b : unfiltered) {
                if ((abRunde != null && b.getRunde() < abRunde) || (bisRunde != null && b.getRunde() > bisRunde)) continue;
                filtered.add(b);
            }
            return filtered;
        } else {
            return unfiltered;
        }
    }

    @Override
    public Boardserie getBoardserie(int boardNr) {
        return durchgang.getBoardserie();
    }

    @Override
    public Set<Boardserie> getBoardserien() {
        return Collections.singleton(durchgang.getBoardserie());
    }

    /**
     * Lists the dealt hands for the section's board numbers in ascending order and skips boards
     * without a deal. If the board series has no DealSet, an immutable empty set is returned.
     */
    @Override
    public Collection<Deal> getDeals() {
        DealSet dealSet = durchgang.getBoardserie().getDealSet();
        if (dealSet != null) {
            List<Deal> deals = new ArrayList<>();
            for (int boardNr : getBoardnummern()) {
                Deal deal = dealSet.getDeal(boardNr);
                if (deal != null) deals.add(deal);
            }
            return deals;
        } else {
            return Collections.emptySet();
        }
    }

    /**
     * Collects the board numbers of all Begegnungen in the range, sorted ascending and without
     * duplicates.
     */
    @Override
    public List<Integer> getBoardnummern() {
        SortedSet<Integer> boardnummern = new TreeSet<>();
        for (Begegnung b : getBegegnungen()) {
            boardnummern.addAll(b.getBoardnummern());
        }
        return new ArrayList<>(boardnummern);
    }

    @Override
    public boolean isUniqueForBoardNr() {
        return true;
    }

    /**
     * Tries, in order: the pairing stored under the north-south number with a matching east-west
     * number, then the same with original pair numbers, and for a TeamDurchgang a pairing in this
     * Abteilung whose teams match by number mod 100. For example, asking for 205 vs 112 can find a
     * pairing stored as 305 vs 312.
     */
    @Override
    public Paarung getPaarung(int boardNr, int table, int runde, int nordSued, int ostWest) {
        Board b = durchgang.getBoardserie().getBoard(boardNr);
        if (b != null) {
            Paarung p = b.getPaarung(nordSued);
            if (p != null && p.getOstWest() == ostWest) return p;
            // The north-south lookup is only repeated when the north-south number itself was
            // remapped. Otherwise the first result is rechecked against the original east-west
            // number.
            int origNordSued = b.getOriginalePaarnummer(nordSued);
            int origOstWest = b.getOriginalePaarnummer(ostWest);
            if (nordSued != origNordSued || ostWest != origOstWest) {
                if (nordSued != origNordSued) p = b.getPaarung(origNordSued);
                if (p != null && p.getOstWest() == origOstWest) return p;
            }
            if (durchgang instanceof TeamDurchgang) {
                p = b.getPaarungen(abteilung).stream()
                        .filter(paarung -> (paarung.getNordSued() % 100 == nordSued % 100)
                                && (paarung.getOstWest() % 100 == ostWest % 100))
                        .findFirst().orElse(null);
                if (p != null) return p;
            }
        }
        return null;
    }

    @Override
    public TeamBegegnungDurchgang<?, ?> getDurchgang() {
        return durchgang;
    }

    /**
     * All tables share one score group, named by the session number.
     */
    @Override
    public String getScoregruppe(int tisch) {
        return Integer.toString(durchgang.getNummer());
    }

    @Override
    public boolean isUniqueScoregruppe() {
        return true;
    }

    /**
     * Builds labels in insertion order. The tournament name is always present; group, session,
     * section and round range are added only where they tell entries apart, with the range
     * formatted like "3 - 5".
     */
    @Override
    public Map<String, String> getValues() {
        Map<String, String> map = new LinkedHashMap<>();
        Gruppe gruppe = durchgang.getGruppe();
        Turnier turnier = gruppe.getTurnier();
        map.put(Event.TOURNAMENT(), turnier.getName());
        if (turnier.getAnzahlGruppen() > 1) map.put(Event.FLIGHT(), gruppe.getName());
        if (!gruppe.isEinzeldurchgang()) map.put(Movements.SESSION(), Integer.toString(durchgang.getNummer()));
        if (durchgang.getAnzahlAbteilungen() > 1)
            map.put(Movements.SECTION(), gruppe.getAbteilungsname(durchgang.getNummer(), abteilung));
        if (isConstrained()) map.put(Movements.ROUND(), getAbExternRunde() + " - " + getBisExternRunde());
        return map;
    }

    /**
     * Ready to start means not completed and either the first session or the session before it is
     * finished.
     */
    @Override
    public boolean isStartUnmittelbarGeplant() {
        if (durchgang.isCompleted()) return false;
        int dgNr = durchgang.getNummer();
        if (dgNr == 1) return true;
        return durchgang.getGruppe().getDurchgang(dgNr - 1).isCompleted();
    }

    /**
     * Returns the unconstrained section for the same Abteilung in the previous session. It returns
     * null for session 1 or when that session is not a team-Begegnung session with enough
     * Abteilungen.
     */
    @Override
    public PelmeTraScoreSection getPreviousSection() {
        int dgNr = durchgang.getNummer();
        if (dgNr > 1) {
            Durchgang dg = durchgang.getGruppe().getDurchgang(dgNr - 1);
            if (dg instanceof TeamBegegnungDurchgang<?, ?> tdg && dg.getAnzahlAbteilungen() > abteilung)
                return new PelmeTraTeamAbteilungScoreSection(tdg, abteilung);
        }
        return null;
    }

    /**
     * Completed when every unfinished pairing of this Abteilung lies outside the round range. This
     * includes the case of having no pairings at all.
     */
    @Override
    public boolean isCompleted() {
        for (Board board : durchgang.getBoards()) {
            for (Paarung p : board.getPaarungen(abteilung)) {
                if (p.isCompleted()) continue;
                if (abRunde != null && p.getRunde() < abRunde) continue;
                if (bisRunde != null && p.getRunde() > bisRunde) continue;
                return false;
            }
        }
        return true;
    }

    /**
     * Empty when the round range selects no Begegnungen for this Abteilung.
     */
    @Override
    public boolean isEmpty() {
        return getBegegnungen().isEmpty();
    }

    @Override
    public boolean isEingabeSpielernummernFreischaltbar() {
        return true;
    }

    /**
     * Hashes the session by number, while equals compares the session objects themselves.
     */
    @Override
    public int hashCode() {
        return Objects.hash(durchgang.getNummer(), abteilung, abRunde, bisRunde);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof PelmeTraTeamAbteilungScoreSection other) {
            if (abteilung != other.abteilung) return false;
            if (!Objects.equals(durchgang, other.durchgang)) return false;
            if (!Objects.equals(abRunde, other.abRunde)) return false;
            if (!Objects.equals(bisRunde, other.bisRunde)) return false;
            return true;
        }
        return false;
    }

}
