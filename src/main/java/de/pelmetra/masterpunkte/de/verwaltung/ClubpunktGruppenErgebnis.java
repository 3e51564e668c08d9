/*
 * Group result for Clubpunkte tournaments that adds the total table count, the own table count and
 * a factor to the inherited group letter and tournament kind. The dialog passes these values to
 * the CP formulas and uses them to work out the highest valid rank.
 */
package de.pelmetra.masterpunkte.de.verwaltung;

import de.pelmetra.masterpunkte.verwaltung.MPGruppenErgebnis;

import java.util.List;

public class ClubpunktGruppenErgebnis extends MPGruppenErgebnis
{
    private final int eigeneTische;
    private final int tische;
    private final float faktor;

    public ClubpunktGruppenErgebnis(ClubpunktTurnierErgebnis turnier, char gruppe, char turnierart, int tische, int eigeneTische, float faktor)
    {
        super(turnier, gruppe, turnierart);
        this.tische = tische;
        this.eigeneTische = eigeneTische;
        this.faktor = faktor;
    }

    public int getTische()
    {
        return tische;
    }

    public int getEigeneTische()
    {
        return eigeneTische;
    }

    public float getFaktor()
    {
        return faktor;
    }

    /**
     * Narrows the inherited list to player results of this kind by an unchecked cast.
     */
    @Override
    public List<? extends ClubpunktGewinnIntern> getErgebnisse()
    {
        // noinspection unchecked
        return (List<? extends ClubpunktGewinnIntern>)super.getErgebnisse();
    }
}
