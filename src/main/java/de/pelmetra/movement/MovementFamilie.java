package de.pelmetra.movement;

import de.pelmetra.i18n.MovementNames;
import de.pelmetra.util.Utilities;

import java.util.MissingResourceException;

public interface MovementFamilie {


    /**
     * Die ID der MovementFamilie; dient auch als Schlüssel für den
     * übersetzten Namen.
     */
    String getID();

    /**
     * The bundle key is the ID with umlauts converted and upper-cased. Whitespace and hyphens
     * become underscores, other characters are dropped, and runs of underscores collapse. Without
     * a translation the raw ID is shown.
     */
    default String getName() {
        String key = Utilities.convertUmlaute(getID())
                .toUpperCase()
                .replaceAll("\\s|-", "_")
                .replaceAll("[^A-Z0-9_]", "")
                .replaceAll("_+", "_");

        try {
            return MovementNames.getResourceBundle().getString(key);
        } catch (MissingResourceException e) {
            return getID();
        }
    }

    /**
     * Ob die MovementFamilie innerhalb der Auswahl/den Menüeinträgen selektierbar
     * ist.
     */
    boolean istAuswaehlbar();
}
