package de.pelmetra.i18n;

import de.pelmetra.util.i18n.LocaleMessageFormatter;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;

/*
 * Message lookups for movement, rover, mapping and round-related texts, each
 * with a German fallback used when the resource bundle lacks the key.
 */
public class Movements extends ListResourceBundle {

  /**
   * Shared by all lookups in this class. The shown methods never read it directly; they always go
   * through formatter().
   */
  private static LocaleMessageFormatter formatter;

    /**
     * Plain lookup with no arguments. The text is returned as found and never passes through the
     * formatter, so "#" or braces in it stay literal.
     */
    public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_2(final Locale locale) {
      String msg;
      try {
        // Only a missing key switches to the German text below. Any other failure from the lookup
        // is not caught here and reaches the caller.
        msg = Movements.getResourceBundle(locale).getString("CONFIRM_SESSION_WITH_SCORES_REMOVE_2");
      }
      catch(final MissingResourceException e) {
        // The embedded "\n" line breaks are returned unchanged as part of the message.
        msg = "Die Anzahl der zu spielenden Boards pro Runde weicht zwischen\nbisherigem und neuem Movement ab.";
      }
      
      return msg;
    }

    public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_2() {
      // The default locale is read on every call, so a later change to it affects the following
      // lookups.
      return Movements.CONFIRM_SESSION_WITH_SCORES_REMOVE_2(Locale.getDefault());
    }

