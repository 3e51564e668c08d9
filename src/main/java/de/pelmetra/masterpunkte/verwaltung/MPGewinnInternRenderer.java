/*
 * Renders one table cell for a point gain, with group and rank in a smaller font on the left and
 * the points on the right. Two padded align renderers produce the labels, and this panel re-adds
 * them on every call, so a single instance serves all cells. The panel's background is copied onto
 * its child components.
 */
package de.pelmetra.masterpunkte.verwaltung;

import de.pelmetra.gui.UIProperties;
import de.pelmetra.util.swing.TableCellAlignRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Zeichnet Gruppe und Rang in kleiner Schrift linksbündig
 * und die Punkte des jeweiligen Gewinns rechtsbündig in eine Tabellenzelle.
 * 
 */
class MPGewinnInternRenderer extends JPanel implements TableCellRenderer {

	private final Font smallFont;
	private final TableCellRenderer leftPadRenderer = new TableCellAlignRenderer(SwingConstants.LEFT, UIProperties.getFontSize() / 2);
	private final TableCellRenderer rightPadRenderer = new TableCellAlignRenderer(SwingConstants.RIGHT, UIProperties.getFontSize() / 2);
	
	MPGewinnInternRenderer() {
		setBorder(null);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		float fontSize = MPVerwaltungPanel.font.getSize();
		// The small size is 80% of the table font, but never below the smaller of 11 and the font
		// size. At 12 this gives max(9.6, 11) = 11, at 20 max(16, 11) = 16, and at 10 max(8, 10) =
		// 10.
		float smallFontSize = Math.max(0.8f * fontSize, Math.min(fontSize, 11));
		smallFont = MPVerwaltungPanel.font.deriveFont(smallFontSize);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		MPGewinn mpGewinn = (MPGewinn) value;
		// Drops the labels of the previously rendered cell before the new ones are added.
		removeAll();

		// A null value is shown as a single blank in both labels.
		JLabel left = (JLabel) leftPadRenderer.getTableCellRendererComponent(table, mpGewinn != null ? mpGewinn.getGruppeUndRang() : " ", isSelected, hasFocus, row, column);
		JLabel right = (JLabel) rightPadRenderer.getTableCellRendererComponent(table, mpGewinn != null ? mpGewinn.getWertung().getPunkte() : " ", isSelected, hasFocus, row, column);
		
		// Where the align renderer chose white text, group and rank turn yellow, otherwise red.
		if (left.getForeground().equals(Color.WHITE)) {
			left.setForeground(Color.YELLOW);
		} else {
			left.setForeground(Color.RED);
		}
		left.setFont(smallFont);

		// Bottom alignment lets the small left text and the normal right text share a bottom edge.
		left.setAlignmentY(1);
		right.setAlignmentY(1);
		add(left);
		add(Box.createHorizontalGlue());
		add(right);
		
		// Sizing to the cell rectangle lets the glue take up the free width between the labels.
		setSize(table.getCellRect(row, column, false).getSize());
		
		setBackground(left.getBackground());
		return this;
	}
	
	@Override
	public void setBackground(Color col) {
		super.setBackground(col);
		// The cast holds for the current children: two labels and a glue filler, all JComponents.
		for (Component c : getComponents()) ((JComponent) c).setBackground(col);
	}

}
