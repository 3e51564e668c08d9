package de.pelmetra.util.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Equivalent to JScrollPane. This class holds additional properties to automatically scroll down,
 * display a button in the corner and much more.
 */
@SuppressWarnings("serial")
public class AutoScrollPane extends JScrollPane {

	/** Fired, when scrolling becomes available or unavailable. */
	public static final String SCROLLING_AVAILABLE = "scrollingAvailable";

	/** Fired, when automatic scrolling is started, stopped or continued. */
	public static final String AUTO_SCROLLING = "autoScrolling";

	/**
	 * Modes for automatic scrolling.
	 */
	public enum Mode
	{
		/**
		 * NEVER keeps the thread alive but skips every step. ALWAYS ignores focus, and the other
		 * two depend on whether the focus owner lies inside the pane.
		 */
		WHEN_FOCUSED, WHEN_NOT_FOCUSED, ALWAYS, NEVER
	}

	/**
	 * This is read only by init(), so changing it later does not affect panes that already exist.
	 */
	private static boolean defaultAutoScrollingEnabled = true;

	/**
	 * A value of 0 or less means the vertical scroll bar's unit increment is used.
	 */
	private int increment = 0;

	/**
	 * Milliseconds.
	 */
	private long interval = 1000;

	private Mode mode = Mode.WHEN_NOT_FOCUSED;

	/** Keeps a strong reference to the thread. Ensures GC to collect this instance. */
	private AutoScrollThread autoScrollThread;

	private boolean autoScrollEnabled;

	/**
	 * Updated only by checkAutoScrolling, which fires SCROLLING_AVAILABLE when the value changes.
	 */
	private boolean scrollingAvailable;

	private Icon activeIcon;

	private Icon inactiveIcon;

	private Color activeBackgroundColor;

	private Color inactiveBackgroundColor;

	private boolean smoothScrolling;

	private ChangeListener viewportListener;

	private StopScrollButton stopScrollButton;

	/**
	 * Set, whether scrolling should be enabled by default. Ensure, to call this method before
	 * constructing the AutoScrollPane.
	 *
	 * @param enabled
	 *          true, if it should be enabled
	 */
	public static void setDefaultAutoScrollingEnabled(boolean enabled)
	{
		defaultAutoScrollingEnabled = enabled;
	}

	/**
	 * Check, whether scrolling should be enabled by default. Check, if this is true, before
	 * constructing the AutoScrollPane.
	 *
	 * @return true, if it should be enabled
	 */
	public static boolean isDefaultAutoScrollingEnabled()
	{
		return defaultAutoScrollingEnabled;
	}

	/**
	 * Creates an auto scroll pane that displays nothing.
	 */
	public AutoScrollPane()
	{
		super();
		init();
	}

	/**
	 * Creates an auto scroll pane whose view is the specified component. This component
	 * automatically becomes the scroll pane's single child.
	 *
	 * @param view
	 *          the component to display in the scrollpane's viewport
	 */
	public AutoScrollPane(Component view)
	{
		super(view);
		init();
	}

	/**
	 * Creates an auto scroll pane that displays the view component in a viewport whose view position
	 * can be controlled with a pair of scrollbars.
	 *
	 * @param view
	 *          the component to display in the scrollpanes viewport
	 * @param vsbPolicy
	 *          an integer that specifies the vertical scrollbar policy
	 * @param hsbPolicy
	 *          an integer that specifies the horizontal scrollbar policy
	 */
	public AutoScrollPane(Component view, int vsbPolicy, int hsbPolicy)
	{
		super(view, vsbPolicy, hsbPolicy);
		init();
	}

	/**
	 * Creates an auto scroll pane that displays nothing but scrollbars and a blank viewport. The
	 * scrollbar policies may each be set to one of the following values:
	 * <ul>
	 *   <li>ScrollPaneConstants#VERTICAL_SCROLLBAR_AS_NEEDED
	 *   <li>ScrollPaneConstants#VERTICAL_SCROLLBAR_NEVER
	 *   <li>ScrollPaneConstants#VERTICAL_SCROLLBAR_ALWAYS
	 *   <li>ScrollPaneConstants#HORIZONTAL_SCROLLBAR_AS_NEEDED
	 *   <li>ScrollPaneConstants#HORIZONTAL_SCROLLBAR_NEVER
	 *   <li>ScrollPaneConstants#HORIZONTAL_SCROLLBAR_ALWAYS
	 * </ul>
	 *
	 * @param vsbPolicy
	 *          an integer that specifies the vertical scrollbar policy
	 * @param hsbPolicy
	 *          an integer that specifies the horizontal scrollbar policy
	 * @see #setVerticalScrollBarPolicy
	 * @see #setHorizontalScrollBarPolicy
	 */
	public AutoScrollPane(int vsbPolicy, int hsbPolicy)
	{
		super(vsbPolicy, hsbPolicy);
		init();
	}

