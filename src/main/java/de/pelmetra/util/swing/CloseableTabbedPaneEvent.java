/*
 * Event handed to CloseableTabbedPaneListener.tabClosing, carrying the pane as source, the
 * component about to be removed and the tab title at the time of the request.
 */
package de.pelmetra.util.swing;

import java.awt.Component;
import java.util.EventObject;

public class CloseableTabbedPaneEvent extends EventObject
{
	private Component closingComponent;
	private String title;
	
	
	public CloseableTabbedPaneEvent(CloseableTabbedPane source, Component closingComponent, String title)
	{
		super(source);
		this.closingComponent = closingComponent;
		this.title = title;
	}


	public CloseableTabbedPane getCloseableTabbedPane()
	{
		// The cast holds because the constructor accepts only a CloseableTabbedPane as source.
		return (CloseableTabbedPane) source;
	}
	
	public Component getClosingComponent()
	{
		return closingComponent;
	}

	public String getTitle()
	{
		return title;
	}
}
