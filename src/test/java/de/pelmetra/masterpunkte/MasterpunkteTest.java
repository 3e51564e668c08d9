/*
 * Tests masterpoint code without the program's GUI start-up. setLand switches the static country
 * setting by reflection, and gespielt builds a played one-group Mitchell tournament and attaches
 * the current country's masterpoint tournament. The tests check the result file written for each
 * country, then a club-point settlement through including, excluding, Excel export, closing and
 * reopening. They also check that an over-long manual result fails to parse and that refreshing
 * the administration panel keeps the selected player. jaKlicken answers the confirmations that
 * closing and reopening show; it has to be started before the call that shows the dialog, since
 * that call waits for the answer.
 */
package de.pelmetra.masterpunkte;

import static org.junit.jupiter.api.Assertions.*;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.Fenster;
import de.pelmetra.gui.UIProperties;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.locale.Laendereinstellung;
import de.pelmetra.masterpunkte.ch.CH_MPKategorie;
import de.pelmetra.masterpunkte.ch.CH_MPSystem;
import de.pelmetra.masterpunkte.de.CP;
import de.pelmetra.masterpunkte.de.CPSystem;
import de.pelmetra.masterpunkte.de.verwaltung.CPVerwaltung;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktAbrechnung;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktTurnierErgebnis;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktVerwaltungPanel;
import de.pelmetra.masterpunkte.de.xml.ClubpunktAbrechnungXMLFactory;
import de.pelmetra.masterpunkte.verwaltung.HauptsammlerPanel;
import de.pelmetra.masterpunkte.verwaltung.MPTurnierErgebnis;
import de.pelmetra.masterpunkte.verwaltung.SammlerInternScrollPane;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.verwaltung.Spieler;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

/**
 * Club points (DE) and Points Verts (CH) awarded after a played tournament, and the club-point
 * administration built on the written result.
 */
class MasterpunkteTest {

	/**
	 * The country setting is a static field, so it stays in force for every test that runs later
	 * in the same JVM.
	 */
	private static void setLand(String kuerzel) throws Exception {
		Field f = PelmeTra.class.getDeclaredField("laendereinstellung");
		f.setAccessible(true);
		f.set(null, Laendereinstellung.getLaendereinstellung(kuerzel));
		// As initProperties leaves them without a PelmeTra.properties file.
		Field p = PelmeTra.class.getDeclaredField("properties");
		p.setAccessible(true);
		// The properties are set only when missing, so properties put in place earlier, such as
		// the server settings from DbvStandIn, are kept.
		if (p.get(null) == null) p.set(null, new java.util.Properties());
	}

	private static Paarturnier gespielt(String name) throws Exception {
		Paarturnier turnier = TurnierTestUmgebung.neuesPaarturnier(name, 1, false);
		TurnierTestUmgebung.mitchellGespielt(turnier, 0);
		// What initMasterpunktsystem does behind the club licence (Lizenz.isClubversion).
		Field f = de.pelmetra.turnier.AbstractTurnier.class.getDeclaredField("mpTurnier");
		f.setAccessible(true);
		// The masterpoint system comes from the current country, so setLand must run before
		// gespielt; "CH" then yields a CH masterpoint tournament.
		f.set(turnier, PelmeTra.getLaendereinstellung().getMasterpunktsystem().createMPTurnier(turnier));
		return turnier;
	}

	@Test
	void punkteNachDemTurnierImMasterpunktordner() throws Exception {
		TurnierTestUmgebung.init();
		try {
			setLand("DE");
			Paarturnier turnier = gespielt("Clubturnier");
			MPTurnier cp = turnier.getMPTurnier().orElseThrow();
			cp.speichern();
			File[] r7c = CPSystem.getClubpunkteDir().listFiles((d, n) -> n.endsWith(".r7c"));
			// Exactly one .r7c file is expected in the club-points folder after a single save.
			assertEquals(1, r7c.length);

			setLand("CH");
			Paarturnier ch = gespielt("Tournoi");
			MPTurnier pv = ch.getMPTurnier().orElseThrow();
			((AbstractMPTurnier<?, ?, ?>) pv).setTurnierkategorie(CH_MPKategorie.POINTS_VERTS);
			pv.speichern();
			File[] r7pv = CH_MPSystem.getPointsVertsDir().listFiles((d, n) -> n.endsWith(".r7pv"));
			assertEquals(1, r7pv.length);
		}
		finally {
			// DE is restored even when an assertion fails, since the country setting is static and
			// later tests expect DE.
			setLand("DE");
		}
	}

