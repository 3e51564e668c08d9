package de.pelmetra.rating;

import de.pelmetra.PelmeTra;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Ratings per player, keyed by the current player-card version of each player.
 */
public abstract class Ratingliste<T extends Ratingzahl<T>> {

	private final SpielerMap<T> ratings = new SpielerMap<>();
	private String stand;
	private boolean manuell;
	private String grundlage;

	// Standard-Konstruktor
	protected Ratingliste(String stand, String grundlage, boolean manuell) {
		this.stand = stand;
		// A null basis is stored as an empty string here, though setGrundlage accepts null.
		this.grundlage = grundlage != null ? grundlage : "";
		this.manuell = manuell;

	}

	// wird zum Kopieren von Ratinglisten verwendet
	protected Ratingliste(String stand, String grundlage, boolean manuell, Ratingliste<T> basis) {
		this(stand, grundlage, manuell);

		// Inhalt der Liste kopieren
		ratings.putAll(basis.ratings);
	}

	protected Ratingliste(String stand) {
		this(stand, "", false);
	}

	// Abfragen und Setzen von Ratings

	public T getRating(Spieler s) {
		if (s == null)
			return null;
		Spieler spieler = getSpieler(s);
		return ratings.get(spieler);
	}

	public String getStand() {
		return stand;
	}

	public Date getDatum() {
		try {
			// The stand string must be in yyyy-MM-dd form, otherwise null is returned.
			return new SimpleDateFormat("yyyy-MM-dd").parse(stand);
		} catch (ParseException e) {
			// TODO sollte das Datum in einem gültigen Format vorliegen?
			return null;
		}
	}

	public String getGrundlage() {
		return grundlage;
	}

	public void setGrundlage(String grundlage) {
		this.grundlage = grundlage;
	}

	public boolean isManuell() {
		return manuell;
	}

	public void setRating(Spieler s, T r) {
		// TODO Ratingwerte sollten überprüft und ggf. gerundet werden.
		Spieler spieler = getSpieler(s);
		if (r != null)
			ratings.put(spieler, r);
		else
			ratings.remove(spieler);
	}

	// Sucht den aktuellen Spieler in der Spielerkartei heraus
	private Spieler getSpieler(Spieler spieler) {
		// erstelle eine Version der gefragten Spielerdaten, die mit
		// dem aktuellen Spielernamen übereinstimmt
		Spieler s = PelmeTra.getDefaultSpielerkartei().getSpieler(spieler, true);
		// Nicht gefunden: der alte Spieler bleibt erhalten
		if (s == null)
			s = spieler;
		// nun wird der Key-Eintrag der Map angepasst. Dabei ist zu beachten,
		// dass der alte Key vorhanden oder aber eine andere Version des
		// aktuellen Spielers bekannt sein muss
		if (ratings.containsKey(spieler)) {
			// The old key is kept only when the card yields the same object; otherwise the entry
			// moves to the new version.
			if (s != spieler)
				replaceSpieler(spieler, s);
		} else if (ratings.containsKey(s)) {
			// alles ok
		} else {
			// Neither version is a key yet, so an identical player stored under another key is
			// re-keyed instead.
			Spieler sp = ratings.getIdentischenSpieler(s);
			if (sp != null)
				replaceSpieler(sp, s);
		}
		return s;
	}

	private void replaceSpieler(Spieler alt, Spieler neu) {
		assert ratings.containsKey(alt);
		assert !ratings.containsKey(neu);
		// Guard for runs without assertions: an existing entry for neu is never overwritten.
		if (!ratings.containsKey(neu)) {
			T rating = ratings.remove(alt);
			ratings.put(neu, rating);
		}
	}

	public boolean equalsRatings(Ratingliste<?> ratingliste) {
		return ratings.equals(ratingliste.ratings);
	}

	// erstellt eine Liste aller Ratings, sortiert nach Spielernamen
	public List<Pair<Spieler, T>> getRatingsNachAlphabet() {
		return getRatingsNachAlphabet(0, null);
	}

	public List<Pair<Spieler, T>> getRatingsNachAlphabet(int mindestAuswertungen, Date minStand) {
		// Spielerliste nach Alphabet sortieren (sortiert Liste in-place)
		List<Spieler> spieler = new ArrayList<>(ratings.keySet());
		Collections.sort(spieler);
		// Rückgabeliste füllen
		List<Pair<Spieler, T>> result = new ArrayList<>();
		for (Spieler s: spieler) {
			T rating = getRating(s);
			if (filter(rating, mindestAuswertungen, minStand))
				result.add(new Pair<>(s, rating));
		}
		return result;
	}

	// Erstelle eine Liste aller Ratings, die bzgl. des Ratings sortiert ist
	public List<Pair<Spieler, T>> getRatingsNachRang() {
		return getRatingsNachRang(0, null);
	}

	public List<Pair<Spieler, T>> getRatingsNachRang(int mindestAuswertungen, Date minStand) {
		// Ratingliste sortieren
		List<Map.Entry<Spieler, T>> entries = new ArrayList<>(ratings.entrySet());
		// Sortiere Liste in Place
		Collections.sort(entries, new Comparator<Map.Entry<Spieler, T>>() {
			// Implementierung nimmt absteigende Sortierung an
			@Override
			public int compare(Map.Entry<Spieler, T> o1, Map.Entry<Spieler, T> o2) {
				// Descending by rating, and ties are broken by player in reverse order.
				int result = o2.getValue().compareTo(o1.getValue());
				if (result == 0)
					result = o2.getKey().compareTo(o1.getKey());
				return result;
			}
		});

		// Rückgabeliste füllen
		List<Pair<Spieler, T>> result = new ArrayList<>();
		for (Map.Entry<Spieler, T> entry: entries) {
			if (filter(entry.getValue(), mindestAuswertungen, minStand))
				result.add(new Pair<>(entry.getKey(), entry.getValue()));
		}
		return result;
	}

	/**
	 * Keeps a rating only if it is non-null and has at least mindestAuswertungen evaluations. With
	 * minStand set, its last evaluation must also exist and not lie before minStand. With 0 and
	 * null, every non-null rating passes.
	 */
	private boolean filter(T rating, int mindestAuswertungen, Date minStand) {
		if (rating == null)
			return false;
		if (rating.getAuswertungen() < mindestAuswertungen)
			return false;
		if ((minStand != null)
				&& (rating.getLetzteAuswertung() == null || rating
						.getLetzteAuswertung().before(minStand)))
			return false;
		return true;
	}
}
