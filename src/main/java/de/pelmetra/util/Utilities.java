/*
 * Static helpers for a Swing application: sleeping through interrupts, platform checks, focus and
 * mouse helpers, color and layout arithmetic, null-tolerant string and collection formatting,
 * character substitution, date formatting, numeric helpers, hex encoding, file copying and
 * deletion, capturing process output, and screen and font sizing. Several methods build on each
 * other: toStringHandleNull and concatWithDelimiter call each other to print nested collections,
 * colorAsHex and getMD5Checksum both produce their text through toHexString, and createScrollPane
 * caps its size through getMaxDialogSize and getScreenSize. The only shared state is two static
 * substitution maps. Each is built on the first call of convertToFileName or convertUmlaute and is
 * then reused by replace and replaceKeepUppercaseWords.
 */
package de.pelmetra.util;

import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.FixedScrollPane;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.table.TableCellRenderer;

/**
 * Allgemeine Utilitymethoden
 */
public final class Utilities {


    /**
     * The private constructor means the class cannot be instantiated, so every member is used
     * statically.
     */
    private Utilities() {
    }


    /**
     * @see Thread#sleep(long)
     */
    public static void sleep(long millis) {
        // The start time is recorded so that an interrupted sleep can resume for only the time
        // that is left. For example, with 1000 ms requested and an interrupt after 400 ms, rest is
        // 600 and the method sleeps again for 600 ms. Further interrupts repeat this, so the
        // method returns only once the requested time has passed.
        long started = System.currentTimeMillis();
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException e) {
            long rest = millis - (System.currentTimeMillis() - started);
            if (rest > 0) {
                sleep(rest);
            }
        }
    }


    /**
     * This is a prefix test on the os.name system property, so every name that starts with
     * "Windows" counts, whatever version follows.
     */
    public static boolean isWindows() {
        return System.getProperty("os.name").startsWith("Windows");
    }


    /**
     * This is a prefix test on os.name. It matches values that begin with "Mac OS", including
     * those followed by a version suffix.
     */
    public static boolean isMac() {
        return System.getProperty("os.name").startsWith("Mac OS");
    }


    /**
     * This works out the class-path root that holds the given class: the jar file when the class
     * is loaded from a jar, otherwise the directory above the package folders. Any failure along
     * the way, such as a class file that cannot be found as a resource, makes the method return
     * null.
     */
    public static File getResourceFile(Class<?> clazz) {
        try {
            // The class name becomes an absolute resource path. For example,
            // de.pelmetra.util.Utilities becomes "/de/pelmetra/util/Utilities.class".
            String name = "/" + clazz.getName().replace('.', '/') + ".class";
            String path = clazz.getResource(name).getPath();
            // For a class inside a jar the path looks like
            // "file:/dir/app.jar!/de/pelmetra/util/Utilities.class"; the scheme is cut off and
            // percent escapes are decoded.
            if (path.startsWith("file:")) {
                path = URLDecoder.decode(path.substring(5), "UTF-8");
            }

            // Cutting at the last occurrence of the resource path leaves only the root. For
            // example, "/dir/app.jar!/de/pelmetra/util/Utilities.class" becomes "/dir/app.jar!",
            // and the trailing jar separator "!" is then removed. For a class directory,
            // "/dir/classes/de/.../Utilities.class" becomes "/dir/classes".
            int endIndex = path.lastIndexOf(name);
            path = path.substring(0, endIndex);
            if (path.endsWith("!")) {
                path = path.substring(0, path.length() - 1);
            }
            File resourceFile = new File(path);
            assert resourceFile.exists();

            return resourceFile;
        }
        catch (Exception e) {
            // Every exception falls through to here, including a NullPointerException when
            // getResource finds nothing and an error while decoding.
            return null;
        }
    }


    /**
     * Entspricht Toolkit.getDefaultToolkit().beep()
     */
    public static void beep() {
        Toolkit.getDefaultToolkit().beep();
    }


    /**
     * Gibt die angegebene Anzahl kurzer Piepsgeraeusche aus
     */
    public static void beep(int times) {
        // Each beep is followed by a 150 ms pause, including the last one, so the sounds stay
        // distinguishable. A zero or negative count produces no sound.
        for (int i = 0; i < times; i++) {
            beep();
            sleep(150);
        }
    }


    /**
     * Fordert fuer eine Komponente Focus an und zwar
     * verzoegert (mittels <code>SwingUtilities.invokeLater()</code>).<br>
     * Greift eine AWT-Hierarchie auf eine bereits existierende Komponente
     * zu, so wird diese haeufig hoch gelevelt (toFront). Dies fuehrt zu
     * einem Focuswechsel, sodass man direkt nach dem Zugriff an dieser
     * Stelle geposteten <code>requestFocusInWindow</code>s leer ausgeht.
     * Dabei nimmt mit Hinzufuegen weiterer Eintraege in die AWT-Hierarchie die
     * Wahrscheinlichkeit besteht, dass ein Focuswechsel stattfindet.
     * Das Anfordern des Focus ueber <code>invokeLater</code> fuehrt mit
     * groesserer Wahrscheinlichkeit zu dem gewuenschten (d.h. bleibenden)
     * Focus.
     *
     * @param comp Komponente, fuer die Focus angefordert werden soll
     */
    public static void delayedRequestForFocus(Component comp) {
        // The request runs later on the event dispatch thread, after the events already queued.
        // These include the focus change caused by bringing a window to the front.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                comp.requestFocusInWindow();
            }
        });
    }


    /**
     * Setzt den Default-Focus auf die Komponente indem sich
     * darum gekuemmert wird, dass beim Sichtbarwerden der
     * Komponente <code>requestFocusInWindow</code> aufgerufen wird.
     */
    public static void setDefaultFocusComponent(final Component comp) {
        // The listener stays registered, so focus is requested again every time the component
        // becomes visible again, not only the first time.
        comp.addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                // SHOWING_CHANGED is also reported when the component is hidden. The isShowing
                // check limits the request to the transition into the visible state.
                if (((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) &&
                        (e.getComponent().isShowing()))
                {
                    delayedRequestForFocus(e.getComponent());
                }
            }
        });
    }


    /**
     * Gibt bei ENTER-Druck den Focus an die naechste Komponente weiter
     */
    public static void transferFocusOnEnter(Component comp) {
        comp.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Consuming the event stops the component and later listeners from also
                    // handling this Enter press. transferFocus then moves to the next component in
                    // the focus traversal order.
                    e.consume();
                    e.getComponent().transferFocus();
                }
            }

        });
    }


    /**
     * Simuliert Mausbewegung zur Mitte der uebergebenen Komponente, sofern diese sichtbar ist
     */
    public static void moveMouseTo(Component comp) {
        // The check on visibility is needed because convertPointToScreen needs the component's
        // on-screen location, which only exists while it is showing.
        if (comp.isShowing()) {
            // The center is taken in component coordinates and then converted. For example, a
            // 200x100 component at screen position (300,400) gives (100,50), which becomes
            // (400,450).
            Point p = new Point(comp.getWidth() / 2, comp.getHeight() / 2);
            SwingUtilities.convertPointToScreen(p, comp);

            // Creating a Robot can fail with AWTException. The exception is swallowed, so the
            // mouse simply stays where it is.
            try {
                new Robot().mouseMove(p.x, p.y);
            }
            catch (AWTException e) {
            }
        }
    }


    /**
     * Ermittel die zentrierte Position eines Childs Innerhalb eines anderen Parents
     */
    public static Point getCenterLocation(JComponent parent, JComponent child) {
        // The result is relative to the parent's top-left corner. For example, a 400x300 parent
        // and a 100x50 child give (150,125). If the child is larger in one dimension, that offset
        // is clamped to 0 and the child starts at the parent's edge.
        Dimension pDim = parent.getSize();
        Dimension cDim = child.getSize();

        int hDiff = pDim.height - cDim.height;
        int wDiff = pDim.width - cDim.width;

        if (hDiff < 0) {
            hDiff = 0;
        }
        if (wDiff < 0) {
            wDiff = 0;
        }

        return new Point(wDiff / 2, hDiff / 2);
    }


    /**
     * Erzeugt eine um 10 Prozent abgedunkelten (getDimmt) Farbton
     */
    public static Color getDimmedColor(Color col) {
        // Each channel is multiplied by 0.9 and truncated. For example, 255 becomes 229 (from
        // 229.5) and 100 becomes 90. The three-argument constructor makes the result fully opaque,
        // so any alpha in the input is dropped.
        return new Color(
                (int) (0.9 * col.getRed()),
                (int) (0.9 * col.getGreen()),
                (int) (0.9 * col.getBlue()));
    }


    /**
     * Erzeugt eine Farbe, einen Farbton mit Transparenz (alpha)
     *
     * @param col   die grundlegende Farbe
     * @param alpha Wert zwischen 0 und 255
     */
    public static Color getTranslucentColor(Color col, int alpha) {
        // The Color constructor rejects an alpha outside 0..255 with an IllegalArgumentException.
        return new Color(col.getRed(), col.getGreen(), col.getBlue(), alpha);
    }


    /**
     * The 0..255 channel values become signed bytes, for example 200 becomes -56. toHexString
     * masks each nibble, so the output is still "c8". Pure red gives "#ff0000". Alpha is ignored.
     */
    public static String colorAsHex(Color col) {
        byte[] rgb = new byte[3];
        rgb[0] = (byte) col.getRed();
        rgb[1] = (byte) col.getGreen();
        rgb[2] = (byte) col.getBlue();
        return "#" + Utilities.toHexString(rgb);
    }


    /**
     * Wandelt eine Farbe in eine ColorUIResource um.
     *
     * @param color die grundlegende Farbe
     */
    public static javax.swing.plaf.ColorUIResource asResource(Color color) {
        // An instance that is already a ColorUIResource is returned as it is, null stays null, and
        // any other color is wrapped.
        if (color instanceof javax.swing.plaf.ColorUIResource) {
            return (javax.swing.plaf.ColorUIResource) color;
        }
        return color != null ? new javax.swing.plaf.ColorUIResource(color) : null;
    }


    /**
     * Ermittelt die bevorzugte Groesse der Renderer-Komponente fuer einen Prototyp-Wert
     */
    public static Dimension getPrototypeDim(JTable table, TableCellRenderer renderer, Object protVal) {
        // The renderer is asked for row 0, column 0 with selected and focused both true, so the
        // measured size includes any decoration those states add. The size is read at once because
        // the returned component may be reused for other cells.
        Component c = renderer.getTableCellRendererComponent(table, protVal, true, true, 0, 0);
        return c.getPreferredSize();
    }


    /**
     * Gibt den Wert oder 0 bei null zurueck
     */
    public static int _int(Integer i) {
        return i != null ? i.intValue() : 0;
    }


    /**
     * Gibt den Wert oder false bei null zurueck
     */
    public static boolean _boolean(Boolean b) {
        return b != null ? b.booleanValue() : false;
    }


    /**
     * Prueft ob der uebergebene String == null oder ""(EMPTY) ist?
     *
     * @param str zu pruefender String
     * @return true wenn String == null oder String == ""(EMPTY)
     */
    public static boolean isEmptyString(String str) {
        return (!(str != null && !str.isEmpty()));
    }


    /**
     * Unlike isEmptyString, this also treats strings made only of characters up to and including
     * the space as empty, because String.trim removes those characters.
     */
    public static boolean isEmptyTrimString(String str) {
        return (!(str != null && !str.trim().isEmpty()));
    }


    /**
     * Vergleicht zwei Strings; null ist nur gleich null.
     */
    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }


    public static String trim(String str) {
        // Null becomes "" rather than null, so callers can chain further String calls without a
        // null check.
        return str != null ? str.trim() : "";
    }


    /**
     * Holt einen String aus der Concatenation eines Arrays von
     * Objekten (toStringHandleNull(..)), die durch einen Delimiter
     * getrennt sind
     */
    public static String concatWithDelimiter(Object[] a, String delimiter) {
        // Arrays.asList wraps the array as a list view without copying, so null elements reach
        // toStringHandleNull and print as "".
        return concatWithDelimiter(Arrays.asList(a), delimiter);
    }


    /**
     * Holt einen String aus der Concatenation einer List von
     * Objekten (toStringHandleNull(..)), die durch einen Delimiter
     * getrennt sind
     */
    public static String concatWithDelimiter(
            Collection<?> c,
            String delimiter)
    {
        // A delimiter is added only once the builder already holds text. An element that prints as
        // "" therefore vanishes at the start but leaves a doubled delimiter later. For example,
        // ["", "a", "", "b"] with "," gives "a,,b".
        StringBuilder sb = new StringBuilder();

        Iterator<?> iter = c.iterator();
        while (iter.hasNext()) {
            String s = toStringHandleNull(iter.next());

            if (sb.length() > 0) {
                sb.append(delimiter);
            }
            sb.append(s);
        }
        return sb.toString();
    }


    /**
     * Erzeugt einen Iterable, der nur die vom Array zurueckgibt,
     * die auch von der uebergebenen type sind.
     */
    public static <T> Iterable<T> typeFiltered(
            Object[] array,
            Class<T> clazz)
    {
        return typeFiltered(Arrays.asList(array), clazz);
    }


    /**
     * Erzeugt einen Iterable, der nur die Objects
     * zurueckgibt, die auch von der uebergebenen type
     * sind.
     */
    public static <T> Iterable<T> typeFiltered(
            final Iterable<?> c,
            final Class<T> clazz)
    {
        // The result is lazy. Each call to iterator() starts a new pass over c, and elements are
        // filtered only as they are requested.
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return new Iterator<T>() {
                    Iterator<?> iter = c.iterator();
                    // hasNext works as a three-state look-ahead flag. Null means no look-ahead has
                    // been done yet; true or false is the result of the last findNext, with next
                    // holding the element found.
                    Boolean hasNext;
                    T next;


                    @Override
                    public boolean hasNext() {
                        // Repeated calls to hasNext without next do not advance the underlying
                        // iterator, because the look-ahead is done only while the flag is null.
                        if (hasNext == null) {
                            findNext();
                        }
                        return hasNext;
                    }


                    @Override
                    public T next() {
                        if (hasNext()) {
                            // Resetting the flag makes the following hasNext call look further
                            // ahead instead of returning the same element again.
                            hasNext = null;
                            return next;
                        }
                        throw new NoSuchElementException();
                    }


                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException();
                    }


                    private void findNext() {
                        assert (hasNext == null);
                        while (true) {
                            if (iter.hasNext()) {
                                Object obj = iter.next();
                                // isInstance is false for null, so nulls are let through
                                // explicitly, and cast(null) returns null. For example, [1, "a",
                                // null, 2] filtered to Integer yields 1, null, 2.
                                if (obj == null || clazz.isInstance(obj)) {
                                    next = clazz.cast(obj);
                                    hasNext = true;
                                    break;
                                }
                            }
                            else {
                                next = null;
                                hasNext = false;
                                break;
                            }
                        }
                    }
                };
            }


        };
    }


    /**
     * Sucht in einer Liste nach einem Element, das das Predicate erfuellt
     *
     * @return -1 falls nichts gefunden wird, sonst den Index des ersten gefundenen Elements
     */
    public static <T> int firstIndex(
            java.util.List<? extends T> list,
            java.util.function.Predicate<T> predicate)
    {
        // After next() has returned an element, previousIndex() is that element's index. For
        // example, in [a, b, c] with a predicate that matches b, the method returns 1.
        java.util.ListIterator<? extends T> iter = list.listIterator();
        while (iter.hasNext()) {
            T x = iter.next();
            if (predicate.test(x)) {
                return iter.previousIndex();
            }
        }
        return -1;
    }


    @SuppressWarnings("unchecked")
    public static <T> T[] asArray(
            java.util.Collection<? extends T> c,
            Class<T> clazz)
    {
        // A generic T[] cannot be created with new, so an array of clazz's runtime type and of the
        // exact size is built by reflection. toArray then fills it and returns it.
        T[] array = (T[]) java.lang.reflect.Array.newInstance(clazz, c.size());
        return c.toArray(array);
    }


    /**
     * Prueft, ob ein Array ein bestimmtes Objekt als Element enthaelt,
     * wobei hier jeweils "null" als identischer Wert zurueckgegeben wird.
     */
    public static boolean contains(Object[] arr, Object obj) {
        for (Object elem : arr) {
            // Objects.equals makes a null element match a null argument and compares everything
            // else with equals.
            if (Objects.equals(elem, obj)) {
                return true;
            }
        }
        return false;
    }


    public static String firstToUpperCase(String s) {
        // Only the first char is changed, using the default locale; the rest is kept. For example,
        // "abc" becomes "Abc". Null and "" are returned unchanged.
        if (isEmptyString(s)) {
            return s;
        }
        else {
            return s.substring(0, 1).toUpperCase() + s.substring(1);
        }
    }


    public static String firstToLowerCase(String s) {
        // This mirrors firstToUpperCase: "ABC" becomes "aBC", and null or "" are returned
        // unchanged.
        if (isEmptyString(s)) {
            return s;
        }
        else {
            return s.substring(0, 1).toLowerCase() + s.substring(1);
        }
    }


    /**
     * This method and concatWithDelimiter call each other, so nested collections print in nested
     * parentheses. For example, a list holding 1 and the list [2, 3] gives "(1, (2, 3))". An empty
     * collection prints as "". Object arrays are handled as lists. Primitive arrays are not
     * Object[], so they fall through to toString.
     */
    public static String toStringHandleNull(Object obj) {
        if (obj == null) {
            return "";
        }
        else {
            if (obj instanceof Collection) {
                Collection<?> c = (Collection<?>) obj;
                return !c.isEmpty() ?
                        "(" + concatWithDelimiter(c, ", ") + ")" :
                        "";
            }
            else if (obj instanceof Object[]) {
                return toStringHandleNull(Arrays.asList((Object[]) obj));
            }
            else {
                return obj.toString();
            }
        }
    }


    public static String cut(String s, int maxLen) {
        // Null passes through as null. A longer string is cut to maxLen characters, for example
        // "abcdef" with 3 gives "abc". Shorter strings are returned as they are.
        return (s != null && s.length() > maxLen) ? s.substring(0, maxLen) : s;
    }


    /**
     * This substitution table is created by the first call of convertToFileName and kept for all
     * later calls.
     */
    private static Map<Character, String> fileNameMap;


    public static String convertToFileName(String name) {
        // The map is filled completely in a local variable first and only then stored in the
        // field.
        if (fileNameMap == null) {
            Map<Character, String> map = new HashMap<>();
            map.put('\\', "_");
            map.put('/', "_");
            map.put(':', "_");
            map.put('*', "_");
            map.put('?', "_");
            // A double quote becomes a single quote, while the other characters listed become
            // underscores. For example, "Report: 1/2" becomes "Report_ 1_2".
            map.put('\"', "'");
            map.put('<', "_");
            map.put('>', "_");
            map.put('|', "_");

            fileNameMap = map;
        }

        // Because the map is passed to replace, a name that contains none of these characters is
        // returned as the same instance.
        return replace(name, fileNameMap);
    }


    /**
     * This transliteration table is created by the first call of convertUmlaute and kept for all
     * later calls.
     */
    private static Map<Character, String> umlautMap;


    public static String convertUmlaute(String name) {
        if (umlautMap == null) {
            Map<Character, String> map = new CharacterSubstitutionMap() {
                {
                    // Spezialbehandlung von Umlauten ...
                    stripDiacritics(192, 591); // Extended Latin
                    // The range passes run before the explicit entries below. Several of those
                    // entries, such as ä (228) and ß (223), lie inside the first range, so the
                    // explicit entry is made after any generic one for the same character.
                    stripDiacritics(7680, 7935); // Latin Extended Additional

                    // Some characters need explicit entries because their NFKD form contains no
                    // ASCII letter: ß, æ, ø and Đ decompose to themselves. stripDiacritics
                    // therefore leaves them without a substitution.
                    map('ä', "ae");
                    map('ö', "oe");
                    map('ü', "ue");
                    map('Ä', "Ae");
                    map('Ö', "Oe");
                    map('Ü', "Ue");
                    map('ß', "ss");

                    map('æ', "ae");
                    map('ø', "oe");
                    map('å', "aa");
                    map('Æ', "Ae");
                    map('Ø', "Oe");
                    map('Å', "Aa");

                    map('Ð', "D");
                    map('ð', "d");
                    map('Þ', "Th");
                    map('þ', "th");

                    map('Œ', "Oe");
                    map('œ', "oe");

                    map('Ł', "L");
                    map('ł', "l");

                    map('Đ', "D");
                    map('đ', "d");

                    map('Ħ', "H");
                    map('ħ', "h");

                    map('ı', "i");
                    map('ĸ', "k");
                    map('Ŋ', "N");
                    map('ŋ', "n");
                    map('Ŧ', "T");
                    map('ŧ', "t");
                }


                // NFKD splits a letter from its combining marks, and the pattern then removes
                // everything that is not an ASCII letter. For example, é (233) becomes "e" plus a
                // combining acute accent, which leaves "e". Characters that reduce to nothing get
                // no entry here.
                private void stripDiacritics(int from, int to) {
                    addRange(from, to - from + 1);
                    Pattern pattern = Pattern.compile("[^a-zA-Z]");
                    // The upper bounds used, 591 and 7935, are far below the largest char, so the
                    // char loop counter cannot wrap around.
                    for (char c = (char) from; c <= to; c++) {
                        String s = java.text.Normalizer.normalize(
                                String.valueOf(c), java.text.Normalizer.Form.NFKD);
                        String subst = pattern.matcher(s).replaceAll("");
                        if (!subst.isEmpty()) {
                            map(c, subst);
                        }
                    }
                }
            };


            umlautMap = map;
        }

        // Words written entirely in capitals stay capitalized after substitution. For example, if
        // Ü maps to "Ue", then "MÜLLER" becomes "MUELLER", while "Müller" keeps its mixed case.
        return replaceKeepUppercaseWords(name, umlautMap);
    }


    /**
     * map.get boxes each char into a Character key. If no character is substituted, the original
     * instance s is returned rather than an equal copy. replaceKeepUppercaseWords relies on this
     * in its reference comparison.
     */
    public static String replace(String s, Map<Character, String> map) {
        if (s == null) {
            return null;
        }
        else {
            StringBuilder result = new StringBuilder();

            boolean changed = false;
            for (char c : s.toCharArray()) {
                String subst = map.get(c);

                if (subst != null) {
                    changed = true;
                    result.append(subst);
                }
                else {
                    result.append(c);
                }
            }
            return changed ? result.toString() : s;
        }
    }


    public static String replaceKeepUppercaseWords(
            String s,
            Map<Character, String> map)
    {
        if (s == null) {
            return null;
        }
        else {
            // sb collects the current word together with the whitespace character that ends it.
            // containsLower records whether that word contains a lowercase letter.
            StringBuilder sb = new StringBuilder();
            boolean containsLower = false;

            boolean changed = false;
            StringBuilder result = new StringBuilder();

            char[] cs = s.toCharArray();
            int len = cs.length;
            for (int i = 0; i < len; ) {
                char c = cs[i++];
                sb.append(c);

                containsLower |= Character.isLowerCase(c);

                // A word ends at each whitespace character or at the last character, since i has
                // already been incremented. For example, "a  b" is split into "a ", " " and "b",
                // so all whitespace is kept in the output.
                if (Character.isWhitespace(c) || i == len) {
                    String s0 = sb.toString();
                    String s1 = replace(s0, map);
                    // Because replace returns its argument unchanged when nothing is substituted,
                    // a reference comparison is enough to detect a substitution.
                    if (s0 != s1) {
                        changed = true;
                        // A word without any lowercase letter, including one made only of
                        // capitals, digits or punctuation, is uppercased as a whole after
                        // substitution. For example, with Ü mapped to "Ue" and ü to "ue", "GRÜN
                        // Grün" becomes "GRUEN Gruen".
                        if (!containsLower) {
                            s1 = s1.toUpperCase();
                        }
                    }
                    result.append(s1);

                    if (i < len) {
                        sb = new StringBuilder();
                    }
                    containsLower = false;
                }
            }
            // If no word changed, the original instance is returned.
            return changed ? result.toString() : s;
        }
    }


    /**
     * Baut aus einem normalen String einen HTML-String zusammen.
     * Newlines bleiben dabei erhalten
     *
     * @param text der zu formatiernde String
     * @return einen HTML-String
     */
    public static String toHTML(String text) {
        // Text that BasicHTML already recognizes as HTML, as well as null or "", is returned
        // unchanged, so calling this twice does not escape the text twice.
        if (BasicHTML.isHTMLString(text) || isEmptyString(text)) {
            return text;
        }
        else {
            // The order matters here. Tabs become four spaces before spaces become &nbsp;, and <
            // and > are escaped before the <br> tags are added, so the new tags are not escaped.
            // For example, "a<b\n c" becomes "<html>a&lt;b<br>&nbsp;c</html>".
            text = text.replaceAll("\t", "    "); // Tabs werden halbwegs beruecksichtigt
            text = text.replaceAll("<", "&lt;");
            text = text.replaceAll(">", "&gt;");
            text = text.replaceAll("\n", "<br>");
            text = text.replaceAll(" ", "&nbsp;");

            return "<html>" + text + "</html>";
        }
    }


    /**
     * A null von or bis leaves that side open. Because before and after are strict, both bounds
     * count as inside the range. If both bounds are null, the result is true and datum is never
     * touched.
     */
    public static boolean isDatumInZeitraum(
            Date von,
            Date bis,
            Date datum)
    {
        if (von != null && datum.before(von)) {
            return false;
        }
        if (bis != null && datum.after(bis)) {
            return false;
        }
        return true;
    }


    /**
     * Formatiert ein Date als yyyy-MM-dd
     */
    public static String yyyy_MM_dd(Date date) {
        // A null date is formatted as the current date. A new formatter is created on each call,
        // using the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(date != null ? date : new Date());
    }


    /**
     * Holt nach dem deutschen Standard formatiertes Datum, also
     * dd.MM.yyyy (z.B. 27.09.1984)
     */
    public static String getDatumString(Date datum) {
        // Null is formatted as "" instead of throwing.
        return datum != null ? new SimpleDateFormat("dd.MM.yyyy").format(datum) : "";
    }


    /**
     * Holt das Datum nach dem deutschen Standard, also
     * dd.MM.yyyy (z.B. 27.09.1984)
     */
    public static Date getDatum(String datumString) throws ParseException {
        // Null or "" gives null. Otherwise SimpleDateFormat parses leniently by default, so
        // "32.01.2020" rolls over to 1 February 2020. Text after a valid date prefix is ignored.
        if (isEmptyString(datumString)) {
            return null;
        }
        else {
            return new SimpleDateFormat("dd.MM.yyyy").parse(datumString);
        }
    }


    /**
     * With no arguments, the start value is returned: Integer.MAX_VALUE here and Integer.MIN_VALUE
     * in max.
     */
    public static int min(int... ints) {
        int res = Integer.MAX_VALUE;
        for (int i : ints) {
            res = Math.min(res, i);
        }
        return res;
    }


    public static int max(int... ints) {
        int res = Integer.MIN_VALUE;
        for (int i : ints) {
            res = Math.max(res, i);
        }
        return res;
    }


    /**
     * With no arguments, fmin returns Float.MAX_VALUE and fmax returns -Float.MAX_VALUE. The float
     * and double versions start from the largest finite magnitudes rather than from infinity.
     */
    public static float fmin(float... floats) {
        float res = Float.MAX_VALUE;
        for (float f : floats) {
            res = Math.min(res, f);
        }
        return res;
    }


    public static float fmax(float... floats) {
        float res = -Float.MAX_VALUE;
        for (float f : floats) {
            res = Math.max(res, f);
        }
        return res;
    }


    public static double dmin(double... doubles) {
        double res = Double.MAX_VALUE;
        for (double d : doubles) {
            res = Math.min(res, d);
        }
        return res;
    }


    public static double dmax(double... doubles) {
        double res = -Double.MAX_VALUE;
        for (double d : doubles) {
            res = Math.max(res, d);
        }
        return res;
    }


    /**
     * Berechnet die Prozentwerte der Zahlen als Anteil an deren Gesamtsumme
     */
    public static int[] asPercentages(int[] values) {
        // The percentages are shared out by largest remainder, so they add up to 100. Only
        // positive values count toward the total, and non-positive values get 0 before the
        // share-out. The method assumes that the sum and 100 times each value fit in an int.
        int summe = 0;
        for (int val : values) {
            if (val > 0) {
                summe += val;
            }
        }

        int prozentSumme = 0;
        int[] prozente = new int[values.length];
        int[] reste = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            int p = (values[i] > 0 && summe > 0) ? 100 * values[i] / summe : 0;
            prozente[i] = p;
            prozentSumme += p;
            // reste is the remainder of the integer division, scaled by summe. For [2, 1], summe
            // is 3 and p is 66 and 33 (99 in total), so the remainders are 200-198=2 and 100-99=1.
            reste[i] = 100 * values[i] - p * summe;
        }

        boolean flag = false;
        // Each round gives one more point to the index with the largest remaining remainder, then
        // sets its remainder to -1 so it is passed over afterwards. For [2, 1], index 0 gets the
        // point and the result is [67, 33]. For [1, 1, 1], the result is [34, 33, 33].
        while (prozentSumme < 100) {
            int index = -1;
            int maxRest = -1;

            for (int i = 0; i < values.length; i++) {
                if (reste[i] > maxRest ||
                        (flag && reste[i] == maxRest))
                {
                    maxRest = reste[i];
                    index = i;
                }
            }

            if (index < 0) {
                break;
            }
            prozente[index]++;
            reste[index] = -1;
            prozentSumme++;
            // flag alternates how ties are broken. When it is false, the first index with the
            // largest remainder wins; when it is true, the last one does. This spreads extra
            // points across equal remainders.
            flag = !flag;
        }
        return prozente;
    }


    /**
     * Berechnet den groessten gemeinsamen Teiler von a und b nach dem
     * Euklidischen Algorithmus.
     */
    public static int ggt(int a, int b) {
        // This is Euclid's algorithm with the larger value first. For example, ggt(12,18) becomes
        // ggt(18,12), then r=6 gives ggt(12,6), and r=0 returns 6. If either argument is 0, the
        // modulo throws ArithmeticException.
        if (a < b) {
            return ggt(b, a);
        }
        else {
            int r = a % b;
            if (r == 0) {
                return b;
            }
            else {
                return ggt(b, r);
            }
        }
    }


    /**
     * Each pair of hex digits becomes one byte, high nibble first. Both upper and lower case are
     * accepted, and "" gives an empty array.
     */
    public static byte[] parseHexString(String s) {
        if ((s.length() % 2) != 0) {
            throw new IllegalArgumentException("Odd character count is not allowed: " + s.length());
        }

        byte[] result = new byte[s.length() / 2];

        int pos = 0;
        for (int offset = 0; offset < s.length() - 1; offset += 2) {
            byte val = 0;
            for (int i = 0; i < 2; i++) {
                // val is a byte, so shifting wraps into two's complement. For example, "c8" gives
                // 12, then 12<<4 becomes -64, plus 8 is -56, which is (byte) 0xC8.
                val <<= 4;
                char c = s.charAt(offset + i);
                if (Character.isDigit(c)) {
                    val += (byte) (c - '0');
                }
                else if ('a' <= c && c <= 'f') {
                    val += (byte) (10 + (c - 'a'));
                }
                else if ('A' <= c && c <= 'F') {
                    val += (byte) (10 + (c - 'A'));
                }
                else {
                    throw new IllegalArgumentException("Illegal character " + c + " at position " + (offset + i));
                }
            }
            result[pos++] = val;
        }
        return result;
    }


    /**
     * Two lowercase hex digits are written per byte, so the output is exactly twice as long as the
     * input and parseHexString reads it back.
     */
    public static String toHexString(byte[] bytes) {
        StringBuffer buf = new StringBuffer(2 * bytes.length);

        int[] nibbles = new int[2];
        for (int offset = 0; offset < bytes.length; offset++) {
            byte b = bytes[offset];
            // Shifting a negative byte extends its sign, and the 0xF mask removes that. For
            // example, -56 gives (-4 & 0xF) = 12 for 'c', and then 8, so the result is "c8".
            nibbles[0] = (b >> 4) & 0xF;
            nibbles[1] = b & 0xF;

            for (int i = 0; i < 2; i++) {
                int nibble = nibbles[i];
                if (nibble < 10) {
                    buf.append((char) ('0' + nibble));
                }
                else {
                    buf.append((char) ('a' + nibble - 10));
                }
            }
        }
        return buf.toString();
    }


    /**
     * Vergleicht nach einer einfachen Nummer-Ordnung (zur Verwendung
     * in einem Comparator). Vergleich ist "invalider Wert groesser valider Wert". Invalide
     * Werte haben keine eigene Ordnung untereinander.
     */
    public static int numberCompare(String n1, String n2) {
        // Null or blank values sort after every non-blank value. Non-numeric text counts as
        // Long.MAX_VALUE, so it sorts after all real numbers and ties with other non-numeric text.
        // For example, "9" is less than "10", "abc" is greater than "5", and "abc" is less than
        // "". Values are trimmed first, so " 7" equals "7".
        if (n1 == null || n1.trim().length() == 0) {
            return (n2 == null || n2.trim().length() == 0) ? 0 : 1;
        }
        else {
            if (n2 == null || n2.trim().length() == 0) {
                return -1;
            }
            else {
                long l1;
                try {
                    l1 = Long.parseLong(n1.trim());
                }
                catch (NumberFormatException e) {
                    l1 = Long.MAX_VALUE;
                }
                long l2;
                try {
                    l2 = Long.parseLong(n2.trim());
                }
                catch (NumberFormatException e) {
                    l2 = Long.MAX_VALUE;
                }

                return (l1 < l2 ? -1 : (l1 == l2 ? 0 : 1));
            }
        }
    }


    /**
     * Null is ignored, and any exception thrown by close is swallowed.
     */
    public static void close(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            }
            catch (Exception e) {
            }
        }
    }


    /**
     * After a successful rollback the connection is left open. If the rollback fails, the
     * connection is closed, and any failure while closing is swallowed.
     */
    public static void sqlRollback(Connection connection) {
        if (connection != null) {
            try {
                connection.rollback();
            }
            catch (SQLException e) {
                close(connection);
            }
        }
    }


    public static String getMD5Checksum(File file)
            throws IOException, NoSuchAlgorithmException
    {
        // The DigestInputStream updates md with every byte it reads, so the loop only has to read
        // the file to the end. The 16-byte MD5 digest becomes 32 lowercase hex characters.
        MessageDigest md = MessageDigest.getInstance("MD5");
        try (DigestInputStream dis = new DigestInputStream(new FileInputStream(file), md)) {
            byte[] buffer = new byte[1024 * 4];
            // read file to end of stream....
            while (dis.read(buffer) != -1) ;
        }
        return toHexString(md.digest());
    }


    public static void copyFile(File in, File out) throws IOException {
        // The source is opened before the destination, so a source that is missing or unreadable
        // throws before the output file is created or truncated.
        try (FileInputStream fis = new FileInputStream(in);
             FileChannel sourceChannel = fis.getChannel())
        {
            try (FileOutputStream fos = new FileOutputStream(out);
                 FileChannel destinationChannel = fos.getChannel())
            {
                sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);
            }
        }
    }


    public static void copyResourceToFile(
            String resourceName,
            File out)
            throws IOException
    {
        // The resource name is resolved by Class.getResourceAsStream, so a name without a leading
        // "/" is looked up relative to this class's package.
        try (BufferedInputStream bufin =
                     new BufferedInputStream(
                             Utilities.class.getResourceAsStream(resourceName)))
        {
            try (BufferedOutputStream bufout =
                         new BufferedOutputStream(
                                 new FileOutputStream(out)))
            {
                byte[] inByte = new byte[1024 * 4];
                int count = -1;

                // Only the count bytes actually read are written in each round, so a last read
                // that fills part of the 4 KB buffer adds no extra bytes.
                while ((count = bufin.read(inByte)) != -1) {
                    bufout.write(inByte, 0, count);
                }
            }
        }
    }


    public static void copyDir(File sourceDir, File destDir)
            throws IOException
    {
        // Copying into the source itself or into one of its own subdirectories is rejected first,
        // because the recursion would otherwise keep finding the copies it had just made. The
        // check runs again on every level of the recursion.
        if (isDescendingFrom(destDir, sourceDir)) {
            throw new IllegalArgumentException("Destination File " + destDir + " descends from source file " + sourceDir);
        }

        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // Subdirectories are copied recursively, and everything else is copied with copyFile.
        for (File file : sourceDir.listFiles()) {
            File copy = new File(destDir, file.getName());
            if (file.isDirectory()) {
                copyDir(file, copy);
            }
            else {
                copyFile(file, copy);
            }
        }
    }


    /**
     * Loescht das uebergebene Verzeichnis samt aller enthaltenen Dateien und Unterverzeichnisse
     */
    public static boolean removeDir(File dir) {
        // A directory that does not exist gives false. Children are deleted first because
        // File.delete cannot remove a non-empty directory. The result is only that of the final
        // delete, which is false if any child remained.
        if (!dir.exists()) {
            return false;
        }
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                removeDir(file);
            }
            else {
                file.delete();
            }
        }
        return dir.delete();
    }


    /**
     * This is decided purely by path, by walking a's parent chain without touching the file
     * system. It is also true when a equals b. For example, a=/x/y/z and b=/x give true through
     * /x/y and then /x.
     */
    public static boolean isDescendingFrom(File a, File b) {
        if (a.equals(b)) {
            return true;
        }

        for (File p = a.getParentFile(); p != null; p = p.getParentFile()) {
            if (p.equals(b)) {
                return true;
            }
        }
        return false;
    }


    public static File mkDir(File parentDir, String name) {
        File dir = new File(parentDir, name);
        // The result of mkdirs is not checked, so the returned File may point to a directory that
        // was not created.
        dir.mkdirs();
        return dir;
    }


    /**
     * Loescht das angegebene File und alle Unterfiles und Directories
     */
    public static void deleteFile(File file) {
        if (file.exists()) {
            // listFiles returns null for anything that is not a directory, so the same recursion
            // handles both files and folders. Children are deleted before their parent.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
            file.delete();
        }
    }


    /**
     * Erzeugt einen Stackdump des aktuellen Threads, ohne die erste Zeile (Kopfzeile des Throwable)
     */
    public static String getStackTraceAsString() {
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream(1024);
        // The new Throwable records the call stack at this point. Its printed first line is the
        // exception header, which is cut off. The frames that remain begin with this method
        // itself.
        new Throwable().printStackTrace(new java.io.PrintStream(baos));
        String s = baos.toString();
        return s.substring(s.indexOf('\n') + 1);
    }


    /**
     * Fuehrt ein Kommando aus und gibt dessen Standardausgabe zurueck.
     */
    public static String execTask(String... command)
            throws Exception
    {
        // Standard error is discarded and standard output is drained on its own thread while
        // waitFor blocks, so a full output pipe cannot stall the process. Each byte read is
        // appended as one char.
        final Process proc = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // A StringBuffer is used because it is filled by the reader thread and read on this thread
        // after join.
        final StringBuffer tasklist = new StringBuffer();
        Thread reader = new Thread() {
            @Override
            public void run() {
                int nextChar;
                try {
                    // If an IOException ends the read loop early, the output gathered so far is
                    // returned.
                    while ((nextChar = proc.getInputStream().read()) != -1) {
                        tasklist.append((char) nextChar);
                    }
                }
                catch (IOException e) {
                }
            }
        };
        reader.start();
        proc.waitFor();
        // wait until the complete output has been read
        reader.join();
        return tasklist.toString();
    }


    public static Dimension getScreenSize() {
        // The bounds of the screen showing the frame returned by ApplicationFrame.getActiveFrame
        // are preferred, so the size fits the monitor in use. Otherwise the default toolkit's
        // screen size is used.
        Frame f = ApplicationFrame.getActiveFrame();
        if (f != null) {
            GraphicsConfiguration gc = f.getGraphicsConfiguration();
            if (gc != null) {
                return gc.getBounds().getSize();
            }
        }
        return Toolkit.getDefaultToolkit().getScreenSize();
    }


    /**
     * Ermittelt die maximale Groesse von modalen Dialogen dieser Anwendung
     */
    public static Dimension getMaxDialogSize() {
        // The default margins are 15 pixels on each side horizontally and 45 vertically. A
        // 1920x1080 screen gives 1890x990.
        return getMaxDialogSize(15, 45);
    }


    public static Dimension getMaxDialogSize(int hpad, int vpad) {
        Dimension dim = new Dimension(getScreenSize());
        dim.width -= 2 * hpad;
        dim.height -= 2 * vpad;
        return dim;
    }


    public static GraphicsConfiguration getGraphicsConfiguration(Point p) {
        // All configurations of all screen devices are searched, and the first one whose bounds
        // contain p is returned. If p lies on no screen, the result is null.
        return
                Arrays.stream(
                        GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()).
                        flatMap(gd -> Arrays.stream(gd.getConfigurations())).
                        filter(gc -> gc.getBounds().contains(p)).
                        findFirst().
                        orElse(null);
    }


    /**
     * Ermittelt die Bildschirmgrenzen abzueglich der Insets (z.B. Taskleiste)
     */
    public static Rectangle getMaximumWindowBounds(GraphicsConfiguration gc) {
        // The insets are subtracted on each side. For example, a 1920x1080 screen with a 40-pixel
        // bar at the bottom gives (0, 0, 1920, 1040).
        Rectangle bounds = gc.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        int x = bounds.x + insets.left;
        int y = bounds.y + insets.top;
        int width = bounds.width - insets.left - insets.right;
        int height = bounds.height - insets.top - insets.bottom;
        return new Rectangle(x, y, width, height);
    }


    public static JScrollPane createScrollPane(Component c) {
        // Integer.MAX_VALUE means the caller sets no limit, so only the screen-based cap applies.
        return createScrollPane(c, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }


    public static JScrollPane createScrollPane(
            Component c,
            int maxWidth,
            int maxHeight)
    {
        // A minimum of -1 means none is set, and 20 is the vertical scroll step in pixels.
        return createScrollPane(c, maxWidth, maxHeight, -1, -1, 20);
    }


    public static JScrollPane createScrollPane(
            Component c,
            int maxWidth,
            int maxHeight,
            int minWidth,
            int minHeight,
            int unitIncrement)
    {
        JScrollPane scrollPane = new FixedScrollPane(c);

        // The maximum size is capped at the dialog area minus 10 pixels. On a 1920x1080 screen
        // this is 1880x980, whatever larger value the caller passes.
        Dimension dim = Utilities.getMaxDialogSize(15, 45);
        maxWidth = Math.min(maxWidth, dim.width - 10);
        maxHeight = Math.min(maxHeight, dim.height - 10);
        scrollPane.setMaximumSize(new Dimension(maxWidth, maxHeight));

        // A minimum size is set if either minimum is given, and a negative one becomes 0.
        if (minWidth >= 0 || minHeight >= 0) {
            scrollPane.setMinimumSize(
                    new Dimension(
                        Math.max(minWidth, 0),
                        Math.max(minHeight, 0)));
        }

        // Only the vertical scroll bar gets the unit increment. A value of 0 or less keeps the
        // default.
        if (unitIncrement > 0) {
            scrollPane.getVerticalScrollBar().setUnitIncrement(unitIncrement);
        }
        return scrollPane;
    }


    /**
     * This finds the largest font size at which s fits in r by bisection. With allowShift, only
     * the width and height of the glyph bounds must fit. Without it, r is read in baseline
     * coordinates, with negative y above the baseline, and the visual bounds must also lie within
     * r's vertical extent.
     */
    public static Font getFontForBounds(
            Graphics2D g2,
            String name,
            int style,
            Rectangle2D r,
            String s,
            float precision,
            boolean allowShift)
    {
        float min = 0;
        float max = Float.MAX_VALUE;

        // Baseline = 0?
        float size = Math.max(1, Math.min((float) (allowShift ? r.getHeight() : (-r.getY())), 100));

        // The start size is the rectangle's height (or its extent above the baseline), clamped to
        // 1..100. The Font constructor needs an int, so it is rounded. Later sizes are floats set
        // through deriveFont.
        Font font = new Font(name, style, (int) (size + 0.5));
        do {
            Rectangle2D b = glyphBounds(g2, font, s);
            if (!(r.getWidth() >= b.getWidth() &&
                    (allowShift ?
                            r.getHeight() >= b.getHeight() :
                            r.getY() <= b.getY() &&
                                    r.getY() + r.getHeight() >= b.getY() + b.getHeight())))
            {
                max = size;
            }
            else {
                min = size;
            }
            // While max is still Float.MAX_VALUE, the midpoint would be huge, so the size doubles
            // instead. For example, height 20 fits at 20, then 40 is tried, and if that fails the
            // next try is 30. The search ends when the interval is narrower than precision.
            size = Math.min((min + max) / 2, 2 * size);
            font = font.deriveFont(size);
        }
        while (min + precision < max);

        // min is the largest size tested that fitted, or 0 if none fitted, so the font returned
        // never overflows the bounds at a tested size.
        font = font.deriveFont(min);
        return font;
    }


    public static Font getFontForHeight(
            Graphics2D g2,
            String name,
            int style,
            int height,
            float precision)
    {
        float min = 0;
        float max = Float.MAX_VALUE;
        float size = height;

        Font font = new Font(name, style, (int) (size + 0.5));
        do {
            // This uses the same bisection as getFontForBounds, but fits against the FontMetrics
            // line height (ascent, descent and leading) rather than the actual glyph shapes.
            if (height >= g2.getFontMetrics(font).getHeight()) {
                min = size;
            }
            else {
                max = size;
            }
            size = Math.min((min + max) / 2, 2 * size);
            font = font.deriveFont(size);
        }
        while (min + precision < max);

        font = font.deriveFont(min);
        return font;
    }


    public static Rectangle2D glyphBounds(
            Graphics2D g2,
            Font f,
            String s)
    {
        // Visual bounds cover the pixels actually drawn, relative to the baseline origin, so their
        // y is negative for glyphs that rise above the baseline.
        return f.createGlyphVector(g2.getFontRenderContext(), s).getVisualBounds();
    }


    public static Rectangle2D bounds(
            Graphics2D g2,
            Font f,
            String s)
    {
        // Logical bounds come from font metrics and cover the full ascent and descent whichever
        // glyphs are present.
        return g2.getFontMetrics(f).getStringBounds(s, g2);
    }


    /**
     * Empty padding is added on the shorter side so that, with centered alignment, the given
     * substring sits in the middle of the label. If the substring does not occur, nothing changes.
     */
    public static void centerLabel(JLabel label, String centeredSubstring) {
        String text = label.getText();
        int index = text.indexOf(centeredSubstring);
        if (index >= 0) {
            FontMetrics fontMetrics = label.getFontMetrics(label.getFont());

            char[] chars = text.toCharArray();

            int centerLength = centeredSubstring.length();

            int leftLength = fontMetrics.charsWidth(chars, 0, index);
            int rightLength = fontMetrics.charsWidth(chars, index + centerLength, chars.length - index - centerLength);

            int left;
            int right;

            // The shorter side is padded by the difference in width. For example, 30 pixels of
            // text on the left and 10 on the right give left=0 and right=20, which balances both
            // sides at 30.
            if (leftLength < rightLength) {
                left = rightLength - leftLength;
                right = 0;
            }
            else {
                left = 0;
                right = leftLength - rightLength;
            }

            Border border = BorderFactory.createEmptyBorder(0, left, 0, right);
            Border oldBorder = label.getBorder();

            // An existing EmptyBorder, which may be padding from an earlier call, is replaced
            // rather than stacked. Any other border is kept outside the new padding.
            if (oldBorder instanceof EmptyBorder || oldBorder == null) {
                label.setBorder(border);
            }
            else {
                label.setBorder(BorderFactory.createCompoundBorder(oldBorder, border));
            }
            label.setHorizontalAlignment(JLabel.CENTER);
        }
    }


    /**
     * This returns the whitespace index that splits s into two lines whose wider half is as narrow
     * as possible. The whitespace character itself belongs to neither half. It returns -1 if there
     * is no whitespace after the first character.
     */
    public static int getCenteredBreakIndex(
            Font f,
            String s)
    {
        int bestIndex = -1;
        double bestWidth = Double.MAX_VALUE;

        // The null transform means identity, and antialiasing and fractional metrics are both
        // enabled for measuring.
        FontRenderContext frc = new FontRenderContext(null, true, true);

        for (int i = 1; i < s.length(); i++) {
            if (Character.isWhitespace(s.charAt(i))) {
                double width1 = f.getStringBounds(s.substring(0, i), frc).getWidth();
                // The right part is measured only when the left part already beats the best width
                // so far, which skips work for splits that cannot improve the result.
                if (width1 < bestWidth) {
                    double width2 = f.getStringBounds(s.substring(i + 1), frc).getWidth();
                    if (width2 < bestWidth) {
                        bestIndex = i;
                        bestWidth = Math.max(width1, width2);
                    }
                }
            }
        }
        return bestIndex;
    }


}
