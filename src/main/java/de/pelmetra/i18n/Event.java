/*
 * Supplies localized user-interface texts for tournament handling. Each public static accessor
 * looks up one fixed key in the resource bundle named "Event" for a locale. When the bundle or the
 * key cannot be found, it falls back to a German literal that repeats the value stored under that
 * key in getContents. Each text accessor comes as a pair: one overload takes a Locale, the other
 * passes Locale.getDefault() at call time. Accessors that take arguments rewrite "#n" markers from
 * bundle text into "{n-1}" argument form, then hand pattern, locale and arguments to one lazily
 * created LocaleMessageFormatter. Bundle lookup goes through classLoader(), which may instantiate
 * a ClassLoader named by the ResourceBundleClassLoader system property and caches it in a static
 * field that getResourceBundle also reads to decide on a retry.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Event messages. Bundle texts may use "#1", "#2", ... as argument placeholders,
 * which are converted to MessageFormat arguments; "#_" stands for a literal "#".
 */
public class Event extends ListResourceBundle {

   /**
    * Holds the loader named by the ResourceBundleClassLoader system property, or Event's own
    * loader if that class could not be loaded or instantiated. It stays null as long as the
    * property is unset. getResourceBundle treats a null value as "no custom loader configured" and
    * then skips its retry. Only classLoader() assigns it, and only while it is still null, so once
    * set it keeps its first value.
    */
   private static ClassLoader classLoader;
   /**
    * Shared by every accessor that takes arguments and created on first use by formatter(). The
    * argument-free accessors never call formatter(), so an application that only asks for plain
    * texts never creates one.
    */
   private static LocaleMessageFormatter formatter;

   /**
    * This is the pattern for every argument-free accessor: look up the key, and on
    * MissingResourceException use the German literal. The exception is caught whether getBundle
    * threw it because no bundle exists for the locale or getString threw it because this key is
    * absent. The result is returned exactly as stored and never passes through the formatter, so
    * braces or apostrophes in such texts reach the caller unchanged.
    */
   public static String TOURNAMENT(Locale locale) {
      String msg;
      try {
         // Each access calls getResourceBundle afresh; any reuse of already loaded bundles is left
         // to ResourceBundle.getBundle and the control it receives. getString throws
         // ClassCastException for a value that is not a String, and only MissingResourceException
         // is caught here, so bundle values for these keys must be Strings.
         msg = getResourceBundle(locale).getString("TOURNAMENT");
      }
      catch (MissingResourceException e) {
         // Keep this literal in step with row 000 of getContents. The two copies are separate
         // strings, so editing one does not change the other, and a missing bundle then shows the
         // literal rather than the table text.
         msg = "Turnier";
      }
      return msg;
   }

   /**
    * Locale.getDefault() is read on every call, so a changed default locale takes effect on the
    * next lookup without any reset. A null Locale handed to the other overload would make
    * ResourceBundle.getBundle throw NullPointerException, which is not a MissingResourceException
    * and so would not be replaced by the fallback.
    */
   public static String TOURNAMENT() {
      return TOURNAMENT(Locale.getDefault());
   }

