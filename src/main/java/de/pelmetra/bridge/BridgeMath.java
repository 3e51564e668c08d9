package de.pelmetra.bridge;

/**
 * Sammlung nützlicher Funktionen, die Bedeutung in Bridge haben
 */
public final class BridgeMath {
	/**
	 * Built lazily. Row n holds only k = 0 .. n/2, and symmetry covers the rest.
	 */
	private static long[][] choose;

	private BridgeMath() {
		// Keine Instanziierung dieser Klasse
	}

	private static void initChoose() {
		if (choose == null) {
			choose = new long[53][];
			choose[0] = new long[] { 1 };

			for (int i = 1; i < 53; i++) {
				int maxIndex = i / 2;

				// Werte aus Pascal'schem Dreieck bestimmen
				choose[i] = new long[maxIndex + 1];
				choose[i][0] = 1;

				// For even i the middle entry would need row i-1 beyond its half. Example: C(4,2)
				// = 2 * C(3,1) = 6.
				int loopMax = (i % 2 == 0) ? maxIndex - 1 : maxIndex;
				for (int j = 1; j <= loopMax; j++) {
					choose[i][j] = choose[i - 1][j - 1] + choose[i - 1][j];
				}

				if (loopMax < maxIndex) {
					choose[i][maxIndex] = 2 * choose[i - 1][maxIndex - 1];
				}
			}
		}
	}

	/**
	 * Berechnet binomialen Koeffizienten <br>
	 * Für <i>n</i> = k oder <i>k</i> = 0 ist das Ergebnis 1. Es wird die Symmetrie <i>n</i>C<i>k</i> = <i>n</i>C(<i>n</i>-<i>k</i>) benutzt; für <i>n</i> &le; 52 stammen die Werte aus einer Tabelle.
	 * 
	 * @param n
	 *            <i>n</i>
	 * @param k
	 *            <i>k</i>
	 * 
	 * @return <i>n</i> über <i>k</i>
	 */
	public static long choose(int n, int k) {
		// Mirrors k into the stored half. Example: C(52,40) is read as C(52,12). k is not checked
		// against 0 or n.
		if (n < k + k) {
			k = n - k;
		}

		if (n <= 52) {
			initChoose();
			return choose[n][k];
		} else {
			// Für große n schrittweise berechnen
			if (k == 0) {
				return 1L;
			}
			// After step i the result is C(n-k+i, i), so each division is exact. Example: n=60,
			// k=2 gives 59 * 60 / 2 = 1770.
			long result = n - k + 1;
			for (int i = 2; i <= k; i++) {
				result *= n - k + i;
				assert result % i == 0;
				result /= i;
			}
			return result;
		}
	}
}
