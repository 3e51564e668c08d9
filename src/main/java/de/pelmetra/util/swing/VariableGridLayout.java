/*
 * Lays out a container's components in a grid of equal cells, each as large as the largest child,
 * and picks the column count itself before handing placement to a GridLayout with zero rows. The
 * column count comes from how many cells fit in a width, which is the real container width when
 * laying out and maxWidth when sizing, capped by the component count and by maxCols. It is then
 * lowered while the grid stays no taller than it is wide. Gaps are stored only in the inner
 * GridLayout.
 */
package de.pelmetra.util.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * LayoutManager, der die Komponenten in einem Gitter mit variabler Spaltenzahl anordnet
 */
public class VariableGridLayout implements LayoutManager {

	private GridLayout gridLayout;

	private int maxWidth;

	private int maxCols;

	public VariableGridLayout() {
		// With no width limit, the columns are capped only by the component count and maxCols, and
		// then reduced by the height-versus-width rule.
		this(Integer.MAX_VALUE);
	}

	public VariableGridLayout(int maxWidth) {
		this(maxWidth, 0, 0);
	}

	public VariableGridLayout(int maxWidth, int hgap, int vgap) {
		this.maxWidth = maxWidth;
		// Zero rows lets GridLayout derive the rows from the column count, which layoutContainer
		// sets before each layout.
		gridLayout = new GridLayout(0, 1, hgap, vgap);
	}

	public void setHgap(int hgap) {
		gridLayout.setHgap(hgap);
	}

	public int getHgap() {
		return gridLayout.getHgap();
	}

	public void setVgap(int vgap) {
		gridLayout.setVgap(vgap);
	}

	public int getVgap() {
		return gridLayout.getVgap();
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxCols(int maxCols) {
		// Zero means no column cap (see getPreferredCols).
		if (maxCols < 0) {
			throw new IllegalArgumentException();
		}
		this.maxCols = maxCols;
	}

	public int getMaxCols() {
		return maxCols;
	}

	public void addLayoutComponent(String name, Component comp) {
		// muss nichts tun
	}

	public void layoutContainer(Container parent) {
		Dimension prefCellSize = getPreferredCellSize(parent);
		int n = parent.getComponentCount();
		if (n == 0) {
			return;
		}
		Insets insets = parent.getInsets();
		// Uses the container's current width, so the grid reflows when it is resized, while the
		// size methods use maxWidth.
		int cols = getPreferredCols(parent.getWidth(), prefCellSize, insets, n);
		gridLayout.setColumns(cols);
		gridLayout.layoutContainer(parent);
	}

	public Dimension minimumLayoutSize(Container parent) {
		Dimension prefCellSize = getPreferredCellSize(parent);
		int n = parent.getComponentCount();
		Insets insets = parent.getInsets();
		// Columns are chosen with the preferred cell size, so the minimum and preferred sizes use
		// the same grid shape and differ only in cell size.
		int cols = getPreferredCols(maxWidth, prefCellSize, insets, n);
		Dimension minCellSize = getMinimumCellSize(parent);
		return getDimension(minCellSize, insets, n, cols);
	}

	public Dimension preferredLayoutSize(Container parent) {
		Dimension prefCellSize = getPreferredCellSize(parent);
		int n = parent.getComponentCount();
		Insets insets = parent.getInsets();
		int cols = getPreferredCols(maxWidth, prefCellSize, insets, n);
		return getDimension(prefCellSize, insets, n, cols);
	}

	private int getPreferredCols(int maxWidth, Dimension prefCellSize, Insets insets, int n) {
		if (n == 0) {
			return 0;
		}
		int availableWidth = maxWidth - insets.left - insets.right;
		// Each cell needs its width plus one gap, and the last cell needs no gap, so the gap is
		// added to the available width. Example: width 300, hgap 10, cell 90 gives 310/100 = 3.
		// The long cast keeps Integer.MAX_VALUE plus the gap from overflowing.
		int cols = (int) Math.min(((long) availableWidth + getHgap()) / (prefCellSize.width + getHgap()), n);
		if ((maxCols > 0) && (cols > maxCols)) {
			cols = maxCols;
		}
		if (cols < 1) {
			cols = 1;
		}
		// Spaltenzahl verringern, solange das Layout nicht hoeher als breit wird
		cols = minimiereColsBeiGleichbleibendenRows(n, cols);
		// Each pass tries one column fewer and stops before the grid would become taller than it
		// is wide.
		while (cols > 1) {
			Dimension dim = getDimension(prefCellSize, insets, n, cols-1);
			if (dim.height > dim.width) {
				break;
			}
			cols = minimiereColsBeiGleichbleibendenRows(n, cols-1);
		}
		return cols;
	}

	private int minimiereColsBeiGleichbleibendenRows(int n, int cols) {
		// Returns the fewest columns that still need the same number of rows. Example: n=7, cols=5
		// gives rows=2, and then (7+1)/2 = 4 columns.
		int rows = (n + cols - 1) / cols;
		return (n + rows - 1) / rows;
	}

	public void removeLayoutComponent(Component comp) {
		// muss nichts tun
	}

	private Dimension getPreferredCellSize(Container parent) {
		Dimension dim = new Dimension();
		for (Component c: parent.getComponents()) {
			Dimension p = c.getPreferredSize();
			if (p.width > dim.width) {
				dim.width = p.width;
			}
			if (p.height > dim.height) {
				dim.height = p.height;
			}
		}
		return dim;
	}

	private Dimension getMinimumCellSize(Container parent) {
		Dimension dim = new Dimension();
		for (Component c: parent.getComponents()) {
			Dimension p = c.getMinimumSize();
			if (p.width > dim.width) {
				dim.width = p.width;
			}
			if (p.height > dim.height) {
				dim.height = p.height;
			}
		}
		return dim;
	}

	private Dimension getDimension(Dimension cellSize, Insets insets, int n, int cols) {
		if (n == 0) {
			return new Dimension(insets.left + insets.right, insets.top + insets.bottom);
		}
		// Rounds up, so a partly filled last row still counts, e.g. 7 components in 3 columns give
		// 3 rows.
		int rows = (n + cols-1) / cols;
		int width = insets.left + insets.right + (cols-1)*getHgap() + cols*cellSize.width;
		int height = insets.top + insets.bottom + (rows-1)*getVgap() + rows*cellSize.height;
		return new Dimension(width, height);
	}
}
