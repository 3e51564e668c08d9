/*
 * A Swing text field for one player of a pair, or for a single player of an individual tournament,
 * with static factories that build two linked fields for a pair. When the user leaves the field,
 * the shared focus listener classifies the typed text as sitout, empty or a player name. It
 * resolves and validates the name through check and writes the result through setSpieler or
 * setFehlpaar into the Paar or the local spieler field. Those writes then notify the group, signal
 * autosave and call the change listener. refresh redraws text, colours and tooltip from the
 * current data and schedules the popup reactivation. KarteiUebernahmeAction tracks every field
 * shown yellow so their players can be added to the player register.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.PaarListener;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.individual.IndividualSpieler;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Spielerkartei;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Textfeld zur Darstellung von Namen/Teams in Listen.
 * 
 */
public class SpielerField extends JTextField {
    /**
     * One instance of each listener serves every field. The key listener is attached in the
     * constructor, while the focus listener is attached in addNotify and detached in removeNotify,
     * so the focus listener's reentrancy flag is shared by all fields.
     */
    private static NamenEingabeKeyListener keyListener = new NamenEingabeKeyListener();
    private static NamenFocusListener focusListener = new NamenFocusListener();

    /**
     * Zero means not yet computed. The first constructed field measures it from its own font, and
     * all later fields reuse that value.
     */
    private static int columns;

    private final Turnier turnier;
    private final Gruppe gruppe;
    private final Paar paar;
    private final Team team;
    /**
     * Either 0 or 1, selecting which slot of the pair's player array this field edits. The linked
     * partner field uses the other index.
     */
    private final int paarIndex;
    private final boolean meldelisteBeruecksichtigen;
    /**
     * In the pair factories only the first field can receive true, because the sitout pair is
     * entered and displayed in the first field.
     */
    private final boolean fehlpaarErlaubt;
    private final PaarListener paarListener;
    /**
     * Used only when no pair is attached. With a pair, getSpieler and setSpieler read and write
     * the pair instead.
     */
    private Spieler spieler;
    SpielerField partnerField;
    private NamenEingabePopupList popup;
    private boolean karteizugehoerigkeitAnzeigen = true;
    private KarteiUebernahmeAction karteiUebernehmenAction;
    private ChangeListener changeListener;

    /**
     * Erzeugt ein SpielerField-Paar zur Bearbeitung eines Paares.
     * 
     * @param paar
     * @param turnier
     * @param fehlpaarErlaubt
     * @return
     */
    public static Pair<SpielerField, SpielerField> create(Paar paar, Turnier turnier, boolean fehlpaarErlaubt) {
        // Tournament-level pair editing: no group, the registration list is considered, and the
        // popup is bound to the tournament.
        return create(paar, null, null, turnier, true, fehlpaarErlaubt);
    }

    /**
     * Erzeugt ein SpielerField-Paar zur Bearbeitung eines Paares.
     * 
     * @param paar
     * @param gruppe
     * @return
     */
    public static Pair<SpielerField, SpielerField> create(Paar paar, Gruppe gruppe) {
        // Group-level editing ignores the registration list and always allows a sitout pair.
        return create(paar, null, gruppe, gruppe.getTurnier(), false, true);
    }

    /**
     * Erzeugt ein SpielerField-Paar zur Bearbeitung eines Paares in einem Team.
     * 
     * @param paar
     * @param team
     * @param gruppe
     * @return
     */
    public static Pair<SpielerField, SpielerField> create(Paar paar, Team team, TeamturnierGruppe gruppe) {
        // Team pairs never allow a sitout pair.
        return create(paar, team, gruppe, gruppe.getTurnier(), false, false);
    }

