package de.pelmetra.external.score;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Risk;
import de.pelmetra.gui.Fenster;
import de.pelmetra.jdbcodbc.JdbcOdbcDriver;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.verwaltung.SpielerMap;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Test environment for the scoring devices. Tests start behind the licence's module check: the
 * session object is built as its constructor does after {@code Lizenz.checkModul("Bridgemate")}
 * (fields as initialised there, the JDBC driver registered), and the panel and the sections are
 * then made as the device tab and the section dialog do. The vendor program is the device
 * stand-in stubs/devices/device-standin.sh, copied under the vendor program's name.
 */
public final class GeraeteTestUmgebung {

	private static final File STANDIN = new File("stubs/devices/device-standin.sh").getAbsoluteFile();

	private GeraeteTestUmgebung() {
	}

	/** The program's frame, as the start-up makes it (the device start brings it to front). */
	public static synchronized void frame() throws Exception {
		Fenster.frame();
	}

	/**
	 * The session singleton as it stands right after the licence check in its private constructor.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized <T extends ExternalScoreSession> T session(Class<T> sessionClass) throws Exception {
		Field instance = sessionClass.getDeclaredField("instance");
		instance.setAccessible(true);
		if (instance.get(null) != null)
			return (T) instance.get(null);
		Constructor<?> base = ExternalScoreSession.class.getDeclaredConstructor();
		Constructor<?> c = sun.reflect.ReflectionFactory.getReflectionFactory().newConstructorForSerialization(sessionClass, base);
		// the session's constructor runs on the EDT, as the program calls getSession() there
		Object[] neu = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				neu[0] = c.newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
		T session = (T) neu[0];
		for (Field f : sessionClass.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()))
				continue;
			f.setAccessible(true);
			if (f.getName().equals("clientId"))
				f.setInt(session, -1);
			else if (f.getName().equals("lastCheckForUpdatedScores"))
				f.setLong(session, System.currentTimeMillis());
			else if (f.getName().equals("sectionMap"))
				f.set(session, new TreeMap<>());
			else if (f.getType() == Map.class)
				f.set(session, new HashMap<>());
			else if (f.getType() == List.class)
				f.set(session, new ArrayList<>());
			else if (f.getType() == SpielerMap.class)
				f.set(session, new SpielerMap<>());
		}
		JdbcOdbcDriver.register();
		instance.set(null, session);
		return session;
	}

	/** The device tab: the panel shown in a window. */
	public static void zeige(Callable<? extends JPanel> panel) throws Exception {
		AtomicReference<Exception> fehler = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				JFrame f = new JFrame("device");
				f.add(panel.call());
				f.setSize(800, 600);
				f.setVisible(true);
			} catch (Exception e) {
				fehler.set(e);
			}
		});
		if (fehler.get() != null)
			throw fehler.get();
	}

	/** The device stand-in under the name of the vendor program, in a folder of its own. */
	public static File programm(String name) throws Exception {
		File dir = Files.createTempDirectory("vendor").toFile();
		File exe = new File(dir, name);
		Files.copy(STANDIN.toPath(), exe.toPath(), StandardCopyOption.REPLACE_EXISTING);
		exe.setExecutable(true);
		return exe;
	}

	/** Adds the durchgang's first section and starts, as the section dialog's OK does. */
	public static void starte(ExternalScoreSession session, Durchgang durchgang) throws Exception {
		PelmeTraScoreSection section = PelmeTraScoreSections.getScoreSections(durchgang).get(0);
		AtomicReference<Exception> fehler = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				session.addSections(Map.of('A', section));
				if (!session.startup())
					throw new IllegalStateException("startup refused");
			} catch (Exception e) {
				fehler.set(e);
			}
		});
		if (fehler.get() != null)
			throw fehler.get();
	}

	/**
	 * Removes all sections as the panel's Remove button does; with the last one the session cleans
	 * the server tables and ends the vendor program (the device stand-in).
	 */
	public static void entferne(ExternalScoreSession session) throws Exception {
		SwingUtilities.invokeAndWait(() -> session.removeSections(session.getSections(), true, true));
	}

	/** The newest scoring database in the folder. */
	public static File datenbank(File dir) {
		File[] files = dir.listFiles((d, n) -> n.endsWith(".bws") && !n.contains("~") && !n.contains("$"));
		return Arrays.stream(files).max(Comparator.comparingLong(File::lastModified)).orElseThrow();
	}

	/** Runs a terminal command of the device stand-in. */
	public static void terminal(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of("sh", STANDIN.getPath()));
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		if (p.waitFor() != 0)
			throw new IllegalStateException("device stand-in failed: " + cmd);
	}

	/** Waits up to 30 s for the condition, checked on the EDT. */
	public static void warte(BooleanSupplier bedingung) throws Exception {
		long ende = System.currentTimeMillis() + 30000;
		boolean[] ok = new boolean[1];
		while (System.currentTimeMillis() < ende) {
			SwingUtilities.invokeAndWait(() -> ok[0] = bedingung.getAsBoolean());
			if (ok[0])
				return;
			Thread.sleep(250);
		}
		throw new AssertionError("timed out");
	}

	/** A single value read from the scoring database through the program's driver. */
	public static String wert(File db, String sql) throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ="
				+ db.getAbsolutePath() + ";Exclusive=No;ReadOnly=True")) {
			ResultSet rs = con.createStatement().executeQuery(sql);
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** The pairing of the board where pair nsPaar sits North-South. */
	public static Paarung paarung(Durchgang dg, int boardNr, int nsPaar) {
		for (Board b : dg.getBoards())
			if (b.getNummer() == boardNr)
				return b.getPaarung(nsPaar);
		throw new IllegalArgumentException("Board " + boardNr);
	}

	/**
	 * The tables play the Mitchell of TurnierTestUmgebung: every table enters 3 NT = by North on
	 * every board, then table 1 changes board 1 to 4 S +1 (lead HA). Waits until the program has
	 * taken all of it in and the ranking changed (one list for both lines: pair 1 first, pairs 2
	 * and 3 shared fourth).
	 */
	public static void spiele(File db, Durchgang dg) throws Exception {
		terminal("play", db.getPath());
		terminal("enter", db.getPath(), "1", "1", "1", "1", "N", "4 S", "+1", "HA");
		PlayedContract vierPikPlusEins = new PlayedContract(Direction.NORTH, 4, Denomination.SPADES, Risk.UNDOUBLED, 11);
		warte(() -> paarung(dg, 6, 3).getScore() != null && vierPikPlusEins.equals(paarung(dg, 1, 1).getKontrakt()));
		warte(() -> dg.getErgebnis().getErgebnis(1).getRangAb() == 1 && dg.getErgebnis().getErgebnis(2).getRangAb() == 4);
	}

	/** Waits up to 30 s until the query gives the value. */
	public static void warteAufWert(File db, String sql, String erwartet) throws Exception {
		warte(() -> {
			try {
				return erwartet.equals(wert(db, sql));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
