/*
 * Builds a pair movement over three sessions for 10 to 26 tables. The pairs form three groups of
 * "runden" pairs each, numbered from 101, 201 and 301, and any leftover pairs are numbered from
 * 401. In each session one group plays a Howell section with the leftover pairs, while the other
 * two groups play a Mitchell section against each other. The Howell role passes from group 1 to
 * group 2 to group 3. One Howell template and one Mitchell template are built once and cloned for
 * every section. The calls must run in order: addLinie first, then each addDurchgang followed by
 * its two addAbteilung calls, and done() last.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;

import java.util.ArrayList;
import java.util.List;

public class Combined3SessionMovement extends PaarMultiSessionMovement {

	/**
	 * Minimale Zahl an Tischen für den Kombi-Movement
	 */
	public static final int MIN_TISCHZAHL = 10;

	/**
	 * Maximale Zahl an Tischen für den Kombi-Movement
	 */
	public static final int MAX_TISCHZAHL = 26;


	private final int boardsProRunde;


	/**
	 * Erstellt einen Kombi-Movement mit einer gegebenen
	 * Tischzahl.
	 *
	 * @param tische Die Zahl an Tischen
	 * @param boardsProRunde Die Zahl an Boards pro Runde
	 * @throws IllegalArgumentException Wenn <code>tische</code> nicht in
	 * 		den Grenzen <code>MIN_TISCHZAHL</code> und
	 * 		<code>MAX_TISCHZAHL</code> liegt.
	 */
	public Combined3SessionMovement(final int tische, final int boardsProRunde) {
		if (tische < MIN_TISCHZAHL || tische > MAX_TISCHZAHL)
			throw new IllegalArgumentException();
		// Only the table count is checked; boardsProRunde is stored as given and passed to both
		// templates.
		this.boardsProRunde = boardsProRunde;

		// Example: 10 tables give runden = 6 and ueberhang = 20 - 18 = 2; 12 tables give runden =
		// 7 and ueberhang = 24 - 21 = 3.
		final int runden = getAnzahlRundenProDurchgang(tische);
		final int ueberhang = 2 * tische - 3 * runden;

		// Drei Gruppen zu je "runden" Paaren, dazu die überzähligen Paare
		addLinie(101, runden);
		addLinie(201, runden);
		addLinie(301, runden);
		if (ueberhang > 0) {
			addLinie(401, ueberhang);
		}

		// The Howell section gets the tables the Mitchell does not use. Its 2 * (tische - runden)
		// seats equal runden + ueberhang pairs; for 10 tables that is 4 tables for 6 + 2 = 8
		// pairs.
		final PaarAbteilungMovement howell = PaarMovementFactory.getSchemaPaarMovement(
				"Howell (Hanner)", tische - runden, runden);
		howell.setBoardsProRunde(boardsProRunde);

		final List<Integer> scramble = MitchellMovementFamilie.asList(
			empfohlenesScrambling(runden));
		// The Mitchell uses runden tables and runden rounds to seat two whole groups. Together
		// with the Howell tables this adds up to exactly tische tables.
		final PaarAbteilungMovement mitchell = new MitchellMovement(runden, runden, 0, 0, scramble);
		mitchell.setBoardsProRunde(boardsProRunde);

		List<Integer> pn;

		// Durchgang 1
		addDurchgang(new PaarBegegnungDurchgangMovement());

		// Teil 1 (Howell)
		pn = new ArrayList<Integer>();
		// Session 1: group 1 and the leftover pairs play the Howell.
		for (int i = 1; i <= runden; i++)
			pn.add(100 + i);
		for (int i = 1; i <= ueberhang; i++)
			pn.add(400 + i);
		addAbteilung(howell.clone(), pn);

		// Teil 1 (Mitchell)
		pn.clear();
		// Groups 2 and 3 play the Mitchell in session 1; in later sessions the groups shift by
		// one.
		for (int i = 1; i <= runden; i++)
			pn.add(200 + i);
		for (int i = 1; i <= runden; i++)
			pn.add(300 + i);
		addAbteilung(mitchell.clone(), pn);

		// Durchgang 2
		addDurchgang(new PaarBegegnungDurchgangMovement());

		// Teil 2 (Howell)
		pn.clear();
		for (int i = 1; i <= runden; i++)
			pn.add(200 + i);
		for (int i = 1; i <= ueberhang; i++)
			pn.add(400 + i);
		addAbteilung(howell.clone(), pn);

		// Teil 2 (Mitchell)
		pn.clear();
		for (int i = 1; i <= runden; i++)
			pn.add(300 + i);
		for (int i = 1; i <= runden; i++)
			pn.add(100 + i);
		addAbteilung(mitchell.clone(), pn);

		// Durchgang 3
		addDurchgang(new PaarBegegnungDurchgangMovement());

		// Teil 3 (Howell)
		pn.clear();
		for (int i = 1; i <= runden; i++)
			pn.add(300 + i);
		for (int i = 1; i <= ueberhang; i++)
			pn.add(400 + i);
		addAbteilung(howell.clone(), pn);

		// Teil 3 (Mitchell)
		pn.clear();
		for (int i = 1; i <= runden; i++)
			pn.add(100 + i);
		for (int i = 1; i <= runden; i++)
			pn.add(200 + i);
		addAbteilung(mitchell.clone(), pn);

		done();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return MovementNames.COMBI();
	}

	@Override
	public PaarMovementFamilie getMovementFamilie() {
		return Combined3SessionMovementFamilie.getInstance();
	}

	public int getBoardsProRunde() {
		return boardsProRunde;
	}


	/**
	 * The key is the number of rounds per session, which the constructor passes in despite the
	 * parameter name. For 10 to 26 tables getAnzahlRundenProDurchgang yields 6 to 17, the range
	 * the cases cover; any other key throws IllegalStateException.
	 */
	private int[] empfohlenesScrambling(final int tische) {
		switch (tische) {

		case 6:
			return new int[] { 5, 6 };

		case 7:
			return new int[] { 6, 7 };

		case 8:
			return new int[] { 4, 7, 8 };

		case 9:
			return new int[] { 6, 8, 9 };

		case 10:
			return new int[] { 4, 6, 9, 10 };

		case 11:
			return new int[] { 7, 8, 10, 11 };

		case 12:
			return new int[] { 5, 7, 11, 12 };

		case 13:
			return new int[] { 7, 9, 12, 13 };

		case 14:
			return new int[] { 7, 9, 10, 11, 14 };

		case 15:
			return new int[] { 7, 10, 12, 14, 15 };

		case 16:
			return new int[] { 6, 7, 8, 12, 13, 16 };

		case 17:
			return new int[] { 9, 11, 13, 14, 16, 17 };

		default:
			break;
		}
		throw new IllegalStateException();
	}


	@Override
	public Combined3SessionMovement clone() {
		return (Combined3SessionMovement) super.clone();
	}


	/**
	 * Gives two thirds of the table count, rounded down. When the count is divisible by 3 that
	 * result is even, so one is subtracted to make it odd: 12 tables give 8 - 1 = 7, 13 tables
	 * give 8, 26 tables give 17.
	 */
	public static int getAnzahlRundenProDurchgang(final int tische) {
		final int runden;
		if (tische % 3 == 0) {
			// Dann verwende ungerade Zahl an Runden pro Durchgang
			runden = 2 * tische / 3 - 1;
		} else
			runden = 2 * tische / 3;
		return runden;
	}

}
