package de.pelmetra.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelmetra.bridge.Bridge.Plausibility;

import org.junit.jupiter.api.Test;

class ContractScoreTest {

    @Test
    void contractsAreScoredFromNorthSouthView() {
        // 4S made exactly, not vulnerable
        PlayedContract fourSpades = new PlayedContract(Direction.NORTH, 4, Denomination.SPADES, Risk.UNDOUBLED, 10);
        assertEquals(420, fourSpades.score(Vulnerability.NONE));
        assertEquals(620, fourSpades.score(Vulnerability.NORTH_SOUTH));
        // 3NT doubled by East, three down, vulnerable: +800 for North-South
        PlayedContract threeNoTrump = new PlayedContract(Direction.EAST, 3, Denomination.NO_TRUMP, Risk.DOUBLED, 6);
        assertEquals(800, threeNoTrump.score(Vulnerability.ALL));
        // East-West not vulnerable: 500
        assertEquals(500, threeNoTrump.score(Vulnerability.NORTH_SOUTH));
    }

    @Test
    void plausibilityFollowsTheVulnerabilityOfTheScoringSide() {
        // 620 is only reachable by a vulnerable side making a game
        assertEquals(Plausibility.PLAUSIBLE, Bridge.getPlausibility(620, Vulnerability.NORTH_SOUTH));
        assertEquals(Plausibility.PLAUSIBLE, Bridge.getPlausibility(620, Vulnerability.ALL));
        assertEquals(Plausibility.IMPOSSIBLE, Bridge.getPlausibility(620, Vulnerability.NONE));
        assertEquals(Plausibility.IMPOSSIBLE, Bridge.getPlausibility(620, Vulnerability.EAST_WEST));
        // negative scores are looked up for East-West
        assertEquals(Plausibility.PLAUSIBLE, Bridge.getPlausibility(-620, Vulnerability.EAST_WEST));
        assertEquals(Plausibility.IMPOSSIBLE, Bridge.getPlausibility(-620, Vulnerability.NORTH_SOUTH));
    }
}
