package de.pelmetra.i18n;
import de.pelmetra.util.i18n.LocaleMessageFormatter;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Localised message texts for movements and matches. Each message has an overload taking a Locale
 * and one using the JVM default locale. When a bundle entry is missing, the built-in German text
 * is returned.
 */
public class Movements extends ListResourceBundle
  {
    /**
     * Read only through formatter(), never directly by the message methods.
     */
    private static LocaleMessageFormatter formatter;

  /**
   * Builds the message for an incomplete match between two teams. The German text is used when the
   * bundle or the key cannot be found.
   */
  public static String MATCH_INCOMPLETE (Locale locale, int teamA, int teamB)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("MATCH_INCOMPLETE");
          // Each "#n" in the bundle text becomes the matching MessageFormat placeholder. The
          // lookahead keeps "#1" from matching the start of "#10" or "#12". For example, "Team #1
          // gegen #2" becomes "Team {0, number} gegen {1, number}".
          msg = msg.replaceAll ("#1(?!\\d)", "{0, number}");
msg = msg.replaceAll ("#2(?!\\d)", "{1, number}");
// "#_" is the escape for a literal '#'. It has to be replaced after the "#n" rewrites. If it ran
// first, "#_1" would turn into "#1" and then be taken as a placeholder. Run last, "#_1" comes out
// as the literal text "#1".
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          // The fallback is already written in MessageFormat syntax, so it skips the "#n"
          // rewriting and goes straight to the formatter. Its placeholder indices must match the
          // argument order passed below.
          msg = "Das Match der Teams {0, number} gegen {1, number} ist unvollständig.\n"
+"Es müssen die gleichen Boards gegeneinander gespielt werden.";
        }
      // Both the bundle text and the fallback are formatted here, outside the try block. The
      // argument order (teamA, teamB) has to match {0} and {1}.
      msg = formatter ().
        format (msg, locale, teamA, teamB);
      return msg;
    }

  /**
   * Locale.getDefault() is read on every call, so a change of the default locale affects later
   * messages.
   */
  public static String MATCH_INCOMPLETE (int teamA, int teamB)
    {
      return MATCH_INCOMPLETE (Locale.getDefault(), teamA, teamB);
    }

  /**
   * Messages without arguments are returned exactly as found. They are never passed through the
   * "#n" or "#_" rewriting or the formatter, so a bundle entry holding "#_" or "{0}" is shown
   * literally.
   */
  public static String REDUNDANT_MATCH (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("REDUNDANT_MATCH");
        }
      catch (MissingResourceException e)
        {
          msg = "Überzähliges Match";
        }
      return msg;
    }

  public static String REDUNDANT_MATCH ()
    {
      return REDUNDANT_MATCH (Locale.getDefault());
    }

  public static String TRIANGLE_MATCH_AT_EVEN_TEAM_COUNT (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("TRIANGLE_MATCH_AT_EVEN_TEAM_COUNT");
        }
      catch (MissingResourceException e)
        {
          msg = "Sandkästen sind nur bei ungerader Teamzahl erlaubt.";
        }
      return msg;
    }

  public static String TRIANGLE_MATCH_AT_EVEN_TEAM_COUNT ()
    {
      return TRIANGLE_MATCH_AT_EVEN_TEAM_COUNT (Locale.getDefault());
    }

  public static String TRIANGLE_MATCH_AT_EVEN_ROUND (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("TRIANGLE_MATCH_AT_EVEN_ROUND");
        }
      catch (MissingResourceException e)
        {
          msg = "Sandkästen starten immer in einer ungeraden Runde.";
        }
      return msg;
    }

  public static String TRIANGLE_MATCH_AT_EVEN_ROUND ()
    {
      return TRIANGLE_MATCH_AT_EVEN_ROUND (Locale.getDefault());
    }

  public static String PLAYERS_WITHOUT_NUMBERS (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("PLAYERS_WITHOUT_NUMBERS");
        }
      catch (MissingResourceException e)
        {
          msg = "Es konnten nicht alle Spieler zugeordnet werden.";
        }
      return msg;
    }

  public static String PLAYERS_WITHOUT_NUMBERS ()
    {
      return PLAYERS_WITHOUT_NUMBERS (Locale.getDefault());
    }

  public static String PAIRS_WITHOUT_NUMBERS (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("PAIRS_WITHOUT_NUMBERS");
        }
      catch (MissingResourceException e)
        {
          msg = "Es konnten nicht alle Paare zugeordnet werden.";
        }
      return msg;
    }

  public static String PAIRS_WITHOUT_NUMBERS ()
    {
      return PAIRS_WITHOUT_NUMBERS (Locale.getDefault());
    }

  public static String TEAMS_WITHOUT_NUMBERS (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("TEAMS_WITHOUT_NUMBERS");
        }
      catch (MissingResourceException e)
        {
          msg = "Es konnten nicht alle Teams zugeordnet werden.";
        }
      return msg;
    }

  public static String TEAMS_WITHOUT_NUMBERS ()
    {
      return TEAMS_WITHOUT_NUMBERS (Locale.getDefault());
    }

  public static String MORE_PLAYERS_THAN_NUMBERS (Locale locale,
      String groupName)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("MORE_PLAYERS_THAN_NUMBERS");
          // The group name is a String, so "#1" maps to a plain {0} with no number format type.
          msg = msg.replaceAll ("#1(?!\\d)", "{0}");
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          // The {0} placeholder must stay in this text, because groupName is formatted into it
          // below.
          msg = "Für die Gruppe {0} wurden mehr Spieler ausgewählt als Startplätze vorhanden sind.";
        }
      msg = formatter ().
        format (msg, locale, groupName);
      return msg;
    }

  public static String MORE_PLAYERS_THAN_NUMBERS (String groupName)
    {
      return MORE_PLAYERS_THAN_NUMBERS (Locale.getDefault(), groupName);
    }

  public static String MORE_PAIRS_THAN_NUMBERS (Locale locale, String groupName)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("MORE_PAIRS_THAN_NUMBERS");
          msg = msg.replaceAll ("#1(?!\\d)", "{0}");
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          msg = "Für die Gruppe {0} wurden mehr Paare ausgewählt als Startplätze vorhanden sind.";
        }
      msg = formatter ().
        format (msg, locale, groupName);
      return msg;
    }

  public static String MORE_PAIRS_THAN_NUMBERS (String groupName)
    {
      return MORE_PAIRS_THAN_NUMBERS (Locale.getDefault(), groupName);
    }

  public static String MORE_TEAMS_THAN_NUMBERS (Locale locale, String groupName)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("MORE_TEAMS_THAN_NUMBERS");
          msg = msg.replaceAll ("#1(?!\\d)", "{0}");
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          msg = "Für die Gruppe {0} wurden mehr Teams ausgewählt als Startplätze vorhanden sind.";
        }
      msg = formatter ().
        format (msg, locale, groupName);
      return msg;
    }

  public static String MORE_TEAMS_THAN_NUMBERS (String groupName)
    {
      return MORE_TEAMS_THAN_NUMBERS (Locale.getDefault(), groupName);
    }

  public static String INCOMPLETE_ASSIGNMENT (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("INCOMPLETE_ASSIGNMENT");
        }
      catch (MissingResourceException e)
        {
          msg = "Zuordnung nicht vollständig";
        }
      return msg;
    }

  public static String INCOMPLETE_ASSIGNMENT ()
    {
      return INCOMPLETE_ASSIGNMENT (Locale.getDefault());
    }

  public static String UNKNOWN_FORMAT (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("UNKNOWN_FORMAT");
        }
      catch (MissingResourceException e)
        {
          msg = "Unbekanntes Format.";
        }
      return msg;
    }

  public static String UNKNOWN_FORMAT ()
    {
      return UNKNOWN_FORMAT (Locale.getDefault());
    }

  public static String INDIVIDUAL_MOVEMENT_FORMAT_ERROR (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("INDIVIDUAL_MOVEMENT_FORMAT_ERROR");
        }
      catch (MissingResourceException e)
        {
          // The text lists the accepted import line layouts. It is shown as-is and has no
          // placeholders, so any '{' or '#' in a translation needs no escaping here.
          msg = "Es können nur Individualturnier-Movement-Dateien importiert werden,\n"
+"die im Textformat vorliegen. In der Datei müssen die einzelnen\n"
+"Paarungen zeilenweise aufgeführt werden.\n"
+"Es werden folgende Formate erkannt:\n"
+"1.) >=5 Einträge pro Zeile: Nord, Süd, Ost, West, Boardsatz\n"
+"--- jeder Tisch wird eingeleitet durch eine Zeile der Art: Tisch 1\n"
+"--- die Runden werden pro Tisch fortlaufend gezählt.\n"
+"2.) >=6 Einträge pro Zeile: Runde, Nord, Ost, Süd, West, Boardsatz\n"
+"--- jeder Tisch wird eingeleitet durch eine Zeile der Art: [Tisch \"1\"]\n"
+"--- oder der Art: #Tisch1\n"
+"Die Zahlen dürfen durch Leerfelder, Semikola oder Kommata getrennt sein.\n"
+"Alle andersformatigen Zeilen werden ignoriert.";
        }
      return msg;
    }

  public static String INDIVIDUAL_MOVEMENT_FORMAT_ERROR ()
    {
      return INDIVIDUAL_MOVEMENT_FORMAT_ERROR (Locale.getDefault());
    }

  public static String MOVEMENT_FORMAT_ERROR (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("MOVEMENT_FORMAT_ERROR");
        }
      catch (MissingResourceException e)
        {
          // This is also a plain message. Its "#Tisch1" examples reach the user unchanged, because
          // the "#n" rewriting only runs for messages that take arguments.
          msg = "Es können nur Movement-Dateien importiert werden, die im Textformat\n"
+"vorliegen. In der Datei müssen die einzelnen Paarungen zeilenweise\n"
+"aufgeführt werden. Es werden folgende Formate erkannt:\n"
+"1.) 5 Einträge pro Zeile: Nord-Süd, Ost-West, Boardsatz, Tisch, Runde\n"
+"2.) 4 Einträge pro Zeile: Runde, Nord-Süd, Ost-West, Boardsatz\n"
+"--- jeder Tisch wird eingeleitet durch eine Zeile der Art: [Tisch \"1\"]\n"
+"--- oder der Art: #Tisch1\n"
+"3.) 3 Einträge pro Zeile: Nord-Süd, Ost-West, Boardsatz\n"
+"--- jeder Tisch wird eingeleitet durch eine Zeile der Art: #Tisch1\n"
+"--- die Runden werden pro Tisch fortlaufend gezählt.\n"
+"Die Zahlen dürfen durch Leerfelder, Semikola oder Kommata getrennt sein.\n"
+"Alle andersformatigen Zeilen werden ignoriert.";
        }
      return msg;
    }

  public static String MOVEMENT_FORMAT_ERROR ()
    {
      return MOVEMENT_FORMAT_ERROR (Locale.getDefault());
    }

  public static String PLAYER_ALWAYS_SITOUT (Locale locale, int playerNumber)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("PLAYER_ALWAYS_SITOUT");
          // There is one argument, so only "#1" is rewritten. A "#2" in the bundle text would stay
          // as it is.
          msg = msg.replaceAll ("#1(?!\\d)", "{0, number}");
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          msg = "Der Spieler {0, number} setzt immer aus.";
        }
      msg = formatter ().
        format (msg, locale, playerNumber);
      return msg;
    }

  public static String PLAYER_ALWAYS_SITOUT (int playerNumber)
    {
      return PLAYER_ALWAYS_SITOUT (Locale.getDefault(), playerNumber);
    }

  public static String PAIR_ALWAYS_SITOUT (Locale locale, int pairNumber)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("PAIR_ALWAYS_SITOUT");
          msg = msg.replaceAll ("#1(?!\\d)", "{0, number}");
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          msg = "Das Paar {0, number} setzt immer aus.";
        }
      msg = formatter ().
        format (msg, locale, pairNumber);
      return msg;
    }

  public static String PAIR_ALWAYS_SITOUT (int pairNumber)
    {
      return PAIR_ALWAYS_SITOUT (Locale.getDefault(), pairNumber);
    }

  public static String PAIR_SITOUT_ROUNDS (Locale locale, int pairNumber)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("PAIR_SITOUT_ROUNDS");
          msg = msg.replaceAll ("#1(?!\\d)", "{0, number}");
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          // The text ends with a colon, so the caller is expected to append the round numbers.
          msg = "Das Paar {0, number} setzt aus in Runde:";
        }
      msg = formatter ().
        format (msg, locale, pairNumber);
      return msg;
    }

  public static String PAIR_SITOUT_ROUNDS (int pairNumber)
    {
      return PAIR_SITOUT_ROUNDS (Locale.getDefault(), pairNumber);
    }

  public static String CHANGE_PAIR_NUMBER_WITH_SCORES_TO_SITOUT (Locale locale,
      int pairNumber, String pairName)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("CHANGE_PAIR_NUMBER_WITH_SCORES_TO_SITOUT");
          // The pair number is formatted as a number, while the pair name in "#2" becomes a plain
          // {1}, since it is a String.
          msg = msg.replaceAll ("#1(?!\\d)", "{0, number}");
