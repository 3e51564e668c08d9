/*
 * Extends JScrollPane so that its preferred size is the view plus borders and headers, with extra
 * room for each scroll bar once that bar has been visible or the maximum size forces it. The
 * correction is sticky. getPreferredSize and doLayout set the two flags, and doLayout clears both
 * only when neither bar is shown, then revalidates so the size is measured again. Because it is
 * not a validate root, revalidating reaches the parents so they ask for the preferred size again.
 * A deferred revalidate after joining a hierarchy repeats this measurement once the pane is part
 * of a layout.
 */
package de.pelmetra.util.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;

public class FixedScrollPane extends JScrollPane {
	/**
	 * When set, the vertical bar's width is added to the preferred width; forceVCorr likewise adds
	 * the horizontal bar's height to the height.
	 */
	private boolean forceHCorr;
	private boolean forceVCorr;
	public FixedScrollPane() {
		init();
	}
	public FixedScrollPane(Component view) {
		super(view);
		init();
	}
	public FixedScrollPane(int vsbPolicy, int hsbPolicy) {
		super(vsbPolicy, hsbPolicy);
		init();
	}
	public FixedScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
		init();
	}
	protected void init() {
		addAncestorListener(new AncestorAdapter() {
			@Override
			public void ancestorAdded(AncestorEvent event) {
				deferredRevalidate();
			}
		});
	}
	protected void deferredRevalidate() {
		// Runs after the current event is done, when the new ancestors can lay out this pane.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				revalidate();
			}
		});
	}
	@Override
	public boolean isValidateRoot() {
		return false;
	}
	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		Insets insets = getInsets();
		int prefWidth = insets.left + insets.right;
		int prefHeight = insets.top + insets.bottom;
		if (getViewport() != null) {
			Dimension dim = viewport.getPreferredSize();
			prefWidth += dim.width;
			prefHeight += dim.height;
		}
		Border viewportBorder = getViewportBorder();
		if (viewportBorder != null) {
			Insets vpbInsets = viewportBorder.getBorderInsets(this);
			prefWidth += vpbInsets.left + vpbInsets.right;
			prefHeight += vpbInsets.top + vpbInsets.bottom;
		}
		if (getRowHeader() != null && getRowHeader().isVisible())
			prefWidth += getRowHeader().getPreferredSize().width;
		if (getColumnHeader() != null && getColumnHeader().isVisible())
			prefHeight += getColumnHeader().getPreferredSize().height;
		Dimension size = getSize();
		Dimension maxSize = isMaximumSizeSet() ? getMaximumSize() : null;
		// Bar visibility is trusted only once the pane has a real size. Until then, only a set
		// maximum size that the content overflows predicts a bar.
		boolean vsb = (size.height > 0 && verticalScrollBar.isVisible()) || (maxSize != null && prefHeight > maxSize.height);
		boolean hsb = (size.width > 0 && horizontalScrollBar.isVisible()) || (maxSize != null && prefWidth > maxSize.width);
		forceHCorr |= vsb;
		forceVCorr |= hsb;
		if (forceHCorr)
			prefWidth += verticalScrollBar.getPreferredSize().width;
		if (forceVCorr)
			prefHeight += horizontalScrollBar.getPreferredSize().height;
		if (maxSize != null) {
			prefWidth = Math.min(prefWidth, maxSize.width);
			prefHeight = Math.min(prefHeight, maxSize.height);
		}
		if (isMinimumSizeSet()) {
			Dimension minSize = getMinimumSize();
			prefWidth = Math.max(prefWidth, minSize.width);
			prefHeight = Math.max(prefHeight, minSize.height);
		}
		return new Dimension(prefWidth, prefHeight);
	}
	@Override
	public void doLayout() {
		boolean oldVsb = verticalScrollBar.isVisible();
		boolean oldHsb = horizontalScrollBar.isVisible();
		super.doLayout();
		// With no bar visible, both corrections are dropped and revalidated once, so the pane can
		// shrink back to fit its content.
		if (!verticalScrollBar.isVisible() && !horizontalScrollBar.isVisible()) {
			if (forceHCorr || forceVCorr) {
				forceHCorr = forceVCorr = false;
				revalidate();
			}
		} else {
			forceHCorr |= verticalScrollBar.isVisible();
			forceVCorr |= horizontalScrollBar.isVisible();
			// A bar that has just appeared triggers another pass so that the new correction
			// reaches the preferred size.
			if ((!oldVsb && verticalScrollBar.isVisible()) || (!oldHsb && horizontalScrollBar.isVisible())) {
				revalidate();
			}
		}
	}
}
