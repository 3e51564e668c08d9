/*
 * Renders a summary of the settlement as HTML: one table per forty collectors with membership
 * number, name, first name and PV sum. After a fixed stylesheet, content picks the guest or main
 * collector array. Each table gets a club header, the settlement date and period, and forty body
 * rows, with empty cells padding the last page.
 */
package de.pelmetra.masterpunkte.ch.generation;

import de.pelmetra.generation.PelmeTraHTMLCodeGenerator;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.masterpunkte.ch.generation.value.PVAbrechnungValue;
import de.pelmetra.util.generation.CodeWriter;

public class PVAbrechnungZusammenfassungHTMLGenerator extends PelmeTraHTMLCodeGenerator
{
   /**
    * Body rows per table. 85 collectors give 3 tables, with rows 86 to 120 left empty.
    */
   private static final int SAMMLER_PRO_SEITE = 40;
   private final PVAbrechnungValue value;
   private final boolean gastsammler;

   public PVAbrechnungZusammenfassungHTMLGenerator(PVAbrechnungValue value, boolean gastsammler, CodeWriter writer)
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
            println(".normal {font-family: serif; font-size: 10pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; padding-left: 3pt; padding-right: 3pt;}");
            println(".header1 {font-family: serif; font-weight: bold; font-size: 14pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; padding-left: 3pt; padding-right: 3pt;}");
            println(".header2 {font-family: serif; font-weight: bold; font-size: 12pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; padding-left: 3pt; padding-right: 3pt;}");
            println("td, th {border-width: 1px; border-style: solid; border-color: gray; border-spacing: 0pt;}");
            println("table {border-width: 2px; border-style: solid; border-color: gray; border-spacing: 0pt;}");
            println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
            printlnTagEnd("style");
         printlnTagEnd("head");
         int sps = SAMMLER_PRO_SEITE;
         PVAbrechnungValue.SammlerValue[] sammler = gastsammler ? value.gastsammler : value.sammler;
         // Rounds up; with no collectors the body stays empty.
         int anzSammlerSeiten = (sammler.length+sps-1)/sps;
         printlnTag("body");
         for (int ss=0; ss<anzSammlerSeiten; ss++)
         {
            printlnTag("table", attributes("width","100%"));
               printlnTag("tr");
                  // Each table has seven columns: number, membership number, name, first name, PV
                  // and a two-column blank area.
                  print("th", attributes("class","header1", "align","center", "colspan","7"), (gastsammler ? Masterpoints.GUEST_COLLECTOR_LIST() : Masterpoints.CLUB_NAME())+": "+value.club);
               printlnTagEnd("tr");
               printlnTag("tr");
                  print("th", attributes("class","header2", "align","center", "colspan","2", "width","20%"), "Abrechnung vom"+br()+value.abrechnungsdatum);
                  print("th", attributes("class","header2", "align","center", "colspan","2", "width","50%"), "");
                  // zeitraumBeginn and zeitraumEnde must be non-null. The dash and end date appear
                  // only when the end is non-empty, and the begin is printed only when non-empty.
                  print("th", attributes("class","header2", "align","center", "colspan","3", "width","30%"), "Zeitraum"+br()+(value.zeitraumBeginn.isEmpty() ? "" : value.zeitraumBeginn) + (value.zeitraumEnde.isEmpty() ? "" : " "+ndash()+" "+value.zeitraumEnde));
               printlnTagEnd("tr");
               printlnTag("tr");
                  print("th", attributes("align","center", "width","5%"), Terms.RUNNING_NR());
                  print("th", attributes("align","center", "width","15%"), "FSB");
                  print("th", attributes("align","center", "width","25%"), Terms.NAME());
                  print("th", attributes("align","center", "width","25%"), Players.FIRST_NAME());
                  print("th", attributes("align","center", "width","10%"), "PV");
                  print("th", attributes("colspan","2"), "");
               printlnTagEnd("tr");
               for (int i=0; i<sps; i++)
               {
                  int si = ss*sps+i;
                  PVAbrechnungValue.SammlerValue sval = si < sammler.length ? sammler[si] : null;
                  printlnTag("tr");
                     // Numbers continue across tables, e.g. the second table starts at 41, and
                     // they are printed on padded rows too.
                     print("td", attributes("align","right"), Integer.toString(si+1));
                     print("td", attributes("align","right"), sval!=null ? sval.fsbNummer : "");
                     print("td", attributes("nowrap","align","left"), sval!=null?sval.nachname:"");
                     print("td", attributes("nowrap","align", "left"), sval!=null?sval.vorname:"");
                     // Prints the collector's PV total in bold, right-aligned.
                     print("td", attributes("class","fett","align","right"), sval!=null?sval.pvSumme:"");
                     print("td", attributes("colspan","2"), "");
                  printlnTagEnd("tr");
               }
            printlnTagEnd("table");
         }
         printTagEnd("body");
      printTagEnd("html");
   }
}
