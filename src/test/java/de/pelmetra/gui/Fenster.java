package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.util.logging.Logging;
import de.pelmetra.util.sound.Sound;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The running window for the gui tests: PelmeTra's state after start-up (TurnierTestUmgebung) and
 * the main frame as PelmeTra builds it once the licence was checked. A watchdog closes every
 * message box (there is no one to click it), or gives it the answer a test set, and keeps its
 * text, so a test can tell what the program reported.
 */
public final class Fenster {

	private static PelmeTraFrame frame;
	public static final List<String> meldungen = Collections.synchronizedList(new ArrayList<>());
	/** The answer the watchdog gives a message box (e.g. JOptionPane.YES_OPTION); null closes it. */
	public static volatile Object antwort;

	private Fenster() {
	}

	public static synchronized PelmeTraFrame frame() throws Exception {
		if (frame == null) {
			File daten = TurnierTestUmgebung.init();
			// the program's log, kept in the temporary data folder instead of the real home
			String home = System.getProperty("user.home");
			System.setProperty("user.home", daten.getPath());
			Logging.initLogging("PelmeTra");
			System.setProperty("user.home", home);
			edt(() -> {
				// PelmeTra.init: UI properties, look and feel; sound stays off, as the settings allow
				UIProperties.readProperties();
				Method m = PelmeTra.class.getDeclaredMethod("initUIDefaults");
				m.setAccessible(true);
				m.invoke(null);
				Sound.setSoundEnabled(false);
				// no PelmeTra.properties in the program folder: empty properties
				Field p = PelmeTra.class.getDeclaredField("properties");
				p.setAccessible(true);
				if (p.get(null) == null)
					p.set(null, p.getType().getConstructor().newInstance());
				frame = new PelmeTraFrame();
				Field f = PelmeTra.class.getDeclaredField("frame");
				f.setAccessible(true);
				f.set(null, frame);
				frame.setVisible(true);
				return null;
			});
			Thread w = new Thread(Fenster::wache, "Meldungswache");
			w.setDaemon(true);
			w.start();
		}
		return frame;
	}

	private static void wache() {
		while (true) {
			try {
				Thread.sleep(150);
				SwingUtilities.invokeLater(() -> {
					for (Window win : Window.getWindows()) {
						if (win instanceof JDialog && win.isShowing()) {
							JOptionPane op = finde((JDialog) win, JOptionPane.class, x -> true);
							Object a = antwort;
							if (op != null && a != null && op.getClientProperty(Fenster.class) == null) {
								// answered in the next round, after the pane has reset its value on being shown
								op.putClientProperty(Fenster.class, Boolean.TRUE);
								continue;
							}
							if (op != null) {
								// ApplicationFrame puts the text into a text area
								JTextArea text = op.getMessage() instanceof Container
										? finde((Container) op.getMessage(), JTextArea.class, x -> true) : null;
								meldungen.add(text != null ? text.getText() : String.valueOf(op.getMessage()));
								if (a != null)
									op.setValue(a);
								else
									win.dispose();
							}
						}
					}
				});
			}
			catch (InterruptedException e) {
				return;
			}
		}
	}

	static PelmeTraPanel panel() throws Exception {
		PelmeTraFrame f = frame();
		return edt(() -> finde(f, PelmeTraPanel.class, x -> true));
	}

	public static <T> T edt(Callable<T> c) throws Exception {
		Object[] res = new Object[1];
		Exception[] ex = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				res[0] = c.call();
			}
			catch (Exception e) {
				ex[0] = e;
			}
		});
		if (ex[0] != null)
			throw ex[0];
		@SuppressWarnings("unchecked")
		T t = (T) res[0];
		return t;
	}

	/** Waits until a shown dialog passes the test, and returns it. */
	static JDialog warteAuf(Predicate<JDialog> p) throws Exception {
		for (int i = 0; i < 100; i++) {
			JDialog d = edt(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && p.test((JDialog) w))
						return (JDialog) w;
				return null;
			});
			if (d != null)
				return d;
			Thread.sleep(100);
		}
		throw new AssertionError("dialog not shown");
	}

	/** Lets queued events (invokeLater) run. */
	static void warten() throws Exception {
		for (int i = 0; i < 3; i++) {
			edt(() -> null);
			Thread.sleep(50);
		}
	}

	public static <T extends Component> T finde(Container c, Class<T> cls, Predicate<T> p) {
		for (T t : alle(c, cls))
			if (p.test(t))
				return t;
		return null;
	}

	static <T extends Component> List<T> alle(Container c, Class<T> cls) {
		List<T> list = new ArrayList<>();
		sammeln(c, cls, list);
		return list;
	}

	private static <T extends Component> void sammeln(Container c, Class<T> cls, List<T> list) {
		if (cls.isInstance(c))
			list.add(cls.cast(c));
		Component[] comps = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
		for (Component comp : comps)
			if (comp instanceof Container)
				sammeln((Container) comp, cls, list);
	}

	/** The menu item of the menu whose action has the given name. */
	static JMenuItem eintrag(JMenu menu, String name) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			if (item != null && name.equals(item.getText()))
				return item;
		}
		throw new AssertionError("no menu item " + name + " in " + menu.getText());
	}

	static AbstractButton knopf(Container c, String text) {
		AbstractButton b = finde(c, AbstractButton.class, x -> text.equals(x.getText())
				|| (x.getAction() != null && text.equals(x.getAction().getValue(Action.NAME))));
		if (b == null)
			throw new AssertionError("no button " + text);
		return b;
	}

	/** Types the keys into the component as the keyboard does (pressed, typed, released). */
	static void tippen(Component c, String tasten) throws Exception {
		for (char ch : tasten.toCharArray()) {
			edt(() -> {
				int code = ch == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(ch);
				long t = System.currentTimeMillis();
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, t, 0, code, ch));
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, t, 0, KeyEvent.VK_UNDEFINED, ch));
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, t, 0, code, ch));
				return null;
			});
			warten();
		}
	}
}
