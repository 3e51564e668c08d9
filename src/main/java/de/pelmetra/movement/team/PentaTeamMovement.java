/*
 * Team movement of the five-team family holding one PentaTeamDurchgangMovement;
 * getDurchgangMovement() returns round one's movement cast back to that type for the panel.
 */
package de.pelmetra.movement.team;

/**
 * Ein Movement der {@link PentaTeamMovementFamilie}.
 *
 */
public class PentaTeamMovement extends TeamMovement {

	public PentaTeamMovement(final PentaTeamDurchgangMovement durchgangMovement) {
		super(durchgangMovement);
	}

	@Override
	public TeamMovementFamilie getMovementFamilie() {
		return PentaTeamMovementFamilie.getInstance();
	}
        
        public PentaTeamDurchgangMovement getDurchgangMovement() {
            return (PentaTeamDurchgangMovement) getDurchgangMovement(1);
        }
}
