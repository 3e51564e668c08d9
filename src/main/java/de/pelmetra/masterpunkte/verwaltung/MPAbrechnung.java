/*
 * Manages one masterpoint settlement and works out players' sums from its tournament results. An
 * open settlement rebuilds its available and included results from the MP directory whenever its
 * period changes, and it keeps the user's exclusions by matching name and date. Sums are computed
 * on demand from the included results plus the external certificates of main collectors.
 * abschliessen stamps the date, keeps only the included results and writes XML into a new
 * directory. For the current settlement it also deletes the used result files and starts a
 * successor from the day after the end. wiederOeffnen copies the files back and merges collectors
 * into the current settlement.
 */
package de.pelmetra.masterpunkte.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;

import javax.swing.JOptionPane;

/**
 * Eine Abrechnung der Masterpunkte für einen Zeitraum: Clubdaten, Haupt- und Gastsammler, die
 * verfügbaren und die einbezogenen Turnierergebnisse sowie externe Zertifikate.
 * <br>
 * Eine Abrechnung mit Abrechnungsdatum ist abgeschlossen und hält ihre Ergebnisse selbst. Eine
 * offene Abrechnung liest die Ergebnisse ihres Zeitraums aus dem MP-Verzeichnis und merkt sich
 * nur die auszuschließenden.
 */
public abstract class MPAbrechnung {

	private Integer clubNr;
	private String club;
	private Date abrechnungsdatum;
	private Date zeitraumBeginn;
	private Date zeitraumEnde;
	/**
	 * null means the settlement is not a bridge trip. The constructor sets an empty string for a
	 * new trip that has no name yet.
	 */
	private String bridgereise;
	/**
	 * Null nur bei einer neuen, noch nicht gespeicherten Bridgereise.
	 */
	private File directory;

	private final List<Spieler> hauptsammler = new ArrayList<>();
	private final List<Spieler> gastsammler = new ArrayList<>();
	/**
	 * Rebuilt on every call to getWeitereSammler; getSpielerAusKartei reads whatever was filled in
	 * last.
	 */
	private final List<Spieler> weitereSammler = new ArrayList<>();
	/**
	 * Every result of the period that was read or saved. turnierErgebnisse holds the ones that
	 * count towards the sums.
	 */
	private final List<MPTurnierErgebnis> verfuegbareErgebnisse = new ArrayList<>();
	private final List<MPTurnierErgebnis> turnierErgebnisse = new ArrayList<>();
	/**
	 * Maps each result file to its result. getFile looks up the file by object identity on the
	 * value.
	 */
	private final Map<File, MPTurnierErgebnis> ergebnisDateien = new HashMap<>();
	/**
	 * Keyed by player instance. Lookups go through getExternKey, which finds a key that is
	 * identical by isIdentisch, so a different instance of the same player hits the same list.
	 */
	private final Map<Spieler, List<MPWertung>> extern = new HashMap<>();

	/**
	 * Neue, leere, offene Abrechnung; mit reise eine Bridgereise.
	 */
	protected MPAbrechnung(boolean reise) {
		// A new trip gets no directory and no collectors. It is still loaded with einbeziehen
		// false, so it lists the period's results as available but includes none of them.
		if (reise) {
			bridgereise = "";
		}
		else {
			directory = getMPDirectory();
			for (Spieler s : PelmeTra.getDefaultSpielerkartei().getSpieler()) {
				// Only players flagged as point collectors in the default card file become main
				// collectors.
				if (s.isPunktesammler()) hauptsammler.add(s);
			}
		}
		ladeErgebnisse(Collections.emptyList(), !reise);
		sort();
	}

