/*
 * Tests behaviour that depends on the country setting. The German rule set is chosen by the
 * tournament's date, and Swiss rules apply once the country is CH. The German member-file import
 * moves nobility particles into the last name. The settings screen switches country and language
 * and saves each country panel's options, and a value entered in the Swiss handicap tab changes a
 * pair's result. setLand writes the static field that program start would set, and every test that
 * switches to CH switches back to DE in finally so later tests see German settings.
 */
package de.pelmetra.locale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.EinstellungenPanel;
import de.pelmetra.i18n.Locale_CH;
import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.locale.ch.FSBHandicap;
import de.pelmetra.locale.ch.FSBHandicapPanel;
import de.pelmetra.locale.ch.FSBReglement;
import de.pelmetra.locale.ch.KonfigurationsPanel_CH;
import de.pelmetra.locale.de.KonfigurationsPanel_DE;
import de.pelmetra.locale.de.TO2008;
import de.pelmetra.locale.de.TO2016;
import de.pelmetra.locale.de.TO2022_2;
import de.pelmetra.locale.de.TO2022_2_BAM;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.preferences.locale.CH_Preferences;
import de.pelmetra.preferences.locale.DE_Preferences;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.generation.AbstractImporter;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.IntegerField;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import de.pelmetra.locale.de.dbvclient.Bediener;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Country and language in the settings screen with the German and Swiss panels, the German rule
 * set by the tournament's date, and the Swiss handicap tab.
 */
class LaendereinstellungTest {

