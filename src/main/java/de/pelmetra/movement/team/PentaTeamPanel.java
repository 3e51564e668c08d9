/*
 * Swing form for the five-team sandbox movement, with inputs for segments, boards per segment,
 * board range and first table, plus checkboxes for duplicated boards, uniform numbers, board reuse
 * and direction change. Relevant changes funnel into parameterGeaendert(). That method keeps
 * duplication exclusive of uniform numbers and reuse, shows boards per match, and clamps and snaps
 * the maximum board number. createMovement() copies the widget state into a new
 * PentaTeamDurchgangMovement, and setInitialMovement() loads one back into the widgets.
 */
package de.pelmetra.movement.team;

import de.pelmetra.gui.PositiveIntegerDefaultOneSelectAllOnEnterField;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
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

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Ein Panel zum Konfigurieren eines {@link PentaTeamMovement}.
 *
 */
@SuppressWarnings("serial")
public class PentaTeamPanel extends TeamMovementFactory.MovementKonfigurationsPanel {
	
	private IntSpinner					anzSegmenteSpinner;
	private IntSpinner					anzBoardsProSegmentSpinner;
	private IntSpinner					maximumBoardNrSpinner;
	private IntegerField				minimumBoardNrField;
        private IntegerField                            abTischField;
	private JCheckBox					duplizierteBoards;
	private JCheckBox					einheitlicheBoardNr;
	private JCheckBox					boardsWiederverwenden;
	private JCheckBox					achsenwechsel;
	private JTextField					boardsProMatchTextField;
        
	/**
	 * Reentrancy guard: setSelected and setValue inside parameterGeaendert fire the same listeners
	 * again, which would otherwise recurse.
	 */
	private boolean	inParameterGeaendert;

	private final ChangeListener changeListener = new ChangeListener() {
		@Override
		public void stateChanged(final ChangeEvent e) { parameterGeaendert(); }
	};
	
	private final ItemListener itemListener = new ItemListener() {
		@Override
		public void itemStateChanged(final ItemEvent e) { parameterGeaendert(); }
	};
	
	/**
	 * Used on the minimum board field so its value is taken over when focus leaves it.
	 */
	private final FocusListener focusListener = new FocusAdapter() {
		@Override
		public void focusLost(final FocusEvent e) { parameterGeaendert(); }
	};
	
