package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Data;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.NamenPreferences;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.AbstractImporter;
import de.pelmetra.util.generation.CSVImporter;
import de.pelmetra.util.generation.ExcelImporter;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.FramedPanel;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.util.Objects;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A generic meldeliste panel.
 */
public abstract class MeldelistePanel extends FramedPanel {

	/**
	 * Indices of a spieler within the import data records.
	 */
	protected record ImportDataSpielerIndex(int nummer, int name, int nachname, int vorname, int zusatz, int grad, int anrede) {

	}

	/**
	 * Indices into import data records.
	 */
	public record ImportDataIndex(int kommentar1, int kommentar2, ImportDataSpielerIndex[] spieler) {

	}

	protected Object INDEX = new Object();

	public abstract void refresh();

	/**
	 * Let the user select and import a file.
	 * 
	 * @return The data from the file.
	 */
	protected AbstractImporter.ImportData importFile() {
		File file = chooseImportFile();
		if (file != null) {
			// Create/initialize import
			AbstractImporter reader = ExcelImporter.isExcelFile(file) ? new ExcelImporter(file) : new CSVImporter(file, ";");
			try {
				String[][] stringData = reader.read();
				// A null result from read is reported as an empty file. Exceptions from read or
				// analyze are shown, and null is returned.
				if (stringData == null) {
					PelmeTra.showError(Data.EMPTY_FILE());
					return null;
				}
				return reader.analyze(stringData);
			} catch (Exception e) {
				PelmeTra.showError(Messages.FILE_PROCESSING_ERROR(), e);
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Let the user choose a file.
	 * 
	 * @return The selected file or <code>null</code> if the dialog was cancelled.
	 */
	private File chooseImportFile() {
		// File Chooser
		JFileChooser chooser = new JFileChooser();
		// set pattern
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setFileFilter(new FileFilter() {

			@Override
			public boolean accept(final File file) {
				// Directories are accepted so the user can navigate. Extensions are compared in
				// lower case.
				if (!file.isDirectory() && !file.getName().toLowerCase().endsWith(".xls") //$NON-NLS-1$
						&& !file.getName().toLowerCase().endsWith(".xlsx") //$NON-NLS-1$
						&& !file.getName().toLowerCase().endsWith(".csv")) { //$NON-NLS-1$
					return false;
				} else {
					return true;
				}
			}

			@Override
			public String getDescription() {
				return "Excel-" + Terms.FILE(); //$NON-NLS-1$
			}
		});
		// show
		int returnVal = chooser.showOpenDialog(ApplicationFrame.getActiveFrame());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		} else {
			return null;
		}
	}

	/**
	 * Get the import data index for the given import data.
	 * 
	 * @param data The import data.
	 * @param spielerLimit The number of maximum spieler to use.
	 * @return the import data index.
	 */
	protected ImportDataIndex getImportDataIndex(AbstractImporter.ImportData data, int spielerLimit) {
		// The header array is read by fixed position 0 to 8: two kommentar columns, then seven
		// per-spieler templates.
		String[] importHeader = PelmeTra.getLaendereinstellung().getMeldelistenImportHeader();

		int kommentar1 = findIndex(importHeader[0], data.header);
		int kommentar2 = findIndex(importHeader[1], data.header);

		ImportDataSpielerIndex[] spieler = new ImportDataSpielerIndex[spielerLimit];
		// Slots are numbered from 1 because the number replaces the "#" in the header templates;
		// slot i is stored at i - 1. With spielerLimit 0 the array is empty and no header lookups
		// are made.
		for (int i = 1; i <= spielerLimit; i++) {
			int nummer = findIndex(replaceNr(importHeader[2], i), data.header);
			int name = findIndex(replaceNr(importHeader[3], i), data.header);
			int nachname = findIndex(replaceNr(importHeader[4], i), data.header);
			int vorname = findIndex(replaceNr(importHeader[5], i), data.header);
			int zusatz = findIndex(replaceNr(importHeader[6], i), data.header);
			int grad = findIndex(replaceNr(importHeader[7], i), data.header);
			int anrede = findIndex(replaceNr(importHeader[8], i), data.header);
			spieler[i - 1] = new ImportDataSpielerIndex(nummer, name, nachname, vorname, zusatz, grad, anrede);
		}
		return new ImportDataIndex(kommentar1, kommentar2, spieler);
	}

	/**
	 * Import a given record of import data.
	 * 
	 * @param zeile The import record.
	 * @param dataIndex The index into the record.
	 * @return The imported spieler (<code>null</code> where a slot is empty) and the kommentar.
	 */
	protected Pair<Spieler[], String> importZeile(Object[] zeile, ImportDataIndex dataIndex) {
		// kommentar
		String kommentar1 = getValue(zeile, dataIndex.kommentar1());
		String kommentar2 = getValue(zeile, dataIndex.kommentar2());
		String kommentar;
		if (Utilities.isEmptyTrimString(kommentar1)) {
			if (Utilities.isEmptyTrimString(kommentar2)) {
				kommentar = null;
			} else {
				kommentar = kommentar2;
			}
		} else {
			if (Utilities.isEmptyTrimString(kommentar2)) {
				kommentar = kommentar1;
			} else {
				// Both comments are joined, so "A" and "B" give "A / B".
				kommentar = kommentar1 + " / " + kommentar2; //$NON-NLS-1$
			}

		}
		// spieler
		Spieler[] spieler = new Spieler[dataIndex.spieler().length];
		for (int i = 0; i < spieler.length; i++) {
			ImportDataSpielerIndex spielerIndex = dataIndex.spieler()[i];
			// get strings
			String nummer = getValue(zeile, spielerIndex.nummer());
			String name = getValue(zeile, spielerIndex.name());
			String nachname = getValue(zeile, spielerIndex.nachname());
			String vorname = getValue(zeile, spielerIndex.vorname());
			String zusatz = getValue(zeile, spielerIndex.zusatz());
			String grad = getValue(zeile, spielerIndex.grad());
			String anrede = getValue(zeile, spielerIndex.anrede());

			// A slot gets a spieler only if nummer, name, nachname or vorname is non-blank.
			// Zusatz, grad or anrede alone leave the slot null.
			if (!Utilities.isEmptyTrimString(nummer) || !Utilities.isEmptyTrimString(name) || !Utilities.isEmptyTrimString(nachname) || !Utilities.isEmptyTrimString(vorname)) {
				// A missing name becomes an empty string, so the constructor never gets null.
				Spieler s = new Spieler(name != null ? name : ""); //$NON-NLS-1$
				if (!Utilities.isEmptyTrimString(nummer)) {
					s.setVerbandsnummer(nummer);
				}
				if (!Utilities.isEmptyTrimString(nachname)) {
					s.setNachname(nachname);
				}
				if (!Utilities.isEmptyTrimString(vorname)) {
					s.setVorname(vorname);
				}
				if (!Utilities.isEmptyString(zusatz)) {
					s.setZusatz(zusatz);
				}
				if (!Utilities.isEmptyString(grad)) {
					s.setGrad(grad);
				}
				// anrede
				if (NamenPreferences.getHerrDefault().equals(anrede)) {
					s.setGeschlecht(Geschlecht.MAENNLICH);
				} else if (NamenPreferences.getFrauDefault().equals(anrede)) {
					s.setGeschlecht(Geschlecht.WEIBLICH);
				}
				// adjust spieler
				spieler[i] = PelmeTra.getDefaultSpielerkartei().adaptSpieler(s);
			}
		}
		return new Pair<>(spieler, kommentar);
	}

	private String getValue(Object[] zeile, int index) {
		// A negative index means the column was not found, so the value is null. A null cell also
		// yields null rather than the string "null".
		return index >= 0 ? Objects.toString(zeile[index], null) : null;
	}

	private String replaceNr(String header, int nr) {
		// Every "#" is replaced, so the template "Name #" becomes "Name 2" for slot 2.
		return header != null ? header.replace("#", Integer.toString(nr)) : null; //$NON-NLS-1$
	}

	private int findIndex(String header, String[] headers) {
		if (header != null) {
			for (int i = 0; i < headers.length; i++) {
				// Matching ignores case and the first matching column wins if headers repeat.
				if (header.equalsIgnoreCase(headers[i])) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

}
