package de.pelmetra.movement.team;

import de.pelmetra.movement.AbstractMovement;

/**
 * Implementiert die Verwaltung von Teammovements.
 * 
 *
 */
public abstract class TeamMovement extends AbstractMovement<TeamDurchgangMovement> {

    /**
     * Protected so that only subclasses can start with an empty movement.
     */
    protected TeamMovement() {
        super();
    }

    /**
     * Erzeugt ein neues Movement mit dem übergebenen DurchgangMovement als
     * erstem Element.
     * 
     * @param durchgangMovement
     *            das initiale DurchgangMovement
     */
    public TeamMovement(TeamDurchgangMovement durchgangMovement) {
        super(durchgangMovement);
    }

    public final int getAnzahlTeams() {
        // For team movements the number of starters is the number of teams.
        return getAnzahlStarter();
    }

    @Override
    public TeamMovement clone() {
        return (TeamMovement) super.clone();
    }

    /**
     * Liefert die Familie, zu der dieses Movement gehört.
     * 
     * @return die Familie
     */
    public abstract TeamMovementFamilie getMovementFamilie();
}
