/*
 * Opens each HTML panel of a played pair group from the group menu and waits until its page shows.
 * It then presses the panel's HTML button and accepts the file the save dialog offers, and checks
 * that a non-empty file lands in the HTML folder. The table cards must show, and Matrix must write
 * exactly one non-empty Excel file. The only message boxes allowed are the offers to show the
 * files just written.
 */
package de.pelmetra.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Data;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.GuideCard;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.i18n.Util;
import de.pelmetra.util.swing.HTMLPanel;
import de.pelmetra.util.swing.JScaledComponent;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The HTML panels of a played pair group open from the group menu, show their page and write it
 * to the HTML file the save dialog offers; the table cards show; Matrix writes its Excel file.
 */
@Timeout(120)
class HTMLPanelTest {

	@Test
	void panelsZeigenUndSchreiben() throws Exception {
		PelmeTraPanel panel = Fenster.panel();
		Paarturnier turnier = TurnierTestUmgebung.neuesPaarturnier("HTML", 1, false);
		PaarturnierGruppe gruppe = TurnierTestUmgebung.mitchellGespielt(turnier, 0);
		Fenster.edt(() -> PelmeTra.getTurnierManager().turnierOeffnen(turnier));
		Fenster.warten();
		GruppenView view = gruppe.getView();
		JMenu menu = Fenster.edt(view::getMenu);
		// Messages left by earlier tests are cleared, so the check at the end sees only this run's
		// boxes.
		Fenster.meldungen.clear();

		for (String name : List.of(Movements.START_POSITIONS(), Event.CONTESTANTS(), Movements.PLAYING_SCHEDULE(),
				BridgeTerms.TRAVELLERS(), GuideCard.GUIDE_CARDS(), Result.RESULT())) {
			Fenster.edt(() -> { Fenster.eintrag(menu, name).doClick(); return null; });
			// Clicking the menu item selects the panel in the view, so the selected component is
			// the panel just opened.
			HTMLBasedPanel<?, ?, ?> p = (HTMLBasedPanel<?, ?, ?>) Fenster.edt(view::getSelectedComponent);
			warteBis(name + " shown", () -> Fenster.finde(p, HTMLPanel.class, c -> c.isShowing()) != null);
			// "HTML": the save dialog offers the file; it is accepted as offered
			SwingUtilities.invokeLater(() -> Fenster.knopf(p, "HTML").doClick());
			File[] datei = new File[1];
			// Takes the file the chooser offers and approves it unchanged; the array lets the
			// lambda hand the file out.
			warteBis(name + " save dialog", () -> {
				for (Window w : Window.getWindows()) {
					JFileChooser fc = w instanceof JDialog && w.isShowing() ? Fenster.finde((JDialog) w, JFileChooser.class, c -> true) : null;
					if (fc != null) {
						datei[0] = fc.getSelectedFile();
						fc.approveSelection();
						return true;
					}
				}
				return false;
			});
			// The file is written after the chooser closes, so this polls until it has content.
			warteBis(name + " file " + datei[0], () -> datei[0].length() > 0);
			assertTrue(datei[0].getPath().startsWith(PelmeTra.getHTMLDir().getPath()), datei[0].getPath());
		}

		Fenster.edt(() -> { Fenster.eintrag(menu, GuideCard.TABLE_GUIDE_CARDS()).doClick(); return null; });
		Component tischkarten = Fenster.edt(view::getSelectedComponent);
		assertTrue(tischkarten instanceof TischkartenPanel);
		warteBis("table cards shown", () -> Fenster.finde((TischkartenPanel) tischkarten, JScaledComponent.class, Component::isShowing) != null);

		// Queued for the same reason as the HTML button, since the click may block while its
		// message box is open.
		SwingUtilities.invokeLater(() -> Fenster.eintrag(menu, Result.MATRIX()).doClick());
		warteBis("Matrix file", () -> {
			// Exactly one file whose name contains the Matrix title must exist; a null listing or
			// a second match keeps the wait going.
			File[] f = PelmeTra.getExcelDir().listFiles((d, n) -> n.contains(Result.MATRIX()));
			return f != null && f.length == 1 && f[0].length() > 0;
		});
		Fenster.warten();
		// the only messages: the offers to show the files just written
		for (String m : Fenster.meldungen)
			assertTrue(m.startsWith(Util.ASK_SHOW_FILE()) || m.startsWith(Data.SAVED_IN_EXCEL_FORMAT(Result.MATRIX())), m);
		Fenster.meldungen.clear();
		Fenster.edt(() -> { panel.turnierSchliessen(turnier, false); return null; });
	}

	/**
	 * Like a boolean supplier, but allowed to throw, so checks can call Fenster helpers directly.
	 */
	interface Bedingung {
		boolean gilt() throws Exception;
	}

	/**
	 * Checks the condition on the event thread up to 200 times, 50 ms apart, so roughly ten
	 * seconds plus the time the checks take, and then fails with the text of was.
	 */
	static void warteBis(String was, Bedingung b) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (Fenster.edt(b::gilt))
				return;
			Thread.sleep(50);
		}
		throw new AssertionError(was + ": not reached");
	}
}
