/*
 * Durchgang movement for a schema club team event, holding the Abteilung movement given to its
 * constructor; createDurchgang makes a SchemaClubTeamDurchgang for a tournament group, and clone
 * keeps the concrete type.
 */
package de.pelmetra.movement.team;

import de.pelmetra.turnier.team.SchemaClubTeamDurchgang;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;

public class SchemaClubTeamDurchgangMovement extends TeamBegegnungDurchgangMovement<SchemaClubTeamAbteilungMovement> {
    
    public SchemaClubTeamDurchgangMovement(SchemaClubTeamAbteilungMovement abteilungMovement) {
        super(SchemaClubTeamAbteilungMovement.class);
        addAbteilungMovement(abteilungMovement);
    }
    
    
    @Override
    public TeamDurchgang createDurchgang(TeamturnierGruppe gruppe) {
        return new SchemaClubTeamDurchgang(gruppe);
    }
    

    @Override
    public SchemaClubTeamDurchgangMovement clone() {
        return (SchemaClubTeamDurchgangMovement) super.clone();
    }
    
} // class SchemaClubTeamDurchgangMovement
