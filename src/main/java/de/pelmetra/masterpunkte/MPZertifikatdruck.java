/*
 * A menu label plus a dialog for printing certificates for a tournament.
 */
package de.pelmetra.masterpunkte;

import de.pelmetra.turnier.Turnier;

public interface MPZertifikatdruck
{
    String getDruckMenuName();

    void showDruckDialog(Turnier turnier);
}
