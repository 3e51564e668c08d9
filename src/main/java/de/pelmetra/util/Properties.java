package de.pelmetra.util;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * String properties of a tournament, a group or a score method, stored in their XML. The keys are
 * kept sorted, so the XML output and equals/hashCode do not depend on the order of insertion.
 */
public final class Properties {

    private final TreeMap<String, String> map = new TreeMap<>();

    public String get(String key) {
        return map.get(key);
    }

    public String put(String key, String value) {
        return map.put(key, value);
    }

    public String remove(String key) {
        return map.remove(key);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    /**
     * The keys in sorted order.
     */
    public Collection<String> getKeys() {
        return map.keySet();
    }

    public void putAll(Properties properties) {
        map.putAll(properties.map);
    }

    /**
     * Stores the string form of every value; null values are skipped.
     */
    public void putAll(Map<String, ?> values) {
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                map.put(entry.getKey(), entry.getValue().toString());
            }
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = map.get(key);
        return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }

    public void putBoolean(String key, boolean value) {
        map.put(key, Boolean.toString(value));
    }

    /**
     * @return the value, or <code>null</code> if the key is absent
     * @throws NumberFormatException if the value is not an integer
     */
    public Integer getInt(String key) {
        String value = map.get(key);
        return value != null ? Integer.valueOf(value.trim()) : null;
    }

    public int getInt(String key, int defaultValue) {
        Integer value = getInt(key);
        return value != null ? value.intValue() : defaultValue;
    }

    public void putInt(String key, int value) {
        map.put(key, Integer.toString(value));
    }

    /**
     * @return the value, or <code>null</code> if the key is absent
     * @throws NumberFormatException if the value is not a number
     */
    public Double getDouble(String key) {
        String value = map.get(key);
        return value != null ? Double.valueOf(value.trim()) : null;
    }

    public void putDouble(String key, double value) {
        map.put(key, Double.toString(value));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Properties && map.equals(((Properties) obj).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return map.toString();
    }

}