    private static Pair<SpielerField, SpielerField> create(Paar paar, Team team, Gruppe gruppe, Turnier turnier,
            boolean meldelisteBeruecksichtigen, boolean fehlpaarErlaubt) {
        SpielerField f1 = create(paar, team, gruppe, turnier, 0, meldelisteBeruecksichtigen, fehlpaarErlaubt);
        // The second field is always created without sitout permission, so sitout input is only
        // accepted in the first field.
        SpielerField f2 = create(paar, team, gruppe, turnier, 1, meldelisteBeruecksichtigen, false);
        // The fields are linked before either refresh, because refreshing a sitout pair disables
        // and empties the partner field through this reference.
        f1.partnerField = f2;
        f2.partnerField = f1;
        f1.refresh();
        f2.refresh();
        return new Pair<SpielerField, SpielerField>(f1, f2);
    }

    /**
     * Erzeugt ein SpielerField zur Bearbeitung eines Einzelspielers.
     * 
     * @param spieler
     * @param turnier
     * @return
     */
    public static SpielerField create(IndividualSpieler spieler, Individualturnier turnier) {
        // Passing the IndividualSpieler to the Paar-based factory treats the single player as a
        // pair edited at index 0 with no partner field.
        return create(spieler, null, null, turnier, 0, true, true);
    }

    /**
     * Erzeugt ein SpielerField zur Bearbeitung eines Einzelspielers.
     * 
     * @param spieler
     * @param gruppe
     * @return
     */
    public static SpielerField create(IndividualSpieler spieler, IndividualturnierGruppe gruppe) {
        return create(spieler, null, gruppe, gruppe.getTurnier(), 0, false, true);
    }

    private static SpielerField create(Paar paar, Team team, Gruppe gruppe, Turnier turnier, int paarIndex,
            boolean meldelisteBeruecksichtigen, boolean fehlpaarErlaubt) {
        SpielerField f =
            new SpielerField(paar, team, gruppe, turnier, paarIndex, meldelisteBeruecksichtigen, fehlpaarErlaubt);
        // The popup is bound to the group when one is given, otherwise to the tournament.
        if (gruppe != null) {
            f.enablePopup(gruppe);
        } else {
            f.enablePopup(turnier);
        }
        return f;
    }

    public SpielerField() {
        // With no tournament, check returns its input unchanged, and setSpieler only stores the
        // player locally.
        this(null, null, null, null, 0, false, false);
    }

    private SpielerField(Paar paar, Team team, Gruppe gruppe, Turnier turnier, int paarIndex,
            boolean meldelisteBeruecksichtigen, boolean fehlpaarErlaubt) {
        this.paar = paar;
        this.team = team;
        this.gruppe = gruppe;
        this.turnier = turnier;
        this.paarIndex = paarIndex;
        this.meldelisteBeruecksichtigen = meldelisteBeruecksichtigen;
        this.fehlpaarErlaubt = fehlpaarErlaubt;
        addKeyListener(keyListener);
        // Integer division truncates, so 1 is added to round up. For example, a prototype 200 px
        // wide with a 12 px column width gives 200/12+1 = 17 columns.
        if (columns == 0) {
            char[] prototype = "Frau Prof. Schneidewohl-Squeezenie".toCharArray();
            FontMetrics fm = getFontMetrics(getFont());
            columns = fm.charsWidth(prototype, 0, prototype.length) / getColumnWidth() + 1;
        }
        setColumns(columns);
        // Any change reported by the pair redraws this field. The listener is only registered with
        // the pair while the field is displayable, in addNotify.
        paarListener = e -> refresh();
    }

