/*
 * Tournament-level Clubpunkte result, with the category supplying the factor and the value class.
 * An optional turnierart string overrides the display; without it, the table and kind summary is
 * built from the group results. Adding a group result is ignored when a group with the same letter
 * already exists, so each letter appears at most once.
 */
package de.pelmetra.masterpunkte.de.verwaltung;

import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.masterpunkte.de.Clubpunkte;
import de.pelmetra.masterpunkte.verwaltung.MPGruppenErgebnis;
import de.pelmetra.masterpunkte.verwaltung.MPTurnierErgebnis;
import de.pelmetra.util.Utilities;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class ClubpunktTurnierErgebnis extends MPTurnierErgebnis
{
    private final String turnierart;
    private final Clubpunkte.Kategorie kategorie;

    public ClubpunktTurnierErgebnis(String turniername, Date datum, Clubpunkte.Kategorie kategorie)
    {
        // turnierart is null and the result is not marked as manually created, so the display is
        // derived from the groups.
        this(turniername, datum, kategorie, null, false);
    }

    public ClubpunktTurnierErgebnis(String turniername, Date datum, Clubpunkte.Kategorie kategorie, String turnierart, boolean manuellErstellt)
    {
        super(turniername, datum, manuellErstellt);
        this.kategorie = kategorie;
        this.turnierart = turnierart;
    }

    public Clubpunkte.Faktor getFaktor()
    {
        return kategorie.getFaktor();
    }

    public String getFaktorString()
    {
        // Returns an empty string for the simple factor, so only other factors are displayed.
        return getFaktor() != Clubpunkte.Faktor.EINFACH ? getFaktor().getFaktorString() : "";
    }

    public Clubpunkte.Wertigkeit getWertigkeit()
    {
        return kategorie.getWertigkeit();
    }

    public String getTurnierart()
    {
        return turnierart;
    }

    public String getTischeUndTurnierart()
    {
        if (turnierart != null) {
            return turnierart;
        }

        // Joins kind letter and total tables per group; for example an M group with 7 tables and
        // an H group with 4 give "M7 H4".
        return getGruppenErgebnisse().stream()
                .map((erg) -> String.format("%c%d", erg.getTurnierart(), erg.getTische()))
                .collect(Collectors.joining(" "));
    }

    public String getGruppen()
    {
        // Joins group letter and own tables; for example "A5 B3".
        return getGruppenErgebnisse().stream()
                .map((erg) -> String.format("%c%d", erg.getGruppe(), erg.getEigeneTische()))
                .collect(Collectors.joining(" "));
    }

    @Override
    public List<? extends ClubpunktGruppenErgebnis> getGruppenErgebnisse()
    {
        // noinspection unchecked
        return (List<? extends ClubpunktGruppenErgebnis>)super.getGruppenErgebnisse();
    }

    @Override
    public String toString()
    {
        return getTischeUndTurnierart()
                + " - " + Utilities.getDatumString(getDatum())
                + (isManuellErstellt() ? (" (" + Masterpoints.MANUALLY_ADDED() + ")") : "");
    }

    @Override
    public void addGruppenErgebnis(MPGruppenErgebnis gruppenErgebnis)
    {
        char c = gruppenErgebnis.getGruppe();
        // The first group result with a given letter is kept, and later ones with the same letter
        // are silently dropped.
        for (ClubpunktGruppenErgebnis grErg : getGruppenErgebnisse()) {
            if (grErg.getGruppe() == c) {
                // Gruppe bereits vorhanden, nichts hinzufügen
                return;
            }
        }

        super.addGruppenErgebnis(gruppenErgebnis);
    }
}
