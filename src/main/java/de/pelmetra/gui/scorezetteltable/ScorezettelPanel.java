/*
 * Wraps a score-sheet table in a scroll pane inside a BorderLayout panel. Subclasses supply the
 * concrete table through the factory method. Sheet changes, action lookups, column fitting and
 * focus requests are all passed on to that table.
 */
package de.pelmetra.gui.scorezetteltable;

import de.pelmetra.scorezettel.Scorezettel;
import de.pelmetra.util.swing.AutoScrollPane;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class ScorezettelPanel<S extends Scorezettel> extends JPanel {

	protected ScorezettelTable<S> scorezettelTable;

	public ScorezettelPanel(S scorezettel, boolean autoScroll) {
		super();
		setLayout(new BorderLayout());
		setFocusable(false);

		// The factory runs inside this constructor, so subclass implementations run before the
		// subclass's own field initializers.
		scorezettelTable = createScorezettelTable(scorezettel);

		// The table's constructor has already set this sheet. Setting it again runs finish and
		// then init once more for the same sheet.
		setScorezettel(scorezettel);
		// With autoScroll an AutoScrollPane is used, otherwise a plain JScrollPane.
		JScrollPane scrollPane = autoScroll ? new AutoScrollPane(scorezettelTable) : new JScrollPane(scorezettelTable);
		add(scrollPane, BorderLayout.CENTER);
	}

	protected abstract ScorezettelTable<S> createScorezettelTable(S scorezettel);

	public void setScorezettel(S scorezettel) {
		scorezettelTable.setScorezettel(scorezettel);
	}

	public Action getRundpassAction() {
		return scorezettelTable.getRundpassAction();
	}

	public Action getSpezialScoreAction() {
		return scorezettelTable.getSpezialScoreAction();
	}

	public void spaltenAnpassen() {
		scorezettelTable.spaltenAnpassen();
	}

	@Override
	public boolean requestFocusInWindow() {
		// The panel itself is not focusable, so focus requests go to the table.
		return scorezettelTable.requestFocusInWindow();
	}
}
