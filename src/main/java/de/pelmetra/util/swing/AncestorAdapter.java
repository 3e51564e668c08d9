package de.pelmetra.util.swing;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Adapter f&uuml;r AncestorListener mit leeren Methoden.
 */
public abstract class AncestorAdapter implements AncestorListener {

	@Override
	public void ancestorAdded(AncestorEvent event) {
		// muss nichts tun
	}

	@Override
	public void ancestorRemoved(AncestorEvent event) {
		// muss nichts tun
	}

	@Override
	public void ancestorMoved(AncestorEvent event) {
		// muss nichts tun
	}
}
