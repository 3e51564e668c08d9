/*
 * An action that closes the tab holding a given component. It walks up the parent chain to the
 * first CloseableTabbedPane or OptionalTabbedPane and asks that pane to close the child on the
 * path. Without such an ancestor nothing happens and close returns false.
 */
package de.pelmetra.util.swing;

import de.pelmetra.util.i18n.Basic;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

public class CloseAction extends AbstractAction
{
	private final JComponent component;
	
	public CloseAction(JComponent component, String name)
	{
		super(name);
		this.component = component;
	}

	public CloseAction(JComponent component)
	{
		this(component, Basic.CLOSE());
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		close();
	}

	public boolean close()
	{
		Container comp = component;
		Container parent;
		// When the loop stops at a tab pane, comp is that pane's direct child and therefore the
		// tab component; the pane's answer is returned, so a veto from a closing listener yields
		// false.
		while ((parent = comp.getParent())!=null)
		{
			if (parent instanceof CloseableTabbedPane)
			{
				return ((CloseableTabbedPane) parent).closeTab(comp);
			}		
			else if (parent instanceof OptionalTabbedPane )
			{
				return ((OptionalTabbedPane) parent).closeTab(comp);
			}		

			comp = parent;
		}
		
		return false;
	}
}