	protected MPAbrechnung(Integer clubNr, String club, Date datum, Date von, Date bis, List<? extends Spieler> hauptsammler,
			List<? extends Spieler> gastsammler, List<? extends MPTurnierErgebnis> ergebnisse,
			Map<? extends Spieler, List<? extends MPWertung>> extern, String reise, File directory) {
		this.clubNr = clubNr;
		this.club = club;
		this.abrechnungsdatum = datum;
		this.zeitraumBeginn = von;
		this.zeitraumEnde = bis;
		this.bridgereise = reise;
		this.directory = directory;
		if (hauptsammler != null) this.hauptsammler.addAll(hauptsammler);
		if (gastsammler != null) this.gastsammler.addAll(gastsammler);
		if (extern != null) {
			for (Map.Entry<? extends Spieler, List<? extends MPWertung>> e : extern.entrySet()) {
				if (e.getValue() != null) this.extern.put(e.getKey(), new ArrayList<MPWertung>(e.getValue()));
			}
		}
		// A closed settlement receives its results ready-made, and every one of them is both
		// available and included.
		if (datum != null) {
			if (ergebnisse != null) {
				verfuegbareErgebnisse.addAll(ergebnisse);
				turnierErgebnisse.addAll(ergebnisse);
			}
		}
		else {
			// Bei einer offenen Abrechnung sind die übergebenen Ergebnisse die auszuschließenden.
			ladeErgebnisse(ergebnisse != null ? ergebnisse : Collections.emptyList(), true);
		}
		sort();
	}

	/*--------------------
	  Abstrakte Hooks
	  --------------------*/
	protected abstract MPAbrechnung createNeueAbrechnung();
	protected abstract String getMPFileExtension();
	protected abstract String getAbrechnungFileExtension();
	protected abstract String getAbrechnungFilename();
	protected abstract String getBezeichnung();
	protected abstract MPTurnierErgebnis liesErgebnis(File file) throws Exception;
	protected abstract void prefSetAktuellenAbrechnungszeitraum(Date von, Date bis);
	protected abstract Masterpunktsystem getMasterpunktsystem();
	protected abstract File writeTurnierErgebnisFile(MPTurnierErgebnis erg) throws IOException;
	protected abstract void writeXML(XMLCodeGenerator cg);
	protected abstract File getMPDirectory();
	protected abstract MPAbrechnung getAktAbrechnung();
	public abstract List<File> createExcelFiles() throws IOException;
	public abstract boolean isExterneZertifikateErfassbar();
	public abstract boolean isGastsammlerSeparat();

	/*--------------------
	  Wertungen
	  --------------------*/
	public static MPWertung createMPWertung(Class<? extends MPWertung> c, int punkte) {
		try {
			// Requires a public constructor taking an int. A missing or failing constructor
			// becomes an IllegalArgumentException carrying the class name.
			return c.getConstructor(int.class).newInstance(punkte);
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(c.getName(), e);
		}
	}

	/**
	 * @return Summe; null, wenn sie 0 ist
	 */
	public static MPWertung add(MPWertung summe, MPWertung w) {
		// A null sum counts as 0, and the result has the class of w. Example: 5 + (-5) = 0, which
		// returns null instead of a zero rating.
		int punkte = (summe != null ? summe.getPunkte() : 0) + w.getPunkte();
		return punkte != 0 ? createMPWertung(w.getClass(), punkte) : null;
	}

	/**
	 * @return Differenz; null, wenn sie 0 ist
	 */
	public static MPWertung subtract(MPWertung summe, MPWertung w) {
		int punkte = (summe != null ? summe.getPunkte() : 0) - w.getPunkte();
		return punkte != 0 ? createMPWertung(w.getClass(), punkte) : null;
	}

	public static String getKuerzel(Class<? extends MPWertung> c) {
		// Obtains the abbreviation from a throwaway instance with 0 points.
		return createMPWertung(c, 0).getKuerzel();
	}

	/*--------------------
	  Stammdaten
	  --------------------*/
	public Integer getClubNr() {
		return clubNr;
	}

	public void setClubNr(Integer clubNr) {
		this.clubNr = clubNr;
	}

	public String getClub() {
		return club;
	}

	public void setClub(String club) {
		this.club = club;
	}

	public String getBridgereise() {
		return bridgereise;
	}

	public void setBridgereise(String bridgereise) {
		this.bridgereise = bridgereise;
	}

	public boolean isBridgereise() {
		return bridgereise != null;
	}

	public Date getAbrechnungsdatum() {
		return abrechnungsdatum;
	}

	public boolean isAbgeschlossen() {
		return abrechnungsdatum != null;
	}

	public Date getZeitraumBeginn() {
		return zeitraumBeginn;
	}

	public Date getZeitraumEnde() {
		return zeitraumEnde;
	}

	public void setZeitraumBeginn(Date von) {
		this.zeitraumBeginn = von;
		zeitraumGeaendert();
	}

