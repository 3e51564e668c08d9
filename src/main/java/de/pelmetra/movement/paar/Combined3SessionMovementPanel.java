/*
 * Swing panel for choosing the table count and the boards per round of the combined movement. Each
 * spinner listener copies its value into a field and calls updateFields, which clamps the boards
 * per round and fills two read-only fields with the rounds and total boards. createMovement builds
 * the movement from the current field values.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.Movements;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Combined3SessionMovementPanel extends PaarMovementFactory.MovementKonfigurationsPanel {

	private final IntSpinner anzTischeSpinner;
	private final IntSpinner anzBoardsProRundeSpinner;
	private final JTextField anzRundenTextField;
	private final JTextField gesamtBoardsTextField;

	/**
	 * These fields mirror the spinners and the derived values; createMovement reads only tischzahl
	 * and boardsProRunde.
	 */
	private int tischzahl;
	private int boardsProRunde;
	private int runden;
	private int gesamtBoards;

	public Combined3SessionMovementPanel() {
		setLayout(new GridBagLayout());

		final JLabel anzTische = new JLabel(Movements.TABLES() + ":"); //$NON-NLS-1$
		final JLabel anzBoardsProRunde = new JLabel(Movements.BOARDS_PER_ROUND() + ":"); //$NON-NLS-1$
		final JLabel anzRunden = new JLabel(Movements.ROUNDS() + ":"); //$NON-NLS-1$
		final JLabel gesamtBoards = new JLabel(Movements.TO_PLAY() + ":"); //$NON-NLS-1$

		tischzahl = Combined3SessionMovement.MIN_TISCHZAHL;
		// The table spinner starts at the minimum and is bounded by the movement's table limits,
		// so the constructor's range check cannot fail for a value the spinner allows.
		anzTischeSpinner = new IntSpinner(tischzahl, Combined3SessionMovement.MIN_TISCHZAHL, Combined3SessionMovement.MAX_TISCHZAHL, 2);
		anzTischeSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				tischzahl = anzTischeSpinner.value();
				updateFields();
			}
		});

		boardsProRunde = 2;
		anzBoardsProRundeSpinner = new IntSpinner(boardsProRunde, 1, 99, 2);
		anzBoardsProRundeSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				boardsProRunde = anzBoardsProRundeSpinner.value();
				updateFields();
			}
		});

		anzRundenTextField = new JTextField(6);
		anzRundenTextField.setEditable(false);
		anzRundenTextField.setHorizontalAlignment(JTextField.RIGHT);

		gesamtBoardsTextField = new JTextField(3);
		gesamtBoardsTextField.setEditable(false);
		gesamtBoardsTextField.setHorizontalAlignment(JTextField.RIGHT);

		// Labels go in column 0, aligned right; controls go in column 1, aligned left and
		// stretched horizontally, one row per value.
		final GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		add(anzTische, c);
		c.gridy = 1;
		add(anzBoardsProRunde, c);
		c.gridy = 2;
		add(anzRunden, c);
		c.gridy = 3;
		add(gesamtBoards, c);

		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(anzTischeSpinner, c);
		c.gridy = 1;
		add(anzBoardsProRundeSpinner, c);
		c.gridy = 2;
		add(anzRundenTextField, c);
		c.gridy = 3;
		add(gesamtBoardsTextField, c);

		// Fills the read-only fields and sets the boards limit before the user changes anything.
		updateFields();
	}

	/**
	 * Caps the boards per round so that one session stays within MAX_BOARDS_DURCHGANG; 10 tables
	 * give 6 rounds, so the cap is MAX_BOARDS_DURCHGANG / 6.
	 */
	private int getMaxBoardsProRunde(final int tischzahl) {
		return PaarMovement.MAX_BOARDS_DURCHGANG / Combined3SessionMovement.getAnzahlRundenProDurchgang(tischzahl);
	}

	@Override
	public PaarMovement createMovement() {
		return new Combined3SessionMovement(tischzahl, boardsProRunde);
	}

	@Override
	public void setInitialMovement(final PaarMovement movement) {
		// Movements of any other type are ignored and the panel keeps its state.
		if (!(movement instanceof Combined3SessionMovement))
			return;
		tischzahl = movement.getTischzahl();
		anzTischeSpinner.setValueWithinLimits(tischzahl);
		boardsProRunde = ((Combined3SessionMovement) movement).getBoardsProRunde();
		anzBoardsProRundeSpinner.setValue(boardsProRunde);
		updateFields();
	}

	@Override
	public void setInitialeTischzahl(final int initialeTischzahl) {
		// Only the spinner is set here; the tischzahl field changes only if the spinner notifies
		// its change listener.
		anzTischeSpinner.setValueWithinLimits(initialeTischzahl);
		updateFields();
	}


	/**
	 * Clamps first, so the total uses the reduced value. Example: 10 tables with 2 boards show "3
	 * x 6" and 3 * 6 * 2 = 36 boards.
	 */
	private void updateFields() {
		final int maxBoardsProRunde = getMaxBoardsProRunde(tischzahl);
		anzBoardsProRundeSpinner.setMaximum(maxBoardsProRunde);
		if (boardsProRunde > maxBoardsProRunde) {
			boardsProRunde = maxBoardsProRunde;
			anzBoardsProRundeSpinner.setValue(boardsProRunde);
		}

		runden = Combined3SessionMovement.getAnzahlRundenProDurchgang(tischzahl);
		gesamtBoards = 3 * runden * boardsProRunde;

		anzRundenTextField.setText("3 x " + Integer.toString(runden)); //$NON-NLS-1$
		gesamtBoardsTextField.setText(Integer.toString(gesamtBoards));
	}

}