msg = msg.replaceAll ("#2(?!\\d)", "{1}");
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          // The argument order is pairNumber then pairName, matching {0} and {1} here and in the
          // rewritten bundle text.
          msg = "Für das Paar {0, number} ({1})\n"
+"sind bereits Scores erfasst worden.\n"
+"Achtung! Diese gingen unwiderruflich verloren.\n"
+"Wollen Sie trotzdem diese Paarnummer zum Fehlpaar erklären?";
        }
      // The two arguments are bound positionally. Swapping them would put the name into the number
      // slot.
      msg = formatter ().format (msg, locale, pairNumber, pairName);
      return msg;
    }

  public static String CHANGE_PAIR_NUMBER_WITH_SCORES_TO_SITOUT (int pairNumber,
      String pairName)
    {
      return CHANGE_PAIR_NUMBER_WITH_SCORES_TO_SITOUT (Locale.getDefault(),
          pairNumber, pairName);
    }

  /**
   * Reports that a name belongs to a preinstalled movement. The name is inserted as text, without
   * number formatting.
   */
  public static String PREINSTALLED_MOVEMENT_NAME (Locale locale,
      String movementName)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("PREINSTALLED_MOVEMENT_NAME");
          msg = msg.replaceAll ("#1(?!\\d)", "{0}");
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          msg = "{0} ist die Bezeichnung eines vorinstallierten Movements,\n"
+"das nicht geändert werden kann.";
        }
      msg = formatter ().
        format (msg, locale, movementName);
      return msg;
    }

  public static String PREINSTALLED_MOVEMENT_NAME (String movementName)
    {
      return PREINSTALLED_MOVEMENT_NAME (Locale.getDefault(), movementName);
    }

  public static String SPECIFY_BOARDS_FOR_ALL_SEGMENTS (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("SPECIFY_BOARDS_FOR_ALL_SEGMENTS");
        }
      catch (MissingResourceException e)
        {
          msg = "Bitte geben Sie die Boards für alle Segmente an!";
        }
      return msg;
    }

  public static String SPECIFY_BOARDS_FOR_ALL_SEGMENTS ()
    {
      return SPECIFY_BOARDS_FOR_ALL_SEGMENTS (Locale.getDefault());
    }

  public static String TRIANGLE_MATCH_EVEN_SEGMENTS (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("TRIANGLE_MATCH_EVEN_SEGMENTS");
        }
      catch (MissingResourceException e)
        {
          // The line break is kept inside the message, so it is displayed on two lines.
          msg = "Sandkästen mit nicht sofortiger Rückrunde müssen\n"
+"eine geradzahlige Segmentanzahl haben.";
        }
      return msg;
    }

  public static String TRIANGLE_MATCH_EVEN_SEGMENTS ()
    {
      return TRIANGLE_MATCH_EVEN_SEGMENTS (Locale.getDefault());
    }

  public static String DUPLICATED_NOT_POSSIBLE (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("DUPLICATED_NOT_POSSIBLE");
        }
      catch (MissingResourceException e)
        {
          msg = "Duplizierte Boards sind mit diesen Werten nicht möglich.";
        }
      return msg;
    }

  public static String DUPLICATED_NOT_POSSIBLE ()
    {
      return DUPLICATED_NOT_POSSIBLE (Locale.getDefault());
    }

  public static String NO_MATCH_SELECTED (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("NO_MATCH_SELECTED");
        }
      catch (MissingResourceException e)
        {
          msg = "Kein Match ausgewählt";
        }
      return msg;
    }

  public static String NO_MATCH_SELECTED ()
    {
      return NO_MATCH_SELECTED (Locale.getDefault());
    }

  public static String REMOVE_MATCH_WITH_SCORES (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("REMOVE_MATCH_WITH_SCORES");
        }
      catch (MissingResourceException e)
        {
          msg = "In dem Match wurden bereits Scores erfasst.\n"
+"Soll das Match trotzdem gelöscht werden?";
        }
      return msg;
    }

  public static String REMOVE_MATCH_WITH_SCORES ()
    {
      return REMOVE_MATCH_WITH_SCORES (Locale.getDefault());
    }

  public static String NEW_MATCH (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("NEW_MATCH");
        }
      catch (MissingResourceException e)
        {
          msg = "Neues Match";
        }
      return msg;
    }

  public static String NEW_MATCH ()
    {
      return NEW_MATCH (Locale.getDefault());
    }

  public static String REMOVE_MATCH (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("REMOVE_MATCH");
        }
      catch (MissingResourceException e)
        {
          msg = "Match entfernen";
        }
      return msg;
    }

  public static String REMOVE_MATCH ()
    {
      return REMOVE_MATCH (Locale.getDefault());
    }

  public static String ALL_TABLES_OCCUPIED (Locale locale, int round)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("ALL_TABLES_OCCUPIED");
          // The round is formatted as {0, number}. The bundle text must use "#1" for it.
          msg = msg.replaceAll ("#1(?!\\d)", "{0, number}");
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          msg = "Alle Tische sind in Runde {0, number} bereits belegt.";
        }
      msg = formatter ().
        format (msg, locale, round);
      return msg;
    }

  public static String ALL_TABLES_OCCUPIED (int round)
    {
      return ALL_TABLES_OCCUPIED (Locale.getDefault(), round);
    }

  public static String TABLE_OCCUPIED (Locale locale, int table, int round)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("TABLE_OCCUPIED");
          // The table number comes first and the round second. Bundle texts must use "#1" for the
          // table and "#2" for the round.
          msg = msg.replaceAll ("#1(?!\\d)", "{0, number}");