	/**
	 * Initializes the auto scroll pane.
	 */
	private void init()
	{
		activeIcon = UIManager.getIcon("AutoScrollPane.activeIcon");
		inactiveIcon = UIManager.getIcon("AutoScrollPane.inactiveIcon");

		activeBackgroundColor = UIManager.getColor("AutoScrollPane.activeBackground");
		inactiveBackgroundColor = UIManager.getColor("AutoScrollPane.inactiveBackground");

		// The fallback colours apply only when the UI defaults give neither a colour nor an icon,
		// so the button always shows some state marker.
		if (activeBackgroundColor == null && activeIcon == null) activeBackgroundColor = Color.GREEN;
		if (inactiveBackgroundColor == null && inactiveIcon == null) inactiveBackgroundColor = Color.RED;
		// smooth scrolling is taken from the UI defaults
		smoothScrolling = UIManager.getBoolean("AutoScrollPane.smoothScrolling");
		// The button must exist before setAutoScrollingEnabled, which calls adapt() on it.
		stopScrollButton = new StopScrollButton();
		setCorner(UPPER_RIGHT_CORNER, stopScrollButton);

		setAutoScrollingEnabled(defaultAutoScrollingEnabled);
	}

	/**
	 * Get the increment of the scrolling. The interval between two increments is defined by the
	 * method {@link #getAutoScrollInterval()}. If the increment is not set, the unit increment
	 * of the vertical scroll bar is used.
	 *
	 * @return the number of pixel, which will be scrolled down every interval
	 */
	public synchronized int getAutoScrollIncrement()
	{
		return increment > 0 ? increment : getVerticalScrollBar().getUnitIncrement(1);
	}

	/**
	 * Set the auto scroll increment. The interval between two increments will be defined by the
	 * method {@link #setAutoScrollInterval(long)}
	 *
	 * @param increment
	 *          number of pixel, which will be scrolled down every interval
	 */
	public synchronized void setAutoScrollIncrement(int increment)
	{
		this.increment = increment;
	}

	/**
	 * Get the interval (in milliseconds) for auto scroll. In case of none smooth scrolling, this is
	 * the interval between two increments. Otherwise, it scrolls one pixel every interval /
	 * increment milliseconds.
	 *
	 * @return the interval between two increments
	 */
	public synchronized long getAutoScrollInterval()
	{
		return interval;
	}

	/**
	 * Set the interval (in milliseconds).
	 *
	 * @param interval
	 *          the interval between two increments
	 * @see #getAutoScrollInterval()
	 */
	public synchronized void setAutoScrollInterval(long interval)
	{
		this.interval = interval;
	}

	/**
	 * Checks, if smooth scrolling is enabled.
	 *
	 * @return true, if smooth scrolling is enabled.
	 */
	public boolean isSmoothScrolling()
	{
		return smoothScrolling;
	}

	/**
	 * Enables smooth scrolling. If the flag is set, the interval is divided by the increment and
	 * the pane scrolls one pixel per step.
	 *
	 * @param smoothScrolling
	 *          true, if it should scroll smoothly
	 */
	public void setSmoothScrolling(boolean smoothScrolling)
	{
		this.smoothScrolling = smoothScrolling;
	}

	/**
	 * Returns the mode for auto scroll.
	 *
	 * @return the mode for auto scroll
	 * @see Mode
	 */
	public synchronized Mode getMode()
	{
		return mode;
	}

	/**
	 * Sets the mode.
	 *
	 * @param mode
	 *          the mode to use
	 */
	public synchronized void setMode(Mode mode)
	{
		this.mode = mode;
	}

	/**
	 * Gets the stop scroll button.
	 *
	 * @return the stop scroll button
	 */
	public StopScrollButton getStopScrollButton()
	{
		return stopScrollButton;
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		// Scrolling starts only once the pane is displayable.
		checkAutoScrolling();
	}

