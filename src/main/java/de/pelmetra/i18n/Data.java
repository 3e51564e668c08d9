package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * German base bundle. Each key has a pair of accessors: one takes an explicit locale, the other
 * uses the default locale. A missing bundle or key never reaches callers as
 * MissingResourceException, because each accessor falls back to a built-in literal.
 */
public class Data extends ListResourceBundle {
	/**
	 * Return the value IMPORT for the specified locale.
	 */
	public static String IMPORT(Locale locale) {
		String s;
		try {
			// getResourceBundle and getString both throw MissingResourceException, for a missing
			// bundle or a missing key. Either case drops to the literal below. Only that exception
			// is caught.
			s = getResourceBundle(locale).getString("IMPORT");
		}
		catch (java.util.MissingResourceException e){
			// Fallback literals repeat the getContents values. Keep both in step, or the text
			// differs depending on whether the bundle loads.
			s = "Import";
		}
		return s;
 	} 
	
	/**
	 * Return the value IMPORT for the default locale.
	 */
	public static String IMPORT() {
		// The default locale is read on every call, so a later Locale.setDefault affects the next
		// lookup.
		return IMPORT(Locale.getDefault());
	} 
	
	/**
	 * Return the value NO_IMPORT for the specified locale.
	 */
	public static String NO_IMPORT(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("NO_IMPORT");
		}
		catch (java.util.MissingResourceException e){
			s = "nicht importieren";
		}
		return s;
 	} 
	
	/**
	 * Return the value NO_IMPORT for the default locale.
	 */
	public static String NO_IMPORT() {
		return NO_IMPORT(Locale.getDefault());
	} 
	
	/**
	 * Return the value IMPORTED_DATA for the specified locale.
	 */
	public static String IMPORTED_DATA(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("IMPORTED_DATA");
		}
		catch (java.util.MissingResourceException e){
			s = "importierte Daten";
		}
		return s;
 	} 
	
	/**
	 * Return the value IMPORTED_DATA for the default locale.
	 */
	public static String IMPORTED_DATA() {
		return IMPORTED_DATA(Locale.getDefault());
	} 
	
	/**
	 * Return the value NEW_FIELD for the specified locale.
	 */
	public static String NEW_FIELD(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("NEW_FIELD");
		}
		catch (java.util.MissingResourceException e){
			s = "neues Feld";
		}
		return s;
 	} 
	
	/**
	 * Return the value NEW_FIELD for the default locale.
	 */
	public static String NEW_FIELD() {
		return NEW_FIELD(Locale.getDefault());
	} 
	
	/**
	 * Return the value COLUMN_MAPPING for the specified locale.
	 */
	public static String COLUMN_MAPPING(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("COLUMN_MAPPING");
		}
		catch (java.util.MissingResourceException e){
			s = "Spaltenzuordnung";
		}
		return s;
 	} 
	
	/**
	 * Return the value COLUMN_MAPPING for the default locale.
	 */
	public static String COLUMN_MAPPING() {
		return COLUMN_MAPPING(Locale.getDefault());
	} 
	
	/**
	 * Return the value DATA_TYPE for the specified locale.
	 */
	public static String DATA_TYPE(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("DATA_TYPE");
		}
		catch (java.util.MissingResourceException e){
			s = "Datentyp";
		}
		return s;
 	} 
	
	/**
	 * Return the value DATA_TYPE for the default locale.
	 */
	public static String DATA_TYPE() {
		return DATA_TYPE(Locale.getDefault());
	} 
	
	/**
	 * Return the value SAVE_IN_FIELD for the specified locale.
	 */
	public static String SAVE_IN_FIELD(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("SAVE_IN_FIELD");
		}
		catch (java.util.MissingResourceException e){
			s = "speichern im Feld";
		}
		return s;
 	} 
	
	/**
	 * Return the value SAVE_IN_FIELD for the default locale.
	 */
	public static String SAVE_IN_FIELD() {
		return SAVE_IN_FIELD(Locale.getDefault());
	} 
	
	/**
	 * Return the value EMPTY_FILE for the specified locale.
	 */
	public static String EMPTY_FILE(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("EMPTY_FILE");
		}
		catch (java.util.MissingResourceException e){
			s = "Die Datei ist leer.";
		}
		return s;
 	} 
	
	/**
	 * Return the value EMPTY_FILE for the default locale.
	 */
	public static String EMPTY_FILE() {
		return EMPTY_FILE(Locale.getDefault());
	} 
	
	/**
	 * Return the value FIELD_MULTIPLE_MAPPED for the specified locale.
	 */
	public static String FIELD_MULTIPLE_MAPPED(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("FIELD_MULTIPLE_MAPPED");
		}
		catch (java.util.MissingResourceException e){
			s = "Felder dürfen nicht mehrfach als Zuordnungsziel gewählt werden.";
		}
		return s;
 	} 
	
	/**
	 * Return the value FIELD_MULTIPLE_MAPPED for the default locale.
	 */
	public static String FIELD_MULTIPLE_MAPPED() {
		return FIELD_MULTIPLE_MAPPED(Locale.getDefault());
	} 
	
	/**
	 * Return the value UNSUPPORTED_FORMAT for the specified locale.
	 */
	public static String UNSUPPORTED_FORMAT(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("UNSUPPORTED_FORMAT");
		}
		catch (java.util.MissingResourceException e){
			s = "Das Format wird nicht unterstützt.";
		}
		return s;
 	} 
	
	/**
	 * Return the value UNSUPPORTED_FORMAT for the default locale.
	 */
	public static String UNSUPPORTED_FORMAT() {
		return UNSUPPORTED_FORMAT(Locale.getDefault());
	} 
	
	/**
	 * Return the value EXPORT_PBN_ERROR for the specified locale.
	 */
	public static String EXPORT_PBN_ERROR(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("EXPORT_PBN_ERROR");
		}
		catch (java.util.MissingResourceException e){
			s = "Beim Export des Turniers im PBN-Format ist ein Fehler aufgetreten.";
		}
		return s;
 	} 
	
	/**
	 * Return the value EXPORT_PBN_ERROR for the default locale.
	 */
	public static String EXPORT_PBN_ERROR() {
		return EXPORT_PBN_ERROR(Locale.getDefault());
	} 
	
	/**
	 * Return the value XLS_OVERFLOW for the specified locale.
	 */
	public static String XLS_OVERFLOW(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("XLS_OVERFLOW");
		}
		catch (java.util.MissingResourceException e){
			// Two lines separated by "\n". The getContents entry joins the same two parts with
			// "\n".
			s = "Dies sind zu viele Turniere für das XLS-Format.\nDie Statistik wird im neuen XLSX-Format gespeichert.";
		}
		return s;
 	} 
	
	/**
	 * Return the value XLS_OVERFLOW for the default locale.
	 */
	public static String XLS_OVERFLOW() {
		return XLS_OVERFLOW(Locale.getDefault());
	} 
	
	/**
	 * Return the value INPUT_FIELD_NAME for the specified locale.
	 */
	public static String INPUT_FIELD_NAME(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("INPUT_FIELD_NAME");
		}
		catch (java.util.MissingResourceException e){
			s = "Bitte vergeben Sie einen Feldnamen!";
		}
		return s;
 	} 
	
	/**
	 * Return the value INPUT_FIELD_NAME for the default locale.
	 */
	public static String INPUT_FIELD_NAME() {
		return INPUT_FIELD_NAME(Locale.getDefault());
	} 
	
	/**
	 * Return the value NON_UNIQUE_FIELD_NAME for the specified locale.
	 */
	public static String NON_UNIQUE_FIELD_NAME(Locale locale, String fieldName) {
		String s;
		try {
			s = getResourceBundle(locale).getString("NON_UNIQUE_FIELD_NAME");
			// Bundle text may use "#1" as the argument slot; it becomes "{0}" for the formatter,
			// so "Feld #1" turns into "Feld {0}". The lookahead leaves "#12" untouched. "#_" is
			// rewritten only after this, so "#_1" ends up as a literal "#1" instead of a slot.
			// Reversing the two steps would turn it into "{0}".
			s = s.replaceAll("#1(?!\\d)", "{0}");
			// #1 must not be replaced in #10 etc.
			// (?!\d)
			// means: not followed by a digit
			s = s.replaceAll("#_", "#"); // replace special combination '#_' by '#' (can be used to avoid replacements in specific text areas)
		}
		catch (java.util.MissingResourceException e){
			// Already written with "{0}", so it skips the "#1" rewrite. It still goes through the
			// formatter below with fieldName.
			s = "Der Feldname {0} ist bereits vergeben.";
		}
		// Runs for bundle text and fallback alike. fieldName fills "{0}" and is passed on as
		// given.
		s = formatter().format(s, locale, fieldName);
		return s;
 	} 
	
	/**
	 * Return the value NON_UNIQUE_FIELD_NAME for the default locale.
	 */
	public static String NON_UNIQUE_FIELD_NAME(String fieldName) {
		return NON_UNIQUE_FIELD_NAME(Locale.getDefault(), fieldName);
	} 
	
	/**
	 * Return the value FIELD_NAME_WITH_SEMICOLON for the specified locale.
	 */
	public static String FIELD_NAME_WITH_SEMICOLON(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("FIELD_NAME_WITH_SEMICOLON");
		}
		catch (java.util.MissingResourceException e){
			s = "Ein Semikolon ist im Feldnamen nicht erlaubt.";
		}
		return s;
 	} 
	
	/**
	 * Return the value FIELD_NAME_WITH_SEMICOLON for the default locale.
	 */
	public static String FIELD_NAME_WITH_SEMICOLON() {
		return FIELD_NAME_WITH_SEMICOLON(Locale.getDefault());
	} 
	
	/**
	 * Return the value FIELD_NAME_MUST_START_WITH_LETTER for the specified locale.
	 */
	public static String FIELD_NAME_MUST_START_WITH_LETTER(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("FIELD_NAME_MUST_START_WITH_LETTER");
		}
		catch (java.util.MissingResourceException e){
			s = "Der Feldname muss mit einem Buchstaben oder einer Ziffer beginnen.";
		}
		return s;
 	} 
	
	/**
	 * Return the value FIELD_NAME_MUST_START_WITH_LETTER for the default locale.
	 */
	public static String FIELD_NAME_MUST_START_WITH_LETTER() {
		return FIELD_NAME_MUST_START_WITH_LETTER(Locale.getDefault());
	} 
	
	/**
	 * Return the value FIELD_NAME_PREDEFINED for the specified locale.
	 */
	public static String FIELD_NAME_PREDEFINED(Locale locale, String fieldName) {
		String s;
		try {
			s = getResourceBundle(locale).getString("FIELD_NAME_PREDEFINED");
			// Same "#1" to "{0}" rewrite and "#_" order as in NON_UNIQUE_FIELD_NAME; "#_1" yields
			// a literal "#1".
			s = s.replaceAll("#1(?!\\d)", "{0}");
			// #1 must not be replaced in #10 etc.
			// (?!\d)
			// means: not followed by a digit
			s = s.replaceAll("#_", "#"); // replace special combination '#_' by '#' (can be used to avoid replacements in specific text areas)
		}
		catch (java.util.MissingResourceException e){
			s = "Der Feldname {0} ist für ein vordefiniertes Feld vergeben.";
		}
		// Applied to both bundle and fallback text, with fieldName as argument 0.
		s = formatter().format(s, locale, fieldName);
		return s;
 	} 
	
	/**
	 * Return the value FIELD_NAME_PREDEFINED for the default locale.
	 */
	public static String FIELD_NAME_PREDEFINED(String fieldName) {
		return FIELD_NAME_PREDEFINED(Locale.getDefault(), fieldName);
	} 
	
	/**
	 * Return the value NO_COLUMN_SELECTED for the specified locale.
	 */
	public static String NO_COLUMN_SELECTED(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("NO_COLUMN_SELECTED");
		}
		catch (java.util.MissingResourceException e){
			s = "Es muss mindestens eine Spalte ausgewählt werden.";
		}
		return s;
 	} 
	
	/**
	 * Return the value NO_COLUMN_SELECTED for the default locale.
	 */
	public static String NO_COLUMN_SELECTED() {
		return NO_COLUMN_SELECTED(Locale.getDefault());
	} 
	
	/**
	 * Return the value GENERATING_EXCEL_FILE for the specified locale.
	 */
	public static String GENERATING_EXCEL_FILE(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("GENERATING_EXCEL_FILE");
		}
		catch (java.util.MissingResourceException e){
			s = "Die Excel-Datei wird erstellt.";
		}
		return s;
 	} 
	
	/**
	 * Return the value GENERATING_EXCEL_FILE for the default locale.
	 */
	public static String GENERATING_EXCEL_FILE() {
		return GENERATING_EXCEL_FILE(Locale.getDefault());
	} 
	
	/**
	 * Return the value SAVE_IN_EXCEL_FORMAT for the specified locale.
	 */
	public static String SAVE_IN_EXCEL_FORMAT(Locale locale, String name) {
		String s;
		try {
			s = getResourceBundle(locale).getString("SAVE_IN_EXCEL_FORMAT");
			// Same rewrite as the other one-argument messages. "#1" not followed by a digit
			// becomes "{0}", then "#_" becomes "#".
			s = s.replaceAll("#1(?!\\d)", "{0}");
			// #1 must not be replaced in #10 etc.
			// (?!\d)
			// means: not followed by a digit
			s = s.replaceAll("#_", "#"); // replace special combination '#_' by '#' (can be used to avoid replacements in specific text areas)
		}
		catch (java.util.MissingResourceException e){
			s = "{0} im Excel-Format speichern";
		}
		// name fills "{0}" in either the bundle or the fallback text.
		s = formatter().format(s, locale, name);
		return s;
 	} 
	
	/**
	 * Return the value SAVE_IN_EXCEL_FORMAT for the default locale.
	 */
	public static String SAVE_IN_EXCEL_FORMAT(String name) {
		return SAVE_IN_EXCEL_FORMAT(Locale.getDefault(), name);
	} 
	
	/**
	 * Return the value SAVED_IN_EXCEL_FORMAT for the specified locale.
	 */
	public static String SAVED_IN_EXCEL_FORMAT(Locale locale, String name) {
		String s;
		try {
			s = getResourceBundle(locale).getString("SAVED_IN_EXCEL_FORMAT");
			// Same "#1" and "#_" handling as SAVE_IN_EXCEL_FORMAT.
			s = s.replaceAll("#1(?!\\d)", "{0}");
			// #1 must not be replaced in #10 etc.
			// (?!\d)
			// means: not followed by a digit
			s = s.replaceAll("#_", "#"); // replace special combination '#_' by '#' (can be used to avoid replacements in specific text areas)
		}
		catch (java.util.MissingResourceException e){
			s = "{0} wurde im Excel-Format gespeichert.";
		}
		s = formatter().format(s, locale, name);
		return s;
 	} 
	
	/**
	 * Return the value SAVED_IN_EXCEL_FORMAT for the default locale.
	 */
	public static String SAVED_IN_EXCEL_FORMAT(String name) {
		return SAVED_IN_EXCEL_FORMAT(Locale.getDefault(), name);
	} 
	
	/**
	 * Return the value HTML_SAVE_OPTIONS for the specified locale.
	 */
	public static String HTML_SAVE_OPTIONS(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("HTML_SAVE_OPTIONS");
		}
		catch (java.util.MissingResourceException e){
			s = "HTML-Speicheroptionen";
		}
		return s;
 	} 
	
	/**
	 * Return the value HTML_SAVE_OPTIONS for the default locale.
	 */
	public static String HTML_SAVE_OPTIONS() {
		return HTML_SAVE_OPTIONS(Locale.getDefault());
	} 
	
	/**
	 * Return the value HTML_CONTENTS for the specified locale.
	 */
	public static String HTML_CONTENTS(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("HTML_CONTENTS");
		}
		catch (java.util.MissingResourceException e){
			s = "HTML-Inhalte";
		}
		return s;
 	} 
	
	/**
	 * Return the value HTML_CONTENTS for the default locale.
	 */
	public static String HTML_CONTENTS() {
		return HTML_CONTENTS(Locale.getDefault());
	} 
	
	/**
	 * Return the value BRIDGEWEBS_OPTIONS for the specified locale.
	 */
	public static String BRIDGEWEBS_OPTIONS(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("BRIDGEWEBS_OPTIONS");
		}
		catch (java.util.MissingResourceException e){
			s = "BridgeWebs-Speicheroptionen";
		}
		return s;
 	} 
	
	/**
	 * Return the value BRIDGEWEBS_OPTIONS for the default locale.
	 */
	public static String BRIDGEWEBS_OPTIONS() {
		return BRIDGEWEBS_OPTIONS(Locale.getDefault());
	} 
	
	/**
	 * Return the value FILE_NAME_INCLUDES_TOURNAMENT for the specified locale.
	 */
	public static String FILE_NAME_INCLUDES_TOURNAMENT(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("FILE_NAME_INCLUDES_TOURNAMENT");
		}
		catch (java.util.MissingResourceException e){
			s = "Dateinamen enthalten den Turniernamen";
		}
		return s;
 	} 
	
	/**
	 * Return the value FILE_NAME_INCLUDES_TOURNAMENT for the default locale.
	 */
	public static String FILE_NAME_INCLUDES_TOURNAMENT() {
		return FILE_NAME_INCLUDES_TOURNAMENT(Locale.getDefault());
	} 
	
	/**
	 * Return the value FILE_NAME_INCLUDES_DATE for the specified locale.
	 */
	public static String FILE_NAME_INCLUDES_DATE(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("FILE_NAME_INCLUDES_DATE");
		}
		catch (java.util.MissingResourceException e){
			s = "Dateinamen enthalten das Datum";
		}
		return s;
 	} 
	
	/**
	 * Return the value FILE_NAME_INCLUDES_DATE for the default locale.
	 */
	public static String FILE_NAME_INCLUDES_DATE() {
		return FILE_NAME_INCLUDES_DATE(Locale.getDefault());
	} 
	
	/**
	 * Return the value FOLDER_NONE for the specified locale.
	 */
	public static String FOLDER_NONE(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("FOLDER_NONE");
		}
		catch (java.util.MissingResourceException e){
			s = "Keine Unterverzeichnisse";
		}
		return s;
 	} 
	
	/**
	 * Return the value FOLDER_NONE for the default locale.
	 */
	public static String FOLDER_NONE() {
		return FOLDER_NONE(Locale.getDefault());
	} 
	
	/**
	 * Return the value FOLDER_FOR_EACH_DATE for the specified locale.
	 */
	public static String FOLDER_FOR_EACH_DATE(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("FOLDER_FOR_EACH_DATE");
		}
		catch (java.util.MissingResourceException e){
			s = "Für jedes Datum ein Verzeichnis anlegen";
		}
		return s;
 	} 
	
	/**
	 * Return the value FOLDER_FOR_EACH_DATE for the default locale.
	 */
	public static String FOLDER_FOR_EACH_DATE() {
		return FOLDER_FOR_EACH_DATE(Locale.getDefault());
	} 
	
	/**
	 * Return the value FOLDER_FOR_EACH_TOURNAMENT for the specified locale.
	 */
	public static String FOLDER_FOR_EACH_TOURNAMENT(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("FOLDER_FOR_EACH_TOURNAMENT");
		}
		catch (java.util.MissingResourceException e){
			s = "Für jedes Turnier ein Verzeichnis anlegen";
		}
		return s;
 	} 
	
	/**
	 * Return the value FOLDER_FOR_EACH_TOURNAMENT for the default locale.
	 */
	public static String FOLDER_FOR_EACH_TOURNAMENT() {
		return FOLDER_FOR_EACH_TOURNAMENT(Locale.getDefault());
	} 
	
	/**
	 * Return the value ASK_FOR_IMMEDIATE_DISPLAY for the specified locale.
	 */
	public static String ASK_FOR_IMMEDIATE_DISPLAY(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("ASK_FOR_IMMEDIATE_DISPLAY");
		}
		catch (java.util.MissingResourceException e){
			s = "Frage nach sofortiger Anzeige";
		}
		return s;
 	} 
	
	/**
	 * Return the value ASK_FOR_IMMEDIATE_DISPLAY for the default locale.
	 */
	public static String ASK_FOR_IMMEDIATE_DISPLAY() {
		return ASK_FOR_IMMEDIATE_DISPLAY(Locale.getDefault());
	} 
	
	/**
	 * Return the value PREFERRED_EXCEL_FORMAT for the specified locale.
	 */
	public static String PREFERRED_EXCEL_FORMAT(Locale locale) {
		String s;
		try {
			s = getResourceBundle(locale).getString("PREFERRED_EXCEL_FORMAT");
		}
		catch (java.util.MissingResourceException e){
			s = "Bevorzugtes Excel-Format";
		}
		return s;
 	} 
	
	/**
	 * Return the value PREFERRED_EXCEL_FORMAT for the default locale.
	 */
	public static String PREFERRED_EXCEL_FORMAT() {
		return PREFERRED_EXCEL_FORMAT(Locale.getDefault());
	} 
	

	/**
	 * Returns a ResourceBundle for the default locale.
	 */
	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	/**
	 * Returns a ResourceBundle with the specified <code>Locale</code>.
	 * 
	 * @param locale the desired <code>Locale</code> for the resource bundle
	 */
	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			// The base name "Data" has no package prefix. Which candidates are tried is decided by
			// the control from ResourceBundleControl.getControl(), with the loader chosen by
			// classLoader().
			return ResourceBundle.getBundle("Data", locale, classLoader(),
					ResourceBundleControl.getControl());
		}
		catch (MissingResourceException e) {
			// then retry with the caller's class loader:
			if (classLoader != null) {
				// Reached only when the classLoader field is already set, which happens only once
				// a ResourceBundleClassLoader property has been read. If this second lookup also
				// fails, its exception goes to the caller.
				return ResourceBundle.getBundle("Data", locale,
						ResourceBundleControl.getControl());
			}
			else {
				// Without the property the field stays null, so the first failure is rethrown
				// unchanged.
				throw e;
			}
		}
	}

	/**
	 * Returns the contents for the resource bundle.
	 */
	@Override
	protected final Object[][] getContents() {
		// Keys must match the string literals in the accessors exactly. A misspelt key does not
		// fail loudly; the accessor just returns its fallback. Entries holding "{0}" are the ones
		// whose accessors take an argument and call the formatter.
		return new Object[][]{{"IMPORT",
		"Import"},
		{"NO_IMPORT",
		"nicht importieren"},
		{"IMPORTED_DATA",
		"importierte Daten"},
		{"NEW_FIELD",
		"neues Feld"},
		{"COLUMN_MAPPING",
		"Spaltenzuordnung"},
		{"DATA_TYPE",
		"Datentyp"},
		{"SAVE_IN_FIELD",
		"speichern im Feld"},
		{"EMPTY_FILE",
		"Die Datei ist leer."},
		{"FIELD_MULTIPLE_MAPPED",
		"Felder dürfen nicht mehrfach als Zuordnungsziel gewählt werden."},
		{"UNSUPPORTED_FORMAT",
		"Das Format wird nicht unterstützt."},
		{"EXPORT_PBN_ERROR",
		"Beim Export des Turniers im PBN-Format ist ein Fehler aufgetreten."},
		{"XLS_OVERFLOW",
		"Dies sind zu viele Turniere für das XLS-Format.\n" +
		"Die Statistik wird im neuen XLSX-Format gespeichert."},
		{"INPUT_FIELD_NAME",
		"Bitte vergeben Sie einen Feldnamen!"},
		{"NON_UNIQUE_FIELD_NAME",
		"Der Feldname {0} ist bereits vergeben."},
		{"FIELD_NAME_WITH_SEMICOLON",
		"Ein Semikolon ist im Feldnamen nicht erlaubt."},
		{"FIELD_NAME_MUST_START_WITH_LETTER",
		"Der Feldname muss mit einem Buchstaben oder einer Ziffer beginnen."},
		{"FIELD_NAME_PREDEFINED",
		"Der Feldname {0} ist für ein vordefiniertes Feld vergeben."},
		{"NO_COLUMN_SELECTED",
		"Es muss mindestens eine Spalte ausgewählt werden."},
		{"GENERATING_EXCEL_FILE",
		"Die Excel-Datei wird erstellt."},
		{"SAVE_IN_EXCEL_FORMAT",
		"{0} im Excel-Format speichern"},
		{"SAVED_IN_EXCEL_FORMAT",
		"{0} wurde im Excel-Format gespeichert."},
		{"HTML_SAVE_OPTIONS",
		"HTML-Speicheroptionen"},
		{"HTML_CONTENTS",
		"HTML-Inhalte"},
		{"BRIDGEWEBS_OPTIONS",
		"BridgeWebs-Speicheroptionen"},
		{"FILE_NAME_INCLUDES_TOURNAMENT",
		"Dateinamen enthalten den Turniernamen"},
		{"FILE_NAME_INCLUDES_DATE",
		"Dateinamen enthalten das Datum"},
		{"FOLDER_NONE",
		"Keine Unterverzeichnisse"},
		{"FOLDER_FOR_EACH_DATE",
		"Für jedes Datum ein Verzeichnis anlegen"},
		{"FOLDER_FOR_EACH_TOURNAMENT",
		"Für jedes Turnier ein Verzeichnis anlegen"},
		{"ASK_FOR_IMMEDIATE_DISPLAY",
		"Frage nach sofortiger Anzeige"},
		{"PREFERRED_EXCEL_FORMAT",
		"Bevorzugtes Excel-Format"}
		} ;
	}
	
	private static ClassLoader classLoader;
	
	// Uses the class loader named by the system property "ResourceBundleClassLoader", if set.
	private static final ClassLoader classLoader() {
		// Once a loader has been resolved from the property, it is reused for every later lookup.
		if (classLoader != null) {
			return classLoader;
		}
		// While nothing is cached, the property is read again on each call, so setting it later
		// still takes effect.
		String classLoaderProperty =
			System.getProperty("ResourceBundleClassLoader");
		if (classLoaderProperty != null) {
			try {
				// forName fails if the class is absent, and asSubclass throws ClassCastException
				// if it is not a ClassLoader. Both land in the catch below.
				Class<? extends ClassLoader> classLoaderClass =
				Class.forName(classLoaderProperty)
				.asSubclass(ClassLoader.class);
				// newInstance needs an accessible no-argument constructor; any exception it throws
				// is also caught below.
				classLoader = classLoaderClass.newInstance();
			} catch (Exception e) {
				// Any failure falls back to this class's loader and caches it, so a bad property
				// value is not retried. Because the field is now non-null, a failed bundle lookup
				// also gets the second attempt in getResourceBundle.
				classLoader = Data.class.getClassLoader();
                            }
			return classLoader;
		} else {
			// Not cached, so the property check repeats on the next call.
			return Data.class.getClassLoader();
		}
	}
	
	private static LocaleMessageFormatter formatter;
	private static final LocaleMessageFormatter formatter() {
		// Created on first use, then the same instance serves every formatted message.
		if (formatter == null) {
			formatter = new DefaultLocaleMessageFormatter();
		}
		return formatter;
	}
}
