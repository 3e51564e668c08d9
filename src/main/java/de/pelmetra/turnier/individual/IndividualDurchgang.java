/*
 * Narrows the group and movement types of a non-team session to their individual-event forms.
 */
package de.pelmetra.turnier.individual;

import de.pelmetra.movement.individual.IndividualDurchgangMovement;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;

public interface IndividualDurchgang extends NichtTeamDurchgang {
	
	public IndividualturnierGruppe getGruppe();
	public IndividualDurchgangMovement getMovement();

}
