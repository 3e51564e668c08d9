package de.pelmetra.score;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.score.method.ButlerScoreMethode;
import de.pelmetra.score.method.ImpsScoreMethode;
import de.pelmetra.score.method.MatchScoreMethodeFactory;
import de.pelmetra.score.method.MatchScoreverfahren;
import de.pelmetra.score.method.MatchpunktScoreMethode;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgangErgebnis;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.FixedDecimal;

import org.junit.jupiter.api.Test;

/**
 * The Mitchell pair tournament of TurnierTestUmgebung.mitchellGespielt (3 tables, North-South 1-3,
 * East-West 101-103, 6 boards, every board played three times), scored with each pair method. Expected values are worked out by hand in
 * the comments.
 */
class PaarScoringTest {

	static PaarturnierGruppe gespielt(Paarturnier turnier, int gruppe) {
		return TurnierTestUmgebung.mitchellGespielt(turnier, gruppe);
	}

	static Board board(Durchgang dg, int nummer) {
		return dg.getBoards().stream().filter(b -> b.getNummer() == nummer).findFirst().orElseThrow();
	}

	static FixedDecimal punkte(PaarturnierGruppe g, int paar) {
		return g.getDurchgang(1).getErgebnis().getErgebnis(paar).getGesamtpunkte();
	}

	/** North-South pairs 1-3, East-West pairs 101-103 (the Mitchell numbers its two lines apart). */
	static final int[] PAARE = { 1, 2, 3, 101, 102, 103 };

	static void assertPunkte(PaarturnierGruppe g, double... erwartet) {
		for (int i = 0; i < PAARE.length; i++)
			assertEquals(erwartet[i], punkte(g, PAARE[i]).doubleValue(), 0.001, "Paar " + PAARE[i]);
	}

	@Test
	void mitchellInMatchpunkten() throws Exception {
		PaarturnierGruppe g = gespielt(TurnierTestUmgebung.neuesPaarturnier("Mitchell", 1, false), 0);
		assertTrue(g.getScoreMethode() instanceof MatchpunktScoreMethode);
		// Top 4 a board (2 per result beaten, 1 per tie). North-South:
		// pair 1: 1+0+4+2+4+2 = 13, pair 2: 4+4+1+2+0+4 = 15, pair 3: 1+2+1+2+2+0 = 8.
		// East-West get 4 minus their opponents' points: 101 met 1, 3, 2 on boards 1-2, 3-4, 5-6:
		// 3+4 + 3+2 + 4+0 = 16; 102 met 3, 2, 1: 3+2 + 3+2 + 0+2 = 12; 103 met 2, 1, 3: 0+0 + 0+2 + 2+4 = 8.
		assertPunkte(g, 13, 15, 8, 16, 12, 8);
		NichtTeamDurchgangErgebnis.Ergebnis zweiter = g.getDurchgang(1).getErgebnis().getErgebnis(2);
		assertEquals(62.5, zweiter.getErgebnis().doubleValue(), 0.001); // 15 of 24
		assertTrue(!g.getPaar(2).isUnbenannt());
		// Mitchell ranks each direction on its own: 2, 1, 3 and 101, 102, 103.
		var gesamt = g.getErgebnis();
		assertEquals(1, gesamt.getErgebnis(2).getRangAb());
		assertEquals(2, gesamt.getErgebnis(1).getRangAb());
		assertEquals(1, gesamt.getErgebnis(101).getRangAb());
		assertEquals(3, gesamt.getErgebnis(103).getRangAb());
	}