	public void setZeitraumEnde(Date bis) {
		this.zeitraumEnde = bis;
		zeitraumGeaendert();
	}

	private void zeitraumGeaendert() {
		// Once closed, a settlement stores the new boundary but does not reload or update
		// preferences.
		if (isAbgeschlossen()) return;
		if (isAktuell()) prefSetAktuellenAbrechnungszeitraum(zeitraumBeginn, zeitraumEnde);
		// The exclusions are the available results minus the included ones. Reloading creates new
		// objects, so ladeErgebnisse matches the exclusions by name and date rather than by
		// identity.
		List<MPTurnierErgebnis> ausgeschlossen = new ArrayList<>(verfuegbareErgebnisse);
		ausgeschlossen.removeAll(turnierErgebnisse);
		ladeErgebnisse(ausgeschlossen, true);
		sort();
	}

	private boolean isAktuell() {
		// A settlement is the current one only when it is not a trip and its directory is the MP
		// directory.
		return !isBridgereise() && getMPDirectory().equals(directory);
	}

	public File getDirectory() {
		return directory != null ? directory : getMPDirectory();
	}

	/*--------------------
	  Sammler
	  --------------------*/
	public List<? extends Spieler> getHauptsammler() {
		return hauptsammler;
	}

	public List<? extends Spieler> getGastsammler() {
		return gastsammler;
	}

	/**
	 * Die Spieler der Spielerkartei und der verfügbaren Ergebnisse, die weder Haupt- noch
	 * Gastsammler sind. Die Liste wird bei jedem Aufruf neu gefüllt.
	 */
	public List<? extends Spieler> getWeitereSammler() {
		weitereSammler.clear();
		// Candidates are the card file's players plus every winner in the available results. Null
		// players and players identical to a main, guest or already added collector are skipped.
		List<Spieler> kandidaten = new ArrayList<>(PelmeTra.getDefaultSpielerkartei().getSpieler());
		for (MPTurnierErgebnis erg : verfuegbareErgebnisse)
			for (MPGruppenErgebnis g : erg.getGruppenErgebnisse())
				for (MPGewinn gewinn : g.getErgebnisse())
					kandidaten.add(gewinn.getSpieler());
		for (Spieler s : kandidaten) {
			if (s != null && !Spieler.containsIdentischenSpieler(hauptsammler, s) && !Spieler.containsIdentischenSpieler(gastsammler, s)
					&& !Spieler.containsIdentischenSpieler(weitereSammler, s))
				weitereSammler.add(s);
		}
		Collections.sort(weitereSammler);
		return weitereSammler;
	}

	public void setHauptsammler(Spieler s) {
		// Removing the player from the guests first keeps each player in at most one of the two
		// lists.
		entferne(gastsammler, s);
		if (!Spieler.containsIdentischenSpieler(hauptsammler, s)) hauptsammler.add(s);
	}

	public void setGastsammler(Spieler s) {
		entferne(hauptsammler, s);
		// A player moved to the guests loses their external certificates.
		extern.remove(getExternKey(s));
		if (!Spieler.containsIdentischenSpieler(gastsammler, s)) gastsammler.add(s);
	}

	public void setNichtsammler(Spieler s) {
		entferne(hauptsammler, s);
		entferne(gastsammler, s);
		extern.remove(getExternKey(s));
	}

	private static void entferne(List<Spieler> liste, Spieler s) {
		liste.removeIf(x -> x.isIdentisch(s));
	}

	public Spieler getSpielerAusKartei(Spieler s) {
		List<Spieler> alle = new ArrayList<>(hauptsammler);
		alle.addAll(gastsammler);
		alle.addAll(weitereSammler);
		return Spieler.adaptSpieler(alle, s);
	}

	public <S extends Spieler> List<S> filterSpielerMitWertung(List<S> spieler) {
		List<S> result = new ArrayList<>();
		for (S s : spieler) {
			// A player with an empty total is dropped.
			if (!getMPGesamt(s).isEmpty()) result.add(s);
		}
		return result;
	}

	/*--------------------
	  Turnierergebnisse
	  --------------------*/
	public List<? extends MPTurnierErgebnis> getVerfuegbareErgebnisse() {
		return verfuegbareErgebnisse;
	}

	public List<? extends MPTurnierErgebnis> getTurnierErgebnisse() {
		return turnierErgebnisse;
	}

