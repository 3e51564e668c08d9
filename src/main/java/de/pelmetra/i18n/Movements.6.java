package de.pelmetra.i18n;

import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives static access to the "Movements" message keys. Every key has two overloads: one takes an
 * explicit Locale, and one uses the default locale. Lookup failures never propagate from the key
 * accessors; they always return a German fallback text.
 */
public class Movements extends ListResourceBundle
{
  /**
   * Optional loader tried first by getResourceBundle. When it is non-null and lookup through it
   * fails, the lookup is retried without it.
   */
  private static ClassLoader classLoader;
  /**
   * Formatter state is static and therefore shared by every call to the parameterised accessors.
   */
  private static LocaleMessageFormatter formatter;

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>START_ROUNDS_ROVER_PAIRS(STRING)</code>.
   */
  public static String START_ROUNDS_ROVER_PAIRS(Locale lcl)
  {
    String string;
    try {
      // A MissingResourceException from getResourceBundle (no bundle found even after the retry)
      // and one from getString (key absent from the bundle) are handled the same way. Both produce
      // the German literal below.
      string = getResourceBundle(lcl).getString("START_ROUNDS_ROVER_PAIRS");
    } catch (MissingResourceException mre) { string = "Startrunden für Zusatzpaare"; }

    // Keys without parameters return the bundle text unchanged. No "#" translation and no
    // formatting happen here, so any "#" or "{" in the translation is shown literally.
    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>START_ROUNDS_ROVER_PAIRS(STRING)</code>.
   */
  public static String START_ROUNDS_ROVER_PAIRS()
  {
    // The default locale is read on every call. Changing Locale.setDefault affects later calls,
    // not strings already returned.
    return START_ROUNDS_ROVER_PAIRS(Locale.getDefault());
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>ROVER_PAIRS_DONT_MEET(STRING)</code>.
   */
  public static String ROVER_PAIRS_DONT_MEET(Locale lcl)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("ROVER_PAIRS_DONT_MEET");
    } catch (MissingResourceException mre) { string = "Zusatzpaare spielen nicht gegeneinander"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>ROVER_PAIRS_DONT_MEET(STRING)</code>.
   */
  public static String ROVER_PAIRS_DONT_MEET()
  {
    return ROVER_PAIRS_DONT_MEET(Locale.getDefault());
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>ROVER_PAIRS_ARROW_SWITCH_ALLOWED(STRING)</code>.
   */
  public static String ROVER_PAIRS_ARROW_SWITCH_ALLOWED(Locale lcl)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("ROVER_PAIRS_ARROW_SWITCH_ALLOWED");
    } catch (MissingResourceException mre) { string = "Zusatzpaare dürfen Achse wechseln"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>ROVER_PAIRS_ARROW_SWITCH_ALLOWED(STRING)</code>.
   */
  public static String ROVER_PAIRS_ARROW_SWITCH_ALLOWED()
  {
    return ROVER_PAIRS_ARROW_SWITCH_ALLOWED(Locale.getDefault());
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>ROVER_PLAYER_FROM_ROUND(INTEGER)</code>.
   */
  public static String ROVER_PLAYER_FROM_ROUND(Locale lcl, int n)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("ROVER_PLAYER_FROM_ROUND");
      // Turn the bundle's "#1" marker into a MessageFormat argument. The lookahead stops "#1" from
      // matching inside "#10" or "#12", so "#12" stays as it is. For example, "#1. Rover from
      // round" becomes "{0, number}. Rover from round".
      string = string.replaceAll("#1(?!\\d)", "{0, number}");
      // Turn the escape "#_" into a literal "#". This step must run after every numbered
      // replacement. "#_1" does not match "#1(?!\d)" and ends up as a literal "#1". If the order
      // were reversed, it would first become "#1" and then be replaced by "{0, number}".
      string = string.replaceAll("#_", "#");
    } catch (MissingResourceException mre) {
      // This text is used as-is when the bundle or the key is missing. It skips the "#"
      // translation, so it has to be written with MessageFormat placeholders.
      string = "{0, number}. Zusatzspieler ab Runde";
    }
    // Both the translated text and the fallback go through the formatter. The fallback literal
    // must therefore already be in MessageFormat syntax, with "{0, number}" written directly
    // instead of "#1".
    return formatter().format(string, lcl, n);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>ROVER_PLAYER_FROM_ROUND(INTEGER)</code>.
   */
  public static String ROVER_PLAYER_FROM_ROUND(int n)
  {
    return ROVER_PLAYER_FROM_ROUND(Locale.getDefault(), n);
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>ROVER_PAIR_FROM_ROUND(INTEGER)</code>.
   */
  public static String ROVER_PAIR_FROM_ROUND(Locale lcl, int n)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("ROVER_PAIR_FROM_ROUND");
      // Same "#" translation as the other single-argument keys. "#1" not followed by a digit
      // becomes "{0, number}", and "#_" becomes a literal "#" afterwards.
      string = string.replaceAll("#1(?!\\d)", "{0, number}");
      string = string.replaceAll("#_", "#");
    } catch (MissingResourceException mre) {
      string = "{0, number}. Zusatzpaar ab Runde";
    }
    return formatter().format(string, lcl, n);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>ROVER_PAIR_FROM_ROUND(INTEGER)</code>.
   */
  public static String ROVER_PAIR_FROM_ROUND(int n)
  {
    return ROVER_PAIR_FROM_ROUND(Locale.getDefault(), n);
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>ROUNDS_IN_SESSION(INTEGER)</code>.
   */
  public static String ROUNDS_IN_SESSION(Locale lcl, int n)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("ROUNDS_IN_SESSION");
      // The translated text may place the session number anywhere. With n = 2, a pattern "Rounds
      // in session #1" becomes "Rounds in session {0, number}" and is formatted for lcl.
      string = string.replaceAll("#1(?!\\d)", "{0, number}");
      string = string.replaceAll("#_", "#");
    } catch (MissingResourceException mre) {
      string = "Runden im {0, number}. Dg.";
    }
    return formatter().format(string, lcl, n);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>ROUNDS_IN_SESSION(INTEGER)</code>.
   */
  public static String ROUNDS_IN_SESSION(int n)
  {
    return ROUNDS_IN_SESSION(Locale.getDefault(), n);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>TOTAL_ROUNDS(STRING)</code>.
   */
  public static String TOTAL_ROUNDS(Locale lcl)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("TOTAL_ROUNDS");
    } catch (MissingResourceException mre) { string = "Runden gesamt"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>TOTAL_ROUNDS(STRING)</code>.
   */
  public static String TOTAL_ROUNDS()
  {
    return TOTAL_ROUNDS(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>SKIP_FIRST_MITCHELL_ROUND(STRING)</code>.
   */
  public static String SKIP_FIRST_MITCHELL_ROUND(Locale lcl)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("SKIP_FIRST_MITCHELL_ROUND");
    } catch (MissingResourceException mre) { string = "erste Mitchellrunde streichen"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>SKIP_FIRST_MITCHELL_ROUND(STRING)</code>.
   */
  public static String SKIP_FIRST_MITCHELL_ROUND()
  {
    return SKIP_FIRST_MITCHELL_ROUND(Locale.getDefault());
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>CONFIRM_SINGLE_SCRAMBLE_ROUND(INTEGER, INTEGER)</code>.
   */
  public static String CONFIRM_SINGLE_SCRAMBLE_ROUND(Locale lcl, int n, int m)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("CONFIRM_SINGLE_SCRAMBLE_ROUND");
      string = string.replaceAll("#1(?!\\d)", "{0, number}");
      // Each numbered marker is replaced independently. "#2" maps to the second argument, m, and
      // "#1" maps to n, whatever order they appear in the translated text.
      string = string.replaceAll("#2(?!\\d)", "{1, number}");
      string = string.replaceAll("#_", "#");
    } catch (MissingResourceException mre) {
      // This fallback spans several lines using "\n". A component that shows it needs to preserve
      // line breaks to display it as intended.
      string = "Sie haben nur die Runde {0, number} als Scramble-Runde festgelegt.\nDas bedeutet, dass nur in dieser Runde die Laufpaare auf Nord-S\u00FCd sitzen.\nAb Runde {1, number} nehmen dann wieder die Sitzpaare dort Platz.\nIst das von Ihnen beabsichtigt?";
    }
    // m is passed separately and is not computed from n here. The caller decides which round
    // number appears in the second sentence.
    return formatter().format(string, lcl, n, m);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>CONFIRM_SINGLE_SCRAMBLE_ROUND(INTEGER, INTEGER)</code>.
   */
  public static String CONFIRM_SINGLE_SCRAMBLE_ROUND(int n, int m)
  {
    return CONFIRM_SINGLE_SCRAMBLE_ROUND(Locale.getDefault(), n, m);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>SCRAMBLE_RELAY_MITCHELL_INFORMATION(INTEGER)</code>.
   */
  public static String SCRAMBLE_RELAY_MITCHELL_INFORMATION(Locale lcl, int n)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("SCRAMBLE_RELAY_MITCHELL_INFORMATION");
      // n is the table number that is inserted into the message. No range check is done here, so
      // any int, including zero or a negative value, is formatted as given.
      string = string.replaceAll("#1(?!\\d)", "{0, number}");
      string = string.replaceAll("#_", "#");
    } catch (MissingResourceException mre) {
      string = "Bitte beachten Sie, dass in den Scramble-Runden eines Relais-Mitchells\ndas Sitzpaar an Tisch {0, number} weiterhin auf Nord-S\u00FCd spielt.\nAlle anderen Sitzpaare hingegen wechseln die Achse wie gewohnt.";
    }
    return formatter().format(string, lcl, n);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>SCRAMBLE_RELAY_MITCHELL_INFORMATION(INTEGER)</code>.
   */
  public static String SCRAMBLE_RELAY_MITCHELL_INFORMATION(int n)
  {
    return SCRAMBLE_RELAY_MITCHELL_INFORMATION(Locale.getDefault(), n);
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>MITCHELL_SKIP_AFTER_ROUND(STRING)</code>.
   */
  public static String MITCHELL_SKIP_AFTER_ROUND(Locale lcl)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("MITCHELL_SKIP_AFTER_ROUND");
    } catch (MissingResourceException mre) { string = "Hammelsprung nach Runde"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>MITCHELL_SKIP_AFTER_ROUND(STRING)</code>.
   */
  public static String MITCHELL_SKIP_AFTER_ROUND()
  {
    return MITCHELL_SKIP_AFTER_ROUND(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>RELAY_TABLE_AFTER_TABLE(STRING)</code>.
   */
  public static String RELAY_TABLE_AFTER_TABLE(Locale lcl)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("RELAY_TABLE_AFTER_TABLE");
    } catch (MissingResourceException mre) { string = "Relaistisch nach Tisch"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>RELAY_TABLE_AFTER_TABLE(STRING)</code>.
   */
  public static String RELAY_TABLE_AFTER_TABLE()
  {
    return RELAY_TABLE_AFTER_TABLE(Locale.getDefault());
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>NO_UNSCRAMBLED_ROVER(INTEGER)</code>.
   */
  public static String NO_UNSCRAMBLED_ROVER(Locale lcl, int n)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("NO_UNSCRAMBLED_ROVER");
      // n is the recommended count of scrambling rounds. It is formatted as a locale-aware number,
      // so grouping separators follow lcl for large values.
      string = string.replaceAll("#1(?!\\d)", "{0, number}");
      string = string.replaceAll("#_", "#");
    } catch (MissingResourceException mre) {
      string = "Die Zusatzpaare spielen nicht durchg\u00E4ngig auf einer Achse.\nDaher wird es keine getrennten Klassements f\u00FCr Nord-S\u00FCd und\nOst-West geben.\nUm ein ausgewogenes Movement zu erhalten, ist es empfehlenswert,\n{0, number} Scrambling-Runde(n) auszuw\u00E4hlen.";
    }
    return formatter().format(string, lcl, n);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>NO_UNSCRAMBLED_ROVER(INTEGER)</code>.
   */
  public static String NO_UNSCRAMBLED_ROVER(int n)
  {
    return NO_UNSCRAMBLED_ROVER(Locale.getDefault(), n);
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>PERMUTATE_BOARDSETS(STRING)</code>.
   */
  public static String PERMUTATE_BOARDSETS(Locale lcl)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("PERMUTATE_BOARDSETS");
    } catch (MissingResourceException mre) { string = "Boardsätze permutieren"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>PERMUTATE_BOARDSETS(STRING)</code>.
   */
  public static String PERMUTATE_BOARDSETS()
  {
    return PERMUTATE_BOARDSETS(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>EXTRA_BOARDSET(STRING)</code>.
   */
  public static String EXTRA_BOARDSET(Locale lcl)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("EXTRA_BOARDSET");
    } catch (MissingResourceException mre) { string = "zusätzlicher Boardsatz"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>EXTRA_BOARDSET(STRING)</code>.
   */
  public static String EXTRA_BOARDSET()
  {
    return EXTRA_BOARDSET(Locale.getDefault());
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>LINKING_TABLE_OPTIONS_INFORMATION(STRING)</code>.
   */
  public static String LINKING_TABLE_OPTIONS_INFORMATION(Locale lcl)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("LINKING_TABLE_OPTIONS_INFORMATION");
    } catch (MissingResourceException mre) { string = "Die Movements der Abteilungen passen nicht so zusammen, dass\ndie Paare am Verbindungstisch die gleichen Boards spielen sollten.\nEs gibt zwei M\u00F6glichkeiten, dies zu korrigieren:\n1. Die Boardsets einer Abteilung werden so vertauscht, dass es passt.\n2. Am Verbindungstisch wird ein zus\u00E4tzlicher Boardsatz gespielt."; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>LINKING_TABLE_OPTIONS_INFORMATION(STRING)</code>.
   */
  public static String LINKING_TABLE_OPTIONS_INFORMATION()
  {
    return LINKING_TABLE_OPTIONS_INFORMATION(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>LINKING_TABLE_OPTIONS(STRING)</code>.
   */
  public static String LINKING_TABLE_OPTIONS(Locale lcl)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("LINKING_TABLE_OPTIONS");
    } catch (MissingResourceException mre) { string = "Optionen für Verbindungstische"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>LINKING_TABLE_OPTIONS(STRING)</code>.
   */
  public static String LINKING_TABLE_OPTIONS()
  {
    return LINKING_TABLE_OPTIONS(Locale.getDefault());
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>SCRAMBLE_ROUNDS_EXPLANATION(STRING)</code>.
   */
  public static String SCRAMBLE_ROUNDS_EXPLANATION(Locale lcl)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("SCRAMBLE_ROUNDS_EXPLANATION");
    } catch (MissingResourceException mre) { string = "Scramble-Runden: Die Sitzpaare spielen auf Ost-West."; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>SCRAMBLE_ROUNDS_EXPLANATION(STRING)</code>.
   */
  public static String SCRAMBLE_ROUNDS_EXPLANATION()
  {
    return SCRAMBLE_ROUNDS_EXPLANATION(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>NORTH_SOUTH_STAY(STRING)</code>.
   */
  public static String NORTH_SOUTH_STAY(Locale lcl)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("NORTH_SOUTH_STAY");
    } catch (MissingResourceException mre) { string = "Nord-Süd bleiben sitzen"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>NORTH_SOUTH_STAY(STRING)</code>.
   */
  public static String NORTH_SOUTH_STAY()
  {
    return NORTH_SOUTH_STAY(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>PAIR_STAYS(INTEGER)</code>.
   */
  public static String PAIR_STAYS(Locale lcl, int n)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("PAIR_STAYS");
      // Only "#1" is translated. A "#2" in this translation has no matching argument and is left
      // unchanged.
      string = string.replaceAll("#1(?!\\d)", "{0, number}");
      string = string.replaceAll("#_", "#");
    } catch (MissingResourceException mre) {
      string = "Paar {0, number} bleibt sitzen";
    }
    return formatter().format(string, lcl, n);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>PAIR_STAYS(INTEGER)</code>.
   */
  public static String PAIR_STAYS(int n)
  {
    return PAIR_STAYS(Locale.getDefault(), n);
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP(STRING)</code>.
   */
  public static String DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP(Locale lcl)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP");
    } catch (MissingResourceException mre) { string = "Wenn diese Option ausgewählt wird, spielen die ersten beiden\nTische des Sandkastens die gleichen Boards wie das Hauptfeld.\nDie Boards am dritten Sandkastentisch werden nur dort gespielt.\nBitte beachten Sie, dass die Boards am zweiten Sandkastentisch bereits\nim Einsatz sind, bevor sie im Hauptfeld gespielt werden.\nWenn beim Wechsel eine Pause eingelegt wird, ist es empfehlenswert\ndie Segmente im Sandkasten zu splitten, um zu vermeiden, dass Boards\ndes Hauptfelds bereits vorher im Sandkasten gespielt werden."; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP(STRING)</code>.
   */
  public static String DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP()
  {
    return DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP(STRING)</code>.
   */
  public static String UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP(Locale lcl)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP");
    } catch (MissingResourceException mre) { string = "Bei Aktivierung werden an allen drei Tischen des Sandkastens\nBoards mit den gleichen Nummern gespielt, die jedoch nicht\ndupliziert werden. Achtung! Die Verwechslungsgefahr ist erh\u00F6ht.\nEs ist empfehlenswert, diese Option nicht zu aktivieren."; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP(STRING)</code>.
   */
  public static String UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP()
  {
    return UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP(STRING)</code>.
   */
  public static String SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP(Locale lcl)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP");
    } catch (MissingResourceException mre) { string = "Wenn die Segmente im Sandkasten gesplittet werden, spielt der\nSandkasten jeweils zwei Segmente mit halber Boardzahl, w\u00E4hrend\ndas Hauptfeld ein Segment spielt. Bei duplizierten Boards werden ggf.\nan zwei Tischen des Sandkastens die gleichen Boards gespielt, die auch\ngleichzeitig im Hauptfeld im Einsatz sind."; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP(STRING)</code>.
   */
  public static String SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP()
  {
    return SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP(Locale.getDefault());
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>PAIRS_CHANGE_DIRECTION_TOOLTIP(STRING)</code>.
   */
  public static String PAIRS_CHANGE_DIRECTION_TOOLTIP(Locale lcl)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("PAIRS_CHANGE_DIRECTION_TOOLTIP");
    } catch (MissingResourceException mre) { string = "Es wird ein Wechselplan erstellt, der m\u00F6glichst jedes Paar gegen\njeweils beide Gegnerpaare spielen l\u00E4sst. Die Paare m\u00FCssen hierf\u00FCr\ndie Achsen wechseln. Ohne diese Option spielt ein Paar immer auf\nNord-S\u00FCd, das andere Paar stets auf Ost-West."; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>PAIRS_CHANGE_DIRECTION_TOOLTIP(STRING)</code>.
   */
  public static String PAIRS_CHANGE_DIRECTION_TOOLTIP()
  {
    return PAIRS_CHANGE_DIRECTION_TOOLTIP(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP(STRING)</code>.
   */
  public static String PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP(Locale lcl)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP");
    } catch (MissingResourceException mre) { string = "Es wird ein Wechselplan im Sandkasten erstellt, der m\u00F6glichst jedes Paar\ngegen jeweils beide Gegnerpaare spielen l\u00E4sst. Die Paare m\u00FCssen hierf\u00FCr\ndie Achsen wechseln. Ohne diese Option spielt ein Paar immer auf Nord-S\u00FCd,\ndas andere Paar stets auf Ost-West."; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP(STRING)</code>.
   */
  public static String PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP()
  {
    return PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>REUSE_BOARDS_TOOLTIP(STRING)</code>.
   */
  public static String REUSE_BOARDS_TOOLTIP(Locale lcl)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("REUSE_BOARDS_TOOLTIP");
    } catch (MissingResourceException mre) { string = "Die Boards bleiben liegen und werden in der n\u00E4chsten Runde wiederverwendet.\nAnderenfalls werden die Boards nur in einem Match verwendet."; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>REUSE_BOARDS_TOOLTIP(STRING)</code>.
   */
  public static String REUSE_BOARDS_TOOLTIP()
  {
    return REUSE_BOARDS_TOOLTIP(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>REPLACE_PAIR_IN_ALL_LINEUPS(INTEGER, INTEGER, STRING)</code>.
   */
  public static String REPLACE_PAIR_IN_ALL_LINEUPS(Locale lcl, int n, int m, String s)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("REPLACE_PAIR_IN_ALL_LINEUPS");
      // Translate the markers before the "#_" step, as with the single-argument keys. Otherwise an
      // escaped "#_2" would end up as argument {1}.
      string = string.replaceAll("#1(?!\\d)", "{0, number}");
      string = string.replaceAll("#2(?!\\d)", "{1, number}");
      // "#3" becomes a plain "{2}" because the third argument, s, is a String. The two ints fill
      // {0} and {1} in the order n, m.
      string = string.replaceAll("#3(?!\\d)", "{2}");
      string = string.replaceAll("#_", "#");
    } catch (MissingResourceException mre) {
      string = "Soll das Paar {0, number} auch in allen anderen Line-Ups ersetzt werden durch:\nPaar {1, number}: {2} ?";
    }
    // The positions of n, m and s must stay aligned with {0}, {1} and {2}. Swapping them here
    // would swap the numbers shown to the user.
    return formatter().format(string, lcl, n, m, s);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>REPLACE_PAIR_IN_ALL_LINEUPS(INTEGER, INTEGER, STRING)</code>.
   */
  public static String REPLACE_PAIR_IN_ALL_LINEUPS(int n, int m, String s)
  {
    // The default-locale variant keeps the same argument order as the Locale overload: n, m, s.
    return REPLACE_PAIR_IN_ALL_LINEUPS(Locale.getDefault(), n, m, s);
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>REPLACE_PLACEHOLDER_IN_ALL_LINEUPS(String, INTEGER, STRING)</code>.
   */
  public static String REPLACE_PLACEHOLDER_IN_ALL_LINEUPS(Locale lcl, String src, int n, String dst)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("REPLACE_PLACEHOLDER_IN_ALL_LINEUPS");
      // "#1" maps to a plain "{0}" here, not "{0, number}". The first argument, src, is a String,
      // so it must not be formatted as a number.
      string = string.replaceAll("#1(?!\\d)", "{0}");
      string = string.replaceAll("#2(?!\\d)", "{1, number}");
      string = string.replaceAll("#3(?!\\d)", "{2}");
      string = string.replaceAll("#_", "#");
    } catch (MissingResourceException mre) {
      string = "Soll der Platzhalter {0} auch in allen anderen Line-Ups ersetzt werden durch:\nPaar {1, number}: {2} ?";
    }
    // The argument order has to match the indices set above: src fills {0}, n fills {1}, and dst
    // fills {2}.
    return formatter().format(string, lcl, src, n, dst);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>REPLACE_PLACEHOLDER_IN_ALL_LINEUPS(String, INTEGER, STRING)</code>.
   */
  public static String REPLACE_PLACEHOLDER_IN_ALL_LINEUPS(String src, int n, String dst)
  {
    // The default-locale variant keeps the same argument order as the Locale overload: src, n,
    // dst.
    return REPLACE_PLACEHOLDER_IN_ALL_LINEUPS(Locale.getDefault(), src, n, dst);
  }
  
  /**
   * Convenience overload that resolves the bundle for the default locale at call time. Unlike the
   * key accessors, it lets MissingResourceException propagate.
   */
  public final static ResourceBundle getResourceBundle()
  {
    return getResourceBundle(Locale.getDefault());
  }

  /**
   * Unlike the key accessors, this method lets MissingResourceException propagate once both
   * attempts have failed.
   */
  public final static ResourceBundle getResourceBundle(Locale lcl)
  {
    try {
      // Look up the base name "Movements" through the custom control and the class loader returned
      // by classLoader(). A MissingResourceException from this call or from the one-argument retry
      // reaches the key accessors, which then fall back to their built-in German text.
      return ResourceBundle.getBundle("Movements", lcl, classLoader(), ResourceBundleControl.getControl());
    } catch (MissingResourceException mre) {
      // retry without the custom class loader
      if (classLoader != null) {
        // This overload resolves the bundle through the caller's class loader. It still uses the
        // same control, so the fallback changes only where bundles are searched, not how candidate
        // locales are chosen.
        return ResourceBundle.getBundle("Movements", lcl, ResourceBundleControl.getControl());
      } else {
        // Rethrow so that each key accessor's catch block substitutes its German literal instead
        // of getting a null bundle.
        throw mre;
      }
    }
  }

}
