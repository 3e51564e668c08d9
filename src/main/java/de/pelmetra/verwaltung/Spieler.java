/*
 * Models one player (sportsperson) with name parts, title, name affix, gender, club, numbers and a
 * masterpoint flag, and builds display strings of that name for different lengths and modes. Every
 * instance is registered in a static cache so that updateDarstellung can clear and rebuild all
 * cached display strings after the naming preferences change. Setters that change a
 * display-relevant field call updated, which clears the cached string and, once a key is set,
 * reports the change to the default Spielerkartei. Lazily built static comparators order players
 * by surname, affix, first name, gender, title and display string, and isIdentisch matches players
 * by key, association number or name.
 */
package de.pelmetra.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.locale.Sprache;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.preferences.NamenPreferences;
import de.pelmetra.preferences.NamenPreferences.DarstellungModus;
import de.pelmetra.preferences.NamenPreferences.VornamenModus;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.WeakCollection;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Diese Klasse stellt eine Person (Sportler) dar.
 */
public final class Spieler implements Comparable<Spieler>, Cloneable {
    
    //========================================================================================
    //
    // Nested Definitions
    //
    //========================================================================================

    public static class Key {

        /**
         * Trimmed identity string; equals and hashCode both use only this value, so two Keys built
         * from the same text with different surrounding whitespace are equal.
         */
        private final String key;

        /**
         * A null argument throws NullPointerException from trim; an all-blank argument is caught
         * only by the assertion, when assertions are enabled.
         */
        public Key(String k) {
            key = k.trim();
            assert !key.isEmpty();
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        /**
         * A null argument, or a Key with different text, yields false.
         */
        @Override
        public boolean equals(Object o) {
            try {
                Key k = (Key) o;
                if (k != null) {
                    if (key.equals(k.key)) {
                        return true;
                    }
                }
                return false;
            } catch (ClassCastException ex) {
                assert false : ex;
                return false;
            }
        }
        
        @Override
        public String toString() {
            return key;
        }
        
    }
    
    /**
     * Builds a new Key from a random UUID, unlike setKeyFromValues, which builds the same key for
     * the same name and number.
     */
    public static Key createKey() {
        return new Key(UUID.randomUUID().toString());
    }


    //========================================================================================
    //
    // Cache
    //
    //========================================================================================

    private static WeakCollection<Spieler> spielerCache = new WeakCollection<>();

    private static synchronized void addToCache(Spieler spieler) {
        spielerCache.add(spieler);
    }

    /**
     * Takes a snapshot of all cached players, clears each display string at once, and then
     * rebuilds them on a background daemon thread so the caller does not wait. Because
     * getDarstellung is synchronized per instance and recomputes on demand, a caller that reads a
     * name before the thread reaches it simply computes it itself.
     */
    public static synchronized void updateDarstellung() {
        Collection<Spieler> spielerColl = spielerCache.getSnapshot();

        spielerColl.forEach(Spieler::resetDarstellung);

        Thread updateDarstellungThread = new Thread() {
            @Override
            public void run() {
                spielerColl.forEach(Spieler::getDarstellung);

            }
        };

        // Daemon status keeps this thread from holding the JVM open, and the lowered priority
        // favours other threads while the rebuild runs.
        updateDarstellungThread.setDaemon(true);
        updateDarstellungThread.setPriority(Thread.NORM_PRIORITY - 1);
        updateDarstellungThread.start();
    }


    //========================================================================================
    //
    // Comparators
    //
    //========================================================================================

    private static Comparator<Spieler> spielerComparator = null;
    private static Comparator<Spieler> nachnameVornameComparator = null;
    private static Comparator<Spieler> vornameComparator = null;
    private static Comparator<Spieler> weiblichComparator = null;
    private static Comparator<Spieler> geschlechtComparator = null;
    private static Comparator<Spieler> gradComparator = null;
    private static Comparator<Spieler> nummerComparator = null;
    private static Comparator<Spieler> nameComparator = null;
    private static Comparator<Spieler> verbandsnummerComparator = null;
    private static Comparator<Spieler> damenZuerstComparator = null;

    /**
     * Built once on first call and then reused. The order is surname, affix, then first name,
     * women before others, title, and finally the full display string as the tie-breaker.
     * compareTo relies on this comparator.
     */
    public static Comparator<Spieler> getSpielerComparator() {
        if (spielerComparator == null) {
            spielerComparator = getNachnameVornameComparator().thenComparing(
                    getWeiblichComparator()).thenComparing(
                    getGradComparator()).thenComparing(
                    getNameComparator());
        }
        return spielerComparator;
    }

