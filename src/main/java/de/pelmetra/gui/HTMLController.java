/*
 * Turns a group into HTML through a generator supplied by a subclass and uses the generator's
 * document writer for display, printing and saving. createHTMLDocumentWriter and print build the
 * generator in non-file mode, while createHTMLFile uses file mode with an optional link manager.
 * File and print-job names consist of an optional date prefix plus the subclass's label, with
 * spaces replaced by underscores. getFile places that name under the HTML directory, in a
 * subfolder chosen by a preference. A missing generator or writer makes these methods return null
 * or false.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.LinkManager;
import de.pelmetra.generation.PelmeTraHTMLCodeGenerator;
import de.pelmetra.generation.style.LayoutStyle;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.HTMLUtilities;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.HTMLDocumentWriter;
import de.pelmetra.util.print.HTMLPrintable;

import java.io.File;
import java.util.Date;

/**
 * Controller für HTML-basierte Panels.
 * @param <T> Typ der Gruppe
 * @param <S> Typ des {@link LayoutStyle}
 */
public abstract class HTMLController<T extends Gruppe, S extends LayoutStyle> {

   protected T gruppe;

   public HTMLController(T gruppe) {
      this.gruppe = gruppe;
   }

   public T getGruppe() {
      return gruppe;
   }

   /**
    * Erstellt den Namen für Datei und Druckauftrag (ohne Endung, Leerzeichen durch "_" ersetzt).
    */
   public final String getName() {
      // Example: prefix "D " and label "Table A" give "D_Table_A"; the result is never null.
      StringBuilder sb = new StringBuilder(getDatumPraefix());
      sb.append(getBezeichnung());

      return sb.toString().replace(' ', '_');
   }

   public abstract String getBezeichnung();

   public abstract PelmeTraHTMLCodeGenerator createGenerator(boolean fileMode);

   public HTMLDocumentWriter createHTMLDocumentWriter(boolean fileMode) {
      HTMLDocumentWriter ret;
      // The generator runs before its writer is read; there is no writer when no generator is
      // available.
      PelmeTraHTMLCodeGenerator generator = createGenerator(fileMode);
      if(generator != null) {
         generator.generate();
         ret = generator.getHTMLDocumentWriter();
      } else
         ret = null;
      return ret;
   }

   public boolean print() {
      boolean ret = false;
      HTMLDocumentWriter writer = createHTMLDocumentWriter(false);
      if(writer != null) {
         String jobName = getName();
         if(jobName != null) {
            // Printing uses the same margin and orientation that HTMLBasedPanel applies to its
            // preview.
            ret = PelmeTraUtilities.print(new HTMLPrintable(writer), jobName, getMargin(), isLandscape());
         }
      }
      return ret;
   }

   public final File createHTMLFile() {
      return createHTMLFile(null);
   }

   public File createHTMLFile(LinkManager linkManager) {
      File ret = null;
      PelmeTraHTMLCodeGenerator generator = createGenerator(true);
      if(generator != null) {
         // Set before generate, so generation sees it; null for a plain export.
         generator.setLinkManager(linkManager);
         generator.generate();
         HTMLDocumentWriter writer = generator.getHTMLDocumentWriter();
         if(writer != null) {
            // Dateinamen bestimmen
            File file = getFile();
            if(file != null) {
               // Creates the target folder, including any tournament or date subfolder, before
               // saving.
               file.getParentFile().mkdirs();

               // nur ohne LinkManager wird ein Dialog angezeigt
               boolean withDialog = linkManager == null;
               // With a link manager there is no dialog and no immediate-display question; without
               // one, the question is asked only when the preference allows it.
               ret = HTMLUtilities.saveHTMLFile(writer, file.getName(), file.getParentFile(), withDialog,
                     withDialog && PelmeTraPreferences.getHTMLAskForImmediateDisplay());
            }
         }
      }
      return ret;
   }

   public File getFile() {
      File ret;
      String fileName = getName();
      if(fileName != null) {
         File dir = PelmeTra.getHTMLDir();
         // TURNIER uses a folder named after the tournament; without a group, control falls
         // through to DATUM with a null date. DATUM uses a folder named after the tournament date,
         // and any other mode saves directly in the HTML directory.
         switch(PelmeTraPreferences.getHTMLFileFolderMode()) {
            case TURNIER:
               if(gruppe != null) {
                  dir = new File(dir, Utilities.convertToFileName(gruppe.getTurnier().toString()));
                  break;
               }
            case DATUM: {
               Date datum = gruppe != null ? gruppe.getTurnier().getDatum(): null;
               dir = new File(dir, Utilities.yyyy_MM_dd(datum));
               break;
            }
            default:
               break;
         }
         ret = new File(dir, Utilities.convertToFileName(fileName) + ".html");
      } else
         ret = null;
      return ret;
   }

   protected abstract S getStyle(boolean fileMode);

   protected abstract PageMargin getMargin();

   /**
    * Portrait by default; subclasses return true for landscape printing and preview.
    */
   protected boolean isLandscape() {
      return false;
   }

   /**
    * With the preference on, the tournament date, or the current date when none is known, is
    * formatted and followed by a space; otherwise the prefix is empty.
    */
   protected String getDatumPraefix() {
      String ret;
      if(PelmeTraPreferences.getHTMLFileDatePrefix()) {
         Date datum = gruppe != null ? gruppe.getTurnier().getDatum(): null;
         if(datum == null) datum = new Date();
         ret = Utilities.yyyy_MM_dd(datum) + " ";
      } else {
         ret = "";
      }
      return ret;
   }

   /**
    * Flight and group name are appended only when the tournament has more than one group.
    */
   protected String getGruppenSuffix() {
      String ret;
      if(gruppe != null && gruppe.getTurnier().getAnzahlGruppen() > 1)
         ret = " " + Event.FLIGHT() + " " + gruppe.getName();
      else
         ret = "";
      return ret;
   }

   /**
    * The session suffix is added only for dg above zero and a group with more than one session;
    * dots are removed from the abbreviation.
    */
   protected String getDgSuffix(int dg) {
      String ret;
      if(dg > 0 && gruppe != null && gruppe.getAnzahlDurchgaenge() > 1)
         ret = " " + Movements.SESSION_ABBREVIATION().replace(".", "") + " " + dg;
      else
         ret = "";
      return ret;
   }
}
