/*
 * Tournament categories offered in the upload dialog, each pairing a numeric id with the matching
 * MinTur.Kategorie. toString gives that category's text, which is what the combo box shows.
 */
package de.pelmetra.locale.de.dbvclient;

import de.bridge_verband.MinTur;

/**
 * Derzeit anmeldbare Turnierkategorien.
 *
 * @see DBVClient
 */
public enum Kategorie {
    CLUB              (0, MinTur.Kategorie.CLUBTURNIER),
    REGIONALVERBAND   (1, MinTur.Kategorie.RV_TURNIER),
    DBV               (2, MinTur.Kategorie.DBV_TURNIER),
    NATIONAL          (3, MinTur.Kategorie.NATIONAL),
    REISE             (4, MinTur.Kategorie.REISE),
    INTERNATIONAL     (5, MinTur.Kategorie.INTERNATIONAL),
    SONSTIGES         (6, MinTur.Kategorie.SONSTIGE);

    /**
     * The ids run from 0 to 6 in declaration order, so each equals the constant's ordinal.
     */
    private final int                        id;
    private final MinTur.Kategorie dbvKategorie;

    Kategorie(int id, MinTur.Kategorie dbvKategorie) {
        this.id = id;
        this.dbvKategorie = dbvKategorie;
    }

    public int getID() {
        return id;
    }

    public MinTur.Kategorie getDBVKategorie() {
        return dbvKategorie;
    }

    public String getBezeichnung() {
        return dbvKategorie.toString();
    }

    @Override
    public String toString() {
        return getBezeichnung();
    }
}
