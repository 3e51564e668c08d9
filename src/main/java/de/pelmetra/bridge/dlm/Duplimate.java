package de.pelmetra.bridge.dlm;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Suit;

/**
 * Each board is 26 letters, each packing the holders of two cards in 2 bits apiece ('a' + 0..15).
 * These are followed by a 3-digit checksum.
 */
public class Duplimate {

	/**
	 * Generate DLM-formatted string for Bridge+Duplimate.
	 * 
	 * @param deal
	 *            {@link Deal} to encode
	 * @return DLM-string
	 */
	public static String toString(final Deal deal) {
		final StringBuilder sb = new StringBuilder();
		// Cards go in descending suit, then rank order. The first card of each pair takes the high
		// bits, e.g. holders 1 and 2 give (1 << 2) + 2 = 6 = 'g'. Unheld cards count as 3, so
		// parse gives them to Direction.VALUES.get(3).
		boolean even = false;
		int val = 0;
		int checksum = deal.getBoardNr();

		for (final Suit suit : Suit.VALUES_DESCENDING) {
			for (final Rank rank : Rank.VALUES_DESCENDING) {
				final Direction d = deal.getCardHolder(new Card(suit, rank));

				val += d != null ? d.ordinal() : 3;

				if (even) {
					final char c = (char) ('a' + val);
					sb.append(c);
					checksum ^= c;
					val = 0;
					even = false;
				} else {
					val <<= 2;
					even = true;
				}

			}
		}

		// Letters are 97..112 and board numbers are below 100, so their XOR stays below 128 and
		// three digits always suffice.
		sb.append(String.format("%03d", Integer.valueOf(checksum)));

		return sb.toString();
	}

	/**
	 * Parse DLM-formatted string to create a {@link Deal}.
	 * 
	 * @see #toString(Deal)
	 * 
	 * @param s
	 *            DLM-string (26 letters a-p followed by a 3-digit checksum)
	 * 
	 * @param initialChecksum
	 *            to use (may be 0 as initial value)
	 * 
	 * @return {@link Deal}
	 */
	public static Deal parse(final String s, final int initialChecksum) {
		// The board number is initialChecksum XOR all letters XOR the trailing number. With 0 it
		// returns the board number that toString started from. Results outside 1..99 leave the
		// board number unset.
		int checksum = initialChecksum;
		final Deal deal = new Deal();

		if (s.length() != 29) {
			throw new IllegalArgumentException("Wrong format [a-p]{26}[0-9]{3}");
		}

		final int[] vals = new int[52];

		for (int i = 0; i < 26; i++) {
			// Upper-case letters are accepted too.
			final char c = Character.toLowerCase(s.charAt(i));
			if (c < 'a' || c > 'p') {
				throw new IllegalArgumentException("Wrong format [a-p]{26}[0-9]{3}");
			} else {
				checksum ^= c;
				final int v = c - 'a';
				assert v >= 0 && v < 16;
				vals[2 * i] = v >> 2;
				vals[2 * i + 1] = v & 3;
			}
		}

		final int ssum;
		try {
			ssum = Integer.parseInt(s.substring(26));
		} catch (final NumberFormatException e) {
			throw new IllegalArgumentException("Wrong format [a-p]{26}[0-9]{3}");
		}

		final int boardNr = checksum ^ ssum;

		if (boardNr > 0 && boardNr < 100) {
			deal.setBoardNr(boardNr);
		}

		int index = 0;

		for (final Suit suit : Suit.VALUES_DESCENDING) {
			for (final Rank rank : Rank.VALUES_DESCENDING) {
				// Cards are rebuilt in the same suit and rank order toString wrote them.
				deal.getHand(Direction.VALUES.get(vals[index++])).add(new Card(suit, rank));
			}
		}
		return deal;
	}
}
