/*
 * Swing panel that shows the match score sheets of a team group, with a round-range selector
 * placed above the HTML view. A change in the selector triggers updateHauptPanel, and
 * updateController copies the selected range into the controller. The selector is hidden in
 * display mode, and the print-all action is removed from this panel.
 */
package de.pelmetra.gui.team;

import de.pelmetra.generation.style.TeamScoreStyle;
import de.pelmetra.generation.style.TeamScoreStyleSelectionDialog;
import de.pelmetra.gui.DurchgangRundenbereichAuswahlPanel;
import de.pelmetra.gui.HTMLBasedPanel;
import de.pelmetra.turnier.team.TeamturnierGruppe;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Represents a JPanel showing the match score sheets for a selectable range of rounds.
 */
public class MatchabrechnungenPanel extends HTMLBasedPanel<TeamturnierGruppe, TeamScoreStyle, MatchabrechnungenController> {

    private final DurchgangRundenbereichAuswahlPanel rundenAuswahl;
    private JPanel topPanel;

    /**
     * Removes the inherited print-all action from the list and clears its field, so this panel
     * offers no print-all.
     */
    @Override
    protected List<Action> getActions() {
        List<Action> actions = super.getActions();
        actions.remove(this.printAllAction);
        this.printAllAction = null;
        return actions;
    }

    public MatchabrechnungenPanel(TeamturnierGruppe gruppe) {
        super(new MatchabrechnungenController(gruppe));
        this.initAutoScrolling("match-score-sheet");
        // The false flag is passed on to the selector as given; the selector's listener reacts to
        // every range change by refreshing the main panel.
        this.rundenAuswahl = new DurchgangRundenbereichAuswahlPanel(gruppe, false);
        this.rundenAuswahl.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                updateHauptPanel();
            }
        });
        this.topPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.weightx = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        this.topPanel.add(this.rundenAuswahl, c);
        this.add(this.topPanel, BorderLayout.NORTH);
    }

    @Override
    protected void selectStyle() {
        new TeamScoreStyleSelectionDialog(TeamScoreStyle.getDefault());
    }

    @Override
    public void setMode(Mode mode) {
        // The selector bar is shown in every mode except DISPLAY.
        this.topPanel.setVisible(mode != Mode.DISPLAY);
        super.setMode(mode);
    }

    @Override
    protected void updateController() {
        // Pushes the selector's current from and to rounds into the controller before the content
        // is regenerated.
        this.controller.setRunden(this.rundenAuswahl.getAbRunde(), this.rundenAuswahl.getBisRunde());
    }

    @Override
    public MatchabrechnungenPanel createCopy() {
        // The new panel starts with the full round range from its own constructor. The controller
        // range and the selector state are copied in afterwards so that they overwrite that
        // default.
        MatchabrechnungenPanel panel = new MatchabrechnungenPanel(this.gruppe);
        this.controller.copyInto(panel.getController());
        this.rundenAuswahl.copyInto(panel.rundenAuswahl);
        return panel;
    }
}
