/*
 * Team list panel that adds a numbering-mode box in front of the inherited buttons. Changing the
 * box rebuilds the page, and updateController hands the selected mode to the controller. A copy
 * gets both the controller mode and the box selection.
 */
package de.pelmetra.gui;

import de.pelmetra.generation.style.TeamlisteStyle;
import de.pelmetra.generation.style.TeamlisteStyleSelectionDialog;
import de.pelmetra.generation.team.value.TeamlisteValueFactory;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.team.TeamturnierGruppe;

import java.util.List;

import javax.swing.Action;
import javax.swing.JComboBox;

public class TeamlistePanel extends HTMLBasedPanel<Gruppe, TeamlisteStyle, TeamlisteController> {

	/**
	 * The box holds every NummerModus constant, and its first constant is selected at start.
	 */
	private JComboBox<TeamlisteValueFactory.NummerModus> nummerComboBox = new JComboBox<>(TeamlisteValueFactory.NummerModus.values());

	public TeamlistePanel(final TeamturnierGruppe gruppe) {
			super(new TeamlisteController(gruppe));
			nummerComboBox.addItemListener(e -> updateHauptPanel());
			// Index 0 places the box before the buttons already in the panel.
			buttonPanel.add(nummerComboBox, 0);
			initAutoScrolling("teamlist");
	}

	@Override
	protected List<Action> getActions() {
		final List<Action> actions = super.getActions();
		actions.remove(printAllAction);
		printAllAction = null;
		return actions;
	}

	@Override
	protected void selectStyle() {
		new TeamlisteStyleSelectionDialog(TeamlisteStyle.getDefault());
	}

	@Override
	protected void updateController() {
		// The box never holds null, so the cast always yields one of the enum constants.
		controller.setNummerModus((TeamlisteValueFactory.NummerModus) nummerComboBox.getSelectedItem());
	}

	@Override
	public TeamlistePanel createCopy() {
		final TeamlistePanel panel = new TeamlistePanel((TeamturnierGruppe) gruppe);
		controller.copyInto(panel.getController());
		// The box is synchronised too, so a later updateController in the copy does not overwrite
		// the copied mode.
		panel.nummerComboBox.setSelectedItem(nummerComboBox.getSelectedItem());
		return panel;
	}
}
