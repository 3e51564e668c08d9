/*
 * Collects the settings for publishing one tournament to the DBV result service and starts one of
 * three actions: upload, liveticker or deletion. The constructor fills each field from the
 * tournament's stored DBVTurnierUpload data, falling back to DE_Preferences. It wires listeners
 * that keep dependent fields in step: club name follows club number, password follows DBV number,
 * subcategory follows category, and the website password field follows visibility. It then lays
 * everything out and shows the dialog. Upload and liveticker both run checkInput first, which
 * validates the fields and writes the chosen values back to the preferences and the password
 * cache, and then read the same widgets.
 */
package de.pelmetra.locale.de.dbvclient;

import de.bridge_verband.turnier.IExtraKategorie;
import de.pelmetra.PelmeTra;
import de.pelmetra.preferences.locale.DE_Preferences;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntegerField;
import de.pelmetra.util.swing.SelectionDialog;
import de.pelmetra.util.swing.SimpleComboBoxModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Diese Klasse visualisiert die Möglichkeit, ein Turnier hochzuladen, einen Liveticker zu starten
 * oder ein Turnier zu löschen.
 *
 * @see DBVClient
 */
public class DBVUploadDialog extends CenteredDialog {
    private final Turnier turnier;
    /**
     * Per-tournament upload state from DBVTurnierUpload.get; it supplies the initial field values
     * and performs the upload itself.
     */
    private final DBVTurnierUpload dbvUpload;

    private final IntegerField clubNrField, dbvNrField;
    private final JTextField clubField;
    private final JTextField websitePasswordField;
    private final JPasswordField passwordField;
    private final JComboBox<Kategorie> kategorie;
    private final JComboBox<IExtraKategorie> extraKategorie;
    private final JComboBox<Sichtbarkeit> sichtbarkeit;
    private final JComboBox<Sicherheit> sicherheit;
    /**
     * Not final because it is only created when the tournament has more than one group; otherwise
     * it stays null, and the layout code checks for that.
     */
    private JButton gruppenButton;
    private final JButton uploadButton, livetickerButton, deleteButton;

    /**
     * Set only through setGruppenAuswahl, so it stays null for tournaments with zero or one group
     * and is passed on as null to upload and liveticker.
     */
    private List<Gruppe> selektierteGruppen;

    /**
     * Opens the dialog for the tournament active in the main frame; if none is active, the
     * delegated constructor throws IllegalStateException.
     */
    public DBVUploadDialog() {
        this(PelmeTra.getFrame().getAktivesTurnier());
    }

