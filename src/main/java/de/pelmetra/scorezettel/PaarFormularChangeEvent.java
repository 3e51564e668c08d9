package de.pelmetra.scorezettel;

/**
 * Event-Objekt, welches bei einer Veränderung des zugewiesenen Scorezettels an den Listener
 * übergeben wird.
 *
 */
public class PaarFormularChangeEvent extends ScorezettelChangeEvent<PaarFormular> {

    /**
     * The given form becomes the event source, returned by getPaarFormular.
     */
    public PaarFormularChangeEvent(PaarFormular paarFormular) {
        super(paarFormular);
    }

    public PaarFormular getPaarFormular() {
        return getSource();
    }
}
