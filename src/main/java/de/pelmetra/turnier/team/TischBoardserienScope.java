/*
 * Describes the board series scope of a single table, passing {0, tisch} to BoardserienScope and
 * always reporting itself as duplicated with type 2.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.BoardserienScope;

public class TischBoardserienScope extends BoardserienScope {

    private final int tisch;

    public TischBoardserienScope(int tisch) {
        super(new int[] { 0, tisch });
        this.tisch = tisch;
    }

    public int getTisch() {
        return tisch;
    }

    @Override
    public String toString() {
        return Movements.TABLE() + " " + tisch;
    }

    @Override
    public boolean isDupliziert() {
        return true;
    }

    @Override
    public String getId() {
        // Table 3 gives the id "T3".
        return "T" + tisch;
    }

    @Override
    public int getTyp() {
        return 2;
    }
}
