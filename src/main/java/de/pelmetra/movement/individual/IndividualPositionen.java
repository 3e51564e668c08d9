/*
 * Seating for one round of an individual movement. Each table has a Belegung holding the board set
 * and the north-south and east-west pair numbers, plus a rotated flag. wechsel maps one round's
 * seating to the next through successor arrays, and getBegegnung turns a table's seating into a
 * SchemaIndividualBegegnung.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.movement.AbstractPositionen;
import de.pelmetra.movement.Belegung;
import de.pelmetra.turnier.individual.Individualturnier;

public class IndividualPositionen extends AbstractPositionen<SchemaIndividualBegegnung, IndividualPositionen>
{
    public IndividualPositionen(int tische)
    {
        // Positions created without a round belong to round 1.
        this(tische, 1);
    }

    public IndividualPositionen(int tische, int runde)
    {
        super(tische, runde);
    }

    @Override
    public IndividualPositionen clone()
    {
        IndividualPositionen ind = new IndividualPositionen(getTische(), getRunde());

        // Tables are numbered from 1. Each Belegung is cloned, so changes to the copy leave this
        // one untouched.
        for (int t = 1; t <= getTische(); t++)
            ind.setBelegung(t, getBelegung(t).clone(), istGedreht(t));

        return ind;
    }

    @Override
    public SchemaIndividualBegegnung getBegegnung(int tisch)
    {
        Belegung bel = getBelegung(tisch);
        return new SchemaIndividualBegegnung(getRunde(), tisch, bel.nordSued, bel.ostWest, bel.boardsatz);
    }

    @Override
    protected void wechsel(Belegung bel, int[] spielerNachfolger, int[] boardsatzNachfolger)
    {
        // Successor arrays are indexed by number minus one, so board set 3 moves to
        // boardsatzNachfolger[2].
        bel.boardsatz = boardsatzNachfolger[bel.boardsatz - 1];
        // Each pair number is split into its two players. Each player is moved on separately, and
        // the pair is rebuilt with paarNr.
        int n = spielerNachfolger[Individualturnier.nr1(bel.nordSued) - 1];
        int s = spielerNachfolger[Individualturnier.nr2(bel.nordSued) - 1];
        int o = spielerNachfolger[Individualturnier.nr1(bel.ostWest) - 1];
        int w = spielerNachfolger[Individualturnier.nr2(bel.ostWest) - 1];
        bel.nordSued = Individualturnier.paarNr(n, s);
        bel.ostWest = Individualturnier.paarNr(o, w);
    }
}
