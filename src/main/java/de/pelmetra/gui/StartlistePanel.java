/*
 * Shows the start list of a group as a generated HTML page, with a session and round selector
 * above the page. Either selector fires one shared change listener, which stores the choice in
 * durchgangRunde and rebuilds the page. updateController passes that choice to the controller, and
 * createCopy carries both the controller state and the selection over to a new panel.
 */
package de.pelmetra.gui;

import de.pelmetra.generation.style.StartlisteStyle;
import de.pelmetra.generation.style.StartlisteStyleSelectionDialog;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.team.TeamturnierGruppe;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public class StartlistePanel extends HTMLBasedPanel<Gruppe, StartlisteStyle, StartlisteController> {

	private DurchgangRunde durchgangRunde;
	private OptionalDurchgangRundeAuswahlPanel optDgRdAuswahl;
	private DurchgangRundeAuswahlPanel durchgangRundeAuswahl;

	private final JPanel durchgangRundePanel;

	public StartlistePanel(final Gruppe gruppe) {
		super(new StartlisteController(gruppe));
		initAutoScrolling("startlist");
		durchgangRundePanel = new JPanel();

		durchgangRundeAuswahl = new DurchgangRundeAuswahlPanel(gruppe);
		final ChangeListener changeListener = e -> {
			// With the optional selector, an empty choice becomes null, meaning all sessions; the
			// plain selector always yields a concrete session and round.
			durchgangRunde = optDgRdAuswahl != null ? optDgRdAuswahl.getDurchgangRunde().orElse(null) : durchgangRundeAuswahl.getDurchgangRunde();
			updateHauptPanel();
		};
		// A group with a single session gets only the plain selector; any other group gets the
		// wrapping selector, which adds the all-sessions entry.
		if (gruppe.isEinzeldurchgang()) {
			durchgangRundePanel.add(durchgangRundeAuswahl);
			durchgangRundeAuswahl.addChangeListener(changeListener);
		} else {
			optDgRdAuswahl = new OptionalDurchgangRundeAuswahlPanel(durchgangRundeAuswahl, Movements.ALL_SESSIONS(), false);
			durchgangRundePanel.add(optDgRdAuswahl);
			optDgRdAuswahl.addChangeListener(changeListener);
		}

		add(durchgangRundePanel, BorderLayout.NORTH);
	}

	@Override
	protected List<Action> getActions() {
		final List<Action> actions = super.getActions();
		// Print-all is removed from the button actions and the field is cleared, so this panel
		// offers no print-all.
		actions.remove(printAllAction);
		printAllAction = null;
		return actions;
	}

	@Override
	protected void selectStyle() {
		// The first flag is true only for a multi-session group whose selection is all sessions
		// (null).
		new StartlisteStyleSelectionDialog(StartlisteStyle.getDefault(),
				new StartlisteStyleSelectionDialog.Param(
						!gruppe.isEinzeldurchgang() && this.durchgangRunde == null,
						gruppe instanceof TeamturnierGruppe));
	}

	@Override
	public void setMode(Mode mode) {
		super.setMode(mode);

		// In display mode the selector row is hidden and only the page remains.
		durchgangRundePanel.setVisible(!isDisplayMode());
	}

	@Override
	protected void updateController() {
		controller.setDurchgangRunde(durchgangRunde);
	}

	@Override
	public StartlistePanel createCopy() {
		final StartlistePanel panel = new StartlistePanel(gruppe);
		controller.copyInto(panel.getController());
		// copy durchgang/runde panels
		if (panel.optDgRdAuswahl != null) {
			panel.optDgRdAuswahl.setDurchgangRunde(this.durchgangRunde);
		} else {
			// The plain selector is set only when a value exists; otherwise the copy keeps its
			// constructor default.
			if (durchgangRunde != null) {
				panel.durchgangRundeAuswahl.setDurchgangRunde(this.durchgangRunde);
			}
		}
		return panel;
	}

}
