/*
 * Lets the user pick a table count, a regular round count and boards per round for a club team
 * movement. It checks the tables and rounds pair against the movement family held in pmf and
 * builds the movement from it. Every spinner change goes through changeListener into
 * parameterGeaendert. That method re-reads the limits, clamps the spinners, keeps the buffered int
 * fields in step, and refreshes the board total and the OK state. optimiereRundenUndBoards steers
 * the total boards toward the range read from the preferences, at construction and whenever the
 * table count changes. createMovement and checkInput read only the buffered fields, never the
 * spinners.
 */
package de.pelmetra.movement.team;

import de.pelmetra.gui.PositiveIntegerDefaultOneSelectAllOnEnterField;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Movements;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.Pair;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.IntegerField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SchemaClubTeamPanel extends TeamMovementFactory.MovementKonfigurationsPanel {
    
    /**
     * Keys passed to parameterGeaendert to name the spinner that changed; they are compared with
     * equals, so only their text matters.
     */
    protected static final String TISCHZAHL = "Tischzahl";
    protected static final String BOARDS_PRO_RUNDE = "Boards pro Runde";
    protected static final String REGULAERE_RUNDEN = "Reguläre Runden";
    
    private final SchemaClubTeamMovementFamilie pmf;
    
    private final IntSpinner anzTischeSpinner;
    private final IntSpinner anzBoardsProRundeSpinner;
    private final IntSpinner anzRegulaereRundenSpinner;
    
    private IntegerField minimumBoardNrField;
    
    private IntegerField abTischField;
    
    private final JTextField boardsGesamtTextField;
    
    // Aktuell eingestellte Werte (Reflektion der Spinner, Puffer)
    private int tischzahl;
    private int boardsProRunde;
    private int regulaereRunden;
    
    /**
     * Last limits applied to the spinners; parameterGeaendert compares freshly computed limits
     * against these to decide whether spinner ranges and values must be corrected.
     */
    private int minTischzahl;
    private int maxTischzahl;
    private int maxBoardsProRunde;
    private int minRegRunden;
    private int maxRegRunden;
    private int optRegRunden;
    /**
     * Target range for the total number of boards (rounds times boards per round), fixed at
     * construction from the preferences.
     */
    private final int optimumBoardsMin;
    private final int optimumBoardsMax;
    
    /**
     * Maps the event source to its field key; any other source yields null, which
     * parameterGeaendert treats as a general recheck that neither reads the boards spinner nor
     * re-optimizes.
     */
    private final javax.swing.event.ChangeListener changeListener = new javax.swing.event.ChangeListener() {
        
        @Override public void stateChanged(final javax.swing.event.ChangeEvent e) {
            Object source = e.getSource();
            String field = null;
            if (source == anzTischeSpinner) {
                field = TISCHZAHL;
            }
            else if (source == anzBoardsProRundeSpinner) {
                field = BOARDS_PRO_RUNDE;
            }
            else if (source == anzRegulaereRundenSpinner) {
                field = REGULAERE_RUNDEN;
            }
            parameterGeaendert(field);
        }
    };
    
    /**
     * Reentrancy guard for parameterGeaendert; repeatParameterGeaendert records an update()
     * request that arrived while a pass was running, so that one more pass follows it.
     */
    private boolean parameterGeaendertInProgress;
    private boolean repeatParameterGeaendert;
    
    /**
     * Stays null until registerOKAction is called; checkOKAction only enables or disables it once
     * it is set.
     */
    private Action okAction;
    
    public SchemaClubTeamPanel(final SchemaClubTeamMovementFamilie pmf) {
        this.pmf = pmf;
        Pair<Integer, Integer> minOptMax = MovementPreferences.getTeamOptimumBoards();
        optimumBoardsMin = minOptMax.first();
        optimumBoardsMax = minOptMax.second();
        
        this.setLayout(new GridBagLayout());
        final JLabel anzTischeLabel = new JLabel(Movements.TABLES() + ":");
        final JLabel anzBoardsProRundeLabel = new JLabel(Movements.BOARDS_PER_ROUND() + ":");
        final JLabel anzRegulaereRundenLabel = new JLabel(Movements.ROUNDS() + ":");
        final JLabel boardsGesamtLabel = new JLabel(Movements.TO_PLAY() + ":");
        final JLabel minBoardNrLabel = new JLabel(Movements.FROM_BOARD() + ":");
        final JLabel abTischLabel = new JLabel(Movements.FROM_TABLE() + ":");
        
        // Starts at the smallest table count; the round limits below are computed for that count.
        this.tischzahl = this.minTischzahl = pmf.getMinimumTischzahl();
        this.maxTischzahl = pmf.getMaximumTischzahl();
        this.anzTischeSpinner = new IntSpinner(tischzahl, minTischzahl, maxTischzahl, 2);
        
        minRegRunden = getMinimumRegulaereRunden(tischzahl);
        maxRegRunden = getMaximumRegulaereRunden(tischzahl);
        regulaereRunden = optRegRunden = getOptimumRegulaereRunden(tischzahl);
        
        this.anzRegulaereRundenSpinner = new IntSpinner(regulaereRunden, minRegRunden, maxRegRunden, 2);
        
        maxBoardsProRunde = calcMaxBoardsProRunde(regulaereRunden);
        // The starting value of 1 is only a placeholder; optimiereRundenUndBoards picks the real
        // value on the next line.
        this.anzBoardsProRundeSpinner = new IntSpinner(1, 1, maxBoardsProRunde, 2);
        // Runs before the listeners are attached, so its spinner updates cannot reach
        // parameterGeaendert, which would touch boardsGesamtTextField before it exists.
        optimiereRundenUndBoards();
        
        this.anzTischeSpinner.addChangeListener(changeListener);
        this.anzRegulaereRundenSpinner.addChangeListener(changeListener);
        this.anzBoardsProRundeSpinner.addChangeListener(changeListener);
        
        this.boardsGesamtTextField = new JTextField(3);
        this.boardsGesamtTextField.setEditable(false);
        this.boardsGesamtTextField.setFocusable(false);
        this.boardsGesamtTextField.setHorizontalAlignment(JTextField.RIGHT);
        // Both fields hold 1-based numbers; createMovement turns the table value into a 0-based
        // offset.
        this.abTischField = new PositiveIntegerDefaultOneSelectAllOnEnterField(3);
        this.minimumBoardNrField = new PositiveIntegerDefaultOneSelectAllOnEnterField(2);
        
        // Three rows of label and input pairs in four columns: labels are right-aligned in columns
        // 0 and 2, inputs are left-aligned and stretched horizontally in columns 1 and 3.
        final GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        this.add(anzTischeLabel, c);
        c.gridx = 2;
        this.add(anzRegulaereRundenLabel, c);
        c.gridx = 0;
        c.gridy = 1;
        this.add(anzBoardsProRundeLabel, c);
        c.gridx = 2;
        this.add(boardsGesamtLabel, c);
        c.gridy = 2;
        c.gridx = 0;
        this.add(minBoardNrLabel, c);
        c.gridx = 2;
        this.add(abTischLabel, c);
        
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        this.add(anzTischeSpinner, c);
        c.gridx = 3;
        this.add(anzRegulaereRundenSpinner, c);
        c.gridx = 1;
        c.gridy = 1;
        this.add(anzBoardsProRundeSpinner, c);
        c.gridx = 3;
        this.add(boardsGesamtTextField, c);
        c.gridx = 1;
        c.gridy = 2;
        this.add(minimumBoardNrField, c);
        c.gridx = 3;
        this.add(abTischField, c);
        
        updateBoardsGesamtTextField();
        checkOKAction();
    }
    
    /**
     * Re-checks at once so that a newly registered action reflects the current input.
     */
    @Override public void registerOKAction(final Action okAction) {
        this.okAction = okAction;
        checkOKAction();
    }
    
    /**
     * Requests a full recheck from outside a spinner event, for example when overridden limits
     * change. During a running pass it only sets the repeat flag, which that pass picks up in its
     * finally block.
     */
    protected final void update() {
        if (parameterGeaendertInProgress) {
            repeatParameterGeaendert = true;
        }
        else {
            parameterGeaendert(null);
        }
        
    }
    
    /**
     * field names the changed spinner or is null. Nested calls, such as those from the spinner
     * changes made below, return at once because of the guard.
     */
    protected final void parameterGeaendert(String field) {
        if (this.parameterGeaendertInProgress) {
            return;
        }
        this.parameterGeaendertInProgress = true;
        this.repeatParameterGeaendert = false;
        try {
            
            // Kontrolle der Tischzahl und ggf. Korrektur der Spinner
            this.tischzahl = anzTischeSpinner.value();
            // The limits are re-read on every pass because the protected getters may be
            // overridden. The spinner is only touched when they changed, and then its value is
            // clamped into the new range.
            int aktMinTischzahl = getMinimumTischzahl();
            int aktMaxTischzahl = getMaximumTischzahl();
            if (aktMinTischzahl != minTischzahl || aktMaxTischzahl != maxTischzahl) {
                minTischzahl = aktMinTischzahl;
                maxTischzahl = aktMaxTischzahl;
                anzTischeSpinner.setMinimum(minTischzahl);
                anzTischeSpinner.setMaximum(maxTischzahl);
                if (tischzahl < minTischzahl) {
                    tischzahl = minTischzahl;
                    anzTischeSpinner.setValue(tischzahl);
                }
                else if (tischzahl > maxTischzahl) {
                    tischzahl = maxTischzahl;
                    anzTischeSpinner.setValue(tischzahl);
                }
            }
            
            // Kontrolle der regulären Rundenzahl und ggf. Korrektur des Spinners
            
            this.regulaereRunden = anzRegulaereRundenSpinner.value();
            int aktMinRegRunden = getMinimumRegulaereRunden(tischzahl);
            int aktMaxRegRunden = getMaximumRegulaereRunden(tischzahl);
            int aktOptRegRunden = getOptimumRegulaereRunden(tischzahl);
            // No round count fits this table count, so the range is pinned to the current value;
            // the spinner keeps that value instead of being clamped, and checkInput decides
            // validity.
            if (aktMinRegRunden > aktMaxRegRunden) {
                aktMinRegRunden = regulaereRunden;
                aktMaxRegRunden = regulaereRunden;
                aktOptRegRunden = regulaereRunden;
            }
            // These flags are captured before the cached limits are overwritten. A value that sat
            // on the old optimum or maximum follows it to the new one; any other value is only
            // clamped. Example: rounds 7 on an old optimum of 7 jump to a new optimum of 9, while
            // 5 with a new range of 6..9 becomes 6.
            boolean optRegRundenGeaendert = aktOptRegRunden != optRegRunden;
            boolean maxRegRundenGeaendert = aktMaxRegRunden != maxRegRunden;
            boolean warOptimum = optRegRunden == regulaereRunden;
            boolean warMaximum = maxRegRunden == regulaereRunden;
            if (optRegRundenGeaendert || maxRegRundenGeaendert || aktMinRegRunden != minRegRunden) {
                minRegRunden = aktMinRegRunden;
                maxRegRunden = aktMaxRegRunden;
                optRegRunden = aktOptRegRunden;
                anzRegulaereRundenSpinner.setMinimum(minRegRunden);
                anzRegulaereRundenSpinner.setMaximum(maxRegRunden);
                if (optRegRundenGeaendert && warOptimum) {
                    regulaereRunden = getOptimumRegulaereRunden(tischzahl);
                    anzRegulaereRundenSpinner.setValue(regulaereRunden);
                }
                else if (maxRegRundenGeaendert && warMaximum) {
                    regulaereRunden = getMaximumRegulaereRunden(tischzahl);
                    anzRegulaereRundenSpinner.setValue(regulaereRunden);
                }
                else if (regulaereRunden > maxRegRunden) {
                    regulaereRunden = maxRegRunden;
                    anzRegulaereRundenSpinner.setValue(regulaereRunden);
                }
                else if (regulaereRunden < minRegRunden) {
                    regulaereRunden = minRegRunden;
                    anzRegulaereRundenSpinner.setValue(regulaereRunden);
                }
            }
            
            // Kontrolle der Boards pro Runde und ggf. Korrektur des Spinners
            
            if (BOARDS_PRO_RUNDE.equals(field)) {
                setBoardsProRunde(anzBoardsProRundeSpinner.getValue());
            }
            else {
                anzBoardsProRundeSpinner.setValue(getBoardsProRunde());
            }
            // The rounds may have changed above, so the boards cap is recomputed. Example: going
            // from 7 to 10 rounds lowers the cap from 21 to 15, and 20 boards per round are cut to
            // 15.
            int aktMaxBoardsProRunde = calcMaxBoardsProRunde(regulaereRunden);
            if (aktMaxBoardsProRunde != maxBoardsProRunde) {
                maxBoardsProRunde = aktMaxBoardsProRunde;
                anzBoardsProRundeSpinner.setMaximum(maxBoardsProRunde);
                if (getBoardsProRunde() > maxBoardsProRunde) {
                    setBoardsProRunde(maxBoardsProRunde);
                }
            }
            // Only a change of the table count re-optimizes, and that can override rounds and
            // boards the user had chosen; edits to rounds or boards alone are kept.
            if (TISCHZAHL.equals(field)) {
                optimiereRundenUndBoards();
            }
            
        }
        finally {
            // The flag is cleared before a possible repeat so the repeated call is not swallowed
            // by the guard. The total and the OK state are refreshed only by the last pass.
            this.parameterGeaendertInProgress = false;
            if (repeatParameterGeaendert) {
                parameterGeaendert(null);
            }
            else {
                updateBoardsGesamtTextField();
                checkOKAction();
            }
        }
    }
    
    /**
     * Validity depends only on the tables and rounds pair. On invalid input both spinners are
     * styled as errors and the OK action, if registered, is disabled.
     */
    private void checkOKAction() {
        boolean valid = checkInput();
        if (okAction != null) {
            okAction.setEnabled(valid);
        }
        Styler.get().styleError(anzTischeSpinner, !valid);
        Styler.get().styleError(anzRegulaereRundenSpinner, !valid);
    }
    
    /**
     * Protected hooks delegating to pmf; parameterGeaendert re-reads them on every pass, so
     * overrides may return changing limits.
     */
    protected int getMinimumTischzahl() {
        return pmf.getMinimumTischzahl();
    }
    
    protected int getMaximumTischzahl() {
        return pmf.getMaximumTischzahl();
    }
    
    protected int getMinimumRegulaereRunden(int tischzahl) {
        return pmf.getMinimumRegulaereRunden(tischzahl);
    }
    
    protected int getMaximumRegulaereRunden(int tischzahl) {
        return pmf.getMaximumRegulaereRunden(tischzahl);
    }
    
    /**
     * Defaults to the maximum, so the optimum and maximum branches in parameterGeaendert coincide
     * unless this is overridden.
     */
    protected int getOptimumRegulaereRunden(int tischzahl) {
        return getMaximumRegulaereRunden(tischzahl);
    }
    
    private void updateBoardsGesamtTextField() {
        // Example: 7 rounds times 4 boards per round shows 28.
        int boardsGesamt = regulaereRunden * getBoardsProRunde();
        boardsGesamtTextField.setText(Integer.toString(boardsGesamt));
    }
    
    /**
     * The table count is set first so that the round limits match the team count before the stored
     * rounds are applied.
     */
    @Override public void setInitialMovement(final TeamMovement initialMovement) {
        final int anzTeams = initialMovement.getAnzahlTeams();
        this.anzTischeSpinner.setValueWithinLimits(anzTeams);
        if (initialMovement instanceof SchemaClubTeamMovement) {
            // Reads the Abteilung at index 0 of Durchgang 1. Rounds and boards are copied only if
            // pmf allows that round count for the team count; the table offset and minimum board
            // number are copied in any case.
            final SchemaClubTeamAbteilungMovement abtMov = ((SchemaClubTeamDurchgangMovement) initialMovement
                    .getDurchgangMovement(1)).getAbteilungMovement(0);
            final int regRundenzahl = abtMov.getRundenzahl();
            if (pmf.istErlaubt(anzTeams, regRundenzahl)) {
                this.anzRegulaereRundenSpinner.setValue(regRundenzahl);
                this.anzBoardsProRundeSpinner.setValue(abtMov.getBoardsProRunde());
            }
            // The stored offset is 0-based and the field is 1-based: offset 0 shows as 1.
            this.abTischField.setValue(abtMov.getTischOffset() + 1);
            this.minimumBoardNrField.setValue(abtMov.getMinBoardnummer());
        }
    }
    
    @Override public void setInitialeTischzahl(final int initialeTischzahl) {
        anzTischeSpinner.setValueWithinLimits(initialeTischzahl);
    }
    
    @Override public final TeamMovement createMovement() {
        // Uses the buffered fields rather than the spinners; the 1-based table field becomes a
        // 0-based offset, so 1 gives 0.
        final SchemaClubTeamAbteilungMovement abtMov = pmf.getMovement(tischzahl, regulaereRunden);
        abtMov.setBoardsProRunde(boardsProRunde);
        abtMov.setTischOffset(abTischField.getValue() - 1);
        abtMov.setMinBoardnummer(minimumBoardNrField.getValue());
        return new SchemaClubTeamMovement(abtMov.createDurchgangMovement());
    }
    
    /**
     * Checks only the tables and rounds pair; boards per round and the two number fields are not
     * validated here.
     */
    @Override public final boolean checkInput() {
        return pmf.istErlaubt(tischzahl, regulaereRunden);
    }
    
    @Override public boolean confirm() {
        return true;
    }
    
    /**
     * Starts from the best boards per round for the current rounds. If that total lies outside the
     * optimum range, or the current pair is not allowed (deviation Integer.MAX_VALUE), it scans
     * allowed round counts from maxRegRunden down to minRegRunden. Only a strictly smaller
     * deviation replaces the choice, so on ties the higher round count wins, and a deviation of 0
     * ends the scan. Example with range 24..28 and 7 rounds: 4 boards give 28, deviation 0, so
     * there is no scan.
     */
    private void optimiereRundenUndBoards() {
        
        int boardsProRunde = calcOptBoardsProRunde(regulaereRunden);
        int abweichung = pmf.istErlaubt(tischzahl, regulaereRunden) ? abweichungVomOptimum(boardsProRunde
                * regulaereRunden) : Integer.MAX_VALUE;
        if (abweichung > 0) {
            for (int runden = maxRegRunden; runden >= minRegRunden; runden--) {
                if (runden != regulaereRunden && pmf.istErlaubt(tischzahl, runden)) {
                    int bpr = calcOptBoardsProRunde(runden);
                    int abw = abweichungVomOptimum(bpr * runden);
                    if (abw < abweichung) {
                        abweichung = abw;
                        regulaereRunden = runden;
                        anzRegulaereRundenSpinner.setValue(regulaereRunden);
                        boardsProRunde = bpr;
                        // The boards cap follows each accepted round count, so the final
                        // setBoardsProRunde stays within the spinner's range.
                        maxBoardsProRunde = calcMaxBoardsProRunde(regulaereRunden);
                        anzBoardsProRundeSpinner.setMaximum(maxBoardsProRunde);
                        if (abweichung == 0) {
                            break;
                        }
                    }
                }
            }
        }
        setBoardsProRunde(boardsProRunde);
    }
    
    /**
     * Distance of a board total from the optimum range, 0 inside it; with range 24..28, a total of
     * 21 gives 3 and a total of 30 gives 2.
     */
    private int abweichungVomOptimum(final int boards) {
        if (boards < optimumBoardsMin) {
            return optimumBoardsMin - boards;
        }
        else if (boards > optimumBoardsMax) {
            return boards - optimumBoardsMax;
        }
        else {
            return 0;
        }
    }
    
    private int calcMaxBoardsProRunde(int rundenzahl) {
        // Caps rounds times boards per round at 150 by integer division, so 7 rounds allow 21;
        // rundenzahl must be at least 1.
        return 150 / rundenzahl;
    }
    
    /**
     * Tries boards per round from about optimumBoardsMin / rundenzahl up to optimumBoardsMax /
     * rundenzahl + 1, kept between 1 and the cap, and keeps the first value with the smallest
     * deviation. Example with range 24..28 and 7 rounds: the cap is 21 and the candidates are
     * 3..5; 3 gives 21 with deviation 3, and 4 gives 28 with deviation 0, so 4 is returned.
     */
    private int calcOptBoardsProRunde(int rundenzahl) {
        int max = calcMaxBoardsProRunde(rundenzahl);
        int optMin = Math.min(Math.max(optimumBoardsMin / rundenzahl, 1), max);
        int optMax = Math.min(optimumBoardsMax / rundenzahl + 1, max);
        int abweichung = abweichungVomOptimum(optMin * rundenzahl);
        int boardsProRunde = optMin;
        for (int bpr = optMin + 1; abweichung > 0 && bpr <= optMax; bpr++) {
            int abw = abweichungVomOptimum(bpr * rundenzahl);
            if (abw < abweichung) {
                abweichung = abw;
                boardsProRunde = bpr;
            }
        }
        return boardsProRunde;
    }
    
    public int getBoardsProRunde() {
        return boardsProRunde;
    }
    
    /**
     * Keeps field and spinner equal; the rest of the panel relies on that rather than writing
     * either one alone.
     */
    public void setBoardsProRunde(int boardsProRunde) {
        this.boardsProRunde = boardsProRunde;
        anzBoardsProRundeSpinner.setValue(boardsProRunde);
    }
    
}
