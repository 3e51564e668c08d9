package de.pelmetra.xml.turnier;

import de.pelmetra.PelmeTra;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.Properties;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.Version;
import de.pelmetra.util.generation.PropertiesXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.movement.paar.SchemaPaarAbteilungMovementXMLFactory;
import de.pelmetra.xml.movement.team.SchemaClubTeamAbteilungMovementXMLFactory;
import de.pelmetra.xml.movement.team.SchemaTeamLigaMovementXMLFactory;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.xml.sax.SAXException;

/**
 * Dieses <code>XMLFactory</code> ist für das Erzeugen von Turnieren aus einem XML-Input zuständig.
 * @see de.pelmetra.turnier.Turnier
 */
public class TurnierXMLFactory extends XMLFactory<Turnier> {
  
  /**
   * Das Wurzelelement.
   */
  public static final String ROOT = "Turnier";

  /**
   * Tag für die Version dieser XML-Datei.
   */
  public static final String VERSION = "Version";
    
  /**
   * Tag für den Namen des Lizenznehmers.
   */
  public static final String LIZENZ  = "Lizenz";

  /**
   * Tag für den Namen des Turniers.
   */
  public static final String NAME = "Name";

  /**
   * Tag für den Ort des Turniers.
   */
  public static final String ORT = "Ort";

  /**
   * Tag für die Turnierleitung.
   */
  public static final String TURNIERLEITUNG = "Turnierleitung";
  
  /**
   * Tag für das Anfangsdatum des Turniers.
   */
  public static final String DATUM = "Datum";
  
  /**
   * Tag für das Enddatum des Turniers.
   */
  public static final String BIS_DATUM = "Bis-Datum";

  /**
   * Tag für das Flag, dass das Turnier für das Rating gewertet wurde.
   */
  public static final String RATING_GEWERTET = "RatingGewertet";

  /**
   * Tag für das Flag, dass die Gruppen gleichrangig sind.
   */
  public static final String GRUPPEN_GLEICHRANGIG = "GruppenGleichrangig";
  
  /**
   * Set from the Version tag while parsing and reset to null in init(). It is static, so it holds
   * the version of the most recent parse in the whole process, not of a particular factory.
   */
  public static Version lastParsedVersion;
  
  /**
   * Schreibt das gegebene Turnier stückchenweise in den übergebenen XML-Code-Generator.
   * @param cg ein <code>XMLCodeGenerator</code>
   * @param turnier ein <code>Turnier</code>
   */
  public static void writeXML(XMLCodeGenerator cg, Turnier turnier) {
    // The movement factories' caches stay active for the entire write. The finally block clears
    // them even if writing throws, so no cache contents outlive this call.
    initCacheFuerTurnier();
    try {
      cg.printlnTag(ROOT);
      cg.println(VERSION, PelmeTra.VERSION.getVersionString());
      cg.println(LIZENZ, Lizenz.getLizenznehmer());
      final String name = turnier.getName();
      final String ort = turnier.getOrt();
      final String datum = turnier.getDatumString();
      final String bisDatum = turnier.getBisDatumString();
      final String turnierleitung = turnier.getTurnierleitung();

      cg.println(NAME, name);
      // Ort, Bis-Datum and Turnierleitung are optional and omitted when empty. The getters must
      // not return null, because isEmpty is called on them directly.
      if (!ort.isEmpty()) {
        cg.println(ORT, ort);
      }
      cg.println(DATUM, datum);
      if (!bisDatum.isEmpty()) {
        cg.println(BIS_DATUM, bisDatum);
      }
      if (!turnierleitung.isEmpty()) {
        cg.println(TURNIERLEITUNG, turnierleitung);
      }
      // Flags are written as empty elements. When reading, only their presence counts, as the
      // containsKey calls in getResult show.
      if (turnier.isGruppenGleichrangig()) {
        cg.println(cg.tagged(GRUPPEN_GLEICHRANGIG));
      }
      turnier.getMPTurnier().ifPresent(mpTurnier-> mpTurnier.writeXML(cg));
      if (turnier.isRatingGewertet()) {
        cg.println(cg.tagged(RATING_GEWERTET));
      }
      if (!turnier.getProperties().isEmpty()) {
        PropertiesXMLFactory.writeXML(cg, turnier.getProperties());
      }
      TurnierExtentXMLFactory.writeXML(cg, turnier);
      for (DealSet dealSet : turnier.getDealSets()) {
        if (!dealSet.getBoardserien().isEmpty()) { // überspringe, wenn das DealSet nicht wirklich verwendet wird
          DealSetXMLFactory.writeXML(cg, dealSet);
        }
      }
      cg.printlnTagEnd(ROOT);
    }
    finally {
      clearCacheFuerTurnier();
    }
  }


  // *** Nicht-statisches Ableitungs-Zeugs ***

