package de.pelmetra.bridgephone;

import static de.pelmetra.external.score.GeraeteTestUmgebung.datenbank;
import static de.pelmetra.external.score.GeraeteTestUmgebung.warteAufWert;
import static de.pelmetra.external.score.GeraeteTestUmgebung.wert;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridgephone.gui.BridgePhonePanel;
import de.pelmetra.external.score.GeraeteTestUmgebung;
import de.pelmetra.movement.paar.HowellMovementFamilie;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.movement.paar.SchemaPaarMovement;
import de.pelmetra.preferences.BridgePhonePreferences;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.DoubleDummySolveThread;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.paar.PaarturnierGruppe;

import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * A BridgePhone session for a Mitchell pair tournament (3 tables, 3 rounds, 2 boards a round)
 * with the device stand-in as BridgePhoneCoWorker.exe and as the phones. BridgePhone gets no
 * scores or names back from the program; what goes back to the tables are the deals.
 */
class BridgePhoneSessionTest {

	/**
	 * The deals go to the background double-dummy solver, which must not be cut off at exit. The
	 * session never ends the BridgePhone program it started (the TD closes it), so the test ends
	 * the stand-in.
	 */
	@AfterAll
	static void aufraeumen() {
		DoubleDummySolveThread.waitForInterrupt();
		ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
	}

	@Test
	void sessionErgebnisseUndKorrektur() throws Exception {
		GeraeteTestUmgebung.frame();
		BridgePhonePreferences.setBPPath(GeraeteTestUmgebung.programm("BridgePhoneCoWorker.exe"));
		BridgePhonePreferences.setAbrufIntervall(500);
		PaarturnierGruppe g = TurnierTestUmgebung.mitchell(TurnierTestUmgebung.neuesPaarturnier("BridgePhone", 1, false), 0);
		Durchgang dg = g.getDurchgang(1);

		BridgePhoneSession session = GeraeteTestUmgebung.session(BridgePhoneSession.class);
		GeraeteTestUmgebung.zeige(BridgePhonePanel::new);
		GeraeteTestUmgebung.starte(session, dg);
		try {
			File db = datenbank(PelmeTra.getBridgePhoneDir());
			// movement and names went to the database
			assertEquals("9", wert(db, "select count(*) from RoundData where Section = 1"));
			assertEquals("1", wert(db, "select NSPair from RoundData where Section = 1 and \"Table\" = 1 and Round = 1"));
			assertEquals(BridgePhone.shortenName(g.getPaar(1).getSpieler1()),
					wert(db, "select \"Name\" from PlayerNumbers where Section = 1 and \"Table\" = 1 and Direction = 'N'"));

			GeraeteTestUmgebung.spiele(db, dg);

			// deals given to the boards in the program go to the tables
			DealSet deals = DealSet.shuffle("Abend", 1, 6);
			SwingUtilities.invokeAndWait(() -> {
				for (Boardserie boardserie : dg.getBoardserien())
					boardserie.setDealSet(deals);
			});
			String[] board1 = BridgePhone.encodeDeal(deals.getDeal(1));
			warteAufWert(db, "select NorthSpades || '/' || WestClubs from HandRecord where Section = 1 and Board = 1",
					board1[0] + "/" + board1[15]);
			assertEquals("6", wert(db, "select count(*) from HandRecord where Section = 1 and Processed = 1"));

			// the movement is changed to the 2-table Howell (as the change-movement panel's OK does),
			// so table 3 drops out; the question for the restart round (the tables have played) is
			// confirmed as offered
			SchemaPaarMovement howell = HowellMovementFamilie.getInstance().getMovement(2, 3);
			howell.setErsteRunde(1);
			howell.setLetzteRunde(3);
			howell.setBoardsProRunde(2);
			howell.setMinBoardnummer(1);
			howell.setTischOffset(0);
			SwingUtilities.invokeAndWait(() -> g.resetMovement(new PaarMovement(howell.createDurchgangMovement())));
			GeraeteTestUmgebung.warte(() -> {
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof JDialog d && d.getContentPane().getComponent(0) instanceof JOptionPane op) {
						op.setValue(op.getOptions()[0]);
						return true;
					}
				return false;
			});
			warteAufWert(db, "select count(*) from Tables where Section = 1", "2");
			assertEquals("0", wert(db, "select count(*) from RoundData where Section = 1 and \"Table\" = 3"));
		} finally {
			GeraeteTestUmgebung.entferne(session);
		}
	}
}