    public DBVUploadDialog(Turnier turnier) {
        super("DBV-Ergebnisanzeige");

        this.turnier = turnier;
        // Checked before any widget is built, so a null tournament never reaches
        // DBVTurnierUpload.get.
        if (turnier == null)
            throw new IllegalStateException("Kein aktives Turnier");

        dbvUpload = DBVTurnierUpload.get(turnier);

        // Verein und Clubnummer
        clubField = new JTextField(32);
        clubField.setEditable(false);
        clubField.setFocusable(false);
        clubNrField = new IntegerField(5);
        clubNrField.setMinimumSize(clubNrField.getPreferredSize());
        // Every edit of the club number looks the club up and shows its name in the read-only
        // clubField; a null value or an unknown club clears the name. The listener is registered
        // before the setText below, so the initial number already fills in the name.
        clubNrField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {adaptClubField();}
            public void removeUpdate(DocumentEvent e) {adaptClubField();}
            public void changedUpdate(DocumentEvent e) {adaptClubField();}
            private void adaptClubField() {
                Integer clubNr = clubNrField.getValue();
                DBVClub dbvClub = clubNr != null ? DBVClub.get(clubNr) : null;
                clubField.setText(dbvClub != null ? dbvClub.getName() : "");
            }
        });
        // The first stored club number wins; with none stored, the preferred club number is used.
        clubNrField.setText(dbvUpload.getClubNr().stream().mapToObj(Integer::toString).findFirst()
                .orElseGet(DE_Preferences::getClubnummer));
        // Preselects the text so that typing replaces it instead of appending.
        clubNrField.selectAll();

        // Username und Passwort
        dbvNrField = new IntegerField(6);
        dbvNrField.setNonNegative(true);
        dbvNrField.setMinimumSize(dbvNrField.getPreferredSize());
        passwordField = new JPasswordField();
        passwordField.setEchoChar('*');
        // When focus leaves the DBV number permanently and no password has been typed, the cached
        // password for the entered number is filled in; a password the user typed is not
        // overwritten here.
        dbvNrField.addFocusListener(new FocusAdapter() {
            @Override public void focusLost(FocusEvent e) {
                if (!e.isTemporary() && passwordField.getPassword().length == 0)
                    adaptPassword();
            }
        });
        dbvNrField.setText(dbvUpload.getUsername().orElseGet(DE_Preferences::getDBVNummer));
        dbvNrField.selectAll();
        // Called directly because setText does not fire the focus listener, so the cached password
        // for the initial DBV number appears at start.
        adaptPassword();

        // Kategorie
        kategorie = new JComboBox<>(Kategorie.values());
        kategorie.setEditable(false);
        extraKategorie = new JComboBox<>();
        extraKategorie.setEditable(false);
        kategorie.setSelectedItem(dbvUpload.getKategorie().orElseGet(DE_Preferences::getKategorie));
        // The subcategory model must be built before the stored subcategory is selected, because a
        // non-editable JComboBox ignores setSelectedItem for items not in its model.
        adaptExtraKategorie();
        extraKategorie.setSelectedItem(dbvUpload.getExtraKategorie().orElseGet(DE_Preferences::getExtraKategorie));
        // Added only after the initial selection, so startup does not rebuild the list a second
        // time; a change fires DESELECTED and SELECTED events, and only SELECTED rebuilds.
        kategorie.addItemListener((e) -> {
            if (e.getStateChange() == ItemEvent.SELECTED)
                adaptExtraKategorie();
        });
        sichtbarkeit = new JComboBox<>(Sichtbarkeit.values());
        sichtbarkeit.setEditable(false);
        sichtbarkeit.setSelectedItem(dbvUpload.getSichtbarkeit().orElseGet(DE_Preferences::getSichtbarkeit));
        sichtbarkeit.addItemListener((e) -> {
            if (e.getStateChange() == ItemEvent.SELECTED)
                adaptWebsitePasswordField();
        });
        websitePasswordField = new JTextField(10);
        String websitePasswort = dbvUpload.getWebsitePasswort();
        // A stored website password takes precedence; a null or empty one falls back to the
        // preference.
        if (Utilities.isEmptyString(websitePasswort))
            websitePasswort = DE_Preferences.getWebsitePasswort();
        websitePasswordField.setText(websitePasswort);
        // Applies the visibility for the initial selection, since the listener above only reacts
        // to later changes.
        adaptWebsitePasswordField();
        sicherheit = new JComboBox<>(Sicherheit.values());
        sicherheit.setEditable(false);
        sicherheit.setSelectedItem(dbvUpload.getSicherheit().orElseGet(DE_Preferences::getSicherheit));
        // Wraps the combo box's default renderer and adds each option's description as its
        // tooltip. The initializer captures that renderer while the argument is built, which is
        // before setRenderer replaces it.
        sicherheit.setRenderer(new ListCellRenderer<Sicherheit>() {
            ListCellRenderer<? super Sicherheit> renderer;
            {
                renderer = sicherheit.getRenderer();
            }
            public Component getListCellRendererComponent(JList<? extends Sicherheit> list,
             Sicherheit value, int index, boolean isSelected, boolean cellHasFocus) {
                JComponent comp = (JComponent) renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                comp.setToolTipText(value.getBeschreibung());
                return comp;
            }
        });
        // Fires for both deselect and select; each call reads the current selection, so the second
        // call simply sets the same tooltip again.
        sicherheit.addItemListener((e) -> adaptSicherheitErlaeuterung());
        adaptSicherheitErlaeuterung();

        // Gruppen
        List<? extends Gruppe> gruppen = turnier.getGruppen();
        // Group selection is offered only for more than one group.
        if (gruppen.size() > 1) {
            gruppenButton = new JButton(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    List<? extends Gruppe> selektion = new SelectionDialog<>(
                            "Auswahl der Gruppen", gruppen, selektierteGruppen).showAndGetResult();
                    // An empty result leaves the previous selection untouched.
                    if (!selektion.isEmpty())
                        setGruppenAuswahl(selektion);
                }
            });
            gruppenButton.setHorizontalAlignment(SwingConstants.LEFT);
            List<Gruppe> selGruppen = new ArrayList<>(dbvUpload.getGruppen());
            // Drops stored groups that no longer belong to the tournament; for example, stored [A,
            // X] with groups [A, B] keeps [A]. If nothing remains, the selection is empty and the
            // button text is empty.
            selGruppen.removeIf(Predicate.not(gruppen::contains));
            setGruppenAuswahl(selGruppen);
        }

        // Buttons
        uploadButton = new JButton(new AbstractAction("Turnier hochladen") {
            public void actionPerformed(ActionEvent e) {
                // checkInput both validates and saves preferences. Any exception from the upload
                // is caught here and shown as an error instead of leaving the event handler.
                if (checkInput()) try {
                    Kategorie kat = (Kategorie) kategorie.getSelectedItem();
                    IExtraKategorie extraKat = (IExtraKategorie) extraKategorie.getSelectedItem();
                    Sichtbarkeit secLevel = (Sichtbarkeit) sichtbarkeit.getSelectedItem();
                    String websitePasswort = websitePasswordField.getText().trim();
                    Sicherheit sicher = (Sicherheit) sicherheit.getSelectedItem();
                    // Unboxing cannot hit null here because checkInput rejects a null club number.
                    int clubNr = clubNrField.getValue();
                    String username = dbvNrField.getText();
                    // Only a successful upload closes the dialog and then saves the tournament
                    // through the tournament manager; on failure the dialog stays open with its
                    // values.
                    if (dbvUpload.upload(selektierteGruppen, kat, extraKat, secLevel, websitePasswort,
                            sicher, clubNr, username, false)) {
                        dispose();
                        PelmeTra.getTurnierManager().turnierSpeichern(turnier);
                    }
                } catch (Exception ex) {
                    PelmeTra.showError("Beim Hochladen ist ein Fehler aufgetreten", ex);
                }
            }
        });
        // Unlike upload, this leaves the dialog open and hands the same validated settings to a
        // separate liveticker dialog.
        livetickerButton = new JButton(new AbstractAction("Liveticker ...") {
            public void actionPerformed(ActionEvent e) {
                if (checkInput()) {
                    Kategorie kat = (Kategorie) kategorie.getSelectedItem();
                    IExtraKategorie extraKat = (IExtraKategorie) extraKategorie.getSelectedItem();
                    Sichtbarkeit secLevel = (Sichtbarkeit) sichtbarkeit.getSelectedItem();
                    String websitePasswort = websitePasswordField.getText().trim();
                    Sicherheit sicher = (Sicherheit) sicherheit.getSelectedItem();
                    int clubNr = clubNrField.getValue();
                    String username = dbvNrField.getText();
                    // Gets the same settings as an upload.
                    new DBVLivetickerDialog(dbvUpload, selektierteGruppen, kat, extraKat, secLevel,
                            websitePasswort, sicher, clubNr, username).showCentered();
                }
            }
        });
        deleteButton = new JButton(new AbstractAction("Turnier löschen ...") {
            public void actionPerformed(ActionEvent e) {
                dbvUpload.getID();
                Long id = null;
                // The ID comes from the static lookup for this tournament and is passed to the
                // delete dialog as is.
                id = DBVTurnierUpload.getID(turnier);
                // Stores the login fields without running checkInput, so empty fields are skipped
                // rather than rejected.
                setLoginPreferences();
                dispose();
                new DBVLoeschenDialog(id);
            }
        });
        JButton closeButton = new JButton(new AbstractAction(Basic.CLOSE()) {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // Opens a club chooser preset with the current number; choosing a club sets the number,
        // which updates the club name through the document listener.
        JButton clubAuswahlButton = new JButton(new AbstractAction("Club-Nr.:") {
            public void actionPerformed(ActionEvent e) {
                DBVClub club = DBVClubDialog.selectDBVClub(clubNrField.getValue());
                if (club != null)
                    clubNrField.setValue(club.getNr());
            }
        });

        // ----------------------------------------------------------- alles zusammensetzen
        setLayout(new BorderLayout());
        // Each row places a right-aligned label in column 0 and a field from column 1 to the end.
        // Because the constraints object c is reused, every row resets gridx, gridwidth, anchor
        // and fill.
        JPanel mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0; c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(2, 2, 2, 2);
        mainPanel.add(new JLabel("Kategorie: "), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        mainPanel.add(kategorie, c);
        c.gridy++;
        c.gridx = 0; c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        mainPanel.add(new JLabel("Unterkategorie: "), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        mainPanel.add(extraKategorie, c);
        c.gridy++;
        c.gridx = 0; c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        mainPanel.add(new JLabel("Sichtbarkeit: "), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        // The combo box and website password share one nested panel, both with weightx 1.0. When
        // the password is hidden, GridBagLayout leaves it out and the combo box takes the whole
        // width.
        JPanel sichtbarkeitPanel = new JPanel(new GridBagLayout());
        sichtbarkeitPanel.setBorder(BorderFactory.createEmptyBorder());
        GridBagConstraints cc = new GridBagConstraints();
        cc.fill = GridBagConstraints.HORIZONTAL;
        cc.weightx = 1.0;
        sichtbarkeitPanel.add(sichtbarkeit, cc);
        // GridBagLayout copies the constraints on add, so this inset applies only to the password
        // field, not to the combo box added before it.
        cc.insets.left = 4;
        sichtbarkeitPanel.add(websitePasswordField, cc);
        mainPanel.add(sichtbarkeitPanel, c);
        c.gridy++;
        c.gridx = 0; c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        mainPanel.add(new JLabel("Sicherheit: "), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        mainPanel.add(sicherheit, c);
        c.gridy++;
        c.gridx = 0; c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        // The groups row is optional; without it, the club and login rows move up by one row.
        if (gruppenButton != null) {
            mainPanel.add(new JLabel("Gruppen: "), c);
            c.gridx++;
            c.anchor = GridBagConstraints.WEST;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridwidth = GridBagConstraints.REMAINDER;
            mainPanel.add(gruppenButton, c);
            c.gridy++;
            c.gridx = 0; c.gridwidth = 1;
            c.anchor = GridBagConstraints.EAST;
            c.fill = GridBagConstraints.NONE;
        }
        // The club row has three cells: the chooser button as its label, the number field, and the
        // club name spanning the rest.
        mainPanel.add(clubAuswahlButton, c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(clubNrField, c);
        c.gridx++;
        c.gridwidth = GridBagConstraints.REMAINDER;
        mainPanel.add(clubField, c);
        c.gridy++;
        c.gridx = 0; c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        mainPanel.add(new JLabel("DBV-Nr.: "), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(dbvNrField, c);
        c.gridx++;
        // The password label and field share the DBV number row after the number field.
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        mainPanel.add(new JLabel("Passwort: "), c);
        c.gridx++;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        // Only the password field gets weightx 1.0; every other cell in mainPanel keeps the
        // default 0.
        c.weightx = 1.0;
        mainPanel.add(passwordField, c);
        add(mainPanel, BorderLayout.CENTER);

        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.add(uploadButton);
        buttonPanel.add(livetickerButton);
        buttonPanel.add(deleteButton);
        buttonPanel.add(closeButton);
        add(buttonPanel, BorderLayout.SOUTH);

        // passende Komponente fokussieren
        JComponent firstFocusComponent = passwordField;
        // Focuses the first empty login field in order: club number, then DBV number, otherwise
        // the password.
        if (clubNrField.getText().isEmpty())
            firstFocusComponent = clubNrField;
        else if (dbvNrField.getText().isEmpty())
            firstFocusComponent = dbvNrField;

        // The dialog is shown at the end of construction, so creating the object opens it.
        showCentered(firstFocusComponent);
    }

    /**
     * Replaces the password field with the session's cached password for the current DBV number;
     * an empty number leaves the field unchanged. If nothing is cached, getPassword returns null
     * and setText(null) clears the field.
     */
    private void adaptPassword() {
        String user = dbvNrField.getText();
        if (!user.isEmpty())
            passwordField.setText(DBVUploadSession.getSession().getPassword(user));
    }

    /**
     * Rebuilds the subcategory model for the chosen category. It keeps the previous subcategory if
     * the new list contains it, otherwise selects the category's default; with no category, the
     * list is emptied.
     */
    private void adaptExtraKategorie() {
        Kategorie kat = (Kategorie) kategorie.getSelectedItem();
        if (kat != null) {
            // Read before setModel replaces the model, because the new model does not carry the
            // old selection.
            IExtraKategorie extraKat = (IExtraKategorie)extraKategorie.getSelectedItem();
            List<IExtraKategorie> extraKategorien = IExtraKategorie.getForKategorie(kat.getDBVKategorie());
            extraKategorie.setModel(new SimpleComboBoxModel<>(extraKategorien));
            extraKategorie.setSelectedItem(extraKategorien.contains(extraKat) ? extraKat :
                IExtraKategorie.getDefaultForKategorie(kat.getDBVKategorie()));
        }
        else
            extraKategorie.setModel(new SimpleComboBoxModel<>());
    }

    private void adaptWebsitePasswordField() {
        // The website password field is shown only for Sichtbarkeit.PASSWORT, and that visibility
        // later decides whether checkInput requires and stores it.
        websitePasswordField.setVisible(sichtbarkeit.getSelectedItem() == Sichtbarkeit.PASSWORT);
        websitePasswordField.invalidate(); // muss die Gruppe neu layouten
        revalidate();
        repaint();
    }

    private void adaptSicherheitErlaeuterung() {
        sicherheit.setToolTipText(((Sicherheit) sicherheit.getSelectedItem()).getBeschreibung());
    }

    /** Setzt die ausgewählten Gruppen und passt den Button an. */
    private void setGruppenAuswahl(List<? extends Gruppe> selGruppen) {
        // Keeps its own copy of the list. Comparison with the tournament's groups uses List
        // equality, which depends on order; for example, groups [A, B, C] with selection [A, C]
        // shows the names joined as "A / C".
        selektierteGruppen = new ArrayList<>(selGruppen);
        if (turnier.getGruppen().equals(selektierteGruppen))
            gruppenButton.setText("alle Gruppen");
        else
            gruppenButton.setText(selGruppen.stream().map(Gruppe::getName).collect(Collectors.joining(" / ")));
    }

    /**
     * Checks the required fields in screen order and stops at the first gap, showing an error and
     * focusing that field; the website password counts only while it is visible. On success, it
     * also stores the login data, the cached password and all four choices as preferences, which
     * is why both action buttons call it before reading the fields.
     */
    private boolean checkInput() {
        if (websitePasswordField.isVisible() && Utilities.isEmptyTrimString(websitePasswordField.getText())) {
            PelmeTra.showError("Bitte geben Sie das Website-Passwort ein!");
            websitePasswordField.requestFocusInWindow();
            return false;
        }
        // A null value from the integer field is treated as a missing club number.
        if (clubNrField.getValue() == null) {
            PelmeTra.showError("Bitte geben Sie die Clubnummer ein!");
            clubNrField.requestFocusInWindow();
            return false;
        }
        if (dbvNrField.getText().isEmpty()) {
            PelmeTra.showError("Bitte geben Sie die DBV-Nummer ein!");
            dbvNrField.requestFocusInWindow();
            return false;
        }
        if (passwordField.getPassword().length == 0) {
            PelmeTra.showError("Bitte geben Sie Ihr Passwort ein!");
            passwordField.requestFocusInWindow();
            return false;
        }

        setLoginPreferences();
        DE_Preferences.setKategorie((Kategorie) kategorie.getSelectedItem());
        DE_Preferences.setExtraKategorie((IExtraKategorie) extraKategorie.getSelectedItem());
        DE_Preferences.setSichtbarkeit((Sichtbarkeit) sichtbarkeit.getSelectedItem());
        DE_Preferences.setSicherheit((Sicherheit) sicherheit.getSelectedItem());
        // Stored only while visible, so a hidden value does not overwrite the preferred website
        // password.
        if (websitePasswordField.isVisible())
            DE_Preferences.setWebsitePasswort(websitePasswordField.getText().trim());

        return true;
    }

    /**
     * Stores non-empty club and DBV numbers as preferences; empty fields leave the earlier
     * preferences unchanged. The password is cached in the session singleton under the DBV number,
     * where adaptPassword finds it again.
     */
    private void setLoginPreferences() {
        String clubNr = clubNrField.getText();
        if (!clubNr.isEmpty())
            DE_Preferences.setClubnummer(clubNr);
        String dbvNr = dbvNrField.getText();
        if (!dbvNr.isEmpty()) {
            DE_Preferences.setDBVNummer(dbvNr);
            DBVUploadSession.getSession().cachePassword(dbvNr, passwordField.getPassword());
        }
    }
}
