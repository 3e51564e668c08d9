/*
 * Models the seating of one round: a round number and, for each table counted from 1, an occupancy
 * and a flag telling whether its pairs are swapped. Subclasses supply copies, derive the encounter
 * at a table and move one occupancy on to the next round. wechsel applies that move to every table
 * and rundenwechsel counts up the round, so a caller moves pairs and boards and then advances the
 * round. drehen swaps north-south and east-west in place and toggles the flag; resetDrehungen
 * undoes every swap.
 */
package de.pelmetra.movement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractPositionen<S extends SchemaBegegnung, P extends AbstractPositionen<S, P>> implements Cloneable {
    private int runde;
    private final Belegung[] belegungen;
    private final boolean[] gedreht;

    protected AbstractPositionen(final int tische, final int runde) {
        this.runde = runde;
        belegungen = new Belegung[tische];
        gedreht = new boolean[tische];
    }

    @Override
    public abstract P clone();

    @Override
    public int hashCode() {
        // Equal positions give equal sums, since equals compares the same three values.
        return runde + Arrays.hashCode(belegungen) + Arrays.hashCode(gedreht);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null || !getClass().equals(o.getClass())) {
            return false;
        }
        final AbstractPositionen<?, ?> p = (AbstractPositionen<?, ?>) o;
        if (runde != p.runde || !Arrays.equals(belegungen, p.belegungen)
                || !Arrays.equals(gedreht, p.gedreht)) {
            return false;
        }
        return true;
    }

    public int getTische() {
        return belegungen.length;
    }

    public int getRunde() {
        return runde;
    }

    public void setRunde(final int runde) {
        this.runde = runde;
    }

    public void setBelegung(final int tisch, final Belegung belegung) {
        setBelegung(tisch, belegung, false);
    }

    /**
     * The flag only records a swap; the occupancy is stored as given, so resetDrehungen will swap
     * its pairs back.
     */
    public void setBelegung(final int tisch, final Belegung belegung, final boolean gedreht) {
        belegungen[tisch - 1] = belegung;
        this.gedreht[tisch - 1] = gedreht;
    }

    public Belegung getBelegung(final int tisch) {
        return belegungen[tisch - 1];
    }

    public abstract S getBegegnung(int tisch);

    public boolean istGedreht(final int tisch) {
        return gedreht[tisch - 1];
    }

    public List<? extends S> getRundenbegegnungen() {
        final List<S> begegnungen = new ArrayList<>();
        for (int t = 1; t <= getTische(); ++t) {
            begegnungen.add(getBegegnung(t));
        }
        return begegnungen;
    }

    public void rundenwechsel() {
        ++runde;
    }

    public void wechsel(final int[] paarNachfolger, final int[] boardsatzNachfolger) {
        for (final Belegung belegung : belegungen) {
            wechsel(belegung, paarNachfolger, boardsatzNachfolger);
        }
    }

    protected abstract void wechsel(Belegung belegung, int[] paarNachfolger,
            int[] boardsatzNachfolger);

    public void drehen(final int tisch) {
        final Belegung belegung = getBelegung(tisch);
        final int nordSued = belegung.nordSued;
        belegung.nordSued = belegung.ostWest;
        belegung.ostWest = nordSued;
        gedreht[tisch - 1] = !gedreht[tisch - 1];
    }

    public void resetDrehungen() {
        for (int t = 1; t <= getTische(); ++t) {
            if (istGedreht(t)) {
                drehen(t);
            }
        }
    }
}
