package de.pelmetra.scorezettel;

/**
 * Listener für Veränderungen an einem {@link Boardzettel}.
 *
 */
public interface BoardListener extends ScorezettelListener<BoardEvent> {

}
