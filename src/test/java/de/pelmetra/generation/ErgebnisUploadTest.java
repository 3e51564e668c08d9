/*
 * Plays a Mitchell pair tournament once for the whole class. Each dialog test then runs a result
 * generator on the event thread while Dialogwache fills in and confirms its dialogs, and compares
 * the file written locally with what the matching stub server received. The servers run as
 * separate Java processes: starte reads the port from their first output line, and the test writes
 * it into the settings object PelmeTra reads, so the generator connects to localhost. One test
 * instead serves a socket in-process to check how the FTP client reads a multi-line greeting.
 * Dialogwache's handler, answer and message list are static, so each dialog test sets them first.
 */
package de.pelmetra.generation;

import static org.junit.jupiter.api.Assertions.*;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.paar.ecats.ECatsGenerator;
import de.pelmetra.generation.paar.royrene.RoyReneGenerator;
import de.pelmetra.preferences.ECatsPreferences;
import de.pelmetra.preferences.RoyRenePreferences;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.util.FtpUploader;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.DigitField;

import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The result files for ECats, Roy René and BridgeWebs of a played pair tournament, and their
 * upload to the stand-ins (stubs/), each started on a free localhost port; the program reaches
 * them through its settings (PelmeTra.properties).
 */
class ErgebnisUploadTest {

	/**
	 * Shared by all tests of the class: a host, port or server URL set here by one test stays for
	 * the tests that run after it.
	 */
	private static final Properties settings = new Properties();
	private static Paarturnier turnier;

	@BeforeAll
	static void gespielt() throws Exception {
		turnier = TurnierTestUmgebung.neuesPaarturnier("Uploadturnier", 1, false);
		TurnierTestUmgebung.mitchellGespielt(turnier, 0);
		// Replaces PelmeTra's static properties with the class's own object through reflection, so
		// the settings the tests set take effect without a settings file.
		Field p = PelmeTra.class.getDeclaredField("properties");
		p.setAccessible(true);
		p.set(null, settings);
	}

	/** Starts the stand-in as its own process and returns the port it prints. */
	private static String starte(String quelle, String... args) throws Exception {
		// The child's class path starts with java.class.path and adds the URLs of every
		// URLClassLoader up the loader chain, since a test runner may load jars that the system
		// property does not list.
		StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
		for (ClassLoader l = ErgebnisUploadTest.class.getClassLoader(); l != null; l = l.getParent())
			if (l instanceof URLClassLoader)
				for (java.net.URL url : ((URLClassLoader) l).getURLs())
					cp.append(File.pathSeparator).append(new File(url.toURI()));
		// Runs the stub's single source file with the same JDK's java launcher, which compiles and
		// starts it in one step; the extra arguments follow the file name.
		List<String> cmd = new java.util.ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", cp.toString(), new File(quelle).getAbsolutePath()));
		cmd.addAll(List.of(args));
		// Standard error is discarded so the child cannot block on a full error pipe, and the
		// shutdown hook ends the child when the test JVM exits.
		Process process = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		// Blocks until the child prints its first line. A line ending in "listening on port 40123"
		// yields "40123", the text after its last space; an early exit gives null and the
		// exception below.
		String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
		if (line == null || !line.contains(" listening on port "))
			throw new IllegalStateException(quelle + " did not start: " + line);
		return line.substring(line.lastIndexOf(' ') + 1);
	}

	private static void gleich(File gesendet, Path empfangen) throws Exception {
		// The failure message carries the recorded dialog texts, which show what the program
		// reported when nothing arrived.
		assertTrue(Files.exists(empfangen), empfangen + " " + Dialogwache.meldungen);
		// Both sides are read as ISO-8859-1 lines, so every byte maps to one character and line
		// endings do not count.
		assertEquals(Files.readAllLines(gesendet.toPath(), StandardCharsets.ISO_8859_1),
				Files.readAllLines(empfangen, StandardCharsets.ISO_8859_1));
	}

