package de.pelmetra.movement.team;

import de.pelmetra.movement.MovementFamilie;

/**
 * Eine Familie von verwandten Movements, beispielsweise für ein bestimmtes
 * System.
 * 
 *
 */
public interface TeamMovementFamilie extends MovementFamilie {

    /**
     * Erzeugt ein zu dieser Familie passendes Konfigurationspanel.
     * 
     * @return das Panel oder {@code null}, wenn derzeit keines verfügbar ist
     */
    TeamMovementFactory.MovementKonfigurationsPanel createKonfigurationsPanel();
}
