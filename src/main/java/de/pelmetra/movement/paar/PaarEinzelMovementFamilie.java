/*
 * Base class for a selectable family of single-run pair movements, identified by a fixed ID.
 * Subclasses give table and regular-round limits. istErlaubt checks a configuration against these
 * limits, and the configuration panel wraps the subclass's section panel.
 */
package de.pelmetra.movement.paar;

public abstract class PaarEinzelMovementFamilie<M extends PaarAbteilungMovement, F extends PaarEinzelMovementFamilie<M, F>>
    implements PaarMovementFamilie
{
    private final String id;
    
    protected PaarEinzelMovementFamilie(String id)
    {
        this.id = id;
    }
    
    @Override
    public final String getID()
    {
        return id;
    }
    
    @Override
    public boolean istAuswaehlbar()
    {
        return true;
    }
    
    public abstract int getMinimumRegulaereRunden(int tischzahl);
    
    public abstract int getMaximumRegulaereRunden(int tischzahl);
    
    /**
     * By default, the optimum is the maximum number of regular rounds for the given table count.
     */
    public int getOptimumRegulaereRunden(int tischzahl)
    {
        return getMaximumRegulaereRunden(tischzahl);
    }
    
    public abstract int getMinimumTischzahl();
    
    public abstract int getMaximumTischzahl();
    
    /**
     * Both limits are inclusive. For example, with tables limited to 3..10 and rounds to 2..9 at 7
     * tables, the pair (7, 9) is allowed and (7, 10) is not. The round limits are only asked for
     * table counts that are within range.
     */
    public boolean istErlaubt(int tischzahl, int regulaereRunden)
    {
        if ((tischzahl < getMinimumTischzahl())
            || (tischzahl > getMaximumTischzahl()))
        {
            return false;
        }
        else if ((regulaereRunden < getMinimumRegulaereRunden(tischzahl))
            || (regulaereRunden > getMaximumRegulaereRunden(tischzahl)))
        {
            return false;
        }
        return true;
    }
    
    @Override
    public PaarMovementFactory.MovementKonfigurationsPanel createKonfigurationsPanel()
    {
        return
            new PaarMovementFactory.EinzelDurchgangKonfigurationsPanel (
                createAbteilungKonfigurationsPanel());
    }
    
    public abstract PaarAbteilungMovementKonfigurationsPanel<M, F> createAbteilungKonfigurationsPanel();
    
    @Override
    public final String toString()
    {
        return getName();
    }
    
}
