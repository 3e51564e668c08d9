package de.pelmetra.turnier;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Players;
import de.pelmetra.preferences.NamenPreferences;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

/**
 * Ein aus zwei Partnern bestehendes Paar.
 */
public class Paar implements Teilnehmer, Comparable<Paar>, Iterable<Spieler> {
	private final int paarnummer;
	private Spieler spieler1;
	private Spieler spieler2;

	/**
	 * Ob das Paar ein Fehlpaar (hat ein Sitzfrei) ist.
	 */
	private boolean fehlpaar;

	/**
	 * Ob das Paar ohne Rating Wertung geführt wird.
	 */
    private boolean ohneRatingWertung;

	/**
	 * Liste der PaarListener, um über Änderungen an diesem Paar (wie z.B. Namensänderung)
	 * zu informieren.
	 */
    private List<PaarListener> paarListenerList;

    /**
     * setSpieler notifies listeners, but none can be registered yet during construction.
     */
    public Paar(int paarnummer, Spieler spieler1, Spieler spieler2) {
        this(paarnummer);
        setSpieler(spieler1, spieler2);
    }

    public Paar(int paarnummer) {
        this.paarnummer = paarnummer;
    }

	@Override
	public final int getNummer() {
		return this.paarnummer;
	}

	/**
	 * Setzt die beiden Spieler des Paares.
	 *
	 * <p>Achtung: Es findet keine Prüfung der Spieler auf Doppelbelegungen statt. Ggf. vorher
	 * auf Anwesenheit überprüfen.</p>
	 *
	 * @param spieler1 Spieler
	 * @param spieler2 Spieler
	 */
	public void setSpieler(Spieler spieler1, Spieler spieler2) {
		this.spieler1 = spieler1;
		this.spieler2 = spieler2;
		// Assigning players always ends sit-out status, even when both players are null.
		this.fehlpaar = false;
		this.firePaarGeaendert();
	}

	/**
	 * Gibt die beiden Paarspieler zurück.
	 *
	 * Wenn {@link NamenPreferences#getPaareSortiertDarstellen() Paarsortierung}
	 * aktiviert ist, wird zuerst der Spieler im Paartupel zurückgegeben, der zuerst sortierbar
	 * ist.
	 *
	 * @return ggf. null, null bei Fehlpaar
	 */
	public final Pair<Spieler, Spieler> getSpieler() {
	    Spieler s1 = spieler1;
	    Spieler s2 = spieler2;
	    // The order changes only when the preference is on. If s2 is null the order stays. If only
	    // s1 is null, e.g. (null, B), the result is (B, null).
	    if (NamenPreferences.getPaareSortiertDarstellen() && s2 != null) {
			if (s1 == null || Spieler.getDamenZuerstComparator().compare(s1, s2) > 0) {
				s1 = s2;
				// s1 has just been overwritten, so the former first player is read from the field.
				s2 = getSpieler1();
			}
		}
		return new Pair<>(s1, s2);
	}

    /**
     * Both slots are always included, even when null.
     */
    public final Spieler[] getSpielerArray() {
        return new Spieler[] { spieler1, spieler2 };
    }

    /**
     * The stream always has two elements and may contain null.
     */
    public Stream<Spieler> stream() {
        return Stream.of(spieler1, spieler2);
    }

	/**
	 * @return ersten Spieler, keine Identität zu getSpieler() garantiert
	 */
	public final Spieler getSpieler1() {
		return spieler1;
	}

	/**
	 * @return zweiter Spieler, keine Identität zu getSpieler() garantiert
	 */
	public final Spieler getSpieler2() {
		return spieler2;
	}

	/**
	 * Deklariert das Paar als Fehlpaar / als reguläres Paar.
	 *
	 * @param val true, wenn Fehlpaar
	 */
	public void setFehlpaar(boolean val) {
		this.fehlpaar = val;
		if (fehlpaar) {
			// Becoming a sit-out pair drops both players. setFehlpaar(false) does not bring them
			// back.
			this.spieler1 = this.spieler2 = null;
		}
		this.firePaarGeaendert();
	}

	/**
	 * @return ob das Paar ein Fehlpaar ist
	 */
	public final boolean isFehlpaar() {
		return fehlpaar;
	}

	/**
	 * @return true, wenn das Paar kein Fehlpaar ist
	 */
	public boolean isRegulaer() {
		return !isFehlpaar();
	}

	/**
	 * @return ob Paar keine Spielernamen besitzt und kein Fehlpaar ist
	 */
	@Override
	public final boolean isUnbenannt() {
		// A sit-out pair has no players but still counts as named.
		return this.spieler1 == null && this.spieler2 == null && !isFehlpaar();
	}

	/**
	 * @return true, wenn Fehlpaar oder beide Spieler gesetzt sind
	 */
	public boolean isVollstaendig() {
		return (isFehlpaar() || (this.spieler1 != null && this.spieler2 != null));
	}

	public boolean containsSpieler(Spieler s) {
		// Players are compared with isIdentisch, not equals.
		if ((this.spieler1 != null && this.spieler1.isIdentisch(s))
			|| (this.spieler2 != null && this.spieler2.isIdentisch(s))) {
				return true;
		}
		return false;
	}

