package de.pelmetra.locale.de.dbvclient;

import de.pelmetra.gui.Fenster;
import de.pelmetra.gui.PelmeTraFrame;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Operates the program's dialogs from the test thread, as a user would, in the running window of
 * the gui tests (de.pelmetra.gui.Fenster), whose watchdog closes every message box.
 */
public final class Bediener {
	/** The texts of the message boxes shown, and how many of them were read. */
	private static final List<String> meldungen = new ArrayList<>();
	private static int gelesen;
	private static boolean beobachtet;

	private Bediener() {
	}

	/** Waits up to 20 s for a showing window that contains a component of the type matching the test. */
	public static <T extends Component> T warte(Class<T> type, Predicate<T> test) throws Exception {
		long ende = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < ende) {
			List<T> found = new ArrayList<>();
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows())
					if (w.isShowing())
						sammle(w, type, test, found);
			});
			if (!found.isEmpty())
				return found.get(0);
			Thread.sleep(100);
		}
		throw new AssertionError("nicht erschienen: " + type.getSimpleName());
	}

	private static <T extends Component> void sammle(Component c, Class<T> type, Predicate<T> test, List<T> found) {
		if (type.isInstance(c) && c.isShowing() && test.test(type.cast(c)))
			found.add(type.cast(c));
		if (c instanceof Container cont)
			for (Component k : cont.getComponents())
				sammle(k, type, test, found);
	}

	public static void klicke(String text) throws Exception {
		klicke(warte(AbstractButton.class, x -> text.equals(x.getText())));
	}

	/** Clicks the button; {@link #bestaetige()} then reads the message boxes from here on. */
	public static void klicke(AbstractButton b) {
		synchronized (meldungen) {
			gelesen = meldungen.size();
		}
		SwingUtilities.invokeLater(b::doClick);
	}

	/**
	 * Keeps the text of every message box the moment it shows, before the message watchdog of the
	 * gui tests (de.pelmetra.gui.Fenster) closes it.
	 */
	private static synchronized void beobachte() {
		if (beobachtet)
			return;
		beobachtet = true;
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			HierarchyEvent h = (HierarchyEvent) e;
			if (h.getComponent() instanceof JOptionPane pane && (h.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0
					&& pane.isShowing())
				synchronized (meldungen) {
					Object m = pane.getMessage();
					meldungen.add(m instanceof Component c ? text(c) : String.valueOf(m));
					meldungen.notifyAll();
				}
		}, AWTEvent.HIERARCHY_EVENT_MASK);
	}

	private static String text(Component c) {
		if (c instanceof JTextComponent t)
			return t.getText();
		StringBuilder sb = new StringBuilder();
		if (c instanceof Container cont)
			for (Component k : cont.getComponents())
				sb.append(text(k));
		return sb.toString();
	}

	/**
	 * Waits for the next message box and until it is closed (the watchdog closes it) and the
	 * event that showed it is done; returns its text.
	 */
	public static String bestaetige() throws Exception {
		String text;
		synchronized (meldungen) {
			long ende = System.currentTimeMillis() + 20000;
			while (meldungen.size() <= gelesen && System.currentTimeMillis() < ende)
				meldungen.wait(100);
			if (meldungen.size() <= gelesen)
				throw new AssertionError("nicht erschienen: JOptionPane");
			text = meldungen.get(gelesen++);
		}
		long ende = System.currentTimeMillis() + 20000;
		List<JOptionPane> offen = new ArrayList<>();
		do {
			Thread.sleep(50);
			offen.clear();
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows())
					sammle(w, JOptionPane.class, p -> true, offen);
			});
		} while (!offen.isEmpty() && System.currentTimeMillis() < ende);
		SwingUtilities.invokeAndWait(() -> { });
		return text;
	}

	/**
	 * Clicks the button and answers the question it asks with OK; returns the question. The answer
	 * is queued before the click, so it runs as the question's first event, before the watchdog
	 * could close it.
	 */
	public static String klickeUndBejahe(String text) throws Exception {
		AbstractButton b = warte(AbstractButton.class, x -> text.equals(x.getText()));
		synchronized (meldungen) {
			gelesen = meldungen.size();
		}
		SwingUtilities.invokeLater(() -> {
			SwingUtilities.invokeLater(() -> {
				for (Window w : Window.getWindows())
					if (w.isShowing()) {
						List<JOptionPane> panes = new ArrayList<>();
						sammle(w, JOptionPane.class, p -> true, panes);
						panes.forEach(p -> p.setValue(JOptionPane.OK_OPTION));
					}
			});
			b.doClick();
		});
		return bestaetige();
	}

	public static void warteBisZu(Component c) throws Exception {
		long ende = System.currentTimeMillis() + 20000;
		while (c.isShowing() && System.currentTimeMillis() < ende)
			Thread.sleep(50);
	}

	public static void setText(JTextComponent field, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> field.setText(text));
	}

	/** The running window of the gui tests (PelmeTra after start-up), its message boxes observed. */
	public static PelmeTraFrame fenster() throws Exception {
		beobachte();
		return Fenster.frame();
	}
}
