package de.pelmetra.scorezettel;

/**
 * Event-Objekt für Informationen, welche sich auf ein PaarFormular-Objekt beziehen.
 *
 */
public class PaarFormularEvent extends ScorezettelEvent<PaarFormular> {

    /**
     * The form becomes the source, returned by getPaarFormular.
     */
    public PaarFormularEvent(PaarFormular paarFormular) {
        super(paarFormular);
    }

    public PaarFormular getPaarFormular() {
        return getSource();
    }
}
