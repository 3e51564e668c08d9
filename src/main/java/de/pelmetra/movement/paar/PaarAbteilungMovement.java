package de.pelmetra.movement.paar;

import de.pelmetra.movement.BegegnungAbteilungMovement;

/**
 * Movement einer Abteilung, in der Paare gegeneinander spielen.
 */
public interface PaarAbteilungMovement extends BegegnungAbteilungMovement {
	public PaarEinzelMovementFamilie<?, ?> getMovementFamilie();

	PaarDurchgangMovement createDurchgangMovement();

	/**
	 * Number of pairs per axis. In PaarBegegnungAbteilungMovement their sum is getAnzahlPaare().
	 */
	public int[] getAchsen();

	public int getAnzahlPaare();

	/**
	 * @return true, wenn kein Paar sowohl Nord-Süd als auch Ost-West spielt
	 */
	public boolean isMitchellMode();

	@Override
	public PaarAbteilungMovement clone();
}