	@Test
	void clubpunktVerwaltung() throws Exception {
		TurnierTestUmgebung.init();
		setLand("DE");
		Paarturnier turnier = gespielt("Monatsturnier");
		turnier.getMPTurnier().orElseThrow().speichern();

		ClubpunktAbrechnung abr = ClubpunktAbrechnung.getAktuelleAbrechnung();
		ClubpunktTurnierErgebnis erg = abr.getVerfuegbareErgebnisse().stream()
				.filter(e -> e.getTurniername().equals("Monatsturnier")).findFirst().orElseThrow();
		// A newly saved result is included in the current settlement without any further step.
		assertTrue(abr.getTurnierErgebnisse().contains(erg), "a new result is included");
		// Only this tournament counts here (the other test's tournament has the same players).
		for (MPTurnierErgebnis anderes : List.copyOf(abr.getVerfuegbareErgebnisse()))
			if (anderes != erg) abr.removeTurnierErgebnis(anderes);

		// The winners become collectors; their sum is the points of their win.
		Spieler sieger = erg.getGruppenErgebnisse().get(0).getErgebnisse().get(0).getSpieler();
		// The first entry of the first group's result is taken as the winner, whose points must be
		// positive for the later sums to say anything.
		int punkte = erg.getGruppenErgebnisse().get(0).getErgebnisse().get(0).getWertung().getPunkte();
		assertTrue(punkte > 0);
		abr.setHauptsammler(sieger);
		// With all other results removed, the main collector's club points equal just this one
		// win.
		assertEquals(punkte, abr.getMPGesamt(sieger).get(CP.class).getPunkte());
		abr.removeTurnierErgebnis(erg);
		assertTrue(abr.getMPGesamt(sieger).isEmpty(), "an excluded result counts nothing");
		// The result is added back, so the Excel export and the closing below include it.
		abr.addTurnierErgebnis(erg);

		List<File> excel = abr.createExcelFiles();
		assertFalse(excel.isEmpty());
		assertTrue(excel.get(0).length() > 0);

		// Closing: period set, the settlement moves into its own folder and a follow-up starts.
		Calendar c = Calendar.getInstance();
		// The period runs from 30 days ago until now.
		c.add(Calendar.DAY_OF_MONTH, -30);
		abr.setZeitraumBeginn(c.getTime());
		abr.setZeitraumEnde(new Date());
		// jaKlicken is started first because abschliessen waits on the confirmation dialog it
		// shows.
		jaKlicken();
		abr.abschliessen();
		assertTrue(abr.isAbgeschlossen());
		// Closing moves the settlement out of the club-points folder into a folder of its own.
		assertNotEquals(CPSystem.getClubpunkteDir(), abr.getDirectory());
		// Loading the closed settlement from its new folder shows that its points were written
		// there.
		ClubpunktAbrechnung geschlossen = ClubpunktAbrechnung.getAbrechnung(abr.getDirectory());
		assertEquals(punkte, geschlossen.getMPGesamt(sieger).get(CP.class).getPunkte());
		// The follow-up settlement no longer offers the result that went into the closed one.
		assertTrue(ClubpunktAbrechnung.getAktuelleAbrechnung().getVerfuegbareErgebnisse().stream()
				.noneMatch(e -> e.getTurniername().equals("Monatsturnier")));

		// Reopening: the result returns into the current settlement.
		jaKlicken();
		geschlossen.wiederOeffnen();
		// Reopening deletes the closed folder, and the result appears again in the current
		// settlement with the same points.
		assertFalse(geschlossen.getDirectory().exists());
		ClubpunktAbrechnung aktuell = ClubpunktAbrechnung.getAktuelleAbrechnung();
		MPTurnierErgebnis zurueck = aktuell.getTurnierErgebnisse().stream()
				.filter(e -> e.getTurniername().equals("Monatsturnier")).findFirst().orElseThrow();
		assertEquals(punkte, aktuell.getMPGewinnIntern(sieger, zurueck).getWertung().getPunkte());
	}

	@Test
	void altesNacherfasstesErgebnisNichtSpeicherbar() throws Exception {
		TurnierTestUmgebung.init();
		// An open settlement from before 2.1 holding a manual result; its file name is too long to
		// be written.
		String xml = "<Abrechnung><Turnier><Manuell-Erstellt></Manuell-Erstellt><Turniername>" + "x".repeat(300)
				+ "</Turniername><Datum>01.02.2020</Datum><Kategorie>BRONZE</Kategorie><Faktor>1</Faktor></Turnier></Abrechnung>";
		// Parsing a manual result with a 300-character tournament name must fail with a
		// SAXException.
		assertThrows(SAXException.class,
				() -> new ClubpunktAbrechnungXMLFactory(CPSystem.getClubpunkteDir()).buildFromString(xml));
	}

	@Test
	void auswahlBleibtBeimAktualisieren() throws Exception {
		TurnierTestUmgebung.init();
		setLand("DE");
		Spieler[] auswahl = new Spieler[2];
		// The panel and the look and feel are created and used on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			// the look and feel PelmeTra's start-up installs; the administration takes its fonts from it
			if (Styler.get() == null)
				Styler.install(UIProperties.getLookAndFeelInfo());
			// the main-collector tab of the club-point administration, its first row selected
			ClubpunktVerwaltungPanel panel = (ClubpunktVerwaltungPanel) new CPVerwaltung().createVerwaltungspanel();
			// Setting one main collector gives the table a first row that can be selected.
			panel.getAbrechnung().setHauptsammler(new Spieler("Sammler"));
			panel.refresh();
			HauptsammlerPanel tab = Fenster.finde(panel, HauptsammlerPanel.class, x -> true);
			SammlerInternScrollPane pane = Fenster.finde(tab, SammlerInternScrollPane.class, x -> true);
			((JTable) pane.getViewport().getView()).setRowSelectionInterval(0, 0);
			auswahl[0] = pane.getSelectedSpieler();
			panel.refresh();
			auswahl[1] = pane.getSelectedSpieler();
		});
		assertNotNull(auswahl[0]);
		// The selection must still be the same Spieler object after the second refresh, not just
		// an equal one.
		assertSame(auswahl[0], auswahl[1]);
	}

	/**
	 * Answers the next confirmation dialog with Yes, as the user does.
	 */
	static void jaKlicken() {
		// This polls up to 200 times at 50 ms intervals, about ten seconds, for a showing JDialog
		// whose first content component is a JOptionPane, and gives up without an error if none
		// appears.
		Thread t = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
							&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
						JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
						// answered a moment later: the pane resets its value once its dialog is shown
						try { Thread.sleep(200); } catch (InterruptedException e) { return; }
						// The answer is set on the event thread, which closes the dialog and lets
						// the waiting call go on.
						SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.YES_OPTION));
						return;
					}
				}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		// Daemon status keeps a thread that found no dialog from holding the JVM open.
		t.setDaemon(true);
		t.start();
	}
}
