/*
 * Base dialog whose subclasses return the tournament result they captured.
 */
package de.pelmetra.masterpunkte.verwaltung;

import de.pelmetra.util.swing.CenteredDialog;

public abstract class MPTurnierErgebnisDialog extends CenteredDialog {

	public abstract MPTurnierErgebnis getMPTurnierErgebnis();
}
