/*
 * Drives the league movement editor on the Swing event thread to enter a 4-team, 3-round schema
 * and save it as the family "Testliga", then checks the saved file and takes the 4-team movement
 * of that family from the movement factory to start a team group. Round 1 is played and a segment
 * line-up is changed, then the tournament is saved and opened again and the matches, result,
 * line-up and rank are compared. The helpers run tasks on the event thread, search a component
 * tree by type and find a button by its text.
 */
package de.pelmetra.turnier.team;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.team.TeamLigaMovementEditor;
import de.pelmetra.movement.team.SchemaTeamLigaMovement;
import de.pelmetra.movement.team.SchemaTeamLigaMovementFamilie;
import de.pelmetra.movement.team.TeamMovementFactory;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.xml.movement.MovementFamilieXMLFilePeek;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/**
 * A league movement saved from the league movement editor and used for a tournament, which is then
 * saved and opened again.
 */
class TeamLigaUndSpeichernTest {

	@Test
	void ligaAusEditorSpielenSpeichernUndOeffnen() throws Exception {
		TeamturnierGruppe gruppe = TeamTestAufbau.gruppe(4);

		// the league movement editor: 4 teams, the schema entered round by round, then its save
		// button and the save dialog with a new family name
		TeamLigaMovementEditor editor = aufEdt(TeamLigaMovementEditor::new);
		// The search lists components depth-first, so index 0 is taken as the team count spinner
		// and index 1 as the spinner of the round being edited.
		List<IntSpinner> spinner = suche(editor, IntSpinner.class);
		aufEdt(() -> spinner.get(0).setValue(4));
		// vorlage[round - 1][table] holds {home, visiting}; for example, round 2, table 1 is team
		// 1 against team 3, which the checks on the started session expect.
		int[][][] vorlage = { { { 1, 2 }, { 3, 4 } }, { { 1, 3 }, { 4, 2 } }, { { 4, 1 }, { 2, 3 } } };
		for (int runde = 1; runde <= 3; runde++) {
			int r = runde;
			// The round spinner is set first and the table is looked up afterwards in the same
			// task; column 1 takes the home team and column 2 the visiting team of each table row.
			aufEdt(() -> {
				spinner.get(1).setValue(r);
				TableModel model = suche(editor, JTable.class).get(0).getModel();
				for (int tisch = 0; tisch < 2; tisch++) {
					model.setValueAt(vorlage[r - 1][tisch][0], tisch, 1);
					model.setValueAt(vorlage[r - 1][tisch][1], tisch, 2);
				}
			});
		}
		// Clicked with invokeLater, so this thread does not wait on the click; the dialog the
		// click opens is found by polling below.
		SwingUtilities.invokeLater(() -> knopf(editor, Basic.SAVE()).doClick());
		JDialog dialog = null;
		// Up to 200 tries of 50 ms, about 10 seconds, taking any JDialog that is showing.
		for (int i = 0; i < 200 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					dialog = (JDialog) w;
		}
		assertNotNull(dialog);
		JDialog speichernDialog = dialog;
		aufEdt(() -> {
			suche(speichernDialog, JComboBox.class).get(0).setSelectedItem("Testliga");
			knopf(speichernDialog, Basic.SAVE()).doClick();
		});
		// The dialog closes once the save has gone through.
		assertFalse(speichernDialog.isShowing());
		File gespeichert = new File(new File(PelmeTra.getMovementDir(), "Team"), "Testliga.r7m");
		assertEquals("Testliga", MovementFamilieXMLFilePeek.getMovementFamilienName(gespeichert));

		// the league panel takes the movement for 4 teams of the family the editor registered
		SchemaTeamLigaMovement movement = ((SchemaTeamLigaMovementFamilie) TeamMovementFactory.getFactory()
				.getMovementFamilie("Testliga")).getMovement(4);
		assertEquals(3, movement.getRundenzahl());
		movement.setAnzahlSegmente(2);
		movement.setBoardsProSegment(3);
		movement.setMinimumBoardnummer(1);
		movement.setMaximumBoardnummer(6);
		movement.setTischOffsets(0, 2);
		TeamDurchgang durchgang = TeamTestAufbau.starten(gruppe, movement);

		// 3 rounds of 2 tables give 6 matches.
		assertEquals(6, durchgang.getMatches().size());
		for (int runde = 1; runde <= 3; runde++)
			assertEquals(2, durchgang.getMatchesFuerRunde(runde).size());
		Match m = durchgang.getMatchesFuerRunde(2).get(0);
		assertEquals(1, m.getHomeTeamNr());
		assertEquals(3, m.getVisitingTeamNr());
		assertEquals(2, m.getAnzahlSegmente());
		// 2 segments of 3 boards give 6 boards per match.
		assertEquals(6, m.getAnzahlBoards());

		// round 1 played, a line-up changed, then save and open again
		Match m1 = durchgang.getMatchesFuerRunde(1).get(0);
		TeamTestAufbau.spielen(m1, 110, -100);
		Match.Segment.LineUp lu = m1.getSegment(2).getLineUp();
		// The home East and West players are passed first; after reloading, the home North-South
		// pair is expected to be number team + 100, the pair built from the Ost and West players.
		m1.getSegment(2).lineUp(lu.getHomeOst(), lu.getHomeWest(), lu.getHomeNord(), lu.getHomeSued(),
				lu.getVisitingNord(), lu.getVisitingSued(), lu.getVisitingOst(), lu.getVisitingWest());
		// Rank taken before saving, to compare with the reloaded session.
		int rang1 = TeamTestAufbau.rang(durchgang, m1.getHomeTeamNr());

		TeamDurchgang dg2 = TeamTestAufbau.speichernUndOeffnen(gruppe);
		assertEquals(6, dg2.getMatches().size());
		Match g1 = dg2.getMatchesFuerRunde(1).get(0);
		assertEquals(m1.getHomeTeamNr(), g1.getHomeTeamNr());
		assertEquals(m1.getResultat(), g1.getResultat());
		assertEquals(m1.getHomeTeamNr() + 100, g1.getSegment(2).getLineUp().getHomeNordSued().getNummer());
		assertEquals(m1.getSegment(2).getLineUp().getHomeNord().getDarstellung(), g1.getSegment(2).getLineUp().getHomeNord().getDarstellung());
		assertEquals(rang1, TeamTestAufbau.rang(dg2, g1.getHomeTeamNr()));
	}

