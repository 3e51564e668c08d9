/*
 * Imports players and partnerships from a user-chosen file into the default player register.
 * importSpielerkartei drives the flow: laden picks the file and reads either a register file
 * through the XML factory or an Excel sheet, which yields players only. The user then picks
 * players in a selection dialog, importSpieler merges them, and partnerships are added only where
 * both partners were picked, after which the register is saved. A read failure is shown as an
 * error and the import stops before anything is added. During the merge the automatic player
 * numbering preference is switched off and restored afterwards.
 */
package de.pelmetra.generation.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Data;
import de.pelmetra.i18n.Players;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.util.Pair;
import de.pelmetra.util.generation.AbstractImporter;
import de.pelmetra.util.generation.ExcelImporter;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.SelectionDialog;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Partnerschaft;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerMetaAccess;
import de.pelmetra.verwaltung.Spielerkartei;
import de.pelmetra.xml.verwaltung.SpielerkarteiXMLFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.IntFunction;
import java.util.logging.Logger;
import java.util.stream.IntStream;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class SpielerkarteiImport {
	
	/** Spielerkartei importieren. */
	public void importSpielerkartei() {
		// Spieler, Partnerschaften laden
		Pair<List<Spieler>, List<Partnerschaft>> spielerUndPartnerschaften = laden();
		// Null means the dialog was cancelled, the file did not exist or reading failed; nothing
		// is imported then.
		if(spielerUndPartnerschaften != null) {
			List<Spieler> spieler = spielerUndPartnerschaften.first();
			List<Partnerschaft> partnerschaften = spielerUndPartnerschaften.second();
			// Sorted by the players' natural order so the selection dialog lists them sorted.
			Collections.sort(spieler);
			// bestimmte Spieler auswählen
			List<? extends Spieler> selected = new SelectionDialog<>(Players.IMPORT_PLAYER_REGISTER(), spieler).showAndGetResult();
			// Spieler importieren
			if(!selected.isEmpty()) {
				Spielerkartei kartei = PelmeTra.getDefaultSpielerkartei();
				this.importSpieler(selected, kartei);
				// Partnerschaften importieren:
				// nur jene Partnerschaften importieren, die sich auf zwei ausgewählte
				// Spieler beziehen
				int neu = 0;
				// Null for Excel sources, which carry no partnerships.
				if(partnerschaften != null) {
					for(Partnerschaft p : partnerschaften) {
						Spieler s1 = p.getSpieler1();
						Spieler s2 = p.getSpieler2();
						// wir wollen NUR importieren, wenn BEIDE aktuell ausgewählt sind
						if(selected.contains(s1) && selected.contains(s2)) {
							// The partnership holds the loaded player objects, so both partners
							// are looked up again in the target register, which now holds the
							// imported players, before the link is added there; a false result
							// from addPartnerschaft is not counted.
							s1 = kartei.getSpieler(s1, false);
							s2 = kartei.getSpieler(s2, false);
							if(kartei.addPartnerschaft(s1, s2)) {
								neu++;
							}
						}
					}
				}
				if(neu > 0) {
					PelmeTraLogging.getLogger().fine(neu + " Partnerships imported");
				}
				// Saving happens only when at least one player was selected.
				kartei.speichern(1);
			}
		}
	}
	
	private void importSpieler(Collection<? extends Spieler> quelle, Spielerkartei ziel) {
		int neu = 0;
		int aktualisiert = 0;
		List<Spieler> neueSpielerOhneNummern = new ArrayList<>();
		// The preference stays off while players are added and is restored in the finally block
		// even when the loop fails; numbers for new players are handed out after the loop instead.
		boolean autoNummer = PelmeTraPreferences.isAutomatischeSpielernummern();
		if(autoNummer) {
			PelmeTraPreferences.setAutomatischeSpielernummern(false);
		}
		ApplicationFrame.showBusy();
		try {
			Logger logger = PelmeTraLogging.getLogger();
			for(Spieler spieler : quelle) {
				// A match in the target decides between adding the player as new and updating the
				// existing one.
				Spieler s = ziel.getSpieler(spieler, false);
				if(s == null) {
					String darstellung = spieler.getErweiterteDarstellung(true);
					// prüfe Nummer
					Spieler nrS = ziel.getSpielerFuerNummer(spieler.getNummer());
					Spieler vnrS = ziel.getSpielerFuerVerbandsnummer(spieler.getVerbandsnummer());
					// A new player keeps its number and federation number only if no player in the
					// target already uses them; a clash clears the value and is logged.
					if(nrS != null && nrS != s) {
						logger.info("Player number " + spieler.getNummer() + " already taken: " + darstellung);
						spieler.setNummer(null);
					}
					if(vnrS != null && vnrS != s) {
						logger.info("Federation number " + spieler.getVerbandsnummer() + " already taken: " + darstellung);
						spieler.setVerbandsnummer(null);
					}
					// Players left with an empty number are collected so they can be numbered
					// after the loop.
					if(spieler.getNummer().isEmpty()) {
						neueSpielerOhneNummern.add(spieler);
					}
					ziel.addSpieler(spieler);
					neu++;
					logger.fine("Player imported: " + darstellung);
				} else {
					// Computed before updateSpieler so the comparison sees the existing player as
					// it was before the update.
					boolean darstellungGeaendert = !spieler.equalsPresentation(s);
					ziel.updateSpieler(spieler);
					aktualisiert++;
					String darstellung = s.getErweiterteDarstellung(true);
					// A differing non-empty number is only logged, with a message saying the
					// existing number was not updated.
					if(!spieler.getNummer().isEmpty() && !spieler.getNummer().equals(s.getNummer()))
						logger.info("Player number not updated from " + s.getNummer() + " to " + spieler.getNummer() + ": " + darstellung);
					if(!spieler.getVerbandsnummer().isEmpty() && !spieler.getVerbandsnummer().equals(s.getVerbandsnummer()))
						logger.info("Federation number not updated from " + s.getVerbandsnummer() + " to " + spieler.getVerbandsnummer() + ": " + darstellung);
					if(darstellungGeaendert) {
						logger.fine("Player updated: " + darstellung);
					} else {
						logger.finest("Player updated without presentation changes: " + darstellung);
					}
				}
			}
			if(autoNummer) {
				// Each collected player gets the target's next number in turn, in import order.
				neueSpielerOhneNummern.forEach(spielerOhneNummer -> {
					spielerOhneNummer.setNummer(ziel.getNextNummer());
				});
			}
			if(neu > 0 || aktualisiert > 0) {
				// Example: 3 new and 0 updated players give only the new-players line; when both
				// counts are 0 no info dialog is shown.
				String messageNeu = neu > 0 ? Players.NEW_PLAYERS() + ": " + neu + "\n" : "";
				String messageAktualisiert = aktualisiert > 0 ? Players.UPDATED_PLAYERS() + ": " + aktualisiert : "";
				String message = messageNeu + messageAktualisiert;
				PelmeTra.showInfo(message, Players.IMPORT_PLAYER_REGISTER());
			}
		} finally {
			ApplicationFrame.showIdle();
			if(autoNummer) {
				PelmeTraPreferences.setAutomatischeSpielernummern(true);
			}
		}
	}

	/**
	 * Spielerkartei laden.
	 * 
	 * @return die geladene Spielerkartei, oder {@code null}, wenn nicht geladen werden konnte
	 */
	private Pair<List<Spieler>, List<Partnerschaft>> laden() {
		File file = chooseImportFile();
		if(file != null && file.exists()) {
			// from R7K file
			if(!ExcelImporter.isExcelFile(file)) {
				return karteiLaden(file);
			}
			// or from Excel file
			List<Spieler> spielerListe = excelLaden(file);
			// An Excel sheet carries no partnerships, so the second part of the pair is null.
			return spielerListe != null ? new Pair<>(spielerListe, null) : null;
		}
		return null;
	}

	private Pair<List<Spieler>, List<Partnerschaft>> karteiLaden(File file) {
		try {
			SpielerkarteiXMLFactory karteiBuilder = new SpielerkarteiXMLFactory();
			Spielerkartei kartei = karteiBuilder.buildFromFile(file);
			// The players are copied into a new list, which importSpielerkartei then sorts.
			return new Pair<>(new ArrayList<>(kartei.getSpieler()), kartei.getPartnerschaften());
		} catch(Exception e) {
			PelmeTra.showError(Players.ERROR_PLAYER_REGISTER(), e);
		}
		return null;
	}
	
	private List<Spieler> excelLaden(File file) {
		try {
			List<Spieler> spielerListe = new ArrayList<>();
			ExcelImporter reader = new ExcelImporter(file);
			String[][] stringData = reader.read();
			if(stringData != null) {
				// Row 0 is the header; data rows start at index 1.
				String[] header = stringData[0];
				SpielerMetaAccess sma = new SpielerMetaAccess();
				// Dropping the first meta column shifts the positions, so position i in cols is
				// meta column i + 1; readLine relies on these positions.
				sma.getColumns().remove(0); // erste Spalte ignorieren
				String[] cols = sma.getColumns().stream().map(SpielerMetaAccess.SpielerMetaColumn::getName).toArray(String[]::new);
				int[] colsIndex = new int[cols.length];
				// Index je Spalte ermitteln
				for(int i = 0; i < cols.length; i++) {
					String colName = cols[i];
					// Each wanted column is matched to the first header cell with the same name
					// ignoring case, or -1 when the sheet lacks it.
					colsIndex[i] = IntStream.range(0, header.length)
							.filter(j -> colName.equalsIgnoreCase(header[j]))
							.findFirst()
							.orElse(-1);
				}
				// Nachname und Vorname sind Pflichtspalten
				if(colsIndex[3] >= 0 && colsIndex[4] >= 0) {
					// Import
					for(int i = 1; i < stringData.length; i++) {
						String[] line = stringData[i];
						Spieler spieler = readLine(line, colsIndex);
						if(spieler != null) {
							spielerListe.add(spieler);
						}
					}
				} else {
					// Missing mandatory columns raise an error that the catch below shows to the
					// user, and null is returned.
					throw new Exception(Data.UNSUPPORTED_FORMAT());
				}
			}
			// If the reader yields no data, the list is empty and the selection dialog gets no
			// players.
			return spielerListe;
		} catch(Exception e) {
			PelmeTra.showError(Players.ERROR_PLAYER_REGISTER(), e);
		}
		return null;
	}
	
	private Spieler readLine(String[] line, int[] colsIndex) {
		// get maps a position in colsIndex to its cell in this row, or to null when the sheet
		// lacks that column.
		IntFunction<String> get = i -> {
			int j = colsIndex[i];
			return j < 0 ? null : line[j];
		};
		String anrede = get.apply(0);
		String grad = get.apply(1);
		String zusatz = get.apply(2);
		String nachname = get.apply(3);
		String vorname = get.apply(4);
		// Position 5 is not read.
		String nummer = get.apply(6);
		String verbandsnummer = get.apply(7);
		String club = get.apply(8);
		String mpsammlerStr = get.apply(9);
		// Gender is found by comparing each gender's name prefix with the salutation ignoring
		// case; no match leaves it null.
		Geschlecht geschlecht = Arrays.stream(Geschlecht.values())
				.filter(g -> g.getNamenspraefix().equalsIgnoreCase(anrede))
				.findFirst()
				.orElse(null);
		// Only a parsed value equal to Boolean.TRUE makes the player a masterpoints collector; any
		// other result counts as false.
		boolean mpsammler = Boolean.TRUE.equals(AbstractImporter.DataType.BOOLEAN.getValue(mpsammlerStr));
		return new Spieler(null, nachname, vorname, grad, zusatz, false, geschlecht, nummer, verbandsnummer, club, mpsammler, null, null);
	}
	
	private File chooseImportFile() {
		JFileChooser chooser = new JFileChooser(PelmeTra.getVerwaltungDir());
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File file) {
				// Directories pass so the user can browse; files pass if they end in .r7k in any
				// letter case or are recognised as Excel files.
				if(file.isDirectory() || file.getName().toLowerCase().endsWith(".r7k") || ExcelImporter.isExcelFile(file)) {
					return true;
				}
				return false;
			}

			@Override
			public String getDescription() {
				return Players.PLAYER_REGISTER();
			}
		});
		// Cancelling returns null, which laden treats as no file.
		if(chooser.showOpenDialog(ApplicationFrame.getActiveFrame()) == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		}
		return null;
	}

}
