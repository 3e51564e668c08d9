/*
 * Read-only view of a pair's standing: the rank range it shares with tied pairs, its counts of
 * scores and boards, and its plain, adjusted and total results, both overall and per board.
 */
package de.pelmetra.turnier.paar;

import de.pelmetra.turnier.Paar;
import de.pelmetra.util.FixedDecimal;

public interface PaarErgebnis {

    public Paar getPaar();

    public int getRangAb();

    public int getRangBis();

    public int getAnzahlWertungen();

    public int getAnzahlBoards();

    public FixedDecimal getErgebnis();

    public FixedDecimal getBereinigtesErgebnis();

    public FixedDecimal getBoardErgebnis();

    public FixedDecimal getBereinigtesBoardErgebnis();

    public FixedDecimal getGesamtpunkte();

    public FixedDecimal getBoardGesamtpunkte();
}