   /**
    * Plural texts have keys of their own. A translation supplies singular and plural separately,
    * and nothing derives one from the other.
    */
   public static String TOURNAMENTS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("TOURNAMENTS");
      }
      catch (MissingResourceException e) {
         msg = "Turniere";
      }
      return msg;
   }

   public static String TOURNAMENTS() {
      return TOURNAMENTS(Locale.getDefault());
   }

   public static String TOURNAMENT_TYPE(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("TOURNAMENT_TYPE");
      }
      catch (MissingResourceException e) {
         msg = "Turnierart";
      }
      return msg;
   }

   public static String TOURNAMENT_TYPE() {
      return TOURNAMENT_TYPE(Locale.getDefault());
   }

   public static String PAIR_TOURNAMENT(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("PAIR_TOURNAMENT");
      }
      catch (MissingResourceException e) {
         msg = "Paarturnier";
      }
      return msg;
   }

   public static String PAIR_TOURNAMENT() {
      return PAIR_TOURNAMENT(Locale.getDefault());
   }

   public static String TEAM_TOURNAMENT(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("TEAM_TOURNAMENT");
      }
      catch (MissingResourceException e) {
         msg = "Teamturnier";
      }
      return msg;
   }

   public static String TEAM_TOURNAMENT() {
      return TEAM_TOURNAMENT(Locale.getDefault());
   }

   public static String INDIVIDUAL_TOURNAMENT(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("INDIVIDUAL_TOURNAMENT");
      }
      catch (MissingResourceException e) {
         msg = "Individualturnier";
      }
      return msg;
   }

   public static String INDIVIDUAL_TOURNAMENT() {
      return INDIVIDUAL_TOURNAMENT(Locale.getDefault());
   }

   public static String PELMETRA_TOURNAMENT_FILES(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("PELMETRA_TOURNAMENT_FILES");
      }
      catch (MissingResourceException e) {
         msg = "PelmeTra-Turniere";
      }
      return msg;
   }

   public static String PELMETRA_TOURNAMENT_FILES() {
      return PELMETRA_TOURNAMENT_FILES(Locale.getDefault());
   }

   /**
    * Returns the bare word only; FLIGHT_X is the variant that puts an ordinal number in front of
    * it.
    */
   public static String FLIGHT(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("FLIGHT");
      }
      catch (MissingResourceException e) {
         msg = "Gruppe";
      }
      return msg;
   }

   public static String FLIGHT() {
      return FLIGHT(Locale.getDefault());
   }

   public static String FLIGHTS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("FLIGHTS");
      }
      catch (MissingResourceException e) {
         msg = "Gruppen";
      }
      return msg;
   }

   public static String FLIGHTS() {
      return FLIGHTS(Locale.getDefault());
   }

   /**
    * Builds the ordinal flight label: the int becomes argument 0 with number style. Traced through
    * the fallback with number = 3, the pattern "{0, number}. Gruppe" becomes "3. Gruppe". The
    * bundle path and the fallback path both end at the same format call, so the number is inserted
    * either way.
    */
   public static String FLIGHT_X(Locale locale, int number) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("FLIGHT_X");
         // Turns the 1-based bundle marker into the 0-based numbered-argument form with number
         // style. The lookahead stops a longer marker such as "#12" from being read as "#1"
         // followed by "2". Example: "Gruppe #1" becomes "Gruppe {0, number}", while "#12" is left
         // as written. The replacement contains no "$" or backslash, so replaceAll inserts it
         // literally.
         msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
         // This runs after the marker pass so that an escaped "#_1" ends up as the literal text
         // "#1". The first pass finds no "#1" inside "#_1", and only this step collapses "#_" to
         // "#". Swapping the two lines would turn "#_1" into "#1" first and then into an argument.
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         // The fallback skips the rewrite because it is already in argument form and holds no "#"
         // marker.
         msg = "{0, number}. Gruppe";
      }
      // This call sits outside the try, so a failure inside the formatter is not turned into the
      // fallback text; it propagates to the caller. If the formatter follows
      // java.text.MessageFormat rules, as the pattern syntax suggests, number style groups digits
      // by locale: 1500 under a German locale would print as "1.500".
      msg = formatter().format(msg, locale, number);
      return msg;
   }

   /**
    * Same formatting as the Locale overload, using the default locale for both the bundle lookup
    * and the number style.
    */
   public static String FLIGHT_X(int number) {
      return FLIGHT_X(Locale.getDefault(), number);
   }

   public static String NO_FLIGHT_ASSIGNED(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("NO_FLIGHT_ASSIGNED");
      }
      catch (MissingResourceException e) {
         msg = "ohne Gruppenzuordnung";
      }
      return msg;
   }

   public static String NO_FLIGHT_ASSIGNED() {
      return NO_FLIGHT_ASSIGNED(Locale.getDefault());
   }

   public static String CLUB(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("CLUB");
      }
      catch (MissingResourceException e) {
         msg = "Club";
      }
      return msg;
   }

   public static String CLUB() {
      return CLUB(Locale.getDefault());
   }

   public static String EVENT_NUMBER(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("EVENT_NUMBER");
      }
      catch (MissingResourceException e) {
         msg = "Turniernummer";
      }
      return msg;
   }

   public static String EVENT_NUMBER() {
      return EVENT_NUMBER(Locale.getDefault());
   }

   public static String CLUBNUMBER(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("CLUBNUMBER");
      }
      catch (MissingResourceException e) {
         msg = "Clubnummer";
      }
      return msg;
   }

   public static String CLUBNUMBER() {
      return CLUBNUMBER(Locale.getDefault());
   }

   public static String TOURNAMENT_DIRECTOR(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("TOURNAMENT_DIRECTOR");
      }
      catch (MissingResourceException e) {
         msg = "Turnierleitung";
      }
      return msg;
   }

   public static String TOURNAMENT_DIRECTOR() {
      return TOURNAMENT_DIRECTOR(Locale.getDefault());
   }

   public static String FLIGHT_DIRECTOR(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("FLIGHT_DIRECTOR");
      }
      catch (MissingResourceException e) {
         msg = "Gruppenleitung";
      }
      return msg;
   }

   public static String FLIGHT_DIRECTOR() {
      return FLIGHT_DIRECTOR(Locale.getDefault());
   }

   public static String SETUP_FLIGHTS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SETUP_FLIGHTS");
      }
      catch (MissingResourceException e) {
         msg = "Gruppen einrichten";
      }
      return msg;
   }

   public static String SETUP_FLIGHTS() {
      return SETUP_FLIGHTS(Locale.getDefault());
   }

   public static String SIMULTANEOUS_EVENTS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SIMULTANEOUS_EVENTS");
      }
      catch (MissingResourceException e) {
         msg = "Simultanturniere";
      }
      return msg;
   }

   public static String SIMULTANEOUS_EVENTS() {
      return SIMULTANEOUS_EVENTS(Locale.getDefault());
   }

   public static String STATISTICS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("STATISTICS");
      }
      catch (MissingResourceException e) {
         msg = "Turnierstatistik";
      }
      return msg;
   }

   public static String STATISTICS() {
      return STATISTICS(Locale.getDefault());
   }

   public static String NEW_TOURNAMENT(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("NEW_TOURNAMENT");
      }
      catch (MissingResourceException e) {
         msg = "neues Turnier";
      }
      return msg;
   }

   public static String NEW_TOURNAMENT() {
      return NEW_TOURNAMENT(Locale.getDefault());
   }

   public static String OPEN_TOURNAMENT(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("OPEN_TOURNAMENT");
      }
      catch (MissingResourceException e) {
         msg = "Turnier laden";
      }
      return msg;
   }

   public static String OPEN_TOURNAMENT() {
      return OPEN_TOURNAMENT(Locale.getDefault());
   }

   public static String SAVE_TOURNAMENT(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SAVE_TOURNAMENT");
      }
      catch (MissingResourceException e) {
         msg = "Turnier speichern";
      }
      return msg;
   }

   public static String SAVE_TOURNAMENT() {
      return SAVE_TOURNAMENT(Locale.getDefault());
   }

   /**
    * The trailing " ..." belongs to the text itself, in the fallback and in the table row alike;
    * no code here appends it.
    */
   public static String SAVE_TOURNAMENT_AS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SAVE_TOURNAMENT_AS");
      }
      catch (MissingResourceException e) {
         msg = "Turnier speichern unter ...";
      }
      return msg;
   }

   public static String SAVE_TOURNAMENT_AS() {
      return SAVE_TOURNAMENT_AS(Locale.getDefault());
   }

   public static String SAVE_AND_CLOSE_TOURNAMENT(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SAVE_AND_CLOSE_TOURNAMENT");
      }
      catch (MissingResourceException e) {
         msg = "Turnier speichern und schließen";
      }
      return msg;
   }

   public static String SAVE_AND_CLOSE_TOURNAMENT() {
      return SAVE_AND_CLOSE_TOURNAMENT(Locale.getDefault());
   }

   public static String CLOSE_TOURNAMENT(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("CLOSE_TOURNAMENT");
      }
      catch (MissingResourceException e) {
         msg = "Turnier schließen";
      }
      return msg;
   }

   public static String CLOSE_TOURNAMENT() {
      return CLOSE_TOURNAMENT(Locale.getDefault());
   }

   public static String EXPORT_TOURNAMENT_PBN(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("EXPORT_TOURNAMENT_PBN");
      }
      catch (MissingResourceException e) {
         msg = "Turnier als PBN exportieren";
      }
      return msg;
   }

   public static String EXPORT_TOURNAMENT_PBN() {
      return EXPORT_TOURNAMENT_PBN(Locale.getDefault());
   }

   public static String EXPORT_TOURNAMENT_EXCEL(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("EXPORT_TOURNAMENT_EXCEL");
      }
      catch (MissingResourceException e) {
         msg = "Turnier als Excel-Datei exportieren";
      }
      return msg;
   }

   public static String EXPORT_TOURNAMENT_EXCEL() {
      return EXPORT_TOURNAMENT_EXCEL(Locale.getDefault());
   }

   public static String ARCHIVE_OR_DELETE_TOURNAMENTS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("ARCHIVE_OR_DELETE_TOURNAMENTS");
      }
      catch (MissingResourceException e) {
         msg = "Turniere archivieren/löschen";
      }
      return msg;
   }

   public static String ARCHIVE_OR_DELETE_TOURNAMENTS() {
      return ARCHIVE_OR_DELETE_TOURNAMENTS(Locale.getDefault());
   }

   public static String OPEN_BACKUP(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("OPEN_BACKUP");
      }
      catch (MissingResourceException e) {
         msg = "Sicherung laden";
      }
      return msg;
   }

   public static String OPEN_BACKUP() {
      return OPEN_BACKUP(Locale.getDefault());
   }

   public static String CALCULATE_STATISTICS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("CALCULATE_STATISTICS");
      }
      catch (MissingResourceException e) {
         msg = "Turnierstatistik berechnen";
      }
      return msg;
   }

   public static String CALCULATE_STATISTICS() {
      return CALCULATE_STATISTICS(Locale.getDefault());
   }

   public static String BASIC_DATA(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("BASIC_DATA");
      }
      catch (MissingResourceException e) {
         msg = "Grunddaten";
      }
      return msg;
   }

   public static String BASIC_DATA() {
      return BASIC_DATA(Locale.getDefault());
   }

   public static String LOCATION(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("LOCATION");
      }
      catch (MissingResourceException e) {
         msg = "Ort";
      }
      return msg;
   }

   public static String LOCATION() {
      return LOCATION(Locale.getDefault());
   }

   public static String PERIOD(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("PERIOD");
      }
      catch (MissingResourceException e) {
         msg = "Zeitraum";
      }
      return msg;
   }

   public static String PERIOD() {
      return PERIOD(Locale.getDefault());
   }

   public static String PARTICIPATIONS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("PARTICIPATIONS");
      }
      catch (MissingResourceException e) {
         msg = "Teilnahmen";
      }
      return msg;
   }

   public static String PARTICIPATIONS() {
      return PARTICIPATIONS(Locale.getDefault());
   }

   public static String IMPORT_FLIGHTS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("IMPORT_FLIGHTS");
      }
      catch (MissingResourceException e) {
         msg = "Gruppen importieren";
      }
      return msg;
   }

   public static String IMPORT_FLIGHTS() {
      return IMPORT_FLIGHTS(Locale.getDefault());
   }

   public static String MERGE_FLIGHTS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("MERGE_FLIGHTS");
      }
      catch (MissingResourceException e) {
         msg = "Gruppen zusammenfassen";
      }
      return msg;
   }

   public static String MERGE_FLIGHTS() {
      return MERGE_FLIGHTS(Locale.getDefault());
   }

   public static String CONTESTANTS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("CONTESTANTS");
      }
      catch (MissingResourceException e) {
         msg = "Teilnehmerliste";
      }
      return msg;
   }

   public static String CONTESTANTS() {
      return CONTESTANTS(Locale.getDefault());
   }

   public static String TEAM_LIST(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("TEAM_LIST");
      }
      catch (MissingResourceException e) {
         msg = "Teamliste";
      }
      return msg;
   }

   public static String TEAM_LIST() {
      return TEAM_LIST(Locale.getDefault());
   }

   public static String SORT_RATING(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SORT_RATING");
      }
      catch (MissingResourceException e) {
         msg = "Rating sortieren";
      }
      return msg;
   }

   public static String SORT_RATING() {
      return SORT_RATING(Locale.getDefault());
   }

   public static String SORT_NUMBER(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SORT_NUMBER");
      }
      catch (MissingResourceException e) {
         msg = "Nr. sortieren";
      }
      return msg;
   }

   public static String SORT_NUMBER() {
      return SORT_NUMBER(Locale.getDefault());
   }

   public static String DRAW_NUMBERS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("DRAW_NUMBERS");
      }
      catch (MissingResourceException e) {
         msg = "Nr. zulosen";
      }
      return msg;
   }

   public static String DRAW_NUMBERS() {
      return DRAW_NUMBERS(Locale.getDefault());
   }

   public static String ASSIGN_NUMBERS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("ASSIGN_NUMBERS");
      }
      catch (MissingResourceException e) {
         msg = "Nr. zuweisen";
      }
      return msg;
   }

   public static String ASSIGN_NUMBERS() {
      return ASSIGN_NUMBERS(Locale.getDefault());
   }

   public static String SCORES_UNCOMPLETE(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SCORES_UNCOMPLETE");
      }
      catch (MissingResourceException e) {
         msg = "Für das Turnier wurden noch nicht alle Scores erfasst.";
      }
      return msg;
   }

   public static String SCORES_UNCOMPLETE() {
      return SCORES_UNCOMPLETE(Locale.getDefault());
   }

   public static String COMPLETE_SCORES(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("COMPLETE_SCORES");
      }
      catch (MissingResourceException e) {
         msg = "Bitte erfassen Sie zunächst alle Scores.";
      }
      return msg;
   }

   public static String COMPLETE_SCORES() {
      return COMPLETE_SCORES(Locale.getDefault());
   }

   public static String COMPLETE_NAMES(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("COMPLETE_NAMES");
      }
      catch (MissingResourceException e) {
         msg = "Bitte erfassen Sie zunächst alle Namen.";
      }
      return msg;
   }

   public static String COMPLETE_NAMES() {
      return COMPLETE_NAMES(Locale.getDefault());
   }

   /**
    * The flight name goes into a bare {0} with no style and is inserted as given. Traced through
    * the fallback with "B", the result is "Die Gruppe B ist noch unvollständig." A bundle text
    * "Flight #1 is incomplete." first becomes "Flight {0} is incomplete." and then formats to
    * "Flight B is incomplete."
    */
   public static String FLIGHT_INCOMPLETE(Locale locale, String flightName) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("FLIGHT_INCOMPLETE");
         msg = msg.replaceAll("#1(?!\\d)", "{0}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Die Gruppe {0} ist noch unvollständig.";
      }
      // If the formatter treats the pattern the way MessageFormat does, a single quote in a
      // translated bundle text starts a quoted section and can hide the argument, so apostrophes
      // in texts with arguments need doubling. The argument-free accessors have no such constraint
      // because their texts are never formatted.
      msg = formatter().format(msg, locale, flightName);
      return msg;
   }

   public static String FLIGHT_INCOMPLETE(String flightName) {
      return FLIGHT_INCOMPLETE(Locale.getDefault(), flightName);
   }

   public static String SELECTION_MERGE_FLIGHTS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SELECTION_MERGE_FLIGHTS");
      }
      catch (MissingResourceException e) {
         msg = "Auswahl der zusammenzuführenden Gruppen";
      }
      return msg;
   }

   public static String SELECTION_MERGE_FLIGHTS() {
      return SELECTION_MERGE_FLIGHTS(Locale.getDefault());
   }

   public static String SELECT_MERGE_FLIGHTS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SELECT_MERGE_FLIGHTS");
      }
      catch (MissingResourceException e) {
         msg = "Bitte wählen Sie zunächst mindestens zwei zusammenzuführende Gruppen aus.";
      }
      return msg;
   }

   public static String SELECT_MERGE_FLIGHTS() {
      return SELECT_MERGE_FLIGHTS(Locale.getDefault());
   }

   public static String SELECTION_FLIGHTS_MISSING(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SELECTION_FLIGHTS_MISSING");
      }
      catch (MissingResourceException e) {
         msg = "Fehlende Gruppenauswahl";
      }
      return msg;
   }

   public static String SELECTION_FLIGHTS_MISSING() {
      return SELECTION_FLIGHTS_MISSING(Locale.getDefault());
   }

   /**
    * Two sentences joined by an embedded "\n". Because this text takes no argument, it comes back
    * with the line break intact and nothing is formatted.
    */
   public static String ENTRY_LIST_UNSAVED(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("ENTRY_LIST_UNSAVED");
      }
      catch (MissingResourceException e) {
         msg = "Es gibt Zuordnungen, die noch nicht übernommen wurden.\nTrotzdem schließen und die Zuordnungen verwerfen?";
      }
      return msg;
   }

   public static String ENTRY_LIST_UNSAVED() {
      return ENTRY_LIST_UNSAVED(Locale.getDefault());
   }

   public static String CLOSE_ENTRY_LIST(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("CLOSE_ENTRY_LIST");
      }
      catch (MissingResourceException e) {
         msg = "Meldeliste schließen";
      }
      return msg;
   }

   public static String CLOSE_ENTRY_LIST() {
      return CLOSE_ENTRY_LIST(Locale.getDefault());
   }

   public static String DUPLICATE_ENTRY(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("DUPLICATE_ENTRY");
      }
      catch (MissingResourceException e) {
         msg = "Doppelerfassung";
      }
      return msg;
   }

   public static String DUPLICATE_ENTRY() {
      return DUPLICATE_ENTRY(Locale.getDefault());
   }

   /**
    * Traced through the fallback with n = 7, the result is "Die Spielernummer 7 wurde doppelt
    * vergeben." Zero and negative values are formatted like any other int; the method itself
    * checks no range.
    */
   public static String NON_UNIQUE_PLAYER_NUMBER(Locale locale, int n) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("NON_UNIQUE_PLAYER_NUMBER");
         // Same marker rewrite as in FLIGHT_X, so the int lands in a number-style argument and its
         // digit grouping follows the locale passed in.
         msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Die Spielernummer {0, number} wurde doppelt vergeben.";
      }
      msg = formatter().format(msg, locale, n);
      return msg;
   }

   public static String NON_UNIQUE_PLAYER_NUMBER(int n) {
      return NON_UNIQUE_PLAYER_NUMBER(Locale.getDefault(), n);
   }

   /**
    * Same steps as NON_UNIQUE_PLAYER_NUMBER under its own key. With the fallback and n = 12 it
    * gives "Die Paarnummer 12 wurde doppelt vergeben."
    */
   public static String NON_UNIQUE_PAIR_NUMBER(Locale locale, int n) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("NON_UNIQUE_PAIR_NUMBER");
         msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Die Paarnummer {0, number} wurde doppelt vergeben.";
      }
      msg = formatter().format(msg, locale, n);
      return msg;
   }

   public static String NON_UNIQUE_PAIR_NUMBER(int n) {
      return NON_UNIQUE_PAIR_NUMBER(Locale.getDefault(), n);
   }

   /**
    * Team variant of the same pattern. With the fallback and n = 4 it gives "Die Teamnummer 4
    * wurde doppelt vergeben."
    */
   public static String NON_UNIQUE_TEAM_NUMBER(Locale locale, int n) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("NON_UNIQUE_TEAM_NUMBER");
         msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Die Teamnummer {0, number} wurde doppelt vergeben.";
      }
      msg = formatter().format(msg, locale, n);
      return msg;
   }

   public static String NON_UNIQUE_TEAM_NUMBER(int n) {
      return NON_UNIQUE_TEAM_NUMBER(Locale.getDefault(), n);
   }

   public static String SELECTION_IMPORT_FLIGHTS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SELECTION_IMPORT_FLIGHTS");
      }
      catch (MissingResourceException e) {
         msg = "Auswahl der zu importierenden Gruppen";
      }
      return msg;
   }

   public static String SELECTION_IMPORT_FLIGHTS() {
      return SELECTION_IMPORT_FLIGHTS(Locale.getDefault());
   }

   public static String SELECT_IMPORT_FLIGHTS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SELECT_IMPORT_FLIGHTS");
      }
      catch (MissingResourceException e) {
         msg = "Bitte wählen Sie zunächst die zu importierenden Gruppen aus!";
      }
      return msg;
   }

   public static String SELECT_IMPORT_FLIGHTS() {
      return SELECT_IMPORT_FLIGHTS(Locale.getDefault());
   }

   /**
    * With the fallback and flightName "Nord" the result is "Die Gruppe Nord kann nicht importiert
    * werden." A null name is passed to the formatter unchanged, and how it is rendered is decided
    * there.
    */
   public static String FLIGHT_CANNOT_BE_IMPORTED(Locale locale, String flightName) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("FLIGHT_CANNOT_BE_IMPORTED");
         msg = msg.replaceAll("#1(?!\\d)", "{0}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Die Gruppe {0} kann nicht importiert werden.";
      }
      msg = formatter().format(msg, locale, flightName);
      return msg;
   }

   public static String FLIGHT_CANNOT_BE_IMPORTED(String flightName) {
      return FLIGHT_CANNOT_BE_IMPORTED(Locale.getDefault(), flightName);
   }

   /**
    * The arguments have a fixed order: importedFlightName is argument 0 ("#1") and
    * existingFlightName is argument 1 ("#2"), whatever order a translation mentions them in.
    */
   public static String FLIGHT_IMPORT_REPLACE_QUESTION(Locale locale, String importedFlightName, String existingFlightName) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("FLIGHT_IMPORT_REPLACE_QUESTION");
         msg = msg.replaceAll("#1(?!\\d)", "{0}");
         // This lets a translation reorder the arguments. A bundle text "Replace #2 with #1?"
         // becomes "Replace {1} with {0}?", and with ("B", "A") it formats to "Replace A with B?".
         // This pass cannot touch output of the "#1" pass, because "{0}" contains no "#".
         msg = msg.replaceAll("#2(?!\\d)", "{1}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Soll die zu importierende Gruppe {0} die vorhandene Gruppe {1} ersetzen?";
      }
      // Traced through the fallback with ("Süd", "West"), the result is "Soll die zu importierende
      // Gruppe Süd die vorhandene Gruppe West ersetzen?"
      msg = formatter().format(msg, locale, importedFlightName, existingFlightName);
      return msg;
   }

   public static String FLIGHT_IMPORT_REPLACE_QUESTION(String importedFlightName, String existingFlightName) {
      return FLIGHT_IMPORT_REPLACE_QUESTION(Locale.getDefault(), importedFlightName, existingFlightName);
   }

   public static String SWITCH_PAIR_NUMBERS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SWITCH_PAIR_NUMBERS");
      }
      catch (MissingResourceException e) {
         msg = "Paarnummern tauschen";
      }
      return msg;
   }

   public static String SWITCH_PAIR_NUMBERS() {
      return SWITCH_PAIR_NUMBERS(Locale.getDefault());
   }

   public static String SEARCH_FOR_TOURNAMENT_FILES_IN_PROGRESS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SEARCH_FOR_TOURNAMENT_FILES_IN_PROGRESS");
      }
      catch (MissingResourceException e) {
         msg = "Alle Turnierdateien werden gesucht";
      }
      return msg;
   }

   public static String SEARCH_FOR_TOURNAMENT_FILES_IN_PROGRESS() {
      return SEARCH_FOR_TOURNAMENT_FILES_IN_PROGRESS(Locale.getDefault());
   }

   public static String COPY_FROM_SAVED_TOURNAMENT(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("COPY_FROM_SAVED_TOURNAMENT");
      }
      catch (MissingResourceException e) {
         msg = "aus gespeichertem Turnier kopieren";
      }
      return msg;
   }

   public static String COPY_FROM_SAVED_TOURNAMENT() {
      return COPY_FROM_SAVED_TOURNAMENT(Locale.getDefault());
   }

   public static String ADOPT_TOURNAMENT_DATA(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("ADOPT_TOURNAMENT_DATA");
      }
      catch (MissingResourceException e) {
         msg = "Turnierdaten übernehmen";
      }
      return msg;
   }

   public static String ADOPT_TOURNAMENT_DATA() {
      return ADOPT_TOURNAMENT_DATA(Locale.getDefault());
   }

   public static String SELECT_DATA_TO_ADOPT(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SELECT_DATA_TO_ADOPT");
      }
      catch (MissingResourceException e) {
         msg = "Bitte wählen Sie die zu übernehmenden Daten";
      }
      return msg;
   }

   public static String SELECT_DATA_TO_ADOPT() {
      return SELECT_DATA_TO_ADOPT(Locale.getDefault());
   }

   public static String SELECTION_OF_DATA_TO_ADOPT(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SELECTION_OF_DATA_TO_ADOPT");
      }
      catch (MissingResourceException e) {
         msg = "Auswahl der zu übernehmenden Daten";
      }
      return msg;
   }

   public static String SELECTION_OF_DATA_TO_ADOPT() {
      return SELECTION_OF_DATA_TO_ADOPT(Locale.getDefault());
   }

   public static String SAME_START_NUMBERS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SAME_START_NUMBERS");
      }
      catch (MissingResourceException e) {
         msg = "Sollen die Teilnehmer die gleichen Startnummern erhalten?";
      }
      return msg;
   }

   public static String SAME_START_NUMBERS() {
      return SAME_START_NUMBERS(Locale.getDefault());
   }

   public static String ADOPT_START_NUMBERS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("ADOPT_START_NUMBERS");
      }
      catch (MissingResourceException e) {
         msg = "Startnummern übertragen?";
      }
      return msg;
   }

   public static String ADOPT_START_NUMBERS() {
      return ADOPT_START_NUMBERS(Locale.getDefault());
   }

   public static String COPY_OPTION_BASIC_DATA(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("COPY_OPTION_BASIC_DATA");
      }
      catch (MissingResourceException e) {
         msg = "Grunddaten (Turniername, -ort, ...)";
      }
      return msg;
   }

   public static String COPY_OPTION_BASIC_DATA() {
      return COPY_OPTION_BASIC_DATA(Locale.getDefault());
   }

   public static String COPY_OPTION_FLIGHTS_MOVEMENTS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("COPY_OPTION_FLIGHTS_MOVEMENTS");
      }
      catch (MissingResourceException e) {
         msg = "Gruppeneinteilung und Movements";
      }
      return msg;
   }

   public static String COPY_OPTION_FLIGHTS_MOVEMENTS() {
      return COPY_OPTION_FLIGHTS_MOVEMENTS(Locale.getDefault());
   }

   public static String COPY_OPTION_CONTESTANTS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("COPY_OPTION_CONTESTANTS");
      }
      catch (MissingResourceException e) {
         msg = "Teilnehmer";
      }
      return msg;
   }

   public static String COPY_OPTION_CONTESTANTS() {
      return COPY_OPTION_CONTESTANTS(Locale.getDefault());
   }

   public static String ADD_FLIGHT(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("ADD_FLIGHT");
      }
      catch (MissingResourceException e) {
         msg = "Gruppe hinzufügen";
      }
      return msg;
   }

   public static String ADD_FLIGHT() {
      return ADD_FLIGHT(Locale.getDefault());
   }

   public static String REMOVE_FLIGHT(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("REMOVE_FLIGHT");
      }
      catch (MissingResourceException e) {
         msg = "Gruppe entfernen";
      }
      return msg;
   }

   public static String REMOVE_FLIGHT() {
      return REMOVE_FLIGHT(Locale.getDefault());
   }

   public static String SPECIFY_FLIGHT_NAME(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SPECIFY_FLIGHT_NAME");
      }
      catch (MissingResourceException e) {
         msg = "Bitte geben Sie den Namen der hinzuzufügenden Gruppe ein!";
      }
      return msg;
   }

   public static String SPECIFY_FLIGHT_NAME() {
      return SPECIFY_FLIGHT_NAME(Locale.getDefault());
   }

   /**
    * The fallback spans two lines through "\n". The break lies outside the argument, so formatting
    * leaves it in place. With "C" the first line reads "Soll die Gruppe C jetzt wirklich" and the
    * second begins "mit allen erfassten Daten".
    */
   public static String CONFIRM_REMOVE_FLIGHT(Locale locale, String flightName) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("CONFIRM_REMOVE_FLIGHT");
         msg = msg.replaceAll("#1(?!\\d)", "{0}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Soll die Gruppe {0} jetzt wirklich\nmit allen erfassten Daten unwiderruflich gelöscht werden?";
      }
      msg = formatter().format(msg, locale, flightName);
      return msg;
   }

   public static String CONFIRM_REMOVE_FLIGHT(String flightName) {
      return CONFIRM_REMOVE_FLIGHT(Locale.getDefault(), flightName);
   }

   /**
    * deleteEntryKey fills the start of the first line and adjustCountKey the start of the second.
    * Both are ready-made strings from the caller. With ("Entf", "F2") the fallback formats to
    * "Entf löscht den ausgewählten Eintrag aus der Vorschlagsliste." followed by a line beginning
    * "F2 ermöglicht".
    */
   public static String BASIC_DATA_SUGGESTION_TOOLTIP(Locale locale, String deleteEntryKey, String adjustCountKey) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("BASIC_DATA_SUGGESTION_TOOLTIP");
         msg = msg.replaceAll("#1(?!\\d)", "{0}");
         // Only "#1" and "#2" are converted here. A bundle text that used "#3" would keep it as
         // literal text, because no pass rewrites it.
         msg = msg.replaceAll("#2(?!\\d)", "{1}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "{0} löscht den ausgewählten Eintrag aus der Vorschlagsliste.\n{1} ermöglicht, die Anzahl der Einträge anzupassen.";
      }
      msg = formatter().format(msg, locale, deleteEntryKey, adjustCountKey);
      return msg;
   }

   public static String BASIC_DATA_SUGGESTION_TOOLTIP(String deleteEntryKey, String adjustCountKey) {
      return BASIC_DATA_SUGGESTION_TOOLTIP(Locale.getDefault(), deleteEntryKey, adjustCountKey);
   }

   public static String SELECTION_IMPORT_TOURNAMENT(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SELECTION_IMPORT_TOURNAMENT");
      }
      catch (MissingResourceException e) {
         msg = "Auswahl des zu importierenden Turniers";
      }
      return msg;
   }

   public static String SELECTION_IMPORT_TOURNAMENT() {
      return SELECTION_IMPORT_TOURNAMENT(Locale.getDefault());
   }

   public static String ASK_SAVE_BEFORE_CLOSE_TOURNAMENT(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("ASK_SAVE_BEFORE_CLOSE_TOURNAMENT");
      }
      catch (MissingResourceException e) {
         msg = "Soll das Turnier zuvor gespeichert werden?";
      }
      return msg;
   }

   public static String ASK_SAVE_BEFORE_CLOSE_TOURNAMENT() {
      return ASK_SAVE_BEFORE_CLOSE_TOURNAMENT(Locale.getDefault());
   }

   public static String CONFIRM_CLOSE_TOURNAMENT(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("CONFIRM_CLOSE_TOURNAMENT");
      }
      catch (MissingResourceException e) {
         msg = "Soll das Turnier trotzdem geschlossen werden?";
      }
      return msg;
   }

   public static String CONFIRM_CLOSE_TOURNAMENT() {
      return CONFIRM_CLOSE_TOURNAMENT(Locale.getDefault());
   }

   /**
    * The argument is inserted mid-sentence before the line break. With "X" the fallback reads "Das
    * Turnier wird mit X verwaltet und", and the second line follows.
    */
   public static String CLOSE_MANAGED_TOURNAMENT_MISSING_SCORES(Locale locale, String managingFlightName) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("CLOSE_MANAGED_TOURNAMENT_MISSING_SCORES");
         msg = msg.replaceAll("#1(?!\\d)", "{0}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Das Turnier wird mit {0} verwaltet und\nes sind noch nicht alle Scores eingetragen.";
      }
      msg = formatter().format(msg, locale, managingFlightName);
      return msg;
   }

   public static String CLOSE_MANAGED_TOURNAMENT_MISSING_SCORES(String managingFlightName) {
      return CLOSE_MANAGED_TOURNAMENT_MISSING_SCORES(Locale.getDefault(), managingFlightName);
   }

   /**
    * Here the argument starts the second line, after the embedded "\n". With "X" that line reads
    * "X beendet werden?".
    */
   public static String CONFIRM_UNMANAGE_TOURNAMENT(Locale locale, String managingFlightName) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("CONFIRM_UNMANAGE_TOURNAMENT");
         msg = msg.replaceAll("#1(?!\\d)", "{0}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Soll auch die Verwaltung des Turniers mit\n{0} beendet werden?";
      }
      msg = formatter().format(msg, locale, managingFlightName);
      return msg;
   }

   public static String CONFIRM_UNMANAGE_TOURNAMENT(String managingFlightName) {
      return CONFIRM_UNMANAGE_TOURNAMENT(Locale.getDefault(), managingFlightName);
   }

   /**
    * Argument-free text of two lines; like every plain text it is returned without formatting, so
    * the "\n" stays exactly where it is written.
    */
   public static String CLOSE_TOURNAMENT_WITH_COMPLETED_FLIGHT_MISSING_NAMES(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("CLOSE_TOURNAMENT_WITH_COMPLETED_FLIGHT_MISSING_NAMES");
      }
      catch (MissingResourceException e) {
         msg = "Für eine Gruppe wurden die Namen noch nicht vollständig\nerfasst, obwohl bereits alle Scores eingetragen wurden.";
      }
      return msg;
   }

   public static String CLOSE_TOURNAMENT_WITH_COMPLETED_FLIGHT_MISSING_NAMES() {
      return CLOSE_TOURNAMENT_WITH_COMPLETED_FLIGHT_MISSING_NAMES(Locale.getDefault());
   }

   public static String BACKUP_LOADED(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("BACKUP_LOADED");
      }
      catch (MissingResourceException e) {
         msg = "Die Sicherung konnte erfolgreich geladen werden.";
      }
      return msg;
   }

   public static String BACKUP_LOADED() {
      return BACKUP_LOADED(Locale.getDefault());
   }

   /**
    * Three lines separated by two "\n" characters, returned as stored. A translated bundle text
    * decides its own line breaks.
    */
   public static String REPLACEMENT_BACKUP_LOADED(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("REPLACEMENT_BACKUP_LOADED");
      }
      catch (MissingResourceException e) {
         msg = "Beim Laden der Sicherung ist ein Fehler aufgetreten.\nEs konnte jedoch eine vorhergehende Sicherung\nerfolgreich geladen werden.";
      }
      return msg;
   }

   public static String REPLACEMENT_BACKUP_LOADED() {
      return REPLACEMENT_BACKUP_LOADED(Locale.getDefault());
   }

   public static String CHECK_DATA_COMPLETENESS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("CHECK_DATA_COMPLETENESS");
      }
      catch (MissingResourceException e) {
         msg = "Bitte prüfen Sie Ihre zuletzt erfassten Daten\nauf Vollständigkeit!";
      }
      return msg;
   }

   public static String CHECK_DATA_COMPLETENESS() {
      return CHECK_DATA_COMPLETENESS(Locale.getDefault());
   }

   public static String LOAD_TOURNAMENT_IN_PROGRESS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("LOAD_TOURNAMENT_IN_PROGRESS");
      }
      catch (MissingResourceException e) {
         msg = "Das Turnier wird geladen";
      }
      return msg;
   }

   public static String LOAD_TOURNAMENT_IN_PROGRESS() {
      return LOAD_TOURNAMENT_IN_PROGRESS(Locale.getDefault());
   }

   /**
    * Ends with a colon and takes no argument, so any location text is not part of this result.
    */
   public static String TOURNAMENT_LOADED_FROM(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("TOURNAMENT_LOADED_FROM");
      }
      catch (MissingResourceException e) {
         msg = "Das Turnier wurde geladen von:";
      }
      return msg;
   }

   public static String TOURNAMENT_LOADED_FROM() {
      return TOURNAMENT_LOADED_FROM(Locale.getDefault());
   }

   /**
    * savedString is inserted inside the parentheses as plain text, because the bare {0} applies no
    * date or number style. Any formatting of the saved-time value must be done before the call.
    * With "gestern" the fallback ends with "(zuletzt gespeichert: gestern)."
    */
   public static String CONFIRM_OVERWRITE_TOURNAMENT(Locale locale, String savedString) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("CONFIRM_OVERWRITE_TOURNAMENT");
         msg = msg.replaceAll("#1(?!\\d)", "{0}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Beim Speichern im Turnier-Verzeichnis würde eine vorhandene\nTurnierdatei überschrieben (zuletzt gespeichert: {0}).";
      }
      msg = formatter().format(msg, locale, savedString);
      return msg;
   }

   public static String CONFIRM_OVERWRITE_TOURNAMENT(String savedString) {
      return CONFIRM_OVERWRITE_TOURNAMENT(Locale.getDefault(), savedString);
   }

   public static String CONFIRM_SAVE_TOURNAMENT(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("CONFIRM_SAVE_TOURNAMENT");
      }
      catch (MissingResourceException e) {
         msg = "Soll das Turnier trotzdem gespeichert werden?";
      }
      return msg;
   }

   public static String CONFIRM_SAVE_TOURNAMENT() {
      return CONFIRM_SAVE_TOURNAMENT(Locale.getDefault());
   }

   public static String SAVE_TOURNAMENT_IN_PROGRESS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SAVE_TOURNAMENT_IN_PROGRESS");
      }
      catch (MissingResourceException e) {
         msg = "Das Turnier wird gespeichert";
      }
      return msg;
   }

   public static String SAVE_TOURNAMENT_IN_PROGRESS() {
      return SAVE_TOURNAMENT_IN_PROGRESS(Locale.getDefault());
   }

   public static String TOURNAMENT_SAVED(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("TOURNAMENT_SAVED");
      }
      catch (MissingResourceException e) {
         msg = "Das Turnier wurde gespeichert.";
      }
      return msg;
   }

   public static String TOURNAMENT_SAVED() {
      return TOURNAMENT_SAVED(Locale.getDefault());
   }

   public static String MISSING_SCORES(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("MISSING_SCORES");
      }
      catch (MissingResourceException e) {
         msg = "Es fehlen noch Scores!";
      }
      return msg;
   }

   public static String MISSING_SCORES() {
      return MISSING_SCORES(Locale.getDefault());
   }

   public static String ASK_FOR_HANDLING_OF_ORIGINAL_FILE(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("ASK_FOR_HANDLING_OF_ORIGINAL_FILE");
      }
      catch (MissingResourceException e) {
         msg = "Soll die Ursprungsdatei unverändert bleiben, gelöscht oder aktualisiert werden?";
      }
      return msg;
   }

   public static String ASK_FOR_HANDLING_OF_ORIGINAL_FILE() {
      return ASK_FOR_HANDLING_OF_ORIGINAL_FILE(Locale.getDefault());
   }

   /**
    * fileName is inserted verbatim. With "abc" the fallback gives "Die Datei abc wurde gelöscht."
    */
   public static String FILE_DELETED(Locale locale, String fileName) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("FILE_DELETED");
         msg = msg.replaceAll("#1(?!\\d)", "{0}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Die Datei {0} wurde gelöscht.";
      }
      msg = formatter().format(msg, locale, fileName);
      return msg;
   }

   public static String FILE_DELETED(String fileName) {
      return FILE_DELETED(Locale.getDefault(), fileName);
   }

   /**
    * Same single-argument steps as FILE_DELETED under its own key. With "abc" it gives "Die Datei
    * abc wurde aktualisiert."
    */
   public static String FILE_UPDATED(Locale locale, String fileName) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("FILE_UPDATED");
         msg = msg.replaceAll("#1(?!\\d)", "{0}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Die Datei {0} wurde aktualisiert.";
      }
      msg = formatter().format(msg, locale, fileName);
      return msg;
   }

   public static String FILE_UPDATED(String fileName) {
      return FILE_UPDATED(Locale.getDefault(), fileName);
   }

   public static String OPEN_TOURNAMENTS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("OPEN_TOURNAMENTS");
      }
      catch (MissingResourceException e) {
         msg = "Turniere laden";
      }
      return msg;
   }

   public static String OPEN_TOURNAMENTS() {
      return OPEN_TOURNAMENTS(Locale.getDefault());
   }

   /**
    * Traced through the fallback with n = 3, the first line reads "Sie haben 3 Turnierdateien
    * ausgewählt." and the question follows on the next line. The wording stays plural for every n,
    * because the pattern has no choice argument that could pick a singular form.
    */
   public static String CONFIRM_OPEN_TOURNAMENTS(Locale locale, int n) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("CONFIRM_OPEN_TOURNAMENTS");
         msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Sie haben {0, number} Turnierdateien ausgewählt.\nSollen wirklich mehrere Turniere geladen werden?";
      }
      msg = formatter().format(msg, locale, n);
      return msg;
   }

   public static String CONFIRM_OPEN_TOURNAMENTS(int n) {
      return CONFIRM_OPEN_TOURNAMENTS(Locale.getDefault(), n);
   }

   public static String MISSING_SETUP_FLIGHTS_AND_MOVEMENTS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("MISSING_SETUP_FLIGHTS_AND_MOVEMENTS");
      }
      catch (MissingResourceException e) {
         msg = "Bitte richten Sie zunächst die Gruppen und Movements ein!";
      }
      return msg;
   }

   public static String MISSING_SETUP_FLIGHTS_AND_MOVEMENTS() {
      return MISSING_SETUP_FLIGHTS_AND_MOVEMENTS(Locale.getDefault());
   }

   /**
    * With the fallback and pairNumber = 0 the result is "Die Paarnummer 0 ist nicht zulässig."
    * Which numbers count as illegal is decided by the caller, not here.
    */
   public static String ILLEGAL_PAIR_NUMBER(Locale locale, int pairNumber) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("ILLEGAL_PAIR_NUMBER");
         msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Die Paarnummer {0, number} ist nicht zulässig.";
      }
      msg = formatter().format(msg, locale, pairNumber);
      return msg;
   }

   public static String ILLEGAL_PAIR_NUMBER(int pairNumber) {
      return ILLEGAL_PAIR_NUMBER(Locale.getDefault(), pairNumber);
   }

   public static String PLAYER_NOT_UNIQUE(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("PLAYER_NOT_UNIQUE");
      }
      catch (MissingResourceException e) {
         msg = "Der Spieler wurde bereits erfasst.";
      }
      return msg;
   }

   public static String PLAYER_NOT_UNIQUE() {
      return PLAYER_NOT_UNIQUE(Locale.getDefault());
   }

   /**
    * Plain two-line message; the "\n" sits between the two clauses and is returned as is.
    */
   public static String CANNOT_REMOVE_PAIRS_WITH_SCORES(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("CANNOT_REMOVE_PAIRS_WITH_SCORES");
      }
      catch (MissingResourceException e) {
         msg = "Weitere Paare konnten nicht gelöscht werden,\nda für diese bereits Scores erfasst wurden.";
      }
      return msg;
   }

   public static String CANNOT_REMOVE_PAIRS_WITH_SCORES() {
      return CANNOT_REMOVE_PAIRS_WITH_SCORES(Locale.getDefault());
   }

   public static String PLAYERS_IN_OTHER_FLIGHTS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("PLAYERS_IN_OTHER_FLIGHTS");
      }
      catch (MissingResourceException e) {
         msg = "Spieler sind bereits in den vorhandenen Gruppen erfasst:";
      }
      return msg;
   }

   public static String PLAYERS_IN_OTHER_FLIGHTS() {
      return PLAYERS_IN_OTHER_FLIGHTS(Locale.getDefault());
   }

   public static String IMPORT_FLIGHT_ERROR(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("IMPORT_FLIGHT_ERROR");
      }
      catch (MissingResourceException e) {
         msg = "Gruppenimport-Fehler";
      }
      return msg;
   }

   public static String IMPORT_FLIGHT_ERROR() {
      return IMPORT_FLIGHT_ERROR(Locale.getDefault());
   }

   /**
    * With the fallback and "A" the result is "Es gibt bereits eine Gruppe A." The check for an
    * existing name is not made here.
    */
   public static String FLIGHT_NAME_NOT_UNIQUE(Locale locale, String flightName) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("FLIGHT_NAME_NOT_UNIQUE");
         msg = msg.replaceAll("#1(?!\\d)", "{0}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Es gibt bereits eine Gruppe {0}.";
      }
      msg = formatter().format(msg, locale, flightName);
      return msg;
   }

   public static String FLIGHT_NAME_NOT_UNIQUE(String flightName) {
      return FLIGHT_NAME_NOT_UNIQUE(Locale.getDefault(), flightName);
   }

   /**
    * Same single-argument steps under its own key. With "A" it gives "Die Gruppe A wurde nicht
    * importiert."
    */
   public static String FLIGHT_NOT_IMPORTED(Locale locale, String flightName) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("FLIGHT_NOT_IMPORTED");
         msg = msg.replaceAll("#1(?!\\d)", "{0}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Die Gruppe {0} wurde nicht importiert.";
      }
      msg = formatter().format(msg, locale, flightName);
      return msg;
   }

   public static String FLIGHT_NOT_IMPORTED(String flightName) {
      return FLIGHT_NOT_IMPORTED(Locale.getDefault(), flightName);
   }

   /**
    * The plural key takes no argument; NON_UNIQUE_PAIR_NUMBER, which takes an int, is the form
    * that names one number.
    */
   public static String NON_UNIQUE_PAIR_NUMBERS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("NON_UNIQUE_PAIR_NUMBERS");
      }
      catch (MissingResourceException e) {
         msg = "Es wurden Paarnummern doppelt vergeben.\nKorrigieren Sie bitte die rotumrahmten Paarnummern.";
      }
      return msg;
   }

   public static String NON_UNIQUE_PAIR_NUMBERS() {
      return NON_UNIQUE_PAIR_NUMBERS(Locale.getDefault());
   }

   public static String NON_UNIQUE_TEAM_NUMBERS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("NON_UNIQUE_TEAM_NUMBERS");
      }
      catch (MissingResourceException e) {
         msg = "Es wurden Teamnummern doppelt vergeben.\nKorrigieren Sie bitte die rotumrahmten Teamnummern.";
      }
      return msg;
   }

   public static String NON_UNIQUE_TEAM_NUMBERS() {
      return NON_UNIQUE_TEAM_NUMBERS(Locale.getDefault());
   }

   public static String NON_UNIQUE_PLACE_NUMBERS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("NON_UNIQUE_PLACE_NUMBERS");
      }
      catch (MissingResourceException e) {
         msg = "Es wurden Platznummern doppelt vergeben.\nKorrigieren Sie bitte die rotumrahmten Platznummern.";
      }
      return msg;
   }

   public static String NON_UNIQUE_PLACE_NUMBERS() {
      return NON_UNIQUE_PLACE_NUMBERS(Locale.getDefault());
   }

   public static String PAIR_ALREADY_IN_TEAM(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("PAIR_ALREADY_IN_TEAM");
      }
      catch (MissingResourceException e) {
         msg = "Das Paar wurde bereits für dieses Team erfasst.";
      }
      return msg;
   }

   public static String PAIR_ALREADY_IN_TEAM() {
      return PAIR_ALREADY_IN_TEAM(Locale.getDefault());
   }

   /**
    * playerName is argument 0 and teamName is argument 1. With ("Meier", "Rot") the fallback gives
    * "Der Spieler Meier wurde bereits für das Team Rot erfasst."
    */
   public static String PLAYER_ALREADY_IN_OTHER_TEAM(Locale locale, String playerName, String teamName) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("PLAYER_ALREADY_IN_OTHER_TEAM");
         msg = msg.replaceAll("#1(?!\\d)", "{0}");
         msg = msg.replaceAll("#2(?!\\d)", "{1}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Der Spieler {0} wurde bereits für das Team {1} erfasst.";
      }
      msg = formatter().format(msg, locale, playerName, teamName);
      return msg;
   }

   public static String PLAYER_ALREADY_IN_OTHER_TEAM(String playerName, String teamName) {
      return PLAYER_ALREADY_IN_OTHER_TEAM(Locale.getDefault(), playerName, teamName);
   }

   /**
    * With "Meier" the fallback gives "Der Spieler Meier wurde doppelt im Line-Up erfasst."
    */
   public static String PLAYER_NON_UNIQUE_IN_LINEUP(Locale locale, String playerName) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("PLAYER_NON_UNIQUE_IN_LINEUP");
         msg = msg.replaceAll("#1(?!\\d)", "{0}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Der Spieler {0} wurde doppelt im Line-Up erfasst.";
      }
      msg = formatter().format(msg, locale, playerName);
      return msg;
   }

   public static String PLAYER_NON_UNIQUE_IN_LINEUP(String playerName) {
      return PLAYER_NON_UNIQUE_IN_LINEUP(Locale.getDefault(), playerName);
   }

   public static String PLAYER_ALREADY_IN_TOURNAMENT(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("PLAYER_ALREADY_IN_TOURNAMENT");
      }
      catch (MissingResourceException e) {
         msg = "Der Spieler wurde bereits für dieses Turnier erfasst.";
      }
      return msg;
   }

   public static String PLAYER_ALREADY_IN_TOURNAMENT() {
      return PLAYER_ALREADY_IN_TOURNAMENT(Locale.getDefault());
   }

   public static String PLAYERS_MARKED_WITH_ASTERISK_ALREADY_IN_TOURNAMENT(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("PLAYERS_MARKED_WITH_ASTERISK_ALREADY_IN_TOURNAMENT");
      }
      catch (MissingResourceException e) {
         msg = "Die mit Sternchen markierten Spieler wurden bereits für das Turnier erfasst.";
      }
      return msg;
   }

   public static String PLAYERS_MARKED_WITH_ASTERISK_ALREADY_IN_TOURNAMENT() {
      return PLAYERS_MARKED_WITH_ASTERISK_ALREADY_IN_TOURNAMENT(Locale.getDefault());
   }

   /**
    * The rejected value itself is echoed as argument 0 in the first of two lines. With "x" the
    * first line reads "Der Wert x steht für ein Fehlpaar".
    */
   public static String ILLEGAL_PLAYER_NAME(Locale locale, String playerName) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("ILLEGAL_PLAYER_NAME");
         msg = msg.replaceAll("#1(?!\\d)", "{0}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Der Wert {0} steht für ein Fehlpaar\nund ist als Spielername nicht zulässig.";
      }
      msg = formatter().format(msg, locale, playerName);
      return msg;
   }

   public static String ILLEGAL_PLAYER_NAME(String playerName) {
      return ILLEGAL_PLAYER_NAME(Locale.getDefault(), playerName);
   }

   /**
    * This number arrives as a String and goes into a bare {0}, so no locale digit grouping applies
    * and leading zeros survive: "0042" stays "0042". NON_UNIQUE_PLAYER_NUMBER, which takes an int,
    * uses number style instead.
    */
   public static String PLAYER_NUMBER_ALREADY_ASSIGNED(Locale locale, String playerNumber) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("PLAYER_NUMBER_ALREADY_ASSIGNED");
         msg = msg.replaceAll("#1(?!\\d)", "{0}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Die Spielernummer {0} ist bereits vergeben";
      }
      msg = formatter().format(msg, locale, playerNumber);
      return msg;
   }

   public static String PLAYER_NUMBER_ALREADY_ASSIGNED(String playerNumber) {
      return PLAYER_NUMBER_ALREADY_ASSIGNED(Locale.getDefault(), playerNumber);
   }

   /**
    * The fallback consists only of the two arguments and a fixed suffix, with no final period.
    * With ("F", "1234") it gives "F 1234 ist bereits vergeben". Both values are Strings, so the
    * number is not grouped.
    */
   public static String FEDERATION_NUMBER_ALREADY_ASSIGNED(Locale locale, String federation, String federationNumber) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("FEDERATION_NUMBER_ALREADY_ASSIGNED");
         msg = msg.replaceAll("#1(?!\\d)", "{0}");
         msg = msg.replaceAll("#2(?!\\d)", "{1}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "{0} {1} ist bereits vergeben";
      }
      msg = formatter().format(msg, locale, federation, federationNumber);
      return msg;
   }

   public static String FEDERATION_NUMBER_ALREADY_ASSIGNED(String federation, String federationNumber) {
      return FEDERATION_NUMBER_ALREADY_ASSIGNED(Locale.getDefault(), federation, federationNumber);
   }

   /**
    * The text ends with a colon after its second line, and no further argument follows it. With
    * "A" the first line reads "Die Gruppe A kann nicht gelöscht werden,".
    */
   public static String FLIGHT_TO_REMOVE_IS_MANAGED(Locale locale, String flightName) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("FLIGHT_TO_REMOVE_IS_MANAGED");
         msg = msg.replaceAll("#1(?!\\d)", "{0}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Die Gruppe {0} kann nicht gelöscht werden,\nda diese noch verwaltet wird:";
      }
      msg = formatter().format(msg, locale, flightName);
      return msg;
   }

   public static String FLIGHT_TO_REMOVE_IS_MANAGED(String flightName) {
      return FLIGHT_TO_REMOVE_IS_MANAGED(Locale.getDefault(), flightName);
   }

   /**
    * The argument is joined to "-Turnieren" with no space. With "Paar" the fallback gives "Es
    * können nur Gruppen aus Paar-Turnieren importiert werden."
    */
   public static String IMPORT_TOURNAMENT_WRONG_TYPE(Locale locale, String tournamentTypeOfTournament) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("IMPORT_TOURNAMENT_WRONG_TYPE");
         msg = msg.replaceAll("#1(?!\\d)", "{0}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Es können nur Gruppen aus {0}-Turnieren importiert werden.";
      }
      msg = formatter().format(msg, locale, tournamentTypeOfTournament);
      return msg;
   }

   public static String IMPORT_TOURNAMENT_WRONG_TYPE(String tournamentTypeOfTournament) {
      return IMPORT_TOURNAMENT_WRONG_TYPE(Locale.getDefault(), tournamentTypeOfTournament);
   }

   /**
    * importMenuText1 fills argument 0 on the second line and importMenuTextN fills argument 1 on
    * the fourth line of a five-line text. Passing them in swapped order would swap their places in
    * the output, since the pattern holds no other link between them.
    */
   public static String MERGE_FLIGHTS_ONLY_1_FLIGHT(Locale locale, String importMenuText1, String importMenuTextN) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("MERGE_FLIGHTS_ONLY_1_FLIGHT");
         msg = msg.replaceAll("#1(?!\\d)", "{0}");
         msg = msg.replaceAll("#2(?!\\d)", "{1}");
         msg = msg.replaceAll("#_","#");
      }
      catch (MissingResourceException e) {
         msg = "Das aktuelle Turnier besteht nur aus einer Gruppe.\nSie können mit {0} Gruppen aus\nanderen Turnieren einlesen. Anschließend können Sie\nmit {1} diese als Abteilungen\nintegrieren.";
      }
      msg = formatter().format(msg, locale, importMenuText1, importMenuTextN);
      return msg;
   }

   public static String MERGE_FLIGHTS_ONLY_1_FLIGHT(String importMenuText1, String importMenuTextN) {
      return MERGE_FLIGHTS_ONLY_1_FLIGHT(Locale.getDefault(), importMenuText1, importMenuTextN);
   }

   public static String MERGE_FLIGHT_ERROR(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("MERGE_FLIGHT_ERROR");
      }
      catch (MissingResourceException e) {
         msg = "Fehler bei Gruppenzusammenfassung";
      }
      return msg;
   }

   public static String MERGE_FLIGHT_ERROR() {
      return MERGE_FLIGHT_ERROR(Locale.getDefault());
   }

   public static String PLAYERS_IN_MULTIPLE_FLIGHTS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("PLAYERS_IN_MULTIPLE_FLIGHTS");
      }
      catch (MissingResourceException e) {
         msg = "Spieler sind in mehreren Gruppen erfasst:";
      }
      return msg;
   }

   public static String PLAYERS_IN_MULTIPLE_FLIGHTS() {
      return PLAYERS_IN_MULTIPLE_FLIGHTS(Locale.getDefault());
   }

   public static String INPUT_PLAYER_NAME(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("INPUT_PLAYER_NAME");
      }
      catch (MissingResourceException e) {
         msg = "Bitte erfassen Sie einen Spielernamen!";
      }
      return msg;
   }

   public static String INPUT_PLAYER_NAME() {
      return INPUT_PLAYER_NAME(Locale.getDefault());
   }

   /**
    * A two-line plain text whose line break is part of the stored value.
    */
   public static String SWAP_PAIR_NUMBERS_ONLY_MATCH_INTERNAL(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SWAP_PAIR_NUMBERS_ONLY_MATCH_INTERNAL");
      }
      catch (MissingResourceException e) {
         msg = "Es dürfen nur Paarnummern innerhalb der\nTeams eines Matches getauscht werden.";
      }
      return msg;
   }

   public static String SWAP_PAIR_NUMBERS_ONLY_MATCH_INTERNAL() {
      return SWAP_PAIR_NUMBERS_ONLY_MATCH_INTERNAL(Locale.getDefault());
   }

   public static String SELECT_TOURNAMENTS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("SELECT_TOURNAMENTS");
      }
      catch (MissingResourceException e) {
         msg = "Bitte wählen Sie zunächst die Turniere aus!";
      }
      return msg;
   }

   public static String SELECT_TOURNAMENTS() {
      return SELECT_TOURNAMENTS(Locale.getDefault());
   }

   public static String TOURNAMENT_NOT_INCLUDED_IN_STATISTICS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("TOURNAMENT_NOT_INCLUDED_IN_STATISTICS");
      }
      catch (MissingResourceException e) {
         msg = "Das Turnier wird in der Statistik nicht berücksichtigt.";
      }
      return msg;
   }

   public static String TOURNAMENT_NOT_INCLUDED_IN_STATISTICS() {
      return TOURNAMENT_NOT_INCLUDED_IN_STATISTICS(Locale.getDefault());
   }

   public static String ASSIGN_PLACE_NUMBERS_TO_TEAMS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("ASSIGN_PLACE_NUMBERS_TO_TEAMS");
      }
      catch (MissingResourceException e) {
         msg = "Bitte ordnen Sie den Teams Platznummern zu!";
      }
      return msg;
   }

   public static String ASSIGN_PLACE_NUMBERS_TO_TEAMS() {
      return ASSIGN_PLACE_NUMBERS_TO_TEAMS(Locale.getDefault());
   }

   public static String KEEP_TEAM_NUMBERS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("KEEP_TEAM_NUMBERS");
      }
      catch (MissingResourceException e) {
         msg = "Teamnummern beibehalten";
      }
      return msg;
   }

   public static String KEEP_TEAM_NUMBERS() {
      return KEEP_TEAM_NUMBERS(Locale.getDefault());
   }

   public static String ASSIGN_PLACE_NUMBERS_TO_PAIRS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("ASSIGN_PLACE_NUMBERS_TO_PAIRS");
      }
      catch (MissingResourceException e) {
         msg = "Bitte ordnen Sie den Paaren Platznummern zu!";
      }
      return msg;
   }

   public static String ASSIGN_PLACE_NUMBERS_TO_PAIRS() {
      return ASSIGN_PLACE_NUMBERS_TO_PAIRS(Locale.getDefault());
   }

   public static String KEEP_PAIR_NUMBERS(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("KEEP_PAIR_NUMBERS");
      }
      catch (MissingResourceException e) {
         msg = "Paarnummern beibehalten";
      }
      return msg;
   }

   public static String KEEP_PAIR_NUMBERS() {
      return KEEP_PAIR_NUMBERS(Locale.getDefault());
   }

   public static String REQUEST_FOR_FINAL_GROUP(Locale locale) {
      String msg;
      try {
         msg = getResourceBundle(locale).getString("REQUEST_FOR_FINAL_GROUP");
      }
      catch (MissingResourceException e) {
         msg = "Bitte fügen Sie dem Turnier zunächst eine Finalgruppe hinzu!";
      }
      return msg;
   }

   public static String REQUEST_FOR_FINAL_GROUP() {
      return REQUEST_FOR_FINAL_GROUP(Locale.getDefault());
   }

   /**
    * Return the ResourceBundle for the default Locale.
    *
    * @return ResourceBundle
    * @throws MissingResourceException if no ResourceBundle could be found.
    */
   public final static ResourceBundle getResourceBundle() {
      // Locale.getDefault() is evaluated on each call. Unlike the text accessors, this public
      // method passes a missing bundle on as MissingResourceException instead of substituting a
      // German text.
      return getResourceBundle(Locale.getDefault());
   }

   /**
    * Return the ResourceBundle for the given Locale.
    *
    * @param locale The Locale for which the ResourceBundle should be found.
    * @return ResourceBundle
    * @throws MissingResourceException if no ResourceBundle could be found.
    */
   public final static ResourceBundle getResourceBundle(final Locale locale) {
      // Declared without an initializer. Every path through the try and catch below either assigns
      // it or throws.
      ResourceBundle resources;
      try {
         // classLoader() is evaluated before getBundle runs, and this also settles the classLoader
         // field for this call whenever the ResourceBundleClassLoader property is set. The base
         // name "Event" has no package prefix; how it is resolved is left to the loader and to the
         // control from ResourceBundleControl.
         resources = ResourceBundle.getBundle("Event", locale, classLoader(),
               ResourceBundleControl.getControl());
      }
      catch (final MissingResourceException e) {
         // Try the default ClassLoader
         if (classLoader != null) {
            // Retry without an explicit loader, so ResourceBundle.getBundle uses the caller's
            // class loader, which here is the loader of Event. This branch is reached only when
            // the field is non-null, that is after classLoader() has processed the
            // ResourceBundleClassLoader property. A failure here propagates as a new
            // MissingResourceException.
            resources = ResourceBundle.getBundle("Event", locale,
                  ResourceBundleControl.getControl());
         }
         else {
            // Without a configured loader, the first attempt already used Event's own class
            // loader, so a retry without a loader would search the same place. The original
            // exception goes to the caller, and the text accessors turn it into their German
            // fallback.
            throw e;
         }
      }
      // getBundle either returns a bundle or throws, so the value returned here is never null.
      return resources;
   }

   /**
    * Supplies the key/value table for ListResourceBundle, which reads it when it first needs to
    * look up a key in an instance of this class. A new array is built on each call. Keys must
    * match the strings the accessors pass to getString exactly. Rows with arguments already use
    * the "{n}" form rather than "#n", so the accessors' marker rewrite finds nothing to change in
    * them.
    */
   @Override
   protected final Object[][] getContents() {
      // Rows are numbered 000 to 128 by the inline comments, one row per key. ListResourceBundle
      // throws NullPointerException for a null key or value, so every row needs both. A new key
      // also needs its own accessor pair, because no accessor looks up keys dynamically.
      return new Object[][] {
            /* 000 */ { "TOURNAMENT" , "Turnier" },
            /* 001 */ { "TOURNAMENTS" , "Turniere" },
            /* 002 */ { "TOURNAMENT_TYPE" , "Turnierart" },
            /* 003 */ { "PAIR_TOURNAMENT" , "Paarturnier" },
            /* 004 */ { "TEAM_TOURNAMENT" , "Teamturnier" },
            /* 005 */ { "INDIVIDUAL_TOURNAMENT" , "Individualturnier" },
            /* 006 */ { "PELMETRA_TOURNAMENT_FILES" , "PelmeTra-Turniere" },
            /* 007 */ { "FLIGHT" , "Gruppe" },
            /* 008 */ { "FLIGHTS" , "Gruppen" },
            /* 009 */ { "FLIGHT_X" , "{0, number}. Gruppe" },
            /* 010 */ { "NO_FLIGHT_ASSIGNED" , "ohne Gruppenzuordnung" },
            /* 011 */ { "CLUB" , "Club" },
            /* 012 */ { "EVENT_NUMBER" , "Turniernummer" },
            /* 013 */ { "CLUBNUMBER" , "Clubnummer" },
            /* 014 */ { "TOURNAMENT_DIRECTOR" , "Turnierleitung" },
            /* 015 */ { "FLIGHT_DIRECTOR" , "Gruppenleitung" },
            /* 016 */ { "SETUP_FLIGHTS" , "Gruppen einrichten" },
            /* 017 */ { "SIMULTANEOUS_EVENTS" , "Simultanturniere" },
            /* 018 */ { "STATISTICS" , "Turnierstatistik" },
            /* 019 */ { "NEW_TOURNAMENT" , "neues Turnier" },
            /* 020 */ { "OPEN_TOURNAMENT" , "Turnier laden" },
            /* 021 */ { "SAVE_TOURNAMENT" , "Turnier speichern" },
            /* 022 */ { "SAVE_TOURNAMENT_AS" , "Turnier speichern unter ..." },
            /* 023 */ { "SAVE_AND_CLOSE_TOURNAMENT" , "Turnier speichern und schließen" },
            /* 024 */ { "CLOSE_TOURNAMENT" , "Turnier schließen" },
            /* 025 */ { "EXPORT_TOURNAMENT_PBN" , "Turnier als PBN exportieren" },
            /* 026 */ { "EXPORT_TOURNAMENT_EXCEL" , "Turnier als Excel-Datei exportieren" },
            /* 027 */ { "ARCHIVE_OR_DELETE_TOURNAMENTS" , "Turniere archivieren/löschen" },
            /* 028 */ { "OPEN_BACKUP" , "Sicherung laden" },
            /* 029 */ { "CALCULATE_STATISTICS" , "Turnierstatistik berechnen" },
            /* 030 */ { "BASIC_DATA" , "Grunddaten" },
            /* 031 */ { "LOCATION" , "Ort" },
            /* 032 */ { "PERIOD" , "Zeitraum" },
            /* 033 */ { "PARTICIPATIONS" , "Teilnahmen" },
            /* 034 */ { "IMPORT_FLIGHTS" , "Gruppen importieren" },
            /* 035 */ { "MERGE_FLIGHTS" , "Gruppen zusammenfassen" },
            /* 036 */ { "CONTESTANTS" , "Teilnehmerliste" },
            /* 037 */ { "TEAM_LIST" , "Teamliste" },
            /* 038 */ { "SORT_RATING" , "Rating sortieren" },
            /* 039 */ { "SORT_NUMBER" , "Nr. sortieren" },
            /* 040 */ { "DRAW_NUMBERS" , "Nr. zulosen" },
            /* 041 */ { "ASSIGN_NUMBERS" , "Nr. zuweisen" },
            /* 042 */ { "SCORES_UNCOMPLETE" , "Für das Turnier wurden noch nicht alle Scores erfasst." },
            /* 043 */ { "COMPLETE_SCORES" , "Bitte erfassen Sie zunächst alle Scores." },
            /* 044 */ { "COMPLETE_NAMES" , "Bitte erfassen Sie zunächst alle Namen." },
            /* 045 */ { "FLIGHT_INCOMPLETE" , "Die Gruppe {0} ist noch unvollständig." },
            /* 046 */ { "SELECTION_MERGE_FLIGHTS" , "Auswahl der zusammenzuführenden Gruppen" },
            /* 047 */ { "SELECT_MERGE_FLIGHTS" , "Bitte wählen Sie zunächst mindestens zwei zusammenzuführende Gruppen aus." },
            /* 048 */ { "SELECTION_FLIGHTS_MISSING" , "Fehlende Gruppenauswahl" },
            /* 049 */ { "ENTRY_LIST_UNSAVED" , "Es gibt Zuordnungen, die noch nicht übernommen wurden.\nTrotzdem schließen und die Zuordnungen verwerfen?" },
            /* 050 */ { "CLOSE_ENTRY_LIST" , "Meldeliste schließen" },
            /* 051 */ { "DUPLICATE_ENTRY" , "Doppelerfassung" },
            /* 052 */ { "NON_UNIQUE_PLAYER_NUMBER" , "Die Spielernummer {0, number} wurde doppelt vergeben." },
            /* 053 */ { "NON_UNIQUE_PAIR_NUMBER" , "Die Paarnummer {0, number} wurde doppelt vergeben." },
            /* 054 */ { "NON_UNIQUE_TEAM_NUMBER" , "Die Teamnummer {0, number} wurde doppelt vergeben." },
            /* 055 */ { "SELECTION_IMPORT_FLIGHTS" , "Auswahl der zu importierenden Gruppen" },
            /* 056 */ { "SELECT_IMPORT_FLIGHTS" , "Bitte wählen Sie zunächst die zu importierenden Gruppen aus!" },
            /* 057 */ { "FLIGHT_CANNOT_BE_IMPORTED" , "Die Gruppe {0} kann nicht importiert werden." },
            /* 058 */ { "FLIGHT_IMPORT_REPLACE_QUESTION" , "Soll die zu importierende Gruppe {0} die vorhandene Gruppe {1} ersetzen?" },
            /* 059 */ { "SWITCH_PAIR_NUMBERS" , "Paarnummern tauschen" },
            /* 060 */ { "SEARCH_FOR_TOURNAMENT_FILES_IN_PROGRESS" , "Alle Turnierdateien werden gesucht" },
            /* 061 */ { "COPY_FROM_SAVED_TOURNAMENT" , "aus gespeichertem Turnier kopieren" },
            /* 062 */ { "ADOPT_TOURNAMENT_DATA" , "Turnierdaten übernehmen" },
            /* 063 */ { "SELECT_DATA_TO_ADOPT" , "Bitte wählen Sie die zu übernehmenden Daten" },
            /* 064 */ { "SELECTION_OF_DATA_TO_ADOPT" , "Auswahl der zu übernehmenden Daten" },
            /* 065 */ { "SAME_START_NUMBERS" , "Sollen die Teilnehmer die gleichen Startnummern erhalten?" },
            /* 066 */ { "ADOPT_START_NUMBERS" , "Startnummern übertragen?" },
            /* 067 */ { "COPY_OPTION_BASIC_DATA" , "Grunddaten (Turniername, -ort, ...)" },
            /* 068 */ { "COPY_OPTION_FLIGHTS_MOVEMENTS" , "Gruppeneinteilung und Movements" },
            /* 069 */ { "COPY_OPTION_CONTESTANTS" , "Teilnehmer" },
            /* 070 */ { "ADD_FLIGHT" , "Gruppe hinzufügen" },
            /* 071 */ { "REMOVE_FLIGHT" , "Gruppe entfernen" },
            /* 072 */ { "SPECIFY_FLIGHT_NAME" , "Bitte geben Sie den Namen der hinzuzufügenden Gruppe ein!" },
            /* 073 */ { "CONFIRM_REMOVE_FLIGHT" , "Soll die Gruppe {0} jetzt wirklich\nmit allen erfassten Daten unwiderruflich gelöscht werden?" },
            /* 074 */ { "BASIC_DATA_SUGGESTION_TOOLTIP" , "{0} löscht den ausgewählten Eintrag aus der Vorschlagsliste.\n{1} ermöglicht, die Anzahl der Einträge anzupassen." },
            /* 075 */ { "SELECTION_IMPORT_TOURNAMENT" , "Auswahl des zu importierenden Turniers" },
            /* 076 */ { "ASK_SAVE_BEFORE_CLOSE_TOURNAMENT" , "Soll das Turnier zuvor gespeichert werden?" },
            /* 077 */ { "CONFIRM_CLOSE_TOURNAMENT" , "Soll das Turnier trotzdem geschlossen werden?" },
            /* 078 */ { "CLOSE_MANAGED_TOURNAMENT_MISSING_SCORES" , "Das Turnier wird mit {0} verwaltet und\nes sind noch nicht alle Scores eingetragen." },
            /* 079 */ { "CONFIRM_UNMANAGE_TOURNAMENT" , "Soll auch die Verwaltung des Turniers mit\n{0} beendet werden?" },
            /* 080 */ { "CLOSE_TOURNAMENT_WITH_COMPLETED_FLIGHT_MISSING_NAMES" , "Für eine Gruppe wurden die Namen noch nicht vollständig\nerfasst, obwohl bereits alle Scores eingetragen wurden." },
            /* 081 */ { "BACKUP_LOADED" , "Die Sicherung konnte erfolgreich geladen werden." },
            /* 082 */ { "REPLACEMENT_BACKUP_LOADED" , "Beim Laden der Sicherung ist ein Fehler aufgetreten.\nEs konnte jedoch eine vorhergehende Sicherung\nerfolgreich geladen werden." },
            /* 083 */ { "CHECK_DATA_COMPLETENESS" , "Bitte prüfen Sie Ihre zuletzt erfassten Daten\nauf Vollständigkeit!" },
            /* 084 */ { "LOAD_TOURNAMENT_IN_PROGRESS" , "Das Turnier wird geladen" },
            /* 085 */ { "TOURNAMENT_LOADED_FROM" , "Das Turnier wurde geladen von:" },
            /* 086 */ { "CONFIRM_OVERWRITE_TOURNAMENT" , "Beim Speichern im Turnier-Verzeichnis würde eine vorhandene\nTurnierdatei überschrieben (zuletzt gespeichert: {0})." },
            /* 087 */ { "CONFIRM_SAVE_TOURNAMENT" , "Soll das Turnier trotzdem gespeichert werden?" },
            /* 088 */ { "SAVE_TOURNAMENT_IN_PROGRESS" , "Das Turnier wird gespeichert" },
            /* 089 */ { "TOURNAMENT_SAVED" , "Das Turnier wurde gespeichert." },
            /* 090 */ { "MISSING_SCORES" , "Es fehlen noch Scores!" },
            /* 091 */ { "ASK_FOR_HANDLING_OF_ORIGINAL_FILE" , "Soll die Ursprungsdatei unverändert bleiben, gelöscht oder aktualisiert werden?" },
            /* 092 */ { "FILE_DELETED" , "Die Datei {0} wurde gelöscht." },
            /* 093 */ { "FILE_UPDATED" , "Die Datei {0} wurde aktualisiert." },
            /* 094 */ { "OPEN_TOURNAMENTS" , "Turniere laden" },
            /* 095 */ { "CONFIRM_OPEN_TOURNAMENTS" , "Sie haben {0, number} Turnierdateien ausgewählt.\nSollen wirklich mehrere Turniere geladen werden?" },
            /* 096 */ { "MISSING_SETUP_FLIGHTS_AND_MOVEMENTS" , "Bitte richten Sie zunächst die Gruppen und Movements ein!" },
            /* 097 */ { "ILLEGAL_PAIR_NUMBER" , "Die Paarnummer {0, number} ist nicht zulässig." },
            /* 098 */ { "PLAYER_NOT_UNIQUE" , "Der Spieler wurde bereits erfasst." },
            /* 099 */ { "CANNOT_REMOVE_PAIRS_WITH_SCORES" , "Weitere Paare konnten nicht gelöscht werden,\nda für diese bereits Scores erfasst wurden." },
            /* 100 */ { "PLAYERS_IN_OTHER_FLIGHTS" , "Spieler sind bereits in den vorhandenen Gruppen erfasst:" },
            /* 101 */ { "IMPORT_FLIGHT_ERROR" , "Gruppenimport-Fehler" },
            /* 102 */ { "FLIGHT_NAME_NOT_UNIQUE" , "Es gibt bereits eine Gruppe {0}." },
            /* 103 */ { "FLIGHT_NOT_IMPORTED" , "Die Gruppe {0} wurde nicht importiert." },
            /* 104 */ { "NON_UNIQUE_PAIR_NUMBERS" , "Es wurden Paarnummern doppelt vergeben.\nKorrigieren Sie bitte die rotumrahmten Paarnummern." },
            /* 105 */ { "NON_UNIQUE_TEAM_NUMBERS" , "Es wurden Teamnummern doppelt vergeben.\nKorrigieren Sie bitte die rotumrahmten Teamnummern." },
            /* 106 */ { "NON_UNIQUE_PLACE_NUMBERS" , "Es wurden Platznummern doppelt vergeben.\nKorrigieren Sie bitte die rotumrahmten Platznummern." },
            /* 107 */ { "PAIR_ALREADY_IN_TEAM" , "Das Paar wurde bereits für dieses Team erfasst." },
            /* 108 */ { "PLAYER_ALREADY_IN_OTHER_TEAM" , "Der Spieler {0} wurde bereits für das Team {1} erfasst." },
            /* 109 */ { "PLAYER_NON_UNIQUE_IN_LINEUP" , "Der Spieler {0} wurde doppelt im Line-Up erfasst." },
            /* 110 */ { "PLAYER_ALREADY_IN_TOURNAMENT" , "Der Spieler wurde bereits für dieses Turnier erfasst." },
            /* 111 */ { "PLAYERS_MARKED_WITH_ASTERISK_ALREADY_IN_TOURNAMENT" , "Die mit Sternchen markierten Spieler wurden bereits für das Turnier erfasst." },
            /* 112 */ { "ILLEGAL_PLAYER_NAME" , "Der Wert {0} steht für ein Fehlpaar\nund ist als Spielername nicht zulässig." },
            /* 113 */ { "PLAYER_NUMBER_ALREADY_ASSIGNED" , "Die Spielernummer {0} ist bereits vergeben" },
            /* 114 */ { "FEDERATION_NUMBER_ALREADY_ASSIGNED" , "{0} {1} ist bereits vergeben" },
            /* 115 */ { "FLIGHT_TO_REMOVE_IS_MANAGED" , "Die Gruppe {0} kann nicht gelöscht werden,\nda diese noch verwaltet wird:" },
            /* 116 */ { "IMPORT_TOURNAMENT_WRONG_TYPE" , "Es können nur Gruppen aus {0}-Turnieren importiert werden." },
            /* 117 */ { "MERGE_FLIGHTS_ONLY_1_FLIGHT" , "Das aktuelle Turnier besteht nur aus einer Gruppe.\nSie können mit {0} Gruppen aus\nanderen Turnieren einlesen. Anschließend können Sie\nmit {1} diese als Abteilungen\nintegrieren." },
            /* 118 */ { "MERGE_FLIGHT_ERROR" , "Fehler bei Gruppenzusammenfassung" },
            /* 119 */ { "PLAYERS_IN_MULTIPLE_FLIGHTS" , "Spieler sind in mehreren Gruppen erfasst:" },
            /* 120 */ { "INPUT_PLAYER_NAME" , "Bitte erfassen Sie einen Spielernamen!" },
            /* 121 */ { "SWAP_PAIR_NUMBERS_ONLY_MATCH_INTERNAL" , "Es dürfen nur Paarnummern innerhalb der\nTeams eines Matches getauscht werden." },
            /* 122 */ { "SELECT_TOURNAMENTS" , "Bitte wählen Sie zunächst die Turniere aus!" },
            /* 123 */ { "TOURNAMENT_NOT_INCLUDED_IN_STATISTICS" , "Das Turnier wird in der Statistik nicht berücksichtigt." },
            /* 124 */ { "ASSIGN_PLACE_NUMBERS_TO_TEAMS" , "Bitte ordnen Sie den Teams Platznummern zu!" },
            /* 125 */ { "KEEP_TEAM_NUMBERS" , "Teamnummern beibehalten" },
            /* 126 */ { "ASSIGN_PLACE_NUMBERS_TO_PAIRS" , "Bitte ordnen Sie den Paaren Platznummern zu!" },
            /* 127 */ { "KEEP_PAIR_NUMBERS" , "Paarnummern beibehalten" },
            /* 128 */ { "REQUEST_FOR_FINAL_GROUP" , "Bitte fügen Sie dem Turnier zunächst eine Finalgruppe hinzu!" },
      };
   }

   /**
    * Return the ClassLoader for Event instances.
    *
    * @return the ClassLoader for this ResourceBundle class if defined.
    */
   private final static ClassLoader classLoader() {
      // Once a loader is stored, the property is not read again, so changing
      // ResourceBundleClassLoader after that has no effect for the rest of the run.
      if (classLoader != null) {
         return classLoader;
      }
      // Read only while nothing is cached. When the property is unset this method runs the full
      // path again on every lookup and re-reads the property each time.
      final String classLoaderProperty = System
            .getProperty("ResourceBundleClassLoader");
      if (classLoaderProperty != null) {
         try {
            // Class.forName resolves the name through the loader that defined Event. asSubclass
            // throws ClassCastException when the class is not a ClassLoader, and the catch below
            // covers that case too.
            final Class<? extends ClassLoader> classLoaderClass = Class
                  .forName(classLoaderProperty)
                  .asSubclass(ClassLoader.class);
            // Requires an accessible no-argument constructor. A missing class, an abstract class,
            // a missing constructor, or an exception thrown by the constructor all end in the
            // catch, which substitutes Event's own loader.
            classLoader = classLoaderClass.newInstance();
         }
         catch (final Exception e) {
            // Ignore and use default ClassLoader
            classLoader = Event.class.getClassLoader();
         }
         // Both a loader created from the property and the replacement chosen after a failure are
         // cached, so a failing property value is tried only once. Either way the field is now
         // non-null, which enables the retry in getResourceBundle.
         return classLoader;
      }
      // With no property, Event's own loader is returned without being stored. The field stays
      // null, so getResourceBundle rethrows instead of retrying.
      return Event.class.getClassLoader();
   }

   /**
    * Return the LocaleMessageFormatter.
    *
    * @return the LocaleMessageFormatter
    */
   private final static LocaleMessageFormatter formatter() {
      // Created on the first call from an accessor with arguments. Later calls reuse the same
      // instance, so any state it keeps is shared by every formatted message.
      if (formatter == null) {
         formatter = new DefaultLocaleMessageFormatter();
      }
      return formatter;
   }
}
