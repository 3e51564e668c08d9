/*
 * Doubling states of a contract; the abbreviation from the bridge bundle doubles as the text form.
 */
package de.pelmetra.bridge;

import de.pelmetra.bridge.resource.BridgeBundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public enum Risk
{
	UNDOUBLED, DOUBLED, REDOUBLED;

	public static final List<Risk> VALUES = Collections.unmodifiableList(Arrays.asList(values()));

	public String getAbbrevation(Locale locale)
	{
		return BridgeBundle.getBundle(locale).getString(this.name() + "_Short");
	}

	public String getAbbrevation()
	{
		return getAbbrevation(Locale.getDefault());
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
	 * Reverse lookup ignoring case; it returns null when no abbreviation for the locale matches,
	 * including for a null argument.
	 */
	public static Risk getRisk(String abbrevation, Locale locale)
	{
		for (Risk risk : VALUES)
			if (risk.getAbbrevation(locale).equalsIgnoreCase(abbrevation))
				return risk;

		return null;
	}
}
