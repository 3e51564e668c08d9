/*
 * Abstract Swing panel for configuring one section of an individual movement. Subclasses take
 * initial values, validate input with checkInput, build the movement and report the player count,
 * minimum board number and rounds to play. They are linked to an OK action and a session
 * configuration panel that are supplied from outside.
 */
package de.pelmetra.movement.individual;

import javax.swing.Action;
import javax.swing.JPanel;

public abstract class IndividualAbteilungMovementKonfigurationsPanel<M extends IndividualAbteilungMovement,F extends IndividualEinzelMovementFamilie<M,F>> extends JPanel {

	public abstract void setInitialMovement( IndividualAbteilungMovement movement);

	public abstract void setInitialeSpielerzahl( int spielerzahl);

	public abstract void setInitialeMinimumBoardNr( int minimumBoardNr);

	public abstract int getAnzSpieler();

	public abstract int getMinimumBoardNr();

	public abstract boolean checkInput();

	public abstract IndividualBegegnungAbteilungMovement createMovement();

	public abstract int getZuSpielendeRunden();

	protected abstract F getMovementFamilie();

	public abstract void registerOKAction(Action okAction);

	public abstract void registerDurchgangKonfigurationsPanel(IndividualMultiSessionMovementPanel.DurchgangKonfigurationsPanel durchgangKonfigurationsPanel);

	protected abstract void update();

	public abstract boolean confirm();

	/**
	 * Defaults to createMovement, consistent with getAnzahlZusatzpaare returning 0 below; a
	 * subclass that changes one of these two methods should change the other with it.
	 */
	public IndividualAbteilungMovement createMovementOhneZusatzpaare() {
		return createMovement();
	}

	public int getAnzahlZusatzpaare() {
		return 0;
	}

}
