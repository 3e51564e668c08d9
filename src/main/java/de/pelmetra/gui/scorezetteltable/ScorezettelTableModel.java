/*
 * Table model whose rows are the pairings of the table's current score sheet.
 */
package de.pelmetra.gui.scorezetteltable;

import de.pelmetra.gui.scoretable.AbstractScoreTableModel;
import de.pelmetra.scorezettel.Paarung;

import java.util.Collections;
import java.util.List;

public abstract class ScorezettelTableModel extends AbstractScoreTableModel<Paarung, ScorezettelTable<?>> {

	public ScorezettelTableModel(ScorezettelTable<?> table) {
		super(table);
	}

	@Override
	public List<? extends Paarung> getRowObjects() {
		// With no sheet the model has zero rows instead of failing.
		return table.getScorezettel()!=null ? table.getScorezettel().getPaarungen() : Collections.emptyList();
	}
}
