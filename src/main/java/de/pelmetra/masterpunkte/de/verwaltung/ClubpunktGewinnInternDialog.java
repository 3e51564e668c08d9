/*
 * Lets the user enter or edit one player's Clubpunkte result within a tournament result. The
 * constructor lays out the tournament and player labels, an optional group combo, rank-from and
 * rank-to fields and a CP field, then runs adaptFields and prefills from any existing result.
 * Editing a rank goes through adaptFields on focus loss and through updateCp on each text change,
 * and both recompute CP from the selected group's data. OK runs accept, which revokes the previous
 * result, constructs a new ClubpunktGewinnIntern when points are positive, and sets the flag that
 * isAccepted reports.
 */
package de.pelmetra.masterpunkte.de.verwaltung;

import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.i18n.Result;
import de.pelmetra.masterpunkte.de.CP;
import de.pelmetra.masterpunkte.de.Clubpunkte;
import de.pelmetra.masterpunkte.verwaltung.MPGewinnInternDialog;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.DigitField;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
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

import javax.swing.AbstractAction;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ClubpunktGewinnInternDialog extends MPGewinnInternDialog
{
    private ClubpunktTurnierErgebnis turnierErgebnis;
    private ClubpunktGruppenErgebnis gruppenErgebnis;
    private ClubpunktGewinnIntern initGewinn;
    private Spieler spieler;
    private DigitField rangAb;
    private DigitField rangBis;
    private DigitField cp;
    private JComboBox<Character> gruppe;
    private boolean accepted;

    public ClubpunktGewinnInternDialog(ClubpunktTurnierErgebnis tErg, Spieler spieler, ClubpunktGewinnIntern initGewinn)
    {
        this.turnierErgebnis = tErg;
        this.initGewinn = initGewinn;
        this.spieler = spieler;
        // Without an initial result the first group result is used, so the tournament must have at
        // least one group result.
        this.gruppenErgebnis = initGewinn != null ? initGewinn.getGruppenErgebnis() : turnierErgebnis.getGruppenErgebnisse().get(0);
        setTitle("CP-" + Event.TOURNAMENT() + " - " + Masterpoints.PLAYER_RESULT());
        setLayout(new BorderLayout());

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridy = 0;
        c.gridx = 0;

        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = GridBagConstraints.REMAINDER;
        JLabel turnier = new JLabel(Utilities.getDatumString(turnierErgebnis.getDatum()) + " - " + turnierErgebnis.getTurniername());
        turnier.setFont(turnier.getFont().deriveFont(Font.BOLD));
        panel.add(turnier, c);

        c.gridy += 1;
        c.anchor = GridBagConstraints.CENTER;
        JLabel spielerName = new JLabel(spieler.getDarstellung());
        spielerName.setFont(spielerName.getFont().deriveFont(Font.BOLD));
        panel.add(spielerName, c);

        c.gridy += 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Result.RANK() + ":"), c);

        c.gridx += 1;
        // The combo exists only with two or more groups; otherwise gruppe stays null and
        // gruppenErgebnis never changes.
        if (turnierErgebnis.getGruppenErgebnisse().size() > 1) {
            Character[] bezeichner = new Character[turnierErgebnis.getGruppenErgebnisse().size()];
            for (int i = 0; i < bezeichner.length; i++) {
                bezeichner[i] = turnierErgebnis.getGruppenErgebnisse().get(i).getGruppe();
            }

            gruppe = new JComboBox<>(bezeichner);
            gruppe.setSelectedItem(gruppenErgebnis.getGruppe());
            gruppe.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        char bez = (Character)gruppe.getSelectedItem();
                        // Maps the letter to a list index, which assumes groups are lettered
                        // consecutively from 'A' in list order; for example 'C' - 'A' = 2 selects
                        // the third group result.
                        gruppenErgebnis = turnierErgebnis.getGruppenErgebnisse().get(bez - 'A');
                        adaptFields();
                    }
                }
            });
            gruppe.setKeySelectionManager(new JComboBox.KeySelectionManager() {
                @Override
                public int selectionForKey(char key, ComboBoxModel model)
                {
                    // Typing 'b' gives 'B' - 'A' = 1 and selects the second entry; letters beyond
                    // the list size return -1, which selects nothing.
                    int index = Character.toUpperCase(key) - 'A';
                    return index >= 0 && index < model.getSize() ? index : -1;
                }
            });
            c.anchor = GridBagConstraints.WEST;
            panel.add(gruppe, c);
        }

        c.gridx += 1;
        // These fields recompute CP on every text change through textChanged; the focus listener
        // below also validates the ranks.
        this.rangAb = new UpdateCpDigitField(2);
        this.rangBis = new UpdateCpDigitField(2);
        rangAb.setSelectAllOnEnter(true);
        rangBis.setSelectAllOnEnter(true);
        FocusListener rangListener = new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e)
            {
                adaptFields();
            }
        };
        rangAb.addFocusListener(rangListener);
        rangBis.addFocusListener(rangListener);
        c.anchor = GridBagConstraints.WEST;
        panel.add(rangAb, c);

        c.gridx += 1;
        c.anchor = GridBagConstraints.CENTER;
        panel.add(new JLabel("-"), c);

        c.gridx += 1;
        c.anchor = GridBagConstraints.WEST;
        panel.add(rangBis, c);

        c.gridx += 1;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel("    Clubpunkte:"), c);

        c.gridx += 1;
        c.anchor = GridBagConstraints.WEST;
        this.cp = new DigitField(4);
        cp.setSelectAllOnEnter(true);
        panel.add(cp, c);

        add(panel, "Center");

        ButtonPanel buttonPanel = new ButtonPanel();
        JButton okButton = new JButton(new AbstractAction(Basic.OK())
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                ClubpunktGewinnInternDialog.this.accept();
            }
        });

        JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL())
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        add(buttonPanel, "South");

        // The CP text is set last, so the stored points are the value shown even if filling the
        // rank fields recomputed it.
        adaptFields();
        if (initGewinn != null) {
            rangAb.setText(Integer.toString(initGewinn.getRangAb()));
            // Equal from and to ranks are shown as the from-rank alone, with the to-field left
            // empty.
            rangBis.setText(initGewinn.getRangAb() != initGewinn.getRangBis() ? Integer.toString(initGewinn.getRangBis()) : "");
            cp.setText(Integer.toString(initGewinn.getWertung().getPunkte()));
        }

        showCentered();
    }

    /**
     * Clears invalid ranks and then recomputes CP. Example: a pair group with 5 own tables allows
     * ranks up to 10, so 12 clears both fields; from 3 with to 3 clears only the to-field, because
     * the to-rank must be strictly greater.
     */
    private void adaptFields()
    {
        if (!rangAb.getText().isEmpty()) {
            int rAb = Integer.parseInt(rangAb.getText());
            if (rAb > getMaxRang()) {
                // Ungültiger Rang
                rangAb.setText("");
                rangBis.setText("");
            }
            else if (!rangBis.getText().isEmpty() && Integer.parseInt(rangBis.getText()) <= rAb) {
                // Ungültiger Rang bis
                rangBis.setText("");
            }
        }
        else {
            rangBis.setText("");
        }

        updateCp();
    }

    private void updateCp()
    {
        char bez = gruppenErgebnis.getTurnierart();
        cp.setEnabled(!(bez == 'M' || bez == 'H' || bez == 'I'));
        if (!rangAb.getText().isEmpty()) {
            int rAb = Integer.parseInt(rangAb.getText());
            if (rAb > getMaxRang()) {
                cp.setText("");
            }
            else {
                // The to-rank defaults to the from-rank, and Math.max keeps a partly typed smaller
                // value from inverting the range; for example 3 and 1 give the range 3 to 3.
                int rBis = rangBis.getText().isEmpty() ? rAb : Math.max(rAb, Integer.parseInt(rangBis.getText()));
                switch (bez) {
                    case 'M':
                        cp.setText(Integer.toString(Clubpunkte.getCpMitchell(gruppenErgebnis.getTische(), gruppenErgebnis.getEigeneTische(), rAb, rBis, gruppenErgebnis.getFaktor())));
                        break;
                    case 'H':
                        cp.setText(Integer.toString(Clubpunkte.getCpHowell(gruppenErgebnis.getTische(), gruppenErgebnis.getEigeneTische(), rAb, rBis, gruppenErgebnis.getFaktor())));
                        break;
                    case 'T':
                        // Only the team formula takes the extra argument 4.
                        cp.setText(Integer.toString(Clubpunkte.getCpTeamProSpieler(gruppenErgebnis.getTische(), gruppenErgebnis.getEigeneTische(), rAb, rBis, gruppenErgebnis.getFaktor(), 4)));
                        break;
                    case 'I':
                        cp.setText(Integer.toString(Clubpunkte.getCpIndividual(gruppenErgebnis.getTische(), gruppenErgebnis.getEigeneTische(), rAb, rBis, gruppenErgebnis.getFaktor())));
                        break;
                }
            }
        }
        else {
            cp.setText("");
        }
    }

    private int getMaxRang()
    {
        int maxRang = gruppenErgebnis.getEigeneTische();
        switch (gruppenErgebnis.getTurnierart()) {
            case 'T':
                return maxRang;
            case 'I':
                return 4 * maxRang;
            default:
                return 2 * maxRang;
        }
    }

    private void accept()
    {
        // An empty CP field counts as 0; positive points without a from-rank beep, focus that
        // field and keep the dialog open.
        int clubpunkte = cp.getText().isEmpty() ? 0 : Integer.parseInt(cp.getText());
        if (clubpunkte > 0 && rangAb.getText().isEmpty()) {
            Utilities.beep();
            rangAb.requestFocusInWindow();
            return;
        }

        // Accepted even with 0 points; the old result is then revoked and nothing replaces it, so
        // OK with no points removes the entry.
        accepted = true;

        if (initGewinn != null) {
            initGewinn.revoke();
        }

        if (clubpunkte > 0) {
            int rAb = Integer.parseInt(rangAb.getText());
            // An empty to-field records a single rank, with from and to equal.
            int rBis = rangBis.getText().isEmpty() ? rAb : Integer.parseInt(rangBis.getText());

            new ClubpunktGewinnIntern(gruppenErgebnis, spieler, rAb, rBis, new CP(clubpunkte));
        }

        dispose();
    }

    @Override
    public boolean isAccepted()
    {
        return accepted;
    }

    /**
     * Rank field whose textChanged hook recomputes CP from the current field contents.
     */
    private class UpdateCpDigitField extends DigitField
    {
        public UpdateCpDigitField(int cols)
        {
            super(cols);
        }

        @Override
        protected void textChanged(String s)
        {
            updateCp();
        }
    }
}
