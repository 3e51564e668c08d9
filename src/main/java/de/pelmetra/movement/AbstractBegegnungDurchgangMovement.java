/*
 * Combines several section movements of type T into one movement. addAbteilungMovement gives each
 * section its zero-based index, its start numbers and the current zuordnung, and collects the
 * non-null start numbers. getBegegnungen concatenates the pairings of all sections, sorts them and
 * caches the result; the round, board, table and section queries filter that cached list. The
 * totals take the maximum over sections for rounds and boards and the sum for tables. reset drops
 * the cached pairings and participant numbers whenever the sections or the mapping change.
 */
package de.pelmetra.movement;

import de.pelmetra.i18n.Movements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class AbstractBegegnungDurchgangMovement<T extends BegegnungAbteilungMovement> implements BegegnungDurchgangMovement {
    private List<T> abteilungMovements = new ArrayList<>();
    private List<Integer> startnummern = new ArrayList<>();
    private Map<Integer, Integer> zuordnung = new HashMap<>();
    /**
     * Used to check at runtime that an added section is a T; a section of another type makes the
     * cast throw ClassCastException.
     */
    private final Class<T> abteilungMovementClass;
    /**
     * Cached sorted list of start numbers after renumbering; null until it is first requested.
     */
    private List<Integer> teilnehmernummern;
    private List<Begegnung> begegnungen;

    protected AbstractBegegnungDurchgangMovement(Class<T> abteilungMovementClass) {
        this.abteilungMovementClass = abteilungMovementClass;
    }

    protected void reset() {
        begegnungen = null;
        teilnehmernummern = null;
    }

    @Override
    public void setZuordnung(Map<Integer, Integer> zuordnung) {
        this.zuordnung = new HashMap<>(zuordnung);
        // The mapping is pushed to the sections that already exist; sections added later receive
        // it in addAbteilungMovement.
        abteilungMovements.forEach(abtMov -> abtMov.setZuordnung(zuordnung));
        reset();
    }

    protected final int convert(int nr) {
        return zuordnung.getOrDefault(nr, nr);
    }

    @Override
    public final List<Integer> getStartnummern() {
        return Collections.unmodifiableList(startnummern);
    }

    @Override
    public abstract List<Integer> getPaarnummern();

    @Override
    public final List<Integer> getTeilnehmernummern() {
        if (teilnehmernummern == null) {
            // nun noch umnummerieren
            teilnehmernummern = startnummern.stream().map(this::convert).collect(Collectors.toCollection(ArrayList::new));
            Collections.sort(teilnehmernummern);
        }
        return Collections.unmodifiableList(teilnehmernummern);
    }

    public void addAbteilungMovement(AbteilungMovement abteilungMovement, List<Integer> startnummern) {
        // Null start numbers are left out of the combined list, but the section gets the list
        // unchanged so its positions stay aligned.
        T abtMov = abteilungMovementClass.cast(abteilungMovement);
        for (Integer nr : startnummern) {
            if (nr != null) {
                this.startnummern.add(nr);
            }
        }
        // The section index equals its position in the list and is assigned before the section is
        // appended.
        abtMov.setAbteilung(abteilungMovements.size());
        abtMov.setStartnummern(startnummern);
        abtMov.setZuordnung(zuordnung);
        abteilungMovements.add(abtMov);
        reset();
    }

    public final void addAbteilungMovement(AbteilungMovement abteilungMovement) {
        addAbteilungMovement(abteilungMovement, abteilungMovement.getStartnummern());
    }

    @Override
    public T getAbteilungMovement(int abteilung) {
        // An index past the end gives null; a negative index throws IndexOutOfBoundsException from
        // List.get.
        return abteilung < abteilungMovements.size() ? abteilungMovements.get(abteilung) : null;
    }

    @Override
    public Abteilung getAbteilung(int abteilung) {
        // A new view object is created on each call, and it reads the live section list.
        return abteilung < abteilungMovements.size() ? new BegegnungAbteilung(abteilung) : null;
    }

    @Override
    public final int getAnzahlAbteilungen() {
        return abteilungMovements.size();
    }

    @Override
    public int getRundenzahl() {
        int rundenzahl = 0;
        for (int abteilung = 0; abteilung < getAnzahlAbteilungen(); abteilung++) {
            // For example, sections with 7 and 9 rounds give 9.
            rundenzahl = Math.max(rundenzahl, getAbteilungMovement(abteilung).getRundenzahl());
        }
        return rundenzahl;
    }

    @Override
    public int getTischzahl() {
        int tischzahl = 0;
        for (int abteilung = 0; abteilung < getAnzahlAbteilungen(); abteilung++) {
            // Tables are summed because each section has its own tables.
            tischzahl += getAbteilungMovement(abteilung).getTischzahl();
        }
        return tischzahl;
    }

    @Override
    public final int getAnzahlZuSpielendeBoards() {
        int anzahl = 0;
        for (int abteilung = 0; abteilung < getAnzahlAbteilungen(); abteilung++) {
            T abtMovement = getAbteilungMovement(abteilung);
            // For example, 7 rounds with 3 boards against 9 rounds with 2 boards gives 21.
            anzahl = Math.max(anzahl, abtMovement.getRundenzahl() * abtMovement.getBoardsProRunde());
        }
        return anzahl;
    }

    @Override
    public int getBoardsProRunde() {
        int boardsProRunde = 0;
        for (T abtMovement : abteilungMovements) {
            boardsProRunde = Math.max(boardsProRunde, abtMovement.getBoardsProRunde());
        }
        return boardsProRunde;
    }

    @Override
    public boolean isBoardsProRundeEinheitlich() {
        // Compares every section with the first one. With no sections, the null from
        // getAbteilungMovement(0) makes this throw NullPointerException.
        int boardsProRunde = getAbteilungMovement(0).getBoardsProRunde();
        for (int abteilung = 1; abteilung < getAnzahlAbteilungen(); abteilung++) {
            T abtMovement = getAbteilungMovement(abteilung);
            if (abtMovement.getBoardsProRunde() != boardsProRunde) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getAbteilungFuer(int paarnummer) {
        // The first section whose pair numbers contain the number wins; -1 means no section has
        // it.
        for (T abtMov : abteilungMovements) {
            if (abtMov.getPaarnummern().contains(paarnummer)) {
                return abtMov.getAbteilung();
            }
        }
        return -1;
    }

    protected void addBegegnung(Begegnung begegnung) {
        // Only valid while getBegegnungen is building the cache, because the list is null at any
        // other time.
        begegnungen.add(begegnung);
    }

    protected void addBegegnungen(Collection<? extends Begegnung> begegnungen) {
        for (Begegnung b : begegnungen) {
            addBegegnung(b);
        }
    }

    @Override
    public List<Begegnung> getBegegnungen() {
        if (begegnungen == null) {
            begegnungen = new ArrayList<>();
            berechneBegegnungen();
            // Sorting uses the natural ordering of Begegnung, so the sections' entries are
            // interleaved into one order.
            Collections.sort(begegnungen);
        }
        return Collections.unmodifiableList(begegnungen);
    }

    /**
     * Subclasses can override this to add other pairings; it appends to the cache list that
     * getBegegnungen created.
     */
    protected List<Begegnung> berechneBegegnungen() {
        for (int i = 0; i < getAnzahlAbteilungen(); i++) {
            T abteilungMovement = getAbteilungMovement(i);
            addBegegnungen(abteilungMovement.getBegegnungen());
        }
        return begegnungen;
    }

    @Override
    public List<Begegnung> getBegegnungenFuerBoard(int boardnummer) {
        List<Begegnung> boardBegegnungen = new ArrayList<>();
        for (Begegnung b : getBegegnungen()) {
            if (b.getBoardnummern().contains(boardnummer)) {
                boardBegegnungen.add(b);
            }
        }
        return boardBegegnungen;
    }

    @Override
    public List<Begegnung> getBegegnungenFuerRunde(int runde) {
        List<Begegnung> rundenBegegnungen = new ArrayList<>();
        for (Begegnung b : getBegegnungen()) {
            if (b.getRunde() == runde) {
                rundenBegegnungen.add(b);
            }
        }
        return rundenBegegnungen;
    }

    @Override
    public List<Begegnung> getBegegnungenFuerTisch(int abteilung, int tisch) {
        List<Begegnung> tischBegegnungen = new ArrayList<>();
        for (Begegnung b : getBegegnungen()) {
            if ((b.getAbteilung() == abteilung) && (b.getTisch() == tisch)) {
                tischBegegnungen.add(b);
            }
        }
        return tischBegegnungen;
    }

    @Override
    public List<Begegnung> getBegegnungenFuerAbteilung(int abteilung) {
        List<Begegnung> abteilungBegegnungen = new ArrayList<>();
        for (Begegnung b : getBegegnungen()) {
            if (b.getAbteilung() == abteilung) {
                abteilungBegegnungen.add(b);
            }
        }
        return abteilungBegegnungen;
    }

    @Override
    public Comparator<Integer> getStartlisteComparator(int runde) {
        // getBegegnungenFuerRunde returns a new list, so sorting it leaves the cached pairings
        // untouched.
        List<Begegnung> startrundenBegegnungen = getBegegnungenFuerRunde(runde);
        Collections.sort(startrundenBegegnungen);
        List<Integer> startlistenNr = new ArrayList<>();
        for (Begegnung beg: startrundenBegegnungen) {
            startlistenNr.add(beg.getNordSued());
            startlistenNr.add(beg.getOstWest());
        }
        // Numbers that play in the round sort by first appearance, NS before EW at each pairing;
        // others sort after them by number. For example, with list [4, 1, 3, 2], number 3 gets key
        // 2 and an absent 9 gets 4 + 9 = 13.
        return Comparator.comparing((Integer nr) -> {
            int index = startlistenNr.indexOf(nr);
            return index < 0 ? startlistenNr.size() + nr : index;
        });
    }

    @Override
    public String getName() {
        // A single section reports its own name; otherwise the name is the section count plus a
        // localised label.
        if (getAnzahlAbteilungen() == 1) {
            return getAbteilungMovement(0).getName();
        } else {
            return getAnzahlAbteilungen() + " " + Movements.SECTIONS();
        }
    }

    @Override
    public String toString() {
        int anzAbt = getAnzahlAbteilungen();
        if (anzAbt > 1) {
            StringBuilder sb = new StringBuilder();
            sb.append(anzAbt);
            sb.append(" ");
            sb.append(Movements.SECTIONS());
            sb.append(":");
            sb.append(" ");
            for (int i = 0; i < anzAbt; i++) {
                sb.append(getAbteilungMovement(i).toString());
                if (i < anzAbt - 1) {
                    sb.append(" / ");
                }
            }
            return sb.toString();
        } else if (anzAbt == 1) {
            return getAbteilungMovement(0).toString();
        } else {
            // With no sections this falls back to Object.toString.
            return super.toString();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public AbstractBegegnungDurchgangMovement<T> clone() {
        try {
            // super.clone is shallow, so each section is cloned and the lists and map are copied.
            // The caches are then cleared so the copy rebuilds them from its own sections.
            AbstractBegegnungDurchgangMovement<T> movement = (AbstractBegegnungDurchgangMovement<T>) super.clone();
            movement.abteilungMovements = new ArrayList<>();
            for (T abteilungMovement : abteilungMovements) {
                movement.abteilungMovements.add((T) abteilungMovement.clone());
            }
            movement.startnummern = new ArrayList<>(startnummern);
            movement.zuordnung = new HashMap<>(zuordnung);

            movement.reset();
            return movement;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Inner class that reads the outer movement's section list, so its values follow the section
     * at that index.
     */
    private class BegegnungAbteilung implements Abteilung {
        final int abteilung;

        BegegnungAbteilung(int abteilung) {
            this.abteilung = abteilung;
        }

        @Override
        public int getAbteilung() {
            return abteilung;
        }

        @Override
        public String getName() {
            // Section 0 becomes "A", section 1 becomes "B", and so on.
            return Character.toString((char) ('A' + abteilung));
        }

        @Override
        public int getTischzahl() {
            return abteilungMovements.get(abteilung).getTischzahl();
        }

        @Override
        public String toString() {
            return Movements.SECTION() + " " + getName();
        }

        @Override
        public int getTischOffset() {
            return abteilungMovements.get(abteilung).getTischOffset();
        }
    }
}
