package de.pelmetra.movement.team;

import de.pelmetra.movement.AbteilungMovement;

import java.util.List;

/** Ein <code>AbteilungMovement</code> für Teamwettbewerbe.
 * 
 */
public interface TeamAbteilungMovement extends AbteilungMovement {

	/** Liefert ein <code>TeamDurchgangMovement</code>, das die <code>Durchgang</code>s dieses
	 * <code>TeamAbteilungMovement</code> beschreibt.
	 * 
	 * @return Ein <code>TeamDurchgangMovement</code>.
	 */
	TeamDurchgangMovement createDurchgangMovement();

	/** Liefert die Anzahl der Teams dieses <code>AbteilungMovement</code>.
	 * 
	 * @return Die Anzahl der Teams.
	 */
	int getAnzahlTeams();

	/** Liefert eine Liste der Teamnummern dieses <code>AbteilungMovement</code>.
	 * 
	 * @return Die Liste der Teamnummern.
	 */
	List<Integer> getTeamnummern();

	/** Liefert eine Kopie dieses <code>TeamAbteilungMovement</code>.
	 * 
	 * @return Der Klon.
	 */
	@Override
	TeamAbteilungMovement clone();

}