	public PentaTeamPanel() {
		setLayout(new GridBagLayout());
		final JLabel anzTeamsLabel = new JLabel(BridgeTerms.TEAMS() + ":");
		final JLabel anzSegmenteLabel = new JLabel(BridgeTerms.SEGMENTS() + ":");
		final JLabel anzBoardsProSegmentLabel = new JLabel(Movements.BOARDS_PER_SEGMENT() + ":");
		final JLabel boardsProMatchLabel = new JLabel(Movements.BOARDS_PER_MATCH() + ":");
		final JLabel boardsLabel = new JLabel(Movements.BOARDS() + ":");
		final JLabel boardsBisLabel = new JLabel("-");
                final JLabel abTischLabel = new JLabel(Movements.FROM_TABLE() + ":");
		// Only displayed; the team count is neither stored nor read again.
		final IntSpinner anzTeamsSpinner = new IntSpinner(5, 5, 5, 2);
		anzSegmenteSpinner = new IntSpinner(2, 1, 9, 2);
		anzBoardsProSegmentSpinner = new IntSpinner(4, 1, 99, 2);
                abTischField = new PositiveIntegerDefaultOneSelectAllOnEnterField(3);
                minimumBoardNrField = new PositiveIntegerDefaultOneSelectAllOnEnterField(2);
                // Only the minimum field gets a listener; abTischField is read only by
                // createMovement, so it needs none.
                minimumBoardNrField.addFocusListener(focusListener);
		maximumBoardNrSpinner = new IntSpinner(40, 16, 999);
		duplizierteBoards = new JCheckBox(Movements.DUPLICATED_BOARDS(), false);
		einheitlicheBoardNr = new JCheckBox(Movements.UNIFORM_BOARDNUMBERS(), false);
		boardsWiederverwenden = new JCheckBox(Movements.REUSE_BOARDS(), false);
		boardsWiederverwenden.setToolTipText(Utilities.toHTML(Movements.REUSE_BOARDS_TOOLTIP()));
		achsenwechsel = new JCheckBox(Movements.PAIRS_CHANGE_DIRECTION());
		achsenwechsel.setToolTipText(Utilities.toHTML(Movements.PAIRS_CHANGE_DIRECTION_TOOLTIP()));
		// Read-only display of segments × boards per segment, written by parameterGeaendert.
		boardsProMatchTextField = new JTextField(3);
		boardsProMatchTextField.setEditable(false);
		boardsProMatchTextField.setFocusable(false);
		boardsProMatchTextField.setHorizontalAlignment(SwingConstants.RIGHT);
		
		anzSegmenteSpinner.addChangeListener(changeListener);
		anzBoardsProSegmentSpinner.addChangeListener(changeListener);
		maximumBoardNrSpinner.addChangeListener(changeListener);
		duplizierteBoards.addItemListener(itemListener);
		einheitlicheBoardNr.addItemListener(itemListener);
		boardsWiederverwenden.addItemListener(itemListener);
		
		final GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		add(anzTeamsLabel, c);
		c.gridy = 1;
		add(anzSegmenteLabel, c);
		c.gridy = 2;
		add(anzBoardsProSegmentLabel, c);
		c.gridy = 3;
		add(boardsProMatchLabel, c);
		// Rows 4 to 7 are left free for the checkboxes added below, which span four columns.
		c.gridy = 8;
		add(boardsLabel, c);
                c.gridy = 9;
                add(abTischLabel, c);
		
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(anzTeamsSpinner, c);
		c.gridy = 1;
		add(anzSegmenteSpinner, c);
		c.gridy = 2;
		add(anzBoardsProSegmentSpinner, c);
		c.gridy = 3;
		add(boardsProMatchTextField, c);
		c.gridy = 8;
                add(minimumBoardNrField, c);
                c.gridy = 9;
                add(abTischField, c);
                
		c.gridy = 8;
		c.gridx = 2;
		add(boardsBisLabel, c);
		c.gridx = 3;
		add(maximumBoardNrSpinner, c);
		
		c.gridy = 4;
		c.gridx = 0;
		c.gridwidth = 4;
		add(duplizierteBoards, c);
		c.gridy = 5;
		add(einheitlicheBoardNr, c);
		c.gridy = 6;
		add(boardsWiederverwenden, c);
		c.gridy = 7;
		add(achsenwechsel, c);
		
		// Initial run fills the boards-per-match display and sets the maximum spinner's limits and
		// steps.
		parameterGeaendert();
	}
	
