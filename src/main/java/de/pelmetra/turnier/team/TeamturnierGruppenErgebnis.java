/*
 * Collects the results of the teams in one team group, ranks them and attaches master-point
 * evaluations. Each Ergebnis wraps a TeamResultat. At construction it adds the non-zero correction
 * points to the victory points, plus the weighted qualification points when the group uses a
 * qualification. After all addErgebnis calls, berechneRang sorts by that total and assigns shared
 * rank ranges. It then lets the rules' tie breakers split tied ranks, re-sorts by rank and team,
 * and finally asks the group's MP evaluation, if present, to fill the MP fields. The cross table
 * is built from the same results on first request and then reused.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.masterpunkte.MPTeamErgebnis;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.team.TeamResultat;
import de.pelmetra.turnier.TieBreakResult;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.UniqueArrayList;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Ergebnisse in einer Team-Gruppe
 */
public class TeamturnierGruppenErgebnis {

    /** Berechnete Ergebnissen eines Teams */
    public class Ergebnis {

        private final Team team;
        private final TeamResultat resultat;

        /**
         * Stays null when the group has no qualification or the qualification yields no points for
         * this team.
         */
        private FixedDecimal qualifikationsErgebnis;

        /**
         * rangAb..rangBis is the span of positions a team shares; both are equal when its rank is
         * unique, e.g. three teams tied behind the leader all get 2..4.
         */
        private int rangAb, rangBis; // Rang mit Berücksichtigung der Korrekturpunkte
        /**
         * Only mandatory tie breaks update these, so optional tie breaks change rangAb/rangBis but
         * leave the MP ranks at the earlier state.
         */
        private int mpRangAb, mpRangBis; // Rang fuer Masterpunkte, ohne optionale Gleichstandsaufloesung
        private MPWertung mpWertung;
        private MPWertung mpWertungProSpieler;
        /**
         * Filled only by updateMP; null until then and whenever the group has no MP evaluation.
         */
        private SpielerMap<? extends MPWertung> mpSpielerMap;

        private FixedDecimal korrekturpunktSumme;
        private FixedDecimal gesamtSiegpunkte;

        private Ergebnis(Team team, TeamResultat resultat) {
            this.team = team;
            this.resultat = resultat;

            // The zero sum is created with the same number of decimal places as the victory
            // points.
            int nachkommastellen = getSiegpunkte().scale();

            korrekturpunktSumme = new FixedDecimal(0, nachkommastellen);

            for (Korrekturpunkte kp : getKorrekturpunkte()) {
                if (kp.getPunkte().signum() != 0) { // nicht gestrichene Korrekturpunkte
                    korrekturpunktSumme = korrekturpunktSumme.add(kp.getPunkte());
                }
            }

            // Total of victory points and corrections, later raised by the qualification part,
            // e.g. 42 SP, a correction of -1 and 10.5 weighted qualification points give 51.5.
            gesamtSiegpunkte = getSiegpunkte().add(korrekturpunktSumme);

            // Uses the outer mitQualifikation, so qualification points are added only when the
            // group's weighted count of qualification rankings is positive.
            if (mitQualifikation()) {
                TeamQualifikation grQual = TeamturnierGruppenErgebnis.this.gruppe.getQualifikationsergebnis();
                qualifikationsErgebnis = grQual.getGewichtetePunkte(team);
                if (qualifikationsErgebnis != null) {
                    gesamtSiegpunkte = gesamtSiegpunkte.add(qualifikationsErgebnis);
                }
            }
        }

        public Team getTeam() {
            return team;
        }

        public FixedDecimal getSiegpunkte() {
            return resultat.getSiegpunkte();
        }

        public FixedDecimal getSekundaerpunkte() {
            return resultat.getSekundaerpunkte();
        }

        public int getAnzahlBoards() {
            return resultat.getAnzahlBoards();
        }

        public int getAnzahlMatches() {
            return resultat.getAnzahlMatches();
        }

        public int getAnzahlByes() {
            return resultat.getAnzahlByes();
        }

        public Set<? extends Match> getMatches() {
            return resultat.getMatches();
        }

