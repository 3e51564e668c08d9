/*
 * Checks that the any-character pattern still matches any character when it is combined with or(),
 * and that its negation rejects a literal dot.
 */
package de.pelmetra.util.regex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AtomicRegexPatternTest {

    @Test
    void anyCharacterKeepsItsMeaningInsideACharacterClass() {
        assertTrue(Regex.any().or(Regex.digit()).compile().matcher("x").matches());
        // If the negation read the dot literally, "." would be its only excluded character, so
        // this assertion would fail.
        assertFalse(Regex.not(Regex.any()).compile().matcher(".").matches());
    }
}