    /**
     * The locale's name comparator and collator are captured when this is first built, so later
     * locale changes do not affect the cached comparator.
     */
    public static Comparator<Spieler> getNachnameVornameComparator() {
        if (nachnameVornameComparator == null) {
            nachnameVornameComparator =
                    Comparator.comparing((Spieler s) -> s.getNachname(), Sprache.forLocale().getNameComparator()).thenComparing(
                    (Spieler s) -> s.getZusatz(), Sprache.forLocale().getCollator()).thenComparing(
                    getVornameComparator());
        }
        return nachnameVornameComparator;
    }

    public static Comparator<Spieler> getVornameComparator() {
        if (vornameComparator == null) {
            vornameComparator = Comparator.comparing(
                    (Spieler s) -> s.getVorname(),
                    Sprache.forLocale().getCollator());
        }
        return vornameComparator;
    }

    /**
     * Orders by the enum's natural order, with players of unknown gender (null) placed after all
     * others.
     */
    public static Comparator<Spieler> getGeschlechtComparator() {
        if (geschlechtComparator == null) {
            geschlechtComparator = Comparator.comparing(
                    (Spieler s) -> s.getGeschlecht(),
                    Comparator.nullsLast(Comparator.naturalOrder()));
        }
        return geschlechtComparator;
    }

    /**
     * The key is false for WEIBLICH and true otherwise, and false sorts before true, so women come
     * first. Null gender counts as not female.
     */
    public static Comparator<Spieler> getWeiblichComparator() {
        if (weiblichComparator == null) {
            weiblichComparator = Comparator.comparing(
                    (Spieler s) -> s.getGeschlecht() != Geschlecht.WEIBLICH);
        }
        return weiblichComparator;
    }

    public static Comparator<Spieler> getGradComparator() {
        if (gradComparator == null) {
            gradComparator = Comparator.comparing((Spieler s) -> s.getGrad());
        }
        return gradComparator;
    }

    /**
     * Compares the nummer strings through Utilities.numberCompare rather than plain string order.
     */
    public static Comparator<Spieler> getNummerComparator() {
        if (nummerComparator == null) {
            nummerComparator = Comparator.comparing(
                    (Spieler s) -> s.getNummer(),
                    (String a, String b) -> Utilities.numberCompare(a, b));
        }
        return nummerComparator;
    }

    public static Comparator<Spieler> getVerbandsnummerComparator() {
        if (verbandsnummerComparator == null) {
            verbandsnummerComparator = Comparator.comparing(
                    (Spieler s) -> s.getVerbandsnummer(),
                    (String a, String b) -> Utilities.numberCompare(a, b));
        }
        return verbandsnummerComparator;
    }

    /**
     * Compares the cached display string, which depends on the current naming preferences.
     */
    public static Comparator<Spieler> getNameComparator() {
        if (nameComparator == null) {
            nameComparator = Comparator.comparing(
                    (Spieler s) -> s.getDarstellung(),
                    Sprache.forLocale().getCollator());
        }
        return nameComparator;
    }

    /**
     * Same criteria as getSpielerComparator, but the women-first test is applied before the
     * surname rather than after the first name.
     */
    public static Comparator<Spieler> getDamenZuerstComparator() {
        if (damenZuerstComparator == null) {
            damenZuerstComparator = Spieler.getWeiblichComparator().thenComparing(
                    Spieler.getNachnameVornameComparator()).thenComparing(
                    Spieler.getGradComparator()).thenComparing(
                    Spieler.getNameComparator());
        }
        return damenZuerstComparator;
    }

    
    //========================================================================================
    //
    // Instance Fields
    //
    //========================================================================================

    private Key key;
    private String nachname;
    private String vorname;
    private String club;
    private Geschlecht geschlecht;
    private boolean zusatzIstAnrede;
    private boolean mpSammler;
    private String grad;
    private String zusatz;
    private String nummer;
    private String verbandsnummer;
    private String oeffentlicherName;
    /**
     * Controls how the first name is written; it is combined with the global mode in
     * getDarstellungModus.
     */
    private VornamenModus vornamenModus;
    
    /**
     * Cache for getDarstellung(). Null means the string must be recomputed; resetDarstellung and
     * updated set it back to null.
     */
    private transient String darstellung;


    //========================================================================================
    //
    // Constructors
    //
    //========================================================================================

    public Spieler(
            Key key,
            String nachname, String vorname, String grad,
            String zusatz, boolean zusatzIstAnrede,
            Geschlecht geschlecht,
            String nummer, String verbandsnummer,
            String club, boolean mpSammler,
            String oeffentlicherName,
            VornamenModus vornamenModus) {

        // Registers the instance so that updateDarstellung can reach it.
        addToCache(this);

        // The key is still null while these setters run, so each updated(true) call only clears
        // the display cache and never notifies the Spielerkartei. The key is assigned after all
        // setters have run.
        setNachname(nachname);
        setVorname(vorname);
        setGrad(grad);
        setZusatz(zusatz);
        setZusatzIstAnrede(zusatzIstAnrede);
        setGeschlecht(geschlecht);
        setNummer(nummer);
        setVerbandsnummer(verbandsnummer);
        setClub(club);
        // setPunktesammler may replace mpSammler with the value that the country setting makes
        // mandatory.
        setPunktesammler(mpSammler);
        setOeffentlicherName(oeffentlicherName);
        setVornamenModus(vornamenModus);

        this.key = key;
    }

