/*
 * Keeps a movement as an ordered list of per-session movements plus a line layout of start
 * numbers. Lines are (first start number, count) pairs, and addLinie also expands each one into
 * the flat, sorted start number list that getAnzahlStarter and getStartnummern read. The number
 * mapping is stored once and handed to every session movement, both by setZuordnung and whenever
 * addDurchgangMovement appends one, so the two calls may come in either order. Sessions are
 * addressed from 1.
 */
package de.pelmetra.movement;

import de.pelmetra.i18n.Movements;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @param <T> Typ der Durchgang-Movements, die das Movement enthält
 */
public abstract class AbstractMovement<T extends DurchgangMovement> implements Movement, Cloneable {
    private List<T> durchgangMovements = new ArrayList<>();
    private List<Pair<Integer, Integer>> linien = new ArrayList<>();
    private List<Integer> startnummern = new ArrayList<>();
    private Map<Integer, Integer> zuordnung = new HashMap<>();

    protected AbstractMovement() {}

    /**
     * Builds lines by splitting the session's sorted start numbers into runs of consecutive
     * values, then adds the movement as session 1. For 1, 2, 3, 7, 8: at 7 the counter i has
     * reached 4, so addLinie(1, 3) runs and offset becomes 7; after the loop addLinie(7, 8 + 1 -
     * 7) adds the second line. At least one start number is required, since the first iter.next()
     * throws NoSuchElementException on an empty list.
     */
    protected AbstractMovement(final T durchgangMovement) {
        final List<Integer> nummern = new ArrayList<>(durchgangMovement.getStartnummern());
        Collections.sort(nummern);
        final Iterator<Integer> iter = nummern.iterator();
        int offset = iter.next();
        int i = offset;
        while (iter.hasNext()) {
            final int nr = iter.next();
            if (nr != ++i) {
                addLinie(offset, i - offset);
                offset = i = nr;
            }
        }
        addLinie(offset, i + 1 - offset);

        addDurchgangMovement(durchgangMovement);
    }

    @Override
    public void setZuordnung(final Map<Integer, Integer> zuordnung) {
        this.zuordnung = new HashMap<>(zuordnung);
        durchgangMovements.forEach(dgMov -> dgMov.setZuordnung(zuordnung));
    }

    @Override
    public T getDurchgangMovement(final int durchgang) {
        // Session numbers start at 1; 0 or a number above getAnzahlDurchgaenge() throws
        // IndexOutOfBoundsException.
        return durchgangMovements.get(durchgang - 1);
    }

    public void addDurchgangMovement(final T dgMov) {
        durchgangMovements.add(dgMov);
        dgMov.setZuordnung(zuordnung);
    }

    /**
     * Lines stay in call order, while start numbers are re-sorted after each call; overlapping
     * lines add the same number twice, and both copies count in getAnzahlStarter.
     */
    public void addLinie(final int startnummernOffset, final int anzahlStarter) {
        linien.add(new Pair<>(startnummernOffset, anzahlStarter));
        for (int i = 0; i < anzahlStarter; ++i) {
            startnummern.add(startnummernOffset + i);
        }
        Collections.sort(startnummern);
    }

    @Override
    public int getAnzahlDurchgaenge() {
        return durchgangMovements.size();
    }

    @Override
    public int getTischzahl() {
        // Largest table count of any session; 0 when no session has been added.
        int anzahlTische = 0;
        for (final T dgMov : durchgangMovements) {
            anzahlTische = Math.max(anzahlTische, dgMov.getTischzahl());
        }
        return anzahlTische;
    }

    @Override
    public int getAnzahlStarter() {
        return startnummern.size();
    }

    public List<Pair<Integer, Integer>> getLinienOffsets() {
        return Collections.unmodifiableList(linien);
    }

    /**
     * Only the line sizes, in the order the lines were added; the offsets come from
     * getLinienOffsets.
     */
    public int[] getLinien() {
        final int[] values = new int[linien.size()];
        int i = 0;
        for (final Pair<Integer, Integer> p : linien) {
            values[i++] = p.second();
        }
        return values;
    }

    public int getAnzahlLinien() {
        return linien.size();
    }

    @Override
    public final List<Integer> getStartnummern() {
        return Collections.unmodifiableList(startnummern);
    }

    @Override
    public List<Integer> getTeilnehmernummern() {
        final List<Integer> teilnehmernummern = new ArrayList<>();
        // Numbers from all sessions are concatenated before sorting, so a number used in several
        // sessions appears once per session.
        durchgangMovements.stream().map(DurchgangMovement::getTeilnehmernummern)
                .forEach(teilnehmernummern::addAll);
        Collections.sort(teilnehmernummern);
        return teilnehmernummern;
    }

    @SuppressWarnings("unchecked")
    @Override
    public AbstractMovement<T> clone() {
        try {
            final AbstractMovement<T> movement = (AbstractMovement<T>) super.clone();
            // Lists and map are replaced by new ones and each session movement is cloned, so
            // changing the clone's collections leaves this movement's alone; the Pair entries of
            // the line list are shared.
            movement.durchgangMovements = new ArrayList<>();
            for (final T durchgangMovement : durchgangMovements) {
                movement.durchgangMovements.add((T) durchgangMovement.clone());
            }
            movement.linien = new ArrayList<>(linien);
            movement.startnummern = new ArrayList<>(startnummern);
            movement.zuordnung = new HashMap<>(zuordnung);
            return movement;
        } catch (final CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getName() {
        // With exactly one session its name is used; otherwise the class name is returned, and
        // with assertions enabled the assert throws an AssertionError carrying that name.
        if (getAnzahlDurchgaenge() == 1) {
            return getDurchgangMovement(1).getName();
        } else {
            final String name = getClass().getSimpleName();
            assert false : name;
            return name;
        }
    }

    @Override
    public String toString() {
        // Several sessions give one line each, prefixed with the session label and joined by
        // newlines; with no session Object.toString is used.
        final int anzDg = getAnzahlDurchgaenge();
        if (anzDg > 1) {
            final StringBuilder sb = new StringBuilder();
            for (int i = 1; i <= anzDg; ++i) {
                sb.append(Movements.SESSION_X(i));
                sb.append(":");
                sb.append(" ");
                sb.append(DurchgangMovement.toString(getDurchgangMovement(i)));
                if (i < anzDg) {
                    sb.append("\n");
                }
            }
            return sb.toString();
        } else if (anzDg == 1) {
            return DurchgangMovement.toString(getDurchgangMovement(1));
        } else {
            return super.toString();
        }
    }
}
