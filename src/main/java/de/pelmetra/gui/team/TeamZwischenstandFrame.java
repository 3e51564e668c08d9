/*
 * Internal frame that shows a team group's live intermediate result table inside an auto-scrolling
 * pane. Auto-scrolling starts on only when both the stored "ResultFrame" preference and the global
 * default allow it. The stop button writes the new state back to that preference. pack and
 * calcMinimumSize size the frame from the table's adapted layout and minimum width.
 */
package de.pelmetra.gui.team;

import de.pelmetra.gui.PelmeTraInternalFrame;
import de.pelmetra.i18n.Result;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.swing.AutoScrollPane;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.SwingUtilities;

/**
 * Frame für das Ergebnis einer Teamgruppe.
 */
public class TeamZwischenstandFrame extends PelmeTraInternalFrame
{
	/**
	 * Tabelle mit dem aktuellen Ergebnis.
	 */
	private final TeamZwischenstandTable zwischenstandTable;

	/**
	 * {@link AutoScrollPane} mit der Tabelle.
	 */
	private final AutoScrollPane autoScrollPane;

	/**
	 * Konstruktor.
	 * @param gruppe Turniergruppe
	 */
	@SuppressWarnings("this-escape")
	public TeamZwischenstandFrame(TeamturnierGruppe gruppe)
	{
		super(Result.INTERMEDIATE_RESULT(), true, true);

		this.zwischenstandTable = new TeamZwischenstandTable(gruppe);
		this.autoScrollPane = new AutoScrollPane(zwischenstandTable);
		this.zwischenstandTable.setVisible(true);
		this.autoScrollPane.setVisible(true);
		this.autoScrollPane.setAutoScrollingEnabled(UIPreferences.getAutoScrollEnabled("ResultFrame") && AutoScrollPane.isDefaultAutoScrollingEnabled());
		// The state is stored through invokeLater, so it is read only after the current click
		// event has been fully handled.
		this.autoScrollPane.getStopScrollButton().addActionListener(e -> SwingUtilities.invokeLater(() -> UIPreferences.setAutoScrollEnabled("ResultFrame", autoScrollPane.isAutoScrollingEnabled())));
		add(autoScrollPane);

		pack();

		setVisible(true);
	}

	/**
	 * Passt an die Größen der Tabellenzellen an.
	 */
	@Override
	public void pack()
	{
		// The table is adapted before the layout pass so the preferred size reflects it. The
		// columns are fitted afterwards to the width that pack chose.
		this.zwischenstandTable.adaptTable();
		super.pack();
		this.zwischenstandTable.adaptTableColumns();
	}

	/**
	 * Berechnet die minimale Größe dieses Fensters anhand der Mindestbreite der {@link TeamZwischenstandTable}.
	 */
	@Override
	public Dimension calcMinimumSize()
	{
		Insets insets = getInsets();
		int scrollBarWidth = this.autoScrollPane.getVerticalScrollBar().getPreferredSize().width;
		// The minimum width is the table's minimum width plus the vertical scrollbar and the left
		// and right insets. The height is the preferred height, so the frame cannot shrink
		// vertically below it.
		int minWidth = this.zwischenstandTable.getMinimumSize().width + scrollBarWidth + insets.left + insets.right;
		int minHeight = getPreferredSize().height;
		return new Dimension(minWidth, minHeight);
	}
}
