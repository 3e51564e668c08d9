/*
 * Base ordinal formatter that adds a period and leaves HTML unchanged; its factory picks a
 * subclass by locale language.
 */
package de.pelmetra.util;

import java.util.Locale;

public class OrdinalNumberFormatter {
	
	protected OrdinalNumberFormatter() {
	}
	
	public static OrdinalNumberFormatter create() {
		return create(Locale.getDefault());
	}
	
	/**
	 * Only the language code is compared, so every French or German country variant gets the same
	 * subclass.
	 */
	public static OrdinalNumberFormatter create(Locale locale) {
		String lang = locale.getLanguage();
		
		if (lang.equals(Locale.FRENCH.getLanguage()))
			return new FrenchOrdinalNumberFormatter();
		
		if (lang.equals(Locale.GERMAN.getLanguage()))
			return new GermanOrdinalNumberFormatter();
		
		return new OrdinalNumberFormatter();
	}
	
	public String getOrdinal(int number, String flags) {
		return number + ".";
	}
	
	public String toHTML(String s) {
		return s;
	}
	
}
