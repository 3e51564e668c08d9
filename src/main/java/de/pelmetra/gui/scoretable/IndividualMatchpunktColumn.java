package de.pelmetra.gui.scoretable;

import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.individual.Individualturnier;

import java.util.function.IntSupplier;

/**
 * Spezialisierung der Matchpunkte für Individualturnier.
 */
public class IndividualMatchpunktColumn extends MatchpunktColumn {

	/**
	 * @param nordSued  fuer welche Achse soll der Score angezeigt werden
	 * @param anzeigeScale  Skalierung der Anzeige
	 */
	public IndividualMatchpunktColumn(boolean nordSued, IntSupplier anzeigeScale) {
		super(nordSued, anzeigeScale);
	}

	@Override
	public Object getValue(Paarung p) {
		// The pair result is looked up by nr1 of the pair on this column's axis.
		return p.getBoard().getPaarErgebnis().get(Individualturnier.nr1(nordSued ? p.getNordSued() : p.getOstWest()));
	}
}
