package de.pelmetra.preferences;

import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.AutoScrollPane;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Static access to the UI settings in java.util.prefs. Setters write without flush(), so
 * persisting is left to the Preferences implementation.
 */
public class UIPreferences {

    private static final Preferences preferences = PelmeTraPreferences.node("ui");

    private static final Preferences farben = PelmeTraPreferences.node("farben");

    /**
     * "fonts" lies below the "ui" node, while "farben" and "eingabe" are its siblings.
     */
    private static final Preferences fonts = preferences.node("fonts");

    private static final Preferences eingabe = PelmeTraPreferences.node("eingabe");

    public static boolean isNumLockModeSupported() {
        try {
            // The result is ignored. The call is made only to see whether the toolkit throws
            // UnsupportedOperationException.
            Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_NUM_LOCK);
            /*
             * Wenn die Tastatur nicht suportet wird, wird statt dem Zustand eine UnsupportedOperationException
             * geschmissen.
             */
            return true;
        } catch (UnsupportedOperationException unsupported) {
            return false;
        }
    }

    public static int getNumLockMode() {
        return eingabe.getInt("num-lock-mode", 0);
    }

    public static void setNumLockMode(int value) {
        eingabe.putInt("num-lock-mode", value);
    }

    public static boolean getEnterBeendetEingabe() {
        return eingabe.getBoolean("enter-beendet-eingabe", false);
    }

    public static void setEnterBeendetEingabe(boolean value) {
        eingabe.putBoolean("enter-beendet-eingabe", value);
    }

    public static boolean getAutomatischerWechsel() {
        return eingabe.getBoolean("automatischer-wechsel", true);
    }

    public static void setAutomatischerWechsel(boolean value) {
        eingabe.putBoolean("automatischer-wechsel", value);
    }

    public static boolean getAbschliessendeNull() {
        return eingabe.getBoolean("abschliessende-null", false);
    }

    public static void setAbschliessendeNull(boolean value) {
        eingabe.putBoolean("abschliessende-null", value);
    }

    public static boolean getKontraktAnzeigen() {
        return eingabe.getBoolean("kontrakt-anzeigen", false);
    }

    public static void setKontraktAnzeigen(boolean value) {
        eingabe.putBoolean("kontrakt-anzeigen", value);
    }

    public static boolean getAusspielAnzeigen() {
        return eingabe.getBoolean("ausspiel-anzeigen", false);
    }

    public static void setAusspielAnzeigen(boolean value) {
        eingabe.putBoolean("ausspiel-anzeigen", value);
    }

    public static boolean getVerbandsnummerModus() {
        try {
            /*Umbenennung des Schlüssels "DBVNummerModus" in "VerbandsnummerModus", Eigenschaft standardmäßig wahr.
             * Der alte Wert wird übernommen und der alte Schlüssel entfernt.
             */
            if (Utilities.contains(eingabe.keys(), "DBVNummerModus")) {
                // The old value is copied only if the new key is absent, so an existing
                // "VerbandsnummerModus" is never overwritten. The old key is then removed, so the
                // migration runs at most once.
                if (!Utilities.contains(eingabe.keys(), "VerbandsnummerModus")) {
                    setVerbandsnummerModus(eingabe.getBoolean("DBVNummerModus", true));
                }
                // If keys() throws BackingStoreException, the migration is skipped and only the
                // new key is read, with default true.
                eingabe.remove("DBVNummerModus");
            }
        } catch (BackingStoreException ignore) {
        }
        return eingabe.getBoolean("VerbandsnummerModus", true);
    }

    public static void setVerbandsnummerModus(boolean value) {
        eingabe.putBoolean("VerbandsnummerModus", value);
    }

    public static int getInstrument() {
        return preferences.getInt("instrument", 13);
    }

    public static void setInstrument(int instrument) {
        preferences.putInt("instrument", instrument);
    }

    public static boolean getSoundEnabled() {
        return preferences.getBoolean("sound-enabled", true);
    }

    public static void setSoundEnabled(boolean value) {
        preferences.putBoolean("sound-enabled", value);
    }

    /**
     * @return die Einstellung, ob alle Scrollpanels scrollen sollen
     */
    public static boolean getAutoScrollEnabled() {
        return preferences.getBoolean("autoscroll-enabled", false);
    }

    /**
     * @param value ob alle Scrollpanels scrollen sollen
     */
    public static void setAutoScrollEnabled(boolean value) {
        preferences.putBoolean("autoscroll-enabled", value);
        // Updates the default of AutoScrollPane right away, so panes created afterwards follow the
        // new value without reading the preferences.
        AutoScrollPane.setDefaultAutoScrollingEnabled(value);
    }

    /**
     * @param type die Kategorie des Scrollpanels (Teil des Schlüssels in den {@link Preferences})
     * @return die Einstellung, ob ein Scrollpanel der Kategorie scrollen soll
     * 
     * @see #setAutoScrollEnabled(java.lang.String, boolean)
     */
    public static boolean getAutoScrollEnabled(String type) {
        // The type is lowercased, so "Turnier" and "turnier" share one key. Unlike the global
        // setting, the default here is true. A null type throws NullPointerException.
        return preferences.getBoolean("autoscroll-enabled-" + type.toLowerCase(), true);
    }

    /**
     * @param type  die Kategorie des Scrollpanels (Teil des Schlüssels in den {@link Preferences})
     * @param value ob das Scrollpanel der Kategorie scrollen soll
     * 
     * @see #getAutoScrollEnabled(java.lang.String)
     */
    public static void setAutoScrollEnabled(String type, boolean value) {
        preferences.putBoolean("autoscroll-enabled-" + type.toLowerCase(), value);
    }

    public static int getSlideshowPageChange() {
        return preferences.getInt("slideshow-page-change", 30);
    }

    public static void setSlideshowPageChange(int value) {
        preferences.putInt("slideshow-page-change", value);
    }

    /**
     * @return der Name des Benutzer-Look-and-Feels
     * 
     * @see #setLookAndFeel(java.lang.String)
     */
    public static String getLookAndFeel() {
        String laf = preferences.get("lookandfeel", "");
        try {
            // The key "uiScaleEnabled" is written by every setLookAndFeel call, so its absence
            // marks preferences where no look-and-feel has been stored yet. In that case "FlatLaf
            // Light" is stored as the default and returned.
            if (Arrays.stream(preferences.keys()).noneMatch("uiScaleEnabled"::equals)) {
                /*
                 * Die Standard-FlatLaf-Oberfläche verwenden.
                 */
                setLookAndFeel("FlatLaf Light");
                laf = preferences.get("lookandfeel", "");
            }
        } catch (BackingStoreException ignore) {
        }
        return laf;
    }

    /**
     * Setzt die Einstellung des mit {@link #getLookAndFeel()} abgefragten Look-And-Feels.
     * <p>
     * Durch das Setzen des Look-And-Feels wird auch bestimmt, ob die Skalierung der Benutzeroberfläche aktiviert werden
     * kann, mit {@link #shouldEnableUIScale(java.lang.String)}. Dabei wird {@link #setUIScaleEnabled(boolean)}
     * aufgerufen.
     *
     * @param lookAndFeel der Name des Look-and-Feels für das Setzen der Einstellung
     * 
     * @see #getLookAndFeel()
     * @see #setUIScaleEnabled(boolean)
     * @see #shouldEnableUIScale(java.lang.String)
     */
    public static void setLookAndFeel(String lookAndFeel) {
        preferences.put("lookandfeel", lookAndFeel);
        // Every change of look-and-feel overwrites "uiScaleEnabled", which discards a value set
        // earlier with setUIScaleEnabled.
        setUIScaleEnabled(shouldEnableUIScale(lookAndFeel));
    }

    /**
     * @param lookAndFeel der Name des Look-and-Feels für das Setzen der Einstellung
     * 
     * @return ob das benutzerdefinierte Look-and-Feel die Skalierung der Benutzeroberfläche unterstützt
     * 
     * @see #setLookAndFeel(java.lang.String)
     */
    private static boolean shouldEnableUIScale(String lookAndFeel) {
        /*
         * Das Windows-L&F soll nicht skaliert werden.
         */
        return !"Windows".equals(lookAndFeel);
    }

    /**
     * @return ob die automatische Skalierung der Benutzeroberfläche aktiviert ist
     * 
     * @see #setUIScaleEnabled(boolean)
     */
    public static boolean isUIScaleEnabled() {
        // The default argument calls getLookAndFeel() first, and that call may write
        // "uiScaleEnabled". The key is then read afterwards, so the stored value usually wins over
        // the computed default.
        return preferences.getBoolean("uiScaleEnabled", shouldEnableUIScale(getLookAndFeel()));
    }

    /**
     * Diese Einstellung bestimmt die standardmäßige Skalierung der Benutzeroberfläche.
     *
     * @param value ob die Skalierung der Benutzeroberfläche aktiviert werden soll
     * 
     * @see #isUIScaleEnabled()
     * @see #setLookAndFeel(java.lang.String)
     */
    public static void setUIScaleEnabled(boolean value) {
        preferences.putBoolean("uiScaleEnabled", value);
    }

    /**
     * @return ob die Fenster beim verschieben live angezeigt werden sollen
     */
    public static boolean getLiveDragMode() {
        return preferences.getBoolean("fenster-verschieben-live", true);
    }

    /**
     * @param value ob die Fenster beim verschieben live angezeigt werden sollen
     */
    public static void setLiveDragMode(boolean value) {
        preferences.putBoolean("fenster-verschieben-live", value);
    }

    /**
     * Diese Einstellungen gibt an, ob standardmäßig WYSIWYG aktiviert wird.
     *
     * @return der Standardwert, ob WYSIWYG aktiviert wird
     */
    public static boolean getWYSIWYG() {
        return preferences.getBoolean("wysiwyg", false);
    }

    /**
     * @param value der Standardwert, ob WYSIWYG aktiviert wird
     */
    public static void setWYSIWYG(boolean value) {
        preferences.putBoolean("wysiwyg", value);
    }

    /**
     * Diese Einstellungen gibt an, ob der Seitenumbruch angezeigt wird.
     *
     * @return der Standardwert, ob der Seitenumbruch angezeigt wird; ohne Einstellung wie {@link #getWYSIWYG()}
     */
    public static boolean getShowPageBreak() {
        // Until the page-break setting is stored, it follows the current WYSIWYG setting.
        return preferences.getBoolean("showPageBreak", getWYSIWYG());
    }

    /**
     * @param value der Standardwert, ob der Seitenumbruch angezeigt wird
     */
    public static void setShowPageBreak(boolean value) {
        preferences.putBoolean("showPageBreak", value);
    }

    public static int getFontSize() {
        return preferences.getInt("schriftgroesse", 12);
    }

    public static void setFontSize(int schriftgroesse) {
        preferences.putInt("schriftgroesse", schriftgroesse);
    }

    /**
     * @return die momentane Einstellung für die UI-Skalierung.
     */
    public static double getUserScale() {
        // The base font size 12 maps to scale 1.0. For example, 18 gives 1.5 and 9 gives 0.75.
        return getFontSize() / 12.0;
    }

    /**
     * @return das im Kaufmännischen üblichen Minus-Zeichen statt ‒ verwenden
     */
    public static boolean getKaufmannsMinus() {
        return preferences.getBoolean("commercialMinus", false);
    }

    /**
     * @param value ob das kaufmännische Minus-Zeichen verwendet werden soll
     */
    public static void setKaufmannsMinus(boolean value) {
        preferences.putBoolean("commercialMinus", value);
        // This call runs after the put, so getMinusSymbol() already returns the new symbol.
        FixedDecimal.setMinusSymbol(getMinusSymbol());
    }

    public static String getMinusSymbol() {
        return getKaufmannsMinus() ? "÷" : "‒";
    }

    //{{{ Farben
    public static int getFarbe(int gruppe, int abteilung) {
        // Wraps the group into 1..8 and the department below into 1..4. For example, group 9
        // becomes 1, group 16 becomes 8 and department 5 becomes 1. Java's % keeps the sign, so
        // input 0 yields 0 and not 8.
        gruppe = ((gruppe - 1) % 8) + 1;
        abteilung = ((abteilung - 1) % 4) + 1;
        // Returns -1 when no colour is stored for this group and department.
        return farben.node("gruppe_" + gruppe).node("abteilung_" + abteilung).getInt("farbe", -1);
    }

    public static void setFarbe(int gruppe, int abteilung, int farbe) {
        // Must use the same wrapping as getFarbe so that a value set under group 9 is read back
        // under group 1.
        gruppe = ((gruppe - 1) % 8) + 1;
        abteilung = ((abteilung - 1) % 4) + 1;
        farben.node("gruppe_" + gruppe).node("abteilung_" + abteilung).putInt("farbe", farbe);
    }
    //}}}

    public static Color getHintergrund() {
        // The default background is RGB (0, 130, 0). Stored components outside 0..255 make the
        // Color constructor throw IllegalArgumentException.
        Preferences hintergrund = preferences.node("hintergrund");
        int hintergrundRot = hintergrund.getInt("rot", 0);
        int hintergrundGruen = hintergrund.getInt("gruen", 130);
        int hintergrundBlau = hintergrund.getInt("blau", 0);
        return new Color(hintergrundRot, hintergrundGruen, hintergrundBlau);
    }

    /**
     * All three components are written separately, and the alpha channel is not stored.
     */
    public static void setHintergrund(Color color) {
        Preferences hintergrund = preferences.node("hintergrund");
        hintergrund.putInt("rot", color.getRed());
        hintergrund.putInt("gruen", color.getGreen());
        hintergrund.putInt("blau", color.getBlue());
    }

    /**
     * @param fontFamilyName der Name, unter dem eine Schriftart registriert ist
     * 
     * @return ob die Schriftart zur Auswahl steht
     */
    public static boolean isGewaehlt(String fontFamilyName) {
        // Selected fonts are stored as keys with an empty value, so only the presence of the key
        // counts. The value itself is never compared.
        if (fonts.get(fontFamilyName, null) != null) {
            return true;
        }
        return false;
    }

    /**
     * @return die Liste der Namen von Schriftarten, die zur Auswahl stehen
     */
    public static List<String> getGewaehlteFonts() {
        List<String> result;
        try {
            // Returns a sorted copy of the keys. If the backing store fails, an immutable empty
            // list is returned, so callers must not add to the result.
            result = new ArrayList<>(Arrays.asList(fonts.keys()));
            Collections.sort(result);
        } catch (BackingStoreException ignore) {
            result = Collections.emptyList();
        }
        return result;
    }

    /**
     * Setzt die zur Auswahl stehenden Schriftarten.
     *
     * @param fontFamilyNames die Liste der Namen von Schriftarten, die zur Auswahl stehen sollen
     */
    public static void setGewaehlteFonts(List<String> fontFamilyNames) {
        try {
            // Clearing first makes the stored set match the list exactly. Duplicate names collapse
            // into one key. If clear() throws, nothing is written.
            fonts.clear();
            for (String fontFamilyName : fontFamilyNames) {
                fonts.put(fontFamilyName, "");
            }
        } catch (BackingStoreException ignore) {
            return;
        }
    }

    //{{{ Komponenten aktivieren
    /**
     * @return true, wenn die Verarbeitung der Daten von Bridgemate-Terminals unterstützt wird
     */
    public static boolean isBridgemateEnactable() {
        if (Lizenz.hasModul("Bridgemate") && Utilities.isWindows()) {
            return true;
        }
        return false;
    }

    /**
     * @return die Einstellung der Umsetzung von Bridgemates
     */
    public static boolean getBridgemateEnabled() {
        // Without Bridgemate licence and Windows, the result is false regardless of the stored
        // value.
        if (isBridgemateEnactable() && preferences.getBoolean("bridgemate", true)) {
            return true;
        }
        return false;
    }

    public static void setBridgemateEnabled(boolean value) {
        if (isBridgemateEnactable()) {
            // When the feature is not available, the call is ignored and the stored value stays
            // unchanged. The other licence-bound setters below behave the same way.
            preferences.putBoolean("bridgemate", value);
        }
    }

    /**
     * @return true, wenn die Anzeige der Daten von Bridgemate (BridgeScorer) unterstützt wird
     */
    public static boolean isBridgeScorerEnactable() {
        if (Lizenz.hasModul("Bridgemate") && Utilities.isWindows()) {
            return true;
        }
        return false;
    }

    /**
     * @return die Einstellung der Anzeige von Bridgemates (BridgeScorer)
     */
    public static boolean getBridgeScorerEnabled() {
        if (isBridgeScorerEnactable() && preferences.getBoolean("bridgeScorer", true)) {
            return true;
        }
        return false;
    }

    public static void setBridgeScorerEnabled(boolean value) {
        if (isBridgeScorerEnactable()) {
            preferences.putBoolean("bridgeScorer", value);
        }
    }

    /**
     * @return true, wenn die Anzeige der Daten von Bridgemate (TabScore) unterstützt wird
     */
    public static boolean isTabScoreEnactable() {
        if (Lizenz.hasModul("Bridgemate") && Utilities.isWindows()) {
            return true;
        }
        return false;
    }

    /**
     * @return die Einstellung der Anzeige von Bridgemates (TabScore)
     */
    public static boolean getTabScoreEnabled() {
        if (isTabScoreEnactable() && preferences.getBoolean("tabscore", true)) {
            return true;
        }
        return false;
    }

    public static void setTabScoreEnabled(boolean value) {
        if (isTabScoreEnactable()) {
            preferences.putBoolean("tabscore", value);
        }
    }

    /**
     * @return true, wenn die Anzeige der Daten von Bridgemate (BridgePhone) unterstützt wird
     */
    public static boolean isBridgePhoneEnactable() {
        /*
         * BridgePhone hängt von der Bridgemate-Lizenz ab.
         */
        if (Lizenz.hasModul("Bridgemate") && Utilities.isWindows()) {
            return true;
        }
        return false;
    }

    /**
     * @return die Einstellung der Anzeige von Bridgemates (BridgePhone)
     */
    public static boolean getBridgePhoneEnabled() {
        if (isBridgePhoneEnactable() && preferences.getBoolean("bridgePhone", true)) {
            return true;
        }
        return false;
    }

    public static void setBridgePhoneEnabled(boolean value) {
        if (isBridgePhoneEnactable()) {
            preferences.putBoolean("bridgePhone", value);
        }
    }

    /**
     * @return die Einstellung der Anzeige der BridgeWebs-Ansicht
     */
    public static boolean getBridgeWebsEnabled() {
        if (Lizenz.isClubversion() && preferences.getBoolean("bridgeWebs", true)) {
            return true;
        }
        return false;
    }

    public static void setBridgeWebsEnabled(boolean value) {
        if (Lizenz.isClubversion()) {
            preferences.putBoolean("bridgeWebs", value);
        }
    }

    /**
     * @return die Einstellung der Anzeige der Verbandskartei-Ansicht
     */
    public static boolean getVerbandskarteiEnabled() {
        if (Lizenz.isClubversion() && preferences.getBoolean("verbandskartei", true)) {
            return true;
        }
        return false;
    }

    public static void setVerbandskarteiEnabled(boolean value) {
        if (Lizenz.isClubversion()) {
            preferences.putBoolean("verbandskartei", value);
        }
    }

    /**
     * @return die Einstellung der Anzeige der Mitgliederverwaltung
     */
    public static boolean getMitgliederverwaltungEnabled() {
        if (Lizenz.isClubversion() && preferences.getBoolean("mitgliederverwaltung", true)) {
            return true;
        }
        return false;
    }

    public static void setMitgliederverwaltungEnabled(boolean value) {
        if (Lizenz.isClubversion()) {
            preferences.putBoolean("mitgliederverwaltung", value);
        }
    }

    /**
     * @return die Einstellung der Anzeige der Meldeliste für Turnierteilnehmer
     */
    public static boolean getMeldelisteEnabled() {
        if (Lizenz.isClubversion() && preferences.getBoolean("anmeldeliste", true)) {
            return true;
        }
        return false;
    }

    public static void setMeldelisteEnabled(boolean value) {
        if (Lizenz.isClubversion()) {
            preferences.putBoolean("anmeldeliste", value);
        }
    }

    /**
     * @return die Einstellungenfür die Anzeige der Rating-Berechnung
     */
    public static boolean getRatingEnabled() {
        if (Lizenz.hasModul("Rating") && preferences.getBoolean("rating", true)) {
            return true;
        }
        return false;
    }

    public static void setRatingEnabled(boolean value) {
        if (Lizenz.hasModul("Rating")) {
            preferences.putBoolean("rating", value);
        }
    }

    /**
     * @return die Einstellung für die Anzeige der Masterpunkte
     */
    public static boolean getMasterpunktEnabled() {
        if (Lizenz.isClubversion() && preferences.getBoolean("masterpunkte", true)) {
            return true;
        }
        return false;
    }

    public static void setMasterpunktEnabled(boolean value) {
        if (Lizenz.isClubversion()) {
            preferences.putBoolean("masterpunkte", value);
        }
    }

    /**
     * @return die Einstellung der Anzeige der Simultanturniere
     */
    public static boolean getSimultanturniereEnabled() {
        if (Lizenz.isClubversion() && preferences.getBoolean("simultanturniere", true)) {
            return true;
        }
        return false;
    }

    public static void setSimultanturniereEnabled(boolean value) {
        if (Lizenz.isClubversion()) {
            preferences.putBoolean("simultanturniere", value);
        }
    }

    /**
     * @return die Einstellung der Anzeige des Movementeditors
     */
    public static boolean getMovementEditorEnabled() {
        // This getter reads the value without any licence check, while the setter stores it only
        // for the club version.
        return preferences.getBoolean("movementeditor", true);
    }

    public static void setMovementEditorEnabled(boolean value) {
        if (Lizenz.isClubversion()) {
            preferences.putBoolean("movementeditor", value);
        }
    }

    public static boolean getSublizenzEnabled() {
        if (isSublizenzEnactable() && preferences.getBoolean("sublizenz", true)) {
            return true;
        }
        return false;
    }

    /**
     * @param value ob die Lizenzierung von Unterlizenzen angezeigt werden soll
     */
    public static void setSublizenzEnabled(boolean value) {
        if (isSublizenzEnactable()) {
            preferences.putBoolean("sublizenz", value);
        }
    }

    /**
     * @return true, wenn die Lizenzierung von Unterlizenzen unterstützt wird
     */
    public static boolean isSublizenzEnactable() {
        // Requires a club version that is neither test nor demo, and either the "Master" module or
        // no user (getAnwender() returns null).
        if (Lizenz.isClubversion() && !Lizenz.isTestversion() && !Lizenz.isDemoversion()
                && (Lizenz.hasModul("Master") || Lizenz.getAnwender() == null)) {
            return true;
        }
        return false;
    }

    //}}}
    private UIPreferences() {
    }
}
