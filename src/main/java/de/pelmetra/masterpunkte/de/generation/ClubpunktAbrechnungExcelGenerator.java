/*
 * Builds one or more .xls settlement workbooks for a club-points accounting. createExcelFiles
 * picks the collector list, rejects any collector with more than 90 external certificates, filters
 * the list, splits it into chunks of 150 and hands each chunk to createExcelFile. createExcelFile
 * copies a bundled .xlt template into the club-points directory and reopens it with Apache POI. It
 * then writes the header data, one row per collector and the tournament columns, recomputes every
 * formula cell and overwrites the copied file. Rows are addressed by a player's position in the
 * chunk, so one chunk list drives the collector sheet, the external-certificate sheet and the
 * tournament sheets.
 */
package de.pelmetra.masterpunkte.de.generation;

import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.masterpunkte.de.CP;
import de.pelmetra.masterpunkte.de.CPSystem;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktAbrechnung;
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
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.CellType;

/**
 * Generates an Excel file for a ClubpunktAbrechnung.
 */

public class ClubpunktAbrechnungExcelGenerator {

    /**
     * Rows available per workbook; a collector list longer than this is split over several
     * numbered files.
     */
    private final static int SPIELER_PRO_TABELLE = 150;
    /**
     * Upper bound on external certificates per collector row; they are written to sheet 2 one per
     * column, starting at column 4.
     */
    private final static int EXTERNE_ZERTIFIKATE_PRO_SPIELER = 90;

    /**
     * Creates Excel files for the given ClubpunktAbrechnung.
     * If the number of players max. 150, only one file is created, else a file for each 150 players.
     * If the number of external certificates is greater than the maximum, an IllegalStateException is thrown.
     * If this ClubpunktAbrechnung is bridgereise, only <code>this.getGastsammler()</code>
     * is used for the file, else one file for <code>getHauptsammler()</code>
     * and one for <code>getGastsammler()</code> is written.
     * @param abrechnung the ClubpunktAbrechnung
     * @return list of written files
     * @throws IOException in case of errors
     */
    public List<File> createExcelFiles(final ClubpunktAbrechnung abrechnung) throws IOException {
        final List<File> dateien = new ArrayList<>();
        // Always false here: the main-collector pass passes it as is and the guest pass passes its
        // negation, which is how the two loops produce the two file kinds.
        final boolean gastsammlerModus = false;
        List<? extends Spieler> sammler = abrechnung.isBridgereise() ? abrechnung.getGastsammler() : abrechnung.getHauptsammler();
        for (final Spieler s: sammler) {
            // The check runs on the unfiltered list before any file is written, so an oversized
            // collector makes the call fail without producing output.
            if (abrechnung.getExterneZertifikate(s).size() > EXTERNE_ZERTIFIKATE_PRO_SPIELER) {
                throw new IllegalStateException(
                        "Die Excel-Tabelle ist auf maximal "+ EXTERNE_ZERTIFIKATE_PRO_SPIELER +" externe CP-Zertifikate ausgelegt.");
            }
        }
        sammler = abrechnung.isBridgereise() ? abrechnung.getGastsammler() : abrechnung.getHauptsammler();
        sammler = abrechnung.filterSpielerMitWertung(sammler);
        // Example: 320 collectors give offsets 0, 150 and 300, so chunks of 150, 150 and 20 are
        // written as files with suffixes _1, _2 and _3. With 150 or fewer the index is -1 and the
        // file name gets no suffix.
        for (int spOffset = 0; spOffset < sammler.size(); spOffset += SPIELER_PRO_TABELLE) {
            final List<? extends Spieler> sammlerSublist = sammler.subList(
                    spOffset, Math.min(sammler.size(), spOffset + SPIELER_PRO_TABELLE));
            dateien.add(createExcelFile(abrechnung, gastsammlerModus, sammlerSublist,
                    (sammler.size() > SPIELER_PRO_TABELLE ? spOffset / SPIELER_PRO_TABELLE : -1)));
        }
        // For a club, as opposed to a bridge trip, the guest collectors get their own files from
        // the guest template, split by the same 150-row rule.
        if (!abrechnung.isBridgereise()) {
            sammler = abrechnung.getGastsammler();
            sammler = abrechnung.filterSpielerMitWertung(sammler);
            for (int spOffset = 0; spOffset < sammler.size(); spOffset += SPIELER_PRO_TABELLE) {
                final List<? extends Spieler> sammlerSublist = sammler.subList(
                        spOffset, Math.min(sammler.size(), spOffset + SPIELER_PRO_TABELLE));
                dateien.add(createExcelFile(abrechnung, !gastsammlerModus, sammlerSublist,
                        (sammler.size() > SPIELER_PRO_TABELLE ? spOffset / SPIELER_PRO_TABELLE : -1)));
            }
        }
        return dateien;
    }

