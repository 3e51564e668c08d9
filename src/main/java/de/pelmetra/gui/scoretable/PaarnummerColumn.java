package de.pelmetra.gui.scoretable;

import de.pelmetra.gui.UIProperties;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.scorezettel.Paarung;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Spalte fuer die Paarnummer einer Achse.
 */
public class PaarnummerColumn extends PaarungScoreTableColumn {

	protected final boolean nordSued; // true=NS false=OW

	/**
	 * Getauschte Paarnummern kursiv zeigen (nur auf dem Boardzettel sinnvoll).
	 */
	private final boolean tauschZeigen;

	public PaarnummerColumn(boolean nordSued) {
		this(nordSued, false);
	}

	/**
	 * @param nordSued  fuer welche Achse die Nummer angezeigt wird
	 * @param tauschZeigen  ob getauschte Paarnummern hervorgehoben werden
	 */
	public PaarnummerColumn(boolean nordSued, boolean tauschZeigen) {
		super(Mode.PAARUNG);
		this.nordSued = nordSued;
		this.tauschZeigen = tauschZeigen;
	}

	protected final int getPaarNr(Paarung p) {
		return nordSued ? p.getNordSued() : p.getOstWest();
	}

	@Override
	public Object getValue(Paarung p) {
		return getPaarNr(p);
	}

	@Override
	protected Object prototypeValue() {
		return UIProperties.PROTOTYPE_PAARNUMMER;
	}

	@Override
	protected String headerValue() {
		return nordSued ? BridgeTerms.NORTH_SOUTH_ABBREVIATION() : BridgeTerms.EAST_WEST_ABBREVIATION();
	}

	@Override
	protected String headerTooltip() {
		return BridgeTerms.PAIR_NUMBER() + " " + (nordSued ? BridgeTerms.NORTH_SOUTH() : BridgeTerms.EAST_WEST()); //$NON-NLS-1$
	}

	@Override
	protected TableCellRenderer cellRenderer() {
		return new ScoreTableColumnRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable tbl, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(tbl, value, isSelected, hasFocus, row, column);
				// One renderer paints all cells, so the font is set on every call.
				Paarung p = tauschZeigen ? getPaarung(row) : null;
				boolean getauscht = p != null && p.getBoard().isGetauschtePaarnummer(getPaarNr(p));
				setFont(getauscht ? AbstractScoreTable.italicFont : tbl.getFont());
				return this;
			}
		};
	}
}