    /**
     * Trims the raw text and takes the name order (surname first or not) from the current display
     * mode preference.
     */
    public Spieler(String name) {
        this(SpielerParser.trim(name), NamenPreferences.getDarstellungModus().isInversedOrder());
    }

    /**
     * Parses a free-text name. Fields are assigned directly rather than through setters, so
     * updated is never called, and the key stays null. Parts the parser does not return become
     * empty strings.
     */
    public Spieler(String name, boolean inversedOrder) {
        addToCache(this);

        Map<SpielerParser.Key, String> parseResult = SpielerParser.splitName(name, inversedOrder);

        nachname = parseResult.get(SpielerParser.Key.NACHNAME);
        if (nachname == null) {
            nachname = "";
        }
        vorname = parseResult.get(SpielerParser.Key.VORNAME);
        if (vorname == null) {
            vorname = "";
        }
        zusatz = parseResult.get(SpielerParser.Key.ZUSATZ);
        if (zusatz == null) {
            zusatz = "";
        }
        grad = parseResult.get(SpielerParser.Key.GRAD);
        if (grad == null) {
            grad = "";
        }
        club = parseResult.get(SpielerParser.Key.CLUB);
        if (club == null) {
            club = "";
        }
        // Gender is set only when the parsed short code equals a Geschlecht code. Otherwise it
        // stays null (unknown).
        String gesKuerzel = parseResult.get(SpielerParser.Key.GESCHLECHT);
        if (gesKuerzel != null) {
            for (Geschlecht g : Geschlecht.values()) {
                if (gesKuerzel.equals(g.getKuerzel())) {
                    geschlecht = g;
                    break;
                }
            }
        }
        // The affix counts as a form of address only when one exists and the parser reported no
        // separate ANREDE entry.
        zusatzIstAnrede = !zusatz.isEmpty() && (parseResult.get(SpielerParser.Key.ANREDE) == null);
        mpSammler = getVoreinstellungMPSammler();
        nummer = "";
        verbandsnummer = "";
        oeffentlicherName = "";
        vornamenModus = VornamenModus.DEFAULT;
    }

    /**
     * Copies every persistent field, including the key, through the full constructor, so the copy
     * is also cached. The mandatory masterpoint value is applied again.
     */
    @Override
    public Spieler clone() {
        return new Spieler(key, nachname, vorname, grad, zusatz, zusatzIstAnrede, geschlecht,
                nummer, verbandsnummer, club, mpSammler, oeffentlicherName, vornamenModus);
    }

    /**
     * Copies the fields kept in the member record and then calls updated once. nummer, club,
     * oeffentlicherName and vornamenModus are left unchanged. The false argument differs from the
     * true that the setters pass.
     */
    public void updateFrom(Mitglied mitglied) {
        assert (Objects.equals(mitglied.getKey(), getKey())); // Spieler und Mitglied müssen denselben Key haben!
        // Felder aus dem Mitglied übernehmen
        nachname = mitglied.getNachname();
        vorname = mitglied.getVorname();
        grad = mitglied.getGrad();
        zusatz = mitglied.getZusatz();
        zusatzIstAnrede = mitglied.zusatzIstAnrede();
        geschlecht = mitglied.getGeschlecht();
        verbandsnummer = mitglied.getVerbandsnummer();
        mpSammler = mitglied.isPunktesammler();
        
        updated(false);
    }


    //========================================================================================
    //
    // Darstellung
    //
    //========================================================================================

    public synchronized String getDarstellung() {

        // Computed lazily with the configured address prefixes, title, affix and the club-display
        // preference, then kept until reset. Synchronized so that the background thread in
        // updateDarstellung and other callers do not compute it at the same time.
        if (darstellung == null) {
            darstellung = getDarstellung(
                    NamenPreferences.getFrau(), 
                    NamenPreferences.getHerr(),
                    getDarstellungModus(),
                    true,
                    true,
                    NamenPreferences.getClubDarstellen());
        }
        return darstellung;
    }

    private synchronized void resetDarstellung() {
        darstellung = null;
    }

