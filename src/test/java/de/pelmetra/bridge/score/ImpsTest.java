package de.pelmetra.bridge.score;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ImpsTest {

    @Test
    void scoreDifferencesConvertToImpsByTheTable() {
        assertEquals(0, Imps.getImps(10));
        assertEquals(1, Imps.getImps(20));
        assertEquals(9, Imps.getImps(420));
        assertEquals(10, Imps.getImps(430));
        assertEquals(-12, Imps.getImps(-600));
        assertEquals(24, Imps.getImps(4000));
        assertEquals(24, Imps.getMaxImps());
    }
}
