/*
 * Shows a modal-style dialog for entering a split score for one board, with a separate score for
 * the north-south pair and one for the east-west pair. Each side picks a kind of score with radio
 * buttons: table score, matchpoints, percentage or weighted score. Each selection rebuilds that
 * side's input panel and prefills it from the prefill score. Either side can also attach a partly
 * self-inflicted damage adjustment through a second dialog. On OK both entries are validated and
 * turned into the result score, while Cancel clears it. getInput reads that result as soon as the
 * constructor, including its showCentered call, has returned.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.i18n.Terms;
import de.pelmetra.score.AvgScore;
import de.pelmetra.score.ErspielterScore;
import de.pelmetra.score.GewichteterScore;
import de.pelmetra.score.MatchpunktScore;
import de.pelmetra.score.MitschuldSchadenScore;
import de.pelmetra.score.ProzentualScore;
import de.pelmetra.score.Score;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.SplitScore;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.FixedDecimalField;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.IntegerField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Both sides use mirrored fields and methods, with names starting nordSued or ostWest, that follow
 * the same steps and differ only in the side they read and write.
 */
public class SplitScoreDialog extends CenteredDialog {

	/**
	 * Starts as the prefill score, so the input builders can prefill from it, and on OK is
	 * replaced by the new SplitScore; Cancel sets it to null.
	 */
	private Score score;
	/**
	 * Non-null only while a weighted score is being copied from one side to the other, so the
	 * rebuilt weighted panel prefills from the copy instead of from score.
	 */
	private SingleScore vorbelegungGewichtet;
	/**
	 * Damage adjustment kept per side; it is taken from the prefill score or set by the side's
	 * button, and on OK it wraps that side's new entry, with null meaning no adjustment.
	 */
	private MitschuldSchadenScore nordSuedMitschuldSchadenScore, ostWestMitschuldSchadenScore;
	private PaarScoreverfahren scoreverfahren;
	/**
	 * Inclusive matchpoint bounds from the scoring method; they stay null when no method is given,
	 * and then the bound checks are skipped.
	 */
	private FixedDecimal minMatchpunkte, maxMatchpunkte;
	private JPanel nordSuedScorePanel, ostWestScorePanel;
	private ButtonGroup nordSuedArtenGroup, ostWestArtenGroup;
	/**
	 * Index order matches arten: 0 table score, 1 matchpoints, 2 percentage, 3 weighted score; the
	 * copy actions and the prefill selection rely on these indices.
	 */
	private JRadioButton[] nordSuedArten, ostWestArten;
	/**
	 * The input component currently shown for each side; its runtime type decides which builder
	 * turns it into a score.
	 */
	private JComponent nordSuedInput, ostWestInput;
	/**
	 * Disabled checkboxes that only display whether a damage adjustment is set for the side.
	 */
	private JCheckBox nordSuedSelbstverschuldetCB, ostWestSelbstverschuldetCB;
	private JButton nordSuedSelbstverschuldetButton, ostWestSelbstverschuldetButton;
	/**
	 * The array reference is final but its entries are not: the constructor swaps entry 1 for the
	 * scoring method's unit label before the radio buttons are built.
	 */
	private final String[] arten = { Scoring.SCORE(), Scoring.MATCHPOINTS(), Scoring.PERCENTAGE(), Scoring.WEIGHTED_SCORE() };
	// copies the weighted score of one side into the weighted input of the other side
	private final Action gewichtetNSaufOW = new AbstractAction( ">> " + BridgeTerms.EAST_ABBREVIATION() + "-" + BridgeTerms.WEST_ABBREVIATION()) {

		// Selecting an already selected radio button fires no SELECTED event, so the rebuild is
		// called directly in that case; otherwise selecting the button makes its listener rebuild
		// the panel.
		@Override
		public void actionPerformed(ActionEvent e) {
			vorbelegungGewichtet = ((GewichteterScorePanel) nordSuedInput).getScore();
			if (ostWestArten[3].isSelected())
				ostWestArtAnpassen();
			else
				ostWestArten[3].setSelected(true);
			// Reset so that later rebuilds of either weighted panel prefill from score again
			// instead of from this copy.
			vorbelegungGewichtet = null;
		}
	};
	/**
	 * Mirror of the action above, copying the east-west weighted score into the north-south
	 * weighted input.
	 */
	private final Action gewichtetOWaufNS = new AbstractAction(">> " + BridgeTerms.NORTH_ABBREVIATION() + "-" + BridgeTerms.SOUTH_ABBREVIATION()) {
		@Override
		public void actionPerformed(ActionEvent e) {
			vorbelegungGewichtet = ((GewichteterScorePanel) ostWestInput).getScore();
			if (nordSuedArten[3].isSelected())
				nordSuedArtAnpassen();
			else
				nordSuedArten[3].setSelected(true);
			vorbelegungGewichtet = null;
		}
	};

