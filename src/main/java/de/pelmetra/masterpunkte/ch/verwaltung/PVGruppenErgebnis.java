package de.pelmetra.masterpunkte.ch.verwaltung;

import de.pelmetra.masterpunkte.verwaltung.MPGruppenErgebnis;

import java.util.List;

/**
 * Result of one group in a PV tournament. The participant count is the field size the Points
 * Verts tables are looked up with.
 */
public class PVGruppenErgebnis extends MPGruppenErgebnis
{
    private final int teilnehmer;

    /**
     * @param turnierart 'P' (Paare), 'I' (Individual) oder 'T' (Team)
     */
    public PVGruppenErgebnis(PVTurnierErgebnis turnier, char gruppe, char turnierart, int teilnehmer)
    {
        super(turnier, gruppe, turnierart);
        this.teilnehmer = teilnehmer;
    }

    public int getTeilnehmer()
    {
        return teilnehmer;
    }

    @Override
    public PVTurnierErgebnis getTurnierErgebnis()
    {
        return (PVTurnierErgebnis)super.getTurnierErgebnis();
    }

    @Override
    public List<? extends PVGewinn> getErgebnisse()
    {
        // noinspection unchecked
        return (List<? extends PVGewinn>)super.getErgebnisse();
    }
}