    /**
     * Returns the full cached name if it fits in maxLen. Otherwise it shortens step by step,
     * keeping the first result that fits. At each step it tries the standard mode, then its
     * initials variant (kurzModus), then surname only (nachnameModus). The steps run from title
     * and affix, to title only, to affix only, to neither. If nothing fits, it cuts the text at
     * maxLen. For example, with NACHNAME_KOMMA_VORNAME and maxLen 10, the order is
     * NACHNAME_KOMMA_VORNAME, then NACHNAME_KOMMA_INITIALEN, then NACHNAME, all with title and
     * affix, before dropping the affix.
     */
    public String getDarstellung(int maxLen) {

        String shortName = getDarstellung();

        if (shortName.length() > maxLen) {

            // Maps each mode with a written-out first name to its initials counterpart. Modes
            // without a counterpart keep themselves, and the later comparisons then skip the extra
            // attempt.
            DarstellungModus kurzModus;
            DarstellungModus standardModus = getDarstellungModus();

            if (standardModus == DarstellungModus.NACHNAME_KOMMA_VORNAME) {
                kurzModus = DarstellungModus.NACHNAME_KOMMA_INITIALEN;
            } else if (standardModus == DarstellungModus.NACHNAME_VORNAME) {
                kurzModus = DarstellungModus.NACHNAME_INITIALEN;
            } else if (standardModus == DarstellungModus.VORNAME_NACHNAME) {
                kurzModus = DarstellungModus.INITIALEN;
            } else if (standardModus == DarstellungModus.XNACHNAME_VORNAME) {
                kurzModus = DarstellungModus.XNACHNAME_INITIALEN;
            } else if (standardModus == DarstellungModus.VORNAME_XNACHNAME) {
                kurzModus = DarstellungModus.INITIALEN_XNACHNAME;
            } else {
                kurzModus = standardModus;
            }

            // Keeps the upper-case surname style when the standard mode uses it.
            DarstellungModus nachnameModus = standardModus.isUppercaseSurname() ? DarstellungModus.XNACHNAME : DarstellungModus.NACHNAME;

            DarstellungModus modus;
            boolean mitGrad;
            boolean mitZusatz;
            boolean mitClub;

            // The shortening attempts start without address prefixes and without the club. Those
            // are added back only at the end, if room remains.
            modus = standardModus;
            mitGrad = true;
            mitZusatz = true;
            shortName = getDarstellung("", "", modus, true, true, false);

            if (shortName.length() > maxLen) {
                if (standardModus != kurzModus) {
                    modus = kurzModus;
                    shortName = getDarstellung("", "", modus, true, true, false);
                }
            }
            if (shortName.length() > maxLen) {
                if (standardModus != nachnameModus) {
                    modus = nachnameModus;
                    shortName = getDarstellung("", "", modus, true, true, false);
                }
            }
            // Reached only if every mode with title and affix was still too long.
            if (shortName.length() > maxLen) {
                mitGrad = true;
                mitZusatz = false;
                modus = standardModus;
                shortName = getDarstellung("", "", modus, true, false, false);

                if (shortName.length() > maxLen) {
                    if (standardModus != kurzModus) {
                        modus = kurzModus;
                        shortName = getDarstellung("", "", modus, true, false, false);
                    }
                }
                if (shortName.length() > maxLen) {
                    if (standardModus != nachnameModus) {
                        modus = nachnameModus;
                        shortName = getDarstellung("", "", modus, true, false, false);
                    }
                }
            }
            if (shortName.length() > maxLen) {
                mitGrad = false;
                mitZusatz = true;
                modus = standardModus;
                shortName = getDarstellung("", "", modus, false, true, false);

                if (shortName.length() > maxLen) {
                    if (standardModus != kurzModus) {
                        modus = kurzModus;
                        shortName = getDarstellung("", "", modus, false, true, false);
                    }
                }
                if (shortName.length() > maxLen) {
                    if (standardModus != nachnameModus) {
                        modus = nachnameModus;
                        shortName = getDarstellung("", "", modus, false, true, false);
                    }
                }
            }
            if (shortName.length() > maxLen) {
                mitGrad = false;
                mitZusatz = false;
                modus = standardModus;
                shortName = getDarstellung("", "", modus, false, false, false);

                if (shortName.length() > maxLen) {
                    if (standardModus != kurzModus) {
                        modus = kurzModus;
                        shortName = getDarstellung("", "", modus, false, false, false);
                    }
                }
                if (shortName.length() > maxLen) {
                    if (standardModus != nachnameModus) {
                        modus = nachnameModus;
                        shortName = getDarstellung("", "", modus, false, false, false);
                    }
                }
            }
            // If nothing fits, the result is the last attempt (surname only, no title or affix)
            // cut at maxLen, so the result is never longer than maxLen.
            if (shortName.length() > maxLen) {
                shortName = shortName.substring(0, maxLen);
            } else {
                
                // The club attempt always includes title and affix. If it fits, the flags are
                // raised to match. If not, the club is dropped and the flags stay as found.
                mitClub = NamenPreferences.getClubDarstellen();
                
                if (mitClub) {
                    String s = getDarstellung("", "", modus, true, true, true);
                    if (s.length() <= maxLen) {
                        mitGrad = true;
                        mitZusatz = true;
                        shortName = s;
                    } else {
                        mitClub = false;
                    }
                }
                // Full address prefixes are tried first, then the gender's short prefix forms. If
                // neither fits, the name stays without prefix.
                String frau = NamenPreferences.getFrau();
                String herr = NamenPreferences.getHerr();
                if (!frau.isEmpty() || !herr.isEmpty()) {
                    String s = getDarstellung(frau, herr, modus, mitGrad, mitZusatz, mitClub);
                    if (s.length() <= maxLen) {
                        shortName = s;
                    } else {
                        if (!frau.isEmpty()) {
                            frau = Geschlecht.WEIBLICH.getNamenspraefixKuerzel();
                        }
                        if (!herr.isEmpty()) {
                            herr = Geschlecht.MAENNLICH.getNamenspraefixKuerzel();
                        }
                        s = getDarstellung(frau, herr, modus, mitGrad, mitZusatz, mitClub);
                        if (s.length() <= maxLen) {
                            shortName = s;
                        }
                    }
                }
            }
        }
        assert shortName.length() <= maxLen;
        
        return shortName;
    }

