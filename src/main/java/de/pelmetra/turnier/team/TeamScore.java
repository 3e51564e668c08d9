package de.pelmetra.turnier.team;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.Wertung;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Ergebnisaufbereitung eines Teams für ein bestimmtes Teamturniergruppenergebnis.
 */
public class TeamScore {

    /**
     * All values are read once in the constructor and the class has no setters.
     */
    private Team team;
    private TeamDurchgang durchgang;
    private int abRunde;
    private int bisRunde;

    private int rang;
    private FixedDecimal siegpunkte;
    private FixedDecimal sekundaerpunkte;
    private List<Korrekturpunkte> korrekturpunkte;
    // Einzelne Matches sortiert nach Runde des Teams
    private final List<MatchScore> matchScores = new ArrayList<>();

    /**
     * Erzeugt einen Teamscore eines Teams für das angegebene Zwischenergebnis
     * ohne zu prüfen, ob der Zeitraum tatsächlich für vollständige Paarscores reicht.
     *
     * @param team          Teamscore für das angegebene Team zu erzeugen
     * @param durchgang     Teamturnierdurchgang für den Teamscore zu erzeugen
     * @param teamErgebnis  Ergebnis, auf dessen Main- bzw. Zwischenergebnis sich der Teamscore bezieht.
     */
    public TeamScore(Team team, TeamDurchgang durchgang, TeamturnierGruppenErgebnis.Ergebnis teamErgebnis) {
        // Passes 0 for both round bounds.
        this(team, durchgang, 0, 0, teamErgebnis);
    }

    /**
     * Erzeugt einen Teamscore eines Teams für das angegebene Zwischenergebnis
     * ohne zu prüfen, ob der Zeitraum tatsächlich für vollständige Paarscores reicht.
     *
     * @param team          Teamscore für das angegebene Team zu erzeugen
     * @param durchgang     Teamturnierdurchgang für den Teamscore zu erzeugen
     * @param abRunde       Erste berücksichtigte Runde
     * @param bisRunde      Letzte (nicht berücksichtigte) Runde
     * @param teamErgebnis  Ergebnis, auf dessen Main- bzw. Zwischenergebnis sich der Teamscore bezieht.
     */
    public TeamScore(Team team, TeamDurchgang durchgang, int abRunde, int bisRunde,
            TeamturnierGruppenErgebnis.Ergebnis teamErgebnis) {

        this.team = team;
        this.durchgang = durchgang;
        // The round bounds are only stored here; they do not filter the matches taken from
        // teamErgebnis.
        this.abRunde = abRunde;
        this.bisRunde = bisRunde;

        siegpunkte = teamErgebnis.getGesamtSiegpunkte();
        sekundaerpunkte = teamErgebnis.getSekundaerpunkte();
        korrekturpunkte = teamErgebnis.getKorrekturpunkte();
        rang = teamErgebnis.getRangAb();

        // Alle dieses Team betreffenden Matches, sortiert nach der Runde des Teams
        List<Match> matches = new ArrayList<>(teamErgebnis.getMatches());
        Comparator<Match> matchComparator = new Comparator<Match>() {
            @Override
            public int compare(Match m1, Match m2) {
                // Home and visiting team may play the match in different rounds, so the round is
                // picked by this team's side: open round at home, closed round away.
                int r1 = m1.getHomeTeam().equals(TeamScore.this.team) ? m1.getRundeOpen() : m1.getRundeClosed();
                int r2 = m2.getHomeTeam().equals(TeamScore.this.team) ? m2.getRundeOpen() : m2.getRundeClosed();
                return r1 - r2;
            }
        };
        // Collections.sort is stable, so matches in the same round keep the order given by
        // teamErgebnis.
        Collections.sort(matches, matchComparator);
        for (Match match : matches) {
            addMatch(match);
        }
    }

    /**
     * Liefert das Team, für das dieser TeamScore aufgebaut wurde.
     *
     * @return siehe oben
     */
    public Team getTeam() {
        return team;
    }

    /**
     * Durchgang.
     *
     * @return Durchgang.
     */
    public TeamDurchgang getDurchgang() {
        return durchgang;
    }

