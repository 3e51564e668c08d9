package de.pelmetra.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Players;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.AbstractImporter;
import de.pelmetra.util.generation.CSVImporter;
import de.pelmetra.util.generation.ExcelImporter;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

/** Spielerkartei des Ruder-Verbandes */
public class Verbandskartei {

  /** Mitgliedsdaten */
  private final Map<String, Spieler> spielerMap = new HashMap<String, Spieler>();

  /** Default constructor */
  public Verbandskartei() {}

  /**
   * Constructor with passed file name
   *
   * @param fileName the file name
   * @throws IOException when an I/O error occurs.
   */
  public Verbandskartei(final String fileName) throws IOException {
    File file = new File(PelmeTra.getVerwaltungDir(), Utilities.convertToFileName(fileName));
    // A missing file leaves the card file empty without an error.
    if (file.exists()) {
      importFile(file);
    }
  }

  /** @return Liste der Spieler */
  public Collection<Spieler> getSpieler() {
    return Collections.unmodifiableCollection(spielerMap.values());
  }

  /**
   * Returns player for the given competition number
   *
   * @param nummer the competition number
   * @return der Spieler mit dieser Nummer
   */
  public Spieler getSpielerFuerVerbandsnummer(final String nummer) {
    if (nummer != null && !nummer.isEmpty()) {
      Spieler spieler = spielerMap.get(nummer);
      if (spieler != null) {
        if (nummer.equals(spieler.getVerbandsnummer())) {
          return spieler;
        }
        assert false;
      }
    }
    return null;
  }

  /**
   * Returns player for the given display name
   *
   * @param darstellung the display name
   * @return player
   */
  private Spieler getSpielerFuerDarstellung(final String darstellung) {
    for (Spieler s : spielerMap.values()) {
      if (s.getDarstellung().equalsIgnoreCase(darstellung)) {
        return s;
      }
    }
    return null;
  }

  /**
   * Returns player for the given display name
   *
   * @param darstellung the display name
   * @return the corresponding Spieler
   */
  public Spieler getSpieler(final String darstellung) {
    Spieler s = getSpielerFuerDarstellung(darstellung);
    if (s != null) {
      return s;
    }
    return Spieler.getIdentischenSpieler(spielerMap.values(), new Spieler(darstellung));
  }

  /**
   * Sucht nach einem Spieler in dieser Kartei
   *
   * @param spieler der zu suchende Spieler
   * @return der in dieser Kartei enthaltene Spieler, null, wenn nicht darin enthalten
   */
  public Spieler getSpieler(final Spieler spieler) {

    /* Bei Vorhandensein der Verbandsnummer, diese bevorzugen */
    if (!spieler.getVerbandsnummer().isEmpty()) {
      // When the query carries an association number, only that number decides. There is no name
      // fallback, so an unknown number gives null.
      return getSpielerFuerVerbandsnummer(spieler.getVerbandsnummer());
    }

    /* Direkte Suche nach exakt gleicher Darstellung des Spielers */
    Spieler s = getSpielerFuerDarstellung(spieler.getDarstellung());
    if (s != null && s.isIdentisch(spieler)) {
      return s;
    }

    /* Suche nach inhaltlich gleichem Spieler */
    return Spieler.getIdentischenSpieler(spielerMap.values(), spieler);
  }

  /**
   * Reads in a card file from an Excel file. The file is in xls or CSV format
   *
   * @param file the player card file
   * @throws IOException when an I/O error occurs.
   */
  public void importFile(final File file) throws IOException {
    AbstractImporter reader = getImporter(file);
    String[][] stringData = reader.read();
    if (stringData != null) {
      // Row 0 is a header and is skipped.
      for (int i = 1; i < stringData.length; i++) {
        String[] line = stringData[i];
        Spieler spieler = readLine(line);
        if (spieler != null) {
          String verbandsnummer = spieler.getVerbandsnummer();
          if (!verbandsnummer.isEmpty()) {
            // Entries without an association number are not stored. A repeated number replaces the
            // earlier row.
            spielerMap.put(verbandsnummer, spieler);
          }
        }
      }
    }
  }

  /** @param spielerColl the given Spieler */
  public void importSpieler(final Collection<? extends Spieler> spielerColl) {
    for (Spieler spieler : spielerColl) {
      if (spieler != null) {
        // The key is derived from the values before indexing. Existing entries are kept, and null
        // elements are skipped.
        spieler.setKeyFromValues();
        String verbandsnummer = spieler.getVerbandsnummer();
        if (!verbandsnummer.isEmpty()) {
          spielerMap.put(verbandsnummer, spieler);
        }
      }
    }
  }

  public void clear() {
    spielerMap.clear();
  }

  /**
   * Returns the menu actions for this card file
   *
   * @return the menu actions
   */
  public List<Action> getActions() {
    return Collections.emptyList();
  }

  /**
   * Returns the importer
   *
   * @param file the File
   * @return the Reader to use
   */
  protected AbstractImporter getImporter(final File file) {
    // CSV files use a semicolon as the separator.
    return ExcelImporter.isExcelFile(file) ? new ExcelImporter(file) : new CSVImporter(file, ";");
  }

  /**
   * Reads in a player sentence.
   *
   * @param line String array from file
   * @return the read in Spieler
   */
  protected Spieler readLine(final String[] line) {
    if (line.length < 3) {
      return null; /* Leere Zeile überspringen */
    }
    String verbandsnr = line[0];
    if (Utilities.isEmptyTrimString(verbandsnr)) {
      return null; // skip line without competition number
    }
    String ges = line[1];
    Geschlecht geschlecht = null;
    // Gender is matched case-insensitively against the localized abbreviations; anything else
    // leaves it unset.
    if (ges.equalsIgnoreCase(Players.MALE_ABBREVIATION())) {
      geschlecht = Geschlecht.MAENNLICH;
    } else if (ges.equalsIgnoreCase(Players.FEMALE_ABBREVIATION())) {
      geschlecht = Geschlecht.WEIBLICH;
    }
    Spieler spieler = null;
    // Seven columns hold number, gender, grade, addition, last name, first name and club. Three or
    // four columns hold number, gender, full name and an optional club. Five, six or more than
    // seven columns give null, so the line is skipped.
    if (line.length == 7) {
      String grad = line[2];
      String zusatz = line[3];
      String nachname = line[4];
      String vorname = line[5];
      String club = line[6];
      spieler =
          new Spieler(
              null,
              nachname,
              vorname,
              grad,
              zusatz,
              false,
              geschlecht,
              null,
              verbandsnr,
              club,
              Spieler.getVoreinstellungMPSammler(),
              null,
              null);
    } else if (line.length <= 4) {
      String name = line[2];
      spieler = new Spieler(name);
      spieler.setVerbandsnummer(verbandsnr);
      if (geschlecht != null) {
        spieler.setGeschlecht(geschlecht);
      }
      if (line.length > 3) {
        String club = line[3];
        if (!club.isEmpty()) {
          spieler.setClub(club);
        }
      }
    }
    return spieler;
  }
}
