/*
 * Serves localized licence texts. Each message method taking a Locale looks up one key in the
 * "Licence" resource bundle through getResourceBundle, and returns a hard-coded German text when
 * the bundle or the key cannot be found. The overloads without a Locale end up calling that method
 * with Locale.getDefault(). Methods that take arguments first rewrite "#n" markers in a looked-up
 * text into brace placeholders, then pass pattern, locale and arguments to one shared, lazily
 * created LocaleMessageFormatter. The class is itself a ListResourceBundle whose getContents holds
 * the same German defaults under the same keys.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.Date;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * ResourceBundle with localized licence messages and German fallback texts.
 */
public class Licence extends ListResourceBundle {

    /**
     * Loader built from the "ResourceBundleClassLoader" system property and cached by
     * classLoader(). It stays null while that property is unset. Once it is non-null,
     * getResourceBundle also retries a failed lookup without a custom loader.
     */
    private static ClassLoader classLoader  = null;

    /**
     * Shared by every parameterized message. It is read only through formatter(), which creates it
     * on first use, so code must go through that method rather than use the field.
     */
    private static LocaleMessageFormatter formatter;

    /**
     * Short form of the expiration warning. It passes a fixed information address as the third
     * argument and reaches the default locale through the three-argument overload.
     */
    public static String LICENCE_EXPIRATION_WARNING(Date date, int days) {
        return LICENCE_EXPIRATION_WARNING(date, days, "www.licence-info.example");
    }

