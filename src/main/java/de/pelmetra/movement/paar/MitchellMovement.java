package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Repraesentiert ein Paar-Movement nach dem Mitchell-Prinzip.
 * <p>
 * Ein Mitchellschema besteht aus zwei Achsen, die gleich viele Paare umfassen
 * und sich aus den Tisch- und Rundennummern ableiten. Die Anzahl der
 * regulaeren Runden ueberschreitet die Anzahl der Tische nicht.
 * <p>
 * Bei gerader Tischzahl kann ein Hammelsprung nach einer Runde angegeben
 * werden, ab dem die Ost-West-Paare um einen weiteren Tisch versetzt werden.
 * Ohne Hammelsprung wird bei gerader Tischzahl ein Relaistisch verwendet.
 * <p>
 * Optional koennen "Scrambling-Runden" angegeben werden, in denen die Paare
 * die Richtungen tauschen.
 * 
 */
public class MitchellMovement extends PaarBegegnungAbteilungMovement {

	private final int hammelsprungNachRunde;

	private final int relayTischNach;

	private List<Integer> scramble;

	private final int runden;

	public MitchellMovement(int tische, int runden, int hammelsprung,
			int relayTisch, List<Integer> scramble) {
		super(MitchellMovementFamilie.getInstance(), tische);
		this.runden = runden;
		hammelsprungNachRunde = hammelsprung;
		// A relay table exists only for an even table count without Hammelsprung. A relayTisch of
		// 0 or less defaults to half the tables (8 tables give 4); without a relay table it is 0.
		relayTischNach = hasRelayTable() ? (relayTisch > 0 ? relayTisch
				: tische / 2) : 0;
		// Stored as given; clone() copies it.
		this.scramble = scramble;

		// A nonzero Hammelsprung needs an even table count and must lie between runden - tische/2
		// and tische/2; 8 tables with 6 rounds allow 2 to 4.
		assert (tische % 2 == 0
				&& hammelsprung <= tische / 2 && hammelsprung >= runden
				- tische / 2)
				|| (hammelsprung == 0);
	}

	@Override
	public String getName() {
		if (hammelsprungNachRunde == 0 && getTischzahl() % 2 == 0) {
			return scramble.isEmpty() ? MovementNames.RELAIS_MITCHELL()
					: MovementNames.SCRAMBLE_RELAIS_MITCHELL();
		}
		return scramble.isEmpty() ? MovementNames.MITCHELL()
				: MovementNames.SCRAMBLE_MITCHELL();
	}

	@Override
	public int getRegulaereRundenzahl() {
		return runden;
	}

	@Override
	public int[] getAchsen() {
		return new int[] { getTischzahl(), getTischzahl() };
	}

	public boolean hasRelayTable() {
		if (hammelsprungNachRunde == 0 && getTischzahl() % 2 == 0) {
			return true;
		} else {
			return false;
		}
	}

	public int getRelayTisch() {
		return relayTischNach;
	}

	/**
	 * Gibt die Anzahl an Runden, nach denen ein Hammelsprung vollzogen werden
	 * soll, zurueck.
	 * 
	 * @return Anzahl an Runden, nach denen ein Hammelsprung vollzogen werden
	 *         soll, oder <code>0</code>
	 */
	public int getHammelsprungNachRunde() {
		return hammelsprungNachRunde;
	}

	public List<Integer> getScrambleRunden() {
		// Read-only view of the list.
		return Collections.unmodifiableList(scramble);
	}

	@Override
	protected void berechneSchemaBegegnungen() {
		if (hammelsprungNachRunde == 0 && getTischzahl() % 2 == 0) {
			berechneRelayBegegnungen(getTischzahl(), runden);
		} else {
			berechneBegegnungen(getTischzahl(), runden);
		}
	}

