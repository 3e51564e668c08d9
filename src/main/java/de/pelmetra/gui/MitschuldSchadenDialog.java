package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.i18n.Terms;
import de.pelmetra.score.ErspielterScore;
import de.pelmetra.score.MitschuldSchadenScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntegerField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for a score with partly self-inflicted damage (§12C1(e)): besides the assigned score of one
 * side it takes the score obtained at the table and the score plausibly attainable without the
 * damage. getInput reads the result after showCentered returns, so the dialog must be modal.
 */
public class MitschuldSchadenDialog extends CenteredDialog {

	private MitschuldSchadenScore score;
	private final ErspielterScore zugewiesenerScore;
	private final IntegerField tischScoreField;
	private final GewichteterScorePanel plausibelPanel;

	private MitschuldSchadenDialog(ErspielterScore vorbelegung, boolean nordSued, String paar, PaarScoreverfahren scoreverfahren) {
		setTitle("§12C1(e) " + Scoring.PARTLY_SELF_INFLICTED_DAMAGE());
		setLayout(new BorderLayout());

		// A prefill that already is a damage score brings its table and plausible scores along.
		SpielpunktScore tischScore = null;
		ErspielterScore plausibelErreichbarerScore = null;
		if (vorbelegung instanceof MitschuldSchadenScore) {
			MitschuldSchadenScore ms = (MitschuldSchadenScore) vorbelegung;
			tischScore = ms.getTischScore();
			plausibelErreichbarerScore = ms.getPlausibelErreichbarerScore();
			zugewiesenerScore = ms.getZugewiesenerScore();
		} else {
			zugewiesenerScore = vorbelegung;
		}

		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		mainPanel.add(new JLabel("<html><b>" + Scoring.SCORE() + " " + Terms.FOR_() + " "
				+ (nordSued ? BridgeTerms.NORTH_SOUTH() : BridgeTerms.EAST_WEST()) + ", " + BridgeTerms.PAIR() + " " + paar + "</b></html>"), c);

		c.gridwidth = 1;
		c.gridy++;
		JLabel tischLabel = new JLabel(Scoring.TABLE_SCORE() + ":");
		tischLabel.setToolTipText(Scoring.SCORE_AT_TABLE());
		mainPanel.add(tischLabel, c);
		c.gridx = 1;
		tischScoreField = new IntegerField(5);
		tischScoreField.setSelectAllOnEnter(true);
		tischScoreField.setToolTipText(Scoring.SCORE_AT_TABLE());
		if (tischScore != null)
			tischScoreField.setValue(tischScore.getResultat());
		mainPanel.add(tischScoreField, c);

		c.gridx = 0;
		c.gridy++;
		mainPanel.add(new JLabel(Scoring.ASSIGNED_SCORE() + ":"), c);
		c.gridx = 1;
		mainPanel.add(new JLabel(zugewiesenerScore != null ? zugewiesenerScore.formatted() : ""), c);

		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.NORTHWEST;
		JLabel plausibelLabel = new JLabel("<html>" + Scoring.PLAUSIBLE_ATTAINABLE_SCORE() + ":<br>("
				+ Scoring.SCORE_WITHOUT_SELF_INFLICTED_DAMAGE() + ")</html>");
		mainPanel.add(plausibelLabel, c);
		c.gridx = 1;
		// The plausible score may be weighted, as an assigned score may.
		plausibelPanel = new GewichteterScorePanel(plausibelErreichbarerScore, null);
		mainPanel.add(plausibelPanel, c);
		add(mainPanel, BorderLayout.CENTER);

		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.add(new JButton(new AbstractAction(Basic.OK()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog stays open on invalid input; checkInput has already shown the error.
				if (checkInput())
					dispose();
			}
		}));
		buttonPanel.add(new JButton(new AbstractAction(Basic.CANCEL()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// getInput returns null after cancel, which drops the damage score.
				score = null;
				dispose();
			}
		}));
		add(buttonPanel, BorderLayout.SOUTH);

		setAutoResizing(true);
		showCentered(tischScoreField);
	}

	/**
	 * Same rules for the table score as in the split-score dialog: a value, a multiple of 10, at
	 * most 7600. The plausible score is required.
	 */
	private boolean checkInput() {
		Integer tisch = tischScoreField.getValue();
		if (tisch == null) {
			fehler(Scoring.TABLE_SCORE() + ": " + ScoreEdit.INPUT_SCORE());
			tischScoreField.requestFocusInWindow();
			return false;
		}
		if (tisch % 10 != 0) {
			fehler(ScoreEdit.IMPOSSIBLE_SCORE_NOT_DIVISIBLE_BY_TEN(tisch.toString()));
			tischScoreField.requestFocusInWindow();
			return false;
		}
		if (Math.abs(tisch) > 7600) {
			fehler(ScoreEdit.IMPOSSIBLE_SCORE_OUT_OF_RANGE(tisch.toString()));
			tischScoreField.requestFocusInWindow();
			return false;
		}
		ErspielterScore plausibel = plausibelPanel.getScore();
		if (plausibel == null) {
			fehler(Scoring.PLAUSIBLE_ATTAINABLE_SCORE() + ": " + ScoreEdit.INPUT_SCORE());
			return false;
		}
		score = new MitschuldSchadenScore(SpielpunktScore.get(tisch), zugewiesenerScore, plausibel);
		return true;
	}

	private void fehler(String fehlerText) {
		PelmeTra.showError(fehlerText);
	}

	/**
	 * Opens the dialog for one side.
	 *
	 * @param vorbelegung the assigned score, or a damage score around it whose values prefill the fields
	 * @param nordSued the side
	 * @param paar the pair label shown in the dialog
	 * @param scoreverfahren the group's scoring method
	 * @return the damage score, or null after cancel
	 */
	public static MitschuldSchadenScore getInput(ErspielterScore vorbelegung, boolean nordSued, String paar, PaarScoreverfahren scoreverfahren) {
		MitschuldSchadenDialog dialog = new MitschuldSchadenDialog(vorbelegung, nordSued, paar, scoreverfahren);
		return dialog.score;
	}
}
