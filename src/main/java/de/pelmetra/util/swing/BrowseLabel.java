package de.pelmetra.util.swing;

import de.pelmetra.util.Utilities;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;

import javax.swing.JLabel;

/**
 * Opens a web page, when it is clicked.
 */
@SuppressWarnings("serial")
public class BrowseLabel extends JLabel {

	private URI uri;

	/**
	 * Creates a new BrowseLabel with the specified URL and tool tip text.
	 *
	 * @param uri
	 *          the URL to browse
	 * @param text
	 *          the text to display
	 * @param toolTip
	 *          the tool tip text
	 */
	public BrowseLabel(URI uri, String text, String toolTip)
	{
		super();
		this.uri = uri;
		setText(decorateText(text));
		if (!Utilities.isEmptyString(toolTip)) setToolTipText(toolTip);
		init();
		decorate(false);
	}

	/**
	 * Creates a new BrowseLabel with the specified URL and tool tip text.
	 *
	 * @param uri
	 *          the URL to browse
	 * @param text
	 *          the text to display
	 * @param toolTip
	 *          the tool tip text
	 */
	public BrowseLabel(String uri, String text, String toolTip)
	{
		// URI.create throws IllegalArgumentException for a malformed string.
		this(URI.create(uri), text, toolTip);
	}

	/**
	 * Creates a new BrowseLabel with the specified URL.
	 *
	 * @param uri
	 *          the URL to browse
	 * @param text
	 *          the text to display
	 */
	public BrowseLabel(URI uri, String text)
	{
		this(uri, text, null);
	}

	/**
	 * Creates a new BrowseLabel with the specified URL.
	 *
	 * @param uri
	 *          the URL to browse
	 * @param text
	 *          the text to display
	 */
	public BrowseLabel(String uri, String text)
	{
		this(uri, text, null);
	}

	/**
	 * Creates a new BrowseLabel, using the URL as display text.
	 *
	 * @param uri
	 *          the URL to browse
	 */
	public BrowseLabel(URI uri)
	{
		this(uri, uri.toString());
	}

	/**
	 * Creates a new BrowseLabel, using the URL as display text.
	 *
	 * @param uri
	 *          the URL to browse
	 */
	public BrowseLabel(String uri)
	{
		this(uri, uri);
	}

	/**
	 * Decorates the text with HTML tags.
	 *
	 * @param text
	 *          the text to display
	 * @return the formatted text
	 */
	protected String decorateText(String text)
	{
		// The text is inserted without escaping, so characters such as '<' are read as HTML
		// markup.
		return "<html><u>" + text + "</u></html>";
	}

	protected void init()
	{
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// A click with any mouse button opens the URI.
				browse();
			}

			@Override
			public void mouseEntered(MouseEvent e)
			{
				hover(true);
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				hover(false);
			}
		});
	}

	/**
	 * Launches the desktop application to browse the specified URL.
	 *
	 * @return true, if the browser could be launched
	 */
	public boolean browse()
	{
		// Where the platform cannot browse, nothing is launched.
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			return false;
		try
		{
			Desktop.getDesktop().browse(uri);
			decorate(true);
			return true;
		}
		catch (IOException ex)
		{
			return false;
		}
	}

	/**
	 * Decorates the label after the browsing operation was run.
	 *
	 * @param visited
	 *          the result of the browsing operation.
	 */
	public void decorate(boolean visited)
	{
		setForeground(Color.BLACK);
	}

	/**
	 * Changes the color, if the label should be hovered.
	 *
	 * @param mouseOver
	 *          the current state of the hovering
	 */
	public void hover(boolean mouseOver)
	{
		setForeground(mouseOver ? Color.BLUE : Color.BLACK);
	}

}
