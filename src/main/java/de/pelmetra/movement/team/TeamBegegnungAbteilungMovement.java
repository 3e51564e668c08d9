/*
 * Maps the raw start numbers of one section of a team encounter movement to team and pair numbers,
 * and groups the section's encounters into team matches. Raw numbers up to the team count, which
 * equals the table count, stand for teams; higher raw numbers stand for second pairs, numbered
 * team + 100, and createSchemaBegegnung turns such pair numbers back into raw numbers. The team
 * and pair lists are built lazily and dropped by reset. getMatchMap pairs encounters by team, and
 * both createMatches and isTeamfaehig build on it.
 */
package de.pelmetra.movement.team;

import de.pelmetra.movement.AbstractBegegnungAbteilungMovement;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.turnier.team.BegegnungMatch;
import de.pelmetra.turnier.team.TeamBegegnungDurchgang;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Implementiert Abteilung-Movement für Begegnungsturniere.
 * <p>
 * Rohe Nummern bis zur Teamzahl stehen für die Teams <i>n</i>, größere Nummern für deren zweite Paare
 * (Paarnummer <i>n + 100</i>).
 */

public abstract class TeamBegegnungAbteilungMovement extends AbstractBegegnungAbteilungMovement<SchemaBegegnung> implements
        TeamAbteilungMovement {

    /**
     * Built lazily from getStartnummern; null means it has not been computed yet or was cleared by
     * reset.
     */
    private List<Integer> teamnummern;

    private List<Integer> paarnummern;

    protected TeamBegegnungAbteilungMovement(int tische) {
        super(tische);
    }

    @Override
    public final int getAnzahlStarter() {
        return getTischzahl();
    }

    @Override
    public final int getAnzahlTeams() {
        return getAnzahlStarter();
    }

    @Override
    public final List<Integer> getTeamnummern() {
        // Null start numbers are dropped before convert, so the list can be shorter than the team
        // count.
        if (teamnummern == null) {
            teamnummern = getStartnummern().stream().filter(Objects::nonNull)
                    .map(this::convert).collect(Collectors.toCollection(ArrayList::new));
        }
        return teamnummern;
    }

    @Override
    protected void reset() {
        super.reset();
        // Both caches derive from the start numbers, so they are dropped together with the base
        // state; the next getter call rebuilds them.
        teamnummern = null;
        paarnummern = null;
    }

    @Override
    protected Integer getPaarnummer(int rawNr) {
        // Folds a raw number onto its team's raw number: with 8 teams, raw 11 gives (10 % 8) + 1 =
        // 3, and since 11 > 3 the result is the team number of raw 3 plus 100.
        int rawTeamNr = (rawNr - 1) % getAnzahlTeams() + 1;
        Integer teamNr = super.getPaarnummer(rawTeamNr);
        // A null team number stays null and gets no +100 offset.
        if (rawNr > rawTeamNr && teamNr != null) {
            return teamNr + 100;
        }
        return teamNr;
    }

    @Override
    public final List<Integer> getPaarnummern() {
        if (paarnummern == null) {
            // Copies the team list so that adding the second pairs leaves the cached teamnummern
            // unchanged; the result holds all teams first, then every team + 100 in the same
            // order.
            paarnummern = new ArrayList<Integer>(getTeamnummern());
            for (int teamNr : getTeamnummern()) {
                paarnummern.add(teamNr + 100);
            }
        }
        return paarnummern;
    }

    @Override
    protected SchemaBegegnung createSchemaBegegnung(int runde, int tisch, int nordSued, int ostWest, int boardsatz) {
        // Reverses getPaarnummer's offset: with 8 teams, pair 103 becomes raw 103 + 8 - 100 = 11,
        // which getPaarnummer folds back to raw team 3.
        if (nordSued > 100) {
            nordSued += getAnzahlTeams() - 100;
        }
        if (ostWest > 100) {
            ostWest += getAnzahlTeams() - 100;
        }
        return new SchemaBegegnung(runde, tisch, nordSued, ostWest, boardsatz);
    }

    /**
     * Kombiniert die Begegnungen dieses Abteilungsmovements zu Matches und setzt
     * sie dem übergebenen Durchgang als Unterobjekte.
     * 
     * @param durchgang
     *            der Durchgang
     */
    public void createMatches(TeamBegegnungDurchgang<?, ?> durchgang) {
        Map<Pair<Integer, Integer>, Pair<List<Begegnung>, List<Begegnung>>> bMap = getMatchMap();
        // HashMap iteration gives no fixed order of match creation; each BegegnungMatch receives
        // the durchgang, the key's two team numbers and both encounter lists, and its reference is
        // not kept here.
        for (Map.Entry<Pair<Integer, Integer>, Pair<List<Begegnung>, List<Begegnung>>> entry : bMap
                .entrySet()) {
            new BegegnungMatch(durchgang, entry.getKey().first(), entry.getKey().second(), entry
                    .getValue().first(), entry.getValue().second());
        }
    }

    /**
     * Fasst die Begegnungen dieses Abteilungsmovements zu Matches zusammen
     * 
     * @return Map, die als Keys jeweils das Paar aus Teamnummern enthält und
     *         als Values ein Paar aus der Liste der Begegnungen des Matches
     *         (bei denen das erste Team des Keys Nord-Süd spielt) und der Liste
     *         der Begegnungen des Matches (bei denen das zweite Team des Keys
     *         Nord-Süd spielt)
     */
    protected Map<Pair<Integer, Integer>, Pair<List<Begegnung>, List<Begegnung>>> getMatchMap() {
        Map<Pair<Integer, Integer>, Pair<List<Begegnung>, List<Begegnung>>> bMap = new HashMap<Pair<Integer, Integer>, Pair<List<Begegnung>, List<Begegnung>>>();
        for (Begegnung b : getBegegnungen()) {
            boolean open = false;
            // Modulo 100 strips the second-pair offset so both pairs of a team fall under one key;
            // this holds only while team numbers stay below 100.
            int team1 = b.getNordSued() % 100;
            int team2 = b.getOstWest() % 100;
            // The reversed key is tried first. If it exists, the key's second team sits
            // North-South here, so the encounter goes to the second list. Example: 3 vs 105
            // creates key (3,5) and fills its first list; a later 105 vs 3 finds (3,5) through
            // this lookup and fills the second list.
            Pair<Integer, Integer> key = new Pair<Integer, Integer>(team2, team1);
            Pair<List<Begegnung>, List<Begegnung>> p = bMap.get(key);
            if (p == null) {
                open = true;
                key = new Pair<Integer, Integer>(team1, team2);
                p = bMap.get(key);
                if (p == null) {
                    p = new Pair<List<Begegnung>, List<Begegnung>>(new ArrayList<Begegnung>(), new ArrayList<Begegnung>());
                    bMap.put(key, p);
                }
            }
            List<Begegnung> lst = open ? p.first() : p.second();
            lst.add(b);
        }
        return bMap;
    }

    @Override
    public TeamBegegnungAbteilungMovement clone() {
        return (TeamBegegnungAbteilungMovement) super.clone();
    }

    public boolean isTeamfaehig() {
        // A match qualifies only if both orientations together play the same set of boards; an
        // empty map yields true.
        Map<Pair<Integer, Integer>, Pair<List<Begegnung>, List<Begegnung>>> bMap = getMatchMap();
        for (Pair<List<Begegnung>, List<Begegnung>> p : bMap.values()) {
            Set<Integer> boardnummern1 = new HashSet<Integer>();
            Set<Integer> boardnummern2 = new HashSet<Integer>();
            for (Begegnung b1 : p.first()) {
                boardnummern1.addAll(b1.getBoardnummern());
            }
            for (Begegnung b2 : p.second()) {
                boardnummern2.addAll(b2.getBoardnummern());
            }
            if (!boardnummern1.equals(boardnummern2)) {
                return false;
            }
        }
        return true;
    }
}
