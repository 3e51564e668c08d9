/*
 * A whole movement made of Durchgänge numbered from 1, with totals for tables, starters and start
 * numbers. The default method sums the board counts of the Durchgänge.
 */
package de.pelmetra.movement;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

public interface Movement {

	String getName();

	/**
	 * @return Das zu diesem Durchgang zugehörige Movement. Der erste Durchgang hat
	 *         Nummer 1.
	 */
	DurchgangMovement getDurchgangMovement(int durchgangNummer);

	int getAnzahlDurchgaenge();

	int getTischzahl();

	int getAnzahlStarter();

	List<Integer> getStartnummern();

	List<Integer> getTeilnehmernummern();

	void setZuordnung(Map<Integer, Integer> zuordnung);

	/**
	 * Iterates Durchgänge 1 through getAnzahlDurchgaenge() to match the 1-based numbering of
	 * getDurchgangMovement. With zero Durchgänge the sum is 0.
	 */
	default int getAnzahlZuSpielendeBoards() {
		return IntStream.rangeClosed(1, getAnzahlDurchgaenge())
				.mapToObj(this::getDurchgangMovement)
				.mapToInt(DurchgangMovement::getAnzahlZuSpielendeBoards).sum();
	}
}
