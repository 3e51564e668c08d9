/*
 * Collects one pair's board results within a session over a range of rounds and groups them into
 * per-round aggregates; it also holds the rank and total figures that other code fills in.
 * addScore stores each board and routes it into a RundenPrivatScore keyed by the board's
 * identifier, which sums the match points as boards arrive. updateRundenScores must run once every
 * board has been added: it normalizes each round's sum by its board count and attaches correction
 * points. For round-based methods it first replaces the sum with the match's secondary points and
 * records victory points. getRundenScores hands back the aggregates as a sorted copy.
 */
package de.pelmetra.turnier;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.MatchWertung;
import de.pelmetra.score.Paarwertung;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DurchgangPrivatScore
{
    private final Paar paar;
    private final Durchgang durchgang;
    private final int abRunde;
    private final int bisRunde;

    private final List<BoardPrivatScore> boardScores = new ArrayList<BoardPrivatScore>();
    /**
     * Keyed by whatever getIdentifier returns, so boards whose identifiers are equal share one
     * aggregate; a HashMap keeps no order, which is why getRundenScores sorts.
     */
    private final Map<Object, RundenPrivatScore> rundenScores = new HashMap<Object, RundenPrivatScore>();
    /**
     * Stays null until the first addKorrekturpunkte call; getKorrekturpunkte turns null into an
     * empty list.
     */
    private List<Korrekturpunkte> korrekturpunkte;
    /**
     * Set from outside by setAnzahlAufwertungen; nothing in this class changes it.
     */
    private int anzahlAufwertungen;

    private int rang;
    private int gesamtRang;
    private int teilnehmer;
    private FixedDecimal schnittErspielteBoards;
    private FixedDecimal aufwertungswert;
    private FixedDecimal ergebnis;
    private FixedDecimal boardErgebnis;
    private FixedDecimal punkte;
    private FixedDecimal gesamtErgebnis;
    private FixedDecimal gesamtBoardErgebnis;
    private FixedDecimal gesamtPunkte;

    public DurchgangPrivatScore(Paar paar, Durchgang durchgang, int abRunde, int bisRunde)
    {
        this.paar = paar;
        this.durchgang = durchgang;
        this.abRunde = abRunde;
        this.bisRunde = bisRunde;
    }

    /**
     * The first board with a new identifier picks the aggregate's subtype through its own factory,
     * and later boards with the same identifier join that aggregate. The flat list keeps every
     * board in insertion order, duplicates included.
     */
    public void addScore(BoardPrivatScore boardScore)
    {
        boardScores.add(boardScore);

        Object id = boardScore.getIdentifier();
        RundenPrivatScore rundenScore = rundenScores.get(id);
        if(rundenScore == null)
        {
            rundenScore = boardScore.createRundenPrivatScore();
            rundenScores.put(id, rundenScore);
        }
        rundenScore.add(boardScore);
    }

    /**
     * The normalized value is computed from the current sum and board count, so boards added after
     * this call are not reflected until it runs again.
     */
    public void updateRundenScores(Paarwertung paarwertung)
    {
        PaarScoreverfahren svf = durchgang.getGruppe().getScoreverfahren();
        for (RundenPrivatScore rs : rundenScores.values())
        {
            // For round-based methods the summed board points are overwritten by the match's
            // secondary points; otherwise rundenergebnis stays null.
            if(svf.isRundenBasiert())
            {
                MatchWertung matchWertung = paarwertung.getMatchWertung(rs.getRunde());
                rs.boardsSummiert = matchWertung.getSekundaerpunkte();
                rs.rundenergebnis = matchWertung.getSiegpunkte();
            }
            // Normalizes by the number of boards in this round, so rounds with different board
            // counts become comparable.
            rs.boardsNormiert = svf.getBoardErgebnisNormiert(rs.boardsSummiert, rs.boardScores.size());
            rs.korrekturpunkte = paarwertung.getKorrekturpunkte(rs.getRunde());
        }
    }

    /**
     * The enclosing class writes the private fields directly, because Java lets an outer class
     * reach its nested class's private members.
     */
    public abstract static class RundenPrivatScore
    {
        private final int runde;

        private FixedDecimal boardsSummiert;
        private FixedDecimal boardsNormiert;
        private FixedDecimal rundenergebnis;
        private FixedDecimal korrekturpunkte;

        private final List<BoardPrivatScore> boardScores = new ArrayList<BoardPrivatScore>();

        protected RundenPrivatScore(int runde)
        {
            this.runde = runde;
        }

        /**
         * The first board sets the sum to its match points so that no zero start value is needed,
         * and later boards add to it. With boards worth 3 and 5 the sum becomes 8. With no board
         * the sum stays null.
         */
        private void add(BoardPrivatScore boardScore)
        {
            boardScores.add(boardScore);
            if(boardsSummiert == null)
            {
                boardsSummiert = boardScore.matchpunkte;
            }
            else
            {
                boardsSummiert = boardsSummiert.add(boardScore.matchpunkte);
            }
        }

        /**
         * Not Comparable, because the order depends on a flag. With the flag set, round numbers
         * decide first. Otherwise, and on equal rounds, the first board's scope and then its
         * number decide, and aggregates without boards sort last. Example without the flag: round
         * 3 starting at board 4 comes before round 2 starting at board 7 in the same scope.
         */
        public int compareTo(RundenPrivatScore rps, boolean sortierungNachRunden)
        {
            if(sortierungNachRunden)
            {
                int res = runde - rps.runde;
                if(res != 0)
                {
                    return res;
                }
            }
            // Only the first board is compared, so the insertion order from addScore determines
            // where a round sorts.
            BoardPrivatScore bps1 = boardScores.isEmpty() ? null : boardScores.get(0);
            BoardPrivatScore bps2 = rps.boardScores.isEmpty() ? null : rps.boardScores.get(0);
            if(bps1 == null)
            {
                return bps2 == null ? 0 : 1;
            }
            if(bps2 == null)
            {
                return -1;
            }
            int res = bps1.getScope().compareTo(bps2.getScope());
            if(res == 0)
            {
                res = bps1.getBoardNr() - bps2.getBoardNr();
            }
            return res;
        }

        public int getRunde()
        {
            return runde;
        }

        public FixedDecimal getBoardsSummiert()
        {
            return boardsSummiert;
        }

        public FixedDecimal getBoardsNormiert()
        {
            return boardsNormiert;
        }

        public FixedDecimal getRundenergebnis()
        {
            return rundenergebnis;
        }

        public FixedDecimal getKorrekturpunkte()
        {
            return korrekturpunkte;
        }

        public List<BoardPrivatScore> getBoardScores()
        {
            // A read-only view, so callers cannot bypass add and leave the sum out of step with
            // the list.
            return Collections.unmodifiableList(boardScores);
        }
    }

    /**
     * Creates the list lazily on first use and keeps duplicates.
     */
    public void addKorrekturpunkte(Korrekturpunkte kp)
    {
        if(korrekturpunkte == null)
        {
            korrekturpunkte = new ArrayList<Korrekturpunkte>();
        }
        korrekturpunkte.add(kp);
    }

    /**
     * An unchangeable record of one played board. The constructor copies the number and scope out
     * of the Board instead of keeping a reference to it.
     */
    public abstract static class BoardPrivatScore
    {
        private final int runde;
        private final int boardNr;
        private final BoardserienScope scope;
        private final SingleScore score;
        private final FixedDecimal matchpunkte;
        private final FixedDecimal prozent;
        private final PaarScoreverfahren.Kategorie kategorie;
        private final PlayedContract kontrakt;
        private final Card ausspiel;

        protected BoardPrivatScore(int runde, Board board, SingleScore score, FixedDecimal matchpunkte, FixedDecimal prozent, PaarScoreverfahren.Kategorie kategorie, PlayedContract kontrakt, Card ausspiel)
        {
            this.runde = runde;
            this.boardNr = board.getNummer();
            this.scope = board.getBoardserie().getScope();
            this.score = score;
            this.matchpunkte = matchpunkte;
            this.prozent = prozent;
            this.kategorie = kategorie;
            this.kontrakt = kontrakt;
            this.ausspiel = ausspiel;
        }

        public int getRunde()
        {
            return runde;
        }

        public int getBoardNr()
        {
            return boardNr;
        }

        public BoardserienScope getScope()
        {
            return scope;
        }

        public SingleScore getScore()
        {
            return score;
        }

        public FixedDecimal getMatchpunkte()
        {
            return matchpunkte;
        }

        public FixedDecimal getProzent()
        {
            return prozent;
        }

        public PaarScoreverfahren.Kategorie getKategorie()
        {
            return kategorie;
        }

        public PlayedContract getKontrakt()
        {
            return kontrakt;
        }

        public Card getAusspiel()
        {
            return ausspiel;
        }

        /**
         * Called only for the first board of each identifier; it must create an aggregate whose
         * round fits that group.
         */
        protected abstract RundenPrivatScore createRundenPrivatScore();
        /**
         * Decides how boards are grouped; the value needs consistent equals and hashCode because
         * it is used as a HashMap key.
         */
        protected abstract Object getIdentifier();
    }

    public Paar getPaar()
    {
        return paar;
    }

    public Durchgang getDurchgang()
    {
        return durchgang;
    }

    public int getAbRunde()
    {
        return abRunde;
    }

    public int getBisRunde()
    {
        return bisRunde;
    }

    public List<Korrekturpunkte> getKorrekturpunkte()
    {
        // Returns an empty list instead of null, so callers can iterate without a check.
        if(korrekturpunkte == null)
        {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(korrekturpunkte);
    }

    public FixedDecimal getSchnittErspielteBoards()
    {
        return schnittErspielteBoards;
    }

    public void setSchnittErspielteBoards(FixedDecimal schnittErspielteBoards)
    {
        this.schnittErspielteBoards = schnittErspielteBoards;
    }

    public FixedDecimal getAufwertungswert()
    {
        return aufwertungswert;
    }

    public void setAufwertungswert(FixedDecimal aufwertungswert)
    {
        this.aufwertungswert = aufwertungswert;
    }

    public int getAnzahlAufwertungen()
    {
        return anzahlAufwertungen;
    }

    public void setAnzahlAufwertungen(int anzahlAufwertungen)
    {
        this.anzahlAufwertungen = anzahlAufwertungen;
    }

    public int getRang()
    {
        return rang;
    }

    public void setRang(int rang)
    {
        this.rang = rang;
    }

    public int getAnzahlTeilnehmer()
    {
        return teilnehmer;
    }

    public void setAnzahlTeilnehmer(int teilnehmer)
    {
        this.teilnehmer = teilnehmer;
    }

    public FixedDecimal getErgebnis()
    {
        return ergebnis;
    }

    public void setErgebnis(FixedDecimal ergebnis)
    {
        this.ergebnis = ergebnis;
    }

    public FixedDecimal getBoardErgebnis()
    {
        return boardErgebnis;
    }

    public void setBoardErgebnis(FixedDecimal boardErgebnis)
    {
        this.boardErgebnis = boardErgebnis;
    }

    public FixedDecimal getPunkte()
    {
        return punkte;
    }

    public void setPunkte(FixedDecimal punkte)
    {
        this.punkte = punkte;
    }

    public int getGesamtRang()
    {
        return gesamtRang;
    }

    public void setGesamtRang(int gesamtRang)
    {
        this.gesamtRang = gesamtRang;
    }

    public FixedDecimal getGesamtErgebnis()
    {
        return gesamtErgebnis;
    }

    public void setGesamtErgebnis(FixedDecimal gesamtErgebnis)
    {
        this.gesamtErgebnis = gesamtErgebnis;
    }

    public FixedDecimal getGesamtBoardErgebnis()
    {
        return gesamtBoardErgebnis;
    }

    public void setGesamtBoardErgebnis(FixedDecimal gesamtBoardErgebnis)
    {
        this.gesamtBoardErgebnis = gesamtBoardErgebnis;
    }

    public FixedDecimal getGesamtPunkte()
    {
        return gesamtPunkte;
    }

    public void setGesamtPunkte(FixedDecimal gesamtPunkte)
    {
        this.gesamtPunkte = gesamtPunkte;
    }

    /**
     * Builds a new list on every call, so the caller may reorder it without touching the internal
     * map. The anonymous comparator captures the flag, which works because the parameter is
     * effectively final.
     */
    public List<RundenPrivatScore> getRundenScores(boolean sortierungNachRunden)
    {
        List<RundenPrivatScore> rundenPrivatScores = new ArrayList<RundenPrivatScore>(rundenScores.values());
        Comparator<RundenPrivatScore> comp = new Comparator<RundenPrivatScore>()
        {
            @Override
            public int compare(RundenPrivatScore rps1, RundenPrivatScore rps2)
            {
                return rps1.compareTo(rps2, sortierungNachRunden);
            }
        };
        Collections.sort(rundenPrivatScores, comp);
        return rundenPrivatScores;
    }
}
