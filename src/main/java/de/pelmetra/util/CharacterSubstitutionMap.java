/*
 * Map view from characters to replacement strings, filled by subclasses that first declare
 * contiguous character ranges with addRange and then set entries with map. Each range is a start
 * code in base plus the slot array at the same index in substitution. A null slot means the
 * character stands for itself. Lookups scan the ranges in order, and entrySet walks every slot of
 * every range.
 */
package de.pelmetra.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class CharacterSubstitutionMap extends AbstractMap<Character, String> {

    private int[] base = new int[0];
    private String[][] substitution = new String[0][];
    private int size;

    /**
     * Grows both arrays by one so that index i of base and of substitution describe the same
     * range; e.g. addRange(65, 26) on an empty map gives base {65} and one array of 26 null slots,
     * all reading as identity, and size 26.
     */
    protected void addRange(int from, int length) {
        int[] newBase = new int[base.length + 1];
        String[][] newSubstitution = new String[substitution.length + 1][];
        System.arraycopy(base, 0, newBase, 0, base.length);
        System.arraycopy(substitution, 0, newSubstitution, 0, substitution.length);
        newBase[base.length] = from;
        newSubstitution[base.length] = new String[length];
        base = newBase;
        substitution = newSubstitution;
        size += length;
    }

    /**
     * Needs an earlier addRange covering c, else IllegalArgumentException. Mapping a character to
     * itself stores null, so mapped treats it as unmapped and replace(String) can return its input
     * unchanged.
     */
    protected void map(char c, String s) {
        CharacterIndex index = getIndex(c);
        if (index == null) {
            throw new IllegalArgumentException("No range for " + c + " (" + (int) c + ")");
        }
        substitution[index.x][index.y] = Character.toString(c).equals(s) ? null : s;
    }

    /**
     * Returns the first range, in addRange order, whose span holds c, as range index x and offset
     * y; e.g. base 65 with length 26 and c 'C' (67) gives y 2. Null when no range covers c.
     */
    private CharacterIndex getIndex(int c) {
        for (int x = 0; x < base.length; x++) {
            int y = c - base[x];
            if (y >= 0 && y < substitution[x].length) {
                return new CharacterIndex(x, y);
            }
        }
        return null;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean containsKey(Object key) {
        if (key instanceof Character) {
            if (getIndex(((Character) key).charValue()) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String get(Object key) {
        if (!(key instanceof Character)) {
            return null;
        }
        return get(((Character) key).charValue());
    }

    /**
     * Never returns null: unmapped, identity and uncovered characters come back as a one-character
     * string.
     */
    public String get(char c) {
        String s = mapped(c);
        return s != null ? s : String.valueOf(c);
    }

    public String mapped(char c) {
        CharacterIndex index = getIndex(c);
        if (index == null) {
            return null;
        }
        return substitution[index.x][index.y];
    }

    public String replace(char c) {
        String s;
        return (s = get(c)) != null ? s : String.valueOf(c);
    }

    /**
     * Uses mapped, so identity and uncovered characters are copied as they are; if nothing was
     * substituted the same string object is returned.
     */
    public String replace(String s) {
        boolean changed = false;
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            String subst = mapped(c);
            if (subst != null) {
                changed = true;
                sb.append(subst);
            } else {
                sb.append(c);
            }
        }
        return changed ? sb.toString() : s;
    }

    private static class CharacterIndex {
        public final int x, y;

        public CharacterIndex(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    @Override
    public Set<Entry<Character, String>> entrySet() {
        return new AbstractSet<Entry<Character, String>>() {
            @Override
            public Iterator<Entry<Character, String>> iterator() {
                return new LookAheadIterator<Entry<Character, String>>() {

                    private int x, y;

                    @Override
                    protected Entry<Character, String> getNextElement() {
                        // x and y persist between calls as a cursor; an exhausted or empty range
                        // moves x on and retries, and null is returned once past the last range.
                        if (x < base.length) {
                            if (y < substitution[x].length) {
                                Character c = (char) (base[x] + y);
                                String s = substitution[x][y];
                                if (s == null) {
                                    s = c.toString();
                                }
                                y++;
                                return new SimpleImmutableEntry<>(c, s);
                            } else {
                                x++;
                                y = 0;
                                return getNextElement();
                            }
                        } else {
                            return null;
                        }
                    }

                };
            }

            @Override
            public int size() {
                return size;
            }
        };
    }

}
