/*
 * Writes a rating list as an HTML page: a CSS block built from the style's fonts and spacing, a
 * centred heading with the list date, then an outer one-row table whose cells each hold an inner
 * table for one column of players. Players are placed column by column, so the list reads down the
 * first column before continuing in the next. Style flags decide which per-player cells appear.
 * The vertical cell padding adds the stretch gap to the style's own spacing.
 */
package de.pelmetra.generation.rating;

import de.pelmetra.generation.PageStretchHTMLGenerator;
import de.pelmetra.generation.rating.value.RatinglisteValue;
import de.pelmetra.generation.style.RatinglisteStyle;
import de.pelmetra.i18n.Rating;
import de.pelmetra.i18n.Result;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.generation.HTMLDocumentWriter;

/**
 * Produktion einer Ratingliste im HTML-Format.
 *
 */
public class RatinglisteHTMLGenerator extends PageStretchHTMLGenerator
{
   private final RatinglisteValue value;
   private final RatinglisteStyle style;
   private final FixedDecimal gap;

   /**
    * Konstruktor mit Ratingdaten, Stildaten und {@link HTMLDocumentWriter}.
    *
    * @param value Ratingdaten
    * @param style Stildaten
    * @param output {@link HTMLDocumentWriter}
    * @param fileMode Ausgabe an eine Datei?
    */
   public RatinglisteHTMLGenerator(final RatinglisteValue value, final RatinglisteStyle style, HTMLDocumentWriter output, boolean fileMode)
   {
      super(output, fileMode);

      this.value = value;
      this.style = style;
      // The gap is only calculated when the style asks for stretching; otherwise it is zero, and
      // the cell padding below equals the plain style spacing.
      this.gap = style.stretch ? calculateGap(style.margin, -1) : zero;
   }

   /**
    * Konstruktor mit Ratingdaten, Stildaten und {@link HTMLDocumentWriter}.
    * Bei dieser Variante wird der Abstand für das "Stretching" nicht neu
    * berechnet, sondern direkt übernommen.
    *
    * @param value Ratingdaten
    * @param style Stildaten
    * @param output {@link HTMLDocumentWriter}
    * @param gap zu übernehmender Abstand
    */
   public RatinglisteHTMLGenerator(final RatinglisteValue value, final RatinglisteStyle style, HTMLDocumentWriter output, FixedDecimal gap)
   {
      super(output, false);

      this.value = value;
      this.style = style;
      this.gap = gap;
   }

   @Override
   protected RatinglisteHTMLGenerator create(HTMLDocumentWriter output, FixedDecimal gap)
   {
      // The copy keeps this generator's data, style and gap but writes to the given output, and
      // file mode is false because the second constructor fixes it.
      return new RatinglisteHTMLGenerator(value, style, output, gap);
   }

   @Override
   public void content()
   {
      // Vertical padding of each cell is the stretch gap plus the style spacing; a gap of 2 and a
      // spacing of 3 give 5.0.
      float abstand = gap.add(style.abstand).floatValue();
      final String ueberschrift = Rating.RATINGLIST_AT_DATE(value.datum);

      printlnTag("html");
      printlnTag("head");
      printlnPelmeTraMeta(ueberschrift);
      printlnTitle(ueberschrift);

      printlnTag("style", attributes("type", "text/css"));
      println("body {" + style.fontInfo.getCSS() + "}");
      // Horizontal padding of a column cell is three quarters of the font size, rounded down by
      // integer division: a size of 10 gives 7.
      int paddingLR = style.fontInfo.getSize()*3/4;
      println("td {vertical-align: baseline; " + style.fontInfo.getCSSPadding(abstand, 0.0F) + "}");
      println("td.spalte {padding-left: " + paddingLR + "pt; padding-right: " + paddingLR + "pt;}");
      println(".ueberschrift {" + style.ueberschriftFontInfo.getCSS() + " margin: 0pt; padding: 0pt;}");
      println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
      printlnTagEnd("style");
      printlnTagEnd("head");

      printlnTag("body");

      printlnPar(attributes("class", "ueberschrift", "align", "center"));
      {
         print(ueberschrift);
      }

      int anz = value.spieler.length;
      int spalten = style.spalten;
      // Rounding-up division gives the smallest row count that holds all players: 23 players in 3
      // columns give (23+2)/3 = 8 rows.
      int zeilen = (anz+spalten-1)/spalten;

      printlnTag("table", attributes("border", "0", "align", "center"));
      {
         printlnTag("tr", attributes("valign", "top"));
         {
            // Each column gets an equal whole-number share of the width, so 3 columns give "33%"
            // each.
            String width = Integer.toString(100/spalten) + "%";

            for (int s = 0; s < spalten; s++)
            {
               printlnTag("td", attributes("class", "spalte", "align", "left", "width", width));
               {
                  printlnTag("table", attributes("width", "100%", "border", "0", "align", "center"));
                  {
                     for (int z = 0; z < zeilen; z++)
                     {
                        // Column s starts at player s*zeilen. With 23 players and 8 rows, column 2
                        // starts at player 16 and the break ends it after 7 rows, so only the last
                        // column can be shorter.
                        int index = s*zeilen+z;
                        if (index >= anz) break;

                        RatinglisteValue.SpielerValue v = value.spieler[index];

                        printTag("tr");
                        {
                           if (style.sortierungNachRang)
                           {
                              // Players with equal rating text share the rank set by the value
                              // factory, so the same number can appear on several rows.
                              print("td", attributes("align", "right"), Result.RANK_NUMBER(v.rang));
                           }
                           print("td", attributes("align", "left"), nobreak(v.name));
                           print("td", attributes("align", "right"), nobreak(v.rating));
                           if (style.spalteTurniere)
                           {
                              print("td", attributes("align", "right"), v.turniere + nbsp() + "T.");
                           }
                           if (style.spalteBoards)
                           {
                              print("td", attributes("align", "right"), v.boards + nbsp() + "B.");
                           }
                           if (style.spalteStand)
                           {
                              // The stand cell uses the default alignment, unlike the
                              // right-aligned count cells before it.
                              print("td", v.stand);
                           }
                        }
                        printlnTagEnd("tr");
                     }
                  }
                  printlnTagEnd("table");
                  printlnTagEnd("td");
               }
            }
         }
         printlnTagEnd("tr");
      }
      printlnTagEnd("table");

      printTagEnd("body");
      printTagEnd("html");
   }
}
