/*
 * Pair-tournament session contract that narrows the inherited group and movement return types to
 * their pair variants.
 */
package de.pelmetra.turnier.paar;

import de.pelmetra.movement.paar.PaarDurchgangMovement;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;

public interface PaarDurchgang extends NichtTeamDurchgang {

    @Override
    public PaarturnierGruppe getGruppe();

    @Override
    public PaarDurchgangMovement getMovement();
}