        public MatchResultat getResultat(Match match) {
            return resultat.getResultat(match);
        }

        public int getRangAb() {
            return rangAb;
        }

        public int getRangBis() {
            return rangBis;
        }

        public int getMpRangAb() {
            return mpRangAb;
        }

        public int getMpRangBis() {
            return mpRangBis;
        }

        /**
         * Masterpunkte, fuer einen Mannschaftsspielerwertung.
         * @return MP oder null.
         */
        public MPWertung getMP() {
            return mpWertung;
        }

        /**
         * Masterpunkte eines Spielers fuer eine Einzelspielerwertung.
         * Liefert null, wenn Spieler nicht berechtigt ist.
         * @param spieler Der Spieler
         * @return MP oder null.
         */

        public MPWertung getMPFuerSpieler(Spieler spieler) {
            // Gives null both before any MP calculation and for a player not contained in the map.
            return mpSpielerMap != null ? mpSpielerMap.get(spieler) : null;
        }

        public MPWertung getMPProSpieler() {
            return mpWertungProSpieler;
        }

        /**
         * Spieler, die fuer eine Masterpunkteberechnung infrage kommen.
         * @return Teilnahmeberechtigte Spieler oder leere Menge.
         */
        public Set<Spieler> getMPBerechtigte() {
            return mpSpielerMap != null ? Collections.unmodifiableSet(mpSpielerMap.keySet()) : Collections.emptySet();
        }

        public FixedDecimal getGesamtSiegpunkte() {
            return gesamtSiegpunkte;
        }

        public FixedDecimal getQualifikationsErgebnis() {
            return qualifikationsErgebnis;
        }

        public FixedDecimal getKorrekturpunktSumme() {
            return korrekturpunktSumme;
        }

        public List<Korrekturpunkte> getKorrekturpunkte() {
            return resultat.getKorrekturpunkte();
        }

        public FixedDecimal getByeSiegpunkte() {
            return resultat.getByeSiegpunkte();
        }

        public FixedDecimal getByeSekundaerpunkte() {
            return resultat.getByeSekundaerpunkte();
        }

        public TeamturnierGruppenErgebnis getGruppenErgebnis() {
            return TeamturnierGruppenErgebnis.this;
        }

    }

    protected TeamturnierGruppe gruppe;
    /**
     * True when the chosen rounds, or the whole run when bisRunde is 0, are not yet completed; it
     * influences the pre-sort tie rule.
     */
    private final boolean zwischenstand;
    private final boolean mitAufwertungen;
    /**
     * bisRunde 0 selects all rounds; abRunde only matters together with a positive bisRunde.
     */
    private final int abRunde, bisRunde;
    /**
     * Zero when the group has no qualification; every qualification decision in this class derives
     * from this value.
     */
    private final double gewichteteAnzahlQualifikationsWertungen;

    /**
     * Teams with a real result; only these are ranked, while teams with absences only are kept
     * separately in ausfaelle.
     */
    private final Map<Team, Ergebnis> ergebnisse = new HashMap<>();

    /**
     * Null until berechneRang has run, so getSortierteErgebnisListe must not be called before it.
     */
    private List<Ergebnis> sortierteErgebnisse;
    /**
     * Built on first call to getKreuztabelle and then reused as is, also if results are added
     * later.
     */
    private MatchResultat[][] kreuztabelle;

    private final Map<Team, Ergebnis> ausfaelle = new HashMap<>();

    /**
     * Neue TeamturnierGruppenerwertung erzeugen.
     * @param gruppe Die Tunierdruppe
     */
    public TeamturnierGruppenErgebnis(TeamturnierGruppe gruppe) {
        // Rounds 0..0 stand for the full run, evaluated without upgrades.
        this(gruppe, 0, 0, false);
    }

    public TeamturnierGruppenErgebnis(TeamturnierGruppe gruppe, int abRunde, int bisRunde, boolean mitAufwertungen) {
        this.gruppe = gruppe;

        this.abRunde = abRunde;
        this.bisRunde = bisRunde;
        this.mitAufwertungen = mitAufwertungen;

        // With a positive bisRunde only the rounds abRunde..bisRunde are checked for completion.
        zwischenstand = bisRunde > 0 ? !gruppe.getDurchgang().isCompleted(abRunde, bisRunde) : !gruppe.getDurchgang().isCompleted();

        gewichteteAnzahlQualifikationsWertungen = gruppe.mitQualifikation() ? gruppe.getQualifikationsergebnis().getGewichteteAnzahlQualifikationsWertungen() : 0;
    }

