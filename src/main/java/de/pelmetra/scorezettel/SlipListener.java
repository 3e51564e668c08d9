/*
 * Receives the SlipEvent instances that Slip.fireSlipChanged sends out.
 */
package de.pelmetra.scorezettel;

public interface SlipListener extends ScorezettelListener<SlipEvent> {

}
