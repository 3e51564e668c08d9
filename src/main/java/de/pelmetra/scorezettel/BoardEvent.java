package de.pelmetra.scorezettel;

import de.pelmetra.score.Wertung;
import de.pelmetra.util.FixedDecimal;

import java.util.Collections;
import java.util.Map;

/**
 * Event-Objekt für Informationen, welche sich auf ein Boardobjekt beziehen.
 *
 */
public class BoardEvent extends ScorezettelEvent<Board> {

    /**
     * Both maps may be null, and the getters then return null.
     */
    private Map<Integer, FixedDecimal> teamErgebnis;
    private Map<Integer, Wertung> paarErgebnis;

    /**
     * Constructs a new {@link BoardEvent} for the given {@link Board} object.
     *
     * @param source the board, which state was changed
     * @param teamErgebnis results of the board per team
     * @param paarErgebnis results of the board per pair
     * @param strukturGeaendert whether the structure of the zettel changed
     */
    public BoardEvent(Board source, Map<Integer, FixedDecimal> teamErgebnis, Map<Integer, Wertung> paarErgebnis, boolean strukturGeaendert) {
        this(source);
        this.teamErgebnis = teamErgebnis;
        this.paarErgebnis = paarErgebnis;
        setStrukturGeaendert(strukturGeaendert);
    }

    /**
     * Results stay null until setErgebnisse is called.
     */
    protected BoardEvent(Board board) {
        super(board);
    }

    public Board getBoard() {
        return getSource();
    }

    public Map<Integer, FixedDecimal> getTeamErgebnis() {
        // A read-only view, not a copy, so later changes to the passed map show through.
        return teamErgebnis != null ? Collections.unmodifiableMap(teamErgebnis) : null;
    }

    public Map<Integer, Wertung> getPaarErgebnis() {
        return paarErgebnis != null ? Collections.unmodifiableMap(paarErgebnis) : null;
    }

    /**
     * The maps are kept as given, without copying.
     */
    protected void setErgebnisse(Map<Integer, FixedDecimal> teamErgebnis, Map<Integer, Wertung> paarErgebnis) {
        this.teamErgebnis = teamErgebnis;
        this.paarErgebnis = paarErgebnis;
    }
}
