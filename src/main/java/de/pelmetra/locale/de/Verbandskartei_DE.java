/*
 * Reads and writes the player register: each row of at least six string fields becomes a Spieler
 * through readLine, whose name handling lets SpielerParser split off particles and suffixes but
 * falls back to the raw fields when the split looks wrong. importFile captures the
 * getVoreinstellungMPSammler preset into mpSammler before the base import, and readLine passes it
 * to each player. getActions offers a DBVSpielerImportDialog import that merges and then saves at
 * once, plus a clear action. speichern writes getSpieler() as XML to Verbandskartei.xml in the
 * directory given by PelmeTra.getVerwaltungDir().
 */
package de.pelmetra.locale.de;

import de.pelmetra.PelmeTra;
import de.pelmetra.locale.de.dbvclient.DBVSpielerImportDialog;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.util.concurrent.ProgressViewManager;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerParser;
import de.pelmetra.verwaltung.Verbandskartei;
import de.pelmetra.xml.verwaltung.SpielerkarteiXMLFactory;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class Verbandskartei_DE extends Verbandskartei
{
  public static final String FILE_NAME = "Verbandskartei.xml";

  private boolean mpSammler;

  public Verbandskartei_DE(String fileName) throws IOException
  {
    super(fileName);
  }

  public Verbandskartei_DE(Collection<? extends Spieler> spielerColl)
  {
    importSpieler(spielerColl);
  }

  @Override
  public void importFile(File file) throws IOException
  {
    // Captured once per import rather than per row; readLine passes this value into each Spieler
    // it builds, so it is set before delegating to the base import.
    this.mpSammler = Spieler.getVoreinstellungMPSammler();

    super.importFile(file);
  }

  @Override
  protected Spieler readLine(String[] line)
  {
    // Rows with fewer than six fields yield null instead of a player; the six fields used are 0
    // verbandsnr, 1 nachname, 2 vornameUndAdel, 3 grad, 4 salutation, 5 club.
    if (line.length < 6)
      return null;
    
    // Null fields become empty strings so the string operations below never see null.
    for (int i = 0; i < line.length; i++)
    {
      if (line[i] == null)
        line[i] = "";
    }

    final String verbandsnr = line[0];
    
    Geschlecht geschlecht;
    // Only the exact salutations "Herr" and "Frau" set a gender; anything else, including an empty
    // field, leaves it null.
    switch (line[4])
    {
      case "Herr":
        geschlecht = Geschlecht.MAENNLICH;
        break;
      case "Frau":
        geschlecht = Geschlecht.WEIBLICH;
        break;
      default:
        geschlecht = null;
    }
    
    String nachname = line[1].replaceAll(",", ""); // remove commas
    String vornameUndAdel = line[2].replaceAll(",", "");
    String grad = line[3];
    String club = line[5];
    
    // process akad. Grad
    
    String gradKorr = getGradKorr(grad);
    
    // Check possible separation of surname/firstname in case trailing stuff like "jun." or "sen." 
    
    String name = SpielerParser.trim(vornameUndAdel + " " + nachname);
    
    Map<SpielerParser.Key, String> parseResult = SpielerParser.splitNachnameVornameZusatz(name, false);
    
    String zusatz = parseResult.get(SpielerParser.Key.ZUSATZ);
    // True only when the suffix starts with an upper-case letter; a suffix beginning "jun." gives
    // false.
    boolean zusatzIsAnrede = zusatz != null && Character.isUpperCase(zusatz.charAt(0));
    
    String nachnameKorr = parseResult.get(SpielerParser.Key.NACHNAME);
    String vornameKorr = parseResult.get(SpielerParser.Key.VORNAME);

    // Without a suffix, the parser's split is kept only if its surname is non-empty, starts
    // lower-case and is not "jun."/"sen.", and its first name is a non-lost prefix of field 2.
    // Example: field 2 "Karl von", field 1 "Bach": if the parser yields "Karl" and "von Bach" the
    // split stays; a parsed surname "Bach" fails the lower-case test and the raw fields are used.
    if ((zusatz == null) && 
        (   !vornameUndAdel.startsWith(vornameKorr)
         || nachnameKorr.isEmpty()
         || !Character.isLowerCase(nachnameKorr.charAt(0))
         || nachnameKorr.startsWith("jun.")
         || nachnameKorr.startsWith("sen.")
         || (vornameKorr.isEmpty() && !vornameUndAdel.isEmpty())
         ))
    {
      // In case of wrong autodetection of "von", "van", "jun." etc.
      // ==> just take everything "as is"
      nachnameKorr = SpielerParser.trim(nachname);
      vornameKorr = SpielerParser.trim(vornameUndAdel);
    }
    
    Spieler spieler = new Spieler(null, nachnameKorr, vornameKorr, gradKorr, zusatz, zusatzIsAnrede, geschlecht, null, verbandsnr, club, mpSammler, null, null);
    
    return spieler;
  }

  @Override
  public List<Action> getActions()
  {
    Action importAction = new AbstractAction("DBV-Import")
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        Collection<Spieler> spieler = new DBVSpielerImportDialog().getImportSpieler();
        
        // A cancelled or empty import leaves the register untouched; otherwise the players are
        // merged and saved at once, and a save failure is reported through showError instead of
        // being thrown.
        if ((spieler != null) && !spieler.isEmpty())
        {
          importSpieler(spieler);
          
          try
          {
            speichern();
          }
          catch (IOException ioe)
          {
            PelmeTra.showError("Fehler beim Speichern der Verbandskartei", ioe);
          }
        }
      }
    };
    Action clearAction = new AbstractAction("Leeren")
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        clear();
      }
    };

    // Clear calls clear() without speichern, whereas import saves right after merging.
    return List.of(importAction, clearAction);
  }

  public boolean speichern() throws IOException
  {
    // showBusy reports whether this call switched the busy state on; only then is showIdle called
    // in finally, so an indicator already shown by a caller is left for that caller.
    boolean busy = ApplicationFrame.showBusy();

    try
    {
      ProgressViewManager.setDetailText("Die Verbandskartei wird gespeichert ...");

      File karteiFile = new File(PelmeTra.getVerwaltungDir(), FILE_NAME);
      
      FileCodeWriter fcw = new FileCodeWriter(karteiFile);
      fcw.setBackupCopy(true);

      XMLCodeGenerator cg = new XMLCodeGenerator(fcw);

      SpielerkarteiXMLFactory.writeXML(cg, getSpieler());

      cg.done();

      int status = fcw.writeFile();

      PelmeTraLogging.getLogger().info("Federation register saved: " + karteiFile.getAbsolutePath());

      // True exactly when writeFile returns a non-zero status; the log line above is written
      // either way.
      return (status != 0);
    }
    finally
    {
      if (busy)
        ApplicationFrame.showIdle();
    }
  }

  /**
   * Turns a free-form title into one "Prof. " per occurrence of "Prof", then one "Dr. " per "Dr",
   * always in that order. Example: "Dr. Prof" gives "Prof. Dr."; "Prof. Dr. Dr." gives "Prof. Dr.
   * Dr."; an empty string gives "". grad must not be null.
   */
  public static String getGradKorr(String grad)
  {
    // process akad. Grad
    
    StringBuilder sb = new StringBuilder();
    
    // After a match at index i, the loop's i++ restarts the search one character later, so each
    // occurrence is counted once.
    for (int i = 0; (i = grad.indexOf("Prof", i)) >= 0; i++)
      sb.append("Prof. ");
    
    for (int i = 0; (i = grad.indexOf("Dr", i)) >= 0; i++)
      sb.append("Dr. ");
    
    return sb.toString().trim();
  }

}
