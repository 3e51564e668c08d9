/*
 * Lazily created single family for freely combined multi-session movements. Its ID is a fixed
 * string, while its name comes from the localized MovementNames. It is always selectable, and its
 * panel is an IndividualMultiSessionMovementPanel.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.i18n.MovementNames;

public class IndividualMultiSessionMovementFamilie implements IndividualMovementFamilie
{
    private static IndividualMultiSessionMovementFamilie instance;

    public static IndividualMultiSessionMovementFamilie getInstance()
    {
        if (instance == null)
            instance = new IndividualMultiSessionMovementFamilie();
        return instance;
    }

    private IndividualMultiSessionMovementFamilie()
    {
    }

    @Override
    public String getID()
    {
        // This string is the same in every language, so lookups such as getMovementFamilieByID can
        // rely on it.
        return "freie Kombination";
    }

    @Override
    public String getName()
    {
        return MovementNames.FREE_COMBINATION();
    }

    @Override
    public boolean istAuswaehlbar()
    {
        return true;
    }

    @Override
    public final String toString() {
        return getName();
    }

    @Override
    public IndividualMovementFactory.MovementKonfigurationsPanel createKonfigurationsPanel()
    {
        return new IndividualMultiSessionMovementPanel();
    }
}