    /**
     * When the preference shows the club, builds a fresh string without it; this result is not
     * cached. Otherwise the cached string already has no club.
     */
    public String getDarstellungOhneClub() {
        if (NamenPreferences.getClubDarstellen()) {
            return getDarstellung(
                    NamenPreferences.getFrau(),
                    NamenPreferences.getHerr(),
                    getDarstellungModus(),
                    true,
                    true,
                    false);
        }
        return getDarstellung();
    }

    /**
     * Forces a written-out first name on the player's mode and always includes title, affix and
     * club. With mitDefaultAnrede, the default address prefixes replace the configured ones.
     */
    public String getErweiterteDarstellung(boolean mitDefaultAnrede) {
        DarstellungModus moduls = getDarstellungModus().apply(VornamenModus.AUSGESCHRIEBEN);
        String frau;
        String herr;
        if (mitDefaultAnrede) {
            frau = NamenPreferences.getFrauDefault();
            herr = NamenPreferences.getHerrDefault();
        } else {
            frau = NamenPreferences.getFrau();
            herr = NamenPreferences.getHerr();
        }
        return getDarstellung(
                frau,
                herr,
                moduls,
                true,
                true,
                true);

    }
    
    /**
     * Fixed format that ignores the player's and the global mode: surname, comma, first name, with
     * default prefixes, title and affix, and no club.
     */
    public String getDefaultDarstellung() {
        
        return getDarstellung(
                    NamenPreferences.getFrauDefault(),
                    NamenPreferences.getHerrDefault(),
                    DarstellungModus.NACHNAME_KOMMA_VORNAME,
                    true,
                    true,
                    false);
        
    }

    /**
     * Assembles the name as address prefix, title, the mode-formatted name with or without affix,
     * and the club in parentheses. For example, with prefix "X", grad "Y" and club "C", the result
     * is "X Y " + modus.format(...) + " (C)". Both boolean flags and the club are omitted when
     * their fields are empty.
     */
    public String getDarstellung(
            String prefixFrau, String prefixHerr, 
            DarstellungModus modus, 
            boolean mitGrad, 
            boolean mitZusatz,
            boolean mitClub) {

        // No address prefix is added when the affix itself is a form of address or when the gender
        // is unknown. Every gender other than WEIBLICH gets prefixHerr.
        String prefix;
        if (zusatzIstAnrede || (geschlecht == null)) {
            prefix = "";
        } else if (geschlecht == Geschlecht.WEIBLICH) {
            prefix = prefixFrau;
        } else {
            prefix = prefixHerr;
        }
        if (!prefix.isEmpty()) {
            prefix += " ";
        }
        if (mitGrad && !grad.isEmpty()) {
            prefix += grad + " ";
        }
        String name = prefix + modus.format(vorname, nachname, mitZusatz ? zusatz : "");
        if (mitClub && !club.isEmpty()) {
            if (!name.isEmpty()) {
                name += " ";
            }
            name += "(" + club + ")";
        }
        return name;
    }

    /**
     * Compares the fields that shape the name text. It ignores key, nummer, verbandsnummer,
     * mpSammler, oeffentlicherName and vornamenModus.
     */
    public boolean equalsPresentation(Spieler s) {
        if (nachname.equals(s.nachname)
                && vorname.equals(s.vorname)
                && grad.equals(s.grad)
                && zusatz.equals(s.zusatz)
                && club.equals(s.club)
                && Objects.equals(geschlecht, s.geschlecht)
                && (zusatzIstAnrede == s.zusatzIstAnrede)) {
            return true;
        }
        return false;
    }


