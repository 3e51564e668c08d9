package de.pelmetra.masterpunkte.verwaltung;

import de.pelmetra.util.swing.CenteredDialog;

/**
 * Subclasses report through isAccepted whether the user confirmed the entered data.
 */
public abstract class MPGewinnInternDialog extends CenteredDialog {

	/**
	 * @return Ob der Dialog vom Benutzer abgesegnet wurde mit den momentan eingegebenen Daten
	 */
	public abstract boolean isAccepted();
}
