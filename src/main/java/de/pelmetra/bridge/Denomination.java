/*
 * Lists the five trump choices of a contract. Their localized abbreviations, names, symbols and
 * colors are read from the bridge resource bundle under the constant name plus a fixed suffix.
 */
package de.pelmetra.bridge;

import de.pelmetra.bridge.resource.BridgeBundle;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public enum Denomination
{
	CLUBS, DIAMONDS, HEARTS, SPADES, NO_TRUMP;

	public static final List<Denomination> VALUES = Collections.unmodifiableList(Arrays.asList(values()));

	public Suit getSuit()
	{
		// The four suit constants map to the Suit of the same name; NO_TRUMP has no suit and
		// yields null.
		return this == NO_TRUMP ? null : Suit.valueOf(this.name());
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
		// Bundle values under the _Color keys are cast to Color, so they must be stored as Color
		// objects.
		return (Color) BridgeBundle.getBundle(locale).getObject(this.name() + "_Color");
	}

	public Color getColor()
	{
		return getColor(Locale.getDefault());
	}

	public Color getGray(Locale locale)
	{
		return (Color) BridgeBundle.getBundle(locale).getObject(this.name() + "_Color_Gray");
	}

	public Color getGray()
	{
		return getGray(Locale.getDefault());
	}

	public Color getRedOrBlack()
	{
		// A fixed mapping that ignores the bundle; NO_TRUMP falls to black along with clubs and
		// spades.
		switch (this)
		{
		case DIAMONDS:
		case HEARTS:
			return Color.RED;
		default:
			return Color.BLACK;
		}
	}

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
	 * Matches the abbreviation for the locale, ignoring case, and returns null when none matches.
	 */
	public static Denomination getDenomination(String abbrevation, Locale locale)
	{
		for (Denomination denomination : VALUES)
			if (denomination.getAbbrevation(locale).equalsIgnoreCase(abbrevation))
				return denomination;

		return null;
	}
}