	@Override
	public void removeNotify()
	{
		// Stopped before removal so the thread does not keep running for a detached pane.
		stopAutoScrolling();
		super.removeNotify();
	}

	@Override
	public void setViewport(JViewport viewport)
	{
		// The JScrollPane constructor calls this before init(), so the listener is created lazily
		// here. autoScrollEnabled is still false then, so no thread starts.
		if (viewportListener == null)
		{
			viewportListener = new ChangeListener()
			{
				@Override
				public void stateChanged(ChangeEvent e)
				{
					checkAutoScrolling();
				}
			};
		}

		// The listener moves from the old viewport to the new one, so only the current viewport
		// triggers checks.
		if (getViewport() != null) getViewport().removeChangeListener(viewportListener);
		super.setViewport(viewport);
		if (getViewport() != null) getViewport().addChangeListener(viewportListener);

		checkAutoScrolling();
	}

	/**
	 * Checks, if scrolling is available, that means the view is higher than the visible extent.
	 *
	 * @return true, if scrolling is possible
	 */
	public boolean isScrollingAvailable()
	{
		return scrollingAvailable;
	}

	/**
	 * Checks, if scrolling is enabled.
	 *
	 * @return true, if scrolling is enabled
	 */
	public boolean isAutoScrollingEnabled()
	{
		return autoScrollEnabled;
	}

	/**
	 * Sets, if scrolling is enabled. If it is disabled, any running scrolling operation will be
	 * stopped.
	 *
	 * @param val
	 *          true, to enable scrolling, false to disable it
	 */
	public void setAutoScrollingEnabled(boolean val)
	{
		if (val == autoScrollEnabled) return;

		autoScrollEnabled = val;
		if (!val) stopAutoScrolling();
		else checkAutoScrolling();

		stopScrollButton.adapt();
	}

	/**
	 * Checks, if this scroll pane is currently scrolling.
	 *
	 * @return true, if the scroll pane is currently scrolling
	 */
	public boolean isAutoScrolling()
	{
		if (autoScrollThread != null) return true;
		return false;
	}

	/**
	 * Checks, if a scroll is possible and necessary. If it is enabled, the scroll starts, if it is
	 * not possible and it is already running, it will be stopped.
	 */
	protected void checkAutoScrolling()
	{
		// Only heights count here; horizontal overflow never enables scrolling.
		boolean scroll = getViewport().getViewSize().height > getViewport().getExtentSize().height;
		if (scroll != scrollingAvailable)
		{
			scrollingAvailable = scroll;
			// The old value is always !scroll, since the event fires only on a change.
			firePropertyChange(SCROLLING_AVAILABLE, !scroll, scroll);
		}

		if (autoScrollEnabled) // only if enabled
		{
			if (scrollingAvailable) // only in case of scrollable
			{
				// At most one thread runs per pane. Repeated checks while it runs start nothing.
				if (autoScrollThread == null)
				{
					autoScrollThread = new AutoScrollThread(this);
					autoScrollThread.start();
					firePropertyChange(AUTO_SCROLLING, false, true);
				}
			}
			else // otherwise must be stopped
				stopAutoScrolling();
		}
	}

	/**
	 * Stops the auto scrolling.
	 */
	protected void stopAutoScrolling()
	{
		if (autoScrollThread != null)
		{
			// Ends the loop at its next isInterrupted test. sleepNow restores the flag if the
			// interrupt lands during sleep.
			autoScrollThread.interrupt();
			autoScrollThread = null;
			firePropertyChange(AUTO_SCROLLING, true, false);
		}
	}

