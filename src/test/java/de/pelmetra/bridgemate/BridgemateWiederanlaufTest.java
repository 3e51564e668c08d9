package de.pelmetra.bridgemate;

import static de.pelmetra.external.score.GeraeteTestUmgebung.terminal;
import static de.pelmetra.external.score.GeraeteTestUmgebung.warte;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridgemate.gui.BridgematePanel;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.GeraeteTestUmgebung;
import de.pelmetra.gui.Fenster;
import de.pelmetra.gui.PelmeTraPanel;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A Bridgemate session that survives a crash of the program: a first program (its own JVM) starts
 * the session and is killed; the tables go on entering results; the restarted program finds the
 * recovery information at start, reopens the tournament and takes the session up again on the
 * same scoring database, from which it retrieves the results.
 */
@Timeout(180)
class BridgemateWiederanlaufTest {

	/** The program before the crash; prints its data folder once the recovery information is written. */
	public static final class VorDemAbsturz {
		public static void main(String[] args) throws Exception {
			GeraeteTestUmgebung.frame();
			BridgematePreferences.setBCSPath(GeraeteTestUmgebung.programm("BMPro.exe"));
			BridgematePreferences.setAbrufIntervall(500);
			Paarturnier turnier = TurnierTestUmgebung.neuesPaarturnier("Wiederanlauf", 1, false);
			PaarturnierGruppe g = TurnierTestUmgebung.mitchell(turnier, 0);
			edt(() -> PelmeTra.getTurnierManager().turnierOeffnen(turnier) && PelmeTra.getTurnierManager().turnierSpeichern(turnier));
			BridgemateSession session = GeraeteTestUmgebung.session(BridgemateSession.class);
			GeraeteTestUmgebung.zeige(BridgematePanel::new);
			GeraeteTestUmgebung.starte(session, g.getDurchgang(1));
			File recovery = new File(PelmeTra.getAutoSaveDir(), "recovery.xml");
			while (!recovery.exists() || !Files.readString(recovery.toPath()).contains("<Bridgemate"))
				Thread.sleep(200);
			System.out.println("BEREIT " + PelmeTra.getAutoSaveDir() + File.pathSeparator + PelmeTra.getBridgemateDir());
			Thread.sleep(Long.MAX_VALUE);
		}
	}

	private static <T> T edt(Callable<T> c) throws Exception {
		Object[] r = new Object[2];
		SwingUtilities.invokeAndWait(() -> {
			try {
				r[0] = c.call();
			} catch (Exception e) {
				r[1] = e;
			}
		});
		if (r[1] != null)
			throw (Exception) r[1];
		@SuppressWarnings("unchecked")
		T t = (T) r[0];
		return t;
	}

	private static <T extends Component> T finde(Component c, Class<T> cls, Predicate<T> p) {
		if (cls.isInstance(c) && p.test(cls.cast(c)))
			return cls.cast(c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				T t = finde(k, cls, p);
				if (t != null)
					return t;
			}
		return null;
	}

	private static String klassenpfad() {
		Set<String> pfad = new LinkedHashSet<>();
		for (ClassLoader cl = BridgemateWiederanlaufTest.class.getClassLoader(); cl != null; cl = cl.getParent())
			if (cl instanceof URLClassLoader)
				for (URL u : ((URLClassLoader) cl).getURLs())
					pfad.add(new File(u.getPath()).getPath());
		pfad.addAll(List.of(System.getProperty("java.class.path").split(File.pathSeparator)));
		return String.join(File.pathSeparator, pfad);
	}

