/*
 * Round-level private score entry for a pair. It extends the base round entry with the opponent
 * pair and that opponent's result, which are set once at construction and only read afterwards.
 */
package de.pelmetra.turnier.paar;

import de.pelmetra.turnier.DurchgangPrivatScore;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.FixedDecimal;

public class PaarRundenPrivatScore
                extends DurchgangPrivatScore.RundenPrivatScore {

    private final Paar gegner;
    private final FixedDecimal gegnerErgebnis;

    public PaarRundenPrivatScore(int runde, Paar gegner,
                    FixedDecimal gegnerErgebnis) {

        super(runde);
        this.gegner = gegner;
        this.gegnerErgebnis = gegnerErgebnis;
    }

    public Paar getGegner() {
        return this.gegner;
    }

    public FixedDecimal getGegnerErgebnis() {
        return this.gegnerErgebnis;
    }
}
