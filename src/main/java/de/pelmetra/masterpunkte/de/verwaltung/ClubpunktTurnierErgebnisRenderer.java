package de.pelmetra.masterpunkte.de.verwaltung;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Decorates the header renderer of the collector table: a result column shows its date and
 * the tables and types in two lines, the tournament name as tooltip, and a manually added result
 * the yellow background of the tournament list.
 */
public class ClubpunktTurnierErgebnisRenderer implements TableCellRenderer {

	private final TableCellRenderer delegate;

	public ClubpunktTurnierErgebnisRenderer(TableCellRenderer delegate) {
		this.delegate = delegate;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (!(value instanceof ClubpunktTurnierErgebnis)) {
			Component plain = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (plain instanceof JComponent) {
				((JComponent) plain).setToolTipText(null);
			}
			return plain;
		}
		ClubpunktTurnierErgebnis erg = (ClubpunktTurnierErgebnis) value;
		String text = "<html><center>" + new SimpleDateFormat("dd.MM.yy").format(erg.getDatum()) + "<br>"
				+ erg.getTischeUndTurnierart() + "</center></html>";
		Component c = delegate.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
		if (c instanceof JComponent) {
			((JComponent) c).setToolTipText(erg.getTurniername());
		}
		if (erg.isManuellErstellt()) {
			c.setBackground(Color.YELLOW);
			if (c instanceof JComponent) ((JComponent) c).setOpaque(true);
		}
		else if (table != null && table.getTableHeader() != null) {
			c.setBackground(table.getTableHeader().getBackground());
		}
		return c;
	}
}