	/**
	 * Midnight in the system time zone, so each date is compared as the start of that local day.
	 */
	private static Date datum(int y, int m, int d) {
		return Date.from(LocalDate.of(y, m, d).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	@Test
	void deutschesReglementNachTurnierdatum() throws Exception {
		Paarturnier turnier = TurnierTestUmgebung.neuesPaarturnier("Regeln", 1, false);
		setLand("DE");
		// Boundaries traced: 1 Sep 2024 gives TO2022_2_BAM, 31 Aug 2024 gives TO2022_2, 31 Dec
		// 2019 gives TO2016 and 1999 gives TO2008. These later cases compare exact classes, so an
		// instance of a subclass would fail them.
		turnier.setDatum(datum(2024, 9, 1));
		assertInstanceOf(TO2022_2_BAM.class, turnier.getReglement());
		turnier.setDatum(datum(2024, 8, 31));
		assertEquals(TO2022_2.class, turnier.getReglement().getClass());
		turnier.setDatum(datum(2019, 12, 31));
		assertEquals(TO2016.class, turnier.getReglement().getClass());
		turnier.setDatum(datum(1999, 1, 1));
		assertEquals(TO2008.class, turnier.getReglement().getClass());
		try {
			// Same tournament and date, but now Swiss rules: getReglement depends on the current
			// country when it is called, not on the country at setDatum.
			setLand("CH");
			assertInstanceOf(FSBReglement.class, turnier.getReglement());
		} finally {
			setLand("DE");
		}
	}

	@Test
	void mitgliederkarteiImportAdelMitLeeremErstZweit() {
		// a row without "E"/"Z" must not stop the name correction
		AbstractImporter.ImportData d = new AbstractImporter.ImportData();
		// The first column is the E/Z marker; the second row leaves it empty and only has to pass
		// without stopping the loop.
		d.header = new String[] { "Erst/Zweitm.", "Vorname und Adel", "Nachname" };
		d.types = new AbstractImporter.DataType[] { AbstractImporter.DataType.STRING, AbstractImporter.DataType.STRING, AbstractImporter.DataType.STRING };
		d.data = new Object[][] { { "E", "Karl von der", "Heide" }, { "", "Anna", "Schulz" } };
		new Laendereinstellung_DE().adaptMitgliederkarteiImport(d);
		// "Karl von der" and "Heide" become first name "Karl" and last name "von der Heide".
		assertEquals("Karl", d.data[0][1]);
		assertEquals("von der Heide", d.data[0][2]);
	}

	/** As PelmeTra's start sets it from the stored country. */
	private static void setLand(String kuerzel) throws Exception {
		// A private static field, so it is set by reflection.
		Field f = PelmeTra.class.getDeclaredField("laendereinstellung");
		f.setAccessible(true);
		f.set(null, Laendereinstellung.getLaendereinstellung(kuerzel));
	}

	/**
	 * Depth-first search of all nested components; the container c itself is not checked.
	 */
	private static <T extends Component> List<T> finde(Container c, Class<T> type) {
		List<T> result = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				result.add(type.cast(k));
			if (k instanceof Container cont)
				result.addAll(finde(cont, type));
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private static JComboBox<Object> combo(Container c, Class<?> itemType) {
		// Picks the first combo box whose first item has the given type, which tells the country
		// box from the language box. Empty boxes are skipped, and NoSuchElementException is thrown
		// if none matches.
		return (JComboBox<Object>) finde(c, JComboBox.class).stream()
				.filter(b -> b.getItemCount() > 0 && itemType.isInstance(b.getItemAt(0))).findFirst().orElseThrow();
	}

	/** Clicks OK in the settings screen and closes the notice about the changed country. */
	private static void ok(EinstellungenPanel panel) throws Exception {
		// OK is found by its translated label, so the lookup depends on the language currently in
		// effect.
		AbstractButton ok = finde(panel, AbstractButton.class).stream().filter(b -> Basic.OK().equals(b.getText())).findFirst().orElseThrow();
		Bediener.klicke(ok);
		Bediener.bestaetige();
	}

	@Test
	void landUndSpracheMitDeutschemUndSchweizerPanel() throws Exception {
		Bediener.fenster();
		PelmeTraPreferences.setLand(Laendereinstellung.getLaendereinstellung("DE"));
		PelmeTraPreferences.setSprache(Sprache.DEUTSCH);
		// The old check box values are saved so the test can assert only that each flipped,
		// whatever the stored start value was.
		boolean tieBreak = CH_Preferences.getAutomatischerTieBreak();
		boolean cpSammler = DE_Preferences.getCPSammlerVoreinstellung();
		ApplicationFrame frame = new ApplicationFrame("PelmeTra");
		try {
			// Switzerland in French, automatic tie-break switched in the Swiss panel
			EinstellungenPanel[] panel = new EinstellungenPanel[1];
			SwingUtilities.invokeAndWait(() -> {
				panel[0] = new EinstellungenPanel();
				frame.add(panel[0]);
				frame.pack();
				frame.setVisible(true);
				// The German panel is shown at first; selecting CH replaces it with the Swiss one
				// within this same event-thread task, as the following lookups require.
				assertEquals(1, finde(panel[0], KonfigurationsPanel_DE.class).size());
				combo(panel[0], Laendereinstellung.class).setSelectedItem(Laendereinstellung.getLaendereinstellung("CH"));
				combo(panel[0], Sprache.class).setSelectedItem(Sprache.FRANZOESISCH);
				KonfigurationsPanel_CH ch = finde(panel[0], KonfigurationsPanel_CH.class).get(0);
				assertEquals(0, finde(panel[0], KonfigurationsPanel_DE.class).size());
				finde(ch, JCheckBox.class).stream().filter(b -> Locale_CH.AUTOMATIC_TIE_BREAK().equals(b.getText())).findFirst().orElseThrow().doClick();
			});
			ok(panel[0]);
			assertEquals("CH", PelmeTraPreferences.getLand().getKuerzel());
			// French together with Switzerland gives the locale fr_CH.
			assertEquals(new Locale("fr", "CH"), PelmeTraPreferences.getLocale());
			assertNotEquals(tieBreak, CH_Preferences.getAutomatischerTieBreak());

			// back to Germany in German, the CP collector default switched in the German panel
			SwingUtilities.invokeAndWait(() -> {
				// A new panel is built so that it starts from the CH settings saved just before.
				frame.getContentPane().removeAll();
				panel[0] = new EinstellungenPanel();
				frame.add(panel[0]);
				frame.pack();
				combo(panel[0], Laendereinstellung.class).setSelectedItem(Laendereinstellung.getLaendereinstellung("DE"));
				combo(panel[0], Sprache.class).setSelectedItem(Sprache.DEUTSCH);
				KonfigurationsPanel_DE de = finde(panel[0], KonfigurationsPanel_DE.class).get(0);
				finde(de, JCheckBox.class).stream().filter(b -> Locale_DE.DEFAULT_CP_COLLECTOR().equals(b.getText())).findFirst().orElseThrow().doClick();
			});
			ok(panel[0]);
			assertEquals("DE", PelmeTraPreferences.getLand().getKuerzel());
			assertEquals(Locale.GERMANY, PelmeTraPreferences.getLocale());
			// The stored German locale maps back to Sprache.DEUTSCH.
			assertEquals(Sprache.DEUTSCH, Sprache.forLocale(PelmeTraPreferences.getLocale()));
			assertNotEquals(cpSammler, DE_Preferences.getCPSammlerVoreinstellung());
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}

	@Test
	void schweizerHandicapTab() throws Exception {
		Paarturnier turnier = TurnierTestUmgebung.neuesPaarturnier("Handicap", 1, false);
		// A played Mitchell group, so pair 1 already has a result to compare against.
		PaarturnierGruppe gruppe = TurnierTestUmgebung.mitchellGespielt(turnier, 0);
		// The country must be CH before the handicap procedure is read, because the cast on the
		// next line relies on it being FSBHandicap.
		setLand("CH");
		ApplicationFrame frame = new ApplicationFrame("PelmeTra");
		try {
			// the basic-data screen's handicap switch
			turnier.setHandicap(true);
			FSBHandicap handicap = (FSBHandicap) gruppe.getHandicapverfahren();
			double vorher = gruppe.getDurchgang(1).getErgebnis().getErgebnis(1).getErgebnis().doubleValue();
			FSBHandicapPanel[] tab = new FSBHandicapPanel[1];
			SwingUtilities.invokeAndWait(() -> {
				tab[0] = new FSBHandicapPanel(gruppe);
				frame.add(tab[0]);
				frame.pack();
				frame.setVisible(true);
			});
			// the rows are built once the tab is showing
			IntegerField feld = null;
			// Polls for up to about 10 s for the first IntegerField; if none appears, feld stays
			// null and the test fails when the field is used.
			for (int i = 0; i < 100 && feld == null; i++) {
				Thread.sleep(100);
				List<IntegerField> felder = new ArrayList<>();
				SwingUtilities.invokeAndWait(() -> felder.addAll(finde(tab[0], IntegerField.class)));
				feld = felder.isEmpty() ? null : felder.get(0);
			}
			// An effectively final copy, which the lambda below needs.
			IntegerField erstes = feld;
			SwingUtilities.invokeAndWait(() -> {
				// leaving the field; a dispatched focus event would be dropped while no window has the focus
				erstes.setText("3");
				// Each focus listener is called directly, which works even while no window has the
				// focus.
				for (FocusListener l : erstes.getFocusListeners())
					l.focusLost(new FocusEvent(erstes, FocusEvent.FOCUS_LOST, false));
			});
			// the first field is North of pair 1
			assertEquals(3, handicap.getHandicap(gruppe, 1).intValue());
			// The entered handicap of 3 raises pair 1's result value by exactly 3, within 0.01.
			assertEquals(vorher + 3, gruppe.getDurchgang(1).getErgebnis().getErgebnis(1).getErgebnis().doubleValue(), 0.01);
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
			// Handicap off and country DE again, so tests that follow see the same shared state as
			// before.
			turnier.setHandicap(false);
			setLand("DE");
		}
	}
}
