/*
 * Swing panel for editing a member register: a top row with the club name and live member counts,
 * a MitgliederTable in a scroll pane, a detail form for the selected member, and a button row.
 * Selecting a table row goes through listSelectionListener to setDetail, which stores the member
 * in the shared field mitglied and refills the form. Each form edit is written back on focus loss
 * or state change through a mitgliederTable.setSelected… call that passes mitglied, and any table
 * model change refreshes the form and the counts. Members whose surname is the NEU placeholder are
 * dropped when the selection changes, on save or close, and when the panel is removed. Defining
 * free fields or importing Excel rebuilds the table and then the detail panel, in that order,
 * because the detail panel asks the table which columns it has.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.style.MitgliederlisteStyle;
import de.pelmetra.generation.style.MitgliederlisteStyleSelectionDialog;
import de.pelmetra.generation.verwaltung.MitgliederkarteiExcelPort;
import de.pelmetra.generation.verwaltung.MitgliederlisteHTMLGenerator;
import de.pelmetra.generation.verwaltung.value.MitgliederlisteValue;
import de.pelmetra.generation.verwaltung.value.MitgliederlisteValueFactory;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.HTMLDocumentWriter;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.print.HTMLPrintable;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.CloseAction;
import de.pelmetra.util.swing.DateTextField;
import de.pelmetra.util.swing.DigitField;
import de.pelmetra.util.swing.FixedDecimalField;
import de.pelmetra.util.swing.IntegerField;
import de.pelmetra.util.swing.SelectionDialog;
import de.pelmetra.util.swing.StringAutoCompletionComboBox;
import de.pelmetra.verwaltung.FreifeldTyp;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.GradFeldTyp;
import de.pelmetra.verwaltung.Mitglied;
import de.pelmetra.verwaltung.Mitgliederkartei;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Spielerkartei;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * GUI-Komponente zur Verwaltung einer (Spieler-)
 * {@linkplain de.pelmetra.verwaltung.Mitgliederkartei}.
 *
 */
public class MitgliederkarteiPanel extends JPanel {
    // constant strings
    private final String NEU = "***" + Terms.NEW_().toUpperCase () + "***";
    // components
    private Mitgliederkartei kartei;
    /**
     * Holds the club name; it is copied into kartei.setClub only when the field loses focus.
     */
    private JTextField clubTextField;
    /**
     * Read-only count fields, refreshed by updateMitgliederzahlen whenever the table model
     * changes.
     */
    private IntegerField mitgliederField;
    private IntegerField erstmitgliederField;
    /**
     * Replaced whenever initMitgliederTable runs, so the panel's listeners have to be moved from
     * the old instance to the new one.
     */
    private MitgliederTable mitgliederTable;
    private JScrollPane mitgliederTableScrollPane;
    /**
     * Uses a 13-column grid (see the constructor); initDetailFieldPanel clears and refills it each
     * time the free fields change.
     */
    private JPanel detailFieldPanel;
    private JTextField nachnameTextField, vornameTextField, zusatzTextField;
    private JTextField verbandsnummerTextField;
    private JTextField strasseHnrTextField, plzTextField, wohnortTextField;
    private JTextField telefonTextField, eMailTextField;
    /**
     * Birth and entry dates are switched to DateTextField.yearMonthParser in the constructor; the
     * exit date keeps the field's default parser.
     */
    private DateTextField geburtsdatumTextField, eintrittsdatumTextField,
            austrittsdatumTextField;
    /**
     * The gender box holds exactly three items: index 0 is empty, 1 is WEIBLICH and 2 is
     * MAENNLICH; the item listener and updateDetailFields rely on this order.
     */
    private JComboBox<String> geschlComboBox, gradComboBox;
    private JCheckBox mpSammlerCheckBox, zusatzErsetztAnredeCheckBox,
            erstmitgliedCheckBox;
    private JLabel mpSammlerLabel;
    /**
     * Maps each free-field name to its editor component; the same name is stored as the
     * component's "name" client property so that the shared listeners can find the field.
     */
    private Map<String,JComponent> freiFeldMap;
    // state
    private Mitglied mitglied;
    /**
     * Enabled only while a member is shown; setDetail sets this on every call.
     */
    private Action entfernenAction;
    /**
     * Supplied by the caller and told, with a ChangeEvent whose source is this panel, each time
     * the shown member changes to a different object.
     */
    private final ChangeListener changeListener;
    /**
     * Pixel width of "888888" in the postcode field's font; it is the minimum width of each of the
     * 13 detail columns and the width limit for checkbox free fields.
     */
    private int cellWidth;

    /**
     * Reads the selected member in a later event-queue turn through invokeLater rather than inside
     * the selection event, then shows it through setDetail.
     */
    private final ListSelectionListener listSelectionListener =
            new ListSelectionListener () {

                @Override
                public void valueChanged (ListSelectionEvent e) {
                    SwingUtilities.invokeLater (new Runnable () {

                        @Override
                        public void run() {
                            Mitglied m =
                                    mitgliederTable.getSelectedMitglied ();
                            setDetail (m);
                        }
                    });
                }
            };
    /**
     * Any change to the table model refreshes the form from the current member and recomputes both
     * member counts.
     */
    private final TableModelListener tableModelListener =
            new TableModelListener () {

                @Override
                public void tableChanged (TableModelEvent e) {
                    updateDetailFields ();
                    updateMitgliederzahlen ();
                }
            };

    /**
     * Shared by all checkbox free fields. It finds the field name through the "name" client
     * property and writes the new state for the current member. Swing change events also fire on
     * programmatic setSelected calls, such as those in updateDetailFields.
     */
    private final ChangeListener freifeldChangeListener = new ChangeListener () {

        @Override
        public void stateChanged (ChangeEvent e) {
            JCheckBox checkBox = (JCheckBox) e.getSource ();
            String feldName = (String) checkBox.getClientProperty ("name");
            mitgliederTable.setSelectedFreiesFeld (
                    mitglied, feldName, checkBox.isSelected ());
        }
    };

    /**
     * Shared by all non-checkbox free fields. The value type depends on the component class: a
     * Date for DateTextField, a FixedDecimal for FixedDecimalField, and the plain text for any
     * other component, which is cast to JTextField.
     */
    private final FocusListener freifeldFocusListener = new FocusAdapter () {

        @Override
        public void focusLost (FocusEvent e) {
            JComponent comp = (JComponent) e.getSource ();
            String feldName = (String) comp.getClientProperty ("name");
            Object value;
            if (comp instanceof DateTextField) {
                value = ((DateTextField) comp).getValue ();
            } else if (comp instanceof FixedDecimalField) {
                value = ((FixedDecimalField) comp).getValue ();
            } else {
                value = ((JTextField) comp).getText ();
            }
            mitgliederTable.setSelectedFreiesFeld (
                    mitglied, feldName, value);

            // scroll to beginning
            ((JTextField) comp).setCaretPosition (0);

        }
    };