    /**
     * @param changeListener
     *            Listener, der über Änderungen informiert wird
     */
    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Setzt den in diesem Feld angezeigten Spieler. Ist das Feld mit einem Paar verknüpft, so wird auch der jeweils andere Spieler
     * beim anderen Feld ersetzt.
     * 
     * @param spieler
     */
    public void setSpieler(Spieler spieler) {
        boolean changed = false;
        // The old sitout state is captured before a non-null player clears it, because it later
        // decides between reInit and paarGeaendert and whether focus moves.
        boolean warFehlpaar = paar != null && paar.isFehlpaar();
        if (paar != null) {
            if (spieler != null) {
                // Choosing a real player ends the sitout state. With null and a sitout pair, the
                // pair stays untouched.
                paar.setFehlpaar(false);
            }
            if (!paar.isFehlpaar()) {
                Spieler[] paarSpieler = paar.getSpielerArray();
                if (paarSpieler[paarIndex] != spieler) {
                    // If the chosen player already sits in the other slot, the two players swap,
                    // so the same player never occupies both slots. Example: pair (A,B), and field
                    // 0 gets B, giving (B,A).
                    if (spieler != null && spieler.isIdentisch(paarSpieler[1 - paarIndex])) {
                        paarSpieler[1 - paarIndex] = paarSpieler[paarIndex];
                    }
                    paarSpieler[paarIndex] = spieler;
                    // The edited array is written back through setSpieler with both players,
                    // rather than relying on in-place changes to the array.
                    paar.setSpieler(paarSpieler[0], paarSpieler[1]);
                    changed = true;
                }
            }
        } else if (this.spieler != spieler) {
            this.spieler = spieler;
            changed = true;
        }
        refresh();
        if (turnier != null) {
            if (paar != null) {
                Gruppe gruppe = turnier.getGruppeFuerPaar(paar);
                if (gruppe != null) {
                    // Leaving sitout changes which pairs play, so the group is reinitialised. A
                    // pair that was and stays sitout triggers nothing, and a normal pair only
                    // reports its change.
                    if (warFehlpaar) {
                        if (!paar.isFehlpaar()) {
                            gruppe.reInit();
                        }
                    } else {
                        gruppe.paarGeaendert(paar);
                    }
                }
            }
            // Autosave is signalled whenever a tournament is attached, even if nothing changed.
            PelmeTra.signalAutoSaveEvent(turnier);
        }
        // After leaving sitout, focus goes to the second field: the partner when this is field 0,
        // otherwise this field.
        if (warFehlpaar && partnerField != null) {
            (paarIndex == 0 ? partnerField : this).requestFocusInWindow();
        }
        // Listeners are informed only when the stored player actually changed.
        if (changed) {
            fireStateChanged();
        }
    }

    /**
     * Setzt einen Teilnehmer als Fehlpaar.
     * 
     * @param fehlpaar
     */
    public void setFehlpaar(boolean fehlpaar) {
        // The explicit null return also covers runs with assertions disabled.
        assert paar != null;
        if (paar == null) {
            return;
        }
        // Setting the current state again is a no-op, so no reInit, autosave or event happens.
        if (fehlpaar != paar.isFehlpaar()) {
            paar.setFehlpaar(fehlpaar);
            if (turnier != null) {
                Gruppe gruppe = turnier.getGruppeFuerPaar(paar);
                if (gruppe != null) {
                    // A sitout change alters the set of playing pairs, so the whole group is
                    // reinitialised rather than just notified of a pair change.
                    gruppe.reInit();
                }
                PelmeTra.signalAutoSaveEvent(turnier);
            }
            spieler = null;
            refresh();
            fireStateChanged();
        }
    }

