package de.pelmetra.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.DoubleDummySolveThread;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class DealSetShuffleTest {

    /**
     * DealSet queues its deals for the background double-dummy solver; the library crashes the
     * JVM if it exits in the middle of a solve.
     */
    @AfterAll
    static void stopBackgroundSolver() {
        DoubleDummySolveThread.waitForInterrupt();
    }

    @Test
    void shuffleGivesOneFullDealPerBoard() {
        DealSet dealSet = DealSet.shuffle("Test", 1, 16);

        assertEquals(16, dealSet.getDeals().size());
        Set<Deal> distinct = new HashSet<>();
        for (int boardNr = 1; boardNr <= 16; boardNr++) {
            Deal deal = dealSet.getDeal(boardNr);
            assertTrue(deal.isFull(), deal.toString());
            assertEquals(boardNr, deal.getBoardNr());
            assertEquals(Direction.getDealer(boardNr), deal.getDealer());
            assertEquals(Vulnerability.getVulnerability(boardNr), deal.getVulnerability());
            // every card lies in exactly one hand
            for (Suit suit : Suit.VALUES) {
                for (Rank rank : Rank.VALUES) {
                    assertTrue(deal.getCardHolder(new Card(suit, rank)) != null);
                }
            }
            distinct.add(deal.clone());
        }
        // sixteen random deals are all different
        assertEquals(16, distinct.size());
    }
}
