/*
 * Edits the player register and the member register through their tabs. The shared bearbeiten
 * method adds an entry, gives it a last name and saves it, then renames it and saves again,
 * checking the register file each time. It exports the table to Excel and removes the entry after
 * the watchdog answers yes to the confirmation. Exactly four message boxes must appear along the
 * way. The player register opens through the panel, while the member register tab is built here
 * with the panel's synchronizer.
 */
package de.pelmetra.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Players;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.verwaltung.Mitglied;
import de.pelmetra.verwaltung.Spieler;

import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The player register and member register tabs: a person added, renamed, saved, exported to Excel
 * and removed again.
 */
@Timeout(120)
class KarteienTest {

	@Test
	void spielerkartei() throws Exception {
		PelmeTraPanel panel = Fenster.panel();
		Fenster.edt(() -> { panel.showSpielerkartei(); return null; });
		Fenster.warten();
		// showSpielerkartei selects the register tab, so the selected component is its panel.
		SpielerkarteiPanel kartei = (SpielerkarteiPanel) Fenster.edt(panel::getSelectedComponent);
		bearbeiten(kartei, Players.ADD_PLAYER(), Players.REMOVE_PLAYER(), "Spielerkartei.r7k", Players.PLAYER_REGISTER(),
				() -> PelmeTra.getDefaultSpielerkartei().getSpieler().stream().map(Spieler::getNachname).toList());
	}

	@Test
	void mitgliederkartei() throws Exception {
		PelmeTraPanel panel = Fenster.panel();
		// the tab as the Verwaltung menu adds it once the club licence was checked
		Field f = PelmeTraPanel.class.getDeclaredField("spielerSynchronizer");
		f.setAccessible(true);
		MitgliederkarteiPanel kartei = Fenster.edt(() -> {
			MitgliederkarteiPanel p = new MitgliederkarteiPanel(PelmeTra.getDefaultMitgliederkartei(), (ChangeListener) f.get(panel));
			panel.addTab(Players.MEMBER_REGISTER(), p);
			return p;
		});
		Fenster.warten();
		bearbeiten(kartei, Players.ADD_MEMBER(), Players.REMOVE_MEMBER(), "Mitgliederkartei.r7mg", Players.MEMBER_LIST(),
				() -> PelmeTra.getDefaultMitgliederkartei().getMitglieder().stream().map(Mitglied::getNachname).toList());
	}

	/**
	 * The steps run in a fixed order: each one looks up the entry by the name the previous step
	 * gave it.
	 */
	private static void bearbeiten(Container kartei, String hinzufuegen, String entfernen, String datei, String excel,
			Supplier<List<String>> namen) throws Exception {
		// Clearing here is needed for the count of four messages below.
		Fenster.meldungen.clear();
		// add: a new entry with the placeholder name, shown in the last-name field
		Fenster.edt(() -> { Fenster.knopf(kartei, hinzufuegen).doClick(); return null; });
		Fenster.warten();
		// A new entry starts with "***" as its last name, and that prefix is how its field is
		// found.
		nachname(kartei, "***", "Mustermann");
		assertTrue(namen.get().contains("Mustermann"), namen.get().toString());
		Fenster.edt(() -> { Fenster.knopf(kartei, Basic.SAVE()).doClick(); return null; });
		File gespeichert = new File(PelmeTra.getVerwaltungDir(), datei);
		// Saving writes the register file straight away, so it can be read right after the click.
		assertTrue(Files.readString(gespeichert.toPath()).contains("Mustermann"));

		// change, save again
		nachname(kartei, "Mustermann", "Musterfrau");
		Fenster.edt(() -> { Fenster.knopf(kartei, Basic.SAVE()).doClick(); return null; });
		String inhalt = Files.readString(gespeichert.toPath());
		assertTrue(inhalt.contains("Musterfrau") && !inhalt.contains("Mustermann"), inhalt);

		// Excel export of the table
		Fenster.edt(() -> { Fenster.knopf(kartei, ">> Excel").doClick(); return null; });
		// Any file whose name starts with the title followed by ".xls" counts, and there must be
		// exactly one.
		File[] xls = PelmeTra.getVerwaltungDir().listFiles((d, n) -> n.startsWith(excel + ".xls"));
		assertTrue(xls.length == 1 && xls[0].length() > 0);

		// remove after the confirmation
		Fenster.antwort = JOptionPane.YES_OPTION;
		try {
			Fenster.edt(() -> { Fenster.knopf(kartei, entfernen).doClick(); return null; });
		}
		finally {
			Fenster.antwort = null;
		}
		Fenster.warten();
		assertTrue(!namen.get().contains("Musterfrau"), namen.get() + " " + Fenster.meldungen);
		// messages: saved (twice), the Excel file, the removal question
		assertEquals(4, Fenster.meldungen.size(), Fenster.meldungen.toString());
		Fenster.meldungen.clear();
		PelmeTraPanel panel = Fenster.panel();
		Fenster.edt(() -> { panel.removeTab(kartei); return null; });
	}

	/** Types the name into the last-name field showing the old one and leaves the field. */
	private static void nachname(Container kartei, String alt, String neu) throws Exception {
		Fenster.edt(() -> {
			JTextField feld = Fenster.finde(kartei, JTextField.class, t -> t.isEditable() && t.isEnabled() && t.getText().startsWith(alt));
			feld.setText(neu);
			for (FocusListener l : feld.getFocusListeners())
				l.focusLost(new FocusEvent(feld, FocusEvent.FOCUS_LOST));
			return null;
		});
		Fenster.warten();
	}
}
