package de.pelmetra.util.swing;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import de.pelmetra.util.Utilities;

/**
 * TableCellRenderer, der den Text so ausrichtet, dass ein Teilstring
 * (z.B. "-" oder ":") in der Mitte der Zelle steht.
 */
public class TableCellCenteredSubstringRenderer extends DefaultTableCellRenderer {

	private final String centeredSubstring;
	private final Font font;

	/**
	 * @param	centeredSubstring
	 * 			Der Teilstring, der zentriert werden soll.
	 * @param	font
	 * 			Die Schrift; bei null die Schrift der Tabelle.
	 */
	public TableCellCenteredSubstringRenderer(String centeredSubstring, Font font) {
		this.centeredSubstring = centeredSubstring;
		this.font = font;
	}

	public JComponent getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setFont(font != null ? font : table.getFont());
		Utilities.centerLabel(this, centeredSubstring);
		return this;
	}
}
