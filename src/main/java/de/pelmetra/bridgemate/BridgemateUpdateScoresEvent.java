/*
 * Event that, when dispatched, makes the Bridgemate session check for updated scores; the retrieve
 * thread queues it after a poll.
 */
package de.pelmetra.bridgemate;

import de.pelmetra.external.score.AbstractExternalScoreEvent;

public class BridgemateUpdateScoresEvent extends AbstractExternalScoreEvent
{

    public BridgemateUpdateScoresEvent(BridgemateSession session)
    {
        super(session);
    }

    @Override
    protected void dispatchOnEDT()
    {
        ((BridgemateSession)session).checkForUpdatedScores();
    }
}
