/*
 * Sorts with StringNumberComparator: null, then the empty string, then digit strings by numeric
 * value even past the long range, then other strings; leading zeros do not count, so "007" equals
 * "7".
 */
package de.pelmetra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class StringNumberComparatorTest {

    @Test
    void nullAndEmptyFirstThenNumbersByValueThenOtherStrings() {
        List<String> list = new ArrayList<>(Arrays.asList(
                "B12", "100", null, "9", "", "12345678901234567890", "0010", "A", "12345678901234567891"));
        list.sort(new StringNumberComparator());
        assertEquals(Arrays.asList(
                null, "", "9", "0010", "100", "12345678901234567890", "12345678901234567891", "A", "B12"), list);
        assertEquals(0, new StringNumberComparator().compare("007", "7"));
    }

}
