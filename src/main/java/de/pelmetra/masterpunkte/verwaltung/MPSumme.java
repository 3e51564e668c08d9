package de.pelmetra.masterpunkte.verwaltung;

import de.pelmetra.masterpunkte.MPWertung;

import java.util.HashMap;
import java.util.Map;

/**
 * Summierter Masterpunktstand, getrennt nach Art der Wertung.
 */
public class MPSumme {

	private final Map<Class<? extends MPWertung>, MPWertung> wertungen = new HashMap<Class<? extends MPWertung>, MPWertung>();

	/**
	 * Addiere eine Wertung hinzu.
	 * 
	 * @param wertung
	 */
	public void add(MPWertung wertung) {
		// Removed first so that a null result drops the entry instead of keeping the old sum. Keys
		// are runtime classes, so subclasses are summed separately.
		MPWertung summe = wertungen.remove(wertung.getClass());
		MPWertung summenwertung = MPAbrechnung.add(summe, wertung);
		
		if (summenwertung != null) {
			wertungen.put(wertung.getClass(), summenwertung);
		}
	}

	/**
	 * Subtrahiere eine Wertung.
	 * 
	 * @param wertung
	 *            zu subtrahierende Wertung
	 */
	public void subtract(MPWertung wertung) {
		MPWertung summe = wertungen.remove(wertung.getClass());
		MPWertung summenwertung = MPAbrechnung.subtract(summe, wertung);
		
		if (summenwertung != null) {
			wertungen.put(wertung.getClass(), summenwertung);
		}
	}

	/**
	 * Bilde die Summe zweier MP-Summen.
	 * 
	 * @param mpSumme
	 * @return kombinierte MP-Summe
	 */
	public MPSumme add(MPSumme mpSumme) {
		MPSumme result = new MPSumme();
		// Neither operand is changed here; the result starts from this sum's entries and adds each
		// of the other's.
		result.wertungen.putAll(wertungen);

		for (MPWertung wertung : mpSumme.wertungen.values()) {
			result.add(wertung);
		}
		return result;
	}

	/**
	 * Konkrete Summe für eine bestimmte Art von Masterpunkten erhalten.
	 * 
	 * @param wertungClass
	 * @return summierte Wertung dieser Art oder null
	 */
	@SuppressWarnings("unchecked")
	public <T extends MPWertung> T get(Class<T> wertungClass) {
		// Exact class lookup; a subclass sum is not found under its superclass.
		return (T) wertungen.get(wertungClass);
	}
	
	/**
	 * @return Ob diese MP-Summe völlig leer ist und auf KEINE Art und Weise Punkte zählt
	 */
	public boolean isEmpty() {
		// Entries are dropped when a sum becomes null, so empty means no kind of points is left.
		return wertungen.isEmpty();
	}
}
