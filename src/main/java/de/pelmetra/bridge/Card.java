/*
 * An immutable suit and rank pair, with equality and hash over both fields so cards work as set
 * elements and map keys. It offers locale-dependent text forms and a parser from a suit
 * abbreviation plus a rank name.
 */
package de.pelmetra.bridge;

import de.pelmetra.util.Utilities;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

public final class Card implements Cloneable {
	private final Suit suit;
	private final Rank rank;

	/**
	 * Neither field may be null, because hashCode and equals rely on both being present.
	 */
	public Card(Suit suit, Rank rank) {
		if (suit == null || rank == null) {
			throw new IllegalArgumentException("Neither suit nor rank may be null.");
		}
		this.suit = suit;
		this.rank = rank;
	}

	public Suit getSuit() {
		return suit;
	}

	public Rank getRank() {
		return rank;
	}

	/**
	 * Collects the ranks of all given cards regardless of suit, so equal ranks in different suits
	 * collapse into one entry.
	 */
	public static Set<Rank> getSuit(Set<Card> cards) {
		Set<Rank> sr = EnumSet.noneOf(Rank.class);
		for (Card card : cards) {
			sr.add(card.getRank());
		}
		return sr;
	}

	public static Set<Rank> getRanks(Set<Card> cards, Suit suit) {
		Set<Rank> sr = EnumSet.noneOf(Rank.class);
		for (Card card : cards) {
			if (card.getSuit() == suit) {
				sr.add(card.getRank());
			}
		}
		return sr;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + rank.hashCode();
		result = prime * result + suit.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Card other = (Card) obj;
		if (rank != other.rank)
			return false;
		if (suit != other.suit)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return toString(Locale.getDefault());
	}

	public String toString(Locale locale) {
		return suit.toString(locale) + rank.toString(locale);
	}

	public String toSymbolString() {
		return toSymbolString(Locale.getDefault());
	}

	public String toSymbolString(Locale locale) {
		return suit.getSymbol(locale) + rank.toString(locale);
	}

	/**
	 * Returns null for empty input, an unknown suit prefix or an unrecognized remainder. Matching
	 * ignores case using the locale. The suit is the first in VALUES whose abbreviation starts the
	 * text. The trimmed remainder must equal a rank name exactly, or be "10" for TEN.
	 */
	public static Card parse(String str, Locale locale) {
		if (Utilities.isEmptyString(str)) {
			return null;
		}
		str = str.trim().toUpperCase(locale);

		Suit suit = null;
		for (Suit s : Suit.VALUES) {
			String part = s.getAbbrevation(locale).toUpperCase(locale);
			if (str.startsWith(part)) {
				suit = s;
				str = str.substring(part.length()).trim();
				break;
			}
		}
		if (suit == null) {
			return null;
		}

		Rank rank = null;
		for (Rank r : Rank.VALUES) {
			if (str.equals(r.toString(locale).toUpperCase(locale))) {
				rank = r;
				break;
			}
		}
		if (rank == null) {
			// Zehn auch als "10" akzeptieren
			if (str.equals("10")) {
				rank = Rank.TEN;
			} else {
				return null;
			}
		}

		return new Card(suit, rank);
	}

	public static Card parse(String s) {
		return parse(s, Locale.getDefault());
	}

	/**
	 * Returning the same instance is enough because a card never changes.
	 */
	@Override
	protected Object clone() {
		return this;
	}
}
