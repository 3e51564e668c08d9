package de.pelmetra.bridge.dds;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.bridge.CardSet;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.dds.jna.DoubleDummySolver;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Runs on the real DDS library.
 */
class DoubleDummyTest {

    @Test
    void tableAndParOfAKnownDeal() {
        assertTrue(DoubleDummySolver.isSupported(), "libdds not found");

        // Each hand holds one whole suit: North spades, East hearts, South diamonds, West clubs.
        Set<Rank> all = EnumSet.allOf(Rank.class);
        Set<Rank> none = Collections.emptySet();
        Deal deal = new Deal(1,
                new CardSet(all, none, none, none),
                new CardSet(none, all, none, none),
                new CardSet(none, none, all, none),
                new CardSet(none, none, none, all));

        DoubleDummy dd = deal.getDoubleDummy();

        // Denomination order C, D, H, S, NT; direction order N, E, S, W.
        assertArrayEquals(new int[] {
                0, 13, 0, 13,    // clubs: West's trumps win everything
                13, 0, 13, 0,    // diamonds
                0, 13, 0, 13,    // hearts
                13, 0, 13, 0,    // spades
                0, 0, 0, 0 },    // no trump: the opening leader runs a whole suit
                dd.getTricks());
        assertEquals(13, dd.getTricks(Direction.NORTH, Denomination.SPADES));

        // Board 1, nobody vulnerable: 7S by North-South, 1510, beats 7H by East-West
        assertEquals(1510, dd.getParScore());
        for (PlayedContract par : dd.getParContracts()) {
            assertEquals(7, par.getLevel());
            assertEquals(Denomination.SPADES, par.getDenomination());
            assertTrue(par.getDeclarer().isNorthSouth());
        }
    }
}
