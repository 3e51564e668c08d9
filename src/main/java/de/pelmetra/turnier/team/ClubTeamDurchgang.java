/*
 * Runs a club team round through the TeamBegegnungDurchgang logic, using ClubTeamDurchgangMovement
 * as its movement class.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.movement.team.ClubTeamAbteilungMovement;
import de.pelmetra.movement.team.ClubTeamDurchgangMovement;
import de.pelmetra.turnier.BoardExport;

public class ClubTeamDurchgang extends TeamBegegnungDurchgang<ClubTeamAbteilungMovement, ClubTeamDurchgangMovement> {

    public ClubTeamDurchgang(TeamturnierGruppe gruppe) {
        super(ClubTeamDurchgangMovement.class, gruppe);
    }

    @Override
    public void importiereBoards(BoardExport export) {
        // Only delegates to the superclass import.
        super.importiereBoards(export);
    }
}
