/*
 * Tracks the matches and byes of one team-tournament stage and turns their results into per-team
 * standings and a ranked group result. Board edits reach boardChanged, which pushes each board's
 * team scores into every match using that board and then into the two teams' running totals.
 * Forfeit results and byes are refreshed afterwards on the Swing event thread through
 * scheduleAktualisiereKampflosErgebnisse. The ranked result is cached in ergebnis and rebuilt on
 * demand once any step sets it back to null. A separate builder recomputes a round range,
 * optionally with upvaluation for unfinished rounds.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.gui.team.TeamDesktop;
import de.pelmetra.i18n.Result;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.movement.team.TeamDurchgangMovement;
import de.pelmetra.score.DirektTeamKorrekturpunkte;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.MatchWertung;
import de.pelmetra.score.Wertung;
import de.pelmetra.score.team.TeamResultat;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.BoardEvent;
import de.pelmetra.turnier.AbstractDurchgang;
import de.pelmetra.turnier.BoardExport;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

public abstract class AbstractTeamDurchgang<T extends TeamDurchgangMovement> extends AbstractDurchgang<T> implements TeamDurchgang {

    /**
     * Correction points by number; only cleared here, and tolerated as null in destroy.
     */
    protected Map<Integer, List<Korrekturpunkte>> kpMap;

    /**
     * Running standing per team number, created lazily by getZwischenstand and reset rather than
     * removed on recalculation.
     */
    private final Map<Integer, TeamResultat> zwischenstand = new HashMap<>();

    /**
     * Cached ranked result; null means stale, and any change to a standing sets it back to null.
     */
    private TeamturnierGruppenErgebnis ergebnis;

    private final List<Match> matches = new ArrayList<>();

    /**
     * Byes are kept apart from matches and are only valued into standings by
     * aktualisiereKampflosErgebnisse.
     */
    private final List<Bye> byes = new ArrayList<>();

    /**
     * Reverse index from a board to every match that contains it, so boardChanged only touches the
     * affected matches.
     */
    private final Map<Board, List<Match>> matchBoardsMap = new HashMap<>();

    /**
     * True while a forfeit refresh is pending or running; it both suppresses duplicate scheduling
     * and lets a queued run see that the work was already done.
     */
    private boolean aktualisiereKampflosErgebnisseScheduled;

    protected AbstractTeamDurchgang(Class<T> durchgangMovementClass, TeamturnierGruppe gruppe) {
        super(durchgangMovementClass, gruppe);
    }

    @Override
    public void destroy() {
        super.destroy();

        // Matches go first, because each removal goes through removeMatch, which also
        // recalculates.
        clearMatchesAndByes();

        if (kpMap != null)
            kpMap.clear();

        zwischenstand.clear();
    }

    /**
     * Removes matches one at a time through removeMatch instead of clearing the list, so each
     * match's remove() runs; the assertion expects that this also empties the board index.
     */
    private void clearMatchesAndByes() {
        while (!matches.isEmpty())
            removeMatch(matches.get(0));

        assert matchBoardsMap.isEmpty();

        byes.clear();
    }

    protected void sortMatches() {
        Collections.sort(matches);
    }

    @Override
    public final TeamturnierGruppe getGruppe() {
        return (TeamturnierGruppe)super.getGruppe();
    }

    @Override
    protected TeamDesktop createDesktop() {
        return new TeamDesktop(this);
    }

    @Override
    public int getAnzahlTeams() {
        return getMovement().getTischzahl();
    }

    @Override
    public boolean isOhneDurchgangswertung(Paar paar) {
        // True only when no board of any series has a pairing for this pair number, i.e. the pair
        // played nothing in this stage.
        int paarNr = paar.getNummer();

        for (Boardserie serie : getBoardserien()) {
            for (Board board : serie.getBoards()) {
                if (board.getPaarung(paarNr) != null)
                    return false;
            }
        }

        return true;
    }

    @Override
    protected boolean isAusfall(Paar paar) {
        return false;
    }

    protected boolean isAusfall(Team team) {
        return getGruppe().isTeamAusgeschiedenOhneWertung(team.getNummer(), getNummer());
    }

    @Override
    public List<Integer> getSortedPaarnummern(int abteilung) {
        // Numbers of the group's pairs in ascending order, as a new list.
        Collection<? extends Paar> paare = getGruppe().getPaare(false, false);
        List<Integer> nummern = new ArrayList<>();
        for (Paar paar : paare)
            nummern.add(paar.getNummer());
        Collections.sort(nummern);
        return nummern;
    }

    @Override
    public void addKorrekturpunkte(Team team, Korrekturpunkte kp) {
        // The correction goes into the team's running standing, so it survives until that standing
        // is reset by neuBerechnen.
        getZwischenstand(team.getNummer()).addKorrekturpunkte(kp);

        fireErgebnisGeaendert();
    }

    @Override
    public void removeKorrekturpunkte(Team team, Korrekturpunkte kp) {
        getZwischenstand(team.getNummer()).removeKorrekturpunkte(kp);

        fireErgebnisGeaendert();
    }

    @Override
    public List<Korrekturpunkte> getKorrekturpunkte(Team team) {
        return getZwischenstand(team.getNummer()).getKorrekturpunkte();
    }

    @Override
    public void neuBerechnen() {
        // Skipped while loading; otherwise every standing is zeroed and the cache dropped before
        // super recalculates, and then each match is replayed into the standings.
        if (isInLoadMode())
            return;

        for (TeamResultat teamResultat : zwischenstand.values())
            teamResultat.reset();

        ergebnis = null;

        super.neuBerechnen();

        for (Match match : matches)
            updateErgebnis(match);

        // Forfeits and byes are refreshed later on the event thread; the change event fires now.
        scheduleAktualisiereKampflosErgebnisse();

        fireErgebnisGeaendert();
    }

    @Override
    public boolean berechnungMitVordurchgang() {
        return false;
    }

    @Override
    public void resetErgebnis() {
        ergebnis = null;

        super.resetErgebnis();
    }

    /**
     * Writes one match into both teams' standings: home gets the result, visiting gets it
     * reversed, and a match not yet started clears its entry in both. If either standing reports a
     * change, the cached ranked result is dropped.
     */
    private void updateErgebnis(Match match) {
        TeamResultat homeZwischenstand = getZwischenstand(match.getHomeTeamNr());
        TeamResultat visitingZwischenstand = getZwischenstand(match.getVisitingTeamNr());

        boolean changed;
        if (match.isGestartet()) {
            MatchResultat resultat = match.getResultat();
            changed = homeZwischenstand.setMatch(match, resultat);
            changed |= visitingZwischenstand.setMatch(match, resultat.reverse());
        }
        else {
            changed = homeZwischenstand.setMatch(match, null);
            changed |= visitingZwischenstand.setMatch(match, null);
        }

        if (changed)
            ergebnis = null;
    }

    private void aktualisiereKampflosErgebnisse() {
        // The flag is held for the whole run so that nested scheduling requests queue nothing, and
        // the finally resets it so that an already queued runnable finds it false and does
        // nothing.
        aktualisiereKampflosErgebnisseScheduled = true;
        try {
            List<Match> kampfloseMatches = getMatches().stream().filter(Match::isKampflos).collect(Collectors.toList());

            for (Match match : kampfloseMatches) {
                // Forfeit matches get their result from the rule set's forfeit scorer each time,
                // then are written into the standings like any other match.
                MatchResultat resultat = getGruppe().getTurnier().getReglement().getTeamKampflosScorer().getResultat(match);

                match.setResultat(resultat);

                updateErgebnis(match);
            }

            // Current round is the highest finishing round of any started match, or 0 if none has
            // started; for example, started matches ending in rounds 1 to 3 give 3.
            int aktRunde = getMatches().stream().filter(Match::isGestartet).mapToInt(Match::getBeendetInRunde).max().orElse(0);

            for (Bye bye : byes) {
                TeamResultat zwischenstand = getZwischenstand(bye.teamNr());
                // Byes after the current round are cleared with a null valuation, so with current
                // round 3 a round-4 bye adds nothing yet.
                MatchWertung byeWertung = bye.runde() > aktRunde ? null : bye.getMatchWertung();
                if (zwischenstand.setBye(bye.runde(), byeWertung))
                    ergebnis = null;
            }
        }
        finally {
            aktualisiereKampflosErgebnisseScheduled = false;
        }
    }

    /**
     * At most one refresh is pending. On the event thread it is queued with invokeLater; from
     * another thread a helper thread first waits for the calling thread to end and then queues it,
     * so the refresh never runs while that thread is still changing data.
     */
    private void scheduleAktualisiereKampflosErgebnisse() {
        if (!aktualisiereKampflosErgebnisseScheduled) {
            aktualisiereKampflosErgebnisseScheduled = true;
            Runnable runnable = () -> {
                if (aktualisiereKampflosErgebnisseScheduled)
                    aktualisiereKampflosErgebnisse();
            };
            if (SwingUtilities.isEventDispatchThread())
                SwingUtilities.invokeLater(runnable);
            else {
                final Thread currentThread = Thread.currentThread();
                new Thread(() -> {
                    try {
                        currentThread.join();
                    }
                    catch (InterruptedException ignored) {
                    }
                    SwingUtilities.invokeLater(runnable);
                }).start();
            }
        }
    }

    @Override
    public TeamturnierGruppenErgebnis getTeamErgebnis() {
        // If the forfeit refresh changes any standing it sets ergebnis to null again, which
        // triggers the second calculation.
        if (ergebnis == null) {
            // ergebnis muss hier ggf. mehrfach berechnet werden
            // da evtl. scheduleAktualisiereKampflosErgebnisse() innerhalb eines anderen threads ausgeführt wurde
            // und die run()-Methode erst später (innerhalb eines event blocks) ausgeführt wird

            berechneTeamErgebnis();

            aktualisiereKampflosErgebnisse();

            if (ergebnis == null)
                berechneTeamErgebnis();
        }
        return ergebnis;
    }

    @Override
    public TeamturnierGruppenErgebnis getTeamErgebnis(int abRunde, int bisRunde, boolean mitAufwertungen) {
        // The whole stage without upvaluation, or bisRunde 0, is served from the cached result;
        // every other range is built fresh below and not cached.
        if (!mitAufwertungen && ((abRunde == 1 && bisRunde == getRundenzahl()) || bisRunde == 0))
            return getTeamErgebnis();

        // Only refreshes forfeits when the cache is stale, because a valid cache means they are
        // already current.
        if (ergebnis == null)
            aktualisiereKampflosErgebnisse();

        TeamturnierGruppenErgebnis ergebnisBisRunde = new TeamturnierGruppenErgebnis(getGruppe(), abRunde, bisRunde, mitAufwertungen);
        for (Team team : getGruppe().getTeams()) {
            TeamResultat stand = getZwischenstand(team.getNummer());

            TeamResultat resultat = new TeamResultat(this);

            // Round-bound correction points outside the range are dropped; points not tied to a
            // round are always kept.
            for (Korrekturpunkte kp : stand.getKorrekturpunkte()) {
                if (kp.isRunde()) {
                    int runde = kp.getRunde();
                    if (runde < abRunde || runde > bisRunde)
                        continue;
                }
                resultat.addKorrekturpunkte(kp);
            }

            List<Match> halbMatches = new ArrayList<>();
            // Matches finished inside the range use the team's stored result, falling back to the
            // match's own result only with upvaluation. Matches still running in bisRunde are
            // collected as half matches when upvaluation is on.
            for (Match match : getMatchesFuerTeam(team)) {
                int runde = match.getBeendetInRunde();
                if (runde <= bisRunde && runde >= abRunde) {
                    MatchResultat matchResultat = stand.getResultat(match);
                    if (matchResultat == null && mitAufwertungen)
                        matchResultat = match.getResultat();
                    resultat.setMatch(match, matchResultat);
                }
                else if (mitAufwertungen && match.spieltInRunde(bisRunde))
                    halbMatches.add(match);
            }

            int anzHalbMatches = halbMatches.size();
            if (anzHalbMatches > 0) {
                for (Match match : halbMatches) {
                    // A half match uses its result as of bisRunde, seen from the visiting side
                    // when needed, or the scoring method's average result if it has none yet. The
                    // average is not reversed.
                    MatchResultat matchResultat = match.getResultat(bisRunde);
                    if (matchResultat != null) {
                        if (team == match.getVisitingTeam())
                            matchResultat = matchResultat.reverse();
                    }
                    else
                        matchResultat = getGruppe().getTeamScoreverfahren().getDurchschnittResultat(getMovement().getBoardsProRunde());

                    // Victory points are split across the half matches, but IMPs are not; with 2
                    // half matches, 12 home victory points count as 6 for each.
                    FixedDecimal spHome = matchResultat.getSiegpunkteHome().divide(anzHalbMatches);
                    FixedDecimal spVis = matchResultat.getSiegpunkteVisiting().divide(anzHalbMatches);
                    FixedDecimal impsHome = matchResultat.getSekundaerpunkteHome();
                    FixedDecimal impsVis = matchResultat.getSekundaerpunkteVisiting();
                    int anzBoards = matchResultat.getAnzahlBoards();
                    MatchBoardErgebnissumme ergSumme = matchResultat.getBoardErgebnissumme();
                    resultat.setMatch(match, new MatchResultat(spHome, spVis, impsHome, impsVis, ergSumme, anzBoards));
                }
            }

            for (Bye bye : getByesFuerTeam(team)) {
                int runde = bye.runde();
                if (runde <= bisRunde && runde >= abRunde) {
                    MatchWertung matchResultat = bye.getMatchWertung();
                    resultat.setBye(bye.runde(), matchResultat);
                }
            }

            if (getGruppe().isTeamAusgeschieden(team.getNummer(), getNummer(), bisRunde))
                ergebnisBisRunde.addAusfall(team, resultat);
            else {
                if (mitAufwertungen) {
                    // Rounds in the range minus counted matches gives the rounds to fill; for
                    // rounds 1 to 5 with 4 matches, diff is 1. More than one half match adds
                    // anzHalbMatches minus 1, so 2 half matches raise it to 2.
                    int diff = bisRunde - abRunde + 1 - resultat.getAnzahlMatches();
                    if (anzHalbMatches > 1)
                        diff += anzHalbMatches - 1;

                    if (diff != 0) {
                        MatchResultat avg = getGruppe().getTeamScoreverfahren().getDurchschnittResultat(getMovement().getBoardsProRunde());
                        // Each missing round is filled with the average home victory points, added
                        // as a direct correction rather than as a match.
                        FixedDecimal punkte = avg.getSiegpunkteHome().multiply(diff);
                        Korrekturpunkte kp = new DirektTeamKorrekturpunkte(punkte, Result.UPVALUATION(), 0);
                        resultat.addKorrekturpunkte(kp);
                    }
                }

                ergebnisBisRunde.addErgebnis(team, resultat);
            }
        }
        ergebnisBisRunde.berechneRang();
        return ergebnisBisRunde;
    }

    /**
     * Builds a fresh ranked result straight from the running standings, putting dropped-out teams
     * among the dropouts.
     */
    private void berechneTeamErgebnis() {
        ergebnis = new TeamturnierGruppenErgebnis(getGruppe());
        for (Team team : getGruppe().getTeams()) {
            TeamResultat stand = getZwischenstand(team.getNummer());

            if (isAusfall(team))
                ergebnis.addAusfall(team, stand);
            else
                ergebnis.addErgebnis(team, stand);
        }
        ergebnis.berechneRang();
    }

    /**
     * Creates the standing on first access, so callers never get null for any team number, even an
     * unknown one.
     */
    private TeamResultat getZwischenstand(int teamNr) {
        TeamResultat resultat = zwischenstand.get(teamNr);
        if (resultat == null) {
            resultat = new TeamResultat(this);
            zwischenstand.put(teamNr, resultat);
        }
        return resultat;
    }

    @Override
    protected void berechneWertungen(int abRunde, int bisRunde, BiConsumer<Board, Map<Integer, Wertung>> register) {
        // Full-match stages register each board of every match segment played in the range; the
        // set ensures that a board used by several matches is registered only once.
        if (this instanceof FullMatchTeamDurchgang) {
            Set<Board> boards = new HashSet<>();

            for (Match match : getMatches()) {
                for (int i=1; i<=match.getAnzahlSegmente(); i++) {
                    Match.Segment seg = match.getSegment(i);
                    int runde = seg.getRunde();
                    if (runde <= bisRunde && runde >= abRunde)
                        boards.addAll(seg.getBoards());
                }
            }

            for (Board board : boards) {
                Map<Integer, Wertung> resultatMap = board.getPaarErgebnis();
                register.accept(board, resultatMap);
            }
        }
        else
            super.berechneWertungen(abRunde, bisRunde, register);
    }

    @Override
    public TeamScore getTeamScore(int teamNr) {
        Team team = getGruppe().getTeam(teamNr);
        if (team == null)
            return null;

        // Its return value is not used; it runs before the team result is built.
        getErgebnis();

        TeamturnierGruppenErgebnis teamErgebnis = getTeamErgebnis();

        TeamturnierGruppenErgebnis.Ergebnis erg = teamErgebnis.getErgebnis(teamNr);
        // A team missing from the regular results is looked up among the dropouts.
        if (erg == null)
            erg = teamErgebnis.getAusfallErgebnis(teamNr);
        return new TeamScore(team, this, erg);
    }

    @Override
    public TeamScore getTeamScore(int teamNr, int abRunde, int bisRunde) {
        Team team = getGruppe().getTeam(teamNr);
        if (team == null)
            return null;

        TeamturnierGruppenErgebnis teamErgebnis = getTeamErgebnis(abRunde, bisRunde, false);

        TeamturnierGruppenErgebnis.Ergebnis erg = teamErgebnis.getErgebnis(teamNr);
        if (erg == null)
            erg = teamErgebnis.getAusfallErgebnis(teamNr);

        return new TeamScore(team, this, abRunde, bisRunde, erg);
    }

    @Override
    public void boardChanged(BoardEvent e) {
        Map<Integer, FixedDecimal> teamErgebnis = e.getTeamErgebnis();
        // Each match containing the board receives that board's score for its own home and
        // visiting team numbers. A non-null match result means the match changed.
        for (Match match : getMatches(e.getBoard())) {
            MatchResultat matchResultat = match.setBoardErgebnis(e.getBoard(), teamErgebnis.get(match.getHomeTeamNr()), teamErgebnis.get(match.getVisitingTeamNr()));
            if (matchResultat != null) {
                // For a short sandbox match the standings of its sandbox matches are updated, not
                // the short match itself.
                if (match instanceof KurzSandkastenMatch) {
                    for (Match m : ((KurzSandkastenMatch)match).getSandkastenMatches())
                        updateErgebnis(m);
                }
                else
                    updateErgebnis(match);
            }
        }

        scheduleAktualisiereKampflosErgebnisse();

        super.boardChanged(e);
    }

    @Override
    protected void preInit() {
        clearMatchesAndByes();

        super.preInit();
    }

    @Override
    public final void addMatch(Match match) {
        // Adding does not recalculate; removing a registered match does.
        matches.add(match);
    }

    @Override
    public final void removeMatch(Match match) {
        if (matches.remove(match)) {
            match.remove();
            neuBerechnen();
        }
    }

    @Override
    public final void addMatchBoard(Match match, Board board) {
        // Board index entries are created on first use and removed once their last match goes, so
        // the map holds only boards that are in use.
        List<Match> boardMatches = matchBoardsMap.get(board);
        if (boardMatches == null) {
            boardMatches = new ArrayList<>();
            matchBoardsMap.put(board, boardMatches);
        }
        boardMatches.add(match);
    }

    @Override
    public final void removeMatchBoard(Match match, Board board) {
        List<Match> boardMatches = matchBoardsMap.get(board);
        if (boardMatches != null && boardMatches.remove(match) && boardMatches.isEmpty())
            matchBoardsMap.remove(board);
    }

    @Override
    public final List<Match> getMatches() {
        // Read-only views of the live lists, so later changes show through them.
        return Collections.unmodifiableList(matches);
    }

    @Override
    public final List<Match> getMatches(Board board) {
        List<Match> matchList = matchBoardsMap.get(board);
        return matchList != null ? Collections.unmodifiableList(matchList) : Collections.emptyList();
    }

    @Override
    public final List<Match> getMatchesFuerRunde(int runde) {
        List<Match> matchList = new ArrayList<>();
        for (Match match : matches) {
            if (match.spieltInRunde(runde))
                matchList.add(match);
        }
        Collections.sort(matchList, new MatchInRundeComparator(runde));
        return matchList;
    }

    @Override
    public final List<Match> getMatchesBeendetInRunde(int runde) {
        List<Match> matchList = new ArrayList<>();
        for (Match match : matches) {
            if (match.getBeendetInRunde() == runde)
                matchList.add(match);
        }
        Collections.sort(matchList, new MatchInRundeComparator(runde));
        return matchList;
    }

    @Override
    public final List<Match> getMatchesFuerTeam(Team team) {
        List<Match> matchList = new ArrayList<>();
        for (Match match : matches) {
            if ((match.getHomeTeam() == team) || (match.getVisitingTeam() == team))
                matchList.add(match);
        }
        return matchList;
    }

    @Override
    public final void addBye(Bye bye) {
        byes.add(bye);
        neuBerechnen();
    }

    @Override
    public final void removeBye(Bye bye) {
        byes.remove(bye);
        neuBerechnen();
    }

    @Override
    public final List<Bye> getByes() {
        return Collections.unmodifiableList(byes);
    }

    @Override
    public final List<Bye> getByesFuerRunde(int runde) {
        List<Bye> byeList = new ArrayList<>();
        for (Bye bye : byes) {
            if (bye.runde() == runde)
                byeList.add(bye);
        }
        return byeList;
    }

    @Override
    public final List<Bye> getByesFuerTeam(Team team) {
        int teamNr = team.getNummer();
        List<Bye> byeList = new ArrayList<>();
        for (Bye bye : byes) {
            if (bye.teamNr() == teamNr)
                byeList.add(bye);
        }
        // A team's byes come back ordered by round.
        byeList.sort(Comparator.comparingInt(Bye::runde));
        return byeList;
    }

    @Override
    public Comparator<Team> getStartlisteTeamComparator(int runde) {
        // Teams are ranked by their position in the round's sorted match list; a sandbox match
        // adds only its home team. Teams not listed come after all listed ones by number: with 4
        // listed teams, team 7 gets key 11.
        List<Team> teams = new ArrayList<>();
        for (Match match : getMatchesFuerRunde(runde)) {
            teams.add(match.getHomeTeam());

            if (!match.isSandkastenMatch())
                teams.add(match.getVisitingTeam());
        }
        return Comparator.comparing(team -> {
            int index = teams.indexOf(team);
            return index < 0 ? (teams.size() + team.getNummer()) : index;
        });
    }

    @Override
    public Comparator<Paar> getStartlisteComparator(int runde) {
        Comparator<Team> teamComparator = getStartlisteTeamComparator(runde);
        // A pair's team is its number modulo 100, e.g. pair 305 belongs to team 5. Pairs without a
        // team sort last, and ties break on pair number.
        return Comparator.comparing((Paar paar) -> getGruppe().getTeam(paar.getNummer() % 100), Comparator.nullsLast(teamComparator)).thenComparingInt(Paar::getNummer);
    }

    @Override
    public void ausscheiden(int teamNr, int abRunde) {
        Team team = getGruppe().getTeam(teamNr);
        for (Match match : getMatchesFuerTeam(team)) {
            // From round abRunde on, the withdrawing team gets a forfeit minus and its opponent a
            // plus, according to whether it plays home or visiting.
            if (match.getBeendetInRunde() >= abRunde) {
                if (match.getHomeTeamNr() == teamNr)
                    match.setKampflos(Match.KampflosWertung.MINUS, Match.KampflosWertung.PLUS);
                else
                    match.setKampflos(Match.KampflosWertung.PLUS, Match.KampflosWertung.MINUS);
            }
        }

        fireErgebnisGeaendert();
    }

    @Override
    public void resetAusscheiden(int teamNr, int abRunde) {
        Team team = getGruppe().getTeam(teamNr);
        for (Match match : getMatchesFuerTeam(team)) {
            // Clears the forfeit marks on the same matches that ausscheiden set them on.
            if (match.getBeendetInRunde() >= abRunde)
                match.resetKampflos();
        }

        fireErgebnisGeaendert();
    }

    @Override
    public TeamScoreExport exportiereBoards() {
        return new TeamScoreExport(getMatches(), getByes(), getBoards(), DurchgangMovement.getTischOffsets(getMovement()));
    }

    @Override
    protected void importiereBoards(BoardExport export) {
        // Team matches and byes are imported before the boards are handed to super.
        if (export instanceof TeamScoreExport) {
            TeamScoreExport tsExport = (TeamScoreExport)export;

            for (TeamScoreExport.MatchData matchData : tsExport.getMatches())
                importiereMatch(matchData);

            for (TeamScoreExport.ByeData byeData : tsExport.getByes())
                importiereBye(byeData);
        }

        super.importiereBoards(export);
    }

    private void importiereMatch(TeamScoreExport.MatchData matchData) {
        TeamturnierGruppe gruppe = getGruppe();
        Team homeTeam = gruppe.getTeam(matchData.homeTeam);
        Team visitingTeam = gruppe.getTeam(matchData.visitingTeam);
        // Records that name unknown teams, rounds beyond the round count or tables beyond the
        // table count are skipped without error.
        if (homeTeam == null || visitingTeam == null)
            return;

        if (Math.max(matchData.rundeHome, matchData.rundeVisiting) > getRundenzahl())
            return;

        if (Math.max(matchData.tischHomeRaw, matchData.tischVisitingRaw) > getMovement().getTischzahl())
            return;

        // An existing match is updated in place; otherwise createMatch is asked to make one, which
        // in this class returns null, so only existing matches are updated unless a subclass
        // overrides it.
        Match match = findMatch(matchData);
        if (match == null)
            match = createMatch(matchData);

        if (match != null) {
            importiereSegmente(match, matchData.segmentDatas);

            match.setErgebnissumme(matchData.ergebnissumme);

            // Fixed victory points are applied only when present, and forfeit marks only when both
            // sides are set; carry-over is always written.
            if (matchData.vorgegebeneSiegpunkte != null)
                match.setSiegpunkte(matchData.vorgegebeneSiegpunkte.first(), matchData.vorgegebeneSiegpunkte.second());

            if (matchData.kampflosHome != null && matchData.kampflosVisiting != null)
                match.setKampflos(matchData.kampflosHome, matchData.kampflosVisiting);

            match.setCarryOver(matchData.carryOverHome, matchData.carryOverVisiting);
        }
    }

    private Match findMatch(TeamScoreExport.MatchData matchData) {
        for (Match match : matches) {
            // The export's home and visiting rounds are compared to the match's open and closed
            // rounds.
            if (match.getHomeTeamNr() == matchData.homeTeam && match.getVisitingTeamNr() == matchData.visitingTeam &&
                    match.getRundeOpen() == matchData.rundeHome && match.getRundeClosed() == matchData.rundeVisiting)
                return match;
        }
        return null;
    }

    protected void importiereSegmente(Match match, TeamScoreExport.SegmentData[] segmentDatas) {
        // Segments are numbered from 1 but stored from index 0. Segments the match does not have
        // are skipped, and each line-up must hold at least 8 players.
        for (int i=1; i<=segmentDatas.length; i++) {
            TeamScoreExport.SegmentData segmentData = segmentDatas[i-1];
            Match.Segment segment = match.getSegment(i);
            if (segment != null) {
                Spieler[] lineUp = segmentData.lineUp;
                segment.lineUp(lineUp[0], lineUp[1], lineUp[2], lineUp[3], lineUp[4], lineUp[5], lineUp[6], lineUp[7]);
                segment.setErgebnissumme(segmentData.ergebnissumme);
                segment.setKorrektur(segmentData.korrekturHome, segmentData.korrekturVisiting);
            }
        }
    }

    private void importiereBye(TeamScoreExport.ByeData byeData) {
        TeamturnierGruppe gruppe = getGruppe();
        Team team = gruppe.getTeam(byeData.teamNr);
        if (team == null)
            return;

        if (byeData.runde > getRundenzahl())
            return;

        // A bye is created only if the team has no match in that round, counting its open round
        // when home and its closed round when visiting, and no bye in that round yet. The new Bye
        // receives this stage and is not stored here.
        if (gruppe.getDurchgang().getMatchesFuerTeam(team).stream().mapToInt(match -> match.getHomeTeam() == team ? match.getRundeOpen() : match.getRundeClosed()).noneMatch(runde -> runde == byeData.runde) ) {
            if (gruppe.getDurchgang().getByesFuerTeam(team).stream().mapToInt(Bye::runde).noneMatch(runde -> runde == byeData.runde))
                new Bye(this, byeData.teamNr, byeData.runde);
        }
    }

    /**
     * Hook for the import, which drops a record when this returns null.
     */
    protected Match createMatch(TeamScoreExport.MatchData matchData) {
        return null;
    }
}
