/*
 * Supplies a German collator under which ä, ö, ü and ß sort equal to ae, oe, ue and ss, through
 * one lazily created shared instance.
 */
package de.pelmetra.util;

import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Locale;

// Diese Klasse sortiert ß wie ss und die Umlaute ä, ö, ü wie ae, oe, ue.

public final class GermanCollator
	extends RuleBasedCollator
{
	private static Collator instance;

	public static Collator getInstance()
	{
		if (instance == null)
		{
			try
			{
				instance = new GermanCollator();
			}
			catch (ParseException e)
			{
				// If parsing fails, an enabled assertion stops here; otherwise the untailored
				// German collator is used.
				assert false;
				instance = Collator.getInstance(Locale.GERMANY);
			}
		}

		return instance;
	}

	public GermanCollator()
		throws ParseException
	{
		// ';' marks only a secondary difference, which the PRIMARY strength set below ignores,
		// together with case.
		super(((RuleBasedCollator) Collator.getInstance(Locale.GERMANY)).getRules()
			+ "& ae; \u00e4 & Ae; \u00c4 & oe; \u00f6 & Oe; \u00d6 & ue; \u00fc & Ue; \u00dc & ss; \u00df");
		setStrength(Collator.PRIMARY);
		setDecomposition(Collator.CANONICAL_DECOMPOSITION);
	}
}
