/*
 * Checks Version: parts compare numerically one by one with missing trailing parts as zero, a
 * qualifier such as b1 or -rc2 puts a version before its release, the comma form is accepted and
 * kept by toString, and non-numeric or empty text is rejected. The inclusive bounds treat * as any
 * remaining parts.
 */
package de.pelmetra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersionTest {

    @Test
    void versionsOrderPartByPartWithPreReleasesBeforeTheRelease() {
        // 6 is below 10 as a number, though "6" sorts after "10" as text.
        assertTrue(new Version("3.6.0.1").compareTo(new Version("3.10")) < 0);
        // Trailing zero parts change neither equality nor hashCode.
        assertEquals(new Version("3.6"), new Version("3.6.0.0"));
        assertEquals(new Version("3.6").hashCode(), new Version("3.6.0.0").hashCode());
        assertTrue(new Version("3.7b1").compareTo(new Version("3.7")) < 0);
        // 3.7b1 lies between 3.6.9 and 3.7.
        assertTrue(new Version("3.7b1").compareTo(new Version("3.6.9")) > 0);
        assertEquals(0, new Version("3, 8, 21, 0").compareTo(new Version("3.8.21")));
        assertEquals("3, 8, 21, 0", new Version("3, 8, 21, 0").toString());
        assertThrows(IllegalArgumentException.class, () -> new Version("BCS"));
        assertThrows(IllegalArgumentException.class, () -> new Version(""));
    }

    @Test
    void onlyVersionsWithAQualifierAreUnstable() {
        assertTrue(new Version("3.6.0.1").isStable());
        assertFalse(new Version("3.6.0b1").isStable());
        assertFalse(new Version("3.6.0-rc2").isStable());
    }

    @Test
    void starMatchesAnyRemainingParts() {
        // As an upper bound "2.3.*" admits every 2.3.x and everything below it; 2.4 is past it.
        assertTrue(new Version("2.3.9").isBeforeIncluding("2.3.*"));
        assertTrue(new Version("2.2.10").isBeforeIncluding("2.3.*"));
        assertFalse(new Version("2.4").isBeforeIncluding("2.3.*"));
        assertTrue(new Version("1.6.0.5").isBeforeIncluding("1.6.0.*"));
        assertFalse(new Version("1.6.1").isBeforeIncluding("1.6.0.*"));
        // As a lower bound "2.6.*" starts at 2.6; 2.5.99 is below it.
        assertTrue(new Version("2.6.0").isAfterIncluding("2.6.*"));
        assertFalse(new Version("2.5.99").isAfterIncluding("2.6.*"));
    }

    @Test
    void boundsWithoutStarIncludeTheVersionItself() {
        assertTrue(new Version("2.3.6").isBeforeIncluding("2.3.6"));
        assertFalse(new Version("2.3.6.1").isBeforeIncluding("2.3.6"));
        assertTrue(new Version("2.1").isBeforeIncluding("2.1.0"));
        assertTrue(new Version("3, 8, 21, 0").isAfterIncluding("3.8.21"));
        assertFalse(new Version("3, 8, 20, 9").isAfterIncluding("3.8.21"));
        // A pre-release of 3.8.21 comes before 3.8.21, so it fails that lower bound.
        assertFalse(new Version("3.8.21b1").isAfterIncluding("3.8.21"));
        assertFalse(new Version("0").isAfterIncluding("2.8.27"));
    }

}
