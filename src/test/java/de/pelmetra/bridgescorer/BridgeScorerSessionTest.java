package de.pelmetra.bridgescorer;

import static de.pelmetra.external.score.GeraeteTestUmgebung.datenbank;
import static de.pelmetra.external.score.GeraeteTestUmgebung.warteAufWert;
import static de.pelmetra.external.score.GeraeteTestUmgebung.wert;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridgescorer.gui.BridgeScorerPanel;
import de.pelmetra.external.score.GeraeteTestUmgebung;
import de.pelmetra.preferences.BridgeScorerPreferences;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A BridgeScorer session for a Mitchell pair tournament (3 tables, 3 rounds, 2 boards a round)
 * with the device stand-in as BSControl.exe and as the table terminals. BridgeScorer gets no
 * scores back from the program; what goes back to the tables is a corrected name.
 */
class BridgeScorerSessionTest {

	@Test
	void sessionErgebnisseUndKorrektur() throws Exception {
		GeraeteTestUmgebung.frame();
		BridgeScorerPreferences.setBSCPath(GeraeteTestUmgebung.programm("BSControl.exe"));
		BridgeScorerPreferences.setAutoStartBSC(true);
		BridgeScorerPreferences.setAbrufIntervall(500);
		// the BOS event folder, as chosen in the event dialog
		File event = new File(Files.createTempDirectory("BOS").toFile(), "Clubabend");
		PelmeTra.setBOSEvent(event);
		PaarturnierGruppe g = TurnierTestUmgebung.mitchell(TurnierTestUmgebung.neuesPaarturnier("BridgeScorer", 1, false), 0);
		Durchgang dg = g.getDurchgang(1);

		BridgeScorerSession session = GeraeteTestUmgebung.session(BridgeScorerSession.class);
		GeraeteTestUmgebung.zeige(BridgeScorerPanel::new);
		GeraeteTestUmgebung.starte(session, dg);
		try {
			File db = datenbank(new File(event, "DATA"));
			// movement, names and settings went to the database
			assertEquals("9", wert(db, "select count(*) from RoundData where Section = 1"));
			assertEquals("1", wert(db, "select NSPair from RoundData where Section = 1 and \"Table\" = 1 and Round = 1"));
			String nord = "select \"Name\" from PlayerNumbers where Section = 1 and \"Table\" = 1 and Direction = 'N' and Updated = 1";
			assertEquals(BridgeScorer.shortenName(g.getPaar(1).getSpieler1()), wert(db, nord));
			assertEquals("1", wert(db, "select count(*) from custom_bs_Settings"));

			GeraeteTestUmgebung.spiele(db, dg);

			// a corrected name goes to the table with the next poll
			Spieler neu = new Spieler("Nordmann Neu");
			SwingUtilities.invokeAndWait(() -> {
				Paar paar = g.getPaar(1);
				paar.setSpieler(neu, paar.getSpieler2());
			});
			warteAufWert(db, nord, BridgeScorer.shortenName(neu));
		} finally {
			GeraeteTestUmgebung.entferne(session);
		}
	}
}
