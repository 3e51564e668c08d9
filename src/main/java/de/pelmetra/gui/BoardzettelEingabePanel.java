/*
 * A scoresheet panel specialised for a Boardzettel. It creates a BoardzettelTable and passes the
 * navigator and colour refreshes on to it.
 */
package de.pelmetra.gui;

import de.pelmetra.gui.scorezetteltable.ScorezettelPanel;
import de.pelmetra.scorezettel.Boardzettel;

@SuppressWarnings("serial")
public class BoardzettelEingabePanel extends ScorezettelPanel<Boardzettel> {

	public BoardzettelEingabePanel(Boardzettel boardzettel, boolean autoScroll) {
		super(boardzettel, autoScroll);
	}

	@Override
	public BoardzettelTable createScorezettelTable(Boardzettel boardzettel) {
		return new BoardzettelTable(boardzettel);
	}
	
	/**
	 * The cast holds because createScorezettelTable always returns a BoardzettelTable.
	 */
	public void setNavigator(BoardNavigator navigator) {
		((BoardzettelTable) scorezettelTable).setNavigator(navigator);
	}
	
	public void setBoardzettel(Boardzettel boardzettel) {
		setScorezettel(boardzettel);
	}
	
	public void updateColor() {
		scorezettelTable.tableDataChanged();
	}
}
