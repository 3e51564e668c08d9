/*
 * Computes PV for a team tournament group. Each team gets team points from its rank range among
 * all teams, and a per-player share of those points goes to the players who count as eligible.
 * getBerechtigte decides who is eligible: the whole roster when it has at most four players,
 * otherwise those who sat in a line-up in this group's round. berechnePVErgebnis then reads the
 * stored results and records a win per eligible player with that player's points.
 */
package de.pelmetra.masterpunkte.ch;

import de.pelmetra.masterpunkte.MPTeamErgebnis;
import de.pelmetra.masterpunkte.ch.verwaltung.PVGewinn;
import de.pelmetra.masterpunkte.ch.verwaltung.PVGruppenErgebnis;
import de.pelmetra.masterpunkte.ch.verwaltung.PVTurnierErgebnis;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CH_MPGruppeTeam extends CH_MPGruppe<TeamturnierGruppe> {

    public CH_MPGruppeTeam(CH_MPTurnier chmpTurnier, TeamturnierGruppe gruppe) {
        super(chmpTurnier, gruppe);
    }

    @Override
    public Map<Team, MPTeamErgebnis> berechnePV(TeamturnierGruppenErgebnis ergebnis) {
        Map<Team, MPTeamErgebnis> pvMap = new HashMap<>();
        int anzTeams = gruppe.getAnzahlTeams();
        for (TeamturnierGruppenErgebnis.Ergebnis erg : ergebnis.getSortierteErgebnisListe()) {
            Team team = erg.getTeam();
            SpielerMap<PV> pvSpielerMap = new SpielerMap<PV>();
            int pv = PointsVerts.getPVTeam(anzTeams, erg.getMpRangAb(), erg.getMpRangBis());
            // Teams with zero points get no map entry.
            if(pv > 0) {
                MPTeamErgebnis mpTeamErgebnis = new MPTeamErgebnis();
                mpTeamErgebnis.setMpWertung(new PV(pv));

                Collection<Spieler> berechtigte = getBerechtigte(team);
                pvSpielerMap = new SpielerMap<PV>();
                int anzSpieler = berechtigte.size();
                // A three-player roster is divided as if it had four, so each player gets the
                // four-player share. A larger roster where only three players played keeps the
                // divisor 3.
                if (anzSpieler < 4 && team.getSpieler().size() <= 4) {
                    anzSpieler = 4; // Teams mit weniger als 4 Spielern werden wie 4er-Teams aufgeteilt
                }
                // When a roster of more than four has nobody in any line-up, the team keeps its
                // points but gets no player map and no per-player value.
                if (anzSpieler > 0) {
                    int pvProSpieler =
                        PointsVerts.getPVTeamProSpieler(anzTeams, erg.getMpRangAb(), erg.getMpRangBis(), anzSpieler);
                    // Every eligible player gets the same share, which PointsVerts computes from
                    // the field size, the rank range and the divisor.
                    for (Spieler spieler : berechtigte) {
                        pvSpielerMap.put(spieler, new PV(pvProSpieler));
                    }

                    mpTeamErgebnis.setMpSpielerMap(pvSpielerMap);
                    mpTeamErgebnis.setMpWertungProSpieler(new PV(pvProSpieler));
                }
                pvMap.put(team, mpTeamErgebnis);
            }
        }
        return pvMap;
    }

    @Override
    public void berechnePVErgebnis(PVTurnierErgebnis pvTurnierErgebnis) {
        int index = pvTurnierErgebnis.getGruppenErgebnisse().size();
        // The letter comes from how many group results already exist: 0 gives 'A' and 26 gives
        // 'a'.
        char kuerzel = index < 26 ? (char)('A' + index) : (char)('a' + index - 26);
        PVGruppenErgebnis pvGruppenErgebnis = new PVGruppenErgebnis(pvTurnierErgebnis, kuerzel, 'T', gruppe.getAnzahlTeams());
        TeamturnierGruppenErgebnis ergebnis = gruppe.getErgebnis();
        List<TeamturnierGruppenErgebnis.Ergebnis> ergebnisse = ergebnis.getSortierteErgebnisListe();
        for (TeamturnierGruppenErgebnis.Ergebnis erg : ergebnisse) {
            if (erg.getMP() != null) {
                // Only players recorded as eligible get a win, each with the points the result
                // holds for that player; the cast expects a PV.
                for (Spieler spieler : erg.getMPBerechtigte()) {
                    if (spieler != null) {
                        new PVGewinn(pvGruppenErgebnis, spieler, erg.getMpRangAb(), erg.getMpRangBis(), (PV)erg.getMPFuerSpieler(spieler));
                    }
                }
            }
        }
    }

    @Override
    public Map<Paar, PV> berechnePV(NichtTeamturnierGruppenErgebnis ergebnis) {
        assert false;
        return null;
    }

    /**
     * A roster of four or fewer is returned as it is. Otherwise eligibility comes from line-ups,
     * walking every match of the team in this group's round and segments 1 through
     * getAnzahlSegmente.
     */
    public Collection<Spieler> getBerechtigte(Team team) {
        List<Spieler> teamSpieler = team.getSpieler();

        if(teamSpieler.size() <= 4) { // Alle berechtigt
            return teamSpieler;
        }

        Set<Spieler> berechtigte = new HashSet<>();
        for (Match match : gruppe.getDurchgang().getMatchesFuerTeam(team)) {
            // A reference comparison picks the home or the visiting side of each line-up.
            boolean home = (match.getHomeTeam() == team);
            for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
                Match.Segment segment = match.getSegment(i);
                Match.Segment.LineUp lineUp = segment.getLineUp();
                if (home) {
                    berechtigte.add(lineUp.getHomeNord());
                    berechtigte.add(lineUp.getHomeSued());
                    berechtigte.add(lineUp.getHomeOst());
                    berechtigte.add(lineUp.getHomeWest());
                } else {
                    berechtigte.add(lineUp.getVisitingNord());
                    berechtigte.add(lineUp.getVisitingSued());
                    berechtigte.add(lineUp.getVisitingOst());
                    berechtigte.add(lineUp.getVisitingWest());
                }
            }
        }
        // The set removes players repeated across segments; retainAll then drops anyone not in the
        // roster list, which includes a null seat unless the roster itself holds null.
        berechtigte.retainAll(teamSpieler);
        return berechtigte;
    }
}
