package de.pelmetra.util.concurrent;

import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.i18n.Util;
import de.pelmetra.util.logging.Logging;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.PaintEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A cancellable thread that can use a progressDialog. If the user cancels the
 * thread the WatchThread itself will run until the target terminates or is switched to a
 * {@link ThreadUtilities#isSoftInterrupted(Thread) soft interrupted} mode.
 */
public class WatchThread extends Thread {

	public static enum State {
		NOT_STARTED, RUNNING, FINISHED, INTERRUPTED_RUNNING, INTERRUPTED_FINISHED
	}

	private final Logger log = Logging.getSubLogger("de.pelmetra.Utilities", "WatchThread");

	/**
	 * Name of the system property for the opacity used by
	 * {@link EventBlockerDialog#diffuse()}.
	 */
	public static final String DIFFUSE_FACTOR_PROPERTY = "modalDiffuseFactor";

	/**
	 * Default for {@link #DIFFUSE_FACTOR_PROPERTY}
	 */
	private final static float DEFAULT_DIFFUSE_FACTOR = 0.3f;

	/**
	 * Minimum delay time after which progress information is given out to the
	 * user.
	 */
	private static final long MINDELAY = 500;

	// 1 Minute
	private static final long MAX_TIME_FOR_SOFT_INTERRUPT = 60000;

	protected Thread targetThread;

	private State state = State.NOT_STARTED;

	private InterruptionMode interruptionMode = InterruptionMode.INTERRUPT_TARGET_AND_WAIT;

	private EventBlockerDialog eventBlocker;

	private Dialog progressDialog;

	private long dialogDelay;

	// Reference to the JButton that has been pushed when an interrupt occurs
	private volatile JButton loadedInterruptedButton;

	/**
	 * 
	 * @param watchedThreadOrRunnable
	 *            the thread to be watched over
	 * @param interruptionMode
	 *            mode that defines the WatchThread behaviour when thread has
	 *            been cancelled by the user.
	 */
	public WatchThread(Runnable watchedThreadOrRunnable, InterruptionMode interruptionMode) {
		this(watchedThreadOrRunnable);
		// Null keeps the default INTERRUPT_TARGET_AND_WAIT.
		if (interruptionMode != null)
			this.interruptionMode = interruptionMode;
	}

	public WatchThread(Runnable watchedThreadOrRunnable) {
		// A Thread is used as it is; a plain Runnable gets a new thread whose name is prefixed
		// with "Target".
		if (watchedThreadOrRunnable instanceof Thread)
			targetThread = (Thread) watchedThreadOrRunnable;
		else {
			targetThread = new Thread(watchedThreadOrRunnable);
			targetThread.setName("Target" + targetThread.getName());
		}
		setName("WatchThread (" + targetThread.getName() + ")");
		targetThread.setPriority(MIN_PRIORITY);
	}

	/**
	 * {@link #startModalAndWait(Dialog, long)} of targetThread without
	 * progressDialog</br>
	 * 
	 * @see #startModalAndWait(Dialog, long)
	 */
	public final void startModalAndWait() {
		startModalAndWait(null, 0);
	}

	/**
	 * {@link #startModalAndWait(Dialog, long)} of targetThread with immediately
	 * displayed progressDialog </br>
	 * 
	 * @param progressDialog
	 * @see #startModalAndWait(Dialog, long)
	 */
	public final void startModalAndWait(Dialog progressDialog) {
		startModalAndWait(progressDialog, 0);
	}

	/**
	 * Starts the WatchThread and the thread it holds and waits for their
	 * completion.
	 * 
	 * @param progressDialog
	 * @param dialogDelay
	 *            see {@link #initProgressDialogThread()}
	 * 
	 */
	public final void startModalAndWait(Dialog progressDialog, long dialogDelay) {
		// Without an owner of the progress dialog, the active window is used, walking up its
		// owners to the first one that is showing; null if none.
		Window parent = progressDialog != null ? progressDialog.getOwner() : null;
		if (parent == null) {
			parent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
			while (parent != null && !parent.isShowing())
				parent = parent.getOwner();
		}

		eventBlocker = new EventBlockerDialog(this, parent);

		this.progressDialog = progressDialog;
		this.dialogDelay = dialogDelay;
		if (this.progressDialog != null && eventBlocker.getOwner() != null) {
			Dimension d = this.progressDialog.getPreferredSize();
			Dimension p = eventBlocker.getOwner().getSize();
			// An owner not yet laid out reports 0x0; its preferred size is used instead.
			if (p.width == 0 && p.height == 0)
				p = eventBlocker.getOwner().getPreferredSize();
			// Only when the dialog fits: an owner of 800x600 and a dialog of 200x100 give (300,
			// 250) relative to the owner's location.
			if (d.height <= p.height && d.width <= p.width)
				this.progressDialog.setLocation(eventBlocker.getOwner().getX() + (p.width - d.width) / 2,
				                                eventBlocker.getOwner().getY() + (p.height - d.height) / 2);
		}

		// Remember a pressed button so that its click can be replayed once the
		// WatchThread has finished.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
				// Only a button that is pressed at this moment, i.e. the one whose click started
				// this WatchThread, is remembered.
				if (c instanceof JButton && ((JButton) c).getModel().isPressed()) {
					loadedInterruptedButton = (JButton) c;
					log.finer("Button for deferred triggering: " + loadedInterruptedButton.getText());
				}
			}
		});
		// Runs on the EDT. The start is queued before the modal blocker is shown, so this thread
		// starts from inside the blocker's modal event loop. setVisible(true) returns only once
		// the blocker is disposed, normally by run() at its end; if this thread is still alive
		// then, it is interrupted as a cancel.
		Runnable modalAndWaitCode = () -> {
			// attempt to prevent threads from starting when events are pending
			// not yet consumed (Race-Condition)
			SwingUtilities.invokeLater(this::startWhenNoEventsArePending);
			// setVisible() blocks until the blocker dialog is closed
			eventBlocker.setVisible(true);
			if (isAlive())
				interrupt();
		};
		if (SwingUtilities.isEventDispatchThread()) {
			modalAndWaitCode.run();
		} else {
			try {
				// Blocks the caller until the blocker is closed; an interrupt of the caller falls
				// through to join().
				SwingUtilities.invokeAndWait(modalAndWaitCode);
			} catch (InterruptedException e) {
			} catch (InvocationTargetException e) {
				// Should be handled by calling classes
				throw new RuntimeException(e);
			}
		}

		try {
			join();
		} catch (InterruptedException e2) {
		}

		// Each round waits up to MAX_TIME_FOR_SOFT_INTERRUPT (60000 ms) for the target, with a
		// wait message after MINDELAY (500 ms). Closing the error dialog returns CLOSED_OPTION,
		// which counts as a retry.
		while (interruptionMode == InterruptionMode.INTERRUPT_TARGET_AND_WAIT && targetThread.isAlive()) {
			ThreadUtilities.invokeAndWaitProgress((progressDialog != null
			                                       ? progressDialog.getParent()
			                                       : null),
			                                      new Runnable() {
				@Override
				public void run() {
					waitForTargetThread();
				}
			}, MINDELAY, Util.ACTION_GETS_INTERRUPTED(), Util.PLEASE_WAIT());
			// NO_OPTION is the second button, EXIT_APPLICATION, which ends the whole VM.
			if (targetThread.isAlive() && (JOptionPane.NO_OPTION ==
			                               JOptionPane.showOptionDialog((progressDialog != null
			                                                             ? progressDialog.getParent()
			                                                             : null),
			                                                            Util.INTERRUPTION_FAILED(), Basic.ERROR(),
			                                                            JOptionPane.YES_NO_OPTION,
			                                                            JOptionPane.ERROR_MESSAGE, null,
			                                                            new String[] {Util.TRY_AGAIN(), Util.EXIT_APPLICATION()},
			                                                            null))) {
				log.warning("Soft interrupt failed. Thread: "
				            + targetThread.getName()
				            + " StackTrace:\n"
				            + Utilities.concatWithDelimiter(targetThread.getStackTrace(),
				                                  "\n"));
				System.exit(-1);
			}
		}
		log.finer(state == State.FINISHED ? "Terminated without cancelling" : "Cancelled");

		// The remembered click is replayed only after a run that ended without cancelling, and
		// only once its window is next activated.
		if (loadedInterruptedButton != null && state == State.FINISHED) {
			Window w = SwingUtilities.getWindowAncestor(loadedInterruptedButton);
			if (w != null) {
				w.addWindowListener(new WindowAdapter() {
					@Override
					public void windowActivated(WindowEvent e) {
						Window w = (Window) e.getSource();
						w.removeWindowListener(this);
						// If another blocker is visible by then, its WatchThread takes over the
						// button and replays it when it finishes.
						EventBlockerDialog activeEventBlocker = EventBlockerDialog.getActiveInstance();
						if (activeEventBlocker != null) {
							// A new WatchThread has been started in the
							// meantime: hand the button over to it.
							assert activeEventBlocker != eventBlocker;
							activeEventBlocker.getWatchThread().loadedInterruptedButton = loadedInterruptedButton;
						} else {
							// No click while another modal dialog blocks the window.
							if (!isModalBlocked(w)) {
								loadedInterruptedButton.requestFocusInWindow();
								loadedInterruptedButton.doClick();
							}
						}
					}

					@Override
					public void windowClosed(WindowEvent e) {
						Window w = (Window) e.getSource();
						w.removeWindowListener(this);
					}
				});
			}
		}
	}

	/**
	 * Starts this thread as soon as no events other than paint events are
	 * pending; after ten retries it is started anyway.
	 */
	private void startWhenNoEventsArePending() {
		// Re-queues itself behind pending events: runs 1 to 10 re-queue (counter 0 to 9), and run
		// 11 starts anyway.
		new Runnable() {
			private int counter = 0;

			@Override
			public void run() {
				if (isEventQueueIdle())
				{
					if (counter > 0)
						log.finer("WatchThread start delayed: counter = " + counter);
					start();
				} else if (counter++ < 10)
					SwingUtilities.invokeLater(this);
				else {
					log.info("WatchThread started with pending Events");
					start();
				}
			}

			private AWTEvent getNextEvent() {
				return Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent();
			}

			private boolean isEventQueueIdle() {
				AWTEvent nextEvent = getNextEvent();
				// pending paint events do not count
				if (nextEvent != null && nextEvent.getID() != PaintEvent.PAINT && nextEvent.getID() != PaintEvent.UPDATE)
					return false;
				return true;

			}
		}.run();
	}

	@Override
	public final void run() {
		try {
			// Counts running WatchThreads for isInstanceActive(); the finally block always
			// decrements it again.
			synchronized (WatchThread.class) {
				activeWatchThreadCounter++;
			}

			try {
				prepareRun();
				if (progressDialog instanceof ProgressView) {
					ProgressViewManager.register(targetThread, (ProgressView) progressDialog);
				}
				initProgressDialogThread();
				targetThread.start();
				state = State.RUNNING;
				targetThread.join();
				// After a normal join() the target has ended, so this yields FINISHED or
				// INTERRUPTED_FINISHED; INTERRUPTED_RUNNING comes from the catch below, when this
				// thread is interrupted while the target still runs.
				state = targetWasInterrupted()
				        ? targetThread.isAlive()
				          ? State.INTERRUPTED_RUNNING
				          : State.INTERRUPTED_FINISHED
				        : State.FINISHED;
			} catch (InterruptedException e1) {
				state = targetThread.isAlive()
				        ? State.INTERRUPTED_RUNNING
				        : State.INTERRUPTED_FINISHED;
			}
			finished();
			// With EXIT_IMMEDIATELY the still running target gets no soft interrupt.
			if (state == State.INTERRUPTED_RUNNING && interruptionMode != InterruptionMode.EXIT_IMMEDIATELY) {
				softInterruptTargetThread();
			}
			ProgressViewManager.unregister(targetThread);
			// Disposal runs on the EDT; disposing the blocker ends the blocked setVisible(true) in
			// startModalAndWait.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null)
						progressDialog.dispose();
					if (eventBlocker != null)
						eventBlocker.dispose();
				}
			});
		} finally {
			synchronized (WatchThread.class) {
				activeWatchThreadCounter--;
			}
		}
	}

	/**
	 * Software-based version. Only for threads that periodically check if they
	 * have been interrupted!
	 */
	private final void softInterruptTargetThread() {
		ThreadUtilities.softInterrupt(targetThread);
	}

	/**
	 * Waits up to {@link #MAX_TIME_FOR_SOFT_INTERRUPT} for the target thread
	 * and sets the state to INTERRUPTED_FINISHED once it has ended.
	 */
	private final void waitForTargetThread() {
		try {
			targetThread.join(MAX_TIME_FOR_SOFT_INTERRUPT);
		} catch (InterruptedException e) {
		}
		if (!targetThread.isAlive())
			state = State.INTERRUPTED_FINISHED;
	}

	private void initProgressDialogThread() {
		if (progressDialog != null) {
			progressDialog.setModal(true);
			// Sleeps max(dialogDelay, MINDELAY) before each check: a delay of 0 gives 500 ms, 2000
			// gives 2000 ms. The dialog is shown only once the blocker is active; until then the
			// loop sleeps and checks again.
			new Thread("ProgressView (" + targetThread.getName() + ")") {
				@Override
				public void run() {
					while (true) {
						try {
							sleep(dialogDelay > MINDELAY ? dialogDelay : MINDELAY);
						} catch (InterruptedException e1) {
						}

						if (WatchThread.this.isAlive()) {
							Callable<Boolean> c = new Callable<Boolean>() {
								@Override
								public Boolean call() throws Exception {
									if (isModalDialogActive()) {
										WindowListener checkAliveWindowListener = new WindowAdapter() {
											@Override
											public void windowOpened(WindowEvent e) {
												if (!WatchThread.this.isAlive())
													progressDialog.dispose();
											}
										};
										progressDialog.addWindowListener(checkAliveWindowListener);
										try {
											// Raises the blocker's opacity so the owner appears
											// dimmed behind the progress dialog.
											eventBlocker.diffuse();
											// setVisible() blocks until the
											// progress dialog is closed
											progressDialog.setVisible(true);
										} finally {
											// A progress dialog closed while this thread is still
											// alive counts as a cancel by the user.
											progressDialog.removeWindowListener(checkAliveWindowListener);
											if (WatchThread.this.isAlive())
												WatchThread.this.interrupt();
										}
										return true;
									}
									return false;
								}
							};
							FutureTask<Boolean> t = new FutureTask<>(c);
							try {
								SwingUtilities.invokeAndWait(t);
								if (!t.get())
									continue;
								break;
							} catch (Exception e) {
								log.log(Level.SEVERE, "Exception in initProgressDialogThread: ", e);
							}
						}
						// Also reached after an exception, so the dialog is never retried after a
						// failure.
						return;
					}
				}
			}.start();
		}
	}

	public final void registerProgressView(ProgressView pView) {
		ProgressViewManager.register(targetThread, pView);
	}

	@Override
	public final void interrupt() {
		// Only NOT_STARTED and RUNNING pass the interrupt on; once a final state is set, further
		// calls do nothing.
		if (state == State.NOT_STARTED || state == State.RUNNING) {
			super.interrupt();
		}
	}

	public void prepareRun() {
	}

	public void finished() {
	}

	public final boolean targetWasInterrupted() {
		if (ThreadUtilities.isSoftInterrupted(targetThread) || targetThread.isInterrupted()
		)
			return true;
		return false;
	}

	public final boolean isModalDialogActive() {
		if (eventBlocker != null && eventBlocker.isActive())
			return true;
		return false;
	}

	public final State getWatchThreadState() {
		return state;
	}

	protected final void setInterruptionMode(InterruptionMode interruptionMode) {
		assert interruptionMode != null;
		this.interruptionMode = interruptionMode;
	}

	/**
	 * Calls the non-public {@code Window.isModalBlocked()} via reflection.
	 */
	private boolean isModalBlocked(Window w) {
		try {
			Method m = Window.class.getDeclaredMethod("isModalBlocked");
			m.setAccessible(true);
			return Boolean.TRUE.equals(m.invoke(w));
		} catch (Exception e) {
			log.log(Level.SEVERE, "Exception in isModalBlocked", e);
			// On a reflection failure the window counts as not blocked, so the click is replayed.
			return false;
		}

	}

	/**
	 * The state is "active" if any WatchThread is active.
	 *
	 * @return
	 */
	public static boolean isInstanceActive() {
		if (activeWatchThreadCounter > 0)
			return true;
		else
			return false;
	}

	public static volatile int activeWatchThreadCounter;

	/**
	 * Nearly transparent modal dialog that blocks user input while a
	 * WatchThread is running.
	 */
	public static class EventBlockerDialog extends JDialog {

		private AtomicLong blockKeyEventTime;

		private WatchThread watchThread;

		public EventBlockerDialog(WatchThread watchThread, Window parentForBounds) {
			super(parentForBounds);
			this.watchThread = watchThread;
			// Without a parent the blocker covers nothing and only takes the modality.
			if (parentForBounds != null)
				setBounds(parentForBounds.getBounds());
			else
				setSize(1, 1);

			setUndecorated(true);
			// changeWindowOpacity does nothing where translucency is not supported.
			changeWindowOpacity(0.01f); // nearly invisible

			setFocusable(false);
			setModal(true);

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		public WatchThread getWatchThread() {
			return watchThread;
		}

		public void diffuse() {
			// Same default as DEFAULT_DIFFUSE_FACTOR; an unparsable property is logged and 0.3 is
			// kept. Window.setOpacity accepts only 0 to 1.
			float diffuseFactor = 0.3f;
			String val = System.getProperty(DIFFUSE_FACTOR_PROPERTY);
			if (val != null)
				try {
					diffuseFactor = Float.parseFloat(val);
				} catch (NumberFormatException e) {
					watchThread.log.log(Level.SEVERE, "Illegal value for float: " + val, e);
				}
			changeWindowOpacity(diffuseFactor);
		}

		@Override
		public void setVisible(boolean b) {
			// Key events are queued only on the change to visible and released when the blocker
			// loses focus.
			if (b && !isVisible()) {
				blockKeyEvents();
				addWindowFocusListener(new WindowFocusListener() {
					@Override
					public void windowGainedFocus(WindowEvent e) {
					}

					@Override
					public void windowLostFocus(WindowEvent e) {
						unblockKeyEvents();
					}
				});
			}
			super.setVisible(b);
		}

		/**
		 * Queues key events via the non-public
		 * {@code KeyboardFocusManager.enqueueKeyEvents(long, Component)}.
		 */
		private void blockKeyEvents() {
			reflectionCallForKeyEventsControl("enqueueKeyEvents");

		}

		/**
		 * Releases queued key events via the non-public
		 * {@code KeyboardFocusManager.dequeueKeyEvents(long, Component)}.
		 */
		final void unblockKeyEvents() {
			reflectionCallForKeyEventsControl("dequeueKeyEvents");
		}

		private void reflectionCallForKeyEventsControl(String methodName) {
			if ("enqueueKeyEvents".equals(methodName)) {
				blockKeyEventTime = new AtomicLong();
				blockKeyEventTime.set(EventQueue.getMostRecentEventTime());
			}
			KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			try {
				Method m = KeyboardFocusManager.class.getDeclaredMethod(methodName,
				                                                        Long.TYPE,
				                                                        Component.class);
				m.setAccessible(true);
				m.invoke(kfm, blockKeyEventTime.get(), EventBlockerDialog.this);
			} catch (Exception e) {
				watchThread.log.log(Level.SEVERE, "Exception in " + methodName, e);
			}
		}

		public void changeWindowOpacity(float f) {
			if (getGraphicsConfiguration().getDevice().isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT)) {
				setOpacity(f);
			}
		}

		public static EventBlockerDialog getActiveInstance() {
			// Returns the first visible blocker in Window.getWindows() order, or null.
			for (Window w : Window.getWindows())
				if (w instanceof EventBlockerDialog)
					if (w.isVisible())
						return (EventBlockerDialog) w;
			return null;
		}

		public static boolean isInstanceActive() {
			if (getActiveInstance() != null)
				return true;
			else
				return false;
		}
	}

}