	public void addTurnierErgebnis(MPTurnierErgebnis erg) {
		// Duplicates are checked with equals, and the list is kept sorted after adding.
		if (!turnierErgebnisse.contains(erg)) {
			turnierErgebnisse.add(erg);
			Collections.sort(turnierErgebnisse);
		}
	}

	public void removeTurnierErgebnis(MPTurnierErgebnis erg) {
		turnierErgebnisse.remove(erg);
	}

	/**
	 * Liest die Ergebnisse des Zeitraums aus dem MP-Verzeichnis. Ergebnisse, die nach Name und
	 * Datum einem auszuschließenden entsprechen, werden nicht einbezogen.
	 */
	private void ladeErgebnisse(List<? extends MPTurnierErgebnis> ausgeschlossen, boolean einbeziehen) {
		// All three collections are cleared first. If the directory cannot be listed, listFiles
		// returns null and the settlement ends up with no results.
		verfuegbareErgebnisse.clear();
		turnierErgebnisse.clear();
		ergebnisDateien.clear();
		File[] files = getMPDirectory().listFiles((dir, name) -> name.endsWith(getMPFileExtension()));
		if (files == null) return;
		for (File file : files) {
			try {
				MPTurnierErgebnis erg = liesErgebnis(file);
				// Unreadable-as-null results and results outside the period are skipped entirely
				// and do not even become available.
				if (erg == null || !isImZeitraum(erg.getDatum())) continue;
				ergebnisDateien.put(file, erg);
				verfuegbareErgebnisse.add(erg);
				// With einbeziehen false every result is only available. Otherwise a result is
				// included unless an exclusion has the same name and date.
				if (einbeziehen && ausgeschlossen.stream().noneMatch(a -> isGleich(a, erg)))
					turnierErgebnisse.add(erg);
			}
			catch (Exception e) {
				// A file that throws is logged and skipped, and the remaining files are still
				// read.
				PelmeTraLogging.getLogger().log(Level.WARNING, "MP-Ergebnis nicht lesbar: " + file, e);
			}
		}
	}

	private static boolean isGleich(MPTurnierErgebnis a, MPTurnierErgebnis b) {
		return Objects.equals(a.getTurniername(), b.getTurniername()) && Objects.equals(a.getDatum(), b.getDatum());
	}

	/**
	 * Beide Grenzen zählen ganztägig.
	 */
	private boolean isImZeitraum(Date datum) {
		if (datum == null) return false;
		// The start is checked by the utility with an open end. The end is checked here as before
		// end + 1 day, so any time on the end day counts: an end of 31 March 00:00 admits a result
		// at 31 March 19:00. A null end leaves the period open.
		return Utilities.isDatumInZeitraum(zeitraumBeginn, null, datum)
				&& (zeitraumEnde == null || datum.before(plusTage(zeitraumEnde, 1)));
	}

	private static Date plusTage(Date datum, int tage) {
		Calendar c = Calendar.getInstance();
		c.setTime(datum);
		c.add(Calendar.DAY_OF_MONTH, tage);
		return c.getTime();
	}

	public void saveTurnierErgebnis(MPTurnierErgebnis erg) {
		try {
			// The file is written first, so if writing fails no list is changed.
			File file = writeTurnierErgebnisFile(erg);
			ergebnisDateien.put(file, erg);
			verfuegbareErgebnisse.add(erg);
			turnierErgebnisse.add(erg);
			sort();
		}
		catch (IOException e) {
			PelmeTra.showError(Masterpoints.SAVE_ERROR_MANUALLY_ADDED_TOURNAMENT(), e);
		}
	}

	public void removeTurnierErgebnisFile(MPTurnierErgebnis erg) {
		File file = getFile(erg);
		if (file != null) {
			// The file is deleted only when it is known; the result is removed from both lists in
			// any case.
			Utilities.deleteFile(file);
			ergebnisDateien.remove(file);
		}
		verfuegbareErgebnisse.remove(erg);
		turnierErgebnisse.remove(erg);
	}

	private File getFile(MPTurnierErgebnis erg) {
		for (Map.Entry<File, MPTurnierErgebnis> e : ergebnisDateien.entrySet()) {
			if (e.getValue() == erg) return e.getKey();
		}
		return null;
	}

