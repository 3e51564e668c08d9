/*
 * Drives the split-score dialog and the correction-points dialog through their Swing components,
 * as a user would. Each dialog is modal and blocks the call that shows it, so it is opened from
 * the event queue. The test thread then waits for the window, fills its fields and presses its
 * buttons, and reads the result once the dialogs are closed. The first test nests the damage
 * dialog inside the split dialog and follows all four entered values into the resulting score; the
 * second checks that OK keeps the average-plus correction type.
 */
package de.pelmetra.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.MitschuldSchadenScore;
import de.pelmetra.score.PlusDurchschnittKorrekturpunkte;
import de.pelmetra.score.Score;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.SplitScore;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.IntegerField;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The split-score dialog: North-South gets a score with partly self-inflicted damage through
 * MitschuldSchadenDialog, East-West a plain score.
 */
@Timeout(60)
class SplitScoreTest {

	@Test
	void splitScoreMitMitschuld() throws Exception {
		Fenster.frame();
		Paarturnier turnier = TurnierTestUmgebung.neuesPaarturnier("Split", 1, false);
		PaarturnierGruppe gruppe = TurnierTestUmgebung.mitchell(turnier, 0);
		// The first pairing of the first board of session 1 in a fresh Mitchell group, which has
		// no score yet.
		Paarung p = gruppe.getDurchgang(1).getBoards().iterator().next().getPaarungen().get(0);
		// A one-element array because the lambda cannot assign a local variable; it is filled only
		// when the modal getInput returns.
		Score[] ergebnis = new Score[1];
		// getInput blocks until its dialog closes, so invokeAndWait here would stall the test
		// thread before it could press any button.
		SwingUtilities.invokeLater(() -> ergebnis[0] = SplitScoreDialog.getInput(p));

		JDialog split = Fenster.warteAuf(SplitScoreDialog.class::isInstance);
		Fenster.edt(() -> {
			// Fields in layout order: the first becomes the North-South assigned score (-100), the
			// second the East-West score (200), as the assertions below show.
			List<IntegerField> felder = Fenster.alle(split, IntegerField.class);
			felder.get(0).setText("-100");
			felder.get(1).setText("200");
			return null;
		});
		// the damage dialog is modal too: its button is pressed from the event queue
		SwingUtilities.invokeLater(() -> Fenster.knopf(split, "§12C1(e) " + de.pelmetra.i18n.Scoring.PARTLY_SELF_INFLICTED_DAMAGE()).doClick());
		JDialog mitschuld = Fenster.warteAuf(MitschuldSchadenDialog.class::isInstance);
		Fenster.edt(() -> {
			List<IntegerField> felder = Fenster.alle(mitschuld, IntegerField.class);
			felder.get(0).setText("-500");   // table score
			felder.get(1).setText("100");    // plausibly attainable score (first part of the weighted panel)
			// Moves focus out of the field before OK, as a user's Tab would, so no edit is left
			// pending in it.
			felder.get(1).transferFocus();
			return null;
		});
		Fenster.warten();
		// The damage dialog's OK must come first: it closes that dialog and hands its score back
		// to the still open split dialog.
		Fenster.edt(() -> { Fenster.knopf(mitschuld, Basic.OK()).doClick(); return null; });
		Fenster.warten();
		// Closing the split dialog ends getInput, and its lambda then stores the result in
		// ergebnis[0].
		Fenster.edt(() -> { Fenster.knopf(split, Basic.OK()).doClick(); return null; });
		Fenster.warten();

		// Expected trace: North-South becomes a damage score with table -500, assigned -100 from
		// the split dialog and attainable 100; East-West becomes the plain 200.
		assertTrue(ergebnis[0] instanceof SplitScore, String.valueOf(ergebnis[0]));
		assertTrue(ergebnis[0].getNordSuedScore() instanceof MitschuldSchadenScore);
		MitschuldSchadenScore ms = (MitschuldSchadenScore) ergebnis[0].getNordSuedScore();
		assertEquals(SpielpunktScore.get(-500), ms.getTischScore());
		assertEquals(SpielpunktScore.get(-100), ms.getZugewiesenerScore());
		assertEquals(SpielpunktScore.get(100), ms.getPlausibelErreichbarerScore());
		assertEquals(SpielpunktScore.get(200), ergebnis[0].getOstWestScore());
		// No message was shown at any point, so neither dialog rejected its input.
		assertTrue(Fenster.meldungen.isEmpty(), Fenster.meldungen.toString());
	}

	@Test
	void plusDurchschnittKorrekturBleibtBeiOk() throws Exception {
		Fenster.frame();
		Paarturnier turnier = TurnierTestUmgebung.neuesPaarturnier("PlusDurchschnitt", 1, false);
		PaarturnierGruppe gruppe = TurnierTestUmgebung.mitchellGespielt(turnier, 0);
		// the dialog is modal: it is opened from the event queue
		SwingUtilities.invokeLater(() -> new NichtTeamKorrekturpunktePanel.KorrekturPunkteDialog(gruppe, 1,
				gruppe.getPaar(1), new PlusDurchschnittKorrekturpunkte(3, 2)));
		// The cast is needed because the wait returns a plain JDialog.
		var dialog = (NichtTeamKorrekturpunktePanel.KorrekturPunkteDialog) Fenster
				.warteAuf(NichtTeamKorrekturpunktePanel.KorrekturPunkteDialog.class::isInstance);
		Fenster.edt(() -> { Fenster.knopf(dialog, Basic.OK()).doClick(); return null; });
		Fenster.warten();

		// OK keeps the average-plus correction, not a fixed one
		Korrekturpunkte kp = dialog.getResult().third();
		assertTrue(kp instanceof PlusDurchschnittKorrekturpunkte, String.valueOf(kp));
		// Board 3 and round 2, the values given to the constructor, survive OK unchanged.
		assertEquals(3, ((PlusDurchschnittKorrekturpunkte) kp).getBoardnummer());
		assertEquals(2, kp.getRunde());
	}

}
