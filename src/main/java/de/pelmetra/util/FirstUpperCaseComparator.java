/*
 * Orders strings by the part starting at their first uppercase letter, breaking ties with the part
 * before it, each compared by the wrapped comparator.
 */
package de.pelmetra.util;

import java.util.Comparator;

public class FirstUpperCaseComparator implements Comparator<String> {

    private final Comparator<? super String> comparator;

    public FirstUpperCaseComparator(Comparator<? super String> comparator) {
        this.comparator = comparator;
    }

    @Override
    public int compare(String name1, String name2) {
        Pair<String, String> n1 = split(name1);
        Pair<String, String> n2 = split(name2);
        int res = comparator.compare(n1.second(), n2.second());
        if (res == 0) {
            res = comparator.compare(n1.first(), n2.first());
        }
        return res;
    }

    /**
     * Splits at the first uppercase character and trims both halves; e.g. "van Berg" gives ("van",
     * "Berg"). With no uppercase character, the first part is empty and the trimmed name, passed
     * through Utilities.firstToUpperCase, goes second.
     */
    private Pair<String, String> split(String name) {
        for (int index = 0; index < name.length(); index++) {
            if (Character.isUpperCase(name.charAt(index))) {
                return new Pair<>(name.substring(0, index).trim(),
                        name.substring(index, name.length()).trim());
            }
        }
        return new Pair<>("", Utilities.firstToUpperCase(name.trim()));
    }

}
