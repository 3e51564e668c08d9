package de.pelmetra.util.swing;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * TableCellRenderer, der die Darstellung an einen anderen Renderer delegiert
 * und anschlie&szlig;end die horizontale Ausrichtung eines JLabel setzt.
 * Optional wird ein leerer Rand auf der Seite der Ausrichtung erg&auml;nzt.
 * <p>
 * Die Methoden <code>convert(Object)</code> und <code>adapt(JLabel)</code>
 * sind Hook-Methoden, die in eigenen Unterklassen &uuml;berschrieben werden
 * k&ouml;nnen, um den Wert bzw. die Darstellung anzupassen.
 */
public class TableCellAlignRenderer implements TableCellRenderer {

	private final TableCellRenderer renderer;
	private final int alignment;
	private Border border;
	
	/**
	 * Erzeugt einen neuen TableCellAlignRenderer ohne Rand.
	 * 
	 * @param	alignment
	 * 			Legt die Ausrichtung der Zellen fest.
	 */
	public TableCellAlignRenderer(int alignment) {
		this(alignment, 0);
	}
	
	/**
	 * Erzeugt einen neuen TableCellAlignRenderer mit Randausstattung,
	 * der an einen DefaultTableCellRenderer delegiert.
	 * 
	 * @param	alignment
	 * 			Legt die Ausrichtung der Zellen fest.
	 * @param	borderSize
	 * 			Gr&ouml;&szlig;e einer optionalen Randausstattung. Bei 0
	 * 			wird kein Rand gesetzt.
	 */
	public TableCellAlignRenderer(int alignment, int borderSize) {
		this(new DefaultTableCellRenderer(), alignment, borderSize);
	}

	/**
	 * Erzeugt einen neuen TableCellAlignRenderer ohne Rand.
	 * 
	 * @param	renderer
	 * 			Ein gew&uuml;nschter Renderer, auf den die Zeichnung
	 * 			delegiert werden soll.
	 * @param	alignment
	 * 			Legt die Ausrichtung der Zellen fest.
	 */
	public TableCellAlignRenderer(TableCellRenderer renderer, int alignment) {
		this(renderer, alignment, 0);
	}
	
	/**
	 * Erzeugt einen neuen TableCellAlignRenderer mit Randausstattung.
	 * 
	 * @param	renderer
	 * 			Ein gew&uuml;nschter Renderer, auf den die Zeichnung
	 * 			delegiert werden soll.
	 * @param	alignment
	 * 			Legt die Ausrichtung der Zellen fest.
	 * @param	borderSize
	 * 			Gr&ouml;&szlig;e einer optionalen Randausstattung. Bei 0
	 * 			wird kein Rand gesetzt.
	 */
	public TableCellAlignRenderer(TableCellRenderer renderer, int alignment, int borderSize) {
		this.renderer = renderer;
		this.alignment = alignment;
		// Padding is added only for a positive borderSize, on the side the alignment names; CENTER
		// pads left and right. Any other alignment leaves border null, so no padding is applied.
		if (borderSize > 0) {
			switch (alignment) {
			case SwingConstants.CENTER:
				border = BorderFactory.createEmptyBorder(0, borderSize, 0, borderSize);
				break;
			case SwingConstants.TOP:
				border = BorderFactory.createEmptyBorder(borderSize, 0, 0, 0);
				break;
			case SwingConstants.LEFT:
				border = BorderFactory.createEmptyBorder(0, borderSize, 0, 0);
				break;
			case SwingConstants.BOTTOM:
				border = BorderFactory.createEmptyBorder(0, 0, borderSize, 0);
				break;
			case SwingConstants.RIGHT:
				border = BorderFactory.createEmptyBorder(0, 0, 0, borderSize);
				break;
			default:
				border = null;
				break;
			}
		}
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The value is converted before delegation, so the delegate renders the converted value,
		// not the model value.
		value = convert(value);
		Component comp = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (comp instanceof JComponent) {
			if (border != null) {
				Border b = ((JComponent) comp).getBorder();
				if (b == null) {
					((JComponent) comp).setBorder(border);
				} else {
					// The delegate may hand back the same component on every call. Without this
					// check, each repaint would wrap one more CompoundBorder around the border
					// from the previous call.
					if (b != border) {
						if ((!(b instanceof CompoundBorder)) || ((CompoundBorder) b).getOutsideBorder() != border) {
							((JComponent) comp).setBorder(new CompoundBorder(border, b));
						}
					}
				}
			}
			// Alignment is set after the delegate has configured the label, so it overrides the
			// delegate's alignment. adapt() runs last and sees the final label state.
			if (comp instanceof JLabel) {
				((JLabel) comp).setHorizontalAlignment(alignment);
				adapt((JLabel) comp);
			}
		}
		return comp;
	}

	/**
	 * Hook method. By default the value is returned unchanged.
	 */
	protected Object convert(Object value) {
		return value;
	}
	
	/**
	 * Hook method. It is called only when the delegate returns a JLabel.
	 */
	protected void adapt(JLabel label) {
		// muss nichts tun
	}
}