	/**
	 * Nach einer Änderung eines Gewinns in einem nacherfassten Ergebnis wird dessen Datei neu
	 * geschrieben; die Summen ergeben sich aus den Ergebnissen.
	 */
	public void updateTurnierErgebnis(MPTurnierErgebnis erg, Spieler spieler) {
		// The old file is looked up before writing because the new write may produce a different
		// file. The old file is then deleted only if it differs from the new one.
		File alt = getFile(erg);
		try {
			File neu = writeTurnierErgebnisFile(erg);
			if (alt != null) {
				ergebnisDateien.remove(alt);
				if (!alt.equals(neu)) Utilities.deleteFile(alt);
			}
			ergebnisDateien.put(neu, erg);
		}
		catch (IOException e) {
			PelmeTra.showError(Masterpoints.SAVE_ERROR_MANUALLY_ADDED_TOURNAMENT(), e);
		}
	}

	/**
	 * Ein Turnier wurde gespeichert: das zur Datei gehörende Ergebnis wird ersetzt, null entfernt
	 * es. Ein neues Ergebnis wird einbezogen. Betrifft nur die offene aktuelle Abrechnung.
	 */
	public void turnierErgebnisGeaendert(File file, MPTurnierErgebnis erg) {
		// Only the open current settlement follows changes in the MP directory.
		if (isAbgeschlossen() || !isAktuell()) return;
		MPTurnierErgebnis alt = ergebnisDateien.remove(file);
		boolean einbezogen = true;
		if (alt != null) {
			// A replacement keeps the old result's inclusion state, while a file not seen before
			// is included. A new result outside the period only removes the old one.
			einbezogen = turnierErgebnisse.contains(alt);
			verfuegbareErgebnisse.remove(alt);
			turnierErgebnisse.remove(alt);
		}
		if (erg != null && isImZeitraum(erg.getDatum())) {
			ergebnisDateien.put(file, erg);
			verfuegbareErgebnisse.add(erg);
			if (einbezogen) turnierErgebnisse.add(erg);
		}
		sort();
	}

	/*--------------------
	  Summen
	  --------------------*/
	public MPGewinn getMPGewinnIntern(Spieler s, MPTurnierErgebnis erg) {
		// Returns the first win of an identical player, searching the groups in order.
		for (MPGruppenErgebnis g : erg.getGruppenErgebnisse())
			for (MPGewinn gewinn : g.getErgebnisse())
				if (gewinn.getSpieler().isIdentisch(s)) return gewinn;
		return null;
	}

	public MPSumme getMPIntern(Spieler s) {
		MPSumme summe = new MPSumme();
		for (MPTurnierErgebnis erg : turnierErgebnisse) {
			MPGewinn gewinn = getMPGewinnIntern(s, erg);
			// Only included results count, and wins without a rating are ignored.
			if (gewinn != null && gewinn.getWertung() != null) summe.add(gewinn.getWertung());
		}
		return summe;
	}

	public MPSumme getMPExtern(Spieler s) {
		MPSumme summe = new MPSumme();
		for (MPWertung w : getExterneZertifikate(s)) summe.add(w);
		return summe;
	}

	public MPSumme getMPGesamt(Spieler s) {
		return getMPIntern(s).add(getMPExtern(s));
	}

	/*--------------------
	  Externe Zertifikate
	  --------------------*/
	private Spieler getExternKey(Spieler s) {
		return Spieler.getIdentischenSpieler(extern.keySet(), s);
	}

	public List<? extends MPWertung> getExterneZertifikate(Spieler s) {
		// Only main collectors have external certificates; any other player gets an empty list
		// even if the map holds entries for them.
		if (!Spieler.containsIdentischenSpieler(hauptsammler, s)) return Collections.emptyList();
		Spieler key = getExternKey(s);
		return key != null ? extern.get(key) : Collections.emptyList();
	}

