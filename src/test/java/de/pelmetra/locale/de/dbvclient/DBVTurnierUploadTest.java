package de.pelmetra.locale.de.dbvclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bridge_verband.turnier.IExtraKategorie;
import de.pelmetra.PelmeTra;
import de.pelmetra.turnier.TurnierManager;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A pair tournament with two played Mitchell groups uploaded to the stand-in server through
 * DBVTurnierUpload, with the values the upload dialog passes: whole, per group, as live ticker,
 * and deleted. DBVTurnierAbgleich's mapping is checked in what the server stored.
 */
class DBVTurnierUploadTest {
	@BeforeAll
	static void umgebung() throws Exception {
		// the program's window: its message boxes (upload done) are closed at once
		Bediener.fenster();
		DbvStandIn.start();
	}

	private static Paarturnier gespielt(String name) throws Exception {
		Paarturnier turnier = TurnierTestUmgebung.neuesPaarturnier(name, 2, false);
		TurnierTestUmgebung.mitchellGespielt(turnier, 0);
		TurnierTestUmgebung.mitchellGespielt(turnier, 1);
		return turnier;
	}

	/** As the upload dialog's buttons call it, on the event thread. */
	private static boolean upload(DBVTurnierUpload upload, List<PaarturnierGruppe> gruppen, Sichtbarkeit sichtbarkeit,
			String websitePasswort, boolean live) throws Exception {
		DBVUploadSession.getSession().cachePassword("12345", "geheim".toCharArray());
		boolean[] ok = new boolean[1];
		Thread t = new Thread(() -> {
			try {
				SwingUtilities.invokeAndWait(() -> ok[0] = upload.upload(gruppen, Kategorie.CLUB,
						IExtraKategorie.getDefaultForKategorie(Kategorie.CLUB.getDBVKategorie()), sichtbarkeit,
						websitePasswort, Sicherheit.MITTEL, 7001, "12345", live));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		t.start();
		t.join(30000);
		return ok[0];
	}

	@Test
	void ganzUndProGruppeHochgeladenUndGeloescht() throws Exception {
		Paarturnier turnier = gespielt("Clubturnier");
		DBVTurnierUpload upload = DBVTurnierUpload.get(turnier);

		assertTrue(upload(upload, null, Sichtbarkeit.PASSWORT, "website", false));
		Long id = DBVTurnierUpload.getID(turnier);
		assertNotNull(id);
		Properties t = DbvStandIn.turnier(id);
		assertEquals("Clubturnier", t.getProperty("head.name"));
		assertEquals("7001", t.getProperty("head.club"));
		assertEquals("website", t.getProperty("head.password"));
		// DBVTurnierAbgleich: one class per group (index 1 and 2), six pairs with final ranks
		String idString = turnier.getProperties().get(DBVTurnierUpload.ID_PROPERTY);
		assertEquals("T:" + id + ";1:" + t.getProperty("klasse.1.id") + ";2:" + t.getProperty("klasse.2.id") + ";", idString);
		assertEquals("1", turnier.getGruppen().get(0).getProperties().get("dbvclient.index"));
		assertEquals("2", turnier.getGruppen().get(1).getProperties().get("dbvclient.index"));
		long finres = t.stringPropertyNames().stream().filter(k -> k.matches("klasse\\.1\\.finres\\.\\d+\\.stnr")).count();
		assertEquals(6, finres);
		assertTrue(t.stringPropertyNames().stream().anyMatch(k -> k.matches("klasse\\.2\\.du\\.0\\.board\\.\\d+\\.res\\.\\d+\\.scorens")));
		assertTrue(t.stringPropertyNames().stream().anyMatch(k -> k.matches("klasse\\.1\\.tunit\\.\\d+\\.spieler\\.0\\.name")
				&& t.getProperty(k).startsWith("Nord")));

		// a second whole upload keeps the IDs
		String klasse2 = t.getProperty("klasse.2.id");
		assertTrue(upload(upload, null, Sichtbarkeit.PUBLIC, "", false));
		assertEquals(id, DBVTurnierUpload.getID(turnier));

		// per group: only class 2 is sent again, under a new class ID; class 1 stays
		String klasse1 = DbvStandIn.turnier(id).getProperty("klasse.1.id");
		assertTrue(upload(upload, List.of(turnier.getGruppen().get(1)), Sichtbarkeit.PUBLIC, "", false));
		Properties t2 = DbvStandIn.turnier(id);
		assertEquals(klasse1, t2.getProperty("klasse.1.id"));
		assertFalse(klasse2.equals(t2.getProperty("klasse.2.id")));
		assertTrue(turnier.getProperties().get(DBVTurnierUpload.ID_PROPERTY).contains("2:" + t2.getProperty("klasse.2.id") + ";"));

		// delete, as the delete dialog calls it
		boolean[] geloescht = new boolean[1];
		Thread d = new Thread(() -> geloescht[0] = DBVTurnierUpload.delete(id, 7001, "12345"));
		d.start();
		d.join(30000);
		assertTrue(geloescht[0]);
		assertFalse(Files.exists(DbvStandIn.dataDir.resolve("turniere").resolve(id + ".properties")));
	}

	@Test
	void livetickerMitWebsitePasswort() throws Exception {
		// group 1 played, group 2 not yet started
		Paarturnier turnier = TurnierTestUmgebung.neuesPaarturnier("Liveturnier", 2, false);
		TurnierTestUmgebung.mitchellGespielt(turnier, 0);
		TurnierTestUmgebung.mitchell(turnier, 1);
		// open in the program, as the ticker only serves open tournaments
		Field f = TurnierManager.class.getDeclaredField("turniere");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<Object> offen = (List<Object>) f.get(PelmeTra.getTurnierManager());
		offen.add(turnier);
		DBVTurnierUpload upload = DBVTurnierUpload.get(turnier);
		upload.setLiveTickerIntervall(5);
		try {
			assertTrue(upload(upload, null, Sichtbarkeit.PASSWORT, "website", true));
			assertTrue(upload.isLiveTickerActive());
			long id = DBVTurnierUpload.getID(turnier);
			Properties t = DbvStandIn.turnier(id);
			assertEquals("website", t.getProperty("head.password"));
			assertEquals("Aktiv", t.getProperty("head.live"));
			assertTrue(Integer.parseInt(t.getProperty("klasse.2.flag")) < 0);
			var erste = upload.getLastUpdate();
			long ende = System.currentTimeMillis() + 15000;
			while (erste.equals(upload.getLastUpdate()) && System.currentTimeMillis() < ende)
				Thread.sleep(200);
			assertFalse(erste.equals(upload.getLastUpdate()), "no live ticker turn");
		} finally {
			upload.stopLiveTicker();
			offen.remove(turnier);
		}
		assertFalse(upload.isLiveTickerActive());
		// stopped after the first (live) upload: no other class is live, so the tournament is paused
		assertEquals("Pausiert", DbvStandIn.turnier(DBVTurnierUpload.getID(turnier)).getProperty("head.live"));
	}
}
