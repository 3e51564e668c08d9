/*
 * Wraps a MatchTable in a scroll pane and forwards calls to it. The table is created on the first
 * non-null match and reused for every later one. Until then each forwarding method does nothing or
 * returns null, false or an empty array.
 */
package de.pelmetra.gui.team.matchtable;

import de.pelmetra.gui.team.MatchNavigator;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.util.Utilities;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumnModel;

public class MatchTablePanel
extends JPanel
{
	private MatchTable matchTable;

	public MatchTablePanel(Match match, int segmentNr) {
		setLayout(new BorderLayout());
		// The panel itself takes no focus; requestFocusInWindow passes focus on to the table.
		setFocusable(false);

		setMatch(match, segmentNr);
	}

	public void setMatch(Match match, int segmentNr) {
		// A null match before the table exists leaves the panel empty; once created, the table
		// also receives later null matches.
		if (matchTable == null)
		{
			if (match != null)
			{
				matchTable = new MatchTable(match, segmentNr);
				JScrollPane scrollPane = Utilities.createScrollPane(matchTable);
				add(scrollPane, BorderLayout.CENTER);
			}
		} else
		{
			matchTable.setMatch(match, segmentNr);
		}
	}

	public void stopEdit() {
		if (matchTable != null)
		{
			matchTable.stopEdit();
		}
	}

	public Action getRundpassAction() {
		return matchTable != null ? matchTable.getRundpassAction() : null;
	}

	public Action getSpezialScoreAction() {
		return matchTable != null ? matchTable.getSpezialScoreAction() : null;
	}

	public void spaltenAnpassen() {
		if (matchTable != null)
		{
			matchTable.spaltenAnpassen();
		}
	}

	public void setNavigator(MatchNavigator navigator) {
		if (matchTable != null)
		{
			matchTable.setNavigator(navigator);
		}
	}

	@Override
	public boolean requestFocusInWindow() {
		return matchTable != null ? matchTable.requestFocusInWindow() : false;
	}

	public int[] getSpaltenbreiten() {
		if (matchTable == null)
		{
			return new int[0];
		}
		// Widths are read in view order, so they follow the current column order and sizes on
		// screen, in pixels.
		TableColumnModel columnModel = matchTable.getColumnModel();
		int[] width = new int[columnModel.getColumnCount()];
		for (int i = 0; i < width.length; i++)
		{
			width[i] = columnModel.getColumn(i).getWidth();
		}
		return width;
	}
}
