/*
 * Supplies the program's user-facing texts, each through a pair of static accessors whose name is
 * also the lookup key. The Locale overload asks getResourceBundle for the "Messages" bundle and
 * reads its key. If either the bundle or the key is absent, the MissingResourceException is caught
 * and a built-in German text is returned; this text is the same as that key's entry in
 * getContents. The overload without a Locale passes Locale.getDefault(). Three accessors take an
 * argument: they turn the bundle's #1 and #_ markers into a {0} placeholder and a literal #, then
 * hand pattern, locale and argument to a formatter. The class loader and the formatter are static
 * fields filled on first use and shared by every call.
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
 * PelmeTra-Messages class.
 * <p>
 * Each message is looked up in the "Messages" resource bundle; if the key is
 * missing, the built-in German text is used instead.
 * <p>
 * Message arguments are formatted with a {@link LocaleMessageFormatter}.
 */
public class Messages extends ListResourceBundle {

	/**
	 * Loader used for the bundle lookup. It stays null until classLoader() finds the
	 * ResourceBundleClassLoader property set; after that it holds either the named loader or
	 * Messages' own loader. getResourceBundle also reads it to decide whether a failed lookup is
	 * retried.
	 */
	private static ClassLoader classLoader;
	/**
	 * Shared formatter for the accessors that take an argument; null until formatter() first runs,
	 * then the same instance for every later call.
	 */
	private static LocaleMessageFormatter formatter;
	
	/**
	 * A MissingResourceException reaches the catch from two places: getResourceBundle rethrows it
	 * when no bundle is found, and getString throws it when the bundle lacks the key. Either way
	 * the German text is returned, so the method does not fail for a missing translation.
	 */
	public static String EXIT_PROGRAM_QUESTION(Locale locale) {
		String msg;
		try {
			// The key string must match the getContents key and the keys in any localized Messages
			// bundle; a mismatch here silently yields the German fallback in every locale.
			msg = getResourceBundle(locale).getString("EXIT_PROGRAM_QUESTION");
		}catch(MissingResourceException e) {
			msg = "Möchten Sie PelmeTra jetzt beenden?";
		}
		// msg holds either the bundle text or the fallback, and neither path formats it, so any
		// braces or # characters in the bundle text reach the caller unchanged.
		return msg;
	}
	
