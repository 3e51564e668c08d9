/*
 * Supplies German strings for BridgePhone and its control program, both as a ListResourceBundle
 * table and through static accessors. Each single-key accessor loads the "BridgePhone" bundle for
 * a locale and, if the bundle or key is missing, returns a literal equal to the table value.
 * Composite accessors pass these localized names into Bridgemate formatting methods.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localization of BridgePhone and its control program (BPCS) (German)
 */

public class BridgePhone extends ListResourceBundle {

    /**
     * Loader cached by classLoader() once the ResourceBundleClassLoader property is set; a
     * non-null value is also what permits the retry in getResourceBundle.
     */
    private static ClassLoader classLoader;
	
    @Override
    protected final Object[][] getContents() {
       return new Object[][] {
            	{ "BRIDGEPHONE",                "BridgePhone" },
            	{ "BPCS",                       "BridgePhone Control Software" },
    	};
    }

    public static String BRIDGEPHONE_SETTINGS() {
        return Bridgemate.SETTINGS_OF(BRIDGEPHONE());
    }

    public static String CRASH_WIZARD_RECOVER() {
        String name = BRIDGEPHONE();
        String breakFix = Bridgemate.BREAK_FIX();
        String doubleBreakQuote = "\"" + breakFix + "\"";
        // Wraps the break-fix text in double quotes, e.g. a value abc becomes "abc" with the quote
        // characters included.
        return Bridgemate.CRASH_WIZARD_RECOVER(name, doubleBreakQuote);
    }

    public static String BP_START_SUCCESS() {
        return Bridgemate.START_SUCCESS(BPCS());
    }

    public static String BP_START_FAIL() {
        return Bridgemate.START_FAIL(BPCS());
    }

    public static String BP_START() {
        return Bridgemate.START(BPCS());
    }

    public static String BP_START_TITLE() {
        return Bridgemate.START_TITLE(BPCS());
    }

    public static String LOCALIZE_BPCS() {
        String bpcs = BPCS();
        String exe = " (PCBridgePhone.exe)";
        // With the German table this gives "BridgePhone Control Software (PCBridgePhone.exe)".
        String internalName = bpcs + exe;
        return Bridgemate.LOCALIZE_PROGRAM(internalName);
    }

    

    // BridgePhone

	public static String BRIDGEPHONE(Locale locale) {
		String s;
        try {
            s = BridgePhone.getResourceBundle(locale)
            				   .getString("BRIDGEPHONE");
        } catch (MissingResourceException e) {
           s = "BridgePhone";
        }
		return s;
	}

	public static String BRIDGEPHONE() {
		return BRIDGEPHONE(Locale.getDefault());
	}

	// BridgePhone Control Software

	public static String BPCS(Locale locale) {
		String s;
        try {
            s = BridgePhone.getResourceBundle(locale)
            				   .getString("BPCS");
        } catch (MissingResourceException e) {
        	s = "BridgePhone Control Software";
        }
		return s;
	}

	public static String BPCS() {
		return BPCS(Locale.getDefault());
	}
	
	public static final ResourceBundle getResourceBundle() {
        return BridgePhone.getResourceBundle(Locale.getDefault());
    }

	public static final ResourceBundle getResourceBundle(Locale locale) {
        try {
            return ResourceBundle.getBundle("BridgePhone", locale, classLoader(), 
            		                        ResourceBundleControl.getControl());
        } catch (MissingResourceException e) {
        	// Non-null only if the property was read, so the lookup is retried with the caller's
        	// loader; otherwise the first attempt already used this class's loader and the
        	// exception propagates.
        	if (classLoader != null) {
        		return ResourceBundle.getBundle("BridgePhone", locale, ResourceBundleControl.getControl());
        	} else {
        		throw e;
        	}
        }
    }

    private static final ClassLoader classLoader() {
        if (classLoader != null) {
            return classLoader;
        }
        String className = System.getProperty("ResourceBundleClassLoader");
        if (className != null) {
            try {
                Class<? extends ClassLoader> clazz =
                    Class.forName(className).asSubclass(ClassLoader.class);
                classLoader = clazz.newInstance();
            } catch (Exception e) {
                classLoader = BridgePhone.class.getClassLoader();
            }
            return classLoader;
        } else {
            // Nothing is cached here, so the property is read again on every call.
            return BridgePhone.class.getClassLoader();
        } 
    }
    
}
