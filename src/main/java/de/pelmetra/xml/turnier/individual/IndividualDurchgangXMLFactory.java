package de.pelmetra.xml.turnier.individual;

import de.pelmetra.locale.Reglement;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.BoardExport;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.individual.IndividualDurchgang;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.board.BoardXMLFactory;
import de.pelmetra.xml.score.KorrekturpunkteXMLFactory;

import java.util.Collections;
import java.util.List;

/**
 * Dieses XML-Factory repräsentiert die Daten für einen Durchgang in einem Individualturnier. Es wird innerhalb einer
 * Individualturnier-Gruppe zum Einlesen des Durchgangs mit seinen Boards verwendet.
 */
public class IndividualDurchgangXMLFactory extends XMLFactory<IndividualDurchgang> {

  /**
   * Das Wurzelelement.
   */
  public static final String ROOT = "Individualturnier-Durchgang";

  /**
   * Tag für die Durchgangsnummer.
   */
  public static final String NUMMER = "Nummer";
  
  /**
   * Tag für das Flag, dass die Durchschnittverteilung mit dem Vordurchgang zu berechnen ist.
   */
  public static final String DURCHSCHNITT_MIT_VORDURCHGANG = "Durchschnitt-mit-Vordurchgang";

  /**
   * Schreibt den gesamten Durchgang in den übergebenen XML-Code-Generator.
   * @param cg der <code>XMLCodeGenerator</code>, in den geschrieben wird
   * @param dg der Durchgang
   */
  public static void writeXML(XMLCodeGenerator cg, IndividualDurchgang dg) {
    cg.printlnTag(ROOT);
    cg.println(NUMMER, Integer.toString(dg.getNummer()));
    // The flag is written only when the rules compute averages per round. In other modes it is
    // dropped even if it is set.
    if (dg.getGruppe().getTurnier().getReglement().getDurchschnittberechnungsscope() == Reglement.Durchschnittberechnungsscope.DURCHGAENGE) {
      if (dg.berechnungMitVordurchgang()) {
        cg.println(cg.tagged(DURCHSCHNITT_MIT_VORDURCHGANG));
      }
    }
    
    for (Board b : dg.getBoards()) {
      // Empty slots and boards still in their initial state are not written.
      if (b != null && !b.isInitial()) {
        BoardXMLFactory.writeXML(cg, b);
      }
    }
    // Correction points are written per pair of the group, together with that pair.
    for (Paar paar : dg.getGruppe().getPaare()) {
      for (Korrekturpunkte kp : dg.getKorrekturpunkte(paar)) {
        KorrekturpunkteXMLFactory.writeXML(cg, kp, paar);
      }
    }
    cg.printlnTagEnd(ROOT);
  }


  // *** Nicht-statisches Ableitungs-Zeugs ***
  
  public IndividualDurchgangXMLFactory() {
    super(ROOT);
  }

  @Override
  @SuppressWarnings("unchecked")
  protected IndividualDurchgang getResult(StateMap stateMap, String contents, Object parent) {
    // Unboxing throws if the Nummer tag is missing. The round must already exist in the parent
    // group; it is looked up, not created.
    final int dgNummer = (Integer)stateMap.getState(NUMMER);
    final IndividualDurchgang dg = ((IndividualturnierGruppe)parent).getDurchgang(dgNummer);
    List<Board> boards = (List<Board>)stateMap.getState("Board");
    // Without any Board element, init still runs, with an empty export.
    if (boards == null) {
      boards = Collections.emptyList();
    }
    BoardExport export = new BoardExport(boards);
    dg.init(export);
    // The flag is only ever set to true here, never reset to false.
    if (stateMap.containsKey(DURCHSCHNITT_MIT_VORDURCHGANG)) {
      dg.setBerechnungMitVordurchgang(true);
    }
    return dg;
  }

  @Override
  protected void init() {
    creator("Individualturnier-Gruppe");
    tagConvert(NUMMER, intConverter);
    tag(DURCHSCHNITT_MIT_VORDURCHGANG);
    tagMulti(new BoardXMLFactory());
    tagDelayedMulti(new KorrekturpunkteXMLFactory());
  }
}
