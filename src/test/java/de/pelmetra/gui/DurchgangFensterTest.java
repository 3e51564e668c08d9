/*
 * Opens pair and team tournaments in the live main window and enters scores by simulated
 * keystrokes. The helper oeffnen checks that opening selects the tournament view, then the group
 * view, then the desktop of session 1, and that the view menu is in the menu bar. The pair test
 * types into the board traveller, opens the slip, pair-form and interim-standings frames from
 * their menu items, and enters one score in each form. The team test builds two club teams and a
 * team movement by hand and enters both results of a board. Each test closes its tournament at the
 * end and asserts that no message box appeared.
 */
package de.pelmetra.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.scoretable.AbstractScoreTable;
import de.pelmetra.gui.scoretable.ScoreColumn;
import de.pelmetra.i18n.Terms;
import de.pelmetra.movement.team.ClubTeamAbteilungMovement;
import de.pelmetra.movement.team.ClubTeamMovement;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.verwaltung.Spieler;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Tournament view, group view and session desktop of a pair and a team tournament in the window,
 * and score entry by keys in the traveller, slip and pair-form frames.
 */
@Timeout(120)
class DurchgangFensterTest {

	/**
	 * Covers three entry forms in one session, because the later frames are opened from the same
	 * desktop menu.
	 */
	@Test
	void paarturnierScoresPerTastatur() throws Exception {
		PelmeTraPanel panel = Fenster.panel();
		Paarturnier turnier = TurnierTestUmgebung.neuesPaarturnier("Fenster Paar", 1, false);
		PaarturnierGruppe gruppe = TurnierTestUmgebung.mitchell(turnier, 0);
		DurchgangDesktop desktop = oeffnen(panel, turnier, gruppe);

		// traveller of board 1: 420 for pair 1 ("-" commits, next row on the minus side), -50 for pair 2,
		// 110 typed for pair 3 and swapped to the other side by "/"
		AbstractScoreTable<?, ?, ?> boardzettel = Fenster.finde(desktop.boardEingabeFrame, AbstractScoreTable.class, t -> true);
		Board board = desktop.boardEingabeFrame.getBoard();
		assertEquals(1, board.getNummer());
		JTable kontrolle = Fenster.finde(desktop.boardKontrollFrame, JTable.class, t -> true);
		Fenster.edt(boardzettel::requestFocusInWindow);
		// The typed digits are scaled by ten, as the expected values show: 42 becomes 420, 5
		// becomes 50 and 11 becomes 110. Each score is signed from the plus side, so the
		// minus-side entry and the one swapped by "/" come out negative.
		Fenster.tippen(boardzettel, "42-5+11/\n");
		List<Integer> ergebnisse = new ArrayList<>();
		// Rows that still lack a score add null, so a missed entry shows up as a null in the list
		// rather than a shorter list.
		for (Paarung p : board.getPaarungen())
			ergebnisse.add(p.getScore() != null ? ((SpielpunktScore) p.getScore()).getResultat() : null);
		assertEquals(List.of(420, -50, -110), ergebnisse);
		// the control frame shows the same traveller
		assertEquals("420", String.valueOf(Fenster.edt(() -> wertMit(kontrolle, "420"))));

		// slip and pair form: the frames open from the view menu
		Fenster.edt(() -> {
			desktop.slipEingabeFrameCheckBoxMenuItem.doClick();
			desktop.paarFormularEingabeFrameCheckBoxMenuItem.doClick();
			desktop.zwischenstandFrameCheckBoxMenuItem.doClick();
			return null;
		});
		Fenster.warten();
		assertNotNull(desktop.slipEingabeFrame);
		assertNotNull(desktop.paarFormularEingabeFrame);
		assertNotNull(desktop.zwischenstandFrame);
		// Standings are read before the slip and form entries, so the comparison below sees only
		// their effect.
		String standVorher = Fenster.edt(() -> inhalt(desktop));
		AbstractScoreTable<?, ?, ?> slip = Fenster.finde(desktop.slipEingabeFrame, AbstractScoreTable.class, t -> true);
		Fenster.edt(slip::requestFocusInWindow);
		// Row 0 in the north-south column must be selected first, so the key goes into a score
		// cell.
		Fenster.edt(() -> { slip.changeSelection(0, plusSpalte(slip), false, false); return null; });
		Fenster.warten();
		// "x": an artificial average score on the slip's first board (not board 1)
		Paarung slipPaarung = desktop.slipEingabeFrame.getSlip().getPaarungen().get(0);
		Fenster.tippen(slip, "x");
		assertTrue(slipPaarung.getScore() instanceof KuenstlicherScore, String.valueOf(slipPaarung.getScore()));
		AbstractScoreTable<?, ?, ?> formular = Fenster.finde(desktop.paarFormularEingabeFrame, AbstractScoreTable.class, t -> true);
		Fenster.edt(formular::requestFocusInWindow);
		Fenster.edt(() -> { formular.changeSelection(0, plusSpalte(formular), false, false); return null; });
		Fenster.warten();
		Paarung formularPaarung = Fenster.edt(() -> (Paarung) formular.getRowObject(0));
		// Here too the value is scaled by ten: "+63" then Enter gives 630.
		Fenster.tippen(formular, "+63\n");
		assertEquals(SpielpunktScore.get(630), formularPaarung.getScore());
		// the interim standings follow the entered scores
		assertNotEquals(standVorher, Fenster.edt(() -> inhalt(desktop)));
		assertTrue(Fenster.meldungen.isEmpty(), Fenster.meldungen.toString());
		schliessen(panel, turnier);
	}

