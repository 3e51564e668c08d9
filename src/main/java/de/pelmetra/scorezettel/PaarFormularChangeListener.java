package de.pelmetra.scorezettel;

/**
 * Listener für Veränderungen am zugewiesenen {@link PaarFormular}.
 *
 */
public interface PaarFormularChangeListener extends ScorezettelChangeListener<PaarFormularChangeEvent> {

    /**
     * Wird aufgerufen, wenn sich das Paarformular zu einem {@link PaarFormularChangeEvent} geändert hat.
     *
     * @param event Event-Objekt
     */
    @Override
    public void changed(PaarFormularChangeEvent event);
}
