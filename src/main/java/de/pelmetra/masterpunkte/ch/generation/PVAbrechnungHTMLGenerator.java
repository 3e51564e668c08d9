/*
 * Renders the collector settlement as HTML tables for either main or guest collectors, with ten
 * tournaments and twenty collectors per table. content writes a fixed stylesheet, then one table
 * for every pair of tournament page and collector page. Each table has a club header, the
 * evaluation date and list number, three header rows for dates, groups and column titles, and
 * twenty body rows filled with place and PV per tournament.
 */
package de.pelmetra.masterpunkte.ch.generation;

import de.pelmetra.generation.PelmeTraHTMLCodeGenerator;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.masterpunkte.ch.generation.value.PVAbrechnungValue;
import de.pelmetra.util.generation.CodeWriter;

public class PVAbrechnungHTMLGenerator extends PelmeTraHTMLCodeGenerator
{
   /**
    * Each table always prints this many body rows, padding missing collectors with empty cells.
    */
   private static final int SAMMLER_PRO_SEITE = 20;
   private final PVAbrechnungValue value;
   private final boolean gastsammler;

   public PVAbrechnungHTMLGenerator(PVAbrechnungValue value, boolean gastsammler, CodeWriter writer)
   {
      super(writer, false);
      this.value = value;
      this.gastsammler = gastsammler;
   }

   @Override
   public void content()
   {
      printlnTag("html");
         printlnTag("head");
            printlnTag("style", attributes("type","text/css"));
            println("th {font-family: serif; font-weight: bold; font-size: 10pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; padding-left: 3pt; padding-right: 3pt;}");
            println("td {font-family: serif; font-size: 10pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; padding-left: 3pt; padding-right: 3pt;}");
            println(".fett {font-family: serif; font-weight: bold; font-size: 10pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; padding-left: 3pt; padding-right: 3pt;}");
            println(".klein {font-family: serif; font-size: 8pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; padding-left: 1pt; padding-right: 1pt;}");
            println(".header1 {font-family: serif; font-weight: bold; font-size: 14pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; padding-left: 3pt; padding-right: 3pt;}");
            println(".header2 {font-family: serif; font-weight: bold; font-size: 12pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; padding-left: 3pt; padding-right: 3pt;}");
            println("td, th {border-width: 1px; border-style: solid; border-color: gray; border-spacing: 0pt;}");
            println("table {border-width: 2px; border-style: solid; border-color: gray; border-spacing: 0pt;}");
            println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
            printlnTagEnd("style");
         printlnTagEnd("head");
         // Example: 23 tournaments and 45 collectors give 3 tournament pages times 3 collector
         // pages, so 9 tables. With no tournaments, no table is written at all.
         PVAbrechnungValue.SammlerValue[] sammler = gastsammler ? value.gastsammler : value.sammler;
         int tps = 10;
         int sps = SAMMLER_PRO_SEITE;
         int anzTurnierSeiten = (value.turniere.length+tps-1)/tps;
         int anzSammlerSeiten = (sammler.length+sps-1)/sps;
         printlnTag("body");
         // The outer loop is tournament pages, so all collector pages of list 1 come before list
         // 2.
         for (int ts=0; ts<anzTurnierSeiten; ts++)
         {
            for (int ss=0; ss<anzSammlerSeiten; ss++)
            {
               printlnTag("table", attributes("width","100%"));
               printlnTag("tr");
                  print("th", attributes("class","header1", "align","right", "colspan","4"), (gastsammler ? Masterpoints.GUEST_COLLECTOR_LIST() : Masterpoints.CLUB_NAME())+": ");
                  // The header spans 4 + 2*tps = 24 columns: number, name, first name, sum, then a
                  // place/PV pair per tournament.
                  print("th", attributes("class","header1", "align","left", "colspan",Integer.toString(2*tps)), value.club);
               printlnTagEnd("tr");
               printlnTag("tr");
                  print("th", attributes("class","header2", "align","left", "colspan", "5"), "Datum der Auswertung:");
                  print("th", attributes("class","header2", "align","left", "colspan", "3"), value.abrechnungsdatum);
                  // 5 + 3 + (2*tps-7) + 3 also gives 24 columns.
                  print("th", attributes("class","header2", "align","right", "colspan", Integer.toString(2*tps-7)), "Liste-Nr.:");
                  print("th", attributes("class","header2", "align","center", "colspan", "3"), Integer.toString(ts+1));
               printlnTagEnd("tr");
               printlnTag("tr");
                  print("th", attributes("align","center", "rowspan","3"), Terms.RUNNING_NR());
                  print("th", attributes("align","center", "rowspan","3"), Terms.NAME());
                  print("th", attributes("align","center", "rowspan","3"), Players.FIRST_NAME());
                  print("th", attributes("align","center"), "Datum:");
                  for (int i=0; i<tps; i++)
                  {
                     // Tournament slots past the last tournament print empty header cells, so
                     // every table keeps ten column pairs.
                     int ti = ts*tps+i;
                     String s = ti < value.turniere.length ? value.turniere[ti].datum : "";
                     print("th", attributes("align","center", "colspan","2"), s);
                  }
               printlnTagEnd("tr");
               printlnTag("tr");
                  print("th", attributes("align","center"), "Gruppen:");
                  for (int i=0; i<tps; i++)
                  {
                     int ti = ts*tps+i;
                     String s = ti < value.turniere.length ? value.turniere[ti].gruppen : "";
                     // Group labels longer than six characters get the smaller "klein" style.
                     print("th", attributes("nowrap","align","center","colspan","2") + (s.length() > 6 ? " "+attributes("class","klein") : ""), s);
                  }
               printlnTagEnd("tr");
               printlnTag("tr");
                  print("th", attributes("align","center"), "\u2211"+nbsp()+"PV");
                  for (int i=0; i<tps; i++)
                  {
                     print("th", attributes("align","center"), "Platz");
                     print("th", attributes("align","center"), "PV");
                  }
               printlnTagEnd("tr");
               for (int i=0; i<sps; i++)
               {
                  int si = ss*sps+i;
                  PVAbrechnungValue.SammlerValue sval = si < sammler.length ? sammler[si] : null;
                  printlnTag("tr");
                     // The running number is printed even on padded rows, so numbering continues
                     // across pages, e.g. page 2 starts at 21.
                     print("td", attributes("align","right"), Integer.toString(si+1));
                     print("td", attributes("nowrap","align","left"), sval!=null?sval.nachname:"");
                     print("td", attributes("nowrap","align", "left"), sval!=null?sval.vorname:"");
                     // Shows the collector's subtotal for this list of tournaments, selected by
                     // the tournament page index.
                     print("td", attributes("class","fett","align","right"), sval!=null?sval.zwischenSummen[ts]:"");
                     for (int j=0; j<tps; j++)
                     {
                        int ti = ts*tps+j;
                        // A null result, for no collector, no tournament or no result, prints
                        // empty place and PV cells.
                        PVAbrechnungValue.PVErgebnisValue eval = (sval != null && ti < value.turniere.length) ? sval.ergebnisse[ti] : null;
                        print("td", attributes("align","center"), eval!=null ? eval.rang : "");
                        print("td", attributes("class","fett","align","right"), eval!=null ? eval.pv : "");
                     }
                  printlnTagEnd("tr");
               }
               printlnTagEnd("table");
            }
         }
         printTagEnd("body");
      printTagEnd("html");
   }
}
