package de.pelmetra.util.print;

import de.pelmetra.util.i18n.Util;

/**
 * All possible modes of printing.
 */
public enum PrintMode {
    /**
     * Expresses the wish to use the system's native printing window.
     */
    NATIVE {
        // Returns the localized label instead of the constant name; name() stays the stable
        // identifier.
        @Override public String toString() {
            return Util.SYSTEM_PRINTMODE();
        }
    },

    /**
     * Expresses the wish to use a simpler, self-contained printing window.
     */
    SIMPLE {
        @Override public String toString() {
            return Util.SIMPLE_PRINTMODE();
        }
    },
}
