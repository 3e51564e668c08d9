/*
 * Carries a board number and its Deal from the retrieve thread through the event queue, and hands
 * both to the section's dealRead when dispatched.
 */
package de.pelmetra.external.score;

import de.pelmetra.bridge.Deal;

public class ExternalDealEvent extends AbstractExternalScoreSectionEvent {
    private final int board;
    private final Deal deal;

    public ExternalDealEvent(ExternalScoreSession session, int section, int board, Deal deal) {
        super(session, section);
        this.board = board;
        this.deal = deal;
    }
    
    @Override
    protected void dispatchOnEDT(ExternalScoreSection section) {
        section.dealRead(board, deal);
    }

}
