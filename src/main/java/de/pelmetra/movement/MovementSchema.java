package de.pelmetra.movement;

import java.util.List;

/**
 * Rounds past getRegulaereRundenzahl() may hold incomplete encounters.
 */
public interface MovementSchema {

	List<? extends SchemaBegegnung> getBegegnungen();

	/**
	 * Die Anzahl der Runden mit vollständigen Begegnungen.
	 */
	int getRegulaereRundenzahl();
}