    private File createExcelFile(final ClubpunktAbrechnung abrechnung,
                                 final boolean gastsammlerModus,
                                 final List<? extends Spieler> sammler,
                                 final int fileIndex) throws IOException {
        // The name is built from the kind, the optional period start and end as yyyy-MM-dd, and
        // the optional part number, e.g. Abrechnung_<start>_bis_<end>_2.xls. A missing date just
        // drops its segment.
        final StringBuilder filename = new StringBuilder(gastsammlerModus ? "Gastsammler_Abrechnung" : "Abrechnung");
        if (abrechnung.getZeitraumBeginn() != null) {
            filename.append('_');
            filename.append(new SimpleDateFormat("yyyy-MM-dd").format(abrechnung.getZeitraumBeginn()));
        }
        if (abrechnung.getZeitraumEnde() != null) {
            filename.append("_bis_");
            filename.append(new SimpleDateFormat("yyyy-MM-dd").format(abrechnung.getZeitraumEnde()));
        }
        if (fileIndex >= 0) {
            filename.append('_');
            // Index 0 gives the suffix "_1", index 9 "_10".
            filename.append(1 + fileIndex);
        }
        filename.append(".xls");
        // An existing file of the same name is replaced by the template copy.
        final File file = new File(CPSystem.getClubpunkteDir(), filename.toString());
        Utilities.copyResourceToFile (abrechnung.isBridgereise() ?
                "/de/pelmetra/masterpunkte/de/verwaltung/CP_Verwaltung_Bridgereise.xlt" :
                (gastsammlerModus ?
                        "/de/pelmetra/masterpunkte/de/verwaltung/CP_Verwaltung_Gastsammler.xlt" :
                        "/de/pelmetra/masterpunkte/de/verwaltung/CP_Verwaltung_Club.xlt"), file);

        // The workbook is read from the fresh copy and later written back to the same path, so the
        // bundled template itself is not modified.
        final POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(file));
        final HSSFWorkbook wb = new HSSFWorkbook(fs);
        // Index of the first tournament sheet in the chosen template: 2 for bridge trips, 1 for
        // guest collectors and 3 for clubs. Each further tournament sheet holds the next ten
        // results.
        final int sheetTurnierBasis = abrechnung.isBridgereise() ? 2 : (gastsammlerModus ? 1 : 3);

        // The header and collector sheet is 0 for guest collectors and 1 otherwise. POI returns
        // null for rows or cells the template does not contain, so rows 0 to 4 and all collector
        // rows must exist there.
        HSSFSheet sheet = wb.getSheetAt(gastsammlerModus ? 0 : 1);
        HSSFRow row = sheet.getRow(0);
        HSSFCell cell = row.getCell(2);
        // Row 0 column 2 gets the trip name for bridge trips and the club name otherwise. Row 1
        // then gets the club name or the club number respectively.
        if (abrechnung.isBridgereise()) {
            cell.setCellValue(new HSSFRichTextString(abrechnung.getBridgereise()));
        } else if (abrechnung.getClub() != null) {
            cell.setCellValue(new HSSFRichTextString(abrechnung.getClub()));
        }
        row = sheet.getRow(1);
        cell = row.getCell(2);
        if (abrechnung.isBridgereise()) {
            if (abrechnung.getClub() != null) {
                cell.setCellValue(new HSSFRichTextString(abrechnung.getClub()));
            }
        } else if (abrechnung.getClubNr() != null) {
            cell.setCellValue(new HSSFRichTextString(Integer.toString(abrechnung.getClubNr())));
        }
        row = sheet.getRow(2);
        cell = row.getCell(2);
        if (abrechnung.getAbrechnungsdatum() != null) {
            cell.setCellValue(new HSSFRichTextString(Utilities.getDatumString(abrechnung.getAbrechnungsdatum())));
        }

        row = sheet.getRow(3);
        cell = row.getCell(2);
        if (abrechnung.getZeitraumBeginn() != null) {
            cell.setCellValue(new HSSFRichTextString(Utilities.getDatumString(abrechnung.getZeitraumBeginn())));
        }
        row = sheet.getRow(4);
        cell = row.getCell(2);
        if (abrechnung.getZeitraumEnde() != null) {
            cell.setCellValue(new HSSFRichTextString(Utilities.getDatumString(abrechnung.getZeitraumEnde())));
        }

        // index is the player's position in the chunk, and row 8 + index holds that player on
        // every sheet touched below.
        int index = 0;
        for (final Spieler s: sammler) {
            row = sheet.getRow(8 + index);
            cell = row.getCell(1);
            if ((s.getVerbandsnummer() != null) && !s.getVerbandsnummer().isEmpty()) {
                cell.setCellValue(new HSSFRichTextString(s.getVerbandsnummer()));
            }
            cell = row.getCell(2);
            cell.setCellValue(new HSSFRichTextString(s.getNachnameMitZusatz()));
            cell = row.getCell(3);
            cell.setCellValue(new HSSFRichTextString(s.getVorname()));
            cell = row.getCell(4);
            // Column 4 gets the total points; internal and external points in columns 5 and 6 are
            // only written on the main club sheet.
            CP cp = abrechnung.getMPGesamt(s).get(CP.class);
            if (cp != null) {
                cell.setCellValue(cp.getPunkte());
            }
            if (!abrechnung.isBridgereise()) {
                if (!gastsammlerModus) {
                    cp = abrechnung.getMPIntern(s).get(CP.class);
                    if (cp != null) {
                        cell = row.getCell(5);
                        cell.setCellValue(cp.getPunkte());
                    }
                    cp = abrechnung.getMPExtern(s).get(CP.class);
                    if (cp != null) {
                        cell = row.getCell(6);
                        cell.setCellValue(cp.getPunkte());
                    }
                }
                // External certificates go to the same row of sheet 2, one per column from column
                // 4 on. The earlier limit of 90 bounds how many columns get filled.
                row = wb.getSheetAt(2).getRow(8 + index);
                int col = 4;
                for (final MPWertung zert: abrechnung.getExterneZertifikate(s)) {
                    cell = row.getCell(col++);
                    cell.setCellValue(zert.getPunkte());
                }
            }
            index++;
        }