	/**
	 * Steps run in order: read the scoring method, take over any damage adjustments, lay out both
	 * columns, add the OK and Cancel buttons, set score, select the prefill kinds and then show
	 * the dialog.
	 */
	private SplitScoreDialog(Score vorbelegung, String nordSued, String ostWest, PaarScoreverfahren sv) {
		setTitle(Scoring.SPLIT_SCORE());
		setLayout(new BorderLayout());
		JPanel mainPanel = new JPanel(new GridBagLayout());

		scoreverfahren = sv;

		// The matchpoint option's label becomes the method's unit, and the bounds are read from
		// the method.
		if (scoreverfahren != null) {
			arten[1] = scoreverfahren.getBoardEinheitSummiert();
			minMatchpunkte = scoreverfahren.getMinimumScore();
			maxMatchpunkte = scoreverfahren.getMaximumScore();
		}

		// An existing damage adjustment on either side is kept, so the checkbox and the red button
		// show it and checkInput applies it again.
		if (vorbelegung != null) {
			if (vorbelegung.getNordSuedScore() instanceof MitschuldSchadenScore)
				nordSuedMitschuldSchadenScore = (MitschuldSchadenScore) vorbelegung.getNordSuedScore();
			if (vorbelegung.getOstWestScore() instanceof MitschuldSchadenScore)
				ostWestMitschuldSchadenScore = (MitschuldSchadenScore) vorbelegung.getOstWestScore();
		}

		JPanel nordSuedPanel = new JPanel();
		nordSuedPanel.setLayout(new BoxLayout(nordSuedPanel, BoxLayout.Y_AXIS));
		JPanel ostWestPanel = new JPanel();
		ostWestPanel.setLayout(new BoxLayout(ostWestPanel, BoxLayout.Y_AXIS));

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);

		c.gridy = 0;
		c.gridx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTH;
		// Grid columns are north-south at 0, a vertical separator at 1 and east-west at 2.
		mainPanel.add(nordSuedPanel, c);
		c.gridx = 2;
		mainPanel.add(ostWestPanel, c);
		c.gridx = 1;
		c.insets = new Insets(0, 0, 8, 0);
		c.fill = GridBagConstraints.VERTICAL;
		mainPanel.add(new JSeparator(SwingConstants.VERTICAL), c);

		JLabel nordSuedLabel = new JLabel("<html><b><p align=\"center\">" + Scoring.SCORE() + " " + Terms.FOR_() + " "
				+ BridgeTerms.NORTH_SOUTH() + "<br>" + BridgeTerms.PAIR() + " " + nordSued + "</p></b></html>");
		JLabel ostWestLabel = new JLabel("<html><b><p align=\"center\">" + Scoring.SCORE() + " " + Terms.FOR_() + " "
				+ BridgeTerms.EAST_WEST() + "<br>" + BridgeTerms.PAIR() + " " + ostWest + "</p></b></html>");
		nordSuedLabel.setHorizontalAlignment(SwingConstants.CENTER);
		ostWestLabel.setHorizontalAlignment(SwingConstants.CENTER);
		nordSuedPanel.add(nordSuedLabel);
		nordSuedPanel.add(new JSeparator());
		ostWestPanel.add(ostWestLabel);
		ostWestPanel.add(new JSeparator());

