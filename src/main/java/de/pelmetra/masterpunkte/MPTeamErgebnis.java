/*
 * Mutable holder for a team's masterpoint results: a score for the team, a score per player and a
 * map by player. Each stays null until its setter runs.
 */
package de.pelmetra.masterpunkte;

import de.pelmetra.verwaltung.SpielerMap;

public class MPTeamErgebnis
{
    private MPWertung mpWertung;
    private MPWertung mpWertungProSpieler;
    /**
     * The wildcard lets a map of any MPWertung subtype be stored, though reading it back yields
     * only MPWertung.
     */
    private SpielerMap<? extends MPWertung> mpSpielerMap;

    public MPWertung getMpWertung()
    {
        return mpWertung;
    }

    public void setMpWertung(MPWertung mpWertung)
    {
        this.mpWertung = mpWertung;
    }

    public MPWertung getMpWertungProSpieler()
    {
        return mpWertungProSpieler;
    }

    public void setMpWertungProSpieler(MPWertung mpWertungProSpieler)
    {
        this.mpWertungProSpieler = mpWertungProSpieler;
    }

    public SpielerMap<? extends MPWertung> getMpSpielerMap()
    {
        return mpSpielerMap;
    }

    public void setMpSpielerMap(SpielerMap<? extends MPWertung> mpSpielerMap)
    {
        this.mpSpielerMap = mpSpielerMap;
    }
}