        final SimpleDateFormat df = new SimpleDateFormat("dd.MM.yy");
        index = 0;
        // clone further tournament sheets when more than ten sheets are needed
        final int sheetsNeeded = (abrechnung.getTurnierErgebnisse().size() + 9) / 10;
        for (int i = 11; i <= sheetsNeeded; i++) {
            sheet = wb.cloneSheet(sheetTurnierBasis);
            // cloneSheet appends the copy at the end of the workbook. Naming index base + i - 1
            // addresses that copy only when the template ends with ten tournament sheets starting
            // at the base index.
            wb.setSheetName(sheetTurnierBasis + i - 1, "Liste " + i);
            sheet.getRow(1).getCell(21).setCellValue(i);
        }
        for (final ClubpunktTurnierErgebnis turnierErgebnis: abrechnung.getTurnierErgebnisse()) {
            // Result n goes to sheet base + n / 10, in columns 4 + 2 * (n % 10) and the one after
            // it. For example, n = 13 lands on the second tournament sheet, with group and rank in
            // column 10 and points in column 11.
            sheet = wb.getSheetAt(sheetTurnierBasis + index / 10);
            final int col = 4 + 2 * (index % 10);

            // Rows 3 to 6 hold the tournament header: the date as dd.MM.yy, tables and type,
            // groups, and factor.
            row = sheet.getRow(3);
            cell = row.getCell(col);
            String datum = df.format(turnierErgebnis.getDatum());
            cell.setCellValue(new HSSFRichTextString(datum));
            row = sheet.getRow(4);
            cell = row.getCell(col);
            cell.setCellValue(new HSSFRichTextString(turnierErgebnis.getTischeUndTurnierart()));
            row = sheet.getRow(5);
            cell = row.getCell(col);
            cell.setCellValue(new HSSFRichTextString(turnierErgebnis.getGruppen()));
            row = sheet.getRow(6);
            cell = row.getCell(col);
            cell.setCellValue(new HSSFRichTextString(turnierErgebnis.getFaktorString()));

            for (final ClubpunktGruppenErgebnis gruppenErgebnis: turnierErgebnis.getGruppenErgebnisse()) {
                for (final ClubpunktGewinnIntern cpGewinn: gruppenErgebnis.getErgebnisse()) {
                    // Each winner is mapped to the file's player object and looked up in this
                    // chunk by equality. Players outside the chunk, such as those in another part
                    // file or in the other collector list, are skipped.
                    final Spieler s = abrechnung.getSpielerAusKartei(cpGewinn.getSpieler());
                    final int spielerIndex = sammler.indexOf(s);
                    if (spielerIndex < 0) {
                        continue;
                    }
                    row = sheet.getRow(8 + spielerIndex);
                    cell = row.getCell(col);
                    cell.setCellValue(new HSSFRichTextString(cpGewinn.getGruppeUndRang()));
                    cell = row.getCell(col + 1);
                    cell.setCellValue(cpGewinn.getWertung().getPunkte());
                }
            }
            index++;
        }
        // evaluate all formula cells of the workbook
        final HSSFFormulaEvaluator evaluator = new HSSFFormulaEvaluator(wb);
        for (int sheetNum = 0; sheetNum < wb.getNumberOfSheets(); sheetNum++) {
            sheet = wb.getSheetAt(sheetNum);
            for (final Iterator<?> rit = sheet.rowIterator(); rit.hasNext(); ) {
                row = (HSSFRow) rit.next();
                for (final Iterator<?> cit = row.cellIterator(); cit.hasNext(); ) {
                    cell = (HSSFCell) cit.next();
                    // evaluateFormulaCell keeps the formula and stores its computed result in the
                    // cell. The saved file therefore carries totals based on the values just
                    // written, even in viewers that do not recalculate.
                    if (CellType.FORMULA == cell.getCellType()) {
                        evaluator.evaluateFormulaCell(cell);
                    }
                }
            }
        }
        // Writing to the path the workbook was read from replaces the template copy with the
        // filled workbook.
        try (FileOutputStream fileOut = new FileOutputStream(file)) {
            wb.write(fileOut);
        }
        return file;
    }

}
