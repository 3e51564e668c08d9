/*
 * Supplies localized labels for Swiss-specific options: tie breaking, Mitchell movement and result
 * variants, the country name, and a management screen title. Each accessor looks up its key in the
 * bundle with base name "Locale-CH" through getResourceBundle and falls back to a literal
 * identical to the getContents entry. Loading uses classLoader(), which may create and keep a
 * loader named by the ResourceBundleClassLoader system property. When loading through that loader
 * throws MissingResourceException, a second attempt runs without it.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Locale_CH extends ListResourceBundle {

    /**
     * Returns the bundle text for the key, or the built-in literal when the bundle or the key is
     * missing.
     */
    public static String AUTOMATIC_TIE_BREAK(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("AUTOMATIC_TIE_BREAK");
        } catch (MissingResourceException e) {
            msg = "Automatisches Auflösen von Gleichständen";
        }
        return msg;
    }

    /**
     * Uses the default locale at the time of each call.
     */
    public static String AUTOMATIC_TIE_BREAK() {
        return AUTOMATIC_TIE_BREAK(Locale.getDefault());
    }

    /**
     * Like every accessor here, the lookup key is the method name, and the fallback repeats the
     * getContents value.
     */
    public static String UNSCRAMBLED_MITCHELL(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("UNSCRAMBLED_MITCHELL");
        } catch (MissingResourceException e) {
            msg = "Mitchell ohne Scrambling";
        }
        return msg;
    }

    public static String UNSCRAMBLED_MITCHELL() {
        return UNSCRAMBLED_MITCHELL(Locale.getDefault());
    }

    public static String SWITZERLAND(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SWITZERLAND");
        } catch (MissingResourceException e) {
            msg = "Schweiz";
        }
        return msg;
    }

    public static String SWITZERLAND() {
        return SWITZERLAND(Locale.getDefault());
    }

    public static String PV_MANAGEMENT(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PV_MANAGEMENT");
        } catch (MissingResourceException e) {
            msg = "Points-Verts-Verwaltung";
        }
        return msg;
    }

    public static String PV_MANAGEMENT() {
        return PV_MANAGEMENT(Locale.getDefault());
    }

    /**
     * Paired with MITCHELL_ONE_RESULT, MITCHELL_SERPENTINE_FSB and MITCHELL_FULL_SERPENTINE as the
     * result-layout labels.
     */
    public static String MITCHELL_TWO_RESULTS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MITCHELL_TWO_RESULTS");
        } catch (MissingResourceException e) {
            msg = "Getrennte Ergebnisse";
        }
        return msg;
    }

    public static String MITCHELL_TWO_RESULTS() {
        return MITCHELL_TWO_RESULTS(Locale.getDefault());
    }

    public static String MITCHELL_ONE_RESULT(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MITCHELL_ONE_RESULT");
        } catch (MissingResourceException e) {
            msg = "Ein Ergebnis ohne Serpentine";
        }
        return msg;
    }

    public static String MITCHELL_ONE_RESULT() {
        return MITCHELL_ONE_RESULT(Locale.getDefault());
    }

    /**
     * The fallback literal must stay in step with the MITCHELL_SERPENTINE_FSB row in getContents.
     */
    public static String MITCHELL_SERPENTINE_FSB(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MITCHELL_SERPENTINE_FSB");
        } catch (MissingResourceException e) {
            msg = "Serpentine gemäß FSB-Reglement";
        }
        return msg;
    }

    public static String MITCHELL_SERPENTINE_FSB() {
        return MITCHELL_SERPENTINE_FSB(Locale.getDefault());
    }

    public static String MITCHELL_FULL_SERPENTINE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MITCHELL_FULL_SERPENTINE");
        } catch (MissingResourceException e) {
            msg = "Vollständige Serpentine";
        }
        return msg;
    }

    public static String MITCHELL_FULL_SERPENTINE() {
        return MITCHELL_FULL_SERPENTINE(Locale.getDefault());
    }

    public static final ResourceBundle getResourceBundle() {
        return getResourceBundle(Locale.getDefault());
    }

    /**
     * The base name passed is the hyphenated "Locale-CH", not the class name Locale_CH. Both
     * attempts use the same ResourceBundleControl.getControl() instance.
     */
    public static final ResourceBundle getResourceBundle(Locale locale) {
        try {
            return ResourceBundle.getBundle("Locale-CH", locale, classLoader(), ResourceBundleControl.getControl());
        }
        // When a custom class loader was configured, retry with the default one.
        catch (MissingResourceException e) {
            // Reached only when the static field is non-null, which requires the
            // ResourceBundleClassLoader property. Without it, the exception goes back to the
            // caller.
            if (classLoader != null) return ResourceBundle.getBundle("Locale-CH", locale, ResourceBundleControl.getControl());
            else throw e;
        }
    }

    @Override
    protected final Object[][] getContents() {
        // Eight entries, one for each accessor. The trailing comma inside the UNSCRAMBLED_MITCHELL
        // row is legal Java and still produces a two-element row.
        return new Object[][] {
        	{ "AUTOMATIC_TIE_BREAK", "Automatisches Auflösen von Gleichständen" },
            { "UNSCRAMBLED_MITCHELL", "Mitchell ohne Scrambling", },
            { "SWITZERLAND", "Schweiz" },
            { "PV_MANAGEMENT", "Points-Verts-Verwaltung" },
            { "MITCHELL_TWO_RESULTS", "Getrennte Ergebnisse" },
            { "MITCHELL_ONE_RESULT", "Ein Ergebnis ohne Serpentine" },
            { "MITCHELL_SERPENTINE_FSB", "Serpentine gemäß FSB-Reglement" },
            { "MITCHELL_FULL_SERPENTINE", "Vollständige Serpentine" },
        };
    }
	
    /**
     * Shared by all bundle lookups of this class. It is written only by classLoader() when the
     * system property is present.
     */
    private static ClassLoader classLoader;

    private static final ClassLoader classLoader() {
        if (classLoader != null) return classLoader;

        // When this property is absent, the method returns this class's loader without caching it,
        // and the field remains null.
        String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
        if (classLoaderProperty != null) {
            try {
                // Fails with ClassCastException for a class that does not extend ClassLoader.
                // Instantiation needs an accessible no-argument constructor. All such failures are
                // caught below.
                Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
                classLoader = classLoaderClass.newInstance();
            } catch (Exception e) {
                // Keeps this class's loader after a failed creation, so later calls skip the
                // property and return it directly.
                classLoader = Locale_CH.class.getClassLoader();
            }
        } else return Locale_CH.class.getClassLoader();
        return classLoader;
    }
}
