package de.pelmetra.movement;

import static de.pelmetra.turnier.TurnierTestUmgebung.score;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.gui.TurnierGruppenschema;
import de.pelmetra.movement.balance.MovementBalance;
import de.pelmetra.movement.individual.IndividualBegegnungAbteilungMovement;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.movement.individual.IndividualMovementFactory;
import de.pelmetra.movement.individual.SchemaIndividualMovementFamilie;
import de.pelmetra.movement.paar.HowellMovementFamilie;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;

import org.junit.jupiter.api.Test;

/**
 * The movements shipped in src/main/dist/Vorinstallierte-Movements, played and scored.
 */
class VorinstallierteMovementsTest {

	@Test
	void howellAusDerDatei() throws Exception {
		Paarturnier turnier = TurnierTestUmgebung.neuesPaarturnier("Howell", 1, false);
		assertTrue(HowellMovementFamilie.getInstance().istErlaubt(2, 3));
		PaarturnierGruppe g = TurnierTestUmgebung.howell(turnier, 0);
		Durchgang dg = g.getDurchgang(1);
		assertEquals(6, dg.getBoards().size());
		// Both tables play the same boards in a round; pair 1 sits North-South all evening.
		// Boards 1-2 (round 1): 1 v 2 and 3 v 4; boards 3-4: 1 v 3 and 4 v 2; boards 5-6: 1 v 4 and 2 v 3.
		int[][] nsPaare = { { 1, 3 }, { 1, 4 }, { 1, 2 } };
		int[][] resultate = { { 420, 170 }, { 100, 100 }, { -50, 110 } };
		for (int board = 1; board <= 6; board++) {
			int runde = (board + 1) / 2;
			for (int tisch = 0; tisch < 2; tisch++)
				score(dg, board, nsPaare[runde - 1][tisch], resultate[runde - 1][tisch]);
		}
		// Top 2 a board, per board of each round: pair 1 (NS, NS, NS): 2+1+0, pair 2 (EW, EW, NS):
		// 0+1+2, pair 3 (NS, EW, EW): 0+1+0, pair 4 (EW, NS, EW): 2+1+2; times two boards.
		double[] erwartet = { 6, 6, 2, 10 };
		var erg = dg.getErgebnis();
		for (int paar = 1; paar <= 4; paar++)
			assertEquals(erwartet[paar - 1], erg.getErgebnis(paar).getGesamtpunkte().doubleValue(), 0.001, "Paar " + paar);
		assertEquals(1, erg.getErgebnis(4).getRangAb());
		assertEquals(3, erg.getErgebnis(1).getRangBis());
		assertEquals(4, erg.getErgebnis(3).getRangAb());
	}

	@Test
	void howellNorm() throws Exception {
		Paarturnier turnier = TurnierTestUmgebung.neuesPaarturnier("Howell", 1, false);
		PaarturnierGruppe g = TurnierTestUmgebung.howell(turnier, 0);
		// Every pair meets every other once, so no split into groups is possible.
		assertEquals(2.0, new MovementBalance(g.getMovement(), null).getNorm(), 0.001);
	}

	@Test
	void individualturnier() throws Exception {
		TurnierTestUmgebung.init();
		Individualturnier turnier = (Individualturnier) Turnierart.INDIVIDUAL.createTurnier();
		turnier.setName("Individual");
		turnier.erzeugeGruppen(1, TurnierGruppenschema.NUMMER, false);
		IndividualturnierGruppe g = turnier.getGruppen().get(0);
		SchemaIndividualMovementFamilie familie = (SchemaIndividualMovementFamilie) IndividualMovementFactory.getFactory()
				.getMovementFamilieByID("Individual");
		assertNotNull(familie);
		IndividualBegegnungAbteilungMovement m = familie.getMovement(8, 3);
		m.setErsteRunde(1);
		m.setLetzteRunde(3);
		m.setBoardsProRunde(1);
		m.setMinBoardnummer(1);
		g.setMovement(new IndividualMovement(m.createDurchgangMovement()));
		g.init();
		Durchgang dg = g.getDurchgang(1);
		// Board r is played in round r at both tables; the North-South partnerships
		// (1,2)+(5,6), (1,3)+(2,4), (1,5)+(3,7).
		int[][][] ns = { { { 1, 2 }, { 5, 6 } }, { { 1, 3 }, { 2, 4 } }, { { 1, 5 }, { 3, 7 } } };
		int[][] resultate = { { 420, 400 }, { 100, 100 }, { -200, -100 } };
		for (int board = 1; board <= 3; board++)
			for (int tisch = 0; tisch < 2; tisch++)
				score(dg, board, ns[board - 1][tisch][0], resultate[board - 1][tisch]);
		// Top 2 a board, each player scores its partnership's points:
		// 1: 2+1+0, 2: 2+1+2, 3: 0+1+2, 4: 0+1+0, 5: 0+1+0, 6: 0+1+2, 7: 2+1+2, 8: 2+1+0.
		double[] erwartet = { 3, 5, 3, 1, 1, 3, 5, 3 };
		var erg = dg.getErgebnis();
		for (int spieler = 1; spieler <= 8; spieler++)
			assertEquals(erwartet[spieler - 1], erg.getErgebnis(spieler).getGesamtpunkte().doubleValue(), 0.001, "Spieler " + spieler);
		assertEquals(1, erg.getErgebnis(7).getRangAb());
		assertEquals(2, erg.getErgebnis(7).getRangBis());
		assertEquals(7, erg.getErgebnis(4).getRangAb());
	}
}
