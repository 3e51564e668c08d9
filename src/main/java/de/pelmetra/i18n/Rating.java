/*
 * Supplies the localized texts of the rating-list screens and dialogs through static accessors,
 * one pair per key. Each accessor asks getResourceBundle for the bundle named Rating in the given
 * or default locale. When the key or the whole bundle cannot be found, it falls back to a German
 * literal equal to the matching getContents entry. Accessors that take an argument first turn the
 * bundle's "#1" marker into a "{0}" element, then pass text and argument to one lazily created
 * shared formatter. The lookup class loader is resolved from a system property and cached in a
 * static field, which getResourceBundle also reads to decide whether to retry.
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
 * Also a ListResourceBundle whose getContents table holds the German texts under the same keys
 * that the accessors look up.
 */
public class Rating extends ListResourceBundle {

    /**
     * Set by classLoader() once the ResourceBundleClassLoader property has been seen: either the
     * loaded external loader or, if loading failed, this class's own loader; stays null while the
     * property is absent. When non-null it also enables the retry in getResourceBundle.
     */
    private static ClassLoader classLoader = null;
    /**
     * Shared formatter created on first use by formatter(); every accessor that takes an argument
     * formats through it.
     */
    private static LocaleMessageFormatter formatter = null;
    
    /**
     * Plain accessor: the bundle text is returned as is without the formatter, so braces or a "#1"
     * in a translation stay literal.
     */
    public static String RATINGLIST(Locale locale) {
        String msg;
        try {
            // getResourceBundle throws MissingResourceException when no bundle is found, and
            // getString throws it when the key is absent; both cases land in the catch below.
            msg = getResourceBundle(locale).getString("RATINGLIST");
        }
        catch (MissingResourceException e) {
            // The fallback equals the getContents entry for this key, so a failed lookup still
            // yields the German text; changing one without the other makes the two paths return
            // different text.
            msg = "Ratingliste";
        }
        return msg;
    }

    /**
     * Locale.getDefault() is read on every call, so a later change of the default locale affects
     * the next lookup.
     */
    public static String RATINGLIST() {
        return Rating.RATINGLIST(Locale.getDefault());
    }

