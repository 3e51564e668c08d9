package de.pelmetra.bridgemate;

import static de.pelmetra.external.score.GeraeteTestUmgebung.datenbank;
import static de.pelmetra.external.score.GeraeteTestUmgebung.paarung;
import static de.pelmetra.external.score.GeraeteTestUmgebung.terminal;
import static de.pelmetra.external.score.GeraeteTestUmgebung.warte;
import static de.pelmetra.external.score.GeraeteTestUmgebung.wert;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridgemate.gui.BridgematePanel;
import de.pelmetra.external.score.GeraeteTestUmgebung;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.paar.PaarturnierGruppe;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A Bridgemate session for a Mitchell pair tournament (3 tables, 3 rounds, 2 boards a round) with
 * the device stand-in as BMPro.exe and as the table terminals.
 */
class BridgemateSessionTest {

	@Test
	void sessionErgebnisseUndKorrektur() throws Exception {
		GeraeteTestUmgebung.frame();
		BridgematePreferences.setBCSPath(GeraeteTestUmgebung.programm("BMPro.exe"));
		BridgematePreferences.setAbrufIntervall(500);
		BridgematePreferences.setExternalUpdate(true);
		PaarturnierGruppe g = TurnierTestUmgebung.mitchell(TurnierTestUmgebung.neuesPaarturnier("Bridgemate", 1, false), 0);
		Durchgang dg = g.getDurchgang(1);

		BridgemateSession session = GeraeteTestUmgebung.session(BridgemateSession.class);
		GeraeteTestUmgebung.zeige(BridgematePanel::new);
		GeraeteTestUmgebung.starte(session, dg);
		File db = datenbank(PelmeTra.getBridgemateDir());
		String ergebnisse;
		try {
			pruefe(dg);
			ergebnisse = wert(db, "select count(*) from ReceivedData");
		} finally {
			GeraeteTestUmgebung.entferne(session);
		}
		// after the session ended, the .bws still holds every result
		assertEquals(ergebnisse, wert(db, "select count(*) from ReceivedData"));
	}

	private static void pruefe(Durchgang dg) throws Exception {
		File db = datenbank(PelmeTra.getBridgemateDir());
		// movement and names went to the database
		assertEquals("9", wert(db, "select count(*) from RoundData where Section = 1"));
		assertEquals("1", wert(db, "select NSPair from RoundData where Section = 1 and \"Table\" = 1 and Round = 1"));
		assertEquals("Sued101", wert(db, "select \"Name\" from PlayerNumbers where Section = 1 and \"Table\" = 1 and Direction = 'W'"));

		// every table enters 3 NT = on every board; table 1 then changes board 1 to 4 S +1
		terminal("play", db.getPath());
		terminal("enter", db.getPath(), "1", "1", "1", "1", "N", "4 S", "+1", "HA");
		warte(() -> paarung(dg, 6, 3).getScore() != null && paarung(dg, 1, 1).getKontrakt() != null
				&& paarung(dg, 1, 1).getKontrakt().equals(Bridgemate.parse("N", "4 S", "+1")));
		// one list for both lines: pair 1 58.33 %, two East-West pairs 54.17 %, pairs 2 and 3 45.83 %
		warte(() -> dg.getErgebnis().getErgebnis(1).getRangAb() == 1 && dg.getErgebnis().getErgebnis(2).getRangAb() == 4);

		// a correction in the program goes back to the table's newest row with the next check (the
		// first check already brought the superseded 3 NT row up to date)
		SwingUtilities.invokeAndWait(() -> {
			Board board1 = dg.getBoards().stream().filter(b -> b.getNummer() == 1).findFirst().get();
			board1.setKontrakt(board1.getPaarung(1), Bridgemate.parse("N", "4 S", "="));
		});
		warte(() -> {
			try {
				return "=".equals(wert(db, "select Result from ReceivedData where Board = 1 and \"Table\" = 1 and ExternalUpdate = 1 order by ID desc"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
