/*
 * Callbacks a MatchNavigator invokes when its current match, segment or round changes.
 */
package de.pelmetra.gui.team;

public interface MatchNavigatorListener
{
    public void matchChanged(MatchNavigationEvent evt);

    public void segmentChanged(MatchNavigationEvent evt);

    public void rundeChanged(MatchNavigationEvent evt);
}
