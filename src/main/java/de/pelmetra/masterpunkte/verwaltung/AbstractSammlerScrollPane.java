/*
 * Shows a list of players as two side-by-side tables over the same rows. A fixed row-header table
 * holds association number, name, point sum and optionally the club and external sums, and a
 * scrolling table holds columns that subclasses build. The constructor calls the subclass hooks
 * initScrollTable, rebuildScrollColumns, createFixedTableModel and createScrollTableModel in that
 * order, before any subclass field initializers have run. Fixed-table points come from the owner's
 * settlement for the one rating class given. SammlerTable keeps row selection and vertical scroll
 * position of the two tables in step, and refresh() reloads both models while keeping the
 * selection.
 */
package de.pelmetra.masterpunkte.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.i18n.Terms;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.EnhancedTable;
import de.pelmetra.verwaltung.Spieler;

import java.awt.Dimension;
import java.awt.Point;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Superklasse für ScrollPanes, die Sammler anzeigen
 */
public abstract class AbstractSammlerScrollPane extends JScrollPane {
	
	protected final MPVerwaltungPanel mpPanel;
	/**
	 * Row i of both tables is element i of this list; the list object is shared with the caller,
	 * so changes to it show once refresh() fires the model events.
	 */
	protected final List<? extends Spieler> spieler;
	/**
	 * fixedTable becomes the row header and scrollTable the viewport view; each is set as the
	 * other's partner.
	 */
	protected final SammlerTable fixedTable, scrollTable;
	protected final Class<? extends MPWertung> mpWertungClass;
	
	/**
	 * 
	 * @param spieler Liste der anzuzeigenden Spieler; der Pointer spieler wird kopiert, aber keine Objekte. 
	 * @param panel das übergeordnete Verwaltungspanel
	 * @param mpWertungClass die anzuzeigende Wertungsart
	 * @param alleCpSpalten true, wenn zusätzlich die Spalten Intern und Extern angezeigt werden sollen.
	 */
	protected AbstractSammlerScrollPane(List<? extends Spieler> spieler,
			MPVerwaltungPanel panel, Class<? extends MPWertung> mpWertungClass, 
			boolean alleCpSpalten) {
		
		mpPanel = panel;
		this.mpWertungClass = mpWertungClass;
		this.spieler = spieler;
		fixedTable = new SammlerTable();
		scrollTable = new SammlerTable();
		// The columns are built by hand below; without this, setModel would replace them with one
		// column per model column.
		fixedTable.setAutoCreateColumnsFromModel(false);
		scrollTable.setAutoCreateColumnsFromModel(false);
		fixedTable.setPartnerTable(scrollTable);
		scrollTable.setPartnerTable(fixedTable);
		fixedTable.setFont(MPVerwaltungPanel.boldFont);
		
		// Model indices 0 to 4 match the cases in FixedTableModel.getValueAt.
		TableColumn verbandsnummerColumn = new TableColumn(0);
		verbandsnummerColumn.setCellRenderer(MPVerwaltungPanel.rightPadRenderer);
		verbandsnummerColumn.setHeaderValue(PelmeTra.getLaendereinstellung().getVerbandsnrBez());
		fixedTable.addColumn(verbandsnummerColumn);

		TableColumn nameColumn = new TableColumn(1);
		nameColumn.setCellRenderer(MPVerwaltungPanel.leftPadRenderer);
		nameColumn.setHeaderValue(Terms.NAME());
		fixedTable.addColumn(nameColumn);

		TableColumn mpSumColumn = new TableColumn(2);
		mpSumColumn.setCellRenderer(MPVerwaltungPanel.rightPadRenderer);
		mpSumColumn.setHeaderValue("\u2211");
		fixedTable.addColumn(mpSumColumn);

		// Both columns are created even when hidden, so the min-width calls below need no check;
		// they are added to the table only when alleCpSpalten is true.
		TableColumn internColumn = new TableColumn(3);
		TableColumn externColumn = new TableColumn(4);
		if (alleCpSpalten) {
			internColumn.setCellRenderer(MPVerwaltungPanel.rightPadRenderer);
			internColumn.setHeaderValue(Event.CLUB());
			fixedTable.addColumn(internColumn);

			externColumn.setCellRenderer(MPVerwaltungPanel.rightPadRenderer);
			externColumn.setHeaderValue(Masterpoints.EXTERNAL_ABBREVIATION());
			fixedTable.addColumn(externColumn);
		}

		initScrollTable();
		rebuildScrollColumns();
		fixedTable.setModel(createFixedTableModel());
		scrollTable.setModel(createScrollTableModel());
		
		// The width of a five-digit number in the padded renderer becomes the minimum for each sum
		// column.
		Dimension dim = Utilities.getPrototypeDim(fixedTable, MPVerwaltungPanel.rightPadRenderer, "99999");
		mpSumColumn.setMinWidth(dim.width);
		internColumn.setMinWidth(dim.width);
		externColumn.setMinWidth(dim.width);
				
		setViewportView(scrollTable);
		scrollTable.setPreferredSize(scrollTable.getPreferredSize());
		setRowHeaderView(fixedTable);
		setCorner(JScrollPane.UPPER_LEFT_CORNER, fixedTable.getTableHeader());
		// The row header starts no edit on typing, ends an edit when focus leaves, and takes no
		// keyboard focus, so keyboard navigation stays in the scroll table.
		fixedTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
		fixedTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		fixedTable.setFocusable(false);
	}

