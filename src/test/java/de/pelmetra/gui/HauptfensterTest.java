/*
 * Drives the main window and the settings dialogs of four scoring devices. The first test checks
 * the menu bar and that the start buttons show only while no tab is open. It flips one layout
 * option in the Settings tab, confirms it with OK, and checks it in a fresh Settings tab before
 * setting it back. The second test, for each device, opens its settings, picks a program file
 * through the program button's file chooser, and checks both the stored preference and the path
 * field before cancelling.
 */
package de.pelmetra.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.bridgemate.gui.BridgemateEinstellungenDialog;
import de.pelmetra.bridgephone.gui.BridgePhoneEinstellungenDialog;
import de.pelmetra.bridgescorer.gui.BridgeScorerEinstellungenDialog;
import de.pelmetra.external.score.GeraeteTestUmgebung;
import de.pelmetra.i18n.BridgePhone;
import de.pelmetra.i18n.BridgeScorer;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.TabScore;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.BridgePhonePreferences;
import de.pelmetra.preferences.BridgeScorerPreferences;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.preferences.TabScorePreferences;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.tabscore.gui.TabScoreEinstellungenDialog;
import de.pelmetra.util.i18n.Basic;

import java.io.File;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The main window: menus, the start buttons (offered only while no tab is open) and the Settings
 * tab, whose changed setting is kept; in each scoring device's settings the control program chosen
 * with its button is kept.
 */
@Timeout(120)
class HauptfensterTest {

	@Test
	void menusStartknoepfeUndEinstellungen() throws Exception {
		PelmeTraFrame frame = Fenster.frame();
		PelmeTraPanel panel = Fenster.panel();
		JMenuBar bar = Fenster.edt(frame::getJMenuBar);
		assertNotNull(bar);
		// At least two menus are expected; the exact set depends on what else is open.
		assertTrue(Fenster.edt(bar::getMenuCount) >= 2);

		// knopf matches either the button text or its action's name, and fails the test when
		// neither fits.
		AbstractButton einstellungen = Fenster.edt(() -> Fenster.knopf(panel, Terms.SETTINGS()));
		assertTrue(Fenster.edt(einstellungen::isShowing));
		Fenster.edt(() -> { einstellungen.doClick(); return null; });
		Fenster.warten();
		// The start button opens Settings as a tab and selects it.
		assertTrue(Fenster.edt(() -> panel.getSelectedComponent() instanceof EinstellungenPanel));
		// the start buttons hide while a tab is open
		assertFalse(Fenster.edt(einstellungen::isShowing));

		// The old value is kept so the setting can be set back before the test ends.
		boolean vorher = UIPreferences.getShowPageBreak();
		EinstellungenPanel ep = (EinstellungenPanel) Fenster.edt(panel::getSelectedComponent);
		Fenster.edt(() -> {
			// The box is switched to the opposite of the stored value, so the test works whichever
			// way it was set; OK applies it.
			Fenster.finde(ep, JCheckBox.class, c -> Layout.SHOW_PREDICTED_PAGE_BREAKS().equals(c.getText())).setSelected(!vorher);
			Fenster.knopf(ep, Basic.OK()).doClick();
			return null;
		});
		Fenster.warten();
		assertEquals(!vorher, UIPreferences.getShowPageBreak());
		// the tab opened again shows the kept setting
		Fenster.edt(() -> { panel.removeTab(ep); return null; });
		Fenster.warten();
		assertTrue(Fenster.edt(einstellungen::isShowing));
		Fenster.edt(() -> { einstellungen.doClick(); return null; });
		Fenster.warten();
		EinstellungenPanel ep2 = (EinstellungenPanel) Fenster.edt(panel::getSelectedComponent);
		// A new Settings tab reads the stored value, so its box shows the changed setting.
		assertEquals(!vorher, Fenster.edt(() -> Fenster.finde(ep2, JCheckBox.class,
				c -> Layout.SHOW_PREDICTED_PAGE_BREAKS().equals(c.getText())).isSelected()));
		UIPreferences.setShowPageBreak(vorher);

		// the player register opens from its start button's menu entry
		Fenster.edt(() -> { panel.removeTab(ep2); panel.showSpielerkartei(); return null; });
		Fenster.warten();
		assertEquals(Players.PLAYER_REGISTER(), Fenster.edt(() -> panel.getTitleAt(panel.getSelectedIndex())));
		Fenster.edt(() -> { panel.removeTab(panel.getSelectedComponent()); return null; });
		assertTrue(Fenster.meldungen.isEmpty(), Fenster.meldungen.toString());
	}

	/**
	 * One test walks all four devices through the same steps in waehle.
	 */
	@Test
	void steuerprogrammDerGeraeteWaehlen() throws Exception {
		Fenster.frame();
		waehle(BridgemateEinstellungenDialog::new, Bridgemate.BCS(), "BMPro.exe", BridgematePreferences::getBCSPath);
		waehle(BridgeScorerEinstellungenDialog::new, BridgeScorer.BSC(), "BSControl.exe", BridgeScorerPreferences::getBSCPath);
		waehle(BridgePhoneEinstellungenDialog::new, BridgePhone.BPCS(), "BridgePhoneCoWorker.exe", BridgePhonePreferences::getBPPath);
		waehle(TabScoreEinstellungenDialog::new, TabScore.TSS(), "TabScoreStarter.exe", TabScorePreferences::getTSSPath);
		assertTrue(Fenster.meldungen.isEmpty(), Fenster.meldungen.toString());
	}

	/** Opens the settings, picks the device stand-in with the program's button and cancels the settings. */
	private static void waehle(Runnable einstellungen, String programm, String name, Supplier<File> pfad) throws Exception {
		// Each dialog is created with invokeLater rather than through edt, so this thread stays
		// free to wait for it with warteAuf.
		File exe = GeraeteTestUmgebung.programm(name);
		SwingUtilities.invokeLater(einstellungen);
		// A dialog counts as found once it has a button whose text is the program name followed by
		// a colon.
		JDialog dialog = Fenster.warteAuf(d -> Fenster.finde(d, AbstractButton.class, b -> (programm + ":").equals(b.getText())) != null);
		// That click opens a file chooser, so it too is queued instead of run in the edt call.
		Fenster.edt(() -> { SwingUtilities.invokeLater(Fenster.knopf(dialog, programm + ":")::doClick); return null; });
		JDialog chooserDialog = Fenster.warteAuf(d -> Fenster.finde(d, JFileChooser.class, x -> true) != null);
		Fenster.edt(() -> {
			JFileChooser chooser = Fenster.finde(chooserDialog, JFileChooser.class, x -> true);
			// Setting the file and approving it stands in for the user's pick in the chooser.
			chooser.setSelectedFile(exe);
			chooser.approveSelection();
			return null;
		});
		Fenster.warten();
		// The preference already holds the file after the chooser closes, before the dialog is
		// cancelled.
		assertEquals(exe, pfad.get());
		// the settings show the kept path
		assertNotNull(Fenster.edt(() -> Fenster.finde(dialog, JTextField.class, t -> exe.getPath().equals(t.getText()))));
		// Cancel closes the dialog, and the kept path has already been checked.
		Fenster.edt(() -> { Fenster.knopf(dialog, Basic.CANCEL()).doClick(); return null; });
	}
}
