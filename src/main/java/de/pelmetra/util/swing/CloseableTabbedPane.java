/*
 * A JTabbedPane that gives each tab a CloseTabPanel header with title, icon and close icon. A
 * click on the close icon, closeTabAt and closeTab all ask the registered listeners first and
 * remove the tab only when none vetoes. The closeable client property of a tab component shows or
 * hides its close icon live, through a property listener that insertTab adds and removeTabAt
 * removes. Close icon images come from the pane's own icons, then from the static defaults, and
 * otherwise from a drawn box with a cross. Selection changes pass through fireStateChanged to mark
 * the selected header, and an optional tab limit switches between wrap and scroll layout.
 */
package de.pelmetra.util.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

public class CloseableTabbedPane extends JTabbedPane
{
	/**
	 * Client property key; only Boolean.FALSE hides the close icon, while any other value, or
	 * none, shows it.
	 */
	private final static String CLOSEABLE = "closeable";
	/**
	 * Shared by all panes and used wherever the pane's own icon of the same state is null.
	 */
	private static Icon defaultNormalCloseIcon;
	private static Icon defaultSelectedCloseIcon;
	private static Icon defaultHooverCloseIcon;
	private static Icon defaultPressedCloseIcon;
	
	/**
	 * Copy-on-write, so a listener may add or remove listeners while fireCloseTab iterates.
	 */
	private final List<CloseableTabbedPaneListener> closeableTabbedPaneListenerList = new CopyOnWriteArrayList<CloseableTabbedPaneListener>();
	private Icon normalCloseIcon;
	private Icon selectedCloseIcon;
	private Icon hoverCloseIcon;
	private Icon pressedCloseIcon;
	
	/**
	 * Header last marked as selected, kept so that updateSelectionState can unmark it.
	 */
	private CloseTabPanel selectedCloseTabPanel;
	
	/**
	 * Zero or less turns automatic switching of the layout policy off.
	 */
	private int automaticTabLayoutLimit;
	
