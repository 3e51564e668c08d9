package de.pelmetra.generation;

import de.pelmetra.gui.Fenster;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Answers the program's dialogs as a user would, since nobody is there to click them: a test
 * sets the handler for its own dialogs (fill in and confirm); every other message box is kept as
 * text and answered with {@link #antwort} (closed without an answer by default); a save dialog is
 * approved with the file it proposes.
 */
final class Dialogwache {

	interface Handler {
		/** @return true if the dialog was taken care of */
		boolean behandle(JDialog dialog) throws Exception;
	}

	static final List<String> meldungen = Collections.synchronizedList(new ArrayList<>());
	static volatile Handler handler = d -> false;
	/** The answer for a question box; null closes it without an answer. */
	static volatile Object antwort;
	private static Thread thread;

	private Dialogwache() {
	}

	static synchronized void start() {
		if (thread != null)
			return;
		thread = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(100);
					SwingUtilities.invokeLater(Dialogwache::pruefen);
				}
				catch (InterruptedException e) {
					return;
				}
			}
		}, "Dialogwache");
		thread.setDaemon(true);
		thread.start();
	}

	private static void pruefen() {
		for (Window win : Window.getWindows()) {
			if (!(win instanceof JDialog) || !win.isShowing())
				continue;
			JDialog d = (JDialog) win;
			try {
				if (handler.behandle(d))
					continue;
			}
			catch (Exception e) {
				meldungen.add("Handler: " + e);
				d.dispose();
				continue;
			}
			JFileChooser fc = finde(d, JFileChooser.class, x -> true);
			if (fc != null) {
				fc.approveSelection();
				continue;
			}
			JOptionPane op = finde(d, JOptionPane.class, x -> true);
			if (op != null) {
				meldungen.add(text(op.getMessage()));
				if (antwort != null && op.getOptionType() != JOptionPane.DEFAULT_OPTION)
					op.setValue(antwort);
				d.dispose();
			}
		}
	}

	/** The text of a message: a string, or the texts in the components it is shown with. */
	static String text(Object message) {
		if (message instanceof Object[])
			return Arrays.stream((Object[]) message).map(Dialogwache::text).collect(Collectors.joining());
		if (!(message instanceof Container))
			return String.valueOf(message);
		StringBuilder sb = new StringBuilder();
		if (message instanceof JTextComponent)
			sb.append(((JTextComponent) message).getText());
		else if (message instanceof JLabel)
			sb.append(((JLabel) message).getText());
		for (Component c : ((Container) message).getComponents())
			sb.append(text(c));
		return sb.toString();
	}

	/** Runs the call on the event thread, as a menu action runs, and waits for it. */
	static <T> T edt(Callable<T> c) throws Exception {
		start();
		return Fenster.edt(c);
	}

	static <T extends Component> T finde(Container c, Class<T> cls, Predicate<T> p) {
		return Fenster.finde(c, cls, p);
	}

	static void klick(Container c, String text) {
		AbstractButton b = finde(c, AbstractButton.class, x -> text.equals(x.getText()));
		if (b == null)
			throw new AssertionError("no button " + text);
		b.doClick();
	}
}
