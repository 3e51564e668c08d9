/*
 * Turns a deal set and a chosen set of board numbers into an HTML view of the deals or a printout
 * of them. The setters store the deal set, the sorted board numbers and the showDeal flag.
 * getVerteilungenValue builds the value from them, createGenerator wraps it in a
 * VerteilungenHTMLGenerator with the default style, and createHTMLDocumentWriter either generates
 * the deals or writes a centred heading instead. The board numbers must be set before those
 * methods, printAll, getBezeichnung or isFullDealSet with a deal set are called, because all of
 * them read the set. printAll renders the same value and, when it needs more than one page, splits
 * it into whole rows that each fit a page and prints them at one common scale.
 */
package de.pelmetra.gui;

import de.pelmetra.bridge.Deal;
import de.pelmetra.generation.VerteilungenHTMLGenerator;
import de.pelmetra.generation.style.VerteilungenStyle;
import de.pelmetra.generation.value.VerteilungenValue;
import de.pelmetra.generation.value.VerteilungenValueFactory;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Deals;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.DurchgangsBoardserienScope;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.generation.HTMLCodeGenerator;
import de.pelmetra.util.generation.HTMLDocumentWriter;
import de.pelmetra.util.print.HTMLPrintable;
import de.pelmetra.util.print.HTMLPrintableBook;
import de.pelmetra.util.print.PrintUtilities;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class VerteilungenController extends HTMLController<Gruppe, VerteilungenStyle>
   {
      /**
       * May be null; getVerteilungenValue then returns null and isFullDealSet returns true.
       */
      private DealSet dealSet;
      /**
       * Always sorted, so iterator().next() yields the lowest selected board number.
       */
      private SortedSet<Integer> boardnummern;
      /**
       * When false, screen output (fileMode false) shows only a prompt heading instead of the
       * deals.
       */
      private boolean showDeal;

      public VerteilungenController(Gruppe gruppe)
         {
            super(gruppe);
         }

      public DealSet getDealSet()
         {
            return dealSet;
         }

      public void setDealSet(DealSet dealSet)
         {
            this.dealSet = dealSet;
         }

      public void setBoardnummern(Set<Integer> boardnummern)
         {
            // A SortedSet argument is stored as the same object, so later changes the caller makes
            // to it show up here; any other set is copied into a TreeSet in ascending order.
            this.boardnummern = boardnummern instanceof SortedSet<Integer> set ? set : new TreeSet<Integer>(boardnummern);
         }

      /**
       * nimmt den ganzen dealSet auf.
       */
      public void setDealSetKomplett(DealSet dealSet)
         {
            setDealSet(dealSet);
            // Selects every board of the set, so isFullDealSet then returns true.
            setBoardnummern(dealSet.getBoardnummern());
         }

      public void setBoardNr(int boardNr)
         {
            // A single board makes getVerteilungenValue take the one-deal path.
            setBoardnummern(Collections.singleton(Integer.valueOf(boardNr)));
         }

      public void setShowDeal(boolean showDeal)
         {
            this.showDeal = showDeal;
         }

      public boolean isFullDealSet()
         {
            // containsAll only checks that every board of the deal set is selected, so extra
            // numbers are harmless: with boards 1..16, the selection {1..16, 20} gives true and
            // {3} gives false.
            return (dealSet == null) || boardnummern.containsAll(dealSet.getBoardnummern());
         }

      @Override
      public String getBezeichnung()
         {
            StringBuilder sb = new StringBuilder();
            sb.append(Deals.DEALS());
            sb.append(getGruppenSuffix());
            sb.append(getBoardserieSuffix());
            return sb.toString();
         }

      /**
       * Searches the rounds 1..getAnzahlDurchgaenge in order and returns the first board series
       * that uses an equal deal set and contains every selected board number; null if there is
       * none or if the group or deal set is missing.
       */
      private Boardserie getBoardserie()
         {
            if ((gruppe == null) || (dealSet == null))
               return null;
            int anzDg = gruppe.getAnzahlDurchgaenge();
            for (int dg = 1; dg <= anzDg; dg++)
               {
                  Durchgang durchgang = gruppe.getDurchgang(dg);
                  for (Boardserie boardserie : durchgang.getBoardserien())
                     if (dealSet.equals(boardserie.getDealSet())
                           && boardserie.getBoardnummern().containsAll(boardnummern))
                        return boardserie;
               }
            return null;
         }

      private String getBoardserieSuffix()
         {
            Boardserie boardserie = getBoardserie();
            if (boardserie != null)
               {
                  BoardserienScope scope = boardserie.getScope();
                  StringBuilder sb = new StringBuilder();
                  sb.append(getDgSuffix(boardserie.getDurchgang().getNummer()));
                  // A DurchgangsBoardserienScope adds nothing beyond the round suffix; any other
                  // scope appends its toString after a space.
                  if (!(scope instanceof DurchgangsBoardserienScope))
                     sb.append(' ').append(scope.toString());
                  return sb.toString();
               }
            return "";
         }

      @Override
      public VerteilungenHTMLGenerator createGenerator(boolean fileMode)
         {
            HTMLDocumentWriter writer = new HTMLDocumentWriter();
            VerteilungenValue value = getVerteilungenValue();
            if (value != null)
               {
                  VerteilungenStyle style = getStyle(fileMode);
                  // Centred only when all deals fit into one row, e.g. 4 deals with
                  // verteilungenProZeile 4 gives true and 5 deals gives false.
                  boolean centered = (value.verteilungen.length <= style.verteilungenProZeile);
                  return new VerteilungenHTMLGenerator(value, style, centered, writer, fileMode);
               }
            else
               return null;
         }

      @Override
      public HTMLDocumentWriter createHTMLDocumentWriter(boolean fileMode)
         {
            VerteilungenHTMLGenerator generator = createGenerator(fileMode);
            if (generator != null)
               {
                  // File output always holds the deals; on screen they appear only once showDeal
                  // is set.
                  if (fileMode || showDeal)
                     {
                        generator.generate();
                        return generator.getHTMLDocumentWriter();
                     }
                  else
                     {
                        HTMLDocumentWriter writer = new HTMLDocumentWriter();
                        HTMLCodeGenerator gen = new HTMLCodeGenerator(writer);
                        // Newlines in the localized prompt become br tags; the Show action name is
                        // put in brackets.
                        gen.println("h2", gen.attributes("align", "center"),
                              Deals.CLICK_SHOW_FOR_DEALS("[" + Actions.SHOW() + "]").replaceAll("\n", gen.br()));
                        gen.done();
                        return writer;
                     }
               }
            else
               {
                  HTMLDocumentWriter writer = new HTMLDocumentWriter();
                  HTMLCodeGenerator gen = new HTMLCodeGenerator(writer);
                  // The value is null here, so the heading names the lowest selected board; this
                  // path needs at least one board number.
                  gen.println("h1", gen.attributes("align", "center"),
                        Deals.NO_DEAL_FOR_BOARD(boardnummern.iterator().next().intValue()).replaceAll("\n", gen.br()));
                  gen.done();
                  return writer;
               }
         }

      public VerteilungenValue getVerteilungenValue()
         {
            // Zero or several boards with a deal set use the multi-board factory method; exactly
            // one board, or no deal set, falls through to the single-deal path.
            if ((boardnummern.size() != 1) && (dealSet != null))
               return new VerteilungenValueFactory().create(dealSet, boardnummern);
            else
               {
                  // With no deal set this yields null without reading boardnummern; with {5} it
                  // asks the set for board 5 and returns null if no deal comes back.
                  Deal deal = dealSet != null ? dealSet.getDeal(boardnummern.iterator().next()) : null;
                  if (deal != null)
                     return new VerteilungenValueFactory().create(deal);
                  else
                     return null;
               }
         }

      /**
       * Returns false when there is nothing to print or no printer job was obtained, and true
       * after printing.
       */
      public boolean printAll()
         {
            VerteilungenValue value = getVerteilungenValue();
            if (value == null)
               return false;
            HTMLDocumentWriter writer = new HTMLDocumentWriter();
            VerteilungenStyle style = getStyle(false);
            boolean centered = (value.verteilungen.length <= style.verteilungenProZeile);
            // The whole value is rendered once at scale 0.9 to measure how many pages it needs.
            new VerteilungenHTMLGenerator(value, style, centered, writer, false).generate();
            String jobName = getName();
            PrinterJob pJob = PelmeTraUtilities.getPrinterJob(jobName);
            if (pJob != null)
               {
                  PageFormat pf = PrintUtilities.getDefaultPageFormat(pJob, style.margin);
                  HTMLPrintable htmlPrintable = new HTMLPrintable(writer, 0.9);
                  int pages = htmlPrintable.getNumberOfPages(pf);
                  if (pages > 1)
                     {
                        int dealsPerRow = style.verteilungenProZeile;
                        // Ceiling division: 10 deals with 4 per row gives (10 + 3) / 4 = 3 rows.
                        int rows = (value.verteilungen.length + dealsPerRow - 1) / dealsPerRow;
                        // Initial guess spreads the rows evenly: 3 rows on 2 pages gives (3 + 1) /
                        // 2 = 2 rows per page.
                        int rowsPerPage = (rows + pages - 1) / pages;
                        List<HTMLPrintable> printables = new ArrayList<>();
                        // reduce rows per page until every part fits on a single page
                        splitLoop: while (true)
                           {
                              // Chunks of rowsPerPage * dealsPerRow deals start on row boundaries;
                              // with 2 rows of 4, 10 deals split into 8 and 2.
                              for (VerteilungenValue vv : new VerteilungenValueFactory().split(value,
                                    rowsPerPage * dealsPerRow))
                                 {
                                    HTMLDocumentWriter w = new HTMLDocumentWriter();
                                    // Each chunk is generated with centered false, whatever its
                                    // deal count.
                                    new VerteilungenHTMLGenerator(vv, style, false, w, false).generate();
                                    HTMLPrintable h = new HTMLPrintable(w, 0.9);
                                    // At one row per page a chunk is accepted even if it still
                                    // spans pages, which guarantees the loop ends.
                                    if ((rowsPerPage > 1) && (h.getNumberOfPages(pf) > 1))
                                       {
                                          // The whole value is split again with smaller chunks, so
                                          // parts from the failed attempt are dropped.
                                          printables.clear();
                                          rowsPerPage--;
                                          continue splitLoop;
                                       }
                                    else
                                       {
                                          printables.add(h);
                                       }
                                 }
                              // Reached only after every chunk of the current split was accepted.
                              break;
                           }
                        // The smallest scale any chunk needs is applied to all of them so every
                        // page prints at the same size; 1.0 applies only to an empty list.
                        double commonScale = printables.stream().mapToDouble(p -> p.getScale(pf)).min().orElse(1.0);
                        HTMLPrintableBook book = new HTMLPrintableBook();
                        for (HTMLPrintable h : printables)
                           {
                              h.setPreferredScale(commonScale);
                              book.append(h, pf);
                           }
                        PrintUtilities.print(book, pJob);
                     }
                  else
                     {
                        PrintUtilities.print(htmlPrintable, pf, pJob);
                     }
                  return true;
               }
            return false;
         }

      @Override
      protected VerteilungenStyle getStyle(boolean fileMode)
         {
            // fileMode is ignored; screen and file output share the default style.
            return VerteilungenStyle.getDefault();
         }

      @Override
      protected PageMargin getMargin()
         {
            return VerteilungenStyle.getDefault().margin;
         }

      /**
       * The board numbers are already a SortedSet, so both controllers end up holding the same set
       * object.
       */
      public void copyInto(VerteilungenController controller)
         {
            controller.setDealSet(dealSet);
            controller.setBoardnummern(boardnummern);
            controller.setShowDeal(showDeal);
         }
   }
