/*
 * Provides the word for colour and nine colour names, from red to black, in a requested or default
 * locale. Every name method looks up its key in the bundle named "Colours" through
 * getResourceBundle and returns a built-in German word when the bundle or key is missing. The
 * bundle is requested with a loader chosen by classLoader() from the ResourceBundleClassLoader
 * system property, together with the control from ResourceBundleControl. getContents lists the
 * same German words, so this class can itself act as the German table.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Colours extends ListResourceBundle {

    /**
     * MissingResourceException from either the bundle lookup or getString is turned into the
     * fallback. For example, with no "Colours" bundle reachable, COLOUR(Locale.FRENCH) returns
     * "Farbe". The other name methods repeat this shape.
     */
    public static String COLOUR(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("COLOUR");
        } catch (MissingResourceException e) {
            msg = "Farbe";
        }
        return msg;
    }

    /**
     * Resolves Locale.getDefault() on each call rather than once.
     */
    public static String COLOUR() {
        return COLOUR(Locale.getDefault());
    }

    public static String RED(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("RED");
        } catch (MissingResourceException e) {
            msg = "rot";
        }
        return msg;
    }

    public static String RED() {
        return RED(Locale.getDefault());
    }

    public static String GREEN(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("GREEN");
        } catch (MissingResourceException e) {
            // Non-ASCII letters are written as Unicode escapes (ü here, ß in WHITE), so the source
            // file's encoding does not affect the returned text.
            msg = "gr\u00fcn";
        }
        return msg;
    }

    public static String GREEN() {
        return GREEN(Locale.getDefault());
    }

    public static String BLUE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("BLUE");
        } catch (MissingResourceException e) {
            msg = "blau";
        }
        return msg;
    }

    public static String BLUE() {
        return BLUE(Locale.getDefault());
    }

    public static String WHITE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("WHITE");
        } catch (MissingResourceException e) {
            msg = "wei\u00df";
        }
        return msg;
    }

    public static String WHITE() {
        return WHITE(Locale.getDefault());
    }

    public static String YELLOW(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("YELLOW");
        } catch (MissingResourceException e) {
            msg = "gelb";
        }
        return msg;
    }

    public static String YELLOW() {
        return YELLOW(Locale.getDefault());
    }

    public static String ORANGE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ORANGE");
        } catch (MissingResourceException e) {
            msg = "orange";
        }
        return msg;
    }

    public static String ORANGE() {
        return ORANGE(Locale.getDefault());
    }

    public static String PINK(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PINK");
        } catch (MissingResourceException e) {
            msg = "pink";
        }
        return msg;
    }

    public static String PINK() {
        return PINK(Locale.getDefault());
    }

    public static String GREY(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("GREY");
        } catch (MissingResourceException e) {
            msg = "grau";
        }
        return msg;
    }

    public static String GREY() {
        return GREY(Locale.getDefault());
    }

    public static String BLACK(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("BLACK");
        } catch (MissingResourceException e) {
            msg = "schwarz";
        }
        return msg;
    }

    public static String BLACK() {
        return BLACK(Locale.getDefault());
    }

    /**
     * Remains null unless the ResourceBundleClassLoader property was set when classLoader() ran.
     * Once set, it is never cleared.
     */
    private static ClassLoader classLoader;

    public static final ResourceBundle getResourceBundle() {
        return getResourceBundle(Locale.getDefault());
    }

    /**
     * The fallback call drops the explicit loader and so searches through this class's own loader.
     * It is attempted only when a loader is cached; otherwise the original exception propagates to
     * the name method, which catches it.
     */
    public static final ResourceBundle getResourceBundle(Locale locale) {
        try {
            return ResourceBundle.getBundle("Colours", locale, classLoader(), ResourceBundleControl.getControl());
        } catch (MissingResourceException e) {
            if (classLoader != null) {
                return ResourceBundle.getBundle("Colours", locale, ResourceBundleControl.getControl());
            }
            throw e;
        }
    }

    /**
     * Keys must match the strings passed to getString in the name methods, and the values match
     * their fallbacks. A renamed key here would make that method fall back silently.
     */
    protected final Object[][] getContents() {
        return new Object[][] {
            {"COLOUR", "Farbe"},
            {"RED", "rot"},
            {"GREEN", "gr\u00fcn"},
            {"BLUE", "blau"},
            {"WHITE", "wei\u00df"},
            {"YELLOW", "gelb"},
            {"ORANGE", "orange"},
            {"PINK", "pink"},
            {"GREY", "grau"},
            {"BLACK", "schwarz"},
        };
    }

    /**
     * Returns the cached loader first. Otherwise it instantiates the class named by the
     * ResourceBundleClassLoader property, or falls back to this class's loader.
     */
    private static final ClassLoader classLoader() {
        if (classLoader != null) return classLoader;
        String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
        if (classLoaderProperty != null) {
            try {
                Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
                // Requires a public no-argument constructor; the created instance is kept for all
                // later calls.
                classLoader = classLoaderClass.newInstance();
            } catch (Exception e) {
                // Catching Exception covers ClassNotFoundException, the ClassCastException from
                // asSubclass and instantiation errors alike. This class's loader is cached in
                // their place.
                classLoader = Colours.class.getClassLoader();
            }
            return classLoader;
        } else {
            // Not stored, so each call re-reads the system property until it is set.
            return Colours.class.getClassLoader();
        }
    }

}
