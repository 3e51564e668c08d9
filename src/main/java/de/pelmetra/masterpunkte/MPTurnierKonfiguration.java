/*
 * A Swing component for tournament-level settings, with one step to fill it from a tournament and
 * one to adapt a tournament.
 */
package de.pelmetra.masterpunkte;

import javax.swing.JComponent;

public interface MPTurnierKonfiguration
{
    JComponent getComponent();

    void initFrom(MPTurnier turnier);

    void adapt(MPTurnier turnier);
}
