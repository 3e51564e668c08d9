/*
 * Fills a copy of a bundled .xls template with one settlement of collector points and writes it to
 * the points directory. createExcelFiles filters main collectors and guest collectors, splits each
 * list into chunks and calls createExcelFile once per chunk. createExcelFile names and copies the
 * template, fills the header cells and one row per collector on the first sheet, adds rows when
 * there are more than 150 collectors, and spreads tournament results over list sheets of ten
 * tournaments each. It then evaluates every formula so the saved file holds current values.
 */
package de.pelmetra.masterpunkte.ch.generation;

import de.pelmetra.masterpunkte.ch.CH_MPSystem;
import de.pelmetra.masterpunkte.ch.PV;
import de.pelmetra.masterpunkte.ch.verwaltung.PVAbrechnung;
import de.pelmetra.masterpunkte.ch.verwaltung.PVGewinn;
import de.pelmetra.masterpunkte.ch.verwaltung.PVGruppenErgebnis;
import de.pelmetra.masterpunkte.ch.verwaltung.PVTurnierErgebnis;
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
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;

public class PVAbrechnungExcelGenerator
{
   /**
    * Number of collector rows the template provides on both the settlement sheet and the list
    * sheet; more collectors need extra rows.
    */
   private static final int TEMPLATE_ANZ_SAMMLER = 150;

   public PVAbrechnungExcelGenerator()
   {
      super();
   }

   /**
    * Returns main-collector files first, then guest-collector files. An empty filtered list adds
    * no file. The chunk index is passed only when a list exceeds maxSammler, so a single file
    * carries no number suffix.
    */
   public List<File> createExcelFiles(PVAbrechnung abrechnung) throws IOException
   {
      // With 9999, splitting only happens above 9999 collectors, e.g. 10500 gives chunks 0..9998
      // and 9999..10499 with indexes 0 and 1.
      int maxSammler = 9999; // Anzahl Sammler pro Excel-Datei
      List<File> files = new ArrayList<File>();
      boolean gastsammlerModus = false;
      // Tabelle Hauptsammler schreiben
      List<? extends Spieler> sammler = abrechnung.getHauptsammler();
      sammler = abrechnung.filterSpielerMitWertung(sammler);
      for (int spOffset = 0; spOffset<sammler.size(); spOffset += maxSammler)
      {
         List<? extends Spieler> sublist = sammler.subList(spOffset, Math.min(sammler.size(), spOffset+maxSammler));
         files.add(createExcelFile(abrechnung, gastsammlerModus, sublist, sammler.size() > maxSammler ? spOffset/maxSammler : -1));
      }
      // Tabelle Gastsammler schreiben
      gastsammlerModus = true;
      sammler = abrechnung.getGastsammler();
      sammler = abrechnung.filterSpielerMitWertung(sammler);
      for (int spOffset = 0; spOffset<sammler.size(); spOffset+=maxSammler)
      {
         List<? extends Spieler> sublist = sammler.subList(spOffset, Math.min(sammler.size(), spOffset+maxSammler));
         files.add(createExcelFile(abrechnung, gastsammlerModus, sublist, sammler.size() > maxSammler ? spOffset/maxSammler : -1));
      }
      return files;
   }

   /**
    * The name is "Abrechnung" or "Gastsammler_Abrechnung", then "_" and the yyyy-MM-dd begin,
    * "_bis_" and the end, and a 1-based chunk number when fileIndex is at least 0. The template is
    * copied to that file, read back, filled and written over the same file.
    */
   private File createExcelFile(PVAbrechnung abrechnung, boolean gastsammlerModus, List<? extends Spieler> sammler, int fileIndex) throws IOException
   {
      StringBuilder sb = new StringBuilder(gastsammlerModus ? "Gastsammler_Abrechnung" : "Abrechnung");
      if (abrechnung.getZeitraumBeginn() != null)
      {
         sb.append('_');
         sb.append(new SimpleDateFormat("yyyy-MM-dd").format(abrechnung.getZeitraumBeginn()));
      }
      if (abrechnung.getZeitraumEnde() != null)
      {
         sb.append("_bis_");
         sb.append(new SimpleDateFormat("yyyy-MM-dd").format(abrechnung.getZeitraumEnde()));
      }
      if (fileIndex >= 0)
      {
         sb.append('_');
         sb.append(1+fileIndex);
      }
      sb.append(".xls");
      File file = new File(CH_MPSystem.getPointsVertsDir(), sb.toString());
      Utilities.copyResourceToFile("/de/pelmetra/masterpunkte/ch/verwaltung/PV_Verwaltung.xlt", file);

      // kopierte Vorlage einlesen
      POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(file));
      int anzSammler = sammler.size();
      // create a workbook
      HSSFWorkbook wb = new HSSFWorkbook(fs);
      HSSFSheet st = null;
      HSSFRow row = null;
      Cell cell = null;
      // Index of the first list sheet, where tournament columns live; further list sheets are
      // cloned from it.
      int sheetTurnierBasis = 1;
      st = wb.getSheetAt(0);

