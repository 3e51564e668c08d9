package de.pelmetra.gui.scoretable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Repraesentiert die Daten einer Tabelle und bietet Zugriff auf die verschiedenen Spaltenobjekte, die auf zu prasentierende Daten zugreifen
 * (und diese ggf. aendern). Die Spalten werden durch {@link AbstractScoreTableColumn} representiert und erlauben Wertzugriff auf die
 * konkreten Datenobjekte und gestattet Inspektion, ob die Spalte bearbeitbar (editierbar) ist, sowie direkten Zugriff auf Interaktion mit
 * Tastendruecken.
 */

public abstract class AbstractScoreTableModel<P, T extends AbstractScoreTable<P, ?, ?>> extends AbstractTableModel {

	protected final T table;

	/**
	 * A column's index is its position in this list.
	 */
	protected List<AbstractScoreTableColumn> columns = new ArrayList<>();

	public AbstractScoreTableModel(T table) {
		this.table = table;
	}

	protected abstract void initColumns();

	protected void spaltenAnpassen() {
		// The list is cleared first so addColumn numbers the new columns from 0 again.
		columns.clear();

		int i = table.getColumnCount();
		// Columns are removed from the last to the first so the indices still to be removed do not
		// shift.
		while (--i >= 0) {
			table.removeColumn(table.getColumnModel().getColumn(i));
		}

		initColumns();
		// The table keeps the columns added by init, because it does not create columns from the
		// model.
		fireTableStructureChanged();
	}

	protected final void addColumn(AbstractScoreTableColumn col) {
		// init runs before add, so columns.size() is the new index, e.g. the third column gets 2.
		col.init(table, columns.size());
		columns.add(col);
	}
	
	
	@Override
	public final int getRowCount() {
		return getRowObjects().size();
	}
	
	@Override
	public final int getColumnCount() {
		return columns.size();
	}

	@Override
	public final boolean isCellEditable(int row, int col) {
		return columns.get(col).isEditable();
	}
	
	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {
		P p = getRowObject(rowIndex);
		// An out-of-range row gives a null row object and an empty cell.
		return p != null ? columns.get(columnIndex).getValue(p) : null;
	}
	
	@Override
	public final void setValueAt(Object val, int rowIndex, int columnIndex) {
		P p = getRowObject(rowIndex);
		columns.get(columnIndex).setValue(p, val);
		// Every change repaints all data, not just the edited cell.
		fireTableDataChanged();
	}
	
	public T getTable() {
		return table;
	}

	public abstract List<? extends P> getRowObjects();

	/**
	 * An index out of range returns null instead of throwing; getValueAt depends on this.
	 */
	public final P getRowObject(int i) {
		try {
			return getRowObjects().get(i);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}


}
