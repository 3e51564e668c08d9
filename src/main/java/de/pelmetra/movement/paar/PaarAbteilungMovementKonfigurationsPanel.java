package de.pelmetra.movement.paar;

import javax.swing.Action;
import javax.swing.JPanel;

/**
 * Base for panels that turn user input into a pair section movement of family F.
 */
public abstract class PaarAbteilungMovementKonfigurationsPanel<M extends PaarAbteilungMovement, F extends PaarEinzelMovementFamilie<M, F>> extends JPanel {
	public abstract void setInitialMovement(PaarAbteilungMovement initialMovement);

	public abstract void setInitialeTischzahl(int tischzahl);

	public abstract void setInitialeMinimumBoardNr(int minimumBoardnr);

	public abstract int getTischzahl();

	public abstract int getMinimumBoardNr();

	public abstract void registerOKAction(Action ok);

	public abstract boolean checkInput();

	/**
	 * Soll den Benutzer ggf. noch einmal um Bestätigung bitten.
	 * @return true, wenn weiter verarbeitet werden soll
	 */
	public abstract boolean confirm();

	public abstract PaarBegegnungAbteilungMovement createMovement();

	/**
	 * Gebe die Zahl der Runden zurück, die gegeneinander anzutreten sind.
	 */
	public abstract int getZuSpielendeRunden();

	protected abstract F getMovementFamilie();

	public abstract void registerDurchgangKonfigurationsPanel(PaarMultiSessionMovementPanel.DurchgangKonfigurationsPanel panel);

	protected abstract void update();

	/**
	 * @return Abteilungsmovement ohne Zusatzpaare.
	 */
	public PaarAbteilungMovement createMovementOhneZusatzpaare() {
		// Together with getAnzahlZusatzpaare() returning 0, this describes a panel without extra
		// pairs. A subclass that adds pairs overrides both.
		return createMovement();
	}

	/**
	 * @return Anzahl Zusatzpaare; standardmäßig 0.
	 */
	public int getAnzahlZusatzpaare() {
		return 0;
	}
}