    /**
     * Liefert die gesamten Siegpunkte dieses Teams in diesem Turnierzeitraum.
     *
     * @return siehe oben
     */
    public FixedDecimal getSiegpunkte() {
        return siegpunkte;
    }

    /**
     * Sekundärpunkte.
     *
     * @return Sekundärpunkte
     */
    public FixedDecimal getSekundaerpunkte() {
        return sekundaerpunkte;
    }

    /**
     * Liefert die Korrekturpunkte.
     */
    public List<Korrekturpunkte> getKorrekturpunkte() {
        // Read-only view of the list taken from teamErgebnis, not a copy.
        return Collections.unmodifiableList(korrekturpunkte);
    }

    /**
     * Rang dieses Teams beim Turnierergebnis.
     *
     * @return siehe oben
     */
    public int getRang() {
        return rang;
    }

    /**
     * Liefert Informationen über alle Matches dieses Teams im Turnierergebnis.
     *
     * @return Matchscores.
     */
    public List<MatchScore> getMatchScores() {
        return Collections.unmodifiableList(matchScores);
    }

    /**
     * Erste berücksichtigte Runde.
     *
     * @return Erste berücksichtigte Runde.
     */
    public int getAbRunde() {
        return abRunde;
    }

    /**
     * Letzte (nicht berücksichtigte) Runde.
     *
     * @return Letzte (nicht berücksichtigte) Runde, "Siegpunkte bis bisRunde"
     */
    public int getBisRunde() {
        return bisRunde;
    }