	private void parameterGeaendert() {
		if (inParameterGeaendert)
			return;
		
		inParameterGeaendert = true;

		try {
			final int anzSegmente = anzSegmenteSpinner.value();
			final int boardsProSegment = anzBoardsProSegmentSpinner.value();
			final int boardsProMatch = anzSegmente * boardsProSegment;
			boardsProMatchTextField.setText(Integer.toString(boardsProMatch));
			
			// Mirrors the model setters: duplication clears and disables uniform numbers and
			// reuse, and either of those clears and disables duplication.
			if (duplizierteBoards.isSelected()) {
				einheitlicheBoardNr.setSelected(false);
				boardsWiederverwenden.setSelected(false);
				einheitlicheBoardNr.setEnabled(false);
				boardsWiederverwenden.setEnabled(false);
			}
			else {
				einheitlicheBoardNr.setEnabled(true);
				boardsWiederverwenden.setEnabled(true);
				if (einheitlicheBoardNr.isSelected() || boardsWiederverwenden.isSelected()) {
					duplizierteBoards.setSelected(false);
					duplizierteBoards.setEnabled(false);
				}
				else
					duplizierteBoards.setEnabled(true);
			}
			
			// Matches' worth per series step: 3 with duplication, 1 with uniform numbers,
			// otherwise 5, matching the thresholds in getBoardserienScope.
			final int faktor = duplizierteBoards.isSelected() ? 3 : einheitlicheBoardNr.isSelected() ? 1 : 5;
			
			// The range must hold at least one match, e.g. minimum 1 and 8 boards per match give a
			// lower bound of 8.
			maximumBoardNrSpinner.setMinimum(minimumBoardNrField.getValue() + boardsProMatch - 1);

                        // Without reuse twice faktor matches are allowed, e.g. 2 × 5 = 10 matches
                        // of 8 boards from board 1 give an upper bound of 80, capped at 999.
                        final int anzMatches = (boardsWiederverwenden.isSelected() ? 1 : 2) * faktor;
 			maximumBoardNrSpinner.setMaximum(Math.min(999, minimumBoardNrField.getValue() + boardsProMatch * anzMatches - 1));
			
			// The count is rounded down to whole segments, then any count strictly between faktor
			// and twice faktor matches drops to faktor; with 4 per segment, 8 per match and faktor
			// 5, maximum 50 gives 50, then 48, then 40.
			int anz = maximumBoardNrSpinner.value() - minimumBoardNrField.getValue() + 1;
			anz -= anz % boardsProSegment;
			if (anz > faktor * boardsProMatch && anz < 2 * faktor * boardsProMatch)
				anz = faktor * boardsProMatch;
			maximumBoardNrSpinner.setValue(minimumBoardNrField.getValue() + anz - 1);
			
			// Steps jump between snapped sizes: from 40 the next step adds 40 to reach 80 and from
			// 80 the previous step returns to 40, while below 40 steps are one segment.
			maximumBoardNrSpinner.setStepSizeNext(anz >= faktor * boardsProMatch ? faktor * boardsProMatch : boardsProSegment);
			maximumBoardNrSpinner.setStepSizePrevious(anz <= faktor * boardsProMatch ? boardsProSegment : faktor * boardsProMatch);
			
			revalidate();
		}
		finally {
			inParameterGeaendert = false;
		}
	}
	
	@Override
	public PentaTeamMovement createMovement() {
		// Duplication is set last; since parameterGeaendert keeps it exclusive, the clearing
		// inside the setters does not undo a checked box.
		final PentaTeamDurchgangMovement movement = new PentaTeamDurchgangMovement();
		movement.setAnzahlSegmente(anzSegmenteSpinner.value());
		movement.setBoardsProSegment(anzBoardsProSegmentSpinner.value());
		movement.setEinheitlicheBoardnummern(einheitlicheBoardNr.isSelected());
		movement.setBoardsWiederverwenden(boardsWiederverwenden.isSelected());
		movement.setAchsenwechsel(achsenwechsel.isSelected());
		movement.setDuplizierteBoards(duplizierteBoards.isSelected());
		movement.setMinimumBoardnummer(minimumBoardNrField.getValue());
		movement.setMaximumBoardnummer(maximumBoardNrSpinner.value());
                // The field holds the first table number, so table 1 gives offset 0.
                movement.setTischOffset(abTischField.getValue() - 1);
		
		return new PentaTeamMovement(movement);
	}
	
	@Override
	public void setInitialeTischzahl(final int initialeTischzahl) { }

	@Override
	public void setInitialMovement(final TeamMovement movement) {
		// A five-team movement has every setting copied into the widgets; any other movement only
		// supplies its first round's boards per round, used as boards per segment.
		if (movement instanceof PentaTeamMovement) {
			final PentaTeamDurchgangMovement mov = ((PentaTeamMovement)movement).getDurchgangMovement();
			anzSegmenteSpinner.setValue(mov.getAnzahlSegmente());
			anzBoardsProSegmentSpinner.setValue(mov.getBoardsProSegment());
			einheitlicheBoardNr.setSelected(mov.isEinheitlicheBoardnummern());
			boardsWiederverwenden.setSelected(mov.isBoardsWiederverwenden());
			achsenwechsel.setSelected(mov.isAchsenwechsel());
			duplizierteBoards.setSelected(mov.isDuplizierteBoards());
                        minimumBoardNrField.setValue(mov.getMinimumBoardnummer());
			maximumBoardNrSpinner.setValue(mov.getMaximumBoardnummer());
                        abTischField.setValue(mov.getTischOffset() + 1);
		}
		else
			anzBoardsProSegmentSpinner.setValue(movement.getDurchgangMovement(1).getBoardsProRunde());
	}
}
