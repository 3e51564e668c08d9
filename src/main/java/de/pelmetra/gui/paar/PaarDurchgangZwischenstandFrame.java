/*
 * Internal frame that shows a session's pair intermediate-result table inside an auto-scrolling
 * pane. Auto-scrolling starts on only when the stored "ResultFrame" preference and the pane's
 * global default both allow it. The stop button writes the new state back to that preference. pack
 * adapts the table before the layout pass and its columns after it.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.gui.PelmeTraInternalFrame;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.util.swing.AutoScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.SwingUtilities;

public class PaarDurchgangZwischenstandFrame extends PelmeTraInternalFrame {

	private final PaarDurchgangZwischenstandTable zwischenstandTable;
	private final AutoScrollPane autoScrollPane;

	public PaarDurchgangZwischenstandFrame(String title, Durchgang durchgang) {
		super(title, true, true);
		zwischenstandTable = new PaarDurchgangZwischenstandTable(durchgang);
		autoScrollPane = new AutoScrollPane(zwischenstandTable);
		zwischenstandTable.setVisible(true);
		autoScrollPane.setVisible(true);
		autoScrollPane.setAutoScrollingEnabled(UIPreferences.getAutoScrollEnabled("ResultFrame") && AutoScrollPane.isDefaultAutoScrollingEnabled());
		// event in event dispatch thread
		autoScrollPane.getStopScrollButton().addActionListener(e -> SwingUtilities.invokeLater(() -> UIPreferences.setAutoScrollEnabled("ResultFrame", autoScrollPane.isAutoScrollingEnabled())));
		add(autoScrollPane, BorderLayout.CENTER);
		pack();
		setVisible(true);
	}

	@Override
	public void pack() {
		// The table adapts first, so the frame's preferred size takes in the current content. The
		// columns are fitted after super.pack, once the frame's size is set.
		zwischenstandTable.adapt();
		super.pack();
		zwischenstandTable.adaptTableColumns();
	}

	@Override
	protected Dimension calcMinimumSize() {
		Insets insets = getInsets();
		final int scrollBarWidth = autoScrollPane.getVerticalScrollBar().getPreferredSize().width;
		// Minimum width = table minimum + vertical scroll bar + left and right insets, for example
		// 400 + 17 + 4 + 4 = 425. The minimum height is the preferred height, so the frame cannot
		// be made shorter than its packed height.
		int minWidth = zwischenstandTable.getMinimumSize().width + scrollBarWidth + insets.left + insets.right;
		int minHeight = getPreferredSize().height;
		return new Dimension(minWidth, minHeight);
	}

	public void scoreverfahrenGeaendert() {
		// A change of scoring method only changes the header labels.
		zwischenstandTable.adaptHeader();
	}
}
