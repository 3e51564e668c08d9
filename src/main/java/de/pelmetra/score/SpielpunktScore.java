/*
 * Represents a result given as one signed number of points, shared by both sides. get hands out
 * one instance per value through a weak cache, and plausibility checks delegate to Bridge. The
 * string methods place positive results on the left, negative ones on the right, and a pass of 0
 * on both.
 */
package de.pelmetra.score;

import de.pelmetra.bridge.Bridge;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.preferences.UIPreferences;

import java.util.WeakHashMap;

public class SpielpunktScore implements ErspielterScore, Score, Comparable<SpielpunktScore> {

	/**
	 * WeakHashMap may drop an entry once its Integer key is no longer referenced elsewhere, so get
	 * can return a new but equal instance. equals and hashCode depend only on resultat.
	 */
	private static WeakHashMap<Integer, SpielpunktScore> map = new WeakHashMap<Integer, SpielpunktScore>();

	public static SpielpunktScore get(final int resultat) {
		SpielpunktScore score = map.get(resultat);
		if (score == null) {
			score = new SpielpunktScore(resultat);
			map.put(resultat, score);
		}
		return score;
	}

	/**
	 * This must stay below the map declaration, because static initializers run in order and get
	 * would otherwise hit a null map.
	 */
	public static final SpielpunktScore RUNDPASS = get(0);

	private final int resultat;

	protected SpielpunktScore(final int resultat) {
		this.resultat = resultat;
	}

	public int getResultat() {
		return resultat;
	}

	@Override
	public boolean isPlausibel(final Vulnerability gefahrenlage) {
		if (Bridge.Plausibility.PLAUSIBLE == Bridge.getPlausibility(resultat, gefahrenlage)) {
			return true;
		}
		return false;
	}

	public boolean isMoeglich(final Vulnerability gefahrenlage) {
		// This check is weaker than isPlausibel: anything not classed IMPOSSIBLE passes.
		if (Bridge.Plausibility.IMPOSSIBLE != Bridge.getPlausibility(resultat, gefahrenlage)) {
			return true;
		}
		return false;
	}

	@Override
	public int compareTo(final SpielpunktScore score) {
		return Integer.signum(getResultat() - score.getResultat());
	}

	@Override
	public boolean equals(final Object o) {
		if (o instanceof SpielpunktScore && ((SpielpunktScore) o).getResultat() == resultat) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return resultat;
	}

	@Override
	public String formatted() {
		return toString(true);
	}

	@Override
	public String toString() {
		return toString(false);
	}

	private String toString(final boolean formatted) {
		if (resultat > 0) {
			return "+" + Integer.toString(resultat);
		}
		if (resultat < 0) {
			return (formatted ? UIPreferences.getMinusSymbol() : "-") + Integer.toString(-resultat);
		}
		return "Pass";
	}

	@Override
	public SingleScore getNordSuedScore() {
		return this;
	}

	@Override
	public SingleScore getOstWestScore() {
		return this;
	}

	@Override
	public String getLeftString() {
		switch (Integer.signum(resultat)) {
			case 0:
				return "Pass";
			case 1:
				return Integer.toString(resultat);
			case -1:
			default:
				return null;
		}
	}

	@Override
	public String getRightString() {
		switch (Integer.signum(resultat)) {
			case -1:
				return Integer.toString(-resultat);
			case 0:
				return "Pass";
			case 1:
			default:
				return null;
		}
	}

}
