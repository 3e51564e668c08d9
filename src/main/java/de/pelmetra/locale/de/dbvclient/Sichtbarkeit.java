/*
 * Five audience levels, each with a numeric id and a display label that toString also returns,
 * mapped onto MinTur.Security by byte.
 */
package de.pelmetra.locale.de.dbvclient;

import de.bridge_verband.MinTur;

public enum Sichtbarkeit
{
    PUBLIC(0, "öffentlich"),
    DBV(1, "DBV-Mitglieder"),
    CLUB(2, "Clubmitglieder und Teilnehmer"),
    TEILNEHMER(3, "Teilnehmer"),
    PASSWORT(4, "Club-Website mit Passwort");

    private final int id;
    private final String bezeichnung;

    Sichtbarkeit(int id, String bezeichnung)
    {
        this.bezeichnung = bezeichnung;
        this.id = id;
    }

    public int getID()
    {
        return id;
    }

    public MinTur.Security getDBVSecurity()
    {
        // PASSWORT maps to byte 0 like PUBLIC, and every other constant passes its id, so CLUB
        // gives byte 2.
        return MinTur.Security.getByByte((byte) (this == PASSWORT ? 0 : id));
    }

    public String getBezeichnung()
    {
        return bezeichnung;
    }

    @Override
    public String toString()
    {
        return bezeichnung;
    }
}
