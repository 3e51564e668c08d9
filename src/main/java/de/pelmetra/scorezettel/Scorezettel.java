/*
 * Common view of a score sheet: its Durchgang, Paarungen and completion state.
 */
package de.pelmetra.scorezettel;

import de.pelmetra.turnier.Durchgang;

import java.util.List;

public interface Scorezettel {

	Durchgang getDurchgang();

	List<Paarung> getPaarungen();

	boolean isCompleted();

}