	/**
	 * index == Anzahl hängt an, sonst wird ersetzt. 0 Punkte entfernen den Eintrag.
	 */
	public void setExternZertifikat(Spieler s, int index, MPWertung wertung) {
		// Creates the key on demand. With a list of size 2: index 2 appends, index 1 replaces, and
		// a null or 0-point rating at index 1 removes that entry. A list that ends up empty is
		// removed from the map.
		Spieler key = getExternKey(s);
		if (key == null) {
			key = s;
			extern.put(key, new ArrayList<>());
		}
		List<MPWertung> liste = extern.get(key);
		if (wertung == null || wertung.getPunkte() == 0) {
			if (index < liste.size()) liste.remove(index);
		}
		else if (index >= liste.size()) {
			liste.add(wertung);
		}
		else {
			liste.set(index, wertung);
		}
		if (liste.isEmpty()) extern.remove(key);
	}

	public void sort() {
		Collections.sort(hauptsammler);
		Collections.sort(gastsammler);
		Collections.sort(weitereSammler);
		Collections.sort(verfuegbareErgebnisse);
		Collections.sort(turnierErgebnisse);
	}

	/*--------------------
	  Speichern, Abschluss, Widerruf
	  --------------------*/
	private void schreibe() throws IOException {
		// A trip without a directory gets one named after the trip, or after today's date if the
		// name is blank.
		if (directory == null) {
			String name = Utilities.isEmptyTrimString(bridgereise) ? Utilities.yyyy_MM_dd(new Date()) : bridgereise;
			directory = neuesVerzeichnis("Bridgereise_" + Utilities.convertToFileName(name));
		}
		directory.mkdirs();
		FileCodeWriter fcw = new FileCodeWriter(new File(directory, getAbrechnungFilename()));
		XMLCodeGenerator cg = new XMLCodeGenerator(fcw);
		writeXML(cg);
		cg.done();
		fcw.writeFile();
	}

	private File neuesVerzeichnis(String name) {
		File dir = new File(getMPDirectory(), name);
		// Appends _2, _3 and so on until the name is free.
		for (int i = 2; dir.exists(); i++) dir = new File(getMPDirectory(), name + "_" + i);
		return dir;
	}

	/**
	 * @param modus 0 vor dem Wechsel der Abrechnung, 1 beim Schließen, 2 Speichern-Knopf (mit Meldung)
	 */
	public void speichern(int modus) {
		try {
			// Exceptions thrown by the write are caught below and shown as a save error.
			ThreadUtilities.invokeAndWaitProgress(() -> {
				schreibe();
				return null;
			}, 0L, Masterpoints.SAVING_SUMMATION_IN_PROGRESS(getBezeichnung()), getBezeichnung());
			// Only mode 2 confirms success; modes 0 and 1 save silently.
			if (modus == 2) PelmeTra.showInfo(Masterpoints.SUMMATION_SAVED(getBezeichnung()), getBezeichnung());
		}
		catch (Exception e) {
			PelmeTra.showError(Masterpoints.SAVE_ERROR_SUMMATION(getBezeichnung()), e);
		}
	}

