/*
 * Callback that Paar invokes through firePaarGeaendert whenever a registered pair changes.
 */
package de.pelmetra.turnier;

public interface PaarListener {

	void paarGeaendert(PaarEvent event);

}
