package de.pelmetra.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.util.i18n.Basic;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The main window: menus, the start buttons (offered only while no tab is open) and the Settings
 * tab, whose changed setting is kept.
 */
@Timeout(120)
class HauptfensterTest {

	@Test
	void menusStartknoepfeUndEinstellungen() throws Exception {
		PelmeTraFrame frame = Fenster.frame();
		PelmeTraPanel panel = Fenster.panel();
		JMenuBar bar = Fenster.edt(frame::getJMenuBar);
		assertNotNull(bar);
		assertTrue(Fenster.edt(bar::getMenuCount) >= 2);

		AbstractButton einstellungen = Fenster.edt(() -> Fenster.knopf(panel, Terms.SETTINGS()));
		assertTrue(Fenster.edt(einstellungen::isShowing));
		Fenster.edt(() -> { einstellungen.doClick(); return null; });
		Fenster.warten();
		assertTrue(Fenster.edt(() -> panel.getSelectedComponent() instanceof EinstellungenPanel));
		// the start buttons hide while a tab is open
		assertFalse(Fenster.edt(einstellungen::isShowing));

		boolean vorher = UIPreferences.getShowPageBreak();
		EinstellungenPanel ep = (EinstellungenPanel) Fenster.edt(panel::getSelectedComponent);
		Fenster.edt(() -> {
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
}
