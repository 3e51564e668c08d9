/*
 * Edits a club-team movement with a fixed schema, held as one shared list of SchemaBegegnung
 * entries (round, table, north-south pair, east-west pair, board set) in vorlageBegegnungen. Two
 * views show that list: Laufkarte, which shows one pair's rounds, and Tischkarte, which shows one
 * table's rounds. Each view copies into a per-round array the entries for the number nr chosen in
 * nrCB, and writes each edit back by swapping the old entry for a new one. The table and round
 * spinners drop entries that fall out of range, while new, clear, load and import replace the
 * list. Validation and saving build a SchemaClubTeamAbteilungMovement from the list, and
 * vorlageGeaendert decides whether destructive actions ask before they discard edits. Internally
 * pairs are numbered 1 to 2*tischzahl, and the views show the second half as 101, 102 and so on.
 */
package de.pelmetra.gui.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.GuideCard;
import de.pelmetra.i18n.Keys;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.movement.MovementException;
import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.movement.paar.PaarBegegnungAbteilungMovement;
import de.pelmetra.movement.team.SchemaClubTeamAbteilungMovement;
import de.pelmetra.movement.team.SchemaClubTeamMovementFamilie;
import de.pelmetra.movement.team.TeamMovementFactory;
import de.pelmetra.movement.team.TeamMovementFamilie;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.CloseAction;
import de.pelmetra.util.swing.EnhancedTable;
import de.pelmetra.util.swing.FramedPanel;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.StatefulKeySelectionManager;
import de.pelmetra.util.swing.TableCellAlignRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Panel mit einer Oberfläche, um Paarbegegnungs-Abteilungsmovements mit festem Schema von Vereinsteams
 * zu editieren.
 */
public class ClubTeamMovementEditor extends FramedPanel {
    /**
     * Vorlage-Begegnungen, basierend auf denen die Programmansicht generiert wird.
     */
    private List<SchemaBegegnung> vorlageBegegnungen;

    /**
     * true, wenn die Vorlage manuell verändert wurde und diese Änderung noch nicht gespeichert ist.
     */
    private boolean vorlageGeaendert;

    /**
     * true, wenn der Paar-Modus aktiv ist, also die Laufkarte gezeigt wird, sonst ist der Tisch-Modus aktiv,
     * weswegen nur die Tischkarte gezeigt wird.
     */
    private boolean paarModus;

    /**
     * Die Anzahl Tische des aktuellen Movements.
     */
    private int tischzahl;

    /**
     * Die aktuell ausgewählte Paar- oder Tischnummer.
     */
    private int nr;

    /**
     * Anzahl von Boards pro Boardsatz.
     */
    private int anzBoards;

    /**
     * Anzahl Runden des aktuellen Movements.
     */
    private int runden;

    /**
     * Panel, das sich in der {@code FramedPanel}-Komponente befindet.
     */
    private JPanel mainPanel;

    /**
     * ScrollPane, das die Tabelle enthält.
     */
    private JScrollPane tableScrollPane;

    /**
     * Tabelle für den Paarmodus, {@code null} im Tischmodus.
     */
    private Laufkarte laufkarte;

    /**
     * Tabelle für den Tischmodus, {@code null} im Paarmodus.
     */
    private Tischkarte tischkarte;

    /**
     * Label links neben der <i>nrCB</i>; zeigt an, welche Nummern ausgewählt werden sollen: "Paar" oder "Tisch".
     */
    private JLabel nrLabel;

    /**
     * ComboBox zur Auswahl der Paar- oder Tischnummer.
     */
    private JComboBox<Integer> nrCB;

    /**
     * ComboBox zur Auswahl der Anzahl zusammengefasster Boards.
     */
    private JComboBox<String> anzBoardsCB;

    /**
     * Spinner für die Anzahl Tische.
     */
    private IntSpinner tischeSpinner;

    /**
     * Spinner für die Anzahl Runden.
     */
    private IntSpinner rundenSpinner;

    /**
     * Nicht editierbares TextField, das den Namen des Movements anzeigt.
     */
    private JTextField movementTextField;

    /**
     * Renderer zur horizontalen Zentrierung der Zellen in der Tabelle.
     */
    private final TableCellRenderer centerRenderer
            = new TableCellAlignRenderer(new DefaultTableCellRenderer(), JLabel.CENTER);

    /**
     * KeySelectionManager, der eintreffende Ziffern behandelt.
     */
    private final StatefulKeySelectionManager intKeySelectionManager = new StatefulKeySelectionManager() {
        @Override
        protected boolean testKey(final char key) {
            // Only digit keys reach the selection logic inherited from
            // StatefulKeySelectionManager. This one instance is shared by every numeric combo box
            // here, and prepareEditor clears it whenever a different cell starts editing.
            return Character.isDigit(key);
        }
    };

    /**
     * KeySelectionManager, der den NORTH-Wert und den EAST-Wert der Achse abhängig von der Tastatur auswählt.
     */
    private final JComboBox.KeySelectionManager achseKeySelectionManager =
            new JComboBox.KeySelectionManager() {
                @Override
                public int selectionForKey(final char key, final ComboBoxModel cbModel) {
                    // Index 0 is the north-south entry and index 1 the east-west entry, in the
                    // order setEditors adds them to achseCB. Besides the localized letters, '1' or
                    // '+' picks north-south and '2' or '-' picks east-west.
                    if (Keys.isKeyIgnoreCase(Keys.KEY_NORTH(), key) || key == '1' || key == '+') {
                        return 0;
                    } else if (Keys.isKeyIgnoreCase(Keys.KEY_EAST(), key) || key == '2' || key == '-') {
                        return 1;
                    }
                    // Returning -1 means the key matches no item, so the current selection is
                    // kept.
                    return -1;
                }
            };

    /**
     * String anstelle des Movementnamens, wenn der Benutzer ein komplett neues Movement erstellen will.
     */
    private final String NEW_MOVEMENT = "(" + Movements.NEW_MOVEMENT() + ")";
    
    /**
     * String anstelle des Movementnamens, wenn ein neues Movements frisch importiert wurde und noch nicht gespeichert
     * wurde.
     */
    private final String IMPORTED_MOVEMENT = "(" + Movements.IMPORTED_MOVEMENT() + ")";

    /**
     * Instanziiert einen neuen Editor und beginnt mit einem neuen, leeren Movement.
     */
    public ClubTeamMovementEditor() {
        mainPanel = new JPanel(new BorderLayout());

        vorlageBegegnungen = new ArrayList<>();

//      Nummern-ComboBox:
        nrLabel = new JLabel();
        // The scroll pane and nrCB must exist before setPaarModus runs below, because it places
        // the table in the viewport and fills nrCB.
        tableScrollPane = new JScrollPane();
        nrCB = new JComboBox<>();
        nrCB.setPrototypeDisplayValue(999);
        nrCB.setKeySelectionManager(intKeySelectionManager);
        nrCB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }

                // The combo index maps straight to the internal number. With 3 tables in pair
                // mode, index 4 shows item 102 but gives nr 5.
                final int neueNr = nrCB.getSelectedIndex() + 1;    // index by 0, nr by 1,...;
                // The keyboard navigation in both tables sets nr before it changes the selection,
                // so this check stops a second rebuild because the caller then runs init itself.
                if (nr != neueNr) {
                    nr = neueNr;
                    initTable();
                }
            }
        });

//      Im Paar-Modus sind Pärchen dargestellt, im Tisch-Modus Tische:
        tischzahl = 3;
        setPaarModus(true);