	/**
	 * Reads the default locale on each call, so a later Locale.setDefault changes which bundle
	 * this returns.
	 */
	public static String EXIT_PROGRAM_QUESTION() {
		return EXIT_PROGRAM_QUESTION(Locale.getDefault());
	}
	
	
	public static String EXIT_PROGRAM_TITLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EXIT_PROGRAM_TITLE");
		}catch(MissingResourceException e) {
			msg = "PelmeTra beenden";
		}
		return msg;
	}
	
	public static String EXIT_PROGRAM_TITLE() {
		return EXIT_PROGRAM_TITLE(Locale.getDefault());
	}
	
	
	public static String DATA_DIRECTORY_TITLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DATA_DIRECTORY_TITLE");
		}catch(MissingResourceException e) {
			msg = "PelmeTra-Datenverzeichnis wählen";
		}
		return msg;
	}
	
	public static String DATA_DIRECTORY_TITLE() {
		return DATA_DIRECTORY_TITLE(Locale.getDefault());
	}
	
	
	public static String CHOOSE_DATA_DIRECTORY(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CHOOSE_DATA_DIRECTORY");
		}catch(MissingResourceException e) {
			// The \n breaks are part of the text and reach the caller unchanged; the getContents
			// entry carries the same three lines.
			msg = "Bitte wählen Sie ein PelmeTra-Datenverzeichnis!\nSie können ein bestehendes PelmeTra-Verzeichnis wählen oder eines mit anderem Namen.\nGgf. wird dann dort automatisch ein neues PelmeTra-Verzeichnis angelegt.";
		}
		return msg;
	}
	
	public static String CHOOSE_DATA_DIRECTORY() {
		return CHOOSE_DATA_DIRECTORY(Locale.getDefault());
	}
	
	
	public static String DATA_DIRECTORY_BACKUP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DATA_DIRECTORY_BACKUP");
		}catch(MissingResourceException e) {
			msg = "Da dies eine Vorabversion von PelmeTra ist, wird Ihr aktuelles\nPelmeTra-Datenverzeichnis kopiert, um sicherzustellen, dass ein\nWechsel zur zuletzt verwendeten freigegebenen Version möglich ist.\nDies kann einige Sekunden dauern.";
		}
		return msg;
	}
	
	public static String DATA_DIRECTORY_BACKUP() {
		return DATA_DIRECTORY_BACKUP(Locale.getDefault());
	}
	
	
	public static String DATA_DIRECTORY_COPIED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DATA_DIRECTORY_COPIED");
		}catch(MissingResourceException e) {
			msg = "Das Datenverzeichnis wurde gesichert:";
		}
		return msg;
	}
	
	public static String DATA_DIRECTORY_COPIED() {
		return DATA_DIRECTORY_COPIED(Locale.getDefault());
	}
	
	
	public static String DATABASE_COPIED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DATABASE_COPIED");
		}catch(MissingResourceException e) {
			msg = "Datenbank wurde als Kopie gesichert:";
		}
		return msg;
	}
	
	public static String DATABASE_COPIED() {
		return DATABASE_COPIED(Locale.getDefault());
	}
	
	
	public static String GENERATING_FILES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("GENERATING_FILES");
		}catch(MissingResourceException e) {
			msg = "Die Dateien werden erstellt.";
		}
		return msg;
	}
	
	public static String GENERATING_FILES() {
		return GENERATING_FILES(Locale.getDefault());
	}
	
	
	public static String SHOW_FILE_QUESTION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_FILE_QUESTION");
		}catch(MissingResourceException e) {
			msg = "Soll die Datei jetzt angezeigt werden?";
		}
		return msg;
	}
	
	public static String SHOW_FILE_QUESTION() {
		return SHOW_FILE_QUESTION(Locale.getDefault());
	}
	
	
	public static String SHOW_FILE_ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_FILE_ERROR");
		}catch(MissingResourceException e) {
			msg = "Die Datei kann nicht angezeigt werden.";
		}
		return msg;
	}
	
	public static String SHOW_FILE_ERROR() {
		return SHOW_FILE_ERROR(Locale.getDefault());
	}
	
	
	public static String CONFIRM_RESET_DATA_DIRECTORY(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_RESET_DATA_DIRECTORY");
		}catch(MissingResourceException e) {
			msg = "Diese Funktion setzt das PelmeTra-Datenverzeichnis zurück.\nDie Verzeichnisinhalte werden nicht gelöscht. Wenn Sie\nfortsetzen, wird PelmeTra beendet. Nach einem Neustart\nwerden Sie aufgefordert, das Datenverzeichnis neu festzulegen.\nSoll das PelmeTra-Datenverzeichnis jetzt zurückgesetzt werden?";
		}
		return msg;
	}
	
	public static String CONFIRM_RESET_DATA_DIRECTORY() {
		return CONFIRM_RESET_DATA_DIRECTORY(Locale.getDefault());
	}
	
	
	public static String AUTOSAVE_INTERVAL_IN_SEC(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("AUTOSAVE_INTERVAL_IN_SEC");
		}catch(MissingResourceException e) {
			msg = "Speicherintervall in Sekunden";
		}
		return msg;
	}
	
	public static String AUTOSAVE_INTERVAL_IN_SEC() {
		return AUTOSAVE_INTERVAL_IN_SEC(Locale.getDefault());
	}
	
	
	public static String MODIFICATION_FONT_SIZE_OR_STYLE_MESSAGE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MODIFICATION_FONT_SIZE_OR_STYLE_MESSAGE");
		}catch(MissingResourceException e) {
			msg = "Änderungen an der Schriftgröße oder dem Stil sind beim\nnächsten Start von PelmeTra wirksam.";
		}
		return msg;
	}
	
	public static String MODIFICATION_FONT_SIZE_OR_STYLE_MESSAGE() {
		return MODIFICATION_FONT_SIZE_OR_STYLE_MESSAGE(Locale.getDefault());
	}
	
	
	public static String MODIFICATION_OF_SETTINGS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MODIFICATION_OF_SETTINGS");
		}catch(MissingResourceException e) {
			msg = "Einstellungsänderungen";
		}
		return msg;
	}
	
	public static String MODIFICATION_OF_SETTINGS() {
		return MODIFICATION_OF_SETTINGS(Locale.getDefault());
	}
	
	
	public static String MODIFICATION_COUNTRY_SETTING_MESSAGE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MODIFICATION_COUNTRY_SETTING_MESSAGE");
		}catch(MissingResourceException e) {
			msg = "Die geänderten Ländereinstellungen sind beim\nnächsten Start von PelmeTra wirksam.";
		}
		return msg;
	}
	
	public static String MODIFICATION_COUNTRY_SETTING_MESSAGE() {
		return MODIFICATION_COUNTRY_SETTING_MESSAGE(Locale.getDefault());
	}
	
	
	public static String DATA_LOSS_ALERT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DATA_LOSS_ALERT");
		}catch(MissingResourceException e) {
			msg = "Gefahr des Datenverlustes";
		}
		return msg;
	}
	
	public static String DATA_LOSS_ALERT() {
		return DATA_LOSS_ALERT(Locale.getDefault());
	}
	
	
	public static String CONFIRM_DELETE_SELECTED_FILE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_DELETE_SELECTED_FILE");
		}catch(MissingResourceException e) {
			msg = "Soll die markierte Datei unwiderruflich gelöscht werden?";
		}
		return msg;
	}
	
	public static String CONFIRM_DELETE_SELECTED_FILE() {
		return CONFIRM_DELETE_SELECTED_FILE(Locale.getDefault());
	}
	
	
	/**
	 * Returns the confirmation text with count filled in. The bundle text is written with #1 where
	 * the number goes, and it is rewritten to the {0, number} placeholder before formatting. The
	 * fallback on the catch path is already in placeholder form.
	 */
	public static String CONFIRM_DELETE_SELECTED_FILES(Locale locale, int count) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_DELETE_SELECTED_FILES");
			// bundle texts use #1 as placeholder and #_ for a literal '#'
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			// Runs after the #1 rewrite, and the order matters: "#_1" is not matched by
			// "#1(?!\d)", so it survives the first step and only here becomes a literal "#1". In
			// the reverse order, "#_1" would first become "#1" and then a placeholder. The
			// lookahead also leaves "#10" untouched, so "Delete #1 of #10 (#_)" becomes "Delete
			// {0, number} of #10 (#)".
			msg = msg.replaceAll("#_", "#");
		}catch(MissingResourceException e) {
			// Already uses the placeholder, so the # rewrite is skipped on this path.
			msg = "Sollen die {0, number} markierten Dateien unwiderruflich gelöscht werden?";
		}		
		// Placed after the try/catch so that both the bundle text and the fallback get the count
		// as argument 0; the formatter is created here on first use.
		msg = formatter().format(msg, locale, count);
		return msg;
	}
	
	/**
	 * Same as the Locale overload with the default locale, which is also the locale handed to the
	 * formatter.
	 */
	public static String CONFIRM_DELETE_SELECTED_FILES(int count) {
		return CONFIRM_DELETE_SELECTED_FILES(Locale.getDefault(), count);
	}
	
	
	public static String PLEASE_WAIT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLEASE_WAIT");
		}catch(MissingResourceException e) {
			msg = "Bitte etwas Geduld!";
		}
		return msg;
	}
	
	public static String PLEASE_WAIT() {
		return PLEASE_WAIT(Locale.getDefault());
	}
	
	
	/**
	 * Uses the same #1/#_ rewrite and formatting as CONFIRM_DELETE_SELECTED_FILES(Locale, int),
	 * with the port number as argument 0 in the {0, number} form.
	 */
	public static String PORT_ERROR(Locale locale, int port) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PORT_ERROR");
			// The (?!\d) lookahead keeps markers such as #12 literal; only a #1 not followed by
			// another digit becomes the placeholder.
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		}catch(MissingResourceException e) {
			msg = "PelmeTra konnte nicht gestartet werden, da es nicht möglich war,\nden Port {0, number} zu öffnen.\nMöglicherweise wird dies durch eine Firewall verhindert.\nSollte der Fehler weiterhin auftreten und nicht durch Einstellungen\nder Firewall behebbar sein, kontaktieren Sie bitte den PelmeTra-Support.";
		}		
		// Formats after the try/catch, so the port is inserted whether the text came from the
		// bundle or from the fallback.
		msg = formatter().format(msg, locale, port);
		return msg;
	}
	
	public static String PORT_ERROR(int port) {
		return PORT_ERROR(Locale.getDefault(), port);
	}
	
	
	public static String TECHNICAL_ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TECHNICAL_ERROR");
		}catch(MissingResourceException e) {
			msg = "Technischer Fehler";
		}
		return msg;
	}
	
	public static String TECHNICAL_ERROR() {
		return TECHNICAL_ERROR(Locale.getDefault());
	}
	
	
	public static String TECHNICAL_DETAILS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TECHNICAL_DETAILS");
		}catch(MissingResourceException e) {
			msg = "Technische Details zur Fehlermeldung:";
		}
		return msg;
	}
	
	public static String TECHNICAL_DETAILS() {
		return TECHNICAL_DETAILS(Locale.getDefault());
	}
	
	
	public static String START_ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("START_ERROR");
		}catch(MissingResourceException e) {
			msg = "PelmeTra konnte nicht gestartet werden, da\nein technischer Fehler aufgetreten ist.";
		}
		return msg;
	}
	
	public static String START_ERROR() {
		return START_ERROR(Locale.getDefault());
	}
	
	
	public static String WRITE_PERMISSION_ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WRITE_PERMISSION_ERROR");
		}catch(MissingResourceException e) {
			msg = "PelmeTra hat für das gewählte Verzeichnis keine Schreibberechtigung.\nBitte wählen Sie ein anderes Verzeichnis!";
		}
		return msg;
	}
	
	public static String WRITE_PERMISSION_ERROR() {
		return WRITE_PERMISSION_ERROR(Locale.getDefault());
	}
	
	
	public static String PERMISSION_TITLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PERMISSION_TITLE");
		}catch(MissingResourceException e) {
			msg = "Fehlende Systemberechtigung";
		}
		return msg;
	}
	
	public static String PERMISSION_TITLE() {
		return PERMISSION_TITLE(Locale.getDefault());
	}
	
	
	public static String DB_ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DB_ERROR");
		}catch(MissingResourceException e) {
			msg = "Ein Datenbankfehler ist aufgetreten.";
		}
		return msg;
	}
	
	public static String DB_ERROR() {
		return DB_ERROR(Locale.getDefault());
	}
	
	
	public static String BACKUP_ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BACKUP_ERROR");
		}catch(MissingResourceException e) {
			msg = "Das Erstellen der Sicherungskopie ist fehlgeschlagen.";
		}
		return msg;
	}
	
	public static String BACKUP_ERROR() {
		return BACKUP_ERROR(Locale.getDefault());
	}
	
	
	public static String OUT_OF_MEMORY_ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("OUT_OF_MEMORY_ERROR");
		}catch(MissingResourceException e) {
			msg = "Kein Speicher mehr verfügbar.\nPelmeTra wird beendet.";
		}
		return msg;
	}
	
	public static String OUT_OF_MEMORY_ERROR() {
		return OUT_OF_MEMORY_ERROR(Locale.getDefault());
	}
	
	
	public static String OUT_OF_MEMORY_TITLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("OUT_OF_MEMORY_TITLE");
		}catch(MissingResourceException e) {
			msg = "Systemfehler - Speichermangel";
		}
		return msg;
	}
	
	public static String OUT_OF_MEMORY_TITLE() {
		return OUT_OF_MEMORY_TITLE(Locale.getDefault());
	}
	
	
	public static String ILLEGAL_FORMAT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ILLEGAL_FORMAT");
		}catch(MissingResourceException e) {
			msg = "Unzulässiges Format";
		}
		return msg;
	}
	
	public static String ILLEGAL_FORMAT() {
		return ILLEGAL_FORMAT(Locale.getDefault());
	}
	
	
	public static String FILE_SAVE_ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FILE_SAVE_ERROR");
		}catch(MissingResourceException e) {
			msg = "Das Speichern der Datei ist fehlgeschlagen.";
		}
		return msg;
	}
	
	public static String FILE_SAVE_ERROR() {
		return FILE_SAVE_ERROR(Locale.getDefault());
	}
	
	
	/**
	 * Works like the other argument accessors, but #1 becomes a plain {0} with no number type, so
	 * fileName is passed as text argument 0.
	 */
	public static String FILE_DELETE_ERROR(Locale locale, String fileName) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FILE_DELETE_ERROR");
			// Unlike in the two numeric messages, the placeholder carries no format type here.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			// Must run after the line above; see the ordering note in
			// CONFIRM_DELETE_SELECTED_FILES(Locale, int).
			msg = msg.replaceAll("#_", "#");
		}catch(MissingResourceException e) {
			msg = "Die Datei {0} konnte nicht gelöscht werden.";
		}		
		// fileName is inserted into both the bundle text and the fallback.
		msg = formatter().format(msg, locale, fileName);
		return msg;
	}
	
	public static String FILE_DELETE_ERROR(String fileName) {
		return FILE_DELETE_ERROR(Locale.getDefault(), fileName);
	}
	
	
	public static String FILE_GENERATION_ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FILE_GENERATION_ERROR");
		}catch(MissingResourceException e) {
			msg = "Bei der Dateigenerierung ist ein Fehler aufgetreten.";
		}
		return msg;
	}
	
	public static String FILE_GENERATION_ERROR() {
		return FILE_GENERATION_ERROR(Locale.getDefault());
	}
	
	
	public static String FILE_TRANSFER_ABANDONED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FILE_TRANSFER_ABANDONED");
		}catch(MissingResourceException e) {
			msg = "Die Datenübertragung wurde abgebrochen!";
		}
		return msg;
	}
	
	public static String FILE_TRANSFER_ABANDONED() {
		return FILE_TRANSFER_ABANDONED(Locale.getDefault());
	}
	
	
	public static String FILE_TRANSFER_ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FILE_TRANSFER_ERROR");
		}catch(MissingResourceException e) {
			msg = "Bei der Datenübertragung ist ein Fehler aufgetreten.";
		}
		return msg;
	}
	
	public static String FILE_TRANSFER_ERROR() {
		return FILE_TRANSFER_ERROR(Locale.getDefault());
	}
	
	
	public static String FILE_PROCESSING_ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FILE_PROCESSING_ERROR");
		}catch(MissingResourceException e) {
			msg = "Bei der Verarbeitung der Datei ist ein Fehler aufgetreten.";
		}
		return msg;
	}
	
	public static String FILE_PROCESSING_ERROR() {
		return FILE_PROCESSING_ERROR(Locale.getDefault());
	}
	
	
	public static String FILE_TRANSFER_SUCCEEDED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FILE_TRANSFER_SUCCEEDED");
		}catch(MissingResourceException e) {
			msg = "Die Datenübertragung war erfolgreich.";
		}
		return msg;
	}
	
	public static String FILE_TRANSFER_SUCCEEDED() {
		return FILE_TRANSFER_SUCCEEDED(Locale.getDefault());
	}
	
	
	public static String INPUT_INCOMPLETE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INPUT_INCOMPLETE");
		}catch(MissingResourceException e) {
			msg = "Die Eingaben sind unvollständig.";
		}
		return msg;
	}
	
	public static String INPUT_INCOMPLETE() {
		return INPUT_INCOMPLETE(Locale.getDefault());
	}
	
	
	public static String INPUT_INCORRECT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INPUT_INCORRECT");
		}catch(MissingResourceException e) {
			msg = "Die Eingaben sind fehlerhaft.";
		}
		return msg;
	}
	
	public static String INPUT_INCORRECT() {
		return INPUT_INCORRECT(Locale.getDefault());
	}
	
	
	public static String LOG_FILE_ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LOG_FILE_ERROR");
		}catch(MissingResourceException e) {
			msg = "Fehler beim Einlesen der Log-Datei";
		}
		return msg;
	}
	
	public static String LOG_FILE_ERROR() {
		return LOG_FILE_ERROR(Locale.getDefault());
	}
	
	
	public static String CONFIRM_EXIT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_EXIT");
		}catch(MissingResourceException e) {
			msg = "Wenn Sie fortsetzen, wird PelmeTra ohne weitere\nRückfrage und ohne Speicherung beendet.";
		}
		return msg;
	}
	
	public static String CONFIRM_EXIT() {
		return CONFIRM_EXIT(Locale.getDefault());
	}
	
	
	public static String ENTER_NUMBER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ENTER_NUMBER");
		}catch(MissingResourceException e) {
			msg = "Bitte geben Sie eine Nummer ein";
		}
		return msg;
	}
	
	public static String ENTER_NUMBER() {
		return ENTER_NUMBER(Locale.getDefault());
	}
	
	
	public static String EVENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EVENT");
		}catch(MissingResourceException e) {
			msg = "Turnier";
		}
		return msg;
	}
	
	public static String EVENT() {
		return EVENT(Locale.getDefault());
	}
	
	
	/**
	 * Loads the bundle for the default locale. It may throw MissingResourceException, which the
	 * accessors catch but a direct caller must handle.
	 */
	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}
	
	
	/**
	 * Loads "Messages" for the given locale with the loader from classLoader() and the control
	 * from ResourceBundleControl.getControl(), so candidate locales and formats are decided by
	 * that control. If nothing is found and a custom loader field is set, it retries once with the
	 * default loader. Otherwise the MissingResourceException goes to the caller, which for every
	 * accessor means the German fallback.
	 */
	public static final ResourceBundle getResourceBundle(Locale locale) {
	    try{
	      // classLoader() runs before the lookup and may cache a loader in the field, which the
	      // catch below then tests.
	      return ResourceBundle.getBundle("Messages", locale, classLoader(), ResourceBundleControl.getControl());
	    }catch(MissingResourceException e){
	      // retry with the default class loader if a custom one was configured
	      if(classLoader != null) {
	        // The overload without a loader argument uses the class loader of its caller, which
	        // here is the one that loaded Messages.
	        return ResourceBundle.getBundle("Messages", locale, ResourceBundleControl.getControl());
	      }else {
	        // No custom loader was set, so the first attempt already used Messages' own loader and
	        // there is nothing else to try.
	        throw e;
	      }
	    }
	}
	
	
	/**
	 * Supplies the same key/text pairs as the accessors' fallbacks, so an instance of this
	 * ListResourceBundle answers getString with the German texts. Each key appears once. Adding a
	 * message means adding a pair here, an accessor pair above, and a matching fallback literal in
	 * that accessor.
	 */
	@Override
	protected final Object[][] getContents() {
		// A new array is built on each call; ListResourceBundle reads it when it first loads its
		// contents, so the cost is paid once per instance.
		return new Object[][] {
			{"EXIT_PROGRAM_QUESTION", "Möchten Sie PelmeTra jetzt beenden?"},
			{"EXIT_PROGRAM_TITLE", "PelmeTra beenden"},
			{"DATA_DIRECTORY_TITLE", "PelmeTra-Datenverzeichnis wählen"},
			{"CHOOSE_DATA_DIRECTORY", "Bitte wählen Sie ein PelmeTra-Datenverzeichnis!\nSie können ein bestehendes PelmeTra-Verzeichnis wählen oder eines mit anderem Namen.\nGgf. wird dann dort automatisch ein neues PelmeTra-Verzeichnis angelegt."},
			{"DATA_DIRECTORY_BACKUP", "Da dies eine Vorabversion von PelmeTra ist, wird Ihr aktuelles\nPelmeTra-Datenverzeichnis kopiert, um sicherzustellen, dass ein\nWechsel zur zuletzt verwendeten freigegebenen Version möglich ist.\nDies kann einige Sekunden dauern."},
			{"DATA_DIRECTORY_COPIED", "Das Datenverzeichnis wurde gesichert:"},
			{"DATABASE_COPIED", "Datenbank wurde als Kopie gesichert:"},
			{"GENERATING_FILES", "Die Dateien werden erstellt."},
			{"SHOW_FILE_QUESTION", "Soll die Datei jetzt angezeigt werden?"},
			{"SHOW_FILE_ERROR", "Die Datei kann nicht angezeigt werden."},
			{"CONFIRM_RESET_DATA_DIRECTORY", "Diese Funktion setzt das PelmeTra-Datenverzeichnis zurück.\nDie Verzeichnisinhalte werden nicht gelöscht. Wenn Sie\nfortsetzen, wird PelmeTra beendet. Nach einem Neustart\nwerden Sie aufgefordert, das Datenverzeichnis neu festzulegen.\nSoll das PelmeTra-Datenverzeichnis jetzt zurückgesetzt werden?"},
			{"AUTOSAVE_INTERVAL_IN_SEC", "Speicherintervall in Sekunden"},
			{"MODIFICATION_FONT_SIZE_OR_STYLE_MESSAGE", "Änderungen an der Schriftgröße oder dem Stil sind beim\nnächsten Start von PelmeTra wirksam."},
			{"MODIFICATION_OF_SETTINGS", "Einstellungsänderungen"},
			{"MODIFICATION_COUNTRY_SETTING_MESSAGE", "Die geänderten Ländereinstellungen sind beim\nnächsten Start von PelmeTra wirksam."},
			{"DATA_LOSS_ALERT", "Gefahr des Datenverlustes"},
			{"CONFIRM_DELETE_SELECTED_FILE", "Soll die markierte Datei unwiderruflich gelöscht werden?"},
			{"CONFIRM_DELETE_SELECTED_FILES", "Sollen die {0, number} markierten Dateien unwiderruflich gelöscht werden?"},
			{"PLEASE_WAIT", "Bitte etwas Geduld!"},
			{"PORT_ERROR", "PelmeTra konnte nicht gestartet werden, da es nicht möglich war,\nden Port {0, number} zu öffnen.\nMöglicherweise wird dies durch eine Firewall verhindert.\nSollte der Fehler weiterhin auftreten und nicht durch Einstellungen\nder Firewall behebbar sein, kontaktieren Sie bitte den PelmeTra-Support."},
			{"TECHNICAL_ERROR", "Technischer Fehler"},
			{"TECHNICAL_DETAILS", "Technische Details zur Fehlermeldung:"},
			{"START_ERROR", "PelmeTra konnte nicht gestartet werden, da\nein technischer Fehler aufgetreten ist."},
			{"WRITE_PERMISSION_ERROR", "PelmeTra hat für das gewählte Verzeichnis keine Schreibberechtigung.\nBitte wählen Sie ein anderes Verzeichnis!"},
			{"PERMISSION_TITLE", "Fehlende Systemberechtigung"},
			{"DB_ERROR", "Ein Datenbankfehler ist aufgetreten."},
			{"BACKUP_ERROR", "Das Erstellen der Sicherungskopie ist fehlgeschlagen."},
			{"OUT_OF_MEMORY_ERROR", "Kein Speicher mehr verfügbar.\nPelmeTra wird beendet."},
			{"OUT_OF_MEMORY_TITLE", "Systemfehler - Speichermangel"},
			{"ILLEGAL_FORMAT", "Unzulässiges Format"},
			{"FILE_SAVE_ERROR", "Das Speichern der Datei ist fehlgeschlagen."},
			{"FILE_DELETE_ERROR", "Die Datei {0} konnte nicht gelöscht werden."},
			{"FILE_GENERATION_ERROR", "Bei der Dateigenerierung ist ein Fehler aufgetreten."},
			{"FILE_TRANSFER_ABANDONED", "Die Datenübertragung wurde abgebrochen!"},
			{"FILE_TRANSFER_ERROR", "Bei der Datenübertragung ist ein Fehler aufgetreten."},
			{"FILE_PROCESSING_ERROR", "Bei der Verarbeitung der Datei ist ein Fehler aufgetreten."},
			{"FILE_TRANSFER_SUCCEEDED", "Die Datenübertragung war erfolgreich."},
			{"INPUT_INCOMPLETE", "Die Eingaben sind unvollständig."},
			{"INPUT_INCORRECT", "Die Eingaben sind fehlerhaft."},
			{"LOG_FILE_ERROR", "Fehler beim Einlesen der Log-Datei"},
			{"CONFIRM_EXIT", "Wenn Sie fortsetzen, wird PelmeTra ohne weitere\nRückfrage und ohne Speicherung beendet."},
			{"ENTER_NUMBER", "Bitte geben Sie eine Nummer ein"},
			{"EVENT", "Turnier"}
		};
	}

	
	/**
	 * Picks the loader for bundle lookup, and a cached field wins. Otherwise the
	 * ResourceBundleClassLoader system property may name a ClassLoader subclass, which is
	 * instantiated through its no-argument constructor and cached. Without the property nothing is
	 * cached, so the property is read again on the next call.
	 */
	private static final ClassLoader classLoader() {
		if(classLoader != null) return classLoader;
	    // an optional class loader class can be named by a system property
	    String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
	    // When the property is present, a non-null loader is cached whatever happens below, so the
	    // property is read only this once.
	    if(classLoaderProperty != null) {
	    	try {
	    		// asSubclass throws ClassCastException if the named class is not a ClassLoader.
	    		// That exception, a missing class and a failing constructor all land in the catch
	    		// below.
	    		Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
	    		classLoader = classLoaderClass.newInstance();
	    	}catch(Exception e) {
	    		// Any failure falls back to the loader of Messages and caches it, so a bad class
	    		// name is not tried again on later calls.
	    		classLoader = Messages.class.getClassLoader();
	    	}
	    	return classLoader;
	    }else {
	    	// Returned without caching; the field stays null, which tells getResourceBundle not to
	    	// retry.
	    	return Messages.class.getClassLoader();
	    }	    
	}
	
	
	/**
	 * Creates the DefaultLocaleMessageFormatter on the first call and returns the same instance
	 * afterwards; only the three argument accessors reach it.
	 */
	private static final LocaleMessageFormatter formatter() {
	  if(formatter == null) {
		formatter = new DefaultLocaleMessageFormatter();
      }
	  return formatter;
	}

}