    /**
     * Returns the player to store, or null after showing an error. A player identical to the
     * current one is accepted unchanged, and so is any player without a tournament. In a team, a
     * player already on the team's roster is returned as the team's own instance. That is refused
     * only if the same two players already form a pair in the team, in either seat order.
     */
    Spieler check(Spieler spieler) {
        if (!spieler.isIdentisch(getSpieler()) && turnier != null) {
            if (team != null) {
                Spieler s = Spieler.getIdentischenSpieler(team.getSpieler(), spieler);
                if (s != null) {
                    if (partnerField != null) {
                        Spieler partner = partnerField.getSpieler();
                        if (partner != null) {
                            for (Paar p : team.getPaare()) {
                                Spieler[] sp = p.getSpielerArray();
                                if ((s.isIdentisch(sp[0]) && partner.isIdentisch(sp[1]))
                                    || (s.isIdentisch(sp[1]) && partner.isIdentisch(sp[0]))) {
                                    hidePopup();
                                    PelmeTra.showError(p + "\n" + Event.PAIR_ALREADY_IN_TEAM());
                                    return null;
                                }
                            }
                        }
                    }
                    return s;
                }
            }
            // A player identical to the partner is not checked against the groups, since
            // setSpieler will swap the two instead of adding anyone.
            if (partnerField == null || !spieler.isIdentisch(partnerField.getSpieler())) {
                List<? extends Gruppe> gruppen = turnier.getGruppenFuerSpieler(spieler);
                boolean verboten = false;
                if (gruppe != null) {
                    verboten = gruppen.contains(gruppe); // Spieler bereits in dieser Gruppe enthalten.
                    // In a non-qualification group, membership in any other non-qualification
                    // group forbids the player. For example, a player who is only in qualification
                    // groups may join a final group, while one already in another final group may
                    // not.
                    if (!verboten && !gruppe.isQualifikation()) { // keine Qualifikationsgruppe:
                                                                  // Spieler in
                                                                  // anderer Gruppe enthalten.
                        verboten = !gruppen.stream().allMatch(Gruppe::isQualifikation);
                    }
                } else {
                    // Without a group, membership in any group of the tournament forbids the
                    // player.
                    verboten = !gruppen.isEmpty(); // Spieler bereits in irgendeiner Gruppe enthalten.
                }
                // The registration-list check only runs for fields created with
                // meldelisteBeruecksichtigen, which is the tournament-level pair factory.
                if (!verboten && meldelisteBeruecksichtigen) {
                    verboten = turnier.istAngemeldet(spieler);
                }
                if (verboten) {
                    hidePopup();
                    PelmeTra.showError(spieler + "\n" + Event.PLAYER_ALREADY_IN_TOURNAMENT());
                    return null;
                }
            }
        }
        return spieler;
    }