    /**
     * The build order matters: the scroll pane must exist before initMitgliederTable, all detail
     * components must exist before initDetailFieldPanel, and entfernenAction must be assigned
     * before the final setDetail(null) uses it.
     */
    public MitgliederkarteiPanel (Mitgliederkartei k,
                                  ChangeListener changeListener) {
        this.kartei = k;
        this.freiFeldMap = new HashMap<String, JComponent> ();
        this.changeListener = changeListener;

        setLayout (new GridBagLayout ());

        // top panel
        JPanel clubPanel = new JPanel (new GridBagLayout ());

        // One constraints object is reused for the whole top row; gridx moves one cell to the
        // right for each added widget.
        GridBagConstraints c = new GridBagConstraints ();
        c.gridy = 0;
        c.gridx = 0;
        c.weighty = 0;
        c.weightx = 0;
        c.insets = new Insets (0, 2, 0, 2);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        // Column 0 holds the club label, anchored east so that it sits right next to the text
        // field in column 1.
        clubPanel.add (new JLabel (Event.CLUB () + ": "), c);

        clubTextField = new JTextField ();
        clubTextField.setText (kartei.getClub ());
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        // Only the club text field has weightx 1, so it takes all the extra horizontal space in
        // the top row.
        c.weightx = 1.0;
        clubPanel.add (clubTextField, c);
        clubTextField.addFocusListener (new FocusAdapter () {

            @Override
            public void focusLost (FocusEvent e) {
                kartei.setClub (clubTextField.getText ());
            }
        });

        // Resets the weight so that the label and count cells that follow keep their preferred
        // width.
        c.weightx = 0.0;

        mitgliederField = new IntegerField (5);
        erstmitgliederField = new IntegerField (5);
        // The count fields are display-only and are skipped during keyboard focus traversal.
        mitgliederField.setEditable (false);
        mitgliederField.setFocusable (false);
        erstmitgliederField.setEditable (false);
        erstmitgliederField.setFocusable (false);
        // Setting the minimum size to the preferred size keeps GridBagLayout from collapsing the
        // five-column fields when the row gets narrow.
        mitgliederField.setMinimumSize (mitgliederField.getPreferredSize ());
        erstmitgliederField
                .setMinimumSize (erstmitgliederField.getPreferredSize ());

        c.gridx++;
        c.fill = GridBagConstraints.NONE;
        clubPanel.add (new JLabel (Players.MEMBERS () + ": "), c);
        c.gridx++;
        clubPanel.add (mitgliederField, c);

        c.gridx++;
        clubPanel.add (
                new JLabel (Players.PRIMARY_MEMBER_ABBREVIATION () + ": "), c);
        c.gridx++;
        clubPanel.add (erstmitgliederField, c);

        JPanel topPanel = new JPanel (new BorderLayout ());
        topPanel.add (clubPanel, BorderLayout.CENTER);
        // Column choice is handled by the table itself. Whether the masterpoint column is shown is
        // only read again when initDetailFieldPanel runs.
        JButton spaltenAuswahlButton = new JButton (new AbstractAction (
                Terms.COLUMN_SELECTION ()) {

            @Override
            public void actionPerformed (ActionEvent e) {
                mitgliederTable.spaltenAuswahl ();
            }
        });
        // Opens the free-field dialog and then rebuilds the table and the form; see
        // freieFelderDefinieren.
        JButton freieFelderButton = new JButton (new AbstractAction (
                Players.CONFIGURE_FIELDS ()) {

            @Override
            public void actionPerformed (ActionEvent e) {
                freieFelderDefinieren ();
            }
        });
        ButtonPanel topButtonPanel = new ButtonPanel ();
        topButtonPanel.add (spaltenAuswahlButton);
        topButtonPanel.add (freieFelderButton);
        topPanel.add (topButtonPanel, BorderLayout.EAST);

        topPanel.setFocusable (false);

        // The outer layout uses fresh constraints: row 0 holds the top bar, row 1 the table, row 2
        // the detail form and row 4 the buttons, all in column 0.
        c = new GridBagConstraints ();
        c.gridy = 0;
        c.gridx = 0;
        c.weighty = 0.0;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTH;
        add (topPanel, c);

        // center panel: mitglieder table

        c.gridy++;
        c.insets = new Insets (0, 0, 10, 0);
        // Only the table row gets vertical weight, so all extra height goes to the member list.
        c.weighty = 1.0;

        // The scroll pane is empty until initMitgliederTable puts a table into its viewport.
        mitgliederTableScrollPane = new JScrollPane ();
        add (mitgliederTableScrollPane, c);

        // components
        geschlComboBox = new JComboBox<String> (
                new String[] {
                        "",
                        Geschlecht.WEIBLICH.getNamenspraefix (),
                        Geschlecht.MAENNLICH.getNamenspraefix ()});
        // The gender box is not editable, so only the three fixed items can be chosen.
        geschlComboBox.setEditable (false);
        // Puts an empty entry in front of the degree values so that "no degree" can be chosen; for
        // example, three degrees give an array of length four with the degrees at indices 1 to 3.
        String[] gradValues =
                new GradFeldTyp ().getValues ();
        String[] gradValuesExtended = new String[gradValues.length + 1];
        gradValuesExtended[0] = "";
        System.arraycopy (gradValues, 0,
                gradValuesExtended, 1, gradValues.length);
        // The degree box supports autocompletion; it is made editable only while a member is shown
        // (see updateDetailFields).
        gradComboBox = new StringAutoCompletionComboBox (gradValuesExtended);
        mpSammlerCheckBox = new JCheckBox (Players.MASTERPOINT_COLLECTOR ());
        erstmitgliedCheckBox = new JCheckBox (Players.PRIMARY_MEMBER ());
        // Labelled as the "without" term followed by the Mrs/Mr abbreviations; the checkbox edits
        // the member's zusatzIstAnrede flag.
        zusatzErsetztAnredeCheckBox = new JCheckBox (
                Terms.WITHOUT () + " " + Players.MRS_ABBREVIATION () +
                        "/" + Players.MR_ABBREVIATION ());
        vornameTextField = new JTextField (12);
        nachnameTextField = new JTextField (12);
        zusatzTextField = new JTextField (12);
        strasseHnrTextField = new JTextField (16);
        plzTextField = new JTextField (4);
        wohnortTextField = new JTextField (12);
        verbandsnummerTextField = new JTextField (8);
        telefonTextField = new JTextField (8);
        eMailTextField = new JTextField (12);
        geburtsdatumTextField = new DateTextField ();
        eintrittsdatumTextField = new DateTextField ();
        austrittsdatumTextField = new DateTextField ();
        // Only birth and entry dates use the year-month parser; the exit date keeps the field's
        // default parser.
        geburtsdatumTextField
                .setParser (DateTextField.yearMonthParser);
        eintrittsdatumTextField
                .setParser (DateTextField.yearMonthParser);

        // detail field panel
        detailFieldPanel = new JPanel ();
        // The detail form goes in outer row 2 with no vertical weight, so its height stays at its
        // preferred size.
        c.gridy++;
        c.weighty = 0;
        c.insets = new Insets (5, 5, 5, 5);
        add (detailFieldPanel, c);
        GridBagLayout detailFieldGbl = new GridBagLayout ();
        detailFieldPanel.setLayout (detailFieldGbl);

        // Defines 13 equal-weight columns, each at least cellWidth wide. The fixed rows in
        // initDetailFieldPanel fill exactly 13 columns, and the free fields wrap at 13.
        double[] weights = new double[13];
        Arrays.fill (weights, 1);
        int[] widths = new int[13];
        // Measures the width of six '8' characters in the postcode field's font; this sets the
        // width of one grid cell.
        cellWidth = plzTextField.getFontMetrics (plzTextField.getFont ())
                .stringWidth ("888888");
        Arrays.fill (widths, cellWidth);
        detailFieldGbl.columnWeights = weights;
        detailFieldGbl.columnWidths = widths;

        // initMitgliederTable must run first, because initDetailFieldPanel calls
        // mitgliederTable.isMPSammlerColumnIncluded.
        initMitgliederTable ();
        initDetailFieldPanel ();

        // bottom panel
        JPanel buttonPanel = new ButtonPanel ();

        // Creates a Mitglied for this register, refreshes the table and selects the new member, so
        // that the selection listener shows it in the form. Focus then goes to the gender box.
        Action hinzufuegenAction = new AbstractAction (Players.ADD_MEMBER ()) {

            @Override
            public void actionPerformed (ActionEvent e) {
                Mitglied m = new Mitglied (kartei);
                mitgliederTable.update ();
                mitgliederTable.selectMitglied (m);
                geschlComboBox.requestFocus ();
            }
        };
        // Removal asks for confirmation first; the table is refreshed afterwards in either case.
        entfernenAction = new AbstractAction (Players.REMOVE_MEMBER ()) {

            @Override
            public void actionPerformed (ActionEvent e) {
                removeMitglied (true);
                mitgliederTable.update ();
            }
        };
        // Starts disabled, because no member is shown until the first selection.
        entfernenAction.setEnabled (false);
        // "<<" copies players from the default player register into this register; ">>" copies
        // members out into it.
        Action ausSpielerkarteiUebernehmenAction = new AbstractAction (
                "<< " + Players.PLAYER_REGISTER ()) {
            @Override
            public void actionPerformed (ActionEvent e) {
                ausSpielerkarteiUebernehmen ();
            }
        };
        Action inSpielerkarteiUebernehmenAction = new AbstractAction (
                ">> " + Players.PLAYER_REGISTER ()) {
            @Override
            public void actionPerformed (ActionEvent e) {
                inSpielerkarteiUebernehmen ();
            }
        };
            // Excel import and export both go through MitgliederkarteiExcelPort.
            Action excelImportAction = new AbstractAction (
                    "<< Excel") {
                @Override
                public void actionPerformed (ActionEvent e) {
                    importExcelFile ();
                }
            };
        Action excelExportAction = new AbstractAction (
                ">> Excel") {
            @Override
            public void actionPerformed (ActionEvent e) {
                createExcelFile ();
            }
        };
            // Drops an unfinished placeholder member before saving, so that it is not written. It
            // then saves this register with argument 2 and the default player register with
            // argument 0.
            Action speichernAction = new AbstractAction (
                Basic.SAVE ()) {
            @Override
            public void actionPerformed (ActionEvent e) {
                removeUninitialisiertesMitglied ();
                kartei.speichern (2);
                PelmeTra.getDefaultSpielerkartei()
                        .speichern(0);
            }
        };

        // DruckDialog shows itself from its own constructor, so creating it is enough.
        Action druckenAction = new AbstractAction (Basic.PRINT ()) {

            @Override
            public void actionPerformed (ActionEvent e) {
                new DruckDialog (kartei);
            }
        };
        // Works like save but passes 1 to kartei.speichern, and then closes the panel through
        // CloseAction.
        Action okAction = new AbstractAction (Basic.CLOSE ()) {

            @Override
            public void actionPerformed (ActionEvent e) {
                removeUninitialisiertesMitglied ();
                kartei.speichern (1);
                PelmeTra.getDefaultSpielerkartei()
                        .speichern(0);
                new CloseAction (MitgliederkarteiPanel.this).close ();
            }
        };

        // Binds Ctrl+Plus to "add member" while focus is anywhere inside this panel.
        getActionMap ().put ("add_member", hinzufuegenAction);
        getInputMap (WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put (
                KeyStroke.getKeyStroke (
                        KeyEvent.VK_PLUS,
                        KeyEvent.CTRL_DOWN_MASK),
                "add_member");

        JButton speichernButton = new JButton (speichernAction);
        buttonPanel.add (speichernButton);

        JButton hinzufuegenButton = new JButton (hinzufuegenAction);
        buttonPanel.add (hinzufuegenButton);
        JButton entfernenButton = new JButton (entfernenAction);
        buttonPanel.add (entfernenButton);
        JButton importButton = new JButton (ausSpielerkarteiUebernehmenAction);
        buttonPanel.add (importButton);
        JButton exportButton = new JButton (inSpielerkarteiUebernehmenAction);
        buttonPanel.add (exportButton);
        JButton excelImportButton = new JButton (excelImportAction);
        buttonPanel.add (excelImportButton);
        JButton excelExportButton = new JButton (excelExportAction);
        buttonPanel.add (excelExportButton);
        JButton druckenButton = new JButton (druckenAction);
        buttonPanel.add (druckenButton);
        JButton okButton = new JButton (okAction);
        buttonPanel.add (okButton);
        // Caps the button bar at its preferred size.
        buttonPanel.setMaximumSize (buttonPanel.getPreferredSize ());

        // Places the button row at outer grid row 4, stretched across the full width.
        c.gridy = 4;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.HORIZONTAL;
        add (buttonPanel, c);

        // add listeners

        geschlComboBox.addItemListener (new ItemListener () {

            @Override
            public void itemStateChanged (ItemEvent e) {
                // A selection change fires DESELECTED for the old item and SELECTED for the new
                // one; skipping DESELECTED writes the gender only once.
                if (e.getStateChange () == ItemEvent.DESELECTED) {
                    return;
                }
                Geschlecht g;
                // Maps the index back to a gender, for example index 2 to MAENNLICH. Index 0, the
                // empty entry, becomes null.
                switch (geschlComboBox.getSelectedIndex ()) {
                    case 1:
                        g = Geschlecht.WEIBLICH;
                        break;
                    case 2:
                        g = Geschlecht.MAENNLICH;
                        break;
                    default:
                        g = null;
                        break;
                }
                mitgliederTable.setSelectedGeschlecht (mitglied, g);
            }
        });
        // Writes on SELECTED events, and also on any event when the current item is null or empty.
        // setSelectedItem(null) fires only DESELECTED, so the second condition is what lets a
        // cleared degree reach setSelectedGrad.
        gradComboBox.addItemListener (new ItemListener () {

            @Override
            public void itemStateChanged (ItemEvent e) {
                String grad = (String) gradComboBox.getSelectedItem ();
                if (grad == null || grad.isEmpty () ||
                        e.getStateChange () == ItemEvent.SELECTED) {
                    mitgliederTable
                            .setSelectedGrad (mitglied, grad);
                }
            }
        });
        // This and the next two checkboxes write their state on every change event, including
        // those caused by updateDetailFields calling setSelected.
        zusatzErsetztAnredeCheckBox.addChangeListener (new ChangeListener () {

            @Override
            public void stateChanged (ChangeEvent e) {
                mitgliederTable
                        .setSelectedZusatzIstAnrede (mitglied,
                                zusatzErsetztAnredeCheckBox.isSelected ());
            }
        });
        mpSammlerCheckBox.addChangeListener (new ChangeListener () {

            @Override
            public void stateChanged (ChangeEvent e) {
                mitgliederTable
                        .setSelectedCpSammler (mitglied,
                                mpSammlerCheckBox.isSelected ());
            }
        });
        erstmitgliedCheckBox.addChangeListener (new ChangeListener () {

            @Override
            public void stateChanged (ChangeEvent e) {
                mitgliederTable
                        .setSelectedErstmitglied (mitglied,
                                erstmitgliedCheckBox.isSelected ());
            }
        });
        // An empty surname is not accepted. The member's current surname is put back and a beep
        // sounds; a non-empty trimmed name is stored.
        nachnameTextField.addFocusListener (new FocusAdapter () {

            @Override
            public void focusLost (FocusEvent e) {
                String name = nachnameTextField.getText ().trim ();

                if (name.isEmpty ()) {
                    name = mitglied.getNachname ();
                    nachnameTextField.setText (name);
                    Utilities.beep ();
                } else {
                    mitgliederTable
                            .setSelectedNachname (mitglied, name);
                    nachnameTextField.setCaretPosition (0);
                }
            }

            // When the field still shows the NEU placeholder, all of its text is selected so that
            // typing replaces it; temporary focus gains are ignored.
            @Override
            public void focusGained (FocusEvent e) {
                if (!e.isTemporary () &&
                        NEU.equals (nachnameTextField.getText ().trim ())) {
                    nachnameTextField.selectAll ();
                }
            }
        });
        // Given names, name suffixes and the address fields are stored exactly as typed, without
        // trimming, and the caret is reset to the start.
        vornameTextField.addFocusListener (new FocusAdapter () {

            @Override
            public void focusLost (FocusEvent e) {
                mitgliederTable
                        .setSelectedVorname (
                                mitglied,
                                vornameTextField.getText ());
                vornameTextField.setCaretPosition (0);
            }
        });
        zusatzTextField.addFocusListener (new FocusAdapter () {

            @Override
            public void focusLost (FocusEvent e) {
                mitgliederTable
                        .setSelectedZusatz (
                                mitglied,
                                zusatzTextField.getText ());
                zusatzTextField.setCaretPosition (0);
            }
        });
        // The federation number is trimmed, and an empty value becomes null. Before it is stored
        // it must not belong to another member of this register, or to a player in the default
        // register other than this member's own Spieler.
        verbandsnummerTextField.addFocusListener (new FocusAdapter () {

            @Override
            public void focusLost (FocusEvent e) {
                String verbandsnummer =
                        verbandsnummerTextField.getText ();
                // getText is null-checked before it is trimmed.
                if (verbandsnummer != null) {
                    // remove whitespace
                    verbandsnummer = verbandsnummer.trim ();
                    if (verbandsnummer.isEmpty ()) {
                        verbandsnummer = null;
                    }
                }

                // check if Verbandsnummer is unique among Mitgliederkartei
                Mitglied m =
                        kartei.getMitgliedByVerbandsnummer (verbandsnummer);
                // If the lookup returns the edited member itself, the number is already its own
                // and nothing is written.
                if (m != mitglied) {
                    // Another member has the number: the field and the member's number are both
                    // cleared, and the error message names the member who holds it.
                    if (m != null) {
                        verbandsnummerTextField.setText (null);
                        mitgliederTable
                                .setSelectedVerbandsnummer (mitglied, null);
                        PelmeTra.showError (Event.FEDERATION_NUMBER_ALREADY_ASSIGNED (
                                PelmeTra.getLaendereinstellung ().getVerbandsnrBez (),
                                verbandsnummer) + ":\n" +
                                m);
                    }

                    // check if Verbandsnummer is unique in Spielerkartei
                    else {
                        Spieler s = PelmeTra.getDefaultSpielerkartei ()
                                .getSpielerFuerVerbandsnummer (verbandsnummer);
                        // The member's linked Spieler may carry the same number, so only a
                        // different player counts as a clash; such a clash clears the number the
                        // same way.
                        if (s != null && s != mitglied.getSpieler ()) {
                            verbandsnummerTextField.setText (null);
                            mitgliederTable.setSelectedVerbandsnummer (
                                    mitglied, null);
                            PelmeTra.showError (Event.FEDERATION_NUMBER_ALREADY_ASSIGNED (
                                    PelmeTra.getLaendereinstellung ().getVerbandsnrBez (),
                                    verbandsnummer) + ":\n" + Players.PLAYER() + ": " +
                                    s.getDarstellung ());

                        } else {
                            mitgliederTable
                                    .setSelectedVerbandsnummer (
                                            mitglied, verbandsnummer);
                            // No clash: the number is stored and the caret is reset.
                            verbandsnummerTextField.setCaretPosition (0);
                        }
                    }
                }
            }
        });
        // The date fields pass their parsed value, which may be null, to the matching table
        // setter.
        geburtsdatumTextField.addFocusListener (new FocusAdapter () {

            @Override
            public void focusLost (FocusEvent e) {
                Date datum = geburtsdatumTextField.getValue ();
                mitgliederTable
                        .setSelectedGeburtsdatum (mitglied, datum);
                geburtsdatumTextField.setCaretPosition (0);
            }
        });
        eintrittsdatumTextField.addFocusListener (new FocusAdapter () {

            @Override
            public void focusLost (FocusEvent e) {
                Date datum = eintrittsdatumTextField.getValue ();
                mitgliederTable
                        .setSelectedEintrittsdatum (mitglied, datum);
                eintrittsdatumTextField.setCaretPosition (0);
            }
        });
        austrittsdatumTextField.addFocusListener (new FocusAdapter () {

            @Override
            public void focusLost (FocusEvent e) {
                Date datum = austrittsdatumTextField.getValue ();
                mitgliederTable
                        .setSelectedAustrittsdatum (mitglied, datum);
                austrittsdatumTextField.setCaretPosition (0);
            }
        });
        // The address, phone and e-mail fields follow the same pattern: store the raw text for the
        // current member and reset the caret.
        strasseHnrTextField.addFocusListener (new FocusAdapter () {

            @Override
            public void focusLost (FocusEvent e) {
                mitgliederTable
                        .setSelectedStrHnr (mitglied, strasseHnrTextField
                                .getText ());
                strasseHnrTextField.setCaretPosition (0);
            }
        });
        plzTextField.addFocusListener (new FocusAdapter () {

            @Override
            public void focusLost (FocusEvent e) {
                mitgliederTable.setSelectedPlz (mitglied, plzTextField
                        .getText ());
                plzTextField.setCaretPosition (0);
            }
        });
        wohnortTextField.addFocusListener (new FocusAdapter () {

            @Override
            public void focusLost (FocusEvent e) {
                mitgliederTable
                        .setSelectedWohnort (mitglied, wohnortTextField
                                .getText ());
                wohnortTextField.setCaretPosition (0);
            }
        });
        telefonTextField.addFocusListener (new FocusAdapter () {

            @Override
            public void focusLost (FocusEvent e) {
                mitgliederTable
                        .setSelectedTelefon (mitglied, telefonTextField
                                .getText ());
                telefonTextField.setCaretPosition (0);
            }
        });
        eMailTextField.addFocusListener (new FocusAdapter () {

            @Override
            public void focusLost (FocusEvent e) {
                mitgliederTable.setSelectedEMail (mitglied, eMailTextField
                        .getText ());
                eMailTextField.setCaretPosition (0);
            }
        });

        // mitglied is still null, so no change event is fired; this call only clears and disables
        // the form and disables the remove action.
        setDetail (null);
        updateMitgliederzahlen ();

        setFocusable (false);

        // Makes the member table the component that receives focus by default.
        Utilities.setDefaultFocusComponent (mitgliederTable);
    }

    /**
     * Before a new table is built, both listeners are removed from the old table so that it no
     * longer drives the panel. They are then added to the new table, which is placed in the scroll
     * pane.
     */
    private void initMitgliederTable() {
        // init table
        if (mitgliederTable != null) {
            mitgliederTable.getSelectionModel ()
                    .removeListSelectionListener (listSelectionListener);
            mitgliederTable.getModel ()
                    .removeTableModelListener (tableModelListener);
        }
        mitgliederTable = new MitgliederTable (kartei);
        mitgliederTableScrollPane.setViewportView (mitgliederTable);
        mitgliederTable.getSelectionModel ().addListSelectionListener (
                listSelectionListener);
        mitgliederTable.getModel ().addTableModelListener (
                tableModelListener);
    }

    /**
     * Lays out label and field row pairs: rows 0 and 1 hold the name, rows 2 and 3 the flags,
     * number and dates, and rows 4 and 5 the address. Free fields start at row 6. Each fixed row
     * spans exactly 13 columns; for example, row 1 is 2+2+3+2+4.
     */
    private void initDetailFieldPanel() {
        detailFieldPanel.removeAll ();

        JLabel label;

        GridBagConstraints dc = new GridBagConstraints ();
        Insets labelInsets = new Insets (5, 2, 2, 2);
        Insets fieldInsets = new Insets (0, 2, 5, 2);
        dc.insets = labelInsets;
        dc.fill = GridBagConstraints.HORIZONTAL;
        dc.anchor = GridBagConstraints.SOUTHWEST;
        dc.weightx = 0;
        dc.gridx = 0;
        dc.gridy = 0;
        dc.gridwidth = 2;
        label = new JLabel (Players.FORM_OF_ADDRESS ());
        // All small labels use 4/5 of the default label font size; for example, a 12-point font
        // becomes 9.6 points.
        Font font = label.getFont ().deriveFont (
                4.0F * label.getFont ().getSize () / 5.0F);
        label.setFont (font);
        detailFieldPanel.add (label, dc);
        dc.gridx = 2;
        label = new JLabel (Players.ACADEMIC_DEGREE ());
        label.setFont (font);
        detailFieldPanel.add (label, dc);
        dc.gridx = 4;
        dc.gridwidth = 3;
        label = new JLabel (Players.FIRST_NAME ());
        label.setFont (font);
        detailFieldPanel.add (label, dc);
        dc.gridx = 7;
        dc.gridwidth = 2;
        label = new JLabel (Players.NAME_AFFIX_AND_PEERAGE ());
        label.setFont (font);
        detailFieldPanel.add (label, dc);
        dc.gridx = 9;
        dc.gridwidth = 4;
        label = new JLabel (Players.LAST_NAME ());
        label.setFont (font);
        detailFieldPanel.add (label, dc);

        // The form-of-address label is repeated at row 2, column 0, above the checkbox that
        // replaces the form of address with the name suffix.
        dc.gridy = 2;
        dc.gridx = 0;
        dc.gridwidth = 2;
        label = new JLabel (Players.FORM_OF_ADDRESS ());
        label.setFont (font);
        detailFieldPanel.add (label, dc);
        dc.gridx = 2;
        dc.gridwidth = 1;
        label = new JLabel (Players.MEMBERSHIP ());
        label.setFont (font);
        detailFieldPanel.add (label, dc);
        dc.gridx = 3;
        dc.gridwidth = 2;
        // This label is kept in a field so that it can be hidden together with its checkbox at the
        // end of this method.
        mpSammlerLabel = new JLabel (Masterpoints.MASTERPOINTS ());
        mpSammlerLabel.setFont (font);
        detailFieldPanel.add (mpSammlerLabel, dc);
        dc.gridx = 5;
        dc.gridwidth = 2;
        label = new JLabel (PelmeTra.getLaendereinstellung ()
                .getVerbandsnrBez ());
        label.setFont (font);
        detailFieldPanel.add (label, dc);
        dc.gridx = 7;
        label = new JLabel (Players.MEMBER () +
                " " + Terms.SINCE ());
        label.setFont (font);
        detailFieldPanel.add (label, dc);
        dc.gridx = 9;
        label = new JLabel (Players.MEMBER () +
                " " + Terms.TO_DATE ());
        label.setFont (font);
        detailFieldPanel.add (label, dc);
        dc.gridx = 11;
        label = new JLabel (Players.DATE_OF_BIRTH ());
        label.setFont (font);
        detailFieldPanel.add (label, dc);

        dc.gridy = 4;
        dc.gridx = 0;
        dc.gridwidth = 4;
        label = new JLabel (Players.STREET_AND_NR ());
        label.setFont (font);
        detailFieldPanel.add (label, dc);
        dc.gridx = 4;
        dc.gridwidth = 1;
        label = new JLabel (Players.POSTCODE_ABBREVIATION ());
        label.setFont (font);
        detailFieldPanel.add (label, dc);
        dc.gridx = 5;
        dc.gridwidth = 3;
        label = new JLabel (Players.CITY ());
        label.setFont (font);
        detailFieldPanel.add (label, dc);
        dc.gridx = 8;
        dc.gridwidth = 2;
        label = new JLabel (Terms.PHONE ());
        label.setFont (font);
        detailFieldPanel.add (label, dc);
        dc.gridx = 10;
        dc.gridwidth = 3;
        label = new JLabel (Terms.E_MAIL ());
        label.setFont (font);
        detailFieldPanel.add (label, dc);

        // From here on, the constraints place input components: they are anchored west, have field
        // insets and weightx 1, and are one row below their labels.
        dc.gridx = 0;
        dc.gridy = 1;
        dc.anchor = GridBagConstraints.WEST;
        dc.insets = fieldInsets;
        dc.weightx = 1;
        dc.gridwidth = 2;
        detailFieldPanel.add (geschlComboBox, dc);
        dc.gridx = 2;
        detailFieldPanel.add (gradComboBox, dc);
        dc.gridx = 4;
        dc.gridwidth = 3;
        detailFieldPanel.add (vornameTextField, dc);
        dc.gridx = 7;
        dc.gridwidth = 2;
        detailFieldPanel.add (zusatzTextField, dc);
        dc.gridx = 9;
        dc.gridwidth = 4;
        detailFieldPanel.add (nachnameTextField, dc);

        dc.gridx = 0;
        dc.gridy = 3;
        dc.gridwidth = 2;
        zusatzErsetztAnredeCheckBox.setFont (font);
        detailFieldPanel.add (zusatzErsetztAnredeCheckBox, dc);
        dc.gridx = 2;
        dc.gridwidth = 1;
        erstmitgliedCheckBox.setFont (font);
        detailFieldPanel.add (erstmitgliedCheckBox, dc);
        dc.gridx = 3;
        dc.gridwidth = 2;
        mpSammlerCheckBox.setFont (font);
        detailFieldPanel.add (mpSammlerCheckBox, dc);
        dc.gridx = 5;
        dc.gridwidth = 2;
        detailFieldPanel.add (verbandsnummerTextField, dc);
        dc.gridx = 7;
        detailFieldPanel.add (eintrittsdatumTextField, dc);
        dc.gridx = 9;
        detailFieldPanel.add (austrittsdatumTextField, dc);
        dc.gridx = 11;
        detailFieldPanel.add (geburtsdatumTextField, dc);

        dc.gridy = 5;
        dc.gridx = 0;
        dc.gridwidth = 4;
        detailFieldPanel.add (strasseHnrTextField, dc);
        dc.gridx = 4;
        dc.gridwidth = 1;
        detailFieldPanel.add (plzTextField, dc);
        dc.gridx = 5;
        dc.gridwidth = 3;
        detailFieldPanel.add (wohnortTextField, dc);
        dc.gridx = 8;
        dc.gridwidth = 2;
        detailFieldPanel.add (telefonTextField, dc);
        dc.gridx = 10;
        dc.gridwidth = 3;
        detailFieldPanel.add (eMailTextField, dc);

        // Removes the shared listeners from the old free-field components before the map is
        // cleared, so that discarded components no longer write into members.
        for (JComponent comp : freiFeldMap.values ()) {
            if (comp instanceof JCheckBox) {
                ((JCheckBox) comp).removeChangeListener (freifeldChangeListener);
            } else {
                comp.removeFocusListener (freifeldFocusListener);
            }
        }
        freiFeldMap.clear ();

        // Free fields flow left to right in label/field row pairs from row 6, in the iteration
        // order of kartei.getFreieFelder.
        if (!kartei.getFreieFelder ().isEmpty ()) {
            dc.gridx = 0;
            dc.gridy = 6;
            dc.weightx = 0;
            for (Map.Entry<String, FreifeldTyp> entry
                    : kartei.getFreieFelder ().entrySet ()) {
                String feldname = entry.getKey ();
                FreifeldTyp typ = entry.getValue ();

                label = new JLabel (feldname);
                label.setFont (font);

                JComponent comp;
                // Column widths by type: decimal, digits and date fields take 2 columns, plain
                // text fields take 3, and checkboxes take 1 or 2.
                switch (typ) {
                    case DECIMAL:
                        comp = new FixedDecimalField (15);
                        comp.addFocusListener (freifeldFocusListener);
                        dc.gridwidth = 2;
                        break;
                    case DIGITS:
                        comp = new DigitField (20);
                        comp.addFocusListener (freifeldFocusListener);
                        dc.gridwidth = 2;
                        break;
                    case DATE:
                        comp = new DateTextField ();
                        comp.addFocusListener (freifeldFocusListener);
                        dc.gridwidth = 2;
                        break;
                    case BOOLEAN: {
                        comp = new JCheckBox (feldname);
                        comp.setFont (font);
                        ((JCheckBox) comp).addChangeListener (freifeldChangeListener);

                        // A checkbox whose name label is wider than one cell spans two columns.
                        // Otherwise it takes one column, and its preferred width is cut to
                        // cellWidth if it is wider.
                        if (label.getPreferredSize ().width > cellWidth) {
                            dc.gridwidth = 2;
                        } else {
                            dc.gridwidth = 1;
                            Dimension dim = comp.getPreferredSize ();
                            if (dim.width > cellWidth) {
                                comp.setPreferredSize (new Dimension (cellWidth, dim.height));
                            }
                        }
                        break;
                    }
                    default:
                        comp = new JTextField (20);
                        comp.addFocusListener (freifeldFocusListener);
                        dc.gridwidth = 3;
                        break;
                }
                // The listeners read this client property to know which free field changed.
                comp.putClientProperty ("name", feldname);

                // Wraps to the next label/field pair when the field would go past column 13; for
                // example, a 3-wide text field at gridx 11 gives 14, so it moves to column 0, two
                // rows down.
                if (dc.gridx + dc.gridwidth > 13) {
                    dc.gridx = 0;
                    dc.gridy += 2;
                }

                dc.insets = labelInsets;
                dc.anchor = GridBagConstraints.SOUTHWEST;
                detailFieldPanel.add (label, dc);
                dc.insets = fieldInsets;
                dc.anchor = GridBagConstraints.WEST;
                // The component goes one row below its label; gridy is then moved back and gridx
                // advanced, so the next field starts beside this one.
                dc.gridy++;
                detailFieldPanel.add (comp, dc);

                freiFeldMap.put (feldname, comp);

                dc.gridy--;
                dc.gridx += dc.gridwidth;
            }
        }

        // The masterpoint label and checkbox are shown only when the table includes that column.
        if (!mitgliederTable.isMPSammlerColumnIncluded ()) {
            mpSammlerLabel.setVisible (false);
            mpSammlerCheckBox.setVisible (false);
        } else {
            mpSammlerLabel.setVisible (true);
            mpSammlerCheckBox.setVisible (true);
        }

        // The panel may already be on screen, so it is laid out and repainted again after its
        // children change.
        detailFieldPanel.revalidate ();
        detailFieldPanel.repaint ();
    }

    /**
     * Liefert das ausgew&auml;hlte Mitglied.
     */
    public Mitglied getSelectedMitglied() {
        return mitglied;
    }

    /**
     * Selektiert das gegebene Mitglied (falls vorhanden).
     */
    public void selectMitglied(Mitglied m) {
        // Selects the member in the table; the selection listener then updates the form.
        mitgliederTable.selectMitglied (m);
    }

    /**
     * Setzt das angezeigte Mitglied.
     */
    private void setDetail(Mitglied m) {
        // Only a different member counts as a change. The placeholder check then still sees the
        // old member, and the outside listener is notified once. The fields and the remove action
        // are refreshed on every call.
        if (mitglied != m) {
            removeUninitialisiertesMitglied ();
            mitglied = m;
            changeListener.stateChanged (new ChangeEvent (this));
        }

        updateDetailFields ();

        entfernenAction.setEnabled (mitglied != null);
    }

    /**
     * With no member, every field is cleared and disabled. Otherwise every field is filled from
     * the member and enabled. The programmatic value changes fire the item and change listeners,
     * which write through the table setters.
     */
    private void updateDetailFields() {
        if (mitglied == null) {
            geschlComboBox.setSelectedIndex (0);
            // Clearing the degree with null fires only a DESELECTED event, which the degree
            // listener handles through its null check.
            gradComboBox.setSelectedItem (null);
            mpSammlerCheckBox.setSelected (false);
            erstmitgliedCheckBox.setSelected (false);
            zusatzErsetztAnredeCheckBox.setSelected (false);
            nachnameTextField.setText ("");
            vornameTextField.setText ("");
            zusatzTextField.setText ("");
            verbandsnummerTextField.setText ("");
            strasseHnrTextField.setText ("");
            plzTextField.setText ("");
            wohnortTextField.setText ("");
            geburtsdatumTextField.setText ("");
            eintrittsdatumTextField.setText ("");
            austrittsdatumTextField.setText ("");
            telefonTextField.setText ("");
            eMailTextField.setText ("");

            gradComboBox.setEnabled (false);
            gradComboBox.setEditable (false);
            mpSammlerCheckBox.setEnabled (false);
            erstmitgliedCheckBox.setEnabled (false);
            zusatzErsetztAnredeCheckBox.setEnabled (false);
            nachnameTextField.setEnabled (false);
            vornameTextField.setEnabled (false);
            zusatzTextField.setEnabled (false);
            geschlComboBox.setEnabled (false);
            verbandsnummerTextField.setEnabled (false);
            strasseHnrTextField.setEnabled (false);
            plzTextField.setEnabled (false);
            wohnortTextField.setEnabled (false);
            geburtsdatumTextField.setEnabled (false);
            eintrittsdatumTextField.setEnabled (false);
            austrittsdatumTextField.setEnabled (false);
            telefonTextField.setEnabled (false);
            eMailTextField.setEnabled (false);
            // Checkbox free fields are unchecked; all others are treated as JTextField and
            // emptied.
            for (JComponent comp : freiFeldMap.values ()) {
                if (comp instanceof JCheckBox) {
                    ((JCheckBox) comp).setSelected (false);
                } else {
                    ((JTextField) comp).setText ("");
                }
                comp.setEnabled (false);
            }

        } else {
            Geschlecht g = mitglied.getGeschlecht ();
            // Turns the gender into a box index: null gives 0, WEIBLICH gives 1 and any other
            // value gives 2.
            geschlComboBox.setSelectedIndex (
                    g == null ? 0 : g == Geschlecht.WEIBLICH ? 1 : 2);
            gradComboBox.setSelectedItem (mitglied.getGrad ());
            mpSammlerCheckBox.setSelected (mitglied.isPunktesammler ());
            erstmitgliedCheckBox.setSelected (mitglied.isErstmitglied ());
            zusatzErsetztAnredeCheckBox.setSelected (mitglied.zusatzIstAnrede ());
            // The surname is replaced only when it differs, so an unchanged name keeps its caret
            // and selection, such as the select-all done for the placeholder.
            if (!nachnameTextField.getText ().equals (mitglied.getNachname ())) {
                nachnameTextField.setText (mitglied.getNachname ());
                nachnameTextField.setCaretPosition (0);
            }
            vornameTextField.setText (mitglied.getVorname ());
            vornameTextField.setCaretPosition (0);
            zusatzTextField.setText (mitglied.getZusatz ());
            zusatzTextField.setCaretPosition (0);
            verbandsnummerTextField.setText (mitglied.getVerbandsnummer ());
            verbandsnummerTextField.setCaretPosition (0);
            strasseHnrTextField.setText (mitglied.getStrasseHnr ());
            strasseHnrTextField.setCaretPosition (0);
            plzTextField.setText (mitglied.getPlz ());
            plzTextField.setCaretPosition (0);
            wohnortTextField.setText (mitglied.getWohnort ());
            wohnortTextField.setCaretPosition (0);
            // Dates are shown through Utilities.getDatumString rather than set as values.
            geburtsdatumTextField
                    .setText (Utilities.getDatumString (mitglied.getGeburtsdatum ()));
            geburtsdatumTextField.setCaretPosition (0);
            eintrittsdatumTextField
                    .setText (Utilities
                            .getDatumString (mitglied.getEintrittsdatum ()));
            eintrittsdatumTextField.setCaretPosition (0);
            austrittsdatumTextField
                    .setText (Utilities
                            .getDatumString (mitglied.getAustrittsdatum ()));
            austrittsdatumTextField.setCaretPosition (0);
            telefonTextField.setText (mitglied.getTelefon ());
            telefonTextField.setCaretPosition (0);
            eMailTextField.setText (mitglied.getEMail ());
            eMailTextField.setCaretPosition (0);

            gradComboBox.setEnabled (true);
            gradComboBox.setEditable (true);
            mpSammlerCheckBox.setEnabled (true);
            erstmitgliedCheckBox.setEnabled (true);
            zusatzErsetztAnredeCheckBox.setEnabled (true);
            nachnameTextField.setEnabled (true);
            vornameTextField.setEnabled (true);
            zusatzTextField.setEnabled (true);
            geschlComboBox.setEnabled (true);
            verbandsnummerTextField.setEnabled (true);
            strasseHnrTextField.setEnabled (true);
            plzTextField.setEnabled (true);
            wohnortTextField.setEnabled (true);
            geburtsdatumTextField.setEnabled (true);
            eintrittsdatumTextField.setEnabled (true);
            austrittsdatumTextField.setEnabled (true);
            telefonTextField.setEnabled (true);
            eMailTextField.setEnabled (true);

            // A checkbox is ticked only for Boolean.TRUE, so null or any other value leaves it
            // unticked. Date and decimal values are cast to their field types, and anything else
            // is shown through toStringHandleNull.
            for (Map.Entry<String,JComponent> entry : freiFeldMap.entrySet ()) {
                JComponent comp = entry.getValue ();
                Object val = mitglied.getFreiesFeld (entry.getKey ());
                if (comp instanceof JCheckBox) {
                    ((JCheckBox) comp).setSelected (Boolean.TRUE.equals (val));
                } else {
                    if (comp instanceof DateTextField) {
                        ((DateTextField) comp).setValue ((Date) val);
                    }
                    else if (comp instanceof FixedDecimalField) {
                        ((FixedDecimalField) comp).setValue ((FixedDecimal) val);
                    } else {
                        ((JTextField) comp).setText (Utilities.toStringHandleNull (val));
                    }
                    ((JTextField) comp).setCaretPosition (0);
                }
                comp.setEnabled (true);
            }
        }

        // Validates the panel after the enabled states and texts change.
        validate ();
    }

    /**
     * Aktualisiert die Felder mit der Mitgliederzahl.
     */
    private void updateMitgliederzahlen() {
        // Both counts come from the register, not from the table rows.
        mitgliederField.setValue (kartei.getAnzahlMitglieder ());
        erstmitgliederField.setValue (kartei
                .getAnzahlErstmitglieder ());
    }

    /**
     * Entfernt ein uninitialisiertes Mitglied.
     */
    private void removeUninitialisiertesMitglied() {
        // A member counts as uninitialised while its trimmed surname still equals the NEU
        // placeholder; such a member is removed and the table refreshed.
        if (mitglied != null &&
                NEU.equals (mitglied.getNachname ().trim ())) {
            kartei.removeMitglied (mitglied);
            mitgliederTable.update ();
        }
    }

    /**
     * L&ouml;scht das Mitglied nach einer Sicherheitsabfrage.
     */
    private void removeMitglied(boolean mitRueckfrage) {
        // When mitRueckfrage is false the dialog is skipped; when it is true, only a YES answer
        // removes. Short-circuit evaluation means the dialog never opens when no member is shown.
        if (mitglied != null &&
                (!mitRueckfrage ||
                 JOptionPane.showConfirmDialog (
                         this,
                         Players.CONFIRM_REMOVE_MEMBER (mitglied.toString ()),
                         Players.REMOVE_MEMBER (),
                         JOptionPane.YES_NO_OPTION,
                         JOptionPane.QUESTION_MESSAGE) ==
                 JOptionPane.YES_OPTION)) {
            kartei.removeMitglied (mitglied);
        }
    }

    /**
     * Bei Wiederanzeige des Panels den Fokus wieder auf die Liste setzen.
     */
    @Override
    public void addNotify() {
        // Each time the panel becomes displayable again, focus is requested for the member list.
        super.addNotify ();
        mitgliederTable.requestFocusInWindow ();
    }

    /**
     * Bevor das Panel nicht mehr angezeigt wird, sollte gesicherter sein, dass
     * ein selektiertes Mitglied das noch nicht vollst&auml;ndig initialisiert
     * ist, wieder entfernt wird.
     */
    @Override
    public void removeNotify() {
        // The placeholder is removed while the panel is still attached, before the superclass
        // tears it down.
        removeUninitialisiertesMitglied ();
        super.removeNotify ();
    }

    /**
     * L&auml;dt die ausgew&auml;hlten Mitglieder, die noch nicht in der
     * Spielerkartei enthalten sind, in die Spielerkartei.
     */
    private void inSpielerkarteiUebernehmen() {
        // Candidates are members without a key, or whose key finds no player in the default
        // register. They are sorted and offered in a selection dialog; a null result counts
        // nothing.
        Spielerkartei spielerkartei = PelmeTra.getDefaultSpielerkartei ();
        List<Mitglied> mitglieder = new ArrayList<Mitglied> ();
        for (Mitglied m : kartei.getMitglieder ()) {
            if (m.getKey () == null ||
                    spielerkartei.getSpieler (m.getKey ()) == null) {
                mitglieder.add (m);
            }
        }
        if (mitglieder.isEmpty ()) {
            PelmeTra.showInfo (Players.NO_MEMBERS_TO_EXPORT ());
        } else {
            Collections.sort (mitglieder);
            List<? extends Mitglied> selected = showSelectionDialog (
                    Players.EXPORT_MEMBERS_TO_PLAYERS_REGISTER (),
                    mitglieder);
            int neu = 0;
            int aktualisiert = 0;
            if (selected != null) {
                for (Mitglied m : selected) {
                    // A true result from uebernehmenInSpielerkartei counts as a new player and
                    // false as an updated one.
                    if (kartei.uebernehmenInSpielerkartei (
                            m, spielerkartei)) {
                        neu++;
                    } else {
                        aktualisiert++;
                    }
                }
            }
            // Reports and saves only if something was counted; for example, neu 3 and aktualisiert
            // 0 give a single "new players: 3" line. The player register is then saved with
            // argument 2.
            if (neu > 0 || aktualisiert > 0) {
                String messageNeu =
                        neu > 0 ? Players.NEW_PLAYERS () + ": " + neu + "\n" : "";
                String messageAktualisiert =
                        aktualisiert > 0 ? Players.UPDATED_PLAYERS () + ": " + aktualisiert : "";
                String message = messageNeu + messageAktualisiert;
                PelmeTra.showInfo (
                        message,
                        Players.EXPORT_MEMBERS_TO_PLAYERS_REGISTER ());
                spielerkartei.speichern (2);
            }
        }
    }

    /**
     * L&auml;dt die ausgew&auml;hlten Spieler, die noch nicht in 
     * der Mitgliederkartei enthalten sind, in die Mitgliederkartei.
     */
    private void ausSpielerkarteiUebernehmen() {
        // Candidates are players without a key, or whose key finds no member here. Each selected
        // player is copied in, and the table is refreshed even when nothing was chosen.
        Spielerkartei spielerkartei = PelmeTra.getDefaultSpielerkartei ();
        List<Spieler> spieler = new ArrayList<Spieler> ();
        for (Spieler s : spielerkartei.getSpieler ()) {
            if (s.getKey () == null ||
                    kartei.getMitglied (s.getKey ()) == null) {
                spieler.add (s);
            }
        }
        if (spieler.isEmpty ()) {
            PelmeTra.showInfo (Players.NO_MEMBERS_TO_IMPORT ());
        } else {
            Collections.sort (spieler);
            List<? extends Spieler> selected = showSelectionDialog (
                    Players.IMPORT_MEMBERS_FROM_PLAYERS_REGISTER (),
                    spieler);
            if (selected != null) {
                for (Spieler s : selected) {
                    kartei.uebernehmenAusSpielerkartei (s);
                }
            }
        }

        // aktualisieren
        mitgliederTable.update ();
    }

    /**
     * Wraps SelectionDialog; callers treat a null result as no selection.
     */
    private <T> List<? extends T> showSelectionDialog (String title, List<T> options) {
        return new SelectionDialog<T> (title, options).showAndGetResult ();
    }

    /**
     * After the dialog, the table is rebuilt before the detail panel, which needs the table's
     * column state. The previously shown member is then selected again in the new table and the
     * fields are refilled.
     */
    private void freieFelderDefinieren() {
        new MitgliederkarteiFreieFelderDialog (kartei);
        initMitgliederTable ();
        initDetailFieldPanel ();
        selectMitglied (mitglied);
        updateDetailFields ();
    }

    /**
     * Uses the same rebuild sequence after an Excel import, because the import can change the
     * register's fields and members.
     */
    private void importExcelFile() {
        MitgliederkarteiExcelPort.importExcelFile(kartei);
        initMitgliederTable ();
        initDetailFieldPanel ();
        selectMitglied (mitglied);
        updateDetailFields ();
    }

    private void createExcelFile() {
        // The export is given the table rather than the register.
        MitgliederkarteiExcelPort.createExcelFile(mitgliederTable);
    }

    /**
     * Dialog zur Druckeinstellung.
     */
    static class DruckDialog extends CenteredDialog {
        /**
         * The reference date and the two filter checkboxes are read when Print is pressed.
         */
        DateTextField stichtagField;
        JCheckBox nurErstmitgliederCheckBox;
        JCheckBox nurMPSammlerCheckBox;

        /**
         * Builds the form, with the date in row 0 and the two filters stacked in column 2, then
         * adds the buttons and shows itself centred.
         */
        DruckDialog (final Mitgliederkartei kartei) {
            setTitle (Players.MEMBER_LIST_PRINT_SETTINGS ());
            setLayout (new BorderLayout ());

            JPanel panel = new JPanel (new GridBagLayout ());
            GridBagConstraints c = new GridBagConstraints ();
            c.insets = new Insets (2, 2, 2, 2);
            c.gridy = 0;
            c.gridx = 0;
            c.anchor = GridBagConstraints.EAST;
            c.fill = GridBagConstraints.NONE;
            panel.add (new JLabel (Terms.REFERENCE_DATE () + ":"), c);

            c.gridx++;
            c.anchor = GridBagConstraints.WEST;
            stichtagField = new DateTextField ();
            panel.add (stichtagField, c);

            nurErstmitgliederCheckBox =
                    new JCheckBox (Players.LIST_ONLY_PRIMARY_MEMBERS ());
            nurMPSammlerCheckBox =
                    new JCheckBox (Players.LIST_ONLY_MASTERPOINT_COLLECTORS ());
            c.gridx++;
            panel.add (nurErstmitgliederCheckBox, c);
            c.gridy++;
            panel.add (nurMPSammlerCheckBox, c);

            add (panel, BorderLayout.CENTER);

            ButtonPanel buttonPanel = new ButtonPanel ();
            // Opens the style selection dialog on the default member-list style.
            Action styleAction =
                    new AbstractAction (Terms.LAYOUT ()) {
                        @Override
                        public void actionPerformed (ActionEvent e) {
                            new MitgliederlisteStyleSelectionDialog (
                                    MitgliederlisteStyle.getDefault ());
                        }
                    };
            Action druckenAction = new AbstractAction (Basic.PRINT ()) {

                @Override
                public void actionPerformed (ActionEvent e) {
                    // An empty reference date means today. The list data is built from the
                    // register, both filters, and the default style's sort order and name display.
                    Date stichtag = stichtagField.getValue ();
                    boolean nurErstmitglieder =
                            nurErstmitgliederCheckBox.isSelected ();
                    boolean nurCpSammler =
                            nurMPSammlerCheckBox.isSelected ();
                    if (stichtag == null) {
                        stichtag = new Date ();
                    }
                    MitgliederlisteStyle style =
                            MitgliederlisteStyle.getDefault ();

                    MitgliederlisteValue value = new MitgliederlisteValueFactory ()
                            .create (kartei,
                                    stichtag,
                                    nurErstmitglieder,
                                    nurCpSammler,
                                    style.sortierung,
                                    style.namensdarstellung);

                    // drucken
                    setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
                    // The list is generated as HTML and then printed with the style's margin. If
                    // printing returns true the dialog closes; otherwise the wait cursor is reset
                    // and the dialog stays open.
                    HTMLDocumentWriter writer = new HTMLDocumentWriter ();
                    new MitgliederlisteHTMLGenerator (value, style, writer).generate ();
                    if (PelmeTraUtilities.print (new HTMLPrintable (writer),
                            Players.MEMBER_LIST (),
                            style.margin)) {
                        dispose ();
                    } else {
                        setCursor (Cursor.getDefaultCursor ());
                    }
                }
            };

            // Cancel only closes the dialog, without printing.
            Action closeAction = new AbstractAction (Basic.CANCEL ()) {
                @Override
                public void actionPerformed (ActionEvent e) {
                    dispose ();
                }

            };

            buttonPanel.add (new JButton (styleAction));
            buttonPanel.add (new JButton (druckenAction));
            buttonPanel.add (new JButton (closeAction));

            add (buttonPanel, BorderLayout.SOUTH);

            // Shown only after all components are added, so the centring uses the final size.
            showCentered ();
        }
    }
}
