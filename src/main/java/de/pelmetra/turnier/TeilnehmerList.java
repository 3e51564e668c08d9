package de.pelmetra.turnier;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * Diese Klasse dient der Verwaltung einer Menge von Paaren/Teams und ihrer
 * Zuordnung zu Ablagenummern.
 */
public class TeilnehmerList<T extends Teilnehmer> extends AbstractList<T> {

	/**
	 * Die Liste der Teilnehmer
	 */
	private final List<T> teilnehmerList = new ArrayList<>();
	/**
	 * Eine Map (fuer den schnellen Zugriff mit {@code getTeilnehmer(int)}).
	 */
	private final SortedMap<Integer, T> teilnehmerMap = new TreeMap<>();
	/**
	 * Eine Liste der vorgegebenen Startnummern: Wird einer Ablagenummer eine
	 * andere Startnummer zugeordnet, so wird diese Startnummer hier gespeichert.
	 */
	private final List<Integer> vorgegebeneStartnummern = new ArrayList<>();
	/**
	 * Zuordnung von Ablagenummern (Position an der Ablage) zu Startnummern
	 */
	private final SortedMap<Integer, Integer> zuordnung = new TreeMap<>();

	/**
	 * Called with a Startnummer through computeIfAbsent, so it runs only for numbers that have no
	 * participant in teilnehmerMap yet.
	 */
	private final Function<Integer, ? extends T> factory;


	/**
	 * Erzeugt eine neue Instanz der {@code TeilnehmerList}.
	 *
	 * @param factory eine Factory zum Erzeugen eines Teilnehmers. Die Liste
	 * ruft die factory-Methode auf und übergibt die Startnummer.
	 */
	public TeilnehmerList(Function<Integer, ? extends T> factory) {
		this.factory = factory;
	}

	@Override
	public int size() {
		return this.teilnehmerList.size();
	}

	/**
	 * Liefert den Teilnehmer an Position {@code index} der nach Startnummern
	 * sortierten Liste.
	 */
	@Override
	public T get(int index) {
		return this.teilnehmerList.get(index);
	}

	/**
	 * Liefert den Teilnehmer mit der Startnummer {@code nummer}. Wenn dieser
	 * Teilnehmer nicht existiert, wird er nicht automatisch angelegt.
	 *
	 * @return der Teilnehmer mit der Startnummer {@code nummer} oder {@code null}
	 */
	public T getTeilnehmer(int nummer) {
		return this.teilnehmerMap.get(Integer.valueOf(nummer));
	}

	/**
	 * Liefert den Teilnehmer, der der Ablagenummer {@code rawNr} zugeordnet ist.
	 * Wenn dieser Teilnehmer nicht existiert, wird er nicht automatisch angelegt.
	 *
	 * @return der Teilnehmer an der Ablagenummer {@code rawNr} oder {@code null}
	 */
	public T getTeilnehmerRaw(int rawNr) {
		Integer nr = this.zuordnung.get(rawNr);
		return nr != null ? this.teilnehmerMap.get(nr) : null;
	}

	/**
	 * Setzt die vorgegebenen Startnummern (die Auszahlnummern). Diese Nummern
	 * sind nicht an bestimmte Auszahlpositionen geknüpft.
	 */
	public void setVorgegebeneStartnummern(List<Integer> nummern) {
		// The current positions are captured first. The positions stay the same, and only the
		// numbers placed on them are worked out again with the new prescribed list.
		List<Integer> startnummern = new ArrayList<>(this.zuordnung.keySet());
		this.vorgegebeneStartnummern.clear();
		this.vorgegebeneStartnummern.addAll(nummern);
		setMovementStartnummern(startnummern);
	}

