package de.pelmetra.movement;

import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public interface NichtTeamMovement extends Movement {
	int getAnzahlPaare();

	/**
	 * Die Liniengrößen der Abteilungen dieser Gruppe.
	 *
	 * @return Die Anzahl der Startnummern der einzelnen Abteilungen.
	 */
	int[] getLinien();

	boolean isMitchellMode();

	@Override
	NichtTeamDurchgangMovement getDurchgangMovement(int durchgangNummer);

	Set<Integer> getStationaerePaarnummern();

	Pair<Set<Integer>, Set<Integer>> getPaarnummernFuerWertung(int durchgangNummer);

	/**
	 * Stellt die Startnummern anhand ihrer Zugehörigkeit zu den Linien so
	 * zusammen, dass jede Linie proportional zu ihrer Größe an die Reihe kommt.
	 *
	 * @return Eine Umsortierung von getStartnummern().
	 */
	default List<Integer> getSeededStartnummern() {
		int[] linien = getLinien();
		List<Integer> startnummern = getStartnummern();

		if (linien.length == 1) {
			return startnummern;
		}

		// offsets[i] is the index in startnummern of line i's next number, so numbers must be
		// grouped by line in line order. Lines {3,2} start at offsets {0,3}.
		int[] offsets = new int[linien.length];
		for (int i = 1; i < linien.length; i++) {
			offsets[i] = offsets[i - 1] + linien[i - 1];
		}

		// Line i is picked every spread[i] units, starting half a step in. Lines {4,2} give spread
		// {1,2} and the order A B A A B A.
		int linienMax = Arrays.stream(linien).max().getAsInt();
		double[] spread = new double[linien.length];
		double[] next = new double[linien.length];
		for (int i = 0; i < linien.length; i++) {
			spread[i] = (double) linienMax / (double) linien[i];
			next[i] = spread[i] / 2;
		}

		boolean forward = true;
		List<Integer> seededStartnummern = new ArrayList<>();
		for (int count = startnummern.size(); count > 0;) {
			double nextVal = Arrays.stream(next).min().getAsDouble();
			int hits = 0;
			for (int i = 0; i < linien.length; i++) {
				int index = forward ? i : linien.length - i - 1;
				// Every line tied at the minimum is picked in one pass. After a tie the direction
				// flips so the same line does not always go first.
				if (next[index] == nextVal) {
					seededStartnummern.add(startnummern.get(offsets[index]));
					count--;
					// Stops as soon as every number is placed.
					if (count == 0) {
						break;
					}
					offsets[index]++;
					next[index] += spread[index];
					hits++;
				}
			}
			if (hits > 1) {
				forward = !forward;
			}
		}

		return seededStartnummern;
	}
}
