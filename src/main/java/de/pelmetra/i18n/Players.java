/*
 * Supplies the German user-interface texts for player, member and federation registers in two
 * forms: a ListResourceBundle table, and one static accessor per key. Each accessor asks
 * getResourceBundle for the text under its key in the given or default locale. If the bundle or
 * the key cannot be found, it returns a hard-coded literal that matches the table entry for that
 * key. getResourceBundle loads the bundle family "Players" through the loader chosen by
 * classLoader and the control from ResourceBundleControl, and retries with the default lookup when
 * a loader was stored. The three lookups that take a name first rewrite "#1" placeholders, then
 * pass the text and the name to a lazily created shared formatter.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Players extends ListResourceBundle {

    /**
     * Cached loader for bundle lookups. It stays null until classLoader() has handled a
     * property-named class, whether loading it succeeded or failed. Its being non-null is the
     * condition under which getResourceBundle retries with the default lookup.
     */
    private static ClassLoader classLoader;

    /**
     * Created by formatter() on first use and then shared by every placeholder accessor; nothing
     * in this class resets it.
     */
    private static LocaleMessageFormatter formatter;

    /**
     * Looks the key up in the bundle for the given locale. A MissingResourceException, raised
     * either when the key is absent from the bundle and its parents or when no bundle loads at
     * all, is answered with the literal. A null locale, or a value under the key that is not a
     * String, raises an exception this catch does not handle.
     */
    public static String PLAYER_REGISTER(Locale locale) {
        String msg;
        try {
            // getResourceBundle sits inside the try, so a bundle that cannot be loaded and a key
            // that is missing take the same fallback path; the caller cannot tell which one
            // happened.
            msg = getResourceBundle(locale).getString("PLAYER_REGISTER");
        } catch (MissingResourceException e) {
            // Same text as the getContents row for this key, so a missing bundle and the built-in
            // table give identical output.
            msg = "Spielerkartei";
        }
        return msg;
    }

    /**
     * Reads Locale.getDefault() on every call, so a change of the default locale takes effect on
     * the next call without any reset here.
     */
    public static String PLAYER_REGISTER() {
        return PLAYER_REGISTER(Locale.getDefault());
    }

    /**
     * Follows the lookup-then-fallback pattern of PLAYER_REGISTER(Locale). When a key is renamed,
     * the literal passed to getString, the fallback and the getContents row must all change
     * together, or the bundle text will not be found.
     */
    public static String PLAYER_REGISTER_PRINT_SETTINGS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PLAYER_REGISTER_PRINT_SETTINGS");
        } catch (MissingResourceException e) {
            msg = "Einstellungen f\u00fcr Druck der Spielerkartei";
        }
        return msg;
    }

    public static String PLAYER_REGISTER_PRINT_SETTINGS() {
        return PLAYER_REGISTER_PRINT_SETTINGS(Locale.getDefault());
    }

    public static String FEDERATION_REGISTER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FEDERATION_REGISTER");
        } catch (MissingResourceException e) {
            msg = "Verbandskartei";
        }
        return msg;
    }

    public static String FEDERATION_REGISTER() {
        return FEDERATION_REGISTER(Locale.getDefault());
    }

    /**
     * A bundle for another locale may define only some keys; getString then searches the parent
     * bundles before throwing, so this key can come from a parent while the literal is only
     * reached when no bundle in the chain has it.
     */
    public static String MEMBER_REGISTER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MEMBER_REGISTER");
        } catch (MissingResourceException e) {
            msg = "Mitgliederverwaltung";
        }
        return msg;
    }

    public static String MEMBER_REGISTER() {
        return MEMBER_REGISTER(Locale.getDefault());
    }

    /**
     * The fallback equals that of MEMBER_LIST_PRINT_SETTINGS, but the two keys are looked up
     * separately, so a translation must supply both to keep them alike.
     */
    public static String MEMBER_REGISTER_PRINT_SETTING(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MEMBER_REGISTER_PRINT_SETTING");
        } catch (MissingResourceException e) {
            msg = "Einstellungen f\u00fcr Druck der Mitgliederliste";
        }
        return msg;
    }

    public static String MEMBER_REGISTER_PRINT_SETTING() {
        return MEMBER_REGISTER_PRINT_SETTING(Locale.getDefault());
    }

    /**
     * Singular form. ENTRY_LISTS holds the plural under a separate key, so callers choose the form
     * and no pluralisation happens here.
     */
    public static String ENTRY_LIST(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ENTRY_LIST");
        } catch (MissingResourceException e) {
            msg = "Meldeliste";
        }
        return msg;
    }

    public static String ENTRY_LIST() {
        return ENTRY_LIST(Locale.getDefault());
    }

    public static String ENTRY_LISTS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ENTRY_LISTS");
        } catch (MissingResourceException e) {
            msg = "Meldelisten";
        }
        return msg;
    }

    public static String ENTRY_LISTS() {
        return ENTRY_LISTS(Locale.getDefault());
    }

    /**
     * Stored whole under its own key rather than built from ENTRY_LISTS, so a translation that
     * renames the lists has to change this text as well.
     */
    public static String ENTRY_LIST_SETTINGS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ENTRY_LIST_SETTINGS");
        } catch (MissingResourceException e) {
            msg = "Einstellungen f\u00fcr Meldelisten";
        }
        return msg;
    }

    public static String ENTRY_LIST_SETTINGS() {
        return ENTRY_LIST_SETTINGS(Locale.getDefault());
    }

    public static String EDIT_ENTRY_LIST(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("EDIT_ENTRY_LIST");
        } catch (MissingResourceException e) {
            msg = "Meldeliste bearbeiten";
        }
        return msg;
    }

    public static String EDIT_ENTRY_LIST() {
        return EDIT_ENTRY_LIST(Locale.getDefault());
    }

    /**
     * PLAYER and PLAYERS fall back to the same word, yet they stay distinct keys, so a locale
     * whose singular and plural differ can supply each one.
     */
    public static String PLAYER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PLAYER");
        } catch (MissingResourceException e) {
            msg = "Spieler";
        }
        return msg;
    }

    public static String PLAYER() {
        return PLAYER(Locale.getDefault());
    }

    public static String PLAYERS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PLAYERS");
        } catch (MissingResourceException e) {
            msg = "Spieler";
        }
        return msg;
    }

    public static String PLAYERS() {
        return PLAYERS(Locale.getDefault());
    }

    public static String PLAYER_NAMES(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PLAYER_NAMES");
        } catch (MissingResourceException e) {
            msg = "Spielernamen";
        }
        return msg;
    }

    public static String PLAYER_NAMES() {
        return PLAYER_NAMES(Locale.getDefault());
    }

    /**
     * Distinct from MEMBER_REGISTER: the two keys fall back to different words, so callers choose
     * by key, not by comparing the text.
     */
    public static String MEMBER_LIST(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MEMBER_LIST");
        } catch (MissingResourceException e) {
            msg = "Mitgliederliste";
        }
        return msg;
    }

    public static String MEMBER_LIST() {
        return MEMBER_LIST(Locale.getDefault());
    }

    public static String MEMBER_LIST_PRINT_SETTINGS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MEMBER_LIST_PRINT_SETTINGS");
        } catch (MissingResourceException e) {
            msg = "Einstellungen f\u00fcr Druck der Mitgliederliste";
        }
        return msg;
    }

    public static String MEMBER_LIST_PRINT_SETTINGS() {
        return MEMBER_LIST_PRINT_SETTINGS(Locale.getDefault());
    }

    public static String MASTERPOINT_COLLECTOR(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MASTERPOINT_COLLECTOR");
        } catch (MissingResourceException e) {
            msg = "Punktesammler";
        }
        return msg;
    }

    public static String MASTERPOINT_COLLECTOR() {
        return MASTERPOINT_COLLECTOR(Locale.getDefault());
    }

    /**
     * Combined label stored whole; it is not concatenated at run time from PRIMARY_MEMBER and
     * SECONDARY_MEMBER.
     */
    public static String PRIMARY_SECONDARY_MEMBER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PRIMARY_SECONDARY_MEMBER");
        } catch (MissingResourceException e) {
            msg = "Erst-/Zweitmitglied";
        }
        return msg;
    }

    public static String PRIMARY_SECONDARY_MEMBER() {
        return PRIMARY_SECONDARY_MEMBER(Locale.getDefault());
    }

    public static String PRIMARY_MEMBER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PRIMARY_MEMBER");
        } catch (MissingResourceException e) {
            msg = "Erstmitglied";
        }
        return msg;
    }

    public static String PRIMARY_MEMBER() {
        return PRIMARY_MEMBER(Locale.getDefault());
    }

    public static String SECONDARY_MEMBER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SECONDARY_MEMBER");
        } catch (MissingResourceException e) {
            msg = "Zweitmitglied";
        }
        return msg;
    }

    public static String SECONDARY_MEMBER() {
        return SECONDARY_MEMBER(Locale.getDefault());
    }

    /**
     * Short forms have keys of their own. Nothing here derives them from PRIMARY_MEMBER or
     * SECONDARY_MEMBER, so each locale has to supply them itself.
     */
    public static String PRIMARY_MEMBER_ABBREVIATION(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PRIMARY_MEMBER_ABBREVIATION");
        } catch (MissingResourceException e) {
            msg = "EMg";
        }
        return msg;
    }

    public static String PRIMARY_MEMBER_ABBREVIATION() {
        return PRIMARY_MEMBER_ABBREVIATION(Locale.getDefault());
    }

    public static String SECONDARY_MEMBER_ABBREVIATION(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SECONDARY_MEMBER_ABBREVIATION");
        } catch (MissingResourceException e) {
            msg = "ZMg";
        }
        return msg;
    }

    public static String SECONDARY_MEMBER_ABBREVIATION() {
        return SECONDARY_MEMBER_ABBREVIATION(Locale.getDefault());
    }

    /**
     * Paired with DATE_OF_RESIGN. Each returns a label only: the locale picks the bundle, and no
     * date is formatted here.
     */
    public static String DATE_OF_ENTRY(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DATE_OF_ENTRY");
        } catch (MissingResourceException e) {
            msg = "Eintritt";
        }
        return msg;
    }

    public static String DATE_OF_ENTRY() {
        return DATE_OF_ENTRY(Locale.getDefault());
    }

    public static String DATE_OF_RESIGN(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DATE_OF_RESIGN");
        } catch (MissingResourceException e) {
            msg = "Austritt";
        }
        return msg;
    }

    public static String DATE_OF_RESIGN() {
        return DATE_OF_RESIGN(Locale.getDefault());
    }

    /**
     * Singular label. The comma-separated values sit under the separate key ACADEMIC_DEGREES_LIST.
     */
    public static String ACADEMIC_DEGREE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ACADEMIC_DEGREE");
        } catch (MissingResourceException e) {
            msg = "Grad";
        }
        return msg;
    }

    public static String ACADEMIC_DEGREE() {
        return ACADEMIC_DEGREE(Locale.getDefault());
    }

    public static String FIRST_NAME(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FIRST_NAME");
        } catch (MissingResourceException e) {
            msg = "Vorname";
        }
        return msg;
    }

    public static String FIRST_NAME() {
        return FIRST_NAME(Locale.getDefault());
    }

    public static String LAST_NAME(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LAST_NAME");
        } catch (MissingResourceException e) {
            msg = "Nachname";
        }
        return msg;
    }

    public static String LAST_NAME() {
        return LAST_NAME(Locale.getDefault());
    }

    public static String NAME_AFFIX(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("NAME_AFFIX");
        } catch (MissingResourceException e) {
            msg = "Zusatz";
        }
        return msg;
    }

    public static String NAME_AFFIX() {
        return NAME_AFFIX(Locale.getDefault());
    }

    /**
     * Combined label with a slash, stored whole; it is not built from NAME_AFFIX.
     */
    public static String NAME_AFFIX_AND_PEERAGE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("NAME_AFFIX_AND_PEERAGE");
        } catch (MissingResourceException e) {
            msg = "Zusatz/Adelstitel";
        }
        return msg;
    }

    public static String NAME_AFFIX_AND_PEERAGE() {
        return NAME_AFFIX_AND_PEERAGE(Locale.getDefault());
    }

    public static String SEX(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SEX");
        } catch (MissingResourceException e) {
            msg = "Geschlecht";
        }
        return msg;
    }

    public static String SEX() {
        return SEX(Locale.getDefault());
    }

    public static String NAME_PRESENTATION(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("NAME_PRESENTATION");
        } catch (MissingResourceException e) {
            msg = "Namensdarstellung";
        }
        return msg;
    }

    public static String NAME_PRESENTATION() {
        return NAME_PRESENTATION(Locale.getDefault());
    }

    public static String FORM_OF_ADDRESS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FORM_OF_ADDRESS");
        } catch (MissingResourceException e) {
            msg = "Anrede";
        }
        return msg;
    }

    public static String FORM_OF_ADDRESS() {
        return FORM_OF_ADDRESS(Locale.getDefault());
    }

    public static String ADDRESS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ADDRESS");
        } catch (MissingResourceException e) {
            msg = "Anschrift";
        }
        return msg;
    }

    public static String ADDRESS() {
        return ADDRESS(Locale.getDefault());
    }

    public static String DATE_OF_BIRTH(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DATE_OF_BIRTH");
        } catch (MissingResourceException e) {
            msg = "Geburtsdatum";
        }
        return msg;
    }

    public static String DATE_OF_BIRTH() {
        return DATE_OF_BIRTH(Locale.getDefault());
    }

    public static String BEGIN_END_MEMBERSHIP(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("BEGIN_END_MEMBERSHIP");
        } catch (MissingResourceException e) {
            msg = "Beginn/Ende der Mitgliedschaft";
        }
        return msg;
    }

    public static String BEGIN_END_MEMBERSHIP() {
        return BEGIN_END_MEMBERSHIP(Locale.getDefault());
    }

    /**
     * MRS, MRS_ABBREVIATION, MR and MR_ABBREVIATION are four independent lookups. A bundle chain
     * that lacks only one of them returns its own text for the others and this class's literal for
     * that one.
     */
    public static String MRS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MRS");
        } catch (MissingResourceException e) {
            msg = "Frau";
        }
        return msg;
    }

    public static String MRS() {
        return MRS(Locale.getDefault());
    }

    public static String MRS_ABBREVIATION(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MRS_ABBREVIATION");
        } catch (MissingResourceException e) {
            msg = "Fr.";
        }
        return msg;
    }

    public static String MRS_ABBREVIATION() {
        return MRS_ABBREVIATION(Locale.getDefault());
    }

    public static String MR(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MR");
        } catch (MissingResourceException e) {
            msg = "Herr";
        }
        return msg;
    }

    public static String MR() {
        return MR(Locale.getDefault());
    }

    public static String MR_ABBREVIATION(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MR_ABBREVIATION");
        } catch (MissingResourceException e) {
            msg = "Hr.";
        }
        return msg;
    }

    public static String MR_ABBREVIATION() {
        return MR_ABBREVIATION(Locale.getDefault());
    }

    /**
     * The letter returned depends on the bundle chosen, so the same call can give different
     * letters for different locales.
     */
    public static String MALE_ABBREVIATION(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MALE_ABBREVIATION");
        } catch (MissingResourceException e) {
            msg = "M";
        }
        return msg;
    }

    public static String MALE_ABBREVIATION() {
        return MALE_ABBREVIATION(Locale.getDefault());
    }

    public static String FEMALE_ABBREVIATION(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FEMALE_ABBREVIATION");
        } catch (MissingResourceException e) {
            msg = "W";
        }
        return msg;
    }

    public static String FEMALE_ABBREVIATION() {
        return FEMALE_ABBREVIATION(Locale.getDefault());
    }

    public static String MEMBER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MEMBER");
        } catch (MissingResourceException e) {
            msg = "Mitglied";
        }
        return msg;
    }

    public static String MEMBER() {
        return MEMBER(Locale.getDefault());
    }

    public static String MEMBERS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MEMBERS");
        } catch (MissingResourceException e) {
            msg = "Mitglieder";
        }
        return msg;
    }

    public static String MEMBERS() {
        return MEMBERS(Locale.getDefault());
    }

    /**
     * Lower-case fallback, returned unchanged; no capitalisation is applied here.
     */
    public static String MEMBERS_ONLY(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MEMBERS_ONLY");
        } catch (MissingResourceException e) {
            msg = "nur Mitglieder";
        }
        return msg;
    }

    public static String MEMBERS_ONLY() {
        return MEMBERS_ONLY(Locale.getDefault());
    }

    /**
     * A plain label, like REMOVE_MEMBER. Unlike CONFIRM_REMOVE_MEMBER it takes no name and does
     * not go through the formatter.
     */
    public static String ADD_MEMBER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ADD_MEMBER");
        } catch (MissingResourceException e) {
            msg = "Mitglied hinzuf\u00fcgen";
        }
        return msg;
    }

    public static String ADD_MEMBER() {
        return ADD_MEMBER(Locale.getDefault());
    }

    public static String REMOVE_MEMBER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("REMOVE_MEMBER");
        } catch (MissingResourceException e) {
            msg = "Mitglied entfernen";
        }
        return msg;
    }

    public static String REMOVE_MEMBER() {
        return REMOVE_MEMBER(Locale.getDefault());
    }

    public static String MEMBERSHIP(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MEMBERSHIP");
        } catch (MissingResourceException e) {
            msg = "Mitgliedschaft";
        }
        return msg;
    }

    public static String MEMBERSHIP() {
        return MEMBERSHIP(Locale.getDefault());
    }

    public static String STREET_AND_NR(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("STREET_AND_NR");
        } catch (MissingResourceException e) {
            msg = "Stra\u00dfe und Hausnummer";
        }
        return msg;
    }

    public static String STREET_AND_NR() {
        return STREET_AND_NR(Locale.getDefault());
    }

    public static String POSTCODE_ABBREVIATION(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("POSTCODE_ABBREVIATION");
        } catch (MissingResourceException e) {
            msg = "PLZ";
        }
        return msg;
    }

    public static String POSTCODE_ABBREVIATION() {
        return POSTCODE_ABBREVIATION(Locale.getDefault());
    }

    public static String CITY(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CITY");
        } catch (MissingResourceException e) {
            msg = "Wohnort";
        }
        return msg;
    }

    public static String CITY() {
        return CITY(Locale.getDefault());
    }

    /**
     * Returns one comma-separated string, not a list. Splitting the fallback "Prof., Dr., Prof.
     * Dr." on ", " gives three items, "Prof.", "Dr." and "Prof. Dr.", because the entries
     * themselves contain dots and a space.
     */
    public static String ACADEMIC_DEGREES_LIST(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ACADEMIC_DEGREES_LIST");
        } catch (MissingResourceException e) {
            msg = "Prof., Dr., Prof. Dr.";
        }
        return msg;
    }

    public static String ACADEMIC_DEGREES_LIST() {
        return ACADEMIC_DEGREES_LIST(Locale.getDefault());
    }

    /**
     * Same comma-and-space layout as ACADEMIC_DEGREES_LIST. Split on ", ", the fallback gives
     * seven entries, one of them the abbreviation "Frhr.".
     */
    public static String PEERAGE_MALE_LIST(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PEERAGE_MALE_LIST");
        } catch (MissingResourceException e) {
            msg = "Graf, Freiherr, Frhr., Prinz, Baron, F\u00fcrst, Herzog";
        }
        return msg;
    }

    public static String PEERAGE_MALE_LIST() {
        return PEERAGE_MALE_LIST(Locale.getDefault());
    }

    /**
     * Split on ", ", the fallback gives nine entries against the seven of PEERAGE_MALE_LIST, so
     * the two lists do not line up one to one by position.
     */
    public static String PEERAGE_FEMALE_LIST(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PEERAGE_FEMALE_LIST");
        } catch (MissingResourceException e) {
            msg = "Gr\u00e4fin, Freifrau, Frfr., Freiin, Prinzessin, Baronin, Baronesse, F\u00fcrstin, Herzogin";
        }
        return msg;
    }

    public static String PEERAGE_FEMALE_LIST() {
        return PEERAGE_FEMALE_LIST(Locale.getDefault());
    }

    /**
     * Returned as stored. This accessor does not call the formatter, so its dots and any other
     * characters get no special treatment.
     */
    public static String NOMEN_NOMINANDUM(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("NOMEN_NOMINANDUM");
        } catch (MissingResourceException e) {
            msg = "N.N.";
        }
        return msg;
    }

    public static String NOMEN_NOMINANDUM() {
        return NOMEN_NOMINANDUM(Locale.getDefault());
    }

    public static String PAIR_SORTED_PRESENTATION(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PAIR_SORTED_PRESENTATION");
        } catch (MissingResourceException e) {
            msg = "Sortierte Darstellung der Spieler eines Paares";
        }
        return msg;
    }

    public static String PAIR_SORTED_PRESENTATION() {
        return PAIR_SORTED_PRESENTATION(Locale.getDefault());
    }

    /**
     * The escaped quotes put literal double quotes into the text. No formatter runs here, so no
     * quoting rules of a formatter apply to them.
     */
    public static String LIKE_COLUMN_PRESENTATION(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LIKE_COLUMN_PRESENTATION");
        } catch (MissingResourceException e) {
            msg = "wie in Spalte \"Darstellung\"";
        }
        return msg;
    }

    public static String LIKE_COLUMN_PRESENTATION() {
        return LIKE_COLUMN_PRESENTATION(Locale.getDefault());
    }

    public static String USE_FEDERATION_FILE_FOR_NAME_COMPLETION(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("USE_FEDERATION_FILE_FOR_NAME_COMPLETION");
        } catch (MissingResourceException e) {
            msg = "Verbandskartei f\u00fcr Namenerg\u00e4nzung verwenden";
        }
        return msg;
    }

    public static String USE_FEDERATION_FILE_FOR_NAME_COMPLETION() {
        return USE_FEDERATION_FILE_FOR_NAME_COMPLETION(Locale.getDefault());
    }

    public static String AUTOMATIC_PLAYER_NUMBER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("AUTOMATIC_PLAYER_NUMBER");
        } catch (MissingResourceException e) {
            msg = "Automatische Vergabe einer Spielernummer f\u00fcr neue Spieler";
        }
        return msg;
    }

    public static String AUTOMATIC_PLAYER_NUMBER() {
        return AUTOMATIC_PLAYER_NUMBER(Locale.getDefault());
    }

    /**
     * The "\n" splits the text into two lines wherever line breaks are honoured. Nothing here
     * reflows text, so each translation keeps its own breaks.
     */
    public static String CONFIRM_GENERATE_PLAYER_NUMBERS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CONFIRM_GENERATE_PLAYER_NUMBERS");
        } catch (MissingResourceException e) {
            msg = "M\u00f6chten Sie f\u00fcr alle Spieler ohne Spielernummer\njetzt automatisch eine Nummer vergeben?";
        }
        return msg;
    }

    public static String CONFIRM_GENERATE_PLAYER_NUMBERS() {
        return CONFIRM_GENERATE_PLAYER_NUMBERS(Locale.getDefault());
    }

    public static String MODIFICATION_PLAYER_REGISTER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MODIFICATION_PLAYER_REGISTER");
        } catch (MissingResourceException e) {
            msg = "Anpassung der Spielerkartei";
        }
        return msg;
    }

    public static String MODIFICATION_PLAYER_REGISTER() {
        return MODIFICATION_PLAYER_REGISTER(Locale.getDefault());
    }

    public static String CONFIGURE_FIELDS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CONFIGURE_FIELDS");
        } catch (MissingResourceException e) {
            msg = "Felder anpassen";
        }
        return msg;
    }

    public static String CONFIGURE_FIELDS() {
        return CONFIGURE_FIELDS(Locale.getDefault());
    }

    /**
     * Unlike the plain accessors, the text always goes through the formatter, because that call
     * comes after the try/catch. The fallback is already written with "{0}" and needs no rewrite.
     */
    public static String CONFIRM_REMOVE_MEMBER(Locale locale, String name) {
        String msg;
        try {
            // Only text from the bundle is rewritten. The lookahead in the first replaceAll leaves
            // "#10" or "#12" untouched, so only the first argument has a "#" form.
            msg = getResourceBundle(locale).getString("CONFIRM_REMOVE_MEMBER");
            // "#1" placeholders become "{0}", "#_" is an escaped "#"
            msg = msg.replaceAll("#1(?!\\d)", "{0}");
            // Runs after the placeholder rewrite so that an escaped "#_1" survives as a literal
            // "#1". Example: "Remove #1 (#_1)?" first becomes "Remove {0} (#_1)?", then "Remove
            // {0} (#1)?". In the reverse order it would end as "Remove {0} ({0})?".
            msg = msg.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            // Already in the form the formatter receives, so skipping the rewrite on this path
            // loses nothing.
            msg = "Soll {0} aus der Mitgliederliste gestrichen werden?";
        }
        // The name is passed as the sole argument, so {0} is the only placeholder that has a
        // value. The locale is handed on together with the pattern.
        msg = formatter().format(msg, locale, name);
        return msg;
    }

    /**
     * Default-locale variant; the name is passed through unchanged.
     */
    public static String CONFIRM_REMOVE_MEMBER(String name) {
        return CONFIRM_REMOVE_MEMBER(Locale.getDefault(), name);
    }

    /**
     * The export and import messages mirror each other with the two register names swapped. Each
     * has its own key and fallback, and both are split by "\n".
     */
    public static String NO_MEMBERS_TO_EXPORT(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("NO_MEMBERS_TO_EXPORT");
        } catch (MissingResourceException e) {
            msg = "Es gibt keine Spieler in der Mitgliederliste,\ndie in die Spielerkartei \u00fcbernommen werden k\u00f6nnen.";
        }
        return msg;
    }

    public static String NO_MEMBERS_TO_EXPORT() {
        return NO_MEMBERS_TO_EXPORT(Locale.getDefault());
    }

    public static String NO_MEMBERS_TO_IMPORT(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("NO_MEMBERS_TO_IMPORT");
        } catch (MissingResourceException e) {
            msg = "Es gibt keine Spieler in der Spielerkartei,\ndie in die Mitgliederliste \u00fcbernommen werden k\u00f6nnen.";
        }
        return msg;
    }

    public static String NO_MEMBERS_TO_IMPORT() {
        return NO_MEMBERS_TO_IMPORT(Locale.getDefault());
    }

    public static String EXPORT_MEMBERS_TO_PLAYERS_REGISTER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("EXPORT_MEMBERS_TO_PLAYERS_REGISTER");
        } catch (MissingResourceException e) {
            msg = "Mitglieder in die Spielerkartei \u00fcbernehmen";
        }
        return msg;
    }

    public static String EXPORT_MEMBERS_TO_PLAYERS_REGISTER() {
        return EXPORT_MEMBERS_TO_PLAYERS_REGISTER(Locale.getDefault());
    }

    public static String IMPORT_MEMBERS_FROM_PLAYERS_REGISTER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("IMPORT_MEMBERS_FROM_PLAYERS_REGISTER");
        } catch (MissingResourceException e) {
            msg = "Mitglieder aus der Spielerkartei \u00fcbernehmen";
        }
        return msg;
    }

    public static String IMPORT_MEMBERS_FROM_PLAYERS_REGISTER() {
        return IMPORT_MEMBERS_FROM_PLAYERS_REGISTER(Locale.getDefault());
    }

    public static String IMPORT_PLAYER_REGISTER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("IMPORT_PLAYER_REGISTER");
        } catch (MissingResourceException e) {
            msg = "Spielerkartei importieren";
        }
        return msg;
    }

    public static String IMPORT_PLAYER_REGISTER() {
        return IMPORT_PLAYER_REGISTER(Locale.getDefault());
    }

    public static String NEW_PLAYERS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("NEW_PLAYERS");
        } catch (MissingResourceException e) {
            msg = "Neu angelegte Spieler";
        }
        return msg;
    }

    public static String NEW_PLAYERS() {
        return NEW_PLAYERS(Locale.getDefault());
    }

    public static String UPDATED_PLAYERS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("UPDATED_PLAYERS");
        } catch (MissingResourceException e) {
            msg = "Aktualisierte Spieler";
        }
        return msg;
    }

    public static String UPDATED_PLAYERS() {
        return UPDATED_PLAYERS(Locale.getDefault());
    }

    public static String LIST_ONLY_PRIMARY_MEMBERS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LIST_ONLY_PRIMARY_MEMBERS");
        } catch (MissingResourceException e) {
            msg = "nur Erstmitglieder auflisten";
        }
        return msg;
    }

    public static String LIST_ONLY_PRIMARY_MEMBERS() {
        return LIST_ONLY_PRIMARY_MEMBERS(Locale.getDefault());
    }

    public static String LIST_ONLY_MASTERPOINT_COLLECTORS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LIST_ONLY_MASTERPOINT_COLLECTORS");
        } catch (MissingResourceException e) {
            msg = "nur Punktesammler auflisten";
        }
        return msg;
    }

    public static String LIST_ONLY_MASTERPOINT_COLLECTORS() {
        return LIST_ONLY_MASTERPOINT_COLLECTORS(Locale.getDefault());
    }

    /**
     * The in-progress text has no closing full stop, while MEMBER_REGISTER_SAVED has one; both are
     * returned exactly as stored.
     */
    public static String SAVING_MEMBER_REGISTER_IN_PROGRESS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SAVING_MEMBER_REGISTER_IN_PROGRESS");
        } catch (MissingResourceException e) {
            msg = "Die Mitgliederkartei wird gespeichert";
        }
        return msg;
    }

    public static String SAVING_MEMBER_REGISTER_IN_PROGRESS() {
        return SAVING_MEMBER_REGISTER_IN_PROGRESS(Locale.getDefault());
    }

    public static String MEMBER_REGISTER_SAVED(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MEMBER_REGISTER_SAVED");
        } catch (MissingResourceException e) {
            msg = "Die Mitgliederkartei wurde gespeichert.";
        }
        return msg;
    }

    public static String MEMBER_REGISTER_SAVED() {
        return MEMBER_REGISTER_SAVED(Locale.getDefault());
    }

    public static String SAVING_PLAYER_REGISTER_IN_PROGRESS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SAVING_PLAYER_REGISTER_IN_PROGRESS");
        } catch (MissingResourceException e) {
            msg = "Die Spielerkartei wird gespeichert";
        }
        return msg;
    }

    public static String SAVING_PLAYER_REGISTER_IN_PROGRESS() {
        return SAVING_PLAYER_REGISTER_IN_PROGRESS(Locale.getDefault());
    }

    public static String PLAYER_REGISTER_SAVED(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PLAYER_REGISTER_SAVED");
        } catch (MissingResourceException e) {
            msg = "Die Spielerkartei wurde gespeichert.";
        }
        return msg;
    }

    public static String PLAYER_REGISTER_SAVED() {
        return PLAYER_REGISTER_SAVED(Locale.getDefault());
    }

    public static String ADD_TO_PLAYER_REGISTER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ADD_TO_PLAYER_REGISTER");
        } catch (MissingResourceException e) {
            msg = "in Kartei \u00fcbernehmen";
        }
        return msg;
    }

    public static String ADD_TO_PLAYER_REGISTER() {
        return ADD_TO_PLAYER_REGISTER(Locale.getDefault());
    }

    public static String ALWAYS_WITH_FIRST_NAME_OR_INITIAL(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ALWAYS_WITH_FIRST_NAME_OR_INITIAL");
        } catch (MissingResourceException e) {
            msg = "immer mit Vornamen/Initiale";
        }
        return msg;
    }

    public static String ALWAYS_WITH_FIRST_NAME_OR_INITIAL() {
        return ALWAYS_WITH_FIRST_NAME_OR_INITIAL(Locale.getDefault());
    }

    public static String ALWAYS_WITH_FULL_FIRST_NAME(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ALWAYS_WITH_FULL_FIRST_NAME");
        } catch (MissingResourceException e) {
            msg = "immer Vorname ausschreiben";
        }
        return msg;
    }

    public static String ALWAYS_WITH_FULL_FIRST_NAME() {
        return ALWAYS_WITH_FULL_FIRST_NAME(Locale.getDefault());
    }

    /**
     * The "(HTML)" in parentheses is plain text; no HTML escaping is done here.
     */
    public static String OTHER_PRESENTATION_FOR_HTML(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("OTHER_PRESENTATION_FOR_HTML");
        } catch (MissingResourceException e) {
            msg = "abweichend f\u00fcr Ver\u00f6ffentlichung (HTML)";
        }
        return msg;
    }

    public static String OTHER_PRESENTATION_FOR_HTML() {
        return OTHER_PRESENTATION_FOR_HTML(Locale.getDefault());
    }

    public static String ADD_PLAYER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ADD_PLAYER");
        } catch (MissingResourceException e) {
            msg = "Spieler hinzuf\u00fcgen";
        }
        return msg;
    }

    public static String ADD_PLAYER() {
        return ADD_PLAYER(Locale.getDefault());
    }

    public static String REMOVE_PLAYER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("REMOVE_PLAYER");
        } catch (MissingResourceException e) {
            msg = "Spieler entfernen";
        }
        return msg;
    }

    public static String REMOVE_PLAYER() {
        return REMOVE_PLAYER(Locale.getDefault());
    }

    public static String REMOVE_PARTNERSHIP(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("REMOVE_PARTNERSHIP");
        } catch (MissingResourceException e) {
            msg = "Partnerschaft entfernen";
        }
        return msg;
    }

    public static String REMOVE_PARTNERSHIP() {
        return REMOVE_PARTNERSHIP(Locale.getDefault());
    }

    /**
     * Same rewrite and formatting steps as CONFIRM_REMOVE_MEMBER, with only the key and fallback
     * changed. A change to the "#" syntax must be made in all three placeholder accessors.
     */
    public static String CONFIRM_REMOVE_PLAYER(Locale locale, String name) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CONFIRM_REMOVE_PLAYER");
            // "#1" placeholders become "{0}", "#_" is an escaped "#"
            msg = msg.replaceAll("#1(?!\\d)", "{0}");
            // A bundle text with no "#" in it passes both replaceAll calls unchanged.
            msg = msg.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            msg = "Soll {0} aus der Spielerkartei gestrichen werden?";
        }
        // If no earlier placeholder call created the formatter, this call creates it.
        msg = formatter().format(msg, locale, name);
        return msg;
    }

    public static String CONFIRM_REMOVE_PLAYER(String name) {
        return CONFIRM_REMOVE_PLAYER(Locale.getDefault(), name);
    }

    public static String REMOVE_FROM_PLAYER_REGISTER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("REMOVE_FROM_PLAYER_REGISTER");
        } catch (MissingResourceException e) {
            msg = "L\u00f6schen aus Spielerkartei";
        }
        return msg;
    }

    public static String REMOVE_FROM_PLAYER_REGISTER() {
        return REMOVE_FROM_PLAYER_REGISTER(Locale.getDefault());
    }

    public static String INCLUSION_TO_PLAYER_REGISTER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("INCLUSION_TO_PLAYER_REGISTER");
        } catch (MissingResourceException e) {
            msg = "\u00dcbernahme in Spielerkartei";
        }
        return msg;
    }

    public static String INCLUSION_TO_PLAYER_REGISTER() {
        return INCLUSION_TO_PLAYER_REGISTER(Locale.getDefault());
    }

    /**
     * Plain label. Its companion WITHOUT_PLAYER_REGISTER_TOOLTIP is the variant that takes a name
     * and is formatted.
     */
    public static String WITHOUT_PLAYER_REGISTER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("WITHOUT_PLAYER_REGISTER");
        } catch (MissingResourceException e) {
            msg = "ohne Spielerkartei";
        }
        return msg;
    }

    public static String WITHOUT_PLAYER_REGISTER() {
        return WITHOUT_PLAYER_REGISTER(Locale.getDefault());
    }

    /**
     * The argument fills {0} on the first line of a text that "\n" splits in two. The same "#1"
     * rewrite applies to bundle text.
     */
    public static String WITHOUT_PLAYER_REGISTER_TOOLTIP(Locale locale, String name) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("WITHOUT_PLAYER_REGISTER_TOOLTIP");
            // "#1" placeholders become "{0}", "#_" is an escaped "#"
            msg = msg.replaceAll("#1(?!\\d)", "{0}");
            msg = msg.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            msg = "Bei Aktivierung werden Spieler mit {0},\ndie bereits in der Spielerkartei vorhanden ist, ausgeblendet.";
        }
        msg = formatter().format(msg, locale, name);
        return msg;
    }

    /**
     * Default-locale variant of the tooltip; the name is passed through unchanged.
     */
    public static String WITHOUT_PLAYER_REGISTER_TOOLTIP(String name) {
        return WITHOUT_PLAYER_REGISTER_TOOLTIP(Locale.getDefault(), name);
    }

    public static String SELECT_PLAYERS_FOR_PLAYER_REGISTER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SELECT_PLAYERS_FOR_PLAYER_REGISTER");
        } catch (MissingResourceException e) {
            msg = "Bitte selektieren Sie zun\u00e4chst die Spieler,\ndie in die Spielerkartei \u00fcbernommen werden sollen.";
        }
        return msg;
    }

    public static String SELECT_PLAYERS_FOR_PLAYER_REGISTER() {
        return SELECT_PLAYERS_FOR_PLAYER_REGISTER(Locale.getDefault());
    }

    public static String SELECTED_PLAYERS_FOR_PLAYER_REGISTER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SELECTED_PLAYERS_FOR_PLAYER_REGISTER");
        } catch (MissingResourceException e) {
            msg = "Die selektierten Spieler werden in die Spielerkartei \u00fcbernommen.";
        }
        return msg;
    }

    public static String SELECTED_PLAYERS_FOR_PLAYER_REGISTER() {
        return SELECTED_PLAYERS_FOR_PLAYER_REGISTER(Locale.getDefault());
    }

    /**
     * The second sentence has a key of its own ending in "2". The two texts are separate lookups,
     * and nothing here joins them.
     */
    public static String SELECTED_PLAYERS_FOR_PLAYER_REGISTER2(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SELECTED_PLAYERS_FOR_PLAYER_REGISTER2");
        } catch (MissingResourceException e) {
            msg = "Ist ein Spieler bereits in der Spielerkartei vorhanden,\nwerden dessen Daten aktualisiert oder erg\u00e4nzt.";
        }
        return msg;
    }

    public static String SELECTED_PLAYERS_FOR_PLAYER_REGISTER2() {
        return SELECTED_PLAYERS_FOR_PLAYER_REGISTER2(Locale.getDefault());
    }

    /**
     * Returns the message text only; no exception detail is appended here.
     */
    public static String ERROR_MEMBER_REGISTER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ERROR_MEMBER_REGISTER");
        } catch (MissingResourceException e) {
            msg = "Fehler beim Lesen der Mitgliedskartei";
        }
        return msg;
    }

    public static String ERROR_MEMBER_REGISTER() {
        return ERROR_MEMBER_REGISTER(Locale.getDefault());
    }

    public static String ERROR_PLAYER_REGISTER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ERROR_PLAYER_REGISTER");
        } catch (MissingResourceException e) {
            msg = "Fehler beim Lesen der Spielerkartei";
        }
        return msg;
    }

    public static String ERROR_PLAYER_REGISTER() {
        return ERROR_PLAYER_REGISTER(Locale.getDefault());
    }

    public static String ERROR_FEDERATION_REGISTER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ERROR_FEDERATION_REGISTER");
        } catch (MissingResourceException e) {
            msg = "Fehler beim Lesen der Verbandskartei";
        }
        return msg;
    }

    public static String ERROR_FEDERATION_REGISTER() {
        return ERROR_FEDERATION_REGISTER(Locale.getDefault());
    }

    /**
     * Uses the default locale at call time, and takes the same two-step lookup as
     * getResourceBundle(Locale).
     */
    public static final ResourceBundle getResourceBundle() {
        return getResourceBundle(Locale.getDefault());
    }

    /**
     * Each accessor with a Locale parameter calls this once per call. ResourceBundle.getBundle
     * keeps its own cache, within whatever the control from ResourceBundleControl.getControl()
     * allows, so repeated calls need not reload the bundle.
     */
    public static final ResourceBundle getResourceBundle(Locale locale) {
        try {
            // The first attempt uses classLoader(), either a property-named loader or this class's
            // own loader, together with the shared control.
            return ResourceBundle.getBundle("Players", locale, classLoader(), ResourceBundleControl.getControl());
        } catch (MissingResourceException e) {
            // Retries only when the field holds a loader. When no property is set, classLoader()
            // returns this class's loader without storing it, the field stays null, and the
            // exception is rethrown.
            if (classLoader != null)
                return ResourceBundle.getBundle("Players", locale, ResourceBundleControl.getControl());
            // The accessors catch this and return their literals, whereas a direct caller of
            // getResourceBundle receives the exception.
            throw e;
        }
    }

    /**
     * Built-in table for the bundle. Each row pairs a key with its text, and the keys are the same
     * literals the accessors pass to getString. ListResourceBundle reads this when it first builds
     * its lookup, and a row with a null key or value makes that load throw NullPointerException.
     */
    @Override
    protected final Object[][] getContents() {
        // The texts that contain {0} are already in the form the formatter receives, and none
        // holds a "#", so the rewrite in the placeholder accessors leaves them unchanged.
        return new Object[][] {
            { "PLAYER_REGISTER", "Spielerkartei" },
            { "PLAYER_REGISTER_PRINT_SETTINGS", "Einstellungen f\u00fcr Druck der Spielerkartei" },
            { "FEDERATION_REGISTER", "Verbandskartei" },
            { "MEMBER_REGISTER", "Mitgliederverwaltung" },
            { "MEMBER_REGISTER_PRINT_SETTING", "Einstellungen f\u00fcr Druck der Mitgliederliste" },
            { "ENTRY_LIST", "Meldeliste" },
            { "ENTRY_LISTS", "Meldelisten" },
            { "ENTRY_LIST_SETTINGS", "Einstellungen f\u00fcr Meldelisten" },
            { "EDIT_ENTRY_LIST", "Meldeliste bearbeiten" },
            { "PLAYER", "Spieler" },
            { "PLAYERS", "Spieler" },
            { "PLAYER_NAMES", "Spielernamen" },
            { "MEMBER_LIST", "Mitgliederliste" },
            { "MEMBER_LIST_PRINT_SETTINGS", "Einstellungen f\u00fcr Druck der Mitgliederliste" },
            { "MASTERPOINT_COLLECTOR", "Punktesammler" },
            { "PRIMARY_SECONDARY_MEMBER", "Erst-/Zweitmitglied" },
            { "PRIMARY_MEMBER", "Erstmitglied" },
            { "SECONDARY_MEMBER", "Zweitmitglied" },
            { "PRIMARY_MEMBER_ABBREVIATION", "EMg" },
            { "SECONDARY_MEMBER_ABBREVIATION", "ZMg" },
            { "DATE_OF_ENTRY", "Eintritt" },
            { "DATE_OF_RESIGN", "Austritt" },
            { "ACADEMIC_DEGREE", "Grad" },
            { "FIRST_NAME", "Vorname" },
            { "LAST_NAME", "Nachname" },
            { "NAME_AFFIX", "Zusatz" },
            { "NAME_AFFIX_AND_PEERAGE", "Zusatz/Adelstitel" },
            { "SEX", "Geschlecht" },
            { "NAME_PRESENTATION", "Namensdarstellung" },
            { "FORM_OF_ADDRESS", "Anrede" },
            { "ADDRESS", "Anschrift" },
            { "DATE_OF_BIRTH", "Geburtsdatum" },
            { "BEGIN_END_MEMBERSHIP", "Beginn/Ende der Mitgliedschaft" },
            { "MRS", "Frau" },
            { "MRS_ABBREVIATION", "Fr." },
            { "MR", "Herr" },
            { "MR_ABBREVIATION", "Hr." },
            { "MALE_ABBREVIATION", "M" },
            { "FEMALE_ABBREVIATION", "W" },
            { "MEMBER", "Mitglied" },
            { "MEMBERS", "Mitglieder" },
            { "MEMBERS_ONLY", "nur Mitglieder" },
            { "ADD_MEMBER", "Mitglied hinzuf\u00fcgen" },
            { "REMOVE_MEMBER", "Mitglied entfernen" },
            { "MEMBERSHIP", "Mitgliedschaft" },
            { "STREET_AND_NR", "Stra\u00dfe und Hausnummer" },
            { "POSTCODE_ABBREVIATION", "PLZ" },
            { "CITY", "Wohnort" },
            { "ACADEMIC_DEGREES_LIST", "Prof., Dr., Prof. Dr." },
            { "PEERAGE_MALE_LIST", "Graf, Freiherr, Frhr., Prinz, Baron, F\u00fcrst, Herzog" },
            { "PEERAGE_FEMALE_LIST",
              "Gr\u00e4fin, Freifrau, Frfr., Freiin, Prinzessin, Baronin, Baronesse, F\u00fcrstin, Herzogin" },
            { "NOMEN_NOMINANDUM", "N.N." },
            { "PAIR_SORTED_PRESENTATION", "Sortierte Darstellung der Spieler eines Paares" },
            { "LIKE_COLUMN_PRESENTATION", "wie in Spalte \"Darstellung\"" },
            { "USE_FEDERATION_FILE_FOR_NAME_COMPLETION", "Verbandskartei f\u00fcr Namenerg\u00e4nzung verwenden" },
            { "AUTOMATIC_PLAYER_NUMBER", "Automatische Vergabe einer Spielernummer f\u00fcr neue Spieler" },
            { "CONFIRM_GENERATE_PLAYER_NUMBERS",
              "M\u00f6chten Sie f\u00fcr alle Spieler ohne Spielernummer\njetzt automatisch eine Nummer vergeben?" },
            { "MODIFICATION_PLAYER_REGISTER", "Anpassung der Spielerkartei" },
            { "CONFIGURE_FIELDS", "Felder anpassen" },
            { "CONFIRM_REMOVE_MEMBER", "Soll {0} aus der Mitgliederliste gestrichen werden?" },
            { "NO_MEMBERS_TO_EXPORT", "Es gibt keine Spieler in der Mitgliederliste,\ndie in die Spielerkartei \u00fcbernommen werden k\u00f6nnen." },
            { "NO_MEMBERS_TO_IMPORT", "Es gibt keine Spieler in der Spielerkartei,\ndie in die Mitgliederliste \u00fcbernommen werden k\u00f6nnen." },
            { "EXPORT_MEMBERS_TO_PLAYERS_REGISTER", "Mitglieder in die Spielerkartei \u00fcbernehmen" },
            { "IMPORT_MEMBERS_FROM_PLAYERS_REGISTER", "Mitglieder aus der Spielerkartei \u00fcbernehmen" },
            { "IMPORT_PLAYER_REGISTER", "Spielerkartei importieren" },
            { "NEW_PLAYERS", "Neu angelegte Spieler" },
            { "UPDATED_PLAYERS", "Aktualisierte Spieler" },
            { "LIST_ONLY_PRIMARY_MEMBERS", "nur Erstmitglieder auflisten" },
            { "LIST_ONLY_MASTERPOINT_COLLECTORS", "nur Punktesammler auflisten" },
            { "SAVING_MEMBER_REGISTER_IN_PROGRESS", "Die Mitgliederkartei wird gespeichert" },
            { "MEMBER_REGISTER_SAVED", "Die Mitgliederkartei wurde gespeichert." },
            { "SAVING_PLAYER_REGISTER_IN_PROGRESS", "Die Spielerkartei wird gespeichert" },
            { "PLAYER_REGISTER_SAVED", "Die Spielerkartei wurde gespeichert." },
            { "ADD_TO_PLAYER_REGISTER", "in Kartei \u00fcbernehmen" },
            { "ALWAYS_WITH_FIRST_NAME_OR_INITIAL", "immer mit Vornamen/Initiale" },
            { "ALWAYS_WITH_FULL_FIRST_NAME", "immer Vorname ausschreiben" },
            { "OTHER_PRESENTATION_FOR_HTML", "abweichend f\u00fcr Ver\u00f6ffentlichung (HTML)" },
            { "ADD_PLAYER", "Spieler hinzuf\u00fcgen" },
            { "REMOVE_PLAYER", "Spieler entfernen" },
            { "REMOVE_PARTNERSHIP", "Partnerschaft entfernen" },
            { "CONFIRM_REMOVE_PLAYER", "Soll {0} aus der Spielerkartei gestrichen werden?" },
            { "REMOVE_FROM_PLAYER_REGISTER", "L\u00f6schen aus Spielerkartei" },
            { "INCLUSION_TO_PLAYER_REGISTER", "\u00dcbernahme in Spielerkartei" },
            { "WITHOUT_PLAYER_REGISTER", "ohne Spielerkartei" },
            { "WITHOUT_PLAYER_REGISTER_TOOLTIP", "Bei Aktivierung werden Spieler mit {0},\ndie bereits in der Spielerkartei vorhanden ist, ausgeblendet." },
            { "SELECT_PLAYERS_FOR_PLAYER_REGISTER", "Bitte selektieren Sie zun\u00e4chst die Spieler,\ndie in die Spielerkartei \u00fcbernommen werden sollen." },
            { "SELECTED_PLAYERS_FOR_PLAYER_REGISTER", "Die selektierten Spieler werden in die Spielerkartei \u00fcbernommen." },
            { "SELECTED_PLAYERS_FOR_PLAYER_REGISTER2", "Ist ein Spieler bereits in der Spielerkartei vorhanden,\nwerden dessen Daten aktualisiert oder erg\u00e4nzt." },
            { "ERROR_MEMBER_REGISTER", "Fehler beim Lesen der Mitgliedskartei" },
            { "ERROR_PLAYER_REGISTER", "Fehler beim Lesen der Spielerkartei" },
            { "ERROR_FEDERATION_REGISTER", "Fehler beim Lesen der Verbandskartei" }
        };
    }

    /**
     * When the "ResourceBundleClassLoader" system property is set, resolves the loader once: the
     * named class is loaded, checked to be a ClassLoader subclass and created through its
     * no-argument constructor. A failure in any of those steps stores this class's own loader
     * instead, so a bad property value costs one failed attempt and is then remembered.
     */
    private static final ClassLoader classLoader() {
        // Returns the cached loader. Once a loader is stored, the property is not read again, even
        // if it changes later.
        if (classLoader != null) {
            return classLoader;
        }
        // the system property may name a ClassLoader class to load bundles with
        String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
        // Without the property nothing is stored, so every call reads the property again and a
        // value set later is still picked up.
        if (classLoaderProperty != null) {
            try {
                // Class.forName resolves the name with the loader of this class and throws
                // ClassNotFoundException for an unknown name. asSubclass throws ClassCastException
                // for a class that is not a ClassLoader. Both land in the catch below.
                Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
                // Class.newInstance needs an accessible no-argument constructor and passes on
                // whatever that constructor throws. The catch handles Exception but not Error.
                classLoader = classLoaderClass.newInstance();
            } catch (Exception e) {
                // Storing this class's loader here makes the field non-null, which also enables
                // the retry in getResourceBundle.
                classLoader = Players.class.getClassLoader();
            }
            return classLoader;
        }
        return Players.class.getClassLoader();
    }

    /**
     * Creates the DefaultLocaleMessageFormatter on first use and returns the same instance
     * afterwards. Only the three accessors that take a name call it.
     */
    private static final LocaleMessageFormatter formatter() {
        if (formatter == null) {
            formatter = new DefaultLocaleMessageFormatter();
        }
        return formatter;
    }

}
