/*
 * Builds the Swing form for a tournament's basic data, and through getTurnierdaten turns the
 * form's state into a Turnierdaten record while storing the entered values as new defaults in the
 * preferences. initPanel stacks titled sections vertically: tournament type with its score method
 * selector; name, location, date and director; an optional entry-list button; flight settings; and
 * an optional valuation section. Changing the tournament type rebuilds the score method selector,
 * refreshes the name suggestions and re-checks whether handicap is allowed. Changing the flight
 * count rebuilds the schema choices. For an existing tournament the type is locked, and if it
 * already has flights, add and remove buttons act on that tournament instead of a schema combo
 * box.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Qualification;
import de.pelmetra.i18n.Rating;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.lizenz.LizenzException;
import de.pelmetra.masterpunkte.MPTurnier;
import de.pelmetra.masterpunkte.MPTurnierKonfiguration;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.preferences.RatingPreferences;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.PaarScoreMethodeFactory;
import de.pelmetra.score.method.PaarScoreMethodeSelector;
import de.pelmetra.score.method.ParamConfigurator;
import de.pelmetra.score.method.ScoreMethode;
import de.pelmetra.score.team.method.TeamScoreMethode;
import de.pelmetra.score.team.method.TeamScoreMethodeFactory;
import de.pelmetra.score.team.method.TeamScoreMethodeSelector;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.nichtteam.NichtTeamTurnier;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.DateTextField;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.SelectionPanel;
import de.pelmetra.util.swing.SimpleComboBoxModel;
import de.pelmetra.util.swing.StringAutoCompletionComboBox;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.MutableComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Enthält die Komponenten zur Erfassung des Turniernamens, des Ortes und des Turnierdatums.
 *
 */
public class TurnierGrunddatenPanel extends JPanel {

    /**
     * Holds the type combo box and the score method selector; adaptScoreverfahren removes and
     * re-adds the selector here whenever the type changes.
     */
    private JPanel artPanel;

    /**
     * Start date; bisDatumTextField is an optional end date, and either it with bisLabel is shown
     * or bisButton is shown, never both.
     */
    private DateTextField datumTextField;
    private DateTextField bisDatumTextField;
    private JLabel bisLabel;
    private JButton bisButton;
    private JComboBox<String> bezComboBox;
    private JComboBox<String> ortComboBox;
    private JComboBox<String> turnierleitungComboBox;
    /**
     * Created only for a new tournament or one without flights; stays null when the tournament
     * already has flights, and every method that uses it checks for null first.
     */
    private JComboBox<TurnierGruppenschema> gruppenSchemaComboBox;
    private JComboBox<Turnierart> artComboBox;
    private JLabel paarScoreMethodeLabel;
    /**
     * Replaced by adaptScoreverfahren on every type change, so getTurnierdaten and adaptHandicap
     * always read the selector that matches the current type.
     */
    private ParamConfigurator<? extends ScoreMethode> scoreMethodeConfigurator;
    private IntSpinner gruppenSpinner;
    private JCheckBox gruppenGleichrangigCheckBox;
    private JCheckBox mitQualiCheckBox;
    private JCheckBox ratingCheckBox;
    private JCheckBox handicapCheckBox;
    private JButton gruppeEntfernenButton;
    /**
     * Set only when a masterpoint system is present and supplies a configuration; otherwise
     * getTurnierdaten passes a null configurator.
     */
    private MPTurnierKonfiguration mpTurnierKonfiguration;
    /**
     * These three spinners hold how many suggestion entries to keep for name, location and
     * director; they start hidden, and F6 shows or hides them.
     */
    private IntSpinner bezEntriesSpinner;
    private IntSpinner ortEntriesSpinner;
    private IntSpinner turnierleitungEntriesSpinner;

    /**
     * Speichert die Daten für ein neues Turnier.
     *
     * @param name                  Bezeichnung des Turniers
     * @param ort                   Ort des Turniers
     * @param turnierleitung        Turnierleitung
     * @param datum                 Datum des Turniers
     * @param bisDatum              Datum des Turnier-Endes, falls Mehrtagesturnier
     * @param art                   Art des Turniers
     * @param anzahlGruppen         Anzahl der Gruppen
     * @param gruppenGleichrangig   gibt an, ob Gruppen gleichrangig sind
     * @param mitQuali              Spezifiziert, ob mit Qualifikationsgruppen gearbeitet werden soll
     * @param schema                Gruppenschema für Multigruppen-Turniere
     * @param scoreMethode          Wertungsmethode für das Turnier
     * @param mpTurnierkonfigurator Konfigurator für die Masterpunkte
     * @param ratingGewertet        gibt an, ob das Rating für das Turnier gewertet wird
     * @param handicap              gibt an, ob ein Handicap berechnet werden soll, wenn möglich
     */
    public record Turnierdaten(String name, String ort, String turnierleitung, Date datum, Date bisDatum, Turnierart art,
                        int anzahlGruppen, boolean gruppenGleichrangig, boolean mitQuali,
                        TurnierGruppenschema schema, ScoreMethode scoreMethode, Consumer<MPTurnier> mpTurnierkonfigurator,
                        boolean ratingGewertet, boolean handicap) {}

