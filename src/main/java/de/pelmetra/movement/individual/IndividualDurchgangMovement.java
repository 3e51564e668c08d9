/*
 * Per-session contract for individual movements: it creates a session for a tournament group,
 * returns its section movements as individual ones and reports the player numbers that stay at one
 * table.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.movement.NichtTeamDurchgangMovement;
import de.pelmetra.turnier.individual.IndividualDurchgang;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;

import java.util.Set;

public interface IndividualDurchgangMovement extends NichtTeamDurchgangMovement {

	public IndividualDurchgang createDurchgang(IndividualturnierGruppe gruppe);

	@Override
	public IndividualAbteilungMovement getAbteilungMovement(int index);

	public Set<Integer> getStationaerePaarnummern();
	
	@Override
	public IndividualDurchgangMovement clone();
}
