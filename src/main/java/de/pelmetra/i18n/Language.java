/*
 * Supplies localized names for the word for language and for three languages. Each accessor looks
 * up its key in the bundle with base name "Language" through getResourceBundle and falls back to
 * the literal that is also listed in getContents. Bundle loading uses classLoader(), which may
 * create and keep a loader named by the ResourceBundleClassLoader system property, and retries
 * without that loader when loading fails.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Language extends ListResourceBundle {

    /**
     * The key string is the method name, and a missing bundle or key yields the literal below.
     */
    public static String LANGUAGE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LANGUAGE");
        } catch (MissingResourceException e) {
            // Same text as the LANGUAGE entry in getContents, so both paths agree.
            msg = "Sprache";
        }
        return msg;
    }

    public static String LANGUAGE() {
        return LANGUAGE(Locale.getDefault());
    }

    public static String GERMAN(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("GERMAN");
        } catch (MissingResourceException e) {
            msg = "deutsch";
        }
        return msg;
    }

    public static String GERMAN() {
        return GERMAN(Locale.getDefault());
    }

    public static String FRENCH(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FRENCH");
        } catch (MissingResourceException e) {
            msg = "französisch";
        }
        return msg;
    }

    public static String FRENCH() {
        return FRENCH(Locale.getDefault());
    }

    public static String ENGLISH(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ENGLISH");
        } catch (MissingResourceException e) {
            msg = "englisch";
        }
        return msg;
    }

    public static String ENGLISH() {
        return ENGLISH(Locale.getDefault());
    }

    public static final ResourceBundle getResourceBundle() {
        return getResourceBundle(Locale.getDefault());
    }

    /**
     * Same two-step loading as in the sibling bundle classes, differing only in the base name
     * "Language".
     */
    public static final ResourceBundle getResourceBundle(Locale locale) {
        try {
            return ResourceBundle.getBundle("Language", locale, classLoader(), ResourceBundleControl.getControl());
        }
        // When a custom class loader was configured, retry with the default one.
        catch (MissingResourceException e) {
            // The retry happens only when the static loader field was set, which needs the system
            // property. Otherwise the MissingResourceException propagates.
            if (classLoader != null) return ResourceBundle.getBundle("Language", locale, ResourceBundleControl.getControl());
            else throw e;
        }
    }

    @Override
    protected final Object[][] getContents() {
        // Four entries, one per accessor, identical to their fallback literals.
        return new Object[][] {
            { "LANGUAGE", "Sprache" },
            { "GERMAN", "deutsch" },
            { "FRENCH", "französisch" },
            { "ENGLISH", "englisch" },
        };
    }
	
    /**
     * Null until classLoader() sees the system property, then fixed for the rest of the run.
     */
    private static ClassLoader classLoader;

    private static final ClassLoader classLoader() {
        if (classLoader != null) return classLoader;

        // When this property is absent, the method returns the class's loader without storing it,
        // so the field stays null and the retry path is never taken.
        String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
        if (classLoaderProperty != null) {
            try {
                Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
                classLoader = classLoaderClass.newInstance();
            } catch (Exception e) {
                // Stores this class's loader when the named class cannot be loaded, cast or
                // instantiated.
                classLoader = Language.class.getClassLoader();
            }
        } else return Language.class.getClassLoader();
        return classLoader;
    }
}