    private void addMatch(Match match) {

        MatchScore matchScore = new MatchScore();

        int teamNr = team.getNummer();
        boolean home;
        int gegnerNr;
        // Any match whose home number differs from this team's number is treated as an away match;
        // the visiting number is not checked.
        if (teamNr == match.getHomeTeamNr()) {
            home = true;
            gegnerNr = match.getVisitingTeamNr();
        } else {
            home = false;
            gegnerNr = match.getHomeTeamNr();
        }
        // The opponent is looked up by number in the group of this Durchgang.
        matchScore.gegnerTeam = durchgang.getGruppe().getTeam(gegnerNr);

        // Siegpunkte und Ergebnispunkte
        MatchResultat matchResultat = match.getResultat();
        // After reverse() the Home getters return this team's values, so the lines below need no
        // side check.
        if (!home) {
            matchResultat = matchResultat.reverse();
        }
        matchScore.siegpunkte = matchResultat.getSiegpunkteHome();
        matchScore.gegnerSiegpunkte = matchResultat.getSiegpunkteVisiting();
        matchScore.punkte = matchResultat.getBoardErgebnissumme().getPlusPunkte();
        matchScore.gegnerPunkte = matchResultat.getBoardErgebnissumme().getMinusPunkte();

        // Carry-over is read from the match itself, not from the reversed result, so it has to be
        // picked by side here.
        matchScore.carryOver = home ? match.getCarryOverHome() : match.getCarryOverVisiting();
        matchScore.gegnerCarryOver = home ? match.getCarryOverVisiting() : match.getCarryOverHome();

        // Scores der Boards
        // Schleife über segments
        for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
            // Segment
            Match.Segment segment = match.getSegment(i);
            // Segments are numbered from 1. The sum is reversed below only for the visiting side,
            // so its plus points are always this team's.
            MatchBoardErgebnissumme ergebnissumme = segment.getErgebnissumme();
            // --- Ohne Prüfung anlegen dieses Segmentscores.
            SegmentScore segmentScore = new SegmentScore();
            // The score is added before it is filled, so the list order follows the segment
            // numbers.
            matchScore.segmentScores.add(segmentScore);
            // LineUp
            Match.Segment.LineUp lineUp = segment.getLineUp();
            if (home) {
                segmentScore.wirNordSued = lineUp.getHomeNordSued();
                segmentScore.wirOstWest = lineUp.getHomeOstWest();
                segmentScore.gegnerNordSued = lineUp.getVisitingNordSued();
                segmentScore.gegnerOstWest = lineUp.getVisitingOstWest();
            } else {
                ergebnissumme = ergebnissumme.reverse();
                segmentScore.wirNordSued = lineUp.getVisitingNordSued();
                segmentScore.wirOstWest = lineUp.getVisitingOstWest();
                segmentScore.gegnerNordSued = lineUp.getHomeNordSued();
                segmentScore.gegnerOstWest = lineUp.getHomeOstWest();
            }
            // Punkte, Zeitraum segment nicht prüfen
            segmentScore.punkte = ergebnissumme.getPlusPunkte();
            segmentScore.gegnerPunkte = ergebnissumme.getMinusPunkte();
            // Without a set correction both correction fields stay null.
            if (segment.isKorrekturGesetzt()) {
                segmentScore.korrekturPlus = home ? segment.getKorrekturHome() : segment.getKorrekturVisiting();
                segmentScore.korrekturMinus = home ? segment.getKorrekturVisiting() : segment.getKorrekturHome();
            }
            List<Board> boards = segment.getBoards();
            for (Board board : boards) {
                BoardScore boardScore = new BoardScore(board);
                // NS und OW sind hier aus Sicht des Teams
                MatchBoardInfo mbinfo = match.getMatchBoardInfo(board);
                Paarung nsPaarung;
                Paarung owPaarung;
                // The home team's NS pair is the open-room pairing and its OW pair the closed-room
                // one; for the visiting team the rooms are swapped.
                if (home) {
                    nsPaarung = mbinfo.getOpen();
                    owPaarung = mbinfo.getClosed();
                } else {
                    nsPaarung = mbinfo.getClosed();
                    owPaarung = mbinfo.getOpen();
                }
                // Paarergebnis sofort aufnehmen
                boardScore.wirNordSuedScore = nsPaarung.getNordSuedScore();
                boardScore.wirNordSuedKontrakt = nsPaarung.getKontrakt();
                boardScore.wirNordSuedAusspiel = nsPaarung.getAusspiel();
                int ns = nsPaarung.getNordSued();
                // Sitzt das eigene Paar tatsächlich auf NS oder wurden die Richtungen vertauscht?
                if (ns % 100 != teamNr) {
                    // Richtungen vertauscht: Paarergebnis über die OW-Nummer holen
                    boardScore.nordSuedVertauscht = true;
                    ns = nsPaarung.getOstWest();
                }
                // If there is no pair result for that number, the Paarwertung stays null.
                Wertung nsres = board.getPaarErgebnis().get(ns);
                boardScore.nordSuedPaarwertung = nsres != null ? nsres.getPunkte() : null;

                boardScore.wirOstWestScore = owPaarung.getNordSuedScore();
                boardScore.wirOstWestKontrakt = owPaarung.getKontrakt();
                boardScore.wirOstWestAusspiel = owPaarung.getAusspiel();
                int ow = owPaarung.getOstWest();
                // Same check for the OW side: if the OW number does not belong to this team, the
                // NS number of that pairing is used.
                if (ow % 100 != teamNr) {
                    boardScore.ostWestVertauscht = true;
                    ow = owPaarung.getNordSued();
                }
                Wertung owres = board.getPaarErgebnis().get(ow);
                boardScore.ostWestPaarwertung = owres != null ? owres.getPunkte() : null;

                // Teampunkte
                // home/visiting nicht wirNS/gegnerOW
                boardScore.punkte = board.getTeamErgebnis().get(teamNr);
                boardScore.gegnerPunkte = board.getTeamErgebnis().get(gegnerNr);

                // BoardScore zusammen
                segmentScore.boardScores.add(boardScore);
            }
        }

