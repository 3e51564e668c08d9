/*
 * A panel that can close itself: it asks a directly enclosing CloseableTabbedPane or
 * OptionalTabbedPane to close its tab, or else disposes its window unless that window is an
 * ApplicationFrame. Subclasses use the lazily created close action to trigger this, and toFront
 * selects the panel's tab.
 */
package de.pelmetra.util.swing;

import de.pelmetra.util.i18n.Basic;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CloseablePanel extends JPanel
{
	private AbstractAction closeAction;

	/**
	 * Only the immediate parent is checked, unlike CloseAction, which walks the whole ancestor
	 * chain.
	 */
	protected boolean close()
	{
		if (getParent() instanceof CloseableTabbedPane)
		{
			return ((CloseableTabbedPane) getParent()).closeTab(this);
		}		
		else if (getParent() instanceof OptionalTabbedPane)
		{
			return ((OptionalTabbedPane) getParent()).closeTab(this);
		}		

		Window window = SwingUtilities.getWindowAncestor(this);
		// An ApplicationFrame is never disposed here; in that case, or with no window at all, the
		// result is false.
		if (window!=null && !(window instanceof ApplicationFrame))
		{
			window.dispose();
			return true;
		}
		
		return false;
	}
	
	protected void toFront()
	{
		if (getParent() instanceof CloseableTabbedPane)
		{
			((CloseableTabbedPane) getParent()).setSelectedComponent(this);
		}
		else if (getParent() instanceof OptionalTabbedPane)
		{
			((OptionalTabbedPane) getParent()).setSelectedComponent(this);
		}		
	}

	protected AbstractAction getCloseAction()
	{
		// Created on first request and reused afterwards, so an overridden createCloseAction runs
		// at most once per panel.
		if (closeAction==null)
			closeAction = createCloseAction();
		
		return closeAction;
	}
	
	protected AbstractAction createCloseAction()
	{
		return new AbstractAction(Basic.CLOSE())
		{
			/* (non-Javadoc)
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			@Override
			public void actionPerformed(ActionEvent e)
			{
				close();
			}
        };
	}
}
