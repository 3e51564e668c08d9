package de.pelmetra.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.AutoUpdate;
import de.pelmetra.turnier.TurnierTestUmgebung;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Verwaltung → "Update suchen" against the update-server stand-in of stubs/, started on a free
 * localhost port and reached through the setting de.pelmetra.update.server. (The licence update
 * needs an installed licence, which tests never have: its stand-in is only started by hand.)
 */
@Timeout(120)
class VerwaltungServerTest {
	private static final Properties properties = new Properties();
	private Process standIn;

	@BeforeAll
	static void umgebung() throws Exception {
		TurnierTestUmgebung.init();
		// as PelmeTra's start reads them from PelmeTra.properties, and as it sets the environment
		// on Linux (no PelmeTra.ini next to the program)
		set("properties", properties);
		set("environment", PelmeTra.Environment.WINDOWS);
		Fenster.frame();
	}

	@AfterEach
	void beenden() throws Exception {
		standIn.destroy();
		standIn.waitFor();
	}

	@Test
	void updateSuchenMeldetDieVersion() throws Exception {
		String[] teile = PelmeTra.VERSION.getVersionString().split("\\.");
		teile[0] = String.valueOf(Integer.parseInt(teile[0]) + 1);
		int port = starten("update-server/UpdateServerStandIn.java", "0", String.join(".", teile));
		properties.setProperty("de.pelmetra.update.server", "http://localhost:" + port + "/");
		PelmeTraPanel panel = Fenster.panel();
		Fenster.meldungen.clear();

		// a newer version is reported; without a licence no maintenance covers it
		Fenster.edt(() -> { panel.checkForUpdate(); return null; });
		Fenster.warten();
		assertEquals(List.of(AutoUpdate.VERSION_NOT_COVERED_BY_MAINTENANCE()), Fenster.meldungen);
		Fenster.meldungen.clear();

		// the same version as the program's: up to date
		beenden();
		starten("update-server/UpdateServerStandIn.java", String.valueOf(port), PelmeTra.VERSION.getVersionString());
		Fenster.edt(() -> { panel.checkForUpdate(); return null; });
		Fenster.warten();
		assertEquals(List.of(AutoUpdate.PELMETRA_IS_UPTODATE()), Fenster.meldungen);
		Fenster.meldungen.clear();

		// the server answers, but has no update file: an error, not "up to date"
		beenden();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/") ? 200 : 404, -1);
			ex.close();
		});
		server.start();
		try {
			Fenster.edt(() -> { panel.checkForUpdate(); return null; });
			Fenster.warten();
			assertEquals(List.of(AutoUpdate.PARSE_ERROR()), Fenster.meldungen);
		} finally {
			server.stop(0);
		}
	}

	/** Starts the stand-in as its own process, as the README does; returns its port. */
	private int starten(String datei, String... args) throws Exception {
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		List<String> befehl = new ArrayList<>(List.of(java, new File("stubs/" + datei).getAbsolutePath()));
		befehl.addAll(List.of(args));
		standIn = new ProcessBuilder(befehl).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(standIn.getInputStream(), StandardCharsets.UTF_8));
		String line = out.readLine();
		if (line == null || !line.contains("listening on port "))
			throw new IllegalStateException("stand-in did not start: " + line);
		return Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
	}

	private static void set(String name, Object value) throws ReflectiveOperationException {
		Field f = PelmeTra.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
