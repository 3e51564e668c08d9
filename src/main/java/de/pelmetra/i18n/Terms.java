/*
 * Supplies localized user-interface terms: each public static method asks a resource bundle with
 * base name "Terms" for one fixed key and returns the String found, or a hard-coded German literal
 * when that lookup throws MissingResourceException. Terms come in pairs, where the no-argument
 * form passes Locale.getDefault() to the Locale form. The Locale forms go through
 * getResourceBundle, which loads the bundle using the control from
 * ResourceBundleControl.getControl() and a class loader picked by classLoader(). Under one
 * condition it retries once with the loader of this class. The class is also a ListResourceBundle
 * whose contents table maps each key to the same German text as its fallback literal, and its only
 * mutable shared state is the lazily filled static classLoader field.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Serves both as a ListResourceBundle holding the German texts and as a static facade over
 * whatever bundle the lookup returns. The accessors never read contents directly; they always call
 * getResourceBundle, so whether this table or some other class or file answers depends on the base
 * name "Terms", the class loader and the control used there.
 */
public class Terms extends ListResourceBundle {
    
    /**
     * Resolves key "BACKUP" for the given locale. Bundle loading and getString share one try
     * block, so a bundle that cannot be found and a bundle without this key both end in the
     * literal. For example, if getBundle fails for every loader, the caller gets "Sicherung", the
     * same text as the contents row. Other exceptions are not caught: a null locale makes
     * getBundle throw NullPointerException, and a bundle storing a non-String under this key makes
     * getString throw ClassCastException.
     */
    public static String BACKUP(Locale locale) {
        String s;
        
        try {
            // Nothing in this class keeps the returned bundle, so every accessor call repeats the
            // full getResourceBundle path, including classLoader() and possibly a system property
            // read.
            ResourceBundle res = getResourceBundle(locale);
            // getString also searches the parent chain of the found bundle and throws
            // MissingResourceException only when no bundle in that chain has the key, so a partial
            // translation still answers the keys it has.
            s = res.getString("BACKUP");
        } catch(MissingResourceException x) {
            // Has to stay equal to the "BACKUP" row in contents; if only one of the two is edited,
            // the shown text depends on whether the lookup happened to succeed.
            s = "Sicherung";
        }
        
        return s;
    }

    /**
     * Delegates with the default locale read at call time, so a later Locale.setDefault changes
     * what this returns; no locale is remembered between calls.
     */
    public static String BACKUP() {
        // Locale.getDefault() is the general default; setting only a category default with
        // Locale.setDefault(Locale.Category, Locale) leaves this result unchanged.
        return BACKUP(Locale.getDefault());
    }
    
    /**
     * Plural partner of BACKUP with its own key "BACKUPS", so another bundle can give a separate
     * plural form; on failure it returns "Sicherungen".
     */
    public static String BACKUPS(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("BACKUPS");
        } catch(MissingResourceException x) {
            s = "Sicherungen";
        }
        
