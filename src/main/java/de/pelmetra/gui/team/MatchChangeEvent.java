package de.pelmetra.gui.team;

import de.pelmetra.turnier.team.Match;

import java.util.EventObject;

/** Event, wenn sich Daten eines Match geändert haben. */
public class MatchChangeEvent extends EventObject {
	/**
	 * Erstellt ein neues MatchChangeEvent.
	 * 
	 * @param match Das geänderte Match.
	 */
	public MatchChangeEvent(final Match match) {
		super(match);
	}
	
	/** @return Das geänderte Match. */
	public Match getMatch() {
		// The source is always the Match passed to the constructor, so this cast holds.
		return (Match) super.getSource();
	}
}
