/*
 * Supplies localized user-interface texts for a masterpoint accounting program through static
 * accessors named after message keys, each with a Locale overload and a no-argument overload that
 * passes Locale.getDefault(). Every accessor loads the "Masterpoints" bundle through
 * getResourceBundle, which uses classLoader() and the shared ResourceBundleControl, and reads its
 * key. On MissingResourceException it falls back to a hard-coded German text equal to that key's
 * entry in getContents. Accessors that take arguments first rewrite bundle placeholders written as
 * #1, #2 and #_ into brace form, then pass the text to the lazily created formatter. The class is
 * itself a ListResourceBundle whose getContents table holds the same German defaults.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Masterpoints extends ListResourceBundle {
  /**
   * Cached loader for bundle lookup, set only by classLoader() when the ResourceBundleClassLoader
   * system property is present; getResourceBundle retries with the default loader only while this
   * field is non-null.
   */
  private static ClassLoader classLoader;
  /**
   * Single formatter shared by all parameterized accessors, created on first use by formatter()
   * and then kept for as long as the class is loaded.
   */
  private static LocaleMessageFormatter formatter;

  /**
   * Typical plain accessor: the bundle value is returned as stored, with no placeholder rewriting
   * or formatting, so any '{' or '#' in it reaches the caller literally.
   */
  public static String BRIDGE_TRAVEL(Locale locale) {
    String msg;
    // The catch covers two cases that both surface as MissingResourceException: a found bundle
    // that lacks the key, and a bundle that getResourceBundle could not load at all. Either way
    // the German default is returned and nothing propagates to the caller.
    try {msg = getResourceBundle(locale).getString("BRIDGE_TRAVEL");
    } catch(MissingResourceException e) {msg = "Bridgereise";}
    return msg;
  }
    
  /**
   * Reads Locale.getDefault() on every call, so a later change of the default locale affects the
   * following lookups without any reset here.
   */
  public static String BRIDGE_TRAVEL() {
    return BRIDGE_TRAVEL(Locale.getDefault());
  }
    
  /**
   * The fallback literal in the catch must stay equal to the ORGANIZER entry in getContents;
   * editing only one of them makes the shown text depend on whether the bundle lookup succeeded.
   */
  public static String ORGANIZER(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("ORGANIZER");
    } catch(MissingResourceException e) {msg = "Veranstalter";}
    return msg;
  }
    
  public static String ORGANIZER() {
    return ORGANIZER(Locale.getDefault());
  }
    
  public static String OPEN(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("OPEN");
    } catch(MissingResourceException e) {msg = "offen";}
    return msg;
  }
    
  public static String OPEN() {
    return OPEN(Locale.getDefault());
  }
    
  public static String PERIOD(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("PERIOD");
    } catch(MissingResourceException e) {msg = "Zeitraum";}
    return msg;
  }
    
  public static String PERIOD() {
    return PERIOD(Locale.getDefault());
  }
    
  /**
   * EXTERNAL and EXTERNAL_ABBREVIATION are independent keys, so a bundle that defines only one of
   * them leaves the other on its German fallback and the texts can end up in mixed languages.
   */
  public static String EXTERNAL(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("EXTERNAL");
    } catch(MissingResourceException e) {msg = "extern";}
    return msg;
  }
    
  public static String EXTERNAL() {
    return EXTERNAL(Locale.getDefault());
  }
    
  public static String EXTERNAL_ABBREVIATION(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("EXTERNAL_ABBREVIATION");
    } catch(MissingResourceException e) {msg = "ext.";}
    return msg;
  }
    
  public static String EXTERNAL_ABBREVIATION() {
    return EXTERNAL_ABBREVIATION(Locale.getDefault());
  }
    
  public static String ADD_TOURNAMENT(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("ADD_TOURNAMENT");
    } catch(MissingResourceException e) {msg = "Turnier nacherfassen";}
    return msg;
  }
    
  public static String ADD_TOURNAMENT() {
    return ADD_TOURNAMENT(Locale.getDefault());
  }
    
  /**
   * The key passed to getString must match the table key character for character; a misspelled key
   * does not raise an error but silently yields the fallback text.
   */
  public static String SAVE_ERROR_MANUALLY_ADDED_TOURNAMENT(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("SAVE_ERROR_MANUALLY_ADDED_TOURNAMENT");
    } catch(MissingResourceException e) {msg = "Beim Speichern des nacherfassten Turnierergebnisses ist ein Fehler aufgetreten.";}
    return msg;
  }
    
  public static String SAVE_ERROR_MANUALLY_ADDED_TOURNAMENT() {
    return SAVE_ERROR_MANUALLY_ADDED_TOURNAMENT(Locale.getDefault());
  }
    
  public static String MASTERPOINTS(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("MASTERPOINTS");
    } catch(MissingResourceException e) {msg = "Masterpunkte";}
    return msg;
  }
    
  public static String MASTERPOINTS() {
    return MASTERPOINTS(Locale.getDefault());
  }
    
  public static String MASTERPOINTS_ABBREVIATION(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("MASTERPOINTS_ABBREVIATION");
    } catch(MissingResourceException e) {msg = "MP";}
    return msg;
  }
    
  public static String MASTERPOINTS_ABBREVIATION() {
    return MASTERPOINTS_ABBREVIATION(Locale.getDefault());
  }
    
  public static String MASTERPOINT_SUMMATION(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("MASTERPOINT_SUMMATION");
    } catch(MissingResourceException e) {msg = "Masterpunktabrechnung";}
    return msg;
  }
    
  public static String MASTERPOINT_SUMMATION() {
    return MASTERPOINT_SUMMATION(Locale.getDefault());
  }
    
  /**
   * Parameterized accessor: the bundle text is normalized from the #-placeholder form to brace
   * form and then formatted with summationName as argument 0. For example, a bundle value "Saving
   * #1" becomes "Saving {0}", and with summationName "Club" the {0} slot receives "Club".
   */
  public static String SAVING_SUMMATION_IN_PROGRESS(Locale locale, String summationName) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SAVING_SUMMATION_IN_PROGRESS");
      // bundle texts use #1, #2, ... as placeholders and #_ for a literal #
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      // This step runs after the numbered replacements. "#_1" contains no "#1", so it survives the
      // first step and only then turns into the literal text "#1". Reversing the two steps would
      // turn it into {0}.
      msg = msg.replaceAll("#_", "#");
      
    } catch(MissingResourceException e) {msg = "Die {0}-Abrechnung wird gespeichert";}
    // The fallback in the catch is already in brace form and skips the rewriting, but it is still
    // formatted here like a bundle value. The getContents entries are in brace form too, and since
    // they contain no '#', the two replaceAll calls leave them unchanged.
    msg = formatter().format(msg, locale, summationName);
    return msg;
  }
    
  /**
   * Default-locale overload. The same locale value is handed both to the bundle lookup and to the
   * formatter, so both follow Locale.getDefault() at call time.
   */
  public static String SAVING_SUMMATION_IN_PROGRESS(String summationName) {
    return SAVING_SUMMATION_IN_PROGRESS(Locale.getDefault(), summationName);
  }
    
  public static String SUMMATION_SAVED(Locale locale, String summationName) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SUMMATION_SAVED");
      // Only #1 is mapped in this accessor, so a bundle value that uses #2 keeps that token
      // unconverted and receives no argument for it.
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      msg = msg.replaceAll("#_", "#");
      
    } catch(MissingResourceException e) {msg = "Die {0}-Abrechnung wurde gespeichert.";}
    msg = formatter().format(msg, locale, summationName);
    return msg;
  }
    
  public static String SUMMATION_SAVED(String summationName) {
    return SUMMATION_SAVED(Locale.getDefault(), summationName);
  }
    
  public static String SAVE_ERROR_SUMMATION(Locale locale, String summationName) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SAVE_ERROR_SUMMATION");
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      msg = msg.replaceAll("#_", "#");
      
    } catch(MissingResourceException e) {msg = "Beim Speichern der {0}-Abrechnung ist ein Fehler aufgetreten.";}
    msg = formatter().format(msg, locale, summationName);
    return msg;
  }
    
  /**
   * summationName is passed on to the formatter unchanged; nothing here checks it for null or
   * empty, so how such a value renders depends on the formatter.
   */
  public static String SAVE_ERROR_SUMMATION(String summationName) {
    return SAVE_ERROR_SUMMATION(Locale.getDefault(), summationName);
  }
    
  /**
   * The fallback is a multi-line text joined from pieces with embedded \n. The line breaks are
   * part of the message and are passed through formatting, and the single {0} in the fifth line is
   * the slot for summationName.
   */
  public static String CONFIRM_REVOKEMENT(Locale locale, String summationName) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("CONFIRM_REVOKEMENT");
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      msg = msg.replaceAll("#_", "#");
      
    } catch(MissingResourceException e) {msg = "Der Widerruf einer abgeschlossenen Abrechnung bewirkt, dass die\n"
        + "Daten der widerrufenen Abrechnung in die aktuelle Abrechnung\n"
        + "einfließen. Sie sollten dies auf keinen Fall bei älteren Abrechnungen\n"
        + "durchführen, auf die bereits weitere abgeschlossene Abrechnungen folgen.\n"
        + "Zur Sicherheit werden im {0}-Verzeichnis Kopien sowohl der zu\n"
        + "widerrufenden Abrechnung als auch der aktuellen Abrechnung angefertigt.\n"
        + "Soll der Abschluss der Abrechnung jetzt widerrufen werden?";}
    msg = formatter().format(msg, locale, summationName);
    return msg;
  }
    
  public static String CONFIRM_REVOKEMENT(String summationName) {
    return CONFIRM_REVOKEMENT(Locale.getDefault(), summationName);
  }
    
  public static String SUMMATION_CLOSING_REVOKEMENT(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("SUMMATION_CLOSING_REVOKEMENT");
    } catch(MissingResourceException e) {msg = "Widerruf eines Abrechnungsabschlusses";}
    return msg;
  }
    
  public static String SUMMATION_CLOSING_REVOKEMENT() {
    return SUMMATION_CLOSING_REVOKEMENT(Locale.getDefault());
  }
    
  public static String BACKUP_CURRENT_SUMMATION(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("BACKUP_CURRENT_SUMMATION");
    } catch(MissingResourceException e) {msg = "Sicherung der aktuellen Abrechnung";}
    return msg;
  }
    
  public static String BACKUP_CURRENT_SUMMATION() {
    return BACKUP_CURRENT_SUMMATION(Locale.getDefault());
  }
    
  /**
   * Here #1 becomes "{0, number}" rather than "{0}", so the int count goes into a number-style
   * placeholder. replaceAll converts every occurrence, and the fallback also uses {0, number}
   * twice. Both slots take the single count argument, so with count 5 each place receives the same
   * value 5.
   */
  public static String CONFIRM_TOO_MANY_EXTERN_CERTIFICATES(Locale locale, int count) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("CONFIRM_TOO_MANY_EXTERN_CERTIFICATES");
      msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
      msg = msg.replaceAll("#_", "#");
      
    } catch(MissingResourceException e) {msg = "Es sind für mindestens einen Spieler mehr als {0, number} externe Zertifikate\n"
        + "erfasst worden. Da die Excel-Tabelle nur auf maximal {0, number} externe Zer-\n"
        + "tifikate ausgelegt wurde, kann die Abrechnung nicht mehr nach Excel\n"
        + "exportiert werden. Wollen Sie die Abrechnung trotzdem abschließen?";}
    msg = formatter().format(msg, locale, count);
    return msg;
  }
    
  public static String CONFIRM_TOO_MANY_EXTERN_CERTIFICATES(int count) {
    return CONFIRM_TOO_MANY_EXTERN_CERTIFICATES(Locale.getDefault(), count);
  }
    
  public static String CLOSING_SUMMATION(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("CLOSING_SUMMATION");
    } catch(MissingResourceException e) {msg = "Abschluss der Punkte-Abrechnung";}
    return msg;
  }
    
  public static String CLOSING_SUMMATION() {
    return CLOSING_SUMMATION(Locale.getDefault());
  }
    
  /**
   * Although this text serves as a confirmation, it takes no argument and is returned without
   * formatting, so a bundle value for this key cannot rely on # or brace placeholders being
   * filled.
   */
  public static String CONFIRM_CLOSING(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("CONFIRM_CLOSING");
    } catch(MissingResourceException e) {msg = "Durch den Abschluss werden die Daten festgeschrieben.\n"
        + "Es können dann keine Korrekturen an der Abrechnung mehr\n"
        + "vorgenommen werden. Kontrollieren Sie daher die Daten\n"
        + "genauestens bevor Sie den Abschluss durchführen.";}
    return msg;
  }
    
  public static String CONFIRM_CLOSING() {
    return CONFIRM_CLOSING(Locale.getDefault());
  }
    
  /**
   * The text ends with a colon and a trailing space and is returned unformatted, so anything the
   * caller appends follows directly after that space.
   */
  public static String DATE_FORMAT_ERROR(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("DATE_FORMAT_ERROR");
    } catch(MissingResourceException e) {msg = "Bitte geben Sie das Datum in der Form xx.xx.xxxx an.\n"
        + "Ihre Eingabe: ";}
    return msg;
  }
    
  public static String DATE_FORMAT_ERROR() {
    return DATE_FORMAT_ERROR(Locale.getDefault());
  }
    
  public static String FILE_COPY_ERROR(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("FILE_COPY_ERROR");
    } catch(MissingResourceException e) {msg = "Beim Kopieren der Abrechnungsdatei ist ein Fehler aufgetreten.";}
    return msg;
  }
    
  public static String FILE_COPY_ERROR() {
    return FILE_COPY_ERROR(Locale.getDefault());
  }
    
  public static String MANUALLY_ADDED(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("MANUALLY_ADDED");
    } catch(MissingResourceException e) {msg = "nacherfasst";}
    return msg;
  }
    
  public static String MANUALLY_ADDED() {
    return MANUALLY_ADDED(Locale.getDefault());
  }
    
  /**
   * CLOSING_SUMMATION and CLOSE_SUMMATION are distinct keys with different fallbacks; choosing the
   * wrong accessor still compiles and returns a text, just not the intended one.
   */
  public static String CLOSE_SUMMATION(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("CLOSE_SUMMATION");
    } catch(MissingResourceException e) {msg = "Abrechnung abschließen";}
    return msg;
  }
    
  public static String CLOSE_SUMMATION() {
    return CLOSE_SUMMATION(Locale.getDefault());
  }
    
  public static String SPECIFY_PERIOD(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("SPECIFY_PERIOD");
    } catch(MissingResourceException e) {msg = "Bitte spezifizieren Sie zunächst den Berechnungszeitraum!";}
    return msg;
  }
    
  public static String SPECIFY_PERIOD() {
    return SPECIFY_PERIOD(Locale.getDefault());
  }
    
  public static String REVOKE_CLOSING(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("REVOKE_CLOSING");
    } catch(MissingResourceException e) {msg = "Abschluss widerrufen";}
    return msg;
  }
    
  public static String REVOKE_CLOSING() {
    return REVOKE_CLOSING(Locale.getDefault());
  }
    
  public static String SELECT_SUMMATION(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("SELECT_SUMMATION");
    } catch(MissingResourceException e) {msg = "Abrechnung wählen";}
    return msg;
  }
    
  public static String SELECT_SUMMATION() {
    return SELECT_SUMMATION(Locale.getDefault());
  }
    
  public static String PARTICIPANTS(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("PARTICIPANTS");
    } catch(MissingResourceException e) {msg = "Teilnehmer";}
    return msg;
  }
    
  public static String PARTICIPANTS() {
    return PARTICIPANTS(Locale.getDefault());
  }
    
  /**
   * MAIN_COLLECTORS, GUEST_COLLECTORS and COLLECTORS are separate keys with their own fallbacks;
   * no text here is derived from another.
   */
  public static String MAIN_COLLECTORS(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("MAIN_COLLECTORS");
    } catch(MissingResourceException e) {msg = "Hauptsammler";}
    return msg;
  }
    
  public static String MAIN_COLLECTORS() {
    return MAIN_COLLECTORS(Locale.getDefault());
  }
    
  public static String GUEST_COLLECTORS(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("GUEST_COLLECTORS");
    } catch(MissingResourceException e) {msg = "Gastsammler";}
    return msg;
  }
    
  public static String GUEST_COLLECTORS() {
    return GUEST_COLLECTORS(Locale.getDefault());
  }
    
  public static String COLLECTORS(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("COLLECTORS");
    } catch(MissingResourceException e) {msg = "Sammler";}
    return msg;
  }
    
  public static String COLLECTORS() {
    return COLLECTORS(Locale.getDefault());
  }
    
  public static String COLLECTOR_LIST(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("COLLECTOR_LIST");
    } catch(MissingResourceException e) {msg = "Sammlerliste";}
    return msg;
  }
    
  public static String COLLECTOR_LIST() {
    return COLLECTOR_LIST(Locale.getDefault());
  }
    
  public static String OTHER_COLLECTORS(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("OTHER_COLLECTORS");
    } catch(MissingResourceException e) {msg = "Weitere Sammler";}
    return msg;
  }
    
  public static String OTHER_COLLECTORS() {
    return OTHER_COLLECTORS(Locale.getDefault());
  }
    
  public static String OTHER_PLAYERS(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("OTHER_PLAYERS");
    } catch(MissingResourceException e) {msg = "Weitere Spieler";}
    return msg;
  }
    
  public static String OTHER_PLAYERS() {
    return OTHER_PLAYERS(Locale.getDefault());
  }
    
  public static String EXTERNAL_CERTIFICATES(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("EXTERNAL_CERTIFICATES");
    } catch(MissingResourceException e) {msg = "Externe Zertifikate";}
    return msg;
  }
    
  public static String EXTERNAL_CERTIFICATES() {
    return EXTERNAL_CERTIFICATES(Locale.getDefault());
  }
    
  public static String NO_OTHER_SUMMATIONS(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("NO_OTHER_SUMMATIONS");
    } catch(MissingResourceException e) {msg = "Es sind keine weiteren Abrechnungen gespeichert.";}
    return msg;
  }
    
  public static String NO_OTHER_SUMMATIONS() {
    return NO_OTHER_SUMMATIONS(Locale.getDefault());
  }
    
  public static String SAVE_SUMMATION_AS_EXCEL(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("SAVE_SUMMATION_AS_EXCEL");
    } catch(MissingResourceException e) {msg = "Abrechnung im Excel-Format speichern";}
    return msg;
  }
    
  public static String SAVE_SUMMATION_AS_EXCEL() {
    return SAVE_SUMMATION_AS_EXCEL(Locale.getDefault());
  }
    
  public static String SUMMATION_SAVED_AS_EXCEL(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("SUMMATION_SAVED_AS_EXCEL");
    } catch(MissingResourceException e) {msg = "Die Abrechnung wurde im Excel-Format gespeichert.";}
    return msg;
  }
    
  public static String SUMMATION_SAVED_AS_EXCEL() {
    return SUMMATION_SAVED_AS_EXCEL(Locale.getDefault());
  }
    
  /**
   * Built like CONFIRM_DELETE2: #1 maps to a number-style placeholder. With count 3, the argument
   * 3 fills {0, number}. The method does not check the value, so counts of 0 or 1 go into the same
   * wording.
   */
  public static String MULTIPLE_FILES_GENERATED(Locale locale, int count) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("MULTIPLE_FILES_GENERATED");
      msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
      msg = msg.replaceAll("#_", "#");
      
    } catch(MissingResourceException e) {msg = "Achtung! Es wurden {0, number} Dateien erzeugt.";}
    msg = formatter().format(msg, locale, count);
    return msg;
  }
    
  public static String MULTIPLE_FILES_GENERATED(int count) {
    return MULTIPLE_FILES_GENERATED(Locale.getDefault(), count);
  }
    
  public static String NO_POINTS_IN_SUMMATION(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("NO_POINTS_IN_SUMMATION");
    } catch(MissingResourceException e) {msg = "Im Abrechnungszeitraum wurden keine Punkte verbucht.";}
    return msg;
  }
    
  public static String NO_POINTS_IN_SUMMATION() {
    return NO_POINTS_IN_SUMMATION(Locale.getDefault());
  }
    
  /**
   * name is the only argument. The fallback is just "{0}-Abrechnung", so the result is the name in
   * the {0} slot followed by that suffix.
   */
  public static String SUMMATION(Locale locale, String name) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SUMMATION");
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      msg = msg.replaceAll("#_", "#");
      
    } catch(MissingResourceException e) {msg = "{0}-Abrechnung";}
    msg = formatter().format(msg, locale, name);
    return msg;
  }
    
  public static String SUMMATION(String name) {
    return SUMMATION(Locale.getDefault(), name);
  }
    
  public static String ASK_SHOW_FILES(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("ASK_SHOW_FILES");
    } catch(MissingResourceException e) {msg = "Sollen die Dateien jetzt angezeigt werden?";}
    return msg;
  }
    
  public static String ASK_SHOW_FILES() {
    return ASK_SHOW_FILES(Locale.getDefault());
  }
    
  public static String SHOW_EXCEL_ERROR(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("SHOW_EXCEL_ERROR");
    } catch(MissingResourceException e) {msg = "Die Excel-Dateien können nicht angezeigt werden.";}
    return msg;
  }
    
  public static String SHOW_EXCEL_ERROR() {
    return SHOW_EXCEL_ERROR(Locale.getDefault());
  }
    
  public static String SAVE_EXCEL_ERROR(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("SAVE_EXCEL_ERROR");
    } catch(MissingResourceException e) {msg = "Das Speichern im Excel-Format ist fehlgeschlagen.";}
    return msg;
  }
    
  public static String SAVE_EXCEL_ERROR() {
    return SAVE_EXCEL_ERROR(Locale.getDefault());
  }
    
  /**
   * Singular confirmation without an argument; the variant with a count is CONFIRM_DELETE2, and
   * choosing between the two is left to the caller.
   */
  public static String CONFIRM_DELETE1(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("CONFIRM_DELETE1");
    } catch(MissingResourceException e) {msg = "Soll das ausgewählte Turnier und die dazugehörige\n"
        + "Datei aus der Punkteverwaltung gelöscht werden?";}
    return msg;
  }
    
  public static String CONFIRM_DELETE1() {
    return CONFIRM_DELETE1(Locale.getDefault());
  }
    
  /**
   * #1 is converted to {0, number} here, so a translated bundle value must write the count
   * position as #1 or directly in brace form.
   */
  public static String CONFIRM_DELETE2(Locale locale, int count) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("CONFIRM_DELETE2");
      msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
      msg = msg.replaceAll("#_", "#");
      
    } catch(MissingResourceException e) {msg = "Sollen die {0, number} ausgewählten Turniere und die dazugehörigen\n"
        + "Dateien aus der Punkteverwaltung gelöscht werden?";}
    msg = formatter().format(msg, locale, count);
    return msg;
  }
    
  public static String CONFIRM_DELETE2(int count) {
    return CONFIRM_DELETE2(Locale.getDefault(), count);
  }
    
  public static String DELETE_POINTS(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("DELETE_POINTS");
    } catch(MissingResourceException e) {msg = "Punkte löschen";}
    return msg;
  }
    
  public static String DELETE_POINTS() {
    return DELETE_POINTS(Locale.getDefault());
  }
    
  public static String GUEST_COLLECTOR_LIST(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("GUEST_COLLECTOR_LIST");
    } catch(MissingResourceException e) {msg = "Gastsammlerliste";}
    return msg;
  }
    
  public static String GUEST_COLLECTOR_LIST() {
    return GUEST_COLLECTOR_LIST(Locale.getDefault());
  }
    
  public static String CLUB_NAME(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("CLUB_NAME");
    } catch(MissingResourceException e) {msg = "Name des Vereins";}
    return msg;
  }
    
  public static String CLUB_NAME() {
    return CLUB_NAME(Locale.getDefault());
  }
    
  /**
   * kind is inserted as given; nothing here localizes it, so it must already be in the target
   * language. The text returned by MASTERPOINTS(locale), for instance, would fit.
   */
  public static String SUMMARY(Locale locale, String kind) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SUMMARY");
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      msg = msg.replaceAll("#_", "#");
      
    } catch(MissingResourceException e) {msg = "Übersicht über gewonnene {0}";}
    msg = formatter().format(msg, locale, kind);
    return msg;
  }
    
  public static String SUMMARY(String kind) {
    return SUMMARY(Locale.getDefault(), kind);
  }
    
  /**
   * All four arguments are Strings, including the dates and the points, so any date or number
   * formatting must already be done by the caller; the formatter only places them into their
   * slots.
   */
  public static String WON(Locale locale, String player, String from, String to, String points) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("WON");
      // Each numbered token maps to the zero-based index one lower, from #1 to {0} up to #4 to
      // {3}. For example, "#1: #4 (#2-#3)" becomes "{0}: {3} ({1}-{2})", and player, from, to and
      // points then fill indices 0 to 3.
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      msg = msg.replaceAll("#2(?!\\d)", "{1}");
      msg = msg.replaceAll("#3(?!\\d)", "{2}");
      msg = msg.replaceAll("#4(?!\\d)", "{3}");
      // #_ is handled last, as in the single-argument accessors, so an escaped "#_2" ends up as
      // the literal text "#2" rather than {1}.
      msg = msg.replaceAll("#_", "#");
      
    } catch(MissingResourceException e) {msg = "{0} hat vom {1} bis {2}\n{3} erspielt.";}
    msg = formatter().format(msg, locale, player, from, to, points);
    return msg;
  }
    
  public static String WON(String player, String from, String to, String points) {
    return WON(Locale.getDefault(), player, from, to, points);
  }
    
  public static String MISSING_SUMMATION_FILE(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("MISSING_SUMMATION_FILE");
    } catch(MissingResourceException e) {msg = "Die Abrechnung kann nicht eingelesen werden,\n"
        + "da die Abrechnungsdatei fehlt.";}
    return msg;
  }
    
  public static String MISSING_SUMMATION_FILE() {
    return MISSING_SUMMATION_FILE(Locale.getDefault());
  }
    
  public static String READING_SUMMATION(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("READING_SUMMATION");
    } catch(MissingResourceException e) {msg = "Die Abrechnung wird eingelesen.";}
    return msg;
  }
    
  public static String READING_SUMMATION() {
    return READING_SUMMATION(Locale.getDefault());
  }
    
  public static String READ_ERROR(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("READ_ERROR");
    } catch(MissingResourceException e) {msg = "Beim Einlesen der Abrechnung ist ein Fehler aufgetreten.";}
    return msg;
  }
    
  public static String READ_ERROR() {
    return READ_ERROR(Locale.getDefault());
  }
    
  public static String REPORT_SELECTION(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("REPORT_SELECTION");
    } catch(MissingResourceException e) {msg = "Druckauswahl";}
    return msg;
  }
    
  public static String REPORT_SELECTION() {
    return REPORT_SELECTION(Locale.getDefault());
  }
    
  public static String PRINT_SUMMATION_TITLE(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("PRINT_SUMMATION_TITLE");
    } catch(MissingResourceException e) {msg = "Abrechnung drucken";}
    return msg;
  }
    
  public static String PRINT_SUMMATION_TITLE() {
    return PRINT_SUMMATION_TITLE(Locale.getDefault());
  }
    
  /**
   * The print titles for main and guest collectors are separate keys rather than one text with the
   * collector kind as argument, so each needs its own translation.
   */
  public static String PRINT_SUMMATION_MAIN_COLLECTORS_TITLE(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("PRINT_SUMMATION_MAIN_COLLECTORS_TITLE");
    } catch(MissingResourceException e) {msg = "Abrechnung für Hauptsammler drucken";}
    return msg;
  }
    
  public static String PRINT_SUMMATION_MAIN_COLLECTORS_TITLE() {
    return PRINT_SUMMATION_MAIN_COLLECTORS_TITLE(Locale.getDefault());
  }
    
  public static String PRINT_SUMMATION_GUEST_COLLECTORS_TITLE(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("PRINT_SUMMATION_GUEST_COLLECTORS_TITLE");
    } catch(MissingResourceException e) {msg = "Abrechnung für Gastsammler drucken";}
    return msg;
  }
    
  public static String PRINT_SUMMATION_GUEST_COLLECTORS_TITLE() {
    return PRINT_SUMMATION_GUEST_COLLECTORS_TITLE(Locale.getDefault());
  }
    
  /**
   * The argument sits inside parentheses in the fallback. With summationName "Club", the {0}
   * between the parentheses is the slot that receives "Club".
   */
  public static String PRINT_COMPLETE_SUMMATION(Locale locale, String summationName) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("PRINT_COMPLETE_SUMMATION");
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      msg = msg.replaceAll("#_", "#");
      
    } catch(MissingResourceException e) {msg = "komplette Abrechnung ({0}) drucken";}
    msg = formatter().format(msg, locale, summationName);
    return msg;
  }
    
  public static String PRINT_COMPLETE_SUMMATION(String summationName) {
    return PRINT_COMPLETE_SUMMATION(Locale.getDefault(), summationName);
  }
    
  public static String PRINT_SUMMARY(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("PRINT_SUMMARY");
    } catch(MissingResourceException e) {msg = "nur Zusammenfassung drucken";}
    return msg;
  }
    
  public static String PRINT_SUMMARY() {
    return PRINT_SUMMARY(Locale.getDefault());
  }
    
  public static String PRINT_RESULT_LIST_TITLE(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("PRINT_RESULT_LIST_TITLE");
    } catch(MissingResourceException e) {msg = "Übersichten der Einzelergebnisse drucken";}
    return msg;
  }
    
  public static String PRINT_RESULT_LIST_TITLE() {
    return PRINT_RESULT_LIST_TITLE(Locale.getDefault());
  }
    
  public static String PRINT_RESULT_LIST(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("PRINT_RESULT_LIST");
    } catch(MissingResourceException e) {msg = "Übersichten drucken (Auswahl im Folgedialog)";}
    return msg;
  }
    
  public static String PRINT_RESULT_LIST() {
    return PRINT_RESULT_LIST(Locale.getDefault());
  }
    
  /**
   * The text ends without punctuation, takes no argument and is returned as is, so whatever
   * follows it on screen is joined by the caller.
   */
  public static String PRINT_RESULT_LIST_FOR(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("PRINT_RESULT_LIST_FOR");
    } catch(MissingResourceException e) {msg = "Übersicht drucken für";}
    return msg;
  }
    
  public static String PRINT_RESULT_LIST_FOR() {
    return PRINT_RESULT_LIST_FOR(Locale.getDefault());
  }
    
  public static String PLAYER_RESULT(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("PLAYER_RESULT");
    } catch(MissingResourceException e) {msg = "Spielerresultat";}
    return msg;
  }
    
  public static String PLAYER_RESULT() {
    return PLAYER_RESULT(Locale.getDefault());
  }
    
  public static String INPUT_TOURNAMENT_NAME(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("INPUT_TOURNAMENT_NAME");
    } catch(MissingResourceException e) {msg = "Bitte geben Sie eine Bezeichnung für das Turnier ein.";}
    return msg;
  }
    
  public static String INPUT_TOURNAMENT_NAME() {
    return INPUT_TOURNAMENT_NAME(Locale.getDefault());
  }
    
  /**
   * Its fallback equals the first line of DATE_FORMAT_ERROR, but it is a separate key, so a
   * translated bundle has to define both.
   */
  public static String INPUT_TOURNAMENT_DATE(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("INPUT_TOURNAMENT_DATE");
    } catch(MissingResourceException e) {msg = "Bitte geben Sie das Datum in der Form xx.xx.xxxx an.";}
    return msg;
  }
    
  public static String INPUT_TOURNAMENT_DATE() {
    return INPUT_TOURNAMENT_DATE(Locale.getDefault());
  }
    
  public static String INPUT_TOURNAMENT_TYPE(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("INPUT_TOURNAMENT_TYPE");
    } catch(MissingResourceException e) {msg = "Bitte geben Sie die Art des Turniers an.";}
    return msg;
  }
    
  public static String INPUT_TOURNAMENT_TYPE() {
    return INPUT_TOURNAMENT_TYPE(Locale.getDefault());
  }
    
  /**
   * INPUT_COUNT_PARTICIPANTS and INPUT_COUNT_TABLES are fixed sentences without a placeholder, so
   * they cannot name a specific group.
   */
  public static String INPUT_COUNT_PARTICIPANTS(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("INPUT_COUNT_PARTICIPANTS");
    } catch(MissingResourceException e) {msg = "Bitte geben Sie für alle Gruppen die Anzahl der Teilnehmer an.";}
    return msg;
  }
    
  public static String INPUT_COUNT_PARTICIPANTS() {
    return INPUT_COUNT_PARTICIPANTS(Locale.getDefault());
  }
    
  public static String INPUT_COUNT_TABLES(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("INPUT_COUNT_TABLES");
    } catch(MissingResourceException e) {msg = "Bitte geben Sie für alle Gruppen die Tischzahl an.";}
    return msg;
  }
    
  public static String INPUT_COUNT_TABLES() {
    return INPUT_COUNT_TABLES(Locale.getDefault());
  }
    
  public static String DATE_OUTSIDE_PERIOD(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("DATE_OUTSIDE_PERIOD");
    } catch(MissingResourceException e) {msg = "Das Datum muss im Abrechnungszeitraum liegen.";}
    return msg;
  }
    
  public static String DATE_OUTSIDE_PERIOD() {
    return DATE_OUTSIDE_PERIOD(Locale.getDefault());
  }
    
  public static String RESULT_SUMMARY(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("RESULT_SUMMARY");
    } catch(MissingResourceException e) {msg = "Ergebnisliste";}
    return msg;
  }
    
  public static String RESULT_SUMMARY() {
    return RESULT_SUMMARY(Locale.getDefault());
  }
    
  public static String SELECTION_OF_PLAYERS_FOR_PRINTING(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("SELECTION_OF_PLAYERS_FOR_PRINTING");
    } catch(MissingResourceException e) {msg = "Auswahl der Spieler für den Druck";}
    return msg;
  }
    
  public static String SELECTION_OF_PLAYERS_FOR_PRINTING() {
    return SELECTION_OF_PLAYERS_FOR_PRINTING(Locale.getDefault());
  }
    
  public static String SELECT_MAIN_COLLECTORS(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("SELECT_MAIN_COLLECTORS");
    } catch(MissingResourceException e) {msg = "Hauptsammler auswählen";}
    return msg;
  }
    
  public static String SELECT_MAIN_COLLECTORS() {
    return SELECT_MAIN_COLLECTORS(Locale.getDefault());
  }
    
  public static String SELECT_GUEST_COLLECTORS(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("SELECT_GUEST_COLLECTORS");
    } catch(MissingResourceException e) {msg = "Gastsammler auswählen";}
    return msg;
  }
    
  public static String SELECT_GUEST_COLLECTORS() {
    return SELECT_GUEST_COLLECTORS(Locale.getDefault());
  }
    
  public static String WITHOUT_POINTS(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("WITHOUT_POINTS");
    } catch(MissingResourceException e) {msg = "ohne Wertung";}
    return msg;
  }
    
  public static String WITHOUT_POINTS() {
    return WITHOUT_POINTS(Locale.getDefault());
  }
    
  /**
   * WITHOUT_POINTS is a short label, while TOURNAMENT_WITHOUT_POINTS is a full sentence; they are
   * looked up independently and can be translated independently.
   */
  public static String TOURNAMENT_WITHOUT_POINTS(Locale locale) {
    String msg;
    try {msg = getResourceBundle(locale).getString("TOURNAMENT_WITHOUT_POINTS");
    } catch(MissingResourceException e) {msg = "Für das Turnier werden keine Punkte vergeben.";}
    return msg;
  }
    
  public static String TOURNAMENT_WITHOUT_POINTS() {
    return TOURNAMENT_WITHOUT_POINTS(Locale.getDefault());
  }
    
  /**
   * Convenience overload that resolves the bundle for Locale.getDefault() at call time. Unlike the
   * message accessors, it lets MissingResourceException propagate to the caller.
   */
  public static final ResourceBundle getResourceBundle() {
    return getResourceBundle(Locale.getDefault());
  }
    
  /**
   * Every accessor call goes through here, so the bundle is requested for each lookup; any reuse
   * of loaded bundles is left to ResourceBundle.getBundle and the supplied Control.
   */
  public static final ResourceBundle getResourceBundle(Locale locale) {
    // The catch checks the field, not classLoader(). By this point the field is non-null only when
    // the system property was present, so the retry with the caller's default loader happens only
    // in that setup. Otherwise the first failure is rethrown, and the accessor's own catch returns
    // its fallback.
    try {return ResourceBundle.getBundle("Masterpoints", locale, classLoader(), ResourceBundleControl.getControl());
    } catch(MissingResourceException e) {
      // retry with the default class loader if a custom one was configured
      if (classLoader != null)
        return ResourceBundle.getBundle("Masterpoints", locale, ResourceBundleControl.getControl());
      else
        throw e;
    }
  }
  
  /**
   * Default table for this ListResourceBundle: each row pairs a key with its value. Every value
   * must be a String because the accessors read it with getString. Placeholders are already in
   * brace form, and the texts mirror the accessors' catch fallbacks. getContents is final, so a
   * subclass cannot supply locale-specific texts by overriding it.
   */
  @Override protected final Object[][] getContents() {
    return new Object[][] {
      {"BRIDGE_TRAVEL", "Bridgereise"},
        {"ORGANIZER", "Veranstalter"},
        {"OPEN", "offen"},
        {"PERIOD", "Zeitraum"},
        {"EXTERNAL", "extern"},
        {"EXTERNAL_ABBREVIATION", "ext."},
        {"ADD_TOURNAMENT", "Turnier nacherfassen"},
        {"SAVE_ERROR_MANUALLY_ADDED_TOURNAMENT", "Beim Speichern des nacherfassten Turnierergebnisses ist ein Fehler aufgetreten."},
        {"MASTERPOINTS", "Masterpunkte"},
        {"MASTERPOINTS_ABBREVIATION", "MP"},
        {"MASTERPOINT_SUMMATION", "Masterpunktabrechnung"},
        {"SAVING_SUMMATION_IN_PROGRESS", "Die {0}-Abrechnung wird gespeichert"},
        {"SUMMATION_SAVED", "Die {0}-Abrechnung wurde gespeichert."},
        {"SAVE_ERROR_SUMMATION", "Beim Speichern der {0}-Abrechnung ist ein Fehler aufgetreten."},
        {"CONFIRM_REVOKEMENT", "Der Widerruf einer abgeschlossenen Abrechnung bewirkt, dass die\n" +
           "Daten der widerrufenen Abrechnung in die aktuelle Abrechnung\n" +
           "einfließen. Sie sollten dies auf keinen Fall bei älteren Abrechnungen\n" +
           "durchführen, auf die bereits weitere abgeschlossene Abrechnungen folgen.\n" +
           "Zur Sicherheit werden im {0}-Verzeichnis Kopien sowohl der zu\n" +
           "widerrufenden Abrechnung als auch der aktuellen Abrechnung angefertigt.\n" +
           "Soll der Abschluss der Abrechnung jetzt widerrufen werden?"},
        {"SUMMATION_CLOSING_REVOKEMENT", "Widerruf eines Abrechnungsabschlusses"},
        {"BACKUP_CURRENT_SUMMATION", "Sicherung der aktuellen Abrechnung"},
        {"CONFIRM_TOO_MANY_EXTERN_CERTIFICATES", "Es sind für mindestens einen Spieler mehr als {0, number} externe Zertifikate\n" +
           "erfasst worden. Da die Excel-Tabelle nur auf maximal {0, number} externe Zer-\n" +
           "tifikate ausgelegt wurde, kann die Abrechnung nicht mehr nach Excel\n" +
           "exportiert werden. Wollen Sie die Abrechnung trotzdem abschließen?"},
        {"CLOSING_SUMMATION", "Abschluss der Punkte-Abrechnung"},
        {"CONFIRM_CLOSING", "Durch den Abschluss werden die Daten festgeschrieben.\n" +
           "Es können dann keine Korrekturen an der Abrechnung mehr\n" +
           "vorgenommen werden. Kontrollieren Sie daher die Daten\n" +
           "genauestens bevor Sie den Abschluss durchführen."},
        {"DATE_FORMAT_ERROR", "Bitte geben Sie das Datum in der Form xx.xx.xxxx an.\n" +
           "Ihre Eingabe: "},
        {"FILE_COPY_ERROR", "Beim Kopieren der Abrechnungsdatei ist ein Fehler aufgetreten."},
        {"MANUALLY_ADDED", "nacherfasst"},
        {"CLOSE_SUMMATION", "Abrechnung abschließen"},
        {"SPECIFY_PERIOD", "Bitte spezifizieren Sie zunächst den Berechnungszeitraum!"},
        {"REVOKE_CLOSING", "Abschluss widerrufen"},
        {"SELECT_SUMMATION", "Abrechnung wählen"},
        {"PARTICIPANTS", "Teilnehmer"},
        {"MAIN_COLLECTORS", "Hauptsammler"},
        {"GUEST_COLLECTORS", "Gastsammler"},
        {"COLLECTORS", "Sammler"},
        {"COLLECTOR_LIST", "Sammlerliste"},
        {"OTHER_COLLECTORS", "Weitere Sammler"},
        {"OTHER_PLAYERS", "Weitere Spieler"},
        {"EXTERNAL_CERTIFICATES", "Externe Zertifikate"},
        {"NO_OTHER_SUMMATIONS", "Es sind keine weiteren Abrechnungen gespeichert."},
        {"SAVE_SUMMATION_AS_EXCEL", "Abrechnung im Excel-Format speichern"},
        {"SUMMATION_SAVED_AS_EXCEL", "Die Abrechnung wurde im Excel-Format gespeichert."},
        {"MULTIPLE_FILES_GENERATED", "Achtung! Es wurden {0, number} Dateien erzeugt."},
        {"NO_POINTS_IN_SUMMATION", "Im Abrechnungszeitraum wurden keine Punkte verbucht."},
        {"SUMMATION", "{0}-Abrechnung"},
        {"ASK_SHOW_FILES", "Sollen die Dateien jetzt angezeigt werden?"},
        {"SHOW_EXCEL_ERROR", "Die Excel-Dateien können nicht angezeigt werden."},
        {"SAVE_EXCEL_ERROR", "Das Speichern im Excel-Format ist fehlgeschlagen."},
        {"CONFIRM_DELETE1", "Soll das ausgewählte Turnier und die dazugehörige\n" +
           "Datei aus der Punkteverwaltung gelöscht werden?"},
        {"CONFIRM_DELETE2", "Sollen die {0, number} ausgewählten Turniere und die dazugehörigen\n" +
           "Dateien aus der Punkteverwaltung gelöscht werden?"},
        {"DELETE_POINTS", "Punkte löschen"},
        {"GUEST_COLLECTOR_LIST", "Gastsammlerliste"},
        {"CLUB_NAME", "Name des Vereins"},
        {"SUMMARY", "Übersicht über gewonnene {0}"},
        {"WON", "{0} hat vom {1} bis {2}\n" +
           "{3} erspielt."},
        {"MISSING_SUMMATION_FILE", "Die Abrechnung kann nicht eingelesen werden,\n" +
           "da die Abrechnungsdatei fehlt."},
        {"READING_SUMMATION", "Die Abrechnung wird eingelesen."},
        {"READ_ERROR", "Beim Einlesen der Abrechnung ist ein Fehler aufgetreten."},
        {"REPORT_SELECTION", "Druckauswahl"},
        {"PRINT_SUMMATION_TITLE", "Abrechnung drucken"},
        {"PRINT_SUMMATION_MAIN_COLLECTORS_TITLE", "Abrechnung für Hauptsammler drucken"},
        {"PRINT_SUMMATION_GUEST_COLLECTORS_TITLE", "Abrechnung für Gastsammler drucken"},
        {"PRINT_COMPLETE_SUMMATION", "komplette Abrechnung ({0}) drucken"},
        {"PRINT_SUMMARY", "nur Zusammenfassung drucken"},
        {"PRINT_RESULT_LIST_TITLE", "Übersichten der Einzelergebnisse drucken"},
        {"PRINT_RESULT_LIST", "Übersichten drucken (Auswahl im Folgedialog)"},
        {"PRINT_RESULT_LIST_FOR", "Übersicht drucken für"},
        {"PLAYER_RESULT", "Spielerresultat"},
        {"INPUT_TOURNAMENT_NAME", "Bitte geben Sie eine Bezeichnung für das Turnier ein."},
        {"INPUT_TOURNAMENT_DATE", "Bitte geben Sie das Datum in der Form xx.xx.xxxx an."},
        {"INPUT_TOURNAMENT_TYPE", "Bitte geben Sie die Art des Turniers an."},
        {"INPUT_COUNT_PARTICIPANTS", "Bitte geben Sie für alle Gruppen die Anzahl der Teilnehmer an."},
        {"INPUT_COUNT_TABLES", "Bitte geben Sie für alle Gruppen die Tischzahl an."},
        {"DATE_OUTSIDE_PERIOD", "Das Datum muss im Abrechnungszeitraum liegen."},
        {"RESULT_SUMMARY", "Ergebnisliste"},
        {"SELECTION_OF_PLAYERS_FOR_PRINTING", "Auswahl der Spieler für den Druck"},
        {"SELECT_MAIN_COLLECTORS", "Hauptsammler auswählen"},
        {"SELECT_GUEST_COLLECTORS", "Gastsammler auswählen"},
        {"WITHOUT_POINTS", "ohne Wertung"},
        {"TOURNAMENT_WITHOUT_POINTS", "Für das Turnier werden keine Punkte vergeben."}
    };
  }
  
  /**
   * Resolves the loader lazily. Once the field is set, it is returned directly and the system
   * property is no longer read. Without the property, the field stays null and the property is
   * read again on each call.
   */
  private static final ClassLoader classLoader() {
    if (classLoader != null) return classLoader;
    // a custom class loader can be named via the system property; falls back to this class's loader
    String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
    if (classLoaderProperty != null) {
      try {
        // asSubclass rejects a class that is not a ClassLoader, and newInstance needs an
        // accessible no-argument constructor. A failure in loading, casting or instantiating lands
        // in the catch below.
        Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
        classLoader = classLoaderClass.newInstance();
      } catch (Exception e) {
        // On failure, this class's own loader is cached in the field, so a property value that
        // failed is not tried again. Because the field is now non-null, getResourceBundle also
        // takes its retry path.
        classLoader = Masterpoints.class.getClassLoader();
      }
      return classLoader;
    } else {
      // Returned without caching, which keeps the field null and so disables the retry branch in
      // getResourceBundle.
      return Masterpoints.class.getClassLoader();
    }
  }
  
  /**
   * Creates the shared DefaultLocaleMessageFormatter on first use; only the parameterized
   * accessors call this method, so plain lookups never instantiate it.
   */
  private static final LocaleMessageFormatter formatter() {
    if (formatter == null) {
      formatter = new DefaultLocaleMessageFormatter();
    }
    return formatter;
  }
}