	@Test
	void ecats() throws Exception {
		Dialogwache.meldungen.clear();
		Path daten = Files.createTempDirectory("ecats-ftp");
		// Port argument 0 leaves the choice of a free port to the stub; starte returns the real
		// one.
		String port = starte("stubs/ecats-ftp/ECatsFtpStandIn.java", "0", daten.toString(), "FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER");
		settings.setProperty("de.pelmetra.ecats.ftp-host", "localhost");
		settings.setProperty("de.pelmetra.ecats.ftp-port", port);
		// What an earlier run left in the settings; the dialog only gets the session number.
		ECatsPreferences.setClub("BC Nord");
		ECatsPreferences.setLand("Germany");
		ECatsPreferences.setKontaktperson("Anna Leiter");
		ECatsPreferences.setTelefon("040 123");
		// Only the ECats dialog is handled: session number 42 is entered and OK pressed. Returning
		// false leaves any other dialog to Dialogwache's default handling.
		Dialogwache.handler = d -> {
			if (!d.getClass().getSimpleName().equals("ECatsDialog"))
				return false;
			Dialogwache.finde(d, DigitField.class, x -> true).setText("42");
			Dialogwache.klick(d, Basic.OK());
			return true;
		};
		// YES confirms the question box that follows; without it the box would be closed
		// unanswered.
		Dialogwache.antwort = JOptionPane.YES_OPTION;
		Dialogwache.edt(() -> {
			ECatsGenerator.generate(turnier);
			return null;
		});

		File dir = new File(new File(PelmeTra.getBaseDir(), "ECats"), Utilities.yyyy_MM_dd(turnier.getDatum()));
		for (String f : new String[] { "C", "P", "R", "E" })
			gleich(new File(dir, f + ".txt"), daten.resolve("sims").resolve("000042BCNord040123" + f + ".txt"));
		assertTrue(Files.readString(new File(dir, "P.txt").toPath(), StandardCharsets.ISO_8859_1).contains("Nord1"));
		// Exactly one message box is allowed, so any further report fails the test and is listed
		// in its message.
		assertEquals(1, Dialogwache.meldungen.size(), Dialogwache.meldungen.toString());
	}

