/*
 * Event passed to navigator listeners; its source is the firing MatchNavigator, returned typed.
 */
package de.pelmetra.gui.team;

import java.util.EventObject;

public class MatchNavigationEvent extends EventObject
{

    public MatchNavigationEvent(MatchNavigator navigator)
    {
        super(navigator);
    }

    public MatchNavigator getNavigator()
    {
        return (MatchNavigator) getSource();
    }
}
