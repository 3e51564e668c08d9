/*
 * Plugs a Points Verts table and settlement data panel into the general tournament list through
 * its factory methods. The table has four columns: whether the current settlement includes the
 * result, date, name, and the group summary such as "A12 B10".
 */
package de.pelmetra.masterpunkte.ch.verwaltung;

import de.pelmetra.i18n.Event;
import de.pelmetra.masterpunkte.verwaltung.AbrechnungsdatenPanel;
import de.pelmetra.masterpunkte.verwaltung.MPTurnierErgebnis;
import de.pelmetra.masterpunkte.verwaltung.MPVerwaltungPanel;
import de.pelmetra.masterpunkte.verwaltung.TurnierlisteTable;
import de.pelmetra.masterpunkte.verwaltung.TurnierlistePanel;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;

/**
 * Turnierliste der Points-Verts-Verwaltung; die Abrechnungsdaten kommen ohne Clubnummer.
 */
public class PVTurnierlistePanel extends TurnierlistePanel {

	public PVTurnierlistePanel(MPVerwaltungPanel mpPanel) {
		super(mpPanel);
	}

	@Override
	protected TurnierlisteTable createTurnierlisteTable(MPVerwaltungPanel mpPanel) {
		return new PVTurnierlisteTable(mpPanel);
	}

	@Override
	protected AbrechnungsdatenPanel createAbrechnungsdatenPanel(MPVerwaltungPanel mpPanel) {
		return new PVAbrechnungsdatenPanel(mpPanel);
	}

	private static class PVTurnierlisteTable extends TurnierlisteTable {

		PVTurnierlisteTable(MPVerwaltungPanel mpPanel) {
			super(mpPanel);
		}

		@Override
		protected String[] getColumnNames() {
			return new String[] { "", Basic.DATE(), Event.TOURNAMENT(), Event.FLIGHTS() };
		}

		/**
		 * Case order must match getColumnNames; column 0 tells whether the settlement includes
		 * the result.
		 */
		@Override
		protected Object getValue(MPTurnierErgebnis ergebnis, int columnIndex) {
			// The cast assumes that the list holds only Points Verts results.
			PVTurnierErgebnis erg = (PVTurnierErgebnis) ergebnis;
			switch (columnIndex) {
			case 0:
				// A Boolean, found by contains on the settlement's result list, so it relies on
				// that list's equality check.
				return mpPanel.getAbrechnung().getTurnierErgebnisse().contains(erg);
			case 1:
				return Utilities.getDatumString(erg.getDatum());
			case 2:
				return erg.getTurniername();
			case 3:
				return erg.getGruppen();
			// Any index outside 0..3 yields null.
			default:
				return null;
			}
		}
	}
}
