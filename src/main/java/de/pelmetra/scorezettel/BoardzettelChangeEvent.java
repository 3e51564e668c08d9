package de.pelmetra.scorezettel;

/**
 * Event-Objekt, welches bei einer Veränderung des zugewiesenen Scorezettels an den Listener
 * übergeben wird.
 *
 */
public class BoardzettelChangeEvent extends ScorezettelChangeEvent<Boardzettel> {

    /**
     * The given zettel becomes the event source, returned by getBoardzettel.
     */
    public BoardzettelChangeEvent(Boardzettel boardzettel) {
        super(boardzettel);
    }

    public Boardzettel getBoardzettel() {
        return getSource();
    }
}
