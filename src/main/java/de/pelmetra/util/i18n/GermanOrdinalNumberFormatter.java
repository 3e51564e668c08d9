/*
 * Every ordinal is the number plus a period; the qualifier is ignored.
 */
package de.pelmetra.util.i18n;

public class GermanOrdinalNumberFormatter extends OrdinalNumberFormatter {
  public String getOrdinal(int number, String param) {
    return number + ".";
  }
}
