/*
 * Pairs a menu label with a dialog that exports data for a given tournament.
 */
package de.pelmetra.masterpunkte;

import de.pelmetra.turnier.Turnier;

public interface MPExport
{
    String getExportMenuName();

    void showExportDialog(Turnier turnier);
}
