/*
 * Base for round-by-round team pairings in a free team run: generateMatches collects the teams
 * still to place in a round, ranks them, asks the subclass for pairings by ranking index and turns
 * these into matches, byes and groups of three on free tables. getTeams fills tische and
 * getRangfolge fills rangfolge, which calcPairings and the private generateMatches read, so these
 * steps must run in that order. Nothing is created when every team is already placed or out.
 */
package de.pelmetra.movement.math;

import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.MatchWertung;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.turnier.team.Bye;
import de.pelmetra.turnier.team.FreierTeamDurchgang;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public abstract class TeamRundenPaarungBerechnung {
    protected final FreierTeamDurchgang durchgang;

    /**
     * Teams sorted best first; pairings refer to teams by index into this list.
     */
    protected List<Team> rangfolge;
    /**
     * Relative table numbers still free in the round, handed out in order.
     */
    protected List<Integer> tische;
    protected boolean sandkasten;

    public TeamRundenPaarungBerechnung(FreierTeamDurchgang durchgang) {
        this.durchgang = durchgang;
        this.sandkasten = durchgang.getMovement().isSandkasten();
    }

    public void generateMatches(int runde) {
        List<Team> teams = getTeams(runde);
        if (!teams.isEmpty()) {
            getRangfolge(teams, runde - 1);
            List<Pairing> pairings = calcPairings(runde);
            // A null result from the subclass creates nothing.
            if (pairings != null) generateMatches(pairings, runde);
        }
    }

    protected abstract List<Pairing> calcPairings(int runde);

    private void generateMatches(List<Pairing> pairings, int runde) {
        int offsetOpen = durchgang.getMovement().getAbteilung(0).getTischOffset();
        int offsetClosed = durchgang.getMovement().getAbteilung(1).getTischOffset();

        // Tables are used in order: three for a group of three, one for a match, none for a bye.
        Iterator<Integer> tischIter = tische.iterator();
        for (Pairing p : pairings) {
            if (p.isSandkasten()) {
                Team team1 = rangfolge.get(p.first());
                Team team2 = rangfolge.get(p.second());
                Team team3 = rangfolge.get(p.third());
                int tisch1 = tischIter.next();
                int tisch2 = tischIter.next();
                int tisch3 = tischIter.next();
                // In the last round createDefaultKurzSandkasten is used instead.
                if (runde < durchgang.getRundenzahl()) {
                    durchgang.createDefaultSandkasten(team1.getNummer(), team2.getNummer(), team3.getNummer(), runde, tisch1, tisch2, tisch3, offsetOpen);
                } else {
                    durchgang.createDefaultKurzSandkasten(team1.getNummer(), team2.getNummer(), team3.getNummer(), runde, tisch1, tisch2, tisch3, offsetOpen);
                }
            }
            else if (p.isBye()) {
                Team team = rangfolge.get(p.first());
                new Bye(durchgang, team.getNummer(), runde);
            } else {
                Team homeTeam = rangfolge.get(p.first());
                Team visitingTeam = rangfolge.get(p.second());
                int tischRaw = tischIter.next();
                durchgang.createDefaultMatch(homeTeam.getNummer(), visitingTeam.getNummer(), runde, tischRaw, offsetOpen, offsetClosed);
            }
        }

        // Listeners are told once, after all matches are created.
        durchgang.fireMovementGeaendert();
    }

    private List<Team> getTeams(int runde) {
        List<Team> teams = new ArrayList<Team>();
        teams.addAll(durchgang.getGruppe().getTeams());
        int offset = durchgang.getMovement().getAbteilung(0).getTischOffset();
        tische = new ArrayList<>();
        // Counts all active teams, including those already placed, so the tables cover the whole
        // round.
        int anzahlTeams = (int) teams.stream().filter(team -> !durchgang.getGruppe().isTeamAusgeschieden(team.getNummer(), durchgang.getNummer(), runde)).count();
        int tischzahl = anzahlTeams / 2;
        // An odd count gets two extra tables, enough for a group of three; e.g. 7 teams give 3 + 2
        // = 5 tables, three for the group and two for the remaining four teams.
        if (anzahlTeams % 2 != 0) tischzahl += 2;
        for (int tisch = 1; tisch <= tischzahl; tisch++) {
            tische.add(tisch);
        }

        for (Match match : durchgang.getMatchesFuerRunde(runde)) {
            teams.remove(match.getHomeTeam());
            teams.remove(match.getVisitingTeam());
            // The cast makes remove drop the table number itself, not the element at that index.
            tische.remove((Integer)(match.getTischOpen() - offset));
        }

        for (Bye bye : durchgang.getByesFuerRunde(runde)) {
            teams.remove(bye.getTeam());
        }

        teams.removeIf(team -> durchgang.getGruppe().isTeamAusgeschieden(team.getNummer(), durchgang.getNummer(), runde));

        return teams;
    }

    private void getRangfolge(List<Team> teams, int bisRunde) {
        TeamturnierGruppenErgebnis erg = durchgang.getTeamErgebnis(1, bisRunde, true);

        rangfolge = new ArrayList<>(teams);
        // Shuffling first leaves teams with equal results in random order, since the sort keeps
        // their relative order.
        Collections.shuffle(rangfolge);

        //Beste Teams zuerst, Teams ohne Ergebnis zuletzt
        TeamScoreverfahren tsvf = durchgang.getGruppe().getTeamScoreverfahren();
        int anzBoards = durchgang.getMovement().getBoardsProRunde();
        MatchWertung byeWertung = tsvf.getDefaultKampflosResultat(anzBoards).getHomeResultat();
        FixedDecimal byeSp = byeWertung.getSiegpunkte();

        // Ranking score: negative corrections are taken back out, e.g. a total of -3 raises the
        // value by 3, and points earned on byes are replaced by the default forfeit result times
        // the number of byes.
        Function<TeamturnierGruppenErgebnis.Ergebnis, FixedDecimal> spFunc = e -> {
            FixedDecimal sp = e.getGesamtSiegpunkte();
            Optional<FixedDecimal> strafpunkte = e.getKorrekturpunkte().stream().map(Korrekturpunkte::getPunkte).filter(kp -> kp.signum() < 0).reduce(FixedDecimal::add);
            if (strafpunkte.isPresent()) sp = sp.subtract(strafpunkte.get());

            int anzBye = e.getAnzahlByes();
            if (anzBye > 0) sp = sp.subtract(e.getByeSiegpunkte()).add(byeSp.multiply(anzBye));

            return sp;
        };

        FixedDecimal byeImps = byeWertung.getSekundaerpunkte();
        // Secondary points get the same bye replacement.
        Function<TeamturnierGruppenErgebnis.Ergebnis, FixedDecimal> sekFunc = e -> {
            FixedDecimal imps = e.getSekundaerpunkte();

            int anzBye = e.getAnzahlByes();
            if (anzBye > 0) imps = imps.subtract(e.getByeSekundaerpunkte()).add(byeImps.multiply(anzBye));

            return imps;
        };

        // Reversing the nulls-first comparator puts higher scores first and teams without a result
        // last; ties on points fall to secondary points.
        rangfolge.sort(Comparator.comparing(
                team -> erg.getErgebnis(team.getNummer()),
                Comparator.nullsFirst(
                        Comparator.comparing(spFunc)
                                .thenComparing(sekFunc))
                        .reversed()
                ));
    }
}
