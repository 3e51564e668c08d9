package de.pelmetra.util.i18n;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Default implementation of a message formatter based on {@link MessageFormat};
 * single quotes in the message are kept literally.
 */
public class SimpleLocalMessageFormatter implements LocaleMessageFormatter {
  /**
   * Use i18n class {@link MessageFormat}
   *
   * @see LocaleMessageFormatter#format(String, Locale, Object...)
   */
  public String format(String msg, Locale loc, Object... objects) {
    // Doubled single quotes print literally in MessageFormat, so quotes cannot be used to escape
    // braces.
    return new MessageFormat(msg.replaceAll("\'", "\'\'"), loc).format(objects);
  }
}
