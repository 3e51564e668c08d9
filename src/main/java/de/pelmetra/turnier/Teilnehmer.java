/*
 * Common contract for participants: a number, an unnamed flag and a matching test.
 */
package de.pelmetra.turnier;

public interface Teilnehmer {

	int getNummer();

	boolean isUnbenannt();

	boolean matches(Teilnehmer t);

}
