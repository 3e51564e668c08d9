/*
 * Adds one more club-point option to the group configuration panel for team groups: a fixed number
 * of club points per won match, counted per team or per player. expandButtonGroup builds the
 * widgets and puts the main radio button into the inherited button group, and expand lays them out
 * in one row. stateChanged writes the choice into the group, and adapt2 reads it back into the
 * widgets. A stored value of zero means the option is off, and the spinner and sub-buttons are
 * then disabled.
 */
package de.pelmetra.masterpunkte.de;

import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Klasse stellt Konfigurationsmöglichkeiten einer Clubpunktgruppe zur Verfügung.
 */
public class CPGruppenTeamKonfiguration extends CPGruppenKonfiguration<CPGruppeTeam> {

    private JRadioButton cpProSiegButton;
    private JRadioButton cpProSiegProTeamButton;
    private JRadioButton cpProSiegProSpielerButton;
    private IntSpinner cpProSiegSpinner;

    public CPGruppenTeamKonfiguration(CPGruppeTeam gruppe) {
        super(gruppe);
    }

    @Override
    protected void expandButtonGroup(ButtonGroup buttonGroup) {
        cpProSiegButton = new JRadioButton(Locale_DE.CP_PER_WON_MATCH() + ":");
        buttonGroup.add(cpProSiegButton);
        cpProSiegProTeamButton = new JRadioButton(Locale_DE.PER_TEAM());
        cpProSiegProSpielerButton = new JRadioButton(Locale_DE.PER_PLAYER());
        // The per-team and per-player buttons get their own group, so picking one of them does not
        // deselect the option chosen in the inherited group.
        ButtonGroup cpProSiegButtonGroup = new ButtonGroup();
        cpProSiegButtonGroup.add(cpProSiegProTeamButton);
        cpProSiegButtonGroup.add(cpProSiegProSpielerButton);
        cpProSiegSpinner = new IntSpinner(0, 0, 9999, 4);
        // The arrows move the value in steps of 50.
        cpProSiegSpinner.setStepSize(50);
        cpProSiegSpinner.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                // Value changes are queued only while the spinner is enabled, so edits made while
                // the option is off never reach the group.
                if (cpProSiegSpinner.isEnabled()) {
                    queueStateChanged();
                }
            }

        });
        // All three radio buttons report to the inherited cpListener, so toggling them takes the
        // same update path as the other options.
        cpProSiegButton.addItemListener(cpListener);
        cpProSiegProTeamButton.addItemListener(cpListener);
        cpProSiegProSpielerButton.addItemListener(cpListener);
    }

    @Override
    protected void expand() {
        JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        radioPanel.add(cpProSiegButton);
        radioPanel.add(cpProSiegSpinner);
        radioPanel.add(cpProSiegProSpielerButton);
        radioPanel.add(cpProSiegProTeamButton);
        add(radioPanel);
    }

    @Override
    protected void stateChanged() {
        super.stateChanged();
        if (cpProSiegButton.isSelected()) {
            // Once the option is chosen, the minimum becomes 50, so an active per-win value can
            // never be zero. Zero is reserved for "option off".
            cpProSiegSpinner.setMinimum(50);
            // The second argument is true only when per player is selected; with neither
            // sub-button selected it is false, which counts as per team.
            cpGruppe.setCpProSieg(cpProSiegSpinner.value(), cpProSiegProSpielerButton.isSelected());
        } else {
            // Any other choice stores 0, which adapt2 treats as the option being off.
            cpGruppe.setCpProSieg(0, false);
        }
    }

    @Override
    protected void adapt2() {
        // For example, a stored value of 100 per player enables the spinner, shows 100, selects
        // per player, deselects per team and selects the main radio button.
        if (cpGruppe.getCpProSieg() > 0) {
            cpProSiegSpinner.setEnabled(true);
            cpProSiegSpinner.setValue(cpGruppe.getCpProSieg());
            cpProSiegProTeamButton.setEnabled(true);
            cpProSiegProSpielerButton.setEnabled(true);
            boolean proSpieler = cpGruppe.isCpProSiegProSpieler();
            cpProSiegProSpielerButton.setSelected(proSpieler);
            cpProSiegProTeamButton.setSelected(!proSpieler);
            cpProSiegButton.setSelected(true);
        } else {
            cpProSiegSpinner.setEnabled(false);
            cpProSiegProTeamButton.setEnabled(false);
            cpProSiegProSpielerButton.setEnabled(false);
            // The inherited logic then selects one of its own options.
            super.adapt2();
        }
    }

}
