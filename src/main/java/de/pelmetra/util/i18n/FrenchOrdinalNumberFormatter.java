package de.pelmetra.util.i18n;

/**
 * Formats ordinal numbers the French way, e.g. 1er, 1re or 2e.
 */
public class FrenchOrdinalNumberFormatter extends OrdinalNumberFormatter {

  public String getOrdinal(int number, String param) {
    String suffix = getSuffix(number, param.toLowerCase());
    return number + suffix;
  }

  private String getSuffix(int number, String param) {
    // "+" means plural and "f" means feminine; case does not matter. For example, 1 with "f+"
    // gives "1res", 1 with "" gives "1er", and 3 with "+" gives "3es".
    boolean plural = param.contains("+");
    boolean feminin = param.contains("f");
    String suffix = number == 1 ? (feminin ? "re" : "er") : "e";
    return plural ? suffix + "s" : suffix;
  }

  /**
   * Convert printable ordinal numbers (e.g. using letters e, d) to HTML (e.g.
   * superscript letters e, d).
   *
   * @see OrdinalNumberFormatter#toHTML(String)
   */
  public String toHTML(String s) {
    // Wraps the letters that follow a digit, the "2d" family, and "N°"/"N°s" in superscript tags.
    return s.replaceAll("(\\d)(er|re|e|ère|me|ème|è|ers|res|es|ères|mes|èmes|ès)(?!\\w)",
        "$1<sup>$2</sup>").replaceAll("(2)(d|nd|de|nde|ds|nds|des|ndes)(?!\\w)", "$1<sup>$2</sup>").replaceAll(
            "N°s", "N<sup>os</sup>").replaceAll("N°", "N<sup>o</sup>");
  }
}