	public void abschliessen() {
		if (isExterneZertifikateErfassbar()) {
			int max = 90;
			// Main collectors with more than 90 external certificates require an extra
			// confirmation before closing.
			boolean zuViele = hauptsammler.stream().anyMatch(s -> getExterneZertifikate(s).size() > max);
			if (zuViele && ApplicationFrame.showConfirmDialog(Masterpoints.CONFIRM_TOO_MANY_EXTERN_CERTIFICATES(max),
					Masterpoints.CLOSING_SUMMATION(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;
		}
		if (ApplicationFrame.showConfirmDialog(Masterpoints.CONFIRM_CLOSING(), Masterpoints.CLOSING_SUMMATION(),
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;

		// Evaluated before the directory changes, because afterwards the settlement would no
		// longer count as current.
		boolean aktuell = isAktuell();
		File altesVerzeichnis = directory;
		// Snapshot used to restore the open state if writing fails.
		List<MPTurnierErgebnis> alteErgebnisse = new ArrayList<>(verfuegbareErgebnisse);
		abrechnungsdatum = new Date();
		// A closed settlement keeps only the included results.
		verfuegbareErgebnisse.retainAll(turnierErgebnisse);
		String zeitraum = Utilities.yyyy_MM_dd(zeitraumBeginn) + "_bis_" + Utilities.yyyy_MM_dd(zeitraumEnde);
		if (isBridgereise()) {
			// A trip keeps an existing own directory; it gets a new one only when it has none or
			// sits in the MP directory.
			if (directory == null || directory.equals(getMPDirectory()))
				directory = neuesVerzeichnis("Bridgereise_" + Utilities.convertToFileName(bridgereise) + "_" + zeitraum);
		}
		else {
			directory = neuesVerzeichnis("Abrechnung_" + zeitraum);
		}
		try {
			schreibe();
		}
		catch (IOException e) {
			// Rolls back the date, the directory and the available results, so the settlement is
			// open again.
			abrechnungsdatum = null;
			directory = altesVerzeichnis;
			verfuegbareErgebnisse.clear();
			verfuegbareErgebnisse.addAll(alteErgebnisse);
			PelmeTra.showError(Masterpoints.SAVE_ERROR_SUMMATION(getBezeichnung()), e);
			return;
		}
		// A settlement that is not the current one stops here, with no file deletion and no
		// successor.
		if (!aktuell) return;

		// Die einbezogenen Ergebnisse stecken nun in der abgeschlossenen Abrechnung.
		for (MPTurnierErgebnis erg : turnierErgebnisse) {
			// Only included results lose their files. Excluded results stay in the MP directory,
			// so the successor can pick them up.
			File f = getFile(erg);
			if (f != null) Utilities.deleteFile(f);
		}
		// The successor takes over the club and the collectors but not the external certificates.
		// Setting its period reloads its results, and it is saved silently.
		MPAbrechnung neue = createNeueAbrechnung();
		neue.clubNr = clubNr;
		neue.club = club;
		neue.hauptsammler.clear();
		neue.hauptsammler.addAll(hauptsammler);
		neue.gastsammler.clear();
		neue.gastsammler.addAll(gastsammler);
		// Example: an end of 31 December gives a successor that begins on 1 January.
		neue.setZeitraumBeginn(zeitraumEnde != null ? plusTage(zeitraumEnde, 1) : null);
		neue.setZeitraumEnde(null);
		neue.speichern(0);
	}

	public void wiederOeffnen() {
		if (ApplicationFrame.showConfirmDialog(Masterpoints.CONFIRM_REVOKEMENT(getBezeichnung()),
				Masterpoints.SUMMATION_CLOSING_REVOKEMENT(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		File mpDir = getMPDirectory();
		try {
			// Copies the closed settlement file into the MP directory under its directory's name.
			// If a current settlement file exists, it is backed up as well.
			Utilities.copyFile(new File(getDirectory(), getAbrechnungFilename()),
					new File(mpDir, getDirectory().getName() + getAbrechnungFileExtension()));
			File aktFile = new File(mpDir, getAbrechnungFilename());
			if (aktFile.exists())
				Utilities.copyFile(aktFile, new File(mpDir, Masterpoints.BACKUP_CURRENT_SUMMATION() + getAbrechnungFileExtension()));
		}
		catch (IOException e) {
			PelmeTra.showError(Masterpoints.FILE_COPY_ERROR(), e);
			return;
		}
		try {
			// Writes the included results back as files through the write hook.
			for (MPTurnierErgebnis erg : turnierErgebnisse) writeTurnierErgebnisFile(erg);
		}
		catch (IOException e) {
			PelmeTra.showError(Masterpoints.FILE_COPY_ERROR(), e);
			return;
		}
		MPAbrechnung akt = getAktAbrechnung();
		if (akt == null) return;
		for (Spieler s : hauptsammler) {
			// Guest status in the current settlement takes precedence over main status from the
			// reopened one. External certificates are appended after the current settlement's own
			// ones.
			if (!Spieler.containsIdentischenSpieler(akt.gastsammler, s)) akt.setHauptsammler(s);
			for (MPWertung w : getExterneZertifikate(s)) akt.setExternZertifikat(s, akt.getExterneZertifikate(s).size(), w);
		}
		for (Spieler s : gastsammler) {
			if (!Spieler.containsIdentischenSpieler(akt.hauptsammler, s)) akt.setGastsammler(s);
		}
		// Club data is filled in only where the current settlement has none.
		if (akt.club == null) akt.club = club;
		if (akt.clubNr == null) akt.clubNr = clubNr;
		// Moving the current settlement's start reloads its results, which picks up the files
		// written above.
		akt.setZeitraumBeginn(zeitraumBeginn);
		// The closed settlement's directory is removed once its data has been merged.
		Utilities.removeDir(getDirectory());
		akt.speichern(0);
	}
}