	/**
	 * This PropertyChangeListener monitors the closeable property
	 * of tabbed components. If it changes, the CloseTabPanel
	 * is configured accordingly.
	 */
	private final PropertyChangeListener closeableChangeListener = new PropertyChangeListener()
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			if (CLOSEABLE.equals(evt.getPropertyName()))
			{
				// search tab index of closeable tab
				int index = indexOfComponent((Component) evt.getSource());
				// Negative when the event source is not a tab of this pane.
				if (index >= 0)
				{
					CloseTabPanel panel = getCloseTabPanel(index);
					if (panel != null)
					{
						panel.setCloseable(!Boolean.FALSE.equals(evt.getNewValue()));
					}
				}
			}
		}
	};

	/**
	 * Shared by all close icon labels; it sets the flags on the label's CloseTabIcon that
	 * paintIcon reads.
	 */
	private final MouseListener mouseListener = new MouseAdapter()
    {

		/* (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseEntered(MouseEvent e)
		{
			CloseTabPanel.CloseTabIcon icon = getIcon(e);
            icon.mouseover = true;
            repaint();
		}

		/* (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseExited(MouseEvent e)
		{
			CloseTabPanel.CloseTabIcon icon = getIcon(e);
			icon.mouseover = false;
            repaint();
		}

		/* (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
		 */
		@Override
		public void mousePressed(MouseEvent e)
		{
			CloseTabPanel.CloseTabIcon icon = getIcon(e);
			icon.mousepressed = true;
            repaint();
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseReleased(MouseEvent e)
		{
			CloseTabPanel.CloseTabIcon icon = getIcon(e);
			icon.mousepressed = false;
			// The tab closes only if the button is released while still over the icon; moving off
			// after pressing clears mouseover and cancels.
			if (icon.mouseover)
			{
			    // The label's parent is the CloseTabPanel installed as the tab component.
			    int index = indexOfTabComponent(((JComponent) e.getSource()).getParent());
			    if (index>=0)
			    {
			    	closeTabAt(index);
			    }
			}
			repaint();
		}
		
		private CloseTabPanel.CloseTabIcon getIcon(MouseEvent e)
		{
			return (CloseTabPanel.CloseTabIcon) ((JLabel) e.getSource()).getIcon();
		}
    };

	/**
	 * Any of the icons may be null, in which case that state falls back to the drawn icon.
	 */
	public static void setDefaultCloseIcons(Icon normal, Icon selected, Icon hover, Icon pressed)
	{
		defaultNormalCloseIcon = normal;
		defaultSelectedCloseIcon = selected;
		defaultHooverCloseIcon = hover;
		defaultPressedCloseIcon = pressed;
	}

	public void setCloseIcons(Icon normal, Icon selected, Icon hover, Icon pressed)
	{
		normalCloseIcon = normal;
		selectedCloseIcon = selected;
		hoverCloseIcon = hover;
		pressedCloseIcon = pressed;
	}

	/* (non-Javadoc)
	 * @see javax.swing.JTabbedPane#insertTab(java.lang.String, javax.swing.Icon, java.awt.Component, java.lang.String, int)
	 */
	@Override
	public void insertTab(String title, Icon icon, Component component, String tip, int index)
	{
		// The tab is inserted first so that index is valid for setTabComponentAt.
		super.insertTab(title, icon, component, tip, index);
		
		// add component to tab
		CloseTabPanel panel = new CloseTabPanel();
		panel.setTitle(title);
		panel.setIcon(icon);
		if (component instanceof JComponent)
		{
			panel.setCloseable(!Boolean.FALSE.equals(((JComponent)component).getClientProperty(CloseableTabbedPane.CLOSEABLE)));
			
			((JComponent)component).addPropertyChangeListener(CloseableTabbedPane.CLOSEABLE, closeableChangeListener);
		}
		else
			panel.setCloseable(true);
		// The header replaces the default title rendering of the tab.
		setTabComponentAt(index, panel);
		
		// During super.insertTab the header did not yet exist, so a selection made there could not
		// mark it; this call and updateSelectionState catch up.
		panel.setSelected(index==getSelectedIndex());
		checkTabLayoutPolicy();
		updateSelectionState();
	}
	
	public boolean closeTabAt(int index) 
	{
		// Checked here so that the exception reports the current tab count.
		if (index < 0 || index >= getTabCount())
		{
			throw new IndexOutOfBoundsException("index = " + index + ", tabCount = " + getTabCount());
		}
	   
		return closeTab(getComponentAt(index));
	}
	
	public boolean closeTab(Component component)
	{
		// Listeners run first and the index is looked up afterwards, in case a listener changed
		// the tabs. A component that is not a tab skips the listeners and yields true with nothing
		// removed.
		if (fireCloseTab(component))
		{
			int index = indexOfComponent(component);
			if (index >= 0)
			{
				removeTabAt(index);
			}
			return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JTabbedPane#removeTabAt(int)
	 */
	@Override
	public void removeTabAt(int index)
	{
		// Taken before removal, because afterwards the index refers to a different tab.
		Component component = getComponentAt(index);
		super.removeTabAt(index);
		if (component instanceof JComponent)
		{
			((JComponent)component).removePropertyChangeListener(CloseableTabbedPane.CLOSEABLE, closeableChangeListener);
		}
		checkTabLayoutPolicy();
	}

	/* (non-Javadoc)
	 * @see javax.swing.JTabbedPane#setTitleAt(int, java.lang.String)
	 */
	@Override
	public void setTitleAt(int index, String title) 
	{
		// Keeps the header text in step with the model title.
		CloseTabPanel panel = getCloseTabPanel(index);
		if (panel != null)
		{
			panel.setTitle(title);
		}

		super.setTitleAt(index, title);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JTabbedPane#setIconAt(int, javax.swing.Icon)
	 */
	@Override
	public void setIconAt(int index, Icon icon) 
	{
		CloseTabPanel panel = getCloseTabPanel(index);
		if (panel != null)
		{
			panel.setIcon(icon);
		}

		super.setIconAt(index, icon);
	}
	
	@Override
	protected void fireStateChanged()
	{
		// Headers are updated before the change listeners run, so they already show the new
		// selection.
		updateSelectionState();
		super.fireStateChanged();
	}

	private void updateSelectionState()
	{
		CloseTabPanel oldSelectedCloseTabPanel = selectedCloseTabPanel;
		selectedCloseTabPanel = getCloseTabPanel(getSelectedIndex());
		// Headers are only repainted when the selected header actually changes.
		if (oldSelectedCloseTabPanel != selectedCloseTabPanel)
		{
			if (oldSelectedCloseTabPanel != null)
			{
				oldSelectedCloseTabPanel.setSelected(false);
			}
			if (selectedCloseTabPanel != null)
			{
				selectedCloseTabPanel.setSelected(true);
			}
		}
	}
	
	protected void checkTabLayoutPolicy()
	{
		if (automaticTabLayoutLimit>0)
		{
			// With a limit of 5, six tabs give scroll layout and five give wrap layout.
			int tabLayoutPolicy = (getTabCount()>automaticTabLayoutLimit ? SCROLL_TAB_LAYOUT : WRAP_TAB_LAYOUT);
			setTabLayoutPolicy(tabLayoutPolicy);
		}
	}
	
	public void setAutomaticTabLayoutLimit(int maxTabCountForWrap)
	{
		this.automaticTabLayoutLimit = maxTabCountForWrap;
	}
	
    public void addCloseableTabbedPaneListener(CloseableTabbedPaneListener l)
    {
    	// Inserted at the front, so the newest listener is asked first.
    	closeableTabbedPaneListenerList.add(0, l);
    }
	
    public void removeCloseableTabbedPaneListener(CloseableTabbedPaneListener l)
    {
    	closeableTabbedPaneListenerList.remove(l);
    }
	
    public CloseableTabbedPaneListener[] getCloseableTabbedPaneListener()
    {
    	// Returns a snapshot array; later changes to the listener list do not affect it.
    	return Collections.unmodifiableList(closeableTabbedPaneListenerList).toArray(new CloseableTabbedPaneListener[closeableTabbedPaneListenerList.size()]);
    }

	/* (non-Javadoc)
	 * @see javax.swing.JTabbedPane#isEnabledAt(int)
	 */
	@Override
	public boolean isEnabledAt(int index)
	{
		// A tab counts as disabled while its close icon is held down; setSelected uses this when
		// choosing the title color.
		if (!super.isEnabledAt(index))
			return false;

		CloseTabPanel panel = getCloseTabPanel(index);
		CloseTabPanel.CloseTabIcon icon = (panel!=null ? panel.closeTabIcon : null);
		if (icon!=null && icon.mousepressed)
			return false;
		
		return true;
	}

	protected boolean fireCloseTab(Component component)
	{
		// With no listeners the answer is true without a lookup; otherwise listeners are asked in
		// list order and the first false stops the loop.
		if (!closeableTabbedPaneListenerList.isEmpty())
		{
		    int index = indexOfComponent(component);
		    if (index>=0)
		    {
		        CloseableTabbedPaneEvent e = new CloseableTabbedPaneEvent(this, component, getTitleAt(index));
				for(CloseableTabbedPaneListener listener : closeableTabbedPaneListenerList)
				{
					if (!listener.tabClosing(e))
					{
						return false;
					}
				}
		    }
		}
		
		return true;
	}
	
	protected CloseTabPanel getCloseTabPanel(int index)
	{
		if (index >= 0)
		{
			// getTabComponentAt throws for an index past the last tab; a -1 from getSelectedIndex
			// on an empty pane is caught by the check above.
			try
			{
				Component c = getTabComponentAt(index);
				if (!(c instanceof CloseTabPanel))
				{
					return null;
				}
				return (CloseTabPanel)c;
			}
			catch (IndexOutOfBoundsException e)
			{
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Tab header with the close icon on the east, the tab icon on the west and the title in the
	 * center; the fully transparent background lets the tab's own painting show through.
	 */
	class CloseTabPanel extends JPanel
	{
		private final JLabel label;
		private final JLabel iconLabel;
		private final JLabel closeTabIconLabel;
		private final CloseTabIcon closeTabIcon;

		CloseTabPanel()
		{
			setLayout(new BorderLayout(10, 0));
			setBackground(new Color(0, 0, 0, 0));
			
			// create close icon label
			closeTabIcon = new CloseTabIcon();
			closeTabIconLabel = new JLabel(closeTabIcon);
			add(closeTabIconLabel, BorderLayout.EAST);
			
			// create tab icon label
			iconLabel = new JLabel();
			add(iconLabel, BorderLayout.WEST);
			
			// create title label
			label = new JLabel();
			add(label, BorderLayout.CENTER);

			closeTabIconLabel.addMouseListener(mouseListener);
		}
		
		public void setTitle(String labelText)
		{
			label.setText(labelText);
		}

		public void setIcon(Icon icon)
		{
			iconLabel.setIcon(icon);
		}
		
		public void setCloseable(boolean value)
		{
			closeTabIconLabel.setVisible(value);
		}
		
		public void setSelected(boolean value)
		{
			// Read by paintIcon to choose the selected close icon.
			closeTabIcon.selected = value;
			
			// this might have changed the selected state and 
			// thereby the foreground color of the label
			
			// find our tab.
			int index = indexOfTabComponent(this);
			if (index < 0)
				return;
			
			// refresh the foreground of our label
			Color c;
			if (CloseableTabbedPane.this.isEnabled() && isEnabledAt(index))
			{
				c = getForegroundAt(index);
				
	            // selected foreground has to be explicitly set
				if (value && (c instanceof UIResource)) 
				{
		           Color selectedFG = UIManager.getColor("TabbedPane.selectedForeground");
		           if (selectedFG != null) 
		           {
		               c = selectedFG;
		           }
				}
			}
			else
			{
				// Disabled tabs draw their title in a darkened background color.
				c = getBackgroundAt(index).darker();
			}
			label.setForeground(c);
		}
		
		
		/**
		 * Close icon whose look depends on the flags set by the mouse listener and by setSelected.
		 */
		class CloseTabIcon implements Icon
		{
			private boolean mouseover;
			private boolean mousepressed;
			private boolean selected;
			
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y)
			{
				Icon icon;
				
				// Priority: hovered and pressed, then hovered, then selected, then normal.
				if (mouseover)
				{
					if (mousepressed)
					{
						icon = getPressedCloseIcon();
					}
					else
					{
						icon = getHoverCloseIcon();
					}
				}
				else if (selected)
				{
					icon = getSelectedCloseIcon();
				}
				else
				{
					icon = getNormalCloseIcon();
				}
				
				if (icon!=null)
				{
					icon.paintIcon(c, g, x, y);
				}
				else
				{
					// own default icon:
					int y_p = y + 2;
					Color col = g.getColor();
					if (mousepressed && mouseover)
					{
						g.setColor(Color.WHITE);
						g.fillRect(x + 1, y_p, 12, 13);
					}
					
					g.setColor(Color.BLACK);
					g.drawLine(x + 1, y_p, x + 12, y_p);
					g.drawLine(x + 1, y_p + 13, x + 12, y_p + 13);
					g.drawLine(x, y_p + 1, x, y_p + 12);
					g.drawLine(x + 13, y_p + 1, x + 13, y_p + 12);
					if (mouseover)
					{
						g.setColor(Color.RED);
					}
					g.drawLine(x + 3, y_p + 3, x + 10, y_p + 10);
					g.drawLine(x + 3, y_p + 4, x + 9, y_p + 10);
					g.drawLine(x + 4, y_p + 3, x + 10, y_p + 9);
					g.drawLine(x + 10, y_p + 3, x + 3, y_p + 10);
					g.drawLine(x + 10, y_p + 4, x + 4, y_p + 10);
					g.drawLine(x + 9, y_p + 3, x + 3, y_p + 9);
					// Restores the caller's color.
					g.setColor(col);
				}
			}
			
			private Icon getNormalCloseIcon()
			{
				return (normalCloseIcon!=null ? normalCloseIcon : defaultNormalCloseIcon);
			}
			
			private Icon getSelectedCloseIcon()
			{
				return (selectedCloseIcon!=null ? selectedCloseIcon : defaultSelectedCloseIcon);
			}
			
			private Icon getPressedCloseIcon()
			{
				return (pressedCloseIcon!=null ? pressedCloseIcon : defaultPressedCloseIcon);
			}
			
			private Icon getHoverCloseIcon()
			{
				return (hoverCloseIcon!=null ? hoverCloseIcon : defaultHooverCloseIcon);
			}
			
			@Override
			public int getIconWidth()
			{
				Icon icon = getNormalCloseIcon();
				// The size always follows the normal icon, whichever state is painted; the 16 fits
				// the drawn fallback box.
				return (icon!=null ? icon.getIconWidth() : 16);
			}
			
			@Override
			public int getIconHeight()
			{
				Icon icon = getNormalCloseIcon();
				return (icon!=null ? icon.getIconHeight() : 16);
			}
		}
	}
}
