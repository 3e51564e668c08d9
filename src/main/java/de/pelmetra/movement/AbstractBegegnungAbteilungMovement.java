/*
 * Turns a schema of pairings built by a subclass (round, table, raw NS and EW positions, board
 * set) into concrete Begegnung entries for one section. The schema is built once, lazily, through
 * berechneSchemaBegegnungen and the add methods. getBegegnungen keeps only rounds
 * ersteRunde..letzteRunde and renumbers them from 1. It maps raw positions through the start
 * numbers and the zuordnung map, shifts tables by the offset and turns board sets into board
 * ranges. The results and derived counts are cached; every setter calls reset, and the count
 * getters call getBegegnungen first so the cache is filled.
 */
package de.pelmetra.movement;

import de.pelmetra.i18n.Movements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractBegegnungAbteilungMovement<S extends SchemaBegegnung> extends AbstractAbteilungMovement implements BegegnungAbteilungMovement {
    private List<Begegnung> begegnungen;
    private List<S> schemaBegegnungen;
    /**
     * Maps a board-set index, normalised to start at 1, to the board-set number that is actually
     * used; getBegegnungen fills missing entries with identity values.
     */
    private List<Integer> boardsaetze;
    /**
     * After computation this holds how many board sets the selected rounds span, not the highest
     * schema number.
     */
    private int maxBoardsatz = 0;
    private int minBoardnummer = 1;
    /**
     * Highest renumbered round seen among the selected schema entries.
     */
    private int runden = 0;
    private int ersteRunde = 1;
    /**
     * Integer.MAX_VALUE means the range runs open-ended through the last regular round.
     */
    private int letzteRunde = Integer.MAX_VALUE;
    /**
     * Renumbering of pair numbers; numbers without a key map to themselves.
     */
    private Map<Integer, Integer> zuordnung = new HashMap<>();

    protected AbstractBegegnungAbteilungMovement(int tische) {
        super(tische);
    }

    @Override
    public abstract int getRegulaereRundenzahl();

    @Override
    public abstract List<Integer> getPaarnummern();

    protected abstract void berechneSchemaBegegnungen();

    @Override
    public final void setZuordnung(Map<Integer, Integer> zuordnung) {
        this.zuordnung = new HashMap<>(zuordnung);
        reset();
    }

    /**
     * For example, with zuordnung {3=7}, convert(3) gives 7 and convert(4) gives 4.
     */
    protected final int convert(int nr) {
        return zuordnung.getOrDefault(nr, nr);
    }

    /**
     * Raw positions are 1-based indexes into the start-number list. A null entry means no pair
     * sits there and the caller skips that pairing; an index past the end throws
     * IndexOutOfBoundsException.
     */
    protected Integer getPaarnummer(int rawNr) {
        Integer startnummer = getStartnummern().get(rawNr - 1);
        return startnummer != null ? convert(startnummer) : null;
    }

    /**
     * Clears only the derived results; the schema and the board-set mapping are kept, since none
     * of the setters change them.
     */
    protected void reset() {
        runden = 0;
        begegnungen = null;
        maxBoardsatz = 0;
    }

    @Override
    public final List<Begegnung> getBegegnungen() {
        if (begegnungen == null) {
            int boardsProRunde = getBoardsProRunde();
            begegnungen = new ArrayList<>();
            getSchemaBegegnungen();
            // The lowest board set in the selected rounds becomes board set 1, so selected rounds
            // that start mid-schema still number boards from minBoardnummer.
            int minBoardsatz = Integer.MAX_VALUE;
            maxBoardsatz = 0;
            if (boardsaetze == null) {
                boardsaetze = new ArrayList<>();
            }
            int abteilung = getAbteilung();
            for (SchemaBegegnung b : schemaBegegnungen) {
                int runde = b.getRunde();
                if ((runde >= ersteRunde) && (runde <= letzteRunde)) {
                    int boardsatz = b.getBoardsatz();
                    if (boardsatz < minBoardsatz) {
                        minBoardsatz = boardsatz;
                    }
                    if (boardsatz > maxBoardsatz) {
                        maxBoardsatz = boardsatz;
                    }
                }
            }
            // For example, selected rounds using board sets 3..5 give maxBoardsatz 3.
            maxBoardsatz = maxBoardsatz - minBoardsatz + 1;
            // Extends the mapping with identity values and keeps any entries set explicitly; a set
            // mapping [2, 1] that needs 3 entries becomes [2, 1, 3].
            while (boardsaetze.size() < maxBoardsatz) {
                boardsaetze.add(boardsaetze.size() + 1);
            }
            for (SchemaBegegnung b : schemaBegegnungen) {
                int runde = b.getRunde();
                if ((runde >= ersteRunde) && (runde <= letzteRunde)) {
                    // With ersteRunde 3, schema round 5 becomes round 3. runden is raised before
                    // the null checks, so a round whose pairings are all skipped still counts.
                    runde = runde - ersteRunde + 1;
                    if (runde > runden) {
                        runden = runde;
                    }

                    Integer ns = getPaarnummer(b.getNordSued());
                    if (ns == null) {
                        continue;
                    }
                    int nordSued = ns;

                    Integer ow = getPaarnummer(b.getOstWest());
                    if (ow == null) {
                        continue;
                    }
                    int ostWest = ow;
                    int tisch = b.getTisch() + getTischOffset();
                    // Worked case: minBoardsatz 3 and schema set 4 give index 2, mapped to, say,
                    // set 2. With 3 boards per round and minBoardnummer 1, that yields boards 4 to
                    // 6.
                    int boardsatz = b.getBoardsatz() - minBoardsatz + 1;
                    boardsatz = boardsaetze.get(boardsatz - 1);
                    int abBoard = (boardsatz - 1) * boardsProRunde + minBoardnummer;
                    int bisBoard = boardsatz * boardsProRunde + minBoardnummer - 1;

                    begegnungen.add(new Begegnung(runde, tisch, nordSued, ostWest, abteilung, abBoard, bisBoard));
                }
            }
        }
        return Collections.unmodifiableList(begegnungen);
    }

    @Override
    public final List<? extends S> getSchemaBegegnungen() {
        // The list has to exist before berechneSchemaBegegnungen runs, because add appends to it
        // directly.
        if (schemaBegegnungen == null) {
            schemaBegegnungen = new ArrayList<>();
            berechneSchemaBegegnungen();
        }
        return Collections.unmodifiableList(schemaBegegnungen);
    }

    @Override
    public final int getMinBoardnummer() {
        return minBoardnummer;
    }

    @Override
    public final int getRundenzahl() {
        getBegegnungen();
        return runden;
    }

    @Override
    public final int getErsteRunde() {
        return ersteRunde;
    }

    @Override
    public final int getLetzteRunde() {
        // The MAX_VALUE sentinel is capped here, so callers see the real last round.
        return Math.min(letzteRunde, getRegulaereRundenzahl());
    }

    @Override
    public int getBoardsProBoardsatz() {
        // Each round uses exactly one board set.
        return getBoardsProRunde();
    }

    @Override
    public final List<Integer> getBoardsaetze() {
        getBegegnungen();
        return Collections.unmodifiableList(boardsaetze);
    }

    @Override
    public final int getMaxBoardsatz() {
        getBegegnungen();
        return maxBoardsatz;
    }

    @Override
    public final int getAnzahlBoards() {
        getBegegnungen();
        // For example, 3 board sets of 3 boards give 9 boards.
        return maxBoardsatz * getBoardsProBoardsatz();
    }

    @Override
    public void setErsteRunde(int ersteRunde) {
        // Assertions are only checked when the JVM runs with assertions enabled.
        assert ersteRunde > 0 && ersteRunde <= getRegulaereRundenzahl();
        this.ersteRunde = ersteRunde;
        reset();
    }

    @Override
    public void setLetzteRunde(int letzteRunde) {
        assert letzteRunde >= ersteRunde;
        // A value at or beyond the regular round count is stored as open-ended.
        if (letzteRunde >= getRegulaereRundenzahl()) {
            letzteRunde = Integer.MAX_VALUE;
        }
        this.letzteRunde = letzteRunde;
        reset();
    }

    @Override
    public void setBoardsProRunde(int boardsProRunde) {
        assert boardsProRunde > 0;
        super.setBoardsProRunde(boardsProRunde);
        reset();
    }

    @Override
    public void setStartnummern(List<Integer> startnummern) {
        super.setStartnummern(startnummern);
        reset();
    }

    @Override
    public void setAbteilung(int abteilung) {
        super.setAbteilung(abteilung);
        reset();
    }

    @Override
    public void setTischOffset(int tischOffset) {
        super.setTischOffset(tischOffset);
        reset();
    }

    @Override
    public void setMinBoardnummer(int minBoardnummer) {
        this.minBoardnummer = minBoardnummer;
        reset();
    }

    @Override
    public void setBoardsaetze(List<Integer> boardsaetze) {
        this.boardsaetze = new ArrayList<>(boardsaetze);
        reset();
    }

    /**
     * The entry is created through the subclass factory and only works while the schema list
     * exists.
     */
    protected final void add(int runde, int tisch, int nordSued, int ostWest, int boardsatz) {
        add(createSchemaBegegnung(runde, tisch, nordSued, ostWest, boardsatz));
    }

    protected final void add(S begegnung) {
        schemaBegegnungen.add(begegnung);
    }

    protected abstract S createSchemaBegegnung(int runde, int tisch, int nordSued, int ostWest, int boardsatz);

    @Override
    public String toString() {
        return getName() + " (" + getTischzahl() + " " + Movements.TABLES() + ", " + getRegulaereRundenzahl() + " " + Movements.ROUNDS() + ")";
    }

    @Override
    public AbstractBegegnungAbteilungMovement<?> clone() {
        AbstractBegegnungAbteilungMovement<?> movement = (AbstractBegegnungAbteilungMovement<?>) super.clone();

        // The copy drops the schema and the board-set mapping, so it rebuilds both on first use; a
        // mapping set through setBoardsaetze is not carried over.
        movement.schemaBegegnungen = null;
        movement.boardsaetze = null;
        movement.reset();

        return movement;
    }
}
