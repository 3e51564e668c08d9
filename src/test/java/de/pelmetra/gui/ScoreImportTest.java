package de.pelmetra.gui;

import static de.pelmetra.external.score.GeraeteTestUmgebung.paarung;
import static de.pelmetra.external.score.GeraeteTestUmgebung.terminal;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridgemate.Bridgemate;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;

import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The score import of a group's view: a Bridgemate scoring database (.bws) and a saved tournament
 * (.r7t) chosen in the file chooser, the session confirmed, the scores added where the target has
 * none.
 */
@Timeout(120)
class ScoreImportTest {

	static String bericht(int hinzu, int vorhanden, int passtNicht) {
		return ScoreEdit.SCORES_ADDED() + ": " + hinzu + "\n" + ScoreEdit.SCORES_PRESENT() + ": " + vorhanden + "\n"
				+ ScoreEdit.SCORES_UNMATCHED() + ": " + passtNicht;
	}

	/** Opens the import as the group view does, picks the file and confirms the dialog. */
	static String importiere(PaarturnierGruppe gruppe, File file) throws Exception {
		Fenster.meldungen.clear();
		SwingUtilities.invokeLater(() -> new ScoreImportDialog(gruppe));
		JDialog chooserDialog = Fenster.warteAuf(w -> Fenster.finde(w, JFileChooser.class, x -> true) != null);
		Fenster.edt(() -> {
			JFileChooser chooser = Fenster.finde(chooserDialog, JFileChooser.class, x -> true);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
		JDialog dialog = Fenster.warteAuf(w -> w instanceof ScoreImportDialog);
		for (int i = 0; i < 50 && !Fenster.edt(() -> Fenster.knopf(dialog, Basic.OK()).isEnabled()); i++)
			Thread.sleep(100);
		Fenster.edt(() -> {
			AbstractButton ok = Fenster.knopf(dialog, Basic.OK());
			SwingUtilities.invokeLater(ok::doClick);
			return null;
		});
		for (int i = 0; i < 100 && Fenster.meldungen.isEmpty(); i++)
			Thread.sleep(100);
		Fenster.warten();
		assertEquals(1, Fenster.meldungen.size(), Fenster.meldungen.toString());
		return Fenster.meldungen.get(0);
	}

	@Test
	void importAusBridgemateDatenbank() throws Exception {
		Fenster.frame();
		PaarturnierGruppe g = TurnierTestUmgebung.mitchell(TurnierTestUmgebung.neuesPaarturnier("BwsImport", 1, false), 0);
		Durchgang dg = g.getDurchgang(1);

		// a scoring database as the Bridgemate server leaves it: section A; table 1 round 1 is
		// pair 1 against 101 on boards 1-2; "table 9" holds a pairing the movement does not have
		File bws = new File(Files.createTempDirectory("import").toFile(), "PelmeTra_import.bws");
		Utilities.copyResourceToFile("/de/pelmetra/bridgemate/default_2000_bm2.bws", bws);
		// written with the sqlite3 tool, as the server does, so the import is the first to use the driver
		Process p = new ProcessBuilder("sqlite3", bws.getPath(), "insert into Section (ID, Letter, Tables) values (1, 'A', 3);"
				+ "insert into RoundData (Section, \"Table\", Round, NSPair, EWPair, LowBoard, HighBoard) values (1, 1, 1, 1, 101, 1, 2);"
				+ "insert into RoundData (Section, \"Table\", Round, NSPair, EWPair, LowBoard, HighBoard) values (1, 9, 1, 2, 101, 1, 1);")
				.inheritIO().start();
		assertEquals(0, p.waitFor());
		// board 1 is entered and then changed at the table
		terminal("enter", bws.getPath(), "1", "1", "1", "1", "N", "4 S", "=", "HA");
		terminal("enter", bws.getPath(), "1", "1", "1", "1", "N", "4 S", "+1", "HA");
		// board 2 is entered and then withdrawn at the table
		terminal("enter", bws.getPath(), "1", "1", "1", "2", "N", "3 NT", "=", "S5");
		terminal("erase", bws.getPath(), "1", "1", "1", "2");
		terminal("enter", bws.getPath(), "1", "9", "1", "1", "N", "3 NT", "=", "S5");

		assertEquals(bericht(1, 0, 1), importiere(g, bws));
		assertEquals(Bridgemate.parse("N", "4 S", "+1"), paarung(dg, 1, 1).getKontrakt());
		assertEquals(SpielpunktScore.get(450), paarung(dg, 1, 1).getScore());
		assertNull(paarung(dg, 2, 1).getScore());
	}

	@Test
	void importAusTurnierdatei() throws Exception {
		Fenster.frame();
		Paarturnier quelle = TurnierTestUmgebung.neuesPaarturnier("R7tQuelle", 1, false);
		TurnierTestUmgebung.mitchellGespielt(quelle, 0);
		Fenster.edt(() -> PelmeTra.getTurnierManager().turnierSpeichern(quelle));
		File r7t = PelmeTra.getTurnierManager().getFile(quelle);

		PaarturnierGruppe g = TurnierTestUmgebung.mitchell(TurnierTestUmgebung.neuesPaarturnier("R7tZiel", 1, false), 0);
		Durchgang dg = g.getDurchgang(1);
		// a score already entered stays
		Fenster.edt(() -> {
			TurnierTestUmgebung.score(dg, 1, 1, 100);
			return null;
		});

		assertEquals(bericht(17, 1, 0), importiere(g, r7t));
		assertEquals(SpielpunktScore.get(100), paarung(dg, 1, 1).getScore());
		assertEquals(SpielpunktScore.get(140), paarung(dg, 2, 2).getScore());
		assertEquals(SpielpunktScore.get(-110), paarung(dg, 6, 3).getScore());
	}
}
