package de.pelmetra.gui.scoretable;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Kopfzeilen-Renderer einer {@link AbstractScoreTableColumn}: die Komponente des Standard-Renderers,
 * angepasst durch die Spalte.
 */
class ScoreTableHeaderRenderer implements TableCellRenderer {

	private final AbstractScoreTableColumn column;

	ScoreTableHeaderRenderer(AbstractScoreTableColumn column) {
		this.column = column;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		Component c = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		// The column may return a wrapper instead of the component itself.
		return c instanceof JComponent ? column.adaptHeaderComponent((JComponent) c) : c;
	}
}
