/*
 * Base for reading an individual movement that consists of one department movement. init routes
 * the content to the factory that the subclass supplies, under the key _AbteilungMovement, and
 * getResult wraps that movement's session movement in a new IndividualMovement.
 */
package de.pelmetra.xml.movement.individual;

import de.pelmetra.movement.individual.IndividualAbteilungMovement;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLFactory;

public abstract class IndividualMovementXMLFactoryBase
extends XMLFactory<IndividualMovement> {
	public static final String _ABTEILUNG_MOVEMENT = "_AbteilungMovement";

	public IndividualMovementXMLFactoryBase(String root) {
		super(root);
	}

	@Override
	protected void init() {
		delegate(_ABTEILUNG_MOVEMENT, createDelegate());
	}
	
	/**
	 * Called from init, so a subclass must be able to build its delegate before its own fields are
	 * set.
	 */
	protected abstract XMLFactory<? extends IndividualAbteilungMovement> createDelegate();

	@Override
	protected IndividualMovement getResult(StateMap stateMap, String text, Object parent) {
		IndividualAbteilungMovement movement = (IndividualAbteilungMovement) stateMap.getState(_ABTEILUNG_MOVEMENT);
		return new IndividualMovement(movement.createDurchgangMovement());
	}
	
	
}
