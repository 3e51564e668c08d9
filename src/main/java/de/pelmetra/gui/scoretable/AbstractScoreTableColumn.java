/*
 * A base class for one score-table column: it reads, and optionally writes, one value of a row
 * object and supplies its own rendering. init attaches it to a table: it records the table,
 * measures the renderer with a prototype value to fix the column width, sets model index,
 * renderers and header, appends itself to the table's column model, raises the row height if
 * needed, and finally calls prepare for subclass setup such as editors or listeners. By default a
 * column is read-only, unfocusable and rejects typed keys; interactive columns override these.
 */
package de.pelmetra.gui.scoretable;

import de.pelmetra.gui.UIProperties;
import de.pelmetra.util.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Abstrakte Spalte ({@link TableColumn}) der {@link AbstractScoreTable}.
 */
public abstract class AbstractScoreTableColumn extends TableColumn {
	
	/**
	 * Result of keyTyped, telling the caller whether a key was handled, should open the editor, or
	 * is refused.
	 */
	protected static enum KeyTyped {
		/** <code>keyTyped</code>-Event abgearbeitet, nicht weitergeben an Editor. */
		DONE,
		/** Editor zu <code>keyTyped</code>-Event starten. */
		EDITOR,
		/** <code>keyTyped</code>-Event ablehnen. */
		REJECTED
	}

	/**
	 * Assigned only in init; methods that use the table must not run before init.
	 */
	private AbstractScoreTable<?, ?, ?> table;
	
	// ##########################################################################################
	// ### Initialisierung
	// ##########################################################################################
	
	public final void init(AbstractScoreTable<?, ?, ?> table, int colNr) {
		this.table = table;

		// One renderer instance is used both for measuring and for display, so the computed width
		// matches what is drawn.
		final TableCellRenderer renderer = cellRenderer();

		// Spaltenbreite anhand von prototypeValue berechnen
		final Object prototypeValue = prototypeValue();
		Dimension dim = Utilities.getPrototypeDim(table, renderer, prototypeValue);
		// Adds padding in half-font-size units; with prototype width 30, pad factor 2 and font
		// size 13 the width is 30 + 2 * 6 = 42, because of integer division.
		int width = dim.width + getPadFactor() * (UIProperties.getFontSize() / 2);
		
		// colNr is the column's position in the model's column list, so model index and view index
		// coincide.
		setModelIndex(colNr);
		setPreferredWidth(width);
		// Minimum equals preferred width, so the column cannot be squeezed below the prototype
		// width.
		setMinWidth(width);
		
		setCellRenderer(renderer);
		setHeaderRenderer(new ScoreTableHeaderRenderer(this));
		setHeaderValue(headerValue());
		
		table.getColumnModel().addColumn(this);
		
		// Adds four pixels to the prototype height; the row height only ever grows, so the tallest
		// column wins, e.g. heights 16 and 20 give 24.
		int rowHeight = dim.height + 4;
		if (rowHeight > table.getRowHeight()) {
			table.setRowHeight(rowHeight);
		}
		
		// Runs last, when the table and the column model entry are both in place.
		prepare();
	}

	/**
	 * Finale Vorbereitung.
	 */
	protected void prepare() { }

	protected AbstractScoreTable<?, ?, ?> getTable() {
		return table;
	}
	
	/**
	 * Number of half-font-size units added to the measured width.
	 */
	protected int getPadFactor() {
		return 2;
	}
	
	/**
	 * Gives a header component the header background, centered text if it is a label, and the
	 * column's tooltip; subclasses may wrap the result.
	 */
	public JComponent adaptHeaderComponent(JComponent c) {
		c.setBackground(table.getTableHeader().getBackground());
		if (c instanceof JLabel) {
			((JLabel) c).setHorizontalAlignment(SwingConstants.CENTER);
		}
		c.setToolTipText(headerTooltip());
		return c;
	}
	
	protected TableCellRenderer cellRenderer() {
		return new ScoreTableColumnRenderer();
	}
	
	/**
	 * Liefere einen Prototypwert fuer die Spalte. Der Wert wird benutzt, um die erforderliche Spaltenbreite zu ermitteln.
	 */
	protected abstract Object prototypeValue();
	
	protected abstract String headerValue();
	
	protected abstract String headerTooltip();
	
	public abstract Object getValue(Object obj);
	
	// ##########################################################################################
	// ### Interaktion
	// ##########################################################################################

	public boolean isEditable() {
		return false;
	}

	public boolean isFocusable() {
		// A column can take focus only when it is editable, unless a subclass overrides this.
		return isEditable();
	}

	public void setValue(Object obj, Object val) {
		// Read-only columns throw, so only editable columns may be written through the model.
		throw new UnsupportedOperationException();
	}
	
	protected final boolean isMouseEventInColumn(MouseEvent e) {
		TableColumnModel cm = table.getColumnModel();
		// Compares by identity the column under the mouse's x position with this column; the y
		// position is ignored.
		if (this == cm.getColumn(cm.getColumnIndexAtX(e.getX()))) {
			return true;
		}
		return false;
	}

	/**
	 * Auf Typen einer Taste kann individuell in einer Spalte reagiert werden. So kann ein Wert direkt bearbeitet werden
	 * ({@link KeyTyped#DONE}), direkt in den Editmodus gewechselt werden ({@link KeyTyped#EDITOR}) bzw.
	 * die Taste abgelehnt werden ({@link KeyTyped#REJECTED}).
	 * @param keyChar
	 */
	public KeyTyped keyTyped(char keyChar) {
		return KeyTyped.REJECTED;
	}

	
	protected Color getCellBackground(int row, boolean hasFocus) {
		return table.getBackground(row, hasFocus);
	}

	
	// ##########################################################################################
	// ### Renderer
	// ##########################################################################################
	
	protected class ScoreTableColumnRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable tbl, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(tbl, value, isSelected, hasFocus, row, column);
			setHorizontalAlignment(CENTER);
			// The background is set on every call because the renderer reuses one component for
			// all cells.
			setBackground(getCellBackground(row, hasFocus));
			return this;
		}
		
	}
	
	
	

}
