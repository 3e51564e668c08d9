/*
 * Lists the supported interface languages, each with a default locale, a collator for sorting and
 * a name comparator built on that collator. The language codes combine the locale's language and
 * variant with "-", and lookups reverse this format.
 */
package de.pelmetra.locale;

import de.pelmetra.i18n.Language;
import de.pelmetra.util.FirstUpperCaseComparator;
import de.pelmetra.util.GermanCollator;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public enum Sprache {	
	/**
	 * Only German overrides the collator. French uses the locale collator from the JDK.
	 */
	DEUTSCH {
		@Override
		public Locale getDefaultLocale() {
			return Locale.GERMAN;
		}

		@Override
		public String toString() {
			return Language.GERMAN();
		}

		@Override
		public Collator getCollator() {
			return GermanCollator.getInstance();
		}
	},
	FRANZOESISCH {
		@Override
		public Locale getDefaultLocale() {
			return Locale.FRENCH;
		}

		@Override
		public String toString() {
			return Language.FRENCH();
		}
	};

	public abstract Locale getDefaultLocale();

	/**
	 * This gives "de" for Locale.GERMAN because the variant is empty; a variant "X" would give
	 * "de-X".
	 */
	public String getKuerzel() {
		Locale locale = getDefaultLocale();
		String language = locale.getLanguage();
		String variant = locale.getVariant();

		return language + (!variant.isEmpty() ? "-" : "") + variant;
	}

	public Collator getCollator() {
		return Collator.getInstance(getDefaultLocale());
	}

	public Comparator<String> getNameComparator() {
		return new FirstUpperCaseComparator(getCollator());
	}

	/**
	 * Only the first '-' splits the code, so "de-A-B" yields the variant "A-B". A null code throws
	 * a NullPointerException.
	 */
	public static Sprache get(String kuerzel) {
		String language, variant;
		int index;
		index = kuerzel.indexOf('-');
		if (index < 0) {
			language = kuerzel;
			variant = "";
		} else {
			language = kuerzel.substring(0, index);
			variant = kuerzel.substring(index + 1);
		}

		return forLocale(language, variant);
	}

	public static Sprache forLocale() {
		return forLocale(Locale.getDefault());
	}

	public static Sprache forLocale(Locale locale) {
		return forLocale(locale.getLanguage(), locale.getVariant());
	}

	/**
	 * Both the language and the variant must match. An unmatched variant is retried once with an
	 * empty variant, and an unmatched language ends at DEUTSCH. For example, "fr-XY" resolves to
	 * FRANZOESISCH and "en" resolves to DEUTSCH.
	 */
	public static Sprache forLocale(String language, String variant) {
		for (Sprache sprache : Sprache.values()) {
			Locale locale = sprache.getDefaultLocale();
			if (locale.getLanguage().equals(language)) {
				if (locale.getVariant().equals(variant)) {
					return sprache;
				}
			}
		}

		if (variant.isEmpty()) {
			// Keine passende Sprache gefunden: Deutsch als Standard
			return DEUTSCH;
		} else {
			// Erneuter Versuch ohne Variante
			return forLocale(language, "");
		}
	}




}
