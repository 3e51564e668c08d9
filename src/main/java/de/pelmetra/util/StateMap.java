package de.pelmetra.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Die beim Einlesen eines XML-Elements gesammelten Werte (Attribute, einfache Unterelemente und
 * Ergebnisse der Unter-Factories) unter ihrem Tag-Namen, in der Reihenfolge ihres Eintreffens.
 * Mehrfach vorkommende Tags liegen als Liste vor.
 */
public class StateMap extends LinkedHashMap<String, Object> implements Iterable<StateMapEntry> {

	private static final long serialVersionUID = 1L;

	/**
	 * @param key Der Tag-Name.
	 * @return Der Wert unter dem Namen, <code>null</code> wenn keiner da ist.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getState(String key) {
		return (T) get(key);
	}

	/**
	 * Entfernt einen Wert.
	 * @param key Der Tag-Name.
	 * @return Der bisherige Wert, <code>null</code> wenn keiner da war.
	 */
	public Object removeKey(String key) {
		return remove(key);
	}

	@Override
	public Iterator<StateMapEntry> iterator() {
		final Iterator<Map.Entry<String, Object>> entries = entrySet().iterator();
		return new Iterator<StateMapEntry>() {
			@Override
			public boolean hasNext() {
				return entries.hasNext();
			}

			@Override
			public StateMapEntry next() {
				Map.Entry<String, Object> entry = entries.next();
				return new StateMapEntry(entry.getKey(), entry.getValue());
			}

			@Override
			public void remove() {
				entries.remove();
			}
		};
	}
}
