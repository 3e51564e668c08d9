/*
 * A menu label plus a factory for a new administration panel.
 */
package de.pelmetra.masterpunkte;

import javax.swing.JPanel;

public interface MPVerwaltung
{
    String getVerwaltungspanelMenuName();

    JPanel createVerwaltungspanel();
}
