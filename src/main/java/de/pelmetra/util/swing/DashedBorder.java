package de.pelmetra.util.swing;

import java.awt.BasicStroke;
import java.awt.Color;

import javax.swing.border.StrokeBorder;

/**
 * Gestrichelter Rand mit einer Linienbreite von einem Pixel.
 */
public class DashedBorder extends StrokeBorder {

	/**
	 * Erzeugt einen neuen gestrichelten Rand.
	 * 
	 * @param	color
	 * 			Die Farbe der Linie.
	 */
	public DashedBorder(Color color) {
		super(new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, new float[] {1f, 1f}, 0f), color);
	}
}
