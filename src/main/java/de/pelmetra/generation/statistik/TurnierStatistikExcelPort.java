/*
 * Exports tournament statistics to an Excel workbook. createExcelFile takes the format from the
 * preferences; for XLS it checks whether any combination of tournament type and score unit has
 * more than 250 tournaments and lets the user switch to XLSX or cancel. The file generator then
 * calls createExcel, which adds a tournaments sheet, a players sheet and one results sheet per
 * tournament type and score unit, in that order. Each sheet comes from a ColumnGrid of anonymous
 * columns that read their cells by row index from a sorted list. Each new sheet is renamed right
 * after creation, using its position as the last sheet.
 */
package de.pelmetra.generation.statistik;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.ExcelFileGenerator;
import de.pelmetra.i18n.Data;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.masterpunkte.verwaltung.MPAbrechnung;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.statistik.SpielerTurnierStatistikSatz;
import de.pelmetra.statistik.TurnierStatistik;
import de.pelmetra.statistik.TurnierStatistikSatz;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.ColumnGrid;
import de.pelmetra.util.generation.ExcelGenerator;
import de.pelmetra.util.generation.GridColumn;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * Portierung eines Statistikobjekts nach Excel.
 *
 */
public class TurnierStatistikExcelPort
{
   /**
    * Methode zum Erzeugen einer Excel-Datei.<p>
    *
    * Das dabei verwendete Excel-Format wird aus den Einstellungen bestimmt.
    * Wird als Format {@code XLS} angegeben, erfolgt eine Kontrolle, ob die
    * Datenmenge mit diesem älteren Excel-Format kompatibel ist. Andernfalls
    * wird ein Dialog angezeigt, ob zum Format {@code XLSX} gewechselt werden
    * soll oder ob der Vorgang abzubrechen ist.
    *
    * @param turnierStatistik Statistikobjekt
    * @param directory Verzeichnis für die Exportdatei
    * @param fileNameWithoutSuffix Basisname der Exportdatei ohne Suffix
    */
   public static void createExcelFile(final TurnierStatistik turnierStatistik, final File directory, final String fileNameWithoutSuffix)
   {
      /*
       * Zunächst wird das Excel-Format bestimmt.
       */
      ExcelGenerator.ExcelFormat excelFormat = PelmeTraPreferences.getExcelFormat();

      /*
       * Wenn XLS angegeben ist, wird noch geprüft, ob der Umfang der Daten mit
       * XLS überhaupt verwendet werden darf. Wenn das nicht der Fall ist, wird
       * ein Dialog angezeigt.
       */
      if (excelFormat == ExcelGenerator.ExcelFormat.XLS)
      {
         // The label lets a confirmed switch leave both loops at once, because once XLSX is chosen
         // no further combination needs to be checked.
         outer:
         for (Turnierart art : turnierStatistik.getTurnierarten())
         {
            for (String scoreEinheit : turnierStatistik.getScoreEinheiten(art).keySet())
            {
               int anz = turnierStatistik.getTurnierSaetze(art, scoreEinheit).size();
               // A results sheet has five fixed columns plus one column per tournament, so 250
               // tournaments give 255 columns, just within the 256 columns an XLS sheet allows.
               if (anz > 250)
               {
                  String text = art + " / " + scoreEinheit + ": " + anz + " "
                     + Event.TOURNAMENTS()
                     + "\n" + Data.XLS_OVERFLOW();

                  // Only the first combination over the limit triggers the dialog: confirming ends
                  // the check and cancelling ends the whole export.
                  if (ApplicationFrame.showConfirmDialog(text, Terms.EXCEL_FORMAT(), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
                  {
                     excelFormat = ExcelGenerator.ExcelFormat.XLSX;
                     break outer;
                  }
                  else
                  {
                     // Returning here means the export ends before any workbook or file is
                     // created.
                     return;
                  }
               }
            }
         }
      }

      /*
       * Excel-Export durchführen.
       */
      final ExcelFileGenerator excelFileGen = new ExcelFileGenerator(excelFormat, Event.STATISTICS())
      {
         // The workbook is filled before the file is named, and the suffix is read from the
         // generator's own format, so a switch to XLSX also changes the file name.
         @Override
         protected File generate()
         {
            createExcel(this, turnierStatistik);

            return new File(directory, fileNameWithoutSuffix + getExcelFormat().getFileSuffix());
         }
      };

      excelFileGen.createExcelFile();
   }

   /**
    * Sheets are always added in this order. Each sheet method renames the sheet it just created by
    * taking it as the last one, so sheets must not be added in between.
    */
   public static void createExcel(ExcelGenerator excelGen, TurnierStatistik turnierStatistik)
   {
      createSheetTurniere(excelGen, turnierStatistik);
      createSheetSpieler(excelGen, turnierStatistik);

      for (Turnierart art : turnierStatistik.getTurnierarten())
      {
         Map<String, Integer> scoreEinheiten = turnierStatistik.getScoreEinheiten(art);
         // With several score units the sheet names get numbers 1, 2, and so on after the type
         // name; a single unit gets index 0 and no number. The map's iteration order decides which
         // unit gets which number.
         int index = scoreEinheiten.size() > 1 ? 1 : 0;

         for (Map.Entry<String, Integer> entry : scoreEinheiten.entrySet())
         {
            // The map value is passed on as the number of decimal places for this unit's results.
            createSheetScoreverfahren(excelGen, turnierStatistik, art, entry.getKey(), entry.getValue(), index++);
         }
      }
   }

   private static void createSheetTurniere(ExcelGenerator excelGen, final TurnierStatistik turnierStatistik)
   {
      /*
       * Liste mit den sortierten Turnieren erzeugen.
       */
      final List<TurnierStatistikSatz> turnierListe = new ArrayList<>(turnierStatistik.getTurnierSaetze());
      // The copy is sorted in the natural order of the records; rows of the grid follow this
      // order.
      Collections.sort(turnierListe);

      /*
       * Raster für den Sheet mit den Turnieren erzeugen.
       */
      ColumnGrid grid = new ColumnGrid(turnierListe.size());

      // Columns read their values lazily by row from the captured list, so the list must keep its
      // order until the sheet is created.
      grid.addColumn(new GridColumn() {
         @Override
         public Object getHeaderValue()
         {
            return Basic.DATE();
         }
         @Override
         public Object getValue(int row)
         {
            return turnierListe.get(row).getDatum();
         }
         @Override
         public Class<?> getColumnClass()
         {
            return Date.class;
         }
      });

      grid.addColumn(new GridColumn() {
         @Override
         public Object getHeaderValue()
         {
            return Terms.NAME();
         }
         @Override
         public Object getValue(int row)
         {
            return turnierListe.get(row).getName();
         }
         @Override
         public Class<?> getColumnClass()
         {
            return String.class;
         }
      });

      grid.addColumn(new GridColumn() {
         @Override
         public Object getHeaderValue()
         {
            return Event.LOCATION();
         }
         @Override
         public Object getValue(int row)
         {
            return turnierListe.get(row).getOrt();
         }
         @Override
         public Class<?> getColumnClass()
         {
            return String.class;
         }
      });

      grid.addColumn(new GridColumn() {
         @Override
         public Object getHeaderValue()
         {
            return Event.TOURNAMENT_TYPE();
         }
         @Override
         public Object getValue(int row)
         {
            return turnierListe.get(row).getArt().toString();
         }
         @Override
         public Class<?> getColumnClass()
         {
            return String.class;
         }
      });

      grid.addColumn(new GridColumn() {
         @Override
         public Object getHeaderValue()
         {
            return Movements.TABLES();
         }
         @Override
         public Object getValue(int row)
         {
            return turnierListe.get(row).getAnzTische();
         }
         @Override
         public Class<?> getColumnClass()
         {
            return BigDecimal.class;
         }
      });

      /*
       * Sheet erzeugen und Namen des Sheets setzen.
       */
      excelGen.createSheetFromGrid(grid);

      Workbook workbook = excelGen.getWorkbook();

      // The sheet just created is the last one in the workbook, so its index is the sheet count
      // minus one.
      workbook.setSheetName(workbook.getNumberOfSheets() - 1, Event.TOURNAMENTS());
   }

   private static void createSheetSpieler(ExcelGenerator excelGen, final TurnierStatistik turnierStatistik)
   {
      /*
       * Liste mit den sortierten Spielern erzeugen.
       */
      final List<Spieler> spielerListe = new ArrayList<>(turnierStatistik.getSpieler());
      // Players are sorted in their natural order; the results sheets sort the same way, so rows
      // line up across sheets.
      Collections.sort(spielerListe);

      /*
       * Raster für den Sheet mit den Spielern erzeugen.
       */
      ColumnGrid grid = new ColumnGrid(spielerListe.size());

      grid.addColumn(new GridColumn() {
         @Override
         public Object getHeaderValue()
         {
            return PelmeTra.getLaendereinstellung().getVerbandsnrBez();
         }
         @Override
         public Object getValue(int row)
         {
            return spielerListe.get(row).getVerbandsnummer();
         }
         @Override
         public Class<?> getColumnClass()
         {
            return String.class;
         }
      });

      grid.addColumn(new GridColumn() {
         @Override
         public Object getHeaderValue()
         {
            return Terms.NAME();
         }
         @Override
         public Object getValue(int row)
         {
            return spielerListe.get(row).toNachnameVornameString();
         }
         @Override
         public Class<?> getColumnClass()
         {
            return String.class;
         }
      });

      grid.addColumn(new GridColumn() {
         @Override
         public Object getHeaderValue()
         {
            return Event.PARTICIPATIONS();
         }
         @Override
         public Object getValue(int row)
         {
            Spieler spieler = spielerListe.get(row);

            // Participations count every tournament record of the player, across all tournament
            // types and whether rated or not.
            return turnierStatistik.getSpielerStatistik(spieler).getTurnierSaetze().size();
         }
         @Override
         public Class<?> getColumnClass()
         {
            return Integer.class;
         }
      });

      /*
       * Für jede Art von Masterpunkten eine Spalte erzeugen.
       */
      for (Class<? extends MPWertung> c : turnierStatistik.getMPWertungClasses())
      {
         final Class<? extends MPWertung> wertungClass = c;

         grid.addColumn(new GridColumn() {
            @Override
            public Object getHeaderValue()
            {
               return MPAbrechnung.getKuerzel(wertungClass);
            }
            @Override
            public Object getValue(int row)
            {
               Spieler spieler = spielerListe.get(row);
               // Starting from null lets MPAbrechnung.add take the first matching value. A player
               // without points of this class gets an empty cell instead of 0.
               MPWertung summe = null;

               for (SpielerTurnierStatistikSatz satz : turnierStatistik.getSpielerStatistik(spieler).getTurnierSaetze())
               {
                  MPWertung mpWertung = satz.getMpWertung();

                  // isInstance keeps only scorings of this class or a subclass, and it is false
                  // for a null scoring, so tournaments without points are skipped.
                  if (wertungClass.isInstance(mpWertung))
                  {
                     summe = MPAbrechnung.add(summe, mpWertung);
                  }
               }

               return summe != null ? Integer.valueOf(summe.getPunkte()) : null;
            }
            @Override
            public Class<?> getColumnClass()
            {
               return Integer.class;
            }
         });
      }

      /*
       * Sheet erzeugen und Namen des Sheets setzen.
       */
      excelGen.createSheetFromGrid(grid);

      Workbook workbook = excelGen.getWorkbook();

      workbook.setSheetName(workbook.getNumberOfSheets() - 1, Players.PLAYERS());
   }

   private static void createSheetScoreverfahren(ExcelGenerator excelGen, final TurnierStatistik turnierStatistik, final Turnierart art, final String scoreEinheit,
      final int nachkommastellen, int index)
   {
      // A decimal style with the unit's decimal places is registered under a fixed name and bound
      // to FixedDecimal. The average, weighted and per-tournament cells on this sheet are written
      // with it.
      final ExcelGenerator.CellStyler punkteStyler = new ExcelGenerator.DecimalStyler(nachkommastellen);

      excelGen.setCellStyler("PunkteStyler",  punkteStyler);
      excelGen.setCellFormatter(FixedDecimal.class, new ExcelGenerator.CellFormatter("PunkteStyler"));

      /*
       * ------------------------------------------------------------------------
       * Liste mit sortierten Spielern erzeugen.
       * ------------------------------------------------------------------------
       */
      final List<Spieler> spielerListe = new ArrayList<>(turnierStatistik.getSpieler());
      Collections.sort(spielerListe);

      /*
       * ------------------------------------------------------------------------
       * Liste mit Turnieren erzeugen, die zur übergebenen Turnierart und der
       * übergebenen Scoreeinheit gehören.
       * ------------------------------------------------------------------------
       */
      final List<TurnierStatistikSatz> turniere = turnierStatistik.getTurnierSaetze(art, scoreEinheit);

      /*
       * ------------------------------------------------------------------------
       * Raster für den Sheet mit den Ergebnissen erzeugen.
       * ------------------------------------------------------------------------
       */
      ColumnGrid grid = new ColumnGrid(spielerListe.size());

      grid.addColumn(new GridColumn() {
         @Override
         public Object getHeaderValue()
         {
            return PelmeTra.getLaendereinstellung().getVerbandsnrBez();
         }
         @Override
         public Object getValue(int row)
         {
            return spielerListe.get(row).getVerbandsnummer();
         }
         @Override
         public Class<?> getColumnClass()
         {
            return String.class;
         }
      });

      grid.addColumn(new GridColumn() {
         @Override
         public Object getHeaderValue()
         {
            return Terms.NAME();
         }
         @Override
         public Object getValue(int row)
         {
            return spielerListe.get(row).toNachnameVornameString();
         }
         @Override
         public Class<?> getColumnClass()
         {
            return String.class;
         }
      });

      grid.addColumn(new GridColumn() {
         @Override
         public Object getHeaderValue()
         {
            return Terms.COUNT();
         }
         @Override
         public Object getValue(int row)
         {
            Spieler s = spielerListe.get(row);

            int anz = 0;

            for (TurnierStatistikSatz turnier : turniere)
            {
               SpielerTurnierStatistikSatz satz = turnier.getSpielerSatz(s);

               // A record counts only if the player has one for this tournament, it uses the
               // sheet's score unit and it is rated. The average and per-tournament columns use
               // the same test.
               if (satz != null
                     && scoreEinheit.equals(satz.getEinheit())
                     && satz.isGewertet())
               {
                  anz++;
               }
            }

            // Returning null instead of 0 leaves the cell empty for players who have no rated
            // tournament here.
            return anz > 0 ? Integer.valueOf(anz) : null;
         }
         @Override
         public Class<?> getColumnClass()
         {
            return Integer.class;
         }
      });

      grid.addColumn(new GridColumn() {
         @Override
         public Object getHeaderValue()
         {
            return Terms.AVERAGE() + " (" + scoreEinheit + ")";
         }
         @Override
         public Object getValue(int row)
         {
            Spieler s = spielerListe.get(row);

            // The sum starts at zero with the unit's decimal places, so the additions keep that
            // precision.
            FixedDecimal summe = new FixedDecimal(0, nachkommastellen);
            int anz = 0;

            for (TurnierStatistikSatz turnier : turniere)
            {
               SpielerTurnierStatistikSatz satz = turnier.getSpielerSatz(s);

               if (satz != null
                     && scoreEinheit.equals(satz.getEinheit())
                     && satz.isGewertet())
               {
                  summe = summe.add(satz.getResultat());
                  anz++;
               }
            }

            // This is a plain mean over tournaments: results of 50.0 and 60.0 give 55.0, whatever
            // the size of each tournament.
            return anz > 0 ? summe.divide(anz) : null;
         }
         @Override
         public Class<?> getColumnClass()
         {
            return FixedDecimal.class;
         }
      });

      grid.addColumn(new GridColumn() {
         @Override
         public Object getHeaderValue()
         {
            return Terms.WEIGHTED();
         }
         @Override
         public Object getValue(int row)
         {
            Spieler s = spielerListe.get(row);

            FixedDecimal summe = new FixedDecimal(0, nachkommastellen);
            int anz = 0;

            for (TurnierStatistikSatz turnier : turniere)
            {
               SpielerTurnierStatistikSatz satz = turnier.getSpielerSatz(s);

               if (satz != null
                     && scoreEinheit.equals(satz.getEinheit())
                     && satz.isGewertet())
               {
                  // Each result is weighted by its number of ratings. A result of 50.0 with 20
                  // ratings and one of 60.0 with 10 ratings give (1000 + 600) / 30, about 53.33.
                  int anzWertungen = satz.getAnzahlWertungen();
                  summe = summe.add(satz.getResultat().multiply(anzWertungen));
                  anz += anzWertungen;
               }
            }

            return anz > 0 ? summe.divide(anz) : null;
         }
         @Override
         public Class<?> getColumnClass()
         {
            return FixedDecimal.class;
         }
      });

      // One column per tournament, in the order the statistics return them, headed by the
      // tournament date.
      for (TurnierStatistikSatz turnier : turniere)
      {
         final TurnierStatistikSatz turnierSatz = turnier;

         grid.addColumn(new GridColumn() {
            @Override
            public Object getHeaderValue()
            {
               return Utilities.getDatumString(turnierSatz.getDatum());
            }
            @Override
            public Object getValue(int row)
            {
               Spieler s = spielerListe.get(row);

               SpielerTurnierStatistikSatz satz = turnierSatz.getSpielerSatz(s);

               if (satz != null
                     && scoreEinheit.equals(satz.getEinheit())
                     && satz.isGewertet())
               {
                  // A result from another score unit or an unrated record shows as an empty cell.
                  return satz.getResultat();
               }

               return null;
            }
            @Override
            public Class<?> getColumnClass()
            {
               return FixedDecimal.class;
            }
         });
      }

      /*
       * Sheet erzeugen und Namen des Sheets setzen.
       */
      excelGen.createSheetFromGrid(grid);

      Workbook workbook = excelGen.getWorkbook();

      String bez = art.toString();
      // Index 0 keeps the bare type name; otherwise the number tells apart the sheets of one type
      // with different score units.
      if (index > 0) bez = bez + " " + index;
      workbook.setSheetName(workbook.getNumberOfSheets() - 1, bez);
   }
}
