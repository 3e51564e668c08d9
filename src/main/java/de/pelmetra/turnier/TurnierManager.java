/*
 * Keeps the list of open tournaments and the file each one was loaded from or saved to, and moves
 * tournaments between that list, their XML files and the main frame. Loading goes through
 * turnierFileLaden, which records the source file, and then turnierOeffnen adds the tournament to
 * the list and shows it. Saving writes XML to a default path built from the tournament's date and
 * name, then runs the kartei, master-point, rating, HTML and BridgeWebs steps. Closing first
 * checks external score sessions, completed groups without names and unsaved changes, and only
 * then removes the tournament everywhere. Each addition to or removal from the open list is
 * followed by Lizenz.checkTischzahl and a recovery update.
 */
package de.pelmetra.turnier;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.generation.PBNCodeGenerator;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.generation.BridgeWebsGenerator;
import de.pelmetra.generation.ExcelFileGenerator;
import de.pelmetra.generation.JSONGenerator;
import de.pelmetra.generation.LinkManager;
import de.pelmetra.generation.individual.IndividualturnierGruppenExcelPort;
import de.pelmetra.generation.paar.PaarturnierGruppenExcelPort;
import de.pelmetra.generation.pbn.PelmeTraPBN;
import de.pelmetra.generation.team.TeamturnierGruppenExcelPort;
import de.pelmetra.gui.AbstractTurnierAuswahlDialog;
import de.pelmetra.gui.BoardzettelController;
import de.pelmetra.gui.HTMLController;
import de.pelmetra.gui.TurnierAuswahlDialog;
import de.pelmetra.gui.TurnierFileTable;
import de.pelmetra.gui.TurnierGrunddatenInitPanel;
import de.pelmetra.gui.VerteilungenController;
import de.pelmetra.gui.paar.PaarPrivatScoreController;
import de.pelmetra.gui.paar.PaarturnierGruppenGesamtErgebnisController;
import de.pelmetra.gui.team.TeamScoreController;
import de.pelmetra.gui.team.TeamturnierGruppenErgebnisController;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Data;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Terms;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.masterpunkte.MPTurnier;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.verwaltung.Spielerkartei;
import de.pelmetra.xml.turnier.TurnierXMLFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.xml.sax.SAXException;

/** Verwaltet die geöffneten Turniere und deren Dateien */
public final class TurnierManager {

  /**
   * Open tournaments in the order they were added. Only the methods here add or remove entries,
   * and callers get a read-only view; alleTurniereSchliessen always closes index 0 first.
   */
  private final List<Turnier> turniere = new ArrayList<Turnier>();

  /**
   * File each tournament was loaded from or last written to by turnierSpeichern. Weak keys let an
   * entry disappear once the tournament is no longer referenced anywhere, and closing does not
   * remove entries here. Save-as and PBN export never update this map.
   */
  private final Map<Turnier, File> fileMap = new WeakHashMap<Turnier, File>();

  /**
   * The logger is looked up on every call rather than kept in a field.
   */
  private Logger getLogger() {
    return PelmeTraLogging.getTurnierManagerLogger();
  }

  /** Liefert alle offenen Turniere */
  public List<Turnier> getTurniere() {
    // The view follows later changes to the list, and any attempt to modify it through the view
    // throws UnsupportedOperationException.
    return Collections.unmodifiableList(turniere);
  }

  public void neuesTurnier() {
    PelmeTra.getFrame().neuesTurnier();
  }

  /** Setzt das soeben initialisierte Turnier als das aktive Turnier */
  public void turnierInitialisiert(final Turnier turnier, TurnierGrunddatenInitPanel initPanel) {
    // A null tournament skips registration, but the frame and the recovery manager are still
    // notified.
    if (turnier != null) {
      // Only checked when assertions are enabled; without them a duplicate would be added a second
      // time.
      assert (!turniere.contains(turnier));
      turniere.add(turnier);
      Lizenz.checkTischzahl();
    }
    PelmeTra.getFrame().turnierInitialisiert(turnier, initPanel);
    PelmeTra.getRecoveryManager().updateRecoveryInformation();
  }

  /** Schließt alle offenen Turniere */
  public boolean alleTurniereSchliessen() {
    // Each successful turnierSchliessen removes index 0, so the loop moves forward. The first
    // refusal or error stops it and leaves the remaining tournaments open.
    while (true) {
      if (turniere.isEmpty()) return true;
      // else
      try {
        if (!turnierSchliessen(turniere.get(0), true)) return false;
      } catch (Throwable t) {
        getLogger().log(Level.SEVERE, "Error closing tournament", t);
        return false;
      }
    }
  }

