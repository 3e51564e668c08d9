/*
 * Shows the boards of one segment of a team match as an editable score table, built on the generic
 * score table with a model that supplies columns and rows and a controller that handles editing
 * and navigation. The model reads its rows from the match and segment fields. setMatch stores
 * these first, then lets the controller move its listener and reset editing, then refreshes the
 * table data.
 */
package de.pelmetra.gui.team.matchtable;

import de.pelmetra.gui.scoretable.AbstractScoreTable;
import de.pelmetra.gui.team.MatchNavigator;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchBoardInfo;

public class MatchTable extends AbstractScoreTable<MatchBoardInfo, MatchTableModel, MatchTableController> {

	protected Match match;
	protected int segmentNr;

	public MatchTable(Match match, int segmentNr) {
		super(match.getDurchgang().getGruppe());
		setMatch(match, segmentNr);
	}

	public final void setMatch(Match match, int segmentNr) {
		// The previous match and segment are kept so the controller can detach its listener from
		// the old match.
		Match altesMatch = this.match;
		int alteSegmentNr = this.segmentNr;

		this.match = match;
		this.segmentNr = segmentNr;
		controller.setMatch(match, segmentNr, altesMatch, alteSegmentNr);
		this.tableDataChanged();
	}

	public void setNavigator(MatchNavigator navigator) {
		controller.setNavigator(navigator);
	}

	@Override
	protected MatchTableController createController() {
		return new MatchTableController(this);
	}

	@Override
	protected MatchTableModel createModel() {
		return new MatchTableModel(this);
	}

	@Override
	protected final Board getBoard(MatchBoardInfo mbinfo) {
		return mbinfo.getBoard();
	}

	public void stopEdit() {
		controller.stopEdit();
	}
}
