package de.pelmetra.util.i18n;

import java.util.Locale;

/**
 * Provides locale specific formatting of ordinal numbers (like 1st, 2nd), which
 * include additional letters after the number to indicate the number type (first,
 * second). While the default implementation just appends "." as in German, derived
 * classes are able to include language specific modifications depending on locale
 * and number.
 *
 */
public class OrdinalNumberFormatter {
  /**
   * To be called using factory method
   */
  protected OrdinalNumberFormatter() {}

  public static OrdinalNumberFormatter create() {
    return create(Locale.getDefault());
  }

  public static OrdinalNumberFormatter create(Locale locale) {
    // Only the language is compared, so for example fr_CA gets the French formatter. Other
    // languages get this class.
    String lang = locale.getLanguage();
    if (lang.equals(Locale.FRENCH.getLanguage())) {
      return new FrenchOrdinalNumberFormatter();
    }
    if (lang.equals(Locale.GERMAN.getLanguage())) {
      return new GermanOrdinalNumberFormatter();
    }
    return new OrdinalNumberFormatter();
  }

  /**
   * Default is to append a "." as in German.
   *
   * @return number with appended string, like "." for German
   */
  public String getOrdinal(int number, String param) {
    // The qualifier is ignored here.
    return number + ".";
  }

  /**
   * Convert printable ordinal numbers to HTML. Derived classes use this to
   * set superscript letters for printed ordinal numbers, e.g. french for 2nd is
   * 2<sup>d<sup>. The default implementation returns the string unchanged.
   *
   * @param s The string containing ordinal numbers, e.g. "2d juin"
   * @return The string with resolved superscript ordinal numbers
   */
  public String toHTML(String s) {
    return s;
  }
}