	@Test
	void impsButlerUndMatch() throws Exception {
		Paarturnier turnier = TurnierTestUmgebung.neuesPaarturnier("IMP", 1, false);
		PaarturnierGruppe g = gespielt(turnier, 0);

		// IMPs across the field, each result against the two others:
		// pair 1: -1 -11 +20 0 +16 0 = 24, pair 2: 2+7-10+0-18+8 = -11, pair 3: -1+4-10+0+2-8 = -13.
		turnier.setScoreMethode(new ImpsScoreMethode(false));
		assertEquals(24, punkte(g, 1).doubleValue(), 0.001);
		assertEquals(-11, punkte(g, 2).doubleValue(), 0.001);
		assertEquals(-13, punkte(g, 3).doubleValue(), 0.001);

		// Butler against the mean rounded to tens (430, 50, 320, -50, 70, -10):
		// pair 1: 0-4+7+0+6+0 = 9, pair 2: 1+3-4+0-7+3 = -4, pair 3: 0+2-4+0+1-3 = -4;
		// East-West the negated IMPs of the tables they sat at: 101: 12, 102: -4, 103: -9.
		turnier.setScoreMethode(new ButlerScoreMethode(false));
		assertPunkte(g, 9, -4, -4, 12, -4, -9);
		assertEquals(2, g.getErgebnis().getErgebnis(3).getRangAb());
		assertEquals(3, g.getErgebnis().getErgebnis(3).getRangBis());

		// Match play: every round is a match whose IMPs give VP20; the two sides share 20 VP and a
		// pair's total is the sum of its three matches.
		turnier.setScoreMethode(new MatchScoreMethodeFactory().create(null));
		assertTrue(g.getScoreverfahren() instanceof MatchScoreverfahren);
		NichtTeamDurchgangErgebnis erg = g.getDurchgang(1).getErgebnis();
		int[][] gegner = { { 101, 103, 102 }, { 102, 101, 103 }, { 103, 102, 101 } }; // East-West opponent of 1-3 in rounds 1-3
		for (int ns = 1; ns <= 3; ns++) {
			double summe = 0;
			for (int runde = 1; runde <= 3; runde++) {
				MatchWertung nsMatch = erg.getErgebnis(ns).getPaarwertung().getMatchWertung(runde);
				MatchWertung owMatch = erg.getErgebnis(gegner[ns - 1][runde - 1]).getPaarwertung().getMatchWertung(runde);
				assertNotNull(nsMatch);
				assertEquals(20, nsMatch.getSiegpunkte().add(owMatch.getSiegpunkte()).doubleValue(), 0.001);
				assertEquals(2, nsMatch.getAnzahlBoards());
				summe += nsMatch.getSiegpunkte().doubleValue();
			}
			assertEquals(summe, punkte(g, ns).doubleValue(), 0.001);
			assertEquals(3, erg.getErgebnis(ns).getAnzahlWertungen());
		}
		// Pair 1 won every match in IMPs, so it leads North-South.
		assertEquals(1, g.getErgebnis().getErgebnis(1).getRangAb());
	}

	@Test
	void korrekturUndAusscheiden() throws Exception {
		Paarturnier turnier = TurnierTestUmgebung.neuesPaarturnier("Korrektur", 1, false);
		PaarturnierGruppe g = gespielt(turnier, 0);
		var dg = g.getDurchgang(1);
		// A standard penalty is a quarter top (1 MP with top 4): pair 2 keeps the lead with 14.
		dg.addKorrekturpunkte(g.getPaar(2), new StandardKorrekturpunkte(new FixedDecimal(-1, 0), "Langsamspiel", 1));
		assertEquals(14, punkte(g, 2).doubleValue(), 0.001);
		assertEquals(1, g.getErgebnis().getErgebnis(2).getRangAb());
		// Three more points off put pair 1 (13) ahead of pair 2 (11).
		dg.addKorrekturpunkte(g.getPaar(2), new DirektKorrekturpunkte(new FixedDecimal(-3, 0), "Verstoss", 2));
		assertEquals(11, punkte(g, 2).doubleValue(), 0.001);
		assertEquals(1, g.getErgebnis().getErgebnis(1).getRangAb());
		assertEquals(2, g.getErgebnis().getErgebnis(2).getRangAb());

		// Pair 3 withdraws before round 3 (boards 3 and 4 against pair 101). On those boards it
		// gets 40 % of the top (1.6) or its own average if lower, its opponent 60 % (2.4) or its
		// own average if higher. Pair 3 averaged (1+2+2+0)/4 = 1.25: 5 + 2.5 = 7.5; pair 101
		// averaged (3+4+4+0)/4 = 2.75: 11 + 5.5 = 16.5.
		g.ausscheiden(3, true, new AusscheidenInfo(new DurchgangRunde(1, 3), false));
		assertEquals(1.25, dg.getErgebnisFuerBoard(3, board(dg, 3)).doubleValue(), 0.001);
		assertEquals(7.5, punkte(g, 3).doubleValue(), 0.001);
		assertEquals(16.5, punkte(g, 101).doubleValue(), 0.001);
	}
}
