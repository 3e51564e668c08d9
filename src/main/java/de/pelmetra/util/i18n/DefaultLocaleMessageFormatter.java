package de.pelmetra.util.i18n;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Format a message string with static text and arguments. The difference to
 * {@link MessageFormat} is the additional format parameter "#:[index][qualifier]".
 * The qualifier defines language specific postfix for the integer value of an
 * argument. E.g. the french format for 2nd or 3rd is 2<sup>e<sup> or
 * 3<sup>e<sup> since e, d or eme, me or e, rd <em>must not <em> be appended
 * to just any integer argument. But this is intangible for users.
 */
public class DefaultLocaleMessageFormatter implements LocaleMessageFormatter {
  /**
   * Matches the format parameter <code>#:[integer index]([qualifier])</code>.
   */
  private static final Pattern PATTERN = Pattern.compile("#:(\\d+)([\\w+]*)",
      Pattern.UNICODE_CHARACTER_CLASS);

  /**
   * Format a message string with static text and arguments. The difference to
   * {@link MessageFormat} is the additional format parameter
   * "#:[index][qualifier]". The qualifier defines language specific postfix for the
   * integer value of an argument. E.g. the french format for 2nd or 3rd is
   * 2<sup>e<sup> or 3<sup>e<sup> since e, d or eme, me or e, rd <em>must not
   * <em> be appended to just any integer argument. But this is intangible for users.
   *
   * @param msg The message, e.g. "There are {@code #:1} warnings in {1}."
   * @param locale The locale of the message string, also specifying how to format
   *     dates or numbers.
   * @param args The arguments to replace in the message string, e.g.
   *     <code>{ 4, "New York" }</code>. Note that numbers must be passed as Integer
   *     objects, not ints, in order to replace number postfixes.
   * @return The message string with formatted dates and numbers, and replaced
   *     arguments, e.g. "There are 4. warnings in New York.".
   */
  public String format(String msg, Locale locale, Object... args) {
    // Indices are 1-based: "#:1" refers to args[0], whereas MessageFormat's {0} also refers to
    // args[0].
    Matcher matcher = PATTERN.matcher(msg);
    StringBuffer sb = new StringBuffer();
    while (matcher.find()) {
      int index = Integer.parseInt(matcher.group(1));
      // An index that is out of range or not an Integer leaves the token unchanged in the text.
      if (index > 0 && index <= args.length && args[index - 1] instanceof Integer) {
        Integer arg = (Integer) args[index - 1];
        String param = matcher.group(2);
        String replacement = OrdinalNumberFormatter.create(locale).getOrdinal(arg, param);
        matcher.appendReplacement(sb, replacement);
      } else {
        matcher.appendReplacement(sb, matcher.group(0));
      }
    }
    matcher.appendTail(sb);
    // A second pass resolves the MessageFormat {n} placeholders. For example, "#:1 Fehler in {1}"
    // with { 4, "Bern" } in German gives "4. Fehler in Bern".
    return new SimpleLocalMessageFormatter().format(sb.toString(), locale, args);
  }
}
