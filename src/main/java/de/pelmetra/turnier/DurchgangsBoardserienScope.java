/*
 * A board-series scope that spans the whole session: it has no number array, always counts as
 * duplicated, returns a fixed id and type, and shows the localized session label.
 */
package de.pelmetra.turnier;

import de.pelmetra.i18n.Movements;

public class DurchgangsBoardserienScope extends BoardserienScope
{
    public DurchgangsBoardserienScope()
    {
        super(new int[0]);
    }

    @Override
    public String toString()
    {
        return Movements.SESSION();
    }

    @Override
    public boolean isDupliziert()
    {
        return true;
    }

    @Override
    public String getId()
    {
        return "";
    }

    @Override
    public int getTyp()
    {
        return 0;
    }
}
