package de.pelmetra.util.swing;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * TableCellRenderer, der die Darstellung an einen anderen Renderer delegiert
 * und anschlie&szlig;end die Schrift der Komponente setzt.
 */
public class TableCellFontRenderer implements TableCellRenderer {

	private final TableCellRenderer renderer;
	private final Font font;

	public TableCellFontRenderer(TableCellRenderer renderer, Font font) {
		this.renderer = renderer;
		this.font = font;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component comp = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		comp.setFont(font);
		return comp;
	}
}
