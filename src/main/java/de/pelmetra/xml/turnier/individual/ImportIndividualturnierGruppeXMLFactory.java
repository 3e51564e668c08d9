package de.pelmetra.xml.turnier.individual;

import de.pelmetra.gui.TurnierView;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.StringBuilderCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.movement.individual.SchemaIndividualAbteilungMovementXMLFactory;
import de.pelmetra.xml.turnier.GruppeXMLFactory;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Diese Klasse ist eine Annehmlichkeit für das Nachladen von Daten in ein Individualturnier. Die einzige Methode,
 * die von den Nutzern dieser Klasse benutzt wird, ist die statische {@link #importGruppe(Individualturnier, IndividualturnierGruppe) Methode}, die eine
 * einzelne Gruppe in das Turnier nachlädt.
 */
public class ImportIndividualturnierGruppeXMLFactory extends XMLFactory<Individualturnier> {
  
  /**
   * Das Wurzelelement.
   */
  public static final String ROOT = "Individualturnier";

  /**
   * Schreibt die gegebene Gruppe als vollständiges XML-Dokument mit Wurzel {@value #ROOT} und nur dieser Gruppe.
   * @param cg der <code>XMLCodeGenerator</code>
   * @param gruppe ein <code>IndividualturnierGruppe</code>
   */
  public static void writeXML(XMLCodeGenerator cg, IndividualturnierGruppe gruppe) {
    // The group is wrapped in the root element so the fragment parses as a complete document of
    // its own.
    cg.printlnTag(ROOT);
    GruppeXMLFactory.writeXML(cg, gruppe);
    cg.printlnTagEnd(ROOT);
  }
  
  // other important inputs from outside of the XML-file
  private final Individualturnier turnier;
  
  /**
   * Erzeugt ein Factory, das in das gegebene Turnier importiert.
   * @param turnier das importierende <code>Individualturnier</code>
   */
  public ImportIndividualturnierGruppeXMLFactory(Individualturnier turnier) {
    super(ROOT);
    this.turnier = turnier;
  }
  
  
  @Override
  protected Individualturnier getResult(StateMap stateMap, String contents, Object parent) {
    // Nothing new is built. The groups are read into the tournament passed to the constructor.
    return turnier;
  }

  @Override
  protected void parsingDone(Individualturnier turnier) {
    // All groups of the tournament are reinitialised, not only the imported one.
    for (IndividualturnierGruppe g : turnier.getGruppen()) {
      g.reInitMaximaleAnschriften();
    }
    turnier.updateMPModus();
  }

  @Override
  protected void init() {
    constructionSet();
    delegateDelayedMulti(new GruppeXMLFactory());
  }  


    /**
   * Lädt eine Gruppe eines Individualturniers nach.
   * @param turnier das importierende <code>Individualturnier</code>; dieses muß von derselben Reglement-Klasse sein, 
   *   wie das <code>Individualturnier</code>, aus dem der <code>IndividualturnierGruppe</code> stammt; jedoch soll 
   *   dasselbe Turnier verwendet werden, <b>nicht</b> ein Derivat.
   * @param gruppe die <code>IndividualturnierGruppe</code>, die ins importierende Turnier
   *   <code>turnier</code> geladen werden soll
   * @throws SAXException wenn kein gültiges XML-Fragment produziert werden konnte
   * @throws IOException wenn die internen Streams geschlossen wurden
   */
  public static void importGruppe(Individualturnier turnier, IndividualturnierGruppe gruppe) throws SAXException, IOException {
    // The import works as a round trip: the group is serialised into a string and then parsed into
    // the target tournament.
    StringBuilderCodeWriter cw = new StringBuilderCodeWriter();
    XMLCodeGenerator cg = new XMLCodeGenerator(cw);
    ImportIndividualturnierGruppeXMLFactory.writeXML(cg, gruppe);
    // done() must come before the content is read, so that the string is complete.
    cg.done();
    // The cache is active only around the parse, not around the write, and is cleared even if
    // parsing throws.
    SchemaIndividualAbteilungMovementXMLFactory.initCacheFuerTurnier();
    try {
      final ImportIndividualturnierGruppeXMLFactory builder = new ImportIndividualturnierGruppeXMLFactory(turnier);
      builder.buildFromString(cw.getContent().toString());
    }
    finally {
      SchemaIndividualAbteilungMovementXMLFactory.clearCacheFuerTurnier();
    }
    // The tournament may have no view. In that case there is no GUI refresh.
    TurnierView view = turnier.getView();
    if (view != null) {
      view.refreshGruppenViews();
    }
  }

}
