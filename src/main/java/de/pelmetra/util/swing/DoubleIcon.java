package de.pelmetra.util.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon, das zwei Icons nebeneinander zeichnet. Die Breite ist die Summe
 * der Breiten, die H&ouml;he das Maximum der H&ouml;hen; beide Icons werden
 * senkrecht zentriert.
 */
public class DoubleIcon implements Icon {

	private final Icon left;
	private final Icon right;

	public DoubleIcon(Icon left, Icon right) {
		this.left = left;
		this.right = right;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int height = getIconHeight();
		left.paintIcon(c, g, x, y + (height - left.getIconHeight()) / 2);
		right.paintIcon(c, g, x + left.getIconWidth(), y + (height - right.getIconHeight()) / 2);
	}

	@Override
	public int getIconWidth() {
		return left.getIconWidth() + right.getIconWidth();
	}

	@Override
	public int getIconHeight() {
		return Math.max(left.getIconHeight(), right.getIconHeight());
	}
}
