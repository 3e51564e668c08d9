/*
 * Converts a score difference and a board count into victory points for both sides. It serves
 * fixed 25-point tables picked by board count, a continuous 0 to 20 scale with two decimals, and a
 * discrete 0 to 20 scale whose thresholds come from the same curve. The continuous and discrete
 * scales are computed per board count on first use and cached in static maps. Each lookup answers
 * a negative difference from the positive side and swaps the pair, and the table methods list
 * difference ranges with their points.
 */
package de.pelmetra.score;

import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Siegpunkte {

	/**
	 * Siegpunkttabellen für die Skala 25 : 5. Das erste Feld jeder Zeile gibt
	 * die maximale Anzahl Boards an, für die die Zeile gilt; die übrigen Felder
	 * sind die Obergrenzen der Differenz je Siegpunktstufe.
	 */
	private static int[][] vp25 = { 
	{  8,  1,  5,  8, 11, 14, 17, 20, 23, 26, 29, 33, 37, 41, 45, 50 },
	{ 10,  1,  6,  9, 12, 15, 18, 21, 25, 29, 33, 37, 41, 45, 50, 55 },
	{ 12,  1,  6,  9, 12, 16, 20, 24, 28, 32, 36, 40, 45, 50, 55, 61 },
	{ 14,  2,  7, 10, 14, 18, 22, 26, 30, 34, 38, 43, 48, 54, 60, 66 },
	{ 16,  2,  7, 11, 15, 19, 23, 27, 31, 36, 41, 46, 52, 58, 64, 71 },
	{ 20,  2,  8, 12, 16, 21, 26, 31, 36, 41, 47, 53, 59, 65, 72, 79 },
	{ 24,  3,  9, 14, 19, 24, 29, 34, 39, 45, 51, 57, 64, 71, 79, 87 },
	{ 28,  3, 10, 15, 20, 25, 31, 37, 43, 49, 55, 61, 68, 76, 85, 94 },
	{ 32,  3, 10, 16, 22, 28, 34, 40, 46, 52, 58, 65, 73, 82, 91,100 },
	{ 36,  3, 11, 17, 23, 29, 36, 43, 50, 57, 64, 71, 79, 88, 97,106 },
	{ 40,  3, 11, 18, 25, 32, 39, 46, 53, 60, 68, 76, 84, 93,102,112 },
	{ 48,  4, 12, 20, 28, 36, 44, 52, 60, 68, 76, 84, 93,102,112,123 }};

	/**
	 * Uses the same row layout as vp25 but covers only up to 10 boards; larger board counts fall
	 * back to vp25.
	 */
	private static int[][] vp25Kurz = { 
	{ 6,  1,  4,  7,  9, 12, 15, 17, 20, 22, 25, 28, 32, 35, 38, 43 },
	{ 7,  1,  5,  7, 10, 13, 16, 19, 22, 24, 27, 31, 35, 38, 42, 47 },
	{ 8,  1,  5,  8, 11, 14, 17, 20, 23, 26, 29, 33, 37, 41, 45, 50 },
	{ 9,  1,  5,  9, 12, 15, 18, 21, 24, 28, 31, 35, 39, 44, 48, 53 },
	{ 10,  1,  6,  9, 12, 15, 18, 21, 25, 29, 33, 37, 41, 45, 50, 55 }};

	private Siegpunkte() {
	}

	/**
	 * Diese Methode liefert die Siegpunkte beider Seiten bei der Skala 25 : 5;
	 * die erste Komponente gehört zur Seite mit der angegebenen Differenz.
	 */
	public static Pair<Integer, Integer> getVp25(final int anzBoards, final int differenz) {
		if (differenz < 0) {
			final Pair<Integer, Integer> p = getVp25(anzBoards, -differenz);

			return new Pair<Integer, Integer>(p.second(), p.first());
		}

		if (anzBoards == 0) {
			return new Pair<Integer, Integer>(15, 15);
		}

		final int[] skala = getVp25Skala(anzBoards);

		final int index = getIndex(skala, differenz);

		// With 8 boards, difference 6 first fits threshold 8 at index 3, so vp2 = 16 - 3 = 13 and
		// vp1 = 17. Above 50 the index is 16, giving 25 : 0. The winner's side stays at 25 once
		// vp2 is 5 or less.
		final int vp2 = skala.length - index;
		final int vp1 = vp2 > 5 ? 30 - vp2 : 25;

		return new Pair<Integer, Integer>(vp1, vp2);
	}

	private static int[] getVp25Skala(final int anzBoards) {
		for (final int[] skala : vp25) {
			// The first row whose board limit covers anzBoards is used; above 48 boards the last
			// row applies.
			if (anzBoards <= skala[0]) {
				return skala;
			}
		}
		return vp25[vp25.length - 1];
	}

	public static List<Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>> getVp25Tabelle(final int anzBoards) {
		return getVp25Tabelle(getVp25Skala(anzBoards));
	}

	public static Pair<Integer, Integer> getVp25Kurz(final int anzBoards, final int differenz) {
		if (differenz < 0) {
			final Pair<Integer, Integer> p = getVp25Kurz(anzBoards, -differenz);

			return new Pair<Integer, Integer>(p.second(), p.first());
		}

		if (anzBoards == 0) {
			return new Pair<Integer, Integer>(15, 15);
		}

		final int[] skala = getVp25KurzSkala(anzBoards);

		final int index = getIndex(skala, differenz);

		final int vp2 = skala.length - index;
		final int vp1 = vp2 > 5 ? 30 - vp2 : 25;

		return new Pair<Integer, Integer>(vp1, vp2);
	}

	private static int[] getVp25KurzSkala(final int anzBoards) {
		for (final int[] skala : vp25Kurz) {
			if (anzBoards <= skala[0]) {
				return skala;
			}
		}
		return getVp25Skala(anzBoards);
	}

	public static List<Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>> getVp25KurzTabelle(final int anzBoards) {
		return getVp25Tabelle(getVp25KurzSkala(anzBoards));
	}

	private static List<Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>> getVp25Tabelle(final int[] vp25Skala) {
		final List<Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>> tabelle = new ArrayList<Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>>();

		int vp1, vp2;
		Integer bis = -1;
		// Builds 16 rows from 15 : 15 down to 25 : 0, each range starting one above the previous
		// upper bound and the first starting at 0. The last row has a null upper bound, meaning
		// open-ended; bis becomes null only in the final pass, so bis + 1 never unboxes it.
		for (vp2 = 15; vp2 >= 0; vp2--) {
			vp1 = vp2 > 5 ? 30 - vp2 : 25;

			final int ab = bis + 1;
			bis = vp2 > 0 ? vp25Skala[16 - vp2] : null;

			tabelle.add(new Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>(new Pair<Integer, Integer>(ab, bis),
					new Pair<Integer, Integer>(vp1, vp2)));
		}

		return tabelle;
	}

	public static Pair<FixedDecimal, FixedDecimal> getVpContinuousInterpoliert(final int anzBoards,
			final FixedDecimal differenz) {
		if (differenz.signum() < 0) {
			final Pair<FixedDecimal, FixedDecimal> p = getVpContinuousInterpoliert(anzBoards, differenz.multiply(-1L));

			return new Pair<FixedDecimal, FixedDecimal>(p.second(), p.first());
		}

		final int diff = differenz.intValue();

		// The whole part picks the base entry, and a fractional rest interpolates linearly toward
		// the next entry, so 3.25 adds a quarter of the step from 3 to 4. The loser gets 20 minus
		// the winner.
		final Pair<FixedDecimal, FixedDecimal> res1 = getVpContinuous(anzBoards, diff);
		final FixedDecimal rest = differenz.subtract(diff);
		if (rest.signum() == 0) {
			return res1;
		}

		final Pair<FixedDecimal, FixedDecimal> res2 = getVpContinuous(anzBoards, diff + 1);
		final FixedDecimal vp1 = res1.first();
		final FixedDecimal vp2 = res2.first();

		final FixedDecimal winnerVp = vp1.add(vp2.subtract(vp1).multiply(rest));
		final FixedDecimal loserVp = new FixedDecimal(20, 2).subtract(winnerVp);

		return new Pair<FixedDecimal, FixedDecimal>(winnerVp, loserVp);
	}

	public static Pair<FixedDecimal, FixedDecimal> getVpContinuous(final int anzBoards, final int differenz) {
		if (differenz < 0) {
			final Pair<FixedDecimal, FixedDecimal> p = getVpContinuous(anzBoards, -differenz);

			return new Pair<FixedDecimal, FixedDecimal>(p.second(), p.first());
		}

		if (anzBoards == 0) {
			final FixedDecimal vp = new FixedDecimal(10, 2);
			return new Pair<FixedDecimal, FixedDecimal>(vp, vp);
		}

		final FixedDecimal[] skala = getVpContinuousScale(anzBoards);

		// Differences past the end of the scale get its last value.
		final int index = Math.min(differenz, skala.length - 1);

		final FixedDecimal winnerVp = skala[index];
		final FixedDecimal loserVp = new FixedDecimal(20, 2).subtract(winnerVp);

		return new Pair<FixedDecimal, FixedDecimal>(winnerVp, loserVp);
	}

	public static List<Pair<Pair<Integer, Integer>, Pair<FixedDecimal, FixedDecimal>>> getVpContinuousTabelle(
			final int anzBoards) {
		final List<Pair<Pair<Integer, Integer>, Pair<FixedDecimal, FixedDecimal>>> tabelle = new ArrayList<Pair<Pair<Integer, Integer>, Pair<FixedDecimal, FixedDecimal>>>();

		final FixedDecimal[] skala = getVpContinuousScale(anzBoards);
		FixedDecimal vp, loserVp;
		Integer bis;

		for (int ab = 0; ab < skala.length; ab++) {
			vp = skala[ab];
			loserVp = new FixedDecimal(20, 2).subtract(vp);
			bis = ab == skala.length - 1 ? null : ab;

			tabelle.add(new Pair<Pair<Integer, Integer>, Pair<FixedDecimal, FixedDecimal>>(
					new Pair<Integer, Integer>(ab, bis), new Pair<FixedDecimal, FixedDecimal>(vp, loserVp)));
		}

		return tabelle;
	}

	public static Pair<Integer, Integer> getVpDiscrete(final int anzBoards, final int differenz) {
		if (differenz < 0) {
			final Pair<Integer, Integer> p = getVpDiscrete(anzBoards, -differenz);

			return new Pair<Integer, Integer>(p.second(), p.first());
		}

		if (anzBoards == 0) {
			return new Pair<Integer, Integer>(10, 10);
		}

		final int[] skala = getVpDiscreteScale(anzBoards);

		final int index = getIndex(skala, differenz);

		// index runs from 1 to 11 over the 11 thresholds, so the loser gets 10 down to 0 and the
		// winner 10 up to 20.
		final int loserVp = skala.length - index;
		final int winnerVp = 20 - loserVp;

		return new Pair<Integer, Integer>(winnerVp, loserVp);
	}

	/**
	 * Returns the first position from 1 upward whose threshold is at least the difference, or
	 * skala.length if there is none. Position 0 holds a board count, not a threshold.
	 */
	private static int getIndex(final int[] skala, final int differenz) {
		assert differenz >= 0;

		int index;
		for (index = 1; index < skala.length; index++) {
			if (differenz <= skala[index]) {
				break;
			}
		}
		return index;
	}

	public static List<Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>> getVpDiscreteTabelle(
			final int anzBoards) {
		final List<Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>> tabelle = new ArrayList<Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>>();

		final int[] vp20Skala = getVpDiscreteScale(anzBoards);

		Integer bis = -1;
		int vp2;

		for (vp2 = 10; vp2 >= 0; vp2--) {
			final int vp1 = 20 - vp2;
			final int ab = bis + 1;
			bis = vp2 > 0 ? vp20Skala[11 - vp2] : null;

			tabelle.add(new Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>(new Pair<Integer, Integer>(ab, bis),
					new Pair<Integer, Integer>(vp1, vp2)));
		}

		return tabelle;
	}

	/**
	 * This is the cube of the golden ratio conjugate, about 0.236, and it sets how strongly the
	 * curve bends.
	 */
	private static final double R = Math.pow(0.5 * (Math.sqrt(5) - 1), 3);

	/**
	 * Gives the curve value for difference i: v0 at i = 0, rising with shrinking steps to exactly
	 * 2 * v0 at i = x, where R^(i/x) equals R.
	 */
	private static double vmap(final int i, final int v0, final double x) {
		return v0 + v0 * (1 - Math.pow(R, i / x)) / (1 - R);
	}

	/**
	 * Inverse of vmap, giving the difference at which the curve reaches v.
	 */
	private static double imap(final double v, final int v0, final double x) {
		return x * Math.log(1 - (1 - R) * (v / v0 - 1)) / Math.log(R);
	}

	private static Map<Integer, FixedDecimal[]> vpContinuous = new HashMap<Integer, FixedDecimal[]>();

	private static FixedDecimal[] getVpContinuousScale(final int n) {
		// Each scale is built once per board count with v0 = 10, and later calls return the cached
		// array itself.
		FixedDecimal[] scale = vpContinuous.get(n);
		if (scale == null) {
			// calculate scale
			scale = calcVpContinuousScale(n, 10);
			vpContinuous.put(n, scale);
		}

		return scale;
	}

	public static FixedDecimal[] calcVpContinuousScale(final int n, final int v0) {
		FixedDecimal[] scale = calcVpContinuousScaleWithoutCorrection(n, v0);

		final int imax = scale.length - 1;

		final FixedDecimal[] diff = new FixedDecimal[imax];
		for (int i = 0; i < imax; i++) {
			diff[i] = scale[i + 1].subtract(scale[i]);
		}

		// correct imbalances
		int i = 0;
		// Whenever a step is larger than the one before it, 0.01 moves from it to its predecessor
		// and the check steps back one place. As a result, step sizes end up non-increasing.
		while (i < imax - 1) {
			if (diff[i + 1].subtract(diff[i]).signum() > 0) {
				// shift 0.01 from diff[i + 1] to diff[i] and recheck the previous step
				scale[i + 1] = scale[i + 1].add(0.01);
				diff[i + 1] = diff[i + 1].subtract(0.01);

				diff[i] = diff[i].add(0.01);

				if (i > 0) {
					i--;
				}
			} else {
				i++;
			}
		}

		// cut if too long
		int imax2 = imax;
		// Trailing zero steps, where the values sit at the cap, are dropped so the scale ends at
		// its first top value.
		while (diff[imax2 - 1].signum() == 0) {
			imax2--;
		}

		if (imax2 < diff.length) {
			// copy first elements
			final FixedDecimal[] shortenedScale = new FixedDecimal[imax2 + 1];
			System.arraycopy(scale, 0, shortenedScale, 0, imax2 + 1);
			scale = shortenedScale;
		}

		return scale;
	}

	private static FixedDecimal[] calcVpContinuousScaleWithoutCorrection(final int n, final int v0) {
		assert n > 0;

		// The curve reaches 2 * v0 at difference x = 15 * sqrt(n); for 16 boards x = 60, giving
		// entries for differences 0 to 60.
		final double x = 15 * Math.sqrt(n);

		final int imax = (int) Math.ceil(x);
		final FixedDecimal[] scale = new FixedDecimal[imax + 1];

		for (int i = 0; i <= imax; i++) {
			scale[i] = new FixedDecimal(Math.min(vmap(i, v0, x), 2 * v0), 2);
		}

		return scale;
	}

	private static Map<Integer, int[]> vpDiscrete = new HashMap<Integer, int[]>();

	private static int[] getVpDiscreteScale(final int n) {
		int[] scale = vpDiscrete.get(n);
		if (scale == null) {
			// calculate scale
			scale = calcVpDiscreteScale(n, 10);
			vpDiscrete.put(n, scale);
		}

		return scale;
	}

	public static int[] calcVpDiscreteScale(final int n, final int v0) {
		final int[] scale = calcVpDiscreteScaleWithoutCorrection(n, v0);

		final int[] diff = new int[scale.length - 1];
		// The central band spans differences -scale[1] to scale[1], hence 2 * scale[1] + 1 values;
		// the other entries are the widths of the bands that follow.
		diff[0] = 2 * scale[1] + 1;
		for (int i = 1; i < diff.length; i++) {
			diff[i] = scale[i + 1] - scale[i];
		}

		// correct imbalances
		int i = 0;
		while (i < diff.length - 1) {
			// When a band is narrower than its predecessor, its lower bound moves down by one and
			// the check steps back. This takes one difference from the previous band, or two from
			// the mirrored central band, so band widths end up non-decreasing.
			if (diff[i + 1] < diff[i]) {
				// decrease imbalance
				scale[i + 1]--;
				diff[i] -= i > 0 ? 1 : 2;
				diff[i + 1]++;

				if (i > 0) {
					i--;
				}
			} else {
				i++;
			}
		}

		return scale;
	}

	private static int[] calcVpDiscreteScaleWithoutCorrection(final int n, final int v0) {
		assert n > 0;

		final double x = 15 * Math.sqrt(n);

		final int[] scale = new int[v0 + 1];
		// Entry 0 holds the board count, like the vp25 rows; getIndex never reads it as a
		// threshold.
		scale[0] = n;

		for (int i = 1; i <= v0; i++) {
			// Threshold i is the difference where the curve reaches v0 + i - 0.5, rounded down.
			// With v0 = 10, differences up to scale[1] give 10 points and those above scale[10]
			// give 20.
			scale[i] = (int) Math.floor(imap(v0 + i - 0.5, v0, x));
		}

		return scale;
	}

}
