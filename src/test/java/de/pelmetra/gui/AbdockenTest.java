/*
 * Runs a played Mitchell pair group through undocking and slideshow building in the live main
 * window. It opens the start list and contestants panels from the group menu and sends raw mouse
 * events that drag a tab below the tab row. The first drag must give an undocked copy in its own
 * frame. After that frame is centred under the real pointer, the second drag must merge both into
 * a slideshow that turns to its second page. The page-change setting is lowered for the run and
 * set back once closing the tournament has ended the show.
 */
package de.pelmetra.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.display.Slideshow;
import de.pelmetra.gui.display.SlideshowFrame;
import de.pelmetra.gui.display.SlideshowPage;
import de.pelmetra.gui.display.UndockedFrame;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * An HTML tab dragged out of the group view opens in its own frame; a second tab dropped onto that
 * frame turns both into a slideshow, which changes pages after the set time.
 */
@Timeout(120)
class AbdockenTest {

	/**
	 * One test covers the whole chain, because the slideshow step needs the frame left open by the
	 * undock step.
	 */
	@Test
	void abdockenUndSlideshow() throws Exception {
		PelmeTraPanel panel = Fenster.panel();
		Paarturnier turnier = TurnierTestUmgebung.neuesPaarturnier("Abdocken", 1, false);
		PaarturnierGruppe gruppe = TurnierTestUmgebung.mitchellGespielt(turnier, 0);
		Fenster.edt(() -> PelmeTra.getTurnierManager().turnierOeffnen(turnier));
		Fenster.warten();
		GruppenView view = gruppe.getView();
		JMenu menu = Fenster.edt(view::getMenu);
		// The current value is read before it is changed, so it can be written back after the show
		// has closed.
		int seiten = UIPreferences.getSlideshowPageChange();
		UIPreferences.setSlideshowPageChange(1);
		// Both menu clicks run in one task on the event thread; each opens its panel as a tab of
		// the group view, and null is returned only because edt takes a Callable.
		Fenster.edt(() -> {
			Fenster.eintrag(menu, Movements.START_POSITIONS()).doClick();
			Fenster.eintrag(menu, Event.CONTESTANTS()).doClick();
			return null;
		});
		Fenster.warten();
		// The view may hold more than one tabbed pane, so the one wanted is the first whose tab
		// titles include the contestants list; indexOfTab gives -1 for a missing title.
		JTabbedPane tabs = Fenster.edt(() -> Fenster.finde(view, JTabbedPane.class, t -> t.indexOfTab(Event.CONTESTANTS()) >= 0));
		// The count is kept to show later that undocking copies the panel and leaves the tab in
		// place.
		int tabzahl = Fenster.edt(tabs::getTabCount);

		// the start list dragged off the tabs: a frame with a copy of it, the tab stays
		ziehen(tabs, Movements.START_POSITIONS());
		// fenster only returns a window that is showing, so null here means the drag opened no
		// frame.
		UndockedFrame frame = Fenster.edt(() -> fenster(UndockedFrame.class));
		assertTrue(frame != null && Fenster.edt(frame::isShowing));
		HTMLBasedPanel<?, ?, ?> kopie = (HTMLBasedPanel<?, ?, ?>) Fenster.edt(frame::getComponent);
		assertTrue(kopie instanceof StartlistePanel);
		assertNotSame(kopie, Fenster.edt(() -> tabs.getComponentAt(tabs.indexOfTab(Movements.START_POSITIONS()))));
		// The undocked copy must be in neither of the two special modes; only the slideshow pages
		// switch to display mode.
		assertFalse(Fenster.edt(kopie::isComponentMode) || Fenster.edt(kopie::isDisplayMode));
		assertEquals(tabzahl, Fenster.edt(tabs::getTabCount));

		// the contestants list dropped onto that frame (the pointer lies over it): a slideshow
		Fenster.edt(() -> {
			// The frame's top left is set to the pointer minus half its size, so the pointer ends
			// in its middle; for example a pointer at x 500 and a frame 400 wide put the left edge
			// at 300.
			Point maus = MouseInfo.getPointerInfo().getLocation();
			frame.setLocation(maus.x - frame.getWidth() / 2, maus.y - frame.getHeight() / 2);
			return null;
		});
		// The move is given time to be processed before the next drag looks for a drop target.
		Fenster.warten();
		ziehen(tabs, Event.CONTESTANTS());
		SlideshowFrame show = Fenster.edt(() -> fenster(SlideshowFrame.class));
		assertTrue(show != null && Fenster.edt(show::isShowing));
		// The undocked frame has been disposed, not merely hidden, now that its panel lives in the
		// slideshow.
		assertFalse(Fenster.edt(frame::isDisplayable));
		Slideshow slideshow = show.getSlideshow();
		// One page per dropped panel: the start list from the frame and the contestants list from
		// the tab.
		assertEquals(2, slideshow.getPageCount());
		for (SlideshowPage page : slideshow.getPages())
			assertTrue(((HTMLBasedPanel<?, ?, ?>) page.getComponent()).isDisplayMode());
		String erste = Fenster.edt(show::getTitle);
		assertEquals(slideshow.getPage(0).getBezeichnung(), erste);
		// Both the title and the showing component are checked, so a title that changed before the
		// page was swapped in does not pass; warteBis gives up after about ten seconds.
		HTMLPanelTest.warteBis("next page", () -> slideshow.getPage(1).getBezeichnung().equals(show.getTitle())
				&& slideshow.getPage(1).getComponent().isShowing());

		// closing the tournament drops its pages: the show ends
		Fenster.edt(() -> { panel.turnierSchliessen(turnier, false); return null; });
		// Disposal is asynchronous, so this polls instead of asserting at once.
		HTMLPanelTest.warteBis("show closed", () -> !show.isDisplayable());
		UIPreferences.setSlideshowPageChange(seiten);
		// Any message box closed by the watchdog during the run would show up here.
		assertTrue(Fenster.meldungen.isEmpty(), Fenster.meldungen.toString());
	}

	/** Drags the tab with the mouse below the tab row and lets it go there. */
	private static void ziehen(JTabbedPane tabs, String titel) throws Exception {
		// All events go straight to the tabbed pane, starting at the tab's centre and ending 20
		// pixels above the pane's bottom; for bounds (10, 0, 80, 24) the drag starts at (50, 12).
		// The first drag event starts the gesture on the tab, the second moves it below the tab
		// row, and the release with button 1 ends it there.
		Fenster.edt(() -> {
			Rectangle r = tabs.getBoundsAt(tabs.indexOfTab(titel));
			int x = r.x + r.width / 2, y = r.y + r.height / 2, unten = tabs.getHeight() - 20;
			long t = System.currentTimeMillis();
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_DRAGGED, t, MouseEvent.BUTTON1_DOWN_MASK, x, y, 0, false, MouseEvent.NOBUTTON));
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_DRAGGED, t, MouseEvent.BUTTON1_DOWN_MASK, x, unten, 0, false, MouseEvent.NOBUTTON));
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_RELEASED, t, 0, x, unten, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		// Work the drop queued with invokeLater gets to run before the caller looks for the new
		// window.
		Fenster.warten();
	}

	/**
	 * Windows are checked in the order Window.getWindows returns them, and hidden or disposed ones
	 * are skipped, so an old frame no longer showing is never returned; null means no match.
	 */
	private static <T extends Window> T fenster(Class<T> cls) {
		for (Window w : Window.getWindows())
			if (cls.isInstance(w) && w.isShowing())
				return cls.cast(w);
		return null;
	}
}
