package de.pelmetra.tabscore;

import static de.pelmetra.external.score.GeraeteTestUmgebung.datenbank;
import static de.pelmetra.external.score.GeraeteTestUmgebung.paarung;
import static de.pelmetra.external.score.GeraeteTestUmgebung.warteAufWert;
import static de.pelmetra.external.score.GeraeteTestUmgebung.wert;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Risk;
import de.pelmetra.external.score.GeraeteTestUmgebung;
import de.pelmetra.preferences.BridgeScorerPreferences;
import de.pelmetra.preferences.TabScorePreferences;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.tabscore.gui.TabScorePanel;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.paar.PaarturnierGruppe;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A TabScore session for a Mitchell pair tournament (3 tables, 3 rounds, 2 boards a round) with
 * the device stand-in as TabScoreStarter.exe and as the tablets. BridgeScorer's settings are set
 * against TabScore's own, so the session shows which of the two it reads.
 */
class TabScoreSessionTest {

	@Test
	void sessionErgebnisseUndKorrektur() throws Exception {
		GeraeteTestUmgebung.frame();
		TabScorePreferences.setTSSPath(GeraeteTestUmgebung.programm("TabScoreStarter.exe"));
		TabScorePreferences.setAbrufIntervall(500);
		TabScorePreferences.setExternalUpdate(true);
		TabScorePreferences.setLeadCard(true);
		TabScorePreferences.setBM2EnterHandRecord(false);
		BridgeScorerPreferences.setAbrufIntervall(600000);
		BridgeScorerPreferences.setAskLead(false);
		BridgeScorerPreferences.setAskDeal(true);
		PaarturnierGruppe g = TurnierTestUmgebung.mitchell(TurnierTestUmgebung.neuesPaarturnier("TabScore", 1, false), 0);
		Durchgang dg = g.getDurchgang(1);

		TabScoreSession session = GeraeteTestUmgebung.session(TabScoreSession.class);
		GeraeteTestUmgebung.zeige(TabScorePanel::new);
		GeraeteTestUmgebung.starte(session, dg);
		try {
			File db = datenbank(PelmeTra.getTabScoreDir());
			// movement, names and TabScore's own settings went to the database
			assertEquals("9", wert(db, "select count(*) from RoundData where Section = 1"));
			assertEquals("1", wert(db, "select NSPair from RoundData where Section = 1 and \"Table\" = 1 and Round = 1"));
			assertEquals(TabScore.shortenName(g.getPaar(1).getSpieler1()),
					wert(db, "select \"Name\" from PlayerNumbers where Section = 1 and \"Table\" = 1 and Direction = 'N'"));
			assertEquals("true", wert(db, "select LeadCard from Settings"));
			assertTrue(g.sollAusspielAnzeigen());
			assertFalse(session.getEnterHandRecords(session.getSections().get(0)));

			// the tablets' results arrive within TabScore's poll interval, lead card included
			GeraeteTestUmgebung.spiele(db, dg);
			assertEquals(TabScore.parseLeadCard("HA"), paarung(dg, 1, 1).getAusspiel());

			// a correction in the program goes back to the table's newest row
			SwingUtilities.invokeAndWait(() -> {
				Paarung p = paarung(dg, 1, 1);
				p.getBoard().setKontrakt(p, new PlayedContract(Direction.NORTH, 4, Denomination.SPADES, Risk.UNDOUBLED, 10));
			});
			warteAufWert(db, "select Result from ReceivedData where Board = 1 and \"Table\" = 1 and ExternalUpdate = 1 order by ID desc", "=");
		} finally {
			GeraeteTestUmgebung.entferne(session);
		}
	}
}