	/**
	 * Berechnet die Begegnungen des Mitchellmovements ohne Relaistisch.
	 * <p>
	 * Ist die Hammelsprung-Option gesetzt, so wird diese ausgewertet, sofern
	 * die Anzahl an Tischen gerade ist.
	 * 
	 * @see MitchellMovement
	 * 
	 * @param tische
	 *            Anzahl an Tischen/Positionen/Teams
	 * @param runden
	 *            Anzahl an Runden
	 */
	private void berechneBegegnungen(int tische, int runden) {
		final int hammelsprung;
		if (hammelsprungNachRunde == 0 || tische % 2 != 0) {
			/* Kein Hammelsprung angegeben oder uebersprungen,
			 * da Tischzahl ungerade. */
			hammelsprung = Integer.MAX_VALUE;
		} else {
			hammelsprung = hammelsprungNachRunde;
		}
		for (int runde = 1; runde <= runden; runde++) {
			boolean scrambleRunde = scramble.contains(runde);
			for (int tisch = 1; tisch <= tische; tisch++) {
				int nordSued = tisch;
				// EW pairs are numbered tische+1 to 2*tische and move up one table per round. With
				// 5 tables, pair 10 sits at table 5 in round 1 and at table 1 in round 2.
				int ostWest = tische + tisch - runde + 1;
				// After the Hammelsprung, EW pairs skip one extra table. With 8 tables and a jump
				// after round 4, table 1 in round 5 gets pair 12 instead of 13.
				if (runde > hammelsprung) {
					ostWest--;
				}
				if (ostWest <= tische) {
					ostWest += tische;
				}
				// A single subtraction is enough as long as runden does not exceed tische.
				int boardsatz = tisch + runde - 1;
				if (boardsatz > tische) {
					boardsatz -= tische;
				}

				// Swapping the pair arguments swaps the NS and EW seats.
				if (scrambleRunde) {
					/* In Scrambling-Runden werden die Richtungen getauscht */
					add(runde, tisch, ostWest, nordSued, boardsatz);
				} else {
					add(runde, tisch, nordSued, ostWest, boardsatz);
				}
			}
		}
	}

	/**
	 * Berechnet die Begegnungen des Mitchellmovements mit Relaistisch.
	 * <p>
	 * Die Boardsaetze der Tische auf einer Seite des Relaistischs sind um
	 * eins versetzt. Der dem Relaistisch gegenueberliegende Tisch tauscht in
	 * Scrambling-Runden die Richtungen nicht.
	 *
	 * @see MitchellMovement
	 *
	 * @param tische
	 *            Anzahl an Tischen/Positionen/Teams
	 * @param runden
	 *            Anzahl an Runden
	 */
	private void berechneRelayBegegnungen(int tische, int runden) {
		// The table opposite the relay table: with 8 tables, relay 4 gives table 8 and relay 6
		// gives table 2.
		final int tischOhneScramble = ( relayTischNach + tische/2 - 1) % tische + 1;
		for (int runde = 1; runde <= runden; runde++) {
			boolean scrambleRunde = scramble.contains(runde);
			for (int tisch = 1; tisch <= tische; tisch++) {
				int nordSued = tisch;
				int ostWest = tische + tisch - runde + 1;
				if (ostWest <= tische) {
					ostWest += tische;
				}
				int boardsatz = tisch + runde - 1;

				/* je nach Lage des Relaistischs mit oder ohne Umlauf */
				if (relayTischNach <= tische/2) {
					if (tisch > relayTischNach && tisch <= relayTischNach + tische/2) {
						boardsatz += 1;
					}
				} else {
					if (tisch <= relayTischNach && tisch > relayTischNach - tische/2) {
						boardsatz -= 1;
					}
				}

				/* wrap around */
				while(boardsatz > tische) {
					boardsatz -= tische;
				}

				if (scrambleRunde && tisch != tischOhneScramble) {
					/* In Scrambling-Runden werden die Richtungen getauscht */
					add(runde, tisch, ostWest, nordSued, boardsatz);
				} else {
					add(runde, tisch, nordSued, ostWest, boardsatz);
				}
			}
		}
	}

	@Override
	public MitchellMovement clone() {
		// Copies the scramble list, so a clone and its original never share it.
		MitchellMovement movement = (MitchellMovement) super.clone();
		if (scramble != null) {
			movement.scramble = new ArrayList<>(scramble);
		}
		return movement;
	}
}
