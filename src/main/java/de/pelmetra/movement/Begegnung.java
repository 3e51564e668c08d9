/*
 * Immutable record of one encounter: round, table, north-south and east-west pair, section and the
 * boards played. The collection constructor stores a sorted copy, and the board list is only
 * handed out read-only. equals covers all fields, while hashCode leaves out the boards and
 * compareTo orders by section, round and table only, so encounters differing just in pairs or
 * boards compare as 0.
 */
package de.pelmetra.movement;

import de.pelmetra.i18n.Movements;
import de.pelmetra.util.IntegerRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class Begegnung implements Comparable<Begegnung> {

    private final int runde;
    private final int tisch;
    private final int nordSued;
    private final int ostWest;
    private final int abteilung;
    private final List<Integer> boardnummern;

    public Begegnung(final int runde, final int tisch, final int nordSued, final int ostWest,
            final int abteilung, final int abBoard, final int bisBoard) {
        this.runde = runde;
        this.tisch = tisch;
        this.nordSued = nordSued;
        this.ostWest = ostWest;
        this.abteilung = abteilung;
        boardnummern = new IntegerRange(abBoard, bisBoard);
    }

    public Begegnung(final int runde, final int tisch, final int nordSued, final int ostWest,
            final int abteilung, final Collection<Integer> boardnummern) {
        this.runde = runde;
        this.tisch = tisch;
        this.nordSued = nordSued;
        this.ostWest = ostWest;
        this.abteilung = abteilung;
        this.boardnummern = new ArrayList<>(boardnummern);
        Collections.sort(this.boardnummern);
    }

    public int getRunde() {
        return runde;
    }

    public int getTisch() {
        return tisch;
    }

    public int getNordSued() {
        return nordSued;
    }

    public int getOstWest() {
        return ostWest;
    }

    public int getAbteilung() {
        return abteilung;
    }

    public List<Integer> getBoardnummern() {
        return Collections.unmodifiableList(boardnummern);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + abteilung;
        result = prime * result + nordSued;
        result = prime * result + ostWest;
        result = prime * result + runde;
        result = prime * result + tisch;
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Begegnung b = (Begegnung) obj;
        if (abteilung != b.abteilung) {
            return false;
        }
        if (nordSued != b.nordSued) {
            return false;
        }
        if (ostWest != b.ostWest) {
            return false;
        }
        if (runde != b.runde) {
            return false;
        }
        if (tisch != b.tisch) {
            return false;
        }
        if (!boardnummern.equals(b.boardnummern)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return Movements.ROUND() + " " + runde + " / " + Movements.TABLE() + " " + tisch
                + ": " + nordSued + "-" + ostWest
                + " " + getBoardnummernAsString()
                + " " + Movements.SECTION_ABBREVIATION() + " " + abteilung;
    }

    /**
     * Differences are returned directly, so only their sign carries meaning.
     */
    @Override
    public int compareTo(final Begegnung b) {
        if (this == b) {
            return 0;
        }
        int val;
        val = abteilung - b.abteilung;
        if (val != 0) {
            return val;
        }
        val = runde - b.runde;
        if (val != 0) {
            return val;
        }
        return tisch - b.tisch;
    }

    /**
     * For sorted, distinct numbers the span from first to last equals size - 1 exactly when there
     * is no gap: [5, 6, 7] gives 7 - 5 = 2. An empty list throws.
     */
    public boolean hatFortlaufendeBoardnummern() {
        final int anz = boardnummern.size();
        if (boardnummern.get(anz - 1) - boardnummern.get(0) == anz - 1) {
            return true;
        }
        return false;
    }

    /**
     * Writes runs of consecutive numbers as ranges, using that value minus index stays constant
     * inside a run. [1, 2, 3, 7, 9, 10] gives 1, 1, 1, then 4 at 7, so the output is "1 - 3, 7, 9
     * - 10". The list must not be empty, since the first get runs unconditionally.
     */
    public String getBoardnummernAsString() {
        final StringBuilder sb = new StringBuilder();
        int ab, bis;
        final int anz = boardnummern.size();
        int index = 0;
        do {
            ab = bis = boardnummern.get(index);
            final int diff = ab - index;
            while (++index < anz) {
                final int n = boardnummern.get(index);
                if (n - index != diff) {
                    break;
                }
                bis = n;
            }
            if (sb.length() > 0) {
                sb.append(",").append(" ");
            }
            sb.append(ab);
            if (bis != ab) {
                sb.append(" - ").append(bis);
            }
        } while (index < anz);
        return sb.toString();
    }
}