	@Test
	void sessionNachNeustartWiederaufgenommen() throws Exception {
		// the first program, killed once its session is running
		Process erstes = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", klassenpfad(),
				VorDemAbsturz.class.getName()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		List<ProcessHandle> reste = new ArrayList<>();
		String[] dirs;
		try (BufferedReader out = new BufferedReader(new InputStreamReader(erstes.getInputStream()))) {
			String zeile;
			while ((zeile = out.readLine()) != null && !zeile.startsWith("BEREIT "))
				System.out.println(zeile);
			assertTrue(zeile != null, "first program ended early");
			dirs = zeile.substring(7).split(File.pathSeparator);
		} finally {
			erstes.descendants().forEach(reste::add);
			erstes.destroyForcibly();
			erstes.waitFor(10, TimeUnit.SECONDS);
			// the machine went down with it: the server program of the first run ends too
			reste.forEach(ProcessHandle::destroy);
		}

		// the restarted program on the same data: the recovery information and the scoring database
		GeraeteTestUmgebung.frame();
		BridgematePreferences.setBCSPath(GeraeteTestUmgebung.programm("BMPro.exe"));
		BridgematePreferences.setAbrufIntervall(500);
		Files.copy(new File(dirs[0], "recovery.xml").toPath(), new File(PelmeTra.getAutoSaveDir(), "recovery.xml").toPath());
		File db = null;
		for (File f : new File(dirs[1]).listFiles((d, n) -> n.endsWith(".bws"))) {
			db = new File(PelmeTra.getBridgemateDir(), f.getName());
			Files.copy(f.toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// meanwhile every table entered 3 NT = on every board
		terminal("play", db.getPath());
		// and table 1 changed its board 1 to 4 S +1
		terminal("enter", db.getPath(), "1", "1", "1", "1", "N", "4 S", "+1", "HA");

		// The device tab as PelmeTraPanel opens it once the licence's module check has passed.
		BridgemateSession session = GeraeteTestUmgebung.session(BridgemateSession.class);
		edt(() -> {
			finde(Fenster.frame(), PelmeTraPanel.class, x -> true).addTab(de.pelmetra.i18n.Bridgemate.BRIDGEMATE(), new BridgematePanel());
			return null;
		});
		// the start-up's check: the question is answered yes, the break-fix chosen for the sections
		Fenster.antwort = JOptionPane.YES_OPTION;
		PelmeTra.getRecoveryManager().checkRecoveryInformation();
		JDialog auswahl = null;
		for (int i = 0; i < 100 && auswahl == null; i++) {
			Thread.sleep(100);
			auswahl = edt(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && finde(w, AbstractButton.class,
							b -> de.pelmetra.i18n.Bridgemate.BREAK_FIX().equals(b.getText())) != null)
						return (JDialog) w;
				return null;
			});
		}
		assertTrue(auswahl != null, "no section selection " + Fenster.meldungen);
		JDialog dialog = auswahl;
		edt(() -> {
			AbstractButton b = finde(dialog, AbstractButton.class, x -> de.pelmetra.i18n.Bridgemate.BREAK_FIX().equals(x.getText()));
			SwingUtilities.invokeLater(b::doClick);
			return null;
		});

		try {
			pruefe(session, db);
		} finally {
			GeraeteTestUmgebung.entferne(session);
		}
	}

	private static void pruefe(BridgemateSession session, File db) throws Exception {
		warte(() -> session.getState() == ExternalScoreSession.State.ACTIVE && !session.getSections().isEmpty());
		Turnier turnier = PelmeTra.getTurnierManager().getTurniere().get(0);
		Durchgang dg = turnier.getGruppen().get(0).getDurchgang(1);
		assertEquals(session.getSections().get(0).getDurchgang(), dg);
		assertTrue(new File(db.getPath().replace(".bws", "~.bws")).exists());
		warte(() -> dg.getBoards().stream().allMatch(b -> b.getPaarungen().stream().allMatch(p -> p.getScore() != null)));
		assertEquals(SpielpunktScore.get(450), GeraeteTestUmgebung.paarung(dg, 1, 1).getScore());
		// the questions and reports of the recovery, and no error
		warte(() -> Fenster.meldungen.size() >= 2);
		assertEquals(List.of(de.pelmetra.i18n.Recovery.RECOVERY_MESSAGE() + "\n" + de.pelmetra.i18n.Recovery.RECOVERY_QUESTION(),
				de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_RECOVER()), Fenster.meldungen);
	}
}
