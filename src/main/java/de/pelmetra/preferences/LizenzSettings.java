/*
 * Stores license fields as strings in the "lizenz" preferences node. Every getter returns null
 * when its key is missing. The table count is the only typed field: setMaxTische stores it as text
 * and getMaxTische parses it back. reset removes all keys of the node at once.
 */
package de.pelmetra.preferences;

import de.pelmetra.util.Utilities;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Only static members are used; the private constructor prevents instances.
 */
public class LizenzSettings {
    private static final Preferences settings = PelmeTraPreferences.node("lizenz");

    public static String getLizenznehmer() {
        return settings.get("lizenznehmer", null);
    }

    public static void setLizenznehmer(String lizenznehmer) {
        // Preferences.put throws NullPointerException for a null value, so these string setters
        // cannot clear a field; reset clears everything instead.
        settings.put("lizenznehmer", lizenznehmer);
    }

    public static String getArt() {
        return settings.get("art", null);
    }

    public static void setArt(String art) {
        settings.put("art", art);
    }

    public static String getVersion() {
        return settings.get("version", null);
    }

    public static void setVersion(String version) {
        settings.put("version", version);
    }

    public static String getModule() {
        return settings.get("module", null);
    }

    public static void setModule(String module) {
        settings.put("module", module);
    }

    public static String getGueltigAb() {
        return settings.get("gueltig_ab", null);
    }

    public static void setGueltigAb(String gueltigAb) {
        settings.put("gueltig_ab", gueltigAb);
    }

    public static String getGueltigBis() {
        return settings.get("gueltig_bis", null);
    }

    public static void setGueltigBis(String gueltigBis) {
        settings.put("gueltig_bis", gueltigBis);
    }

    public static String getUpdatesBis() {
        return settings.get("updates_bis", null);
    }

    public static void setUpdatesBis(String updatesBis) {
        settings.put("updates_bis", updatesBis);
    }

    public static String getLizenzBis() {
        return settings.get("lizenz_bis", null);
    }

    public static void setLizenzBis(String lizenzBis) {
        settings.put("lizenz_bis", lizenzBis);
    }

    public static void setMaxTische(Integer maxTische) {
        // The Integer goes through Utilities.toStringHandleNull, so a null count does not reach
        // Preferences.put as a raw null.
        settings.put("max_tische", Utilities.toStringHandleNull(maxTische));
    }

    /**
     * A missing or empty value yields null. Text such as "12" becomes 12, and non-numeric text
     * makes Integer.parseInt throw NumberFormatException.
     */
    public static Integer getMaxTische() {
        String maxTische = settings.get("max_tische", null);
        if (!Utilities.isEmptyString(maxTische)) {
            return Integer.parseInt(maxTische);
        }
        return null;
    }

    public static String getSignatur() {
        return settings.get("signatur", null);
    }

    public static void setSignatur(String signatur) {
        settings.put("signatur", signatur);
    }

    public static String getFormat() {
        return settings.get("format", null);
    }

    public static void setFormat(String format) {
        settings.put("format", format);
    }

    public static String getAussteller() {
        return settings.get("aussteller", null);
    }

    public static void setAussteller(String aussteller) {
        settings.put("aussteller", aussteller);
    }

    public static String getMasterKey() {
        return settings.get("masterkey", null);
    }

    public static void setMasterKey(String masterKey) {
        settings.put("masterkey", masterKey);
    }

    public static String getAnwender() {
        return settings.get("anwender", null);
    }

    public static void setAnwender(String anwender) {
        settings.put("anwender", anwender);
    }

    /**
     * Clears every key of the "lizenz" node. A BackingStoreException is rethrown wrapped in a
     * RuntimeException, so a failed reset is not silently ignored.
     */
    public static void reset() {
        try {
            settings.clear();
        } catch (BackingStoreException e) {
            throw new RuntimeException(e);
        }
    }

    private LizenzSettings() {
    }

}
