package de.pelmetra.turnier.nichtteam;

import static de.pelmetra.turnier.TurnierTestUmgebung.score;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.FixedDecimal;

import org.junit.jupiter.api.Test;

/**
 * A qualifier (the Mitchell of TurnierTestUmgebung.mitchellGespielt) carried over into a Howell final, as the
 * carry-over dialog does it: players and total points of the chosen pairs, weight 1.
 */
class QualifikationTest {

	@Test
	void qualifikationInsFinale() throws Exception {
		Paarturnier turnier = TurnierTestUmgebung.neuesPaarturnier("Quali", 2, true);
		PaarturnierGruppe quali = turnier.getGruppen().get(0);
		assertTrue(quali.isQualifikation());
		TurnierTestUmgebung.mitchellGespielt(turnier, 0);
		PaarturnierGruppe finale = TurnierTestUmgebung.howell(turnier, 1);

		// Qualifier totals 16 (pair 101), 15 (2), 13 (1), 12 (102) go to final pairs 1-4.
		NichtTeamturnierGruppenErgebnis qualiErgebnis = quali.getErgebnis();
		int[] qualifiziert = { 101, 2, 1, 102 };
		NichtTeamQualifikation qualifikation = finale.getQualifikationsergebnis();
		qualifikation.setGewichtung(new FixedDecimal(1, 1));
		for (int i = 0; i < 4; i++) {
			NichtTeamturnierGruppenErgebnis.Ergebnis erg = qualiErgebnis.getErgebnis(qualifiziert[i]);
			Paar paar = finale.getPaar(i + 1);
			paar.setSpieler(erg.getPaar().getSpieler1(), erg.getPaar().getSpieler2());
			qualifikation.setErgebnis(paar, erg.getGesamtpunkte(), quali.getMaximaleAnzahlAnschriften(),
					(int) Math.floor(quali.getAnzahlWertungenMitGewichteterQualifikation() + 0.01));
		}
		finale.fireErgebnisGeaendert();
		assertTrue(finale.mitQualifikation());

		// Every final board is a tie (1 MP of top 2): 6 MP each. The qualifier's points are
		// rescaled from top 4 to top 2, so they count half: 8, 7.5, 6.5, 6.
		Durchgang dg = finale.getDurchgang(1);
		int[][] nsPaare = { { 1, 3 }, { 1, 4 }, { 1, 2 } };
		for (int board = 1; board <= 6; board++)
			for (int tisch = 0; tisch < 2; tisch++)
				score(dg, board, nsPaare[(board - 1) / 2][tisch], 110);
		double[] erwartet = { 14, 13.5, 12.5, 12 };
		NichtTeamturnierGruppenErgebnis ergebnis = finale.getErgebnis();
		for (int paar = 1; paar <= 4; paar++) {
			assertEquals(erwartet[paar - 1], ergebnis.getErgebnis(paar).getGesamtpunkte().doubleValue(), 0.001, "Paar " + paar);
			assertEquals(paar, ergebnis.getErgebnis(paar).getRangAb());
		}
	}
}
