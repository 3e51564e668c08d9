/*
 * Loads the stored scorer and external-score preferences into Swing controls, arranges them in
 * titled groups and, when OK is pressed, writes every control's state back through static
 * preference setters. The constructor runs init first, which creates and fills all controls and
 * wires the listeners that enable or disable dependent options, and only then getPanel, which
 * places the fields init has already created. One option is not a preference but a string value in
 * a Windows registry key under HKEY_CURRENT_USER, read and written through JNA. Its checkbox is
 * enabled only when that key exists at construction, and saving touches the registry only in that
 * case. Cancel closes the dialog without writing anything.
 */
package de.pelmetra.bridgescorer.gui;

import com.sun.jna.Platform;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.BridgeScorer;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.BridgeScorerPreferences;
import de.pelmetra.preferences.ExternalScorePreferences;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog zur Eingabe der BridgeScorer-Einstellungen.
 *
 */
public class BridgeScorerEinstellungenDialog extends CenteredDialog {

    /**
     * Parent of showTop10Ranking: its listener in init enables the top-ten option only while this
     * box is checked.
     */
    private JCheckBox              showRanking;

    private JCheckBox              showTop10Ranking;

    private JCheckBox              showGoto;

    private JCheckBox              askPinCode;

    private JCheckBox              askDeal;

    private JCheckBox              recap;

    private JCheckBox              showFeedback;

    /**
     * Parent of permitChange: the change option is enabled only while the round summary is shown.
     */
    private JCheckBox              showRoundSummary;

    private JCheckBox              permitChange;

    private JCheckBox              showNames;

    /**
     * Gates verbandsNrModus, spielerNrModus, teamLfdNrModus and teamErsatzspieler through its item
     * listener.
     */
    private JCheckBox              askPlayerID;

    private JCheckBox              askLead;

    private JCheckBox              askConfirmation;

    /**
     * Gates includeMakable and, together with it, the two makable-format buttons.
     */
    private JCheckBox              showDeal;

    private JCheckBox              rotateDirections;

    /**
     * Gates makableContracts and makableTricks, but only while showDeal is checked, because the
     * showDeal listener also reads this box.
     */
    private JCheckBox              includeMakable;

    private JCheckBox              showBoardMatrix;

    private JCheckBox              bridgeTabOnly;

    private JCheckBox              teamLfdNrModus;

    private JCheckBox              teamErsatzspieler;

    private JCheckBox              autoStartBSC;

    /**
     * Reflects a registry value rather than a preference; it stays disabled when the settings key
     * is absent, and einstellungenSpeichern then leaves the registry alone.
     */
    private JCheckBox              presetPelmeTra;

    private JCheckBox              autoLoeschen;

    /**
     * First of three mutually exclusive input-method buttons; einstellungenSpeichern maps
     * whichever one is selected to an InputMethod constant.
     */
    private JRadioButton           totalNumberOfTricks;

    private JRadioButton           europeanStandardNotation;

    private JRadioButton           usStandardNotation;

    /**
     * The combined travellers/frequencies button, which corresponds to FeedbackStyle.AUTO in both
     * loading and saving.
     */
    private JRadioButton           travelerFrequenciesFeedback;

    private JRadioButton           travelerFeedback;

    private JRadioButton           frequenciesFeedback;

    private JRadioButton           makableContracts;

    private JRadioButton           makableTricks;

    private JRadioButton           pointToDeclarer;

    private JRadioButton           pointToNorthSouth;

    /**
     * Paired with spielerNrModus in one ButtonGroup; only this button's state is stored, as the
     * Verbandsnummer mode flag, so choosing spielerNrModus saves false.
     */
    private JRadioButton           verbandsNrModus;

    private JRadioButton           spielerNrModus;

    /**
     * Retention period in days, range 30 to 999 in steps of 30; its value is stored only while
     * autoLoeschen is checked, otherwise 0 is saved.
     */
    private IntSpinner             loeschfrist;

    /**
     * Four-character PIN field whose document accepts digits only and at most four of them.
     */
    private JPasswordField         tdPin;

    /**
     * Reveals the PIN only while the button is held down, because the listener reads the model's
     * pressed state rather than its selected state.
     */
    private JToggleButton          pinCodeAnzeigen;

    /**
     * Shows human-readable labels; the selected index is translated to a stored value through
     * abrufIntervallList.
     */
    private JComboBox<String>      abrufIntervall;

    /**
     * Parallel to the combo labels ½, 1, 2 and 5 seconds, so these values are milliseconds; the
     * same index links a label and its value in both directions.
     */
    private final List<Integer>    abrufIntervallList =
            Arrays.asList(500, 1000, 2000, 5000);

    /**
     * Read-only display of the path from BridgeScorerPreferences.getBSCPath; only the button built
     * in getPanel changes what it shows.
     */
    private JTextField             bcsTextField;

