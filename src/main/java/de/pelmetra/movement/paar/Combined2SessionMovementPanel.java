/*
 * Swing form for a combined two-session movement, with inputs for table count, boards per round
 * and whether to skip the first Mitchell round. The spinner listeners copy values into the
 * tischzahl and boardsProRunde fields, and every change calls updateFields. updateFields hides the
 * skip option for even table counts, caps boards per round and fills the read-only round and board
 * totals. createMovement builds the movement from the mirrored fields and the checkbox, not from
 * the spinners directly.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.Movements;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Combined2SessionMovementPanel extends PaarMovementFactory.MovementKonfigurationsPanel {

    private final IntSpinner anzTischeSpinner;
    private final IntSpinner anzBoardsProRundeSpinner;
    private final JCheckBox rundeStreichenCheckBox;

    private final JTextField anzRunden1TextField;
    private final JTextField anzRunden2TextField;
    private final JTextField gesamtRundenTextField;
    private final JTextField gesamtBoardsTextField;

    /**
     * Mirrors the table spinner and is the value that updateFields and createMovement actually
     * read.
     */
    private int tischzahl;

    private int boardsProRunde;

    /**
     * Derived by updateFields; they are only displayed.
     */
    private int gesamtRunden;
    private int gesamtBoards;

    public Combined2SessionMovementPanel() {
        setLayout(new GridBagLayout());

        JLabel anzTische = new JLabel(Movements.TABLES() + ":");
        JLabel anzBoardsProRunde = new JLabel(Movements.BOARDS_PER_ROUND() + ":");
        JLabel anzRunden1 = new JLabel(Movements.ROUNDS_IN_SESSION(1) + ":");
        JLabel anzRunden2 = new JLabel(Movements.ROUNDS_IN_SESSION(2) + ":");
        JLabel anzRundenGesamt = new JLabel(Movements.TOTAL_ROUNDS() + ":");
        JLabel gesamtBoards = new JLabel(Movements.TO_PLAY() + ":");

        tischzahl = 7;
        // Starts at 7, the smallest allowed table count, with the spinner bounds taken from the
        // movement's constants.
        anzTischeSpinner = new IntSpinner(tischzahl, Combined2SessionMovement.MIN_TISCHZAHL, Combined2SessionMovement.MAX_TISCHZAHL, 2);
        anzTischeSpinner.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                // The field is updated before updateFields because updateFields reads the field,
                // not the spinner.
                tischzahl = anzTischeSpinner.value();
                updateFields();
            }
        });

        rundeStreichenCheckBox = new JCheckBox(Movements.SKIP_FIRST_MITCHELL_ROUND());
        rundeStreichenCheckBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                updateFields();
            }
        });

        boardsProRunde = 2;
        // The upper bound of 99 is only a starting value; updateFields lowers it to fit the table
        // count.
        anzBoardsProRundeSpinner = new IntSpinner(boardsProRunde, 1, 99, 2);
        anzBoardsProRundeSpinner.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                boardsProRunde = anzBoardsProRundeSpinner.value();
                updateFields();
            }
        });

        anzRunden1TextField = new JTextField(2);
        anzRunden1TextField.setEditable(false);
        anzRunden1TextField.setHorizontalAlignment(SwingConstants.RIGHT);

        anzRunden2TextField = new JTextField(2);
        anzRunden2TextField.setEditable(false);
        anzRunden2TextField.setHorizontalAlignment(SwingConstants.RIGHT);

        gesamtRundenTextField = new JTextField(2);
        gesamtRundenTextField.setEditable(false);
        gesamtRundenTextField.setHorizontalAlignment(SwingConstants.RIGHT);

        gesamtBoardsTextField = new JTextField(3);
        gesamtBoardsTextField.setEditable(false);
        gesamtBoardsTextField.setHorizontalAlignment(SwingConstants.RIGHT);

        // Labels go right-aligned in column 0 for rows 0..6, the checkbox spans both columns in
        // row 2, and inputs and outputs go left-aligned in column 1.
        GridBagConstraints c = new GridBagConstraints();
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
        c.gridwidth = 2;
        add(rundeStreichenCheckBox, c);
        // Resets the span so the following components use a single column again.
        c.gridwidth = 1;
        c.gridy = 3;
        add(anzRunden1, c);
        c.gridy = 4;
        add(anzRunden2, c);
        c.gridy = 5;
        add(anzRundenGesamt, c);
        c.gridy = 6;
        add(gesamtBoards, c);
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(anzTischeSpinner, c);
        c.gridy = 1;
        add(anzBoardsProRundeSpinner, c);
        c.gridy = 3;
        add(anzRunden1TextField, c);
        c.gridy = 4;
        add(anzRunden2TextField, c);
        c.gridy = 5;
        add(gesamtRundenTextField, c);
        c.gridy = 6;
        add(gesamtBoardsTextField, c);

        // Fills the output fields for the default values before the panel is shown.
        updateFields();
    }

    private int getMaxBoardsProRunde(int tischzahl) {
        // The cap depends on the longer session, so the longest session stays within
        // MAX_BOARDS_DURCHGANG. Integer division rounds down. maxRunden is at least 6 for allowed
        // table counts, so it is never zero.
        int[] runden = Combined2SessionMovement.getAnzahlRunden(tischzahl, rundeStreichenCheckBox.isSelected());
        int maxRunden = 0;
        for (int r : runden) {
            if (r > maxRunden)
                maxRunden = r;
        }
        return PaarMovement.MAX_BOARDS_DURCHGANG / maxRunden;
    }

    @Override
    public PaarMovement createMovement() {
        return new Combined2SessionMovement(tischzahl, boardsProRunde, rundeStreichenCheckBox.isSelected());
    }

    @Override
    public void setInitialMovement(PaarMovement movement) {
        // Movements of other types leave the panel unchanged.
        if (!(movement instanceof Combined2SessionMovement))
            return;
        Combined2SessionMovement csm = (Combined2SessionMovement)movement;

        tischzahl = csm.getTischzahl();
        anzTischeSpinner.setValueWithinLimits(tischzahl);

        boardsProRunde = csm.getBoardsProRunde();
        anzBoardsProRundeSpinner.setValue(boardsProRunde);

        // Setting the checkbox can fire its item listener; the explicit updateFields below also
        // covers the case where the state did not change.
        rundeStreichenCheckBox.setSelected(csm.wirdErsteMitchellRundeGestrichen());

        updateFields();
    }

    @Override
    public void setInitialeTischzahl(int initialeTischzahl) {
        anzTischeSpinner.setValueWithinLimits(initialeTischzahl);
        updateFields();
    }

    private void updateFields() {
        // An even table count has no skip option, so the box is cleared before
        // getMaxBoardsProRunde and getAnzahlRunden read it.
        if (tischzahl % 2 == 0) {
            rundeStreichenCheckBox.setSelected(false);
            rundeStreichenCheckBox.setVisible(false);
        }
        else {
            rundeStreichenCheckBox.setVisible(true);
        }

        // The cap is applied before the totals are computed, so gesamtBoards uses the capped
        // value.
        int maxBoardsProRunde = getMaxBoardsProRunde(tischzahl);
        anzBoardsProRundeSpinner.setMaximum(maxBoardsProRunde);
        if (boardsProRunde > maxBoardsProRunde) {
            boardsProRunde = maxBoardsProRunde;
            anzBoardsProRundeSpinner.setValue(boardsProRunde);
        }

        int[] runden = Combined2SessionMovement.getAnzahlRunden(tischzahl, rundeStreichenCheckBox.isSelected());
        gesamtRunden = 0;
        for (int r : runden)
            gesamtRunden += r;
        // For example, 9 tables with skipping give 9+8 = 17 rounds, and with 2 boards per round
        // that is 34 boards; 8 tables give 7+8 = 15 rounds and 30 boards.
        gesamtBoards = gesamtRunden * boardsProRunde;

        anzRunden1TextField.setText(Integer.toString(runden[0]));
        anzRunden2TextField.setText(Integer.toString(runden[1]));
        gesamtRundenTextField.setText(Integer.toString(gesamtRunden));
        gesamtBoardsTextField.setText(Integer.toString(gesamtBoards));
    }
}
