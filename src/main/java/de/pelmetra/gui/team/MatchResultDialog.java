/*
 * Shows a dialog for editing one team match's result. The result can be a single match score, a
 * score per segment, or a forfeit with a rating per team, and it can also carry victory points and
 * an optional carry-over. The constructor builds three grid-bag panels (match row, segment rows,
 * points/carry-over rows) that share row heights and column widths, then `init()` fills them from
 * the `Match`. The helper methods `showKampflos`, `showCarryOver`, `showSplit` and
 * `adaptKorrektur` switch components visible or hidden. `accept()` reads that visibility to decide
 * which values count, so visibility is part of the dialog's state. OK runs `accept()`, which
 * validates with `check()` before writing anything back into the match.
 */
package de.pelmetra.gui.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.FixedDecimalField;
import de.pelmetra.util.swing.PlainButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/********************************************************
 *                                                      *
 *  Dialog zum Eingeben von Matches und Segmenten       *
 *                                                      *
 *******************************************************/

public class MatchResultDialog extends CenteredDialog {

	
	/**
	 * The match being edited. Only `accept()` writes to it; Cancel leaves it untouched.
	 */
	private final Match match;
	
	// Komponenten
	private final JButton okButton, cancelButton;
	private final JButton loeschenButton;
	private final JPanel eingabeModusPanel, matchErgebnisPanel, segmentErgebnisPanel, siegpunktPanel;
	/**
	 * Every per-row array has length `anzSegmente + 1`. Index 0 is the whole-match row and indices
	 * 1..`anzSegmente` are the segment rows.
	 */
	private final FixedDecimalField[] plusField, minusField, splitPlusField, splitMinusField;
	private final KorrButton[] korrButton;
	private final JButton[] splitButton;
	private final JLabel[] splitColonLabel;
	/**
	 * Entries stay null for rows that get no standard-penalty label, so every use checks for null.
	 */
	private final JLabel[] standardStrafmassLabel;
	private final JLabel  carryOverLabel, carryOverColonLabel;
	private final FixedDecimalField vpHomeField, vpVisitingField, carryOverHomeField, carryOverVisitingField;
	private final JToggleButton kampflosButton;
	private final JToggleButton carryOverButton;
	/**
	 * These share grid cells with the victory-point fields; `showKampflos` makes exactly one of
	 * each pair visible.
	 */
	private final KampflosButton kampflosHomeButton, kampflosVisitingButton;
	private final JRadioButton matchEingabeButton, segmentEingabeButton;
	
	// ===============================================================================================
	//
	//  Konstruktor
	//
	// ===============================================================================================
	