	/**
	 * The order does not matter, and null matches only null. (A, null) matches both (A, null) and
	 * (null, A). A sit-out pair never matches.
	 */
	public boolean matches(Spieler s1, Spieler s2) {
		if (this.isFehlpaar())
			return false;
		if ((this.matchesSpieler(this.spieler1, s1) && this.matchesSpieler(this.spieler2, s2))
			|| (this.matchesSpieler(this.spieler1, s2) && this.matchesSpieler(this.spieler2, s1))) {
				return true;
		}
		return false;
	}

	private boolean matchesSpieler(Spieler a, Spieler b) {
		return a == null ? b == null : a.isIdentisch(b);
	}

	/**
	 * Vergleicht generische Paare anhand beider Namen. Ohne Einfluss der Reihenfolge.
	 *
	 * @param t Teilnehmer
	 * @return true, wenn gleiche Spieler, ansonsten false
	 */
	@Override
	public boolean matches(Teilnehmer t) {
		if (t == this)
			return true;
		// An unnamed pair matches nothing but itself. The class must be exactly the same, so a
		// subclass instance never matches a plain Paar.
		if (!this.isUnbenannt() && !t.isUnbenannt()) {
			if (t instanceof Paar && t.getClass().equals(this.getClass())) {
				Paar p = (Paar) t;
				if (p.matches(this.spieler1, this.spieler2)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Setzt, ob das Paar ohne Rating Wertung geführt werden soll.
	 *
	 * @param val true, wenn ohne Rating Wertung
	 */
	public void setOhneRatingWertung(boolean val) {
		this.ohneRatingWertung = val;
	}

	/**
	 * @return ob das Paar ohne Rating Wertung geführt werden soll
	 */
	public boolean isOhneRatingWertung() {
		return this.ohneRatingWertung;
	}

	@Override
	public String toString() {
		return this.toString(true);
	}

    public String toString(boolean vollerName) {
	    if (isFehlpaar())
			return BridgeTerms.SITOUT_PAIR();
		if (this.spieler1 == null && this.spieler2 == null)
            return BridgeTerms.PAIR() + " " + getNummer();
		Pair<Spieler, Spieler> sp = getSpieler();
		String str1 = (sp.first() != null ? sp.first().toString(vollerName) :
				Players.NOMEN_NOMINANDUM());
		String str2 = (sp.second() != null ? sp.second().toString(vollerName) :
				Players.NOMEN_NOMINANDUM());
		return str1 + " - " + str2;
	}

	public String toLongString() {
		return getNummer() + ": " + toString();
	}

	/**
	 * Vergleicht Paare anhand aufsteigender Paarnummer.
	 *
	 * @param paar Paar
	 * @return int
	 */
	@Override
	public int compareTo(Paar paar) {
		// Orders by the difference of the numbers. For example, pair 3 against pair 7 gives -4.
		return this.getNummer() - paar.getNummer();
	}

	/**
	 * Registriert einen Listener für Änderungen an diesem Paar.
	 *
	 * @param paarListener PaarListener
	 */
	public final void addPaarListener(PaarListener paarListener) {
		// The list is created on first registration, and a listener already in it is not added
		// again. The copy-on-write list lets listeners register or unregister while an event is
		// being fired.
		if (paarListenerList == null)
            paarListenerList = new CopyOnWriteArrayList<PaarListener>();
		if (!paarListenerList.contains(paarListener))
			paarListenerList.add(paarListener);
	}

	public final void removePaarListener(PaarListener paarListener) {
		if (paarListenerList != null) {
			if (paarListenerList.remove(paarListener)) {
				if (paarListenerList.isEmpty()) {
					// Dropping the empty list lets firePaarGeaendert return at once.
					paarListenerList = null;
				}
			}
		}
	}

	public final void firePaarGeaendert() {
		if (paarListenerList == null)
			return;
		// All listeners receive the same event object.
		PaarEvent e = new PaarEvent(this);
		for (PaarListener paarListener : paarListenerList) {
			paarListener.paarGeaendert(e);
		}
	}

    /**
     * Swaps the players and both flags but keeps the pair numbers. Both pairs must be of the same
     * class, otherwise IllegalArgumentException. Listeners are notified only after all fields are
     * swapped, so they never see a half-swapped state.
     */
    public void tauschen(Paar paar) {
	    if (paar.getClass() != getClass())
            throw new IllegalArgumentException();
        Spieler s1 = paar.spieler1;
        Spieler s2 = paar.spieler2;
        boolean ohneRating = paar.ohneRatingWertung;
        boolean fehlp = paar.fehlpaar;
        paar.spieler1 = this.spieler1;
        paar.spieler2 = this.spieler2;
		paar.ohneRatingWertung = this.ohneRatingWertung;
		paar.fehlpaar = this.fehlpaar;
		this.spieler1 = s1;
		this.spieler2 = s2;
		this.ohneRatingWertung = ohneRating;
		this.fehlpaar = fehlp;
		paar.firePaarGeaendert();
		this.firePaarGeaendert();
	}

    @Override
    public Iterator<Spieler> iterator() {
        // Always yields exactly two elements, spieler1 then spieler2, and either may be null.
        return new Iterator<Spieler>() {
            private int index;

            @Override
            public boolean hasNext() {
                if (index < 2)
                    return true;
                else
                    return false;
            }

            @Override
            public Spieler next() {
                switch (index++) {
                    case 0:
                        return spieler1;
                    case 1:
                        return spieler2;
                    default:
                        // index is pinned at 2, so hasNext stays false and repeated calls keep
                        // throwing.
                        index = 2;
                        throw new IllegalStateException();

                }
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

}
