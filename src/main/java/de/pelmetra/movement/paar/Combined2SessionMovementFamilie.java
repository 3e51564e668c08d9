/*
 * Lazily created singleton that describes the combined two-session family. It has a fixed ID and a
 * localized display name, is always selectable, and creates a new configuration panel on each
 * request.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;
import de.pelmetra.i18n.Movements;

public class Combined2SessionMovementFamilie implements PaarMovementFamilie {

    private static Combined2SessionMovementFamilie instance;

    public static Combined2SessionMovementFamilie getInstance() {
        if (instance == null) {
            instance = new Combined2SessionMovementFamilie();
        }
        return instance;
    }

    private Combined2SessionMovementFamilie() {
    }

    @Override
    public String getID() {
        // The ID is a fixed text, while getName is built from localized strings.
        return "Kombi 2 Durchgänge";
    }

    @Override
    public String getName() {
        return MovementNames.COMBI() + " 2 " + Movements.SESSIONS();
    }

    @Override
    public boolean istAuswaehlbar() {
        return true;
    }

    @Override
    public final String toString() {
        return getName();
    }

    @Override
    public PaarMovementFactory.MovementKonfigurationsPanel createKonfigurationsPanel() {
        return new Combined2SessionMovementPanel();
    }
}