	public MatchResultDialog(Match match) {
		
		setTitle(match.toString());
		this.match = match;
		
		// The scoring method supplies the decimal places for points (`vpDigits`) and board scores
		// (`impDigits`) and the field widths derived from them.
		TeamScoreverfahren scoreverfahren = match.getDurchgang().getGruppe().getTeamScoreverfahren();
		int vpDigits = scoreverfahren.getNachkommastellen();
		int impDigits = scoreverfahren.getSekundaerNachkommastellen();
		// Width of a victory-point field: the integer digits of the maximum, plus the decimals,
		// plus one for the point. For example, a maximum of 20 with 2 decimals gives 2 + 2 + 1 = 5
		// columns.
		int vpCols = scoreverfahren.getMaximum(match.getAnzahlBoards()).setScale(0).toString().length() + vpDigits + (vpDigits > 0 ? 1 : 0);

		// obere Panels
		// ------------
		
		JPanel panel = new JPanel(); // Hintergrund
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		JPanel ergebnisPanel = new JPanel(); // enthält Match-, Segment- und Siegpunkt-Panel
		ergebnisPanel.setLayout(new BoxLayout(ergebnisPanel, BoxLayout.Y_AXIS));
		ergebnisPanel.setBorder(BorderFactory.createTitledBorder(ScoreEdit.EDIT_RESULT()));
		
		// Knöpfe über Eingabemodus
		eingabeModusPanel = new JPanel();
		matchEingabeButton = new JRadioButton(Result.MATCH_RESULT());
		segmentEingabeButton = new JRadioButton(Result.SEGMENT_RESULTS());
		carryOverButton = new JToggleButton(BridgeTerms.CARRYOVER_ABBREVIATION());
		// The carry-over toggle only shows or hides the carry-over row; hiding it also empties the
		// fields (see `showCarryOver`).
		carryOverButton.addItemListener(e -> showCarryOver(e.getStateChange() == ItemEvent.SELECTED));
		kampflosHomeButton = new KampflosButton();
		kampflosVisitingButton = new KampflosButton();
		kampflosButton = new JToggleButton(BridgeTerms.FORFEIT());
		kampflosButton.setMargin(new Insets(0, 0, 0, 0));
		kampflosButton.addItemListener(e -> showKampflos(e.getStateChange() == ItemEvent.SELECTED));

		// Umschalten zwischen Match- und Segmenteingabe:
		ItemListener itemListener = new ItemListener() {
			// Shared by both radio buttons. The panel shown here decides which branch `accept()`
			// takes. Focus goes to the first field of the visible panel (`plusField[1]` is the
			// first segment row).
			@Override
			public void itemStateChanged(ItemEvent e) {
				matchErgebnisPanel.setVisible(matchEingabeButton.isSelected());
				segmentErgebnisPanel.setVisible(segmentEingabeButton.isSelected());
				if (matchEingabeButton.isSelected())
					plusField[0].requestFocusInWindow();
				else
					plusField[1].requestFocusInWindow();
			}
		};
		matchEingabeButton.addItemListener(itemListener);
		segmentEingabeButton.addItemListener(itemListener);
		
		ButtonGroup group = new ButtonGroup();
		group.add(matchEingabeButton);
		group.add(segmentEingabeButton);
		eingabeModusPanel.add(segmentEingabeButton);
		eingabeModusPanel.add(matchEingabeButton);
		ergebnisPanel.add(eingabeModusPanel);
		
		// GUI-Komponenten für Ergebniseingabe
		
		GridBagLayout matchErgebnisLayout = new GridBagLayout();
		matchErgebnisPanel = new JPanel(matchErgebnisLayout);
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 1;
		int anzSegmente = match.getAnzahlSegmente();
		plusField = new FixedDecimalField[anzSegmente + 1];
		minusField = new FixedDecimalField[anzSegmente + 1];
		splitPlusField = new FixedDecimalField[anzSegmente + 1];
		splitMinusField = new FixedDecimalField[anzSegmente + 1];
		korrButton = new KorrButton[anzSegmente + 1];
		
		// Action für “Aufteilen”-Button:
		Action splitAction = new AbstractAction(Scoring.SPLIT()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (int i = 0; i < splitButton.length; i++) {
					if (splitButton[i].equals(e.getSource())) {
						showSplit(i, true);
						splitPlusField[i].requestFocusInWindow();
					}
				}
			}
		};

		// Board-score fields get room for at least three integer digits plus decimals, or the
		// victory-point width if that is larger, so the columns line up across panels. For
		// example, `impDigits` 1 with `vpCols` 5 gives max(3 + 1 + 1, 5) = 5.
		int cols = Math.max(3 + impDigits + (impDigits > 0 ? 1 : 0), vpCols);
		splitButton = new JButton[anzSegmente + 1];
		splitColonLabel = new JLabel[anzSegmente + 1];
		standardStrafmassLabel = new JLabel[anzSegmente + 1];
		for (int i = 0; i <= anzSegmente; i++) {
			plusField[i] = new FixedDecimalField(cols);
			plusField[i].setDecimals(impDigits);
			plusField[i].setNonNegative(true);
			plusField[i].setSelectAllOnEnter(true);
			minusField[i] = new FixedDecimalField(cols);
			minusField[i].setDecimals(impDigits);
			minusField[i].setNonNegative(true);
			minusField[i].setSelectAllOnEnter(true);
			splitPlusField[i] = new FixedDecimalField(cols);
			splitPlusField[i].setDecimals(impDigits);
			splitPlusField[i].setNonNegative(true);
			splitPlusField[i].setSelectAllOnEnter(true);
			splitPlusField[i].setVisible(false);
			splitMinusField[i] = new FixedDecimalField(cols);
			splitMinusField[i].setDecimals(impDigits);
			splitMinusField[i].setNonNegative(true);
			splitMinusField[i].setSelectAllOnEnter(true);
			splitMinusField[i].setVisible(false);
			splitButton[i] = new JButton(splitAction);
			splitButton[i].setMargin(new Insets(0, 0, 0, 0));
			splitColonLabel[i] = new JLabel(":");
			splitColonLabel[i].setVisible(false);
			// A standard-penalty label is made only for segment rows, or for the match row when
			// there is exactly one segment. `Math.max(i, 1)` makes that match row use segment 1's
			// board count.
			if (scoreverfahren.isStandardStrafmassSekundaer() && (i > 0 || anzSegmente == 1)) {
				String ssmWert = scoreverfahren.getStandardStrafmass(match.getSegment(Math.max(i, 1)).getAnzahlBoards())
						.formatted(true) + " " + scoreverfahren.getBoardEinheit();
				standardStrafmassLabel[i] = new JLabel(Scoring.STANDARD_PENALTY_ABBREVIATION() + ": " + ssmWert);
				standardStrafmassLabel[i].setToolTipText(Scoring.STANDARD_PENALTY() + ": " + ssmWert);
				standardStrafmassLabel[i].setVisible(false);
			}
			korrButton[i] = new KorrButton(i);
			
		}
		
