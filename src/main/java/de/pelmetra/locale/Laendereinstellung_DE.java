/*
 * Supplies the German country settings: the locale, the code "DE", the federation code, the CP
 * master point system, the configuration panel, and the tournament rules valid on a given date.
 * The federation member list is read from an XML file in the administration directory, with files
 * named DBV.csv and then DBV.xls as fallbacks. Member-list imports are adapted before mapping: an
 * E/Z column becomes boolean, and a trailing " von" particle moves from the first name to the
 * surname. The DBV upload and delete actions are offered only when the licence is a club version
 * that is not a demo.
 */
package de.pelmetra.locale;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.locale.de.KonfigurationsPanel_DE;
import de.pelmetra.locale.de.TO2008;
import de.pelmetra.locale.de.TO2016;
import de.pelmetra.locale.de.TO2020;
import de.pelmetra.locale.de.TO2022;
import de.pelmetra.locale.de.TO2022_2;
import de.pelmetra.locale.de.TO2022_2_BAM;
import de.pelmetra.locale.de.Verbandskartei_DE;
import de.pelmetra.locale.de.dbvclient.DBVLoeschenDialog;
import de.pelmetra.locale.de.dbvclient.DBVTurnierUpload;
import de.pelmetra.locale.de.dbvclient.DBVUploadDialog;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.masterpunkte.de.CPSystem;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.generation.AbstractImporter;
import de.pelmetra.verwaltung.MitgliedMetaAccess;
import de.pelmetra.verwaltung.Spielerkartei;
import de.pelmetra.verwaltung.Verbandskartei;
import de.pelmetra.xml.verwaltung.SpielerkarteiXMLFactory;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class Laendereinstellung_DE extends Laendereinstellung {

	Laendereinstellung_DE() {
		super();
	}

	@Override
	public String toString() {
		return Locale_DE.GERMANY();
	}

	@Override
	public Locale getLocale() {
		return Locale.GERMANY;
	}

	@Override
	public String getKuerzel() {
		return "DE";
	}

	@Override
	public Masterpunktsystem getMasterpunktsystem() {
		return new CPSystem();
	}

	@Override
	public String getVerbandskuerzel() {
		return "DBV";
	}

	@Override
	public Reglement getReglement(Date datum) {
		if (datum == null) {
			datum = new Date();
		}
		LocalDate date = LocalDate.ofInstant(datum.toInstant(), ZoneId.systemDefault());
		// The candidates are tried in exactly this list order, and the first one whose start date
		// is on or before the requested day wins. A rule placed ahead of a newer one would
		// therefore hide the newer one for all later dates.
		Stream<Class<? extends Reglement>> regStream = Stream.of(TO2022_2_BAM.class, TO2022_2.class, TO2022.class, TO2020.class, TO2016.class,
				TO2008.class);
		return regStream.flatMap(c -> {
			try {
				// A class that cannot be instantiated is dropped from the stream instead of
				// failing the lookup. If no candidate matches, for example for a day before every
				// start date, TO2008 is returned.
				return Stream.of((Reglement) c.getDeclaredConstructor().newInstance());
			} catch (Exception e) {
				return Stream.empty();
			}
		})
		.filter(r -> !date.isBefore(r.getGueltigAb()))
		.findFirst().orElseGet(TO2008::new);
	}

	@Override
	public KonfigurationsPanel getKonfigurationsPanel() {
		return new KonfigurationsPanel_DE();
	}

	@Override
	public boolean getMenuBeiLeererVerbandskartei() {
		return true;
	}

	@Override
	public Verbandskartei getVerbandskartei() {
		// Every failure is swallowed, so the method can return null or a list with no players if
		// all three sources fail.
		Verbandskartei verbandskartei = null;
		try {
			File f = new File(PelmeTra.getVerwaltungDir(), "Verbandskartei.xml");
			if (f.exists()) {
				SpielerkarteiXMLFactory karteiBuilder = new SpielerkarteiXMLFactory();
				Spielerkartei spielerkartei = karteiBuilder.buildFromFile(f);
				verbandskartei = new Verbandskartei_DE(spielerkartei.getSpieler());
			}
		}
		catch (Exception e) {
		}
		// A list with no players is treated like a failed load, so an empty XML file still falls
		// through to the CSV source.
		if (verbandskartei == null || verbandskartei.getSpieler().isEmpty()) {
			try {
				verbandskartei = new Verbandskartei_DE("DBV.csv");
			}
			catch (IOException e) {
			}
		}
		if (verbandskartei == null || verbandskartei.getSpieler().isEmpty()) {
			try {
				verbandskartei = new Verbandskartei_DE("DBV.xls");
			}
			catch (IOException e) {
			}
		}
		return verbandskartei;
	}

	@Override
	public void adaptMitgliederkarteiImport(AbstractImporter.ImportData importData) {
		// The label lets a single invalid value abandon the whole header scan. Any later column
		// with the same header is then not examined.
		erstZweit:
		for (int i = 0; i < importData.header.length; i++) {
			if ("Erst/Zweitm.".equals(importData.header[i])) {
				// Only converts if every row holds exactly "E" or "Z"; any other value, including
				// null, stops before anything is changed.
				for (int j = 0; j < importData.data.length; j++) {
					Object val = importData.data[j][i];
					if (!("E".equals(val) || "Z".equals(val))) {
						break erstZweit;
					}
				}
				for (int j = 0; j < importData.data.length; j++) {
					// "E" becomes true and "Z" becomes false. With zero data rows the check passes
					// trivially and the column is still retyped as BOOLEAN.
					importData.data[j][i] = "E".equals(importData.data[j][i]);
				}
				importData.types[i] = AbstractImporter.DataType.BOOLEAN;
			}
		}
		for (int i = 0; i < importData.header.length; i++) {
			if ("Vorname und Adel".equals(importData.header[i])) {
				for (int j = 0; j < importData.header.length; j++) {
					if ("Nachname".equals(importData.header[j])) {
						for (int z = 0; z < importData.data.length; z++) {
							Object vornameVal = importData.data[z][i];
							if (vornameVal instanceof String) {
								String vorname = (String) vornameVal;
								// Only the first " von" counts, and it must end the string or be
								// followed by a space. For example, first name "Anna von der" with
								// surname "Weide" gives first name "Anna" and surname "von der
								// Weide". "Karl vonne" stays unchanged because the character after
								// "von" is 'n'.
								int vonIndex = vorname.indexOf(" von");
								if (vonIndex >= 0 && (vonIndex == vorname.length() - 4 || vorname.charAt(vonIndex + 4) == ' ')) {
									Object nachnameVal = importData.data[z][j];
									if (nachnameVal instanceof String) {
										String nachname = (String) nachnameVal;
										importData.data[z][j] = vorname.substring(vonIndex + 1) + " " + nachname;
										importData.data[z][i] = vorname.substring(0, vonIndex);
									}
								}
							}
						}
						// Only the first "Vorname und Adel" column is processed. If there is no
						// "Nachname" column, nothing is changed.
						return;
					}
				}
				return;
			}
		}
	}

	@Override
	public Map<String, MitgliedMetaAccess.MitgliedMetaColumn> getMitgliederkarteiImportZuordnung() {
		// The keys must match the import header texts exactly, including "Erst/Zweitm.", which the
		// adaptation step has already turned into a boolean column.
		Map<String, MitgliedMetaAccess.MitgliedMetaColumn> zuordnung = new HashMap<>();
		zuordnung.put("Mitg.Nummer", new MitgliedMetaAccess.VerbandsNrColumn());
		zuordnung.put("Vorname und Adel", new MitgliedMetaAccess.VornameColumn());
		zuordnung.put("Titel", new MitgliedMetaAccess.GradColumn());
		zuordnung.put("CP-Sammler", new MitgliedMetaAccess.PunktesammlerColumn());
		zuordnung.put("Eintrittsdatum", new MitgliedMetaAccess.EintrittsdatumColumn());
		zuordnung.put("Geburtsdatum", new MitgliedMetaAccess.GeburtsdatumColumn());
		zuordnung.put("Erst/Zweitm.", new MitgliedMetaAccess.ErstmitgliedColumn());
		zuordnung.put("Strasse", new MitgliedMetaAccess.StrasseHnrColumn());
		zuordnung.put("PLZ", new MitgliedMetaAccess.PLZColumn());
		zuordnung.put("Ort", new MitgliedMetaAccess.WohnortColumn());
		return zuordnung;
	}

	private final Action turnierDBVUploadAction = new AbstractAction("Turnier in DBV-Ergebnisanzeige hochladen") {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Nothing is opened while the application is in read-only mode.
			if (!PelmeTra.isReadOnlyMode(false)) {
				new DBVUploadDialog();
			}
		}
	};

	private final Action turnierDBVLoeschenAction = new AbstractAction("Turnier aus DBV-Ergebnisanzeige löschen") {
		@Override
		public void actionPerformed(ActionEvent e) {
			// The id stays null when no tournament is active, and the dialog is opened anyway with
			// that null id.
			Long id = null;
			Turnier turnier = PelmeTra.getFrame().getAktivesTurnier();
			if (turnier != null) {
				id = DBVTurnierUpload.getID(turnier);
			}
			new DBVLoeschenDialog(id);
		}
	};

	@Override
	public List<? extends Action> getDateiActions() {
		// The delete action appears in the file menu and the upload action in the tournament menu,
		// and both depend on the same licence check.
		if (isDBVUploadEnabled()) {
			return Collections.singletonList(turnierDBVLoeschenAction);
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public List<? extends Action> getTurnierActions(Turnier turnier) {
		if (isDBVUploadEnabled()) {
			return Collections.singletonList(turnierDBVUploadAction);
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public String[] getMeldelistenImportHeader() {
		return new String[] { 
				"Kommentar",
				"Öffentlicher Kommentar",
				"DBVNr Person #",
				"Name Person #",
				"Nachname Person #",
				"Vorname Person #",
				"Adel Person #",
				"Titel Person #",
				"Anrede Person #",
		};
	}
	
	/**
	 * Any exception from the licence queries disables the DBV actions instead of propagating.
	 */
	private boolean isDBVUploadEnabled() {
		try {
			if (Lizenz.isClubversion() && !Lizenz.isDemoversion())
				return true;
		} catch (Exception e) {
			return false;
		}
		return false;
	}


}
