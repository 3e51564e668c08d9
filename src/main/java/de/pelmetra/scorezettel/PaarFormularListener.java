/*
 * Receives PaarFormularEvent notifications through the generic ScorezettelListener changed
 * callback.
 */
package de.pelmetra.scorezettel;

public interface PaarFormularListener extends ScorezettelListener<PaarFormularEvent> {

}