	/**
	 * Setzt die Ablagenummern, an denen die Startnummern ausgelegt werden. Ist
	 * die bisherige Zuordnung nicht kanonisch, wird sie für die weiterhin
	 * vorhandenen Ablagenummern beibehalten; fehlende Ablagenummern erhalten
	 * zunächst die vorgegebenen, dann die noch freien Startnummern.
	 */
	public void setMovementStartnummern(List<Integer> startnummern) {
		// This is checked before anything changes. A canonical mapping is thrown away entirely,
		// but the prescribed list is kept; otherwise entries are kept where possible.
		boolean kanonischeZuordnung = isZuordnungKanonisch();

		if (kanonischeZuordnung) {
			this.zuordnung.clear();
		} else {
			// Drops positions that are not in the new list. The next line drops entries whose
			// number is neither prescribed nor a position number; removing through values()
			// removes the map entries.
			this.zuordnung.keySet().retainAll(startnummern); // zur Startnummern-Menge passende Zuordnungspositionen beibehalten
			this.zuordnung.values().removeIf(nr -> !this.vorgegebeneStartnummern.contains(nr) && !startnummern.contains(nr));
		}

		// vorgegebene Startnummern so zuordnen, dass möglichst wenig ändert
		List<Integer> fehlendeVorgaben = new ArrayList<>(this.vorgegebeneStartnummern);
		// Example: positions [1,2,3], kept mapping {1=5}, prescribed [5,7]. Only 7 is still
		// missing, so it goes to position 2, and position 3 is left for the later steps.
		fehlendeVorgaben.removeAll(this.zuordnung.values());
		List<Integer> fehlendeNummern = new ArrayList<>(startnummern);
		fehlendeNummern.removeAll(this.zuordnung.keySet());
		Iterator<Integer> vorgabenIter = fehlendeVorgaben.iterator();
		Iterator<Integer> nummernIter = fehlendeNummern.iterator();
		while (nummernIter.hasNext() && vorgabenIter.hasNext()) {
			this.zuordnung.put(nummernIter.next(), vorgabenIter.next());
		}
		fehlendeNummern.removeAll(this.zuordnung.keySet());

		// jetzt die nicht-vorgegebenen Nummern
		if (!fehlendeNummern.isEmpty()) {
			nummernIter = fehlendeNummern.iterator();
			if (!kanonischeZuordnung) {
				// bei vorhandener vorangegangener Vorgabe zunächst die bisherigen Teilnehmer weiterverwenden
				List<Integer> verfuegbar = new ArrayList<>(this.teilnehmerMap.keySet());
				// Existing participant objects are reused before new numbers are taken, in
				// ascending number order because teilnehmerMap is a TreeMap.
				verfuegbar.removeAll(this.zuordnung.values());
				Iterator<Integer> verfuegbarIter = verfuegbar.iterator();
				while (nummernIter.hasNext() && verfuegbarIter.hasNext()) {
					this.zuordnung.put(nummernIter.next(), verfuegbarIter.next());
				}
			}
			if (nummernIter.hasNext()) {
				// Next come position numbers that are not yet used as a Startnummer, in the order
				// of the given list.
				List<Integer> verfuegbar = new ArrayList<>(startnummern);
				verfuegbar.removeAll(this.zuordnung.values());
				Iterator<Integer> verfuegbarIter = verfuegbar.iterator();
				while (nummernIter.hasNext() && verfuegbarIter.hasNext()) {
					this.zuordnung.put(nummernIter.next(), verfuegbarIter.next());
				}
				if (nummernIter.hasNext()) {
					// Last resort: the lowest unused numbers counting up from 1. With {1,2,4}
					// already used, the next positions get 3, then 5.
					Integer zuordNr = Integer.valueOf(1); // erst hier (zum Schluss) wirklich in aufsteigender Reihenfolge zuordnen
					do {
						Integer nr = nummernIter.next();
						while (this.zuordnung.containsValue(zuordNr)) {
							zuordNr = Integer.valueOf(zuordNr.intValue() + 1);
						}
						this.zuordnung.put(nr, zuordNr);
					} while (nummernIter.hasNext());
				}
			}
		}

		List<Integer> nummern = new ArrayList<>(this.zuordnung.values());
		Collections.sort(nummern);
		// Participants whose number is no longer mapped are dropped. The list is rebuilt in
		// ascending number order, and missing participants are created through the factory.
		this.teilnehmerMap.keySet().retainAll(nummern);
		this.teilnehmerList.clear();
		for (int nr : nummern) {
			this.teilnehmerList.add(this.teilnehmerMap.computeIfAbsent(Integer.valueOf(nr), this.factory));
		}
	}

	/**
	 * Liefert die Startnummern der Paare/Teams in der Reihenfolge der Liste.
	 */
	public List<Integer> getStartnummern() {
		// The returned list cannot be modified.
		return teilnehmerList.stream().map(Teilnehmer::getNummer).toList();
	}

	/**
	 * Liefert true, wenn die Zuordnung von Ablagenummern zu Startnummern kanonisch ist.
	 * Das heißt, wenn an allen Ablagepositionen die dem Index der
	 * Ablagenummer entsprechende Startnummer ausliegt.
	 */
	public boolean isZuordnungKanonisch() {
		// An empty mapping counts as canonical.
		return this.zuordnung.entrySet().stream().allMatch(entry -> entry.getKey().equals(entry.getValue()));
	}

