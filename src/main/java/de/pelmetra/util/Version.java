package de.pelmetra.util;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A version number of dot-separated numeric parts, e.g. "3.6.0.1". Commas and spaces also separate
 * parts, as in Windows file versions ("3, 8, 21, 0"). An optional trailing qualifier ("b1", "-beta",
 * "rc2") marks a pre-release, which sorts before the plain release of the same number. Missing
 * parts count as 0, so "3.6" equals "3.6.0".
 */
public final class Version implements Comparable<Version> {

    private static final Pattern VERSION_PATTERN =
            Pattern.compile("(\\d+(?:[.,\\s]+\\d+)*)(?:[-_.\\s]*([A-Za-z][\\w.\\-]*))?");

    private static final Pattern SEPARATOR = Pattern.compile("[.,\\s]+");

    private final String versionString;
    private final int[] parts;
    /** lower case, null for a release */
    private final String qualifier;

    /**
     * @throws IllegalArgumentException if the string is no version number
     */
    public Version(String versionString) {
        Matcher m = VERSION_PATTERN.matcher(versionString.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("Invalid version: " + versionString);
        }
        this.versionString = versionString;
        String[] s = SEPARATOR.split(m.group(1));
        this.parts = new int[s.length];
        for (int i = 0; i < s.length; i++) {
            // NumberFormatException is an IllegalArgumentException
            this.parts[i] = Integer.parseInt(s[i]);
        }
        this.qualifier = m.group(2) != null ? m.group(2).toLowerCase(Locale.ROOT) : null;
    }

    public String getVersionString() {
        return versionString;
    }

    /**
     * @return <code>false</code> for a pre-release, i.e. a version with a qualifier
     */
    public boolean isStable() {
        return qualifier == null;
    }

    /**
     * @param versionNr a version number; a trailing "*" matches any remaining parts ("2.3.*" means
     *   any 2.3.x)
     * @return <code>true</code> if this version is before or matches the given one
     */
    public boolean isBeforeIncluding(String versionNr) {
        return compareTo(versionNr) <= 0;
    }

    /**
     * @param versionNr a version number; a trailing "*" matches any remaining parts
     * @return <code>true</code> if this version is after or matches the given one
     */
    public boolean isAfterIncluding(String versionNr) {
        return compareTo(versionNr) >= 0;
    }

    private int compareTo(String versionNr) {
        String nr = versionNr.trim();
        if (nr.endsWith("*")) {
            // compare only the parts before the "*"
            String prefix = nr.substring(0, nr.length() - 1).replaceFirst("[.,\\s]+$", "");
            if (prefix.isEmpty()) {
                return 0;
            }
            int[] prefixParts = new Version(prefix).parts;
            for (int i = 0; i < prefixParts.length; i++) {
                int c = Integer.compare(part(i), prefixParts[i]);
                if (c != 0) {
                    return c;
                }
            }
            return 0;
        }
        return compareTo(new Version(nr));
    }

    private int part(int index) {
        return index < parts.length ? parts[index] : 0;
    }

    @Override
    public int compareTo(Version other) {
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            int c = Integer.compare(part(i), other.part(i));
            if (c != 0) {
                return c;
            }
        }
        if (qualifier == null || other.qualifier == null) {
            // a pre-release comes before the release
            return (qualifier == null ? 1 : 0) - (other.qualifier == null ? 1 : 0);
        }
        return qualifier.compareTo(other.qualifier);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Version && compareTo((Version) obj) == 0;
    }

    @Override
    public int hashCode() {
        // trailing zero parts do not count, as in compareTo
        int length = parts.length;
        while (length > 0 && parts[length - 1] == 0) {
            length--;
        }
        return 31 * Arrays.hashCode(Arrays.copyOf(parts, length))
                + (qualifier != null ? qualifier.hashCode() : 0);
    }

    @Override
    public String toString() {
        return versionString;
    }

}