    /**
     * Parameterized accessor: translations mark the argument as "#1", which becomes the "{0}"
     * element that the formatter fills with date.
     */
    public static String RATINGLIST_AT_DATE(Locale locale, String date) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("RATINGLIST_AT_DATE");
            // The lookahead keeps multi-digit markers intact: in "#1 to #10" only the first marker
            // matches, giving "{0} to #10".
            msg = msg.replaceAll("#1(?!\\d)", "{0}");
            // Runs after the marker rewrite so that "#_" can escape a literal hash. "No. #_1 on
            // #1" first becomes "No. #_1 on {0}" and then "No. #1 on {0}". In the other order
            // "#_1" would turn into "#1" and be replaced as well.
            msg = msg.replaceAll("#_", "#");
        }
        catch (MissingResourceException e) {
            // The fallback is already in "{0}" form, so it needs no rewrite, but it still goes
            // through the formatter below.
            msg = "Ratingliste vom {0}";
        }
        // Formatting sits outside the try, so bundle text and fallback are filled in the same way,
        // with the locale passed along; date arrives as an already formatted string.
        msg = Rating.formatter().format(msg, locale, date);
        return msg;
    }

    public static String RATINGLIST_AT_DATE(String date) {
        return Rating.RATINGLIST_AT_DATE(Locale.getDefault(), date);
    }

    public static String RATING(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("RATING");
        }
        catch (MissingResourceException e) {
            msg = "Rating";
        }
        return msg;
    }

    public static String RATING() {
        return Rating.RATING(Locale.getDefault());
    }

    public static String RATING_LIST_PRINT_SETTINGS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("RATING_LIST_PRINT_SETTINGS");
        }
        catch (MissingResourceException e) {
            msg = "Einstellungen für Druck der Ratingliste";
        }
        return msg;
    }

    public static String RATING_LIST_PRINT_SETTINGS() {
        return Rating.RATING_LIST_PRINT_SETTINGS(Locale.getDefault());
    }

    public static String SHOW_RATING(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_RATING");
        }
        catch (MissingResourceException e) {
            msg = "Rating ausgeben";
        }
        return msg;
    }

    public static String SHOW_RATING() {
        return Rating.SHOW_RATING(Locale.getDefault());
    }

    public static String REMOVE_LIST(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("REMOVE_LIST");
        }
        catch (MissingResourceException e) {
            msg = "Liste löschen";
        }
        return msg;
    }

    public static String REMOVE_LIST() {
        return Rating.REMOVE_LIST(Locale.getDefault());
    }

    public static String REMOVE_RATING(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("REMOVE_RATING");
        }
        catch (MissingResourceException e) {
            msg = "Rating löschen";
        }
        return msg;
    }

    public static String REMOVE_RATING() {
        return Rating.REMOVE_RATING(Locale.getDefault());
    }

    public static String EDIT_RATING(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("EDIT_RATING");
        }
        catch (MissingResourceException e) {
            msg = "Rating ändern";
        }
        return msg;
    }

    public static String EDIT_RATING() {
        return Rating.EDIT_RATING(Locale.getDefault());
    }

    public static String ADD_RATING(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ADD_RATING");
        }
        catch (MissingResourceException e) {
            msg = "Rating hinzufügen";
        }
        return msg;
    }

    public static String ADD_RATING() {
        return Rating.ADD_RATING(Locale.getDefault());
    }

    public static String EXPECTATION(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("EXPECTATION");
        }
        catch (MissingResourceException e) {
            msg = "Prognose";
        }
        return msg;
    }

    public static String EXPECTATION() {
        return Rating.EXPECTATION(Locale.getDefault());
    }

    public static String ACTIVE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ACTIVE");
        }
        catch (MissingResourceException e) {
            msg = "aktiv";
        }
        return msg;
    }

    public static String ACTIVE() {
        return Rating.ACTIVE(Locale.getDefault());
    }

    public static String WEEKS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("WEEKS");
        }
        catch (MissingResourceException e) {
            msg = "Wochen";
        }
        return msg;
    }

    public static String WEEKS() {
        return Rating.WEEKS(Locale.getDefault());
    }

    public static String ROW(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ROW");
        }
        catch (MissingResourceException e) {
            msg = "Zeile";
        }
        return msg;
    }

    public static String ROW() {
        return Rating.ROW(Locale.getDefault());
    }

    public static String DIFFERENCE_ABBREVIATION(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DIFFERENCE_ABBREVIATION");
        }
        catch (MissingResourceException e) {
            msg = "Diff.";
        }
        return msg;
    }

    public static String DIFFERENCE_ABBREVIATION() {
        return Rating.DIFFERENCE_ABBREVIATION(Locale.getDefault());
    }

    public static String PRESETTING(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PRESETTING");
        }
        catch (MissingResourceException e) {
            msg = "Vorgabe";
        }
        return msg;
    }

    public static String PRESETTING() {
        return Rating.PRESETTING(Locale.getDefault());
    }

    public static String LAST_UPDATE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LAST_UPDATE");
        }
        catch (MissingResourceException e) {
            msg = "letzte Auswertung";
        }
        return msg;
    }

    public static String LAST_UPDATE() {
        return Rating.LAST_UPDATE(Locale.getDefault());
    }

    public static String PLAYER_ALREADY_IN_RATINGLIST(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PLAYER_ALREADY_IN_RATINGLIST");
        }
        catch (MissingResourceException e) {
            msg = "Der Spieler wird bereits in der Ratingliste geführt.";
        }
        return msg;
    }

    public static String PLAYER_ALREADY_IN_RATINGLIST() {
        return Rating.PLAYER_ALREADY_IN_RATINGLIST(Locale.getDefault());
    }

    public static String INPUT_RATING(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("INPUT_RATING");
        }
        catch (MissingResourceException e) {
            msg = "Bitte erfassen Sie eine Wertungszahl!";
        }
        return msg;
    }

    public static String INPUT_RATING() {
        return Rating.INPUT_RATING(Locale.getDefault());
    }

    /**
     * Unlike the string accessors, this one rewrites the marker to "{0, number}", so the int board
     * count fills a number element rather than plain text.
     */
    public static String INPUT_RATING_BOARD_COUNT(Locale locale, int boardCount) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("INPUT_RATING_BOARD_COUNT");
            // Same marker rules as RATINGLIST_AT_DATE, but the replacement carries the number
            // type; "Ab #1 Boards" becomes "Ab {0, number} Boards".
            msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
            msg = msg.replaceAll("#_", "#");
        }
        catch (MissingResourceException e) {
            // Multi-line fallback; the embedded line breaks stay in the returned text, so callers
            // get the same layout as from the getContents entry.
            msg = "Bitte erfassen Sie die Anzahl der Boards,\n" +
                  "auf dem die Wertungszahl basiert!\n" +
                  "Die Boardanzahl bestimmt den Dynamikfaktor,\n" +
                  "mit dem sich die Wertungszahl bei Turnieren\n" +
                  "verändert. Ab {0, number} Boards gilt eine Zahl\n" +
                  "als ausreichend fundiert. Höhere Werte ergeben\n" +
                  "keinen anderen Dynamikfaktor (Normaldynamik).";
        }
        msg = Rating.formatter().format(msg, locale, boardCount);
        return msg;
    }

    public static String INPUT_RATING_BOARD_COUNT(int boardCount) {
        return Rating.INPUT_RATING_BOARD_COUNT(Locale.getDefault(), boardCount);
    }

    public static String ONLY_NEWEST_RATINGLIST_EDITABLE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ONLY_NEWEST_RATINGLIST_EDITABLE");
        }
        catch (MissingResourceException e) {
            msg = "Nur die aktuelle Ratingliste darf verändert werden!";
        }
        return msg;
    }

    public static String ONLY_NEWEST_RATINGLIST_EDITABLE() {
        return Rating.ONLY_NEWEST_RATINGLIST_EDITABLE(Locale.getDefault());
    }

    public static String INPUT_REFERENCE_DATE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("INPUT_REFERENCE_DATE");
        }
        catch (MissingResourceException e) {
            msg = "Bitte geben Sie einen Stichtag an!";
        }
        return msg;
    }

    public static String INPUT_REFERENCE_DATE() {
        return Rating.INPUT_REFERENCE_DATE(Locale.getDefault());
    }

    /**
     * ratingList fills the single "{0}" element naming the list that cannot be removed; marker
     * handling matches RATINGLIST_AT_DATE.
     */
    public static String ONLY_NEWEST_RATINGLIST_REMOVABLE(Locale locale, String ratingList) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ONLY_NEWEST_RATINGLIST_REMOVABLE");
            msg = msg.replaceAll("#1(?!\\d)", "{0}");
            msg = msg.replaceAll("#_", "#");
        }
        catch (MissingResourceException e) {
            msg = "Die Ratingliste {0}\n" +
                  "kann nicht gelöscht werden, da bereits nachfolgende Turniere\n" +
                  "auf Basis der gespeicherten Ratingliste ausgewertet wurden.";
        }
        msg = Rating.formatter().format(msg, locale, ratingList);
        return msg;
    }

    public static String ONLY_NEWEST_RATINGLIST_REMOVABLE(String ratingList) {
        return Rating.ONLY_NEWEST_RATINGLIST_REMOVABLE(Locale.getDefault(), ratingList);
    }

    public static String ONLY_NEWEST_RATINGLIST_REMOVABLE_TITLE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ONLY_NEWEST_RATINGLIST_REMOVABLE_TITLE");
        }
        catch (MissingResourceException e) {
            msg = "Löschen der Ratingliste nicht möglich";
        }
        return msg;
    }

    public static String ONLY_NEWEST_RATINGLIST_REMOVABLE_TITLE() {
        return Rating.ONLY_NEWEST_RATINGLIST_REMOVABLE_TITLE(Locale.getDefault());
    }

    /**
     * Same shape as ONLY_NEWEST_RATINGLIST_REMOVABLE; only the key and the verb in the fallback
     * differ.
     */
    public static String ONLY_NEWEST_RATINGLIST_SAVABLE(Locale locale, String ratingList) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ONLY_NEWEST_RATINGLIST_SAVABLE");
            msg = msg.replaceAll("#1(?!\\d)", "{0}");
            msg = msg.replaceAll("#_", "#");
        }
        catch (MissingResourceException e) {
            msg = "Die Ratingliste {0}\n" +
                  "kann nicht gespeichert werden, da bereits nachfolgende Turniere\n" +
                  "auf Basis der gespeicherten Ratingliste ausgewertet wurden.";
        }
        msg = Rating.formatter().format(msg, locale, ratingList);
        return msg;
    }

    public static String ONLY_NEWEST_RATINGLIST_SAVABLE(String ratingList) {
        return Rating.ONLY_NEWEST_RATINGLIST_SAVABLE(Locale.getDefault(), ratingList);
    }

    public static String ONLY_NEWEST_RATINGLIST_SAVABLE_TITLE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ONLY_NEWEST_RATINGLIST_SAVABLE_TITLE");
        }
        catch (MissingResourceException e) {
            msg = "Nachträgliche Ratinglistenveränderung nicht möglich";
        }
        return msg;
    }

    public static String ONLY_NEWEST_RATINGLIST_SAVABLE_TITLE() {
        return Rating.ONLY_NEWEST_RATINGLIST_SAVABLE_TITLE(Locale.getDefault());
    }

    /**
     * location fills the "{0}" element that tells the user where the setting can be changed.
     */
    public static String EXPECTATION_NOT_AVAILABLE(Locale locale, String location) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("EXPECTATION_NOT_AVAILABLE");
            msg = msg.replaceAll("#1(?!\\d)", "{0}");
            msg = msg.replaceAll("#_", "#");
        }
        catch (MissingResourceException e) {
            msg = "Eine Prognose ist nur verfügbar, wenn das Turnier\n" +
                  "für die Ratingliste gewertet wird. Diese Einstellung\n" +
                  "können Sie in {0} vornehmen.";
        }
        msg = Rating.formatter().format(msg, locale, location);
        return msg;
    }

    public static String EXPECTATION_NOT_AVAILABLE(String location) {
        return Rating.EXPECTATION_NOT_AVAILABLE(Locale.getDefault(), location);
    }

    public static String CONFIRM_REMOVE_RATING(Locale locale, String name) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CONFIRM_REMOVE_RATING");
            msg = msg.replaceAll("#1(?!\\d)", "{0}");
            msg = msg.replaceAll("#_", "#");
        }
        catch (MissingResourceException e) {
            msg = "Soll das Rating für {0} gelöscht werden?";
        }
        msg = Rating.formatter().format(msg, locale, name);
        return msg;
    }

    public static String CONFIRM_REMOVE_RATING(String name) {
        return Rating.CONFIRM_REMOVE_RATING(Locale.getDefault(), name);
    }

    /**
     * Title counterpart of NO_RATINGLIST_AVAILABLE; titles take no argument and skip the
     * formatter.
     */
    public static String NO_RATINGLIST_AVAILABLE_TITLE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("NO_RATINGLIST_AVAILABLE_TITLE");
        }
        catch (MissingResourceException e) {
            msg = "Keine Ratinglisten vorhanden";
        }
        return msg;
    }

    public static String NO_RATINGLIST_AVAILABLE_TITLE() {
        return Rating.NO_RATINGLIST_AVAILABLE_TITLE(Locale.getDefault());
    }

    /**
     * Longest fallback text; the location argument appears in parentheses on its last line.
     */
    public static String NO_RATINGLIST_AVAILABLE(Locale locale, String location) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("NO_RATINGLIST_AVAILABLE");
            msg = msg.replaceAll("#1(?!\\d)", "{0}");
            msg = msg.replaceAll("#_", "#");
        }
        catch (MissingResourceException e) {
            msg = "Es sind noch keine Ratinglisten gespeichert.\n" +
                  "Wenn Sie manuell Wertungszahlen vorgeben wollen,\n" +
                  "kann hierfür eine initiale Ratingliste angelegt werden.\n" +
                  "Gegebenenfalls geben Sie bitte einen Stichtag an.\n" +
                  "Nur Turniere nach diesem Stichtag können ausgewertet werden.\n" +
                  "Anderenfalls speichern Sie bitte zunächst mindestens\n" +
                  "ein Turnier mit aktivierter Ratingliste ({0}).";
        }
        msg = Rating.formatter().format(msg, locale, location);
        return msg;
    }

    public static String NO_RATINGLIST_AVAILABLE(String location) {
        return Rating.NO_RATINGLIST_AVAILABLE(Locale.getDefault(), location);
    }

    public static String CONFIRM_REMOVE_RATINGLIST(Locale locale, String ratingList) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CONFIRM_REMOVE_RATINGLIST");
            msg = msg.replaceAll("#1(?!\\d)", "{0}");
            msg = msg.replaceAll("#_", "#");
        }
        catch (MissingResourceException e) {
            msg = "Soll die aktuelle Ratingliste {0}\n" +
                  "jetzt gelöscht werden?";
        }
        msg = Rating.formatter().format(msg, locale, ratingList);
        return msg;
    }

    public static String CONFIRM_REMOVE_RATINGLIST(String ratingList) {
        return Rating.CONFIRM_REMOVE_RATINGLIST(Locale.getDefault(), ratingList);
    }

    public static String CONFIRM_REMOVE_RATINGLIST_TITLE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CONFIRM_REMOVE_RATINGLIST_TITLE");
        }
        catch (MissingResourceException e) {
            msg = "Aktuelle Ratingliste löschen";
        }
        return msg;
    }

    public static String CONFIRM_REMOVE_RATINGLIST_TITLE() {
        return Rating.CONFIRM_REMOVE_RATINGLIST_TITLE(Locale.getDefault());
    }

    public static String CHANGE_OF(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CHANGE_OF");
        }
        catch (MissingResourceException e) {
            msg = "Änderung von";
        }
        return msg;
    }

    public static String CHANGE_OF() {
        return Rating.CHANGE_OF(Locale.getDefault());
    }

    public static String CONFIRM_RATINGLIST_SAME_DAY(Locale locale, String ratingList) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CONFIRM_RATINGLIST_SAME_DAY");
            msg = msg.replaceAll("#1(?!\\d)", "{0}");
            msg = msg.replaceAll("#_", "#");
        }
        catch (MissingResourceException e) {
            // The space before the first line break is also in the getContents entry, so both
            // paths return identical text.
            msg = "Achtung! Die gespeicherte Ratingliste {0} \n" +
                  "basiert auf einer Ratingliste vom gleichen Tag.\n" +
                  "Bitte prüfen Sie, ob dies beabsichtigt ist!";
        }
        msg = Rating.formatter().format(msg, locale, ratingList);
        return msg;
    }

    public static String CONFIRM_RATINGLIST_SAME_DAY(String ratingList) {
        return Rating.CONFIRM_RATINGLIST_SAME_DAY(Locale.getDefault(), ratingList);
    }

    /**
     * Convenience overload for callers that need the bundle itself; the default locale is read at
     * call time.
     */
    public final static ResourceBundle getResourceBundle() {
        return getResourceBundle(Locale.getDefault());
    }

    /**
     * Resolves the Rating bundle with the loader from classLoader() and the control from
     * ResourceBundleControl.getControl(), which steers the lookup.
     */
    public final static ResourceBundle getResourceBundle(Locale locale) {
        try {
            // classLoader() runs on each lookup; on the first call that sees the system property,
            // it resolves and caches the external loader.
            return ResourceBundle.getBundle("Rating", locale, Rating.classLoader(), ResourceBundleControl.getControl());
        }
        catch (MissingResourceException e) {
            // The static field is checked here rather than classLoader(). It is non-null only
            // after the property was read, so without the property the exception is rethrown at
            // once.
            if (Rating.classLoader != null) // external classloader
                return ResourceBundle.getBundle("Rating", locale, ResourceBundleControl.getControl());
            // Without an external loader the first failure is final; each accessor catches it and
            // uses its literal fallback.
            throw e;
        }
    }

    @Override
    protected final Object[][] getContents() {
        // Keys here must match the strings the accessors pass to getString. Values already use
        // "{0}", so the "#1" rewrite leaves them unchanged when this table is the bundle found.
        return new Object[][] {
            { "RATINGLIST", "Ratingliste" },
            { "RATINGLIST_AT_DATE", "Ratingliste vom {0}" },
            { "RATING", "Rating" },
            { "RATING_LIST_PRINT_SETTINGS", "Einstellungen für Druck der Ratingliste" },
            { "SHOW_RATING", "Rating ausgeben" },
            { "REMOVE_LIST", "Liste löschen" },
            { "REMOVE_RATING", "Rating löschen" },
            { "EDIT_RATING", "Rating ändern" },
            { "ADD_RATING", "Rating hinzufügen" },
            { "EXPECTATION", "Prognose" },
            { "ACTIVE", "aktiv" },
            { "WEEKS", "Wochen" },
            { "ROW", "Zeile" },
            { "DIFFERENCE_ABBREVIATION", "Diff." },
            { "PRESETTING", "Vorgabe" },
            { "LAST_UPDATE", "letzte Auswertung" },
            { "PLAYER_ALREADY_IN_RATINGLIST", "Der Spieler wird bereits in der Ratingliste geführt." },
            { "INPUT_RATING", "Bitte erfassen Sie eine Wertungszahl!" },
            { "INPUT_RATING_BOARD_COUNT", "Bitte erfassen Sie die Anzahl der Boards,\n" +
                                           "auf dem die Wertungszahl basiert!\n" +
                                           "Die Boardanzahl bestimmt den Dynamikfaktor,\n" +
                                           "mit dem sich die Wertungszahl bei Turnieren\n" +
                                           "verändert. Ab {0, number} Boards gilt eine Zahl\n" +
                                           "als ausreichend fundiert. Höhere Werte ergeben\n" +
                                           "keinen anderen Dynamikfaktor (Normaldynamik)." },
            { "ONLY_NEWEST_RATINGLIST_EDITABLE", "Nur die aktuelle Ratingliste darf verändert werden!" },
            { "INPUT_REFERENCE_DATE", "Bitte geben Sie einen Stichtag an!" },
            { "ONLY_NEWEST_RATINGLIST_REMOVABLE", "Die Ratingliste {0}\n" +
                                                   "kann nicht gelöscht werden, da bereits nachfolgende Turniere\n" +
                                                   "auf Basis der gespeicherten Ratingliste ausgewertet wurden." },
            { "ONLY_NEWEST_RATINGLIST_REMOVABLE_TITLE", "Löschen der Ratingliste nicht möglich" },
            { "ONLY_NEWEST_RATINGLIST_SAVABLE", "Die Ratingliste {0}\n" +
                                                 "kann nicht gespeichert werden, da bereits nachfolgende Turniere\n" +
                                                 "auf Basis der gespeicherten Ratingliste ausgewertet wurden." },
            { "ONLY_NEWEST_RATINGLIST_SAVABLE_TITLE", "Nachträgliche Ratinglistenveränderung nicht möglich" },
            { "EXPECTATION_NOT_AVAILABLE", "Eine Prognose ist nur verfügbar, wenn das Turnier\n" +
                                            "für die Ratingliste gewertet wird. Diese Einstellung\n" +
                                            "können Sie in {0} vornehmen." },
            { "CONFIRM_REMOVE_RATING", "Soll das Rating für {0} gelöscht werden?" },
            { "NO_RATINGLIST_AVAILABLE_TITLE", "Keine Ratinglisten vorhanden" },
            { "NO_RATINGLIST_AVAILABLE", "Es sind noch keine Ratinglisten gespeichert.\n" +
                                          "Wenn Sie manuell Wertungszahlen vorgeben wollen,\n" +
                                          "kann hierfür eine initiale Ratingliste angelegt werden.\n" +
                                          "Gegebenenfalls geben Sie bitte einen Stichtag an.\n" +
                                          "Nur Turniere nach diesem Stichtag können ausgewertet werden.\n" +
                                          "Anderenfalls speichern Sie bitte zunächst mindestens\n" +
                                          "ein Turnier mit aktivierter Ratingliste ({0})." },
            { "CONFIRM_REMOVE_RATINGLIST", "Soll die aktuelle Ratingliste {0}\n" +
                                            "jetzt gelöscht werden?" },
            { "CONFIRM_REMOVE_RATINGLIST_TITLE", "Aktuelle Ratingliste löschen" },
            { "CHANGE_OF", "Änderung von" },
            { "CONFIRM_RATINGLIST_SAME_DAY", "Achtung! Die gespeicherte Ratingliste {0} \n" +
                                              "basiert auf einer Ratingliste vom gleichen Tag.\n" +
                                              "Bitte prüfen Sie, ob dies beabsichtigt ist!" }
        };
    }

    /**
     * Returns the cached loader if one is set; otherwise it consults the ResourceBundleClassLoader
     * system property.
     */
    private final static ClassLoader classLoader() {
        if (Rating.classLoader != null)
            return Rating.classLoader;
        // The property value is the fully qualified name of a ClassLoader subclass that
        // newInstance can build with a no-argument constructor.
        String classLoader = System.getProperty("ResourceBundleClassLoader");
        if (classLoader != null) {
            try {
                // asSubclass throws ClassCastException when the named class is not a ClassLoader;
                // that error, ClassNotFoundException and instantiation failures all reach the
                // catch.
                Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoader).asSubclass(ClassLoader.class);
                Rating.classLoader = classLoaderClass.newInstance();
            }
            catch (Exception e) {
                // Caches this class's own loader on failure, so the property is not tried again;
                // it also leaves the field non-null, which enables the retry branch in
                // getResourceBundle.
                Rating.classLoader = Rating.class.getClassLoader();
            }
            return Rating.classLoader;
        }
        // Without the property nothing is cached, so the property is checked again on the next
        // call and still takes effect if it is set later.
        return Rating.class.getClassLoader();
    }
    
    /**
     * Creates the default formatter on the first call and returns that same instance on every
     * later call.
     */
    private final static LocaleMessageFormatter formatter() {
        if (Rating.formatter == null) {
            Rating.formatter = new DefaultLocaleMessageFormatter();
        }
        return formatter;
    }
}
