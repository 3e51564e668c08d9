package de.pelmetra.gui.scoretable;

import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Keys;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.util.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

/**
 * Tabellenspalte fuer die Eingabe des Kontrakts mit Ergebnis (z.B. "N4S+1"). Der Kontrakt setzt auch
 * den Score.
 */
public class KontraktErgebnisColumn extends PaarungScoreTableColumn {

	public KontraktErgebnisColumn() {
		this(Mode.PAARUNG);
	}

	public KontraktErgebnisColumn(Mode mode) {
		super(mode);
	}

	@Override
	public PlayedContract getValue(Paarung p) {
		return p.getKontrakt();
	}

	@Override
	protected String headerTooltip() {
		return BridgeTerms.CONTRACT();
	}

	@Override
	protected String headerValue() {
		return BridgeTerms.CONTRACT().substring(0, 1);
	}

	@Override
	protected Object prototypeValue() {
		return "N 7SA XX -7"; //$NON-NLS-1$
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public KeyTyped keyTyped(char keyChar) {
		AbstractScoreTable<?, ?, ?> table = getTable();
		if (keyChar == KeyEvent.VK_BACK_SPACE || keyChar == KeyEvent.VK_DELETE || keyChar == KeyEvent.VK_SPACE) {
			// Kontrakt zuruecksetzen
			table.setValueAt(null, table.getSelectedRow(), table.getSelectedColumn());
			return KeyTyped.DONE;

		} else if (Keys.isKeyIgnoreCase(Keys.KEY_NORTH(), keyChar) || Keys.isKeyIgnoreCase(Keys.KEY_SOUTH(), keyChar)
				|| Keys.isKeyIgnoreCase(Keys.KEY_EAST(), keyChar) || Keys.isKeyIgnoreCase(Keys.KEY_WEST(), keyChar)) {
			// Editor starten und den Alleinspieler einfuegen lassen
			return KeyTyped.EDITOR;

		} else if (keyChar == KeyEvent.VK_ENTER && table.getSelectedRow() < table.getRowCount() - 1) {
			// Enter -> zum naechsten Board
			table.changeSelection(table.getSelectedRow() + 1, table.getSelectedColumn(), false, false);
			return KeyTyped.DONE;

		} else {
			return KeyTyped.REJECTED;
		}
	}

	@Override
	public void setValue(Paarung p, Object val) {
		if (val == null || val.toString().trim().length() == 0) {
			// Wert loeschen
			p.getBoard().resetKontrakt(p);
		} else {
			PlayedContract kontrakt = PlayedContract.parse(val.toString().trim());
			if (kontrakt != null) {
				p.getBoard().setKontrakt(p, kontrakt);
			} else {
				// Eingabe nicht akzeptiert: Beep als Rueckmeldung und die Zelle wieder auswaehlen
				Utilities.beep();
				if (getTable().isEditing()) {
					int row = getTable().getEditingRow();
					int col = getTable().getEditingColumn();
					if (row >= 0 && col >= 0) {
						SwingUtilities.invokeLater(() -> getTable().changeSelection(row, col, false, false));
					}
				}
			}
		}
	}

	@Override
	protected void prepare() {
		setCellEditor(new KontraktAusspielEditor(this));
	}

	@Override
	protected TableCellRenderer cellRenderer() {
		return new KontraktColumnRenderer();
	}

	private class KontraktColumnRenderer extends ScoreTableColumnRenderer {

		private final Font font;

		public KontraktColumnRenderer() {
			font = new Font("Monospaced", Font.PLAIN, getTable().getFont().getSize()); //$NON-NLS-1$
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Object text = value instanceof PlayedContract ? ((PlayedContract) value).toSymbolString() : value;
			JComponent c = (JComponent) super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
			c.setFont(font);
			c.setForeground(value instanceof PlayedContract && ((PlayedContract) value).getDenomination() != null
					? ((PlayedContract) value).getDenomination().getColor() : Color.BLACK);
			return c;
		}
	}
}
