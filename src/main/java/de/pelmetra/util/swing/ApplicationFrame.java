/*
 * Base frame that keeps one displayable ApplicationFrame in a static field and routes every static
 * UI helper through it. addNotify makes the first displayed frame the instance, and removeNotify
 * hands that role to another displayable ApplicationFrame. Menu and message refreshes are merged
 * through pending flags and run later on the event thread via the overridable performMenuUpdate
 * and performMessageUpdate; a menu refresh waits while a menu is open. The error, info and dialog
 * helpers parent their dialogs on the active frame and put text into a read-only scroll area.
 * Without an instance, the error and info helpers only log.
 */
package de.pelmetra.util.swing;

import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.i18n.Util;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ApplicationFrame extends JFrame {

	/**
	 * Target of the static helpers; null while no ApplicationFrame is displayable.
	 */
	private static ApplicationFrame instance;

	protected static Logger getLogger() {
		return Logger.getLogger("de.pelmetra");
	}

	private JMenuBar menuBar;

	/**
	 * True while a refresh is waiting on the event queue, so repeated requests collapse into one.
	 */
	private boolean updateMenuQueued;
	private boolean updateMessagesQueued;

	public ApplicationFrame() {
		super();
		init();
	}

	public ApplicationFrame(String title) {
		super(title);
		init();
	}

	private void init() {
		menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		// Window events go through processWindowEvent even when no WindowListener is registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		// Closing is left to closing(), which subclasses may override to confirm or refuse; the
		// default disposes.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);

		// super runs first, so registered listeners see WINDOW_CLOSING before closing() does.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			closing();
		}
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Only the first frame shown takes the role; frames shown later leave it unchanged.
		if (instance == null) {
			instance = this;
			updateMenu();
		}
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		if (instance == this) {
			instance = null;

			// super.removeNotify has already made this frame non-displayable, so it cannot pick
			// itself; if nothing qualifies, instance stays null.
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof ApplicationFrame) {
					if (frame.isDisplayable()) {
						instance = (ApplicationFrame) frame;
						updateMenu();
						break;
					}
				}
			}
		}
	}

	protected final JMenuBar getMenu() {
		return menuBar;
	}

	protected void closing() {
		dispose();
	}

	protected void performMenuUpdate() {
		// oberschreiben
	}

	protected void _updateMenu() {
		if (updateMenuQueued) {
			return;
		}
		updateMenuQueued = true;

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				final MenuSelectionManager msm = MenuSelectionManager.defaultManager();
				// While a menu is open, a listener waits until the selection path empties, removes
				// itself and requeues. The flag stays true meanwhile, so the menu bar is never
				// rebuilt under an open menu.
				if (msm.getSelectedPath().length > 0) {
					msm.addChangeListener(new ChangeListener() {
						@Override
						public void stateChanged(ChangeEvent e) {
							if (msm.getSelectedPath().length == 0) {
								msm.removeChangeListener(this);
								updateMenuQueued = false;
								_updateMenu();
							}
						}
					});
				} else {
					// Cleared before the update runs, so a request made during performMenuUpdate
					// queues a new refresh.
					updateMenuQueued = false;
					performMenuUpdate();
					menuBar.revalidate();
					menuBar.repaint();
				}
			}
		});
	}

	protected void performMessageUpdate() {
		// oberschreiben
	}

	protected void _updateMessage() {
		if (updateMessagesQueued) {
			return;
		}
		updateMessagesQueued = true;

		SwingUtilities.invokeLater(() -> {
			// Cleared first for the same reason: a request made during the update is not lost.
			updateMessagesQueued = false;
			performMessageUpdate();
		});
	}

	/**
	 * Returns true only when this call switched to the wait cursor, so a nested caller can tell
	 * whether it set the busy state.
	 */
	protected boolean _showBusy() {
		Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		if (waitCursor.equals(getCursor())) {
			return false;
		}
		_setCursor(waitCursor);
		return true;
	}

	protected void _showIdle() {
		_setCursor(Cursor.getDefaultCursor());
	}

	protected void _setCursor(Cursor cursor) {
		setCursor(cursor);
		// Owned windows such as open dialogs get the same cursor.
		for (Window window : getOwnedWindows()) {
			window.setCursor(cursor);
		}
	}

	public static ApplicationFrame getFrame() {
		return instance;
	}

	public static Window getActiveWindow() {
		Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		// Falls back to the tracked frame when no window has focus.
		return window != null ? window : instance;
	}

	public static Frame getActiveFrame() {
		Window window = getActiveWindow();
		// Walks the owner chain up to the first Frame; if the chain ends without one, the tracked
		// frame is returned, which may be null.
		while (!(window instanceof Frame)) {
			if (window == null) {
				return instance;
			}
			window = window.getOwner();
		}
		return (Frame) window;
	}

	public static void updateMenu() {
		if (instance != null) {
			instance._updateMenu();
		}
	}

	public static void updateMessage() {
		if (instance != null) {
			instance._updateMessage();
		}
	}

	public static boolean showBusy() {
		if (instance != null && instance._showBusy()) {
			return true;
		}
		return false;
	}

	public static void showIdle() {
		if (instance != null) {
			instance._showIdle();
		}
	}

	public static void showError(Throwable t) {
		if (instance != null) {
			instance._showError(t);
		} else {
			getLogger().log(Level.SEVERE, "Technical error", t);
		}
	}

	public static void showError(String message) {
		if (instance != null) {
			instance._showError(message);
		} else {
			getLogger().log(Level.SEVERE, message);
		}
	}

	public static void showError(String message, Throwable throwable) {
		// A null throwable drops to the message-only dialog.
		if (throwable == null) {
			showError(message);
		} else {
			if (instance != null) {
				instance._showError(message, throwable);
			} else {
				getLogger().log(Level.SEVERE, message, throwable);
			}
		}
	}

	public static void showError(String message, String detail) {
		// A null or empty detail also falls back to the plain message.
		if (detail == null || detail.isEmpty()) {
			showError(message);
		} else {
			if (instance != null) {
				instance._showError(message, detail);
			} else {
				getLogger().log(Level.SEVERE, message + "\nDetails: " + detail);
			}
		}
	}

	protected void _showError(Throwable t) {
		getLogger().log(Level.SEVERE, "Technical error", t);
		// Shows a generic localized text and passes the throwable on, so the dialog offers its
		// class and message as details.
		showError(Util.TECHNICAL_ERROR() + "\n" + Util.CONTACT_SUPPORT() + "\n\n"
				+ Util.FURTHER_INFORMATION_AT_HOMEPAGE(), t);
	}

	protected void _showError(String message) {
		showMessageDialog(message, Basic.ERROR(), JOptionPane.ERROR_MESSAGE);
	}

	protected void _showError(String message, Throwable throwable) {
		String detailMessage = throwable.getMessage();
		getLogger().log(Level.SEVERE, detailMessage, throwable);
		// Detail is the class name, plus a blank line and the message when there is one, e.g.
		// "java.io.IOException:\n\nDisk full".
		_showError(message, throwable.getClass().getName() + (detailMessage != null ? ":\n\n" + throwable.getMessage()
				: ""));
	}

	/**
	 * Error dialog with OK and a details button as the initial choice; the button opens a second
	 * dialog showing the detail in a 600×400 scroll pane.
	 */
	protected void _showError(String message, String detail) {
		Action detailAction = new AbstractAction(Util.SHOW_DETAILS()) {

			@Override
			public void actionPerformed(ActionEvent e) {
				JTextArea meldung = new JTextArea(detail);
				meldung.setEditable(false);
				JScrollPane scrollPane = Utilities.createScrollPane(meldung, 600, 400);
				showMessageDialog(scrollPane, Util.TECHNICAL_ERROR_DETAILS(), JOptionPane.INFORMATION_MESSAGE);
			}

		};
		JButton detailButton = new JButton(detailAction);
		showOptionDialog(message, Basic.ERROR(), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null,
				new Object[] { Basic.OK(), detailButton }, detailButton);
	}

	public static void showInfo(String message) {
		showInfo(message, Basic.INFORMATION());
	}

	public static void showInfo(String message, String title) {
		if (instance != null) {
			// The tracked frame is only the guard; the dialog is parented on the active frame.
			showMessageDialog(message, title, JOptionPane.INFORMATION_MESSAGE);
		} else {
			getLogger().log(Level.INFO, message);
		}
	}

	public static int showConfirmDialog(Object message) {
		// Every dialog helper parents on getActiveFrame and passes the message through _message.
		return JOptionPane.showConfirmDialog(getActiveFrame(), _message(message));
	}

	public static int showConfirmDialog(Object message, String title, int optionType) {
		return JOptionPane.showConfirmDialog(getActiveFrame(), _message(message), title, optionType);
	}

	public static int showConfirmDialog(Object message, String title, int optionType, int messageType) {
		return JOptionPane.showConfirmDialog(getActiveFrame(), _message(message), title, optionType, messageType);
	}

	public static int showConfirmDialog(Object message, String title, int optionType, int messageType, Icon icon) {
		return JOptionPane.showConfirmDialog(getActiveFrame(), _message(message), title, optionType, messageType, icon);
	}

	public static String showInputDialog(Object message) {
		return JOptionPane.showInputDialog(getActiveFrame(), _message(message));
	}

	public static String showInputDialog(Object message, Object initialSelectionValue) {
		return JOptionPane.showInputDialog(getActiveFrame(), _message(message), initialSelectionValue);
	}

	public static String showInputDialog(Object message, String title, int messageType) {
		return JOptionPane.showInputDialog(getActiveFrame(), _message(message), title, messageType);
	}

	public static Object showInputDialog(Object message, String title, int messageType, Icon icon,
			Object[] selectionValues, Object initialSelectionValue) {
		return JOptionPane.showInputDialog(getActiveFrame(), _message(message), title, messageType, icon,
				selectionValues, initialSelectionValue);
	}

	public static void showMessageDialog(Object message) {
		JOptionPane.showMessageDialog(getActiveFrame(), _message(message));
	}

	public static void showMessageDialog(Object message, String title, int messageType) {
		JOptionPane.showMessageDialog(getActiveFrame(), _message(message), title, messageType);
	}

	public static void showMessageDialog(Object message, String title, int messageType, Icon icon) {
		JOptionPane.showMessageDialog(getActiveFrame(), _message(message), title, messageType, icon);
	}

	public static int showOptionDialog(Object message, String title, int optionType, int messageType, Icon icon,
			Object[] options, Object initialValue) {
		return JOptionPane.showOptionDialog(getActiveFrame(), _message(message), title, optionType, messageType, icon,
				options, initialValue);
	}

	public static void showAutoCloseInfo(final String message) {
		if (instance == null) {
			showInfo(message);
			return;
		}
		// The info dialog is closed after 5000 ms unless the user closes it first.
		withTimeout(new Runnable() {
			@Override
			public void run() {
				showInfo(message);
			}
		}, 5000);
	}

	private static void withTimeout(Runnable runnable, final long millis) {
		// Snapshot of the windows already open, so the watcher only disposes a dialog opened
		// afterwards.
		final List<Window> currentWindows = Arrays.asList(instance.getOwnedWindows());
		Thread watchThread = new Thread("JOptionPaneTimeOut") {
			@Override
			public void run() {
				try {
					while (true) {
						sleep(millis);
						// sleep throws when interrupted mid-sleep; this check covers an interrupt
						// that arrives outside it.
						if (isInterrupted()) {
							return;
						}
						for (Window window : instance.getOwnedWindows()) {
							if (!currentWindows.contains(window) && window.isActive() && window.isShowing()) {
								if (window instanceof JDialog) {
									JDialog dialog = (JDialog) window;
									if (dialog.isModal()) {
										dialog.dispose();
										break;
									}
								}
							}
						}
					}
				} catch (InterruptedException ignored) {
				}
			}

		};
		// A daemon thread, so a watcher that is still running never keeps the JVM alive.
		watchThread.setDaemon(true);
		watchThread.setPriority(Thread.MIN_PRIORITY);
		watchThread.start();
		// A modal dialog blocks here until it closes, by the user or by the watcher; the interrupt
		// then ends the watcher.
		runnable.run();
		watchThread.interrupt();
	}

	private static Object _message(Object message) {
		// Text becomes a read-only, borderless, scrollable area, so long messages can scroll and
		// be copied; other objects such as components pass through unchanged.
		if (message instanceof CharSequence) {
			JTextArea comp = new JTextArea(message.toString());
			comp.setEditable(false);
			JScrollPane scrollPane = Utilities.createScrollPane(comp);
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
			return scrollPane;
		} else {
			return message;
		}
	}

}
