/*
 * Holds the inputs of one double dummy query (deal, current trick, trump, target, number of
 * solutions) and, once a solver has run it, the card scores it returned. The static factories
 * differ only in the target and solutions values they pass to the constructor. Solving and filling
 * in the result is done from outside the class through the package-private setResult.
 */
package de.pelmetra.bridge.dds.jna;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Suit;
import de.pelmetra.bridge.Trick;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Double Dummy Solver calculation to be invoked either synchronously or asynchronously.
 */
public final class DDSCalculation {
    private final Deal deal;
    private final Trick trick;
    private final Denomination trump;
    private final int target;
    private final int solutions;
    /**
     * Null until setResult runs, which happens only in DoubleDummySolver.solveBoard or solveAll.
     */
    private Map<Card, Integer> result;

    public DDSCalculation(final Deal deal, final Trick trick, final Denomination trump, final int target, final int solutions) {
        this.deal = deal;
        this.trick = trick;
        this.trump = trump;
        this.target = target;
        this.solutions = solutions;
    }

    public static DDSCalculation scoreCards(final Deal deal, final Trick trick, final Denomination trump) {
        return new DDSCalculation(deal, trick, trump, -1, 3);
    }

    public static DDSCalculation oneCardForTarget(final Deal deal, final Trick trick, final Denomination trump, final int target) {
        return new DDSCalculation(deal, trick, trump, target, 1);
    }

    public static DDSCalculation cardsForTarget(final Deal deal, final Trick trick, final Denomination trump, final int target) {
        return new DDSCalculation(deal, trick, trump, target, 2);
    }

    public static DDSCalculation oneBestCard(final Deal deal, final Trick trick, final Denomination trump) {
        return new DDSCalculation(deal, trick, trump, -1, 1);
    }

    public static DDSCalculation bestCards(final Deal deal, final Trick trick, final Denomination trump) {
        return new DDSCalculation(deal, trick, trump, -1, 2);
    }

    public static DDSCalculation legalCards(final Deal deal, final Trick trick, final Denomination trump) {
        return new DDSCalculation(deal, trick, trump, 0, 2);
    }

    public Deal getDeal() {
        return deal;
    }

    public Trick getTrick() {
        return trick;
    }

    public Denomination getTrump() {
        return trump;
    }

    public int getTarget() {
        return target;
    }

    /**
     * @return 1 = one card, 2 = all cards, 3 = all cards and scores
     */
    public int getSolutions() {
        return solutions;
    }

    public Map<Card, Integer> getResult() {
        return result;
    }

    /**
     * Rebuilds the map on every call and keeps the library's card order, so callers that take the
     * first entry get the first card the library listed.
     */
    void setResult(final DDS.FutureTricks tricks) {
        result = new LinkedHashMap<>();
        for (int i = 0; i < tricks.cards; i++) {
            Suit suit = DoubleDummySolver.DDS_SUITS.get(tricks.suit[i]);
            // DDS ranks carry the +2 offset that DoubleDummySolver.createDeal adds to rank
            // ordinals, so subtracting 2 turns them back into an index.
            Rank rank = Rank.VALUES.get(tricks.rank[i] - 2);
            int score = tricks.score[i];
            result.put(new Card(suit, rank), score);
            // there are equal cards
            int equalRanks = tricks.equals[i] >> 2;
            for (Rank r : Rank.VALUES) {
                if ((equalRanks & (1 << r.ordinal())) != 0) {
                    // Each equivalent card gets the score of the card it is equal to and is placed
                    // right after it in the map.
                    result.put(new Card(suit, r), score);
                }
            }
        }
    }
}
