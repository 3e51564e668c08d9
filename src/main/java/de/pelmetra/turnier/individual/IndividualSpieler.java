/*
 * Models an individual-event participant as a partnership with exactly one player, whose second
 * slot stays null. Setting, checking completeness, naming and iterating all work on that first
 * player only.
 */
package de.pelmetra.turnier.individual;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Players;
import de.pelmetra.turnier.Paar;
import de.pelmetra.verwaltung.Spieler;

import java.util.Iterator;
import java.util.stream.Stream;

public class IndividualSpieler extends Paar {

	public IndividualSpieler(int paarnummer, Spieler spieler) {
		super(paarnummer, spieler, null);
	}

	public IndividualSpieler(int paarnummer) {
		super(paarnummer);
	}
	
	@Override
	public void setSpieler(Spieler spieler1, Spieler spieler2) {
		// A second player is rejected, so the second slot can never be filled through this path.
		if (spieler2 != null) {
			throw new IllegalArgumentException();
		}
		super.setSpieler(spieler1, spieler2);
	}
	
	public void setSpieler(Spieler spieler) {
		setSpieler(spieler, null);
	}

	@Override
	public boolean isVollstaendig() {
		// A sit-out counts as complete with no player. Any other entry needs its one player.
		if (!isFehlpaar() && getSpieler1() == null) {
			return false;
		}		
		return true;
	}
	
	@Override
	public String toString(boolean vollerName) {
		if (isFehlpaar()) {
			return BridgeTerms.SITOUT_PAIR();
		}
		Spieler s = getSpieler1();
		if (s == null) {
			// A seat with no player assigned yet is named by its number instead.
			return Players.PLAYER() + " " + getNummer();
		}
		return s.toString(vollerName);
	}
	
	@Override
	public Stream<Spieler> stream() {
		return Stream.of(getSpieler1());
	}

	@Override
	public Iterator<Spieler> iterator() {
		// Yields the single first player exactly once. A second call to next throws
		// IllegalStateException.
		return new Iterator<Spieler>() {

			private boolean hasNext = true;

			@Override
			public boolean hasNext() {
				return hasNext;
			}

			@Override
			public Spieler next() {
				if (hasNext) {
					hasNext = false;
					return getSpieler1();
				}
				throw new IllegalStateException();
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}
	
}
