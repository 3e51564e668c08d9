/*
 * Displays the round results of a pair group, with a durchgang and round-range chooser above the
 * HTML view. A change in the chooser calls updateHauptPanel, and updateController then copies
 * durchgang and rounds into the controller. The panel offers no print-all action and hides the
 * chooser in display mode. createCopy reproduces the panel's settings in a new panel.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.generation.style.PaarRundenergebnisseStyle;
import de.pelmetra.generation.style.PaarRundenergebnisseStyleSelectionDialog;
import de.pelmetra.gui.DurchgangRundenbereichAuswahlPanel;
import de.pelmetra.gui.HTMLBasedPanel;
import de.pelmetra.turnier.paar.PaarturnierGruppe;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class PaarRundenergebnissePanel extends
        HTMLBasedPanel<PaarturnierGruppe, PaarRundenergebnisseStyle, PaarRundenergebnisseController> {

    private final DurchgangRundenbereichAuswahlPanel rundenAuswahl;

    private final JPanel topPanel;

    @Override
    protected List<Action> getActions() {
        // Removes the print-all action from the offered list and clears the field, leaving only
        // the remaining inherited actions.
        List<Action> actions = super.getActions();
        actions.remove(printAllAction);
        printAllAction = null;
        return actions;
    }

    public PaarRundenergebnissePanel(PaarturnierGruppe gruppe) {
        super(new PaarRundenergebnisseController(gruppe));
        initAutoScrolling("round-results");

        rundenAuswahl = new DurchgangRundenbereichAuswahlPanel(gruppe, true);
        // Every change of durchgang or rounds rebuilds the displayed report.
        rundenAuswahl.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                updateHauptPanel();
            }
        });

        // The chooser is centred with a 3-pixel margin and full horizontal weight.
        topPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        topPanel.add(rundenAuswahl, c);
        add(topPanel, BorderLayout.NORTH);
    }

    @Override
    protected void selectStyle() {
        PaarRundenergebnisseStyle style = PaarRundenergebnisseStyle
                .getDefault();

        PaarRundenergebnisseStyleSelectionDialog dlg = new PaarRundenergebnisseStyleSelectionDialog(
                style);
    }

    @Override
    protected void updateController() {
        controller.setDurchgang(rundenAuswahl.getDurchgang());
        controller.setRunden(rundenAuswahl.getAbRunde(),
                             rundenAuswahl.getBisRunde());
    }

    @Override
    public void setMode(Mode mode) {
        // The base mode is set first, because the visibility test below reads isDisplayMode.
        super.setMode(mode);
        topPanel.setVisible(!isDisplayMode());
    }

    @Override
    public PaarRundenergebnissePanel createCopy() {
        // A fresh panel for the same group receives the controller state and then the chooser
        // state.
        PaarRundenergebnissePanel panel = new PaarRundenergebnissePanel(gruppe);
        controller.copyInto(panel.getController());
        rundenAuswahl.copyInto(panel.rundenAuswahl);
        return panel;
    }
}
