package de.pelmetra.gui.team;

/** Listener für Änderungen an Match. */
public interface MatchChangeListener {
	/**
	 * Dieser Listener wird aufgerufen, wenn sich die Daten eines
	 * Match geändert haben.
	 * 
	 * @param event Das ausgelöste Event.
	 */
	void changed(MatchChangeEvent event);
}
