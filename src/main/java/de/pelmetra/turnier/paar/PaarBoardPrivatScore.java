/*
 * Holds one pair's private score for one board. Besides the base board data, it records the
 * opponent pair, the opponent's result and whether the pair sat north/south. It also builds the
 * matching round-level entry and an identifier keyed by round and opponent number.
 */
package de.pelmetra.turnier.paar;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.DurchgangPrivatScore;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;

public class PaarBoardPrivatScore
                extends DurchgangPrivatScore.BoardPrivatScore {

    private final Paar gegner;
    private final FixedDecimal gegnerErgebnis;
    private final boolean nordSued;

    public PaarBoardPrivatScore(int runde, Board board, Paar gegner,
                    FixedDecimal gegnerErgebnis, boolean nordSued,
                    SingleScore score, FixedDecimal matchpunkte,
                    FixedDecimal prozent, PaarScoreverfahren.Kategorie kategorie,
                    PlayedContract kontrakt, Card ausspiel) {

        super(runde, board, score, matchpunkte, prozent, kategorie,
                        kontrakt, ausspiel);

        this.gegner = gegner;
        this.gegnerErgebnis = gegnerErgebnis;
        this.nordSued = nordSued;
    }

    public Paar getGegner() {
        return this.gegner;
    }

    public FixedDecimal getGegnerErgebnis() {
        return this.gegnerErgebnis;
    }

    public boolean isNordSued() {
        return this.nordSued;
    }

    @Override
    protected DurchgangPrivatScore.RundenPrivatScore createRundenPrivatScore() {
        // The round entry gets only the round, the opponent and the opponent's result; contract,
        // lead and the board scores stay on the board entry.
        return new PaarRundenPrivatScore(getRunde(), this.gegner,
                        this.gegnerErgebnis);
    }

    @Override
    protected Object getIdentifier() {
        // The round and the opponent number form the identifier, so round 3 against pair 7 gives
        // (3, 7), and boards from that round against that pair carry equal values. The opponent
        // must not be null here.
        return new Pair<Integer, Integer>(getRunde(), this.gegner.getNummer());
    }
}
