/*
 * Checks Properties: getInt gives null for an absent key, the default in its two-argument form and
 * a NumberFormatException on non-numeric text; putAll from a map stores string forms, and equality
 * and hashCode ignore insertion order.
 */
package de.pelmetra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PropertiesTest {

    @Test
    void getIntIsNullWhenAbsentAndThrowsWhenNotNumeric() {
        Properties p = new Properties();
        assertNull(p.getInt("index"));
        assertEquals(7, p.getInt("index", 7));
        p.put("index", "x1");
        assertThrows(NumberFormatException.class, () -> p.getInt("index"));
        p.putInt("index", 3);
        assertEquals(3, p.getInt("index"));
    }

    @Test
    void putAllFromAMapStoresTheStringFormsAndEqualsIgnoresOrder() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("vp", Boolean.TRUE);
        map.put("limit", 20);
        // A null value leaves the key out, so only two keys are stored.
        map.put("missing", null);
        Properties p = new Properties();
        p.putAll(map);
        // Keys come back sorted: inserted as vp, limit, they are listed as limit, vp.
        assertEquals(List.of("limit", "vp"), List.copyOf(p.getKeys()));
        assertEquals(true, p.getBoolean("vp", false));
        assertEquals(20, p.getInt("limit", 0));

        Properties q = new Properties();
        q.putBoolean("vp", true);
        q.putInt("limit", 20);
        assertEquals(p, q);
        assertEquals(p.hashCode(), q.hashCode());
    }

}
