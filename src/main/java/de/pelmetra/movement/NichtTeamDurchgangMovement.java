/*
 * Subtype of BegegnungDurchgangMovement that adds no members of its own.
 */
package de.pelmetra.movement;

public interface NichtTeamDurchgangMovement extends BegegnungDurchgangMovement {
}