	protected abstract void initScrollTable();
	protected abstract AbstractTableModel createFixedTableModel();
	protected abstract AbstractTableModel createScrollTableModel();
	

	/**
	 * Ruft das Spieler-Objekt der zuletzt ausgewählten Zeile ab.
	 * Wenn keine Zeile ausgewählt ist, wird null zurückgegeben.
	 * @return siehe oben
	 */
	public Spieler getSelectedSpieler() {
		// The view row is used directly as the list index, with no conversion for sorting.
		int row = scrollTable.getSelectedRow();
		return row < 0 ? null : spieler.get(row);
	}

	protected abstract void rebuildScrollColumns();

	
	public void refresh() {
		// The row and column are read before the model events, which clear the selection, and are
		// set again after adaptTable, with the same row applied to both tables if it still exists.
		int row = scrollTable.getSelectedRow();
		int column = scrollTable.getSelectedColumn();
		((AbstractTableModel) fixedTable.getModel()).fireTableDataChanged();
		((AbstractTableModel) scrollTable.getModel()).fireTableDataChanged();

		scrollTable.adaptTable();
		fixedTable.adaptTable();
		if (row >= 0 && row < scrollTable.getRowCount()) {
			scrollTable.setRowSelectionInterval(row, row);
			fixedTable.setRowSelectionInterval(row, row);
			if (column >= 0) {
				scrollTable.setColumnSelectionInterval(column, column);
			}
		}
		// The owner is revalidated so its layout is recomputed after the tables changed.
		mpPanel.revalidate();
	}

	
	/**
	 * Always reports five columns; columns 3 and 4 are only read when the constructor added their
	 * TableColumns.
	 */
	protected class FixedTableModel extends AbstractTableModel {


		@Override
		public int getColumnCount() {
			return 5;
		}

		@Override
		public int getRowCount() {
			return spieler.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			MPAbrechnung abr = mpPanel.getAbrechnung();
			Spieler s = spieler.get(rowIndex);
			switch (columnIndex) {
				case 0: return s.getVerbandsnummer();
				case 1: return s.toNachnameVornameString();
				// Each sum cell shows the points of the configured rating class, or null when the
				// player has no sum or the sum has no entry for that class.
				case 2: return getWertungspunkte(abr.getMPGesamt(s));
				case 3: return getWertungspunkte(abr.getMPIntern(s));
				case 4: return getWertungspunkte(abr.getMPExtern(s));
			}
			return null;
		}
		
