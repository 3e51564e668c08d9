/*
 * Table-by-table occupancy for one round, using SchemaBegegnung as the encounter type. The base
 * class holds the state, while this class copies it, turns a table into an encounter and moves
 * each occupancy on to its successors.
 */
package de.pelmetra.movement;

public final class Positionen extends AbstractPositionen<SchemaBegegnung, Positionen> {
	public Positionen(int tische) {
		this(tische, 1);
	}

	public Positionen(int tische, int runde) {
		super(tische, runde);
	}

	@Override
	public Positionen clone() {
		Positionen copy = new Positionen(getTische(), getRunde());
		for (int t = 1; t <= getTische(); t++) {
			// Belegung is mutable and wechsel changes it in place, so each one is cloned to keep
			// the copy independent.
			copy.setBelegung(t, getBelegung(t).clone(), istGedreht(t));
		}
		return copy;
	}


	@Override
	public SchemaBegegnung getBegegnung(int tisch) {
		Belegung belegung = getBelegung(tisch);
		return new SchemaBegegnung(getRunde(), tisch, belegung.nordSued, belegung.ostWest, belegung.boardsatz);
	}


	@Override
	protected void wechsel(Belegung belegung, int[] paarNachfolger, int[] boardsatzNachfolger) {
		// The successor arrays are indexed from 0 while the numbers start at 1, hence the -1. For
		// example, paarNachfolger {2,3,1} maps pair 1 to 2, pair 2 to 3 and pair 3 to 1.
		belegung.boardsatz = boardsatzNachfolger[belegung.boardsatz - 1];
		belegung.nordSued = paarNachfolger[belegung.nordSued - 1];
		belegung.ostWest = paarNachfolger[belegung.ostWest - 1];
	}

}