      // Seite Abrechnung
      row = st.getRow(0);
      cell = row.getCell(2);
      cell.setCellValue(new HSSFRichTextString(abrechnung.getClub()));
      row = st.getRow(1);
      cell = row.getCell(2);
      if (abrechnung.getAbrechnungsdatum() != null)
      {
         cell.setCellValue(new HSSFRichTextString(Utilities.getDatumString(abrechnung.getAbrechnungsdatum())));
      }
      row = st.getRow(2);
      cell = row.getCell(2);
      if (abrechnung.getZeitraumBeginn() != null)
      {
         cell.setCellValue(new HSSFRichTextString(Utilities.getDatumString(abrechnung.getZeitraumBeginn())));
      }
      row = st.getRow(3);
      cell = row.getCell(2);
      if (abrechnung.getZeitraumEnde() != null)
      {
         cell.setCellValue(new HSSFRichTextString(Utilities.getDatumString(abrechnung.getZeitraumEnde())));
      }

      // The template's 150 rows on sheet 0 start at row 7, and on the list sheet they start at row
      // 5. Beyond them, rows are created with styles copied from the first player row.
      if (anzSammler > TEMPLATE_ANZ_SAMMLER)
      {
         // zusätzliche Zeilen in Abrechnung und Turnier Basis
         HSSFRow sourceRow = st.getRow(7);
         // Zeilen in Abrechnung produzieren
         for (int i=TEMPLATE_ANZ_SAMMLER; i<anzSammler; i++)
         {
            row = st.createRow(7+i);
            for (int j=0; j<sourceRow.getLastCellNum(); j++)
            {
               Cell oldCell = sourceRow.getCell(j);
               if (oldCell != null)
               {
                  Cell newCell = row.createCell(j);
                  // Formatvorlage (Styles) kopieren:
                  newCell.setCellStyle(oldCell.getCellStyle());
               }
            }
            cell = row.getCell(0);
            // The running number is written as text, e.g. i=150 gives "151" in row 157.
            cell.setCellValue(new HSSFRichTextString(Integer.toString(i+1)));
         }
         // Zeilen in Abrechnung Basis produzieren
         HSSFSheet turnierBasisSheet = wb.getSheetAt(sheetTurnierBasis);
         // Pushes everything below the template's player rows (sum and count rows included) down
         // by the number of extra collectors, so new rows fit between them.
         turnierBasisSheet.shiftRows(TEMPLATE_ANZ_SAMMLER+5, turnierBasisSheet.getLastRowNum(), anzSammler-TEMPLATE_ANZ_SAMMLER);
         // With the constant at 150 this is row 5, the first player row of the list sheet.
         sourceRow = turnierBasisSheet.getRow(TEMPLATE_ANZ_SAMMLER-150+5);
         for (int i=TEMPLATE_ANZ_SAMMLER; i<anzSammler; i++)
         {
            row = turnierBasisSheet.createRow(i-TEMPLATE_ANZ_SAMMLER+5+TEMPLATE_ANZ_SAMMLER);
            for (int j=0; j<sourceRow.getLastCellNum(); j++)
            {
               Cell oldCell = sourceRow.getCell(j);
               if (oldCell != null)
               {
                  Cell newCell = row.createCell(j);
                  // Formatvorlage (Styles) kopieren:
                  newCell.setCellStyle(oldCell.getCellStyle());
               }
            }
            cell = row.getCell(0);
            cell.setCellValue(new HSSFRichTextString(Integer.toString(i+1)));
            // spalte B:
            cell = row.getCell(1);
            // Sheet-0 row 7+i is spreadsheet row i+8, so this mirrors that collector's last name,
            // or shows nothing when it is blank.
            cell.setCellFormula("IF(Abrechnung!C"+(i+8)+"=\"\",\"\",Abrechnung!C"+(i+8)+")");
            // spalte C:
            cell = row.getCell(2);
            cell.setCellFormula("IF(Abrechnung!D"+(i+8)+"=\"\",\"\",Abrechnung!D"+(i+8)+")");
            // spalte D:
            cell = row.getCell(3);
            int r = row.getRowNum()+1;
            // Column D adds the ten PV columns F, H, ... X of the same row.
            cell.setCellFormula("IF(B"+r+"=\"\",\"\",F"+r+"+H"+r+"+J"+r+"+L"+r+"+N"+r+"+P"+r+"+R"+r+"+T"+r+"+V"+r+"+X"+r+")");
         }
         // turnierBasisSheet: Summenformeln
         HSSFRow rowSum = turnierBasisSheet.getRow(anzSammler+6);
         HSSFRow rowCount = turnierBasisSheet.getRow(anzSammler+8);
         int maxSumIndex = anzSammler+5;
         for (int j=0; j<10; j++)
         {
            // For j=0..9 this gives F, H, ... X, the PV column of each tournament. The formula
            // goes into the place column just left of it, index 4+2j.
            char c = (char)('F'+2*j);
            cell = rowSum.getCell(4+2*j);
            cell.setCellFormula("SUM("+c+"6:"+c+maxSumIndex+")");
            cell = rowCount.getCell(4+2*j);
            cell.setCellFormula("COUNT("+c+"6:"+c+maxSumIndex+")");
         }
      }

