package de.pelmetra.scorezettel;

/**
 * Listener für Veränderungen am zugewiesenen {@link Boardzettel}.
 *
 */
public interface BoardzettelChangeListener extends ScorezettelChangeListener<BoardzettelChangeEvent> {

    /**
     * Wird aufgerufen, wenn sich der zugewiesene Boardzettel geändert hat.
     *
     * @param event Event-Objekt
     */
    @Override
    public void changed(BoardzettelChangeEvent event);
}