    /**
     * Formats the round up to which scores already exist. A bundle text needs "#1" for the round
     * to show up.
     */
    public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_3A(final Locale locale, 
      final int round) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("CONFIRM_SESSION_WITH_SCORES_REMOVE_3A");
        // Bundle texts mark arguments as "#1", "#2" and so on; this rewrites them into the "{0,
        // number}" pattern syntax the formatter receives. The lookahead stops "#1" from matching
        // the start of "#10" or "#12", so those stay literal. "#1. Runde" still becomes "{0,
        // number}. Runde".
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        // "#_" is the escape for a literal "#". It must be undone after the placeholder rewrite:
        // done first, an escaped "#_1" would become "#1" and then be turned into an argument. In
        // this order "#_1" ends up as the literal text "#1".
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        // The fallback is already written in pattern syntax, so it skips the "#n" rewriting and
        // goes straight to formatting.
        msg = "Es wurden bereits Scores bis zur {0, number}. Runde erfasst.";
      }

      // Formatting runs on both paths, the bundle text and the German fallback, so both must be in
      // the same pattern syntax. With round 3, "#1. Runde" ends up as "3. Runde".
      msg = formatter().format(msg, locale,
                round
            );
      return msg;
    }

    /**
     * Uses the default locale at call time; the formatting follows the same locale as the lookup.
     */
    public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_3A(final int round) {
      return Movements.CONFIRM_SESSION_WITH_SCORES_REMOVE_3A(Locale.getDefault(),
            round
            );
    }

    /**
     * Two-argument variant of the above, adding the session number.
     */
    public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_3B(final Locale locale, 
      final int session, final int round) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("CONFIRM_SESSION_WITH_SCORES_REMOVE_3B");
        // Session is argument 0 and round is argument 1. A translation may write "#2 ... #1" in
        // either order and each value still lands in its own slot.
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        // This key has only two arguments, so a "#3" in the bundle text is never rewritten and
        // appears literally.
        msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
        // Same escape step as in the one-argument lookups; it has to stay after both placeholder
        // rewrites.
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "F\u00fcr den {0, number}. Durchgang wurden bereits Scores bis zur\n{1, number}. Runde erfasst.";
      }

      msg = formatter().format(msg, locale,
                session, round
            );
      return msg;
    }

    public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_3B(final int session, 
      final int round) {
      return Movements.CONFIRM_SESSION_WITH_SCORES_REMOVE_3B(Locale.getDefault(),
            session, round
            );
    }

    public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_4(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("CONFIRM_SESSION_WITH_SCORES_REMOVE_4");
      }
      catch(final MissingResourceException e) {
        msg = "Erfasste Scores, die nicht zum neuen Movement passen, werden gel\u00f6scht.";
      }
      
      return msg;
    }

    public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_4() {
      return Movements.CONFIRM_SESSION_WITH_SCORES_REMOVE_4(Locale.getDefault());
    }

    public static String CONFIRM_REMOVE_EMPTY_MATCHES(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("CONFIRM_REMOVE_EMPTY_MATCHES");
      }
      catch(final MissingResourceException e) {
        msg = "Sollen Matches ohne Scoreerfassung gel\u00f6scht werden?";
      }
      
      return msg;
    }

    public static String CONFIRM_REMOVE_EMPTY_MATCHES() {
      return Movements.CONFIRM_REMOVE_EMPTY_MATCHES(Locale.getDefault());
    }

    public static String UNRESTRICTED_SELECTABLE(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("UNRESTRICTED_SELECTABLE");
      }
      catch(final MissingResourceException e) {
        msg = "uneingeschr\u00e4nkt ausw\u00e4hlbar";
      }
      
      return msg;
    }

    public static String UNRESTRICTED_SELECTABLE() {
      return Movements.UNRESTRICTED_SELECTABLE(Locale.getDefault());
    }

    public static String NOT_SELECTABLE(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("NOT_SELECTABLE");
      }
      catch(final MissingResourceException e) {
        msg = "nicht ausw\u00e4hlbar";
      }
      
      return msg;
    }

    public static String NOT_SELECTABLE() {
      return Movements.NOT_SELECTABLE(Locale.getDefault());
    }

    public static String ONLY_SELECTABLE_IN_FREE_COMBINATION(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("ONLY_SELECTABLE_IN_FREE_COMBINATION");
      }
      catch(final MissingResourceException e) {
        msg = "nur in der freien Kombination\nf\u00fcr Abteilungen ausw\u00e4hlbar";
      }
      
      return msg;
    }

    public static String ONLY_SELECTABLE_IN_FREE_COMBINATION() {
      return Movements.ONLY_SELECTABLE_IN_FREE_COMBINATION(Locale.getDefault());
    }

    public static String LAST_ROUND_DEVIATING1(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("LAST_ROUND_DEVIATING1");
      }
      catch(final MissingResourceException e) {
        msg = "Die letzte Runde weicht von der regul\u00e4ren Rundenzahl ab.\nDies entspricht einem vorzeitigen Turnierabbruch.\nBitte pr\u00fcfen Sie, ob es ein besser geeignetes Movement gibt.";
      }
      
      return msg;
    }

    public static String LAST_ROUND_DEVIATING1() {
      return Movements.LAST_ROUND_DEVIATING1(Locale.getDefault());
    }

    public static String LAST_ROUND_DEVIATING2(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("LAST_ROUND_DEVIATING2");
      }
      catch(final MissingResourceException e) {
        msg = "Die letzte Runde weicht von der regul\u00e4ren Rundenzahl ab.\nDies entspricht einem vorzeitigen Turnierabbruch und ist\nnicht das bestm\u00f6gliche Movement. Vorzuziehen w\u00e4re eine\nAnpassung der regul\u00e4ren Rundenzahl.";
      }
      
      return msg;
    }

    public static String LAST_ROUND_DEVIATING2() {
      return Movements.LAST_ROUND_DEVIATING2(Locale.getDefault());
    }

    public static String ROVER_SEARCHING_FOR_PLAYER(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("ROVER_SEARCHING_FOR_PLAYER");
      }
      catch(final MissingResourceException e) {
        msg = "Bitte gedulden Sie sich. Es wird ein m\u00f6glichst gut\nausbalanciertes Movement f\u00fcr die Zusatzspieler gesucht.";
      }
      
      return msg;
    }

    public static String ROVER_SEARCHING_FOR_PLAYER() {
      return Movements.ROVER_SEARCHING_FOR_PLAYER(Locale.getDefault());
    }

    public static String ROVER_SEARCHING_FOR_PAIR(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("ROVER_SEARCHING_FOR_PAIR");
      }
      catch(final MissingResourceException e) {
        msg = "Bitte gedulden Sie sich. Es wird ein m\u00f6glichst gut\nausbalanciertes Movement f\u00fcr die Zusatzpaare gesucht.";
      }
      
      return msg;
    }

    public static String ROVER_SEARCHING_FOR_PAIR() {
      return Movements.ROVER_SEARCHING_FOR_PAIR(Locale.getDefault());
    }

    public static String MOVEMENT_SEARCHING(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("MOVEMENT_SEARCHING");
      }
      catch(final MissingResourceException e) {
        msg = "Movement-Suche";
      }
      
      return msg;
    }

    public static String MOVEMENT_SEARCHING() {
      return Movements.MOVEMENT_SEARCHING(Locale.getDefault());
    }

    public static String CONFIRM_MOVEMENT(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("CONFIRM_MOVEMENT");
      }
      catch(final MissingResourceException e) {
        msg = "Soll das Movement so \u00fcbernommen werden?";
      }
      
      return msg;
    }

    public static String CONFIRM_MOVEMENT() {
      return Movements.CONFIRM_MOVEMENT(Locale.getDefault());
    }

    public static String MOVEMENT_INFORMATION(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("MOVEMENT_INFORMATION");
      }
      catch(final MissingResourceException e) {
        msg = "Movement-Hinweis";
      }
      
      return msg;
    }

    public static String MOVEMENT_INFORMATION() {
      return Movements.MOVEMENT_INFORMATION(Locale.getDefault());
    }

    public static String MOVEMENT_WARNING(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("MOVEMENT_WARNING");
      }
      catch(final MissingResourceException e) {
        msg = "Movement-Warnhinweis";
      }
      
      return msg;
    }

    public static String MOVEMENT_WARNING() {
      return Movements.MOVEMENT_WARNING(Locale.getDefault());
    }

    public static String ADD_SESSION(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("ADD_SESSION");
      }
      catch(final MissingResourceException e) {
        msg = "Durchgang hinzuf\u00fcgen";
      }
      
      return msg;
    }

    public static String ADD_SESSION() {
      return Movements.ADD_SESSION(Locale.getDefault());
    }

    public static String ADD_SECTION(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("ADD_SECTION");
      }
      catch(final MissingResourceException e) {
        msg = "Abteilung hinzuf\u00fcgen";
      }
      
      return msg;
    }

    public static String ADD_SECTION() {
      return Movements.ADD_SECTION(Locale.getDefault());
    }

    public static String ADD_LINE(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("ADD_LINE");
      }
      catch(final MissingResourceException e) {
        msg = "Linie hinzuf\u00fcgen";
      }
      
      return msg;
    }

    public static String ADD_LINE() {
      return Movements.ADD_LINE(Locale.getDefault());
    }

    public static String PLAYER_NUMBERS_BY_LINE(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("PLAYER_NUMBERS_BY_LINE");
      }
      catch(final MissingResourceException e) {
        msg = "Spielernummern nach Linien";
      }
      
      return msg;
    }

    public static String PLAYER_NUMBERS_BY_LINE() {
      return Movements.PLAYER_NUMBERS_BY_LINE(Locale.getDefault());
    }

    public static String PAIR_NUMBERS_BY_LINE(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("PAIR_NUMBERS_BY_LINE");
      }
      catch(final MissingResourceException e) {
        msg = "Paarnummern nach Linien";
      }
      
      return msg;
    }

    public static String PAIR_NUMBERS_BY_LINE() {
      return Movements.PAIR_NUMBERS_BY_LINE(Locale.getDefault());
    }

    /**
     * Formats the range of round counts, minimum first and maximum second.
     */
    public static String ROUNDS_VARY(final Locale locale, 
      final int minRounds, final int maxRounds) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("ROUNDS_VARY");
        // minRounds maps to "#1" and maxRounds to "#2". The order of the format arguments below
        // must match this numbering.
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
        // Kept last so that an escaped "#_1" or "#_2" is not turned into an argument.
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "Die Rundenzahl variiert zwischen {0, number} und {1, number}.";
      }

      msg = formatter().format(msg, locale,
                minRounds, maxRounds
            );
      return msg;
    }

    public static String ROUNDS_VARY(final int minRounds, final int maxRounds) {
      return Movements.ROUNDS_VARY(Locale.getDefault(),
            minRounds, maxRounds
            );
    }

    /**
     * Formats the player number into the axis-assignment prompt through "#1".
     */
    public static String ASSIGN_PLAYER_TO_AXIS(final Locale locale, 
      final int playerNumber) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("ASSIGN_PLAYER_TO_AXIS");
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "Bitte ordnen Sie Spieler {0, number} einer Abteilungsachse zu!";
      }

      msg = formatter().format(msg, locale,
                playerNumber
            );
      return msg;
    }

    public static String ASSIGN_PLAYER_TO_AXIS(final int playerNumber) {
      return Movements.ASSIGN_PLAYER_TO_AXIS(Locale.getDefault(),
            playerNumber
            );
    }

    public static String ASSIGN_PAIR_TO_AXIS(final Locale locale, 
      final int pairNumber) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("ASSIGN_PAIR_TO_AXIS");
        // The pair number is the only argument. "#2" or higher in the bundle text stays as literal
        // text.
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "Bitte ordnen Sie Paar {0, number} einer Abteilungsachse zu!";
      }

      msg = formatter().format(msg, locale,
                pairNumber
            );
      return msg;
    }

    public static String ASSIGN_PAIR_TO_AXIS(final int pairNumber) {
      return Movements.ASSIGN_PAIR_TO_AXIS(Locale.getDefault(),
            pairNumber
            );
    }

    public static String MAP_PLAYER(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("MAP_PLAYER");
      }
      catch(final MissingResourceException e) {
        msg = "Spieler zuordnen";
      }
      
      return msg;
    }

    public static String MAP_PLAYER() {
      return Movements.MAP_PLAYER(Locale.getDefault());
    }

    public static String MAP_PAIR(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("MAP_PAIR");
      }
      catch(final MissingResourceException e) {
        msg = "Paar zuordnen";
      }
      
      return msg;
    }

    public static String MAP_PAIR() {
      return Movements.MAP_PAIR(Locale.getDefault());
    }

    /**
     * Singular form with no argument. For a count, use PLAYER_MAPPING_SITOUTS.
     */
    public static String PLAYER_MAPPING_SITOUT(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("PLAYER_MAPPING_SITOUT");
      }
      catch(final MissingResourceException e) {
        msg = "Es gibt einen Fehlspieler.";
      }
      
      return msg;
    }

    public static String PLAYER_MAPPING_SITOUT() {
      return Movements.PLAYER_MAPPING_SITOUT(Locale.getDefault());
    }

    /**
     * Plural form. The singular PLAYER_MAPPING_SITOUT text has no count argument, so the caller
     * picks between the two keys depending on the count.
     */
    public static String PLAYER_MAPPING_SITOUTS(final Locale locale, 
      final int count) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("PLAYER_MAPPING_SITOUTS");
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "Es gibt {0, number} Fehlspieler.";
      }

      msg = formatter().format(msg, locale,
                count
            );
      return msg;
    }

    public static String PLAYER_MAPPING_SITOUTS(final int count) {
      return Movements.PLAYER_MAPPING_SITOUTS(Locale.getDefault(),
            count
            );
    }

    /**
     * Singular counterpart of PAIR_MAPPING_SITOUTS; it takes no count.
     */
    public static String PAIR_MAPPING_SITOUT(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("PAIR_MAPPING_SITOUT");
      }
      catch(final MissingResourceException e) {
        msg = "Es gibt ein Fehlpaar.";
      }
      
      return msg;
    }

    public static String PAIR_MAPPING_SITOUT() {
      return Movements.PAIR_MAPPING_SITOUT(Locale.getDefault());
    }

    /**
     * Plural form; the count fills "#1" in the bundle text or "{0, number}" in the fallback.
     */
    public static String PAIR_MAPPING_SITOUTS(final Locale locale, 
      final int count) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("PAIR_MAPPING_SITOUTS");
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "Es gibt {0, number} Fehlpaare.";
      }

      msg = formatter().format(msg, locale,
                count
            );
      return msg;
    }

    public static String PAIR_MAPPING_SITOUTS(final int count) {
      return Movements.PAIR_MAPPING_SITOUTS(Locale.getDefault(),
            count
            );
    }

    /**
     * The player number fills "#1". Untouched "#n" with other numbers stay literal.
     */
    public static String PLAYER_NOT_MAPPED(final Locale locale, 
      final int playerNumber) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("PLAYER_NOT_MAPPED");
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "Der Spieler {0, number} wurde nicht zugeordnet und scheidet aus.";
      }

      msg = formatter().format(msg, locale,
                playerNumber
            );
      return msg;
    }

    public static String PLAYER_NOT_MAPPED(final int playerNumber) {
      return Movements.PLAYER_NOT_MAPPED(Locale.getDefault(),
            playerNumber
            );
    }

    public static String PAIR_NOT_MAPPED(final Locale locale, 
      final int pairNumber) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("PAIR_NOT_MAPPED");
        // Same single-argument rewrite as the player variant. The lookahead keeps "#1x" digit runs
        // intact.
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "Das Paar {0, number} wurde nicht zugeordnet und scheidet aus.";
      }

      msg = formatter().format(msg, locale,
                pairNumber
            );
      return msg;
    }

    public static String PAIR_NOT_MAPPED(final int pairNumber) {
      return Movements.PAIR_NOT_MAPPED(Locale.getDefault(),
            pairNumber
            );
    }

    /**
     * Same placeholder handling as PLAYER_NOT_MAPPED, with a single argument.
     */
    public static String PLAYER_MISSED_PREVIOUS_SESSION(final Locale locale, 
      final int playerNumber) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("PLAYER_MISSED_PREVIOUS_SESSION");
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "Der Spieler {0, number} hat am Vordurchgang nicht teilgenommen.";
      }

      msg = formatter().format(msg, locale,
                playerNumber
            );
      return msg;
    }

    public static String PLAYER_MISSED_PREVIOUS_SESSION(final int playerNumber) {
      return Movements.PLAYER_MISSED_PREVIOUS_SESSION(Locale.getDefault(),
            playerNumber
            );
    }

    public static String PAIR_MISSED_PREVIOUS_SESSION(final Locale locale, 
      final int pairNumber) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("PAIR_MISSED_PREVIOUS_SESSION");
        // Single pair-number argument, rewritten and escaped in the same order as the other
        // lookups.
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "Das Paar {0, number} hat am Vordurchgang nicht teilgenommen.";
      }

      msg = formatter().format(msg, locale,
                pairNumber
            );
      return msg;
    }

    public static String PAIR_MISSED_PREVIOUS_SESSION(final int pairNumber) {
      return Movements.PAIR_MISSED_PREVIOUS_SESSION(Locale.getDefault(),
            pairNumber
            );
    }

    public static String UNMAPPED_PLAYERS(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("UNMAPPED_PLAYERS");
      }
      catch(final MissingResourceException e) {
        msg = "Es wurden nicht alle Spieler zugeordnet.";
      }
      
      return msg;
    }

    public static String UNMAPPED_PLAYERS() {
      return Movements.UNMAPPED_PLAYERS(Locale.getDefault());
    }

    public static String UNMAPPED_PAIRS(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("UNMAPPED_PAIRS");
      }
      catch(final MissingResourceException e) {
        msg = "Es wurden nicht alle Paare zugeordnet.";
      }
      
      return msg;
    }

    public static String UNMAPPED_PAIRS() {
      return Movements.UNMAPPED_PAIRS(Locale.getDefault());
    }

    public static String START_ROUNDS_ROVER_PLAYERS(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("START_ROUNDS_ROVER_PLAYERS");
      }
      catch(final MissingResourceException e) {
        msg = "Startrunden f\u00fcr Zusatzspieler";
      }
      
      return msg;
    }

    public static String START_ROUNDS_ROVER_PLAYERS() {
      return Movements.START_ROUNDS_ROVER_PLAYERS(Locale.getDefault());
    }
}
