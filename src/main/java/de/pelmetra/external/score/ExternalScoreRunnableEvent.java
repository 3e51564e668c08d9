/*
 * Wraps a Runnable as a queued session event that runs it on dispatch. The retrieve thread uses
 * one as a marker at the end of a poll.
 */
package de.pelmetra.external.score;

public class ExternalScoreRunnableEvent extends AbstractExternalScoreEvent {
    private final Runnable runnable;

    public ExternalScoreRunnableEvent(ExternalScoreSession session, Runnable runnable) {
        super(session);
        this.runnable = runnable;
    }
    
    @Override
    protected void dispatchOnEDT() {
        runnable.run();
    }    
}