    protected void fireStateChanged() {
        if (changeListener != null) {
            changeListener.stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * Liefert den aktuell eingegebenen Spieler.
     * 
     * @return aktuell eingegebener Spieler
     */
    public Spieler getSpieler() {
        // With a pair, the player always comes from the pair, so the local spieler field is
        // irrelevant there.
        if (paar != null) {
            return paarIndex == 0 ? paar.getSpieler1() : paar.getSpieler2();
        } else {
            return spieler;
        }
    }

    public Paar getPaar() {
        return paar;
    }

    public Team getTeam() {
        return team;
    }

    public SpielerField getPartnerField() {
        return partnerField;
    }

    /**
     * Schaltet den Popup-Mechanismus zum Namen-Eingeben ein.
     * 
     * @param gruppe
     *            aktuelle Gruppe
     */
    public void enablePopup(Gruppe gruppe) {
        enablePopup(gruppe.getTurnier(), gruppe);
    }

    /**
     * Schaltet den Popup-Mechanismus zum Namen-Eingeben ein.
     * 
     * @param turnier
     */
    public void enablePopup(Turnier turnier) {
        enablePopup(turnier, null);
    }

    /**
     * Schaltet den Popup-Mechanismus zum Namen-Eingeben ein.
     */
    public void enablePopup() {
        enablePopup(null, null);
    }

    private void enablePopup(Turnier turnier, Gruppe gruppe) {
        // The old popup is disconnected first, so a field is never connected to two popups.
        disablePopup();
        popup = new NamenEingabePopupList(turnier, gruppe, fehlpaarErlaubt);
        popup.connect(this);
    }

    /**
     * Schaltet den Popup-Mechanismus zum Namen-Eingeben aus.
     */
    public void disablePopup() {
        if (popup != null) {
            popup.disconnect(this);
            popup = null;
        }
    }

    /**
     * Blendet das Popup aus.
     */
    public void hidePopup() {
        if (popup != null) {
            // Deactivating only hides the popup; it stays connected and can be reactivated by
            // refresh.
            popup.deactivate();
        }
    }

    /**
     * Legt fest, ob Spieler, die nicht in der Spielerkartei enthalten sind, gelb markiert werden.
     * 
     * @param val
     */
    public void setKarteizugehoerigkeitAnzeigen(boolean val) {
        karteizugehoerigkeitAnzeigen = val;
        refresh();
    }

    /**
     * Registriert die zugehörige Action, die alle gelben Felder mitverwaltet.
     * 
     * @param action
     */
    public void setKarteiUebernahmeAction(KarteiUebernahmeAction action) {
        karteiUebernehmenAction = action;
        refresh();
    }

    /**
     * Rebuilds the whole display from the current data: text, enabled state, background colour,
     * foreground colour and tooltip. It hides the popup first and schedules reactivation at the
     * end.
     */
    public void refresh() {
        hidePopup();
        setForeground(Color.BLACK);
        setToolTipText(null);
        if (paar != null && paar.isFehlpaar()) {
            // Field 0 shows the sitout label, while the partner is emptied and disabled. white()
            // removes the partner from the yellow list before its background is reset to the
            // default.
            if (paarIndex == 0) {
                setText(BridgeTerms.SITOUT_PAIR());
                white();
                setEnabled(true);
                setEditable(true);
                if (partnerField != null) {
                    partnerField.setText("");
                    partnerField.white();
                    partnerField.setEnabled(false);
                    partnerField.setEditable(false);
                    partnerField.setBackground(null);
                }
            } else if (partnerField != null) {
                partnerField.refresh();
            }
        } else {
            Spieler s = getSpieler();
            // Both fields are re-enabled, because a previous sitout state may have disabled the
            // partner.
            setEnabled(true);
            setEditable(true);
            if (partnerField != null) {
                partnerField.setEnabled(true);
                partnerField.setEditable(true);
            }
            setText(s != null ? s.getDarstellung() : "");
            // Yellow marks players missing from the default player register, but only while that
            // display is switched on.
            if (karteizugehoerigkeitAnzeigen && s != null && !PelmeTra.getDefaultSpielerkartei().containsSpieler(s)) {
                yellow();
            } else {
                white();
            }
            if (s != null) {
                // Tooltip aus dem Karteieintrag, falls vorhanden; abweichende Darstellung wird blau markiert
                Spieler source = null;
                // The tooltip source is searched first in the player register by key, then in the
                // federation register by federation number, and falls back to the player itself.
                if (s.getKey() != null) {
                    source = PelmeTra.getDefaultSpielerkartei().getSpieler(s.getKey());
                }
                if (source == null && !s.getVerbandsnummer().isEmpty()) {
                    source = PelmeTra.getDefaultVerbandskartei().getSpielerFuerVerbandsnummer(s.getVerbandsnummer());
                }
                if (source == null) {
                    source = s;
                } else if (!source.getDarstellung().equals(getText())) {
                    setForeground(Color.BLUE);
                }
                // Example tooltip: the extended display form, then " / ", the country's label for
                // the federation number, a space and the number, when a number exists.
                StringBuilder sb = new StringBuilder(source.getErweiterteDarstellung(true));
                if (!source.getVerbandsnummer().isEmpty()) {
                    sb.append(" / ");
                    sb.append(PelmeTra.getLaendereinstellung().getVerbandsnrBez());
                    sb.append(" ");
                    sb.append(source.getVerbandsnummer());
                }
                setToolTipText(sb.toString());
            }
        }
        // The caret is only reset when the user is not typing here, so an active editing position
        // is kept.
        if (!isFocusOwner()) {
            setCaretPosition(0);
        }
        // Popup activation is deferred until the current event has finished, and focus ownership
        // is checked again when it actually runs.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (popup != null && isFocusOwner()) {
                    popup.activate(SpielerField.this);
                }
            }
        });
    }

    /**
     * The background colour and the action's yellow list are always changed together, so the
     * action's enabled state matches what is shown.
     */
    private void white() {
        setBackground(Color.WHITE);
        if (karteiUebernehmenAction != null) {
            karteiUebernehmenAction.removeYellowField(this);
        }
    }

    private void yellow() {
        setBackground(Color.YELLOW);
        if (karteiUebernehmenAction != null) {
            karteiUebernehmenAction.addYellowField(this);
        }
    }

    @Override
    public void addNotify() {
        // Listener registration follows the display lifecycle, so a field removed from the UI
        // stops receiving pair events and leaves the yellow list.
        super.addNotify();
        addFocusListener(focusListener);
        if (paarListener != null && paar != null) {
            paar.addPaarListener(paarListener);
        }
    }

    @Override
    public void removeNotify() {
        if (karteiUebernehmenAction != null) {
            karteiUebernehmenAction.removeYellowField(this);
        }
        if (paarListener != null && paar != null) {
            paar.removePaarListener(paarListener);
        }
        removeFocusListener(focusListener);
        super.removeNotify();
    }

    @Override
    public int getColumnWidth() {
        // Overridden only to widen visibility from protected to public; the value is unchanged.
        return super.getColumnWidth(); // Methode public machen
    }

    static class NamenFocusListener extends FocusAdapter {
        /**
         * Set while focusLost is processing, so focus events caused by dialogs or
         * requestFocusInWindow during that work are ignored. It is shared by all fields.
         */
        private boolean deactivated;

        private NamenFocusListener() {}

        @Override
        public void focusGained(FocusEvent e) {
            // Temporary focus changes, such as switching windows, neither refresh nor commit the
            // text.
            if (e.isTemporary() || deactivated) {
                return;
            }
            SpielerField spielerField = (SpielerField) e.getSource();
            spielerField.refresh();
            // Selecting everything makes the next keystroke replace the whole name.
            spielerField.selectAll();
        }

        @Override
        public void focusLost(FocusEvent e) {
            if (e.isTemporary() || deactivated) {
                return;
            }
            final SpielerField field = (SpielerField) e.getSource();
            field.setCaretPosition(0);
            // A disabled field, such as the second field of a sitout pair, commits nothing.
            if (!field.isEnabled()) {
                return;
            }
            String name = field.getText().trim();
            deactivated = true;
            try {
                // Sitout is recognised case-insensitively from the full localised term, its first
                // letter, "-" or "s".
                if (BridgeTerms.SITOUT_PAIR().equalsIgnoreCase(name)
                    || "-".equals(name)
                    || BridgeTerms.SITOUT_PAIR().substring(0, 1).equalsIgnoreCase(name)
                    || "s".equalsIgnoreCase(name)) { // Handelt es sich um ein Fehlpaar?
                    // Where sitout is not allowed, the player is cleared and focus returns so the
                    // user must correct the entry.
                    if (!field.fehlpaarErlaubt) { // Fehlpaar bei diesem Turnier nicht erlaubt.
                        field.hidePopup();
                        PelmeTra.showError(Event.ILLEGAL_PLAYER_NAME("\"" + name + "\""));
                        field.setSpieler(null);
                        field.refresh();
                        field.requestFocusInWindow();
                        return;
                    }
                    // A pair that is already sitout skips straight to the final refresh.
                    if (field.turnier != null && !field.paar.isFehlpaar()) {
                        field.hidePopup();
                        Gruppe gruppe = field.turnier.getGruppeFuerPaar(field.paar);
                        // Confirmation is asked only when the group has recorded scores for this
                        // pair, and cancelling restores both fields' display.
                        if (gruppe != null && !gruppe.isOhneScoreErfassung(field.paar)) {
                            if (JOptionPane.showConfirmDialog(gruppe.getView(),
                                Movements.CHANGE_PAIR_NUMBER_WITH_SCORES_TO_SITOUT(field.paar.getNummer(),
                                    field.paar.toString()), Messages.DATA_LOSS_ALERT(),
                                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                                field.refresh();
                                if (field.partnerField != null) {
                                    field.partnerField.refresh();
                                }
                                return; // Aktion vom User abgebrochen
                            }
                        }
                        // In pair-tournament groups, the pair's qualification result is removed
                        // together with switching it to sitout.
                        if (gruppe instanceof PaarturnierGruppe) { // Qualifikationsergebnis entwerten
                            ((PaarturnierGruppe) gruppe).getQualifikationsergebnis().removeErgebnis(field.paar);
                        }
                        field.setFehlpaar(true);
                        // If focus was heading to the partner field, which sitout disables, it is
                        // passed on after the current events finish.
                        if (field.partnerField != null && field.partnerField == e.getOppositeComponent()) {
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    field.partnerField.transferFocus();
                                }
                            });
                        }
                    }
                    field.refresh();
                } else if (name.isEmpty()) {
                    if (field.paar != null && field.paar.isFehlpaar()) {
                        field.setFehlpaar(false);
                    } else {
                        field.setSpieler(null);
                    }
                } else {
                    Spieler spieler = field.getSpieler();
                    // Unchanged text is not re-resolved, so simply tabbing through a filled field
                    // does not run check again.
                    if (spieler == null || !name.equals(spieler.getDarstellung())) {
                        // If check rejects the player, the display is restored and focus stays in
                        // the field.
                        spieler = field.check(adaptSpieler(name));
                        if (spieler != null) {
                            field.setSpieler(spieler);
                        } else {
                            field.refresh();
                            field.requestFocusInWindow();
                        }
                    }
                }
            } finally {
                // The guard is cleared on every exit path, including the early returns.
                deactivated = false;
            }
        }

        /**
         * An input made only of digits, such as "12345", is first looked up as a number. In
         * federation-number mode it searches the player register and then the federation register;
         * otherwise it uses the register's player number. Text, or a number with no match, is
         * resolved by the register's adaptSpieler.
         */
        private Spieler adaptSpieler(String text) {
            if (text.matches("\\d+")) {
                Spieler s;
                if (UIPreferences.getVerbandsnummerModus()) {
                    s = PelmeTra.getDefaultSpielerkartei().getSpielerFuerVerbandsnummer(text);
                    if (s == null) {
                        s = PelmeTra.getDefaultVerbandskartei().getSpielerFuerVerbandsnummer(text);
                    }
                } else {
                    s = PelmeTra.getDefaultSpielerkartei().getSpielerFuerNummer(text);
                }
                if (s != null) {
                    return s;
                }
            }
            return PelmeTra.getDefaultSpielerkartei().adaptSpieler(text);
        }
    }

    public static class KarteiUebernahmeAction extends AbstractAction {
        /**
         * The action is enabled exactly while this list is non-empty: adding enables it, and
         * removing the last field or reset disables it.
         */
        private final List<SpielerField> yellowFields = new ArrayList<>();

        public KarteiUebernahmeAction() {
            super(Players.ADD_TO_PLAYER_REGISTER());
            setEnabled(false);
        }

        /**
         * Entfernt alle gelben Felder wieder. Das Feld muss anschließend mit {@link SpielerField#setKarteiUebernahmeAction(KarteiUebernahmeAction)}
         * erneut registriert werden.
         */
        public void reset() {
            yellowFields.clear();
            setEnabled(false);
        }

        void addYellowField(SpielerField field) {
            // Each field is listed at most once, no matter how often it turns yellow.
            if (!yellowFields.contains(field)) {
                yellowFields.add(field);
                setEnabled(true);
            }
        }

        void removeYellowField(SpielerField field) {
            // The action is only disabled when a field was actually removed and none remain.
            if (yellowFields.remove(field) && yellowFields.isEmpty()) {
                setEnabled(false);
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Spielerkartei kartei = PelmeTra.getDefaultSpielerkartei();
            List<Spieler> neueSpieler = new ArrayList<>();
            for (SpielerField field : yellowFields) {
                Spieler s = field.getSpieler();
                // Players already in the register and players appearing in several fields are
                // offered only once.
                if (s != null && !kartei.containsSpieler(s) && !neueSpieler.contains(s)) {
                    neueSpieler.add(s);
                }
            }
            Collections.sort(neueSpieler);
            List<Spieler> uebernahme = SpielerMultiAuswahlDialog.getSelection(neueSpieler);
            // A null selection means the dialog was cancelled, so nothing is added.
            if (uebernahme != null) {
                for (Spieler s : uebernahme) {
                    kartei.addSpieler(s);
                }
            }
            // A copy is iterated because refresh calls white or yellow, which modify yellowFields
            // and would otherwise break the iteration.
            for (SpielerField field : new ArrayList<SpielerField>(yellowFields)) {
                field.refresh();
            }
        }
    }
}
