/*
 * Describes the movement of one Durchgang as indexed sections, each with its own table offset and
 * table count, together with round, table and board totals. Static helpers derive the offsets of
 * every section and a localized one-line summary.
 */
package de.pelmetra.movement;

import de.pelmetra.i18n.Movements;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

public interface DurchgangMovement extends Cloneable {

	String getName();

	List<Integer> getStartnummern();

	List<Integer> getTeilnehmernummern();

	Abteilung getAbteilung(int abteilung);

	/**
	 * Anzahl der Abteilungen.
	 */
	int getAnzahlAbteilungen();

	int getRundenzahl();

	/**
	 * Gesamte Anzahl der Tische.
	 */
	int getTischzahl();

	int getAnzahlZuSpielendeBoards();

	int getBoardsProRunde();

	/**
	 *
	 * @return Ob die Abteilungen jeweils alle dieselbe Anzahl an Boards pro
	 *         Runde spielen.
	 */
	boolean isBoardsProRundeEinheitlich();

	void setZuordnung(Map<Integer, Integer> zuordnung);

	DurchgangMovement clone();

	/**
	 * True when the table ranges of any two sections overlap, each range running from offset+1 to
	 * offset+table count. For example, offsets 0 and 4 with 5 tables each give 1..5 and 5..9,
	 * which overlap at table 5, while offsets 0 and 5 give 1..5 and 6..10, which do not. Fewer
	 * than two sections yield false.
	 */
	default boolean isAbteilungsbezeichnungErforderlich() {
		int anz = getAnzahlAbteilungen();
		return IntStream.range(0, anz).anyMatch(index1 -> {
			Abteilung abt1 = getAbteilung(index1);
			int offset1 = abt1.getTischOffset();
			int t1min = offset1 + 1;
			int t1max = offset1 + abt1.getTischzahl();
			return IntStream.range(index1 + 1, anz).anyMatch(index2 -> {
				Abteilung abt2 = getAbteilung(index2);
				int offset2 = abt2.getTischOffset();
				int t2min = offset2 + 1;
				int t2max = offset2 + abt2.getTischzahl();
				if (t1min >= t2min) {
					if (t1min <= t2max) {
						return true;
					} else {
						return false;
					}
				} else { // t1min < t2min
					if (t1max >= t2min) {
						return true;
					} else {
						return false;
					}
				}
			});
		});
	}

	/**
	 * Sections are indexed from 0 to getAnzahlAbteilungen()-1, and the result keeps that order.
	 */
	static int[] getTischOffsets(DurchgangMovement movement) {
		int[] tischOffsets = new int[movement.getAnzahlAbteilungen()];
		Arrays.setAll(tischOffsets, i -> movement.getAbteilung(i).getTischOffset());
		return tischOffsets;
	}

	/**
	 * Produces the name, table count, localized tables word, a slash, round count and localized
	 * rounds word, joined by single spaces, e.g. "name 7 <tables> / 9 <rounds>".
	 */
	static String toString(DurchgangMovement movement) {
		StringBuilder sb = new StringBuilder();
		sb.append(movement.getName());
		sb.append(" ");
		sb.append(movement.getTischzahl());
		sb.append(" ");
		sb.append(Movements.TABLES());
		sb.append(" ");
		sb.append('/');
		sb.append(" ");
		sb.append(movement.getRundenzahl());
		sb.append(" ");
		sb.append(Movements.ROUNDS());
		return sb.toString();
	}
}
