/*
 * Round-trips a pair tournament through the tournament file format and reads it back with
 * TurnierXMLFactory. One test writes the file with the same writer chain that saving uses. The
 * other test switches auto-save on and waits for a backup file to appear. Both tests compare the
 * tournaments with assertGleich, which checks the name, the score method, the total points in
 * result-list order, and getRangAb for six pairs. The tests depend on PelmeTra's global managers
 * and directories and on TurnierTestUmgebung for a played Mitchell movement.
 */
package de.pelmetra.xml.turnier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.score.PlusDurchschnittKorrekturpunkte;
import de.pelmetra.score.method.ButlerScoreMethode;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;

import java.io.File;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Saving and opening a tournament file (with an average-plus correction), and the auto-save
 * backup, through the writer and reader the tournament manager uses.
 */
class TurnierSpeichernTest {

	/**
	 * Casts to Paarturnier and takes the first group, so it only works for pair tournaments that
	 * have at least one group.
	 */
	private static PaarturnierGruppe gruppe(Turnier turnier) {
		return ((Paarturnier) turnier).getGruppen().get(0);
	}

	/**
	 * Keeps the order of the result list, so the later comparison also catches entries that come
	 * back reordered.
	 */
	private static double[] punkte(Turnier turnier) {
		PaarturnierGruppe g = gruppe(turnier);
		return g.getErgebnis().getErgebnisListe().stream().mapToDouble(e -> e.getGesamtpunkte().doubleValue()).toArray();
	}

	private static void assertGleich(Turnier original, Turnier geladen) {
		assertEquals(original.getName(), geladen.getName());
		assertEquals(gruppe(original).getScoreMethode(), gruppe(geladen).getScoreMethode());
		// Arrays.equals compares the doubles exactly, so any rounding difference after loading
		// fails the test; the message prints both arrays.
		assertTrue(Arrays.equals(punkte(original), punkte(geladen)),
				Arrays.toString(punkte(original)) + " / " + Arrays.toString(punkte(geladen)));
		// These pair numbers must exist in the group built by mitchellGespielt, in both the
		// original and the loaded tournament.
		for (int paar : new int[] { 1, 2, 3, 101, 102, 103 })
			assertEquals(gruppe(original).getErgebnis().getErgebnis(paar).getRangAb(),
					gruppe(geladen).getErgebnis().getErgebnis(paar).getRangAb());
	}

	@Test
	void speichernUndOeffnen() throws Exception {
		Paarturnier turnier = TurnierTestUmgebung.neuesPaarturnier("Speichern", 1, false);
		TurnierTestUmgebung.mitchellGespielt(turnier, 0);
		turnier.setScoreMethode(new ButlerScoreMethode(true));
		// pair 1 has no score on board 3, but average-plus for it in the board's round
		Board board = gruppe(turnier).getDurchgang(1).getBoards().stream().filter(b -> b.getNummer() == 3).findFirst().get();
		board.resetScore(board.getPaarung(1));
		// The round given to this correction is read back at the end of the test, so it must
		// survive the file.
		gruppe(turnier).getDurchgang(1).addKorrekturpunkte(gruppe(turnier).getPaar(1),
				new PlusDurchschnittKorrekturpunkte(3, board.getPaarung(1).getRunde()));
		// As TurnierManager.turnierSpeichern writes the file.
		File file = PelmeTra.getTurnierManager().getDefaultFile(turnier);
		// The default file's folder may not exist yet; mkdirs() does nothing if it does.
		file.getParentFile().mkdirs();
		FileCodeWriter fcw = new FileCodeWriter(file);
		fcw.setBackupCopy(true);
		XMLCodeGenerator cg = new XMLCodeGenerator(fcw);
		TurnierXMLFactory.writeXML(cg, turnier);
		// done() comes before writeFile(), in the same order the saving code uses.
		cg.done();
		fcw.writeFile();
		assertTrue(file.getName().endsWith(".r7t"));

		Turnier geladen = TurnierXMLFactory.buildTurnierFromFile(file);
		assertGleich(turnier, geladen);
		// get(0) expects exactly the correction added above to have been loaded for pair 1.
		assertEquals(board.getPaarung(1).getRunde(), gruppe(geladen).getDurchgang(1).getKorrekturpunkte(gruppe(geladen).getPaar(1)).get(0).getRunde());
	}

	@Test
	void autoSaveUndSicherungOeffnen() throws Exception {
		Paarturnier turnier = TurnierTestUmgebung.neuesPaarturnier("Sicherung", 1, false);
		TurnierTestUmgebung.mitchellGespielt(turnier, 0);
		// Switched on as in the settings dialog; once the interval has run out, the next change of
		// the movement saves the tournament.
		PelmeTra.getAutoSaveManager().setAutoSaveEnabled(true);
		// The deadline is the auto-save interval plus ten seconds, converted to milliseconds; with
		// an interval of 60 the loop gives up after 70 000 ms.
		long ende = System.currentTimeMillis() + 1000L * (PelmeTraPreferences.getAutoSaveInterval() + 10);
		File gesichert = null;
		while (gesichert == null && System.currentTimeMillis() < ende) {
			// Each pass reports a movement change again, so the save is triggered as soon as the
			// interval has run out.
			gruppe(turnier).fireMovementGeaendert();
			Thread.sleep(200);
			// The empty runnable returns only after all earlier Swing events have run, so work
			// queued by the change is done before the directory is listed.
			SwingUtilities.invokeAndWait(() -> { });
			// Only the backup of this tournament counts: the name starts with its name "Sicherung"
			// and ends with "(Autosave).r7t".
			File[] files = PelmeTra.getAutoSaveDir().listFiles((d, n) -> n.endsWith("(Autosave).r7t") && n.startsWith("Sicherung"));
			if (files.length > 0)
				gesichert = files[0];
		}
		Thread.sleep(500);
		// Auto-save is switched off before the assertion, so a missing backup does not leave it
		// enabled.
		PelmeTra.getAutoSaveManager().setAutoSaveEnabled(false);
		assertTrue(gesichert != null, "no backup in " + PelmeTra.getAutoSaveDir());
		// "Open backup" reads the file the same way.
		assertGleich(turnier, TurnierXMLFactory.buildTurnierFromFile(gesichert));
	}
}
