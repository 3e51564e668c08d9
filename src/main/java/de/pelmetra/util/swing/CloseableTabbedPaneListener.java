package de.pelmetra.util.swing;

import java.util.EventListener;

/**
 * Listeners are asked newest first; the first one returning false keeps the tab open and the rest
 * are not asked.
 */
public interface CloseableTabbedPaneListener extends EventListener
{
	/**
	 * Called if a tab would be closed.
	 * 
	 * @param e CloseableTabbedPaneEvent.
	 * @return true, if the tab is allowed to close.
	 */
    boolean tabClosing(CloseableTabbedPaneEvent e);
}
