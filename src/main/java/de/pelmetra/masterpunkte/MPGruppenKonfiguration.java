/*
 * A Swing component for one group's masterpoint settings, plus an adapt step.
 */
package de.pelmetra.masterpunkte;

import javax.swing.JComponent;

public interface MPGruppenKonfiguration
{
    JComponent getComponent();

    void adapt();
}