  public TurnierXMLFactory() {
    super(ROOT);
  }


  @Override
  protected Turnier getResult(StateMap stateMap, String contents, Object parent) {
    // The concrete tournament object is taken from the key registered with constructionSet in
    // init. This method only fills in the fields common to all tournament kinds.
    Turnier turnier = (Turnier)stateMap.getState("_Turnierart");
    turnier.setName((String)stateMap.getState(NAME));
    turnier.setOrt((String)stateMap.getState(ORT));
    turnier.setDatum((Date)stateMap.getState(DATUM));
    turnier.setBisDatum((Date)stateMap.getState(BIS_DATUM));
    turnier.setTurnierleitung((String)stateMap.getState(TURNIERLEITUNG));
    // Presence of the empty flag element means true; absence means false.
    turnier.setGruppenGleichrangig(stateMap.containsKey(GRUPPEN_GLEICHRANGIG));
    turnier.setRatingGewertet(stateMap.containsKey(RATING_GEWERTET));
    // Read properties are added to the tournament's existing ones rather than replacing the whole
    // set. Without a Properties element nothing changes.
    Properties properties = (Properties)stateMap.getState("Properties");
    if (properties != null) {
      turnier.getProperties().putAll(properties);
    }
    return turnier;
  }

  @Override
  protected void parsingDone(Turnier turnier) {
    turnier.updateMPModus();
  }

  @Override
  protected void init() {
    // Reset so that a file without a Version tag does not inherit the version of an earlier parse.
    lastParsedVersion = null;
    delegate(new TurnierExtentXMLFactory());
    
    tagConvert(DATUM, dateConverter);
    tagConvert(BIS_DATUM, dateConverter);
    tagConvert(VERSION, new Converter<Void>() {
      @Override
      public Void convert(String s) {
        // A blank version is stored as null, which isBeforeIncluding treats as older than any
        // version. The converter returns null because the value is only kept in lastParsedVersion.
        lastParsedVersion = Utilities.isEmptyTrimString(s) ? null : new Version(s); 
        return null;
      }
    });
    tag(LIZENZ);
    tag(NAME);
    tag(ORT);
    tag(TURNIERLEITUNG);
    tag(RATING_GEWERTET);
    tag(GRUPPEN_GLEICHRANGIG);
    
    tag(new PropertiesXMLFactory());
    
    tagDelayedMulti(new DealSetXMLFactory());

    // Registered only if a Masterpunktsystem is configured and it supplies an XML factory.
    // Otherwise masterpoint data in the file has no handler here.
    PelmeTra.getMasterpunktsystem().flatMap(Masterpunktsystem::getXMLFactory).ifPresent(this::delegateDelayed);
    constructionSet("_Turnierart");
  }
  
  
  /**
   * Baut ein Turnier aus einer XML-Datei und gibt es zurück.
   * @param f das <code>File</code>
   * @return das geparste Turnier.
   * @throws SAXException wenn die XML-Datei fehlerhaft ist
   * @throws IOException wenn die Datei nicht gelesen werden kann
   */
  public static Turnier buildTurnierFromFile(File f) throws SAXException, IOException {
    // Both the parse and loadCompleted run while the movement caches are active. The caches are
    // cleared even if parsing fails.
    initCacheFuerTurnier();
    try {
      TurnierXMLFactory builder = new TurnierXMLFactory();
      Turnier result = builder.buildFromFile(f);
      result.loadCompleted();
      return result;
    }
    finally {
      clearCacheFuerTurnier();
    }
  }
  
  /**
   * Vergleicht die zuletzt geparste Version der XML-Datei mit der übergebenen Versionsnummer.
   * @param versionNr die Version-Nr. nach der gefragt wird
   * @return <code>true</code>, wenn keine Version geparst wurde oder die geparste Version nicht nach der übergebenen
   *   liegt
   * @see Version#isBeforeIncluding(String)
   */
  public static boolean isBeforeIncluding(String versionNr) {
    // A file without a version counts as "before or equal to" every version number.
    if (lastParsedVersion == null) {
      return true;
    }
    return lastParsedVersion.isBeforeIncluding(versionNr);
  }
  
  
  private static void initCacheFuerTurnier() {
    SchemaPaarAbteilungMovementXMLFactory.initCacheFuerTurnier();
    SchemaClubTeamAbteilungMovementXMLFactory.initCacheFuerTurnier();
    SchemaTeamLigaMovementXMLFactory.initCacheFuerTurnier();
  }
  
  private static void clearCacheFuerTurnier() {
    SchemaPaarAbteilungMovementXMLFactory.clearCacheFuerTurnier();
    SchemaClubTeamAbteilungMovementXMLFactory.clearCacheFuerTurnier();
    SchemaTeamLigaMovementXMLFactory.clearCacheFuerTurnier();
  }
}
