/*
 * Fills copies of the bundled CP_Einzelturnier.xls template with the ranks of a club point single
 * tournament and returns the written files. The ranks are first partitioned into a name suffix to
 * rank list map: up to 150 ranks in total give one file with no suffix. Otherwise each performance
 * group gets its own file, split into numbered chunks of 150 if it is larger. For each map entry
 * the template is copied into the club points directory under a name built from tournament name,
 * suffix and date. The copy is then opened with POI, given the header cells and one row per rank,
 * and written back to the same file.
 */
package de.pelmetra.masterpunkte.de.generation;

import de.pelmetra.masterpunkte.de.CPSystem;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktGewinnIntern;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktGruppenErgebnis;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktTurnierErgebnis;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/*
 * Generiert aus dem Template CP_Einzelturnier.xls für ein Clubpunkteeinzelturnier Exceldateien mit den Clubpunkterängen.
 */
public class ClubpunktEinzelturnierExcelGenerator {
	
	/**
	 * Files come back in the order of the insertion-ordered map, i.e. group order, then chunk
	 * order; any copy, read or write failure aborts with IOException, leaving earlier files
	 * written.
	 */
	public List<File> createExcelFiles(ClubpunktTurnierErgebnis cpTurnierErgebnis, String veranstalter, Date datum) throws IOException {
		// Maximal werden 150 Clubpunkteränge pro Datei generiert. Wenn es mehr sind, wird pro Leistungsgruppe eine Datei
		// generiert; hat eine Gruppe mehr als 150 Ränge, werden für sie mehrere Dateien mit fortlaufender Nummer generiert.
		
		// Namensanhänge, für die jeweils eine Datei generiert wird, mit der jeweils zugehörigen Liste von Rängen
		final Map<String, List<? extends ClubpunktGewinnIntern>> fileMap = new LinkedHashMap<>();
		// The flattened list keeps group order and is used only to count ranks and as the content
		// of the single-file case.
		List<? extends ClubpunktGewinnIntern> alleSpielerErgebnisse = cpTurnierErgebnis.getGruppenErgebnisse().stream()
				.map(ClubpunktGruppenErgebnis::getErgebnisse).flatMap(Collection::stream).toList();
		// Exactly 150 ranks still fit into one file; 151 switch to per-group files.
		if (alleSpielerErgebnisse.size() > 150) {
			for (ClubpunktGruppenErgebnis gruppenErgebnis : cpTurnierErgebnis.getGruppenErgebnisse()) {
				// The group character becomes the suffix, e.g. "_A"; two groups with the same
				// character would share a key, and the later put replaces the earlier list.
				final String nameAppendix = "_" + Character.toString(gruppenErgebnis.getGruppe());
				List<? extends ClubpunktGewinnIntern> spielerErgebnisse = gruppenErgebnis.getErgebnisse();
				int size = spielerErgebnisse.size();
				if (size <= 150) {
					fileMap.put(nameAppendix, spielerErgebnisse);
				} else {
					// Chunking example: 320 ranks give (319) / 150 = 2, so i runs 0..2 with
					// sublists [0,150), [150,300), [300,320) and suffixes "_A1", "_A2", "_A3".
					for (int i = 0; i <= (size - 1) / 150; i++) {
						fileMap.put(nameAppendix + Integer.toString(i + 1), spielerErgebnisse.subList(i * 150, Math.min(size, (i + 1) * 150)));
					}
				}
			}
		} else {
			fileMap.put("", alleSpielerErgebnisse);
		}
		
		List<File> result = new ArrayList<>();
		for (Map.Entry<String, List<? extends ClubpunktGewinnIntern>> entry : fileMap.entrySet()) {

			// Die Excel-Datei im Clubpunkte-Verzeichnis wird aus dem Template unter den Ressourcen abgeleitet,
			// anschließend werden die Clubpunkteränge eingetragen
			StringBuilder sb = new StringBuilder(Utilities.convertToFileName(cpTurnierErgebnis.getTurniername()));
			sb.append(entry.getKey());
			sb.append('_');
			// The date in the name is formatted as year-month-day, so files of the same tournament
			// on different days do not collide.
			sb.append((new SimpleDateFormat("yyyy-MM-dd")).format(datum));
			sb.append(".xls");
			File file = new File(CPSystem.getClubpunkteDir(), sb.toString());
			// The template copy must exist before POI reads it, because the workbook is loaded
			// from and later saved over this same file.
			Utilities.copyResourceToFile("/de/pelmetra/masterpunkte/de/verwaltung/CP_Einzelturnier.xls", file);
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(file));
			try (HSSFWorkbook wb = new HSSFWorkbook(fs)) {
				// Only the first sheet is filled; getRow returns null for rows the template does
				// not define, so the template must contain rows 0-4 and the 150 rank rows with
				// cells 1-5.
				HSSFSheet sheet = wb.getSheetAt(0);
				
				HSSFRow row = sheet.getRow(0);
				HSSFCell cell = row.getCell(2);
				cell.setCellValue(new HSSFRichTextString(cpTurnierErgebnis.getTurniername()));

				row = sheet.getRow(1);
				cell = row.getCell(2);
				cell.setCellValue(new HSSFRichTextString(veranstalter));
				
				row = sheet.getRow(2);
				cell = row.getCell(2);
				cell.setCellValue(new HSSFRichTextString(Utilities.getDatumString(datum)));
				
				row = sheet.getRow(3);
				cell = row.getCell(2);
				// With a non-empty group list the cell reads tables-and-type text, ": ", then the
				// groups; otherwise only the first part.
				sb = new StringBuilder(cpTurnierErgebnis.getTischeUndTurnierart());
				String gruppen = cpTurnierErgebnis.getGruppen();
				if (!gruppen.isEmpty()) {
					sb.append(": ");
					sb.append(gruppen);
				}
				cell.setCellValue(new HSSFRichTextString(sb.toString()));
				
				row = sheet.getRow(4);
				cell = row.getCell(2);
				cell.setCellValue(new HSSFRichTextString(cpTurnierErgebnis.getWertigkeit().toString()));
				
				int index = 0;
				for (ClubpunktGewinnIntern cpGewinn : entry.getValue()) {
					final Spieler s = cpGewinn.getSpieler();
					// Rank rows start at sheet row 8, so a full chunk of 150 fills rows 8 to 157.
					row = sheet.getRow(8 + index++);
					cell = row.getCell(1);	// Vbd-Nr.
					cell.setCellValue(new HSSFRichTextString(s.getVerbandsnummer()));
					cell = row.getCell(2);	// Nachname
					cell.setCellValue(new HSSFRichTextString(s.getNachnameMitZusatz()));
					cell = row.getCell(3);	// Vorname
					cell.setCellValue(new HSSFRichTextString(s.getVorname()));
					cell = row.getCell(4);	// Punkte der Wertung
					// Points are written as a numeric cell, unlike the text cells around them.
					cell.setCellValue(cpGewinn.getWertung().getPunkte());
					cell = row.getCell(5);
					cell.setCellValue(new HSSFRichTextString(cpGewinn.getGruppeUndRang()));
				}

				// Writes the filled workbook over the template copy while the workbook is still
				// open in the try block.
				try (FileOutputStream fileOut = new FileOutputStream(file)) {
					wb.write(fileOut);
				}
				result.add(file);
			}
		}
		return result;
	}
}