      // Spielerdaten schreiben
      int index = 0;
      // Row 7+index on sheet 0 gets membership number (only when non-empty), name, first name and
      // PV total. The list order fixes the row that tournament results are matched to later.
      for (Spieler s : sammler)
      {
         row = st.getRow(7+index);
         // Spalte Verbandsnr
         cell = row.getCell(1);
         if ((s.getVerbandsnummer() != null) && !s.getVerbandsnummer().isEmpty())
            cell.setCellValue(new HSSFRichTextString(s.getVerbandsnummer()));
         // Spalte Nachname
         cell = row.getCell(2);
         cell.setCellValue(new HSSFRichTextString(s.getNachnameMitZusatz()));
         // Spalte Vorname
         cell = row.getCell(3);
         cell.setCellValue(new HSSFRichTextString(s.getVorname()));
         //Spalte MPSumme
         cell = row.getCell(4);
         PV pv = abrechnung.getMPGesamt(s).get(PV.class);
         if (pv != null)
            cell.setCellValue(pv.getPunkte());
         index++;
      }

      // MP-Daten Tabelle Abrechnung Basis schreiben
      SimpleDateFormat df = new SimpleDateFormat("dd.MM.yy");
      index = 0;
      
      // Rounds up to whole lists of ten tournaments, e.g. 23 tournaments need 3 list sheets.
      int sheetsNeeded = (abrechnung.getTurnierErgebnisse().size() + 9) / 10;
      for (int i=2; i<=sheetsNeeded; i++)
      {
         // Cloning happens after the row expansion and before tournament data is written, so every
         // list carries the extra rows and formulas but no results. Naming by index relies on each
         // clone landing right after the previous list.
         st = wb.cloneSheet(sheetTurnierBasis);
         wb.setSheetName(sheetTurnierBasis+i-1, "Liste "+i);
         // Cell V2 of each cloned list receives its list number.
         st.getRow(1).getCell(21).setCellValue(i);
      }
      
      for (PVTurnierErgebnis turnierErgebnis : abrechnung.getTurnierErgebnisse())
      {
         // Tournament index 13 goes to list sheet 2 (the third one) with place in column K (index
         // 10) and PV in column L.
         st = wb.getSheetAt(sheetTurnierBasis+index/10);
         int col = 4 + 2*(index%10);
         // Datum
         row = st.getRow(2);
         cell = row.getCell(col);
         String datum = df.format(turnierErgebnis.getDatum());
         cell.setCellValue(new HSSFRichTextString(datum));
         // Gruppenbezeichnungen
         row = st.getRow(3);
         cell = row.getCell(col);
         cell.setCellValue(new HSSFRichTextString(turnierErgebnis.getGruppen()));
         for (PVGruppenErgebnis gruppenErgebnis : turnierErgebnis.getGruppenErgebnisse())
         {
            for (PVGewinn pvGewinn : gruppenErgebnis.getErgebnisse())
            {
               // Spielerdaten einlesen
               Spieler s = abrechnung.getSpielerAusKartei(pvGewinn.getSpieler());
               // Zeilenindex suchen
               int spielerIndex = sammler.indexOf(s);
               if (spielerIndex < 0)
                  continue;
               row = st.getRow(5+spielerIndex);
               // Spalte Platz
               cell = row.getCell(col);
               cell.setCellValue(new HSSFRichTextString(pvGewinn.getGruppeUndRang()));
               // Spalte PV
               cell = row.getCell(col+1);
               cell.setCellValue(pvGewinn.getWertung().getPunkte());
            }
         }
         index++;
      }

      // Formeln aktualisieren
      HSSFFormulaEvaluator evaluator = new HSSFFormulaEvaluator(wb);
      // Evaluates every formula cell on all sheets so the written file stores computed results.
      for (int sheetNum=0; sheetNum<wb.getNumberOfSheets(); sheetNum++)
      {
         st = wb.getSheetAt(sheetNum);
         Iterator<?> rit = st.rowIterator();
         while (rit.hasNext())
         {
            HSSFRow r = (HSSFRow)rit.next();
            Iterator<?> cit = r.cellIterator();
            while (cit.hasNext())
            {
               HSSFCell c = (HSSFCell)cit.next();
               if (CellType.FORMULA == c.getCellType())
                  evaluator.evaluateFormulaCell(c);
            }
         }
      }
      try (FileOutputStream fileOut = new FileOutputStream(file))
      {
         wb.write(fileOut);
      }
      return file;
   }

}
