/*
 * Supplies the shared movement family for free team movements, which FreiesTeamMovement returns
 * from getMovementFamilie. It creates the configuration panel, gives a fixed ID and a localized
 * name, and is always selectable.
 */
package de.pelmetra.movement.team;

import de.pelmetra.i18n.MovementNames;

/**
 * The class {@code FreiesTeamMovementFamilie} provides the movement family
 * for a team turnier where teams can meet freely.
 */
public class FreiesTeamMovementFamilie implements TeamMovementFamilie
{
    private static FreiesTeamMovementFamilie instance;

    public static FreiesTeamMovementFamilie getInstance ()
    {
        // Created on the first request; later calls return the same object.
        if (instance == null)
            instance = new FreiesTeamMovementFamilie ();
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the family.
     */
    private FreiesTeamMovementFamilie ()
    {
    }

    /** {@inheritDoc} */
    @Override
    public TeamMovementFactory.MovementKonfigurationsPanel createKonfigurationsPanel ()
    {
        return new FreiesTeamPanel ();
    }

    /** {@inheritDoc} */
    @Override
    public String getID ()
    {
        // The ID is a fixed string, independent of locale, unlike the name.
        return "Freies Team-Movement";
    }

    /** {@inheritDoc} */
    @Override
    public String getName ()
    {
        return MovementNames.FREE_TEAM_MOVEMENT ();
    }

    /** {@inheritDoc} */
    @Override
    public boolean istAuswaehlbar ()
    {
        return true;
    }

    @Override
    public String toString ()
    {
        // Text display shows the localized name.
        return getName ();
    }
}
