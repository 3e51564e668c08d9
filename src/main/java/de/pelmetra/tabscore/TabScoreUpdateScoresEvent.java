/*
 * Event that, when dispatched, casts the session it was built with to TabScoreSession and asks it
 * to check for updated scores; the constructor accepts only that type.
 */
package de.pelmetra.tabscore;

import de.pelmetra.external.score.AbstractExternalScoreEvent;

public class TabScoreUpdateScoresEvent extends AbstractExternalScoreEvent
{

    public TabScoreUpdateScoresEvent(TabScoreSession session)
    {
        super(session);
    }

	@Override
	protected void dispatchOnEDT()
	{
        ((TabScoreSession)session).checkForUpdatedScores();
	}

}
