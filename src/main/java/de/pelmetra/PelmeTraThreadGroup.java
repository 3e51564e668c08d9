package de.pelmetra;

import de.pelmetra.i18n.Messages;
import de.pelmetra.logging.PelmeTraLogging;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Die PelmeTraThreadGroup fängt alle nicht behandelten Exceptions der Threads dieser Gruppe auf und loggt diese.
 */
public final class PelmeTraThreadGroup extends ThreadGroup {
	
	private boolean shutDownInProgress;
	
	/**
	 * Speicherreserve, die bei einem OutOfMemoryError freigegeben wird,
	 * damit noch eine Fehlermeldung angezeigt werden kann.
	 */
	byte[] memoryReserve = new byte[1024];
	
	public PelmeTraThreadGroup(String name) {
		super(name);
	}
	
	@Override
	public void uncaughtException(final Thread t, final Throwable e) {
		// The inherited handling runs for every exception, even after shutdown has begun.
		super.uncaughtException(t, e);
		if (!shouldLog(t, e)) {
			return;
		}
		Logger log = PelmeTraLogging.getLogger();
		if (log != null) {
			log.log(Level.SEVERE, "Uncaught exception in thread " + t.getName(), e);
		}
		if (e instanceof OutOfMemoryError && !shutDownInProgress) {
			// Set before scheduling, so later errors are neither logged nor shown, and only one
			// exit is queued.
			shutDownInProgress = true;
			// try something to get free space...
			SwingUtilities.invokeLater(() -> {
				try {
					// Releasing the reserve leaves room to build the dialog. The VM exits in
					// finally even if the dialog fails.
					memoryReserve = null;
					System.gc();
					JOptionPane.showMessageDialog(null, Messages.OUT_OF_MEMORY_ERROR(), Messages.OUT_OF_MEMORY_TITLE(), JOptionPane.ERROR_MESSAGE);
				} finally {
					// Beendet VM bei OutOfMemory
					System.exit(-1);
				}
			});
		}
		if (e instanceof PelmeTraException) {
			PelmeTra.showError(e);
		}
	}
	
	private boolean shouldLog(Thread t, Throwable e) {
		return !shutDownInProgress;
	}
}
