/*
 * Builds the scoring section of a pair group's settings panel: a label, a score-method selector
 * and a checkbox that switches separate NS/EW results on the group. createScoreMethodeConfigurator
 * lays out the label and checkbox and stores the selector's grid cell as a client property keyed
 * by the selector class. adaptScoringPanel copies the group's method and movement state into these
 * controls. scoreverfahrenAnpassen writes the selected method back to the group or to the whole
 * tournament.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.gui.NichtTeamGruppeGrunddatenPanel;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.PaarScoreMethodeFactory;
import de.pelmetra.score.method.PaarScoreMethodeSelector;
import de.pelmetra.score.method.ParamConfigurator;
import de.pelmetra.score.method.ScoreMethode;
import de.pelmetra.turnier.paar.PaarturnierGruppe;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class PaarGruppeGrunddatenPanel extends NichtTeamGruppeGrunddatenPanel<PaarturnierGruppe> {

	private JCheckBox mitchellModeCheckBox;
	private PaarScoreMethodeSelector scoreMethodeSelector;

	public PaarGruppeGrunddatenPanel(PaarturnierGruppe gruppe) {
		super(gruppe);
	}

	@Override
	protected ParamConfigurator<? extends ScoreMethode> createScoreMethodeConfigurator() {
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);

		c.gridy = 0;
		c.gridx = 0;
		JLabel scoreverfahrenLabel = new JLabel(Scoring.SCORING_METHOD() + ":");
		c.anchor = GridBagConstraints.EAST;
		scoreverfahrenPanel.add(scoreverfahrenLabel, c);

		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The constraints are cloned because c is changed next for the checkbox (row 1, width 2,
		// centered); without the copy the stored cell for the selector at row 0, column 1 would
		// change too.
		scoreverfahrenPanel.putClientProperty(PaarScoreMethodeSelector.class, c.clone());

		mitchellModeCheckBox = new JCheckBox(Result.SEPARATE_RESULTS_NS_EW());
		mitchellModeCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// The checkbox state is written to the group on every state change, including
				// changes made by setSelected in adaptScoringPanel.
				gruppe.setMitchellModeEnabled(mitchellModeCheckBox.isSelected());
			}
		});
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.CENTER;
		scoreverfahrenPanel.add(mitchellModeCheckBox, c);

		scoreMethodeSelector = new PaarScoreMethodeSelector(PaarScoreMethodeFactory.values(),
				gruppe.getScoreMethode(), true, false);
		return scoreMethodeSelector;
	}

	@Override
	protected void scoreverfahrenAnpassen() {
		PaarScoreMethode scoreMethode = (PaarScoreMethode) getSelectedScoreMethode();
		// With several groups the method belongs to this group alone; with a single group it is
		// set on the tournament instead.
		if (gruppe.getTurnier().getAnzahlGruppen() > 1)
			gruppe.setScoreMethode(scoreMethode);
		else
			gruppe.getTurnier().setScoreMethode(scoreMethode);
	}

	@Override
	protected void adaptScoringPanel() {
		scoreMethodeSelector.setValue(gruppe.getScoreMethode());

		// The checkbox is shown only for two-axis movements, and its state is read from the
		// movement, not from the group.
		if (gruppe.getMovement().isZweiAchsenMovement()) {
			mitchellModeCheckBox.setVisible(true);
			mitchellModeCheckBox.setSelected(gruppe.getMovement().isMitchellModeEnabled());
		}
		else {
			mitchellModeCheckBox.setVisible(false);
		}

		super.adaptScoringPanel();
	}

}
