/*
 * Shows a Gruppe's playing schedule as HTML, with a Durchgang and round range chooser in a strip
 * above it. Each chooser change calls updateHauptPanel, and updateController copies the chooser's
 * selection into the RundenplanController. The strip is hidden in display mode, and the print-all
 * action is removed from this panel's actions. createCopy builds an equivalent panel with the same
 * controller and chooser state.
 */
package de.pelmetra.gui;

import de.pelmetra.generation.style.RundenplanStyle;
import de.pelmetra.generation.style.RundenplanStyleSelectionDialog;
import de.pelmetra.turnier.Gruppe;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RundenplanPanel extends HTMLBasedPanel<Gruppe, RundenplanStyle, RundenplanController> {

    private final DurchgangRundenbereichAuswahlPanel rundenAuswahl;
    private final JPanel topPanel;
    
    @Override
    protected List<Action> getActions() {
        // Drops the print-all action from the inherited list and clears the field, so this panel
        // has no print-all action.
        List<Action> actions = super.getActions();
        actions.remove(printAllAction);
        printAllAction = null;
        return actions;
    }

    public RundenplanPanel(Gruppe gruppe) {
        super(new RundenplanController(gruppe));
        
        initAutoScrolling("playing-schedule");

        // Konstruktion der Oberflächenelemente
        rundenAuswahl = new DurchgangRundenbereichAuswahlPanel(gruppe, true);
        // Every change of Durchgang or rounds rebuilds the main view.
        rundenAuswahl.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                updateHauptPanel();
            }
        });
        
        topPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        
        // The horizontal weight with centre anchoring keeps the chooser centred across the top
        // strip.
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        topPanel.add(rundenAuswahl, c);
        
        // Layout 
        add(topPanel, BorderLayout.NORTH);
    }
    
    @Override
    protected void selectStyle() {
        new RundenplanStyleSelectionDialog(RundenplanStyle.getDefault());
    }
    
    @Override
    protected void updateController() {
        // Sets the Durchgang first, then the range, because setDurchgang alone leaves the old
        // range in place.
        controller.setDurchgang(rundenAuswahl.getDurchgang());
        controller.setRunden(rundenAuswahl.getAbRunde(), rundenAuswahl.getBisRunde());
    }
    
    @Override
    public void setMode(Mode mode) {
        super.setMode(mode);
        
        // The chooser is shown only outside display mode.
        topPanel.setVisible(!isDisplayMode());
    }

    @Override
    public RundenplanPanel createCopy() {
        RundenplanPanel panel = new RundenplanPanel(gruppe);
        // Both the controller state and the chooser values are copied, so the new panel shows and
        // generates the same selection.
        controller.copyInto(panel.getController());
        rundenAuswahl.copyInto(panel.rundenAuswahl);
        return panel;
    }
}
