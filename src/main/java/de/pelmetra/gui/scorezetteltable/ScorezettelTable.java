/*
 * Holds the score sheet the table shows. Replacing it always runs the controller's finish on the
 * old sheet, then init on the new one, then refreshes the table data.
 */
package de.pelmetra.gui.scorezetteltable;

import de.pelmetra.gui.scoretable.AbstractScoreTable;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.scorezettel.Scorezettel;

public abstract class ScorezettelTable<S extends Scorezettel> extends AbstractScoreTable<Paarung, ScorezettelTableModel, ScorezettelController<S>> {

	private S scorezettel;

	public ScorezettelTable(S scorezettel) {
		// The group comes from the sheet's Durchgang, so a null sheet fails here.
		super(scorezettel.getDurchgang().getGruppe());
		setScorezettel(scorezettel);
	}

	public final void setScorezettel(S scorezettel) {
		// finish runs before the field is replaced so the old sheet's listener is the one removed.
		// On the first call the old sheet is null.
		controller.finish(this.scorezettel);
		this.scorezettel = scorezettel;
		controller.init(scorezettel);
		tableDataChanged();
	}

	public final S getScorezettel() {
		return scorezettel;
	}

	@Override
	protected final Board getBoard(Paarung p) {
		return p.getBoard();
	}
}