		private Number getWertungspunkte(MPSumme mpSumme) {
			if (mpSumme != null) {
				MPWertung mpWertung = mpSumme.get(mpWertungClass);
				if (mpWertung != null) {
					return mpWertung.getPunkte();
				}
			}
			return null;
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// Only the association number can be written. It is set on the shared Spieler object
			// and the row is repainted. Focus is then handed back later to the scroll table,
			// because the row header cannot keep it.
			assert columnIndex == 0;
			Spieler s = spieler.get(rowIndex);
			if (columnIndex == 0) {
				s.setVerbandsnummer(value.toString());
				fireTableRowsUpdated(rowIndex, rowIndex);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						scrollTable.requestFocusInWindow();
					}});
			}
			
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return columnIndex < 2 ? String.class : Integer.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Editable only in column 0, and only while the settlement is not closed.
			if (columnIndex == 0 && !mpPanel.getAbrechnung().isAbgeschlossen()) {
				return true;
			}
			return false;
		}


		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0: return PelmeTra.getLaendereinstellung().getVerbandsnrBez();
			case 1: return Terms.NAME();
			case 2: return "\u2211";
			case 3: return Event.CLUB();
			case 4: return Masterpoints.EXTERNAL();
			}
			return null;
		}
		
	}

	
	
	/**
	 * Tabelle, deren Zeilenauswahl und vertikale Scrollposition mit einer Partnertabelle synchron gehalten werden.
	 */
	protected static class SammlerTable extends EnhancedTable {
		
		/**
		 * Must be set before the first selection event, since valueChanged and synchronizePartners
		 * use it directly.
		 */
		private SammlerTable partnerTable;
		
		
		public SammlerTable() {
			super();
			// With auto-resize off, wide content scrolls horizontally instead of squeezing the
			// columns; at most one row can be selected.
			setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			getTableHeader().setResizingAllowed(false);
			getTableHeader().setReorderingAllowed(false);
			setMinimumScrollableHeight(0);
		}
	

		public void setPartnerTable(SammlerTable partnerTable) {
			this.partnerTable = partnerTable;
		}

		
		@Override
		public void changeSelection(final int rowIndex,
				final int columnIndex, final boolean toggle,
				final boolean extend) {
			// Selection changes are applied later on the event thread, after the current event has
			// been handled.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					SammlerTable.super.changeSelection(rowIndex, columnIndex, toggle, extend);
				}
			});
		}
		
		
		/**
		 * Set while a stop-editing task is queued, so a burst of selection events queues only one
		 * such task.
		 */
		boolean stopCellEditingQueued;
		
		@Override
		public void valueChanged(ListSelectionEvent e) {
			super.valueChanged(e);
			// A selection change during an edit ends that edit later on the event thread and then
			// realigns the scroll positions.
			if (!stopCellEditingQueued) {
				final TableCellEditor editor = getCellEditor();
				if (editor != null) {
					stopCellEditingQueued = true;
					SwingUtilities.invokeLater(
							new Runnable() {
								@Override
								public void run() {
									stopCellEditingQueued = false;
									editor.stopCellEditing();
									synchronizePartners();
								}
							});
				}
			}
			int row = getSelectedRow();
			int partnerRow = partnerTable.getSelectedRow();
			// Copies this table's row to the partner; the partner's own valueChanged then finds
			// equal rows and stops, so the mirroring does not loop. Selecting row 3 here while the
			// partner has row 1 selects row 3 there too. A cleared selection is cleared in the
			// partner only if that row still exists.
			if (partnerRow != row) {
				if (row >= 0) {
					partnerTable.setRowSelectionInterval(row, row);
				}
				else if (partnerTable.getRowCount() > partnerRow) {
					partnerTable.removeRowSelectionInterval(partnerRow, partnerRow);
				}
			}
			synchronizePartners();
		}

		/**
		 * Copies only the vertical view position to the partner and leaves its horizontal offset
		 * alone; both tables must already sit in a JViewport or the casts fail.
		 */
		final void synchronizePartners() {
			JViewport partnerViewport = (JViewport) partnerTable.getParent();
			Point p1 = ((JViewport) getParent()).getViewPosition();
			Point p2 = partnerViewport.getViewPosition();
			p2.y = p1.y;
			partnerViewport.setViewPosition(p2);
		}
	}






}
