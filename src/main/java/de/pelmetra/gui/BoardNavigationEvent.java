/*
 * Event whose source is always the BoardNavigator that fired it.
 */
package de.pelmetra.gui;

import java.util.EventObject;

public class BoardNavigationEvent extends EventObject {

	public BoardNavigationEvent(BoardNavigator source) {
		super(source);
		assert (source != null);
	}

	public BoardNavigator getNavigator() {
		return (BoardNavigator) getSource();
	}
}