    //========================================================================================
    //
    // Getter & Setter
    //
    //========================================================================================

    public String getNachname() {
        return nachname;
    }

    /**
     * Null becomes "" and text is trimmed. updated runs only when the stored value actually
     * changes. The other string setters that call updated work the same way.
     */
    public void setNachname(String nachname) {
        nachname = nachname != null ? nachname.trim() : "";
        if (!nachname.equals(this.nachname)) {
            this.nachname = nachname;
            updated(true);
        }
    }

    public String getVorname() {
        return vorname;
    }

    public void setVorname(String vorname) {
        vorname = vorname != null ? vorname.trim() : "";
        if (!vorname.equals(this.vorname)) {
            this.vorname = vorname;
            updated(true);
        }
    }

    public Geschlecht getGeschlecht() {
        return geschlecht;
    }

    /**
     * Enum values are compared by identity. Null is allowed and means unknown.
     */
    public void setGeschlecht(Geschlecht geschlecht) {
        if (geschlecht != this.geschlecht) {
            this.geschlecht = geschlecht;
            updated(true);
        }
    }

    public String getGrad() {
        return grad;
    }

    public void setGrad(String grad) {
        grad = grad != null ? grad.trim() : "";
        if (!grad.equals(this.grad)) {
            this.grad = grad;
            updated(true);
        }
    }

    public String getZusatz() {
        return zusatz;
    }

    public void setZusatz(String zusatz) {
        zusatz = zusatz != null ? zusatz.trim() : "";
        if (!zusatz.equals(this.zusatz)) {
            this.zusatz = zusatz;
            updated(true);
        }
    }

    public boolean zusatzIstAnrede() {
        return zusatzIstAnrede;
    }

    public void setZusatzIstAnrede(boolean value) {
        if (zusatzIstAnrede != value) {
            zusatzIstAnrede = value;
            updated(true);
        }
    }

    public Key getKey() {
        return key;
    }

    public void setKey(Key key) {
        this.key = key;
    }

    /**
     * The key is a name-based UUID (version 3, per java.util.UUID) of
     * "verbandsnummer/nachname/vorname" in UTF-8. Identical values always give the same key. For
     * example, "A", "B" and "C" give the key of "A/B/C". Empty parts still keep their slashes.
     */
    public void setKeyFromValues() {
        // Der Key wird so erstellt, daß dieser für gleiche Personen (Verbandsnummer und Name
        // stimmen überein) gleich ist.
        String keyString = getVerbandsnummer() + "/" + getNachname() + "/" + getVorname();
        setKey(new Key(UUID
                .nameUUIDFromBytes(keyString.getBytes(StandardCharsets.UTF_8))
                .toString()));
    }

    public String getNummer() {
        return nummer;
    }

    /**
     * Neither this setter nor setOeffentlicherName calls updated, so changing them neither clears
     * the display cache nor notifies the Spielerkartei.
     */
    public void setNummer(String nummer) {
        this.nummer = nummer != null ? nummer.trim() : "";
    }

    public String getVerbandsnummer() {
        return verbandsnummer;
    }

    public void setVerbandsnummer(String verbandsnummer) {
        verbandsnummer = verbandsnummer != null ? verbandsnummer.trim() : "";
        if (!verbandsnummer.equals(this.verbandsnummer)) {
            this.verbandsnummer = verbandsnummer;
            updated(true);
        }
    }

    public String getClub() {
        return club;
    }

    /**
     * Calls updated on every call, even when the club text is the same.
     */
    public void setClub(String club) {
        this.club = club != null ? club.trim() : "";
        updated(true);
    }

    public boolean isPunktesammler() {
        return mpSammler;
    }

    /**
     * If the country setting makes the value mandatory, the argument is ignored and the mandatory
     * value is stored.
     */
    public void setPunktesammler(boolean value) {
        Boolean obligatorisch = getObligatorischerWertMPSammler();
        if (obligatorisch != null) {
            value = obligatorisch.booleanValue();
        }

        if (mpSammler != value) {
            mpSammler = value;
            updated(true);
        }
    }

    public void setOeffentlicherName(String oeffentlicherName) {
        this.oeffentlicherName = oeffentlicherName != null ? oeffentlicherName.trim() : "";
    }

    public String getOeffentlicherName() {
        return oeffentlicherName;
    }