msg = msg.replaceAll ("#2(?!\\d)", "{1, number}");
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          // The placeholder order matches the (table, round) arguments passed below.
          msg = "Der Tisch {0, number} ist in Runde {1, number} bereits belegt.";
        }
      msg = formatter ().
        format (msg, locale, table, round);
      return msg;
    }

  public static String TABLE_OCCUPIED (int table, int round)
    {
      return TABLE_OCCUPIED (Locale.getDefault(), table, round);
    }

  public static String SPECIFY_TEAM (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("SPECIFY_TEAM");
        }
      catch (MissingResourceException e)
        {
          msg = "Bitte geben Sie ein Team an!";
        }
      return msg;
    }

  public static String SPECIFY_TEAM ()
    {
      return SPECIFY_TEAM (Locale.getDefault());
    }

  public static String SPECIFY_HOME_AND_VISITING (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("SPECIFY_HOME_AND_VISITING");
        }
      catch (MissingResourceException e)
        {
          msg = "Bitte geben Sie Home- und Visiting-Team an!";
        }
      return msg;
    }

  public static String SPECIFY_HOME_AND_VISITING ()
    {
      return SPECIFY_HOME_AND_VISITING (Locale.getDefault());
    }

  public static String HOME_EQUALS_VISITING (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("HOME_EQUALS_VISITING");
        }
      catch (MissingResourceException e)
        {
          msg = "Home- und Visiting-Team müssen verschieden sein.";
        }
      return msg;
    }

  public static String HOME_EQUALS_VISITING ()
    {
      return HOME_EQUALS_VISITING (Locale.getDefault());
    }

  /**
   * Unlike the other messages, this one has only the Locale overload.
   */
  public static String SELECT_MATCH_TO_REMOVE (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("SELECT_MATCH_TO_REMOVE");
        }
      catch (MissingResourceException e)
        {
          msg = "Bitte wählen Sie zunächst das zu entfernende Match aus!";
        }
      return msg;
    }

}
