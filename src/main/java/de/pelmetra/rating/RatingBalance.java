/*
 * Turns the inherited board pairings into weighted pairwise comparisons for rating, built on first
 * request and then cached. Each board's weight is rescaled to the group's maximum entry count.
 * Boards short of that count under Neuberg scoring, or with a single entry, also get
 * self-comparisons carrying the correction.
 */
package de.pelmetra.rating;

import de.pelmetra.movement.balance.Balance;
import de.pelmetra.movement.balance.RealBalance;
import de.pelmetra.turnier.Gruppe;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class RatingBalance extends RealBalance {
	private List<RatingAtom> ratingAtome;
	
	public RatingBalance(Gruppe gruppe, boolean prognose) {
		super(gruppe, prognose);
	}
	
	public List<? extends RatingAtom> getRatingAtome() {
		if (ratingAtome==null) {
			ratingAtome = new ArrayList<>();
			boolean useNeuberg = gruppe.getScoreverfahren().usesNeuberg();
			int maxAnz = gruppe.getMaximaleAnzahlAnschriften();
			for (Balance.BoardPaarungen board : getPaarungen()) {
				List<Balance.BoardPaarungBegegnung> paarungen = board.paarungen;
				int anz = paarungen.size();
				// Skipping empty boards also avoids division by zero below.
				if (anz==0) //noinspection UnnecessaryContinue
					continue;
				double faktor, neubergFaktor;
				// anz == 1 must take this branch because the other one divides by anz-1. Example
				// with maxAnz 10, anz 8 and board factor 1.0: the Neuberg case gives faktor 1.25
				// and neubergFaktor 0.25; otherwise faktor is 9/7 ≈ 1.29.
				if ( (useNeuberg && anz != maxAnz) || (anz == 1) ) {
					// Unvollständiges Feld mit Neuberg (oder nur eine Anschrift): Faktor auf das volle Feld
					// hochrechnen, der Überschuss wird als Neuberg-Korrektur gegen sich selbst verbucht
					faktor = board.faktor * maxAnz / anz;
					neubergFaktor = faktor - board.faktor;
				} else {
					// Sonst werden die Vergleiche auf die Anzahl der Vergleiche im vollen Feld skaliert
					faktor = board.faktor * (maxAnz-1) / (anz-1);
					neubergFaktor = 0.0;
				}
				for (ListIterator<Balance.BoardPaarungBegegnung> it = paarungen.listIterator(); it.hasNext(); ) {
					Balance.BoardPaarungBegegnung p1 = it.next();
					// Starts right after p1, so each unordered pair is added once, giving
					// anz*(anz-1)/2 atoms per board.
					ListIterator<Balance.BoardPaarungBegegnung> subIt = paarungen.listIterator(it.nextIndex());
					while (subIt.hasNext()) {
						Balance.BoardPaarungBegegnung p2 = subIt.next();
						ratingAtome.add(new RatingAtom(faktor, p1.ns, p1.ow, p2.ns, p2.ow));
					}
					// Each entry gets a self-comparison with half the correction; in the example,
					// that is 8 atoms of 0.125.
					if (neubergFaktor>0)
						ratingAtome.add(new RatingAtom(neubergFaktor/2, p1.ns, p1.ow, p1.ns, p1.ow));
				}
			}
		}	
		return ratingAtome;
	}

	public static class RatingAtom {
		private final double faktor;
		private final int ns1;
		private final int ns2;
		private final int ow1;
		private final int ow2;
		
		/**
		 * The parameters run ns1, ow1, ns2, ow2, unlike the field order, so callers pass the first
		 * pairing's NS and OW and then the second's.
		 */
		public RatingAtom(double faktor, int ns1, int ow1, int ns2, int ow2) {
			super();
			this.faktor = faktor;
			this.ns1 = ns1;
			this.ow1 = ow1;
			this.ns2 = ns2;
			this.ow2 = ow2;
		}

		public double getFaktor() {
			return faktor;
		}
		public int getNordSued1() {
			return ns1;
		}
		public int getNordSued2() {
			return ns2;
		}
		public int getOstWest1() {
			return ow1;
		}
		public int getOstWest2() {
			return ow2;
		}
	}

}
