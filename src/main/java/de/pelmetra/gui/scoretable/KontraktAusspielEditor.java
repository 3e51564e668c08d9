/*
 * A text-field cell editor whose Enter key commits the edit and moves the selection to the next
 * contract or lead column. It scans right along the row, wraps to the first column of the next
 * row, and stops at the end of the table.
 */
package de.pelmetra.gui.scoretable;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.function.IntPredicate;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;

/**
 * Editor mit {@link JTextField}, der bei ENTER die Bearbeitung beendet und zur naechsten Kontrakt- oder Ausspielspalte wechselt.
 */
public class KontraktAusspielEditor extends DefaultCellEditor {

	public KontraktAusspielEditor(AbstractScoreTableColumn tableColumn) {
		super(new JTextField());
		
	    // Checks the column object at a view index, so the match depends on the column's class,
	    // not its header.
	    IntPredicate tableColumnIsKontraktOderAusspiel = c -> {
            TableColumn tabColumn = tableColumn.getTable().getColumnModel().getColumn(c);
            if (tabColumn instanceof KontraktErgebnisColumn || tabColumn instanceof AusspielColumn) {
                return true;
            }
            return false;
        };
        Action stopEditAndNext = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                AbstractScoreTable<?,?,?> table = tableColumn.getTable();
                int r = table.getEditingRow();
                int column = table.getEditingColumn();
                // If the value is refused, editing continues and the selection does not move.
                if (stopCellEditing()) {
                    int c = column;
                    while (true) {
                        // Example: with 5 columns, editing row 3, column 2 checks columns 3 and 4,
                        // then row 4 from column 0.
                        if (++c == table.getColumnCount()) {
                            if (++r == table.getRowCount()) {
                                return;
                            }
                            c = 0;
                        }
                        if (tableColumnIsKontraktOderAusspiel.test(c)) {
                            table.changeSelection(r, c, false, false);
                            return;
                        }
                        // Ends the scan once it returns to the starting column index without a
                        // match.
                        if (c == column) {
                            return;
                        }
                    }
                }
            };
        };
        editorComponent.getActionMap().put("stopEditAndNext", stopEditAndNext);
        // Bound in the text field's own focused input map, so Enter triggers this action while the
        // field has focus.
        editorComponent.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "stopEditAndNext");
        
	}
}
