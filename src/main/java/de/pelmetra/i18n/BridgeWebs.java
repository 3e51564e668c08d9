/*
 * Supplies the texts shown around BridgeWebs club codes, passwords, saved files and server
 * rejections, in a given or default locale. Each key-named static method asks getResourceBundle
 * for the bundle named "BridgeWebs" and reads its own key. If either step throws
 * MissingResourceException, it returns a built-in German text instead. getResourceBundle hands
 * ResourceBundle.getBundle the loader picked by classLoader() and the control from
 * ResourceBundleControl. As a ListResourceBundle the class also carries, in getContents, the same
 * German texts used as fallbacks.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class BridgeWebs extends ListResourceBundle {

    /**
     * The catch covers both a bundle that cannot be found and a bundle lacking the key, so this
     * method does not throw MissingResourceException. For example, a bundle without BRIDGEWEBS
     * still yields "BridgeWebs". Every other key method here follows the same pattern with its own
     * key and fallback.
     */
    public static String BRIDGEWEBS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("BRIDGEWEBS");
        } catch (MissingResourceException e) {
            msg = "BridgeWebs";
        }
        return msg;
    }

    /**
     * Reads the JVM default locale at call time, so a later Locale.setDefault changes what
     * subsequent calls return.
     */
    public static String BRIDGEWEBS() {
        return BRIDGEWEBS(Locale.getDefault());
    }

    public static String CLUB_CODE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CLUB_CODE");
        } catch (MissingResourceException e) {
            msg = "Club-Code";
        }
        return msg;
    }

    public static String CLUB_CODE() {
        return CLUB_CODE(Locale.getDefault());
    }

    public static String DONT_SEND(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DONT_SEND");
        } catch (MissingResourceException e) {
            msg = "Nicht senden";
        }
        return msg;
    }

    public static String DONT_SEND() {
        return DONT_SEND(Locale.getDefault());
    }

    public static String BRIDGEWEBS_ERROR(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("BRIDGEWEBS_ERROR");
        } catch (MissingResourceException e) {
            msg = "Der BridgeWebs-Server hat die Daten zur\u00fcckgewiesen:";
        }
        return msg;
    }

    public static String BRIDGEWEBS_ERROR() {
        return BRIDGEWEBS_ERROR(Locale.getDefault());
    }

    public static String BRIDGEWEBS_FILE_MESSAGE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("BRIDGEWEBS_FILE_MESSAGE");
        } catch (MissingResourceException e) {
            msg = "Die BridgeWebs-Datei wurde erfolgreich gespeichert.";
        }
        return msg;
    }

    public static String BRIDGEWEBS_FILE_MESSAGE() {
        return BRIDGEWEBS_FILE_MESSAGE(Locale.getDefault());
    }

    public static String BRIDGEWEBS_FILES_MESSAGE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("BRIDGEWEBS_FILES_MESSAGE");
        } catch (MissingResourceException e) {
            msg = "Die BridgeWebs-Dateien wurden erfolgreich gespeichert.";
        }
        return msg;
    }

    public static String BRIDGEWEBS_FILES_MESSAGE() {
        return BRIDGEWEBS_FILES_MESSAGE(Locale.getDefault());
    }

    public static String MISSING_CLUB_CODE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MISSING_CLUB_CODE");
        } catch (MissingResourceException e) {
            msg = "Bitte geben Sie Ihren BridgeWebs Club-Code ein.";
        }
        return msg;
    }

    public static String MISSING_CLUB_CODE() {
        return MISSING_CLUB_CODE(Locale.getDefault());
    }

    public static String MISSING_PASSWORD(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MISSING_PASSWORD");
        } catch (MissingResourceException e) {
            msg = "Bitte geben Sie Ihr BridgeWebs-Passwort f\u00fcr den Upload ein.";
        }
        return msg;
    }

    public static String MISSING_PASSWORD() {
        return MISSING_PASSWORD(Locale.getDefault());
    }

    /**
     * Set only inside classLoader(), and only when the ResourceBundleClassLoader property is
     * present; otherwise it stays null. A non-null value is also what lets getResourceBundle retry
     * after a failed lookup.
     */
    private static ClassLoader classLoader;

    public static final ResourceBundle getResourceBundle() {
        return getResourceBundle(Locale.getDefault());
    }

    /**
     * When a cached loader exists and the lookup through it fails, the retry uses the overload
     * without a loader argument, which resolves against the loader of this calling class. Without
     * a cached loader, the first attempt already used that loader, so the exception is rethrown.
     */
    public static final ResourceBundle getResourceBundle(Locale locale) {
        try {
            return ResourceBundle.getBundle("BridgeWebs", locale, classLoader(), ResourceBundleControl.getControl());
        } catch (MissingResourceException e) {
            if (classLoader != null) {
                return ResourceBundle.getBundle("BridgeWebs", locale, ResourceBundleControl.getControl());
            }
            throw e;
        }
    }

    /**
     * Each row pairs a key with the German text that also serves as the fallback in the matching
     * accessor. Editing one without the other makes the wording depend on which path answers.
     */
    protected final Object[][] getContents() {
        return new Object[][] {
            {"BRIDGEWEBS", "BridgeWebs"},
            {"CLUB_CODE", "Club-Code"},
            {"DONT_SEND", "Nicht senden"},
            {"BRIDGEWEBS_ERROR", "Der BridgeWebs-Server hat die Daten zur\u00fcckgewiesen:"},
            {"BRIDGEWEBS_FILE_MESSAGE", "Die BridgeWebs-Datei wurde erfolgreich gespeichert."},
            {"BRIDGEWEBS_FILES_MESSAGE", "Die BridgeWebs-Dateien wurden erfolgreich gespeichert."},
            {"MISSING_CLUB_CODE", "Bitte geben Sie Ihren BridgeWebs Club-Code ein."},
            {"MISSING_PASSWORD", "Bitte geben Sie Ihr BridgeWebs-Passwort f\u00fcr den Upload ein."},
        };
    }

    /**
     * A cached loader wins, and the property is not read again.
     */
    private static final ClassLoader classLoader() {
        if (classLoader != null) return classLoader;
        String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
        if (classLoaderProperty != null) {
            try {
                Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
                // The named class must be a ClassLoader subclass with an accessible no-argument
                // constructor; newInstance builds one instance, which is then reused for every
                // later lookup.
                classLoader = classLoaderClass.newInstance();
            } catch (Exception e) {
                // Any failure is swallowed here: an unknown class name, a class that is not a
                // ClassLoader, or an instantiation error. This class's own loader is cached in its
                // place, which still enables the retry in getResourceBundle.
                classLoader = BridgeWebs.class.getClassLoader();
            }
            return classLoader;
        } else {
            // Nothing is cached on this branch, so the system property is read again on every
            // lookup.
            return BridgeWebs.class.getClassLoader();
        }
    }

}
