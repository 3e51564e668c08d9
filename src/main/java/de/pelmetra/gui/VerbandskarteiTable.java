/*
 * A player table over the default association register's players that allows multiple selection
 * and hides the player-number column. Players whose Verbandsnummer already exists in the default
 * player register are shown in red in the Verbandsnummer column. A single RowFilter reads the
 * filter fields at evaluation time, so each setter changes those fields, reinstalls the filter and
 * fires a data change to re-sort and re-filter. The data is also refreshed whenever the table
 * becomes visible again after being hidden.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.TableCellAlignRenderer;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerMetaAccess;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Collection;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class VerbandskarteiTable extends SpielerTable {
	
	private boolean filterInKartei;
	private String filterText;
	private String normedFilterText;
	private boolean caseInsensitive;
	/**
	 * The entry identifier is the model row index, which isRowIncluded expects.
	 */
	private final RowFilter<SpielerTableModel, Integer> rowFilter = new RowFilter<SpielerTableModel, Integer>() {
		@Override
		public boolean include(Entry<? extends SpielerTableModel, ? extends Integer> entry) {
			return isRowIncluded(entry.getIdentifier().intValue());
		}
	};

	public VerbandskarteiTable() {
		super(PelmeTra.getDefaultVerbandskartei().getSpieler());
		// The column is removed from the view only; the model still has it, so the text filter
		// also searches it.
		removeColumn(getColumn(new SpielerMetaAccess.SpielerNrColumn()));
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		getColumn(new SpielerMetaAccess.VerbandsNrColumn())
				.setCellRenderer(new TableCellAlignRenderer(SwingConstants.LEFT, UIProperties.getFontSize()/2) {

			Color darkRed = Color.RED.darker();

			// Spieler, die schon in der Spielerkartei sind, werden rot markiert
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// The view row is converted to a model row, because sorting and filtering reorder
				// the view.
				Spieler spieler = model.getSpieler(convertRowIndexToModel(row));
				if (isInKartei(spieler)) {
					if (isSelected) {
						comp.setForeground(Color.WHITE);
						comp.setBackground(darkRed);
					} else {
						comp.setForeground(darkRed);
						// Uses the table's row colour so that unselected rows keep their
						// alternating background.
						comp.setBackground(VerbandskarteiTable.this.getRowColor(row));
					}
				} else {
					if(isSelected) {
						comp.setForeground(getSelectionForeground());
						comp.setBackground(getSelectionBackground());
					}else {
						comp.setForeground(Color.BLACK);
						comp.setBackground(VerbandskarteiTable.this.getRowColor(row));
					}
				}
				return comp;
			}
		});
		// refresh the data when the table becomes visible again
		addHierarchyListener(new HierarchyListener() {
			// Set when the table stops showing. The refresh runs only on a later show, so the
			// first display does not trigger one.
			boolean ausgeblendet;

			@Override
			public void hierarchyChanged(HierarchyEvent e) {
				if((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
					if(isShowing()) {
						if(ausgeblendet) {
							ausgeblendet = false;
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									model.fireTableDataChanged();
								}
							});
						}
					}else {
						ausgeblendet = true;
					}
				}
			}
		});
	}
	
	/**
	 * Does nothing when the value is unchanged, which avoids a needless re-filter.
	 */
	public void setFilterInKartei(boolean value) {	
		if (filterInKartei != value) {
			filterInKartei = value;
			ApplicationFrame.showBusy();
			try {
				model.getSorter().setRowFilter(rowFilter);
				model.fireTableDataChanged();
			} finally {
				ApplicationFrame.showIdle();
			}
		}
	}
	
	/**
	 * Example: "meier" is all lowercase, so it matches "Meier" by lowering each cell; "Meier"
	 * matches only that exact case.
	 */
	public void setFilterText(String value) {
		ApplicationFrame.showBusy();
		try {
			filterText = value;
			normedFilterText = Utilities.convertUmlaute(value);
			// all-lowercase filter text matches case-insensitively
			caseInsensitive = normedFilterText.toLowerCase(Locale.GERMAN).equals(normedFilterText);
			model.getSorter().setRowFilter(rowFilter);
			model.fireTableDataChanged();
		} finally {
			ApplicationFrame.showIdle();
		}
	}
	
	/**
	 * The row is a model index. A player is dropped if the register filter is on and the player is
	 * registered. With non-empty text, at least one String column must contain the raw text or its
	 * converted form; non-String columns are ignored.
	 */
	private boolean isRowIncluded(int row) {
		if (filterInKartei) {
			Spieler spieler = model.getSpieler(row);
			if (isInKartei(spieler))
				return false;
		}
		if(!Utilities.isEmptyString(filterText)) {
			boolean matches = false;
			for(int col = 0; col < model.getColumnCount(); col++) {
				Object val = model.getValueAt(row, col);
				if(val instanceof String) {
					String s = (String) val;
					String sval = caseInsensitive ? s.toLowerCase(Locale.GERMAN) : s;
					if (sval.contains(filterText)
							|| Utilities.convertUmlaute(sval).contains(normedFilterText)) {
						matches = true;
						break;
					}
				}
			}
			if (!matches)
				return false;
		}
		return true;
	}
	
	/**
	 * A null player counts as not registered; otherwise the lookup is by Verbandsnummer in the
	 * default player register.
	 */
	private boolean isInKartei(Spieler spieler) {
		if (spieler == null)
			return false;
		if (PelmeTra.getDefaultSpielerkartei().getSpielerFuerVerbandsnummer(spieler.getVerbandsnummer()) != null)
			return true;
		return false;
	}
	
	/**
	 * Replaces the table's data with the given players.
	 */
	public void setSpieler(Collection<? extends Spieler> spieler) {
		setListe(spieler);
	}
	
}
