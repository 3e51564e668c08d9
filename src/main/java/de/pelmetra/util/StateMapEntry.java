package de.pelmetra.util;

/**
 * Ein Eintrag einer {@link StateMap}: Tag-Name und Wert.
 */
public record StateMapEntry(String key, Object state) {

	public String getKey() {
		return key;
	}

	@SuppressWarnings("unchecked")
	public <T> T getState() {
		return (T) state;
	}
}