	/**
	 * Liefert die Zuordnung von Ablagenummern (Position an der Ablage) zu Startnummern.
	 * Ist diese Zuordnung nicht kanonisch, so gibt es Zuordnungen wobei Key <> Value ist.
	 */
	public Map<Integer, Integer> getZuordnung() {
		// Read-only view; later changes to the mapping show through it.
		return Collections.unmodifiableMap(this.zuordnung);
	}

	/**
	 * Setzt die Zuordnung von Ablagenummern (Position an der Ablage) zu Startnummern.
	 * Ist diese Zuordnung nicht kanonisch, so gibt es Zuordnungen wobei Key <> Value ist.
	 */
	public void setZuordnung(Map<Integer, Integer> zuordnung) {
		// The old mapping is copied before clearing, so that positions the new map leaves out can
		// be filled from it.
		Map<Integer, Integer> alteZuordnung = new HashMap<>(this.zuordnung);

		// Zuordnung, Teilnehmerliste und Vorgaben zuruecksetzen
		this.zuordnung.clear();
		this.teilnehmerList.clear();
		this.vorgegebeneStartnummern.clear();

		// For a number that occurs twice, the first entry in the given map's iteration order wins.
		// Any entry with position != number is recorded as a prescribed number.
		zuordnung.forEach((pos, nr) -> {
			if (!this.zuordnung.containsValue(nr)) {
				this.zuordnung.put(pos, nr); // hinzufuegen, wenn die Startnummer noch nicht vergeben ist
				this.teilnehmerList.add(this.teilnehmerMap.computeIfAbsent(nr, this.factory));
				if (!pos.equals(nr)) {
					this.vorgegebeneStartnummern.add(nr);
				}
			}
		});

		// Old entries fill only positions and numbers that are still free. The iteration order of
		// this HashMap copy is unspecified.
		alteZuordnung.forEach((pos, nr) -> {
			if (!this.zuordnung.containsKey(pos) && !this.zuordnung.containsValue(nr)) { // Wenn weder die Zielposition bereits belegt noch die nr schon vergeben ist...
				this.zuordnung.put(pos, nr);
				this.teilnehmerList.add(this.teilnehmerMap.computeIfAbsent(nr, this.factory));
				if (!pos.equals(nr)) {
					this.vorgegebeneStartnummern.add(nr);
				}
			}
		});

		Collections.sort(this.vorgegebeneStartnummern);

		// These are all positions, new and old. If every one of them got a number, the work is
		// done; otherwise setMovementStartnummern fills the gaps.
		Set<Integer> nummern = new LinkedHashSet<>(zuordnung.keySet());
		nummern.addAll(alteZuordnung.keySet());
		if (this.zuordnung.keySet().containsAll(nummern)) {
			// alle Positionen sind zugeordnet
			this.teilnehmerMap.keySet().retainAll(this.zuordnung.values());
			Collections.sort(this.teilnehmerList, Comparator.comparing(Teilnehmer::getNummer));
		} else {
			setMovementStartnummern(new ArrayList<>(nummern));
		}
	}

	/**
	 * Setzt die Zuordnung von Ablagenummern (hier Position an der Ablage) zu Teilnehmern.
	 * Ist diese Zuordnung nicht kanonisch, so gibt es Zuordnungen, bei denen Key <> Teilnehmer.getNummer() ist.
	 */
	public void setTeilnehmerZuordnung(Map<Integer, ? extends T> teilnehmerZuordnung) {
		Map<Integer, Integer> neueZuordnung = new HashMap<>();
		teilnehmerZuordnung.forEach((pos, t) -> {
			int nummer = t.getNummer();
			neueZuordnung.put(pos, nummer);
		});

		// For new numbers, setZuordnung creates placeholder participants through the factory. The
		// given objects then replace them under the same number.
		setZuordnung(neueZuordnung);

		teilnehmerZuordnung.values().forEach(t -> {
			this.teilnehmerMap.put(t.getNummer(), t);
		});
		this.teilnehmerList.clear();
		// The list is rebuilt from the whole map, so it also holds participants kept from the old
		// mapping.
		this.teilnehmerList.addAll(teilnehmerMap.values());
		Collections.sort(this.teilnehmerList, Comparator.comparing(Teilnehmer::getNummer));
	}

	@Override
	public boolean isEmpty() {
		return this.teilnehmerList.isEmpty();
	}

	@Override
	public boolean contains(Object o) {
		if (o instanceof Teilnehmer t) {
			// Membership is a lookup by number followed by equals. An equal object that sits under
			// a different number is not found.
			if (t.equals(this.teilnehmerMap.get(t.getNummer()))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Object[] toArray() {
		return this.teilnehmerList.toArray();
	}

	@Override
	public <S> S[] toArray(S[] a) {
		return this.teilnehmerList.toArray(a);
	}

}