  /**
   * Schließt das übergebene Turnier
   *
   * @param mitNachfrage mit der Frage, ob es gespeichert werden soll, sofern ättere Änderungen vorliegen
   */
  public boolean turnierSchliessen(final Turnier turnier, boolean mitNachfrage) {
    // Closing a tournament that is not open counts as success and changes nothing.
    if (!turniere.contains(turnier)) return true;

    // externe Score-Systeme checken
    Set<String> externalScoreSystems = new HashSet<String>();
    // removeExternal stays true only if every external section of this tournament is completed.
    // sections collects all of this tournament's sections, completed or not, so they can be
    // removed further down.
    boolean removeExternal = true;
    List<ExternalScoreSection> sections = new ArrayList<ExternalScoreSection>();
    for (ExternalScoreSection section : ExternalScoreSession.getAllSections()) {
      if (section.getTurnier().equals(turnier)) {
        sections.add(section);
        if (!section.isCompleted()) {
          removeExternal = false;
          externalScoreSystems.add(section.getSession().getScoresystem());
        }
      }
    }
    // There are two questions here. Refusing the first aborts the close. Refusing the second still
    // closes, but removeExternal stays false.
    if (!removeExternal) {
      String bez = Utilities.concatWithDelimiter(externalScoreSystems, " / ");
      if (ApplicationFrame.showConfirmDialog(
          turnier.toString() + "\n" + Event.CLOSE_MANAGED_TOURNAMENT_MISSING_SCORES(bez) + "\n" + Event.CONFIRM_CLOSE_TOURNAMENT(),
          Event.CLOSE_TOURNAMENT(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) return false;
      if (ApplicationFrame.showConfirmDialog(
          turnier.toString() + "\n" + Event.CONFIRM_UNMANAGE_TOURNAMENT(bez),
          Event.CLOSE_TOURNAMENT(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
        removeExternal = true;
    }

    // Wenn Gruppen mit vorliegendem Endergebnis nicht vollständig erfaßt sind
    for (Gruppe g : turnier.getGruppen()) {
      // Only the first completed group without captured names triggers the question; the break
      // keeps it from being asked once per such group.
      if (g.isCompleted() && !g.isNamenErfasst()) {
        // mit nachfrage
        if (ApplicationFrame.showOptionDialog(
            turnier.toString() + "\n" + Event.CLOSE_TOURNAMENT_WITH_COMPLETED_FLIGHT_MISSING_NAMES() + "\n" + Event.CONFIRM_CLOSE_TOURNAMENT(),
            Event.CLOSE_TOURNAMENT(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
            null, null, null) != JOptionPane.YES_OPTION) return false;

        break;
      }
    }

    // Without a question, or in read-only mode, the unsaved-change check is skipped and the
    // tournament is closed without writing anything.
    if (mitNachfrage && !PelmeTra.isReadOnlyMode(true)) {

      ApplicationFrame.showBusy();

      File file = fileMap.get(turnier);
      // A tournament that was never loaded or saved is compared against its default path. If no
      // file exists there, isUnchanged returns false and the save question follows.
      if (file == null) file = getDefaultFile(turnier);

      final FileCodeWriter fcw =
          new FileCodeWriter(file) {
            // Prüft, ob Datei vorhanden und nicht verändert ist
            @Override
            public boolean isUnchanged() {
              if (!getFile().exists()) return false;
              // else
              // Kopfzeilen beim Vergleich überspringen
              List<String> content = getContent();
              List<String> fileContent = getFileContent();
              final int offset1, offset2;
              if (content.size() >= 4 && fileContent.size() >= 4) {
                offset1 = content.get(0).startsWith("<?xml") ? 4 : 3;
                offset2 = fileContent.get(0).startsWith("<?xml") ? 4 : 3;

                return content.subList(offset1, content.size()).equals(
                    fileContent.subList(offset2, fileContent.size()));

              } else {
                return false;
              }
            }
          };
      fcw.setBackupCopy(true);
      // The XML is only generated here. The file is written only if the user chooses to save in
      // the dialog below.
      XMLCodeGenerator cg = new XMLCodeGenerator(fcw);
      TurnierXMLFactory.writeXML(cg, turnier);
      cg.done();

      ApplicationFrame.showIdle();

      if (!fcw.isUnchanged()) {
        int option =
            ApplicationFrame.showOptionDialog(
                turnier.toString() + "\n" + Event.ASK_SAVE_BEFORE_CLOSE_TOURNAMENT(),
                Event.CLOSE_TOURNAMENT(), JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, null, null);
        // YES_OPTION saves and then closes, and NO_OPTION closes without saving. Anything else
        // aborts the close, including Cancel and closing the dialog (-1). The file is written
        // before the kartei, MP, rating, HTML and BridgeWebs steps, so a failure in any of them
        // aborts the close even though the file is already on disk.
        if (option == JOptionPane.YES_OPTION) {
          try {
            // Creates the year and month directories the default path may need.
            file.getParentFile().mkdirs();
            fcw.writeFile();
            getLogger().info("Tournament saved: " + file.getAbsolutePath());

            karteiSpeichern(turnier);
            mpTurnierErgebnisSpeichern(turnier);
            PelmeTra.getRatingManager().ratinglisteSpeichern(turnier);
            htmlSpeichern(turnier);
            bridgeWebsSpeichern(turnier);

          } catch (Exception e) {
            getLogger().log(Level.SEVERE, "Error at saving a tournament: " + file.getAbsolutePath(), e);
            PelmeTra.showError(Messages.FILE_SAVE_ERROR(), e);
            return false;
          }
        } else if (option != JOptionPane.NO_OPTION) // Cancel
         {
          return false;
        }
      }
    }

    // externe Score-Systeme entfernen
    ApplicationFrame.showBusy();
    // This runs whenever the close goes ahead, whether or not the save question was asked. Every
    // session receives the same list of this tournament's sections.
    try {
      for (ExternalScoreSession session : ExternalScoreSession.getAllSessions()) {
        session.removeSections(sections, removeExternal, true);
      }
    } finally {
      ApplicationFrame.showIdle();
    }

    // The follow-up notifications run only if the tournament was actually removed from the list.
    if (turniere.remove(turnier)) {
      PelmeTra.getAutoSaveManager().removeTurnier(turnier);
      PelmeTra.getRatingManager().removeTurnier(turnier);
      PelmeTra.getFrame().turnierSchliessen(turnier);
      Lizenz.checkTischzahl();
      PelmeTra.getRecoveryManager().updateRecoveryInformation();
    }

    return true;
  }

  /** Öffnet das übergebene Turnier */
  public Turnier turnierOeffnen(File file) {
    // turnierLaden returns the already open tournament for the same file, so turnierOeffnen then
    // only activates it. It returns null after a load error that has already been shown to the
    // user.
    Turnier turnier = turnierLaden(file);
    if (turnier != null) {
      turnierOeffnen(turnier);
    }
    return turnier;
  }

  /**
   * Öffnet das übergebene Turnier
   *
   * @return true, wenn das Turnier noch nicht geöffnet war und nun neu geöffnet wurde
   */
  public boolean turnierOeffnen(final Turnier turnier) {
    if (turnier == null) return false;
    // An already open tournament is only made active, and false tells the caller that nothing new
    // was opened.
    if (turniere.contains(turnier)) {
      PelmeTra.getFrame().setAktivesTurnier(turnier);
      return false;
    } else {
      turniere.add(turnier);
      PelmeTra.getFrame().turnierOeffnen(turnier);
      Lizenz.checkTischzahl();
      PelmeTra.getRecoveryManager().updateRecoveryInformation();
      return true;
    }
  }

  /** Prüft, ob der Name des Turniers eindeutig ist */
  public boolean isTurnierNameEindeutig(Turnier turnier) {
    // The name is not unique if a file exists at the default path that is not the one this
    // tournament came from. It is also not unique if another open tournament's file name differs
    // from this one only in case.
    File f = getDefaultFile(turnier);
    if (f.exists() && !f.equals(fileMap.get(turnier))) return false;
    // else
    String fileName = getFileName(turnier);
    for (Turnier t : turniere) {
      // The identity comparison skips the tournament being checked.
      if (t == turnier) continue;
      // else
      if (getFileName(t).equalsIgnoreCase(fileName)) return false;
    }
    return true;
  }

  /**
   * Backup selection dialog with a single-file result, offering the backups directory and free
   * file selection.
   */
  private class SicherungLadenDialog extends AbstractTurnierAuswahlDialog<File> {

    public SicherungLadenDialog() {
      super(Event.OPEN_BACKUP(), AbstractTurnierAuswahlDialog.Verzeichnis.SICHERUNGEN,
          TurnierFileTable.SelectionMode.SINGLE_SELECTION);
    }

    @Override
    protected File calculateResult() {
      // Returns null when nothing was selected, and sicherungLaden then does nothing.
      if (selectedTurnierFileInfos.isEmpty()) return null;
      // else
      return selectedTurnierFileInfos.get(0).getFile();
    }

    @Override
    protected Verzeichnis[] getVerzeichnisse() {
      return new Verzeichnis[] {
          AbstractTurnierAuswahlDialog.Verzeichnis.SICHERUNGEN,
          AbstractTurnierAuswahlDialog.Verzeichnis.DATEIAUSWAHL
      };
    }
  }

  /** Lässt eine Sicherungs-Datei auswählen und öffnet das darin enthaltene Turnier */
  public void sicherungLaden() {
    File file = new SicherungLadenDialog().getResult();
    if (file != null) sicherungOeffnen(file);
  }

  /** Öffnet eine Sicherungsdatei */
  public Turnier sicherungOeffnen(File file) {
    try {
      // turnierFileLaden also enters the backup path in fileMap, so a later turnierSpeichern may
      // treat it as the source file and ask what to do with it.
      Turnier turnier = turnierFileLaden(file);
      turnierOeffnen(turnier);
      getLogger().info("Backup loaded: " + file.getAbsolutePath());
      PelmeTra.showInfo(Event.BACKUP_LOADED() + "\n" + Event.CHECK_DATA_COMPLETENESS());
      return turnier;

    } catch (Exception e) {

      getLogger().log(Level.SEVERE, "Error at load backup: " + file.getAbsolutePath(), e);

      // A SAXException can wrap the underlying cause, which is logged separately.
      if (e instanceof SAXException) {
        Exception ex = ((SAXException) e).getException();
        if (ex != null) getLogger().log(Level.SEVERE, "Embedded Exception: ", ex);
      }

      // Check Ersatzfile
      File ersatz = new File(file.getAbsolutePath() + "~");
      if (ersatz.exists()) {
        try {
          Turnier turnier = turnierFileLaden(ersatz);
          turnierOeffnen(turnier);
          getLogger().info("Replacement backup loaded: " + ersatz.getAbsolutePath());
          PelmeTra.showInfo(Event.REPLACEMENT_BACKUP_LOADED() + "\n" + Event.CHECK_DATA_COMPLETENESS());
          return turnier;

        } catch (Exception ex) {
          getLogger().log(Level.SEVERE, "Error at load backup: " + ersatz.getAbsolutePath(), ex);
          if (ex instanceof SAXException) {
            Exception ex2 = ((SAXException) ex).getException();
            if (ex2 != null) getLogger().log(Level.SEVERE, "Embedded Exception: ", ex2);
          }
        }
      }
      // else
      PelmeTra.showError(Messages.FILE_PROCESSING_ERROR(), e);
      // If the replacement is missing or also fails, the error shown carries the original
      // exception, not the replacement's.
      return null;
    }
  }

  /**
   * Multi-selection dialog. Its constructor calls getResult, so constructing it already shows the
   * dialog, and turniereLaden relies on that.
   */
  private class TurniereLadenDialog extends TurnierAuswahlDialog {

    public TurniereLadenDialog() {
      super(Event.OPEN_TOURNAMENTS(), AbstractTurnierAuswahlDialog.Verzeichnis.TURNIERE,
          TurnierFileTable.SelectionMode.MULTI_SELECTION, true);
      getResult();
    }

    @Override
    protected boolean confirmSelection() {
      final int anz = selectedTurnierFileInfos.size();
      // Zero or one selected entry is accepted without a question; more entries trigger a
      // confirmation that includes the count.
      boolean result = (anz <= 1);
      if (!result) {
        result =
            ApplicationFrame.showConfirmDialog(Event.CONFIRM_OPEN_TOURNAMENTS(anz), Event.OPEN_TOURNAMENTS(),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
      }
      // The dialog is disposed here only when the selection is accepted.
      if (result) dispose();
      return result;
    }
  }

  // Lädt die gewählten Turniere
  public void turniereLaden() {
    new TurniereLadenDialog();
  }

  /** Lädt ein Turnier aus einer Turnier-Datei und liefert ein entsprechendes Turnier */
  public Turnier turnierLaden(File file) {
    // An open tournament with the same file is returned without reading the file again. A newly
    // loaded tournament is not added to turniere here, so callers must pass it to turnierOeffnen.
    for (Turnier turnier : turniere) {
      if (file.equals(fileMap.get(turnier))) return turnier;
    }

    try {
      Turnier turnier = turnierFileLaden(file);
      getLogger().info("Tournament loaded: " + file.getAbsolutePath());
      return turnier;

    } catch (Exception e) {
      getLogger().log(Level.SEVERE, "Error at load tournament: " + file.getAbsolutePath(), e);
      if (e instanceof SAXException) {
        Exception ex = ((SAXException) e).getException();
        if (ex != null) getLogger().log(Level.SEVERE, "Embedded Exception: ", ex);
      }
      // On failure the user sees the file path, and the caller gets null.
      PelmeTra.showError(Messages.FILE_PROCESSING_ERROR() + "\n" + Terms.FILE() + ": " + file.getAbsolutePath(), e);
      return null;
    }
  }

  /** Lädt ein Turnier aus der übergebenen Datei */
  private Turnier turnierFileLaden(final File file) throws Exception {

    Callable<Turnier> loadCallable = new Callable<Turnier>() {

      @Override
      public Turnier call() throws Exception {
        // Locks PelmeTra.class, the same monitor the save-as and PBN export callables use, so
        // these file operations never overlap.
        synchronized (PelmeTra.class) {
          return TurnierXMLFactory.buildTurnierFromFile(file);
        }
      }
    };
    Turnier turnier =
        ThreadUtilities.invokeAndWaitProgress(
            loadCallable, 0, Event.LOAD_TOURNAMENT_IN_PROGRESS() + "...",
            Event.OPEN_TOURNAMENT());
    // Reached only after a successful build. It records the source file both here and in the
    // recovery manager.
    fileMap.put(turnier, file);
    PelmeTra.getRecoveryManager().lastSavedFile(turnier, file);
    return turnier;
  }

  /** Speichert das Turnier */
  public boolean turnierSpeichern(final Turnier turnier) {
    // Null or read-only mode returns false without any message from this method.
    if (turnier == null) return false;
    if (PelmeTra.isReadOnlyMode(false)) return false;

    File altesFile = fileMap.get(turnier);
    File neuesFile = getDefaultFile(turnier);

    // Confirmation is needed only when the tournament came from another file outside the auto-save
    // directory and the default target already exists. The existing file's modification time is
    // shown as dd.MM.yyyy HH:mm. A tournament with no recorded file overwrites the target without
    // asking.
    if (altesFile != null && !neuesFile.equals(altesFile) && neuesFile.exists() &&
        !PelmeTra.getAutoSaveDir().equals(altesFile.getParentFile())) {
      String altFilePath;
      try {
        altFilePath = altesFile.getCanonicalPath();
      } catch (IOException e) {
        altFilePath = altesFile.getAbsolutePath();
      }
      String gespeichert = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(neuesFile.lastModified()));
      if (ApplicationFrame.showConfirmDialog(
          Event.TOURNAMENT_LOADED_FROM() + "\n" +
              altFilePath + "\n" +
              Event.CONFIRM_OVERWRITE_TOURNAMENT(gespeichert) + "\n" +
              Event.CONFIRM_SAVE_TOURNAMENT(), Event.SAVE_TOURNAMENT(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
          != JOptionPane.YES_OPTION) return false;
    }

    // The result of showBusy is kept so that idle is restored only when this call switched to
    // busy.
    boolean busy = ApplicationFrame.showBusy();

    try {
      neuesFile.getParentFile().mkdirs();
      FileCodeWriter fcw = new FileCodeWriter(neuesFile);
      fcw.setBackupCopy(true);
      XMLCodeGenerator cg = new XMLCodeGenerator(fcw);
      TurnierXMLFactory.writeXML(cg, turnier);
      cg.done();
      fcw.writeFile();
      // fileMap is updated before the follow-up steps. If a later step fails, the new file is
      // still recorded even though false is returned.
      fileMap.put(turnier, neuesFile);
      PelmeTra.getRecoveryManager().lastSavedFile(turnier, neuesFile);
      getLogger().info("Tournament saved: " + neuesFile.getAbsolutePath());

      karteiSpeichern(turnier);
      mpTurnierErgebnisSpeichern(turnier);
      PelmeTra.getRatingManager().ratinglisteSpeichern(turnier);
      htmlSpeichern(turnier);
      bridgeWebsSpeichern(turnier);

      // The auto-save entry is dropped only after every save step has succeeded.
      PelmeTra.getAutoSaveManager().removeTurnier(turnier);

    } catch (Exception e) {
      getLogger().log(Level.SEVERE, "Error at save tournament: " + neuesFile.getAbsolutePath(), e);
      if (busy) ApplicationFrame.showIdle();
      PelmeTra.showError(Messages.FILE_SAVE_ERROR(), e);
      return false;
    } finally {
      if (busy) ApplicationFrame.showIdle();
    }

    // Same source-file test as above, but without requiring the target to have existed beforehand.
    // Whenever the tournament now lives at a different path, the user is asked what to do with the
    // old file.
    if (altesFile != null && !neuesFile.equals(altesFile) &&
        !PelmeTra.getAutoSaveDir().equals(altesFile.getParentFile())) {
      String altFilePath;
      try {
        altFilePath = altesFile.getCanonicalPath();
      } catch (IOException e) {
        altFilePath = altesFile.getAbsolutePath();
      }

      String unchangedOption = Utilities.firstToUpperCase(Terms.UNCHANGED());
      String deleteOption = Utilities.firstToUpperCase(Actions.DELETE());
      String updateOption = Utilities.firstToUpperCase(Actions.UPDATE());

      int option =
          ApplicationFrame.showOptionDialog(
              Event.TOURNAMENT_SAVED() +
                  (turnier.isCompleted() ? "" : "\n" + Event.MISSING_SCORES()) + "\n\n" +
                  Terms.FILE() + ": " + neuesFile.getName() + "\n" +
                  Terms.DIRECTORY() + ": " + neuesFile.getParent() + "\n\n" +
                  Event.TOURNAMENT_LOADED_FROM() + "\n" +
                  altFilePath + "\n\n" +
                  Event.ASK_FOR_HANDLING_OF_ORIGINAL_FILE(),
              Event.SAVE_TOURNAMENT(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
              null, new String[] {
              unchangedOption,
              deleteOption,
              updateOption
          }, unchangedOption);
      // The option indices map onto the JOptionPane constants: 0 = unchanged (YES_OPTION), 1 =
      // delete (NO_OPTION), 2 = update (CANCEL_OPTION). Closing the dialog returns -1 and leaves
      // the old file untouched.
      if (option == JOptionPane.NO_OPTION) {
        try {
          // A successful delete returns at once. Otherwise an error is shown and the method still
          // returns true, since the save itself succeeded.
          if (altesFile.delete()) {
            PelmeTra.showInfo(Event.FILE_DELETED(altFilePath));
            return true;
          }
        } catch (Exception e) {
          getLogger().log(Level.SEVERE, "Error at delete: " + altFilePath, e);
        }
        PelmeTra.showError(Messages.FILE_DELETE_ERROR(altFilePath));

      } else if (option == JOptionPane.CANCEL_OPTION) {
        try {
          // Copies the freshly written file over the old one in 4096-byte chunks;
          // try-with-resources closes both streams.
          try (FileInputStream from = new FileInputStream(neuesFile);
               FileOutputStream to = new FileOutputStream(altesFile)) {
            byte[] buffer = new byte[4096];
            for (int bytes_read; (bytes_read = from.read(buffer)) != -1; )
              to.write(buffer, 0, bytes_read); // write
            PelmeTra.showInfo(Event.FILE_UPDATED(altFilePath));
          }
        } catch (Exception e) {
          getLogger().log(Level.SEVERE, "Error at update: " + altFilePath, e);
          PelmeTra.showError(Messages.FILE_SAVE_ERROR(), e);
        }
      }

    } else {
      PelmeTra.showInfo(
          Event.TOURNAMENT_SAVED() +
              (turnier.isCompleted() ? "" : "\n" + Event.MISSING_SCORES()) + "\n\n" +
              Terms.FILE() + ": " + neuesFile.getName() + "\n" +
              Terms.DIRECTORY() + ": " + neuesFile.getParent());
    }

    return true;

  }

  /** Speichert das Turnier unter einem neuen Namen */
  public boolean turnierSpeichernUnter(final Turnier turnier) {
    if (turnier == null) return false;
    if (PelmeTra.isReadOnlyMode(false)) return false;
    JFileChooser fc = new JFileChooser();
    fc.setDialogTitle(Event.SAVE_TOURNAMENT());
    fc.setAcceptAllFileFilterUsed(false);
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    FileFilter filter = new FileFilter() {

      @Override
      public boolean accept(File file) {
        // Directories are accepted so the user can navigate. The extension test uses endsWith and
        // is therefore case-sensitive.
        if (file.getName().endsWith(TURNIER_EXT) || file.isDirectory()) return true;
        // else
        return false;
      }

      @Override
      public String getDescription() {
        return Event.PELMETRA_TOURNAMENT_FILES();
      }
    };
    fc.setFileFilter(filter);

    File defaultFile = getDefaultFile(turnier);

    File dir = PelmeTraPreferences.getTurnierSpeichernUnterDirectory();
    // Preselects the default file name in the last save-as directory, or as a bare name when no
    // directory is stored.
    File file = dir != null ? new File(dir, defaultFile.getName()) : new File(defaultFile.getName());
    fc.setSelectedFile(file);

    if (fc.showSaveDialog(ApplicationFrame.getActiveFrame()) == JFileChooser.APPROVE_OPTION) {
      final File turnierFile = fc.getSelectedFile();
      if (turnierFile == null) {
        return false;

      } else {

        // The chosen directory is stored as the starting point for the next save-as.
        dir = turnierFile.getParentFile();
        if (dir != null) {
          PelmeTraPreferences.setTurnierSpeichernUnterDirectory(dir);
        }

        // The file chosen here is not entered in fileMap, so a later turnierSpeichern still writes
        // to the default path.
        Callable<Void> saveCallable = new Callable<Void>() {

          @Override
          public Void call() throws IOException {
            synchronized (PelmeTra.class) {
              turnierFile.getParentFile().mkdirs();
              FileCodeWriter fcw = new FileCodeWriter(turnierFile);
              fcw.setBackupCopy(true);
              XMLCodeGenerator cg = new XMLCodeGenerator(fcw);
              TurnierXMLFactory.writeXML(cg, turnier);
              cg.done();
              fcw.writeFile();
              getLogger().info("Tournament saved as: " + turnierFile.getAbsolutePath());
            }
            return null;
          }
        };
        try {
          ThreadUtilities.invokeAndWaitProgress(
              saveCallable, 0, Event.SAVE_TOURNAMENT_IN_PROGRESS() + "...", Event.SAVE_TOURNAMENT());

        } catch (Exception e) {
          getLogger().log(Level.SEVERE, "Error at save tournament as: " + turnierFile.getAbsolutePath(), e);
          PelmeTra.showError(Messages.FILE_SAVE_ERROR(), e);
          return false;
        }

        PelmeTra.showInfo(Event.TOURNAMENT_SAVED() + (turnier.isCompleted() ? "" : "\n" + Event.MISSING_SCORES()) + "\n\n" +
            Terms.FILE() + ": " + turnierFile.getName() + "\n" +
            Terms.DIRECTORY() + ": " + turnierFile.getParent());
        return true;
      }
    } else return false;
  }

  public void pbnExport(final Turnier turnier) {
    if (turnier == null) return;
    if (PelmeTra.isReadOnlyMode(false)) return;
    // The chooser starts in the PBN directory with a file name derived from the tournament's
    // display string.
    JFileChooser fc = new JFileChooser(PelmeTra.getPBNDir());
    fc.setDialogTitle("PBN-" + Terms.EXPORT());
    fc.setAcceptAllFileFilterUsed(false);

    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fc.setFileFilter(new FileNameExtensionFilter("Portable Bridge Notation", "pbn"));
    File file = new File(PelmeTra.getPBNDir(), Utilities.convertToFileName(turnier.toString() + ".pbn"));

    fc.setSelectedFile(file);
    if (fc.showSaveDialog(ApplicationFrame.getActiveFrame()) == JFileChooser.APPROVE_OPTION) {
      final File pbnFile = fc.getSelectedFile();
      if (pbnFile != null) {

        Callable<Void> saveCallable = new Callable<Void>() {

          @Override
          public Void call() throws IOException {
            synchronized (PelmeTra.class) {
              FileCodeWriter cw = new FileCodeWriter(pbnFile);
              PBNCodeGenerator pbncg = new PBNCodeGenerator(cw);
              new PelmeTraPBN().writeTurnier(pbncg, turnier);
              pbncg.done();
              cw.writeFile();
            }
            return null;
          }
        };
        try {
          // Failures are only logged and shown; the caller gets no result either way.
          ThreadUtilities.invokeAndWaitProgress(saveCallable, 0);

        } catch (Exception e) {
          getLogger().log(Level.SEVERE, "Error at PBN export: " + pbnFile.getAbsolutePath(), e);
          PelmeTra.showError(Data.EXPORT_PBN_ERROR(), e);
        }
      }
    }
  }

  public void jsonExport(final Turnier turnier) {
    if (turnier == null) return;
    if (PelmeTra.isReadOnlyMode(false)) return;
    // The generator is only constructed; nothing further is done with it here.
    new JSONGenerator(turnier);
  }

  public void excelExport(final Turnier turnier) {
    if (turnier == null) return;
    if (PelmeTra.isReadOnlyMode(false)) return;
    new ExcelFileGenerator(Event.TOURNAMENT()) {

      @Override
      protected File generate() {
        for (Gruppe gruppe : turnier.getGruppen()) {
          // The index is taken before this group's sheets are added, so it points to the group's
          // first sheet. Example: if the first group adds 3 sheets, the second group's sheet index
          // is 3.
          int sheetIndex = getWorkbook().getNumberOfSheets();
          if (gruppe.isInitialisiert()) {
            if (gruppe instanceof PaarturnierGruppe) {
              PaarturnierGruppenExcelPort.createExcelSheets(this, (PaarturnierGruppe) gruppe);
            } else if (gruppe instanceof IndividualturnierGruppe) {
              IndividualturnierGruppenExcelPort.createExcelSheets(this, (IndividualturnierGruppe) gruppe);
            } else {
              // Any group that is neither a pair nor an individual group is cast to
              // TeamturnierGruppe, and any other subtype would throw ClassCastException.
              TeamturnierGruppenExcelPort.createExcelSheets(this, (TeamturnierGruppe) gruppe);
            }
          } else {
            // An uninitialised group still gets one empty sheet, so it has a sheet at sheetIndex
            // to name.
            getWorkbook().createSheet();
          }
          // Sheets are named after groups only when there are several groups; a single group keeps
          // the workbook's default sheet names.
          if (turnier.getAnzahlGruppen() > 1) {
            getWorkbook().setSheetName(sheetIndex, gruppe.getName());
          }
        }
        // The target file goes in the Excel directory, with the suffix of the chosen Excel format.
        return new File(PelmeTra.getExcelDir(), Utilities.convertToFileName(turnier.toString() + getExcelFormat().getFileSuffix()));
      }
    }.createExcelFile();
  }

  private void mpTurnierErgebnisSpeichern(Turnier turnier) throws IOException {
    // An empty Optional means there is no master-point result to save.
    MPTurnier mpTurnier = turnier.getMPTurnier().orElse(null);
    if (mpTurnier != null) mpTurnier.speichern();
  }

  private void karteiSpeichern(Turnier turnier) throws IOException {
    Spielerkartei kartei = turnier.getSpielerkartei();
    if (kartei != null) {
      // Partnerships from this tournament are taken into the kartei before it is saved.
      kartei.uebernehmePartnerschaften(turnier);
      kartei.speichern();
    }
  }

  private void bridgeWebsSpeichern(final Turnier turnier) {
    // BridgeWebs output is generated only when the preference is on, the tournament is completed
    // and every group has its names captured.
    if (PelmeTraPreferences.getBridgeWebsAutoSave() && turnier.isCompleted() && turnier.getGruppen().stream().allMatch(Gruppe::isNamenErfasst))
      BridgeWebsGenerator.generate(turnier, false);
  }

  private void htmlSpeichern(final Turnier turnier) {
    // Controllers are collected first and registered with one LinkManager when linking is enabled.
    // Files are created only after the loop, so every page is written when the manager already
    // knows all pages of this run.
    LinkManager linkManager = new LinkManager(turnier);
    List<HTMLController<?, ?>> controllerList = new ArrayList<>();
    boolean linking = PelmeTraPreferences.getHTMLAutoSaveLinks();
    for (Gruppe gruppe : turnier.getGruppen()) {
      if (gruppe.isInitialisiert()) {
        if (gruppe instanceof NichtTeamGruppe) {
          if (PelmeTraPreferences.getHTMLAutoSaveErgebnis()) {
            PaarturnierGruppenGesamtErgebnisController controller = new PaarturnierGruppenGesamtErgebnisController((NichtTeamGruppe) gruppe);
            if (linking) linkManager.register(controller);
            controllerList.add(controller);
          }
        } else {
          if (PelmeTraPreferences.getHTMLAutoSaveErgebnis()) {
            TeamturnierGruppenErgebnisController controller = new TeamturnierGruppenErgebnisController((TeamturnierGruppe) gruppe);
            if (linking) linkManager.register(controller);
            controllerList.add(controller);
          }
          if (PelmeTraPreferences.getHTMLAutoSaveTeamscore()) {
            TeamScoreController controller = new TeamScoreController((TeamturnierGruppe) gruppe);
            if (linking) linkManager.register(controller);
            controllerList.add(controller);
          }
        }
        // This set exists per group, so a deal set shared by several board series in a group
        // yields only one distribution page. The same deal set used in two groups yields one page
        // per group.
        Set<DealSet> dealSets = new HashSet<>();
        // Durchgänge are numbered from 1 to getAnzahlDurchgaenge inclusive.
        for (int dg = 1; dg <= gruppe.getAnzahlDurchgaenge(); dg++) {
          for (Boardserie boardserie : gruppe.getDurchgang(dg).getBoardserien()) {
            if (PelmeTraPreferences.getHTMLAutoSaveBoardzettel()) {
              BoardzettelController boardzettelController = new BoardzettelController(gruppe);
              boardzettelController.set(dg, boardserie, null, null);
              if (linking) linkManager.register(boardzettelController);
              controllerList.add(boardzettelController);
            }
            if (PelmeTraPreferences.getHTMLAutoSaveVerteilungen()) {
              DealSet dealSet = boardserie.getDealSet();
              if (dealSet != null && dealSets.add(dealSet)) {
                VerteilungenController verteilungenController = new VerteilungenController(gruppe);
                verteilungenController.setDealSetKomplett(dealSet);
                if (linking) linkManager.register(verteilungenController);
                controllerList.add(verteilungenController);
              }
            }
          }
          // One private-score page is made per Durchgang, for every initialised group, team groups
          // included.
          if (PelmeTraPreferences.getHTMLAutoSavePrivatscore()) {
            PaarPrivatScoreController privatScoreController = new PaarPrivatScoreController(gruppe);
            privatScoreController.setDurchgangKomplett(dg);
            if (linking) linkManager.register(privatScoreController);
            controllerList.add(privatScoreController);
          }
        }
      }
    }
    for (HTMLController<?, ?> controller : controllerList) {
      controller.createHTMLFile(linkManager);
    }
  }

  private String getFileName(Turnier turnier) {
    // The tournament's display string converted to a file name, plus ".r7t". It is used for both
    // the default path and the uniqueness check.
    return Utilities.convertToFileName(turnier.toString()) + TURNIER_EXT;
  }

  public File getFile(Turnier turnier) {
    return fileMap.get(turnier);
  }

  /** Liefert das Default-File des Turniers im Turnierverzeichnis unter Jahr/Monat */
  public File getDefaultFile(Turnier turnier) {
    // Calendar months start at 0, so March gives 2 and becomes "03" after adding 1. The year is
    // padded to four digits. The resulting path is turniere directory/yyyy/mm/name.r7t, computed
    // in the default time zone.
    Date datum = turnier.getDatum();
    Calendar cal = Calendar.getInstance();
    cal.setTime(datum);
    String jahr = String.format("%04d", cal.get(Calendar.YEAR));
    String monat = String.format("%02d", cal.get(Calendar.MONTH) + 1);
    File dir = new File(new File(PelmeTra.getTurniereDir(), jahr), monat);
    return new File(dir, getFileName(turnier));
  }

  /** Benennt Monatsverzeichnisse mit deutschen Monatsnamen in zweistellige Monatsnummern um */
  public void umbenennenMonatsverzeichnisse() {
    // A directory whose name equals the German month name at index i gets the two-digit number
    // i+1, so "März" becomes "03".
    String[] monate = DateFormatSymbols.getInstance(Locale.GERMANY).getMonths();
    File[] jahreDirs = PelmeTra.getTurniereDir().listFiles();
    // listFiles returns null when the directory is missing or unreadable, and also for plain files
    // among the year entries; those are skipped.
    if (jahreDirs == null) return;
    for (File jahrDir : jahreDirs) {
      File[] monatsDirs = jahrDir.listFiles();
      if (monatsDirs != null) {
        for (File monatsDir : monatsDirs) {
          if (!monatsDir.isDirectory()) continue;
          for (int i = 0; i < monate.length; i++) {
            if (monatsDir.getName().equals(monate[i])) {
              File newDir = new File(jahrDir, String.format("%02d", i + 1));
              // If the numeric directory already exists, the month-name directory is left as it
              // is.
              if (!newDir.exists()) {
                try {
                  // The directory is copied and then deleted instead of renamed, so the original
                  // is removed only after a complete copy.
                  Utilities.copyDir(monatsDir, newDir);
                  Utilities.removeDir(monatsDir);
                } catch (IOException e) {
                  getLogger().log(Level.WARNING, "Error at renaming directory: " + monatsDir.getAbsolutePath(), e);
                  // An incomplete copy is removed so that a later run can try again.
                  Utilities.removeDir(newDir);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Extension of tournament files. getFileName and the save-as filter both use it.
   */
  public static final String TURNIER_EXT = ".r7t";

  /**
   * The tournament extension plus "~", the form sicherungOeffnen tries as a replacement backup.
   */
  public static final String TURNIER_TEMP_EXT = ".r7t~";
}
