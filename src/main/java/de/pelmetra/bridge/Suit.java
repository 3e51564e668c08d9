package de.pelmetra.bridge;

import de.pelmetra.bridge.resource.BridgeBundle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Ordered from lowest to highest suit. The order is the bit layout of CardSet (13 * ordinal) and
 * the names must equal the first four Denomination names.
 */
public enum Suit
{
	CLUBS, DIAMONDS, HEARTS, SPADES;

	public static final List<Suit>	VALUES				= Collections.unmodifiableList(Arrays.asList(values()));
	/**
	 * Spades first; the index is the suit code of the double dummy solver.
	 */
	public static final List<Suit>	VALUES_DESCENDING;

	static
	{
		List<Suit> suits = new ArrayList<Suit>(VALUES);
		Collections.reverse(suits);
		VALUES_DESCENDING = Collections.unmodifiableList(suits);
	}

	public String getAbbrevation(Locale locale)
	{
		return BridgeBundle.getBundle(locale).getString(this.name() + "_Short");
	}

	public String getAbbrevation()
	{
		return getAbbrevation(Locale.getDefault());
	}

	public String getName(Locale locale)
	{
		return BridgeBundle.getBundle(locale).getString(this.name());
	}

	public String getName()
	{
		return getName(Locale.getDefault());
	}

	/**
	 * Same key as Denomination.getSymbol, so both give the same text for a suit.
	 */
	public String getSymbol(Locale locale)
	{
		return BridgeBundle.getBundle(locale).getString(this.name() + "_Symbol");
	}

	public String getSymbol()
	{
		return getSymbol(Locale.getDefault());
	}

	public Color getColor(Locale locale)
	{
		return (Color) BridgeBundle.getBundle(locale).getObject(this.name() + "_Color");
	}

	public Color getColor()
	{
		return getColor(Locale.getDefault());
	}

	/**
	 * The abbreviation, so that Card.toString can be read back by Card.parse.
	 */
	public String toString(Locale locale)
	{
		return getAbbrevation(locale);
	}

	@Override
	public String toString()
	{
		return toString(Locale.getDefault());
	}

	/**
	 * Case-insensitive match on the locale's abbreviation. Returns null when nothing matches.
	 */
	public static Suit getSuit(String abbrevation, Locale locale)
	{
		for (Suit suit : VALUES)
			if (suit.getAbbrevation(locale).equalsIgnoreCase(abbrevation))
				return suit;

		return null;
	}
}
