/*
 * Classifies a score as plausible, implausible or impossible for each vulnerability. At class load
 * it scores every contract from level 1 to 7 in clubs, hearts and no trump, at each risk level,
 * for 0 to 13 tricks, both not vulnerable and vulnerable. For each absolute score it keeps the
 * smallest deviation value in four slots indexed by Vulnerability ordinal, then turns these into
 * verdicts. getPlausibility looks scores up, mapping a negative score onto the other side.
 */
package de.pelmetra.bridge;

import java.util.HashMap;
import java.util.Map;

public class Bridge {
	public static enum Plausibility {
		PLAUSIBLE,
		IMPLAUSIBLE,
		IMPOSSIBLE
	}

	private static final Map<Integer, Plausibility[]> plausibel = new HashMap<Integer, Plausibility[]>();

	static {
		initPlausibilitaet();
	}

	private Bridge() {
		// Dient nur zur Vermeidung der Instanziierung
	}

	private static void initPlausibilitaet() {
		Map<Integer, Integer[]> punkte = new HashMap<Integer, Integer[]>();

		// Three strains are enough because diamonds score like clubs and spades like hearts.
		Denomination[] denominations = { Denomination.CLUBS, Denomination.HEARTS, Denomination.NO_TRUMP };

		// Erzeuge alle Kontrakte, um zu bestimmen, welche Punktezahlen für diese vorkommen können.
		punkte.put(0, new Integer[] { 0, 0, 0, 0 });
		for (int stufe = 1; stufe <= 7; stufe++) {
			for (Denomination denom : denominations) {
				for (Risk dblLevel : Risk.values()) {
					Contract contract = new Contract(Direction.NORTH, stufe, denom, dblLevel);

					// 0 .. 13 erzielte Stiche
					for (int stiche = 0; stiche <= 13; stiche++) {
						// Soviele Stiche unter/über dem Kontrakt wurden gemacht
						int level = 0;

						// Indiziere Punkte, die mit diesem Spielstand erzielt werden können
						switch (dblLevel) {
						case UNDOUBLED:
							// The deviation value depends on the risk level. Undoubled, it is the
							// number of tricks short, so a 4-level contract with 10 tricks gives
							// 0. Doubled, it is the absolute difference plus 2, so down 3 gives 5.
							// Redoubled, it is always 16, above the plausible limit of 6.
							level = stufe + 6 - stiche;
							break;
						case DOUBLED:
							level = Math.abs(stufe + 6 - stiche) + 2;
							break;
						case REDOUBLED:
							level = 16;
							break;
						}

						// Punkte ohne und mit Gefahr für die Seite N-S
						int ngPkt = contract.score(stiche, false);
						int gfPkt = contract.score(stiche, true);

						// The slots a score fills depend on its sign and vulnerability. Positive
						// not vulnerable fills slots 0 and 2, negative not vulnerable fills 0 and
						// 1, positive vulnerable fills 1 and 3, and negative vulnerable fills 2
						// and 3. Each slot keeps the minimum value seen.
						if (ngPkt > 0) {
							Integer[] alt = punkte.get(ngPkt);
							if (alt == null) {
								punkte.put(ngPkt, new Integer[] { level, null, level, null });
							} else {
								if (alt[0] == null || level < alt[0]) {
									alt[0] = level;
								}
								if (alt[2] == null || level < alt[2]) {
									alt[2] = level;
								}
							}
						} else {
							Integer[] alt = punkte.get(-ngPkt);
							if (alt == null) {
								punkte.put(-ngPkt, new Integer[] { level, level, null, null });
							} else {
								if (alt[0] == null || level < alt[0]) {
									alt[0] = level;
								}
								if (alt[1] == null || level < alt[1]) {
									alt[1] = level;
								}
							}
						}

						if (gfPkt > 0) {
							Integer[] alt = punkte.get(gfPkt);
							if (alt == null) {
								punkte.put(gfPkt, new Integer[] { null, level, null, level });
							} else {
								if (alt[1] == null || level < alt[1]) {
									alt[1] = level;
								}
								if (alt[3] == null || level < alt[3]) {
									alt[3] = level;
								}
							}
						} else {
							Integer[] alt = punkte.get(-gfPkt);
							if (alt == null) {
								punkte.put(-gfPkt, new Integer[] { null, null, level, level });
							} else {
								if (alt[2] == null || level < alt[2]) {
									alt[2] = level;
								}
								if (alt[3] == null || level < alt[3]) {
									alt[3] = level;
								}
							}
						}
					}
				}
			}
		}

		// Bestimme aus den Stufen die Gefahrenlage-abhängige Plausibilität
		for (Map.Entry<Integer, Integer[]> entry : punkte.entrySet()) {
			Plausibility[] level = new Plausibility[4];
			plausibel.put(entry.getKey(), level);
			for (int i = 0; i < 4; i++) {
				// An empty slot means the score never arises under that vulnerability. Otherwise
				// the score is implausible if its minimum is above 6 or more than 1 above any
				// other slot's value. For example, slots {0, 3, 0, empty} make slot 1 implausible,
				// since 3 > 0 + 1.
				if (entry.getValue()[i] == null) {
					level[i] = Plausibility.IMPOSSIBLE;
				} else if (entry.getValue()[i] > 6) {
					level[i] = Plausibility.IMPLAUSIBLE;
				} else {
					// entry.getValue()[i] <= 6

					// Stufe darf höchstens um 1 über der Stufe jeder anderen Gefahrenlage liegen
					for (int j = 0; j < 4; j++) {
						if (i != j && entry.getValue()[j] != null && entry.getValue()[i] > entry.getValue()[j] + 1) {
							level[i] = Plausibility.IMPLAUSIBLE;
							break;
						}
					}

					if (level[i] == null) {
						level[i] = Plausibility.PLAUSIBLE;
					}
				}
			}
		}
	}

	/**
	 * Scores missing from the table are impossible. A negative score is looked up as its positive
	 * value, with East's and North's vulnerability passed in swapped order.
	 */
	public static Plausibility getPlausibility(int score, Vulnerability gefahrenlage) {
		if (score >= 0) {
			Plausibility[] plausibelArray = plausibel.get(score);
			if (plausibelArray == null) {
				return Plausibility.IMPOSSIBLE;
			}
			return plausibelArray[gefahrenlage.ordinal()];
		} else {
			return getPlausibility(-score, Vulnerability.getVulnerability(gefahrenlage.isVulnerable(Direction.EAST), gefahrenlage.isVulnerable(Direction.NORTH)));
		}
	}
}
