/*
 * Card ranks from deuce to ace in ascending ordinal order, with localized names from the bridge
 * bundle. getSuit turns a run of rank names into a set, reading greedily: it tries full names
 * before abbreviations and longer names first. toString writes a set back as full names from high
 * to low.
 */
package de.pelmetra.bridge;

import de.pelmetra.bridge.resource.BridgeBundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.function.Function;

public enum Rank
{
	DEUCE, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN, JACK, QUEEN, KING, ACE;

	public static final List<Rank>			VALUES			= Collections.unmodifiableList(Arrays.asList(values()));
	public static final List<Rank>			VALUES_DESCENDING;
	/**
	 * Per-locale cache of the ranks sorted by the length of their full name, filled on first use
	 * by getSuit.
	 */
	private static Map<Locale, List<Rank>>	parseMap		= new HashMap<Locale, List<Rank>>();

	static
	{
		List<Rank> ranks = new ArrayList<Rank>(VALUES);
		Collections.reverse(ranks);
		VALUES_DESCENDING = Collections.unmodifiableList(ranks);
	}

	public String toString(Locale locale)
	{
		return BridgeBundle.getBundle(locale).getString(this.name());
	}

	@Override
	public String toString()
	{
		return toString(Locale.getDefault());
	}

	public String getAbbrevation(Locale locale)
	{
		try
		{
			return BridgeBundle.getBundle(locale).getString(this.name() + "_Short");
		}
		catch (MissingResourceException e)
		{
			// Locales without a _Short key fall back to the full name.
			return toString(locale);
		}
	}

	public String getAbbrevation()
	{
		return getAbbrevation(Locale.getDefault());
	}

	public static Rank getRank(String abbrevation, Locale locale)
	{
		for (Rank rank : VALUES)
		{
			// Matches the full localized name, not the abbreviation.
			if (rank.toString(locale).equalsIgnoreCase(abbrevation))
				return rank;
		}

		return null;
	}

	public static Set<Rank> getSuit(String str)
	{
		return getSuit(str, Locale.getDefault());
	}

	public static Set<Rank> getSuit(String str, final Locale locale)
	{
		EnumSet<Rank> suitCards = EnumSet.noneOf(Rank.class);

		List<Rank> ranks = parseMap.get(locale);
		if (ranks == null)
		{
			ranks = new ArrayList<Rank>(VALUES);
			// Longest full name first, so a name that begins with another name is tried before the
			// shorter one. The abbreviation pass reuses this order, which is by full-name length.
			Collections.sort(ranks, new Comparator<Rank>()
			{
				@Override
				public int compare(Rank o1, Rank o2)
				{
					return o2.toString(locale).length() - o1.toString(locale).length();
				}
			});
			parseMap.put(locale, ranks);
		}

		int pos = 0;
		// Null or empty input yields an empty set.
		int len = (str != null) ? str.length() : 0;

		List<Function<Rank, String>> rankToStringMethods = Arrays.asList(rank -> rank.toString(locale), rank -> rank.getAbbrevation(locale));
		while (pos < len)
		{
			boolean found = false;

			for (Function<Rank, String> rankToStringMethod : rankToStringMethods)
			{
				for (Rank rank : ranks)
				{
					String s = rankToStringMethod.apply(rank);
					int slen = s.length();

					if (slen <= len - pos && s.equalsIgnoreCase(str.substring(pos, pos + slen)))
					{
						// Repeating a rank throws, and so does any position where no name or
						// abbreviation matches; the message reports that position.
						if (!suitCards.add(rank))
							throw new IllegalArgumentException("Already contained rank: " + rank.toString(locale) + ", Input: " + str);

						found = true;
						pos += slen;
						break;
					}
				}

				if (found)
					break;
			}

			if (!found)
				throw new IllegalArgumentException("Illegal char at pos " + pos + ", Input: " + str);
		}

		return suitCards;
	}

	public static Rank getSmallest(Set<Rank> suit)
	{
		// values() ascends, so the first hit is the lowest rank; an empty set gives null.
		for (Rank rank : values())
			if (suit.contains(rank))
				return rank;

		return null;
	}

	public static Rank getHighest(Set<Rank> suit)
	{
		for (Rank rank : VALUES_DESCENDING)
			if (suit.contains(rank))
				return rank;

		return null;
	}

	public static String toString(Set<Rank> suitCards, Locale locale)
	{
		StringBuilder sb = new StringBuilder();

		for (Rank rank : VALUES_DESCENDING)
			if (suitCards.contains(rank))
				sb.append(rank.toString(locale));

		return sb.toString();
	}

	public static String toString(Set<Rank> suitCards)
	{
		return toString(suitCards, Locale.getDefault());
	}
}
