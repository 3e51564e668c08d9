package de.pelmetra.gui;

/**
 * Listener für Änderungen der Navigation.
 */
public interface BoardNavigatorListener {

	/**
	 * Aktuelle Abteilung hat sich geändert.
	 *
	 * @param event entsprechende Event.
	 */
	void abteilungChanged(BoardNavigationEvent event);

	/**
	 * Aktuelles Board hat sich geändert.
	 *
	 * @param event entsprechende Event.
	 */
	void boardChanged(BoardNavigationEvent event);

	/**
	 * Aktuelle Boardserie hat sich geändert.
	 *
	 * @param event entsprechende Event.
	 */
	void boardserieChanged(BoardNavigationEvent event);
}
