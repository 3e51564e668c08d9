/*
 * Shows a team group's correction points in a table with Add, Edit and Remove buttons, plus a
 * dialog for entering a single correction. Add and Edit construct KorrekturPunkteDialog, which
 * displays itself from its constructor; they then read getResult and pass a non-null team/points
 * pair to the table's add or update method. The dialog builds its fields from the group's scoring
 * method and movement. On OK it turns the entered amount, sign, kind and round into a
 * StandardKorrekturpunkte or DirektTeamKorrekturpunkte. Edit and Remove are enabled only while a
 * table row is selected.
 */
package de.pelmetra.gui.team;

import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.movement.team.FullTeamDurchgangMovement;
import de.pelmetra.score.DirektTeamKorrekturpunkte;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.Korrekturpunkte.Korrekturpunktart;
import de.pelmetra.score.StandardKorrekturpunkte;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.CloseButton;
import de.pelmetra.util.swing.FixedDecimalField;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Hauptpanel für Korrekturpunkte auf Teamebene.
 */
public class TeamKorrekturpunktePanel extends JPanel
{
    /**
     * Group whose correction points are shown; it is passed unchanged to the table and to every
     * dialog opened from this panel.
     */
    private TeamturnierGruppe gruppe;
    private TeamKorrekturpunkteTable korrTable;

    /**
     * Erzeugt eine neues Panel für Korrekturpunkte.
     * @param grp Teamgruppe, zu der die Korrekturpunkte gehören
     */
    public TeamKorrekturpunktePanel(TeamturnierGruppe grp)
    {
        super();
        gruppe = grp;
        setLayout(new BorderLayout());
        korrTable = new TeamKorrekturpunkteTable(gruppe);
        JScrollPane scrollPane = new JScrollPane(korrTable);
        add(scrollPane, BorderLayout.CENTER);

        ButtonPanel buttonPanel = new ButtonPanel();
        JButton hinzufuegenButton = new JButton(new AbstractAction(Actions.ADD())
        {
            public void actionPerformed(ActionEvent e)
            {
                // The constructor shows the dialog itself, so getResult is read after it returns;
                // the result is null after Cancel or when the dialog was closed without a valid
                // entry.
                KorrekturPunkteDialog dlg = new KorrekturPunkteDialog(gruppe);
                Pair<Team,Korrekturpunkte> neuKp = dlg.getResult();
                if (neuKp != null)
                    korrTable.addKorrekturpunkte(neuKp.first(), neuKp.second());
            }
        });
        Action entfernenAction = new AbstractAction(Actions.REMOVE())
            {
                public void actionPerformed(ActionEvent e)
                {
                    korrTable.removeSelectedKorrekturpunkte();
                }
            };
        Action bearbeitenAction = new AbstractAction(Actions.EDIT())
        {
            public void actionPerformed(ActionEvent e)
            {
                // Only reached while a row is selected, because the selection listener below
                // disables this action otherwise; the selected pair pre-fills the dialog.
                Pair<Team,Korrekturpunkte> teamKp = korrTable.getSelectedObject();
                KorrekturPunkteDialog dlg = new KorrekturPunkteDialog(gruppe, teamKp.first(), teamKp.second());
                Pair<Team,Korrekturpunkte> neuKp = dlg.getResult();
                if (neuKp != null)
                    korrTable.updateKorrekturpunkte(neuKp.first(), neuKp.second());
            }
        };
        korrTable.addMouseListener(new MouseAdapter()
            {
                public void mouseReleased(MouseEvent e)
                {
                    // A left double-click reuses the edit action, and the isEnabled check applies
                    // the same selection guard as the button.
                    if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2
                        && bearbeitenAction.isEnabled())
                        bearbeitenAction.actionPerformed(new ActionEvent(e.getSource(), e.getID(), "doubleClick"));
                }
            });
        // Both actions start disabled because no row is selected when the panel is created; the
        // selection listener enables them later.
        entfernenAction.setEnabled(false);
        bearbeitenAction.setEnabled(false);
        JButton bearbeitenButton = new JButton(bearbeitenAction);
        JButton entfernenButton = new JButton(entfernenAction);
        JButton closeButton = new CloseButton();
        // The generic close button is relabelled OK, since edits are applied to the table
        // immediately and there is nothing left to confirm.
        closeButton.setText(Basic.OK());
        buttonPanel.add(hinzufuegenButton);
        buttonPanel.add(bearbeitenButton);
        buttonPanel.add(entfernenButton);
        buttonPanel.add(closeButton);
        add(buttonPanel, BorderLayout.SOUTH);

        korrTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    // Events fired while a selection is still being dragged are skipped, so the
                    // buttons update once per final selection.
                    if (e.getValueIsAdjusting())
                        return;
                    // getSelectedRow returns -1 when nothing is selected, which disables both Edit
                    // and Remove.
                    boolean selected = (korrTable.getSelectedRow() > -1);
                    entfernenAction.setEnabled(selected);
                    bearbeitenAction.setEnabled(selected);
                }
            });
    }

    /**
     * Dialog zur Eingabe oder Änderung der Korrekturpunkte.
     */
    static class KorrekturPunkteDialog extends CenteredDialog
    {
        /**
         * Index 0 is the malus and index 1 the bonus; buildKorrekturpunkte negates the amount for
         * index 0.
         */
        private JComboBox<String> minusPlusComboBox;
        /**
         * Entries are parallel to kpArten, so the selected index picks the correction kind.
         */
        private JComboBox<String> artComboBox;
        FixedDecimalField punkteField;
        private JTextField grundField;
        TeamAuswahlPanel auswahlPanel;
        /**
         * Stays null unless the movement is a FullTeamDurchgangMovement; both the edit constructor
         * and buildKorrekturpunkte check for null.
         */
        private IntSpinner rundenAuswahl;
        /**
         * Decimal places of the scoring method, applied only to direct points.
         */
        private int nachkommastellen;
        private List<Korrekturpunktart> kpArten;

        /**
         * Remains null unless OK produced valid points; Cancel resets it to null.
         */
        Pair<Team,Korrekturpunkte> result;

        /**
         * Erzeugt einen Dialog zur Eingabe von Korrekturpunkten.
         * @param gruppe Teamgruppe, zu der der Korrekturpunkt gehört
         */
        public KorrekturPunkteDialog(TeamturnierGruppe gruppe) {
            super();
            init(gruppe);
            setTitle(ScoreEdit.ADD_CORRECTION_POINTS());
            showCentered();
        }

        /**
         * Erzeugt einen Dialog um Korrekturpunkte zu bearbeiten.
         * @param gruppe zugehörige Gruppe
         * @param team zugehöriges Team
         * @param kp bearbeitende Korrekturpunkte
         */
        public KorrekturPunkteDialog(TeamturnierGruppe gruppe, Team team, Korrekturpunkte kp) {
            super();
            init(gruppe);
            setTitle(ScoreEdit.EDIT_CORRECTION_POINTS());
            auswahlPanel.setTeam(team);
            // The field holds the magnitude and the combo box holds the sign. For example, -3
            // shows as 3 with malus (index 0); a positive value selects bonus, and zero shows as
            // malus.
            punkteField.setValue(kp.getPunkte().abs());
            grundField.setText(kp.getGrund());
            minusPlusComboBox.setSelectedIndex((kp.getPunkte().signum() > 0 ? 1 : 0));
            // The round is restored only when the points are round-bound and a round spinner
            // exists for this movement.
            if (kp.isRunde() && rundenAuswahl != null)
                rundenAuswahl.setValue(kp.getRunde());
            // If the stored kind is not offered, for example STANDARD when the standard penalty is
            // secondary, the dialog falls back to DIREKT, which init always adds.
            int index = kpArten.indexOf(kp.getArt());
            if (index < 0)
                index = kpArten.indexOf(Korrekturpunktart.DIREKT);
            artComboBox.setSelectedIndex(index);
            showCentered();
        }

        /**
         * Builds the whole dialog layout: team choice, a first row with amount, kind and sign, a
         * second row with the optional round and the reason, and a third row with the buttons. The
         * edit constructor relies on every field being created here before it fills them.
         */
        private void init(TeamturnierGruppe gruppe)
        {
            TeamScoreverfahren tsvf = gruppe.getTeamScoreverfahren();
            nachkommastellen = tsvf.getNachkommastellen();
            String einheit = tsvf.getEinheit();
            setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
            auswahlPanel = new TeamAuswahlPanel(gruppe);
            add(auswahlPanel);
            JPanel korrPunktePanel = new JPanel(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            punkteField = new FixedDecimalField(6);
            punkteField.setSelectAllOnEnter(true);
            grundField = new JTextField(40);

            c.insets = new Insets(2, 2, 2, 2);
            c.gridx = 1;
            c.gridy = 0;
            c.fill = GridBagConstraints.BOTH;
            c.anchor = GridBagConstraints.CENTER;
            korrPunktePanel.add(punkteField, c);
            c.gridx = 2;
            List<String> arten = new ArrayList<String>();
            kpArten = new ArrayList<>();
            // The standard-penalty option appears only when that penalty is not secondary. DIREKT
            // is then at index 1; otherwise it is at index 0.
            if (!tsvf.isStandardStrafmassSekundaer()) {
                arten.add(Scoring.STANDARD_PENALTY());
                kpArten.add(Korrekturpunktart.STANDARD);
            }
            // The direct option is labelled with the scoring method's unit rather than a fixed
            // text.
            arten.add(einheit);
            kpArten.add(Korrekturpunktart.DIREKT);
            artComboBox = new JComboBox<String>(arten.toArray(new String[arten.size()]));
            korrPunktePanel.add(artComboBox, c);
            c.gridx = 3;
            minusPlusComboBox = new JComboBox<String>(new String[]{BridgeTerms.MALUS(), BridgeTerms.BONUS()});
            korrPunktePanel.add(minusPlusComboBox, c);
            // Only full team movements get a round spinner, ranging from 1 to the number of rounds
            // in the stage; otherwise the reason field spans the whole second row.
            if (gruppe.getDurchgang().getMovement() instanceof FullTeamDurchgangMovement) {
                JPanel grundPanel = new JPanel(new GridBagLayout());
                grundPanel.setBorder(BorderFactory.createEmptyBorder());
                c.gridx = 0;
                c.fill = GridBagConstraints.NONE;
                c.anchor = GridBagConstraints.WEST;
                c.weightx = 0;
                JLabel rundenLabel = new JLabel(Movements.ROUND());
                rundenAuswahl = new IntSpinner(null, 1, gruppe.getDurchgang().getRundenzahl(), true);
                c.insets = new Insets(2, 0, 2, 0);
                c.ipadx = 4;
                grundPanel.add(rundenLabel, c);
                c.gridx++;
                c.ipadx = 0;
                // The minimum is pinned to the preferred size so the spinner does not collapse
                // when the reason field takes the extra width.
                rundenAuswahl.setMinimumSize(rundenAuswahl.getPreferredSize());
                grundPanel.add(rundenAuswahl, c);
                c.gridx++;
                c.weightx = 1;
                c.fill = GridBagConstraints.HORIZONTAL;
                grundPanel.add(grundField, c);
                // The constraints are reset here because the inner panel's column and padding
                // settings would otherwise carry over to the second row of the outer grid.
                c.gridx = 0;
                c.gridy = 1;
                c.weightx = 0;
                c.ipadx = 0;
                c.gridwidth = GridBagConstraints.REMAINDER;
                c.insets = new Insets(2, 2, 2, 2);
                korrPunktePanel.add(grundPanel, c);
            } else {
                c.gridx = 0;
                c.gridy = 1;
                c.gridwidth = GridBagConstraints.REMAINDER;
                c.fill = GridBagConstraints.HORIZONTAL;
                korrPunktePanel.add(grundField, c);
            }
            JPanel buttonPanel = new JPanel(new FlowLayout());
            JButton okButton = new JButton(new AbstractAction(Basic.OK())
            {
                public void actionPerformed(ActionEvent e)
                {
                    // An empty amount makes buildKorrekturpunkte return null. In that case the
                    // dialog stays open, beeps and moves focus back to the amount field.
                    final Team team = auswahlPanel.getTeam();
                    final Korrekturpunkte kp = buildKorrekturpunkte();
                    if (kp != null) {
                        result = new Pair<Team,Korrekturpunkte>(team, kp);
                        dispose();
                    } else {
                        Utilities.beep();
                        punkteField.requestFocusInWindow();
                    }
                }
            });
            JButton abbrechenButton = new JButton(new AbstractAction(Basic.CANCEL())
            {
                public void actionPerformed(ActionEvent e)
                {
                    result = null;
                    dispose();
                }
            });
            buttonPanel.add(okButton);
            buttonPanel.add(abbrechenButton);
            // The button row still uses the gridwidth REMAINDER set in either branch above, so it
            // spans the full width as the third row.
            c.gridy = 2;
            korrPunktePanel.add(buttonPanel, c);
            add(korrPunktePanel);
        }

        /**
         * Ermittelt das Ergebnis der Dialogeingabe.
         * @return gefüllten Korrekturpunkt oder {@code null}, wenn abgebrochen wurde oder der Dialog
         *  geschlossen wurde.
         */
        public Pair<Team,Korrekturpunkte> getResult()
        {
            return result;
        }

        /**
         * Returns null only when the amount field has no value. Otherwise the amount is signed by
         * the malus/bonus choice and wrapped in the selected kind, with round 0 when there is no
         * round spinner.
         */
        final Korrekturpunkte buildKorrekturpunkte()
        {
            Korrekturpunkte kp = null;
            FixedDecimal punkte = punkteField.getValue();
            if (punkte != null)
            {
                // Malus turns a positive entry negative; for example, 2.5 with malus becomes -2.5.
                if (minusPlusComboBox.getSelectedIndex() == 0)
                    punkte = punkte.multiply(-1L);
                int runde = (rundenAuswahl != null) ? Utilities._int(rundenAuswahl.getValue()) : 0;
                switch (kpArten.get(artComboBox.getSelectedIndex()))
                {
                case STANDARD:
                    kp = new StandardKorrekturpunkte(punkte, grundField.getText(), runde);
                    break;
                case DIREKT:
                    // Only direct points are scaled to the scoring method's decimal places;
                    // standard points keep the scale the user entered.
                    punkte = punkte.setScale(nachkommastellen);
                    kp = new DirektTeamKorrekturpunkte(punkte, grundField.getText(), runde);
                    break;
                // kpArten holds only STANDARD and DIREKT, so this branch would leave kp null,
                // which OK treats like an empty entry.
                default:
                    break;
                }
            }
            return kp;
        }
    }
}