    /**
     * Instantiiert ein <code>TurnierGrunddatenPanel</code>.
     *
     * @param meldelisteAction Aktion, die zum Ausfüllen einer Meldeliste führt
     * @param turnier          ausgewähltes Turnier, <code>null</code>, wenn ein neues Turnier angelegt werden soll
     */
    public TurnierGrunddatenPanel ( Action meldelisteAction , Turnier turnier ) {

        // Stacks the section panels top to bottom in the order initPanel adds them.
        super();
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        initPanel( turnier , meldelisteAction );
        setVisible(true);
    }

    private void initPanel ( Turnier turnier , final Action meldelisteAction ) {

        // One constraints object is reused for all cells of a panel, so every field changed for
        // one cell carries over to the next cell unless it is reset.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5,5,5,5);

        artPanel = new JPanel(new GridBagLayout());
        artPanel.setBorder(BorderFactory.createTitledBorder(Terms.TOURNAMENT_TYPE_AND_SCORING()));

        JLabel artLabel = new JLabel(Event.TOURNAMENT_TYPE() + ":");
        // For an existing tournament its type is preselected and locked, so the type and score
        // method can no longer be changed.
        artComboBox = new JComboBox<>(Turnierart.values());
        if (turnier != null) {
            artComboBox.setSelectedItem(turnier.getArt());
            artComboBox.setEnabled(false);
        }
        // Runs before the item listener exists, so the selector starts from the existing
        // tournament's method; later type changes pass null and fall back to the preference
        // defaults.
        adaptScoreverfahren(turnier);
        artComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Swing fires DESELECTED for the old item and SELECTED for the new one; without
                // this check the selector and suggestion lists would be rebuilt twice per change.
                if (e.getStateChange() == ItemEvent.DESELECTED)
                    // Handelt sich um das vorige Item
                    return;
                adaptScoreverfahren(null);
                adaptBezeichnung();
                adaptHandicap();
            }
        });
        // Counts start from the stored preferences and are limited to 0 to 50; getTurnierdaten
        // writes them back.
        bezEntriesSpinner = new IntSpinner(PelmeTraPreferences.getDefaultTurnierbezeichnungEntries(), 0, 50);
        ortEntriesSpinner = new IntSpinner(PelmeTraPreferences.getDefaultTurnierortEntries(), 0, 50);
        turnierleitungEntriesSpinner = new IntSpinner(PelmeTraPreferences.getDefaultTurnierleitungEntries(), 0, 50);
        // Anzahl Comboboxeinträge nachträglich sichtbar machen; mit F6 werden alle Anzahlen sichtbar gemacht
        bezEntriesSpinner.setVisible(false);
        ortEntriesSpinner.setVisible(false);
        turnierleitungEntriesSpinner.setVisible(false);

        c.gridx = 0; c.gridy =0;
        c.weightx = c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        artPanel.add( artLabel , c );
        c.anchor = GridBagConstraints.WEST;
        c.gridx ++;
        artPanel.add( artComboBox , c );

        this.add(artPanel);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder( BorderFactory.createTitledBorder(Event.BASIC_DATA()));

        JLabel bezLabel = new JLabel( Terms.DESIGNATION() + ":");
        // Gets no fixed items here; adaptBezeichnung fills it from the name defaults for the
        // selected type.
        bezComboBox = new StringAutoCompletionComboBox();
        bezComboBox.setEditable(true);
        adaptBezeichnung();
        JLabel ortLabel = new JLabel( Event.LOCATION() +":");
        String[] orte = PelmeTraPreferences.getDefaultTurnierort();
        ortComboBox = new StringAutoCompletionComboBox( orte );
        ortComboBox.setEditable(true);
        JLabel datumLabel = new JLabel( Basic.DATE() + ":");
        // A new tournament starts with today's date; the end date starts empty for a new one.
        datumTextField = new DateTextField(turnier != null ? turnier.getDatum() : new Date());
        datumTextField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // Leaving the start date clears and hides the end date when it is not strictly
                // after the start; for example, start 10th and end 10th clears the end, while end
                // 11th stays.
                Date bisDate = bisDatumTextField.getValue();
                Date abDate = datumTextField.getValue();
                if (abDate != null && bisDate != null && !bisDate.after(abDate)) {
                    bisDatumTextField.setText("");
                    bisDatumTextField.setVisible(false);
                    bisLabel.setVisible(false);
                    bisButton.setVisible(true);
                }
            }
        });
        bisDatumTextField = new DateTextField(turnier != null ? turnier.getBisDatum() : null);
        bisDatumTextField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // A blank end date collapses back to the "+" button; a date that is not after the
                // start date beeps and keeps the focus in the end field until it is corrected.
                if (bisDatumTextField.getText().isBlank()) {
                    bisDatumTextField.setVisible(false);
                    bisLabel.setVisible(false);
                    bisButton.setVisible(true);
                    revalidate();
                } else {
                    Date bisDate = bisDatumTextField.getValue();
                    Date abDate = datumTextField.getValue();
                    if (abDate != null && bisDate != null && !bisDate.after(abDate)) {
                        Utilities.beep();
                        bisDatumTextField.requestFocus();
                    }
                }
            }
        });
        bisLabel = new JLabel(Terms.TO_DATE());
        // Shows the end date field and moves the focus into it; the same cell also holds bisLabel,
        // so only one of the two is visible.
        bisButton = new JButton("+");
        bisButton.setMargin(new Insets(1,1,1,1));
        bisButton.addActionListener(e -> {
            bisDatumTextField.setVisible(true);
            bisButton.setVisible(false);
            bisLabel.setVisible(true);
            bisDatumTextField.requestFocusInWindow();
            revalidate();
        });
        // An existing multi-day tournament opens with the end date showing; otherwise only the "+"
        // button is visible.
        bisDatumTextField.setVisible(!bisDatumTextField.getText().isBlank());
        bisLabel.setVisible(bisDatumTextField.isVisible());
        bisButton.setVisible(!bisLabel.isVisible());

        JLabel turnierleitungLabel = new JLabel(Event.TOURNAMENT_DIRECTOR() + ":");
        String[] turnierleitungen = PelmeTraPreferences.getDefaultTurnierleitung();
        turnierleitungComboBox = new StringAutoCompletionComboBox(turnierleitungen);
        turnierleitungComboBox.setEditable(true);
        if ( turnier != null ) {
            bezComboBox.setSelectedItem(turnier.getName());
            ortComboBox.setSelectedItem( turnier.getOrt());
            turnierleitungComboBox.setSelectedItem( turnier.getTurnierleitung());
        }
        else {
            // Clears the director combo box so a new tournament does not start with a preselected
            // suggestion.
            turnierleitungComboBox.setSelectedItem(null);
        }

        // Labels go in column 0, the date label in column 4; entry spinners go in column 1 and
        // combo boxes in column 2.
        c.gridx = 0; c.gridy = 0;
        c.weightx = c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        panel.add( bezLabel ,c );
        c.gridy++;
        panel.add( ortLabel , c);
        c.gridx = 4;
        panel.add(datumLabel,c);
        c.gridx = 0;
        c.gridy = 2;
        panel.add( turnierleitungLabel,c );

        // The name and director combo boxes span to the end of their rows; the location combo box
        // has weightx 1.0 and so takes the spare width next to the date fields.
        c.gridy = 0;
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        panel.add( bezEntriesSpinner , c );
        c.gridx = 2;
        c.gridwidth = GridBagConstraints.REMAINDER; // Rest der Zeile
        panel.add( bezComboBox , c );

        c.gridwidth = 1; // Breite zurücksetzen
        c.gridy = 1;
        c.gridx = 1;
        panel.add( ortEntriesSpinner , c );
        c.weightx = 1.0;
        c.gridx = 2;
        panel.add( ortComboBox , c );
        c.weightx = 0.0;
        c.gridx = 3;
        panel.add(Box.createHorizontalStrut(20), c);

        c.gridx = 5;
        c.fill = GridBagConstraints.NONE;
        // Zero insets between the date field and the end-date controls keep the "+" button flush
        // with the field.
        c.insets.right = 0;
        panel.add(datumTextField, c);
        c.gridx++;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets.left = 0;
        c.insets.right = 5;
        panel.add(bisButton, c);
        c.insets.left = 5;
        // Goes into the same column 6 cell as bisButton; the visibility rules above make sure they
        // never appear together.
        panel.add(bisLabel, c);
        c.insets.left = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx++;
        panel.add(bisDatumTextField, c);

        c.insets.left = c.insets.right = 5;
        c.gridy = 2;
        c.gridx = 1;
        panel.add(turnierleitungEntriesSpinner, c);
        c.gridx = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER; // Rest der Zeile
        panel.add( turnierleitungComboBox,c );

        this.add(panel);

        // Before running the entry-list action, the button locks the tournament type so the
        // entries and the chosen type cannot diverge.
        if ( UIPreferences.getMeldelisteEnabled() ) {
            panel = new JPanel(new FlowLayout());
            panel.setBorder(BorderFactory.createTitledBorder(Players.ENTRY_LIST()));
            final JButton meldelisteButton = new JButton( new AbstractAction(meldelisteAction.getValue(Action.NAME).toString() ) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    artComboBox.setEnabled(false);
                    meldelisteAction.actionPerformed(e);
                }
            } );
            panel.add(meldelisteButton);
            this.add(panel);
        }

        panel = new JPanel(new FlowLayout());
        panel.setBorder(BorderFactory.createTitledBorder( Event.FLIGHTS()));
        gruppenGleichrangigCheckBox = new JCheckBox( Terms.EQUALLY_RANKED() );
        // Created without text; adaptGruppenSchemaComboBox later sets either the qualifier label
        // or the longer qualifier/final label, depending on the flight count.
        mitQualiCheckBox= new JCheckBox();
        // The first time the check box is shown, its preferred size is fixed to fit the longer
        // qualifier/final text and the current text is restored. Its width therefore stays the
        // same when the text changes. The listener then removes itself, so this runs only once.
        mitQualiCheckBox.addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                if ( mitQualiCheckBox.isShowing() ) {
                    String text = mitQualiCheckBox.getText();
                    mitQualiCheckBox.setText( Qualification.QUALIFIER() + "/" + Qualification.FINAL() );
                    mitQualiCheckBox.setPreferredSize(mitQualiCheckBox.getPreferredSize());
                    mitQualiCheckBox.setText(text);
                    mitQualiCheckBox.removeHierarchyListener(this);
                }
            }
        });
        JLabel gruppenLabel = new JLabel( Event.FLIGHTS() + ":");
        // Allows 1 to 99 flights, starting at 1.
        gruppenSpinner = new IntSpinner( 1 , 1 , 99 , 2 );
        // An existing tournament with flights keeps its flight count and ranking setting; the
        // spinner is locked and the qualifier box is hidden, although its selection still reflects
        // whether any flight is a qualifier.
        if ( turnier != null && turnier.getAnzahlGruppen() > 0 ) {
            gruppenSpinner.setValue( turnier.getAnzahlGruppen() );
            gruppenSpinner.setEnabled(false);
            gruppenGleichrangigCheckBox.setSelected( turnier.isGruppenGleichrangig() );
            gruppenGleichrangigCheckBox.setEnabled( gruppenSpinner.value() > 1 );
            mitQualiCheckBox.setSelected(turnier.getGruppen().stream().anyMatch(Gruppe::isQualifikation));
            mitQualiCheckBox.setEnabled(false);
            mitQualiCheckBox.setVisible(false);
        }
        else {
            gruppenGleichrangigCheckBox.setEnabled( false );
            gruppenSchemaComboBox = new JComboBox<>();
            // Each schema is rendered with its text for the current flight count and qualifier
            // setting, or as "---" when there is only one flight.
            gruppenSchemaComboBox.setRenderer(new DefaultListCellRenderer(){
                @Override
                public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    if ( value != null ) {
                        int anz = gruppenSpinner.value();
                        if ( anz == 1 ) {
                            value = "---";
                        }
                        else {
                            value = ((TurnierGruppenschema)value).getText(anz , mitQualiCheckBox.isSelected() );
                        }
                    }
                    return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                }
            });
            // Bezeichnung der größten Combobox einmalig erzeugen, damit alle Combos gleich groß sind
            gruppenSpinner.setValue(5);
            // The spinner's change listener is added only later in this method, so setting 5 and
            // then back to 1 does not trigger it; this fixes the combo box size from the 5-flight
            // texts. The final call at the end of initPanel rebuilds the items for the real value.
            adaptGruppenSchemaComboBox( );
            gruppenSchemaComboBox.setPreferredSize( gruppenSchemaComboBox.getPreferredSize() );
            gruppenSpinner.setValue(1);  // Wert wieder zurücksetzen...
        }
        // Toggling qualifier mode changes which schemata are offered, so the combo box is rebuilt.
        mitQualiCheckBox.addItemListener(e -> adaptGruppenSchemaComboBox());
        panel.add(gruppenLabel);
        panel.add(gruppenSpinner);
        panel.add( Box.createHorizontalStrut(20) );
        if ( gruppenSchemaComboBox != null ) {
            panel.add( gruppenSchemaComboBox );
        }
        else {
            // This branch runs only for an existing tournament that already has flights, so
            // turnier is non-null inside these actions.
            JPanel bPanel = new JPanel(new GridLayout(2,1,5,5));
            bPanel.add( new JButton( new AbstractAction( Event.ADD_FLIGHT() ) {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // A blank or cancelled input does nothing; names are trimmed, and a name
                    // already used in the tournament is rejected with an error.
                    String name = JOptionPane.showInputDialog( Event.SPECIFY_FLIGHT_NAME() );
                    if (!Utilities.isEmptyTrimString(name)) {
                        name = name.trim();
                        if (turnier.istNameVergeben(name)) {
                            PelmeTra.showError(Event.FLIGHT_NAME_NOT_UNIQUE(name));
                            return;
                        }
                        // The new flight is added to the tournament, its masterpoint mode and its
                        // view. The locked spinner is then set to the new count, which through the
                        // change listener also enables the equally-ranked box once there are two
                        // or more flights.
                        Gruppe gruppe = turnier.addGruppe(name);
                        turnier.updateMPModus();
                        turnier.getView().addGruppenView(gruppe);
                        gruppenSpinner.setValue(turnier.getAnzahlGruppen());
                        gruppeEntfernenButton.setEnabled(true);
                    }
                }
            } ));
            bPanel.add( gruppeEntfernenButton = new JButton( new AbstractAction( Event.REMOVE_FLIGHT() ) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The user picks a flight in a dialog; cancelling or selecting nothing leaves
                    // the tournament unchanged.
                    SelectionPanel<Gruppe> selPanel = new SelectionPanel<>( turnier.getGruppen() , false );
                    if (JOptionPane.showOptionDialog(TurnierGrunddatenPanel.this, selPanel, Event.REMOVE_FLIGHT(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {
                        Gruppe g = selPanel.getSelectedObject();
                        if ( g != null ) {
                            // Rounds are checked from 1 through the flight's round count, and the
                            // first round with external score sessions stops the removal with an
                            // error that lists those sessions.
                            for (int i = 1; i <= g.getAnzahlDurchgaenge(); i++) {
                                List<ExternalScoreSession> sessions = g.getDurchgang(i).getExternalScoreSessions();
                                if ( !sessions.isEmpty() ) {
                                    PelmeTra.showError( Event.FLIGHT_TO_REMOVE_IS_MANAGED(g.getName()) + " " + Utilities.concatWithDelimiter(sessions, ", ") );
                                    return;
                                }
                            }
                            // Only after a yes in a second confirmation is the flight removed; the
                            // spinner follows the new count, and at one flight the remove button
                            // is disabled.
                            if (JOptionPane.showConfirmDialog(TurnierGrunddatenPanel.this, Event.CONFIRM_REMOVE_FLIGHT(g.getName()), Event.REMOVE_FLIGHT(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                                turnier.removeGruppe( g );
                                int anz = turnier.getAnzahlGruppen();
                                gruppenSpinner.setValue( anz );
                                if (anz == 1) {
                                    gruppeEntfernenButton.setEnabled(false);
                                }
                            }
                        }
                    }
                }
            } ));
            // Removal is allowed only while more than one flight exists.
            gruppeEntfernenButton.setEnabled( turnier.getAnzahlGruppen() > 1 );
            panel.add( bPanel );
        }
        panel.add(Box.createHorizontalStrut(20));
        JPanel subPanel = new JPanel();
        subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.Y_AXIS));
        subPanel.add( gruppenGleichrangigCheckBox);
        subPanel.add( mitQualiCheckBox );
        panel.add(subPanel);
        panel.add( Box.createHorizontalGlue() );

        this.add(panel);

        // Items go left to right, each in the next column: masterpoint configuration, rating,
        // handicap, each only when available.
        final JPanel valuationPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints vc = new GridBagConstraints();
        vc.insets = new Insets(5, 15, 5, 15);
        vc.gridx = 0;
        vc.gridy = 0;
        vc.fill = GridBagConstraints.NONE;
        vc.anchor = GridBagConstraints.CENTER;
        vc.weightx = 1.0;
        valuationPanel.setBorder(BorderFactory.createTitledBorder(Terms.VALUATION()));
        PelmeTra.getMasterpunktsystem().ifPresent(mpSystem -> {
            mpTurnierKonfiguration = mpSystem.getTurnierkonfiguration();
            if (mpTurnierKonfiguration != null) {
                valuationPanel.add(mpTurnierKonfiguration.getComponent(), vc);
                vc.gridx++;
                if (turnier != null) {
                    // For an existing tournament, the masterpoint component is filled from its
                    // masterpoint data if it has any.
                    turnier.getMPTurnier().ifPresent(mpTurnierKonfiguration::initFrom);
                }
            }
        });
        // Rating defaults to the tournament's own setting, or for a new tournament to the stored
        // rating preference.
        if (UIPreferences.getRatingEnabled()) {
            ratingCheckBox = new JCheckBox(Rating.RATING());
            ratingCheckBox.setSelected(turnier != null ? turnier.isRatingGewertet() :
                    RatingPreferences.isRatingAktiviert());
            valuationPanel.add( ratingCheckBox, vc );
            vc.gridx ++;
        }

        if (PelmeTra.getLaendereinstellung().hasHandicapverfahren() ) {
            handicapCheckBox = new JCheckBox( BridgeTerms.HANDICAP() );
            // Preselected only for a non-team tournament that already has a handicap method;
            // adaptHandicap may later clear and disable it.
            handicapCheckBox.setSelected(turnier instanceof NichtTeamTurnier && ((NichtTeamTurnier)turnier).getHandicapverfahren() != null);
            valuationPanel.add( handicapCheckBox, vc );
            vc.gridx ++;
        }
        // The valuation section is added only if at least one of the optional components was
        // created.
        if ( valuationPanel.getComponentCount() > 0 ) {
            this.add(valuationPanel);
        }

        // Selecting the whole text on focus lets typing replace the current entry instead of
        // appending to it.
        bezComboBox.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                bezComboBox.getEditor().selectAll();
            }
        });

        ortComboBox.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                ortComboBox.getEditor().selectAll();
            }
        });

        turnierleitungComboBox.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                turnierleitungComboBox.getEditor().selectAll();
            }
        });

        datumTextField.selectAll();

        // A blank date is replaced by today; an unparsable date or one rejected by the licence
        // check keeps the focus in the field; a valid date is reformatted and selected.
        datumTextField.setInputVerifier(new DateTextField.DateTextFieldInputVerifier() {

            @Override
            public boolean verify(JComponent input) {
                String s = datumTextField.getText();
                if ( s == null || s.trim().length() == 0 ) {
                    datumTextField.setValue( new Date() );
                }
                else {
                    Date date = datumTextField.getValue();
                    if ( date == null ) {
                        return false;
                    }
                    try {
                        Lizenz.checkDatum( date );
                    } catch (LizenzException e) {
                        return false;
                    }
                    datumTextField.format();
                }
                datumTextField.selectAll();
                return true;
            }
        });

        // A new flight count rebuilds the schema choices and enables the equally-ranked box only
        // for two or more flights.
        gruppenSpinner.addChangeListener(new ChangeListener(){

            @Override
            public void stateChanged(ChangeEvent e) {
                adaptGruppenSchemaComboBox();
                gruppenGleichrangigCheckBox.setEnabled( gruppenSpinner.value() > 1 );
            }
        } );

        // Shared by the editors of all three combo boxes; F5 or F9 removes the selected suggestion
        // from the list, or clears the text when the typed text matches no entry (index -1).
        KeyListener adaptEntryListener = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if ( e.getKeyCode() == KeyEvent.VK_F5 || e.getKeyCode() == KeyEvent.VK_F9 ) {
                    JComboBox<?> comboBox = (JComboBox<?>) SwingUtilities.getAncestorOfClass(JComboBox.class , e.getComponent());
                    // The editor component sits inside its combo box, so the ancestor lookup finds
                    // the box whose editor raised the key event.
                    int index = comboBox.getSelectedIndex();
                    if ( index >= 0 ) {
                        ((MutableComboBoxModel)comboBox.getModel() ).removeElementAt(index);
                    }
                    else {
                        comboBox.setSelectedItem(null);
                    }
                }
                else if ( e.getKeyCode() == KeyEvent.VK_F6 ) {
                    // F6 toggles all three count spinners together, using the location spinner's
                    // visibility as the current state.
                    boolean val = !ortEntriesSpinner.isVisible();
                    ortEntriesSpinner.setVisible( val );
                    bezEntriesSpinner.setVisible( val );
                    turnierleitungEntriesSpinner.setVisible( val );
                }
            }
        };
        bezComboBox.getEditor().getEditorComponent().addKeyListener(adaptEntryListener);
        ortComboBox.getEditor().getEditorComponent().addKeyListener(adaptEntryListener);
        turnierleitungComboBox.getEditor().getEditorComponent().addKeyListener(adaptEntryListener);
        // The tooltip text is converted to HTML, and the key names F5 and F6 are set in bold with
        // a space after them.
        String toolTipText = Utilities.toHTML( Event.BASIC_DATA_SUGGESTION_TOOLTIP("F5" , "F6" ) ).replace("F5 " , "<b>F5</b>&emsp;").replace("F6 " , "<b>F6</b>&emsp;");
        bezComboBox.setToolTipText(toolTipText);
        ortComboBox.setToolTipText(toolTipText);
        turnierleitungComboBox.setToolTipText(toolTipText);
        // Brings the schema items and the qualifier text in line with the spinner's final value of
        // 1 after the sizing step above.
        adaptGruppenSchemaComboBox();
    }

    /**
     * Handicap stays enabled only when the selected method is a pair method that the country's
     * handicap method supports; any other method, including a team method, clears and disables the
     * box. Does nothing when there is no handicap box or no selector yet.
     */
    private void adaptHandicap() {
        if(handicapCheckBox != null && scoreMethodeConfigurator != null ) {
            PelmeTra.getLaendereinstellung().createHandicapverfahren();
            ScoreMethode scoreMethode = scoreMethodeConfigurator.getValue();
            if ( scoreMethode instanceof PaarScoreMethode && PelmeTra.getLaendereinstellung().createHandicapverfahren().isSupported((PaarScoreMethode) scoreMethode)) {
                handicapCheckBox.setEnabled(true);
            } else {
                handicapCheckBox.setSelected(false);
                handicapCheckBox.setEnabled(false);
            }
        }
    }

    /**
     * Setzt die Einträge der Bezeichnung-Combo-Box auf die Vorgaben der eingestellten Turnierart
     */
    private void adaptBezeichnung() {
        // Replaces the suggestions only while no name is chosen or the first entry is selected, so
        // a name the user picked from further down or typed in survives a type change.
        if ( bezComboBox.getSelectedItem() == null || bezComboBox.getSelectedIndex() == 0 ) {
            Turnierart art = (Turnierart) artComboBox.getSelectedItem();
            String[] bezeichnungen = PelmeTraPreferences.getDefaultTurnierbezeichnung(art);
            bezComboBox.setModel(new DefaultComboBoxModel<>(bezeichnungen));
        }
    }

    /**
     * Removes the previous selector and team label from artPanel before building the selector that
     * matches the selected type.
     */
    private void adaptScoreverfahren( Turnier turnier ) {
        if ( scoreMethodeConfigurator != null ) {
            scoreMethodeConfigurator.removeFrom(artPanel);
        }
        if ( paarScoreMethodeLabel != null ) {
            artPanel.remove(paarScoreMethodeLabel);
        }

        // These constraints, column 2 of row 0 next to the type combo box, are stored on artPanel
        // as a client property keyed by the selector class.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 0;
        c.insets = new Insets(5,5,5,5);
        // For a team tournament, the initial method and aktWert come from the tournament only if
        // it is a Teamturnier; otherwise the stored team default is used and aktWert is false.
        if ( artComboBox.getSelectedItem() == Turnierart.TEAM ) {
            TeamScoreMethode initialValue;
            final boolean aktWert ;
            if ( turnier instanceof Teamturnier ) {
                initialValue = ((Teamturnier) turnier).getTeamScoreMethode();
                aktWert = true;
            }
            else {
                initialValue = MovementPreferences.getTeamScoreMethode();
                aktWert = false;
            }
            scoreMethodeConfigurator = new TeamScoreMethodeSelector( TeamScoreMethodeFactory.getSelectableValues() , initialValue , aktWert );
            artPanel.putClientProperty( TeamScoreMethodeSelector.class , c );
            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 1;
            c.gridwidth = 2;
            c.insets = new Insets(5,5,5,5);
            c.anchor = GridBagConstraints.EAST;
            // Team mode adds a pair-result label in row 1, spanning the first two columns and
            // anchored east.
            paarScoreMethodeLabel = new JLabel( Result.PAIR_RESULT()+":");
            artPanel.add( paarScoreMethodeLabel , c );
        }
        else {
            final boolean aktWert ;
            PaarScoreMethode initialValue;
            if ( turnier instanceof NichtTeamTurnier ) {
                initialValue = ((NichtTeamTurnier) turnier).getScoreMethode();
                aktWert = true;
            }
            else {
                aktWert = false;
                // Without a matching tournament, the pair or individual default is chosen by the
                // selected type.
                if (artComboBox.getSelectedItem() == Turnierart.PAAR) {
                    initialValue = MovementPreferences.getPaarScoreMethode();
                } else {
                    initialValue = MovementPreferences.getIndividualScoreMethode();
                }
            }
            scoreMethodeConfigurator = new PaarScoreMethodeSelector( PaarScoreMethodeFactory.values() , initialValue , aktWert , false );
            artPanel.putClientProperty( PaarScoreMethodeSelector.class , c );
        }
        scoreMethodeConfigurator.addTo(artPanel);
        // Each new selector gets its own listener, so every method change re-evaluates whether
        // handicap is allowed.
        scoreMethodeConfigurator.addChangeListener(e -> adaptHandicap());
    }

    /**
     * Rebuilds the schema list from the flight count and the qualifier setting, then restores the
     * previous selection; for example, 1 flight offers only PIK_COEUR_KARO and disables the combo
     * box, since there is nothing to choose.
     */
    private void adaptGruppenSchemaComboBox( ) {
        if ( gruppenSchemaComboBox == null ) {
            return;
        }
        int gruppen = gruppenSpinner.value();
        TurnierGruppenschema schema = (TurnierGruppenschema) gruppenSchemaComboBox.getSelectedItem();
        List<TurnierGruppenschema> schemata;
        if ( gruppen == 1 ) {
            schemata = Collections.singletonList(TurnierGruppenschema.PIK_COEUR_KARO);
        }
        else {
            schemata = TurnierGruppenschema.getSchemata(gruppen, mitQualiCheckBox.isSelected());
        }
        gruppenSchemaComboBox.setModel( new SimpleComboBoxModel<>(schemata) );
        if ( schema != null ) {
            gruppenSchemaComboBox.setSelectedItem(schema);
        }
        // The combo box is enabled only when more than one schema is available.
        gruppenSchemaComboBox.setEnabled( schemata.size() > 1 );
        // With more than one flight the box reads qualifier/final, with one flight only qualifier.
        mitQualiCheckBox.setText( gruppen > 1 ?
                Qualification.QUALIFIER() + "/" + Qualification.FINAL() : Qualification.QUALIFIER() );
    }

    /**
     * Liefert die erfassten Turnierdaten und speichert die Vorgaben;
     * <code>null</code>, wenn kein gültiges Datum erfasst wurde.
     */
    public Turnierdaten getTurnierdaten() {
        // Besides building the record, this method stores the name, location, director, entry
        // counts, score method and rating choice as preferences. The text preferences are written
        // before the date check, so they are stored even when null is returned.
        final Turnierart parart = (Turnierart) artComboBox.getSelectedItem();

        String parname = (String)bezComboBox.getSelectedItem();
        parname = parname != null ? parname.trim() : "";
        PelmeTraPreferences.setDefaultTurnierbezeichnungEntries(bezEntriesSpinner.value());
        PelmeTraPreferences.setDefaultTurnierortEntries(ortEntriesSpinner.value());
        PelmeTraPreferences.setDefaultTurnierleitungEntries(turnierleitungEntriesSpinner.value());
        // The chosen name goes first, then the other entries. For example, model [A, B] with new
        // name C gives [C, A, B], and since the list grew, C moves to second place: [A, C, B].
        // Choosing the existing B gives [B, A] unchanged.
        if ( ! parname.isEmpty() ){
            List<String> vorgaben = new ArrayList<>();
            vorgaben.add(parname);
            ComboBoxModel<String> cbm = bezComboBox.getModel();
            for ( int i = 0 ; i < cbm.getSize() ; i ++ ) {
                String bez = cbm.getElementAt(i);
                if ( ! ( parname.equals( bez ) ) ) {
                    vorgaben.add( bez );
                }
            }
            if ( vorgaben.size() > cbm.getSize() && vorgaben.size() > 1 ) {
                /**
                 * Der Name ist neu und wird an die zweite Stelle der Liste gesetzt.
                 */
                vorgaben.add(1 , vorgaben.remove(0));
            }
            PelmeTraPreferences.setDefaultTurnierbezeichnung(parart, vorgaben);
        }
        else {
            // A blank name is stored nowhere and replaced by the generic tournament text.
            parname = Event.TOURNAMENT();
        }

        String parort = (String)ortComboBox.getSelectedItem();
        parort = parort != null ? parort.trim() : "";

        // Same ordering as for the name, but empty entries from the model are dropped and an empty
        // location is also stored. For example, model [X] with an empty location gives ["", X],
        // which becomes [X, ""].
        List<String> vorgaben = new ArrayList<>();
        vorgaben.add(parort);
        ComboBoxModel<String> cbm = ortComboBox.getModel();
        for ( int i = 0 ; i < cbm.getSize() ; i ++ ) {
            String ort = cbm.getElementAt(i);
            if ( ! parort.equals( ort ) && ! ort.isEmpty() ) {
                vorgaben.add(ort);
            }
        }
        if ( vorgaben.size() > cbm.getSize() && vorgaben.size() > 1 ) {
            /**
             * Der Ort ist neu und wird an die zweite Stelle der Liste gesetzt.
             */
            vorgaben.add(1 , vorgaben.remove(0));
        }
        PelmeTraPreferences.setDefaultTurnierort(vorgaben);
        // An empty location is returned as null.
        if (parort.isEmpty()) {
            parort = null;
        }

        // The director is placed first only if it is not empty, with no move to second place;
        // other entries follow without empties or the chosen name itself.
        String parturnierleitung = (String)turnierleitungComboBox.getSelectedItem();
        parturnierleitung = parturnierleitung != null ? parturnierleitung.trim() : "";
        vorgaben = new ArrayList<>();
        if ( ! parturnierleitung.isEmpty() ) {
            vorgaben.add( parturnierleitung );
        }
        else {
            parturnierleitung = null;
        }
        cbm = turnierleitungComboBox.getModel();
        for ( int i = 0 ; i < cbm.getSize() ; i ++ ) {
            String turnierleitung = cbm.getElementAt(i);
            if ( ! turnierleitung.isEmpty() && ! turnierleitung.equals(parturnierleitung) ) {
                vorgaben.add( turnierleitung );
            }
        }
        PelmeTraPreferences.setDefaultTurnierleitung(vorgaben);

        // A missing start date puts the focus back on the field and makes the method return null.
        Date pardatum = datumTextField.getValue();
        if (pardatum == null) {
            datumTextField.requestFocus();
            datumTextField.selectAll();
            return null;
        }

        // Null when no end date is entered.
        Date parbisdatum = bisDatumTextField.getValue();

        int paranzahlGruppen = gruppenSpinner.value();

        boolean pargruppenGleichrangig = gruppenGleichrangigCheckBox.isSelected();
        boolean parMitQuali = mitQualiCheckBox.isSelected();

        TurnierGruppenschema parschema;
        if ( gruppenSchemaComboBox != null ) {
            parschema = (TurnierGruppenschema) gruppenSchemaComboBox.getSelectedItem();
        }
        else {
            parschema = null;
        }

        // The masterpoint configuration is handed over as a consumer that later adapts the
        // MPTurnier; it is null without a masterpoint configuration.
        final Consumer<MPTurnier> parmpTurnierkonfigurator = mpTurnierKonfiguration != null ?
                mpTurnierKonfiguration::adapt : null;

        // The value is cast according to the selected type and stored as that type's default, so
        // the next new tournament of the same type starts with it.
        ScoreMethode parscoreMethode = scoreMethodeConfigurator.getValue();
        switch( parart ) {
            case PAAR :
                PaarScoreMethode psm = (PaarScoreMethode) parscoreMethode;
                MovementPreferences.setPaarScoreMethode( psm );
                break;
            case TEAM :
                TeamScoreMethode tsm = (TeamScoreMethode) parscoreMethode;
                MovementPreferences.setTeamScoreMethode( tsm );
                break;
            case INDIVIDUAL :
                PaarScoreMethode ism = (PaarScoreMethode) parscoreMethode;
                MovementPreferences.setIndividualScoreMethode( ism );
        }
        final boolean parratingGewertet;
        // Without a rating box the rating is off and the stored rating preference is left as it
        // is.
        if ( ratingCheckBox != null ) {
            parratingGewertet = ratingCheckBox.isSelected();
            RatingPreferences.setRatingAktiviert( parratingGewertet );
        }
        else {
            parratingGewertet = false;
        }

        // Handicap is true only when the box exists and is selected.
        final boolean parhandicap = handicapCheckBox != null && handicapCheckBox.isSelected();

        // The values are passed in the record's declared order; a null schema means an existing
        // tournament with flights.
        return new Turnierdaten(
                parname, parort, parturnierleitung, pardatum, parbisdatum, parart,
                paranzahlGruppen, pargruppenGleichrangig, parMitQuali, parschema,
                parscoreMethode, parmpTurnierkonfigurator, parratingGewertet, parhandicap);
    }

}
