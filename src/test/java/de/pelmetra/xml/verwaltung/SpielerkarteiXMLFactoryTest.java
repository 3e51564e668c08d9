/*
 * Checks the player register's XML round trip. A register saved into the administration directory
 * and read back must keep every player field, including text with quotes, ampersand, angle
 * brackets and umlauts, and the partnership between two players. Further tests write a small
 * register to a string and check three things: the partnership is handed to delayedConstructed,
 * one factory reads a second register without the first one's players, and a single name string is
 * split into last and first name.
 */
package de.pelmetra.xml.verwaltung;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.preferences.NamenPreferences.VornamenModus;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.util.generation.StringBuilderCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Partnerschaft;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Spielerkartei;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The player register written as Spielerkartei.speichern writes it and read as PelmeTra reads it at
 * start.
 */
class SpielerkarteiXMLFactoryTest {

	@BeforeAll
	static void umgebung() throws Exception {
		// Runs once before all tests and prepares the environment that speichern() and
		// getVerwaltungDir() rely on.
		TurnierTestUmgebung.init();
	}

	@Test
	void registerIsWrittenAndReadBack() throws Exception {
		Spielerkartei kartei = new Spielerkartei();
		// speichern() writes under this name, which is the same file that is opened from the
		// administration directory below.
		kartei.setFileName("Spielerkartei.r7k");
		// These values hold the characters that XML must escape, so a missing escape shows up as a
		// wrong field after reading.
		Spieler hans = new Spieler(null, "Müller-Lüdenscheidt", "Hans \"Hänschen\"", "Dr.", "von", false,
				Geschlecht.MAENNLICH, "1", "DE 123", "Bridge & Co <Köln>", false, "O'Hara", VornamenModus.INITIALE);
		Spieler eva = new Spieler(null, "Ärger", "Eva", null, "Frau", true,
				Geschlecht.WEIBLICH, "2", null, null, true, null, VornamenModus.DEFAULT);
		kartei.addSpieler(hans);
		kartei.addSpieler(eva);
		kartei.createPartnerschaft(hans.getKey(), eva.getKey());

		// speichern() reports success with true; the read below depends on the file it wrote.
		assertTrue(kartei.speichern());

		File file = new File(PelmeTra.getVerwaltungDir(), "Spielerkartei.r7k");
		Spielerkartei read = new SpielerkarteiXMLFactory().buildFromFile(file);
		assertEquals(2, read.getSpieler().size());
		Spieler h = read.getSpieler(hans.getKey());
		assertNotNull(h);
		assertEquals("Müller-Lüdenscheidt", h.getNachname());
		assertEquals("Hans \"Hänschen\"", h.getVorname());
		assertEquals("Dr.", h.getGrad());
		assertEquals("von", h.getZusatz());
		assertFalse(h.zusatzIstAnrede());
		assertEquals(Geschlecht.MAENNLICH, h.getGeschlecht());
		assertEquals("1", h.getNummer());
		assertEquals("DE 123", h.getVerbandsnummer());
		assertEquals("Bridge & Co <Köln>", h.getClub());
		// Compared with the original's value instead of the constructor argument, so only the
		// round trip itself is checked.
		assertEquals(hans.isPunktesammler(), h.isPunktesammler());
		assertEquals("O'Hara", h.getOeffentlicherName());
		assertEquals(VornamenModus.INITIALE, h.getVornamenModus());
		Spieler e = read.getSpieler(eva.getKey());
		assertTrue(e.zusatzIstAnrede());
		assertEquals(Geschlecht.WEIBLICH, e.getGeschlecht());
		assertEquals(eva.isPunktesammler(), e.isPunktesammler());
		// Eva was created with a null club and comes back with an empty string.
		assertEquals("", e.getClub());
		assertEquals(1, read.getPartnerschaften().size());
		Partnerschaft p = read.getPartnerschaften().get(0);
		// The players keep their order in the partnership: the first key passed to
		// createPartnerschaft is getSpieler1().
		assertEquals(hans.getKey(), p.getSpieler1().getKey());
		assertEquals(eva.getKey(), p.getSpieler2().getKey());
	}

	private static String paarXML() {
		Spielerkartei kartei = new Spielerkartei();
		Spieler anna = new Spieler("Meier Anna", true);
		Spieler bernd = new Spieler("Schulz Bernd", true);
		kartei.addSpieler(anna);
		kartei.addSpieler(bernd);
		kartei.createPartnerschaft(anna.getKey(), bernd.getKey());
		StringBuilderCodeWriter cw = new StringBuilderCodeWriter();
		XMLCodeGenerator cg = new XMLCodeGenerator(cw);
		SpielerkarteiXMLFactory.writeXML(cg, kartei);
		cg.done();
		// done() has already run, so the content holds the whole document.
		return cw.getContent().toString();
	}

	@Test
	void partnershipBuiltAfterTheRegisterReachesIt() throws Exception {
		List<String> nachgereicht = new ArrayList<>();
		// The override records the names and does not call super, so the partnership is only
		// counted, never added to the register.
		new SpielerkarteiXMLFactory() {
			@Override
			protected void delayedConstructed(Spielerkartei obj, String name, Object sub) {
				nachgereicht.add(name);
			}
		}.buildFromString(paarXML());
		// Only the partnership is handed over later; the two players are built directly.
		assertEquals(List.of("Partnerschaft"), nachgereicht);
	}

	@Test
	void factoryReadsASecondRegisterAfresh() throws Exception {
		SpielerkarteiXMLFactory factory = new SpielerkarteiXMLFactory();
		assertEquals(2, factory.buildFromString(paarXML()).getSpieler().size());
		// The second read of an empty root must give no players, so nothing from the first read
		// stays in the factory.
		assertTrue(factory.buildFromString("<Spielerkartei></Spielerkartei>").getSpieler().isEmpty());
	}

	@Test
	void nameInSurnameFirstOrderIsSplit() {
		// a last word starting lowercase, and an empty name
		Spieler s = new Spieler("Müller Hans jun.", true);
		// The first word becomes the last name and all the rest becomes the first name: "Müller
		// Hans jun." gives "Müller" and "Hans jun.".
		assertEquals("Müller", s.getNachname());
		assertEquals("Hans jun.", s.getVorname());
		assertEquals("", new Spieler("", true).getNachname());
	}
}
