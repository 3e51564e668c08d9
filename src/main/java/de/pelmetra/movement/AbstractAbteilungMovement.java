/*
 * Holds the per-section settings that every movement shares: a fixed table count, the section
 * index, start numbers, boards per round and a table offset. Subclasses supply the name, the round
 * count and the starter count. Start numbers fall back to 1..getAnzahlStarter() until a list is
 * set. Set lists are copied on the way in and returned read-only, and clone gives the copy its own
 * list.
 */
package de.pelmetra.movement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractAbteilungMovement implements AbteilungMovement {
    private final int tische;
    private int abteilung;
    private List<Integer> startnummern;
    /**
     * Defaults to one board per round until a setter changes it.
     */
    private int boardsProRunde = 1;
    private int tischOffset;

    protected AbstractAbteilungMovement(int tische) {
        this.tische = tische;
    }

    @Override
    public abstract String getName();

    @Override
    public final int getTischzahl() {
        return tische;
    }

    @Override
    public final int getAbteilung() {
        return abteilung;
    }

    @Override
    public void setAbteilung(int abteilung) {
        this.abteilung = abteilung;
    }

    @Override
    public final List<Integer> getStartnummern() {
        // With no list set, a new default list is built on every call rather than cached.
        return startnummern != null ? Collections.unmodifiableList(startnummern) : getDefaultStartnummern();
    }

    /**
     * Counts from 1 up to the starter count, so 6 starters give [1, 2, 3, 4, 5, 6] and zero or
     * fewer give an empty list.
     */
    protected List<Integer> getDefaultStartnummern() {
        List<Integer> nummern = new ArrayList<>();
        int anzStarter = getAnzahlStarter();
        for (int i = 1; i <= anzStarter; i++) {
            nummern.add(i);
        }
        return nummern;
    }

    @Override
    public void setStartnummern(List<Integer> startnummern) {
        // The list is copied, so later changes to the caller's list have no effect here; a null
        // argument throws NullPointerException in the ArrayList constructor.
        this.startnummern = new ArrayList<>(startnummern);
    }

    @Override
    public int getTischOffset() {
        return tischOffset;
    }

    @Override
    public void setTischOffset(int tischOffset) {
        this.tischOffset = tischOffset;
    }

    @Override
    public final int getBoardsProRunde() {
        return boardsProRunde;
    }

    @Override
    public void setBoardsProRunde(int boardsProRunde) {
        this.boardsProRunde = boardsProRunde;
    }

    @Override
    public abstract int getRundenzahl();

    @Override
    public AbstractAbteilungMovement clone() {
        try {
            // super.clone copies fields shallowly, so the start-number list is duplicated to keep
            // the two movements independent; a null list stays null so the copy keeps using the
            // defaults.
            AbstractAbteilungMovement movement = (AbstractAbteilungMovement) super.clone();
            if (startnummern != null) {
                movement.startnummern = new ArrayList<>(startnummern);
            }
            return movement;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
