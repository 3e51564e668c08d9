package de.pelmetra.util.swing;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * GridLayout, das die Komponenten wahlweise zeilenweise (wie GridLayout)
 * oder spaltenweise (von oben nach unten, dann die n&auml;chste Spalte)
 * anordnet. Die bevorzugte Gr&ouml;&szlig;e bleibt die des GridLayout.
 */
public class GridOrientationLayout extends GridLayout {

	private boolean rowOriented = true;

	public GridOrientationLayout(int rows, int cols) {
		super(rows, cols);
	}

	public void setRowOriented(boolean rowOriented) {
		this.rowOriented = rowOriented;
	}

	@Override
	public void layoutContainer(Container parent) {
		if (rowOriented) {
			super.layoutContainer(parent);
			return;
		}
		synchronized (parent.getTreeLock()) {
			int ncomponents = parent.getComponentCount();
			if (ncomponents == 0) {
				return;
			}
			int nrows = getRows();
			int ncols = getColumns();
			// wie bei GridLayout hat eine gesetzte Zeilenzahl Vorrang
			if (nrows > 0) {
				ncols = (ncomponents + nrows - 1) / nrows;
			} else {
				nrows = (ncomponents + ncols - 1) / ncols;
			}
			Insets insets = parent.getInsets();
			int hgap = getHgap();
			int vgap = getVgap();
			int w = (parent.getWidth() - (insets.left + insets.right) - (ncols - 1) * hgap) / ncols;
			int h = (parent.getHeight() - (insets.top + insets.bottom) - (nrows - 1) * vgap) / nrows;
			boolean ltr = parent.getComponentOrientation().isLeftToRight();
			for (int i = 0; i < ncomponents; i++) {
				int c = i / nrows;
				int r = i % nrows;
				int x = ltr ? insets.left + c * (w + hgap)
						: parent.getWidth() - insets.right - (c + 1) * w - c * hgap;
				int y = insets.top + r * (h + vgap);
				parent.getComponent(i).setBounds(x, y, w, h);
			}
		}
	}
}
