package de.pelmetra.util.i18n;

import java.util.Locale;

/**
 * Format a message string with static text and arguments using a locale.
 */
public interface LocaleMessageFormatter {
  /**
   * Format a message string with static text and arguments.
   *
   * @param msg The message, e.g. "There are {0} warnings in {1}."
   * @param objects The arguments to replace in the message string, e.g. <code>{ 0,
   *     "New York" }</code>
   */
  String format(String msg, Locale loc, Object... objects);
}
