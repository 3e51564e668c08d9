/*
 * Shows each pairing's score group as a letter cell and lets the user change it with a double
 * click or the keyboard. The shared renderer turns the group number from getValue into a letter
 * and a background color. The mouse listener added in prepare and the key handling in keyTyped
 * never touch the cell directly; they change the group through the pairing's board, and the cell
 * then shows the board's new value.
 */
package de.pelmetra.gui.scoretable;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.scorezettel.Paarung;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ScoregruppeColumn extends PaarungScoreTableColumn {

	/**
	 * Indexed by group number. Entry 0 is never shown, because group 0 gets the row background
	 * instead. Groups of four and above all share the last entry, LIGHT_GRAY.
	 */
	private static Color[] scoregroupColor = new Color[] {Color.WHITE, Color.YELLOW, Color.GREEN, Color.MAGENTA, Color.LIGHT_GRAY};

	private static TableCellRenderer scoregroupRenderer = new DefaultTableCellRenderer() {

		@Override
		public Component getTableCellRendererComponent(JTable tbl, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			// A value that is not an Integer, including null, is treated as group 0.
			int val = value instanceof Integer ? (int)value : 0;
			// For example, group 2 gives GREEN and group 7 gives LIGHT_GRAY.
			Color color = val < scoregroupColor.length ? scoregroupColor[val] : scoregroupColor[scoregroupColor.length-1];
			// Group 1 shows "A" and group 3 shows "C". Group 0 shows a single blank.
			value = val == 0 ? " " : new String(new char[] {(char) ('A'+val-1)});
			super.getTableCellRendererComponent(tbl, value, isSelected, hasFocus, row, column);
			setHorizontalAlignment(SwingConstants.CENTER);
			// The cast needs the table to be an AbstractScoreTable, so an ungrouped cell takes the
			// same background as the rest of its row.
			setBackground(val > 0 ? color : ((AbstractScoreTable)tbl).getBackground(row, hasFocus));
			return this;
		}
	};

	public ScoregruppeColumn() {
		this(Mode.PAARUNG);
	}

	public ScoregruppeColumn(Mode mode) {
		super(mode);
	}

	@Override
	protected void prepare() {
		getTable().addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {
				// Only double clicks inside this column count. The group is cycled by the board's
				// wechsleScoregruppe, the same call that '+' uses.
				if (e.getClickCount() == 2 && isMouseEventInColumn(e)) {
					int row = getTable().rowAtPoint(e.getPoint());
					Paarung p = getPaarung(row);
					p.getBoard().wechsleScoregruppe(p);
				}
			}
		});
	}

	@Override
	protected TableCellRenderer cellRenderer() {
		return scoregroupRenderer;
	}

	@Override
	protected String headerTooltip() {
		return Scoring.SCOREGROUP() + " (" + BridgeTerms.FOULED_BOARD() + ")";
	}

	@Override
	protected String headerValue() {
		return "G"; //$NON-NLS-1$
	}

	@Override
	protected Object prototypeValue() {
		return Integer.valueOf(23);
	}

	@Override
	public Object getValue(Paarung p) {
		return p.getScoregruppe();
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	@Override
	public KeyTyped keyTyped(char keyChar) {
		if (keyChar == '+') {
			Paarung p = getTable().controller.getSelectedPaarung();
			// Each handled key returns DONE even when no pairing is selected and nothing changes.
			if (p == null) return KeyTyped.DONE;
			p.getBoard().wechsleScoregruppe(p);
			return KeyTyped.DONE;
		}
		// Lowers the group by one but not below zero: group 2 becomes 1, and group 0 stays 0.
		if (keyChar == '-' || keyChar == ',') {
			Paarung p = getTable().controller.getSelectedPaarung();
			if (p == null) return KeyTyped.DONE;
			int gruppe = p.getBoard().getScoregruppe(p);
			if (gruppe > 0) {
				p.getBoard().setScoregruppe(p, gruppe-1);
			}
			return KeyTyped.DONE;
		}
		// Backspace or DEL (127) clears the group to 0, then moves the selection one row up unless
		// it is already on the first row.
		if (keyChar == '\b' || keyChar == (char)127) {
			Paarung p = getTable().controller.getSelectedPaarung();
			if (p == null) return KeyTyped.DONE;
			p.getBoard().setScoregruppe(p, 0);
			if (getTable().controller.activeRow > 0) {
				getTable().controller.activeRow--;
				getTable().controller.updateSelection();
			}
			return KeyTyped.DONE;
		}
		// Enter copies the current row's group to the next row and moves down. Nothing happens on
		// the last row, or when the next row belongs to a different board.
		if (keyChar == '\n') {
			if (getTable().controller.activeRow < getTable().getRowCount() -1) {
				Paarung p = getPaarung(getTable().controller.activeRow + 1);
				Paarung pAkt = getTable().controller.getSelectedPaarung();
				if (p == null || pAkt == null) return KeyTyped.DONE;
				if (p.getBoard() == pAkt.getBoard()) {
					p.getBoard().setScoregruppe(p, pAkt.getBoard().getScoregruppe(pAkt));
					getTable().controller.activeRow++;
					getTable().controller.updateSelection();
				}
			}
			return KeyTyped.DONE;
		}
		// Any other character is reported as REJECTED.
		return KeyTyped.REJECTED;
	}
}
