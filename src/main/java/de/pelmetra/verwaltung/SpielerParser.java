/*
 * Turns a free-text player name into parts keyed by Key (salutation, grade, surname, given names,
 * name affix, club, gender), and compares name parts while allowing abbreviations. splitName first
 * uses one regular expression to peel off an optional salutation and grade at the front and a club
 * in parentheses at the end. It then hands the remaining NAME to splitNachnameVornameZusatz, which
 * tries a comma form, then an all-capitals surname form, and finally a plain word-order split
 * chosen by inversedOrder. The class keeps no state, and its patterns are built anew on each call.
 */
package de.pelmetra.verwaltung;

import de.pelmetra.util.Utilities;
import de.pelmetra.util.regex.Regex;
import de.pelmetra.util.regex.RegexPattern;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;

public class SpielerParser {

    /**
     * The constant names double as the named groups of the regular expressions, so buildResult
     * reads each group with group(key.name()); renaming a constant renames its group too.
     */
    public enum Key {
        ANREDE, FRAU, HERR, GRAD, NAME, CLUB,
        NACHNAME, VORNAME, ZUSATZ, GESCHLECHT
        ;
    }

    private SpielerParser() {
    }
    
    /**
     * partielle Prüfung ob zwei einzelne Namensteile dem gleichen Namensteil entsprechen, inkl. Abkuerzungen
     * 
     * @param s1
     * @param s2
     * @return <code>true</code>, wenn die Strings denselben Namen darstellen, wobei auch Strings mit Abkuerzungen
     *         gematched werden
     */
    public static boolean matchesRespectAbbreviation(String s1, String s2) {
        // Separators are runs of whitespace or hyphens, or the empty position right after a dot.
        // So "H.-P." splits into "H." and "P." just as "Hans-Peter" splits into "Hans" and
        // "Peter", and the two then match pair by pair.
        String trenner = Regex.whitespace().or(Regex.quote('-')).oneOrMore().or(Regex.lookBehind(Regex.quote('.')))
                .toString();
        String[] splitted1 = s1.split(trenner);
        String[] splitted2 = s2.split(trenner);
        // Different part counts never match: "Hans Peter Meier" has three parts against two for
        // "H. Meier".
        if (splitted1.length != splitted2.length)
            return false;
        for (int i = 0; i < splitted1.length; i++) {
            String part1 = splitted1[i];
            String part2 = splitted2[i];
            // Either side may be the abbreviation, and matches() must cover the whole other part.
            // So "Hans" against "H." passes, while "Hans" against "Ha" fails because "Ha" is
            // matched literally; the comparison is case-sensitive.
            if (!part1.matches(getAbbreviationPattern(part2)) && !part2.matches(getAbbreviationPattern(part1))) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * A single letter, or a part ending in a dot, becomes a prefix pattern that allows further
     * non-whitespace characters; any other part must match literally.
     */
    private static String getAbbreviationPattern(String s) {
        if (s.length() == 1)
            return Regex.quote(s).append(Regex.nonWhitespace().many()).toString();
        if (s.endsWith("."))
            return Regex.quote(s.substring(0, s.length() - 1)).append(Regex.nonWhitespace().many()).toString();
        return Regex.quote(s).toString();
    }
    
    /**
     * splittet einen String in Vorname, Nachname, Geschlecht, Grad, Zusatz, Club <br>
     * <br>
     * der String kann nach einem dieser Muster aufgebaut sein: <br>
     * <br>
     * {@code <Vorname> <Nachname> }<br>
     * {@code <Nachname>, <Vorname>}<br>
     * <br>
     * ggf. kann der String am Anfang Anrede- und/oder Titelpraefixe und am Ende einen Club in Klammern haben: <br>
     * {@code <Herr/Frau> <Grad> <Name> (<Club>)}<br>
     * <br>
     * Wenn der String nicht in Anrede, Titel, Name und Club zerlegt werden kann, ist der Name leer.
     * <br>
     * Namenszusaetze am Anfang des Nachnamens werden vom Rest des Namens abgetrennt.
     * 
     * @param s
     * @param inversedOrder <code>true</code>, wenn der Nachname vor dem Vornamen steht
     * @return die gefundenen Namensteile
     */
    public static Map<Key, String> splitName(String s, boolean inversedOrder) {
        Map<Key, String> parseResult = splitAnredeGradNameClub(s.trim());
        String name = parseResult.get(Key.NAME);
        // putAll lets the name-derived keys join the map. NAME itself stays in it with the unsplit
        // name, and an affix may already add GESCHLECHT here.
        parseResult.putAll(splitNachnameVornameZusatz(name, inversedOrder));
        // The salutation is applied after the name split, so it overrides any GESCHLECHT derived
        // from a name affix.
        if (parseResult.containsKey(Key.FRAU)) {
            parseResult.put(Key.GESCHLECHT, Geschlecht.WEIBLICH.getKuerzel());
        } else if (parseResult.containsKey(Key.HERR)) {
            parseResult.put(Key.GESCHLECHT, Geschlecht.MAENNLICH.getKuerzel());
        }
        return parseResult;
    }

    public static Map<Key, String> splitAnredeGradNameClub(String s) {
        // The pattern is an optional salutation plus separator, optional grades plus separator, a
        // lazy name, then an optional separator plus club in parentheses. Because the whole input
        // must match, the lazy name stops right before a trailing parenthesised club instead of
        // swallowing it.
        RegexPattern pattern = getAnredePattern().append(trenner()).optional()
                .append(getGradPattern().append(trenner()).optional())
                .append(getNamePattern()).append(trenner().append(getClubPattern()).optional());
        Matcher matcher = pattern.compile().matcher(s);
        Map<Key, String> result = buildResult(matcher, 
                Key.ANREDE, Key.FRAU, Key.HERR, Key.GRAD, Key.NAME, Key.CLUB);
        // Input that fits no shape yields a map holding only an empty NAME, which splitName then
        // splits further.
        if (result == null) {
            result = new HashMap<>();
            result.put(Key.NAME, "");
        }
        return result;
    }
    
    private static RegexPattern trenner() {
        // The zero-width alternative after a dot lets an abbreviated prefix run straight into the
        // next word without a space.
        return Regex.whitespace().oneOrMore().or(Regex.lookBehind(Regex.quote('.')));
    }
    
    public static RegexPattern getFrauPattern() {
        return Regex.oneOf(Geschlecht.WEIBLICH.getNamenspraefix(), Geschlecht.WEIBLICH.getNamenspraefixKuerzel())
                .group(Key.FRAU.name());
    }

    public static RegexPattern getHerrPattern() {
        return Regex.oneOf(Geschlecht.MAENNLICH.getNamenspraefix(), Geschlecht.MAENNLICH.getNamenspraefixKuerzel())
                .group(Key.HERR.name());
    }
    
    public static RegexPattern getAnredePattern() {
        return Regex.or(getFrauPattern(), getHerrPattern()).group(Key.ANREDE.name());
    }
    
    /**
     * Returns null when GradFeldTyp offers no values. Otherwise, sorting in reverse natural order
     * puts a value before any of its own prefixes (e.g. "ab" before "a"), so the alternation tries
     * the longer grade first.
     */
    public static RegexPattern getGradPattern() {
        String[] grade = new GradFeldTyp().getValues();
        if (grade.length == 0) {
            return null;
        }
        Arrays.sort(grade, Comparator.reverseOrder());
        RegexPattern grad = Regex.oneOf(grade);
        // Further grades may follow the first, each after a separator, and all of them land in the
        // single GRAD group.
        return grad.append(trenner().append(grad).optional().many()).group(Key.GRAD.name());
    }

    public static RegexPattern getClubPattern() {
        // The club group is greedy and the closing parenthesis must end the input, so for "Meier
        // (TC (Nord))" the club is "TC (Nord)".
        return Regex.quote('(').append(Regex.any().many().group(Key.CLUB.name())).append(Regex.quote(')'));
    }
    
    public static RegexPattern getNamePattern() {
        return Regex.group(Key.NAME.name(), ".+?");
    }
    
    /**
     * Returns null when the pattern does not cover the whole input. Otherwise it keeps only groups
     * that took part, trimmed, so absent parts are missing keys rather than empty strings. Every
     * key passed must name a group of the pattern, or group(String) throws
     * IllegalArgumentException.
     */
    private static Map<Key, String> buildResult(Matcher matcher, Key... groups) {
        if (matcher.matches()) {
            Map<Key, String> result = new HashMap<>();
            for (Key group : groups) {
                String val = matcher.group(group.name());
                if (val != null) {
                    result.put(group, val.trim());
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Blanks around hyphens are removed, and a dot directly followed by a non-blank character
     * other than a hyphen gets a space after it. So "Meier - Schulz" becomes "Meier-Schulz" and
     * "H.Meier" becomes "H. Meier", while "H.-P." stays.
     */
    public static String trim(String name) {
        return name.trim()
                .replaceAll("\\s*-\\s*", "-")
                .replaceAll(Regex.quote('.').lookAhead(Regex.nonWhitespace()).lookAheadNegative("-").toString(), ". ");
    }

    /**
     * The comma form and the capitals form each return null when they do not apply. The word-order
     * fallbacks always return a map, so inversedOrder only matters when neither of the first two
     * fits.
     */
    public static Map<Key, String> splitNachnameVornameZusatz(String name, boolean inversedOrder) {
        Map<Key, String> result = splitNamePattern1(name);
        if (result != null)
            return result;
        result = splitNamePattern2(name);
        if (result != null)
            return result;
        if (inversedOrder) {
            result = splitNamePattern4(name);
        } else {
            result = splitNamePattern3(name);
        }
        return result;
    }

    private static Map<Key, String> splitNamePattern1(String name) {
        // Nachname, Vornamen, mehrere Wörter
        String[] namensteile = name.split(",", 2);
        if (namensteile.length > 1) {
            Map<Key, String> result = new HashMap<>();
            // Text before the comma is the surname, with a leading name affix split off.
            result.putAll(splitZusatzNachname(namensteile[0].trim()));
            String[] vornamen = split(namensteile[1]);
            result.put(Key.VORNAME, concat(vornamen,  0, vornamen.length));
            return result;
        }
        return null;
    }

    /**
     * Looks for the first word that isCapital reports as TRUE. The surname is that run of capital
     * words plus any undecided (null) words directly before it, and the given names come from
     * whichever side does not hold the surname. For "DE LA FONTAINE Jean", "DE" and "LA" are
     * undecided and join the surname, start stays 0, and "Jean" becomes the given name. Returns
     * null if no word is capital.
     */
    private static Map<Key, String> splitNamePattern2(String name) {
        // Nachname in Großbuchstaben, Vornamen davor oder danach
        String[] namensteile = name.split("\\s+");
        int start = 0;
        for (int i = 0; i < namensteile.length; i++) {
            Boolean isCapital = isCapital(namensteile[i]);
            if (Boolean.TRUE.equals(isCapital)) {
                int end = i + 1;
                for (; end < namensteile.length && Boolean.TRUE.equals(isCapital(namensteile[end])); end++);
                // Only the last word that moved start can be a name affix. When it is one, it is
                // kept out of both surname and given names and stored as ZUSATZ.
                Geschlecht zusatzGeschlecht = (start > 0 ? checkZusatz(namensteile[start - 1]) : null);
                int offset = zusatzGeschlecht != null ? 1 : 0;
                int vnStart, vnEnd;
                // start equal to offset means nothing but an affix precedes the surname, so the
                // given names must follow it. For example, "von MEIER Hans" gives start 1 and
                // offset 1 if "von" is an affix.
                if (start == offset) { // Fall 1: Nachname zuerst, Vornamen danach
                    vnStart = end;
                    vnEnd = namensteile.length;
                } else { // Fall 2: Vornamen vor dem Nachnamen
                    vnStart = 0;
                    vnEnd = start - offset;
                }
                Map<Key, String> result = new HashMap<>();
                if (zusatzGeschlecht != null) {
                    result.put(Key.ZUSATZ, namensteile[start - 1]);
                    result.put(Key.GESCHLECHT, zusatzGeschlecht.getKuerzel());
                }
                StringBuilder sb = new StringBuilder();
                // Runs at least once, because start never exceeds i and end is at least i + 1.
                for (int j = start; ;) {
                    // Each capital word is lower-cased and then passed through firstToUpper,
                    // hyphen segment by hyphen segment.
                    sb.append(firstToUpper(namensteile[j].toLowerCase()));
                    if (++j < end)
                        sb.append(' ');
                    else 
                        break;
                }
                // True only in the second case, where the given names came first; words after the
                // capital run are then appended to the surname rather than dropped.
                if (vnStart < end) {
                    String rest = concat(namensteile, end, namensteile.length);
                    if (!rest.isEmpty()) {
                        sb.append(' ').append(rest);
                    }
                }
                result.put(Key.NACHNAME, sb.toString());
                result.put(Key.VORNAME, concat(namensteile, vnStart, vnEnd));
                return result;
            } else if (Boolean.FALSE.equals(isCapital)) {
                // A word with a lowercase letter or an abbreviation dot pushes start past itself.
                // Undecided (null) words leave start where it is, so they can become part of the
                // surname.
                start = i + 1;
            }
        }
        return null;
    }

    /**
     * Scans every word except the last. An affix splits the name there, and the first word
     * starting in lowercase, or with a lowercase letter right after a hyphen, starts the surname.
     * With no such word, the last word alone is the surname: "Hans Peter Meier" gives VORNAME
     * "Hans Peter" and NACHNAME "Meier", and "Jan van Dijk" gives NACHNAME "van Dijk" if "van" is
     * not an affix.
     */
    private static Map<Key, String> splitNamePattern3(String name) {
        // Vorname, mehrere Wörter, Nachname
        Map<Key, String> result = new HashMap<>();
        String[] namensteile = split(name);
        int nachnameStart = namensteile.length - 1;
        for (int i = 0; i < namensteile.length - 1; i++) {
            Geschlecht zusatzGeschlecht = checkZusatz(namensteile[i]);
            if (zusatzGeschlecht != null) {
                result.put(Key.ZUSATZ, namensteile[i]);
                result.put(Key.GESCHLECHT, zusatzGeschlecht.getKuerzel());
                result.put(Key.NACHNAME, concat(namensteile, i + 1, namensteile.length));
                // Words before the affix are the given names, and all words after it form the
                // surname.
                result.put(Key.VORNAME, concat(namensteile, 0, i));
                return result;
            }
            if (Character.isLowerCase(namensteile[i].charAt(0))) {
                nachnameStart = i;
                break;
            }
            int index = namensteile[i].indexOf('-');
            if (index >= 0 && index < namensteile[i].length() - 1 && Character.isLowerCase(namensteile[i].charAt(index + 1))) {
                nachnameStart = i;
                break;
            }
        }
        result.put(Key.NACHNAME, concat(namensteile, nachnameStart, namensteile.length));
        result.put(Key.VORNAME, concat(namensteile, 0, nachnameStart));
        return result;
    }

    /**
     * Drops a leading affix, then walks back from the second-to-last word and stops at the first
     * word that starts in lowercase. The surname runs from the front up to the word after that
     * one, and the rest are given names. "Meier Hans Peter" gives NACHNAME "Meier" and VORNAME
     * "Hans Peter"; "van Dijk Jan" gives NACHNAME "van Dijk" if "van" is not an affix; a single
     * word becomes the surname with an empty given name.
     */
    private static Map<Key, String> splitNamePattern4(String name) {
        // Nachname(n) Vorname(n)
        Map<Key, String> result = new HashMap<>();
        String[] namensteile = split(name);
        int offset = 0;
        if (namensteile.length > 0) {
            Geschlecht zusatzGeschlecht = checkZusatz(namensteile[0]);
            if (zusatzGeschlecht != null) {
                result.put(Key.ZUSATZ, namensteile[0]);
                result.put(Key.GESCHLECHT, zusatzGeschlecht.getKuerzel());
                offset = 1;
            }
        }
        int toIndex = namensteile.length - 2;
        // If no lowercase-initial word is found, toIndex ends at offset - 1, and the increment
        // leaves the surname as the single word at offset.
        while (toIndex >= offset && !Character.isLowerCase(namensteile[toIndex].charAt(0))) {
            toIndex--;
        }
        toIndex++; // letzter Namensteil des Nachnamens
        result.put(Key.NACHNAME, concat(namensteile, offset, toIndex + 1));
        result.put(Key.VORNAME, concat(namensteile, toIndex + 1, namensteile.length));
        return result;
    }
    
    /**
     * Splits off an affix only when another word follows, so a lone word stays the surname even if
     * it is an affix.
     */
    public static Map<Key, String> splitZusatzNachname(String name) {
        Map<Key, String> result = new HashMap<>();
        result.put(Key.NACHNAME, name);
        String[] namensteile = split(name);
        if (namensteile.length > 1) {
            Geschlecht zusatzGeschlecht = checkZusatz(namensteile[0]);
            if (zusatzGeschlecht != null) {
                result.put(Key.NACHNAME, concat(namensteile, 1, namensteile.length));
                result.put(Key.ZUSATZ, namensteile[0]);
                result.put(Key.GESCHLECHT, zusatzGeschlecht.getKuerzel());
            }
        }
        return result;
    }
    
    /**
     * Compares the word exactly and case-sensitively against each gender's forms of address from
     * ZusatzFeldTyp. The first gender in enum order that lists the word wins, and null means none
     * does.
     */
    private static Geschlecht checkZusatz(String s) {
        ZusatzFeldTyp zft = new ZusatzFeldTyp();
        return Arrays.stream(Geschlecht.values())
                .filter(geschlecht -> Arrays.stream(zft.getAnreden(geschlecht))
                                        .anyMatch(Predicate.isEqual(s)))
                .findFirst().orElse(null);
    }

    /**
     * Capitalisation is applied only when no word contains an uppercase letter, so mixed input
     * like "van Dijk" keeps its lowercase particle.
     */
    private static String[] split(String name) {
        String[] namensteile = name.split("\\s+");
        firstToUpperCaseIfAllLower(namensteile);
        return namensteile;
    }

    private static void firstToUpperCaseIfAllLower(String[] namensteile) {
        for (int i = 0; i < namensteile.length; i++) {
            if (containsUpperCase(namensteile[i])) {
                return;
            }
        }
        for (int i = 0; i < namensteile.length; i++) {
            namensteile[i] = firstToUpper(namensteile[i]);
        }
    }

    /**
     * Each hyphen segment is trimmed and capitalised on its own, and the segments are then
     * rejoined with single hyphens.
     */
    private static String firstToUpper(String name) {
        String[] namensteile = name.split("-");
        StringBuilder sb = new StringBuilder();
        for (String s : namensteile) {
            if (sb.length() > 0) {
                sb.append('-');
            }
            sb.append(Utilities.firstToUpperCase(s.trim()));
        }
        return sb.toString();
    }

    /**
     * Joins the words in [from, to) with single spaces. An empty range gives "", and a separator
     * is added only once something has been written.
     */
    private static String concat(String[] namensteile, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(namensteile[i].trim());
        }
        return sb.toString();
    }

    private static boolean containsUpperCase(String s) {
        for (char c : s.toCharArray()) {
            if (Character.isUpperCase(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Examples: "MEIER" gives TRUE, "Meier" FALSE, "H.-P." FALSE through its dots, and "DE" or "A"
     * null, which splitNamePattern2 treats as undecided.
     */
    private static Boolean isCapital(String s) {
        final int minConsecutiveUpperCase = 3;
        boolean punkt = false; // wegen Abkürzungen
        int consecutiveUpperCase = 0;
        // zähle aufeinanderfolgende Großbuchstaben:
        // bei einem Kleinbuchstaben wird false zurückgeliefert,
        // bei mindestens drei aufeinanderfolgenden Großbuchstaben true,
        // ansonsten bei einem Punkt false, sonst null
        for (char c : s.toCharArray()) {
            if (Character.isLowerCase(c)) {
                return false;
            } else if (Character.isUpperCase(c)) {
                consecutiveUpperCase++;
            } else if (consecutiveUpperCase < minConsecutiveUpperCase) {
                consecutiveUpperCase = 0;
                if (c == '.') {
                    punkt = true;
                }
            }
        }
        return (consecutiveUpperCase >= minConsecutiveUpperCase ? Boolean.TRUE : (punkt ? Boolean.FALSE : null));
    }

}
