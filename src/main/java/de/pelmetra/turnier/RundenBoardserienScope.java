/*
 * Board-series scope covering exactly one round: the single-element array passed to the superclass
 * holds the round number, getId yields e.g. R3 for round 3, and getTyp reports 1.
 */
package de.pelmetra.turnier;

import de.pelmetra.i18n.Movements;

public class RundenBoardserienScope extends BoardserienScope {

    private final int runde;

	public RundenBoardserienScope(int runde) {
        super(new int[] { runde });
        this.runde = runde;
    }

    public int getRunde() {
        return runde;
    }

    @Override
    public String toString() {
        return Movements.ROUND() + " " + runde;
    }

    @Override
    public boolean isDupliziert() {
        return true;
    }

	@Override
	public String getId() {
		return "R" + runde;
	}

	@Override
	public int getTyp() {
		return 1;
	}

}
