package de.pelmetra;

import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.util.Utilities;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.logging.Level;

import javax.swing.JComponent;

/**
 * Opens help pages by HelpTopic. F1 shows help for the focused component, and Shift+F1 shows the
 * index.
 */
public class PelmeTraHelp {

	/**
	 * Client-Property-Schlüssel, unter dem an einer JComponent ein HelpTopic für
	 * die Dokumentation hinterlegt wird (siehe {@link #setTopic(JComponent, String)}).
	 */
	private static final String HELP_TOPIC = "HelpTopic";
	
	private static PelmeTraHelp instance;	
	
	/**
     * @return Instance of <code>PelmeTraHelp</code>
	 */
	public static PelmeTraHelp getInstance() {
		// Each created instance registers another global key listener, so the first call should
		// come from a single thread.
		if (instance == null) {
			instance = new PelmeTraHelp();
		}
		return instance;
	}
	
	private PelmeTraHelp() {		
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {				
			@Override
			public void eventDispatched(AWTEvent event) {
				if (event.getID() == KeyEvent.KEY_PRESSED) {
					KeyEvent keyEvent  = ((KeyEvent) event);
					if (keyEvent.getKeyCode() == KeyEvent.VK_F1) {
						int modifiers = keyEvent.getModifiersEx();
						// The modifiers must match exactly, so Ctrl+F1 or Shift+Ctrl+F1 is
						// ignored.
						if (modifiers == 0) {
							// The event is consumed so the focused component does not also handle
							// F1.
							keyEvent.consume();
							showContextHelp();
						} else if (modifiers == InputEvent.SHIFT_DOWN_MASK) {
							keyEvent.consume();
							show();
						}
					}
				}				
			}
		}, AWTEvent.KEY_EVENT_MASK);
	}
	
	/**
	 * Aufruf HilfeDialog ohne Kontext
	 */
	public void show() {
		show(null);
	}
	
	/**
	 * Aufruf HilfeDialog mit Übergabe eines Kontext in Form eines HelpTopics.
	 * HelpTopic entspricht dem Dateinamen der htm-Datei ohne Endung, optional gefolgt von '#' und einem Anker.
	 * Falls HelpTopic nicht an HilfeDialog übergeben wird, oder wenn die zugehörige Datei nicht existiert, wird die
	 * index.html angezeigt.
	 * @param helpTopic	HelpTopic oder <code>null</code>
	 * @see #setTopic(JComponent, String)
	 */
	public void show(String helpTopic) {		
		String anchor = null;
		String fileName;
		URI helpURI = PelmeTra.getHelpDir().toURI();			
		URI helpFileURI;
		if (helpTopic == null) {
			fileName = "";					
			// File.toURI ends with '/' only for an existing directory, and the appended path
			// relies on that slash.
			helpFileURI = URI.create(helpURI.toString()+ "HTML/index.html");
		} else {
			// The last '#' separates page from anchor: "a#b" gives a.htm with anchor b. Without
			// '#', the whole topic is the file name.
			int index = helpTopic.lastIndexOf('#');
			if (index >= 0) {
				fileName = helpTopic.substring(0, index);
				anchor = helpTopic.substring(index + 1);
			} else {
				fileName = helpTopic;
			}
			fileName = fileName + ".htm";
			helpFileURI = URI.create(helpURI.toString() + "HTML/" + fileName);
			// A missing page falls back to the index and drops the anchor, so both viewers open
			// the same target.
			if (!new File(helpFileURI).exists()) {
				PelmeTraLogging.getLogger().warning("HelpTopic-File existiert nicht: " + helpTopic);
				fileName = "";
				anchor = null;
				helpFileURI = URI.create(helpURI.toString() + "HTML/index.html");
			}
		}
		boolean showed = false;
		// On Windows the HM2GO launcher is tried first. The browser is used elsewhere, or when the
		// launch throws.
		if (Utilities.isWindows()) {
			showed = showHM2GO(fileName, anchor);
		}
		if (!showed) {
			showBrowser(helpFileURI);
		}
	}
	
	/**
	 * Aufruf HilfeDialog mit Bezug auf aktuelle Fokuskomponente bzw. deren übergeordneter Komponente(n).
	 * Es wird als HelpTopic die Property <code>HelpTopic</code> der Fokuskomponente bzw. deren Parentkomponente(n) verwendet.
	 * Das HelpTopic wird mittels {@link #setTopic(JComponent, String)} gesetzt.
	 * Falls dort kein HelpTopic gefunden wird, wird die ausgewählte Komponente des Hauptfensters durchsucht;
	 * bleibt die Suche erfolglos, wird der Hilfsdialog ohne Angabe des HelpTopic angezeigt. 
	 */
	public void showContextHelp() {
		Component c  = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		String helpTopic = getHelpTopic(c);
		if (helpTopic == null) {
			// If the focus chain has no topic, the main frame's selected component is searched
			// instead.
			c = PelmeTra.getFrame().getSelectedComponent();
			helpTopic = getHelpTopic(c);
		}
        show(helpTopic);
	}
	
	/**
	 * Returns true, if HM2GO-Hilfe gestartet werden konnte.
	 * @param topic	HelpTopic
	 * @return true, falls Hilfe gestartet wurde
	 */
	private boolean showHM2GO(String topic) {
		int port = PelmeTraPreferences.getHM2GOPort();
		try {
			// The arguments are the port from the preferences, then the topic. The topic is empty
			// for the index.
			new ProcessBuilder(PelmeTra.getHelpDir() + "//PelmeTraHelp.bat", Integer.toString(port), topic).start();
			PelmeTra.getFrame().toBack();
			// True means only that the process started, not that the page was displayed.
			return true;
        } catch (IOException e) {
        	PelmeTraLogging.getLogger().log(Level.WARNING, "Fehler bei PelmeTraHelp-Start", e);
			return false;
		}
	}
	
	/**
	 * Returns true, if HM2GO-Hilfe gestartet werden konnte.
	 * @param fileName	Dateiname der Hilfeseite
	 * @param anchor	Anker innerhalb der Seite oder <code>null</code>
	 * @return true, falls Hilfe in HM2GO gestartet wurde
	 */
	private boolean showHM2GO(String fileName, String anchor) {
		// A null or empty anchor leaves just the file name, e.g. "x.htm" rather than "x.htm#y".
		return showHM2GO(Utilities.isEmptyString(anchor) ? fileName : fileName + "#" + anchor);
	}
	
	private void showBrowser(URI helpFileURI) {
		try {
			Desktop.getDesktop().browse(helpFileURI);
			PelmeTra.getFrame().toBack();
        } catch (IOException | UnsupportedOperationException e) {
        	PelmeTra.showError("Der Aufruf der PelmeTra-Hilfe ist fehlgeschlagen.", e);
        }
	}
	
	/**
	 * Returns the HelpTopic. If no HelpTopic could be found <code>null</code> will be returned.
	 * @param c Component
	 */
	private String getHelpTopic(Component c) {
		// Walks from the component up through its parents. The nearest String property wins, and
		// values that are not Strings are skipped.
		while (c != null) {
			if (c instanceof JComponent) {
				Object property = ((JComponent) c).getClientProperty(HELP_TOPIC);
				if (property instanceof String) {
					return (String) property;
				}
			}
			c = c.getParent();
		}
		return null;
	}
	
	/**
	 * Aktuellen Kontext festlegen durch Übergeben von HelpTopic
	 * @param comp		JComponent
	 * @param helpTopic	HelpTopic	
	 */
    public static void setTopic(JComponent comp, String helpTopic) {
    	comp.putClientProperty(HELP_TOPIC, helpTopic);
    }	
}
