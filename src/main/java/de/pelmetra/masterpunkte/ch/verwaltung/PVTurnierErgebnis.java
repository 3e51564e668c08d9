/*
 * Extends the general tournament result so that its group results are typed as PVGruppenErgebnis,
 * and adds a compact group summary. The tournament list and the header renderer both show that
 * summary. An empty group list gives an empty string.
 */
package de.pelmetra.masterpunkte.ch.verwaltung;

import de.pelmetra.masterpunkte.verwaltung.MPTurnierErgebnis;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Points-Verts-Ergebnis eines Turniers mit seinen Gruppenergebnissen.
 */
public class PVTurnierErgebnis extends MPTurnierErgebnis
{
    /**
     * The dialog in this package passes true for manuellErstellt, and the renderer paints such
     * results yellow.
     */
    public PVTurnierErgebnis(String turniername, Date datum, boolean manuellErstellt)
    {
        super(turniername, datum, manuellErstellt);
    }

    /**
     * Each group letter with its participants, e.g. "A12 B10".
     */
    public String getGruppen()
    {
        return getGruppenErgebnisse().stream()
                .map((erg) -> String.format("%c%d", erg.getGruppe(), erg.getTeilnehmer()))
                .collect(Collectors.joining(" "));
    }

    /**
     * The cast is unchecked, so it holds only while every attached group result is a
     * PVGruppenErgebnis; a wrong element fails only when it is read.
     */
    @Override
    public List<? extends PVGruppenErgebnis> getGruppenErgebnisse()
    {
        // noinspection unchecked
        return (List<? extends PVGruppenErgebnis>)super.getGruppenErgebnisse();
    }
}
