package de.pelmetra.movement.team;

import de.pelmetra.i18n.MovementNames;
import de.pelmetra.movement.Abteilung;
import de.pelmetra.turnier.team.FreierTeamDurchgang;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;

/**
 * The class {@code FreiesTeamDurchgangMovement} provides the durchgang movement
 * for a team turnier where teams can meet freely.
 */
public class FreiesTeamDurchgangMovement extends AbstractExtendedFullTeamDurchgangMovement
{
    /**
     * Indicates whether the sandkasten boards should be used.
     */
    private boolean sandkasten = true;

    /**
     * The table count goes to the superclass; the number of runden is applied afterwards through
     * the setter.
     */
    public FreiesTeamDurchgangMovement (int tischzahl, int rundenzahl)
    {
        super (tischzahl);
        setRundenzahl (rundenzahl);
    }

    /**
     *
     * @return true if the Sandkasten boards should be used.
     */
    public boolean isSandkasten ()
    {
        return sandkasten;
    }

    /**
     * Sets whether the Sandkasten boards should be used.
     * @param sandkasten true if the Sandkasten boards should be used.
     */
    public void setSandkasten (boolean sandkasten)
    {
        this.sandkasten = sandkasten;
    }

    /** {@inheritDoc} */
    @Override
    public Abteilung getAbteilung (int n)
    {
        // Only abteilungen 0 and 1 exist. Abteilung 0 is the open room and uses all tische.
        // Abteilung 1 gets half, rounded down: 10 tische give 10 and 5, and 7 tische give 7 and 3.
        assert (n <= 1);
        boolean offen = n == 0;
        int tischzahl = offen ? getTischzahl () : getTischzahl () / 2;
        int tischoffset = getTischOffset (n);
        return new TeamAbteilung (tischzahl, tischoffset, offen);
    }

    /** {@inheritDoc} */
    @Override
    public TeamDurchgang createDurchgang (TeamturnierGruppe gruppe)
    {
        return new FreierTeamDurchgang (gruppe);
    }

    /** {@inheritDoc} */
    @Override
    public String getName ()
    {
        return MovementNames.FREE_TEAM_MOVEMENT ();
    }

    /** {@inheritDoc} */
    @Override
    public FreiesTeamDurchgangMovement clone ()
    {
        FreiesTeamDurchgangMovement clone = (FreiesTeamDurchgangMovement) super.clone ();
        // The flag is copied explicitly so the clone keeps this instance's Sandkasten setting.
        clone.sandkasten = sandkasten;
        return clone;
    }
}
