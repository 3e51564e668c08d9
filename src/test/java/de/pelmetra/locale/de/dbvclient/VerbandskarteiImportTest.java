/*
 * Drives the federation register screen and the member import dialog through Bediener against the
 * local server. The first test opens the screen in its own frame and imports club members for a
 * club picked in the tree. It then checks how the imported names and genders were mapped and
 * copies one player to the player register. The second test opens the import dialog directly and
 * expects a message box for a wrong password and another for a club the user may not read.
 */
package de.pelmetra.locale.de.dbvclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.VerbandskarteiPanel;
import de.pelmetra.gui.VerbandskarteiTable;
import de.pelmetra.locale.de.Verbandskartei_DE;
import de.pelmetra.preferences.locale.DE_Preferences;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.util.swing.IntegerField;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import de.pelmetra.util.swing.ApplicationFrame;
import javax.swing.JPasswordField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * The federation register screen (VerbandskarteiPanel) with the German register: the DBV-Import
 * button fetches a club's members from the stand-in server, the club is chosen in the club
 * picker, and a player is copied to the player register.
 */
class VerbandskarteiImportTest {

	@Test
	void clubMembersImportedAndPlayerCopiedToRegister() throws Exception {
		File daten = TurnierTestUmgebung.init();
		Bediener.fenster();
		DbvStandIn.start();
		Verbandskartei_DE kartei = new Verbandskartei_DE(List.of());
		// This swaps the program's default register for an empty one, so the count of three after
		// the import comes from this import alone.
		Field f = PelmeTra.class.getDeclaredField("defaultVerbandskartei");
		f.setAccessible(true);
		f.set(null, kartei);
		// Club 7002 is stored beforehand, and after the choice in the picker 7001 is expected in
		// the preferences, which shows that the import writes the chosen club back.
		DE_Preferences.setImportClubnummer("7002");
		DE_Preferences.setDBVNummer("12345");

		ApplicationFrame[] frame = new ApplicationFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new ApplicationFrame("Verbandskartei");
			frame[0].add(new VerbandskarteiPanel());
			frame[0].pack();
			frame[0].setVisible(true);
		});
		try {
			Bediener.klicke("DBV-Import");
			// The password field showing proves the dialog is open, and its reference is kept so
			// the test can wait for the dialog to close.
			JPasswordField passwort = Bediener.warte(JPasswordField.class, p -> true);

			// club picker: the tree from club 0 down, 7002 preselected; choose 7001
			Bediener.klicke("Club-Nr.:");
			// This waits for a tree whose selection is already set, which is the picker after it
			// has preselected the stored club.
			JTree tree = Bediener.warte(JTree.class, t -> t.getSelectionPath() != null);
			SwingUtilities.invokeAndWait(() -> {
				assertTrue(tree.getSelectionPath().getLastPathComponent().toString().endsWith("(7002)"));
				TreeNode root = (TreeNode) tree.getModel().getRoot();
				TreeNode rv = root.getChildAt(0);
				assertEquals("Regionalverband Nord (70)", rv.toString());
				TreeNode elbe = rv.getChildAt(0);
				// The path root, first region, first club is chosen; the club field then has to
				// hold 7001, so this node is that club.
				tree.setSelectionPath(new TreePath(new Object[] { root, rv, elbe }));
			});
			Bediener.klicke("OK");
			IntegerField clubNr = Bediener.warte(IntegerField.class, i -> Integer.valueOf(7001).equals(i.getValue()));
			assertNotNull(clubNr);

			Bediener.setText(passwort, "geheim");
			Bediener.klicke("Spieler importieren");
			// The dialog closes once the import is done; the empty invokeAndWait then lets events
			// the import queued run before anything is asserted.
			Bediener.warteBisZu(passwort);
			SwingUtilities.invokeAndWait(() -> { });

			// the three members with a DBV number, saved to Verwaltung/Verbandskartei.xml
			assertEquals(3, kartei.getSpieler().size());
			Spieler brandt = kartei.getSpielerFuerVerbandsnummer("23456");
			// the peerage title is split off the name; "von" stays with the surname
			assertEquals("von Brandt", brandt.getNachname());
			assertEquals("Freiherr", brandt.getZusatz());
			assertEquals("BC Alster", brandt.getClub());
			assertEquals(Geschlecht.MAENNLICH, brandt.getGeschlecht());
			assertEquals(Geschlecht.WEIBLICH, kartei.getSpielerFuerVerbandsnummer("12345").getGeschlecht());
			assertTrue(new File(daten, "Verwaltung/" + Verbandskartei_DE.FILE_NAME).isFile());
			assertEquals("7001", DE_Preferences.getImportClubnummer());

			// copy Brandt to the player register
			VerbandskarteiTable table = Bediener.warte(VerbandskarteiTable.class, t -> t.getRowCount() == 3);
			SwingUtilities.invokeAndWait(() -> {
				for (int row = 0; row < table.getRowCount(); row++)
					if ("23456".equals(table.getSpieler(row).getVerbandsnummer()))
						table.setRowSelectionInterval(row, row);
			});
			// Brandt is not yet in the player register, so a non-null result after the click can
			// only come from the copy.
			assertNull(PelmeTra.getDefaultSpielerkartei().getSpieler(brandt, false));
			// klickeUndBejahe answers the confirmation with OK before the window's message
			// watchdog could close it.
			Bediener.klickeUndBejahe(">> " + de.pelmetra.i18n.Players.PLAYER_REGISTER());
			SwingUtilities.invokeAndWait(() -> { });
			Spieler kopie = PelmeTra.getDefaultSpielerkartei().getSpieler(brandt, false);
			assertNotNull(kopie);
			assertEquals("23456", kopie.getVerbandsnummer());
		} finally {
			// The frame is disposed in finally, so a failed assertion does not leave it showing
			// for later tests.
			SwingUtilities.invokeAndWait(() -> frame[0].dispose());
		}
	}

	@Test
	void wrongLoginAndForeignClubAreRefused() throws Exception {
		Bediener.fenster();
		DbvStandIn.start();
		DE_Preferences.setImportClubnummer("7002");
		DE_Preferences.setDBVNummer("12345");
		// The dialog is built on the event thread, and the test thread then waits for its password
		// field to appear.
		SwingUtilities.invokeLater(() -> new DBVSpielerImportDialog());
		JPasswordField passwort = Bediener.warte(JPasswordField.class, p -> true);

		Bediener.setText(passwort, "falsch");
		Bediener.klicke("Spieler importieren");
		assertTrue(Bediener.bestaetige().contains("Login"));

		// right password, but user 12345 may read club 7001 only
		Bediener.setText(passwort, "geheim");
		Bediener.klicke("Spieler importieren");
		// User 12345 with the right password may read club 7001 only, while 7002 is stored, so the
		// server refuses with a permission message.
		assertTrue(Bediener.bestaetige().contains("Berechtigung"));
		// The dialog stays open after both refusals and is closed with its close button.
		Bediener.klicke(de.pelmetra.util.i18n.Basic.CLOSE());
		Bediener.warteBisZu(passwort);
	}
}
