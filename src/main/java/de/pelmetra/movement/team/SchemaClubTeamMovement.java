/*
 * Team movement built from a schema club team Durchgang movement, whose family it reads through
 * that Durchgang's Abteilung movement.
 */
package de.pelmetra.movement.team;

public class SchemaClubTeamMovement extends TeamMovement {

    public SchemaClubTeamMovement(SchemaClubTeamDurchgangMovement durchgangMovement) {
        super(durchgangMovement);
    }
    
    
    @Override
    public TeamMovementFamilie getMovementFamilie() {
        // nur ein Durchgang, nur eine Abteilung
        SchemaClubTeamDurchgangMovement dg = (SchemaClubTeamDurchgangMovement)
                getDurchgangMovement(1);
        return dg.getAbteilungMovement(0).getMovementFamilie();
    }
    
} // class SchemaClubTeamMovement
