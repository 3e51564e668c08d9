package de.pelmetra.gui;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * {@link DefaultCellEditor} mit Textfeld, der beim Start der Bearbeitung den ganzen Text markiert,
 * sodass eine Eingabe den alten Wert ersetzt.
 */
public class SelectAllCellEditor extends DefaultCellEditor {

	public SelectAllCellEditor(JTextField field) {
		super(field);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		final JTextField field = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// Deferred until the field is shown and has the focus.
		SwingUtilities.invokeLater(field::selectAll);
		return field;
	}
}
