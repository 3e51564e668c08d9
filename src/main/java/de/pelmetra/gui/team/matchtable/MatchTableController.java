/*
 * Handles keyboard editing of a match table whose rows each hold an open-room and a closed-room
 * pairing. The mode field selects which room's pairing getPaarung and getPaarungen return and
 * which score columns count as plus and minus; changing it clears the cached column indices and
 * the current edit. When score entry runs past the last or first row, toNextScore and
 * toPreviousScore switch room and go on there. Home, End and page keys hand match switching to an
 * optional MatchNavigator. setMatch runs on each match change so the change listener follows the
 * current match.
 */
package de.pelmetra.gui.team.matchtable;

import de.pelmetra.gui.scoretable.AbstractScoreTableController;
import de.pelmetra.gui.scoretable.PaarungScoreTableColumn;
import de.pelmetra.gui.scoretable.ScoreColumn;
import de.pelmetra.gui.team.MatchAuswahlDialog;
import de.pelmetra.gui.team.MatchNavigator;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchBoardInfo;
import de.pelmetra.turnier.team.MatchEvent;
import de.pelmetra.turnier.team.MatchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class MatchTableController
extends AbstractScoreTableController<MatchBoardInfo, MatchTable>
{
	/**
	 * Entry starts in the open room; setMatch resets the mode to OPEN for every newly shown match.
	 */
	private PaarungScoreTableColumn.Mode mode = PaarungScoreTableColumn.Mode.OPEN;
	private MatchNavigator navigator;
	private final boolean spaltenweiseEingabe = true;
	private final MatchListener matchListener;

	public MatchTableController(MatchTable table) {
		super(table);
		this.matchListener = new MatchListener() {
			@Override
			public void changed(MatchEvent e) {
				// A structural change of the match rebuilds the whole table data; any other change
				// only refreshes the rows.
				if (e.isStrukturGeaendert())
				{
					updateTableData();
				} else
				{
					updateTableRows();
				}
			}
		};
	}

	public void setNavigator(MatchNavigator navigator) {
		this.navigator = navigator;
	}

	// ------------------------------------------------------------------------
	// Menge von Paarungen (das komplette Match)

	@Override
	public Paarung getPaarung(int row) {
		MatchBoardInfo mbinfo = table.getRowObject(row);
		if (mbinfo == null)
		{
			return null;
		}
		switch (mode)
		{
			case OPEN:
				return mbinfo.getOpen();
			case CLOSED:
				return mbinfo.getClosed();
			default:
				return null;
		}
	}

	@Override
	public List<? extends Paarung> getPaarungen() {
		if (mode == null)
		{
			return Collections.emptyList();
		}
		List<Paarung> paarungen = new ArrayList<>();
		for (MatchBoardInfo mbinfo : table.getRowObjects())
		{
			// Unlike getPaarung, every non-null mode other than OPEN takes the closed-room pairing
			// here.
			paarungen.add(mode == PaarungScoreTableColumn.Mode.OPEN ? mbinfo.getOpen() : mbinfo.getClosed());
		}
		return paarungen;
	}

	// ------------------------------------------------------------------------
	// Spaltenprogression

	@Override
	protected boolean toNextScore(EditColumn editColumn) {
		// If the base class finds no next score in this room, the mode flips to the other room and
		// the cursor goes to row 0. If that row has no score yet, editing starts there; otherwise
		// the base step is tried again, and if it also fails the old mode and row are restored so
		// the call reports no change. Example: after the last open-room score of a 12-board
		// segment, entry continues at board 1 of the closed room.
		boolean changed = super.toNextScore(editColumn);

		// Spaltenprogression
		if (!changed)
		{
			int oldActiveRow = activeRow;
			setMode(mode == PaarungScoreTableColumn.Mode.OPEN
					? PaarungScoreTableColumn.Mode.CLOSED
					: PaarungScoreTableColumn.Mode.OPEN);
			setActiveRow(0);
			// wenn die erste Zeile noch keinen Score hat: dort editieren
			if (getPaarung(activeRow).getScore() == null)
			{
				setEditColumn(editColumn);
				return true;
			}
			changed = super.toNextScore(editColumn);
			if (!changed)
			{
				setMode(mode == PaarungScoreTableColumn.Mode.OPEN
						? PaarungScoreTableColumn.Mode.CLOSED
						: PaarungScoreTableColumn.Mode.OPEN);
				setActiveRow(oldActiveRow);
			}
		}
		return changed;
	}

	@Override
	protected boolean toPreviousScore(EditColumn editColumn) {
		// Mirrors toNextScore: past the first row, entry switches room and continues at the last
		// row, restoring mode and row if nothing is found there either.
		boolean changed = super.toPreviousScore(editColumn);

		// Spaltenprogression
		if (!changed)
		{
			int oldActiveRow = activeRow;
			setMode(mode == PaarungScoreTableColumn.Mode.OPEN
					? PaarungScoreTableColumn.Mode.CLOSED
					: PaarungScoreTableColumn.Mode.OPEN);
			setActiveRow(table.getRowCount() - 1);
			// wenn die letzte Zeile noch keinen Score hat: dort editieren
			if (getPaarung(activeRow).getScore() == null)
			{
				setEditColumn(editColumn);
				return true;
			}
			changed = super.toPreviousScore(editColumn);
			if (!changed)
			{
				setMode(mode == PaarungScoreTableColumn.Mode.OPEN
						? PaarungScoreTableColumn.Mode.CLOSED
						: PaarungScoreTableColumn.Mode.OPEN);
				setActiveRow(oldActiveRow);
			}
		}
		return changed;
	}

	@Override
	protected void keyEnd() {
		// Each navigation key ends the current edit first; without a navigator these keys only
		// stop editing.
		stopEdit();
		if (navigator != null)
		{
			List<Match> matches = navigator.getMatches();
			// End selects the last match of the navigator's list, Home the first.
			navigator.setAktuellesMatch(matches.get(matches.size() - 1));
		}
	}

	@Override
	protected void keyHome() {
		stopEdit();
		if (navigator != null)
		{
			navigator.setAktuellesMatch(navigator.getMatches().get(0));
		}
	}

	@Override
	protected void keyPageDown() {
		stopEdit();
		if (navigator != null)
		{
			navigator.naechstesMatch();
		}
	}

	@Override
	protected void keyPageUp() {
		stopEdit();
		if (navigator != null)
		{
			navigator.vorigesMatch();
		}
	}

	@Override
	protected void keyAsterisk() {
		if (navigator != null)
		{
			stopEdit();
			if (!cancelFlag)
			{
				// A null dialog result means no match was chosen, so the current match stays
				// shown.
				Match match = new MatchAuswahlDialog(table.match).getResult();
				if (match != null)
				{
					navigator.setAktuellesMatch(match);
				}
			}
		}
	}

	@Override
	protected boolean toNextEditPage() {
		keyPageDown();
		// Paging forward always reports true and paging back always false, whether or not the
		// navigator moved.
		return true;
	}

	@Override
	protected boolean toPreviousEditPage() {
		keyPageUp();
		return false;
	}

	public void setMatch(Match match, int segmentNr, Match altesMatch, int alteSegmentNr) {
		// Edit state, mode and last score are reset before the listener moves, so nothing from the
		// previous match carries over.
		stopEdit();
		clearEdit();
		this.setMode(PaarungScoreTableColumn.Mode.OPEN);
		lastScore = null;
		cancelCurrentActivity();
		if (altesMatch != null)
		{
			altesMatch.removeMatchListener(matchListener);
		}
		zuAnfangKomplett = true;
		if (match != null)
		{
			match.addMatchListener(matchListener);
		}
		// The rows already come from the new match, because MatchTable stores it before calling
		// here; one row with an incomplete open or closed pairing clears zuAnfangKomplett.
		for (MatchBoardInfo mbinfo : table.getRowObjects())
		{
			if (!mbinfo.getOpen().isCompleted() || !mbinfo.getClosed().isCompleted())
			{
				zuAnfangKomplett = false;
				break;
			}
		}
		if (!table.getRowObjects().isEmpty()) {
			setActiveRow(0);
			// If board 1 already has an open-room score, the cursor advances to the next missing
			// score, possibly into the closed room.
			if (getPaarung(0).getScore() != null)
			{
				toNextScore(EditColumn.SCORE);
			}
		}
	}

	@Override
	protected void activeColumnChanged() {
		// A negative index means no column is active.
		if (activeColumn < 0)
		{
			return;
		}
		TableColumn col = table.getColumnModel().getColumn(activeColumn);
		if (col instanceof PaarungScoreTableColumn)
		{
			// Moving onto a column tied to a room switches the mode, so edits go to the pairing of
			// the column under the cursor.
			PaarungScoreTableColumn.Mode mode = ((PaarungScoreTableColumn) col).getMode();
			if (mode != null)
			{
				setMode(mode);
			}
		}
	}

	private void setMode(PaarungScoreTableColumn.Mode mode) {
		if (mode != this.mode)
		{
			this.mode = mode;
			resetStructureCache(); // Plus- und Minusspalte hängen vom Modus ab
			this.clearEdit();
		}
	}

	@Override
	protected int getPlusColumnIndex() {
		// A negative cache triggers a scan for the north-south ScoreColumn of the current mode;
		// the last match wins and its model index, not view index, is stored. If none is found the
		// value stays negative and the scan repeats on the next call.
		if (plusColumnIndex < 0)
		{
			TableColumnModel colModel = table.getColumnModel();
			int colCount = colModel.getColumnCount();
			for (int i = 0; i < colCount; ++i)
			{
				TableColumn col = colModel.getColumn(i);
				if (col instanceof ScoreColumn
						&& ((ScoreColumn) col).isNordSued()
						&& ((ScoreColumn) col).getMode() == mode)
				{
					plusColumnIndex = col.getModelIndex();
				}
			}
		}
		return plusColumnIndex;
	}

	@Override
	protected int getMinusColumnIndex() {
		// Same scan as getPlusColumnIndex, but for the non-north-south ScoreColumn of the current
		// mode.
		if (minusColumnIndex < 0)
		{
			TableColumnModel colModel = table.getColumnModel();
			int colCount = colModel.getColumnCount();
			for (int i = 0; i < colCount; ++i)
			{
				TableColumn col = colModel.getColumn(i);
				if (col instanceof ScoreColumn
						&& !((ScoreColumn) col).isNordSued()
						&& ((ScoreColumn) col).getMode() == mode)
				{
					minusColumnIndex = col.getModelIndex();
				}
			}
		}
		return minusColumnIndex;
	}
}
