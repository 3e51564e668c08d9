/*
 * Drives a table whose rows are the pairings of one score sheet. The table calls finish for the
 * old sheet and then init for the new one. finish ends editing and unregisters from the old sheet,
 * and init registers on the new sheet and places the cursor on its first row. addNotify and
 * removeNotify tie the listener registration to the table being shown. Rows are read from the
 * table itself.
 */
package de.pelmetra.gui.scorezetteltable;

import de.pelmetra.gui.scoretable.AbstractScoreTableController;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.scorezettel.Scorezettel;

import java.util.List;

public abstract class ScorezettelController<S extends Scorezettel> extends AbstractScoreTableController<Paarung, ScorezettelTable<S>> {

	public ScorezettelController(ScorezettelTable<S> table) {
		super(table);
	}

    /**
     * remove may be called when no listener is registered, because addNotify removes before it
     * adds.
     */
    protected abstract void addScorezettelListener(S scorezettel);
    protected abstract void removeScorezettelListener(S scorezettel);

	public void finish(S alterScorezettel) {
		stopEdit();
		clearEdit();
		lastScore = null;
		cancelCurrentActivity();
		// null is passed on the first call from ScorezettelTable, when no earlier sheet exists.
		if (alterScorezettel != null) removeScorezettelListener(alterScorezettel);
	}

	public void init(S scorezettel) {
		// Remembers whether the sheet was already complete when it was opened.
		zuAnfangKomplett = scorezettel.isCompleted();
		addScorezettelListener(scorezettel);
		// With no pairings the active row is left unchanged.
		if (!scorezettel.getPaarungen().isEmpty()) {
			setActiveRow(0);
			// If the first row already has a score, the cursor moves on to the next score to
			// enter.
			if (scorezettel.getPaarungen().get(0).getScore() != null)
				toNextScore(EditColumn.SCORE);
		}
	}

	@Override
	public Paarung getPaarung(int row) {
		return table.getRowObject(row);
	}

	@Override
	public List<? extends Paarung> getPaarungen() {
		return table.getRowObjects();
	}

	@Override
	public void addNotify() {
		// wenn irgendwo in der Table addNotify aufgerufen wird, muss das Bord behandelt werden wie neuer Scorezettel,
		// um nicht mehrfach im Board-Listener zu stehen.
		removeScorezettelListener(table.getScorezettel());
		addScorezettelListener(table.getScorezettel());
		updateTableData();
	}

	@Override
	public void removeNotify() {
		// Balances addNotify, so a table that is not shown stays unregistered.
		removeScorezettelListener(table.getScorezettel());
	}
}