	/**
	 * The StopScrollButton. Can be used inside JScrollPane.setCorner(). The button formats itself,
	 * according to its state.
	 */
	public class StopScrollButton extends PlainButton
	{
		StopScrollButton()
		{
			super();
			setFocusable(false);
			adapt();
			addActionListener(new AbstractAction()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					setAutoScrollingEnabled(!isAutoScrollingEnabled());
				}
			});
		}

		@Override
		public Dimension getPreferredSize()
		{
			if (isPreferredSizeSet()) return super.getPreferredSize();
			// The button is a square as wide as the vertical scroll bar.
			int w = getVerticalScrollBar().getPreferredSize().width;
			return new Dimension(w, w);
		}

		/**
		 * Adapts itself to the state of the scroll pane.
		 */
		public void adapt()
		{
			if (isAutoScrollingEnabled())
			{
				setIcon(activeIcon);
				setBackground(activeBackgroundColor);
			}
			else
			{
				setIcon(inactiveIcon);
				setBackground(inactiveBackgroundColor);
			}
		}
	}

	/**
	 * Thread for cyclical automatic scrolling.
	 */
	static class AutoScrollThread extends Thread
	{
		/**
		 * A weak reference, so the thread does not keep the pane reachable. The loop ends once the
		 * pane is collected.
		 */
		WeakReference<AutoScrollPane> ref;

		/**
		 * Creates a new auto scroll thread. Sets daemon property.
		 *
		 * @param pane
		 *          a reference to the AutoScrollPane.
		 */
		AutoScrollThread(AutoScrollPane pane)
		{
			ref = new WeakReference<AutoScrollPane>(pane);
			setDaemon(true);
			setPriority(Thread.MIN_PRIORITY);
		}

		/**
		 * Replaced with the pane's interval on each step. It is volatile because the event
		 * dispatch thread writes it and this thread reads it.
		 */
		volatile long sleepInterval = 500;

		@Override
		public void run()
		{
			while (!isInterrupted() && ref.get() != null)
			{
				try
				{
					// Exceptions are swallowed so that one failing step does not end the thread.
					if (testCondition()) scroll();
				}
				catch (Exception e)
				{}

				sleepNow(sleepInterval);
			}
		}

		/**
		 * Sleeps for a specified amount of time.
		 *
		 * @param interval
		 *          the amount of time to wait in milliseconds
		 */
		private void sleepNow(long interval)
		{
			try
			{
				AutoScrollThread.sleep(interval);
			}
			catch (InterruptedException e)
			{
				interrupt();
			}
		}

		/**
		 * Performs one scrolling step.
		 */
		private void scroll()
		{
			try
			{
				// The viewport is touched only on the event dispatch thread, and this thread waits
				// for each step.
				SwingUtilities.invokeAndWait(new Runnable()
				{
					@Override
					public void run()
					{
						AutoScrollPane pane = ref.get();
						if (pane == null) return;

						JViewport viewPort = pane.getViewport();
						if (viewPort == null) return;

						Point p = viewPort.getViewPosition();
						int yMax = viewPort.getViewSize().height - viewPort.getExtentSize().height;
						// At the bottom the view jumps to the top. sleepInterval keeps whatever
						// the previous step set.
						if (p.y >= yMax)
						{
							// if end of scrolling reached, then reset
							p.y = 0;
						}
						else
						{
							// increase position according the increment
							int stepSize = pane.getAutoScrollIncrement();
							sleepInterval = pane.getAutoScrollInterval();

							// in case of smooth scrolling divide the interval by the step size
							if (pane.isSmoothScrolling())
							{
								// For example, an interval of 1000 and an increment of 20 give a
								// 50 ms sleep per 1-pixel step.
								sleepInterval /= stepSize; // number of steps per interval
								stepSize = 1; // step of one
							}
							int y2 = p.y + stepSize;

							if (y2 < yMax) p.y = y2;
							else
							{
								// no problem to scroll too long, just limit it
								int fullSteps = viewPort.getExtentSize().height / stepSize;
								// so increase the interval by this amount of time
								sleepInterval += sleepInterval * fullSteps / 2;
								// then use the maximum
								p.y = yMax;
							}
						}

						viewPort.setViewPosition(p);
					}
				});
			}
			catch (InterruptedException e)
			{
				interrupt();
			}
			catch (InvocationTargetException e)
			{}
		}

		/**
		 * Checks, if the conditions for scrolling are met.
		 *
		 * @return true, if the conditions match
		 */
		private boolean testCondition()
		{
			AutoScrollPane pane = ref.get();
			if (pane == null)
			{
				interrupt();
				return false;
			}
			if (pane.getMode() == Mode.NEVER) return false;
			if (!pane.isShowing()) return false;
			// No step is taken while the user drags the scroll bar.
			if (pane.getVerticalScrollBar().getValueIsAdjusting()) return false;
			if (pane.getMode() == Mode.ALWAYS) return true;

			Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			// The pane counts as focused if the focus owner is the pane itself or any descendant.
			boolean hasFocus = focusOwner != null && SwingUtilities.isDescendingFrom(focusOwner, pane);

			if (pane.getMode() == Mode.WHEN_FOCUSED) return hasFocus;
			else
			// Mode.WHEN_NOT_FOCUSED
			return !hasFocus;
		}

	}

}