    public TeamturnierGruppe getGruppe() {
        return gruppe;
    }

    /**
     * Erzeugt ein inaktuelles Zwischenergebnis?
     * @return true wenn die Runden nicht vollstaendig sind
     */
    public boolean isZwischenstand() {
        return zwischenstand;
    }

    /**
     * Wird die Gesamtwertung mit Qualifikation gerechnet?
     * @return true wenn Qualifikation genutzt wird.
     */
    public final boolean mitQualifikation() {
        if (gewichteteAnzahlQualifikationsWertungen > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Anzahl der Wertungen, bei denen die Teams Gruppenmatchen hatten.
     * @return Anzahl der Gruppenwertungen
     */
    public final double getWertungenGesamt() {
        // Weighted qualification count plus the highest match count of any team, e.g. a weight of
        // 2.0 and teams with 5 and 6 matches give 8.0.
        return gewichteteAnzahlQualifikationsWertungen + ergebnisse.values().stream().mapToInt(Ergebnis::getAnzahlMatches).max().orElse(0);
    }

    public int getAbRunde() {
        return abRunde;
    }

    public int getBisRunde() {
        return bisRunde;
    }

    public void addErgebnis(Team team, TeamResultat resultat) {
        // Replaces an earlier result of the same team; ranks are only updated by a new
        // berechneRang.
        ergebnisse.put(team, new Ergebnis(team, resultat));
    }

    /**
     * Ergebnis eines Teams abfragen.
     * @param teamNr Teamnummer
     * @return Team-Ergebnis in der Gruppe
     */
    public Ergebnis getErgebnis(int teamNr) {
        return ergebnisse.get(gruppe.getTeam(teamNr));
    }

    /**
     * Alle Ergebnisse abfragen.
     * @return Ergebnisse der Teams
     */
    public Map<Team, Ergebnis> getErgebnisse() {
        return Collections.unmodifiableMap(ergebnisse);
    }

    public void addAusfall(Team team, TeamResultat resultat) {
        ausfaelle.put(team, new Ergebnis(team, resultat));
    }

    /**
     * Gibt alle Teams, von denen nur Ausfälle eingetragen sind.
     * @return Collection von Teams
     */
    public final Collection<Team> getAusfaelle() {
        return Collections.unmodifiableCollection(ausfaelle.keySet());
    }

    /**
     * Gibt das Ergebnis eines nicht angetretenen Teams.
     * @param teamNr Teamnummer
     * @return Ausfallergebnis oder null
     */
    public Ergebnis getAusfallErgebnis(int teamNr) {
        return ausfaelle.get(gruppe.getTeam(teamNr));
    }

    /**
     * Liefert die Raenge, die nach der Berechnung der
     * Teampunkte noch zwei oder mehr Teams enthalten.
     * @return Liste von Integer Raengen
     */
    public List<Integer> getRaengeMitGleichstand() {
        // Alle Raengen mit mehr als 1 Team kommen in das Array
        List<Integer> raengeMitGleichstand = new UniqueArrayList<>();

        // Every team of a tie shares the same rangAb, so the unique list keeps one entry per tied
        // rank, e.g. three teams on 3..5 yield a single 3.
        for (Ergebnis erg : ergebnisse.values()) {
            if (erg.rangAb != erg.rangBis) {
                raengeMitGleichstand.add(erg.rangAb);
            }
        }

        // Ascending order makes tie breaking work from the top rank downwards.
        Collections.sort(raengeMitGleichstand);
        return raengeMitGleichstand;
    }

    /**
     * Liefert die nach Rang sortierte Ergebnisliste.
     * @return Sortierte Ergebnisliste
     */
    public List<Ergebnis> getSortierteErgebnisListe() {
        return Collections.unmodifiableList(sortierteErgebnisse);
    }

    /**
     * Liefert die Kreuztabelle der Gruppenspiele.
     * @return Kreuztabelle
     */
    public MatchResultat[][] getKreuztabelle() {
        if (kreuztabelle == null) {
            int anzTeams = gruppe.getAnzahlTeams();
            kreuztabelle = new MatchResultat[anzTeams][anzTeams];
            List<? extends Team> teams = gruppe.getTeams();

            // Rows and columns follow the order of gruppe.getTeams(), not the team numbers.
            for (int i = 0; i < anzTeams; i++) {
                Team team = teams.get(i);
                Ergebnis erg = ergebnisse.get(team);

                // Teams without an entry in ergebnisse leave their whole row empty.
                if (erg != null) {
                    TeamResultat res = erg.resultat;
                    int teamNr = team.getNummer();
                    MatchResultat[] resultate = kreuztabelle[i];

                    for (Match match : res.getMatches()) {

                        // Each match is seen from this team's side, so the opponent is whichever
                        // team number is not its own.
                        boolean home = teamNr == match.getHomeTeamNr();
                        int gegner = home ? match.getVisitingTeamNr() : match.getHomeTeamNr();
                        int gegnerIndex = teams.indexOf(gruppe.getTeam(gegner));

                        // Only row i is filled from this team's result; the opponent's row is
                        // filled when its own result is processed.
                        MatchResultat matchResultat = res.getResultat(match);

                        // The first match against an opponent is stored as is; further matches
                        // against the same opponent are summed field by field, including the board
                        // counts.
                        if (resultate[gegnerIndex] == null) {
                            resultate[gegnerIndex] = matchResultat;
                        } else {
                            // bei Doppelmatches zusammenzählen
                            MatchResultat altesResultat = resultate[gegnerIndex];

                            MatchBoardErgebnissumme altErg = altesResultat.getBoardErgebnissumme();
                            MatchBoardErgebnissumme matchErg = matchResultat.getBoardErgebnissumme();

                            MatchResultat summiertesResultat = new MatchResultat(
                                    altesResultat.getSiegpunkteHome().add(matchResultat.getSiegpunkteHome()),
                                    altesResultat.getSiegpunkteVisiting().add(matchResultat.getSiegpunkteVisiting()),
                                    altesResultat.getSekundaerpunkteHome().add(
                                            matchResultat.getSekundaerpunkteHome()),
                                    altesResultat.getSekundaerpunkteVisiting().add(
                                            matchResultat.getSekundaerpunkteVisiting()), altErg.add(matchErg),
                                    altesResultat.getAnzahlBoards() + matchResultat.getAnzahlBoards());

                            resultate[gegnerIndex] = summiertesResultat;
                        }
                    }
                }
            }

        }

        return kreuztabelle;
    }

    /**
     * Berechnet die Ränge.
     */
    public void berechneRang() {
        // Works on a copy of the ranked results; absent-only teams never get a rank.
        sortierteErgebnisse = new ArrayList<>(ergebnisse.values());

        // The order is required: sortiereVor sets the initial ranges, entscheideGleichstaende
        // reads them, sortiereNach orders by the final ranks, and updateMP evaluates those ranks.
        sortiereVor();
        entscheideGleichstaende();
        sortiereNach();
        updateMP();
    }

    private void sortiereVor() {
        // Highest total first.
        Comparator<Ergebnis> comparator = Comparator.comparing(Ergebnis::getGesamtSiegpunkte).reversed();

        // Only for partial standings without upgrades: among equal totals fewer matches rank
        // higher, e.g. 30 points from 4 matches come before 30 points from 5.
        if (!mitAufwertungen && (zwischenstand || bisRunde > 0)) {
            // break tie: die wenigsten Wertungen unter den gleich platzierten werden bevorzugt
            comparator = comparator.thenComparing(Ergebnis::getAnzahlMatches);
        }

        Collections.sort(sortierteErgebnisse, comparator);

        // Each pass finds the run of entries comparing equal to entry i; j ends on the first entry
        // after that run.
        for (int i=0; i<sortierteErgebnisse.size(); ) {
            int j=i;

            do {
                j++;
            } while (j < sortierteErgebnisse.size() && comparator.compare(sortierteErgebnisse.get(i), sortierteErgebnisse.get(j)) == 0);

            // All members of a run get the range i+1..j, e.g. totals 50, 40, 40, 30 give 1..1,
            // 2..3, 2..3 and 4..4.
            int rangAb = i+1;

            while (i<j) {
                Ergebnis erg = sortierteErgebnisse.get(i++);
                erg.mpRangAb = rangAb;
                erg.rangAb = rangAb;
                erg.mpRangBis = j;
                erg.rangBis = j;
            }
        }
    }

    private void sortiereNach() {
        // Within an equal rank the Team ordering fixes the list order.
        Collections.sort(sortierteErgebnisse, Comparator.comparingInt(Ergebnis::getRangAb).thenComparing(Ergebnis::getTeam));
    }


    private void updateMP() {
        // Without an MP evaluation for the group nothing is changed here.
        gruppe.getMPGruppe().ifPresent(mpGruppe -> {
            Map<Team, ? extends MPTeamErgebnis> mpMap = mpGruppe.berechne(this);

            for (Map.Entry<Team, ? extends MPTeamErgebnis> entry : mpMap.entrySet()) {
                // Expects every team in the MP result to have an entry in ergebnisse.
                Ergebnis erg = ergebnisse.get(entry.getKey());
                MPTeamErgebnis mpErg = entry.getValue();

                erg.mpWertung = mpErg.getMpWertung();
                erg.mpWertungProSpieler = mpErg.getMpWertungProSpieler();
                erg.mpSpielerMap = mpErg.getMpSpielerMap();
            }
        });
    }

    private void entscheideGleichstaende() {
        // The mandatory tie breaker runs on all tied ranks first, then the optional one only on
        // the ranks the group asks to resolve.
        for (int rang : getRaengeMitGleichstand()) {
            entscheideRang(rang, false);
        }

        for (int rang : gruppe.getAufzuloesendeRaengeBeiGleichstand()) {
            entscheideRang(rang, true);
        }
    }

    private boolean entscheideRang(int rang, boolean optional) {
        // The rules may supply no tie breaker for the chosen kind; then the ranks stay as they
        // are.
        TeamTieBreaker tieBreaker = gruppe.getTurnier().getReglement().getTeamTieBreaker(optional);

        if (tieBreaker != null) {
            Collection<TieBreakResult<Team>> result = tieBreaker.tiebreak(gruppe, this, rang);

            if (result.isEmpty()) { // unaufgeloest
                return false;
            }

            boolean changed = false;

            for (TieBreakResult<Team> tbr : result) {
                Ergebnis erg = ergebnisse.get(tbr.teilnehmer);

                // Only a changed lower rank counts as progress; a new rangBis alone does not
                // trigger another pass.
                changed |= erg.rangAb != tbr.rangAb;
                erg.rangAb = tbr.rangAb;
                erg.rangBis = tbr.rangBis;

                // Optional results leave the MP ranks at the mandatory state.
                if (!optional) {
                    erg.mpRangAb = erg.rangAb;
                    erg.mpRangBis = erg.rangBis;
                }
            }

            if (!changed) { // unveraendert
                return false;
            }

            // After a change the list is re-sorted and the same rank tried again, since teams
            // still sharing it may now be separable; the recursion ends once the breaker returns
            // nothing or no rangAb moves.
            sortiereNach();
            entscheideRang(rang, optional);
            return true; // Teams haben neue Raenge, eins davon kann ggf. aufgeloest werden.
        } else {
            return false;
        }
    }

    /**
     * Loest einen Gleichstand auf dem Rang mit dem optionalen Tie-Breaker auf.
     * @param rang Rang zum Aufloesen
     * @return true, wenn eine neue Berechnung der Raenge vorgenommen ist
     */
    public boolean entscheideRang(int rang) {
        // Uses the optional tie breaker and recomputes master points only when ranks actually
        // changed.
        boolean gleichstandAufgeloest = entscheideRang(rang, true);

        if (gleichstandAufgeloest) {
            updateMP();
        }

        return gleichstandAufgeloest;
    }
}