    /**
     * A MissingResourceException from getResourceBundle (no bundle for the locale) or from
     * getString (key absent) both land in the catch and give the German default. Other exceptions,
     * such as one from a null locale, are not caught and reach the caller.
     */
    public static String DEMO_VERSION(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DEMO_VERSION");
        } catch (MissingResourceException e) {
            msg = "Demo-Version";
        }
        return msg;
    }

    /**
     * Locale.getDefault() is read at every call, so after Locale.setDefault the next call already
     * uses the new language.
     */
    public static String DEMO_VERSION() {
        return DEMO_VERSION(Locale.getDefault());
    }

    /**
     * Same lookup-then-fallback pattern with the key "TEST_VERSION". The key literal must match
     * the entry in getContents and in any translated bundle, because a mismatch falls back to
     * German silently instead of failing.
     */
    public static String TEST_VERSION(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TEST_VERSION");
        } catch (MissingResourceException e) {
            msg = "Test-Version";
        }
        return msg;
    }

    public static String TEST_VERSION() {
        return TEST_VERSION(Locale.getDefault());
    }

    /**
     * The fallback "Vollversion" equals the getContents entry for "FULL_VERSION". Keep the two in
     * step: which one the user sees depends only on whether the bundle lookup succeeds.
     */
    public static String FULL_VERSION(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FULL_VERSION");
        } catch (MissingResourceException e) {
            msg = "Vollversion";
        }
        return msg;
    }

    public static String FULL_VERSION() {
        return FULL_VERSION(Locale.getDefault());
    }

    /**
     * Returns the looked-up text verbatim. Texts without parameters never go through the "#n"
     * rewrite or the formatter, so any '#' or brace in a translation appears unchanged.
     */
    public static String TEST_LICENCE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TEST_LICENCE");
        } catch (MissingResourceException e) {
            msg = "Testlizenz";
        }
        return msg;
    }

    public static String TEST_LICENCE() {
        return TEST_LICENCE(Locale.getDefault());
    }

    /**
     * Singular label. The plural comes from the separate key "LICENCES" in the next method rather
     * than from a choice pattern, so no count is formatted here.
     */
    public static String LICENCE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE");
        } catch (MissingResourceException e) {
            msg = "Lizenz";
        }
        return msg;
    }

    public static String LICENCE() {
        return LICENCE(Locale.getDefault());
    }

    /**
     * Plural counterpart of LICENCE(Locale), looked up and defaulted the same way.
     */
    public static String LICENCES(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCES");
        } catch (MissingResourceException e) {
            msg = "Lizenzen";
        }
        return msg;
    }

    public static String LICENCES() {
        return LICENCES(Locale.getDefault());
    }

    /**
     * Action label under "CREATE_USER_LICENCE". On a missing bundle or key it yields the same
     * German text as the getContents entry.
     */
    public static String CREATE_USER_LICENCE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CREATE_USER_LICENCE");
        } catch (MissingResourceException e) {
            msg = "Anwenderlizenz erzeugen";
        }
        return msg;
    }

    public static String CREATE_USER_LICENCE() {
        return CREATE_USER_LICENCE(Locale.getDefault());
    }

    /**
     * Action label under "CREATE_SUBLICENCE", with the same fallback rule as the other plain
     * labels.
     */
    public static String CREATE_SUBLICENCE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CREATE_SUBLICENCE");
        } catch (MissingResourceException e) {
            msg = "Sublizenz erzeugen";
        }
        return msg;
    }

    public static String CREATE_SUBLICENCE() {
        return CREATE_SUBLICENCE(Locale.getDefault());
    }

    /**
     * Heading text for the licence terms. The file name of the terms document is a separate key,
     * see TERMS_OF_LICENCE_FILE_NAME.
     */
    public static String TERMS_OF_LICENCE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TERMS_OF_LICENCE");
        } catch (MissingResourceException e) {
            msg = "Lizenzbedingungen";
        }
        return msg;
    }

    public static String TERMS_OF_LICENCE() {
        return TERMS_OF_LICENCE(Locale.getDefault());
    }

    /**
     * The key "LICENSED_TABLES_EXCEEDED" is distinct from "LICENCE_TABLES_EXCEEDED" and
     * "LICENCE_MAX_TABLES_EXCEEDED" further down. Each has its own entry and text, so a
     * translation must supply all three separately.
     */
    public static String LICENSED_TABLES_EXCEEDED(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENSED_TABLES_EXCEEDED");
        } catch (MissingResourceException e) {
            msg = "Lizenzierte Tischzahl überschritten!";
        }
        return msg;
    }

    public static String LICENSED_TABLES_EXCEEDED() {
        return LICENSED_TABLES_EXCEEDED(Locale.getDefault());
    }

    /**
     * Field label with no placeholders. A translated value is returned exactly as stored in the
     * bundle.
     */
    public static String USER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("USER");
        } catch (MissingResourceException e) {
            msg = "Anwender";
        }
        return msg;
    }

    public static String USER() {
        return USER(Locale.getDefault());
    }

    /**
     * Field label under "LICENCEE". It falls back to German when the lookup throws
     * MissingResourceException.
     */
    public static String LICENCEE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCEE");
        } catch (MissingResourceException e) {
            msg = "Lizenznehmer";
        }
        return msg;
    }

    public static String LICENCEE() {
        return LICENCEE(Locale.getDefault());
    }

    public static String ISSUER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ISSUER");
        } catch (MissingResourceException e) {
            msg = "Aussteller";
        }
        return msg;
    }

    public static String ISSUER() {
        return ISSUER(Locale.getDefault());
    }

    /**
     * Field label under "LICENCE_TYPE". Returned as is, with no formatting step.
     */
    public static String LICENCE_TYPE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_TYPE");
        } catch (MissingResourceException e) {
            msg = "Lizenzart";
        }
        return msg;
    }

    public static String LICENCE_TYPE() {
        return LICENCE_TYPE(Locale.getDefault());
    }

    public static String MODULES(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MODULES");
        } catch (MissingResourceException e) {
            msg = "Module";
        }
        return msg;
    }

    public static String MODULES() {
        return MODULES(Locale.getDefault());
    }

    public static String VERSION(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("VERSION");
        } catch (MissingResourceException e) {
            msg = "Version";
        }
        return msg;
    }

    public static String VERSION() {
        return VERSION(Locale.getDefault());
    }

    /**
     * Label for the table limit. It carries no number: the count itself appears only in the
     * parameterized messages such as LICENCE_MAX_TABLES_EXCEEDED_MESSAGE.
     */
    public static String MAX_TABLES(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MAX_TABLES");
        } catch (MissingResourceException e) {
            msg = "max. Tischzahl";
        }
        return msg;
    }

    public static String MAX_TABLES() {
        return MAX_TABLES(Locale.getDefault());
    }

    /**
     * Label under "UPDATES_TO". Any date shown next to it is formatted by the caller, not here.
     */
    public static String UPDATES_TO(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("UPDATES_TO");
        } catch (MissingResourceException e) {
            msg = "Updates bis";
        }
        return msg;
    }

    public static String UPDATES_TO() {
        return UPDATES_TO(Locale.getDefault());
    }

    /**
     * Error text under "LICENCE_GENERATE_ERROR". Returned unformatted, so it cannot include
     * details of the failure.
     */
    public static String LICENCE_GENERATE_ERROR(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_GENERATE_ERROR");
        } catch (MissingResourceException e) {
            msg = "Bei der Lizenzerzeugung ist ein Fehler aufgetreten.";
        }
        return msg;
    }

    public static String LICENCE_GENERATE_ERROR() {
        return LICENCE_GENERATE_ERROR(Locale.getDefault());
    }

    /**
     * Key literal and method name are identical. A translated bundle must use exactly this key
     * spelling, or the German fallback is returned.
     */
    public static String LICENCE_FILE_RROR(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_FILE_RROR");
        } catch (MissingResourceException e) {
            msg = "Die Lizenzdatei ist fehlerhaft.";
        }
        return msg;
    }

    public static String LICENCE_FILE_RROR() {
        return LICENCE_FILE_RROR(Locale.getDefault());
    }

    public static String NO_LICENCE_FILE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("NO_LICENCE_FILE");
        } catch (MissingResourceException e) {
            msg = "Keine Lizenzdatei";
        }
        return msg;
    }

    public static String NO_LICENCE_FILE() {
        return NO_LICENCE_FILE(Locale.getDefault());
    }

    /**
     * Fallback text names the product directly. It is returned verbatim, so a translation must
     * write the name out as well, since there is no placeholder for it.
     */
    public static String LICENCE_FILE_MANDATORY(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_FILE_MANDATORY");
        } catch (MissingResourceException e) {
            msg = "Für PelmeTra benötigen Sie eine Lizenzdatei.";
        }
        return msg;
    }

    public static String LICENCE_FILE_MANDATORY() {
        return LICENCE_FILE_MANDATORY(Locale.getDefault());
    }

    public static String VERSION_EXPIRED(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("VERSION_EXPIRED");
        } catch (MissingResourceException e) {
            msg = "Version abgelaufen";
        }
        return msg;
    }

    public static String VERSION_EXPIRED() {
        return VERSION_EXPIRED(Locale.getDefault());
    }

    /**
     * Short form of the invalid-licence notice. The longer explanation is the separate key
     * "LICENCE_INVALID_MESSAGE".
     */
    public static String LICENCE_INVALID(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_INVALID");
        } catch (MissingResourceException e) {
            msg = "Die Lizenz ist ungültig.";
        }
        return msg;
    }

    public static String LICENCE_INVALID() {
        return LICENCE_INVALID(Locale.getDefault());
    }

    /**
     * The text spans several lines through embedded "\n". Those breaks are part of the string and
     * reach the caller unchanged, both from the bundle and from the fallback.
     */
    public static String LICENCE_INVALID_MESSAGE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_INVALID_MESSAGE");
        } catch (MissingResourceException e) {
            msg = "Ihre Lizenz ist für diese PelmeTra-Version nicht gültig.\nInformationen über Update-Möglichkeiten erfragen Sie\nbitte beim PelmeTra-Support!";
        }
        return msg;
    }

    public static String LICENCE_INVALID_MESSAGE() {
        return LICENCE_INVALID_MESSAGE(Locale.getDefault());
    }

    public static String LICENCE_EXPIRED(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_EXPIRED");
        } catch (MissingResourceException e) {
            msg = "Lizenz abgelaufen";
        }
        return msg;
    }

    public static String LICENCE_EXPIRED() {
        return LICENCE_EXPIRED(Locale.getDefault());
    }

    /**
     * Looked-up text gets "#1" rewritten to "{0}" and "#_" to "#". The fallback already uses "{0}"
     * and skips the rewrite. Either pattern then goes to formatter() with the locale and the
     * expiry string. Example: a bundle value "valid until #1." with expiry "X" becomes the pattern
     * "valid until {0}." and is formatted with the single argument "X".
     */
    public static String LICENCE_EXPIRED_MESSAGE(Locale locale, String expiry) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_EXPIRED_MESSAGE");
            // translate "#n" placeholders into MessageFormat syntax, "#_" escapes a literal '#'
            msg = msg.replaceAll("#1(?!\\d)", "{0}");
            // Must run after the "#1" rewrite. A literal "#_1" first stays untouched (the "#1"
            // pattern does not match inside it), then becomes the plain text "#1". In the reverse
            // order it would turn into "#1" first and then be taken for a placeholder.
            msg = msg.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            msg = "Die Lizenz ist nur gültig bis zum {0}.\nInformationen bzgl. Lizenzverlängerungen oder Update-Möglichkeiten\nerfragen Sie bitte beim PelmeTra-Support!";
        }
        // The expiry arrives as a String into a plain {0}, unlike DEMO_MESSAGE_1, which hands a
        // Date to a {0, date} element. Any date formatting here must therefore already be done by
        // the caller.
        msg = formatter().format(msg, locale, expiry);
        return msg;
    }

    /**
     * Default-locale overload. The expiry string is passed through untouched.
     */
    public static String LICENCE_EXPIRED_MESSAGE(String expiry) {
        return LICENCE_EXPIRED_MESSAGE(Locale.getDefault(), expiry);
    }

    /**
     * Text under "LICENCE_UPDATE_EXPIRED", with the same lookup and German fallback as the other
     * plain messages.
     */
    public static String LICENCE_UPDATE_EXPIRED(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_UPDATE_EXPIRED");
        } catch (MissingResourceException e) {
            msg = "Lizenz für dieses Update nicht gültig";
        }
        return msg;
    }

    public static String LICENCE_UPDATE_EXPIRED() {
        return LICENCE_UPDATE_EXPIRED(Locale.getDefault());
    }

    public static String LICENCE_NOT_VALID_YET(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_NOT_VALID_YET");
        } catch (MissingResourceException e) {
            msg = "Lizenz noch nicht gültig";
        }
        return msg;
    }

    public static String LICENCE_NOT_VALID_YET() {
        return LICENCE_NOT_VALID_YET(Locale.getDefault());
    }

    /**
     * Same two-step rewrite and formatting as LICENCE_EXPIRED_MESSAGE, with the start-of-validity
     * string as the only argument in position 0.
     */
    public static String LICENCE_NOT_VALID_YET_MESSAGE(Locale locale, String validFrom) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_NOT_VALID_YET_MESSAGE");
            // The lookahead (?!\d) keeps "#1" from matching the start of "#10" or "#12". Example:
            // "from #1, not #12" becomes "from {0}, not #12".
            msg = msg.replaceAll("#1(?!\\d)", "{0}");
            msg = msg.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            msg = "Die Lizenz ist erst gültig ab dem {0}.";
        }
        msg = formatter().format(msg, locale, validFrom);
        return msg;
    }

    public static String LICENCE_NOT_VALID_YET_MESSAGE(String validFrom) {
        return LICENCE_NOT_VALID_YET_MESSAGE(Locale.getDefault(), validFrom);
    }

    /**
     * Short title text. The explanation lives under the separate "_MESSAGE" key in the next
     * method.
     */
    public static String FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE");
        } catch (MissingResourceException e) {
            msg = "Funktion für Privatlizenz nicht verfügbar";
        }
        return msg;
    }

    public static String FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE() {
        return FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE(Locale.getDefault());
    }

    /**
     * Multi-line explanation returned verbatim. It has no placeholders, so no formatter call
     * follows.
     */
    public static String FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE_MESSAGE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE_MESSAGE");
        } catch (MissingResourceException e) {
            msg = "Diese Funktion ist mit einer Privatlizenz für den Heimgebrauch\nnicht verfügbar. Informationen bzgl. einer Lizenzerweiterung\nerfragen Sie bitte beim PelmeTra-Support!";
        }
        return msg;
    }

    public static String FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE_MESSAGE() {
        return FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE_MESSAGE(Locale.getDefault());
    }

    /**
     * The module name fills the single {0} placeholder. A translation writes "#1" where the name
     * goes, or "#_" for a literal '#'.
     */
    public static String NO_LICENCE_MODULE(Locale locale, String module) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("NO_LICENCE_MODULE");
            msg = msg.replaceAll("#1(?!\\d)", "{0}");
            msg = msg.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            msg = "Lizenz für Modul: {0} nicht vorhanden.";
        }
        // Reached both after a successful lookup and after the fallback. The formatter therefore
        // always gets a brace-style pattern, never raw "#n" markers from a translation.
        msg = formatter().format(msg, locale, module);
        return msg;
    }

    public static String NO_LICENCE_MODULE(String module) {
        return NO_LICENCE_MODULE(Locale.getDefault(), module);
    }

    /**
     * Same shape as NO_LICENCE_MODULE, with a longer multi-line text. The module name is the only
     * argument, in position 0.
     */
    public static String LICENCE_MODULE_REQUIRED(Locale locale, String module) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_MODULE_REQUIRED");
            msg = msg.replaceAll("#1(?!\\d)", "{0}");
            msg = msg.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            msg = "Um diese Funktion nutzen zu können, bedarf es einer Lizenzierung\ndes Moduls {0}. Informationen bzgl. einer Lizenz-\nerweiterung erfragen Sie bitte beim PelmeTra-Support!";
        }
        msg = formatter().format(msg, locale, module);
        return msg;
    }

    public static String LICENCE_MODULE_REQUIRED(String module) {
        return LICENCE_MODULE_REQUIRED(Locale.getDefault(), module);
    }

    /**
     * Title text for the table-limit notice. The count itself goes into
     * LICENCE_MAX_TABLES_EXCEEDED_MESSAGE.
     */
    public static String LICENCE_MAX_TABLES_EXCEEDED(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_MAX_TABLES_EXCEEDED");
        } catch (MissingResourceException e) {
            msg = "Lizenz max. Tischzahl";
        }
        return msg;
    }

    public static String LICENCE_MAX_TABLES_EXCEEDED() {
        return LICENCE_MAX_TABLES_EXCEEDED(Locale.getDefault());
    }

    /**
     * "#1" is rewritten to the full "{0, number}", so translators write only "#1" and still get a
     * number element. The int argument is boxed to Integer when passed to format.
     */
    public static String LICENCE_MAX_TABLES_EXCEEDED_MESSAGE(Locale locale, int tables) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_MAX_TABLES_EXCEEDED_MESSAGE");
            msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
            msg = msg.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            msg = "Mit dieser Lizenz können maximal {0, number} verwaltet werden.\nInformationen bzgl. Lizenzerweiterungen erfragen Sie\nbitte beim PelmeTra-Support.";
        }
        // The locale is passed along so the number element can be formatted for the requested
        // locale instead of the default one.
        msg = formatter().format(msg, locale, tables);
        return msg;
    }

    public static String LICENCE_MAX_TABLES_EXCEEDED_MESSAGE(int tables) {
        return LICENCE_MAX_TABLES_EXCEEDED_MESSAGE(Locale.getDefault(), tables);
    }

    /**
     * Text under "INVALID_SIGNATURE", returned unformatted with the German default on a missing
     * key.
     */
    public static String INVALID_SIGNATURE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("INVALID_SIGNATURE");
        } catch (MissingResourceException e) {
            msg = "Signatur ungültig";
        }
        return msg;
    }

    public static String INVALID_SIGNATURE() {
        return INVALID_SIGNATURE(Locale.getDefault());
    }

    /**
     * Multi-line text under "LICENCE_FILE_CORRUPT", kept apart from "LICENCE_FILE_RROR" and
     * "INVALID_SIGNATURE", which are separate keys.
     */
    public static String LICENCE_FILE_CORRUPT(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_FILE_CORRUPT");
        } catch (MissingResourceException e) {
            msg = "Die Lizenzdatei wurde verändert und ist daher ungültig!\nBitte wenden Sie sich an den PelmeTra-Support!";
        }
        return msg;
    }

    public static String LICENCE_FILE_CORRUPT() {
        return LICENCE_FILE_CORRUPT(Locale.getDefault());
    }

    /**
     * Multi-line text under "TECHNICAL_LICENCE_ERROR". It carries no placeholder, so no error
     * detail is inserted.
     */
    public static String TECHNICAL_LICENCE_ERROR(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TECHNICAL_LICENCE_ERROR");
        } catch (MissingResourceException e) {
            msg = "Bei der Lizenz-Überprüfung ist ein technischer Fehler aufgetreten.\nBitte melden Sie dies umgehend dem PelmeTra-Support!";
        }
        return msg;
    }

    public static String TECHNICAL_LICENCE_ERROR() {
        return TECHNICAL_LICENCE_ERROR(Locale.getDefault());
    }

    /**
     * Title text. The longer explanation is under
     * "FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE_MESSAGE".
     */
    public static String FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE");
        } catch (MissingResourceException e) {
            msg = "Funktion für Anwenderlizenz nicht verfügbar";
        }
        return msg;
    }

    public static String FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE() {
        return FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE(Locale.getDefault());
    }

    public static String FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE_MESSAGE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE_MESSAGE");
        } catch (MissingResourceException e) {
            msg = "Diese Funktion ist für eine Lizenz, die einem bestimmten\nAnwender zugeordnet ist, nicht verfügbar.";
        }
        return msg;
    }

    public static String FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE_MESSAGE() {
        return FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE_MESSAGE(Locale.getDefault());
    }

    /**
     * Text under "GENERATE_TEST_LICENCES_ONLY", returned as stored.
     */
    public static String GENERATE_TEST_LICENCES_ONLY(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("GENERATE_TEST_LICENCES_ONLY");
        } catch (MissingResourceException e) {
            msg = "Sie dürfen nur Testlizenzen generieren.";
        }
        return msg;
    }

    public static String GENERATE_TEST_LICENCES_ONLY() {
        return GENERATE_TEST_LICENCES_ONLY(Locale.getDefault());
    }

    /**
     * Label under "LICENCE_KEY_GENERATOR", with the same lookup and fallback as the other labels.
     */
    public static String LICENCE_KEY_GENERATOR(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_KEY_GENERATOR");
        } catch (MissingResourceException e) {
            msg = "Lizenzschlüsselgenerator";
        }
        return msg;
    }

    public static String LICENCE_KEY_GENERATOR() {
        return LICENCE_KEY_GENERATOR(Locale.getDefault());
    }

    public static String CREATE_LICENCE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CREATE_LICENCE");
        } catch (MissingResourceException e) {
            msg = "Lizenz erzeugen";
        }
        return msg;
    }

    public static String CREATE_LICENCE() {
        return CREATE_LICENCE(Locale.getDefault());
    }

    /**
     * Prompt text under "SELECT_LICENCE_FILE". Returned unformatted, so it names no file.
     */
    public static String SELECT_LICENCE_FILE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SELECT_LICENCE_FILE");
        } catch (MissingResourceException e) {
            msg = "Bitte wählen Sie die Lizenz-Datei!";
        }
        return msg;
    }

    public static String SELECT_LICENCE_FILE() {
        return SELECT_LICENCE_FILE(Locale.getDefault());
    }

    /**
     * Label for the licence file under "PELMETRA_LICENCE_FILE". The product name is part of the
     * text, not a placeholder.
     */
    public static String PELMETRA_LICENCE_FILE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PELMETRA_LICENCE_FILE");
        } catch (MissingResourceException e) {
            msg = "PelmeTra-Lizenzdatei";
        }
        return msg;
    }

    public static String PELMETRA_LICENCE_FILE() {
        return PELMETRA_LICENCE_FILE(Locale.getDefault());
    }

    /**
     * Multi-line warning text. Its companion confirmation question comes from
     * CHANGE_LICENCE_CONFIRM.
     */
    public static String CHANGE_TO_DEMO_LICENCE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CHANGE_TO_DEMO_LICENCE");
        } catch (MissingResourceException e) {
            msg = "Sie sind im Begriff, die bestehende Lizenz durch\neine Demo-Lizenz zu ersetzen. PelmeTra wäre gegebenenfalls\nnur noch eingeschränkt nutzbar.";
        }
        return msg;
    }

    public static String CHANGE_TO_DEMO_LICENCE() {
        return CHANGE_TO_DEMO_LICENCE(Locale.getDefault());
    }

    /**
     * Shorter counterpart of CHANGE_TO_DEMO_LICENCE for the test case, with its own key.
     */
    public static String CHANGE_TO_TEST_LICENCE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CHANGE_TO_TEST_LICENCE");
        } catch (MissingResourceException e) {
            msg = "Sie sind im Begriff, die bestehende Lizenz durch\neine Test-Lizenz zu ersetzen.";
        }
        return msg;
    }

    public static String CHANGE_TO_TEST_LICENCE() {
        return CHANGE_TO_TEST_LICENCE(Locale.getDefault());
    }

    /**
     * The fallback contains escaped double quotes, which appear as literal quote characters in the
     * returned text.
     */
    public static String CHANGE_LICENCE_CONFIRM(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CHANGE_LICENCE_CONFIRM");
        } catch (MissingResourceException e) {
            msg = "Wollen Sie das wirklich?\nIm Zweifelsfall klicken Sie bitte auf \"Nein\"!";
        }
        return msg;
    }

    public static String CHANGE_LICENCE_CONFIRM() {
        return CHANGE_LICENCE_CONFIRM(Locale.getDefault());
    }

    public static String REPLACE_LICENCE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("REPLACE_LICENCE");
        } catch (MissingResourceException e) {
            msg = "Bestehende Lizenz ersetzen";
        }
        return msg;
    }

    public static String REPLACE_LICENCE() {
        return REPLACE_LICENCE(Locale.getDefault());
    }

    /**
     * Text under "NO_LICENCE_INSTALLED", returned verbatim.
     */
    public static String NO_LICENCE_INSTALLED(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("NO_LICENCE_INSTALLED");
        } catch (MissingResourceException e) {
            msg = "Es ist keine Lizenz installiert.";
        }
        return msg;
    }

    public static String NO_LICENCE_INSTALLED() {
        return NO_LICENCE_INSTALLED(Locale.getDefault());
    }

    public static String LICENCE_INFORMATION(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_INFORMATION");
        } catch (MissingResourceException e) {
            msg = "Lizenz-Informationen";
        }
        return msg;
    }

    public static String LICENCE_INFORMATION() {
        return LICENCE_INFORMATION(Locale.getDefault());
    }

    /**
     * Action label under "INSTALL_NEW_LICENCE_FILE", with the same fallback rule.
     */
    public static String INSTALL_NEW_LICENCE_FILE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("INSTALL_NEW_LICENCE_FILE");
        } catch (MissingResourceException e) {
            msg = "Neue Lizenzdatei einlesen";
        }
        return msg;
    }

    public static String INSTALL_NEW_LICENCE_FILE() {
        return INSTALL_NEW_LICENCE_FILE(Locale.getDefault());
    }

    /**
     * Success text under "LICENCE_FILE_GENERATED". It holds no file name or path.
     */
    public static String LICENCE_FILE_GENERATED(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_FILE_GENERATED");
        } catch (MissingResourceException e) {
            msg = "Lizenzdatei erfolgreich erzeugt.";
        }
        return msg;
    }

    public static String LICENCE_FILE_GENERATED() {
        return LICENCE_FILE_GENERATED(Locale.getDefault());
    }

    /**
     * Question text. The warning shown with it is the separate key "SHOW_DIRECTORY_MESSAGE".
     */
    public static String SHOW_DIRECTORY(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_DIRECTORY");
        } catch (MissingResourceException e) {
            msg = "Soll das Verzeichnis geöffnet werden?";
        }
        return msg;
    }

    public static String SHOW_DIRECTORY() {
        return SHOW_DIRECTORY(Locale.getDefault());
    }

    /**
     * Two-line warning returned verbatim from the bundle or from the fallback.
     */
    public static String SHOW_DIRECTORY_MESSAGE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_DIRECTORY_MESSAGE");
        } catch (MissingResourceException e) {
            msg = "Achtung! Führen Sie keinen Doppelklick auf der generierten Lizenzdatei aus.\nAnderenfalls würde die aktuelle Lizenz überschrieben werden.";
        }
        return msg;
    }

    public static String SHOW_DIRECTORY_MESSAGE() {
        return SHOW_DIRECTORY_MESSAGE(Locale.getDefault());
    }

    public static String ACTIVATE_LICENCE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ACTIVATE_LICENCE");
        } catch (MissingResourceException e) {
            msg = "Lizenz aktivieren";
        }
        return msg;
    }

    public static String ACTIVATE_LICENCE() {
        return ACTIVATE_LICENCE(Locale.getDefault());
    }

    public static String GENERATED_LICENCE_FILE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("GENERATED_LICENCE_FILE");
        } catch (MissingResourceException e) {
            msg = "Generierte Lizenzdatei";
        }
        return msg;
    }

    public static String GENERATED_LICENCE_FILE() {
        return GENERATED_LICENCE_FILE(Locale.getDefault());
    }

    /**
     * Error text under "SHOW_DIRECTORY_ERROR", with no placeholder for the path or cause.
     */
    public static String SHOW_DIRECTORY_ERROR(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_DIRECTORY_ERROR");
        } catch (MissingResourceException e) {
            msg = "Das Verzeichnis konnte nicht geöffnet werden.";
        }
        return msg;
    }

    public static String SHOW_DIRECTORY_ERROR() {
        return SHOW_DIRECTORY_ERROR(Locale.getDefault());
    }

    /**
     * Returns a file name rather than display text, so a translated bundle can name a different
     * terms document for its locale. The value gets no formatting.
     */
    public static String TERMS_OF_LICENCE_FILE_NAME(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TERMS_OF_LICENCE_FILE_NAME");
        } catch (MissingResourceException e) {
            msg = "PelmeTra-Lizenzbedingungen.html";
        }
        return msg;
    }

    public static String TERMS_OF_LICENCE_FILE_NAME() {
        return TERMS_OF_LICENCE_FILE_NAME(Locale.getDefault());
    }

    /**
     * Instruction text under "TERMS_OF_LICENCE_READ_CAREFULLY", returned as stored.
     */
    public static String TERMS_OF_LICENCE_READ_CAREFULLY(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TERMS_OF_LICENCE_READ_CAREFULLY");
        } catch (MissingResourceException e) {
            msg = "Bitte lesen Sie die folgenden Lizenzbedingungen sorgfältig durch!";
        }
        return msg;
    }

    public static String TERMS_OF_LICENCE_READ_CAREFULLY() {
        return TERMS_OF_LICENCE_READ_CAREFULLY(Locale.getDefault());
    }

    public static String TERMS_OF_LICENCE_ACCEPT_BY_USE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TERMS_OF_LICENCE_ACCEPT_BY_USE");
        } catch (MissingResourceException e) {
            msg = "Mit der Nutzung dieses Programms erklären Sie sich mit den Lizenzbedingungen einverstanden.";
        }
        return msg;
    }

    public static String TERMS_OF_LICENCE_ACCEPT_BY_USE() {
        return TERMS_OF_LICENCE_ACCEPT_BY_USE(Locale.getDefault());
    }

    /**
     * Multi-line text under "TERMS_OF_LICENCE_ERROR". The fallback ends without punctuation,
     * exactly as in getContents.
     */
    public static String TERMS_OF_LICENCE_ERROR(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TERMS_OF_LICENCE_ERROR");
        } catch (MissingResourceException e) {
            msg = "Die Lizenzbedingungen können nicht angezeigt werden.\nBitte wenden Sie sich an den PelmeTra-Support";
        }
        return msg;
    }

    public static String TERMS_OF_LICENCE_ERROR() {
        return TERMS_OF_LICENCE_ERROR(Locale.getDefault());
    }

    /**
     * The demo table limit fills a "{0, number}" element, using the same "#1" rewrite as
     * LICENCE_MAX_TABLES_EXCEEDED_MESSAGE. Example: tables = 4 with a bundle value "up to #1
     * tables" becomes the pattern "up to {0, number} tables", formatted with the boxed 4.
     */
    public static String DEMO_LICENCE_TABLES_EXCEEDED(Locale locale, int tables) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DEMO_LICENCE_TABLES_EXCEEDED");
            msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
            msg = msg.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            msg = "Diese Funktion ist in der Demoversion nur bis zu\ninsgesamt {0, number} Tischen möglich.\nFordern Sie bei Bedarf eine kostenlose Testlizenz mit\nerweiterter Funktionalität an!";
        }
        msg = formatter().format(msg, locale, tables);
        return msg;
    }

    public static String DEMO_LICENCE_TABLES_EXCEEDED(int tables) {
        return DEMO_LICENCE_TABLES_EXCEEDED(Locale.getDefault(), tables);
    }

    /**
     * Plain text under "LICENCE_TABLES_EXCEEDED". The variants with a count are the "_1" and "_2"
     * keys below.
     */
    public static String LICENCE_TABLES_EXCEEDED(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_TABLES_EXCEEDED");
        } catch (MissingResourceException e) {
            msg = "Die lizenzierte Tischzahl ist derzeit überschritten.";
        }
        return msg;
    }

    public static String LICENCE_TABLES_EXCEEDED() {
        return LICENCE_TABLES_EXCEEDED(Locale.getDefault());
    }

    /**
     * First follow-up text with the permitted table count in a number element. It differs from the
     * "_2" variant only in key and wording.
     */
    public static String LICENCE_TABLES_EXCEEDED_1(Locale locale, int tables) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_TABLES_EXCEEDED_1");
            msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
            msg = msg.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            msg = "Speichern, Drucken sowie einige weitere Funktionen sind erst\nnach Reduzierung auf insgesamt {0, number} Tische möglich.";
        }
        msg = formatter().format(msg, locale, tables);
        return msg;
    }

    public static String LICENCE_TABLES_EXCEEDED_1(int tables) {
        return LICENCE_TABLES_EXCEEDED_1(Locale.getDefault(), tables);
    }

    /**
     * Second follow-up variant, with its own key and the same single numeric argument.
     */
    public static String LICENCE_TABLES_EXCEEDED_2(Locale locale, int tables) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_TABLES_EXCEEDED_2");
            msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
            msg = msg.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            msg = "Diese Funktion ist erst nach Reduzierung auf insgesamt\n{0, number} Tische möglich.";
        }
        msg = formatter().format(msg, locale, tables);
        return msg;
    }

    public static String LICENCE_TABLES_EXCEEDED_2(int tables) {
        return LICENCE_TABLES_EXCEEDED_2(Locale.getDefault(), tables);
    }

    /**
     * Three markers map to index minus one: "#1" to "{0, date}", "#2" to "{1, number}", "#3" to
     * "{2}". Example: "Ends #1, #2 days left, see #3" becomes "Ends {0, date}, {1, number} days
     * left, see {2}".
     */
    public static String LICENCE_EXPIRATION_WARNING(Locale locale, Date date, int days, String url) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_EXPIRATION_WARNING");
            // The three marker rewrites target different digits, so their order among themselves
            // does not matter. Only the "#_" rewrite must come after all of them.
            msg = msg.replaceAll("#1(?!\\d)", "{0, date}");
            msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
            msg = msg.replaceAll("#3(?!\\d)", "{2}");
            msg = msg.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            msg = "Lizenzablauf am {0, date}\nVerbleibende Tage: {1, number}\nUnter {2} erhalten Sie Informationen,\nwie Sie eine dauerhafte Lizenz erwerben können.";
        }
        // Argument order must follow the indexes: date to 0, days to 1, url to 2. Changing it
        // would hand a Date to the number element or an int to the date element.
        msg = formatter().format(msg, locale, date, days, url);
        return msg;
    }

    /**
     * Default-locale overload that keeps the caller's url for position 2.
     */
    public static String LICENCE_EXPIRATION_WARNING(Date date, int days, String url) {
        return LICENCE_EXPIRATION_WARNING(Locale.getDefault(), date, days, url);
    }

    /**
     * Title text for the expiration warning, looked up separately from the formatted body.
     */
    public static String LICENCE_EXPIRATION_WARNING_TITLE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_EXPIRATION_WARNING_TITLE");
        } catch (MissingResourceException e) {
            msg = "Nahender Lizenzablauf";
        }
        return msg;
    }

    public static String LICENCE_EXPIRATION_WARNING_TITLE() {
        return LICENCE_EXPIRATION_WARNING_TITLE(Locale.getDefault());
    }

    /**
     * The product name fills {0}. Other figures in the fallback text are literal characters, not
     * placeholders, so a translation must write them out itself.
     */
    public static String DEMO_MESSAGE(Locale locale, String product) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DEMO_MESSAGE");
            msg = msg.replaceAll("#1(?!\\d)", "{0}");
            msg = msg.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            msg = "In dieser Demoversion von {0} steht Ihnen nahezu\nder gesamte Funktionsumfang der Vollversion zur Verfügung.\nDie Speicher- und Druckfunktionen sind jedoch beschränkt auf\nTurniere mit einer Gruppe, einem Durchgang und maximal 4 Tischen.\nAuf Anfrage können Sie eine zeitlich limitierte Testversion\nohne diese Einschränkungen erhalten.";
        }
        msg = formatter().format(msg, locale, product);
        return msg;
    }

    public static String DEMO_MESSAGE(String product) {
        return DEMO_MESSAGE(Locale.getDefault(), product);
    }

    /**
     * Passes a Date into a "{0, date}" element, so the date is formatted for the given locale
     * rather than arriving as preformatted text.
     */
    public static String DEMO_MESSAGE_1(Locale locale, Date date) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DEMO_MESSAGE_1");
            msg = msg.replaceAll("#1(?!\\d)", "{0, date}");
            msg = msg.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            msg = "Diese Demoversion läuft bis zum {0, date}.";
        }
        msg = formatter().format(msg, locale, date);
        return msg;
    }

    public static String DEMO_MESSAGE_1(Date date) {
        return DEMO_MESSAGE_1(Locale.getDefault(), date);
    }

    /**
     * Text under "LICENCE_UP_TO_DATE", returned as stored.
     */
    public static String LICENCE_UP_TO_DATE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_UP_TO_DATE");
        } catch (MissingResourceException e) {
            msg = "Ihre Lizenzdatei ist aktuell.";
        }
        return msg;
    }

    public static String LICENCE_UP_TO_DATE() {
        return LICENCE_UP_TO_DATE(Locale.getDefault());
    }

    /**
     * Text under "LICENCE_INFO_NOT_FOUND", with the German default on a missing bundle or key.
     */
    public static String LICENCE_INFO_NOT_FOUND(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_INFO_NOT_FOUND");
        } catch (MissingResourceException e) {
            msg = "Die Lizenzinformationen konnten nicht gefunden werden.";
        }
        return msg;
    }

    public static String LICENCE_INFO_NOT_FOUND() {
        return LICENCE_INFO_NOT_FOUND(Locale.getDefault());
    }

    /**
     * Key literal and method name are identical. A translated bundle must use this exact spelling
     * for its entry to be found.
     */
    public static String LICENCE_SERVICE_NOT_AVAILABE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LICENCE_SERVICE_NOT_AVAILABE");
        } catch (MissingResourceException e) {
            msg = "Der Lizenz-Update-Dienst ist derzeit nicht verfügbar.";
        }
        return msg;
    }

    public static String LICENCE_SERVICE_NOT_AVAILABE() {
        return LICENCE_SERVICE_NOT_AVAILABE(Locale.getDefault());
    }

    /**
     * Action label under "UPDATE_LICENCE", with the same fallback rule as the other labels.
     */
    public static String UPDATE_LICENCE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("UPDATE_LICENCE");
        } catch (MissingResourceException e) {
            msg = "Lizenz aktualisieren";
        }
        return msg;
    }

    public static String UPDATE_LICENCE() {
        return UPDATE_LICENCE(Locale.getDefault());
    }

    /**
     * Convenience form that resolves the bundle for the default locale at call time.
     */
    public static final ResourceBundle getResourceBundle() {
        return getResourceBundle(Locale.getDefault());
    }

    /**
     * Loads the bundle by the unqualified base name "Licence", using the loader from classLoader()
     * and the control from ResourceBundleControl.getControl(). Which class or resource matches the
     * name is decided by those two. A failure surfaces as MissingResourceException, which every
     * message method catches to return its German fallback.
     */
    public static final ResourceBundle getResourceBundle(final Locale locale) {
        try {
            return ResourceBundle.getBundle(
                /* bundle class name */    "Licence",
                /* desired locale */       locale,
                /* class loader */         classLoader(),
                /* bundle control */       ResourceBundleControl.getControl());
        }
        catch (MissingResourceException e) {
            // retry with the caller's class loader if a custom one was configured
            if (classLoader != null) {
                // Second attempt without an explicit loader, so getBundle uses the caller's
                // loader. It happens only once classLoader() has stored a loader, that is, after
                // the property path ran, even if that path fell back to this class's own loader.
                return ResourceBundle.getBundle(
                    /* bundle class name */    "Licence",
                    /* desired locale */       locale,
                    /* bundle control */       ResourceBundleControl.getControl());
            }
            // Without a configured loader there is no retry. The exception propagates to the
            // message method, which then uses its hard-coded text.
            throw e;
        }
    }

    /**
     * Supplies the German entries when this class is the bundle that gets loaded. Keys must match
     * the literals used in the message methods. Values use brace placeholders directly, so the
     * "#n" rewrite leaves them unchanged.
     */
    @Override
    protected final Object[][] getContents() {
        return new Object[][] {
            { "DEMO_VERSION", "Demo-Version" },
            { "TEST_VERSION", "Test-Version" },
            { "FULL_VERSION", "Vollversion" },
            { "TEST_LICENCE", "Testlizenz" },
            { "LICENCE", "Lizenz" },
            { "LICENCES", "Lizenzen" },
            { "CREATE_USER_LICENCE", "Anwenderlizenz erzeugen" },
            { "CREATE_SUBLICENCE", "Sublizenz erzeugen" },
            { "TERMS_OF_LICENCE", "Lizenzbedingungen" },
            { "LICENSED_TABLES_EXCEEDED", "Lizenzierte Tischzahl überschritten!" },
            { "USER", "Anwender" },
            { "LICENCEE", "Lizenznehmer" },
            { "ISSUER", "Aussteller" },
            { "LICENCE_TYPE", "Lizenzart" },
            { "MODULES", "Module" },
            { "VERSION", "Version" },
            { "MAX_TABLES", "max. Tischzahl" },
            { "UPDATES_TO", "Updates bis" },
            { "LICENCE_GENERATE_ERROR", "Bei der Lizenzerzeugung ist ein Fehler aufgetreten." },
            { "LICENCE_FILE_RROR", "Die Lizenzdatei ist fehlerhaft." },
            { "NO_LICENCE_FILE", "Keine Lizenzdatei" },
            { "LICENCE_FILE_MANDATORY", "Für PelmeTra benötigen Sie eine Lizenzdatei." },
            { "VERSION_EXPIRED", "Version abgelaufen" },
            { "LICENCE_INVALID", "Die Lizenz ist ungültig." },
            { "LICENCE_INVALID_MESSAGE", "Ihre Lizenz ist für diese PelmeTra-Version nicht gültig.\nInformationen über Update-Möglichkeiten erfragen Sie\nbitte beim PelmeTra-Support!" },
            { "LICENCE_EXPIRED", "Lizenz abgelaufen" },
            { "LICENCE_EXPIRED_MESSAGE", "Die Lizenz ist nur gültig bis zum {0}.\nInformationen bzgl. Lizenzverlängerungen oder Update-Möglichkeiten\nerfragen Sie bitte beim PelmeTra-Support!" },
            { "LICENCE_UPDATE_EXPIRED", "Lizenz für dieses Update nicht gültig" },
            { "LICENCE_NOT_VALID_YET", "Lizenz noch nicht gültig" },
            { "LICENCE_NOT_VALID_YET_MESSAGE", "Die Lizenz ist erst gültig ab dem {0}." },
            { "FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE", "Funktion für Privatlizenz nicht verfügbar" },
            { "FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE_MESSAGE", "Diese Funktion ist mit einer Privatlizenz für den Heimgebrauch\nnicht verfügbar. Informationen bzgl. einer Lizenzerweiterung\nerfragen Sie bitte beim PelmeTra-Support!" },
            { "NO_LICENCE_MODULE", "Lizenz für Modul: {0} nicht vorhanden." },
            { "LICENCE_MODULE_REQUIRED", "Um diese Funktion nutzen zu können, bedarf es einer Lizenzierung\ndes Moduls {0}. Informationen bzgl. einer Lizenz-\nerweiterung erfragen Sie bitte beim PelmeTra-Support!" },
            { "LICENCE_MAX_TABLES_EXCEEDED", "Lizenz max. Tischzahl" },
            { "LICENCE_MAX_TABLES_EXCEEDED_MESSAGE", "Mit dieser Lizenz können maximal {0, number} verwaltet werden.\nInformationen bzgl. Lizenzerweiterungen erfragen Sie\nbitte beim PelmeTra-Support." },
            { "INVALID_SIGNATURE", "Signatur ungültig" },
            { "LICENCE_FILE_CORRUPT", "Die Lizenzdatei wurde verändert und ist daher ungültig!\nBitte wenden Sie sich an den PelmeTra-Support!" },
            { "TECHNICAL_LICENCE_ERROR", "Bei der Lizenz-Überprüfung ist ein technischer Fehler aufgetreten.\nBitte melden Sie dies umgehend dem PelmeTra-Support!" },
            { "FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE", "Funktion für Anwenderlizenz nicht verfügbar" },
            { "FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE_MESSAGE", "Diese Funktion ist für eine Lizenz, die einem bestimmten\nAnwender zugeordnet ist, nicht verfügbar." },
            { "GENERATE_TEST_LICENCES_ONLY", "Sie dürfen nur Testlizenzen generieren." },
            { "LICENCE_KEY_GENERATOR", "Lizenzschlüsselgenerator" },
            { "CREATE_LICENCE", "Lizenz erzeugen" },
            { "SELECT_LICENCE_FILE", "Bitte wählen Sie die Lizenz-Datei!" },
            { "PELMETRA_LICENCE_FILE", "PelmeTra-Lizenzdatei" },
            { "CHANGE_TO_DEMO_LICENCE", "Sie sind im Begriff, die bestehende Lizenz durch\neine Demo-Lizenz zu ersetzen. PelmeTra wäre gegebenenfalls\nnur noch eingeschränkt nutzbar." },
            { "CHANGE_TO_TEST_LICENCE", "Sie sind im Begriff, die bestehende Lizenz durch\neine Test-Lizenz zu ersetzen." },
            { "CHANGE_LICENCE_CONFIRM", "Wollen Sie das wirklich?\nIm Zweifelsfall klicken Sie bitte auf \"Nein\"!" },
            { "REPLACE_LICENCE", "Bestehende Lizenz ersetzen" },
            { "NO_LICENCE_INSTALLED", "Es ist keine Lizenz installiert." },
            { "LICENCE_INFORMATION", "Lizenz-Informationen" },
            { "INSTALL_NEW_LICENCE_FILE", "Neue Lizenzdatei einlesen" },
            { "LICENCE_FILE_GENERATED", "Lizenzdatei erfolgreich erzeugt." },
            { "SHOW_DIRECTORY", "Soll das Verzeichnis geöffnet werden?" },
            { "SHOW_DIRECTORY_MESSAGE", "Achtung! Führen Sie keinen Doppelklick auf der generierten Lizenzdatei aus.\nAnderenfalls würde die aktuelle Lizenz überschrieben werden." },
            { "ACTIVATE_LICENCE", "Lizenz aktivieren" },
            { "GENERATED_LICENCE_FILE", "Generierte Lizenzdatei" },
            { "SHOW_DIRECTORY_ERROR", "Das Verzeichnis konnte nicht geöffnet werden." },
            { "TERMS_OF_LICENCE_FILE_NAME", "PelmeTra-Lizenzbedingungen.html" },
            { "TERMS_OF_LICENCE_READ_CAREFULLY", "Bitte lesen Sie die folgenden Lizenzbedingungen sorgfältig durch!" },
            { "TERMS_OF_LICENCE_ACCEPT_BY_USE", "Mit der Nutzung dieses Programms erklären Sie sich mit den Lizenzbedingungen einverstanden." },
            { "TERMS_OF_LICENCE_ERROR", "Die Lizenzbedingungen können nicht angezeigt werden.\nBitte wenden Sie sich an den PelmeTra-Support" },
            { "DEMO_LICENCE_TABLES_EXCEEDED", "Diese Funktion ist in der Demoversion nur bis zu\ninsgesamt {0, number} Tischen möglich.\nFordern Sie bei Bedarf eine kostenlose Testlizenz mit\nerweiterter Funktionalität an!" },
            { "LICENCE_TABLES_EXCEEDED", "Die lizenzierte Tischzahl ist derzeit überschritten." },
            { "LICENCE_TABLES_EXCEEDED_1", "Speichern, Drucken sowie einige weitere Funktionen sind erst\nnach Reduzierung auf insgesamt {0, number} Tische möglich." },
            { "LICENCE_TABLES_EXCEEDED_2", "Diese Funktion ist erst nach Reduzierung auf insgesamt\n{0, number} Tische möglich." },
            { "LICENCE_EXPIRATION_WARNING", "Lizenzablauf am {0, date}\nVerbleibende Tage: {1, number}\nUnter {2} erhalten Sie Informationen,\nwie Sie eine dauerhafte Lizenz erwerben können." },
            { "LICENCE_EXPIRATION_WARNING_TITLE", "Nahender Lizenzablauf" },
            { "DEMO_MESSAGE", "In dieser Demoversion von {0} steht Ihnen nahezu\nder gesamte Funktionsumfang der Vollversion zur Verfügung.\nDie Speicher- und Druckfunktionen sind jedoch beschränkt auf\nTurniere mit einer Gruppe, einem Durchgang und maximal 4 Tischen.\nAuf Anfrage können Sie eine zeitlich limitierte Testversion\nohne diese Einschränkungen erhalten." },
            { "DEMO_MESSAGE_1", "Diese Demoversion läuft bis zum {0, date}." },
            { "LICENCE_UP_TO_DATE", "Ihre Lizenzdatei ist aktuell." },
            { "LICENCE_INFO_NOT_FOUND", "Die Lizenzinformationen konnten nicht gefunden werden." },
            { "LICENCE_SERVICE_NOT_AVAILABE", "Der Lizenz-Update-Dienst ist derzeit nicht verfügbar." },
            { "UPDATE_LICENCE", "Lizenz aktualisieren" },
        };
    }

    /**
     * Returns the cached loader if one is set. Otherwise it reads the system property on each call
     * until the property appears. Once the property is seen, the result is stored in the static
     * field and the property is not read again.
     */
    private static final ClassLoader classLoader() {
        if (classLoader != null)
            return classLoader;

        // an optional custom class loader can be named via system property
        String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
        // With the property unset, control drops to the final return without caching anything.
        // Setting the property later still takes effect on the next lookup.
        if (classLoaderProperty != null) {
            try {
                // The named class must exist and be a ClassLoader subclass. Otherwise
                // Class.forName or asSubclass throws, and the catch below handles it.
                Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
                // Requires an accessible no-argument constructor. Any failure to create the
                // instance also ends in the catch.
                classLoader = classLoaderClass.newInstance();
            } catch (Exception e) {
                // On any exception in loading or instantiating, this class's own loader is cached
                // instead. The field is still non-null afterwards, so the retry in
                // getResourceBundle stays enabled.
                classLoader = Licence.class.getClassLoader();
            }
            return classLoader;
        }

        // Uncached default, taken when no property names a custom loader.
        return Licence.class.getClassLoader();
    }

    /**
     * Creates the DefaultLocaleMessageFormatter on the first parameterized message and reuses that
     * one instance for every later call.
     */
    private static final LocaleMessageFormatter formatter() {
        if (formatter == null) {
            formatter = new DefaultLocaleMessageFormatter();
        }
        return formatter;
    }
}
