/*
 * Supplies the club-point tournament list's six column headers and the cell value for each result
 * and column. The first column has an empty header and carries a Boolean flag; the others show
 * date, name, type, groups and factor text.
 */
package de.pelmetra.masterpunkte.de.verwaltung;

import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.masterpunkte.verwaltung.MPTurnierErgebnis;
import de.pelmetra.masterpunkte.verwaltung.MPVerwaltungPanel;
import de.pelmetra.masterpunkte.verwaltung.TurnierlisteTable;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;

public class ClubpunktTurnierlisteTable extends TurnierlisteTable {
	
	public ClubpunktTurnierlisteTable(MPVerwaltungPanel mpPanel) {
		super(mpPanel);
	}
	
	protected String[] getColumnNames() {
		return new String[] {
			"",
			Basic.DATE(), 
			Event.TOURNAMENT(), 
			Event.TOURNAMENT_TYPE(),
			Event.FLIGHTS(),
			Locale_DE.FACTOR()
		};
	}

	protected Object getValue(MPTurnierErgebnis ergebnis, int columnIndex) {
		ClubpunktTurnierErgebnis erg = (ClubpunktTurnierErgebnis)ergebnis;
		
		switch(columnIndex) {
		case 0:
			// True when the current settlement already holds this result; any index outside 0 to 5
			// yields null.
			return mpPanel.getAbrechnung().getTurnierErgebnisse().contains(erg);
		case 1:
			return Utilities.getDatumString(erg.getDatum());
		case 2:
			return erg.getTurniername();
		case 3:
			return erg.getTischeUndTurnierart();
		case 4:
			return erg.getGruppen();
		case 5:
			return erg.getFaktorString();
		default:
			return null;
		}
	}

}
