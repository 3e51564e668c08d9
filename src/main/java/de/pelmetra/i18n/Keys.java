/*
 * Provides localized one-letter labels for the four compass directions and the four card suits,
 * plus a test of whether a typed character matches a label's first letter regardless of case. Each
 * label accessor asks getResourceBundle for the bundle with base name "Keys" and returns a
 * built-in literal instead when the lookup throws MissingResourceException. getResourceBundle
 * loads through classLoader(), which may build a loader named by the ResourceBundleClassLoader
 * system property and keep it in a static field for later calls. getContents holds the same
 * literals as the fallbacks.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Keys extends ListResourceBundle {

	/**
	 * Compares key with both the upper- and lower-case form of the first character only, so text
	 * "N" or "n" matches key 'N' and 'n'. Empty text returns false, and a null text throws
	 * NullPointerException from isEmpty.
	 */
	public static boolean isKeyIgnoreCase(String text, char key) {
		if (text.isEmpty()) return false; 
		char first = text.charAt(0);
		return key == Character.toUpperCase(first) || key == Character.toLowerCase(first); 
	}

    /**
     * Every label accessor below follows this pattern: a bundle lookup by a fixed key, with a
     * literal fallback.
     */
    public static String KEY_NORTH(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("KEY_NORTH");
        } catch (MissingResourceException e) {
            // The fallback equals the getContents entry, so a failed lookup yields the same letter
            // as the built-in table.
            msg = "N";
        }
        return msg;
    }

    /**
     * Resolves Locale.getDefault() at each call, so a later change of the default locale affects
     * later results.
     */
    public static String KEY_NORTH() {
        return KEY_NORTH(Locale.getDefault());
    }

    public static String KEY_SOUTH(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("KEY_SOUTH");
        } catch (MissingResourceException e) {
            msg = "S";
        }
        return msg;
    }

    public static String KEY_SOUTH() {
        return KEY_SOUTH(Locale.getDefault());
    }

    public static String KEY_EAST(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("KEY_EAST");
        } catch (MissingResourceException e) {
            msg = "O";
        }
        return msg;
    }

    public static String KEY_EAST() {
        return KEY_EAST(Locale.getDefault());
    }

    public static String KEY_WEST(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("KEY_WEST");
        } catch (MissingResourceException e) {
            msg = "W";
        }
        return msg;
    }

    public static String KEY_WEST() {
        return KEY_WEST(Locale.getDefault());
    }

    public static String KEY_SPADES(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("KEY_SPADES");
        } catch (MissingResourceException e) {
            msg = "P";
        }
        return msg;
    }

    public static String KEY_SPADES() {
        return KEY_SPADES(Locale.getDefault());
    }

    public static String KEY_HEARTS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("KEY_HEARTS");
        } catch (MissingResourceException e) {
            msg = "C";
        }
        return msg;
    }

    public static String KEY_HEARTS() {
        return KEY_HEARTS(Locale.getDefault());
    }

    public static String KEY_DIAMONDS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("KEY_DIAMONDS");
        } catch (MissingResourceException e) {
            msg = "K";
        }
        return msg;
    }

    public static String KEY_DIAMONDS() {
        return KEY_DIAMONDS(Locale.getDefault());
    }

    public static String KEY_CLUBS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("KEY_CLUBS");
        } catch (MissingResourceException e) {
            msg = "T";
        }
        return msg;
    }

    public static String KEY_CLUBS() {
        return KEY_CLUBS(Locale.getDefault());
    }

    public static final ResourceBundle getResourceBundle() {
        return getResourceBundle(Locale.getDefault());
    }

    /**
     * The first attempt uses classLoader() and the shared control. If that throws
     * MissingResourceException and the static field is set, a second attempt drops the explicit
     * loader.
     */
    public static final ResourceBundle getResourceBundle(Locale locale) {
        try {
            return ResourceBundle.getBundle("Keys", locale, classLoader(), ResourceBundleControl.getControl());
        }
        // When a custom class loader was configured, retry with the default one.
        catch (MissingResourceException e) {
            // The field is non-null only after classLoader() handled a set system property.
            // Without that property, the exception goes to the caller; the label accessors catch
            // it.
            if (classLoader != null) return ResourceBundle.getBundle("Keys", locale, ResourceBundleControl.getControl());
            else throw e;
        }
    }

    @Override
    protected final Object[][] getContents() {
        // Eight key/letter pairs, matching the eight accessors and their fallback letters.
        return new Object[][] {
            { "KEY_NORTH", "N" },
            { "KEY_SOUTH", "S" },
            { "KEY_EAST", "O" },
            { "KEY_WEST", "W" },
            { "KEY_SPADES", "P" },
            { "KEY_HEARTS", "C" },
            { "KEY_DIAMONDS", "K" },
            { "KEY_CLUBS", "T" },
        };
    }
	
    /**
     * Set only when the ResourceBundleClassLoader property is present, and then reused by every
     * later call.
     */
    private static ClassLoader classLoader;

    private static final ClassLoader classLoader() {
        if (classLoader != null) return classLoader;

        String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
        if (classLoaderProperty != null) {
            try {
                // asSubclass throws ClassCastException when the named class is not a ClassLoader.
                // newInstance needs an accessible no-argument constructor. The catch below handles
                // both cases.
                Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
                classLoader = classLoaderClass.newInstance();
            } catch (Exception e) {
                // The class's own loader is stored on failure, so the named class is not tried
                // again.
                classLoader = Keys.class.getClassLoader();
            }
        } else return Keys.class.getClassLoader();
        return classLoader;
    }
}
