/*
 * Combines the section movements of one team encounter round into round-level views: pair numbers
 * for all participants, match creation for each section in index order, boards per segment and a
 * cached barometer check.
 */
package de.pelmetra.movement.team;

import de.pelmetra.movement.AbstractBegegnungDurchgangMovement;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.turnier.team.TeamBegegnungDurchgang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementiert Durchgangmovement für Begegnungsturniere.
 * 
 *
 * @param <T>
 *            Klasse der Abteilungsmovements
 */
public abstract class TeamBegegnungDurchgangMovement<T extends TeamBegegnungAbteilungMovement>
        extends AbstractBegegnungDurchgangMovement<T> implements
        TeamDurchgangMovement {

    /**
     * Cached result of isBarometer; null until the first call.
     */
    private Boolean barometer;

    protected TeamBegegnungDurchgangMovement(Class<T> abteilungMovementClass) {
        super(abteilungMovementClass);
    }

    @Override
    public List<Integer> getPaarnummern() {
        // Each participant adds its team number followed directly by team + 100, for example [1,
        // 101, 2, 102]; the list is rebuilt on every call.
        List<Integer> paarnummern = new ArrayList<Integer>();
        for (int teamNr : getTeilnehmernummern()) {
            paarnummern.add(teamNr);
            paarnummern.add(teamNr + 100);
        }
        return paarnummern;
    }

    /**
     * Kombiniert die Begegnungen dieses Durchganmovements zu Matches und setzt sie
     * dem übergebenen Durchgang als Unterobjekte.
     * 
     * @param durchgang
     *            der Durchgang
     */
    public void createMatches(TeamBegegnungDurchgang<?, ?> durchgang) {
        for (int i = 0; i < getAnzahlAbteilungen(); i++) {
            getAbteilungMovement(i).createMatches(durchgang);
        }
    }

    @Override
    public TeamBegegnungDurchgangMovement<T> clone() {
        return (TeamBegegnungDurchgangMovement<T>) super.clone();
    }

    @Override
    public int getBoardsProSegment() {
        // A segment spans exactly one round's boards.
        return getBoardsProRunde();
    }

    @Override
    public boolean isBarometer() {
        if (barometer == null) {
            barometer = true;
            Map<Integer, List<Integer>> boardsInRunde = new HashMap<Integer, List<Integer>>();
            for (Begegnung b : getBegegnungen()) {
                // Map.put returns the board list already stored for the round, so every later
                // encounter of a round is compared with an earlier one. The first difference ends
                // the loop with false; no encounters leaves true.
                List<Integer> boards = boardsInRunde.put(b.getRunde(), b.getBoardnummern());
                if (boards != null && !boards.equals(b.getBoardnummern())) {
                    barometer = false;
                    break;
                }
            }
        }
        return barometer;
    }
}