	@Test
	void ftpMehrzeiligeAntwort() throws Exception {
		// RFC 959: the inner lines of a multi-line reply need not start with the code
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread t = new Thread(() -> {
				try (Socket s = server.accept()) {
					Writer w = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.US_ASCII);
					BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
					w.write("220-Willkommen\r\n bei ECats\r\n\r\n220 bereit\r\n");
					// Each round flushes the previous output, waits for one command line and
					// answers it. The replies fit a login (331, 230), the directory change (250)
					// and the sign-off (221).
					for (String antwort : new String[] { "331 Passwort", "230 angemeldet", "250 ok", "221 Ende" }) {
						w.flush();
						r.readLine();
						w.write(antwort + "\r\n");
					}
					w.flush();
				} catch (IOException e) {
					// the client reports the failure
				}
			});
			// A daemon thread still waiting in accept or readLine does not keep the JVM alive.
			t.setDaemon(true);
			t.start();
			FtpUploader ftp = new FtpUploader();
			ftp.connect(server.getInetAddress().getHostAddress(), server.getLocalPort());
			ftp.cwd("/sims");
			ftp.disconnect();
			// The test ends only after the server thread has finished writing.
			t.join();
		}
	}

	@Test
	void royRene() throws Exception {
		Dialogwache.meldungen.clear();
		Path daten = Files.createTempDirectory("royrene");
		settings.setProperty("de.pelmetra.royrene.server", "http://localhost:" + starte("stubs/royrene/RoyReneStandIn.java", "0", daten.toString()));
		// The club number comes from the preferences, so the handler looks for the still empty
		// field to enter the event number.
		RoyRenePreferences.setClubNrAndEcole("1234567", false);
		Dialogwache.handler = d -> {
			if (!d.getClass().getSimpleName().equals("RoyReneDialog"))
				return false;
			// the event number; the club number comes from the settings
			Dialogwache.finde(d, DigitField.class, x -> x.getText().isEmpty()).setText("7");
			Dialogwache.klick(d, Basic.OK());
			return true;
		};
		Dialogwache.antwort = JOptionPane.YES_OPTION;
		Dialogwache.edt(() -> {
			RoyReneGenerator.generate(turnier);
			return null;
		});

		File datei = new File(new File(new File(PelmeTra.getBaseDir(), "Roy Rene"), Utilities.yyyy_MM_dd(turnier.getDatum())), "1234567.pbn");
		// The upload arrives under a name built from event 7 and club 1234567, while the local
		// file carries only the club number.
		gleich(datei, daten.resolve("RRN7-1234567-1.pbn"));
		assertTrue(Files.readString(datei.toPath(), StandardCharsets.ISO_8859_1).contains("[Board \"6\"]"));
		// only the question whether to send; a rejection would be a second message
		assertEquals(1, Dialogwache.meldungen.size(), Dialogwache.meldungen.toString());
	}

	@Test
	void royReneClubNullAbgelehntUndGeschlossen() throws Exception {
		Dialogwache.meldungen.clear();
		RoyRenePreferences.setClubNrAndEcole("", false);
		// Marks the first visit: the dialog stays open after the rejected OK, and Dialogwache
		// calls the handler again on its next poll, about 100 ms later.
		boolean[] geklickt = { false };
		Dialogwache.handler = d -> {
			if (!d.getClass().getSimpleName().equals("RoyReneDialog"))
				return false;
			if (!geklickt[0]) {
				// club 0 and an event number, OK: the club number is rejected
				geklickt[0] = true;
				// Order matters: the first field found is set to 0 before the search for an empty
				// field, which then finds the event field.
				Dialogwache.finde(d, DigitField.class, x -> true).setText("0");
				Dialogwache.finde(d, DigitField.class, x -> x.getText().isEmpty()).setText("7");
				Dialogwache.klick(d, Basic.OK());
			}
			else
				// then the user closes the window
				d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
			return true;
		};
		// NO declines any question box, although none is expected.
		Dialogwache.antwort = JOptionPane.NO_OPTION;
		Dialogwache.edt(() -> {
			RoyReneGenerator.generate(turnier);
			return null;
		});

		File datei = new File(new File(new File(PelmeTra.getBaseDir(), "Roy Rene"), Utilities.yyyy_MM_dd(turnier.getDatum())), "0.pbn");
		// No file named after club 0 may be written.
		assertFalse(datei.exists(), datei + " " + Dialogwache.meldungen);
		// no question whether to send
		assertTrue(Dialogwache.meldungen.isEmpty(), Dialogwache.meldungen.toString());
	}

	@Test
	void bridgeWebs() throws Exception {
		Dialogwache.meldungen.clear();
		Path daten = Files.createTempDirectory("bridgewebs");
		settings.setProperty("de.pelmetra.bridgewebs.server",
				"http://localhost:" + starte("stubs/bridgewebs/BridgeWebsStandIn.java", "0", daten.toString(), "bcnord", "geheim"));
		Dialogwache.handler = d -> {
			// The login dialog is recognised by its password field, not by its class, so any
			// dialog with one is filled in.
			JPasswordField pw = Dialogwache.finde(d, JPasswordField.class, x -> true);
			if (pw == null)
				return false;
			// User name and password match the ones the stub was started with.
			Dialogwache.finde(d, JTextField.class, x -> !(x instanceof JPasswordField)).setText("bcnord");
			pw.setText("geheim");
			JOptionPane op = Dialogwache.finde(d, JOptionPane.class, x -> true);
			// Setting the pane's value to its first option closes it as if its first button had
			// been pressed.
			op.setValue(op.getOptions()[0]);
			return true;
		};
		Dialogwache.edt(() -> {
			BridgeWebsGenerator.generate(turnier, true);
			return null;
		});

		// The BridgeWebs folder must hold exactly one file, and that file's name is the one looked
		// for under the user's folder on the server.
		File[] dateien = PelmeTra.getBridgewebsDir().listFiles();
		assertEquals(1, dateien.length);
		gleich(dateien[0], daten.resolve("bcnord").resolve(dateien[0].getName()));
		// The login dialog is taken by the handler and never recorded, so any entry here is a
		// message box from the program.
		assertTrue(Dialogwache.meldungen.isEmpty(), Dialogwache.meldungen.toString());
		assertTrue(Files.readString(dateien[0].toPath()).contains("Nord1"));
	}
}
