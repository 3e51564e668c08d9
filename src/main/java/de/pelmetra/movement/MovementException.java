/*
 * Checked exception carrying only a message about a movement problem.
 */
package de.pelmetra.movement;

public class MovementException extends Exception {

	public MovementException(String message) {
		super(message);
	}
}
