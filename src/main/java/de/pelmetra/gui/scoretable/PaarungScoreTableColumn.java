package de.pelmetra.gui.scoretable;

import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.team.MatchBoardInfo;

/**
 * Spalte einer Score-Tabelle, die je Zeile eine {@link Paarung} zeigt.
 */
public abstract class PaarungScoreTableColumn extends AbstractScoreTableColumn {

	/**
	 * Welche Paarung eine Zeile liefert.
	 */
	public static enum Mode {
		/** Das Zeilenobjekt ist die Paarung selbst (Boardzettel, Slip, Paarformular). */
		PAARUNG,
		/** Das Zeilenobjekt ist ein {@link MatchBoardInfo}, gezeigt wird der offene Raum. */
		OPEN,
		/** Das Zeilenobjekt ist ein {@link MatchBoardInfo}, gezeigt wird der geschlossene Raum. */
		CLOSED
	}

	private final Mode mode;

	protected PaarungScoreTableColumn(Mode mode) {
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}

	/**
	 * Die Paarung zum Zeilenobjekt, null bleibt null.
	 */
	protected Paarung toPaarung(Object row) {
		if (row == null) {
			return null;
		}
		switch (mode) {
			case OPEN:
				return ((MatchBoardInfo) row).getOpen();
			case CLOSED:
				return ((MatchBoardInfo) row).getClosed();
			default:
				return (Paarung) row;
		}
	}

	/**
	 * Die Paarung der Zeile (View- und Modellzeile sind gleich).
	 */
	protected Paarung getPaarung(int row) {
		return toPaarung(getTable().getRowObject(row));
	}

	@Override
	public Object getValue(Object row) {
		Paarung p = toPaarung(row);
		return p != null ? getValue(p) : null;
	}

	public abstract Object getValue(Paarung p);

	@Override
	public void setValue(Object row, Object val) {
		setValue(toPaarung(row), val);
	}

	public void setValue(Paarung p, Object val) {
		// Columns that are not editable do not accept values.
		throw new UnsupportedOperationException();
	}
}