    /**
     * Konstruktor.
     */
    public BridgeScorerEinstellungenDialog() {
        setAutoResizing(true);
        setTitle(BridgeScorer.BRIDGESCORER_SETTINGS());
        // Must run before getPanel, which adds the fields created here; reversed, the layout would
        // receive null components.
        init();

        // Dialogkonstruktion
        setLayout(new BorderLayout());
        add(Utilities.createScrollPane(getPanel()), BorderLayout.CENTER);

        ButtonPanel buttonPanel = new ButtonPanel();

        JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Every preference is written, changed or not, before the window is released, so
                // all controls still hold the user's values.
                einstellungenSpeichern();
                dispose();
            }
        });
        buttonPanel.add(okButton);

        JButton closeButton = new JButton(new AbstractAction(Basic.CANCEL()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // Lets Cancel take focus without running the PIN field's input verifier, so the dialog can
        // be closed while the PIN has fewer than four digits.
        closeButton.setVerifyInputWhenFocusTarget(false);
        buttonPanel.add(closeButton);

        add(buttonPanel, BorderLayout.SOUTH);

        // Called last so the dialog is shown only after all components and buttons have been
        // added.
        showCentered();
    }

    private void init() {
        abrufIntervall = new JComboBox<>(new String[] { "\u00bd " + Terms.SEC(),
                "1 " + Terms.SEC(), "2 " + Terms.SEC(), "5 " + Terms.SEC() });
        // Looks up the stored interval in abrufIntervallList; a value not in the list gives -1 and
        // leaves the combo on its first entry, so saving without touching it stores 500.
        int index =
                abrufIntervallList.indexOf(BridgeScorerPreferences
                        .getAbrufIntervall());
        if (index >= 0) {
            abrufIntervall.setSelectedIndex(index);
        }

        bcsTextField = new JTextField();
        bcsTextField.setEditable(false);

        tdPin = new JPasswordField();
        // A custom document limits the PIN to digits and to four characters, beeping on any
        // rejected edit instead of changing the text.
        tdPin.setDocument(new PlainDocument() {
            @Override
            public void replace(int offset, int length, String str,
                    AttributeSet attr)
                    throws BadLocationException {
                // Accepts the replacement only if the resulting length stays at most four and the
                // new text is all digits; e.g. with "12" held, replacing one character by "34"
                // gives 2 + 2 - 1 = 3 and passes, while replacing nothing with "567" gives 5 and
                // beeps. An empty string matches \d*, so deletions routed through replace pass.
                if ((tdPin.getPassword().length + str.length() - length) <= 4
                        && str.matches("\\d*")) {
                    super.replace(offset, length, str, attr);
                } else {
                    Utilities.beep();
                }
            }

            @Override
            public void insertString(int offs, String str, AttributeSet a)
                    throws BadLocationException {
                // Checks the insertion offset plus the inserted length against four, so typing a
                // fifth digit at the end, offset 4, is refused.
                if ((offs + str.length()) <= 4 && str.matches("\\d*")) {
                    super.insertString(offs, str, a);
                } else {
                    Utilities.beep();
                }
            }
        });
        // JTextComponent.setText goes through the replace override above, so a stored PIN longer
        // than four characters or containing non-digits is rejected with a beep and the field
        // stays empty.
        tdPin.setText(BridgeScorerPreferences.getTDPin());
        // Measures the preferred size once with the echo character and once with echo off, where 0
        // shows the real digits, then keeps the larger width and height so the field does not
        // change size when the PIN is revealed.
        Dimension prefSize1 = tdPin.getPreferredSize();
        char echoChar = tdPin.getEchoChar();
        tdPin.setEchoChar((char) 0);
        Dimension prefSize2 = tdPin.getPreferredSize();
        tdPin.setEchoChar(echoChar);
        tdPin.setPreferredSize(new Dimension(Math.max(prefSize1.width,
                prefSize2.width), Math.max(prefSize1.height, prefSize2.height)));
        tdPin.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // Selecting everything on focus makes the next keystroke replace the whole PIN,
                // e.g. a selection of 4 replaced by "1" gives 4 + 1 - 4 = 1 in the replace check.
                tdPin.selectAll();
            }
        });
        tdPin.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent input) {
                // Valid only with exactly four characters, which the document already limits to
                // digits; an empty PIN is therefore refused as well, and focus cannot leave until
                // four digits are entered.
                if (tdPin.getPassword().length == 4) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldYieldFocus(JComponent input, JComponent target) {
                // Delegates to the default behaviour, which calls verify, and only adds an audible
                // signal when focus is held back.
                boolean b = super.shouldYieldFocus(input, target);
                if (!b) {
                    Utilities.beep();
                }
                return b;
            }
        });
        // - Anzeigen-Button für tdPin
        pinCodeAnzeigen = new JToggleButton(Bridgemate.DISPLAY());
        Font font = pinCodeAnzeigen.getFont();
        // Shrinks the button label to 80 % of the default font size in plain style so it sits
        // compactly beside the PIN field.
        pinCodeAnzeigen.setFont(font.deriveFont(Font.PLAIN,
                font.getSize2D() * 0.8f));
        pinCodeAnzeigen.getModel().addChangeListener(new ChangeListener() {

            private final char echoChar;

            {
                // Captured after the echo character was restored above, so it is the field's
                // normal masking character that is put back on release.
                echoChar = tdPin.getEchoChar();
            }

            @Override
            public void stateChanged(ChangeEvent e) {
                // An echo character of 0 turns masking off, so the digits appear only while the
                // model reports pressed, i.e. while the mouse is held on the button.
                tdPin.setEchoChar(pinCodeAnzeigen.getModel().isPressed() ? 0
                        : echoChar);

            }
        });

        // - Checkboxes
        showRanking = new JCheckBox(Result.INTERMEDIATE_RESULT(), true);
        // showRanking on the previous line, and likewise showFeedback, showRoundSummary,
        // askPlayerID, showDeal and includeMakable, start selected and get their stored values
        // only after their listeners are attached below; an item listener fires only on a change,
        // so a stored false triggers it and disables the dependent controls, while a stored true
        // leaves them in their default enabled state.
        showTop10Ranking = new JCheckBox(BridgeScorer.TOP_TEN_ONLY(),
                BridgeScorerPreferences.getShowTop10Ranking());
        showGoto = new JCheckBox(BridgeScorer.SHOW_GOTO(),
                BridgeScorerPreferences.getShowGoto());
        askPinCode = new JCheckBox(BridgeScorer.ASK_PIN_CODE(),
                BridgeScorerPreferences.getAskPinCode());
        askDeal = new JCheckBox(BridgeScorer.DEAL(), BridgeScorerPreferences.getAskDeal());
        recap = new JCheckBox(BridgeScorer.RECAP(), BridgeScorerPreferences.getRecap());
        showFeedback = new JCheckBox(BridgeScorer.SHOW_FEEDBACK(), true);
        showRoundSummary =
                new JCheckBox(BridgeScorer.SHOW_ROUND_SUMMARY(), true);
        permitChange = new JCheckBox(BridgeScorer.PERMIT_CHANGE(),
                BridgeScorerPreferences.getPermitChange());
        showNames = new JCheckBox(BridgeScorer.SHOW_NAMES(),
                BridgeScorerPreferences.getShowNames());
        askPlayerID = new JCheckBox(BridgeScorer.ASK_PLAYER_ID(), true);
        askLead = new JCheckBox(BridgeTerms.LEAD(), BridgeScorerPreferences.getAskLead());
        askConfirmation = new JCheckBox(BridgeScorer.CONFIRMATION(),
                BridgeScorerPreferences.getAskConfirmation());
        showDeal = new JCheckBox(BridgeScorer.DEAL(), true);
        rotateDirections = new JCheckBox(BridgeScorer.FROM_NORTH(),
        BridgeScorerPreferences.getRotateDirections());
        includeMakable = new JCheckBox(Deals.DOUBLE_DUMMY_ANALYSIS(), true);
        showBoardMatrix = new JCheckBox(BridgeScorer.SHOW_BOARD_MATRIX(),
                BridgeScorerPreferences.getShowBoardMatrix());
        bridgeTabOnly = new JCheckBox(BridgeScorer.BRIDGE_TAB_ONLY(),
                BridgeScorerPreferences.getBridgeTabOnly());
        autoStartBSC = new JCheckBox(BridgeScorer.AUTOSTART_BSC(),
                BridgeScorerPreferences.getAutoStartBSC());
        presetPelmeTra = new JCheckBox(BridgeScorer.PRESET_PELMETRA());
        // The registry value is read only when the settings key exists on Windows; otherwise the
        // box is disabled and unchecked, and einstellungenSpeichern skips the registry because it
        // tests isEnabled.
        if (isBOSRegistered()) {
            presetPelmeTra.setSelected(isPelmeTraPreset());
        } else {
            presetPelmeTra.setEnabled(false);
        }

        // - Radio buttons
        pointToDeclarer = new JRadioButton(BridgeScorer.POINT_TO_DECLARER());
        pointToNorthSouth = new JRadioButton(BridgeScorer.POINT_TO_NORTH_SOUTH());
        ButtonGroup bg = new ButtonGroup();
        bg.add(pointToDeclarer);
        bg.add(pointToNorthSouth);
        pointToDeclarer
                .setSelected(BridgeScorerPreferences.getPointToDeclarer());
        // Selecting the opposite button explicitly guarantees that one of the pair is selected
        // even when the stored flag is false.
        pointToNorthSouth.setSelected(!pointToDeclarer.isSelected());

        totalNumberOfTricks =
                new JRadioButton(Bridgemate.RESULTS_METHOD_GAINED_TRICKS());
        europeanStandardNotation = new JRadioButton(
                Bridgemate.RESULTS_METHOD_OVER_UNDER_TRICKS());
        usStandardNotation =
                new JRadioButton(Bridgemate.RESULTS_METHOD_AMERICAN());
        bg = new ButtonGroup();
        bg.add(totalNumberOfTricks);
        bg.add(europeanStandardNotation);
        bg.add(usStandardNotation);
        // Selects the button matching the stored input method; einstellungenSpeichern maps the
        // selection back in the opposite direction with the same three constants.
        switch (BridgeScorerPreferences.getInputMethod()) {
        case EUROPE:
            europeanStandardNotation.setSelected(true);
            break;
        case TOTAL:
            totalNumberOfTricks.setSelected(true);
            break;
        case US:
            usStandardNotation.setSelected(true);
            break;
        }

        travelerFrequenciesFeedback =
                new JRadioButton(BridgeTerms.TRAVELLERS() + "/" + BridgeTerms.FREQUENCIES());
        travelerFeedback = new JRadioButton(BridgeTerms.TRAVELLERS());
        frequenciesFeedback = new JRadioButton(BridgeTerms.FREQUENCIES());
        bg = new ButtonGroup();
        bg.add(travelerFrequenciesFeedback);
        bg.add(travelerFeedback);
        bg.add(frequenciesFeedback);
        // AUTO maps to the combined travellers/frequencies button; the save code uses the same
        // correspondence in reverse.
        switch (BridgeScorerPreferences.getFeedbackStyle()) {
        case AUTO:
            travelerFrequenciesFeedback.setSelected(true);
            break;
        case TRAVELER:
            travelerFeedback.setSelected(true);
            break;
        case FREQUENCIES:
            frequenciesFeedback.setSelected(true);
            break;
        }

        makableContracts = new JRadioButton(BridgeTerms.CONTRACTS());
        makableTricks = new JRadioButton(BridgeTerms.TRICKS());
        bg = new ButtonGroup();
        bg.add(makableContracts);
        bg.add(makableTricks);
        // Only one of the two makable-format buttons is selected here; they are enabled or
        // disabled later by the showDeal and includeMakable listeners.
        switch (BridgeScorerPreferences.getMakableFormat()) {
        case CONTRACTS:
            makableContracts.setSelected(true);
            break;
        case TRICKS:
            makableTricks.setSelected(true);
            break;
        }

        // The label comes from the country settings, and the initial selection is the stored
        // Verbandsnummer mode flag.
        verbandsNrModus = new JRadioButton(
                PelmeTra.getLaendereinstellung().getVerbandsnrBez(),
                ExternalScorePreferences.getVerbandsnummerModus());
        // Starts as the opposite of verbandsNrModus so exactly one of the pair is selected.
        spielerNrModus = new JRadioButton(Bridgemate.PLAYER_NUMBER(),
                !verbandsNrModus.isSelected());
        bg = new ButtonGroup();
        bg.add(verbandsNrModus);
        bg.add(spielerNrModus);

        // - teamLfdNrModus
        teamLfdNrModus = new JCheckBox(Utilities.toHTML(Bridgemate.TEAM_PLAYER_NUMBER()),
                ExternalScorePreferences.getTeamLfdNrModus());

        // - teamErsatzspieler
        teamErsatzspieler =
                new JCheckBox(
                        Utilities.toHTML(Bridgemate.TEAM_ADDING_SUBSTITUTE_PLAYERS()),
                        ExternalScorePreferences
                                .getTeamErsatzspielerErgaenzung());

        // Listener
        askPlayerID.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Player-number mode and both team options only apply when player IDs are asked,
                // so their enabled state follows this box.
                boolean b = askPlayerID.isSelected();
                verbandsNrModus.setEnabled(b);
                spielerNrModus.setEnabled(b);
                teamLfdNrModus.setEnabled(b);
                teamErsatzspieler.setEnabled(b);
            }
        });
        // Applied after the listener is attached so that a stored false disables the four
        // dependent controls.
        askPlayerID.setSelected(BridgeScorerPreferences.getAskPlayerID());
        includeMakable.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                boolean b = includeMakable.isSelected();
                makableContracts.setEnabled(b);
                makableTricks.setEnabled(b);
            }
        });
        // Applied before showDeal's value, so that showDeal's listener, which reads
        // includeMakable, sees its final state.
        includeMakable.setSelected(BridgeScorerPreferences.getIncludeMakable());
        showDeal.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                boolean b = showDeal.isSelected();
                includeMakable.setEnabled(b);
                // The makable-format buttons need both boxes: with showDeal on and includeMakable
                // off, b becomes false and they stay disabled.
                b &= includeMakable.isSelected();
                makableContracts.setEnabled(b);
                makableTricks.setEnabled(b);
            }
        });
        // A stored false here disables includeMakable and both format buttons, overriding whatever
        // the includeMakable listener enabled just before.
        showDeal.setSelected(BridgeScorerPreferences.getShowDeal());
        showFeedback.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                boolean b = showFeedback.isSelected();
                travelerFrequenciesFeedback.setEnabled(b);
                travelerFeedback.setEnabled(b);
                frequenciesFeedback.setEnabled(b);
            }
        });
        showFeedback.setSelected(BridgeScorerPreferences.getShowFeedback());
        showRanking.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                boolean b = showRanking.isSelected();
                showTop10Ranking.setEnabled(b);
            }
        });
        showRanking.setSelected(BridgeScorerPreferences.getShowRanking());
        showRoundSummary.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                boolean b = showRoundSummary.isSelected();
                permitChange.setEnabled(b);
            }
        });
        showRoundSummary
                .setSelected(BridgeScorerPreferences.getShowRoundSummary());

        // Stored retention in days; 0 or less means automatic deletion is off.
        final int tage = BridgeScorerPreferences.getLoeschfristTage();
        autoLoeschen = new JCheckBox(Bridgemate.AUTO_DELETE_1(), tage > 0);
        // A stored positive value is clamped into the spinner range, e.g. 10 becomes 30 and 1200
        // becomes 999; when deletion is off the spinner shows 90 but is disabled.
        loeschfrist = new IntSpinner(
                tage > 0 ? Math.min(Math.max(tage, 30), 999) : 90, 30, 999);
        loeschfrist.setStepSize(30);
        loeschfrist.setEnabled(autoLoeschen.isSelected());
        // Keeps the spinner usable only while automatic deletion is checked.
        autoLoeschen.addItemListener(e -> loeschfrist.setEnabled(autoLoeschen
                .isSelected()));
    }

    /**
     * Builds a north grid with the path row and the registry option, a centre row of west and east
     * columns that stack titled groups, and a south row of display options. One GridBagConstraints
     * object is reused throughout; GridBagLayout copies it on each add, so only its values at the
     * moment of adding count, and each group resets the values it relies on.
     */
    private JPanel getPanel() {
        // Dialogkonstruktion
        JPanel settingPanel = new JPanel(new BorderLayout());
        JPanel northPanel = new JPanel(new GridBagLayout());
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
        JPanel westPanel = new JPanel();
        westPanel.setLayout(new BoxLayout(westPanel, BoxLayout.Y_AXIS));
        JPanel eastPanel = new JPanel();
        eastPanel.setLayout(new BoxLayout(eastPanel, BoxLayout.Y_AXIS));
        mainPanel.add(westPanel);
        mainPanel.add(eastPanel);
        JPanel southPanel = new JPanel(new GridBagLayout());

        settingPanel.add(northPanel, BorderLayout.NORTH);
        settingPanel.add(mainPanel, BorderLayout.CENTER);
        settingPanel.add(southPanel, BorderLayout.SOUTH);

        GridBagConstraints c = new GridBagConstraints();
        Insets regularInsets = new Insets(2, 2, 2, 2);
        // Left insets of 10 and 18 indent options that depend on the checkbox above them by one
        // and two levels.
        Insets hangingInsets = new Insets(2, 10, 2, 2);
        Insets doubleHangingInsets = new Insets(2, 18, 2, 2);
        c.insets = regularInsets;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        c.gridx = 0;
        // - BCS
        JButton bcsButton = new JButton(new AbstractAction(BridgeScorer.BSC() + ":") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Lets BridgeScorerPreferences.readBSCPath choose the path, then shows whatever
                // path is stored afterwards.
                BridgeScorerPreferences.readBSCPath();
                updateBSCTextField();
            }
        });
        northPanel.add(bcsButton, c);
        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        // Fills the read-only field before it is added, so the stored path is visible from the
        // start.
        updateBSCTextField();
        northPanel.add(bcsTextField, c);

        // - PelmeTra-Voreinstellung
        c.gridy++;
        c.gridx = 0;
        // Spans the button and text-field columns so the checkbox gets the full width of the north
        // grid.
        c.gridwidth = 2;
        northPanel.add(presetPelmeTra, c);
        c.gridwidth = 1;

        String title = Bridgemate.DISPLAY();
        southPanel.setBorder(BorderFactory.createTitledBorder(title));
        // southPanel inherits the constraints left from the north grid, namely horizontal fill and
        // weightx 1, so its four checkboxes sit in one row and share extra width evenly.
        southPanel.add(showGoto, c);
        c.gridx++;
        southPanel.add(showNames, c);
        c.gridx++;
        southPanel.add(rotateDirections, c);
        c.gridx++;
        southPanel.add(showBoardMatrix, c);

        // westPanel
        JPanel panel = new JPanel(new GridBagLayout());
        title = Terms.CONFIGURATION();
        panel.setBorder(BorderFactory.createTitledBorder(title));
        // Fill, anchor and position are reset, but weightx stays 1 from the north grid for the
        // rest of the method.
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        c.gridx = 0;
        // - Abrufintervall
        JPanel innerPanel = new JPanel(new FlowLayout());
        innerPanel.add(new JLabel(Bridgemate.FREQUENCY()));
        innerPanel.add(abrufIntervall);
        panel.add(innerPanel, c);
        c.gridy++;
        panel.add(autoStartBSC, c);
        c.gridy++;
        panel.add(bridgeTabOnly, c);
        // - Loeschen
        c.gridy++;
        // Zero insets keep the checkbox, spinner and trailing label on one line flush with the
        // other rows.
        innerPanel = new JPanel(new MigLayout("ins 0"));
        innerPanel.add(autoLoeschen);
        innerPanel.add(loeschfrist);
        innerPanel.add(new JLabel(Bridgemate.AUTO_DELETE_2()));
        panel.add(innerPanel, c);
        // - PIN code
        c.gridy++;
        innerPanel = new JPanel(new FlowLayout());
        innerPanel.add(new JLabel(BridgeScorer.TD_PIN()));
        innerPanel.add(tdPin);
        innerPanel.add(pinCodeAnzeigen);
        panel.add(innerPanel, c);
        westPanel.add(panel);

        // westPanel
        panel = new JPanel(new GridBagLayout());
        title = Terms.INPUT();
        panel.setBorder(BorderFactory.createTitledBorder(title));
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        c.gridx = 0;
        // - askLead
        panel.add(askLead, c);
        // - askDeal
        c.gridx++;
        panel.add(askDeal, c);
        c.gridy++;
        c.gridx = 0;
        // - askPinCode
        panel.add(askPinCode, c);
        c.gridx++;
        // - askConfirmation
        panel.add(askConfirmation, c);
        c.gridy++;
        c.gridx = 0;
        // - askPlayerID
        panel.add(askPlayerID, c);
        // - verbandsNrModus
        c.gridy++;
        // Indents the two number-mode buttons under askPlayerID, which enables and disables them.
        c.insets = hangingInsets;
        panel.add(verbandsNrModus, c);
        // - spielerNrModus
        c.gridx++;
        panel.add(spielerNrModus, c);
        // - teamLfdNrModus
        c.gridy++;
        c.gridx = 0;
        // The two team options span both columns; gridwidth and insets are restored to their
        // regular values after them.
        c.gridwidth = 2;
        panel.add(teamLfdNrModus, c);
        // - teamErsatzspieler
        c.gridy++;
        panel.add(teamErsatzspieler, c);
        c.insets = regularInsets;
        c.gridwidth = 1;
        westPanel.add(panel);

        // eastPanel
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        title = BridgeTerms.SCORES() + "/" + Result.RESULT();
        panel.setBorder(BorderFactory.createTitledBorder(title));
        // - Board
        innerPanel = new JPanel(new GridBagLayout());
        title = Movements.BOARD();
        innerPanel.setBorder(BorderFactory.createTitledBorder(title));
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        c.gridx = 0;
        // -- showFeedback
        innerPanel.add(showFeedback, c);
        // -- travelerFrequenciesFeedback
        c.gridy++;
        // Indents the three feedback styles under showFeedback, which controls their enabled
        // state.
        c.insets = hangingInsets;
        innerPanel.add(travelerFrequenciesFeedback, c);
        // -- travelerFeedback
        c.gridy++;
        innerPanel.add(travelerFeedback, c);
        // -- frequenciesFeedback
        c.gridy++;
        innerPanel.add(frequenciesFeedback, c);
        c.insets = regularInsets;

        // Starts the second column of the board group at row 0 next to showFeedback.
        c.gridy = 0;
        c.gridx = 1;
        // -- showDeal
        innerPanel.add(showDeal, c);
        // -- includeMakable
        c.gridy++;
        c.insets = hangingInsets;
        innerPanel.add(includeMakable, c);
        // -- makableContracts
        c.gridy++;
        // Double indentation marks the format buttons as depending on includeMakable, which itself
        // depends on showDeal.
        c.insets = doubleHangingInsets;
        innerPanel.add(makableContracts, c);
        // -- makableTricks
        c.gridy++;
        innerPanel.add(makableTricks, c);
        panel.add(innerPanel);
        // - Runde
        innerPanel = new JPanel(new GridBagLayout());
        title = Movements.ROUND();
        innerPanel.setBorder(BorderFactory.createTitledBorder(title));
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = regularInsets;
        c.gridy = 0;
        c.gridx = 0;
        // -- showRoundSummary
        innerPanel.add(showRoundSummary, c);
        // -- permitChange
        c.gridy++;
        c.insets = hangingInsets;
        innerPanel.add(permitChange, c);
        // Starts the second column of the round group, where showRanking and its top-ten option
        // sit.
        c.gridy = 0;
        c.gridx = 1;
        // -- showRanking
        c.insets = regularInsets;
        innerPanel.add(showRanking, c);
        // -- showTop10Ranking
        c.gridy++;
        c.insets = hangingInsets;
        innerPanel.add(showTop10Ranking, c);
        panel.add(innerPanel);
        // - tournament
        innerPanel = new JPanel(new GridBagLayout());
        title = Event.TOURNAMENT();
        innerPanel.setBorder(BorderFactory.createTitledBorder(title));
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = regularInsets;
        c.gridy = 0;
        c.gridx = 0;
        innerPanel.add(recap, c);
        panel.add(innerPanel);
        eastPanel.add(panel);

        // eastPanel
        panel = new JPanel(new GridBagLayout());
        title = BridgeScorer.SHOW_SCORES();
        panel.setBorder(BorderFactory.createTitledBorder(title));
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        c.gridx = 0;
        // - pointToNorthSouth
        panel.add(pointToNorthSouth, c);
        c.gridx++;
        // - pointToDeclarer
        panel.add(pointToDeclarer, c);
        eastPanel.add(panel);

        return settingPanel;
    }

    /**
     * Shows the absolute stored path, or an empty text when no path is stored.
     */
    private void updateBSCTextField() {
        final File bcsFile = BridgeScorerPreferences.getBSCPath();
        bcsTextField.setText(bcsFile != null ? bcsFile.getAbsolutePath() : "");
    }

    /**
     * Writes every control's state through the static setters, whether or not it changed and
     * whether or not the control is currently disabled, so a disabled option still saves its last
     * value.
     */
    private void einstellungenSpeichern() {
        ExternalScorePreferences.setTeamLfdNrModus(teamLfdNrModus
                .isSelected());
        ExternalScorePreferences
                .setTeamErsatzspielerErgaenzung(teamErsatzspieler
                        .isSelected());
        ExternalScorePreferences.setVerbandsnummerModus(verbandsNrModus
                .isSelected());
        // Converts the combo position back through the parallel list, e.g. index 2 stores 2000.
        BridgeScorerPreferences.setAbrufIntervall(abrufIntervallList
                .get(abrufIntervall.getSelectedIndex()));
        BridgeScorerPreferences.setAskConfirmation(askConfirmation
                .isSelected());
        BridgeScorerPreferences.setAskDeal(askDeal.isSelected());
        BridgeScorerPreferences.setAskLead(askLead.isSelected());
        BridgeScorerPreferences.setAskPinCode(askPinCode.isSelected());
        BridgeScorerPreferences.setAskPlayerID(askPlayerID.isSelected());
        BridgeScorerPreferences.setAutoStartBSC(autoStartBSC.isSelected());
        BridgeScorerPreferences.setBridgeTabOnly(bridgeTabOnly.isSelected());
        // Stores 0 to mean automatic deletion is off, matching the tage > 0 test in init.
        BridgeScorerPreferences
                .setLoeschfristTage(autoLoeschen.isSelected() ? loeschfrist.value()
                        : 0);
        // If no button of a group is selected, none of the branches runs and the stored value for
        // that group is left unchanged.
        if (travelerFrequenciesFeedback.isSelected()) {
            BridgeScorerPreferences.setFeedbackStyle(BridgeScorerPreferences.FeedbackStyle.AUTO);
        } else if (travelerFeedback.isSelected()) {
            BridgeScorerPreferences.setFeedbackStyle(BridgeScorerPreferences.FeedbackStyle.TRAVELER);
        } else if (frequenciesFeedback.isSelected()) {
            BridgeScorerPreferences
                    .setFeedbackStyle(BridgeScorerPreferences.FeedbackStyle.FREQUENCIES);
        }
        BridgeScorerPreferences.setIncludeMakable(includeMakable.isSelected());
        if (totalNumberOfTricks.isSelected()) {
            BridgeScorerPreferences.setInputMethod(BridgeScorerPreferences.InputMethod.TOTAL);
        } else if (europeanStandardNotation.isSelected()) {
            BridgeScorerPreferences.setInputMethod(BridgeScorerPreferences.InputMethod.EUROPE);
        } else if (usStandardNotation.isSelected()) {
            BridgeScorerPreferences.setInputMethod(BridgeScorerPreferences.InputMethod.US);
        }
        if (makableContracts.isSelected()) {
            BridgeScorerPreferences.setMakableFormat(BridgeScorerPreferences.MakableFormat.CONTRACTS);
        } else if (makableTricks.isSelected()) {
            BridgeScorerPreferences.setMakableFormat(BridgeScorerPreferences.MakableFormat.TRICKS);
        }
        BridgeScorerPreferences.setPermitChange(permitChange.isSelected());
        BridgeScorerPreferences.setPointToDeclarer(pointToDeclarer
                .isSelected());
        BridgeScorerPreferences.setRecap(recap.isSelected());
        BridgeScorerPreferences.setRotateDirections(rotateDirections
                .isSelected());
        BridgeScorerPreferences.setShowBoardMatrix(showBoardMatrix.isSelected());
        BridgeScorerPreferences.setShowDeal(showDeal.isSelected());
        BridgeScorerPreferences.setShowFeedback(showFeedback.isSelected());
        BridgeScorerPreferences.setShowGoto(showGoto.isSelected());
        BridgeScorerPreferences.setShowNames(showNames.isSelected());
        BridgeScorerPreferences
                .setShowRoundSummary(showRoundSummary.isSelected());
        BridgeScorerPreferences.setShowRanking(showRanking.isSelected());
        BridgeScorerPreferences.setShowTop10Ranking(showTop10Ranking
                .isSelected());
        // Stored as the plain string of the field's characters, which the document keeps to at
        // most four digits.
        BridgeScorerPreferences.setTDPin(String.valueOf(tdPin.getPassword()));

        // The registry is touched only when the checkbox was enabled at construction, i.e. the
        // settings key existed; the current value is read again here and written or removed only
        // when it differs from the checkbox.
        if (presetPelmeTra.isEnabled()) {
            boolean isPreset = isPelmeTraPreset();
            if (presetPelmeTra.isSelected()) {
                if (!isPreset) {
                    presetPelmeTra();
                }
            } else {
                if (isPreset) {
                    unsetPelmeTra();
                }
            }
        }
    }

    /**
     * True only on Windows when the settings key exists under HKEY_CURRENT_USER;
     * Platform.isWindows is tested first, so this method calls the registry API only on Windows.
     * Any exception is logged as severe and treated as not registered.
     */
    private boolean isBOSRegistered() {
        try {
            return Platform.isWindows() && Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER,
                    "Software\\Jannersten Forlag AB\\BOS\\Settings");
        } catch (Exception e) {
            de.pelmetra.bridgescorer.BridgeScorer.getLogger().log(Level.SEVERE, "Registry access", e);
            return false;
        }
    }

    private boolean isPelmeTraPreset() {
        try {
            // A missing PresetScoring value means the preset is not set, so it returns false
            // without reading.
            if (!Advapi32Util.registryValueExists(WinReg.HKEY_CURRENT_USER,
                    "Software\\Jannersten Forlag AB\\BOS\\Settings",
                    "PresetScoring")) {
                return false;
            }
            String presetScoring = Advapi32Util.registryGetStringValue(
                    WinReg.HKEY_CURRENT_USER,
                    "Software\\Jannersten Forlag AB\\BOS\\Settings",
                    "PresetScoring");
            // Compares with the path from getPelmeTraPath ignoring case, as Windows paths do; any
            // registry error is logged and yields false.
            return getPelmeTraPath().equalsIgnoreCase(presetScoring);
        } catch (Exception e) {
            de.pelmetra.bridgescorer.BridgeScorer.getLogger().log(Level.SEVERE, "Registry access", e);
            return false;
        }
    }

    private void presetPelmeTra() {
        try {
            // Writes the executable path from getPelmeTraPath, the same string isPelmeTraPreset
            // compares against.
            Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER,
                    "Software\\Jannersten Forlag AB\\BOS\\Settings",
                    "PresetScoring",
                    getPelmeTraPath());
            // Checked first because deleting an absent value throws and would be logged as an
            // error; removing it leaves only the path set.
            if (Advapi32Util.registryValueExists(WinReg.HKEY_CURRENT_USER,
                    "Software\\Jannersten Forlag AB\\BOS\\Settings",
                    "PresetArgumentType")) {
                Advapi32Util.registryDeleteValue(WinReg.HKEY_CURRENT_USER,
                        "Software\\Jannersten Forlag AB\\BOS\\Settings",
                        "PresetArgumentType");
            }
        } catch (Exception e) {
            // Failures are only logged; the checkbox keeps its state and the dialog still closes.
            de.pelmetra.bridgescorer.BridgeScorer.getLogger().log(Level.SEVERE, "Registry access", e);
        }
    }

    /**
     * This is called only after isPelmeTraPreset returned true, so the value exists when it is
     * deleted.
     */
    private void unsetPelmeTra() {
        // Failures are only logged; the OK action disposes the dialog regardless.
        try {
            Advapi32Util.registryDeleteValue(WinReg.HKEY_CURRENT_USER,
                    "Software\\Jannersten Forlag AB\\BOS\\Settings",
                    "PresetScoring");
        } catch (Exception e) {
            de.pelmetra.bridgescorer.BridgeScorer.getLogger().log(Level.SEVERE, "Registry access", e);
        }
    }

    private String getPelmeTraPath() {
        // Resolves against the program's executable directory, so the stored and compared value is
        // an absolute path.
        return new File(PelmeTra.getProgExeDir(), "PelmeTra.exe")
                .getAbsolutePath();
    }
}