        // Matches are added in the sorted order from the constructor, so getMatchScores follows
        // the team's rounds.
        matchScores.add(matchScore);
    }

    /**
     * Values seen from this team; the gegner fields hold the opponent's side of the same match.
     * Only addMatch fills them.
     */
    public static class MatchScore {

        private Team gegnerTeam;
        // Sieg- und Ergebnispunkte dieses Teams
        private FixedDecimal siegpunkte;
        private FixedDecimal gegnerSiegpunkte;
        private FixedDecimal punkte;
        private FixedDecimal gegnerPunkte;
        private FixedDecimal carryOver;
        private FixedDecimal gegnerCarryOver;
        // Segmentscores
        private final List<SegmentScore> segmentScores = new ArrayList<>();

        public Team getGegner() {
            return gegnerTeam;
        }

        public FixedDecimal getSiegpunkte() {
            return siegpunkte;
        }

        public FixedDecimal getGegnerSiegpunkte() {
            return gegnerSiegpunkte;
        }

        public FixedDecimal getPunkte() {
            return punkte;
        }

        public FixedDecimal getGegnerPunkte() {
            return gegnerPunkte;
        }

        public FixedDecimal getCarryOver() {
            return carryOver;
        }

        public FixedDecimal getGegnerCarryOver() {
            return gegnerCarryOver;
        }

        public List<SegmentScore> getSegmentScores() {
            return Collections.unmodifiableList(segmentScores);
        }
    }

    /**
     * Paare and points seen from this team. The correction fields are null when the segment has no
     * correction set.
     */
    public static class SegmentScore {

        private Paar wirNordSued;
        private Paar wirOstWest;
        private Paar gegnerNordSued;
        private Paar gegnerOstWest;
        // Segmentergebnis
        private FixedDecimal punkte;
        private FixedDecimal gegnerPunkte;
        // Korrekturen
        private FixedDecimal korrekturPlus;
        private FixedDecimal korrekturMinus;
        // Boardscores
        private final List<BoardScore> boardScores = new ArrayList<>();

        public Paar getNordSuedPaar() {
            return wirNordSued;
        }

        public Paar getOstWestPaar() {
            return wirOstWest;
        }

        public Paar getGegnerNordSued() {
            return gegnerNordSued;
        }

        public Paar getGegnerOstWest() {
            return gegnerOstWest;
        }

        public FixedDecimal getPunkte() {
            return punkte;
        }

        public FixedDecimal getGegnerPunkte() {
            return gegnerPunkte;
        }

        public FixedDecimal getKorrekturPlus() {
            return korrekturPlus;
        }

        public FixedDecimal getKorrekturMinus() {
            return korrekturMinus;
        }

        public List<BoardScore> getBoardScores() {
            return Collections.unmodifiableList(boardScores);
        }
    }

    public static class BoardScore {

        private final int boardNr;
        private final BoardserienScope scope;

        private boolean nordSuedVertauscht;
        private boolean ostWestVertauscht;

        // Paarergebnisse
        private SingleScore wirNordSuedScore;
        private SingleScore wirOstWestScore;
        // ...Paarwertungen
        private FixedDecimal nordSuedPaarwertung;
        private FixedDecimal ostWestPaarwertung;
        // ...Kontrakt
        private PlayedContract wirNordSuedKontrakt;
        private PlayedContract wirOstWestKontrakt;
        private Card wirNordSuedAusspiel;
        private Card wirOstWestAusspiel;

        // BoardPunkte
        private FixedDecimal punkte;
        private FixedDecimal gegnerPunkte;

        /**
         * Only addMatch creates board scores and sets the remaining fields directly.
         */
        private BoardScore(Board board) {
            boardNr = board.getNummer();
            scope = board.getBoardserie().getScope();
        }

        public int getBoardnummer() {
            return boardNr;
        }

        public BoardserienScope getScope() {
            return scope;
        }

        public boolean isNordSuedVertauscht() {
            return nordSuedVertauscht;
        }

        public boolean isOstWestVertauscht() {
            return ostWestVertauscht;
        }

        public SingleScore getNordSuedScore() {
            return wirNordSuedScore;
        }

        public SingleScore getOstWestScore() {
            return wirOstWestScore;
        }

        public FixedDecimal getPunkte() {
            return punkte;
        }

        public FixedDecimal getGegnerPunkte() {
            return gegnerPunkte;
        }

        public FixedDecimal getNordSuedPaarwertung() {
            return nordSuedPaarwertung;
        }

        public FixedDecimal getOstWestPaarwertung() {
            return ostWestPaarwertung;
        }

        public PlayedContract getNordSuedKontrakt() {
            return wirNordSuedKontrakt;
        }

        public PlayedContract getOstWestKontrakt() {
            return wirOstWestKontrakt;
        }

        public Card getNordSuedAusspiel() {
            return wirNordSuedAusspiel;
        }

        public Card getOstWestAusspiel() {
            return wirOstWestAusspiel;
        }
    }

}
