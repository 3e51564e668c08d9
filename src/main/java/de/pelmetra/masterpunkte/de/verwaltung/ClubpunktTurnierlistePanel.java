/*
 * Tournament list panel for the club point administration. It overrides the table factory hook so
 * the panel gets a ClubpunktTurnierlisteTable for the given administration panel.
 */
package de.pelmetra.masterpunkte.de.verwaltung;

import de.pelmetra.masterpunkte.verwaltung.MPVerwaltungPanel;
import de.pelmetra.masterpunkte.verwaltung.TurnierlisteTable;
import de.pelmetra.masterpunkte.verwaltung.TurnierlistePanel;

/**
 * Turnierliste der Clubpunkt-Verwaltung mit den Clubpunkt-Spalten.
 */
public class ClubpunktTurnierlistePanel extends TurnierlistePanel {

	public ClubpunktTurnierlistePanel(MPVerwaltungPanel mpPanel) {
		super(mpPanel);
	}

	@Override
	protected TurnierlisteTable createTurnierlisteTable(MPVerwaltungPanel mpPanel) {
		return new ClubpunktTurnierlisteTable(mpPanel);
	}

}
