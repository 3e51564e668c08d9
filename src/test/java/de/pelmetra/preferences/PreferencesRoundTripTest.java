/*
 * Checks that settings written through the program's preference classes can be read back by a
 * fresh lookup: a table-card style, the main frame's position, size and maximized state, and a
 * desktop frame whose stored location is fitted into desktops of other sizes. A one-time setup
 * points java.util.prefs at an XML store on a temporary file before any test runs. It skips every
 * test if another store is already active.
 */
package de.pelmetra.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import de.pelmetra.generation.style.TischkarteStyle;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.preferences.XMLPreferencesFactory;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs on the program's portable store (XMLPreferencesFactory on a temporary file), as PelmeTra does
 * with a data directory, so the user's own preferences stay untouched.
 */
class PreferencesRoundTripTest {

	@BeforeAll
	static void portableStore() throws IOException {
		if (System.getProperty("java.util.prefs.PreferencesFactory") == null) {
			File file = File.createTempFile("PelmeTra", ".preferences");
			// Only the unique name is kept, so the store does not start from an empty file.
			file.delete();
			file.deleteOnExit();
			// The JDK reads this property when Preferences first loads its factory, so it only
			// takes effect if it is set before any preference access in this JVM.
			System.setProperty("java.util.prefs.PreferencesFactory", XMLPreferencesFactory.class.getName());
			XMLPreferencesFactory.createRoot(file);
		}
		// Every test here is aborted rather than failed when the store in use is not the XML one.
		assumeTrue(PelmeTraPreferences.isXMLBased(), "the default store is already in use");
	}

	@Test
	void settingsAreStoredAndReadAgain() {
		TischkarteStyle style = new TischkarteStyle();
		style.fontInfo = new FontInfo("Monospaced", 11, FontInfo.FontStyle.ITALIC, FontInfo.FontWeight.BOLD);
		style.margin = new PageMargin(0.5, 1.5, 2.0, 2.5);
		style.tabelleAnzeige = TischkarteStyle.TabellenanzeigeMode.KEINE;
		style.kontrastwert = 180;
		style.wechselspaltenAnzeigen = true;
		style.writeToPreferences();

		TischkarteStyle read = TischkarteStyle.getDefault();
		assertEquals(style.fontInfo, read.fontInfo);
		assertEquals(style.margin, read.margin);
		assertEquals(TischkarteStyle.TabellenanzeigeMode.KEINE, read.tabelleAnzeige);
		assertEquals(180, read.kontrastwert);
		assertTrue(read.wechselspaltenAnzeigen);

		FrameSettings frame = FrameSettings.getPelmeTra();
		frame.setLocation(new Point(30, 40));
		frame.setSize(new Dimension(900, 700));
		frame.setMaximized(true);
		FrameSettings again = FrameSettings.getPelmeTra();
		assertEquals(new Point(30, 40), again.getLocation());
		// The stored 900x700 must come back instead of the 600x400 passed in the call.
		assertEquals(new Dimension(900, 700), again.getSize(600, 400));
		assertTrue(again.isMaximized());
	}

	@Test
	void desktopFramesKeepTheirEdgeAndStayInsideAfterResize() {
		DesktopSettings settings = DesktopSettings.get("TestDesktop");
		Dimension frameSize = new Dimension(200, 100);
		assertNull(FontInfoPreferences.get("empty", PelmeTraPreferences.node("test")).getFontInfo());

		// Near the right and bottom edges of a 1000x800 desktop: 10 px from each.
		settings.frame("Board/Eingabe").setLocation(new Rectangle(new Point(790, 690), frameSize), new Dimension(1000, 800));
		FrameSettings frame = DesktopSettings.get("TestDesktop").frame("Board/Eingabe");
		// The right edge (990) and bottom (790) lie 10 px inside the 1000x800 desktop, so on
		// 1400x1000 the frame keeps those gaps: 1400-10-200 = 1190 and 1000-10-100 = 890.
		assertEquals(new Point(1190, 890), frame.getLocation(frameSize, new Dimension(1400, 1000), 0, 0));
		// A desktop smaller than the 200x100 frame puts the frame at the origin.
		assertEquals(new Point(0, 0), frame.getLocation(frameSize, new Dimension(150, 50), 0, 0));

		// Near the left and top edges the distance to those edges is kept.
		frame.setLocation(new Rectangle(new Point(20, 30), frameSize), new Dimension(1000, 800));
		assertEquals(new Point(20, 30), frame.getLocation(frameSize, new Dimension(1400, 1000), 0, 0));
	}
}
