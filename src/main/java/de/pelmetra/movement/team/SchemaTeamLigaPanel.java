/*
 * Swing panel that configures a team league movement from a SchemaTeamLigaMovementFamilie: team
 * count, segments, boards per segment, board number ranges for the regular matches and the
 * triangle-match part ("Sandkasten"), and open/closed table offsets. Every spinner, checkbox and
 * board-number field listener funnels into parameterGeaendert, which recomputes the derived
 * boards-per-match value, the spinner limits and step sizes, and which widgets are visible or
 * enabled. The board-series buttons open a dialog whose result is kept in a Boardserienfolge
 * field; a non-simple series locks the matching range widgets. createMovement reads the widgets
 * into a movement obtained from the family, and setInitialMovement writes a movement back before
 * one final recalculation.
 */
package de.pelmetra.movement.team;

import de.pelmetra.gui.BoardserienfolgeDialog;
import de.pelmetra.gui.PositiveIntegerDefaultOneSelectAllOnEnterField;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.Boardserienfolge;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.IntegerField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class SchemaTeamLigaPanel extends TeamMovementFactory.MovementKonfigurationsPanel {

	/**
	 * Supplies the team-count limits, the round count, whether a triangle match exists, whether a
	 * team count is allowed, and the movement instance for a team count.
	 */
	private SchemaTeamLigaMovementFamilie tmf;
	private IntSpinner anzTeamsSpinner;
	private IntSpinner anzSegmenteSpinner;
	private IntSpinner anzBoardsProSegmentSpinner;
	private IntSpinner maximumBoardNrSpinner;
	private IntSpinner sandkastenMaximumBoardNrSpinner;
	private IntegerField minimumBoardNrField;
	private IntegerField sandkastenMinimumBoardNrField;
	private IntegerField openAbTischField;
	private IntegerField closedAbTischField;
	private JCheckBox einheitlicheBoardNr;
	private JCheckBox einheitlicheBoardNrImSandkasten;
	private JCheckBox duplizierteBoards;
	private JCheckBox duplizierteBoardsImSandkasten;
	private JCheckBox segmenteImSandkastenSplitten;
	private JCheckBox achsenWechselImSandkasten;
	private JTextField boardsProMatchTextField;
	private JButton boardsButton;
	private JButton boardsImSandkastenButton;
	private JLabel boardsBisLabel;
	private JLabel boardsImSandkastenBisLabel;
	private JLabel openAbTischLabel;
	private JLabel closedAbTischLabel;
	/**
	 * Non-null only after a series comes from the dialog or the initial movement; a simple series
	 * is dropped by parameterGeaendert after its bounds are copied, so a kept one disables the
	 * regular range widgets.
	 */
	private Boardserienfolge boardserienfolge;
	private Boardserienfolge sandkastenBoardserienfolge;
	/**
	 * True when the current regular range width equals the computed default, so the range keeps
	 * following the default when segments, boards per segment or the minimum board number change.
	 */
	private boolean anzBoardsDefaultFlag;

	/**
	 * Reentrancy guard: the setValue and setSelected calls inside parameterGeaendert can fire the
	 * listeners below again, which would otherwise recurse.
	 */
	private boolean inParameterGeaendert;

	private final ChangeListener changeListener = new ChangeListener() {

		@Override
		public void stateChanged(ChangeEvent e) {
			Object source = e.getSource();
			// Only segment count and boards per segment count as board-count changes, which lets
			// the range snap to the new default.
			boolean flag = source==anzSegmenteSpinner || source==anzBoardsProSegmentSpinner;
			parameterGeaendert(flag);
		}
	};

	private final ItemListener itemListener = new ItemListener() {

		@Override
		public void itemStateChanged(ItemEvent e) {
			parameterGeaendert(false);
		}
	};
	
	private final FocusListener focusListener = new FocusAdapter() {

		@Override
		public void focusLost(FocusEvent e) {
			Object source = e.getSource();
			// Only the regular minimum counts as a board-count change; leaving the triangle-match
			// minimum just triggers a plain recalculation.
			boolean flag = source==minimumBoardNrField;
			parameterGeaendert(flag);
		}
	};

	/**
	 * Stays null until registerOKAction is called, so checkOKAction must tolerate its absence.
	 */
	private Action okAction;

	/**
	 * Create the panel.
	 */

	public SchemaTeamLigaPanel(final SchemaTeamLigaMovementFamilie tmf) {
		this.tmf = tmf;

		setLayout(new GridBagLayout());
		JLabel anzTeamsLabel = new JLabel(BridgeTerms.TEAMS() + ":");
		JLabel anzSegmenteLabel = new JLabel(BridgeTerms.SEGMENTS() + ":");
		JLabel anzBoardsProSegmentLabel = new JLabel(Movements.BOARDS_PER_SEGMENT() + ":");
		JLabel boardsProMatchLabel = new JLabel(Movements.BOARDS_PER_MATCH() + ":");
		boardsButton = new JButton(Movements.BOARDS() + ":");
		boardsButton.addActionListener(e->boardfolgeAction());
		boardsBisLabel = new JLabel("-");
		boardsImSandkastenButton = new JButton(BridgeTerms.IN_TRIANGLE_MATCH() + ":");
		boardsImSandkastenButton.addActionListener(e->sandkastenBoardfolgeAction());
		boardsImSandkastenBisLabel = new JLabel("-");
		openAbTischLabel = new JLabel(BridgeTerms.OPEN() + " " + Movements.FROM_TABLE() + ":");
		closedAbTischLabel = new JLabel(BridgeTerms.CLOSED() + " " + Movements.FROM_TABLE() + ":");

		// Starts at the family minimum and steps by 2.
		anzTeamsSpinner = new IntSpinner(tmf.getMinimumTischzahl(), tmf.getMinimumTischzahl(), tmf.getMaximumTischzahl(), 2);
		anzSegmenteSpinner = new IntSpinner(2, 1, 99, 2);
		anzBoardsProSegmentSpinner = new IntSpinner(12, 1, 99, 2);
		openAbTischField = new PositiveIntegerDefaultOneSelectAllOnEnterField(3);
		closedAbTischField = new PositiveIntegerDefaultOneSelectAllOnEnterField(3);
		minimumBoardNrField = new PositiveIntegerDefaultOneSelectAllOnEnterField(2);
		minimumBoardNrField.addFocusListener(focusListener);
		sandkastenMinimumBoardNrField = new PositiveIntegerDefaultOneSelectAllOnEnterField(2);
		sandkastenMinimumBoardNrField.addFocusListener(focusListener);
		// These limits are only initial; parameterGeaendert replaces minimum, maximum and step
		// size on every pass.
		maximumBoardNrSpinner = new IntSpinner(24, 16, 999);
		sandkastenMaximumBoardNrSpinner = new IntSpinner(60, 60, 999);

		duplizierteBoards = new JCheckBox(Movements.DUPLICATED_BOARDS(), true);
		einheitlicheBoardNr = new JCheckBox(Movements.UNIFORM_BOARDNUMBERS(), true);
		duplizierteBoardsImSandkasten = new JCheckBox(Movements.DUPLICATED_BOARDS() + " " + BridgeTerms.IN_TRIANGLE_MATCH());
		duplizierteBoardsImSandkasten.setToolTipText(Utilities.toHTML(Movements.DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP()));
		einheitlicheBoardNrImSandkasten = new JCheckBox(Movements.UNIFORM_BOARDNUMBERS() + " " + BridgeTerms.IN_TRIANGLE_MATCH());
		einheitlicheBoardNrImSandkasten.setToolTipText(Utilities.toHTML(Movements.UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP()));
		segmenteImSandkastenSplitten = new JCheckBox(Movements.SPLIT_SEGMENTS_IN_TRIANGLE_MATCH());
		segmenteImSandkastenSplitten.setToolTipText(Utilities.toHTML(Movements.SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP()));
		achsenWechselImSandkasten = new JCheckBox(Movements.PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH());
		achsenWechselImSandkasten.setToolTipText(Utilities.toHTML(Movements.PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP()));

		boardsProMatchTextField = new JTextField(3);
		boardsProMatchTextField.setEditable(false);
		boardsProMatchTextField.setFocusable(false);
		boardsProMatchTextField.setHorizontalAlignment(SwingConstants.RIGHT);

		anzTeamsSpinner.addChangeListener(changeListener);
		anzSegmenteSpinner.addChangeListener(changeListener);
		anzBoardsProSegmentSpinner.addChangeListener(changeListener);
		maximumBoardNrSpinner.addChangeListener(changeListener);
		sandkastenMaximumBoardNrSpinner.addChangeListener(changeListener);
		einheitlicheBoardNr.addItemListener(itemListener);
		einheitlicheBoardNrImSandkasten.addItemListener(itemListener);
		duplizierteBoards.addItemListener(itemListener);
		duplizierteBoardsImSandkasten.addItemListener(itemListener);
		segmenteImSandkastenSplitten.addItemListener(itemListener);

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);

		c.gridx=0;
		c.gridy=0;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;

		add(anzTeamsLabel, c);
		c.gridy=1;
		add(anzSegmenteLabel, c);
		c.gridy=2;
		add(anzBoardsProSegmentLabel, c);
		c.gridy=3;
		add(boardsProMatchLabel, c);
		c.gridy=6;
		add(boardsButton, c);
		c.gridy=7;
		add(boardsImSandkastenButton, c);
		c.gridy=8;
		add(openAbTischLabel, c);
		c.gridy=9;
		add(closedAbTischLabel, c);

		c.gridx=1;
		c.gridy=0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;

		add(anzTeamsSpinner, c);
		c.gridy=1;
		add(anzSegmenteSpinner, c);
		c.gridy=2;
		add(anzBoardsProSegmentSpinner, c);
		c.gridy=3;
		add(boardsProMatchTextField, c);
		c.gridy=6;
		add(minimumBoardNrField, c);
		c.gridy=7;
		add(sandkastenMinimumBoardNrField, c);
		c.gridy=8;
		add(openAbTischField, c);
		c.gridy=9;
		add(closedAbTischField, c);

		c.gridx=2;
		c.gridy=6;
		add(boardsBisLabel, c);
		c.gridy=7;
		add(boardsImSandkastenBisLabel, c);

		c.gridx=3;
		c.gridy=6;
		add(maximumBoardNrSpinner, c);
		c.gridy=7;
		add(sandkastenMaximumBoardNrSpinner, c);

		c.gridy=4;
		c.gridx=0;
		c.gridwidth=4;

		add(duplizierteBoards, c);
		c.gridy=5;
		add(einheitlicheBoardNr, c);
		
		c.gridy=10;
		add(duplizierteBoardsImSandkasten, c);
		c.gridy=11;
		add(segmenteImSandkastenSplitten, c);
		c.gridy=12;
		add(einheitlicheBoardNrImSandkasten, c);
		c.gridy=13;
		add(achsenWechselImSandkasten, c);

		// Computes the derived state once before display, since no listener has fired during
		// construction.
		parameterGeaendert(false);
	}

	private void parameterGeaendert(boolean anzBoardsParameterGeaendert) {
		if(inParameterGeaendert) {
			return;
		}
		inParameterGeaendert = true;
		try {
			int runden = tmf.getRundenzahl(anzTeamsSpinner.value());
			int boardsProSegment = anzBoardsProSegmentSpinner.value();
			int boardsProMatch = anzSegmenteSpinner.value() * boardsProSegment;
			boolean hatSandkasten = tmf.hatSandkasten(anzTeamsSpinner.value());
			// Duplicated boards are only offered with four or more teams.
			boolean isDuplizierfaehig = anzTeamsSpinner.value()>3;
			// False only for three or fewer teams with a triangle match, where the regular range
			// widgets are hidden.
			boolean hatMatches = isDuplizierfaehig || !hatSandkasten;
			
			boardsProMatchTextField.setText(Integer.toString(boardsProMatch));
			if(!isDuplizierfaehig) {
				duplizierteBoards.setSelected(false);
			} else if(!duplizierteBoards.isVisible()) {
				duplizierteBoards.setSelected(true);
			}

			boolean dupliziert = duplizierteBoards.isSelected();
			// Duplicated boards force uniform numbering and lock that checkbox.
			if(dupliziert) {
				einheitlicheBoardNr.setSelected(true);
			}
			einheitlicheBoardNr.setEnabled(!dupliziert);			
			
			// The range must hold at least one segment; with minimum 1 and 12 boards per segment
			// the maximum cannot drop below 12.
			maximumBoardNrSpinner.setMinimum(minimumBoardNrField.getValue()+boardsProSegment-1);
			int defaultAnz;
			if(einheitlicheBoardNr.isSelected()) {
				// Example: 2 segments of 12 give 24 per match; with 7 rounds and minimum 1 the
				// maximum is capped at 1+24*7-1 = 168.
				defaultAnz = boardsProMatch;
				maximumBoardNrSpinner.setMaximum(Math.min(999, minimumBoardNrField.getValue()+boardsProMatch*runden-1));
			} else {
				// Regular matches per round are half the teams, one less with a triangle match, at
				// least 1; 8 teams without one give 4 matches and a default of 4*12 = 48 boards.
				int anzRegMatches = Math.max(1, anzTeamsSpinner.value()/2 - (hatSandkasten?1:0));
				defaultAnz = anzRegMatches*boardsProSegment;
				maximumBoardNrSpinner.setMaximum(Math.min(999, minimumBoardNrField.getValue()+boardsProMatch*(runden+anzRegMatches-1)-1));
			}
			int anz;
			// The default is applied only when a board-count parameter changed and the range was
			// at its default; the cap 1000-minimum keeps the maximum at 999 or below. Otherwise
			// the current width is kept.
			if(anzBoardsParameterGeaendert && anzBoardsDefaultFlag) {
				anz = Math.min(defaultAnz, 1000-minimumBoardNrField.getValue());
			} else {
				anz = maximumBoardNrSpinner.value()-minimumBoardNrField.getValue()+1;
			}
			// Rounds the width down to whole segments, e.g. 30 boards with 12 per segment become
			// 24.
			anz -= (anz % boardsProSegment);
			anzBoardsDefaultFlag = anz==defaultAnz;
			maximumBoardNrSpinner.setValue(minimumBoardNrField.getValue()+anz-1);
			// Spinner arrows then move the maximum by whole segments.
			maximumBoardNrSpinner.setStepSize(boardsProSegment);
			
			minimumBoardNrField.setVisible(hatMatches);
			maximumBoardNrSpinner.setVisible(hatMatches);
			boardsButton.setVisible(hatMatches);
			boardsBisLabel.setVisible(hatMatches);
			duplizierteBoards.setVisible(isDuplizierfaehig);
			einheitlicheBoardNr.setVisible(isDuplizierfaehig);
			if(hatSandkasten) {
				sandkastenMinimumBoardNrField.setVisible(true);
				sandkastenMaximumBoardNrSpinner.setVisible(true);
				boardsImSandkastenButton.setVisible(true);
				boardsImSandkastenBisLabel.setVisible(true);
				einheitlicheBoardNrImSandkasten.setVisible(true);
				duplizierteBoardsImSandkasten.setVisible(true);
				segmenteImSandkastenSplitten.setVisible(true);
				achsenWechselImSandkasten.setVisible(true);
				// Duplicated boards in the triangle match are only allowed while the regular
				// boards are duplicated.
				if(dupliziert) {
					duplizierteBoardsImSandkasten.setEnabled(true);
				} else {
					duplizierteBoardsImSandkasten.setSelected(false);
					duplizierteBoardsImSandkasten.setEnabled(false);
				}
				// Unlike the regular part, duplication in the triangle match clears and locks
				// uniform numbering there.
				if(duplizierteBoardsImSandkasten.isSelected()) {
					einheitlicheBoardNrImSandkasten.setSelected(false);
					einheitlicheBoardNrImSandkasten.setEnabled(false);
				} else {
					einheitlicheBoardNrImSandkasten.setEnabled(true);
				}
				// A direction change needs either split segments or at least two segments.
				if(!segmenteImSandkastenSplitten.isSelected() && anzSegmenteSpinner.value()<=1) {
					achsenWechselImSandkasten.setSelected(false);
					achsenWechselImSandkasten.setEnabled(false);
				} else {
					achsenWechselImSandkasten.setEnabled(true);
				}
				
				int skbps, skbpm;	//	Boards pro Segment bzw. pro Match
				// With uniform or duplicated numbering the step is one segment and the width at
				// most boardsProMatch times half the rounds rounded up (7 rounds give 4 matches'
				// worth); otherwise step and width limit are tripled, e.g. 36 and 72 for 12 per
				// segment and 24 per match.
				if(einheitlicheBoardNrImSandkasten.isSelected() || duplizierteBoardsImSandkasten.isSelected()) {
					skbps = boardsProSegment;
					skbpm = boardsProMatch*((runden+1)/2);
				} else {
					skbps = 3*boardsProSegment;
					skbpm = 3*boardsProMatch;
				}
				sandkastenMaximumBoardNrSpinner.setMinimum(sandkastenMinimumBoardNrField.getValue()+skbps-1);
				sandkastenMaximumBoardNrSpinner.setMaximum(Math.min(999, sandkastenMinimumBoardNrField.getValue()+skbpm-1));
				// The triangle-match width has no default tracking; it is only rounded down to
				// whole steps.
				anz = sandkastenMaximumBoardNrSpinner.value()-sandkastenMinimumBoardNrField.getValue()+1;
				anz -= (anz % skbps);
				sandkastenMaximumBoardNrSpinner.setValue(sandkastenMinimumBoardNrField.getValue()+anz-1);
				sandkastenMaximumBoardNrSpinner.setStepSize(skbps);
			} else {
				sandkastenMinimumBoardNrField.setVisible(false);
				sandkastenMaximumBoardNrSpinner.setVisible(false);
				boardsImSandkastenButton.setVisible(false);
				boardsImSandkastenBisLabel.setVisible(false);
				einheitlicheBoardNrImSandkasten.setVisible(false);
				duplizierteBoardsImSandkasten.setVisible(false);
				segmenteImSandkastenSplitten.setVisible(false);
				achsenWechselImSandkasten.setVisible(false);
			}
			
			// A stored series overrides the range widgets; a simple one is discarded afterwards
			// because the two widgets express it fully.
			if(boardserienfolge!=null) {
				minimumBoardNrField.setValue(boardserienfolge.getMinimumBoardnummer());
				maximumBoardNrSpinner.setValue(boardserienfolge.getMaximumBoardnummer());
				if(boardserienfolge.isSimple()) {
					boardserienfolge = null;
				}
			}
			if(sandkastenBoardserienfolge!=null) {
				sandkastenMinimumBoardNrField.setValue(sandkastenBoardserienfolge.getMinimumBoardnummer());
				sandkastenMaximumBoardNrSpinner.setValue(sandkastenBoardserienfolge.getMaximumBoardnummer());
				if(sandkastenBoardserienfolge.isSimple()) {
					sandkastenBoardserienfolge = null;
				}
			}

			// The range widgets stay editable only while no series is stored for their part.
			minimumBoardNrField.setEnabled(boardserienfolge==null);
			maximumBoardNrSpinner.setEnabled(boardserienfolge==null);
			sandkastenMinimumBoardNrField.setEnabled(sandkastenBoardserienfolge==null);
			sandkastenMaximumBoardNrSpinner.setEnabled(sandkastenBoardserienfolge==null);
			
			// Revalidation is needed because visibility changes above alter the layout.
			checkOKAction();
			revalidate();
		} finally {
			// Reset in finally so a failure does not leave every later recalculation blocked.
			inParameterGeaendert = false;
		}
	}

	@Override
	public void registerOKAction(Action okAction) {
		this.okAction = okAction;
		checkOKAction();
	}

	@Override
	public final boolean checkInput() {
		return tmf.istErlaubt(anzTeamsSpinner.value());
	}

	private void checkOKAction() {
		boolean valid = checkInput();
		if(okAction!=null) {
			okAction.setEnabled(valid);
		}
		// Highlights the team spinner while the input is invalid, whether or not an OK action is
		// registered.
		Styler.get().styleError(anzTeamsSpinner, !valid);
	}

	private void boardfolgeAction() {
		// The dialog starts from the stored series or from a simple one built from the current
		// range, with the boards-per-segment value; its result replaces the stored series and the
		// recalculation then applies it.
		boardserienfolge = new BoardserienfolgeDialog(boardserienfolge!=null?boardserienfolge:new Boardserienfolge(minimumBoardNrField.getValue(), maximumBoardNrSpinner.value()), anzBoardsProSegmentSpinner.value()).getResult();
		parameterGeaendert(false);
	}

	private void sandkastenBoardfolgeAction() {
		// Same as boardfolgeAction for the triangle match, still using the regular
		// boards-per-segment value.
		sandkastenBoardserienfolge = new BoardserienfolgeDialog(sandkastenBoardserienfolge!=null?sandkastenBoardserienfolge:new Boardserienfolge(sandkastenMinimumBoardNrField.getValue(), sandkastenMaximumBoardNrSpinner.value()), anzBoardsProSegmentSpinner.value()).getResult();
		parameterGeaendert(false);
	}

	@Override
	public SchemaTeamLigaMovement createMovement() {
		// The family provides the base movement for the team count; triangle-match settings are
		// copied even when those widgets are hidden.
		SchemaTeamLigaMovement movement = tmf.getMovement(anzTeamsSpinner.value());
		movement.setAnzahlSegmente(anzSegmenteSpinner.value());
		movement.setBoardsProSegment(anzBoardsProSegmentSpinner.value());
		movement.setDuplizierteBoards(duplizierteBoards.isSelected());
		movement.setEinheitlicheBoardnummern(einheitlicheBoardNr.isSelected());
		movement.setMinimumBoardnummer(minimumBoardNrField.getValue());
		movement.setMaximumBoardnummer(maximumBoardNrSpinner.value());
		movement.setBoardserienfolge(boardserienfolge);
		movement.setEinheitlicheBoardnummernImSandkasten(einheitlicheBoardNrImSandkasten.isSelected());
		movement.setDuplizierteBoardsImSandkasten(duplizierteBoardsImSandkasten.isSelected());
		movement.setSegmenteImSandkastenSplitten(segmenteImSandkastenSplitten.isSelected());
		movement.setSandkastenAchsenwechsel(achsenWechselImSandkasten.isSelected());
		movement.setMinimumSandkastenBoardnummer(sandkastenMinimumBoardNrField.getValue());
		movement.setMaximumSandkastenBoardnummer(sandkastenMaximumBoardNrSpinner.value());
		movement.setSandkastenBoardserienfolge(sandkastenBoardserienfolge);
		// The fields hold 1-based table numbers, the movement 0-based offsets: "from table 3"
		// becomes offset 2.
		movement.setTischOffsets(openAbTischField.getValue()-1, closedAbTischField.getValue()-1);
		return movement;
	}

	@Override
	public void setInitialMovement(TeamMovement movement) {
		// The team count goes first; the closing parameterGeaendert call recomputes limits and
		// visibility once all values are in place.
		anzTeamsSpinner.setValueWithinLimits(movement.getTischzahl());
		if(movement instanceof SchemaTeamLigaMovement schemaMov) {
			anzSegmenteSpinner.setValue(schemaMov.getAnzahlSegmente());
			anzBoardsProSegmentSpinner.setValue(schemaMov.getBoardsProSegment());
			duplizierteBoards.setSelected(schemaMov.isDuplizierteBoards());
			einheitlicheBoardNr.setSelected(schemaMov.isEinheitlicheBoardnummern());
			einheitlicheBoardNrImSandkasten.setSelected(schemaMov.isEinheitlicheBoardnummernImSandkasten());
			duplizierteBoardsImSandkasten.setSelected(schemaMov.isDuplizierteBoardsImSandkasten());
			segmenteImSandkastenSplitten.setSelected(schemaMov.isSegmenteImSandkastenSplitten());
			achsenWechselImSandkasten.setSelected(schemaMov.isSandkastenAchsenwechsel());
			minimumBoardNrField.setValue(schemaMov.getMinimumBoardnummer());
			maximumBoardNrSpinner.setValue(schemaMov.getMaximumBoardnummer());
			// Assigned directly, so the series takes effect only in the final recalculation, which
			// copies its bounds into the range widgets.
			boardserienfolge = schemaMov.getBoardserienfolge();
			sandkastenMinimumBoardNrField.setValue(schemaMov.getMinimumSandkastenBoardnummer());
			sandkastenMaximumBoardNrSpinner.setValue(schemaMov.getMaximumSandkastenBoardnummer());
			sandkastenBoardserienfolge = schemaMov.getSandkastenBoardserienfolge();
			// Converts the stored 0-based offsets back to 1-based table numbers.
			openAbTischField.setValue(schemaMov.getTischOffset(0)+1);
			closedAbTischField.setValue(schemaMov.getTischOffset(1)+1);
		} else {
			// Other movement types map to a single segment whose size is the boards per round of
			// the first Durchgang.
			anzSegmenteSpinner.setValue(1);
			anzBoardsProSegmentSpinner.setValue(movement.getDurchgangMovement(1).getBoardsProRunde());
		}
		parameterGeaendert(false);
	}

	@Override
	public void setInitialeTischzahl(int initialeTischzahl) {
		// Only the team count is set here; other widgets keep their values.
		anzTeamsSpinner.setValueWithinLimits(initialeTischzahl);
	}

}
