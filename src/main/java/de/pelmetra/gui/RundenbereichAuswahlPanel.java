/*
 * A panel for choosing a range of rounds, from 1 to the round count of a given Durchgang, with two
 * integer spinners in one row. A spinner that leaves the full range is marked by the Styler alert
 * styling. Every spinner change is rebroadcast as a ChangeEvent from the panel to its own
 * listeners. copyInto transfers the selection to another panel of the same kind.
 */
package de.pelmetra.gui;

import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.util.Pair;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RundenbereichAuswahlPanel extends JPanel {

    private final IntSpinner abRunde;
    private final IntSpinner bisRunde;
    /**
     * Listeners of this panel, not of the spinners. The list is kept free of duplicates by
     * addChangeListener.
     */
    private final List<ChangeListener> changeListenerList = new ArrayList<>();

    public RundenbereichAuswahlPanel(Durchgang durchgang) {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(0, 2, 0, 2);
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        c.gridx = 0;
        c.weightx = 0.0;

        int maxRunden = durchgang.getRundenzahl();

        // Both spinners are created together by IntSpinner.range from the round count.
        Pair<IntSpinner, IntSpinner> rundenSpinner = IntSpinner.range(1, maxRunden, 1, maxRunden, 2);
        abRunde = rundenSpinner.first();
        bisRunde = rundenSpinner.second();

        abRunde.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Flags the start spinner whenever it does not start at round 1.
                Styler.get().styleAlert(abRunde, abRunde.value() != 1);
                fireStateChanged();
            }
        });
        bisRunde.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Compares against the round count captured at construction, whereas
                // isVollerDurchgang uses the spinner's current maximum.
                Styler.get().styleAlert(bisRunde, bisRunde.value() != maxRunden);
                fireStateChanged();
            }
        });

        add(new JLabel(Terms.FROM_RANGE() + " " + Movements.ROUND()), c);
        c.gridx++;
        // The wider right inset separates the "from" half of the row from the "to" half.
        c.insets = new Insets(0, 2, 0, 20);
        add(abRunde, c);

        c.gridx++;
        c.insets = new Insets(0, 2, 0, 2);
        add(new JLabel(Terms.TO_RANGE() + " " + Movements.ROUND()), c);
        c.gridx++;
        add(bisRunde, c);
    }
    
    public int getAbRunde() {
        return abRunde.value();
    }

    public int getBisRunde() {
        return bisRunde.value();
    }

    public boolean isVollerDurchgang() {
        // A full Durchgang means starting at round 1 and ending at the spinner's maximum. Any
        // other pair returns false.
        if (abRunde.value() == 1 && bisRunde.value() == bisRunde.maximum()) {
            return true;
        }
        return false;
    }
    
    public void addChangeListener(ChangeListener listener) {
        // A listener already present, by equals, is not added twice, so it is notified only once
        // per change.
        if (!changeListenerList.contains(listener)) {
            changeListenerList.add(listener);
        }
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListenerList.remove(listener);
    }

    private void fireStateChanged() {
        ChangeEvent evt = new ChangeEvent(this);
        // Iterates over a copy, so a listener can remove itself or others during dispatch without
        // disturbing the loop.
        for (ChangeListener listener : new ArrayList<>(changeListenerList)) {
            listener.stateChanged(evt);
        }
    }

    public void copyInto(RundenbereichAuswahlPanel panel) {
        // Only the spinner values are copied. Listeners and styling of the target come from its
        // own setup.
        panel.abRunde.setValue(abRunde.getValue());
        panel.bisRunde.setValue(bisRunde.getValue());
    } 
}