    /**
     * A null field always counts as a change, so the first call, from the constructor, always
     * stores a value. A null argument is stored as DEFAULT.
     */
    public void setVornamenModus(VornamenModus vornamenModus) {
        if ((this.vornamenModus == null) || (this.vornamenModus != vornamenModus)) {
            this.vornamenModus = vornamenModus != null ? vornamenModus : VornamenModus.DEFAULT;
            updated(true);
        }
    }

    public VornamenModus getVornamenModus() {
        return vornamenModus != null ? vornamenModus : VornamenModus.DEFAULT;
    }

    /**
     * Applies this player's first-name mode to the globally configured display mode, so two
     * players can differ under the same preference.
     */
    public DarstellungModus getDarstellungModus() {
        return NamenPreferences.getDarstellungModus().apply(vornamenModus);
    }

    /**
     * Always clears the cached display string. The Spielerkartei is told about the change only
     * when a key exists, which excludes objects still under construction and parsed names.
     */
    private void updated(boolean updateMitglied) {
        resetDarstellung();
        if (key != null) {
            PelmeTra.getDefaultSpielerkartei().updated(this, updateMitglied);
        }
    }

    /**
     * Without a key there is no lookup and the result is null.
     */
    public Mitglied getMitglied() {
        if (key != null) {
            return PelmeTra.getDefaultMitgliederkartei().getMitglied(key);
        }
        return null;
    }

    
    //========================================================================================
    //
    // Diverse Methoden
    //
    //========================================================================================

    @Override
    public String toString() {
        return toString(true);
    }

    public String toString(boolean vollerName) {
        return vollerName ? getDarstellung() : nachname;
    }

    /**
     * Produces "affix surname, first name". When the first name is empty, it writes the gender's
     * full address prefix in angle brackets instead, or "<?>" when the gender is unknown.
     */
    public String toNachnameVornameString() {
        StringBuilder sb = new StringBuilder(getNachnameMitZusatz());
        sb.append(",");
        sb.append(" ");
        if (vorname.isEmpty()) {
            if (geschlecht == null) {
                sb.append("<?>");
            } else {
                sb.append("<" + geschlecht.getNamenspraefix() + ">");
            }
        } else {
            sb.append(vorname);
        }
        return sb.toString();
    }

    public String getNachnameMitZusatz() {
        return zusatz.isEmpty() ? nachname : zusatz + " " + nachname;
    }

    /**
     * Uses the same ordering as getSpielerComparator, so sorting a list of players matches that
     * comparator.
     */
    @Override
    public int compareTo(Spieler s) {
        return getSpielerComparator().compare(this, s);
    }

    /**
     * The checks run in a fixed order. Same object, then null. Then equal keys. Then two different
     * keys that the Spielerkartei both knows, which rules a match out. Then association numbers,
     * when both are non-empty, decide alone. Then differing known genders rule a match out. Last,
     * surname, title and affix must match exactly and the first names must match, allowing
     * abbreviations.
     */
    public boolean isIdentisch(Spieler s) {
        if (s == this) {
            return true;
        }
        if (s == null) {
            return false;
        }

        // Sind für beide Spieler Keys gesetzt, so sind Spieler mit gleichem Key identisch.
        if ((key != null) && (s.key != null)) {
            // Different keys alone do not rule out a match. If either key is unknown to the
            // Spielerkartei, the remaining data decides.
            if (key.equals(s.key)) {
                return true;
            } else {
                // Sind beide Keys in der Spielerkartei vorhanden, so handelt es sich um
                // verschiedene Spieler; andernfalls wird anhand der übrigen Daten verglichen.
                Spielerkartei kartei = PelmeTra.getDefaultSpielerkartei();
                if ((kartei.getSpieler(key) != null) && (kartei.getSpieler(s.key) != null)) {
                    return false;
                }
            }
        }
        // Once both numbers are present, the name is not looked at at all, so equal numbers match
        // even with different names.
        if (!Utilities.isEmptyString(verbandsnummer) && !Utilities.isEmptyString(s.verbandsnummer)) {
            return verbandsnummer.equals(s.verbandsnummer);
        }
        // Only a contradiction between two known genders rules a match out. An unknown gender on
        // either side passes.
        if ((geschlecht != null) && (s.geschlecht != null)) {
            if (geschlecht != s.geschlecht) {
                return false;
            }
        }
        if (nachname.equals(s.nachname)
                && grad.equals(s.grad)
                && zusatz.equals(s.zusatz)
                && SpielerParser.matchesRespectAbbreviation(vorname, s.vorname)) {
            return true;
        }
        return false;
    }

    /**
     * Two nulls count as identical. A null first argument with a non-null second does not.
     */
    public static boolean areIdentisch(Spieler s1, Spieler s2) {
        return (s1 == null ? s2 == null : s1.isIdentisch(s2));
    }

