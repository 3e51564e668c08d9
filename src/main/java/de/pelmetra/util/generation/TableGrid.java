/*
 * Adapts a Swing JTable to the Grid interface. Callers address headers and cells by displayed
 * position, and values and column classes are read from the table model after the indexes are
 * mapped back through sorting and column reordering.
 */
package de.pelmetra.util.generation;

import javax.swing.JTable;

public class TableGrid implements Grid {

	private final JTable table;

	public TableGrid(JTable poTable) {
		this.table = poTable;
	}

	public int getColumnCount() {
		return this.table.getColumnCount();
	}

	public int getRowCount() {
		return this.table.getRowCount();
	}

	public Object getHeaderValue(int piDisplayedColumn) {
		return this.table.getColumnModel().getColumn(piDisplayedColumn).getHeaderValue();
	}

	public Object getValue(int piDisplayedRow, int piDisplayedColumn) {
		int liModelRow = this.table.convertRowIndexToModel(piDisplayedRow);
		// A negative model index gives null instead of reaching the model.
		if (liModelRow < 0) {
			return null;
		}
		int liModelColumn = this.table.convertColumnIndexToModel(piDisplayedColumn);
		if (liModelColumn < 0) {
			return null;
		}
		return this.table.getModel().getValueAt(liModelRow, liModelColumn);
	}

	public Class<?> getColumnClass(int piDisplayedColumn) {
		int liModelColumn = this.table.convertColumnIndexToModel(piDisplayedColumn);
		// A column with no model index falls back to Object.
		if (liModelColumn < 0) {
			return Object.class;
		}
		return this.table.getModel().getColumnClass(liModelColumn);
	}
}