	/**
	 * Runs the task on the event thread and waits for it; the result goes through a list because
	 * the lambda cannot assign a local, and a checked exception is wrapped in
	 * IllegalStateException, which invokeAndWait reports as an InvocationTargetException.
	 */
	private static <T> T aufEdt(Callable<T> aufgabe) throws Exception {
		List<T> result = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(aufgabe.call());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// Holds exactly one element whenever invokeAndWait returns normally.
		return result.get(0);
	}

	/**
	 * Overload for tasks with no result, such as setValue calls.
	 */
	private static void aufEdt(Runnable aufgabe) throws Exception {
		SwingUtilities.invokeAndWait(aufgabe);
	}

	/**
	 * Depth-first in component order, a parent before its children; a matching component that is
	 * itself a Container is searched inside too.
	 */
	private static <T extends Component> List<T> suche(Container container, Class<T> typ) {
		List<T> result = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (typ.isInstance(c))
				result.add(typ.cast(c));
			if (c instanceof Container)
				result.addAll(suche((Container) c, typ));
		}
		return result;
	}

	/**
	 * Returns the first button whose text equals the given text and throws
	 * IllegalArgumentException naming the text if there is none.
	 */
	private static JButton knopf(Container container, String text) {
		for (JButton b : suche(container, JButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new IllegalArgumentException(text);
	}
}
