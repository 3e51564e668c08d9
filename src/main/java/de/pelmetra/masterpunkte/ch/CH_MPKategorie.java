/*
 * Lists the two categories a single tournament can carry in this point system. Each supplies a
 * display name and an abbreviation, and toString returns the name.
 */
package de.pelmetra.masterpunkte.ch;

import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.masterpunkte.Turnierkategorie;

/**
 * Turnierkategorien für einzelne Turniere.
 */
public enum CH_MPKategorie implements Turnierkategorie {
    KEINE_PUNKTE {
        @Override
        public String getName() {
            return Masterpoints.WITHOUT_POINTS();
        }

        @Override
        public String getKuerzel() {
            // Tournaments without points carry an empty abbreviation.
            return "";
        }
    },

    POINTS_VERTS {
        @Override
        public String getName() {
            return "Points verts";
        }

        @Override
        public String getKuerzel() {
            return "PV";
        }
    };

    @Override
    public abstract String getName();

    public abstract String getKuerzel();

    @Override
    public String toString() {
        return getName();
    }
}
