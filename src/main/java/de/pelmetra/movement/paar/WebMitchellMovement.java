/*
 * Builds the schema of a web Mitchell pair movement with a fixed number of rounds, optionally
 * swapping the pair directions in chosen scramble rounds. berechneSchemaBegegnungen splits the
 * tables into n full groups of d tables plus two half-groups of s tables. For each round it then
 * passes the fixed North-South pair, the moving East-West pair and a board set for every table to
 * add. The scramble list decides for each round whether the two pairs are passed in swapped order.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WebMitchellMovement
	extends PaarBegegnungAbteilungMovement {
	// Attribute
	private List<Integer> scramble;
	private final int runden;

	// Konstruktoren
	public WebMitchellMovement(int tische, int runden, List<Integer> scramble) {
		super(WebMitchellMovementFamilie.getInstance(), tische);

		this.runden = runden;
		// The list is kept as given, not copied; clone gives each copy its own list.
		this.scramble = scramble;
	}

	// Methoden
	@Override
	public String getName() {
		if (scramble.isEmpty()) {
			return (MovementNames.WEB_MITCHELL());
		} else {
			return (MovementNames.SCRAMBLE_WEB_MITCHELL());
		}
	}

	@Override
	public int getRegulaereRundenzahl() {
		return (runden);
	}

	@Override
	public int[] getAchsen() {
		// Two axes, each as long as the table count.
		return (new int[]{getTischzahl(), getTischzahl()});
	}

	public List<Integer> getScrambleRounds() {
		return (Collections.unmodifiableList(scramble));
	}

	@Override
	protected void berechneSchemaBegegnungen() {
		int tische = getTischzahl();

		// Gruppengröße; bei ungerader Tischzahl und gerader Rundenzahl auf ungerade erweitert
		int d = tische % 2 != 0 && runden % 2 == 0 ? runden + 1 : runden;

		// n = Anzahl vollständiger Gruppen der Größe d
		int n = tische / d;

		// s = Hälfte der verbleibenden Tische
		int rest = tische - n * d;
		// The remainder must split into two equal halves, and with even d it must be zero;
		// otherwise one full group is folded into the remainder. With 10 tables and 4 rounds, d =
		// 4, n = 2 and rest = 2 become n = 1, rest = 6, s = 3. With 9 tables and 4 rounds, d = 5,
		// n = 1, rest = 4, s = 2.
		if (rest % 2 != 0 || rest > 0 && d % 2 == 0) {
			n--;
			rest += d;
		}
		int s = rest / 2;

		assert tische == n * d + 2 * s;

		// With even d the East-West pairs jump one table further after round d / 2; with odd d
		// this never happens.
		int skipAfter = d % 2 == 0 ? d / 2 : Integer.MAX_VALUE;

		for(int runde = 1; runde <= runden; runde++) {
			boolean scrambleRunde = scramble.contains(runde);

			boolean skip = runde > skipAfter;
			for(int ngroup = 0; ngroup < n; ngroup++) {
				for(int i = 1; i <= d; i++) {
					int tisch = ngroup * d + i;

					int nordSued = tisch;
					// The North-South pair is the table number. East-West pairs are numbered
					// tische + 1 to 2 * tische and move up one table each round, wrapped into that
					// range; with 10 tables, table 1 gets pair 11 in round 1 and pair 20 in round
					// 2.
					int ostWest = tische + tisch - runde + 1;
					if (skip) {
						ostWest--;
					}
					if (ostWest <= tische) {
						ostWest += tische;
					}
					// Board sets rotate through 1 to d within each group, with a single wrap back
					// into that range.
					int boardsatz = i + runde - 1;
					if (boardsatz > d) {
						boardsatz -= d;
					}

					// In a scramble round the East-West pair goes into the North-South slot and
					// the other way round.
					if (scrambleRunde) {
						add(runde, tisch, ostWest, nordSued, boardsatz);
					} else {
						add(runde, tisch, nordSued, ostWest, boardsatz);
					}
				}
			}
			for(int i = 1; i <= s; i++) {
				int tisch = n * d + i;

				int nordSued = tisch;
				int ostWest = tische + tisch - runde + 1;
				if (skip) {
					ostWest--;
				}
				if (ostWest <= tische) {
					ostWest += tische;
				}
				int boardsatz = i + runde - 1;
				if (boardsatz > d) {
					boardsatz -= d;
				}

				if (scrambleRunde) {
					add(runde, tisch, ostWest, nordSued, boardsatz);
				} else {
					add(runde, tisch, nordSued, ostWest, boardsatz);
				}
			}
			for(int i = 1; i <= s; i++) {
				int tisch = n * d + s + i;

				int nordSued = tisch;
				int ostWest = tische + tisch - runde + 1;
				if (skip) {
					ostWest--;
				}
				if (ostWest <= tische) {
					ostWest += tische;
				}
				// The second half-group runs its board sets backwards; with s = 3 and d = 4, round
				// 1 gives sets 2, 1 and 4.
				int boardsatz = s - i - runde + 1;
				if (boardsatz < 1) {
					boardsatz += d;
				} else if (boardsatz > d) {
					boardsatz -= d;
				}

				if (scrambleRunde) {
					add(runde, tisch, ostWest, nordSued, boardsatz);
				} else {
					add(runde, tisch, nordSued, ostWest, boardsatz);
				}
			}
		}
	}

	@Override
	public WebMitchellMovement clone() {
		WebMitchellMovement movement = (WebMitchellMovement)super.clone();

		// The clone gets its own copy of the scramble list, so it doesn't share that list with the
		// original.
		if(scramble != null) {
			movement.scramble = new ArrayList<>(scramble);
		}

		return(movement);
	}
}
