package de.pelmetra.util.generation;

import java.util.ArrayList;
import java.util.List;

/**
 * Ein Diagramm aus einzeln hinzugefuegten Spalten mit fester Zeilenanzahl.
 */
public class ColumnGrid implements Grid {

	private final int rowCount;
	private final List<GridColumn> columns = new ArrayList<>();

	public ColumnGrid(int piRowCount) {
		this.rowCount = piRowCount;
	}

	public void addColumn(GridColumn poColumn) {
		this.columns.add(poColumn);
	}

	/**
	 * @return Anzahl der bisher hinzugefuegten Spalten, also auch der Index der naechsten Spalte.
	 */
	public int getColumnCount() {
		return this.columns.size();
	}

	public int getRowCount() {
		return this.rowCount;
	}

	public Object getHeaderValue(int piColumn) {
		return this.columns.get(piColumn).getHeaderValue();
	}

	public Object getValue(int piRow, int piColumn) {
		return this.columns.get(piColumn).getValue(piRow);
	}

	public Class<?> getColumnClass(int piColumn) {
		return this.columns.get(piColumn).getColumnClass();
	}
}