		// Siegpunkt-Bereich
		
		this.carryOverHomeField = new FixedDecimalField(cols);
		carryOverHomeField.setDecimals(impDigits);
		carryOverHomeField.setNonNegative(true);
		carryOverHomeField.setSelectAllOnEnter(true);
		this.carryOverVisitingField = new FixedDecimalField(cols);
		carryOverVisitingField.setDecimals(impDigits);
		carryOverVisitingField.setNonNegative(true);
		carryOverVisitingField.setSelectAllOnEnter(true);
		carryOverLabel = new JLabel(BridgeTerms.CARRYOVER_ABBREVIATION());
		carryOverColonLabel = new JLabel(":");

		vpHomeField = new FixedDecimalField(vpCols);
		vpHomeField.setDecimals(vpDigits);
		vpHomeField.setNonNegative(true);
		vpHomeField.setSelectAllOnEnter(true);
		vpVisitingField = new FixedDecimalField(vpCols);
		vpVisitingField.setDecimals(vpDigits);
		vpVisitingField.setNonNegative(true);
		vpVisitingField.setSelectAllOnEnter(true);
		
		// Komponenten positionieren
		
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		
		// Einheit in linker Spalte
		matchErgebnisPanel.add (new JLabel(scoreverfahren.getBoardEinheit()), c);
		
		c.gridx++;
		matchErgebnisPanel.add(korrButton[0], c);
		
		c.gridx++;
		matchErgebnisPanel.add(plusField[0], c);
		
		c.gridx++;
		matchErgebnisPanel.add(new JLabel(":"), c);
		
		c.gridx++;
		matchErgebnisPanel.add(minusField[0], c);
		
		c.gridx++;
		// The extra 20 px left inset separates the split pair from the main pair. It is taken back
		// at once because the same constraints object is reused for every add.
		c.insets.left += 20;
		matchErgebnisPanel.add(splitPlusField[0], c);
		c.insets.left -= 20;
		
		c.gridx++;
		matchErgebnisPanel.add(splitColonLabel[0], c);
		
		c.gridx++;
		matchErgebnisPanel.add(splitMinusField[0], c);
		
		// Steps back to column 6 so the split button spans the three split columns. The penalty
		// label is placed in the same cells; only one of the two is ever shown.
		c.gridx -= 2;
		c.gridwidth = 3;
		c.insets.left += 20;
		matchErgebnisPanel.add(splitButton[0], c);
		if (standardStrafmassLabel[0] != null)
			matchErgebnisPanel.add(standardStrafmassLabel[0], c);
		c.insets.left -= 20;
		c.gridwidth = 1;
		
		// Segment-Panel:

		GridBagLayout segmentErgebnisLayout = new GridBagLayout();
		segmentErgebnisPanel = new JPanel(segmentErgebnisLayout);
		
		// Restarts the grid position for the new panel. The insets object carries over unchanged,
		// and its left value is back to 4 here.
		c.gridy = 0;
		c.gridx = 1;
		
		for (int i = 1; i <= anzSegmente; i++) {
			segmentErgebnisPanel.add (new JLabel(BridgeTerms.SEGMENT_ABBREVIATION() + " " + i), c);
			
			c.gridx++;
			segmentErgebnisPanel.add(korrButton[i], c);
			
			c.gridx++;
			segmentErgebnisPanel.add(plusField[i], c);
			
			c.gridx++;
			segmentErgebnisPanel.add(new JLabel(":"), c);
			
			c.gridx++;
			segmentErgebnisPanel.add(minusField[i], c);
			
			c.gridx++;
			c.insets.left += 20;
			segmentErgebnisPanel.add(splitPlusField[i], c);
			c.insets.left -= 20;
			
			c.gridx++;
			segmentErgebnisPanel.add(splitColonLabel[i], c);
			
			c.gridx++;
			segmentErgebnisPanel.add(splitMinusField[i], c);
			
			c.gridx -= 2;
			c.gridwidth = 3;
			c.insets.left += 20;
			segmentErgebnisPanel.add(splitButton[i], c);
			if (standardStrafmassLabel[i] != null)
				segmentErgebnisPanel.add(standardStrafmassLabel[i], c);
			c.insets.left -= 20;
			c.gridwidth = 1;
			
			c.gridy++;
			c.gridx = 1;
		}

		// Siegpunkt-Panel: Benennung in linker Spalte
		GridBagLayout siegpunktLayout = new GridBagLayout();
		siegpunktPanel = new JPanel(siegpunktLayout);

