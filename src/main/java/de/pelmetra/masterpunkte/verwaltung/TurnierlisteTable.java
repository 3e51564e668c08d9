/*
 * Abstract table of the results available to an Abrechnung. It reads rows live from
 * getVerfuegbareErgebnisse, and subclasses supply the column titles and cell values. Column 0 is a
 * checkbox: ticking it adds the result to the Abrechnung and unticking removes it, after which the
 * owning panel refreshes. The renderers colour rows by their check state, mark manually created
 * results, and flag checked neighbours that share the values in columns 1 and 2.
 */
package de.pelmetra.masterpunkte.verwaltung;

import de.pelmetra.gui.UIProperties;
import de.pelmetra.util.swing.EnhancedTable;
import de.pelmetra.util.swing.TableCellAlignRenderer;
import de.pelmetra.util.swing.TableCellFontRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public abstract class TurnierlisteTable extends EnhancedTable {

    protected final MPVerwaltungPanel mpPanel;

    public TurnierlisteTable(MPVerwaltungPanel mpPanel) {
	// mpPanel must be set before setModel, because the model reads the Abrechnung through it. The
	// model constructor also calls the subclass's getColumnNames at this point.
	this.mpPanel = mpPanel;
	setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	setColumnSelectionAllowed(false);
	// A closed Abrechnung allows no row selection. refresh evaluates this again.
	setRowSelectionAllowed(!mpPanel.getAbrechnung()
	    .isAbgeschlossen());
	getTableHeader().setResizingAllowed(false);
	getTableHeader().setReorderingAllowed(false);
	setFont(MPVerwaltungPanel.font);
	setModel(new TurnierlisteModel());
	Font boldFont = MPVerwaltungPanel.boldFont;
	TableCellRenderer renderer = new TableCellAlignRenderer(JLabel.LEFT,
	    UIProperties.getFontSize() / 2) {

	    @Override
	    public Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row,
		int column) {
		Component c = super.getTableCellRendererComponent(table,
		    value, isSelected, hasFocus, row, column);
		boolean checked = Boolean.TRUE
		    .equals(table.getValueAt(row, 0));
		// White text is taken to mean a selected cell. There, unchecked rows turn yellow.
		// Unselected cells are black when checked and red when not. The check state is read
		// through the view row from column 0.
		if (c.getForeground().equals(Color.WHITE)) {
		    if (!checked)
			c.setForeground(Color.YELLOW);
		} else {
		    c.setForeground(checked ? Color.BLACK : Color.RED);
		}
		return c;
	    }

	};
	TableCellRenderer boldLeftPadRenderer = new TableCellFontRenderer(
	    renderer, boldFont);
	TableColumnModel columnModel = getColumnModel();
	// Columns 1 and 2 must exist and are drawn bold. Every column from 3 onward uses the plain
	// renderer, and column 0 keeps the table default.
	columnModel.getColumn(1).setCellRenderer(boldLeftPadRenderer);
	columnModel.getColumn(2).setCellRenderer(boldLeftPadRenderer);
	for (int i = 3; i < columnModel.getColumnCount(); i++)
	    columnModel.getColumn(i).setCellRenderer(renderer);
	setFocusable(false);
    }

    @Override
    protected Component modifyRendererComp(Component comp, int row,
	int column, boolean isSelected) {
	int index = convertRowIndexToModel(row);
	TurnierlisteModel model = (TurnierlisteModel) getModel();
	MPTurnierErgebnis erg = model.getMPTurnierErgebnis(index);
	// Manually created results get a yellow background, or dark green when selected.
	if (erg.isManuellErstellt())
	    comp.setBackground(isSelected ? Color.GREEN.darker()
		: Color.YELLOW);
	// A checked cell in column 0 is compared with the rows directly above and below it in model
	// order, not view order. For example, if rows 4 and 5 are both checked and have equal column
	// 1, the cell turns orange. If column 2 is equal too, it turns red and the search stops, so
	// red wins over a later orange.
	if (column == 0 && Boolean.TRUE.equals(model.getValueAt(index, 0))) {
	    int[] neighbours = {index - 1, index + 1};
	    for (int neighbourRow : neighbours) {
		if (neighbourRow >= 0 && neighbourRow < model.getRowCount()
		    && Boolean.TRUE.equals(model.getValueAt(neighbourRow, 0))
		    && Objects.equals(model.getValueAt(index, 1),
		        model.getValueAt(neighbourRow, 1))) {
		    comp.setBackground(Color.ORANGE);
		    if (Objects.equals(model.getValueAt(index, 2),
		        model.getValueAt(neighbourRow, 2))) {
			comp.setBackground(Color.RED);
			break;
		    }
		}
	    }
	}
	return comp;
    }

    public void refresh() {
	setRowSelectionAllowed(!mpPanel.getAbrechnung()
	    .isAbgeschlossen());
	((AbstractTableModel) getModel()).fireTableDataChanged();
    }

    /**
     * View rows are converted to model rows, so the returned list matches the Abrechnung entries
     * even when the view is sorted.
     */
    public List<MPTurnierErgebnis> getSelectedMPErgebnisse() {
	List<MPTurnierErgebnis> selected = new ArrayList<MPTurnierErgebnis>();
	for (int row : getSelectedRows()) {
	    int index = convertRowIndexToModel(row);
	    selected.add(((TurnierlisteModel) getModel())
	        .getMPTurnierErgebnis(index));
	}
	return selected;
    }

    private class TurnierlisteModel extends AbstractTableModel {

	String[] columnNames;

	private TurnierlisteModel() {
	    columnNames = getColumnNames();
	}

	@Override
	public int getColumnCount() {
	    return columnNames.length;
	}

	@Override
	public int getRowCount() {
	    // The row count is read live from the Abrechnung each time, so fireTableDataChanged in
	    // refresh is enough to show changes.
	    return mpPanel.getAbrechnung().getVerfuegbareErgebnisse()
	        .size();
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
	    if (columnIndex == 0)
		return Boolean.class;
	    return String.class;
	}

	@Override
	public String getColumnName(int columnIndex) {
	    return columnNames[columnIndex];
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
	    // Only the checkbox column can be edited, and only while the Abrechnung is not
	    // abgeschlossen.
	    return columnIndex == 0 && !mpPanel.getAbrechnung()
	        .isAbgeschlossen();
	}

	public MPTurnierErgebnis getMPTurnierErgebnis(int index) {
	    return (MPTurnierErgebnis) mpPanel.getAbrechnung()
	        .getVerfuegbareErgebnisse().get(index);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
	    MPTurnierErgebnis ergebnis = getMPTurnierErgebnis(rowIndex);
	    return getValue(ergebnis, columnIndex);
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
	    MPTurnierErgebnis ergebnis = getMPTurnierErgebnis(rowIndex);
	    // Any value other than Boolean.TRUE, null included, removes the result from the
	    // Abrechnung.
	    if (Boolean.TRUE.equals(value)) {
		mpPanel.getAbrechnung().addTurnierErgebnis(ergebnis);
	    } else {
		mpPanel.getAbrechnung().removeTurnierErgebnis(ergebnis);
	    }
	    // Refreshes the whole owning panel, so the other views follow the new selection of
	    // results.
	    mpPanel.refresh();
	}

    }

    /**
     * The length of this array fixes the column count. It must give at least three columns,
     * because the constructor sets renderers on columns 1 and 2.
     */
    protected abstract String[] getColumnNames();

    protected abstract Object getValue(MPTurnierErgebnis ergebnis,
	int columnIndex);

}
