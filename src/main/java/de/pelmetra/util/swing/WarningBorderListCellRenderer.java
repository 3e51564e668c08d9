/*
 * Renders list and combo box entries and marks the values that subclasses flag through the two
 * abstract checks. For the combo box display area (index < 0), a warning shows as a red border,
 * dashed when selected. Entries in the open list are marked yellow instead.
 */
package de.pelmetra.util.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.Border;

/**
 * ListCellRenderer, der bestimmte Elemente kennzeichnet, die
 * der Benutzer besonders beachten sollte
 */
public abstract class WarningBorderListCellRenderer extends DefaultListCellRenderer {

	private final Border warningBorder;
	private final Border emptyBorder;
	
	public WarningBorderListCellRenderer() {
		warningBorder = BorderFactory.createLineBorder(Color.RED, 2);
		// Same 2-pixel width as the warning border, so the text does not shift when the warning
		// appears or disappears.
		emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
	}

	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		label.setPreferredSize(null);	// keine Einschraenkung der PreferredSize
		// A negative index is the combo box's own display of the selected item, not a row of the
		// list.
		if (index < 0) {
			if (shouldWarnForSelectedItem(value)) {
				label.setBorder(isSelected ? createCompoundDashedBorder(Color.RED, list.getForeground()) : warningBorder);
			} else {
				if (isSelected) {
					label.setBorder(new DashedBorder(list.getForeground()));
				} else {
					label.setBorder(emptyBorder);
				}
			}
		} else {
			// Drops whatever border the superclass set, so list rows carry no border, and the
			// warning uses color only.
			label.setBorder(null);
			if (shouldWarnForSelectableItem(value)) {
				if (isSelected) {
					// The selection background stays, so a yellow foreground marks selected rows
					// and a yellow background marks unselected ones.
					label.setForeground(Color.YELLOW);
				} else {
					label.setBackground(Color.YELLOW);
				}
			}
		}
		return label;
	}

	protected abstract boolean shouldWarnForSelectedItem(Object value);
	
	protected abstract boolean shouldWarnForSelectableItem(Object value);
	
	protected Border createCompoundDashedBorder(Color outer, Color inner) {
		return BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(outer),
				new DashedBorder(inner));
	}
}
