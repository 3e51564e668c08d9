/*
 * Contract for one section's individual movement: it returns its movement family, builds a session
 * movement from itself, lists its scheduled individual encounters and clones to its own type.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.movement.BegegnungAbteilungMovement;

import java.util.List;

public interface IndividualAbteilungMovement extends BegegnungAbteilungMovement {

	public IndividualEinzelMovementFamilie<?,?> getMovementFamilie();

	public IndividualDurchgangMovement createDurchgangMovement();
	
	@Override
	public List<? extends SchemaIndividualBegegnung> getSchemaBegegnungen();
	
	@Override
	public IndividualAbteilungMovement clone();
}