		// Row 0 holds carry-over and row 1 holds victory points. Column 2 is skipped so the value
		// fields sit under the plus/minus columns of the score panels.
		c.gridy = 0;
		c.gridx = 1;
		siegpunktPanel.add(carryOverLabel, c);

		c.gridx++;
		c.gridx++;
		siegpunktPanel.add(carryOverHomeField, c);

		c.gridx++;
		siegpunktPanel.add(carryOverColonLabel, c);

		c.gridx++;
		siegpunktPanel.add(carryOverVisitingField, c);

		c.gridy++;
		c.gridx = 1;
		siegpunktPanel.add(new JLabel(scoreverfahren.getEinheit()), c);
		
		c.gridx++;
		c.gridx++;
		siegpunktPanel.add(vpHomeField, c);
		// The forfeit buttons share cells with the victory-point fields, so switching visibility
		// swaps them in place.
		siegpunktPanel.add(kampflosHomeButton, c);
		
		c.gridx++;
		siegpunktPanel.add(new JLabel("-"), c);

		c.gridx++;
		siegpunktPanel.add(vpVisitingField, c);
		siegpunktPanel.add(kampflosVisitingButton, c);
		
		// Placed in column 6 spanning three columns, like the split buttons above it.
		c.gridx++;
		c.gridwidth = 3;
		c.insets.left += 20;
		siegpunktPanel.add(kampflosButton, c);
		c.insets.left -= 20;
		c.gridwidth = 1;
		
		// Größenverteilung:
		// Matchergebnis, Segmentergebnis und Siegpunkte einheitliche Höhe.
		// Spaltenbreite optimieren, aber über alle Panels gleich.
		
		GridBagLayout[] layouts = {matchErgebnisLayout, segmentErgebnisLayout, siegpunktLayout};
		// Only column 0 gets weight 1. Since no component sits in column 0, any extra width
		// collects there as left padding.
		double[] columnWeights = {1};
		for (GridBagLayout layout : layouts)
			layout.columnWeights = columnWeights;

		Dimension[][][] prefDims = new Dimension[3][][];
		for (int i = 0; i < 3; i++)
			prefDims[i] = prefDim(new JPanel[] {matchErgebnisPanel, segmentErgebnisPanel, siegpunktPanel}[i], layouts[i]);
		
		// A common row height is taken as the largest preferred cell height (insets included) over
		// all three panels, so rows look the same whether or not segment mode is shown.
		int rowHeight = Stream.of(prefDims).flatMap(Arrays::stream).flatMap(Arrays::stream).filter(Objects::nonNull)
				.mapToInt(dim -> dim.height).max().getAsInt();
		for (int i = 0; i < 3; i++) {
			// `prefDims[i][0].length` is the panel's row count (`ymax + 1`).
			int[] rowHeights = new int[prefDims[i][0].length];
			Arrays.fill(rowHeights, rowHeight);
			layouts[i].rowHeights = rowHeights;
		}

		int columns = Stream.of(prefDims).mapToInt(grid -> grid.length).max().getAsInt();
		int[] columnWidths = new int[columns];
		// Each column's width is the widest single-cell component in that column across the
		// panels. Columns with no such component get 0, for example column 0. Spanning components
		// are not counted because `prefDim` skips them.
		Arrays.setAll(columnWidths,
				col -> Stream.of(prefDims).filter(grid -> grid.length > col).map(grid -> grid[col]).flatMap(Arrays::stream)
						.filter(Objects::nonNull).mapToInt(dim -> dim.width).max().orElse(0));
		for (GridBagLayout layout : layouts)
			layout.columnWidths = columnWidths;
		
		// gesamtes Panel zusammensetzen
		
		ergebnisPanel.add(matchErgebnisPanel);
		ergebnisPanel.add(segmentErgebnisPanel);
		ergebnisPanel.add(siegpunktPanel);
		panel.add(ergebnisPanel);
		
		add(panel, BorderLayout.CENTER);
		
		// unterer Knöpfe-Bereich:
		// ------------------------
		
		ButtonPanel buttonPanel = new ButtonPanel();
		
		// The dialog closes only if `accept()` succeeds. On invalid input it stays open with the
		// entries intact.
		okButton = new JButton(new AbstractAction(Basic.OK()) {
			public void actionPerformed(ActionEvent e) {
				if (MatchResultDialog.this.accept())
					dispose();
			}
		});
		buttonPanel.add(okButton);
		
		cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttonPanel.add(cancelButton);
		