		nordSuedArtenGroup = new ButtonGroup();
		nordSuedArten = new JRadioButton[arten.length];
		// Reacts only to SELECTED, so the matching deselect event of the previously chosen button
		// does not rebuild the panel a second time.
		ItemListener nordSuedArtenListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED)
					nordSuedArtAnpassen();
			}
		};
		for (int i = 0; i < arten.length; ++i) {
			nordSuedArten[i] = new JRadioButton(arten[i]);
			nordSuedArten[i].addItemListener(nordSuedArtenListener);
			nordSuedArten[i].setAlignmentX(Component.LEFT_ALIGNMENT);
			nordSuedPanel.add(nordSuedArten[i]);
			nordSuedArtenGroup.add(nordSuedArten[i]);
		}

		ostWestArtenGroup = new ButtonGroup();
		ostWestArten = new JRadioButton[arten.length];
		ItemListener ostWestArtenListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED)
					ostWestArtAnpassen();
			}
		};
		for (int i = 0; i < arten.length; ++i) {
			ostWestArten[i] = new JRadioButton(arten[i]);
			ostWestArten[i].addItemListener(ostWestArtenListener);
			ostWestArten[i].setAlignmentX(Component.LEFT_ALIGNMENT);
			ostWestPanel.add(ostWestArten[i]);
			ostWestArtenGroup.add(ostWestArten[i]);
		}

		nordSuedScorePanel = new JPanel();
		nordSuedScorePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		nordSuedPanel.add(nordSuedScorePanel);
		ostWestScorePanel = new JPanel();
		ostWestScorePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		ostWestPanel.add(ostWestScorePanel);

		nordSuedSelbstverschuldetCB = new JCheckBox();
		nordSuedSelbstverschuldetCB.setSelected(nordSuedMitschuldSchadenScore != null);
		// The box is only an indicator; the button beside it is the way to change the adjustment.
		nordSuedSelbstverschuldetCB.setEnabled(false);
		nordSuedSelbstverschuldetButton = new JButton(new AbstractAction("§12C1(e) " + Scoring.PARTLY_SELF_INFLICTED_DAMAGE()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Checks the side's current entry first, and if it is missing or invalid the error
				// has already been shown and the adjustment dialog is not opened.
				ErspielterScore mitSchuldVorbelegung = getNordSuedScore();
				if (mitSchuldVorbelegung == null)
					return;
				// When an adjustment exists, the adjustment dialog is prefilled with its stored
				// table score and plausibly reachable score around the current entry.
				if (nordSuedMitschuldSchadenScore != null)
					mitSchuldVorbelegung = new MitschuldSchadenScore(nordSuedMitschuldSchadenScore.getTischScore(), mitSchuldVorbelegung,
							nordSuedMitschuldSchadenScore.getPlausibelErreichbarerScore());
				// The second dialog's result replaces the stored adjustment, and null clears it;
				// true marks the north-south side.
				nordSuedMitschuldSchadenScore = MitschuldSchadenDialog.getInput(mitSchuldVorbelegung, true, nordSued, scoreverfahren);
				nordSuedSelbstverschuldetCB.setSelected(nordSuedMitschuldSchadenScore != null);
				// The button text turns red (220, 0, 0) while an adjustment is set and black
				// otherwise.
				nordSuedSelbstverschuldetButton.setForeground(nordSuedMitschuldSchadenScore != null ? new Color(220, 0, 0) : Color.BLACK);
			}

		});
		nordSuedSelbstverschuldetButton.setForeground(nordSuedMitschuldSchadenScore != null ? new Color(220, 0, 0) : Color.BLACK);
		JPanel selbstverschuldetPanel = new JPanel();
		selbstverschuldetPanel.add(nordSuedSelbstverschuldetCB);
		selbstverschuldetPanel.add(nordSuedSelbstverschuldetButton);
		selbstverschuldetPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		nordSuedPanel.add(selbstverschuldetPanel);

		ostWestSelbstverschuldetCB = new JCheckBox();
		ostWestSelbstverschuldetCB.setSelected(ostWestMitschuldSchadenScore != null);
		ostWestSelbstverschuldetCB.setEnabled(false);
		ostWestSelbstverschuldetButton = new JButton(new AbstractAction("§12C1(e) " + Scoring.PARTLY_SELF_INFLICTED_DAMAGE()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				ErspielterScore mitSchuldVorbelegung = getOstWestScore();
				if (mitSchuldVorbelegung == null)
					return;
				if (ostWestMitschuldSchadenScore != null)
					mitSchuldVorbelegung = new MitschuldSchadenScore(ostWestMitschuldSchadenScore.getTischScore(), mitSchuldVorbelegung,
							ostWestMitschuldSchadenScore.getPlausibelErreichbarerScore());
				ostWestMitschuldSchadenScore = MitschuldSchadenDialog.getInput(mitSchuldVorbelegung, false, ostWest, scoreverfahren);
				ostWestSelbstverschuldetCB.setSelected(ostWestMitschuldSchadenScore != null);
				ostWestSelbstverschuldetButton.setForeground(ostWestMitschuldSchadenScore != null ? new Color(220, 0, 0) : Color.BLACK);
			}

		});
		ostWestSelbstverschuldetButton.setForeground(ostWestMitschuldSchadenScore != null ? new Color(220, 0, 0) : Color.BLACK);
		selbstverschuldetPanel = new JPanel();
		selbstverschuldetPanel.add(ostWestSelbstverschuldetCB);
		selbstverschuldetPanel.add(ostWestSelbstverschuldetButton);
		selbstverschuldetPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		ostWestPanel.add(selbstverschuldetPanel);

		add(mainPanel, BorderLayout.CENTER);
		ButtonPanel buttonPanel = new ButtonPanel();
		JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog stays open when validation fails, so the user can correct the field
				// that was focused.
				if (checkInput())
					dispose();
			}
		});
		buttonPanel.add(okButton);
		JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null result tells getInput's caller that the entry was cancelled.
				score = null;
				dispose();
			}

		});
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);

		// Must be set before the radio buttons are selected below, because selecting one runs the
		// init method that prefills from score.
		score = vorbelegung;

		// The kind is chosen from the assigned score under any damage adjustment: table score 0,
		// matchpoints 1, percentage or average 2, weighted 3, and any other type falls back to 0.
		if (score != null) {
			SingleScore owScore = vorbelegung.getOstWestScore();
			if (owScore instanceof MitschuldSchadenScore)
				owScore = ((MitschuldSchadenScore) owScore).getZugewiesenerScore();
			if (owScore instanceof SpielpunktScore)
				ostWestArten[0].setSelected(true);
			else if (owScore instanceof MatchpunktScore)
				ostWestArten[1].setSelected(true);
			else if (owScore instanceof ProzentualScore)
				ostWestArten[2].setSelected(true);
			else if (owScore instanceof AvgScore)
				ostWestArten[2].setSelected(true);
			else if (owScore instanceof GewichteterScore)
				ostWestArten[3].setSelected(true);
			else
				ostWestArten[0].setSelected(true);

			SingleScore nsScore = vorbelegung.getNordSuedScore();
			if (nsScore instanceof MitschuldSchadenScore)
				nsScore = ((MitschuldSchadenScore) nsScore).getZugewiesenerScore();
			if (nsScore instanceof SpielpunktScore)
				nordSuedArten[0].setSelected(true);
			else if (nsScore instanceof MatchpunktScore)
				nordSuedArten[1].setSelected(true);
			else if (nsScore instanceof ProzentualScore)
				nordSuedArten[2].setSelected(true);
			else if (nsScore instanceof AvgScore)
				nordSuedArten[2].setSelected(true);
			else if (nsScore instanceof GewichteterScore)
				nordSuedArten[3].setSelected(true);
			else
				nordSuedArten[0].setSelected(true);
		} else {
			// Without a prefill both sides start with the table score input, which also builds the
			// initial panels.
			ostWestArten[0].setSelected(true);
			nordSuedArten[0].setSelected(true);
		}

		setAutoResizing(true);
		showCentered();
	}

	/**
	 * Clears the side's panel and builds the input for the selected kind, which also replaces
	 * nordSuedInput; revalidate and repaint are needed for the swapped child components to appear.
	 */
	private void nordSuedArtAnpassen() {
		nordSuedScorePanel.removeAll();
		if (nordSuedArten[0].isSelected())
			initNordSuedScore();
		else if (nordSuedArten[1].isSelected())
			initNordSuedMatchpunkte();
		else if (nordSuedArten[2].isSelected())
			initNordSuedProzente();
		else if (nordSuedArten[3].isSelected())
			initNordSuedGewichtet();
		nordSuedScorePanel.revalidate();
		nordSuedScorePanel.repaint();
	}

	/**
	 * Prefills only when the prefill's assigned score is a table score; otherwise the field starts
	 * empty and checkNotNull rejects it on OK.
	 */
	private void initNordSuedScore() {
		IntegerField scoreField = new IntegerField(5);
		scoreField.setSelectAllOnEnter(true);
		if (score != null) {
			SingleScore nordSuedScore = score.getNordSuedScore();
			if (nordSuedScore instanceof MitschuldSchadenScore)
				nordSuedScore = ((MitschuldSchadenScore) nordSuedScore).getZugewiesenerScore();
			if (nordSuedScore instanceof SpielpunktScore)
				scoreField.setValue(((SpielpunktScore) nordSuedScore).getResultat());
		}
		nordSuedScorePanel.add(new JLabel(Scoring.SCORE() + ":"));
		nordSuedScorePanel.add(scoreField);
		nordSuedInput = scoreField;
		scoreField.requestFocusInWindow();
	}

	private void initNordSuedMatchpunkte() {
		// The scoring method's number of decimals sets both the field width and its scale, for
		// example a scale of 2 gives 7 columns and two decimal places.
		int scale = scoreverfahren.getBoardSummiertNachkommastellen();
		FixedDecimalField scoreField = new FixedDecimalField(5 + scale);
		scoreField.setDecimals(scale);
		scoreField.setSelectAllOnEnter(true);
		scoreField.setStripTrailingFractionalZeros(true);
		if (score != null) {
			SingleScore nordSuedScore = score.getNordSuedScore();
			if (nordSuedScore instanceof MitschuldSchadenScore)
				nordSuedScore = ((MitschuldSchadenScore) nordSuedScore).getZugewiesenerScore();
			if (nordSuedScore instanceof MatchpunktScore)
				scoreField.setValue(((MatchpunktScore) nordSuedScore).getMatchpunkte());
		}
		nordSuedScorePanel.add(scoreField);
		nordSuedScorePanel.add(new JLabel(arten[1]));
		nordSuedInput = scoreField;
		scoreField.requestFocusInWindow();
	}

	/**
	 * An average score is shown through its provisional percentage, because average and percentage
	 * share option 2.
	 */
	private void initNordSuedProzente() {
		IntSpinner scoreField = new IntSpinner(0, 0, 100);
		if (score != null) {
			SingleScore nordSuedScore = score.getNordSuedScore();
			if (nordSuedScore instanceof MitschuldSchadenScore)
				nordSuedScore = ((MitschuldSchadenScore) nordSuedScore).getZugewiesenerScore();
			if (nordSuedScore instanceof ProzentualScore)
				scoreField.setValue(((ProzentualScore) nordSuedScore).getProzentsatz());
			else if (nordSuedScore instanceof AvgScore)
				scoreField.setValue(((AvgScore) nordSuedScore).getVorlaeufigerProzentsatz());
		}
		nordSuedScorePanel.add(scoreField);
		nordSuedScorePanel.add(new JLabel(" %"));
		nordSuedInput = scoreField;
		// Selecting the text first means typing replaces the prefilled percentage.
		scoreField.getTextComponent().selectAll();
		scoreField.getTextComponent().requestFocusInWindow();
	}

	/**
	 * Prefill priority: a copied weighted score, then the prefill score's north-south side, then
	 * none; a damage adjustment is unwrapped to its assigned score.
	 */
	private void initNordSuedGewichtet() {
		SingleScore vorbelegung = (vorbelegungGewichtet != null ? vorbelegungGewichtet : score != null ? score.getNordSuedScore() : null);
		if (vorbelegung instanceof MitschuldSchadenScore)
			vorbelegung = ((MitschuldSchadenScore) vorbelegung).getZugewiesenerScore();
		// The panel gets the copy action so its button can push this side's weighted score to
		// east-west.
		nordSuedInput = new GewichteterScorePanel(vorbelegung, gewichtetNSaufOW);
		nordSuedScorePanel.add(nordSuedInput);
		nordSuedInput.transferFocus();
	}

	/**
	 * Mirror of nordSuedArtAnpassen for east-west.
	 */
	private void ostWestArtAnpassen() {
		ostWestScorePanel.removeAll();
		if (ostWestArten[0].isSelected())
			initOstWestScore();
		else if (ostWestArten[1].isSelected())
			initOstWestMatchpunkte();
		else if (ostWestArten[2].isSelected())
			initOstWestProzente();
		else if (ostWestArten[3].isSelected())
			initOstWestGewichtet();
		ostWestScorePanel.revalidate();
		ostWestScorePanel.repaint();
	}

	/**
	 * Prefills only when the east-west assigned score is a table score.
	 */
	private void initOstWestScore() {
		IntegerField scoreField = new IntegerField(5);
		scoreField.setSelectAllOnEnter(true);
		if (score != null) {
			SingleScore ostWestScore = score.getOstWestScore();
			if (ostWestScore instanceof MitschuldSchadenScore)
				ostWestScore = ((MitschuldSchadenScore) ostWestScore).getZugewiesenerScore();
			if (ostWestScore instanceof SpielpunktScore)
				scoreField.setValue(((SpielpunktScore) ostWestScore).getResultat());
		}
		ostWestScorePanel.add(new JLabel(Scoring.SCORE() + ":"));
		ostWestScorePanel.add(scoreField);
		ostWestInput = scoreField;
		scoreField.requestFocusInWindow();
	}

	/**
	 * Field width and decimals come from the scoring method, as on the north-south side.
	 */
	private void initOstWestMatchpunkte() {
		int scale = scoreverfahren.getBoardSummiertNachkommastellen();
		FixedDecimalField scoreField = new FixedDecimalField(5 + scale);
		scoreField.setDecimals(scale);
		scoreField.setSelectAllOnEnter(true);
		scoreField.setStripTrailingFractionalZeros(true);
		if (score != null) {
			SingleScore ostWestScore = score.getOstWestScore();
			if (ostWestScore instanceof MitschuldSchadenScore)
				ostWestScore = ((MitschuldSchadenScore) ostWestScore).getZugewiesenerScore();
			if (ostWestScore instanceof MatchpunktScore)
				scoreField.setValue(((MatchpunktScore) ostWestScore).getMatchpunkte());
		}
		ostWestScorePanel.add(scoreField);
		ostWestScorePanel.add(new JLabel(arten[1]));
		ostWestInput = scoreField;
		scoreField.requestFocusInWindow();
	}

	/**
	 * As on north-south, an average score prefills with its provisional percentage.
	 */
	private void initOstWestProzente() {
		IntSpinner scoreField = new IntSpinner(0, 0, 100);
		if (score != null) {
			SingleScore ostWestScore = score.getOstWestScore();
			if (ostWestScore instanceof MitschuldSchadenScore)
				ostWestScore = ((MitschuldSchadenScore) ostWestScore).getZugewiesenerScore();
			if (ostWestScore instanceof ProzentualScore)
				scoreField.setValue(((ProzentualScore) ostWestScore).getProzentsatz());
			else if (ostWestScore instanceof AvgScore)
				scoreField.setValue(((AvgScore) ostWestScore).getVorlaeufigerProzentsatz());
		}
		ostWestScorePanel.add(scoreField);
		ostWestScorePanel.add(new JLabel(" %"));
		ostWestInput = scoreField;
		scoreField.getTextComponent().selectAll();
		scoreField.getTextComponent().requestFocusInWindow();
	}

	/**
	 * Prefill priority as on north-south: a copied weighted score, then the prefill score's
	 * east-west side, then none.
	 */
	private void initOstWestGewichtet() {
		SingleScore vorbelegung = (vorbelegungGewichtet != null ? vorbelegungGewichtet : score != null ? score.getOstWestScore() : null);
		if (vorbelegung instanceof MitschuldSchadenScore)
			vorbelegung = ((MitschuldSchadenScore) vorbelegung).getZugewiesenerScore();
		ostWestInput = new GewichteterScorePanel(vorbelegung, gewichtetOWaufNS);
		ostWestScorePanel.add(ostWestInput);
	}

	/**
	 * North-south is validated first and stops at the first failure, so only one error is shown at
	 * a time; score is replaced only when both sides pass.
	 */
	private boolean checkInput() {
		ErspielterScore nordSuedScore = getNordSuedScore();
		if (nordSuedScore == null)
			return false;
		ErspielterScore ostWestScore = getOstWestScore();
		if (ostWestScore == null)
			return false;
		// A stored adjustment is rebuilt around the new entry, keeping its table score and
		// plausibly reachable score, so changing the entry updates the adjusted score.
		if (nordSuedMitschuldSchadenScore != null)
			nordSuedScore = new MitschuldSchadenScore(nordSuedMitschuldSchadenScore.getTischScore(), nordSuedScore,
					nordSuedMitschuldSchadenScore.getPlausibelErreichbarerScore());
		if (ostWestMitschuldSchadenScore != null)
			ostWestScore = new MitschuldSchadenScore(ostWestMitschuldSchadenScore.getTischScore(), ostWestScore,
					ostWestMitschuldSchadenScore.getPlausibelErreichbarerScore());
		score = new SplitScore(nordSuedScore, ostWestScore);
		return true;
	}

	/**
	 * Dispatches on the type of the current input component; null means the entry was rejected and
	 * an error naming the axis has been shown.
	 */
	private ErspielterScore getNordSuedScore() {
		String achse = BridgeTerms.NORTH_SOUTH();
		if (nordSuedInput instanceof IntegerField)
			return buildSpielpunktScore((IntegerField) nordSuedInput, achse);
		else if (nordSuedInput instanceof FixedDecimalField)
			return buildMatchpunktScore((FixedDecimalField) nordSuedInput, achse);
		else if (nordSuedInput instanceof IntSpinner)
			return buildProzentualScore((IntSpinner) nordSuedInput, achse);
		else if (nordSuedInput instanceof GewichteterScorePanel)
			return buildGewichteterScore((GewichteterScorePanel) nordSuedInput, achse);
		else {
			// Reached only when the input is none of the four kinds, for example still null; it
			// still shows the missing-score error and returns null.
			assert (false);
			checkNotNull(null, null, achse);
			return null;
		}
	}

	/**
	 * Mirror of getNordSuedScore for east-west.
	 */
	private ErspielterScore getOstWestScore() {
		String achse = BridgeTerms.EAST_WEST();
		if (ostWestInput instanceof IntegerField)
			return buildSpielpunktScore((IntegerField) ostWestInput, achse);
		else if (ostWestInput instanceof FixedDecimalField)
			return buildMatchpunktScore((FixedDecimalField) ostWestInput, achse);
		else if (ostWestInput instanceof IntSpinner)
			return buildProzentualScore((IntSpinner) ostWestInput, achse);
		else if (ostWestInput instanceof GewichteterScorePanel)
			return buildGewichteterScore((GewichteterScorePanel) ostWestInput, achse);
		else {
			assert (false);
			checkNotNull(null, null, achse);
			return null;
		}
	}

	/**
	 * A table score must be a non-null multiple of ten within ±7600, so 425 or -425 fail the
	 * divisibility test, -7610 fails the range test, and 7600 passes.
	 */
	private SpielpunktScore buildSpielpunktScore(IntegerField comp, String achse) {
		Integer score = comp.getValue();
		if (!checkNotNull(score, comp, achse))
			return null;
		if (score % 10 != 0) {
			fehler(ScoreEdit.IMPOSSIBLE_SCORE_NOT_DIVISIBLE_BY_TEN(score.toString()), achse);
			comp.requestFocusInWindow();
			return null;
		}
		if (Math.abs(score) > 7600) {
			fehler(ScoreEdit.IMPOSSIBLE_SCORE_OUT_OF_RANGE(score.toString()), achse);
			comp.requestFocusInWindow();
			return null;
		}
		// Built through the static factory rather than a constructor.
		return SpielpunktScore.get(score);
	}

	/**
	 * Both bounds are inclusive, so with a maximum of 12 the value 12 passes and 12.5 fails; the
	 * error message quotes the bound and the unit label.
	 */
	private MatchpunktScore buildMatchpunktScore(FixedDecimalField comp, String achse) {
		FixedDecimal score = comp.getValue();
		if (!checkNotNull(score, comp, achse))
			return null;
		if (minMatchpunkte != null && score.compareTo(minMatchpunkte) < 0) {
			fehler(ScoreEdit.ASSIGNED_SCORE_TOO_LOW(minMatchpunkte + " " + arten[1]), achse);
			comp.requestFocusInWindow();
			return null;
		}
		if (maxMatchpunkte != null && score.compareTo(maxMatchpunkte) > 0) {
			fehler(ScoreEdit.ASSIGNED_SCORE_TOO_HIGH(maxMatchpunkte + " " + arten[1]), achse);
			comp.requestFocusInWindow();
			return null;
		}
		return new MatchpunktScore(score);
	}

	/**
	 * Takes the spinner's value as is, with no null or range check here.
	 */
	private ProzentualScore buildProzentualScore(IntSpinner comp, String achse) {
		return new ProzentualScore(comp.value());
	}

	/**
	 * The weighted panel builds the score itself, and only a null result is rejected here.
	 */
	private ErspielterScore buildGewichteterScore(GewichteterScorePanel comp, String achse) {
		ErspielterScore score = comp.getScore();
		if (!checkNotNull(score, comp, achse))
			return null;
		return score;
	}

	/**
	 * Shows the "enter a score" message prefixed with the axis and focuses the component when one
	 * is given; returns whether obj was present.
	 */
	private boolean checkNotNull(Object obj, JComponent comp, String achse) {
		if (obj == null) {
			fehler(achse + ": " + ScoreEdit.INPUT_SCORE());
			if (comp != null)
				comp.requestFocusInWindow();
			return false;
		} else
			return true;
	}

	/**
	 * Prefixes the message with the axis name, such as north-south, so the user sees which side
	 * failed.
	 */
	private void fehler(String fehlerText, String achse) {
		fehler(achse + ": " + fehlerText);
	}

	private void fehler(String fehlerText) {
		PelmeTra.showError(fehlerText);
	}

	/**
	 * Builds the pair labels, opens the dialog with the pairing's current score as prefill, and
	 * returns the new split score or null on cancel.
	 */
	public static Score getInput(Paarung paarung) {
		Gruppe gruppe = paarung.getBoard().getGruppe();
		PaarScoreverfahren verfahren = gruppe.getScoreverfahren();
		String nordSued, ostWest;
		// In individual tournaments the label shows two player numbers as "nr1 / nr2" from the
		// pairing value; otherwise it shows the pair number itself.
		if (gruppe.getTurnier().getArt() == Turnierart.INDIVIDUAL) {
			nordSued = Individualturnier.nr1(paarung.getNordSued()) + " / " + Individualturnier.nr2(paarung.getNordSued());
			ostWest = Individualturnier.nr1(paarung.getOstWest()) + " / " + Individualturnier.nr2(paarung.getOstWest());
		} else {
			nordSued = Integer.toString(paarung.getNordSued());
			ostWest = Integer.toString(paarung.getOstWest());
		}
		SplitScoreDialog dialog = new SplitScoreDialog(paarung.getScore(), nordSued, ostWest, verfahren);
		// Read directly after construction, because the constructor already showed the dialog.
		return dialog.score;
	}

}
