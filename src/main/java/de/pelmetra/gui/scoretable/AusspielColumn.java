/*
 * An editable column for the opening lead of a Paarung, drawn as a card symbol colored by suit.
 * Keys typed on the selected cell either clear the lead, open the editor for suit keys, or move
 * down one row on Enter. Edited text is parsed into a Card and stored through the board;
 * unparseable input beeps and reselects the cell. The renderer frames the card when the lead came
 * from the wrong side.
 */
package de.pelmetra.gui.scoretable;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Suit;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Keys;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.util.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

/**
 * Tabellenspalte fuer die Eingabe des Ausspiels.
 */
public class AusspielColumn extends PaarungScoreTableColumn {

	public AusspielColumn() {
	    // Without an argument the column works in PAARUNG mode.
	    this(Mode.PAARUNG);
	}
	
	public AusspielColumn(Mode mode) {
	    super(mode);
	}

    @Override
    public Card getValue(Paarung p) {
        // Returns null when no lead is recorded; the renderer then shows an empty cell.
        return p.getAusspiel();
    }

	@Override
	protected String headerTooltip() {
		return BridgeTerms.LEAD();
	}

	@Override
	protected String headerValue() {
		return BridgeTerms.LEAD().substring(0, 1);
	}

	@Override
	protected Object prototypeValue() {
		// Used only to size the column width and row height.
		return new Card(Suit.SPADES, Rank.TEN);
	}
	
	@Override
	public KeyTyped keyTyped(char keyChar) {
	    AbstractScoreTable<?, ?, ?> table = getTable();
		// keyChar is compared with key-code constants; for Backspace, Delete and Space these codes
		// equal the typed characters.
		if (keyChar == KeyEvent.VK_BACK_SPACE || keyChar == KeyEvent.VK_DELETE || keyChar == KeyEvent.VK_SPACE) {
			// Ergebnis zuruecksetzen
			table.setValueAt(null, table.getSelectedRow(), table.getSelectedColumn());
			// setValueAt with null reaches setValue below, which clears the lead on the board.
			return KeyTyped.DONE;
			
		} else if (Keys.isKeyIgnoreCase(Keys.KEY_SPADES(), keyChar) || Keys.isKeyIgnoreCase(Keys.KEY_HEARTS(), keyChar)
				|| Keys.isKeyIgnoreCase(Keys.KEY_DIAMONDS(), keyChar) || Keys.isKeyIgnoreCase(Keys.KEY_CLUBS(), keyChar)) {
			
			// Editor starten und ein Zeichen einfuegen lassen
			return KeyTyped.EDITOR;
			
		} else if (keyChar == KeyEvent.VK_ENTER && getTable().getSelectedRow() < getTable().getRowCount() - 1) {
            // Enter -> zum naechsten Board
            getTable().changeSelection(getTable().getSelectedRow() + 1, getTable().getSelectedColumn(), false, false);
            // On the last row the Enter condition fails and the key falls through to REJECTED.
            return KeyTyped.DONE;
            
        } else {
			return KeyTyped.REJECTED;
		}
	}

	@Override
	public boolean isEditable() {
		return true;
	}
	
	@Override
	public void setValue(Paarung p, Object val) {
        // Null or blank input clears the lead instead of being parsed.
        if (val == null || val.toString().trim().length() == 0) {
            // Wert loeschen
            p.getBoard().setAusspiel(p, null);
        } else {
            // Card.parse yields null for text it cannot read, which the next check handles.
            Card ausspiel = Card.parse(val.toString().trim());
            if (ausspiel != null) {
                p.getBoard().setAusspiel(p, ausspiel);
                
            } else {
                // Eingabe nicht akzeptiert: Beep als Rueckmeldung
                Utilities.beep();
                // und die bearbeitete Zelle wieder auswaehlen
                if (getTable().isEditing()) {
                    // Row and column are captured now, because once editing ends the table no
                    // longer reports them.
                    int row = getTable().getEditingRow();
                    int col = getTable().getEditingColumn();
                    if (row >= 0 && col >= 0) {
                        // Deferred so the reselection runs after the table has finished stopping
                        // the edit.
                        SwingUtilities.invokeLater(() -> getTable().changeSelection(row, col, false, false));
                    }
                }
            }
        }
	}

	// ##########################################################################################
	// ### Initialization
	// ##########################################################################################
	
	@Override
	protected void prepare() {
		// Installed here because the table is known only after init; Enter in this editor jumps to
		// the next contract or lead column.
		setCellEditor(new KontraktAusspielEditor(this));
	}

	// ##########################################################################################
	// ### Renderer
	// ##########################################################################################
	
    @Override
    protected TableCellRenderer cellRenderer() {
        return new KarteColumnRenderer();
    }

	private class KarteColumnRenderer extends ScoreTableColumnRenderer {

		private final Font font;

		public KarteColumnRenderer() {
			// getTable already works here because init assigns the table before it calls
			// cellRenderer.
			font = new Font("Monospaced", Font.PLAIN, getTable().getFont().getSize());
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The card is turned into its symbol string before the base renderer formats it; null
			// stays an empty cell.
			JComponent c = (JComponent) super.getTableCellRendererComponent(table, value != null? ((Card) value).toSymbolString() : null, isSelected, hasFocus, row, column);

			c.setFont(font);
			// The border is cleared on every call, since the reused component may still carry the
			// frame of an earlier cell.
			c.setBorder(null);
			if (value != null) {
				Suit farbe = ((Card) value).getSuit();
				c.setForeground(farbe.getColor());
				
				Paarung p = getPaarung(row);
				if (p != null && p.isAusspielVonFalscherSeite()) {
				    // Red when the lead also came from the wrong axis, orange otherwise, drawn as
				    // a 3-pixel line.
				    Color borderColor = p.isAusspielVonFalscherAchse() ? Color.RED : Color.ORANGE;
				    c.setBorder(BorderFactory.createLineBorder(borderColor, 3));
				}
			}

			return c;
		}

	}

}
