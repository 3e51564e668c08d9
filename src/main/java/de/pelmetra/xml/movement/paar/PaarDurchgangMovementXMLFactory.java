/*
 * Writes and reads the per-session element of a pair multi-session movement. Writing emits section
 * links and per-section movements only for a PaarBegegnungDurchgangMovement; any other type yields
 * an empty element. Reading always builds a PaarBegegnungDurchgangMovement from the collected
 * Abteilungsverbindung and Abteilung lists and applies an optional common Boards-pro-Runde to
 * every section. It also attaches each section's start numbers, first mapping them through the
 * parent's start-number list when TurnierXMLFactory.isBeforeIncluding reports true.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.Abteilungsverbindung;
import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.PaarBegegnungAbteilungMovement;
import de.pelmetra.movement.paar.PaarBegegnungDurchgangMovement;
import de.pelmetra.movement.paar.PaarDurchgangMovement;
import de.pelmetra.movement.paar.PaarMultiSessionMovement;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.turnier.TurnierXMLFactory;

import java.util.ArrayList;
import java.util.List;

public class PaarDurchgangMovementXMLFactory extends XMLFactory<PaarDurchgangMovement> {

  public static final String ROOT = "Durchgang-Movement";
  
  
  public static final String BOARDS_PRO_RUNDE = "Boards-pro-Runde";


  public static void writeXML(XMLCodeGenerator cg, PaarDurchgangMovement movement) {
    cg.printlnTag(ROOT);
    if (movement instanceof PaarBegegnungDurchgangMovement) {
      List<? extends Abteilungsverbindung> abteilungsverbindungen = 
          ((PaarBegegnungDurchgangMovement)movement).getAbteilungsverbindungen();
      for (Abteilungsverbindung abteilungsverbindung : abteilungsverbindungen) {
        AbteilungsverbindungXMLFactory.writeXML(cg, abteilungsverbindung);
      }
      // Sections are written by index from 0, so a reader collecting them into a list gets the
      // same order.
      for (int i=0; i<movement.getAnzahlAbteilungen(); ++i) {
        PaarAbteilungMovementMitPaarnummernXMLFactory.writeXML(cg, movement.getAbteilungMovement(i));
      }
    }
    cg.printlnTagEnd(ROOT);
  }

  public PaarDurchgangMovementXMLFactory() {
    super(ROOT);
  }

  @Override
  protected PaarDurchgangMovement getResult(StateMap stateMap, String text, Object parent) {
    PaarBegegnungDurchgangMovement dgMovement = new PaarBegegnungDurchgangMovement();
    
    if (stateMap.containsKey("Abteilungsverbindung")) {
      @SuppressWarnings("unchecked")
      List<Abteilungsverbindung> abteilungsverbindungen = 
          (List<Abteilungsverbindung>) stateMap.getState("Abteilungsverbindung");
      for (Abteilungsverbindung abteilungsverbindung : abteilungsverbindungen) {
        dgMovement.addAbteilungsverbindung(abteilungsverbindung);
      }
    }
    
    // The Abteilung list must be present; the loop below iterates it without a null check.
    @SuppressWarnings("unchecked")
    List<PaarBegegnungAbteilungMovement> abtMovements = 
        (List<PaarBegegnungAbteilungMovement>) stateMap.getState("Abteilung");
    
    Integer anzahlBoardsProRunde = (Integer) stateMap.getState(BOARDS_PRO_RUNDE);
    // When present, this value replaces boards per round on every section. writeXML above never
    // emits this tag.
    if (anzahlBoardsProRunde != null) {
      for (PaarAbteilungMovement abtMovement : abtMovements) {
        abtMovement.setBoardsProRunde(anzahlBoardsProRunde);
      }
    }

    // The parent object is cast to PaarMultiSessionMovement, so this factory only works nested
    // under such a parent.
    List<Integer> paarnummern = ((PaarMultiSessionMovement) parent).getStartnummern();

    boolean konversionBenoetigt = TurnierXMLFactory.isBeforeIncluding("1.6.0.*");
    
    for (PaarBegegnungAbteilungMovement abtMovement : abtMovements) {
      if (konversionBenoetigt) {
        List<Integer> convertedAbtPaarnummern = new ArrayList<>();
        // In converted documents each section start number is a 1-based position in the parent's
        // list, and null entries stay null. For example, parent [12, 7, 30] and section [3, null,
        // 1] become [30, null, 12].
        for (Integer pn : abtMovement.getStartnummern()) {
          convertedAbtPaarnummern.add(pn != null ? paarnummern.get(pn - 1) : null);
        }
        dgMovement.addAbteilungMovement(abtMovement, convertedAbtPaarnummern);
      } else {
        dgMovement.addAbteilungMovement(abtMovement, abtMovement.getStartnummern());      
      }
    }
    
    return dgMovement;
  }

  @Override
  protected void init() {
    creator("MultiSessionMovement");
    tagMulti(new AbteilungsverbindungXMLFactory());
    tagMulti(new PaarAbteilungMovementMitPaarnummernXMLFactory());
    tagConvert(BOARDS_PRO_RUNDE, XMLFactory.intConverter);
  }

}
