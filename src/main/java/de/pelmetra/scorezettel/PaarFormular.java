/*
 * Collects the pairings one pair plays in a Durchgang, kept in round order or board-number order
 * according to a stored preference, and relays changes to PaarFormularListeners. One shared
 * BoardListener is registered on each distinct Board those pairings use, so any change on such a
 * board becomes a PaarFormularEvent carrying that board event's structure flag. setPaarungen keeps
 * the set of observed boards in step with the pairing list. setNachRundenSortiert re-sorts in
 * place and saves the choice.
 */
package de.pelmetra.scorezettel;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.turnier.Durchgang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Realisiert die Aufnahme von Paarungen für ein Paar.
 *
 */
public class PaarFormular implements Scorezettel {

    private final Durchgang durchgang;
    private final int paarNr;
    /**
     * Starts empty so the first setPaarungen compares against it; it is then replaced by a sorted
     * copy of the caller's list.
     */
    private List<Paarung> paarungen = Collections.emptyList();

    private final List<PaarFormularListener> paarFormularListenerList = new CopyOnWriteArrayList<>();

    /**
     * Boards that currently carry boardListener; kept in step with paarungen so that each board is
     * listened to once.
     */
    private final Set<Board> observedBoards = new HashSet<>();

    private boolean nachRundenSortiert;

    private final BoardListener boardListener = new BoardListener() {
        @Override
        public void changed(BoardEvent event) {
            // Änderung eines beobachteten Boards an die Listener des Formulars weiterreichen
            firePaarFormularChanged(event.isStrukturGeaendert());
        }
    };

    /**
     * Erzeugt ein neues Paarformular.
     *
     * @param durchgang Durchgang
     * @param paarNr Paarnummer
     * @param paarungen Paarungen, die das Paar absolviert
     */
    public PaarFormular(Durchgang durchgang, int paarNr, List<Paarung> paarungen) {
        this.durchgang = durchgang;
        this.paarNr = paarNr;
        // The preference must be read before setPaarungen, which sorts by it.
        this.nachRundenSortiert = PelmeTraPreferences.getPaarFormularNachRundenSortiert();
        setPaarungen(paarungen);
    }

    @Override
    public final Durchgang getDurchgang() {
        return durchgang;
    }

    /**
     * Liefert die Paarnummer des aufnehmenden Paares.
     *
     * @return Paarnummer
     */
    public final int getPaarNr() {
        return paarNr;
    }

    /**
     * Liefert alle Paarungen des Durchgangs für das Paar.
     *
     * @return Paarungen des Paares
     */
    @Override
    public final List<Paarung> getPaarungen() {
        return Collections.unmodifiableList(paarungen);
    }

    /**
     * Setzt die Paarungen für das Paar.
     *
     * @param paarungen Paarungen
     */
    public final void setPaarungen(List<Paarung> paarungen) {
        // Copies the input so that sorting and later changes to the caller's list leave this form
        // and that list independent.
        List<Paarung> neuePaarungen = new ArrayList<>(paarungen);
        if (nachRundenSortiert)
            Paarung.sortiereNachRunden(neuePaarungen);
        else
            Paarung.sortiereNachBoardnummern(neuePaarungen);
        // The comparison runs after sorting, so the same pairings handed over in another order
        // count as unchanged and fire no event.
        boolean changed = !neuePaarungen.equals(this.paarungen);
        if (changed) {
            {
                // Boardlistener auf den angefassten Boards aktualisieren
                Set<Board> neueBoards = new HashSet<>();
                for (Paarung p : neuePaarungen) {
                    neueBoards.add(p.getBoard());
                }
                // Boards present in both sets are removed from neueBoards, leaving only new ones
                // to add, while boards no longer used lose the listener; e.g. observed {B1,B2} and
                // new {B2,B3} drop B1, keep B2 and add B3.
                for (Iterator<Board> it = observedBoards.iterator(); it.hasNext();) {
                    Board b = it.next();
                    if (!neueBoards.remove(b)) {
                        b.removeBoardListener(boardListener);
                        it.remove();
                    }
                }
                for (Board b : neueBoards) {
                    if (observedBoards.add(b))
                        b.addBoardListener(boardListener);
                }
            }
        }
        // Assigned even when unchanged; the sorted copy then equals the old list.
        this.paarungen = neuePaarungen;
        if (changed)
            firePaarFormularChanged(true);
    }

    public void setNachRundenSortiert(boolean val) {
        if (val != nachRundenSortiert) {
            nachRundenSortiert = val;
            // Sorting in place works because the constructor's setPaarungen call leaves paarungen
            // as a fresh ArrayList.
            if (nachRundenSortiert)
                Paarung.sortiereNachRunden(paarungen);
            else
                Paarung.sortiereNachBoardnummern(paarungen);
            PelmeTraPreferences.setPaarFormularNachRundenSortiert(nachRundenSortiert);
            firePaarFormularChanged(true);
        }
    }

    public boolean isNachRundenSortiert() {
        return nachRundenSortiert;
    }

    public void addPaarFormularListener(PaarFormularListener listener) {
        if (!paarFormularListenerList.contains(listener))
            paarFormularListenerList.add(listener);
    }

    public void removePaarFormularListener(PaarFormularListener listener) {
        paarFormularListenerList.remove(listener);
    }

    protected void firePaarFormularChanged(boolean strukturGeaendert) {
        // One event is shared by all listeners; the flag is true for changes to the list or its
        // order and copied from the board event otherwise.
        PaarFormularEvent event = new PaarFormularEvent(this);
        event.setStrukturGeaendert(strukturGeaendert);
        for (PaarFormularListener listener : paarFormularListenerList) {
            listener.changed(event);
        }
    }

    @Override
    public boolean isCompleted() {
        for (Paarung p : getPaarungen()) {
            if (!p.isCompleted())
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return durchgang.getNummer() + paarNr + paarungen.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        try {
            PaarFormular ps = (PaarFormular)o;
            if (ps != null && durchgang.equals(ps.durchgang) && paarNr == ps.paarNr && paarungen.equals(ps.paarungen))
                return true;
        } catch(ClassCastException e) {
            assert false : e;
        }
        return false;
    }

    @Override
    public String toString() {
        return BridgeTerms.PAIR() + ' ' + paarNr + " (" + durchgang.getGruppe().getPaar(paarNr) + ") ";
    }

}