        return s;
    }

    public static String BACKUPS() {
        return BACKUPS(Locale.getDefault());
    }
    
    /**
     * Key "SETTINGS" with fallback "Einstellungen"; the keys "LOG_SETTINGS" and
     * "COUNTRY_SPECIFIC_SETTINGS" are separate entries and nothing here combines them.
     */
    public static String SETTINGS(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("SETTINGS");
        } catch(MissingResourceException x) {
            s = "Einstellungen";
        }
        
        return s;
    }

    public static String SETTINGS() {
        return SETTINGS(Locale.getDefault());
    }
    
    /**
     * getString matches whole keys, so "INPUT", "INPUT_USING" and "INPUT_MODE" are three unrelated
     * entries; a bundle missing only one of them makes just that accessor fall back, here to
     * "Eingabe".
     */
    public static String INPUT(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("INPUT");
        } catch(MissingResourceException x) {
            s = "Eingabe";
        }
        
        return s;
    }

    public static String INPUT() {
        return INPUT(Locale.getDefault());
    }
    
    /**
     * Every path that ends normally returns a non-null String, either the bundle value or
     * "Konfiguration", so callers need no null check.
     */
    public static String CONFIGURATION(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("CONFIGURATION");
        } catch(MissingResourceException x) {
            s = "Konfiguration";
        }
        
        return s;
    }

    public static String CONFIGURATION() {
        return CONFIGURATION(Locale.getDefault());
    }
    
    /**
     * Key "INTERFACES"; if lookup fails the result is "Schnittstellen" whatever locale was asked
     * for.
     */
    public static String INTERFACES(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("INTERFACES");
        } catch(MissingResourceException x) {
            s = "Schnittstellen";
        }
        
        return s;
    }

    public static String INTERFACES() {
        return INTERFACES(Locale.getDefault());
    }
    
    /**
     * The fallback "Passwort" is returned for any requested locale, so from the String alone a
     * caller cannot tell whether a translation was found or the lookup failed.
     */
    public static String PASSWORD(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("PASSWORD");
        } catch(MissingResourceException x) {
            s = "Passwort";
        }
        
        return s;
    }

    public static String PASSWORD() {
        return PASSWORD(Locale.getDefault());
    }
    
    /**
     * Separate key "SAVE_PASSWORD" rather than a composition of PASSWORD with another term; the
     * fallback is the whole phrase "Passwort speichern".
     */
    public static String SAVE_PASSWORD(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("SAVE_PASSWORD");
        } catch(MissingResourceException x) {
            s = "Passwort speichern";
        }
        
        return s;
    }

    public static String SAVE_PASSWORD() {
        return SAVE_PASSWORD(Locale.getDefault());
    }
    
    /**
     * Returns a bare connective; the fallback "oder" has no surrounding spaces, so callers that
     * join it into a sentence add the separators themselves.
     */
    public static String OR(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("OR");
        } catch(MissingResourceException x) {
            s = "oder";
        }
        
        return s;
    }

    public static String OR() {
        return OR(Locale.getDefault());
    }
    
    /**
     * Same shape as OR with key "AND" and fallback "und", also without spaces.
     */
    public static String AND(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("AND");
        } catch(MissingResourceException x) {
            s = "und";
        }
        
        return s;
    }

    public static String AND() {
        return AND(Locale.getDefault());
    }
    
    /**
     * FROM_DATE and FROM_RANGE both hold "ab" in contents and as fallback, yet read different
     * keys, so another bundle can word a date start and a range start differently without any
     * caller changing.
     */
    public static String FROM_DATE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("FROM_DATE");
        } catch(MissingResourceException x) {
            s = "ab";
        }
        
        return s;
    }

    public static String FROM_DATE() {
        return FROM_DATE(Locale.getDefault());
    }
    
    /**
     * Key "FROM_RANGE"; its German text equals that of FROM_DATE, but the lookups are independent,
     * so one may succeed while the other falls back.
     */
    public static String FROM_RANGE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("FROM_RANGE");
        } catch(MissingResourceException x) {
            s = "ab";
        }
        
        return s;
    }

    public static String FROM_RANGE() {
        return FROM_RANGE(Locale.getDefault());
    }
    
    /**
     * Paired with TO_RANGE in the same way as FROM_DATE with FROM_RANGE; both give "bis" in
     * German, under separate keys.
     */
    public static String TO_DATE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("TO_DATE");
        } catch(MissingResourceException x) {
            s = "bis";
        }
        
        return s;
    }

    public static String TO_DATE() {
        return TO_DATE(Locale.getDefault());
    }
    
    /**
     * Key "TO_RANGE", fallback "bis".
     */
    public static String TO_RANGE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("TO_RANGE");
        } catch(MissingResourceException x) {
            s = "bis";
        }
        
        return s;
    }

    public static String TO_RANGE() {
        return TO_RANGE(Locale.getDefault());
    }
    
    /**
     * Key "SINCE", fallback "seit", lower case like the other connective words, so capitalizing at
     * sentence start is left to the caller.
     */
    public static String SINCE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("SINCE");
        } catch(MissingResourceException x) {
            s = "seit";
        }
        
        return s;
    }

    public static String SINCE() {
        return SINCE(Locale.getDefault());
    }
    
    /**
     * Falls back to "Datei"; compound labels such as "Dateiauswahl" or "Dateien löschen" have keys
     * of their own and are not built from this one.
     */
    public static String FILE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("FILE");
        } catch(MissingResourceException x) {
            s = "Datei";
        }
        
        return s;
    }

    public static String FILE() {
        return FILE(Locale.getDefault());
    }
    
    /**
     * Singular key "DIRECTORY"; the directory labels further down, such as "DATA_DIRECTORY", are
     * whole phrases with their own keys.
     */
    public static String DIRECTORY(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("DIRECTORY");
        } catch(MissingResourceException x) {
            s = "Verzeichnis";
        }
        
        return s;
    }

    public static String DIRECTORY() {
        return DIRECTORY(Locale.getDefault());
    }
    
    /**
     * Plural key "DIRECTORIES", fallback "Verzeichnisse".
     */
    public static String DIRECTORIES(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("DIRECTORIES");
        } catch(MissingResourceException x) {
            s = "Verzeichnisse";
        }
        
        return s;
    }

    public static String DIRECTORIES() {
        return DIRECTORIES(Locale.getDefault());
    }
    
    /**
     * Key "WITH" with fallback "mit"; WITH_LINKS holds the longer phrase "mit Verlinkungen" under
     * its own key.
     */
    public static String WITH(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("WITH");
        } catch(MissingResourceException x) {
            s = "mit";
        }
        
        return s;
    }

    public static String WITH() {
        return WITH(Locale.getDefault());
    }
    
    /**
     * Key "WITHOUT", fallback "ohne".
     */
    public static String WITHOUT(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("WITHOUT");
        } catch(MissingResourceException x) {
            s = "ohne";
        }
        
        return s;
    }

    public static String WITHOUT() {
        return WITHOUT(Locale.getDefault());
    }
    
    /**
     * The key is "FOR_" with the trailing underscore, matching the contents row; dropping the
     * underscore in only one of the two places makes getString miss, and callers then always get
     * the fallback. The literal "für" holds a non-ASCII letter, so this file has to be compiled
     * with the encoding it is saved in, or both this literal and the table text come out garbled.
     */
    public static String FOR_(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("FOR_");
        } catch(MissingResourceException x) {
            s = "für";
        }
        
        return s;
    }

    public static String FOR_() {
        return FOR_(Locale.getDefault());
    }
    
    /**
     * Key "NAME", fallback "Name"; the German text happens to equal the key apart from case.
     */
    public static String NAME(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("NAME");
        } catch(MissingResourceException x) {
            s = "Name";
        }
        
        return s;
    }

    public static String NAME() {
        return NAME(Locale.getDefault());
    }
    
    /**
     * A bundle that has "NAME" but lacks "NAMES" still yields "Namen" here, because each key fails
     * or succeeds on its own.
     */
    public static String NAMES(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("NAMES");
        } catch(MissingResourceException x) {
            s = "Namen";
        }
        
        return s;
    }

    public static String NAMES() {
        return NAMES(Locale.getDefault());
    }
    
    /**
     * Key "DAY", fallback "Tag".
     */
    public static String DAY(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("DAY");
        } catch(MissingResourceException x) {
            s = "Tag";
        }
        
        return s;
    }

    public static String DAY() {
        return DAY(Locale.getDefault());
    }
    
    /**
     * Full word for "SECONDS"; SEC below holds the abbreviated form, so callers pick by method,
     * not by trimming text.
     */
    public static String SECONDS(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("SECONDS");
        } catch(MissingResourceException x) {
            s = "Sekunden";
        }
        
        return s;
    }

    public static String SECONDS() {
        return SECONDS(Locale.getDefault());
    }
    
    /**
     * Abbreviation under key "SEC"; the fallback "Sek." keeps its trailing period, so callers must
     * not add another.
     */
    public static String SEC(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("SEC");
        } catch(MissingResourceException x) {
            s = "Sek.";
        }
        
        return s;
    }

    public static String SEC() {
        return SEC(Locale.getDefault());
    }
    
    /**
     * The key is spelled "E_MAIL" while the text "E-Mail" uses a hyphen; only the key has to match
     * the bundle, the value is free text.
     */
    public static String E_MAIL(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("E_MAIL");
        } catch(MissingResourceException x) {
            s = "E-Mail";
        }
        
        return s;
    }

    public static String E_MAIL() {
        return E_MAIL(Locale.getDefault());
    }
    
    /**
     * Key "REMOVED", lower-case fallback "entfernt".
     */
    public static String REMOVED(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("REMOVED");
        } catch(MissingResourceException x) {
            s = "entfernt";
        }
        
        return s;
    }

    public static String REMOVED() {
        return REMOVED(Locale.getDefault());
    }
    
    /**
     * Full word "Nummer" under "NUMBER"; NR and RUNNING_NR are separate abbreviated keys.
     */
    public static String NUMBER(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("NUMBER");
        } catch(MissingResourceException x) {
            s = "Nummer";
        }
        
        return s;
    }

    public static String NUMBER() {
        return NUMBER(Locale.getDefault());
    }
    
    /**
     * Abbreviation under key "NR" with fallback "Nr.", trailing period included.
     */
    public static String NR(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("NR");
        } catch(MissingResourceException x) {
            s = "Nr.";
        }
        
        return s;
    }

    public static String NR() {
        return NR(Locale.getDefault());
    }
    
    /**
     * Key "RUNNING_NR" with fallback "Lfd. Nr.", a two-part abbreviation returned as one String.
     */
    public static String RUNNING_NR(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("RUNNING_NR");
        } catch(MissingResourceException x) {
            s = "Lfd. Nr.";
        }
        
        return s;
    }

    public static String RUNNING_NR() {
        return RUNNING_NR(Locale.getDefault());
    }
    
    /**
     * Key "LAND", fallback "Land".
     */
    public static String LAND(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("LAND");
        } catch(MissingResourceException x) {
            s = "Land";
        }
        
        return s;
    }

    public static String LAND() {
        return LAND(Locale.getDefault());
    }
    
    /**
     * Full form under "PHONE"; PHONE_ABBREVIATION gives the short "Tel." under a separate key.
     */
    public static String PHONE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("PHONE");
        } catch(MissingResourceException x) {
            s = "Telefon";
        }
        
        return s;
    }

    public static String PHONE() {
        return PHONE(Locale.getDefault());
    }
    
    /**
     * Key "PHONE_ABBREVIATION", fallback "Tel.".
     */
    public static String PHONE_ABBREVIATION(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("PHONE_ABBREVIATION");
        } catch(MissingResourceException x) {
            s = "Tel.";
        }
        
        return s;
    }

    public static String PHONE_ABBREVIATION() {
        return PHONE_ABBREVIATION(Locale.getDefault());
    }
    
    /**
     * Key "FAX", fallback "Fax".
     */
    public static String FAX(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("FAX");
        } catch(MissingResourceException x) {
            s = "Fax";
        }
        
        return s;
    }

    public static String FAX() {
        return FAX(Locale.getDefault());
    }
    
    /**
     * Key "VERSUS", fallback "gegen", lower case.
     */
    public static String VERSUS(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("VERSUS");
        } catch(MissingResourceException x) {
            s = "gegen";
        }
        
        return s;
    }

    public static String VERSUS() {
        return VERSUS(Locale.getDefault());
    }
    
    public static String EXCEL_FORMAT(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("EXCEL_FORMAT");
        } catch(MissingResourceException x) {
            s = "Excel-Format";
        }
        
        return s;
    }

    public static String EXCEL_FORMAT() {
        return EXCEL_FORMAT(Locale.getDefault());
    }
    
    /**
     * Key "PRESELECTION", fallback "Vorauswahl".
     */
    public static String PRESELECTION(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("PRESELECTION");
        } catch(MissingResourceException x) {
            s = "Vorauswahl";
        }
        
        return s;
    }

    public static String PRESELECTION() {
        return PRESELECTION(Locale.getDefault());
    }
    
    /**
     * Key "COUNT", fallback "Anzahl".
     */
    public static String COUNT(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("COUNT");
        } catch(MissingResourceException x) {
            s = "Anzahl";
        }
        
        return s;
    }

    public static String COUNT() {
        return COUNT(Locale.getDefault());
    }
    
    /**
     * Key "AVERAGE", fallback "Durchschnitt"; WEIGHTED is a separate adjective, so a
     * weighted-average label is assembled by the caller.
     */
    public static String AVERAGE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("AVERAGE");
        } catch(MissingResourceException x) {
            s = "Durchschnitt";
        }
        
        return s;
    }

    public static String AVERAGE() {
        return AVERAGE(Locale.getDefault());
    }
    
    /**
     * Adjective under "WEIGHTED" ("gewichtet"); the noun form lives under WEIGHTING.
     */
    public static String WEIGHTED(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("WEIGHTED");
        } catch(MissingResourceException x) {
            s = "gewichtet";
        }
        
        return s;
    }

    public static String WEIGHTED() {
        return WEIGHTED(Locale.getDefault());
    }
    
    /**
     * Key "PRESENTATION", fallback "Darstellung".
     */
    public static String PRESENTATION(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("PRESENTATION");
        } catch(MissingResourceException x) {
            s = "Darstellung";
        }
        
        return s;
    }

    public static String PRESENTATION() {
        return PRESENTATION(Locale.getDefault());
    }
    
    /**
     * Key "EXPLANATION"; the fallback "Erläuterung" has an umlaut, so it depends on the same
     * source encoding as the contents row.
     */
    public static String EXPLANATION(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("EXPLANATION");
        } catch(MissingResourceException x) {
            s = "Erläuterung";
        }
        
        return s;
    }

    public static String EXPLANATION() {
        return EXPLANATION(Locale.getDefault());
    }
    
    /**
     * Key "COMMENT", fallback "Kommentar".
     */
    public static String COMMENT(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("COMMENT");
        } catch(MissingResourceException x) {
            s = "Kommentar";
        }
        
        return s;
    }

    public static String COMMENT() {
        return COMMENT(Locale.getDefault());
    }
    
    /**
     * Key "IMPORTANT", fallback "Wichtig".
     */
    public static String IMPORTANT(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("IMPORTANT");
        } catch(MissingResourceException x) {
            s = "Wichtig";
        }
        
        return s;
    }

    public static String IMPORTANT() {
        return IMPORTANT(Locale.getDefault());
    }
    
    /**
     * The fallback "Eingabe mit" ends with a preposition and no trailing space; a caller appending
     * a further word supplies the separator.
     */
    public static String INPUT_USING(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("INPUT_USING");
        } catch(MissingResourceException x) {
            s = "Eingabe mit";
        }
        
        return s;
    }

    public static String INPUT_USING() {
        return INPUT_USING(Locale.getDefault());
    }
    
    /**
     * Whole phrase under "WITH_LINKS" ("mit Verlinkungen"), independent of the WITH key.
     */
    public static String WITH_LINKS(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("WITH_LINKS");
        } catch(MissingResourceException x) {
            s = "mit Verlinkungen";
        }
        
        return s;
    }

    public static String WITH_LINKS() {
        return WITH_LINKS(Locale.getDefault());
    }
    
    /**
     * Key "NEW_" keeps the trailing underscore used in the method name; fallback "Neu".
     */
    public static String NEW_(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("NEW_");
        } catch(MissingResourceException x) {
            s = "Neu";
        }
        
        return s;
    }

    public static String NEW_() {
        return NEW_(Locale.getDefault());
    }
    
    /**
     * Key "PLUS", fallback "Plus".
     */
    public static String PLUS(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("PLUS");
        } catch(MissingResourceException x) {
            s = "Plus";
        }
        
        return s;
    }

    public static String PLUS() {
        return PLUS(Locale.getDefault());
    }
    
    /**
     * Key "MINUS", fallback "Minus".
     */
    public static String MINUS(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("MINUS");
        } catch(MissingResourceException x) {
            s = "Minus";
        }
        
        return s;
    }

    public static String MINUS() {
        return MINUS(Locale.getDefault());
    }
    
    /**
     * Key "REASON", fallback "Grund".
     */
    public static String REASON(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("REASON");
        } catch(MissingResourceException x) {
            s = "Grund";
        }
        
        return s;
    }

    public static String REASON() {
        return REASON(Locale.getDefault());
    }
    
    /**
     * Key "ARCHIVE", fallback "Archiv".
     */
    public static String ARCHIVE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("ARCHIVE");
        } catch(MissingResourceException x) {
            s = "Archiv";
        }
        
        return s;
    }

    public static String ARCHIVE() {
        return ARCHIVE(Locale.getDefault());
    }
    
    /**
     * Key "FILE_SELECTION", fallback "Dateiauswahl".
     */
    public static String FILE_SELECTION(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("FILE_SELECTION");
        } catch(MissingResourceException x) {
            s = "Dateiauswahl";
        }
        
        return s;
    }

    public static String FILE_SELECTION() {
        return FILE_SELECTION(Locale.getDefault());
    }
    
    /**
     * Key "VERIFICATION"; note that the German text is "Kontrolle", the same in the table and
     * here.
     */
    public static String VERIFICATION(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("VERIFICATION");
        } catch(MissingResourceException x) {
            s = "Kontrolle";
        }
        
        return s;
    }

    public static String VERIFICATION() {
        return VERIFICATION(Locale.getDefault());
    }
    
    /**
     * Key "FONT_SIZE"; the fallback "Schriftgröße" contains both an umlaut and a sharp s.
     */
    public static String FONT_SIZE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("FONT_SIZE");
        } catch(MissingResourceException x) {
            s = "Schriftgröße";
        }
        
        return s;
    }

    public static String FONT_SIZE() {
        return FONT_SIZE(Locale.getDefault());
    }
    
    /**
     * The heading for styles, key "FONT_STYLE" with fallback "Stil"; the style values themselves
     * come from FONT_STYLE_NORMAL, FONT_STYLE_BOLD and FONT_STYLE_ITALIC.
     */
    public static String FONT_STYLE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("FONT_STYLE");
        } catch(MissingResourceException x) {
            s = "Stil";
        }
        
        return s;
    }

    public static String FONT_STYLE() {
        return FONT_STYLE(Locale.getDefault());
    }
    
    /**
     * Key "PRINT_MODE", fallback "Druckmodus".
     */
    public static String PRINT_MODE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("PRINT_MODE");
        } catch(MissingResourceException x) {
            s = "Druckmodus";
        }
        
        return s;
    }

    public static String PRINT_MODE() {
        return PRINT_MODE(Locale.getDefault());
    }
    
    /**
     * Short label under "SCROLL_AUTOMATIC"; AUTO_SCROLL_INITIALLY holds a full sentence-like label
     * under a different key.
     */
    public static String SCROLL_AUTOMATIC(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("SCROLL_AUTOMATIC");
        } catch(MissingResourceException x) {
            s = "Scroll-Automatik";
        }
        
        return s;
    }

    public static String SCROLL_AUTOMATIC() {
        return SCROLL_AUTOMATIC(Locale.getDefault());
    }
    
    /**
     * Longest label in the table; fallback "Automatischen Bildlauf initial einschalten", returned
     * as one String with no line break.
     */
    public static String AUTO_SCROLL_INITIALLY(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("AUTO_SCROLL_INITIALLY");
        } catch(MissingResourceException x) {
            s = "Automatischen Bildlauf initial einschalten";
        }
        
        return s;
    }

    public static String AUTO_SCROLL_INITIALLY() {
        return AUTO_SCROLL_INITIALLY(Locale.getDefault());
    }
    
    /**
     * Key "SLIDESHOW", fallback "Slideshow".
     */
    public static String SLIDESHOW(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("SLIDESHOW");
        } catch(MissingResourceException x) {
            s = "Slideshow";
        }
        
        return s;
    }

    public static String SLIDESHOW() {
        return SLIDESHOW(Locale.getDefault());
    }
    
    /**
     * Key "SLIDESHOW_PAGE_CHANGE", fallback "Slideshow-Seitenwechsel"; not built from SLIDESHOW.
     */
    public static String SLIDESHOW_PAGE_CHANGE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("SLIDESHOW_PAGE_CHANGE");
        } catch(MissingResourceException x) {
            s = "Slideshow-Seitenwechsel";
        }
        
        return s;
    }

    public static String SLIDESHOW_PAGE_CHANGE() {
        return SLIDESHOW_PAGE_CHANGE(Locale.getDefault());
    }
    
    /**
     * Key "ABBREVIATION", fallback "Abkürzung".
     */
    public static String ABBREVIATION(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("ABBREVIATION");
        } catch(MissingResourceException x) {
            s = "Abkürzung";
        }
        
        return s;
    }

    public static String ABBREVIATION() {
        return ABBREVIATION(Locale.getDefault());
    }
    
    /**
     * Key spelled "COLOURS", and the bundle must use that exact spelling; fallback "Farben".
     */
    public static String COLOURS(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("COLOURS");
        } catch(MissingResourceException x) {
            s = "Farben";
        }
        
        return s;
    }

    public static String COLOURS() {
        return COLOURS(Locale.getDefault());
    }
    
    /**
     * Key "PREFERENTIAL_USE", fallback "Vorrangig verwendet".
     */
    public static String PREFERENTIAL_USE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("PREFERENTIAL_USE");
        } catch(MissingResourceException x) {
            s = "Vorrangig verwendet";
        }
        
        return s;
    }

    public static String PREFERENTIAL_USE() {
        return PREFERENTIAL_USE(Locale.getDefault());
    }
    
    /**
     * Key "ALTERNATIVE_SOURCE", fallback "Alternative Quelle".
     */
    public static String ALTERNATIVE_SOURCE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("ALTERNATIVE_SOURCE");
        } catch(MissingResourceException x) {
            s = "Alternative Quelle";
        }
        
        return s;
    }

    public static String ALTERNATIVE_SOURCE() {
        return ALTERNATIVE_SOURCE(Locale.getDefault());
    }
    
    /**
     * Key "PRESETTINGS", fallback "Voreinstellungen", distinct from SETTINGS.
     */
    public static String PRESETTINGS(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("PRESETTINGS");
        } catch(MissingResourceException x) {
            s = "Voreinstellungen";
        }
        
        return s;
    }

    public static String PRESETTINGS() {
        return PRESETTINGS(Locale.getDefault());
    }
    
    /**
     * Key "INPUT_MODE", fallback "Eingabemodus".
     */
    public static String INPUT_MODE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("INPUT_MODE");
        } catch(MissingResourceException x) {
            s = "Eingabemodus";
        }
        
        return s;
    }

    public static String INPUT_MODE() {
        return INPUT_MODE(Locale.getDefault());
    }
    
    /**
     * Key "EXPORT", fallback "Export".
     */
    public static String EXPORT(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("EXPORT");
        } catch(MissingResourceException x) {
            s = "Export";
        }
        
        return s;
    }

    public static String EXPORT() {
        return EXPORT(Locale.getDefault());
    }
    
    /**
     * Key "FUNCTIONS"; ENABLE_DISABLE_FUNCTIONS carries the longer label separately.
     */
    public static String FUNCTIONS(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("FUNCTIONS");
        } catch(MissingResourceException x) {
            s = "Funktionen";
        }
        
        return s;
    }

    public static String FUNCTIONS() {
        return FUNCTIONS(Locale.getDefault());
    }
    
    /**
     * The fallback "landesspezifische Einstellungen" starts in lower case, unlike SETTINGS, so it
     * reads as a continuation after other text.
     */
    public static String COUNTRY_SPECIFIC_SETTINGS(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("COUNTRY_SPECIFIC_SETTINGS");
        } catch(MissingResourceException x) {
            s = "landesspezifische Einstellungen";
        }
        
        return s;
    }

    public static String COUNTRY_SPECIFIC_SETTINGS() {
        return COUNTRY_SPECIFIC_SETTINGS(Locale.getDefault());
    }
    
    /**
     * Key "PROGRAM_DIRECTORY", fallback "Programmverzeichnis".
     */
    public static String PROGRAM_DIRECTORY(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("PROGRAM_DIRECTORY");
        } catch(MissingResourceException x) {
            s = "Programmverzeichnis";
        }
        
        return s;
    }

    public static String PROGRAM_DIRECTORY() {
        return PROGRAM_DIRECTORY(Locale.getDefault());
    }
    
    /**
     * Key "DATA_DIRECTORY"; RESET_DATA_DIRECTORY is a separate phrase and does not reuse this
     * text.
     */
    public static String DATA_DIRECTORY(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("DATA_DIRECTORY");
        } catch(MissingResourceException x) {
            s = "Datenverzeichnis";
        }
        
        return s;
    }

    public static String DATA_DIRECTORY() {
        return DATA_DIRECTORY(Locale.getDefault());
    }
    
    /**
     * Key "LOG_DIRECTORY", fallback "Log-Verzeichnis".
     */
    public static String LOG_DIRECTORY(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("LOG_DIRECTORY");
        } catch(MissingResourceException x) {
            s = "Log-Verzeichnis";
        }
        
        return s;
    }

    public static String LOG_DIRECTORY() {
        return LOG_DIRECTORY(Locale.getDefault());
    }
    
    /**
     * Key "AUTOMATIC_BACKUP", fallback "Automatische Sicherung".
     */
    public static String AUTOMATIC_BACKUP(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("AUTOMATIC_BACKUP");
        } catch(MissingResourceException x) {
            s = "Automatische Sicherung";
        }
        
        return s;
    }

    public static String AUTOMATIC_BACKUP() {
        return AUTOMATIC_BACKUP(Locale.getDefault());
    }
    
    /**
     * Key "AUTO_SAVE", fallback "Automatisches Speichern".
     */
    public static String AUTO_SAVE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("AUTO_SAVE");
        } catch(MissingResourceException x) {
            s = "Automatisches Speichern";
        }
        
        return s;
    }

    public static String AUTO_SAVE() {
        return AUTO_SAVE(Locale.getDefault());
    }
    
    /**
     * Key "OPERATING_SYSTEM", fallback "Betriebssystem".
     */
    public static String OPERATING_SYSTEM(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("OPERATING_SYSTEM");
        } catch(MissingResourceException x) {
            s = "Betriebssystem";
        }
        
        return s;
    }

    public static String OPERATING_SYSTEM() {
        return OPERATING_SYSTEM(Locale.getDefault());
    }
    
    /**
     * Key "JAVA_DIRECTORY", fallback "Java-Verzeichnis".
     */
    public static String JAVA_DIRECTORY(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("JAVA_DIRECTORY");
        } catch(MissingResourceException x) {
            s = "Java-Verzeichnis";
        }
        
        return s;
    }

    public static String JAVA_DIRECTORY() {
        return JAVA_DIRECTORY(Locale.getDefault());
    }
    
    /**
     * Key "SYSTEM", fallback "System".
     */
    public static String SYSTEM(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("SYSTEM");
        } catch(MissingResourceException x) {
            s = "System";
        }
        
        return s;
    }

    public static String SYSTEM() {
        return SYSTEM(Locale.getDefault());
    }
    
    /**
     * One of three style value labels; the fallbacks "normal", "fett" and "kursiv" are lower case.
     */
    public static String FONT_STYLE_NORMAL(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("FONT_STYLE_NORMAL");
        } catch(MissingResourceException x) {
            s = "normal";
        }
        
        return s;
    }

    public static String FONT_STYLE_NORMAL() {
        return FONT_STYLE_NORMAL(Locale.getDefault());
    }
    
    /**
     * Key "FONT_STYLE_BOLD", fallback "fett".
     */
    public static String FONT_STYLE_BOLD(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("FONT_STYLE_BOLD");
        } catch(MissingResourceException x) {
            s = "fett";
        }
        
        return s;
    }

    public static String FONT_STYLE_BOLD() {
        return FONT_STYLE_BOLD(Locale.getDefault());
    }
    
    /**
     * Key "FONT_STYLE_ITALIC", fallback "kursiv".
     */
    public static String FONT_STYLE_ITALIC(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("FONT_STYLE_ITALIC");
        } catch(MissingResourceException x) {
            s = "kursiv";
        }
        
        return s;
    }

    public static String FONT_STYLE_ITALIC() {
        return FONT_STYLE_ITALIC(Locale.getDefault());
    }
    
    /**
     * Key "UNKNOWN" with lower-case fallback "unbekannt"; it is an ordinary term and plays no part
     * in the lookup failure handling.
     */
    public static String UNKNOWN(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("UNKNOWN");
        } catch(MissingResourceException x) {
            s = "unbekannt";
        }
        
        return s;
    }

    public static String UNKNOWN() {
        return UNKNOWN(Locale.getDefault());
    }
    
    /**
     * Key "ADD_PART", fallback "Anteil hinzufügen".
     */
    public static String ADD_PART(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("ADD_PART");
        } catch(MissingResourceException x) {
            s = "Anteil hinzufügen";
        }
        
        return s;
    }

    public static String ADD_PART() {
        return ADD_PART(Locale.getDefault());
    }
    
    /**
     * Key "DESIGNATION", fallback "Bezeichnung".
     */
    public static String DESIGNATION(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("DESIGNATION");
        } catch(MissingResourceException x) {
            s = "Bezeichnung";
        }
        
        return s;
    }

    public static String DESIGNATION() {
        return DESIGNATION(Locale.getDefault());
    }
    
    /**
     * Key "FLIGHT_ORDER" with fallback "Gruppenreihenfolge"; go by the key string when adding a
     * translation.
     */
    public static String FLIGHT_ORDER(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("FLIGHT_ORDER");
        } catch(MissingResourceException x) {
            s = "Gruppenreihenfolge";
        }
        
        return s;
    }

    public static String FLIGHT_ORDER() {
        return FLIGHT_ORDER(Locale.getDefault());
    }
    
    /**
     * Key "INDEX", fallback "Index".
     */
    public static String INDEX(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("INDEX");
        } catch(MissingResourceException x) {
            s = "Index";
        }
        
        return s;
    }

    public static String INDEX() {
        return INDEX(Locale.getDefault());
    }
    
    /**
     * Key "TOURNAMENT_SCORING", fallback "Turnierberechnung".
     */
    public static String TOURNAMENT_SCORING(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("TOURNAMENT_SCORING");
        } catch(MissingResourceException x) {
            s = "Turnierberechnung";
        }
        
        return s;
    }

    public static String TOURNAMENT_SCORING() {
        return TOURNAMENT_SCORING(Locale.getDefault());
    }
    
    /**
     * The fallback "Turnierart und -berechnung" uses a German hyphenated ellipsis, so it cannot be
     * built from TOURNAMENT_SCORING and AND.
     */
    public static String TOURNAMENT_TYPE_AND_SCORING(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("TOURNAMENT_TYPE_AND_SCORING");
        } catch(MissingResourceException x) {
            s = "Turnierart und -berechnung";
        }
        
        return s;
    }

    public static String TOURNAMENT_TYPE_AND_SCORING() {
        return TOURNAMENT_TYPE_AND_SCORING(Locale.getDefault());
    }
    
    /**
     * Key "UNCHANGED", fallback "unverändert".
     */
    public static String UNCHANGED(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("UNCHANGED");
        } catch(MissingResourceException x) {
            s = "unverändert";
        }
        
        return s;
    }

    public static String UNCHANGED() {
        return UNCHANGED(Locale.getDefault());
    }
    
    /**
     * First of four position words (IN_FRONT_OF, BEHIND, ABOVE, BENEATH), each a lower-case
     * preposition under its own key; here "vor".
     */
    public static String IN_FRONT_OF(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("IN_FRONT_OF");
        } catch(MissingResourceException x) {
            s = "vor";
        }
        
        return s;
    }

    public static String IN_FRONT_OF() {
        return IN_FRONT_OF(Locale.getDefault());
    }
    
    /**
     * Key "BEHIND", fallback "hinter".
     */
    public static String BEHIND(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("BEHIND");
        } catch(MissingResourceException x) {
            s = "hinter";
        }
        
        return s;
    }

    public static String BEHIND() {
        return BEHIND(Locale.getDefault());
    }
    
    /**
     * Key "ABOVE", fallback "über".
     */
    public static String ABOVE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("ABOVE");
        } catch(MissingResourceException x) {
            s = "über";
        }
        
        return s;
    }

    public static String ABOVE() {
        return ABOVE(Locale.getDefault());
    }
    
    /**
     * Key "BENEATH", fallback "unter".
     */
    public static String BENEATH(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("BENEATH");
        } catch(MissingResourceException x) {
            s = "unter";
        }
        
        return s;
    }

    public static String BENEATH() {
        return BENEATH(Locale.getDefault());
    }
    
    /**
     * Key "LAYOUT", fallback "Layout".
     */
    public static String LAYOUT(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("LAYOUT");
        } catch(MissingResourceException x) {
            s = "Layout";
        }
        
        return s;
    }

    public static String LAYOUT() {
        return LAYOUT(Locale.getDefault());
    }
    
    /**
     * Key "LOG_FILES", fallback "Log-Dateien".
     */
    public static String LOG_FILES(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("LOG_FILES");
        } catch(MissingResourceException x) {
            s = "Log-Dateien";
        }
        
        return s;
    }

    public static String LOG_FILES() {
        return LOG_FILES(Locale.getDefault());
    }
    
    /**
     * Key "LOG_SETTINGS", fallback "Log-Einstellungen".
     */
    public static String LOG_SETTINGS(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("LOG_SETTINGS");
        } catch(MissingResourceException x) {
            s = "Log-Einstellungen";
        }
        
        return s;
    }

    public static String LOG_SETTINGS() {
        return LOG_SETTINGS(Locale.getDefault());
    }
    
    /**
     * Key "FREE", fallback "Frei"; FREE_DEFINABLE_FIELDS is a separate full phrase.
     */
    public static String FREE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("FREE");
        } catch(MissingResourceException x) {
            s = "Frei";
        }
        
        return s;
    }

    public static String FREE() {
        return FREE(Locale.getDefault());
    }
    
    /**
     * Key "FREE_DEFINABLE_FIELDS", fallback "Frei definierbare Felder".
     */
    public static String FREE_DEFINABLE_FIELDS(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("FREE_DEFINABLE_FIELDS");
        } catch(MissingResourceException x) {
            s = "Frei definierbare Felder";
        }
        
        return s;
    }

    public static String FREE_DEFINABLE_FIELDS() {
        return FREE_DEFINABLE_FIELDS(Locale.getDefault());
    }
    
    /**
     * Key "COLUMN_SELECTION", fallback "Spaltenauswahl".
     */
    public static String COLUMN_SELECTION(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("COLUMN_SELECTION");
        } catch(MissingResourceException x) {
            s = "Spaltenauswahl";
        }
        
        return s;
    }

    public static String COLUMN_SELECTION() {
        return COLUMN_SELECTION(Locale.getDefault());
    }
    
    /**
     * Key "REFERENCE_DATE", fallback "Stichtag".
     */
    public static String REFERENCE_DATE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("REFERENCE_DATE");
        } catch(MissingResourceException x) {
            s = "Stichtag";
        }
        
        return s;
    }

    public static String REFERENCE_DATE() {
        return REFERENCE_DATE(Locale.getDefault());
    }
    
    /**
     * Key "HIDE_COLUMN", fallback "Spalte ausblenden".
     */
    public static String HIDE_COLUMN(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("HIDE_COLUMN");
        } catch(MissingResourceException x) {
            s = "Spalte ausblenden";
        }
        
        return s;
    }

    public static String HIDE_COLUMN() {
        return HIDE_COLUMN(Locale.getDefault());
    }
    
    /**
     * Noun under "WEIGHTING" ("Gewichtung"), distinct from the adjective under WEIGHTED.
     */
    public static String WEIGHTING(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("WEIGHTING");
        } catch(MissingResourceException x) {
            s = "Gewichtung";
        }
        
        return s;
    }

    public static String WEIGHTING() {
        return WEIGHTING(Locale.getDefault());
    }
    
    /**
     * Key "CHANGE", fallback "Wechsel".
     */
    public static String CHANGE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("CHANGE");
        } catch(MissingResourceException x) {
            s = "Wechsel";
        }
        
        return s;
    }

    public static String CHANGE() {
        return CHANGE(Locale.getDefault());
    }
    
    /**
     * Key "SELECTION", fallback "Auswahl".
     */
    public static String SELECTION(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("SELECTION");
        } catch(MissingResourceException x) {
            s = "Auswahl";
        }
        
        return s;
    }

    public static String SELECTION() {
        return SELECTION(Locale.getDefault());
    }
    
    /**
     * Key "EQUALLY_RANKED", fallback "gleichrangig", paired with SUBORDINATED.
     */
    public static String EQUALLY_RANKED(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("EQUALLY_RANKED");
        } catch(MissingResourceException x) {
            s = "gleichrangig";
        }
        
        return s;
    }

    public static String EQUALLY_RANKED() {
        return EQUALLY_RANKED(Locale.getDefault());
    }
    
    /**
     * Key "SUBORDINATED", fallback "untergeordnet".
     */
    public static String SUBORDINATED(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("SUBORDINATED");
        } catch(MissingResourceException x) {
            s = "untergeordnet";
        }
        
        return s;
    }

    public static String SUBORDINATED() {
        return SUBORDINATED(Locale.getDefault());
    }
    
    /**
     * Key "VALUATION", fallback "Wertung".
     */
    public static String VALUATION(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("VALUATION");
        } catch(MissingResourceException x) {
            s = "Wertung";
        }
        
        return s;
    }

    public static String VALUATION() {
        return VALUATION(Locale.getDefault());
    }
    
    /**
     * Key "FILTER", fallback "Filter".
     */
    public static String FILTER(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("FILTER");
        } catch(MissingResourceException x) {
            s = "Filter";
        }
        
        return s;
    }

    public static String FILTER() {
        return FILTER(Locale.getDefault());
    }
    
    /**
     * Key "EDIT_DEALS", fallback "Verteilungen bearbeiten".
     */
    public static String EDIT_DEALS(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("EDIT_DEALS");
        } catch(MissingResourceException x) {
            s = "Verteilungen bearbeiten";
        }
        
        return s;
    }

    public static String EDIT_DEALS() {
        return EDIT_DEALS(Locale.getDefault());
    }
    
    /**
     * Key "VALID_FROM" with fallback "gültig ab"; kept apart from FROM_DATE even though both end
     * in "ab".
     */
    public static String VALID_FROM(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("VALID_FROM");
        } catch(MissingResourceException x) {
            s = "gültig ab";
        }
        
        return s;
    }

    public static String VALID_FROM() {
        return VALID_FROM(Locale.getDefault());
    }
    
    /**
     * Key "VALID_THROUGH", fallback "gültig bis".
     */
    public static String VALID_THROUGH(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("VALID_THROUGH");
        } catch(MissingResourceException x) {
            s = "gültig bis";
        }
        
        return s;
    }

    public static String VALID_THROUGH() {
        return VALID_THROUGH(Locale.getDefault());
    }
    
    /**
     * Key "UNLIMITED", fallback "unlimitiert".
     */
    public static String UNLIMITED(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("UNLIMITED");
        } catch(MissingResourceException x) {
            s = "unlimitiert";
        }
        
        return s;
    }

    public static String UNLIMITED() {
        return UNLIMITED(Locale.getDefault());
    }
    
    /**
     * Key "MANDATORY_FIELD", fallback "Pflichtfeld".
     */
    public static String MANDATORY_FIELD(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("MANDATORY_FIELD");
        } catch(MissingResourceException x) {
            s = "Pflichtfeld";
        }
        
        return s;
    }

    public static String MANDATORY_FIELD() {
        return MANDATORY_FIELD(Locale.getDefault());
    }
    
    /**
     * Key "SIGNATURE", fallback "Unterschrift".
     */
    public static String SIGNATURE(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("SIGNATURE");
        } catch(MissingResourceException x) {
            s = "Unterschrift";
        }
        
        return s;
    }

    public static String SIGNATURE() {
        return SIGNATURE(Locale.getDefault());
    }
    
    /**
     * Key "MAPPING", fallback "Zuordnung".
     */
    public static String MAPPING(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("MAPPING");
        } catch(MissingResourceException x) {
            s = "Zuordnung";
        }
        
        return s;
    }

    public static String MAPPING() {
        return MAPPING(Locale.getDefault());
    }
    
    /**
     * Key "EXPECTED", fallback "erwartet".
     */
    public static String EXPECTED(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("EXPECTED");
        } catch(MissingResourceException x) {
            s = "erwartet";
        }
        
        return s;
    }

    public static String EXPECTED() {
        return EXPECTED(Locale.getDefault());
    }
    
    /**
     * First of three input-kind labels (ALPHANUMERIC, NUMERIC, DIGITS); fallback "alphanumerisch".
     */
    public static String ALPHANUMERIC(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("ALPHANUMERIC");
        } catch(MissingResourceException x) {
            s = "alphanumerisch";
        }
        
        return s;
    }

    public static String ALPHANUMERIC() {
        return ALPHANUMERIC(Locale.getDefault());
    }
    
    /**
     * Key "NUMERIC" with fallback "Zahl", a noun rather than an adjective like ALPHANUMERIC.
     */
    public static String NUMERIC(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("NUMERIC");
        } catch(MissingResourceException x) {
            s = "Zahl";
        }
        
        return s;
    }

    public static String NUMERIC() {
        return NUMERIC(Locale.getDefault());
    }
    
    /**
     * Key "DIGITS", fallback "Ziffernfolge".
     */
    public static String DIGITS(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("DIGITS");
        } catch(MissingResourceException x) {
            s = "Ziffernfolge";
        }
        
        return s;
    }

    public static String DIGITS() {
        return DIGITS(Locale.getDefault());
    }
    
    /**
     * Key "WARNING", fallback "Warnung".
     */
    public static String WARNING(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("WARNING");
        } catch(MissingResourceException x) {
            s = "Warnung";
        }
        
        return s;
    }

    public static String WARNING() {
        return WARNING(Locale.getDefault());
    }
    
    /**
     * A term like the others: key "DEFAULT", fallback "Standard"; it has no link to
     * Locale.getDefault().
     */
    public static String DEFAULT(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("DEFAULT");
        } catch(MissingResourceException x) {
            s = "Standard";
        }
        
        return s;
    }

    public static String DEFAULT() {
        return DEFAULT(Locale.getDefault());
    }
    
    /**
     * Key "TIME_CONSUMING_CALCULATION", fallback "Zeitintensive Berechnung".
     */
    public static String TIME_CONSUMING_CALCULATION(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("TIME_CONSUMING_CALCULATION");
        } catch(MissingResourceException x) {
            s = "Zeitintensive Berechnung";
        }
        
        return s;
    }

    public static String TIME_CONSUMING_CALCULATION() {
        return TIME_CONSUMING_CALCULATION(Locale.getDefault());
    }
    
    /**
     * Key "SAVED_AT" with fallback "gespeichert"; the text has no placeholder and is returned
     * as-is, so any time value is placed by the caller.
     */
    public static String SAVED_AT(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("SAVED_AT");
        } catch(MissingResourceException x) {
            s = "gespeichert";
        }
        
        return s;
    }

    public static String SAVED_AT() {
        return SAVED_AT(Locale.getDefault());
    }
    
    /**
     * Key "EXIT_PROGRAM"; the fallback embeds the program name followed by "beenden", and another
     * bundle must supply the whole phrase.
     */
    public static String EXIT_PROGRAM(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("EXIT_PROGRAM");
        } catch(MissingResourceException x) {
            s = "PelmeTra beenden";
        }
        
        return s;
    }

    public static String EXIT_PROGRAM() {
        return EXIT_PROGRAM(Locale.getDefault());
    }
    
    /**
     * Key "SHOW_LOG", fallback "Logdateien anzeigen"; spelled without the hyphen used in
     * "Log-Dateien".
     */
    public static String SHOW_LOG(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("SHOW_LOG");
        } catch(MissingResourceException x) {
            s = "Logdateien anzeigen";
        }
        
        return s;
    }

    public static String SHOW_LOG() {
        return SHOW_LOG(Locale.getDefault());
    }
    
    /**
     * Key "MANAGEMENT", fallback "Verwaltung".
     */
    public static String MANAGEMENT(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("MANAGEMENT");
        } catch(MissingResourceException x) {
            s = "Verwaltung";
        }
        
        return s;
    }

    public static String MANAGEMENT() {
        return MANAGEMENT(Locale.getDefault());
    }
    
    /**
     * Key "VIEWS", fallback "Ansichten".
     */
    public static String VIEWS(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("VIEWS");
        } catch(MissingResourceException x) {
            s = "Ansichten";
        }
        
        return s;
    }

    public static String VIEWS() {
        return VIEWS(Locale.getDefault());
    }
    
    /**
     * Key "DELETE_FILES", fallback "Dateien löschen".
     */
    public static String DELETE_FILES(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("DELETE_FILES");
        } catch(MissingResourceException x) {
            s = "Dateien löschen";
        }
        
        return s;
    }

    public static String DELETE_FILES() {
        return DELETE_FILES(Locale.getDefault());
    }
    
    /**
     * Long form of a pair; SELECT_ALL_MARKED_SHORT returns the short label "markierte auswählen"
     * under its own key.
     */
    public static String SELECT_ALL_MARKED(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("SELECT_ALL_MARKED");
        } catch(MissingResourceException x) {
            s = "alle markierten Einträge auswählen";
        }
        
        return s;
    }

    public static String SELECT_ALL_MARKED() {
        return SELECT_ALL_MARKED(Locale.getDefault());
    }
    
    /**
     * Key "SELECT_ALL_MARKED_SHORT", fallback "markierte auswählen".
     */
    public static String SELECT_ALL_MARKED_SHORT(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("SELECT_ALL_MARKED_SHORT");
        } catch(MissingResourceException x) {
            s = "markierte auswählen";
        }
        
        return s;
    }

    public static String SELECT_ALL_MARKED_SHORT() {
        return SELECT_ALL_MARKED_SHORT(Locale.getDefault());
    }
    
    /**
     * Long form of the unselect pair; fallback "Auswahl der markierten Einträge zurücksetzen".
     */
    public static String UNSELECT_ALL_MARKED(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("UNSELECT_ALL_MARKED");
        } catch(MissingResourceException x) {
            s = "Auswahl der markierten Einträge zurücksetzen";
        }
        
        return s;
    }

    public static String UNSELECT_ALL_MARKED() {
        return UNSELECT_ALL_MARKED(Locale.getDefault());
    }
    
    /**
     * Key "UNSELECT_ALL_MARKED_SHORT", fallback "markierte zurücksetzen".
     */
    public static String UNSELECT_ALL_MARKED_SHORT(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("UNSELECT_ALL_MARKED_SHORT");
        } catch(MissingResourceException x) {
            s = "markierte zurücksetzen";
        }
        
        return s;
    }

    public static String UNSELECT_ALL_MARKED_SHORT() {
        return UNSELECT_ALL_MARKED_SHORT(Locale.getDefault());
    }
    
    /**
     * Key "FILE_GENERATOR", fallback "Dateigenerator".
     */
    public static String FILE_GENERATOR(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("FILE_GENERATOR");
        } catch(MissingResourceException x) {
            s = "Dateigenerator";
        }
        
        return s;
    }

    public static String FILE_GENERATOR() {
        return FILE_GENERATOR(Locale.getDefault());
    }
    
    /**
     * Key "ENABLE_DISABLE_FUNCTIONS"; the slash in "Funktionen an-/abschalten" is part of the
     * text.
     */
    public static String ENABLE_DISABLE_FUNCTIONS(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("ENABLE_DISABLE_FUNCTIONS");
        } catch(MissingResourceException x) {
            s = "Funktionen an-/abschalten";
        }
        
        return s;
    }

    public static String ENABLE_DISABLE_FUNCTIONS() {
        return ENABLE_DISABLE_FUNCTIONS(Locale.getDefault());
    }
    
    /**
     * Key "RESET_DATA_DIRECTORY", fallback "Datenverzeichnis zurücksetzen".
     */
    public static String RESET_DATA_DIRECTORY(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("RESET_DATA_DIRECTORY");
        } catch(MissingResourceException x) {
            s = "Datenverzeichnis zurücksetzen";
        }
        
        return s;
    }

    public static String RESET_DATA_DIRECTORY() {
        return RESET_DATA_DIRECTORY(Locale.getDefault());
    }
    
    /**
     * Last accessor; key "ABOUT_PELMETRA" with a fallback that names the program. A new term needs
     * a method pair like this one plus a row in contents with the same key and text.
     */
    public static String ABOUT_PELMETRA(Locale locale) {
        String s;
        
        try {
            ResourceBundle res = getResourceBundle(locale);
            s = res.getString("ABOUT_PELMETRA");
        } catch(MissingResourceException x) {
            s = "Über PelmeTra";
        }
        
        return s;
    }

    public static String ABOUT_PELMETRA() {
        return ABOUT_PELMETRA(Locale.getDefault());
    }
    

    /**
     * Final, so a subclass cannot swap the table. It hands out the static array itself rather than
     * a copy, and ListResourceBundle reads its key/value pairs from it for lookups through this
     * class.
     */
    @Override
    protected final Object[][] getContents() {
        return contents;
    }
    
    /**
     * Each row is {key, text}; keys must be Strings exactly matching the literals in the
     * accessors, and a key listed twice leaves only one of its texts reachable. Every text here
     * equals the fallback literal in the accessor for the same key.
     */
    private static final Object[][] contents = {
        {"BACKUP", "Sicherung"},
        {"BACKUPS", "Sicherungen"},
        {"SETTINGS", "Einstellungen"},
        {"INPUT", "Eingabe"},
        {"CONFIGURATION", "Konfiguration"},
        {"INTERFACES", "Schnittstellen"},
        {"PASSWORD", "Passwort"},
        {"SAVE_PASSWORD", "Passwort speichern"},
        {"OR", "oder"},
        {"AND", "und"},
        {"FROM_DATE", "ab"},
        {"FROM_RANGE", "ab"},
        {"TO_DATE", "bis"},
        {"TO_RANGE", "bis"},
        {"SINCE", "seit"},
        {"FILE", "Datei"},
        {"DIRECTORY", "Verzeichnis"},
        {"DIRECTORIES", "Verzeichnisse"},
        {"WITH", "mit"},
        {"WITHOUT", "ohne"},
        {"FOR_", "für"},
        {"NAME", "Name"},
        {"NAMES", "Namen"},
        {"DAY", "Tag"},
        {"SECONDS", "Sekunden"},
        {"SEC", "Sek."},
        {"E_MAIL", "E-Mail"},
        {"REMOVED", "entfernt"},
        {"NUMBER", "Nummer"},
        {"NR", "Nr."},
        {"RUNNING_NR", "Lfd. Nr."},
        {"LAND", "Land"},
        {"PHONE", "Telefon"},
        {"PHONE_ABBREVIATION", "Tel."},
        {"FAX", "Fax"},
        {"VERSUS", "gegen"},
        {"EXCEL_FORMAT", "Excel-Format"},
        {"PRESELECTION", "Vorauswahl"},
        {"COUNT", "Anzahl"},
        {"AVERAGE", "Durchschnitt"},
        {"WEIGHTED", "gewichtet"},
        {"PRESENTATION", "Darstellung"},
        {"EXPLANATION", "Erläuterung"},
        {"COMMENT", "Kommentar"},
        {"IMPORTANT", "Wichtig"},
        {"INPUT_USING", "Eingabe mit"},
        {"WITH_LINKS", "mit Verlinkungen"},
        {"NEW_", "Neu"},
        {"PLUS", "Plus"},
        {"MINUS", "Minus"},
        {"REASON", "Grund"},
        {"ARCHIVE", "Archiv"},
        {"FILE_SELECTION", "Dateiauswahl"},
        {"VERIFICATION", "Kontrolle"},
        {"FONT_SIZE", "Schriftgröße"},
        {"FONT_STYLE", "Stil"},
        {"PRINT_MODE", "Druckmodus"},
        {"SCROLL_AUTOMATIC", "Scroll-Automatik"},
        {"AUTO_SCROLL_INITIALLY", "Automatischen Bildlauf initial einschalten"},
        {"SLIDESHOW", "Slideshow"},
        {"SLIDESHOW_PAGE_CHANGE", "Slideshow-Seitenwechsel"},
        {"ABBREVIATION", "Abkürzung"},
        {"COLOURS", "Farben"},
        {"PREFERENTIAL_USE", "Vorrangig verwendet"},
        {"ALTERNATIVE_SOURCE", "Alternative Quelle"},
        {"PRESETTINGS", "Voreinstellungen"},
        {"INPUT_MODE", "Eingabemodus"},
        {"EXPORT", "Export"},
        {"FUNCTIONS", "Funktionen"},
        {"COUNTRY_SPECIFIC_SETTINGS", "landesspezifische Einstellungen"},
        {"PROGRAM_DIRECTORY", "Programmverzeichnis"},
        {"DATA_DIRECTORY", "Datenverzeichnis"},
        {"LOG_DIRECTORY", "Log-Verzeichnis"},
        {"AUTOMATIC_BACKUP", "Automatische Sicherung"},
        {"AUTO_SAVE", "Automatisches Speichern"},
        {"OPERATING_SYSTEM", "Betriebssystem"},
        {"JAVA_DIRECTORY", "Java-Verzeichnis"},
        {"SYSTEM", "System"},
        {"FONT_STYLE_NORMAL", "normal"},
        {"FONT_STYLE_BOLD", "fett"},
        {"FONT_STYLE_ITALIC", "kursiv"},
        {"UNKNOWN", "unbekannt"},
        {"ADD_PART", "Anteil hinzufügen"},
        {"DESIGNATION", "Bezeichnung"},
        {"FLIGHT_ORDER", "Gruppenreihenfolge"},
        {"INDEX", "Index"},
        {"TOURNAMENT_SCORING", "Turnierberechnung"},
        {"TOURNAMENT_TYPE_AND_SCORING", "Turnierart und -berechnung"},
        {"UNCHANGED", "unverändert"},
        {"IN_FRONT_OF", "vor"},
        {"BEHIND", "hinter"},
        {"ABOVE", "über"},
        {"BENEATH", "unter"},
        {"LAYOUT", "Layout"},
        {"LOG_FILES", "Log-Dateien"},
        {"LOG_SETTINGS", "Log-Einstellungen"},
        {"FREE", "Frei"},
        {"FREE_DEFINABLE_FIELDS", "Frei definierbare Felder"},
        {"COLUMN_SELECTION", "Spaltenauswahl"},
        {"REFERENCE_DATE", "Stichtag"},
        {"HIDE_COLUMN", "Spalte ausblenden"},
        {"WEIGHTING", "Gewichtung"},
        {"CHANGE", "Wechsel"},
        {"SELECTION", "Auswahl"},
        {"EQUALLY_RANKED", "gleichrangig"},
        {"SUBORDINATED", "untergeordnet"},
        {"VALUATION", "Wertung"},
        {"FILTER", "Filter"},
        {"EDIT_DEALS", "Verteilungen bearbeiten"},
        {"VALID_FROM", "gültig ab"},
        {"VALID_THROUGH", "gültig bis"},
        {"UNLIMITED", "unlimitiert"},
        {"MANDATORY_FIELD", "Pflichtfeld"},
        {"SIGNATURE", "Unterschrift"},
        {"MAPPING", "Zuordnung"},
        {"EXPECTED", "erwartet"},
        {"ALPHANUMERIC", "alphanumerisch"},
        {"NUMERIC", "Zahl"},
        {"DIGITS", "Ziffernfolge"},
        {"WARNING", "Warnung"},
        {"DEFAULT", "Standard"},
        {"TIME_CONSUMING_CALCULATION", "Zeitintensive Berechnung"},
        {"SAVED_AT", "gespeichert"},
        {"EXIT_PROGRAM", "PelmeTra beenden"},
        {"SHOW_LOG", "Logdateien anzeigen"},
        {"MANAGEMENT", "Verwaltung"},
        {"VIEWS", "Ansichten"},
        {"DELETE_FILES", "Dateien löschen"},
        {"SELECT_ALL_MARKED", "alle markierten Einträge auswählen"},
        {"SELECT_ALL_MARKED_SHORT", "markierte auswählen"},
        {"UNSELECT_ALL_MARKED", "Auswahl der markierten Einträge zurücksetzen"},
        {"UNSELECT_ALL_MARKED_SHORT", "markierte zurücksetzen"},
        {"FILE_GENERATOR", "Dateigenerator"},
        {"ENABLE_DISABLE_FUNCTIONS", "Funktionen an-/abschalten"},
        {"RESET_DATA_DIRECTORY", "Datenverzeichnis zurücksetzen"},
        {"ABOUT_PELMETRA", "Über PelmeTra"}
    };
    
    /**
     * Bundle for the default locale, read at call time; callers needing the raw bundle rather than
     * one term use this or the Locale form.
     */
    public final static ResourceBundle getResourceBundle() {
        return getResourceBundle(Locale.getDefault());
    }
    
    /**
     * Loads the "Terms" bundle with the ResourceBundleControl control and the loader from
     * classLoader(). Note that the base name is the short name "Terms", not this class's qualified
     * name, so which class or file answers is decided by the loader and the control.
     */
    public final static ResourceBundle getResourceBundle(Locale locale) {
        try {
            // Calling classLoader() here may read the system property and may set the cached
            // field, which the catch below then inspects.
            return ResourceBundle.getBundle("Terms", locale, classLoader(), ResourceBundleControl.getControl());
        } catch(MissingResourceException x) {
            // Tests the field, not the loader just used. With the property unset the field stays
            // null, so the failure is rethrown; once the property was set, the field holds a
            // loader and one retry is made.
            if(classLoader != null) {
                // The getBundle overload with a control but no loader uses the loader of the
                // calling class, Terms; if the field already holds that same loader, the retry
                // repeats the first lookup.
                return ResourceBundle.getBundle("Terms", locale, ResourceBundleControl.getControl());
            } else {
                // A MissingResourceException thrown here reaches the accessors, whose catch blocks
                // turn it into their German fallback.
                throw x;
            }
        }
    }

    /**
     * Lazily set cache of the loader built from the ResourceBundleClassLoader property, or of this
     * class's loader if building it failed; stays null while the property is unset.
     */
    private static ClassLoader classLoader;

    /**
     * Picks the loader for bundle lookups. A cached value wins; otherwise the property decides.
     * When the property is absent the result is not cached, so the property is read again on each
     * lookup and setting it later takes effect.
     */
    private final static ClassLoader classLoader() {
        if(classLoader != null) {
            return classLoader;
        }
        // Expects a fully qualified ClassLoader subclass name; any other String ends in the
        // fallback below.
        String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
        if(classLoaderProperty != null) {
            try {
                // Class.forName resolves the name through this class's own loader; asSubclass
                // throws ClassCastException when the class is not a ClassLoader, which the catch
                // handles.
                Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
                // Needs an accessible no-argument constructor. From here on the cached loader is
                // fixed, so later changes to the property have no effect.
                classLoader = classLoaderClass.newInstance();
            } catch(Exception x) {
                // Any Exception from loading, casting or instantiating falls back to this class's
                // loader, and that is cached too, so the failing name is not retried. Errors such
                // as a failing static initializer are not Exceptions and propagate out through
                // getResourceBundle and the accessors.
                classLoader = Terms.class.getClassLoader();
            }
            // Returns the freshly cached loader; it is non-null on both branches, which is what
            // later makes the retry in getResourceBundle possible.
            return classLoader;
        }
        // Property absent: this class's own loader, returned without touching the field.
        return Terms.class.getClassLoader();
    }
    
}
