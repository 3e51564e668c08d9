/*
 * Converts a pair-section movement (tables, rounds and board settings) to and from XML for the
 * concrete section factories that fill in the type parameter. writeRootStartXML opens the root tag
 * and adds attributes only for non-default round range, first board and table offset. It then
 * prints table count, boards per round, regular round count and, when needed, board sets, and
 * leaves the root open so the caller can add its own children and close it. Reading needs init to
 * register converters under the same tag names. getResult then takes the required counts, lets the
 * subclass's createMovement build the instance, and applies each optional value present in the
 * state map.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.PaarBegegnungAbteilungMovement;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.IntegerListConverter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.List;
import java.util.ListIterator;

public abstract class PaarBegegnungAbteilungMovementXMLFactoryBase<T extends PaarBegegnungAbteilungMovement> extends XMLFactory<T> {

  public static final String TISCHZAHL = "Tischzahl";
  public static final String RUNDENZAHL = "Rundenzahl";
  public static final String ERSTE_RUNDE = "Erste-Runde";
  public static final String LETZTE_RUNDE = "Letzte-Runde";
  public static final String BOARDS_PRO_RUNDE = "Boards-pro-Runde";
  public static final String BOARDSAETZE = "Boardsaetze";
  public static final String AB_BOARD = "Ab-Board";
  public static final String TISCH_OFFSET = "Tisch-Offset";
  
  protected static void writeRootStartXML(XMLCodeGenerator cg, String root, PaarBegegnungAbteilungMovement movement) {
    int ersteRunde = movement.getErsteRunde();
    int letzteRunde = movement.getLetzteRunde();
    int regulaereRunden = movement.getRegulaereRundenzahl();
    int abBoard = movement.getMinBoardnummer();
    String attributes = "";
    
    // The round range is written only when it differs from 1 to the regular round count. For
    // example, 1..7 of 7 writes nothing, while 2..7 writes both Erste-Runde and Letzte-Runde, so
    // reading restores the pair together.
    if (ersteRunde != 1 || letzteRunde != regulaereRunden) {
      attributes = cg.attributes(
          ERSTE_RUNDE, Integer.toString(ersteRunde),
          LETZTE_RUNDE, Integer.toString(letzteRunde)
      );
    }
    
    // Each later cg.attributes call receives the attribute string built so far, so the Ab-Board
    // and Tisch-Offset attributes are combined with any round attributes.
    if (abBoard != 1) {
      attributes = cg.attributes(attributes, AB_BOARD, Integer.toString(abBoard));
    }

    int offset = movement.getTischOffset();
    // Only a positive offset is written; zero or a negative value leaves the attribute out.
    if (offset > 0) {
      attributes = cg.attributes(attributes, TISCH_OFFSET, Integer.toString(offset));
    }
    
    cg.printlnTag(root, attributes);
    cg.println(TISCHZAHL, Integer.toString(movement.getTischzahl()));
    cg.println(BOARDS_PRO_RUNDE, Integer.toString(movement.getBoardsProRunde()));
    cg.println(RUNDENZAHL, Integer.toString(regulaereRunden));
    List<Integer> boardsaetze = movement.getBoardsaetze();
    // After next() returns the entry at index i, nextIndex() is i+1, so each board set is compared
    // with its 1-based position. For example, [1,2,3] writes nothing and [1,3,2] mismatches at the
    // second entry, so the whole list is written once. An empty list writes nothing.
    ListIterator<Integer> iter = boardsaetze.listIterator();
    while (iter.hasNext()) {
      if (iter.next() != iter.nextIndex()) {
        cg.println(BOARDSAETZE, IntegerListConverter.toString(boardsaetze));
        break;
      }
    }
  }
  
  
  public PaarBegegnungAbteilungMovementXMLFactoryBase(String root) {
    super(root);
  }

  /**
   * Text and parent are not used. The public overload lets callers build a movement straight from
   * a state map.
   */
  @Override
  protected T getResult(StateMap stateMap, String text, Object parent) {
    return getResult(stateMap);
  }
  
  /**
   * Tischzahl is unboxed directly, so the state map must contain it.
   */
  public T getResult(StateMap stateMap) {
    // Pflicht
    int tischzahl = (Integer) stateMap.getState(TISCHZAHL);
    int runden = Utilities._int((Integer) stateMap.getState(RUNDENZAHL));

    // createMovement runs before the optional setters, so any of those values present in the map
    // override what the subclass set.
    T movement = createMovement(stateMap, tischzahl, runden);
    
    // optional
    if (stateMap.containsKey(BOARDS_PRO_RUNDE)) {
      int boardsProRunde = (Integer)stateMap.getState(BOARDS_PRO_RUNDE);
      movement.setBoardsProRunde(boardsProRunde);
    }
    if (stateMap.containsKey(ERSTE_RUNDE)) {
      int ersteRunde = (Integer)stateMap.getState(ERSTE_RUNDE);
      movement.setErsteRunde(ersteRunde);
    }
    if (stateMap.containsKey(LETZTE_RUNDE)) {
      int letzteRunde = (Integer)stateMap.getState(LETZTE_RUNDE);
      movement.setLetzteRunde(letzteRunde);
    }
    if (stateMap.containsKey(BOARDSAETZE)) {
      @SuppressWarnings("unchecked")
      List<Integer> boardsaetze = (List<Integer>) stateMap.getState(BOARDSAETZE);
      movement.setBoardsaetze(boardsaetze);
    }
    if (stateMap.containsKey(AB_BOARD)) {
      int abBoard = (Integer)stateMap.getState(AB_BOARD);
      movement.setMinBoardnummer(abBoard);
    }
    if (stateMap.containsKey(TISCH_OFFSET)) {
      int offset = (Integer)stateMap.getState(TISCH_OFFSET);
      movement.setTischOffset(offset);
    }
    return movement;
  }
  
  /**
   * Subclasses may read their own extra tags from the same state map to construct the concrete
   * movement.
   */
  protected abstract T createMovement(StateMap stateMap, int tischzahl, int runden);

  @Override
  protected void init() {
    tagConvert(TISCHZAHL, XMLFactory.intConverter);
    tagConvert(RUNDENZAHL, XMLFactory.intConverter);
    tagConvert(ERSTE_RUNDE, XMLFactory.intConverter);
    tagConvert(LETZTE_RUNDE, XMLFactory.intConverter);
    tagConvert(BOARDS_PRO_RUNDE, XMLFactory.intConverter);
    tagConvert(BOARDSAETZE, new IntegerListConverter());
    tagConvert(AB_BOARD, XMLFactory.intConverter);
    tagConvert(TISCH_OFFSET, XMLFactory.intConverter);
  }
}