		// Clearing also leaves forfeit mode, which re-enables the score fields, and empties the
		// points and carry-over values.
		loeschenButton = new JButton(new AbstractAction(Actions.CLEAR()) {
			public void actionPerformed(ActionEvent e) {
				clearFields();
				showKampflos(false);
				vpHomeField.setValue(null);
				vpVisitingField.setValue(null);
				carryOverHomeField.setValue(null);
				carryOverVisitingField.setValue(null);
			}
		});
		buttonPanel.add(loeschenButton);

		// Unten zusammensetzen; Füller rechts so breit wie der Carry-Over-Bereich links.
		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.setBorder(BorderFactory.createEmptyBorder());
		JPanel coPanel = new JPanel();
		coPanel.add(carryOverButton);
		southPanel.add(coPanel, BorderLayout.WEST);
		southPanel.add(buttonPanel, BorderLayout.CENTER);
		JComponent filler = new JComponent() {
			public Dimension getPreferredSize() { return coPanel.getPreferredSize(); }
		};
		southPanel.add(filler, BorderLayout.EAST);
		
		add(southPanel, BorderLayout.SOUTH);
		
		// Initialisierung:
		// ---------------
		
		init();
		
		// Zentrieren und anzeigen:
		
		setAutoResizing(true);
		showCentered();
	}

	// Preferred Dimensions für Layoutjustierung: [x][y]
	private Dimension[][] prefDim(JPanel panel, GridBagLayout layout) {
		List<GridBagConstraints> constraints = Arrays.stream(panel.getComponents()).map(layout::getConstraints).collect(Collectors.toList());
		int xmax = constraints.stream().mapToInt(c -> c.gridx).max().orElse(-1);
		int ymax = constraints.stream().mapToInt(c -> c.gridy).max().orElse(-1);
		Dimension[][] prefDim = new Dimension[xmax + 1][ymax + 1];
		Arrays.stream(panel.getComponents()).forEach(comp -> {
			GridBagConstraints c = layout.getConstraints(comp);
			if (c != null && c.gridwidth == 1) {
				Dimension dim = comp.getPreferredSize();
				dim.width += c.insets.left + c.insets.right;
				dim.height += c.insets.top + c.insets.bottom;
				prefDim[c.gridx][c.gridy] = dim;
			}
		});
		return prefDim;
	}
	
	/**
	 * Cases are checked in this order: forfeit, a preset match total, then per-segment data when
	 * there are several segments, then a single segment's correction. Carry-over is loaded in
	 * every case.
	 */
	private void init() {
		
		// Matchergebnis:
		if (match.isKampflos()) {
			matchEingabeButton.setSelected(true);
			showKampflos(true);
			kampflosHomeButton.setKampflos(match.getKampflosHome());
			kampflosVisitingButton.setKampflos(match.getKampflosVisiting());
			Utilities.delayedRequestForFocus(kampflosButton);
		} else {
			if (match.isErgebnissummeGesetzt()) {
				matchEingabeButton.setSelected(true);
				MatchBoardErgebnissumme summe = match.getVorgegebeneErgebnissumme();
				plusField[0].setValue(summe.getPlusPunkte());
				minusField[0].setValue(summe.getMinusPunkte());
				if (summe.isSplitted()) {
					// The split pair is filled from the reversed sum, in the order `accept()`
					// reads it back: `splitPlusField` as `minusVisiting` and `splitMinusField` as
					// `plusVisiting`.
					summe = summe.reverse();
					showSplit(0, true);
					splitPlusField[0].setValue(summe.getMinusPunkte());
					splitMinusField[0].setValue(summe.getPlusPunkte());
				}
				Utilities.delayedRequestForFocus(plusField[0]);
			} else if (match.getAnzahlSegmente() > 1) {
				segmentEingabeButton.setSelected(true);	
				for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
					Match.Segment seg = match.getSegment(i);
					if (seg.isErgebnissummeGesetzt()) {
						MatchBoardErgebnissumme summe = seg.getErgebnissumme();
						plusField[i].setValue(summe.getPlusPunkte());
						minusField[i].setValue(summe.getMinusPunkte());
						if (summe.isSplitted()) {
							summe = summe.reverse();
							showSplit(i, true);
							splitPlusField[i].setValue(summe.getMinusPunkte());
							splitMinusField[i].setValue(summe.getPlusPunkte());
						}
					} else if (seg.isKorrekturGesetzt()) {
						// The correction flag is set before the values, because `setKorrektur`
						// calls `adaptKorrektur`, which lifts the non-negative limit on these
						// fields.
						korrButton[i].setKorrektur(true);
						plusField[i].setValue(seg.getKorrekturHome());
						minusField[i].setValue(seg.getKorrekturVisiting());
					}
				}
				Utilities.delayedRequestForFocus(plusField[1]);
			} else {
				matchEingabeButton.setSelected(true);
				Match.Segment seg = match.getSegment(1);
				if (seg != null && seg.isKorrekturGesetzt()) {
					korrButton[0].setKorrektur(true);
					plusField[0].setValue(seg.getKorrekturHome());
					minusField[0].setValue(seg.getKorrekturVisiting());
				}
				Utilities.delayedRequestForFocus(plusField[0]);
			}
			
			// vorgegebene Siegpunkte?
			Pair<FixedDecimal, FixedDecimal> vorgegebeneSP = match.getVorgegebeneSiegpunkte();
			// Preset victory points are only loaded outside forfeit mode; in forfeit mode the
			// points fields are hidden.
			if (vorgegebeneSP != null) {
				vpHomeField.setValue(vorgegebeneSP.first());
				vpVisitingField.setValue(vorgegebeneSP.second());
				Utilities.delayedRequestForFocus(vpHomeField);
			}
		}
		
		// carry over:
		carryOverHomeField.setValue(match.getCarryOverHome());
		carryOverVisitingField.setValue(match.getCarryOverVisiting());
		showCarryOver(match.hasCarryOver());
		
		// With at most one segment the mode choice is hidden. With several, the match-row
		// correction is disabled, since `accept()` stores a match-level correction on segment 1
		// only.
		if (match.getAnzahlSegmente() < 2)
			eingabeModusPanel.setVisible(false);
		else
			korrButton[0].setEnabled(false);
	}

	/**
	 * Returns true once the match has been updated and false when input is rejected. Which data is
	 * written depends on visibility: forfeit buttons shown means forfeit; otherwise the visible
	 * score panel picks match or segment mode. Hidden split fields count as empty.
	 */
	private boolean accept() {

		if (!kampflosHomeButton.isVisible()) { // kein Kampflos
			
			FixedDecimal vpHome = vpHomeField.isVisible() ? vpHomeField.getValue() : null;
			FixedDecimal vpVisiting = vpVisitingField.isVisible() ? vpVisitingField.getValue() : null;

			if (matchErgebnisPanel.isVisible()) { // Matchergebnis
				
				// Eingabekontrolle Ergebnisfeld
				FixedDecimal plusHome = plusField[0].getValue();
				FixedDecimal minusHome = minusField[0].getValue();
				FixedDecimal minusVisiting = splitPlusField[0].isVisible() ? splitPlusField[0].getValue() : null;
				FixedDecimal plusVisiting = splitMinusField[0].isVisible() ? splitMinusField[0].getValue() : null;
				boolean isKorrektur = korrButton[0].isKorrektur;
				
				// Corrections skip `check()`. Their fields may hold negative values and only the
				// home pair is stored.
				if (!isKorrektur && !check(plusHome, minusHome, plusVisiting, minusVisiting))
					return false;
				match.resetKampflos();
				match.setSiegpunkte(vpHome, vpVisiting);

				// Segmentsdaten löschen
				match.setErgebnissumme(null);
				for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
					Match.Segment seg = match.getSegment(i);
					seg.setErgebnissumme(null);
					seg.setKorrektur(null, null);
				}
				
				// Matchdaten eingeben
				if (isKorrektur) {
					// Without any segment a correction has nowhere to go, so nothing more is
					// written and the dialog stays open, although this point is only reached after
					// the segment data above has been cleared.
					if (match.getAnzahlSegmente() < 1) {
						return false;
					}
					match.getSegment(1).setKorrektur(plusHome, minusHome);
					match.setCarryOver(carryOverHomeField.getValue(), carryOverVisitingField.getValue());
					return true;
				}
				// `check()` guarantees that an empty `plusHome` means all four fields are empty,
				// which leaves the match total unset.
				if (plusHome != null) {
					if (plusVisiting != null)
						match.setErgebnissumme(plusHome, minusHome, plusVisiting, minusVisiting);
					else
						match.setErgebnissumme(plusHome, minusHome);
				}		
				match.setCarryOver(carryOverHomeField.getValue(), carryOverVisitingField.getValue());
				return true;
				
			} else { // Segmenteingabe
				
				// bei allen Segmenteeintragungen Eingabefehler suchen.
				// Matchsumme löschen, Ergebnisse der Segmente eintragen.
				
				for (int i = 1; i < plusField.length; i++) {
					if (korrButton[i].isKorrektur)
						continue;
					FixedDecimal plusHome = plusField[i].getValue();
					FixedDecimal minusHome = minusField[i].getValue();
					FixedDecimal minusVisiting = splitPlusField[i].isVisible() ? splitPlusField[i].getValue() : null;
					FixedDecimal plusVisiting = splitMinusField[i].isVisible() ? splitMinusField[i].getValue() : null;
					if (!check(plusHome, minusHome, minusVisiting, plusVisiting))
						return false;
				}
				match.resetKampflos();
				match.setSiegpunkte(vpHome, vpVisiting);
				match.setErgebnissumme(null);
				// Each segment row holds either a correction or a sum, never both: the other kind
				// is cleared. An empty plus field clears the sum.
				for (int i = 1; i < plusField.length; i++) {
					Match.Segment seg = match.getSegment(i);
					FixedDecimal plusHome = plusField[i].getValue();
					FixedDecimal minusHome = minusField[i].getValue();
					FixedDecimal minusVisiting = splitPlusField[i].isVisible() ? splitPlusField[i].getValue() : null;
					FixedDecimal plusVisiting = splitMinusField[i].isVisible() ? splitMinusField[i].getValue() : null;
					if (korrButton[i].isKorrektur) {
						seg.setErgebnissumme(null);
						seg.setKorrektur(plusHome, minusHome);
					} else {
						seg.setKorrektur(null, null);
						if (plusHome == null)
							seg.setErgebnissumme(null);
						else if (plusVisiting != null)
							seg.setErgebnissumme(plusHome, minusHome, plusVisiting, minusVisiting);
						else
							seg.setErgebnissumme(plusHome, minusHome);
					}
				}
			}
		} else { // Kampflos
			match.setKampflos(kampflosHomeButton.kampflosWertung, kampflosVisitingButton.kampflosWertung);
		}

		// Reached after segment or forfeit input. Hidden carry-over fields were set to null by
		// `showCarryOver(false)`, so that stores empty values.
		match.setCarryOver(carryOverHomeField.getValue(), carryOverVisitingField.getValue());
		return true;
	}

	// Test für ein Ergebnisfeld.
	// Wenn falsch, Fehlermeldung ausgeben und false zurückgeben.
	//
	private boolean check(FixedDecimal plusHome, FixedDecimal minusHome, FixedDecimal plusVisiting, FixedDecimal minusVisiting) {
		// The input is valid if all four fields are empty, or if the home pair is complete and the
		// visiting pair is either complete or empty. For example, 45:30 with no split passes,
		// while 45 with an empty minus fails. The last two arguments are treated alike, so
		// swapping them gives the same result.
		if (plusHome == null ? minusHome == null && plusVisiting == null && minusVisiting == null
				: minusHome != null && (plusVisiting == null) == (minusVisiting == null))
			return true;
		PelmeTra.showError(Messages.INPUT_INCORRECT());
		return false;
	}
	
	/**
	 * Empties every score field and returns each row to its unsplit, non-correction layout.
	 * `setKorrektur(false)` acts only on rows that were in correction, and through
	 * `adaptKorrektur` restores their non-negative limit and hides their penalty label.
	 */
	private void clearFields() {
		Stream.of(plusField, minusField, splitPlusField, splitMinusField)
				.flatMap(Arrays::stream)
				.forEach(field -> field.setValue(null));
		Stream.of(splitPlusField, splitMinusField, splitColonLabel)
				.flatMap(Arrays::stream)
				.forEach(c -> c.setVisible(false));
		Arrays.stream(splitButton).forEach(c -> c.setVisible(true));
		Arrays.stream(korrButton).forEach(c -> c.setKorrektur(false));
		matchErgebnisPanel.revalidate();
		segmentErgebnisPanel.revalidate();
		repaint();
	}
	
	/**
	 * Switches between forfeit and score entry. In forfeit mode all score inputs are disabled,
	 * match mode is forced, and the results are cleared.
	 */
	private void showKampflos(boolean kampflos) {
		kampflosButton.setSelected(kampflos);
		kampflosHomeButton.setVisible(kampflos);
		kampflosVisitingButton.setVisible(kampflos);
		vpHomeField.setVisible(!kampflos);
		vpVisitingField.setVisible(!kampflos);
		Stream.of(plusField, minusField, splitPlusField, splitMinusField, splitButton, korrButton)
				.flatMap(Arrays::stream)
				.forEach(comp -> comp.setEnabled(!kampflos));
		if (kampflos)
			matchEingabeButton.setSelected(true);
		else
			korrButton[0].setEnabled(match.getAnzahlSegmente() < 2);
		matchEingabeButton.setEnabled(!kampflos);
		segmentEingabeButton.setEnabled(!kampflos);
		if (kampflos)
			clearFields(); // Ergebnisse und Korrektur-Buttons löschen
		matchErgebnisPanel.revalidate();
	}
	
	/**
	 * Hides the carry-over row by collapsing its height to 0 and restores it by copying row 1's
	 * height. This needs the `rowHeights` array set in the constructor. Hiding also empties both
	 * values so `accept()` stores none.
	 */
	private void showCarryOver(boolean carryOver) {
		GridBagLayout layout = (GridBagLayout) siegpunktPanel.getLayout();
		if (carryOver) {
			layout.rowHeights[0] = layout.rowHeights[1];
		} else {
			carryOverHomeField.setValue(null);
			carryOverVisitingField.setValue(null);
			layout.rowHeights[0] = 0;
		}
		carryOverButton.setSelected(carryOver);
		carryOverLabel.setVisible(carryOver);
		carryOverColonLabel.setVisible(carryOver);
		carryOverHomeField.setVisible(carryOver);
		carryOverVisitingField.setVisible(carryOver);
		siegpunktPanel.revalidate();
	}

	/**
	 * Shows the split pair in place of the split button, or the reverse. Hiding also empties the
	 * pair. The penalty label is always hidden here, and `adaptKorrektur` shows it again when
	 * needed.
	 */
	private void showSplit(int index, boolean value) {
		if (!value) {
			splitPlusField[index].setValue(null);
			splitMinusField[index].setValue(null);
		}
		if (standardStrafmassLabel[index] != null)
			standardStrafmassLabel[index].setVisible(false);
		splitButton[index].setVisible(!value);
		splitPlusField[index].setVisible(value);
		splitMinusField[index].setVisible(value);
		splitColonLabel[index].setVisible(value);
		if (index == 0)
			matchErgebnisPanel.revalidate();
		else
			segmentErgebnisPanel.revalidate();
		repaint();
	}

	/**
	 * A correction row allows negative values, drops any split, and shows the penalty label where
	 * the split button was. Leaving correction mode restores the non-negative limit and, through
	 * `showSplit`, the split button.
	 */
	private void adaptKorrektur(int index, boolean isKorrektur) {
		plusField[index].setNonNegative(!isKorrektur);
		minusField[index].setNonNegative(!isKorrektur);
		showSplit(index, false);
		if (isKorrektur) {
			splitButton[index].setVisible(false);
			if (standardStrafmassLabel[index] != null)
				standardStrafmassLabel[index].setVisible(true);
		}
	}

	// ===============================================================================================
	//
	//  Button für Kampflos-Eingabe
	//
	// ===============================================================================================
	
	private class KampflosButton extends PlainButton {
				
		/**
		 * Starts as null so the constructor's `setKampflos(PLUS)` counts as a change and runs
		 * `adapt()`.
		 */
		private Match.KampflosWertung kampflosWertung;

		private KampflosButton() {
			setKampflos(Match.KampflosWertung.PLUS);
			addActionListener(e -> switchToNext());
			setMargin(new Insets(0, 0, 0, 0));
			// Stays hidden until forfeit mode is switched on.
			setVisible(false);
		}
		
		public void setKampflos(Match.KampflosWertung value) {
			if (value != kampflosWertung) {
				kampflosWertung = value;
				adapt();
			}
		}
		
		/**
		 * Each click cycles the rating PLUS → MINUS → AVERAGE → PLUS.
		 */
		private void switchToNext() {
			switch (kampflosWertung) {
			case PLUS: setKampflos(Match.KampflosWertung.MINUS); break;
			case AVERAGE: setKampflos(Match.KampflosWertung.PLUS); break;
			case MINUS: setKampflos(Match.KampflosWertung.AVERAGE); break;
			}
		}
		
		private void adapt() {
			switch (kampflosWertung) {
			case PLUS:
				setText("+");
				setBackground(Color.GREEN);
				break;
			case AVERAGE:
				setText("=");
				setBackground(Color.YELLOW);
				break;
			case MINUS:
				setText("-");
				setBackground(Color.RED);
				break;
			}
		}
	}
	
	// ===============================================================================================
	//
	//  Button für Korrektur-Toggle
	//
	// ===============================================================================================
	
	private class KorrButton extends PlainButton {

		/**
		 * Read directly by the outer class. A new button starts as false, so the constructor calls
		 * `adaptText()` itself, because `setKorrektur(false)` would do nothing.
		 */
		private boolean isKorrektur;
		private final int index;
		
		private KorrButton(int index) {
			this.index = index;
			addActionListener(e -> setKorrektur(!isKorrektur));
			setMargin(new Insets(0, 0, 0, 0));
			setFont(getFont().deriveFont(Font.PLAIN));
			adaptText();
		}
		
		/**
		 * Only an actual change updates the label and calls the outer `adaptKorrektur` for this
		 * row.
		 */
		public void setKorrektur(boolean value) {
			if (value != isKorrektur) {
				isKorrektur = value;
				adaptText();
				adaptKorrektur(index, isKorrektur);
			}
		}
		
		private void adaptText() {
			if (isKorrektur) {
				setText("+");
				setBackground(Color.GREEN);
			} else {
				setText("=");
				// A null background returns the button to its default look.
				setBackground(null);
			}
		}
	}
}