    /**
     * Returns the first match in the iteration order of coll, or null when s is null or nothing
     * matches.
     */
    public static Spieler getIdentischenSpieler(Iterable<? extends Spieler> coll, Spieler s) {
        if (s == null) {
            return null;
        }

        for (Spieler spieler : coll) {
            if (s.isIdentisch(spieler)) {
                return spieler;
            }
        }
        return null;
    }

    /**
     * Lets callers reuse an existing instance from coll when one matches, and otherwise keep s
     * itself.
     */
    public static Spieler adaptSpieler(Iterable<? extends Spieler> coll, Spieler s) {
        Spieler spieler = getIdentischenSpieler(coll, s);
        return spieler != null ? spieler : s;
    }

    public static boolean containsIdentischenSpieler(Iterable<? extends Spieler> coll, Spieler s) {
        if (getIdentischenSpieler(coll, s) != null) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns TRUE when a masterpoint system exists and membership in it is mandatory, and FALSE
     * when no system is set. It returns null when membership is optional, which leaves the choice
     * to the caller.
     */
    public static Boolean getObligatorischerWertMPSammler() {
        Masterpunktsystem mpSystem = PelmeTra.getLaendereinstellung().getMasterpunktsystem();
        if (mpSystem != null) {
            if (mpSystem.getMitgliedschaft() == Masterpunktsystem.Mitgliedschaft.OBLIGATORISCH) {
                return Boolean.TRUE;
            } 
        } else {
            return Boolean.FALSE;
        }
        return null;
    }
    
    /**
     * Defaults to collecting points whenever a system exists, unless its membership is
     * OPTIONAL_DEFAULT_NEIN. Without a system the default is false.
     */
    public static boolean getVoreinstellungMPSammler() {
        Masterpunktsystem mpSystem = PelmeTra.getLaendereinstellung().getMasterpunktsystem();
        return (mpSystem != null) && (mpSystem.getMitgliedschaft() != Masterpunktsystem.Mitgliedschaft.OPTIONAL_DEFAULT_NEIN);
    }
    
    //========================================================================================
    //
    // Hilfsmethoden für Spielersuche/-auswahl
    //
    //========================================================================================

    /**
     * Splittet einen Namen in Anrede, Name und Geschlecht.
     */
    public static Triple<String, String, Geschlecht> splitAnredeNameGeschlecht(String name) {
        // The configured prefixes are tested with a trailing space. The returned prefix then keeps
        // that space, while the enum prefixes below are returned without it.
        String frau = NamenPreferences.getFrau() + " ";
        String herr = NamenPreferences.getHerr() + " ";

        // An empty configured prefix is skipped, since " " alone would match any name that starts
        // with a space.
        if (!NamenPreferences.getFrau().isEmpty()
                && name.startsWith(frau)) {
            return new Triple<>(frau, name.substring(frau.length()).trim(), Geschlecht.WEIBLICH);
        }
        if (!NamenPreferences.getHerr().isEmpty()
                && name.startsWith(herr)) {
            return new Triple<>(herr, name.substring(herr.length()).trim(), Geschlecht.MAENNLICH);
        }
        if (name.startsWith(Geschlecht.WEIBLICH.getNamenspraefix() + " ")) {
            return new Triple<>(
                    Geschlecht.WEIBLICH.getNamenspraefix(),
                    name.substring(Geschlecht.WEIBLICH.getNamenspraefix().length() + 1).trim(),
                    Geschlecht.WEIBLICH);
        }
        // The short prefix form is matched without requiring a space after it. For each gender the
        // full form is tested first, and the remainder is trimmed in both cases.
        if (name.startsWith(Geschlecht.WEIBLICH.getNamenspraefixKuerzel())) {
            return new Triple<>(
                    Geschlecht.WEIBLICH.getNamenspraefixKuerzel(),
                    name.substring(Geschlecht.WEIBLICH.getNamenspraefixKuerzel().length()).trim(),
                    Geschlecht.WEIBLICH);
        }
        if (name.startsWith(Geschlecht.MAENNLICH.getNamenspraefix() + " ")) {
            return new Triple<>(
                    Geschlecht.MAENNLICH.getNamenspraefix(),
                    name.substring(Geschlecht.MAENNLICH.getNamenspraefix().length() + 1).trim(),
                    Geschlecht.MAENNLICH);
        }
        if (name.startsWith(Geschlecht.MAENNLICH.getNamenspraefixKuerzel())) {
            return new Triple<>(
                    Geschlecht.MAENNLICH.getNamenspraefixKuerzel(),
                    name.substring(Geschlecht.MAENNLICH.getNamenspraefixKuerzel().length()).trim(),
                    Geschlecht.MAENNLICH);
        }
        // With no recognised prefix, the result is an empty prefix, the trimmed name and an
        // unknown (null) gender.
        return new Triple<>("", name.trim(), null);
    }
    
}
