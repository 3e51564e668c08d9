/*
 * Defines the common contract for pair scoring methods: subclasses supply units, score bounds,
 * percentages and matchpoint calculations. The base class reads its decimal places from the
 * tournament's Reglement in init() and lazily builds null-safe display formatters from them, so
 * init() must run before those getters or formatters give configured values. Frequenzen gathers
 * the played scores of one direction into a sorted map of score to accumulated weight, and can
 * expand weighted scores into every concrete combination with its probability.
 * SingleScorePartitions routes a mixed collection of single scores by type, feeding played and
 * weighted ones into a Frequenzen and keeping the rest in typed lists.
 */
package de.pelmetra.score.method;

import de.pelmetra.locale.Reglement;
import de.pelmetra.score.AvgScore;
import de.pelmetra.score.ErspielterScore;
import de.pelmetra.score.GewichteterScore;
import de.pelmetra.score.MatchUnbekanntSingleScore;
import de.pelmetra.score.MatchpunktScore;
import de.pelmetra.score.MitschuldSchadenScore;
import de.pelmetra.score.ProzentualScore;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.Wertung;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.FixedDecimal.Formatter;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class PaarScoreverfahren {

    /**
     * Seven ordered grades from worst to best; toString yields the sign symbol rather than the
     * constant name, so name() and toString() differ.
     */
    public enum Kategorie {
        NULL("---"),
        SEHR_SCHLECHT("--"),
        SCHLECHT("-"),
        MITTE(""),
        GUT("+"),
        SEHR_GUT("++"),
        TOP("+++");

        private final String symbol;

        private Kategorie(String symbol) {
            this.symbol = symbol;
        }

        @Override
        public String toString() {
            return symbol;
        }
    }

    public final static class Frequenzen implements Cloneable {
        private final boolean nordSued;
        /**
         * Maps each score to its summed weight; ordered descending when nordSued is true and
         * ascending otherwise, so iteration runs from one direction's point of view.
         */
        private final SortedMap<SpielpunktScore, Double> map;
        /**
         * The raw inputs are kept besides the map because clone and getVarianten rebuild
         * frequencies from them.
         */
        private final List<SpielpunktScore> spielpunktScores = new ArrayList<>();
        private final List<GewichteterScore> gewichteteScores = new LinkedList<>();
        /**
         * Counts added scores, not map entries: a weighted score raises it by one however many
         * shares it has.
         */
        private int count;

        public Frequenzen(boolean nordSued) {
            this.nordSued = nordSued;
            map = new TreeMap<>(nordSued ? Comparator.<SpielpunktScore>reverseOrder() : Comparator.<SpielpunktScore>naturalOrder());
        }

        public SortedMap<SpielpunktScore, Double> getScores() {
            return Collections.unmodifiableSortedMap(map);
        }

        public List<SpielpunktScore> getSpielpunktScores() {
            return Collections.unmodifiableList(spielpunktScores);
        }

        public List<GewichteterScore> getGewichteteScores() {
            return Collections.unmodifiableList(gewichteteScores);
        }

        public boolean isNordSued() {
            return nordSued;
        }

        public int getCount() {
            return count;
        }

        /**
         * A plain score contributes weight 1; adding the same score twice leaves 2.0 in the map
         * and raises count by 2.
         */
        public void add(SpielpunktScore score) {
            spielpunktScores.add(score);
            add(score, 1d);
            count++;
        }

        /**
         * Merges by the map's comparator: the first put stores the weight, and if a previous value
         * existed it is replaced by the sum, e.g. 1.0 then 0.5 gives 1.5.
         */
        private void add(SpielpunktScore score, Double faktor) {
            Double oldVal = map.put(score, faktor);
            if (oldVal != null)
                map.put(score, oldVal + faktor);
        }

        /**
         * Each share adds its third element as weight to its score, e.g. shares 0.5 and 0.5 on two
         * scores add 0.5 to each while count rises by one.
         */
        public void add(GewichteterScore score) {
            gewichteteScores.add(score);

            for (Triple<SpielpunktScore, Integer, Double> anteil : score.getAnteile())
                add(anteil.first(), anteil.third());

            count++;
        }

        /**
         * Copies lists and map into a fresh instance so later adds on the clone leave this one
         * unchanged; the score objects themselves are shared.
         */
        @Override
        protected Frequenzen clone() {
            Frequenzen freq = new Frequenzen(nordSued);
            freq.spielpunktScores.addAll(spielpunktScores);
            freq.gewichteteScores.addAll(gewichteteScores);
            freq.map.putAll(map);
            freq.count = count;
            return freq;
        }

        /**
         * Expands the weighted scores into all concrete frequency variants together with
         * their probability; returns null if there are no weighted scores.
         */
        public List<Pair<Frequenzen, Double>> getVarianten() {
            if (gewichteteScores.isEmpty())
                return null;
            List<Pair<Frequenzen, Double>> varianten = new ArrayList<>();

            // Only the first weighted score is expanded here; the rest are handled by recursion.
            GewichteterScore score = gewichteteScores.get(0);

            // Rebuilds the frequencies without the first weighted score: plain scores and the
            // remaining weighted ones are re-added, so the base lacks exactly that score's shares.
            Frequenzen freq = new Frequenzen(nordSued);
            spielpunktScores.forEach(freq::add);
            gewichteteScores.stream().skip(1).forEach(freq::add);

            for (Triple<SpielpunktScore, ?, Double> anteil : score.getAnteile()) {
                // Each share yields a separate branch in which the weighted score is replaced by
                // that share's played score as a plain score of weight 1.
                Frequenzen freqAnteil = freq.clone();
                freqAnteil.add(anteil.first());

                // Recursion removes one weighted score per level and stops when none is left, so
                // every returned variant holds only plain scores; the variant count is the product
                // of the share counts.
                List<Pair<Frequenzen, Double>> freqAnteilVarianten = freqAnteil.getVarianten();
                if (freqAnteilVarianten == null) {
                    varianten.add(new Pair<>(freqAnteil, anteil.third()));
                } else {
                    for (Pair<Frequenzen, Double> freqAnteilVariante : freqAnteilVarianten)
                        varianten.add(new Pair<>(freqAnteilVariante.first(), anteil.third() * freqAnteilVariante.second()));
                }
            }

            return varianten;
        }
    }

    private final Gruppe gruppe;

    /**
     * Filled from the Reglement by init(); they stay 0 until then.
     */
    private int boardSummiertNachkommastellen;
    private int ergebnisSummiertNachkommastellen;
    private int boardSummiertAnzeigeNachkommastellen;
    private int ergebnisSummiertAnzeigeNachkommastellen;
    /**
     * Built lazily on first use and reset by init(), so changed display decimal places take effect
     * on the next getter call.
     */
    private Formatter boardSummiertFormatter;
    private Formatter ergebnisSummiertFormatter;

    public PaarScoreverfahren(Gruppe gruppe) {
        this.gruppe = gruppe;
    }

    public void init() {
        Reglement reglement = gruppe.getTurnier().getReglement();
        boardSummiertNachkommastellen = reglement.getBoardSummiertNachkommastellen(this);
        ergebnisSummiertNachkommastellen = reglement.getErgebnisSummiertNachkommastellen(this);
        boardSummiertAnzeigeNachkommastellen = reglement.getBoardSummiertAnzeigeNachkommastellen(this);
        ergebnisSummiertAnzeigeNachkommastellen = reglement.getErgebnisSummiertAnzeigeNachkommastellen(this);
        boardSummiertFormatter = null;
        ergebnisSummiertFormatter = null;
    }

    protected final Gruppe getGruppe() {
        return gruppe;
    }

    public final int getMaximaleAnzahlAnschriften() {
        return gruppe.getMaximaleAnzahlAnschriften();
    }

    public abstract String getBoardEinheitSummiert();

    public abstract String getBoardEinheitNormiert();

    public final int getBoardSummiertNachkommastellen() {
        return boardSummiertNachkommastellen;
    }

    public abstract int getDefaultBoardSummiertNachkommastellen();

    public abstract int getBoardNormiertNachkommastellen();

    public final int getBoardSummiertAnzeigeNachkommastellen() {
        return boardSummiertAnzeigeNachkommastellen;
    }

    /**
     * Wraps whatever createBoardSummiertFormatter returns, so subclasses that override the factory
     * method still get null handling.
     */
    public final Formatter getBoardSummiertFormatter() {
        if (boardSummiertFormatter == null)
            boardSummiertFormatter = Formatter.nullSafe(createBoardSummiertFormatter());
        return boardSummiertFormatter;
    }

    protected Formatter createBoardSummiertFormatter() {
        return Formatter.scale(boardSummiertAnzeigeNachkommastellen);
    }

    public abstract FixedDecimal getBoardErgebnisNormiert(FixedDecimal punktsumme, double anzahlBoards);

    public abstract FixedDecimal getMinimumScore();

    public abstract FixedDecimal getMaximumScore();

    public abstract FixedDecimal getMiddleScore();

    public abstract FixedDecimal getWertung(FixedDecimal punkte, FixedDecimal gegenpunkte);

    public abstract Kategorie getKategorie(FixedDecimal matchpunkte);

    public abstract FixedDecimal getProzent(FixedDecimal matchpunkte);

    public abstract boolean isRundenBasiert();

    public abstract FixedDecimal getTopValue();

    public abstract FixedDecimal getStandardStrafmass();

    public abstract String getErgebnisEinheitSummiert();

    public abstract String getErgebnisEinheitNormiert();

    public final int getErgebnisSummiertNachkommastellen() {
        return ergebnisSummiertNachkommastellen;
    }

    public abstract int getDefaultErgebnisSummiertNachkommastellen();

    public abstract int getErgebnisNormiertNachkommastellen();

    public final int getErgebnisSummiertAnzeigeNachkommastellen() {
        return ergebnisSummiertAnzeigeNachkommastellen;
    }

    public final Formatter getErgebnisSummiertFormatter() {
        if (ergebnisSummiertFormatter == null)
            ergebnisSummiertFormatter = Formatter.nullSafe(createErgebnisSummiertFormatter());
        return ergebnisSummiertFormatter;
    }

    protected Formatter createErgebnisSummiertFormatter() {
        return Formatter.scale(ergebnisSummiertAnzeigeNachkommastellen);
    }

    public abstract FixedDecimal getErgebnisNormiert(FixedDecimal ergebnis, double anzahlBoards);

    public abstract FixedDecimal transformiere(FixedDecimal wert, int nachkommastellen);

    public abstract FixedDecimal hochrechnen(double punkte, int anzAnschriften);

    public abstract FixedDecimal hochrechnenTeam(double punkte);

    /**
     * Default true; subclasses may override to turn the upgrade off.
     */
    public boolean ergebnisMitAufwertung() {
        return true;
    }

    public abstract boolean usesNeuberg();

    public abstract Map<SpielpunktScore, Double> berechneMatchpunkte(Frequenzen frequenzen);

    /**
     * Linear mapping with 50 % on the middle score and each percentage point worth a hundredth of
     * the top, e.g. top 10, middle 5 and 60 % give 10 * 10 / 100 + 5 = 6.
     */
    public FixedDecimal berechneMatchpunkte(ProzentualScore score) {
        return getTopValue().multiply(score.getProzentsatz() - 50).divide(100).add(getMiddleScore());
    }

    /**
     * Matchpoint scores already carry their value and pass through unchanged.
     */
    public FixedDecimal berechneMatchpunkte(MatchpunktScore score) {
        return score.getMatchpunkte();
    }

    /**
     * The provisional percentage goes through the same mapping as a percentage score; the
     * correction comes from the score together with the tournament's Reglement.
     */
    public Wertung berechneMatchpunkte(AvgScore score) {
        FixedDecimal punkte = berechneMatchpunkte(new ProzentualScore(score.getVorlaeufigerProzentsatz()));
        return new Wertung(punkte, 2, score.getKorrektur(gruppe.getTurnier().getReglement()));
    }

    /**
     * Splits single scores by type; scores that feed frequencies are never kept in the typed
     * lists, except the damage score, which appears in both places.
     */
    public static final class SingleScorePartitions {
        private final Frequenzen frequenzen;

        private final List<ProzentualScore> prozentualScores = new ArrayList<>();
        private final List<MatchpunktScore> matchpunktScores = new ArrayList<>();
        private final List<MitschuldSchadenScore> schadenScores = new ArrayList<>();
        private final List<AvgScore> kuenstlichBerichtigteScores = new ArrayList<>();
        private final List<MatchUnbekanntSingleScore> unbekanntScores = new ArrayList<>();

        /**
         * Each score passes through add, so the construction follows the same routing as later
         * additions.
         */
        public SingleScorePartitions(Collection<? extends SingleScore> scores, boolean nordSued) {
            frequenzen = new Frequenzen(nordSued);
            for (SingleScore score : scores)
                add(score);
        }

        public Frequenzen getFrequenzen() {
            return frequenzen;
        }

        public List<ProzentualScore> getProzentualScores() {
            return Collections.unmodifiableList(prozentualScores);
        }

        public List<MatchpunktScore> getMatchpunktScores() {
            return Collections.unmodifiableList(matchpunktScores);
        }

        public List<MitschuldSchadenScore> getSchadenScores() {
            return Collections.unmodifiableList(schadenScores);
        }

        public List<AvgScore> getKuenstlichBerichtigteScores() {
            return Collections.unmodifiableList(kuenstlichBerichtigteScores);
        }

        public List<MatchUnbekanntSingleScore> getUnbekanntScores() {
            return Collections.unmodifiableList(unbekanntScores);
        }

        public void add(SingleScore score) {
            // The first matching type wins, so the order of these checks decides where a score
            // that fits several types ends up.
            if (score instanceof SpielpunktScore) {
                frequenzen.add((SpielpunktScore) score);
            } else if (score instanceof GewichteterScore) {
                frequenzen.add((GewichteterScore) score);
            } else if (score instanceof ProzentualScore) {
                prozentualScores.add((ProzentualScore) score);
            } else if (score instanceof MatchpunktScore) {
                matchpunktScores.add((MatchpunktScore) score);
            } else if (score instanceof MitschuldSchadenScore) {
                // The damage score is stored in its own list and its assigned played score is
                // routed again through add, so it also reaches the frequencies or a typed list.
                MitschuldSchadenScore schadenScore = (MitschuldSchadenScore) score;
                schadenScores.add(schadenScore);
                ErspielterScore zugewiesenerScore = schadenScore.getZugewiesenerScore();
                add(zugewiesenerScore);
            } else if (score instanceof AvgScore) {
                kuenstlichBerichtigteScores.add((AvgScore) score);
            } else if (score instanceof MatchUnbekanntSingleScore) {
                unbekanntScores.add((MatchUnbekanntSingleScore) score);
            } else {
                // An unknown type fails here only when assertions are enabled; otherwise it is
                // dropped without effect.
                assert false;
            }
        }
    }
}
