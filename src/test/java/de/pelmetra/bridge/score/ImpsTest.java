/*
 * Checks the conversion of score differences to IMPs at table steps, for negative differences and
 * at the cap, and that each IMP value's average points convert back to it.
 */
package de.pelmetra.bridge.score;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ImpsTest {

    @Test
    void scoreDifferencesConvertToImpsByTheTable() {
        // 10 stays 0 and 20 gives 1; 420 gives 9 but 430 gives 10.
        assertEquals(0, Imps.getImps(10));
        assertEquals(1, Imps.getImps(20));
        assertEquals(9, Imps.getImps(420));
        assertEquals(10, Imps.getImps(430));
        assertEquals(-12, Imps.getImps(-600));
        // 4000 is capped at the maximum of 24.
        assertEquals(24, Imps.getImps(4000));
        assertEquals(24, Imps.getMaxImps());
    }

    @Test
    void averagePointsAreScoreDifferencesWorthTheImps() {
        assertEquals(0, Imps.getAveragePoints(0));
        // Runs from -24 to 24, both signs included.
        for (int imps = -Imps.getMaxImps(); imps <= Imps.getMaxImps(); imps++) {
            // a multiple of ten that converts back to the same IMPs
            int punkte = Imps.getAveragePoints(imps);
            assertEquals(0, punkte % 10, "IMPs " + imps);
            assertEquals(imps, Imps.getImps(punkte), "IMPs " + imps);
        }
    }
}
