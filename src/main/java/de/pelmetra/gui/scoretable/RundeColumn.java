/*
 * Shows a pairing's round, with the localized round term as tooltip and its first character as the
 * narrow header. Rounds that differ from the originally planned round are painted in italics.
 */
package de.pelmetra.gui.scoretable;

import de.pelmetra.gui.UIProperties;
import de.pelmetra.i18n.Movements;
import de.pelmetra.scorezettel.Paarung;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Spalte fuer die Runde einer Paarung.
 */
public class RundeColumn extends PaarungScoreTableColumn {

	public RundeColumn() {
		super(Mode.PAARUNG);
	}

	@Override
	public Object getValue(Paarung p) {
		return p.getRunde();
	}

	@Override
	protected Object prototypeValue() {
		return UIProperties.PROTOTYPE_RUNDEN_NR;
	}

	@Override
	protected String headerValue() {
		// Only the first character fits the narrow header, so the tooltip carries the full word.
		return Movements.ROUND().substring(0, 1);
	}

	@Override
	protected String headerTooltip() {
		return Movements.ROUND();
	}

	@Override
	protected TableCellRenderer cellRenderer() {
		return new ScoreTableColumnRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable tbl, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(tbl, value, isSelected, hasFocus, row, column);
				// A board played in another round than planned shows its round in italics.
				Paarung p = getPaarung(row);
				// One renderer instance paints every cell, so the font is set back to the table
				// font for unmoved rounds and for rows without a pairing.
				setFont(p != null && p.getRunde() != p.getUrsprungsrunde() ? AbstractScoreTable.italicFont : tbl.getFont());
				return this;
			}
		};
	}
}
