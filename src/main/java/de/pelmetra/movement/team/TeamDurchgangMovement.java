package de.pelmetra.movement.team;

import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;

/**
 * Erweiterte Funktionalitäten eines Movements, das auf ein Teamturnier passt.
 * 
 *
 */
public interface TeamDurchgangMovement extends DurchgangMovement {

    TeamDurchgang createDurchgang(TeamturnierGruppe gruppe);

    /**
     * This covariant override lets clones keep the team type without a cast at the caller.
     */
    @Override
    TeamDurchgangMovement clone();

    /**
     * Liefert die Anzahl der pro Movementgruppensegment durch dieses Movement
     * genutzten Boardsaetze.
     * 
     * @return
     *         die Anzahl der Boardsätze
     */
    int getBoardsProSegment();
}
