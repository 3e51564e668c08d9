package de.pelmetra.util;

import java.util.Comparator;

public class StringNumberComparator implements Comparator<String> {

    /**
     * Orders strings holding numbers: null first, then empty strings, then all-digit strings by
     * their numeric value (leading zeros ignored, any length), then all other strings in natural
     * order.
     */
    @Override
    public int compare(String s1, String s2) {
        if (s1 == null || s2 == null) {
            return (s1 == null ? 0 : 1) - (s2 == null ? 0 : 1);
        }
        if (s1.isEmpty() || s2.isEmpty()) {
            return (s1.isEmpty() ? 0 : 1) - (s2.isEmpty() ? 0 : 1);
        }
        boolean digits1 = isDigits(s1);
        boolean digits2 = isDigits(s2);
        if (digits1 && digits2) {
            String n1 = stripLeadingZeros(s1);
            String n2 = stripLeadingZeros(s2);
            // without leading zeros the longer number is the greater one
            if (n1.length() != n2.length()) {
                return n1.length() < n2.length() ? -1 : 1;
            }
            return n1.compareTo(n2);
        }
        if (digits1 != digits2) {
            return digits1 ? -1 : 1;
        }
        return s1.compareTo(s2);
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    private static String stripLeadingZeros(String s) {
        int i = 0;
        while (i < s.length() - 1 && s.charAt(i) == '0') {
            i++;
        }
        return s.substring(i);
    }

}