	/**
	 * Builds two teams of two pairs each, numbered nr and nr + 100, so the pair numbers are 1,
	 * 101, 2 and 102.
	 */
	@Test
	void teamturnierOeffnen() throws Exception {
		PelmeTraPanel panel = Fenster.panel();
		TurnierTestUmgebung.init();
		Teamturnier turnier = (Teamturnier) Turnierart.TEAM.createTurnier();
		turnier.setName("Fenster Team");
		TeamturnierGruppe gruppe = turnier.addGruppe("A");
		List<Team> teams = new ArrayList<>();
		for (int nr = 1; nr <= 2; nr++) {
			Team team = new Team(nr);
			team.setName("Club " + nr);
			team.addPaar(new Paar(nr, new Spieler("Nord" + nr + ", A"), new Spieler("Sued" + nr + ", B")));
			team.addPaar(new Paar(nr + 100, new Spieler("Ost" + nr + ", C"), new Spieler("West" + nr + ", D")));
			teams.add(team);
		}
		gruppe.setTeams(teams);
		ClubTeamAbteilungMovement abt = new ClubTeamAbteilungMovement(2, 4, ClubTeamAbteilungMovement.Option.ZWEI_TEAMS_VOLL, true);
		abt.setTischOffset(0);
		abt.setMinBoardnummer(1);
		ClubTeamMovement movement = new ClubTeamMovement(abt.createDurchgangMovement());
		// The movement must be accepted by the rule book before it is set, and init runs only
		// after that, since it follows the movement.
		assertTrue(turnier.getReglement().checkMovement(gruppe, movement));
		gruppe.setMovement(movement);
		gruppe.init();
		DurchgangDesktop desktop = oeffnen(panel, turnier, gruppe);
		// the traveller of a team session has the team result columns; a score by keys fills them
		AbstractScoreTable<?, ?, ?> boardzettel = Fenster.finde(desktop.boardEingabeFrame, AbstractScoreTable.class, t -> true);
		Board board = desktop.boardEingabeFrame.getBoard();
		Fenster.edt(boardzettel::requestFocusInWindow);
		// Each "42" followed by Enter commits one result; after two entries every pairing of the
		// board must be complete.
		Fenster.tippen(boardzettel, "42\n42\n");
		assertTrue(board.getPaarungen().stream().allMatch(Paarung::isCompleted));
		assertTrue(Fenster.meldungen.isEmpty(), Fenster.meldungen.toString());
		schliessen(panel, turnier);
	}

	/**
	 * Turnier and Gruppe are written with their full names because only the concrete types are
	 * imported.
	 */
	private static DurchgangDesktop oeffnen(PelmeTraPanel panel, de.pelmetra.turnier.Turnier turnier, de.pelmetra.turnier.Gruppe gruppe) throws Exception {
		Fenster.edt(() -> PelmeTra.getTurnierManager().turnierOeffnen(turnier));
		Fenster.warten();
		TurnierView view = Fenster.edt(() -> panel.getTurnierView(turnier));
		assertNotNull(view);
		assertSame(view, Fenster.edt(panel::getSelectedComponent));
		GruppenView gruppenView = gruppe.getView();
		assertSame(gruppenView, Fenster.edt(view::getSelectedComponent));
		DurchgangDesktop desktop = gruppe.getDurchgang(1).getDesktop();
		assertSame(desktop, Fenster.edt(gruppenView::getSelectedComponent));
		// the menu bar carries the tournament, group and view menus
		JMenuBar bar = Fenster.edt(() -> PelmeTra.getFrame().getJMenuBar());
		// getMenu can return null for an entry of the bar that is not a menu, so such entries are
		// skipped.
		List<String> menus = Fenster.edt(() -> {
			List<String> l = new ArrayList<>();
			for (int i = 0; i < bar.getMenuCount(); i++)
				if (bar.getMenu(i) != null)
					l.add(bar.getMenu(i).getText());
			return l;
		});
		assertTrue(menus.contains(Terms.VIEWS()), menus.toString());
		assertNotNull(desktop.boardEingabeFrame);
		return desktop;
	}

	private static void schliessen(PelmeTraPanel panel, de.pelmetra.turnier.Turnier turnier) throws Exception {
		Fenster.edt(() -> { panel.turnierSchliessen(turnier, false); return null; });
		Fenster.warten();
		// Closing the tournament must remove its view from the panel, or a later test would find
		// it still open.
		assertNull(Fenster.edt(() -> panel.getTurnierView(turnier)));
	}

	/**
	 * Returns the first column whose model column is a ScoreColumn for the north-south side, and
	 * fails the test if there is none.
	 */
	private static int plusSpalte(JTable t) {
		for (int c = 0; c < t.getColumnCount(); c++)
			if (t.getColumnModel().getColumn(c) instanceof ScoreColumn sc && sc.isNordSued())
				return c;
		throw new AssertionError("no plus column");
	}

	/**
	 * Scans row by row and returns the first cell whose text equals s, or null.
	 */
	private static Object wertMit(JTable t, String s) {
		for (int r = 0; r < t.getRowCount(); r++)
			for (int c = 0; c < t.getColumnCount(); c++)
				if (s.equals(String.valueOf(t.getValueAt(r, c))))
					return t.getValueAt(r, c);
		return null;
	}

	/**
	 * Joins the text of every cell of every table in the standings frame, each followed by '|',
	 * into one string that a test can compare; it is empty while the frame is not open.
	 */
	private static String inhalt(DurchgangDesktop desktop) {
		StringBuilder sb = new StringBuilder();
		if (desktop.zwischenstandFrame != null)
			for (JTable t : Fenster.alle(desktop.zwischenstandFrame, JTable.class))
				for (int r = 0; r < t.getRowCount(); r++)
					for (int c = 0; c < t.getColumnCount(); c++)
						sb.append(t.getValueAt(r, c)).append('|');
		return sb.toString();
	}
}
