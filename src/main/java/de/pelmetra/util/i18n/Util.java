package de.pelmetra.util.i18n;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Class providing internationalised message elements.
 * <p>
 * Each message is provided by a static method. The method returns either a simple message
 * (i.e. a sentence) or a message formatted with locale-dependent arguments. Such arguments are passed as method
 * arguments and substituted at special places in the format pattern taken from the resource bundle.
 *
 * @see    LocaleMessageFormatter
 */
public class Util extends ListResourceBundle {

/**
 * Returns the message {@link #FURTHER_INFORMATION()}, appended with ": " and the homepage address.
 *
 * @return    the message with additional homepage address
 */
public static String FURTHER_INFORMATION_AT_HOMEPAGE() {
    // Uses only the default locale; there is no overload taking a locale. The heading comes from
    // the bundle, or from the built-in text when none is found.
    // The address is not part of any bundle, so it is the same in every locale. With the built-in
    // text the result is "Weitere Informationen erhalten Sie im Internet: " followed by the
    // address.
    return FURTHER_INFORMATION() + ": " + "www.product-info.example";
}

/**
 * Returns the user comment <em>{@value}</em>.
 *
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String PLEASE_BE_PATIENT(Locale locale) {
    String msg;
    try {
        // The catch handles two cases. Either no bundle was found, because getResourceBundle
        // rethrows, or the bundle and its parents lack this key. Every message method below
        // follows the same pattern.
        msg = getResourceBundle(locale).getString("PLEASE_BE_PATIENT");
    }
    catch (MissingResourceException e) {
        // Must stay equal to the PLEASE_BE_PATIENT entry in getContents, so the text is the same
        // whether or not a bundle is found.
        msg = "Bitte gedulden Sie sich noch ein wenig!";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String PLEASE_BE_PATIENT() {
    // The default locale is read on every call, so a Locale.setDefault takes effect with the next
    // message. All no-argument variants below behave the same way.
    return PLEASE_BE_PATIENT(Locale.getDefault());
}

/**
 * Returns the error message <em>{@value}</em>.
 *
 * @param       locale    the <em>locale</em> for which the message is required
 * @param       port    the port number used by another program
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String PORT_BLOCKED_BY_ANOTHER_PROGRAM(Locale locale, int port) {
    String msg;
    try {
        // Only this message converts "#" markers. Every other getter returns its bundle text
        // unchanged, so a "#1" in their translations stays literal.
        msg = getResourceBundle(locale).getString("PORT_BLOCKED_BY_ANOTHER_PROGRAM");
        // The bundle text marks the port as "#1". This turns it into the first MessageFormat
        // argument with number style, so "Port #1 belegt" becomes "Port {0, number} belegt". The
        // lookahead leaves "#10" or "#12" alone, so only a "#1" not followed by another digit is
        // replaced.
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        // This must run after the "#1" replacement. "#_" escapes a literal hash, so "#_1" passes
        // the line above untouched because the hash is followed by "_", not "1". Only here does it
        // become the plain text "#1". Swapping the two lines would turn an escaped "#_1" into the
        // port placeholder.
        msg = msg.replaceAll("#_", "#");
    }
    catch (MissingResourceException e) {
        // The fallback is already written with {0, number}, so it does not need the "#" conversion
        // done inside the try.
        msg = "Der Port {0, number} ist von einem anderen Programm blockiert.";
    }
    // Formatting sits outside the try, so the bundle text and the fallback are both filled with
    // the port using the same locale. The formatter is only created here, on the first call of
    // this method.
    msg = formatter().format(msg, locale, port);
    return msg;
}

/**
 * Returns the error message <em>{@value}</em>.
 * 
 * @param       port    the port number used by another program
 * @return      the message in default locale
 */
public static String PORT_BLOCKED_BY_ANOTHER_PROGRAM(int port) {
    // The port is passed through unchanged, so any int, including zero or a negative value, is
    // formatted as given.
    return PORT_BLOCKED_BY_ANOTHER_PROGRAM(Locale.getDefault(), port);
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String TIMEOUT(Locale locale) {
    String msg;
    try {
        // The key is used both here and in getContents; renaming it in only one place makes every
        // lookup fall back to the built-in text.
        msg = getResourceBundle(locale).getString("TIMEOUT");
    }
    catch (MissingResourceException e) {
        msg = "Timeout";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String TIMEOUT() {
    return TIMEOUT(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String TIME_CONSUMING_OPERATION(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("TIME_CONSUMING_OPERATION");
    }
    catch (MissingResourceException e) {
        msg = "Zeitintensiver Vorgang";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String TIME_CONSUMING_OPERATION() {
    return TIME_CONSUMING_OPERATION(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String ACTION_GETS_INTERRUPTED(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("ACTION_GETS_INTERRUPTED");
    }
    catch (MissingResourceException e) {
        msg = "Die Aktion wird abgebrochen.";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String ACTION_GETS_INTERRUPTED() {
    return ACTION_GETS_INTERRUPTED(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String PLEASE_WAIT(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("PLEASE_WAIT");
    }
    catch (MissingResourceException e) {
        msg = "Bitte warten!";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String PLEASE_WAIT() {
    return PLEASE_WAIT(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String INTERRUPTION_FAILED(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("INTERRUPTION_FAILED");
    }
    catch (MissingResourceException e) {
        msg = "Der Abbruchversuch war bislang nicht erfolgreich.";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String INTERRUPTION_FAILED() {
    return INTERRUPTION_FAILED(Locale.getDefault());
}

/**
 * Returns the label <em>{@value}</em>.
 *
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String TRY_AGAIN(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("TRY_AGAIN");
    }
    catch (MissingResourceException e) {
        msg = "erneut versuchen";
    }
    return msg;
}

/**
 * Returns the label <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String TRY_AGAIN() {
    return TRY_AGAIN(Locale.getDefault());
}

/**
 * Returns the label <em>{@value}</em>.
 *
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String EXIT_APPLICATION(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("EXIT_APPLICATION");
    }
    catch (MissingResourceException e) {
        msg = "Anwendung beenden";
    }
    return msg;
}

/**
 * Returns the label <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String EXIT_APPLICATION() {
    return EXIT_APPLICATION(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String ALPHANUMERIC(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("ALPHANUMERIC");
    }
    catch (MissingResourceException e) {
        msg = "alphanumerisch";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String ALPHANUMERIC() {
    return ALPHANUMERIC(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String INTEGER(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("INTEGER");
    }
    catch (MissingResourceException e) {
        msg = "ganze Zahl";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String INTEGER() {
    return INTEGER(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String NUMERIC(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("NUMERIC");
    }
    catch (MissingResourceException e) {
        msg = "Zahl";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String NUMERIC() {
    return NUMERIC(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String DIGITS(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("DIGITS");
    }
    catch (MissingResourceException e) {
        msg = "Ziffernfolge";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String DIGITS() {
    return DIGITS(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String PRINTER(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("PRINTER");
    }
    catch (MissingResourceException e) {
        msg = "Drucker";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String PRINTER() {
    return PRINTER(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String COPIES(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("COPIES");
    }
    catch (MissingResourceException e) {
        msg = "Exemplare";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String COPIES() {
    return COPIES(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String SYSTEM_PRINTMODE(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("SYSTEM_PRINTMODE");
    }
    catch (MissingResourceException e) {
        msg = "Standard-Druckerauswahl";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String SYSTEM_PRINTMODE() {
    return SYSTEM_PRINTMODE(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String SIMPLE_PRINTMODE(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("SIMPLE_PRINTMODE");
    }
    catch (MissingResourceException e) {
        msg = "Einfache Druckerauswahl";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String SIMPLE_PRINTMODE() {
    return SIMPLE_PRINTMODE(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String ASK_COPIES_PER_PAGE(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("ASK_COPIES_PER_PAGE");
    }
    catch (MissingResourceException e) {
        // The line break is part of the text. A translation without its own "\n" shows the
        // question on a single line.
        msg = "Wie viele Exemplare sollen pro Seite\ngedruckt werden?";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String ASK_COPIES_PER_PAGE() {
    return ASK_COPIES_PER_PAGE(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String PAPER_SAVE_OPTION(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("PAPER_SAVE_OPTION");
    }
    catch (MissingResourceException e) {
        msg = "Papiersparoption";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String PAPER_SAVE_OPTION() {
    return PAPER_SAVE_OPTION(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String PRINT_DATA_CALCULATION(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("PRINT_DATA_CALCULATION");
    }
    catch (MissingResourceException e) {
        // This text is also split into two lines by the embedded "\n", and translations must carry
        // their own break to keep that layout.
        msg = "Die Druckdaten werden berechnet\nund zum Drucker übermittelt";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String PRINT_DATA_CALCULATION() {
    return PRINT_DATA_CALCULATION(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String PRINT_JOB_CANCELLED(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("PRINT_JOB_CANCELLED");
    }
    catch (MissingResourceException e) {
        msg = "Der Druck wurde abgebrochen.";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String PRINT_JOB_CANCELLED() {
    return PRINT_JOB_CANCELLED(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String PRINT_ERROR(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("PRINT_ERROR");
    }
    catch (MissingResourceException e) {
        msg = "Beim Drucken ist ein Fehler aufgetreten.";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String PRINT_ERROR() {
    return PRINT_ERROR(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String NO_PRINTER_INSTALLED(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("NO_PRINTER_INSTALLED");
    }
    catch (MissingResourceException e) {
        msg = "Es ist kein Drucker installiert.";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String NO_PRINTER_INSTALLED() {
    return NO_PRINTER_INSTALLED(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String PRINT_CONFIGURATION_ERROR(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("PRINT_CONFIGURATION_ERROR");
    }
    catch (MissingResourceException e) {
        msg = "Bei der Druckerkonfiguration ist ein Fehler aufgetreten.";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String PRINT_CONFIGURATION_ERROR() {
    return PRINT_CONFIGURATION_ERROR(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String FURTHER_INFORMATION(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("FURTHER_INFORMATION");
    }
    catch (MissingResourceException e) {
        msg = "Weitere Informationen erhalten Sie im Internet";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String FURTHER_INFORMATION() {
    return FURTHER_INFORMATION(Locale.getDefault());
}

/**
 * Returns the error message <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String TECHNICAL_ERROR(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("TECHNICAL_ERROR");
    }
    catch (MissingResourceException e) {
        msg = "Es ist ein technischer Fehler aufgetreten.";
    }
    return msg;
}

/**
 * Returns the error message <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String TECHNICAL_ERROR() {
    return TECHNICAL_ERROR(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String CONTACT_SUPPORT(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("CONTACT_SUPPORT");
    }
    catch (MissingResourceException e) {
        msg = "Bitte nehmen Sie Kontakt zum Support auf!";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String CONTACT_SUPPORT() {
    return CONTACT_SUPPORT(Locale.getDefault());
}

/**
 * Returns the label <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String SHOW_DETAILS(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("SHOW_DETAILS");
    }
    catch (MissingResourceException e) {
        msg = "Details anzeigen";
    }
    return msg;
}

/**
 * Returns the label <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String SHOW_DETAILS() {
    return SHOW_DETAILS(Locale.getDefault());
}

/**
 * Returns the label <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String TECHNICAL_ERROR_DETAILS(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("TECHNICAL_ERROR_DETAILS");
    }
    catch (MissingResourceException e) {
        msg = "Technische Details zur Fehlermeldung";
    }
    return msg;
}

/**
 * Returns the label <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String TECHNICAL_ERROR_DETAILS() {
    return TECHNICAL_ERROR_DETAILS(Locale.getDefault());
}

/**
 * Returns the label <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String SORT_ASCENDING(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("SORT_ASCENDING");
    }
    catch (MissingResourceException e) {
        msg = "aufsteigend sortieren";
    }
    return msg;
}

/**
 * Returns the label <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String SORT_ASCENDING() {
    return SORT_ASCENDING(Locale.getDefault());
}

/**
 * Returns the label <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String SORT_DESCENDING(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("SORT_DESCENDING");
    }
    catch (MissingResourceException e) {
        msg = "absteigend sortieren";
    }
    return msg;
}

/**
 * Returns the label <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String SORT_DESCENDING() {
    return SORT_DESCENDING(Locale.getDefault());
}

/**
 * Returns the label <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String OPTIMISE_COLUMN_WIDTH(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("OPTIMISE_COLUMN_WIDTH");
    }
    catch (MissingResourceException e) {
        msg = "Spaltenbreite optimieren";
    }
    return msg;
}

/**
 * Returns the label <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String OPTIMISE_COLUMN_WIDTH() {
    return OPTIMISE_COLUMN_WIDTH(Locale.getDefault());
}

/**
 * Returns the label <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String AUTOMATIC_COLUMN_WIDTHS(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("AUTOMATIC_COLUMN_WIDTHS");
    }
    catch (MissingResourceException e) {
        msg = "Spaltenbreiten neu berechnen";
    }
    return msg;
}

/**
 * Returns the label <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String AUTOMATIC_COLUMN_WIDTHS() {
    return AUTOMATIC_COLUMN_WIDTHS(Locale.getDefault());
}

/**
 * Returns the error message <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String VALUE_UNKNOWN(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("VALUE_UNKNOWN");
    }
    catch (MissingResourceException e) {
        msg = "Der Wert kann aktuell nicht ermittelt werden.";
    }
    return msg;
}

/**
 * Returns the error message <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String VALUE_UNKNOWN() {
    return VALUE_UNKNOWN(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String SELECT_ALL(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("SELECT_ALL");
    }
    catch (MissingResourceException e) {
        msg = "Alle auswählen";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String SELECT_ALL() {
    return SELECT_ALL(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String CLEAR_SELECTION(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("CLEAR_SELECTION");
    }
    catch (MissingResourceException e) {
        msg = "Auswahl leeren";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String CLEAR_SELECTION() {
    return CLEAR_SELECTION(Locale.getDefault());
}

/**
 * Returns the label <em>{@value}</em> of a font style.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String NORMAL(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("NORMAL");
    }
    catch (MissingResourceException e) {
        msg = "normal";
    }
    return msg;
}

/**
 * Returns the label <em>{@value}</em> of a font style.
 * 
 * @return    the message in default locale
 */
public static String NORMAL() {
    return NORMAL(Locale.getDefault());
}

/**
 * Returns the label <em>{@value}</em> of a font style.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String ITALIC(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("ITALIC");
    }
    catch (MissingResourceException e) {
        msg = "kursiv";
    }
    return msg;
}

/**
 * Returns the label <em>{@value}</em> of a font style.
 * 
 * @return    the message in default locale
 */
public static String ITALIC() {
    return ITALIC(Locale.getDefault());
}

/**
 * Returns the label <em>{@value}</em> of a font style.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String BOLD(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("BOLD");
    }
    catch (MissingResourceException e) {
        msg = "fett";
    }
    return msg;
}

/**
 * Returns the label <em>{@value}</em> of a font style.
 * 
 * @return    the message in default locale
 */
public static String BOLD() {
    return BOLD(Locale.getDefault());
}

/**
 * Returns the title <em>{@value}</em> of a dialog for saving in HTML format.
 *
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String HTML_SAVE_TITLE(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("HTML_SAVE_TITLE");
    }
    catch (MissingResourceException e) {
        msg = "Im HTML-Format speichern";
    }
    return msg;
}

/**
 * Returns the title <em>{@value}</em> of a dialog for saving in HTML format.
 * 
 * @return    the message in default locale
 */
public static String HTML_SAVE_TITLE() {
    return HTML_SAVE_TITLE(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String HTML_FILES(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("HTML_FILES");
    }
    catch (MissingResourceException e) {
        msg = "HTML-Dateien";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String HTML_FILES() {
    return HTML_FILES(Locale.getDefault());
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String ASK_SHOW_FILE(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("ASK_SHOW_FILE");
    }
    catch (MissingResourceException e) {
        msg = "Soll die Datei jetzt angezeigt werden?";
    }
    return msg;
}

/**
 * Returns the user comment <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String ASK_SHOW_FILE() {
    return ASK_SHOW_FILE(Locale.getDefault());
}

/**
 * Returns the error message <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String SHOW_FILE_ERROR(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("SHOW_FILE_ERROR");
    }
    catch (MissingResourceException e) {
        msg = "Die Datei konnte nicht angezeigt werden.";
    }
    return msg;
}

/**
 * Returns the error message <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String SHOW_FILE_ERROR() {
    return SHOW_FILE_ERROR(Locale.getDefault());
}

/**
 * Returns the error message <em>{@value}</em>.
 * 
 * @param       locale    the <em>locale</em> for which the message is required
 * @return      the message in requested locale (or locale independent if message catalog is missing)
 * @exception   NullPointerException    thrown if locale is null
 */
public static String SAVE_FILE_ERROR(Locale locale) {
    String msg;
    try {
        msg = getResourceBundle(locale).getString("SAVE_FILE_ERROR");
    }
    catch (MissingResourceException e) {
        msg = "Beim Speichern der Datei ist ein Fehler aufgetreten.";
    }
    return msg;
}

/**
 * Returns the error message <em>{@value}</em>.
 * 
 * @return    the message in default locale
 */
public static String SAVE_FILE_ERROR() {
    return SAVE_FILE_ERROR(Locale.getDefault());
}

/**
 * Convenience method for retrieving the {@link ResourceBundle} of the default locale.
 *
 * @return the bundle for the default locale
 */
public static final ResourceBundle getResourceBundle() {
    // The default locale is read on every call. A missing bundle surfaces as
    // MissingResourceException, because this variant has no fallback text.
    return getResourceBundle(Locale.getDefault());
}

/**
 * Convenience method for retrieving the {@link ResourceBundle} of the given locale.
 * If the bundle cannot be found with a configured class loader, the lookup is repeated
 * with the default class loader.
 *
 * @param l the locale for which the bundle is requested
 * @return the bundle for the given locale
 * @exception   NullPointerException    thrown if locale is null
 */
public static final ResourceBundle getResourceBundle(Locale l) {
    try {
        // ResourceBundle.getBundle throws NullPointerException for a null locale. That is not a
        // MissingResourceException, so neither this catch nor the catch in each message method
        // absorbs it, which matches the documented exception.
        return ResourceBundle.getBundle("Util",
            l,
            classLoader(),
            ResourceBundleControl.getControl());
    }
    catch (MissingResourceException e) {
        // This reads the field rather than calling classLoader(). The field is non-null only when
        // the system property was set, holding either the configured loader or the cached
        // fallback. Without the property, the first lookup already used Util's own loader. The
        // shorter getBundle overload also uses that loader when called from here, so a retry could
        // find nothing new and the exception is rethrown instead.
        if (classLoader != null) {
            // The retry keeps the same Control, so only the class loader changes between the two
            // lookups. A MissingResourceException thrown here reaches the caller unchanged.
            return ResourceBundle.getBundle("Util", l, ResourceBundleControl.getControl());
        }
        else {
            // The message methods catch this and return their built-in text. Direct callers of
            // getResourceBundle receive it as is.
            throw e;
        }
    }
}

/**
 * Internal method for implementing the {@link ListResourceBundle}'s contract.
 * Provides the default message texts of this class.
 */
@Override
protected final Object[][] getContents() {
    // These are the default texts of this bundle. Each key must equal the string passed to
    // getString in the matching method. Each text is repeated as that method's fallback in its
    // catch, so a change of wording belongs in both places. Values must stay Strings because
    // getString casts them, and a ClassCastException is not caught by any message method. The port
    // entry already uses {0, number}, so it passes the "#" conversion unchanged.
    return new Object[][] {
        { "PLEASE_BE_PATIENT", "Bitte gedulden Sie sich noch ein wenig!" },
        { "PORT_BLOCKED_BY_ANOTHER_PROGRAM", "Der Port {0, number} ist von einem anderen Programm blockiert." },
        { "TIMEOUT", "Timeout" },
        { "TIME_CONSUMING_OPERATION", "Zeitintensiver Vorgang" },
        { "ACTION_GETS_INTERRUPTED", "Die Aktion wird abgebrochen." },
        { "PLEASE_WAIT", "Bitte warten!" },
        { "INTERRUPTION_FAILED", "Der Abbruchversuch war bislang nicht erfolgreich." },
        { "TRY_AGAIN", "erneut versuchen" },
        { "EXIT_APPLICATION", "Anwendung beenden" },
        { "ALPHANUMERIC", "alphanumerisch" },
        { "INTEGER", "ganze Zahl" },
        { "NUMERIC", "Zahl" },
        { "DIGITS", "Ziffernfolge" },
        { "PRINTER", "Drucker" },
        { "COPIES", "Exemplare" },
        { "SYSTEM_PRINTMODE", "Standard-Druckerauswahl" },
        { "SIMPLE_PRINTMODE", "Einfache Druckerauswahl" },
        { "ASK_COPIES_PER_PAGE", "Wie viele Exemplare sollen pro Seite\ngedruckt werden?" },
        { "PAPER_SAVE_OPTION", "Papiersparoption" },
        { "PRINT_DATA_CALCULATION", "Die Druckdaten werden berechnet\nund zum Drucker übermittelt" },
        { "PRINT_JOB_CANCELLED", "Der Druck wurde abgebrochen." },
        { "PRINT_ERROR", "Beim Drucken ist ein Fehler aufgetreten." },
        { "NO_PRINTER_INSTALLED", "Es ist kein Drucker installiert." },
        { "PRINT_CONFIGURATION_ERROR", "Bei der Druckerkonfiguration ist ein Fehler aufgetreten." },
        { "FURTHER_INFORMATION", "Weitere Informationen erhalten Sie im Internet" },
        { "TECHNICAL_ERROR", "Es ist ein technischer Fehler aufgetreten." },
        { "CONTACT_SUPPORT", "Bitte nehmen Sie Kontakt zum Support auf!" },
        { "SHOW_DETAILS", "Details anzeigen" },
        { "TECHNICAL_ERROR_DETAILS", "Technische Details zur Fehlermeldung" },
        { "SORT_ASCENDING", "aufsteigend sortieren" },
        { "SORT_DESCENDING", "absteigend sortieren" },
        { "OPTIMISE_COLUMN_WIDTH", "Spaltenbreite optimieren" },
        { "AUTOMATIC_COLUMN_WIDTHS", "Spaltenbreiten neu berechnen" },
        { "VALUE_UNKNOWN", "Der Wert kann aktuell nicht ermittelt werden." },
        { "SELECT_ALL", "Alle auswählen" },
        { "CLEAR_SELECTION", "Auswahl leeren" },
        { "NORMAL", "normal" },
        { "ITALIC", "kursiv" },
        { "BOLD", "fett" },
        { "HTML_SAVE_TITLE", "Im HTML-Format speichern" },
        { "HTML_FILES", "HTML-Dateien" },
        { "ASK_SHOW_FILE", "Soll die Datei jetzt angezeigt werden?" },
        { "SHOW_FILE_ERROR", "Die Datei konnte nicht angezeigt werden." },
        { "SAVE_FILE_ERROR", "Beim Speichern der Datei ist ein Fehler aufgetreten." }
    };
}

/**
 * This method is a sub-method of {@link #getResourceBundle()} and {@link #getResourceBundle(Locale)} respectively.
 * It returns the cached {@code ClassLoader} if present; otherwise, if the system property
 * {@code ResourceBundleClassLoader} names a {@code ClassLoader} class, that class is instantiated and cached.
 * If no such property is set, the {@code ClassLoader} of {@code Util} is returned.
 * 
 * @return    the classloader which allows the {@code ResourceBundle} mechanism to load resource files
 * @see    #getResourceBundle(Locale)
 */
private static final ClassLoader classLoader() {
    // Once a loader is cached, the system property is never read again, so changing it later has
    // no effect on this class.
    if (classLoader != null) {
        return classLoader;
    }
    // Until a loader is cached, this is read on every call, so setting the property before the
    // first bundle lookup is enough.
    String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
    if (classLoaderProperty != null) {
        Class<? extends ClassLoader> classLoaderClass;
        try {
            // The named class must be loadable through Class.forName from this class and must
            // extend ClassLoader. It also needs an accessible no-argument constructor. Otherwise
            // forName, asSubclass or newInstance throws, and the catch below takes over.
            classLoaderClass = Class
                .forName(classLoaderProperty)
                .asSubclass(ClassLoader.class);
            // The new loader is stored before returning, so each later lookup uses this same
            // instance instead of creating a new one.
            classLoader = classLoaderClass.newInstance();
        }
        catch (Exception e) {
            classLoader = Util.class.getClassLoader(); // if provided class cannot be instantiated, use default classloader
        }
        // Both the configured loader and the fallback are cached. A class name that cannot be
        // loaded or instantiated is therefore tried only once, and every later call returns the
        // same loader.
        return classLoader;
    }
    // Nothing is cached on this path, so the field stays null and getResourceBundle(Locale)
    // rethrows instead of retrying.
    return Util.class.getClassLoader();
}

/**
 * Singleton instance of {@link LocaleMessageFormatter} implementation.
 */
private static LocaleMessageFormatter formatter;

/**
 * Private method to delay instantiation of {@link #formatter} until first formatting is requested.
 * 
 * @return    the shared formatter instance
 */
private static final LocaleMessageFormatter formatter() {
    // The formatter is created on first use. Plain messages never need it, so only the first call
    // of PORT_BLOCKED_BY_ANOTHER_PROGRAM creates it, and later calls reuse the same instance.
    if (formatter == null) {
        formatter = new DefaultLocaleMessageFormatter();
    }
    return formatter;
}

/**
 * Classloader configured through the system property {@code ResourceBundleClassLoader},
 * cached after the first lookup.
 * 
 * @see    #classLoader()
 */
private static ClassLoader classLoader;

}