//      Box für die ComboBox mit "anzBoards":
        anzBoardsCB = new JComboBox<>();
        anzBoardsCB.addItem("1 " + Movements.BOARDS_PER_ROUND().replace(Movements.BOARDS(), Movements.BOARD()));
        anzBoardsCB.addItem("2 " + Movements.BOARDS_PER_ROUND());
        anzBoardsCB.addItem("3 " + Movements.BOARDS_PER_ROUND());
        anzBoardsCB.addItem("4 " + Movements.BOARDS_PER_ROUND());
        anzBoardsCB.addItem("5 " + Movements.BOARDS_PER_ROUND());
        anzBoardsCB.addItem("6 " + Movements.BOARDS_PER_ROUND());
        anzBoardsCB.addItem("7 " + Movements.BOARDS_PER_ROUND());
        anzBoardsCB.addItem("8 " + Movements.BOARDS_PER_ROUND());
        anzBoardsCB.addItem("9 " + Movements.BOARDS_PER_ROUND());
        anzBoardsCB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }

                // Reads only the leading digit of the item text, which works because the items run
                // from 1 to 9. The stored board-set numbers stay the same; only their display
                // through boards() and the board-set editor are rebuilt.
                anzBoards = Integer.parseInt(anzBoardsCB.getSelectedItem().toString().substring(0, 1));
                if (paarModus) {
                    laufkarte.setBoardsatzEditor();
                    laufkarte.tableChanged(new TableModelEvent(laufkarte.getModel()));
                    laufkarte.adaptTable();
                } else {
                    tischkarte.setBoardsatzEditor();
                    tischkarte.tableChanged(new TableModelEvent(tischkarte.getModel()));
                    tischkarte.adaptTable();
                }
            }
        });
        // Selecting index 1 fires the listener above, so the editor starts at 2 boards per round.
        // The items were added before the listener was registered, so this is the first time it
        // runs.
        anzBoardsCB.setSelectedIndex(1);

        JPanel paarPanel = new JPanel(new FlowLayout());
        paarPanel.add(nrLabel);
        paarPanel.add(nrCB);
        paarPanel.add(Box.createHorizontalStrut(20));
        paarPanel.add(new JLabel(Terms.INPUT_USING()));
        paarPanel.add(anzBoardsCB);

        Box box = new Box(BoxLayout.Y_AXIS);
        box.add(paarPanel);
        box.add(Box.createVerticalStrut(10));
        box.add(tableScrollPane);

        mainPanel.add(box, BorderLayout.CENTER);

        JPanel topPanel = new JPanel(new FlowLayout());

        movementTextField = new JTextField(25);
        movementTextField.setEditable(false);
        movementTextField.setFocusable(false);
        topPanel.add(movementTextField);

        tischeSpinner = new IntSpinner(2, 2, 49, 2);
        tischeSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                // neuesMovement, movementLaden and movementImportieren set tischzahl before they
                // call setValue. For them this check returns early, so loaded entries are not
                // pruned and the editor is not marked as changed.
                if (tischzahl == tischeSpinner.value()) {
                    return;
                }

                tischzahl = tischeSpinner.value();
                Iterator<SchemaBegegnung> iter = vorlageBegegnungen.iterator();
                while (iter.hasNext()) {
                    SchemaBegegnung b = iter.next();
                    // Drops every entry that no longer fits the table count. Going from 4 to 3
                    // tables removes entries at table 4 and entries that involve pairs 7 or 8.
                    if (b.getTisch() > tischzahl
                            || b.getNordSued() > 2 * tischzahl
                            || b.getOstWest() > 2 * tischzahl) {
                        iter.remove();
                    }
                }

                // The number of pairs or tables has changed, so nrCB is refilled and reset to its
                // first item before the table is rebuilt.
                setNrCBModel();
                initTable();

                // The editor is marked as changed even when no entry was removed.
                vorlageGeaendert = true;
            }
        });
        topPanel.add(Box.createHorizontalStrut(10));
        topPanel.add(new JLabel(Movements.TABLES() + ":"));
        topPanel.add(tischeSpinner);

        rundenSpinner = new IntSpinner(3, 2, 49, 2);
        rundenSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                // The same early return as for the table spinner, so a programmatic setValue with
                // the same value changes nothing.
                if (runden == rundenSpinner.value()) {
                    return;
                }

                runden = rundenSpinner.value();
                Iterator<SchemaBegegnung> iter = vorlageBegegnungen.iterator();
                while (iter.hasNext()) {
                    SchemaBegegnung b = iter.next();
                    // Entries above the new round count must go, because both table models size
                    // their array by runden and put an entry at index round - 1. A leftover entry
                    // for round 6 with 5 rounds would fall outside the array.
                    if (b.getRunde() > runden) {
                        iter.remove();
                    }
                }

                initTable();

                vorlageGeaendert = true;
            }
        });
        topPanel.add(Box.createHorizontalStrut(10));
        topPanel.add(new JLabel(Movements.ROUNDS() + ":"));
        topPanel.add(rundenSpinner);

        mainPanel.add(topPanel, BorderLayout.NORTH);

        ButtonPanel buttonPanel = new ButtonPanel();
        JButton neuButton = new JButton(new AbstractAction(Terms.NEW_()) {
            public void actionPerformed(final ActionEvent e) {
                // Asks first only when there are unsaved edits.
                if (fortsetzenNachNachfrage()) {
                    neuesMovement();
                }
            }
        });
        buttonPanel.add(neuButton);
        JButton leerenButton = new JButton(new AbstractAction(Actions.CLEAR()) {
            public void actionPerformed(final ActionEvent e) {
                if (fortsetzenNachNachfrage()) {
                    // Clearing keeps the movement name and the table and round counts, and counts
                    // as having no unsaved changes.
                    vorlageBegegnungen = new ArrayList<>();
                    initTable();
                    vorlageGeaendert = false;

                    // Only one of laufkarte and tischkarte is non-null at a time, so the mode must
                    // be checked before either is used.
                    if (paarModus) {
                        laufkarte.requestFocusInWindow();
                    } else {
                        tischkarte.requestFocusInWindow();
                    }
                }
            }
        });
        buttonPanel.add(leerenButton);
        JButton validierenButton = new JButton(new AbstractAction(Actions.VALIDATE()) {
            public void actionPerformed(final ActionEvent e) {
                // Validation changes nothing, so it does not ask first.
                movementValidieren();
            }
        });
        buttonPanel.add(validierenButton);
        JButton uebernehmenButton = new JButton(new AbstractAction(Actions.LOAD()) {
            public void actionPerformed(final ActionEvent e) {
                if (fortsetzenNachNachfrage()) {
                    movementLaden();
                }
            }
        });
        buttonPanel.add(uebernehmenButton);
        JButton speichernButton = new JButton(new AbstractAction(Basic.SAVE()) {
            public void actionPerformed(final ActionEvent e) {
                // Saving does not ask first; movementSpeichern handles warnings and errors itself.
                movementSpeichern();
            }
        });
        buttonPanel.add(speichernButton);

        box = new Box(BoxLayout.Y_AXIS);
        box.add(buttonPanel);

        JPanel panel = new JPanel(new FlowLayout());
        ButtonGroup buttonGroup = new ButtonGroup();

        final JRadioButton paarButton = new JRadioButton(GuideCard.GUIDE_CARD());
        // The pair view is preselected before the listeners are added, so this call starts no mode
        // switch.
        paarButton.setSelected(true);
        final JRadioButton tischButton = new JRadioButton(GuideCard.TABLE_GUIDE_CARD());

        buttonGroup.add(paarButton);
        buttonGroup.add(tischButton);

        paarButton.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent e) {
                // Switching the radio group fires a DESELECTED event for the old button as well,
                // which is ignored so that only the newly selected button switches the mode.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }

                setPaarModus(true);
            }
        });

        tischButton.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent e) {
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }

                setPaarModus(false);
            }
        });

        panel.add(paarButton);
        panel.add(tischButton);
        panel.add(Box.createHorizontalStrut(20));
        panel.add(new JButton(new AbstractAction(Actions.IMPORT()) {
            public void actionPerformed(final ActionEvent e) {
                if (fortsetzenNachNachfrage()) {
                    movementImportieren();
                }
            }
        }));
        panel.add(new JButton(new AbstractAction(Actions.FINISH()) {
            public void actionPerformed(final ActionEvent e) {
                if (fortsetzenNachNachfrage()) {
                    // The panel is closed through CloseAction only once unsaved changes have been
                    // confirmed.
                    new CloseAction(ClubTeamMovementEditor.this).close();
                }
            }
        }));

        box.add(panel);

        mainPanel.add(box, BorderLayout.SOUTH);

        setFramedComponent(mainPanel);
        // Runs last, because it sets the spinners, nrCB and the table, which all have to exist.
        neuesMovement();
    }

    /**
     * Setzt die Elemente der <i>nrCB</i> gemäß der Nummern des aktuellen Movements.
     */
    private void setNrCBModel() {
        // A new empty model drops the old items before refilling them.
        nrCB.setModel(new DefaultComboBoxModel<Integer>());
        if (paarModus) {
            for (int i = 1; i <= 2 * tischzahl; i++) {
                // In pair mode the combo lists home pairs as 1 to tischzahl and guest pairs from
                // 101. Three tables give 1, 2, 3, 101, 102, 103, and item index + 1 is always the
                // internal pair number.
                nrCB.addItem(i > tischzahl ? 100 + i - tischzahl : i);
            }
        } else {
            for (int i = 1; i <= tischzahl; i++) {
                nrCB.addItem(i);
            }
        }
        // Resetting to the first item lets the listener set nr to 1 and rebuild the table when nr
        // was different.
        nrCB.setSelectedIndex(0);
    }

    /**
     * Wechselt den Modus. Im Paar-Modus wird die Laufkarte angezeigt, um die Begegnungen eines Paares pro Runde
     * einzugeben. Im Tisch-Modus wird die Tischkarte angezeigt, um die Begegnungen pro Tisch einzugeben.
     *
     * @param paarModus Ist der Wert {@code true}, wird der Paar-, sonst der Tischmodus aktiviert.
     */
    private void setPaarModus(final boolean paarModus) {
        // Each mode switch builds a new table, and the other table is set to null. Every later use
        // has to check paarModus first.
        this.paarModus = paarModus;

        if (paarModus) {
            laufkarte = new Laufkarte();
            tischkarte = null;
            tableScrollPane.setViewportView(laufkarte);
            nrLabel.setText(BridgeTerms.PAIR() + ":");
        } else {
            tischkarte = new Tischkarte();
            laufkarte = null;
            tableScrollPane.setViewportView(tischkarte);
            nrLabel.setText(Movements.TABLE() + ":");
        }

        // nrCB switches between pair and table numbers and is reset to the first entry before the
        // new table is filled.
        setNrCBModel();
        initTable();
        revalidate();
    }

    /**
     * Fragt (per Dialog) nach, ob der Benutzer fortfahren möchte, falls gerade eine ungespeicherte Änderung in der
     * Vorlage vorliegt.
     *
     * @return true, wenn der Benutzer fortfahren will, sonst false
     */
    private boolean fortsetzenNachNachfrage() {
        // Without unsaved changes the caller goes ahead without a dialog.
        if (vorlageGeaendert == false) {
            return true;
        }

        // Only an explicit yes goes ahead; no and a closed dialog both count as cancel.
        if (ApplicationFrame.showOptionDialog(Movements.UNSAVED_MOVEMENT(), "", JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE, null, null, null) == JOptionPane.YES_OPTION) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Führt ein neues Paarmatch-Movement ein. Eventuell vorhandene Begegnungen werden gelöscht.
     */
    private void neuesMovement() {    // vorlageGeaendert muss vorher gecheckt sein!
        // Callers must check for unsaved changes first, because this discards the list.
        vorlageBegegnungen = new ArrayList<>();
        movementTextField.setText(NEW_MOVEMENT);
        // Both fields are set before the spinners, so the spinner listeners see equal values and
        // neither prune the list nor mark it as changed.
        tischzahl = 2;
        runden = 2;
        nr = 1;
        tischeSpinner.setValue(tischzahl);
        rundenSpinner.setValue(runden);

        setNrCBModel();
        initTable();
        // The flag is reset last, after the nrCB and table updates above.
        vorlageGeaendert = false;
        // Moves focus to the table spinner's text field.
        tischeSpinner.getTextComponent().requestFocusInWindow();
    }

    /**
     * Öffnet einen Dateidialog, um ein Movement aus einer Datei zu importieren. Beim Import werden nur sehr
     * elementare Formatprüfungen durchgeführt.
     * <p>Eine Tischangabe steht in einer eigenen Zeile, entweder in eckigen Klammern mit der Tischnummer in
     * Anführungszeichen oder nach einem '#'. Danach folgen Zeilen mit Runde, Paar-NS, Paar-OW und Boardsatz.
     * Ohne Tischangabe enthält jede Zeile Paar-NS, Paar-OW, Boardsatz, Tisch und Runde. Nach einer Tischangabe mit
     * '#' dürfen Zeilen auch nur Paar-NS, Paar-OW und Boardsatz enthalten; die Runde wird dann fortlaufend gezählt.
     * <p>Die Spalten sind wahlweise durch Whitespace oder ; oder , getrennt.
     */
    private void movementImportieren() {    // vorlageGeaendert muss vorher schon gecheckt sein
        // The chooser opens in the remembered import folder, and the folder of the chosen file is
        // saved back for next time.
        File importDir = MovementPreferences.getImportDirectory();
        JFileChooser chooser = new JFileChooser(importDir);
        if (chooser.showOpenDialog(PelmeTra.getFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }

        final File file = chooser.getSelectedFile();
        MovementPreferences.setImportDirectory(file.getParentFile());

        final List<SchemaBegegnung> begegnungen = new ArrayList<>();
        // The first pattern matches a header such as [<table word> "3"], the second one such as #
        // <table word> 3; in both the captured group is the table number.
        final Pattern tischPattern1 = Pattern.compile("\\[" + Movements.TABLE() + "\\s*\"(\\d+)\"\\s*\\].*");
        final Pattern tischPattern2 = Pattern.compile("#\\s*" + Movements.TABLE() + "\\s*(\\d+)\\s?.*");
        // These values carry over from line to line. tisch and runde keep their value across data
        // lines, and formattype records the header style seen last: 0 for none, 1 for the bracket
        // style, 2 for the '#' style.
        int tisch = 0;
        int runde = 0;
        int ns = 0;
        int ow = 0;
        int boardsatz = 0;
        int maxTisch = 0;
        int maxRunde = 0;
        int maxBoardsatz = 0;
        final Set<Integer> paarnummern = new HashSet<>();
        int formattype = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // Blank lines are skipped, and the loop also stops when readLine returns null.
            while (reader.ready()) {
                String s = reader.readLine();
                if (s == null) { break; }
                s = s.trim();
                if (s.isEmpty()) { continue; }
                // A line that starts with '#' or '[' but matches neither pattern is ignored. A
                // matching header resets runde to 0, so that counting rounds in the '#' format
                // starts at 1.
                if (s.startsWith("#") || s.startsWith("[")) {
//                  Zeile enthält Angaben zur Tischnummer:
                    Matcher tischMatcher1 = tischPattern1.matcher(s);
                    try {
                        if (tischMatcher1.matches()) {
                            tisch = Integer.parseInt(tischMatcher1.group(1));
                            runde = 0;
                            formattype = 1;
                        } else {
                            Matcher tischMatcher2 = tischPattern2.matcher(s);
                            if (tischMatcher2.matches()) {
                                tisch = Integer.parseInt(tischMatcher2.group(1));
                                runde = 0;
                                formattype = 2;
                            }
                        }
                    } catch (NumberFormatException nfe) {}
                } else if (Character.isDigit(s.charAt(0))) {
//                  Zeile enthält tabellarische Information zu einer Begegnung:
                    String[] splitted = s.split("\\s*[,;]\\s*|\\s+");
                    int[] splittedNumbers = new int[splitted.length];
                    // A single token that is not an integer skips the whole line through the
                    // NumberFormatException catch below.
                    try {
                        for (int i=0; i<splitted.length; i++) {
                            splittedNumbers[i] = Integer.parseInt(splitted[i]);
                        }
                        // After any table header, a line with 4 or more numbers is read as round,
                        // NS, EW and board set, and extra columns are ignored. A five-column line
                        // therefore takes this branch, not the headerless one.
                        if (splitted.length >= 4 && (formattype == 1 || formattype == 2)) {
                            runde = splittedNumbers[0];
                            ns = splittedNumbers[1];
                            ow = splittedNumbers[2];
                            boardsatz = splittedNumbers[3];
                        } else if (splitted.length == 5) {
                            assert formattype == 0 || tisch == splittedNumbers[3];
                            ns = splittedNumbers[0];
                            ow = splittedNumbers[1];
                            boardsatz = splittedNumbers[2];
                            tisch = splittedNumbers[3];
                            runde = splittedNumbers[4];
                        } else if (splitted.length == 3 && formattype == 2) {
//                      Zeile ohne Rundennummer: Runden fortlaufend zählen
                            runde += 1;
                            ns = splittedNumbers[0];
                            ow = splittedNumbers[1];
                            boardsatz = splittedNumbers[2];
                        } else {
                            // Any other column count is ignored, as is a three- or four-column
                            // line before the first header.
                            continue;
                        }
                        // Entries with no usable table or round, such as a five-column line with
                        // table 0, are dropped.
                        if (tisch <= 0 || runde <= 0) {
                            continue;
                        }
                        // Pair numbers are stored raw here and renumbered once all lines have been
                        // read.
                        begegnungen.add(new SchemaBegegnung(runde, tisch, ns, ow, boardsatz));
                        if (tisch > maxTisch) {
                            maxTisch = tisch;
                        }
                        if (runde > maxRunde) {
                            maxRunde = runde;
                        }
                        if (boardsatz > maxBoardsatz) {
                            maxBoardsatz = boardsatz;
                        }
                        paarnummern.add(ns);
                        paarnummern.add(ow);
                    } catch (NumberFormatException nfe) {}
                }
            }
        } catch (IOException ioException) {
            // A read error shows a message and leaves the editor as it was.
            PelmeTra.showError(Messages.FILE_PROCESSING_ERROR(), ioException);
            return;
        }

        // The import is refused when no entry was read, when tables or rounds go above 49, or when
        // there are more than 99 distinct pairs.
        if (begegnungen.isEmpty() || maxTisch > 49 || maxRunde > 49 || paarnummern.size() > 99) {
            PelmeTra.showError(Movements.UNKNOWN_FORMAT() + "\n\n" + Movements.MOVEMENT_FORMAT_ERROR());
        } else {
            List<Integer> paarnummernListe = new ArrayList<>(paarnummern);
            Collections.sort(paarnummernListe);
            // Matches raw numbers that run 101, 102, 201, 202, 301 and so on. They are reordered
            // by the last two digits first, giving 101, 201, 301, 102, 202, 302, so that every
            // first pair comes before every second pair.
            if (isTeamFirstListe(paarnummernListe)) {
//              Nummern der Form Team*100+Paar: nach der Paarnummer innerhalb des Teams umsortieren:
                Collections.sort(paarnummernListe, Comparator.comparingInt(nr -> (nr % 100) * 100 + nr / 100));
            }

            // Each raw pair number is replaced by its 1-based position in the sorted list, while
            // rounds, tables and board sets stay as they are. Raw pairs {3, 7, 12} become 1, 2, 3,
            // and in the reordered case 101→1, 201→2, 301→3, 102→4.
            vorlageBegegnungen = new ArrayList<>();
            for (SchemaBegegnung b : begegnungen) {
                vorlageBegegnungen.add(new SchemaBegegnung(
                        b.getRunde(),
                        b.getTisch(),
                        paarnummernListe.indexOf(b.getNordSued()) + 1,
                        paarnummernListe.indexOf(b.getOstWest()) + 1,
                        b.getBoardsatz()));
            }

            movementTextField.setText(IMPORTED_MOVEMENT);

//          Ermittle die Anzahl Tische, auch aus der Anzahl Paare:
            tischzahl = Math.max(maxTisch, (paarnummernListe.size()+1)/2);

//          Ermittle die Rundenzahl:
            runden = maxRunde;
            // With 3 tables, 5 rounds and board sets up to 8, 8 > max(6, 6), so the round count
            // becomes 7.
            if (maxBoardsatz > Math.max(2*tischzahl, runden + 1)) {
//              mehr Boardsätze als erwartet: Rundenzahl aus den Boardsätzen ableiten
                runden = maxBoardsatz - 1;
            }

            // The fields are set before the spinners, so their listeners return early and the
            // imported entries are not pruned or marked as changed.
            tischeSpinner.setValue(tischzahl);
            rundenSpinner.setValue(runden);
            setNrCBModel();
            initTable();
            // A fresh import counts as unchanged, although the name field shows the imported
            // marker until it is saved.
            vorlageGeaendert = false;
        }
    }

    /**
     * Returns true when the sorted numbers, position by position, equal (i/2)*100 + 101 + i%2,
     * that is 101, 102, 201, 202, 301 and so on. A single mismatch returns false, and an empty
     * list returns true.
     */
    private boolean isTeamFirstListe(final List<Integer> paarnummernListe) {
        for (int i=0; i<paarnummernListe.size(); i++) {
            if (paarnummernListe.get(i) != (i/2)*100 + 101 + i%2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Öffnet einen Dialog, um ein Movement zum Bearbeiten auszuwählen.
     * vorlageGeaendert muss vorher schon gecheckt sein.
     */
    private void movementLaden() {
        // The dialog's constructor shows it, and the selection is read once that returns. A null
        // result means cancel or nothing to load, and the editor is left as it was.
        final SchemaClubTeamAbteilungMovement movement = new SchemaClubTeamMovementAuswahlDialog().getMovement();
        if (movement != null) {
            // The entries are copied into a new list, so editing adds to and removes from this
            // list only. Entries are never changed in place, only replaced.
            vorlageBegegnungen = new ArrayList<>(movement.getSchema().getBegegnungen());
            movementTextField.setText(movement.getMovementFamilie().getName());

            // Both fields are set before the spinners, so the spinner listeners return early and
            // do not prune the loaded entries.
            tischzahl = movement.getTischzahl();
            runden = movement.getRegulaereRundenzahl();
            tischeSpinner.setValue(tischzahl);
            rundenSpinner.setValue(runden);
            setNrCBModel();

            initTable();
            vorlageGeaendert = false;
        }
    }

    /**
     * Speichert das eingegebene Movement.
     */
    private void movementSpeichern() {
        // Saving an empty list deletes the stored movement with the current name, table count and
        // round count instead.
        if (vorlageBegegnungen.isEmpty()) {
            movementLoeschen();
        } else {
            try {
                // Warnings and validation errors both still allow saving after an explicit yes.
                final String warnungen = _movementValidieren();
                if (!warnungen.isEmpty() && ApplicationFrame.showConfirmDialog(Movements.MOVEMENT_HAS_WARNINGS() + "\n\n" + warnungen + "\n"
                        + Movements.SAVE_MOVEMENT_NEVERTHELESS(),
                        Movements.SAVE_MOVEMENT(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                    return;
                }
            } catch (final MovementException e) {
                if (ApplicationFrame.showConfirmDialog(Movements.MOVEMENT_HAS_ERRORS() + "\n\n" + e.getMessage() + "\n\n"
                        + Movements.SAVE_MOVEMENT_NEVERTHELESS(),
                        Movements.SAVE_MOVEMENT(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                    return;
                }
            }

            // The dialog's constructor shows it and does the saving itself.
            new SchemaClubTeamMovementSpeichernDialog();
        }
    }

    /**
     * Löscht nach Rückfrage ein bereits gespeichertes Movement.
     */
    private void movementLoeschen() {
        final String name = movementTextField.getText();
        // Nothing happens unless the name in the text field belongs to a family of type
        // SchemaClubTeamMovementFamilie. A missing family, or one of another type, makes this a
        // no-op.
        final TeamMovementFamilie pmf = TeamMovementFactory.getFactory().getMovementFamilie(name);
        if (pmf instanceof SchemaClubTeamMovementFamilie) {
            final SchemaClubTeamMovementFamilie epmf = (SchemaClubTeamMovementFamilie) pmf;
            if (ApplicationFrame.showConfirmDialog(Movements.CONFIRM_DELETE_MOVEMENT(), Movements.DELETE_MOVEMENT(),
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                // The movement to remove is picked by the current table and round counts. The flag
                // is reset only when saving the family succeeds.
                epmf.removeMovement(tischzahl, runden);
                if (epmf.save()) {
                    vorlageGeaendert = false;
                }
            }
        }
    }

    /**
     * Überprüft, ob die Daten, die in der Vorlage stehen, zu einem gültigen Movement führen.
     *
     * @throws MovementException Falls bei der Validierung die Konsistenz verletzt wurde. Falls die Inputdaten
     *          unlogisch, widersprüchlich usw. sind.
     * @return Warnings, die beim Validieren aufgetreten sind.
     */
    private String _movementValidieren() throws MovementException {
        if (vorlageBegegnungen.isEmpty()) {
            throw new MovementException(Messages.INPUT_INCOMPLETE());
        }

        // A temporary family named after the text field only holds the movement for checking and
        // is not registered anywhere.
        final SchemaClubTeamMovementFamilie epmf = new SchemaClubTeamMovementFamilie(movementTextField.getText());
        final SchemaClubTeamAbteilungMovement movement = new SchemaClubTeamAbteilungMovement(epmf, tischzahl,
                PaarBegegnungAbteilungMovement.createMovementSchema(vorlageBegegnungen));
        // The round count the movement derives from the entries must equal the spinner value.
        // Otherwise the input counts as incomplete.
        if (movement.getRegulaereRundenzahl() != runden) {
            throw new MovementException(Messages.INPUT_INCOMPLETE());
        }

        movement.validate();

        // second() holds a pair that sits out every round, or null, and first() lists each pair
        // that sits out some rounds together with those rounds.
        final Pair<List<Pair<Integer, List<Integer>>>, Integer> sitzrundenInfo = movement.getSitzrunden();
        final StringBuilder warnungen = new StringBuilder();
        if (sitzrundenInfo.second() != null) {
            warnungen.append(Movements.PAIR_ALWAYS_SITOUT(sitzrundenInfo.second()));
            warnungen.append("\n");
        }
        for (final Pair<Integer, List<Integer>> paarSitzrunden : sitzrundenInfo.first()) {
            warnungen.append(Movements.PAIR_SITOUT_ROUNDS(paarSitzrunden.first()) + " ");
            for (final Integer runde : paarSitzrunden.second()) {
                warnungen.append(runde);
                warnungen.append(",");
                warnungen.append(" ");
            }
            // Swaps the trailing ", " for a line break, so rounds 2 and 5 end up as "2, 5" on
            // their own line.
            warnungen.replace(warnungen.length() - 2, warnungen.length(), "\n");
        }

        return warnungen.toString();
    }

    /**
     * Zeigt einen Messagedialog, ob die Daten, die in der Vorlage stehen, zu einem gültigen Movement führen.
     */
    private void movementValidieren() {
        try {
            final String warnungen = _movementValidieren();
            // An empty warning text means the movement is valid without remarks; errors are shown
            // as an error message instead.
            if (warnungen.isEmpty()) {
                PelmeTra.showInfo(Movements.MOVEMENT_IS_VALID());
            } else {
                PelmeTra.showInfo(Movements.MOVEMENT_HAS_WARNINGS() + "\n\n" + warnungen);
            }
        } catch (final MovementException e) {
            PelmeTra.showError(e.getMessage());
        }
    }

    /**
     * Initialisiert die Tabelle des aktiven Modus neu.
     */
    private void initTable() {
        // Only the table of the active mode exists, so the check selects the one to rebuild.
        if (paarModus) {
            laufkarte.init();
        } else {
            tischkarte.init();
        }
    }

    /**
     * Turns a board-set number into the label shown in the tables. With 3 boards per set, set 2
     * gives letzte 6 and erste 4, that is "4 - 6"; with 1 board per set it is just the number.
     * setValueAt reverses this by dividing the last number by anzBoards.
     */
    private String boards(final int boardsatz) {
        if (anzBoards == 1) {
            return Integer.toString(boardsatz);
        } else {
            int letzte = boardsatz * anzBoards;
            int erste = letzte - anzBoards + 1;
            return erste + " - " + letzte;
        }
    }

    /**
     * The pair view: one row per round with columns for round, axis, table, opponent and boards,
     * for the pair chosen as nr. lastEditedRow and lastEditedCol remember the last cell edited, so
     * that the shared key selection manager is reset only when the cell changes.
     */
    private class Laufkarte extends EnhancedTable {
        int lastEditedRow = -1;
        int lastEditedCol = -1;

        public Laufkarte() {
//          Tablesetup:
            setMinimumScrollableHeight(0);
            setAutoAdapt(false);
            setModel(new LaufkarteModel());
            // Columns are created from the first model only. Later setModel calls in init keep
            // these columns with their headers, renderers and editors instead of rebuilding them.
            setAutoCreateColumnsFromModel(false);
            final TableColumnModel cm = getColumnModel();

//          Spaltentitel:
            cm.getColumn(0).setHeaderValue(Movements.ROUND());
            cm.getColumn(1).setHeaderValue(Movements.AXIS());
            cm.getColumn(2).setHeaderValue(Movements.TABLE());
            cm.getColumn(3).setHeaderValue(BridgeTerms.OPPONENTS());
            cm.getColumn(4).setHeaderValue(Movements.BOARDS());

//          Table Properties:
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setCellSelectionEnabled(true);
            getTableHeader().setReorderingAllowed(false);
            getTableHeader().setResizingAllowed(false);
            setTableHeaderAlignment(SwingConstants.CENTER);
            final TableCellRenderer headerRenderer = getTableHeader().getDefaultRenderer();
            for (int i = 0; i < getModel().getColumnCount(); i++) {
                final TableColumn col = cm.getColumn(i);
                col.setCellRenderer(centerRenderer);

//              setze die Spaltenbreite sicherheitshalber auf die Breite des Titels:
                col.setMinWidth(Utilities.getPrototypeDim(this, headerRenderer, col.getHeaderValue()).width);
            }

            // This standard client property ends an open edit when the table loses focus.
            putClientProperty("terminateEditOnFocusLost", true);
            // A keystroke that starts editing also hands focus to the editor component.
            setSurrendersFocusOnKeystroke(true);

            adaptTable();

            addFocusListener(new FocusAdapter() {
                public void focusGained(final FocusEvent e) {
                    // Temporary focus changes, such as from a popup, leave the selection alone.
                    if (e.isTemporary()) { return; }

                    if (getSelectedColumn() < 0 || getSelectedRow() < 0) {
                        // Without a selection, the table starts at row 0 in the axis column, the
                        // first editable one.
                        changeSelection(0, 1, false, false);
                    } else {
//                          Aus der Rundenspalte in die erste editierbare Spalte wechseln:
                        final Component c = e.getOppositeComponent();
                        // The selection is moved out of the round column only when focus comes
                        // back from another window or from no component.
                        if (c == null || !c.isShowing()) {
//                              Ändere nur, wenn der Fensterfokus wich.
                            if (getSelectedColumn() == 0) {
                                changeSelection(getSelectedRow(), 1, false, false);
                            }
                        }
                    }
                }
            });

            addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(final KeyEvent e) {
//                  Bei den zulässigen Aktionstasten wird der Editor nicht gestartet; ebenso bei SHIFT.:
                    if (isEditing()
                            || e.isActionKey() || e.isControlDown() || e.isAltDown()
                            || e.getKeyCode() == KeyEvent.VK_SHIFT) {
                        return;
                    }

                    final int row = getSelectedRow();
                    final int col = getSelectedColumn();
                    final int keyCode = e.getKeyCode();
                    // Tab and Enter move forward across the columns, going from boards to the axis
                    // column of the next row. Shift moves backward, going from the round or axis
                    // column to the boards column of the previous row.
                    if (keyCode == KeyEvent.VK_TAB || keyCode == KeyEvent.VK_ENTER) {
                        final boolean shift = ((e.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) != 0);
                        if (col < 2 && shift) {
                            if (row == 0) {
                                // Going back from the first row moves to the previous pair,
                                // wrapping around. With 3 tables, pair 1 wraps to pair 6, shown as
                                // 103.
                                if (--nr == 0) {
                                    nr = 2 * tischzahl;
                                }
                                // nr is already updated, so the nrCB listener does no rebuild;
                                // init here rebuilds once, then selects the last row's boards
                                // cell.
                                nrCB.setSelectedIndex(nr - 1);
                                init();
                                changeSelection(runden - 1, 4, false, false);
                            } else {
                                changeSelection(row - 1, 4, false, false);
                            }
                        } else if (col == 4 && !shift) {
                            if (row == runden - 1) {
                                // Compares the old value, because the increment comes after the
                                // test. With 3 tables, pair 6 wraps to pair 1.
                                if (nr++ == 2 * tischzahl) {
                                    nr = 1;
                                }
                                nrCB.setSelectedIndex(nr - 1);
                                init();
                                changeSelection(0, 1, false, false);
                            } else {
                                changeSelection(row + 1, 1, false, false);
                            }
                        } else {
                            changeSelection(row, col + (shift ? -1 : 1), false, false);
                        }
                        e.consume();    // sonst verarbeitet die Tabelle die Taste zusätzlich
                    } else if (col == 0 && (keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_BACK_SPACE)) {
                        ((LaufkarteModel) getModel()).clearRow(row);
                        e.consume();
                    } else if (row >= 0 && col >= 0 && isCellEditable(row, col)) {
                        editCellAt(row, col);
                        getEditorComponent().dispatchEvent(e);
                    }
                }
            });
        }

        /**
         * Rebuilds the model from the shared list for the current nr and round count. The editors
         * are rebuilt too, because their items depend on tischzahl, nr, runden and anzBoards.
         */
        public void init() {
            setModel(new LaufkarteModel());
            setEditors();
            adaptTable();

            ClubTeamMovementEditor.this.revalidate();
            requestFocusInWindow();
        }

        private void setEditors() {
            final TableColumnModel cm = getColumnModel();

//          Tischauswahl:
            final JComboBox<Integer> tischCB = new JComboBox<>();
            // Lists tables 1 to tischzahl, so digit keys choose a table number.
            tischCB.setKeySelectionManager(intKeySelectionManager);
            int i = 1;
            while (i <= tischzahl) {
                tischCB.addItem(i++);
            }
            cm.getColumn(2).setCellEditor(new DefaultCellEditor(tischCB));

//          Achseauswahl:
            final JComboBox<String> achseCB = new JComboBox<>();
            // The order of these two items has to match the indexes 0 and 1 that
            // achseKeySelectionManager returns.
            achseCB.addItem(BridgeTerms.NORTH_SOUTH_ABBREVIATION());
            achseCB.addItem(BridgeTerms.EAST_WEST_ABBREVIATION());

            achseCB.setKeySelectionManager(achseKeySelectionManager);
            cm.getColumn(1).setCellEditor(new DefaultCellEditor(achseCB));

//          Paarauswahl:
            final JComboBox<Integer> gegnerCB = new JComboBox<>();
            // Offers every pair except the edited one, in display numbering. With 3 tables and nr
            // 2 that gives 1, 3, 101, 102, 103.
            for (int i1 = 1; i1 <= 2 * tischzahl; i1++) {
                if (i1 != nr) {
                    gegnerCB.addItem(i1 > tischzahl ? 100 + i1 - tischzahl : i1);
                }
            }
            gegnerCB.setKeySelectionManager(intKeySelectionManager);
            cm.getColumn(3).setCellEditor(new DefaultCellEditor(gegnerCB));

//          Boardsatzauswahl:
            setBoardsatzEditor();
        }

        public void setBoardsatzEditor() {
//          Boardsatzauswahl:
            final JComboBox<String> boardsatzCB = new JComboBox<>();
            // Integer division: 3 tables and 7 rounds give max(5, 11) = 11 board sets, which
            // leaves room for more board sets than rounds.
            int maxBoardsatz = Math.max(2 * tischzahl - 1,
                    5 * runden/3);    // Reserve für Movements mit mehr Boardsätzen als Runden
            for (int i = 1; i <= maxBoardsatz; i++) {
                boardsatzCB.addItem(boards(i));
            }
            boardsatzCB.setKeySelectionManager(intKeySelectionManager);
            boardsatzCB.addKeyListener(new KeyAdapter() {
                public void keyPressed(final KeyEvent e) {
                    // Tab inside the open combo box ends the edit and passes the key to the table
                    // itself, so the table's key listener moves on as it does for a Tab outside an
                    // editor.
                    if (e.getKeyCode() == KeyEvent.VK_TAB) {
                        getCellEditor().stopCellEditing();
                        dispatchEvent(e);
                        e.consume();
                    }
                }
            });

            TableColumn col = getColumnModel().getColumn(4);
            col.setCellEditor(new DefaultCellEditor(boardsatzCB));

//          Anpassung der Spaltenbreite an die Editorbreite:
            final int minWidth = boardsatzCB.getPreferredSize().width;
            // The column keeps at least the header width and grows to fit the widest board label.
            col.setMinWidth(Math.max(col.getMinWidth(), minWidth));
        }

        public boolean editCellAt(final int row, final int column, final EventObject e) {
            // Editing starts only on the cell that is currently selected; a request for any other
            // cell is refused.
            if (getSelectedRow() != row || getSelectedColumn() != column) {
                return false;
            } else if (!super.editCellAt(row, column, e)) {
                return false;
            }

            return true;
        }

        public Component prepareEditor(final TableCellEditor editor, final int row, final int column) {
            // Clears the shared key selection manager only when a different cell starts editing,
            // so typing state from the previous cell is not carried over.
            if (row != lastEditedRow || column != lastEditedCol) {
                lastEditedRow = row;
                lastEditedCol = column;
                intKeySelectionManager.clear();
            }

            return super.prepareEditor(editor, row, column);
        }

        /**
         * Holds the pair's entries per round, at index round - 1, and keeps the shared list in
         * step on every change.
         */
        private class LaufkarteModel extends AbstractTableModel {
            private final SchemaBegegnung[] begegnungen;

//          Konstruktor:
            LaufkarteModel() {
                begegnungen = new SchemaBegegnung[runden];

                final Iterator<SchemaBegegnung> iter = vorlageBegegnungen.iterator();
                while (iter.hasNext()) {
                    final SchemaBegegnung b = iter.next();
                    // Takes every entry in which the pair sits on either side.
                    if (b.getNordSued() == nr || b.getOstWest() == nr) {
                        int index = b.getRunde() - 1;

//                      Wenn bereits eine Begegnung in dieser Runde existiert, lösche diese:
                        if (begegnungen[index] != null) { iter.remove(); } else {
                            begegnungen[index] = b;
                        }
                    }
                }
            }

            public int getColumnCount() {
                return 5;
            }

            public int getRowCount() {
                return runden;    // jede Runde eine Zeile
            }

            public Class<?> getColumnClass(final int col) {
                if (col == 2 || col == 3) {    // Tisch und Paar
                    return Integer.class;
                }

                return String.class;
            }

            public Object getValueAt(final int r, final int col) {
                if (col == 0) {
                    // The round column is worked out from the row, so it shows even for rounds
                    // without an entry.
                    return r + 1;
                }
                final SchemaBegegnung b = begegnungen[r];
                if (b == null) {
                    return null;
                }

                switch (col) {
                    case 1:    // Achse
                        // The axis follows from which side the edited pair sits on in the entry.
                        return b.getNordSued() == nr
                                ? BridgeTerms.NORTH_SOUTH_ABBREVIATION()
                                : BridgeTerms.EAST_WEST_ABBREVIATION();
                    case 2:    // Tisch
                        return b.getTisch();
                    case 3:    // Gegnerpaar
                        final int gegner = b.getNordSued() == nr ? b.getOstWest() : b.getNordSued();
                        // Converts the opponent to display numbering: with 3 tables, pair 5 is
                        // shown as 102.
                        return gegner > tischzahl ? 100 + gegner - tischzahl : gegner;
                    case 4:    // Boardsatz
                        return boards(b.getBoardsatz());
                    default:
                        throw new IllegalArgumentException();
                }
            }

//          Da immer alle Komponenten einer Zeile gesetzt werden, muss der Wert an dieser Stelle in die Matrix
//          übernommen werden; ebenso muss dort die Runde bzw. der Tisch gesetzt werden.
            public void setValueAt(final Object val, final int row, final int col) {
                // A combo box with no selection delivers null, which changes nothing.
                if (val == null) {
                    return;
                }

//              Tischnummer
                int tisch;
//              Paar in Nord-Süd-Position bzw. Heimpaar
                int nordSued;
//              Paar in Ost-West-Position bzw. Gastpaar
                int ostWest;
//              Verteilnummer
                int boardsatz;

                SchemaBegegnung b = begegnungen[row];
                // An empty round starts as table 1, with the pair north-south against pair 1, or
                // pair 2 when the pair itself is 1, and board set 1. The edited column then
                // replaces one of these, so a single choice already makes a complete entry.
                if (b == null) {
                    tisch = 1;
                    nordSued = nr;
                    ostWest = nr == 1 ? 2 : 1;
                    boardsatz = 1;
                } else {
                    tisch = b.getTisch();
                    nordSued = b.getNordSued();
                    ostWest = b.getOstWest();
                    boardsatz = b.getBoardsatz();
                }

                switch (col) {
                    case 1:    // Achse
                        // Choosing the axis the pair already has keeps the entry as it is;
                        // otherwise the two sides swap.
                        if (BridgeTerms.NORTH_SOUTH_ABBREVIATION().equals(val)) {
                            if (ostWest == nr) {
                                ostWest = nordSued;
                                nordSued = nr;
                            }
                        } else if (BridgeTerms.EAST_WEST_ABBREVIATION().equals(val)) {
                            if (nordSued == nr) {
                                nordSued = ostWest;
                                ostWest = nr;
                            }
                        }
                        break;
                    case 2:    // tisch
                        tisch = (Integer) val;
                        break;
                    case 3:    // Gegnerpaar
                        int gegner = (Integer) val;
                        // Converts display numbering back to the internal one: with 3 tables, 102
                        // - (100 - 3) = 5.
                        if (gegner > tischzahl) {
                            gegner -= (100 - tischzahl);
                        }
                        if (nr == nordSued) {
                            ostWest = gegner;
                        } else {
                            nordSued = gegner;
                        }
                        break;
                    case 4:    // Boardsatz
                        // Reads the number after the last '-', or the whole text when there is
                        // none. "5 - 6" with 2 boards per set gives 6 / 2 = 3.
                        final int i = val.toString().lastIndexOf('-');
                        boardsatz = Integer.valueOf(val.toString().substring(i + 1).trim()) / anzBoards;
                        break;
                }
                // Entries are never changed in place. The old one is removed from the shared list
                // and a new one for round row + 1 is added.
                if (b != null) {
                    vorlageBegegnungen.remove(b);
                }
                begegnungen[row] = b = new SchemaBegegnung(row + 1, tisch, nordSued, ostWest, boardsatz);
                vorlageBegegnungen.add(b);
                vorlageGeaendert = true;
                fireTableRowsUpdated(row, row);
            }

            public void clearRow(final int row) {
                final SchemaBegegnung b = begegnungen[row];
                // Clearing an empty round changes nothing and leaves the flag alone.
                if (b != null) {
                    vorlageBegegnungen.remove(b);
                    begegnungen[row] = null;
                    vorlageGeaendert = true;
                    fireTableRowsUpdated(row, row);
                }
            }

            public boolean isCellEditable(final int row, final int col) {
                // Every column except the round number can be edited.
                if (col > 0) {
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * The table view: one row per round with columns for round, north-south pair, east-west pair
     * and boards, for the table chosen as nr. The setup, key handling and editor rules follow
     * Laufkarte, with one column fewer and table numbers instead of pair numbers.
     */
    private class Tischkarte extends EnhancedTable {
        int lastEditedRow = -1;
        int lastEditedCol = -1;

        public Tischkarte() {
//          Tablesetup:
            setMinimumScrollableHeight(0);
            setAutoAdapt(false);
            setModel(new TischkarteModel());
            setAutoCreateColumnsFromModel(false);
            final TableColumnModel cm = getColumnModel();

//          Spaltentitel:
            cm.getColumn(0).setHeaderValue(Movements.ROUND());
            cm.getColumn(1).setHeaderValue(BridgeTerms.NORTH_SOUTH());
            cm.getColumn(2).setHeaderValue(BridgeTerms.EAST_WEST());
            cm.getColumn(3).setHeaderValue(Movements.BOARDS());

//          Table Properties:
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setCellSelectionEnabled(true);
            getTableHeader().setReorderingAllowed(false);
            getTableHeader().setResizingAllowed(false);
            setTableHeaderAlignment(SwingConstants.CENTER);
            final TableCellRenderer headerRenderer = getTableHeader().getDefaultRenderer();
            for (int i = 0; i < getModel().getColumnCount(); i++) {
                final TableColumn col = cm.getColumn(i);
                col.setCellRenderer(centerRenderer);

//              setze die Spaltenbreite sicherheitshalber auf die Breite des Titels:
                col.setMinWidth(Utilities.getPrototypeDim(this, headerRenderer, col.getHeaderValue()).width);
            }

            putClientProperty("terminateEditOnFocusLost", true);
            setSurrendersFocusOnKeystroke(true);

            adaptTable();

            addFocusListener(new FocusAdapter() {
                public void focusGained(final FocusEvent e) {
                    if (e.isTemporary()) { return; }

                    final Component c = e.getOppositeComponent();
                    // When focus comes from a visible component in the same window, the selection
                    // always jumps to the first row. When it comes back from another window, it
                    // only leaves the round column.
                    if (c != null && c.isShowing()) {
//                              Fokus kommt aus demselben Fenster: an den Tabellenanfang springen.
                        changeSelection(0, 1, false, false);
                    } else {
//                          Aus der Rundenspalte in die erste editierbare Spalte wechseln:
                        final int col = getSelectedColumn();
                        if (col == 0) {
                            changeSelection(getSelectedRow(), 1, false, false);
                        }
                    }
                }
            });

            addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(final KeyEvent e) {
                    if (isEditing()) { return; }

                    final int row;
                    final int col;
                    // F2 swaps the two pairs of the selected round instead of starting an editor.
                    if (e.getKeyCode() == KeyEvent.VK_F2 && getSelectedColumn() < 5) {
                        ((TischkarteModel) getModel()).arrowSwitch(getSelectedRow());
                        e.consume();
                    } else if (e.isActionKey() || e.isControlDown() || e.isAltDown()
                            || e.getKeyCode() == KeyEvent.VK_SHIFT) {
//                          Bei den zulässigen Aktionstasten wird der Editor nicht gestartet; ebenso bei SHIFT:
                    } else {
                        row = getSelectedRow();
                        col = getSelectedColumn();

                        final int keyCode = e.getKeyCode();
                        if (keyCode == KeyEvent.VK_TAB || keyCode == KeyEvent.VK_ENTER) {
                            final boolean shift = ((e.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) != 0);
                            if (col < 2 && shift) {
                                if (row == 0) {
                                    // Going back from the first row moves to the previous table,
                                    // and table 1 wraps to tischzahl.
                                    if (--nr == 0) {
                                        nr = tischzahl;
                                    }
                                    // Table numbers equal the item values, so the item is selected
                                    // directly. nr is already set, so the listener does no rebuild
                                    // and init here rebuilds once.
                                    nrCB.setSelectedItem(nr);
                                    init();
                                    changeSelection(runden - 1, 3, false, false);
                                } else {
                                    changeSelection(row - 1, 3, false, false);
                                }
                            } else if (col == 3 && !shift) {
                                if (row == runden - 1) {
                                    // Post-increment: moving on from the last table wraps back to
                                    // table 1.
                                    if (nr++ == tischzahl) {
                                        nr = 1;
                                    }
                                    nrCB.setSelectedItem(nr);
                                    init();
                                    changeSelection(0, 1, false, false);
                                } else {
                                    changeSelection(row + 1, 1, false, false);
                                }
                            } else {
                                changeSelection(row, col + (shift ? -1 : 1), false, false);
                            }
                            e.consume();    // sonst verarbeitet die Tabelle die Taste zusätzlich
                        } else if (col == 0 && (keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_BACK_SPACE)) {
                            ((TischkarteModel) getModel()).clearRow(row);
                            e.consume();
                        } else if (row >= 0 && col >= 0 && isCellEditable(row, col)) {
                            // Any other key opens the editor of the selected cell and passes the
                            // key on to it.
                            editCellAt(row, col);
                            getEditorComponent().dispatchEvent(e);
                        }
                    }
                }
            });
        }

        /**
         * Rebuilds the model from the shared list for table nr, together with the editors that
         * depend on the current counts.
         */
        public void init() {
            setModel(new TischkarteModel());
            setEditors();
            adaptTable();

            ClubTeamMovementEditor.this.revalidate();
            requestFocusInWindow();
        }

        private void setEditors() {
            final TableColumnModel cm = getColumnModel();

//          Paarauswahl:
            final JComboBox<Integer> paarCB = new JComboBox<>();
            // Both pair columns offer all 2*tischzahl pairs in display numbering, and neither side
            // is excluded.
            for (int i = 1; i <= 2 * tischzahl; i++) {
                paarCB.addItem(i > tischzahl ? 100 + i - tischzahl : i);
            }
            paarCB.setKeySelectionManager(intKeySelectionManager);
            // One editor instance serves both pair columns, since the table edits only one cell at
            // a time.
            TableCellEditor editor = new DefaultCellEditor(paarCB);
            cm.getColumn(1).setCellEditor(editor);
            cm.getColumn(2).setCellEditor(editor);

//          Boardsatzauswahl:
            setBoardsatzEditor();
        }

        public void setBoardsatzEditor() {
//          Boardsatzauswahl:
            final JComboBox<String> boardsatzCB = new JComboBox<>();
            // Same number of board sets as in Laufkarte: max(2*tischzahl - 1, 5*runden/3) with
            // integer division.
            int maxBoardsatz = Math.max(2 * tischzahl - 1,
                    5 * runden/3);    // Reserve für Movements mit mehr Boardsätzen als Runden
            for (int i = 1; i <= maxBoardsatz; i++) {
                boardsatzCB.addItem(boards(i));
            }
            boardsatzCB.setKeySelectionManager(intKeySelectionManager);
            boardsatzCB.addKeyListener(new KeyAdapter() {
                public void keyPressed(final KeyEvent e) {
                    // Tab in the open combo box ends the edit and passes the key on to the table,
                    // whose key listener moves on.
                    if (e.getKeyCode() == KeyEvent.VK_TAB) {
                        getCellEditor().stopCellEditing();
                        dispatchEvent(e);
                        e.consume();
                    }
                }
            });

            TableColumn col = getColumnModel().getColumn(3);
            col.setCellEditor(new DefaultCellEditor(boardsatzCB));

//          Anpassung der Spaltenbreite an die Editorbreite:
            final int minWidth = boardsatzCB.getPreferredSize().width;
            // The column never gets narrower than its header.
            col.setMinWidth(Math.max(col.getMinWidth(), minWidth));
        }

        public boolean editCellAt(final int row, final int column, final EventObject e) {
            // Only the selected cell may start editing.
            if (getSelectedRow() != row || getSelectedColumn() != column) {
                return false;
            } else if (!super.editCellAt(row, column, e)) {
                return false;
            }

            return true;
        }

        public Component prepareEditor(final TableCellEditor editor, final int row, final int column) {
            // The shared key selection manager is cleared only when a different cell starts
            // editing.
            if (row != lastEditedRow || column != lastEditedCol) {
                lastEditedRow = row;
                lastEditedCol = column;
                intKeySelectionManager.clear();
            }

            return super.prepareEditor(editor, row, column);
        }

        /**
         * Holds the table's entries per round, at index round - 1, in step with the shared list.
         */
        private class TischkarteModel extends AbstractTableModel {
            private final SchemaBegegnung[] begegnungen;

//          Konstruktor:
            TischkarteModel() {
                begegnungen = new SchemaBegegnung[runden];

                final Iterator<SchemaBegegnung> iter = vorlageBegegnungen.iterator();
                while (iter.hasNext()) {
                    final SchemaBegegnung b = iter.next();
                    // Takes every entry played at the table shown.
                    if (b.getTisch() == nr) {
                        int index = b.getRunde() - 1;
//                      Wenn bereits eine Begegnung in dieser Runde existiert, lösche diese:
                        if (begegnungen[index] != null) { iter.remove(); } else {
                            begegnungen[index] = b;
                        }
                    }
                }
            }

            public int getColumnCount() {
                return 4;
            }

            public int getRowCount() {
                return runden;    // jede Runde eine Zeile
            }

            public Class<?> getColumnClass(final int col) {
                // The round and both pair columns hold integers, and the boards column holds the
                // label text.
                if (col < 3) {
                    return Integer.class;
                }

                return String.class;
            }

            public Object getValueAt(final int r, final int col) {
                if (col == 0) {
                    return r + 1;
                }
                final SchemaBegegnung b = begegnungen[r];
                if (b == null) {
                    return null;
                }
                int pnr;

                switch (col) {
                    case 1:    // nord-süd paar
                        pnr = b.getNordSued();
                        // With 3 tables, internal pair 4 is shown as 101.
                        return pnr > tischzahl ? pnr + 100 - tischzahl : pnr;
                    case 2:    // ost-west paar
                        pnr = b.getOstWest();
                        return pnr > tischzahl ? pnr + 100 - tischzahl : pnr;
                    case 3:    // boardsatz
                        return boards(b.getBoardsatz());
                    default:
                        throw new IllegalArgumentException();
                }
            }

//          Da immer alle Komponenten einer Zeile gesetzt werden, muss der Wert an dieser Stelle in die Matrix
//          übernommen werden; ebenso muss dort die Runde bzw. der Tisch gesetzt werden.
            public void setValueAt(final Object val, final int row, final int col) {
                // A combo box without a selection delivers null, which is ignored.
                if (val == null) {
                    return;
                }

//              Paar in Nord-Süd-Position bzw. Heimpaar
                int nordSued;
//              Paar in Ost-West-Position bzw. Gastpaar
                int ostWest;
//              Verteilnummer
                int boardsatz;

                SchemaBegegnung b = begegnungen[row];
                // An empty round starts as pair 1 against pair 2 with board set 1, before the
                // edited column replaces its part.
                if (b == null) {
                    nordSued = 1;
                    ostWest = 2;
                    boardsatz = 1;
                } else {
                    nordSued = b.getNordSued();
                    ostWest = b.getOstWest();
                    boardsatz = b.getBoardsatz();
                }

                switch (col) {
                    case 1:    // nord-süd paar
                        nordSued = (Integer) val;
                        if (nordSued > tischzahl) {
                            // Display to internal: with 3 tables, 101 becomes 101 - 97 = 4.
                            nordSued -= (100 - tischzahl);
                        }
                        // For a new entry whose north-south pair is not 1, east-west becomes pair
                        // 1. Choosing pair 2 for an empty round therefore gives 2 against 1
                        // instead of 2 against the default 2.
                        if (b == null && nordSued != 1) {
                            ostWest = 1;
                        }
                        break;
                    case 2:    // ost-west paar
                        ostWest = (Integer) val;
                        if (ostWest > tischzahl) {
                            ostWest -= (100 - tischzahl);
                        }
                        break;
                    case 3:    // boardsatz
                        // "3 - 4" with 2 boards per set gives 4 / 2 = 2; without a '-' the whole
                        // text is the number.
                        final int i = val.toString().lastIndexOf('-');
                        boardsatz = Integer.valueOf(val.toString().substring(i + 1).trim()) / anzBoards;
                        break;
                }
                if (b != null) {
                    vorlageBegegnungen.remove(b);
                }
                // The table number always comes from nr, so an entry written here belongs to the
                // table shown.
                begegnungen[row] = b = new SchemaBegegnung(row + 1, nr, nordSued, ostWest, boardsatz);
                vorlageBegegnungen.add(b);
                vorlageGeaendert = true;
                fireTableRowsUpdated(row, row);
            }

            public void clearRow(final int row) {
                final SchemaBegegnung b = begegnungen[row];
                // Clearing an empty round leaves the list and the flag as they are.
                if (b != null) {
                    vorlageBegegnungen.remove(b);
                    begegnungen[row] = null;
                    vorlageGeaendert = true;
                    fireTableRowsUpdated(row, row);
                }
            }

            public void arrowSwitch(final int row) {
                SchemaBegegnung b = begegnungen[row];
                // Swapping an empty round does nothing. Otherwise a new entry with the two pairs
                // swapped replaces the old one.
                if (b != null) {
                    vorlageBegegnungen.remove(b);
                    b = new SchemaBegegnung(row + 1, nr, b.getOstWest(), b.getNordSued(), b.getBoardsatz());
                    begegnungen[row] = b;
                    vorlageBegegnungen.add(b);
                    vorlageGeaendert = true;
                    fireTableRowsUpdated(row, row);
                }
            }

            public boolean isCellEditable(final int row, final int col) {
                // Only the round column is fixed.
                if (col > 0) {
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * Dialog für das Speichern des editierten Movements innerhalb einer Movementfamilie.
     * Hier kann der Name des Movements gewählt und verändert werden. Es können neue Movementnamen eingetragen werden.
     */
    private class SchemaClubTeamMovementSpeichernDialog extends CenteredDialog {
        /**
         * Editable combo box with the names of the existing schema families; a name typed in
         * creates a new family when saved.
         */
        private final JComboBox<String> movementFamilieCB;

//      Konstruktor:
        public SchemaClubTeamMovementSpeichernDialog() {
            final String name = movementTextField.getText();

            movementFamilieCB = new JComboBox<>();
//          DAMIT DIE COMBO BOX NICHT ZU GROSS IST, DIE UNGEFÄHRE MAXIMALEN BREITE:
            movementFamilieCB.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXX");
            movementFamilieCB.setEditable(true);
            for (final TeamMovementFamilie pmf : TeamMovementFactory.getFactory().getMovementList()) {
                if (pmf instanceof SchemaClubTeamMovementFamilie) {
                    movementFamilieCB.addItem(pmf.getName());
                }
            }

            // A new or imported movement suggests the family saved last. getIndexOf gives -1 when
            // that name is not in the list, and -1 leaves the combo box without a selection.
            if (NEW_MOVEMENT.equals(name) || IMPORTED_MOVEMENT.equals(name)) {
//              Suche das zuletzt exportierte Movement, setze (optional) ein:
                final String exportMovement = MovementPreferences.getExportMovement();
                final int index = ((DefaultComboBoxModel<String>) movementFamilieCB.getModel())
                        .getIndexOf(exportMovement);
                movementFamilieCB.setSelectedIndex(index);
            } else {
//              Wähle das aktuelle Movement aus:
                movementFamilieCB.setSelectedItem(name);
            }
            // Selects the editor text, so typing replaces the suggested name.
            movementFamilieCB.getEditor().selectAll();

//          Layouten:
            setLayout(new BorderLayout());

            JPanel panel = new JPanel(new FlowLayout());
            panel.add(new JLabel(Movements.MOVEMENT() + ": "));
            panel.add(movementFamilieCB);
            add(panel, BorderLayout.CENTER);

//          Buttons:
            panel = new JPanel(new FlowLayout());
            final JButton okButton = new JButton(new AbstractAction(Basic.SAVE()) {
                public void actionPerformed(final ActionEvent e) {
//                  Nach dem Speichern wird der Dialog geschlossen:
                    if (speichern()) {
                        if (NEW_MOVEMENT.equals(name) || IMPORTED_MOVEMENT.equals(name)) {
                            // For a new or imported movement, the chosen name is remembered as the
                            // suggestion for the next time.
                            MovementPreferences.setExportMovement((String) movementFamilieCB.getSelectedItem());
                        }

                        dispose();
                    }
                }
            });
            final JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
                public void actionPerformed(final ActionEvent e) {
                    dispose();
                }
            });
            panel.add(okButton);
            panel.add(cancelButton);
            add(panel, BorderLayout.SOUTH);

            setTitle(Movements.SAVE_MOVEMENT());
            showCentered();
        }

        /**
         * Speichert das Movement. Wenn bereits ein Movement mit gleichem Namen, gleicher Tischanzahl und
         * Rundenzahl existiert, wird dieses nach Rückfrage überschrieben.
         *
         * @return true, wenn das Speichern geklappt hat, sonst false.
         */
        private boolean speichern() {
            String name = (String) movementFamilieCB.getSelectedItem();
            SchemaClubTeamMovementFamilie epmf;
            boolean neu = false;

            // Spaces around the name are removed, and an empty name is refused with a message.
            if (name != null) {
                name = name.trim();
            }
            if (name == null || name.length() == 0) {
                PelmeTra.showError(Movements.INPUT_MOVEMENT_NAME());
                return false;
            }

            // A missing family is created here, while a schema family is reused. A name taken by
            // another kind of family is refused.
            final TeamMovementFamilie pmf = TeamMovementFactory.getFactory().getMovementFamilie(name);
            if (pmf == null) {
                epmf = new SchemaClubTeamMovementFamilie(name);
                neu = true;
            } else if (pmf instanceof SchemaClubTeamMovementFamilie) {
                epmf = (SchemaClubTeamMovementFamilie) pmf;
            } else {
                PelmeTra.showError(Movements.PREINSTALLED_MOVEMENT_NAME(name));
                return false;
            }
            // The movement is built from the current entries and table count; its round count
            // comes from the entries themselves.
            final SchemaClubTeamAbteilungMovement movement = new SchemaClubTeamAbteilungMovement(
                    epmf, tischzahl, PaarBegegnungAbteilungMovement.createMovementSchema(vorlageBegegnungen));

            // An existing movement with the same table and round counts is replaced only after a
            // yes; otherwise the new one is added.
            if (epmf.getMovement(tischzahl, movement.getRegulaereRundenzahl()) != null) {
                if (ApplicationFrame.showOptionDialog(Movements.MOVEMENT_NAME_PRESENT(name, tischzahl,
                        movement.getRegulaereRundenzahl()) + "\n" + Movements.CONFIRM_OVERWRITE_MOVEMENT(),
                        Movements.SAVE_MOVEMENT(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                        null, null, null) != JOptionPane.YES_OPTION) {
                    return false;
                }
                epmf.replaceMovement(movement);
            } else {
                epmf.addMovement(movement);
            }

            // A new family is registered with the factory only after the movement has been added
            // to it.
            if (neu) {
                TeamMovementFactory.getFactory().addSchemaTeamMovementFamilie(epmf);
            }

            // Only a successful save clears the unsaved flag and shows the family name as the
            // movement name.
            if (epmf.save()) {
                vorlageGeaendert = false;
                movementTextField.setText(epmf.getName());
                return true;
            }

            return false;
        }
    }

    /**
     * Dialog zur Auswahl eines gespeicherten Movements zum Bearbeiten.
     */
    private class SchemaClubTeamMovementAuswahlDialog extends CenteredDialog {
        /**
         * movement holds the result that getMovement returns, epmf holds the family currently
         * selected, and movementCB lists that family's movements.
         */
        private SchemaClubTeamAbteilungMovement movement;
        private SchemaClubTeamMovementFamilie epmf;
        private JComboBox<String> movementFamilieCB;
        private JComboBox<String> movementCB = new JComboBox<>();

//      Konstruktor:
        public SchemaClubTeamMovementAuswahlDialog() {
            movementFamilieCB = new JComboBox<>();
            movementFamilieCB.addItemListener(new ItemListener() {
                public void itemStateChanged(final ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.DESELECTED) {
                        return;
                    }

                    // The cast holds because only SchemaClubTeamMovementFamilie names are added to
                    // this combo box below.
                    epmf = (SchemaClubTeamMovementFamilie) TeamMovementFactory.getFactory().getMovementFamilie(
                            (String) e.getItem());
                    final List<SchemaClubTeamAbteilungMovement> movements = epmf.getValidAndInvalidMovements();
                    if (movements.isEmpty() == false) {
                        movementCB.setModel(new DefaultComboBoxModel<String>());
                        for (final SchemaClubTeamAbteilungMovement m : movements) {
                            // This label format must match the pattern in the movementCB listener,
                            // which reads the two numbers back out of it.
                            movementCB.addItem(m.getTischzahl() + " " + Movements.TABLES() + " / " + m.getRegulaereRundenzahl() + " " + Movements.ROUNDS());
                        }
                        movementCB.setSelectedIndex(0);
                    } else {    // Familie ohne Movements: aus der Auswahl entfernen
                        // A family without any movements is taken out of the list.
                        movementFamilieCB.removeItem(e.getItem());
                    }
                }
            });

            movementCB.addItemListener(new ItemListener() {
                public void itemStateChanged(final ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.DESELECTED) {
                        return;
                    }

                    // Reads the table and round counts back from the selected label and looks for
                    // a valid movement first, then an invalid one.
                    final Matcher matcher = Pattern.compile("(\\d+) " + Movements.TABLES() + " / (\\d+) "
                            + Movements.ROUNDS()).matcher((String) e.getItem());
                    if (matcher.matches()) {
                        final int tischzahl = Integer.parseInt(matcher.group(1));
                        final int runden = Integer.parseInt(matcher.group(2));
                        movement = epmf.getMovement(tischzahl, runden);
                        if (movement == null) {
                            movement = epmf.getInvalidMovement(tischzahl, runden);
                        }
                    }
                }
            });

            // Only schema families marked as selectable are offered. Adding the first name selects
            // it, which fills movementCB through the listener above and presets movement.
            for (final TeamMovementFamilie pmf : TeamMovementFactory.getFactory().getMovementList()) {
                if (pmf instanceof SchemaClubTeamMovementFamilie && ((SchemaClubTeamMovementFamilie) pmf).istAuswaehlbar()) {
                    movementFamilieCB.addItem(pmf.getName());
                }
            }
            // Without any family, movement stays null, so the caller loads nothing.
            if (movementFamilieCB.getItemCount() == 0) {
                PelmeTra.showError(Movements.NO_EDITABLE_MOVEMENTS());
                dispose();
                return;
            }

//          DAMIT DIE COMBO BOX NICHT ZU GROSS IST, DIE UNGEFÄHRE MAXIMALEN BREITE:
            movementCB.setPrototypeDisplayValue("99 " + Movements.TABLES() + " / 99 " + Movements.ROUNDS());

//          Wähle das aktuelle Movement aus der ComboBox, sofern es schon einen Namen hat:
            final String name = movementTextField.getText();
            // A named movement preselects its own family; for a new or imported movement the first
            // family stays selected.
            if (NEW_MOVEMENT.equals(name) == false && IMPORTED_MOVEMENT.equals(name) == false) {
                movementFamilieCB.setSelectedItem(name);
            }

//          Layouten:
            setLayout(new BorderLayout());

            JPanel panel = new JPanel(new FlowLayout());
            panel.add(new JLabel(Movements.MOVEMENT() + ": "));
            panel.add(movementFamilieCB);
            panel.add(movementCB);
            add(panel, BorderLayout.CENTER);

//          Buttons:
            panel = new JPanel(new FlowLayout());
            final JButton okButton = new JButton(new AbstractAction(Actions.ADOPT()) {
                public void actionPerformed(final ActionEvent e) {
                    // Adopting only closes the dialog; movement already holds the current
                    // selection.
                    dispose();
                }
            });
            final JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
                public void actionPerformed(final ActionEvent e) {
                    // Cancel clears the result, so movementLaden loads nothing.
                    movement = null;
                    dispose();
                }
            });
            panel.add(okButton);
            panel.add(cancelButton);
            add(panel, BorderLayout.SOUTH);

            setTitle(Movements.SELECT_MOVEMENT_FOR_EDIT());
            showCentered();
        }

        /**
         * Gibt das ausgewählte Movement zurück.
         *
         * @return Das ausgewählte Movement. Ist {@code null}, falls der Auswahlvorgang unterbrochen wurde.
         */
        public SchemaClubTeamAbteilungMovement getMovement() {
            // Called after the constructor has shown and closed the dialog. The result is null
            // after cancel or when no family was available.
            return movement;
        }
    }
}
