package de.pelmetra.turnier;

import de.pelmetra.PelmeTra;
import de.pelmetra.ausfallsicherung.RecoveryManager;
import de.pelmetra.gui.TurnierGruppenschema;
import de.pelmetra.movement.paar.HowellMovementFamilie;
import de.pelmetra.movement.paar.MitchellMovement;
import de.pelmetra.movement.paar.MitchellMovementFamilie;
import de.pelmetra.movement.paar.PaarBegegnungAbteilungMovement;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.rating.RatingManager;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.preferences.XMLPreferencesFactory;
import de.pelmetra.verwaltung.Mitgliederkartei;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Spielerkartei;
import de.pelmetra.verwaltung.Verbandskartei;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Test environment: the state PelmeTra's start-up leaves behind, without its window. The program
 * folder is src/main/dist, the folder the build places next to the program, so the factories read
 * the shipped movements from there; the data folder is a temporary one. Only settings, registers and
 * managers are set up; everything else is the program's own code.
 */
public final class TurnierTestUmgebung {

	private static File datenDir;

	private TurnierTestUmgebung() {
	}

	public static synchronized File init() throws IOException {
		if (datenDir != null)
			return datenDir;
		// The program's portable preference store, as with a data directory in PelmeTra.ini.
		if (System.getProperty("java.util.prefs.PreferencesFactory") == null) {
			File prefs = File.createTempFile("PelmeTra", ".preferences");
			prefs.delete();
			prefs.deleteOnExit();
			System.setProperty("java.util.prefs.PreferencesFactory", XMLPreferencesFactory.class.getName());
			XMLPreferencesFactory.createRoot(prefs);
		}
		datenDir = Files.createTempDirectory("PelmeTra").toFile();
		PelmeTraPreferences.setDataDirectory(datenDir);
		File progDir = new File("src/main/dist").getAbsoluteFile();
		set("progDir", progDir);
		set("baseDir", datenDir);
		set("instMovementDir", new File(progDir, "Vorinstallierte-Movements"));
		for (String[] dir : new String[][] { { "turniereDir", "Turniere" }, { "autoSaveDir", "AutoSave" },
				{ "archivDir", "Archiv" }, { "verwaltungDir", "Verwaltung" }, { "movementDir", "Movements" } }) {
			File f = new File(datenDir, dir[1]);
			f.mkdirs();
			set(dir[0], f);
		}
		set("laendereinstellung", PelmeTraPreferences.getLand());
		set("defaultVerbandskartei", new Verbandskartei());
		// the registers under the file names PelmeTra's loader gives them
		Spielerkartei spielerkartei = new Spielerkartei();
		spielerkartei.setFileName("Spielerkartei.r7k");
		set("defaultSpielerkartei", spielerkartei);
		Mitgliederkartei mitgliederkartei = new Mitgliederkartei();
		mitgliederkartei.setFileName("Mitgliederkartei.r7mg");
		set("defaultMitgliederkartei", mitgliederkartei);
		set("recoveryManager", new RecoveryManager());
		set("turnierManager", new TurnierManager());
		// Auto-save is off, as the settings allow; a test that needs it switches it on, and then the
		// manager saves after one second rather than the default half minute. The stored setting
		// then gets the Settings tab's minimum (15 s), so that tab shows a value it accepts.
		PelmeTraPreferences.setAutoSaveInterval(1);
		PelmeTraPreferences.setAutoSaveEnabled(false);
		set("autoSaveManager", new AutoSaveManager());
		PelmeTraPreferences.setAutoSaveInterval(15);
		set("ratingManager", RatingManager.create());
		return datenDir;
	}

	private static void set(String name, Object value) {
		try {
			Field f = PelmeTra.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A new pair tournament as the start screen makes it (one group, or a qualifier and a final),
	 * scored with the default method.
	 */
	public static Paarturnier neuesPaarturnier(String name, int anzahlGruppen, boolean mitQuali) throws IOException {
		init();
		Paarturnier turnier = (Paarturnier) Turnierart.PAAR.createTurnier();
		turnier.setName(name);
		turnier.setOrt("Teststadt");
		turnier.erzeugeGruppen(anzahlGruppen, TurnierGruppenschema.NUMMER, mitQuali);
		return turnier;
	}

	/**
	 * The group's movement as the Mitchell panel creates it: 3 tables, 3 rounds, 2 boards a round;
	 * North-South pairs 1-3 stay at their tables, East-West pairs 4-6 move.
	 */
	public static PaarturnierGruppe mitchell(Paarturnier turnier, int gruppe) {
		MitchellMovement m = MitchellMovementFamilie.getInstance().createMovement(3, 3, 0, 0, new ArrayList<>());
		return setMovement(turnier, gruppe, m, 2);
	}

	/** North-South results of pairs 1, 2, 3 on boards 1-6 of the Mitchell. */
	private static final int[][] MITCHELL_RESULTATE = {
			{ 420, 450, 420 }, { -100, 140, 110 }, { 620, 170, 170 },
			{ -50, -50, -50 }, { 300, -200, 100 }, { 0, 90, -110 } };

	/**
	 * The Mitchell with a score entered on every board (see MITCHELL_RESULTATE).
	 */
	public static PaarturnierGruppe mitchellGespielt(Paarturnier turnier, int gruppe) {
		PaarturnierGruppe g = mitchell(turnier, gruppe);
		for (int board = 1; board <= 6; board++)
			for (int ns = 1; ns <= 3; ns++)
				score(g.getDurchgang(1), board, ns, MITCHELL_RESULTATE[board - 1][ns - 1]);
		return g;
	}

	/**
	 * The group's movement as the Howell panel creates it from the shipped file: 2 tables, 3
	 * rounds, 2 boards a round.
	 */
	public static PaarturnierGruppe howell(Paarturnier turnier, int gruppe) {
		return setMovement(turnier, gruppe, HowellMovementFamilie.getInstance().getMovement(2, 3), 2);
	}

	private static PaarturnierGruppe setMovement(Paarturnier turnier, int gruppe, PaarBegegnungAbteilungMovement m, int boardsProRunde) {
		PaarturnierGruppe g = turnier.getGruppen().get(gruppe);
		m.setErsteRunde(1);
		m.setLetzteRunde(m.getRegulaereRundenzahl());
		m.setBoardsProRunde(boardsProRunde);
		m.setMinBoardnummer(1);
		m.setTischOffset(0);
		PaarMovement movement = new PaarMovement(m.createDurchgangMovement());
		// The init panel first lets the rules check the movement; the German rules then ask to
		// confirm short club-point sessions, which these tests always do.
		g.setMovement(movement);
		// The group view's initialisierungErfolgt.
		g.init();
		// Names entered in the entry list.
		for (int nr : movement.getStartnummern()) {
			Paar paar = g.getPaar(nr);
			paar.setSpieler(new Spieler("Nord" + nr), new Spieler("Sued" + nr));
			turnier.anmelden(paar, new Zuordnung<>(g, nr), null);
		}
		return g;
	}

	/**
	 * Enters a North-South score on the board for the table where pair nsPaar sits North-South, as
	 * the traveller entry does.
	 */
	public static void score(Durchgang durchgang, int boardNr, int nsPaar, int resultat) {
		for (Board board : durchgang.getBoards()) {
			if (board.getNummer() == boardNr) {
				Paarung paarung = board.getPaarung(nsPaar);
				board.setScore(paarung, SpielpunktScore.get(resultat));
				return;
			}
		}
		throw new IllegalArgumentException("Board " + boardNr);
	}
}
