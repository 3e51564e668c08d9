/*
 * Writes a free team movement as a Freies-Team-Movement XML element and rebuilds it from the
 * parsed state map. writeXML emits table count, rounds, segment layout and board range, then adds
 * optional parts: a non-simple board series order, positive open and closed table offsets, board
 * numbering flags, and a sandbox block. init registers converters for every element, including two
 * nested Boardserienfolge factories for the main and the sandbox series. getResult creates a
 * FreiesTeamDurchgangMovement from table count and rounds, applies offsets, then segment data,
 * then sandbox data. Each step is guarded by whether its elements were present.
 */
package de.pelmetra.xml.movement.team;

import de.pelmetra.movement.team.FreiesTeamDurchgangMovement;
import de.pelmetra.movement.team.FreiesTeamMovement;
import de.pelmetra.turnier.Boardserienfolge;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.movement.BoardserienfolgeXMLFactory;

public class FreiesTeamMovementXMLFactory extends XMLFactory<FreiesTeamMovement> {

  public static final String ROOT = "Freies-Team-Movement";
  public static final String TISCHZAHL = "Tischzahl";
  public static final String RUNDEN = "Runden";
  public static final String SEGMENTE = "Segmente";
  public static final String BOARDS_PRO_SEGMENT = "Boards-pro-Segment";
  public static final String AB_BOARD = "Ab-Board";
  public static final String BIS_BOARD = "Bis-Board";
  public static final String SANDKASTEN_AB_BOARD = "Sandkasten-ab-Board";
  public static final String SANDKASTEN_BIS_BOARD = "Sandkasten-bis-Board";
  public static final String SANDKASTEN_BOARDSERIENFOLGE = "Sandkasten-Boardserienfolge";
  public static final String TISCH_OFFSET_OPEN = "Tisch-Offset-Open";
  public static final String TISCH_OFFSET_CLOSED = "Tisch-Offset-Closed";
  public static final String DUPLIZIERT = "Dupliziert";
  public static final String EINHEITLICHE_BOARDNUMMERN = "Einheitliche-Boardnummern";
  public static final String SANDKASTEN_EINHEITLICH = "Sandkasten-Einheitlich";
  public static final String SANDKASTEN_DUPLIZIERT = "Sandkasten-Dupliziert";
  public static final String SANDKASTEN_SEGMENTE_SPLITTED = "Sandkasten-Segmente-Splitted";
  public static final String SANDKASTEN_ACHSENWECHSEL = "Sandkasten-Achsenwechsel";

  public static void writeXML(XMLCodeGenerator cg, FreiesTeamMovement movement) {
    FreiesTeamDurchgangMovement dgMov = movement.getDurchgangMovement();
    Boardserienfolge boardserienfolge;

    cg.printlnTag(ROOT);
    cg.println(TISCHZAHL, Integer.toString(movement.getTischzahl()));
    cg.println(RUNDEN, Integer.toString(dgMov.getRundenzahl()));
    cg.println(SEGMENTE, Integer.toString(movement.getAnzahlSegmente()));
    cg.println(BOARDS_PRO_SEGMENT, Integer.toString(movement.getBoardsProSegment()));
    cg.println(AB_BOARD, Integer.toString(movement.getMinimumBoardnummer()));
    cg.println(BIS_BOARD, Integer.toString(movement.getMaximumBoardnummer()));
    boardserienfolge = movement.getBoardserienfolge();
    // A simple or null series order is not written, so on reading the series state may be empty
    // and the movement receives it as is.
    if (boardserienfolge != null && !boardserienfolge.isSimple()) {
      BoardserienfolgeXMLFactory.writeXML(cg, boardserienfolge);
    }
    // Index 0 is the open room offset and index 1 the closed room offset. getResult passes them to
    // setTischOffsets in that same order.
    int offsetOpen = movement.getTischOffset(0);
    int offsetClosed = movement.getTischOffset(1);
    if (offsetOpen > 0) {
      cg.println(TISCH_OFFSET_OPEN, Integer.toString(offsetOpen));
    }
    if (offsetClosed > 0) {
      cg.println(TISCH_OFFSET_CLOSED, Integer.toString(offsetClosed));
    }
    // The else-if writes at most one of the two flags, and Dupliziert wins when both are set.
    // getResult reads them as independent flags, so a file holding both would set both.
    if (movement.isDuplizierteBoards()) {
      cg.println(cg.tagged(DUPLIZIERT));
    }
    else if (movement.isEinheitlicheBoardnummern()) {
      cg.println(cg.tagged(EINHEITLICHE_BOARDNUMMERN));
    }
    // The sandbox block is written only for an odd table count with the sandbox enabled. With 5
    // tables, 5 % 2 = 1 and the block is emitted. With 4 tables it is skipped even if isSandkasten
    // is true, so reading that file back yields setSandkasten(false).
    if ((movement.getTischzahl() % 2) != 0 && movement.isSandkasten()) {
      cg.println(SANDKASTEN_AB_BOARD, Integer.toString(movement.getMinimumSandkastenBoardnummer()));
      cg.println(SANDKASTEN_BIS_BOARD, Integer.toString(movement.getMaximumSandkastenBoardnummer()));
      boardserienfolge = movement.getSandkastenBoardserienfolge();
      if (boardserienfolge != null && !boardserienfolge.isSimple()) {
        // The sandbox series is written under its own element name so the reader can tell it apart
        // from the main series written above.
        BoardserienfolgeXMLFactory.writeXML(cg, SANDKASTEN_BOARDSERIENFOLGE, boardserienfolge);
      }
      if (movement.isEinheitlicheBoardnummernImSandkasten()) {
        cg.println(cg.tagged(SANDKASTEN_EINHEITLICH));
      }
      if (movement.isDuplizierteBoardsImSandkasten()) {
        cg.println(cg.tagged(SANDKASTEN_DUPLIZIERT));
      }
      if (movement.isSegmenteImSandkastenSplitten()) {
        cg.println(cg.tagged(SANDKASTEN_SEGMENTE_SPLITTED));
      }
      if (movement.isSandkastenAchsenwechsel()) {
        cg.println(cg.tagged(SANDKASTEN_ACHSENWECHSEL));
      }
    }

    cg.printlnTagEnd(ROOT);
  }

  public FreiesTeamMovementXMLFactory() {
    super(ROOT);
  }

  @Override
  protected FreiesTeamMovement getResult(StateMap stateMap, String text, Object parent) {
    // Table count and rounds are cast and unboxed directly, so both elements are required.
    // writeXML always emits them.
    int tischzahl = (Integer) stateMap.getState(TISCHZAHL);
    int runden = (Integer) stateMap.getState(RUNDEN);
    FreiesTeamDurchgangMovement movement = new FreiesTeamDurchgangMovement(tischzahl, runden);
    // Offsets are written only when positive and may be missing, hence Utilities._int rather than
    // a direct unboxing cast.
    int offsetOpen = Utilities._int((Integer) stateMap.getState(TISCH_OFFSET_OPEN));
    int offsetClosed = Utilities._int((Integer) stateMap.getState(TISCH_OFFSET_CLOSED));
    movement.setTischOffsets(offsetOpen, offsetClosed);

    // All segment and sandbox settings hang on the Segmente element. writeXML always writes it, so
    // files it produced always take this branch. A file without it keeps the constructor defaults.
    if (stateMap.containsKey(SEGMENTE)) {
      int anzahlSegmente = (Integer) stateMap.getState(SEGMENTE);
      int boardsProSegment = (Integer) stateMap.getState(BOARDS_PRO_SEGMENT);
      int abBoard = (Integer) stateMap.getState(AB_BOARD);
      int bisBoard = (Integer) stateMap.getState(BIS_BOARD);
      // The key is a literal, not a constant of this class. It must match the state name under
      // which the nested Boardserienfolge factory registered in init stores its result.
      Boardserienfolge boardserienfolge = (Boardserienfolge) stateMap
        .getState("Boardserienfolge");
      boolean dupliziert = stateMap.containsKey(DUPLIZIERT);
      boolean einheitlich = stateMap.containsKey(EINHEITLICHE_BOARDNUMMERN);
      movement.setAnzahlSegmente(anzahlSegmente);
      movement.setBoardsProSegment(boardsProSegment);
      movement.setMinimumBoardnummer(abBoard);
      movement.setMaximumBoardnummer(bisBoard);
      movement.setBoardserienfolge(boardserienfolge);
      movement.setEinheitlicheBoardnummern(einheitlich);
      movement.setDuplizierteBoards(dupliziert);

      // The sandbox ab-board element decides whether the sandbox is on. Its presence switches the
      // sandbox on and makes the bis-board element required as well.
      if (stateMap.containsKey(SANDKASTEN_AB_BOARD)) {
        int sandkastenAbBoard = (Integer) stateMap.getState(SANDKASTEN_AB_BOARD);
        int sandkastenBisBoard = (Integer) stateMap.getState(SANDKASTEN_BIS_BOARD);
        Boardserienfolge sandkastenBoardserienfolge = (Boardserienfolge) stateMap
          .getState(SANDKASTEN_BOARDSERIENFOLGE);
        boolean sandkastenEinheitlich = stateMap.containsKey(SANDKASTEN_EINHEITLICH);
        boolean sandkastenDupliziert = stateMap.containsKey(SANDKASTEN_DUPLIZIERT);
        boolean split = stateMap.containsKey(SANDKASTEN_SEGMENTE_SPLITTED);
        boolean achsenwechsel = stateMap.containsKey(SANDKASTEN_ACHSENWECHSEL);

        movement.setMinimumSandkastenBoardnummer(sandkastenAbBoard);
        movement.setMaximumSandkastenBoardnummer(sandkastenBisBoard);
        movement.setSandkastenBoardserienfolge(sandkastenBoardserienfolge);
        movement.setEinheitlicheBoardnummernImSandkasten(sandkastenEinheitlich);
        movement.setDuplizierteBoardsImSandkasten(sandkastenDupliziert);
        movement.setSegmenteImSandkastenSplitten(split);
        movement.setSandkastenAchsenwechsel(achsenwechsel);
        movement.setSandkasten(true);
      }
      else {
        movement.setSandkasten(false);
      }
    }

    return new FreiesTeamMovement(movement);
  }

  @Override
  protected void init() {
    tagConvert(TISCHZAHL, intConverter);
    tagConvert(RUNDEN, intConverter);
    tagConvert(SEGMENTE, intConverter);
    tagConvert(BOARDS_PRO_SEGMENT, intConverter);
    tagConvert(AB_BOARD, intConverter);
    tagConvert(BIS_BOARD, intConverter);
    tagConvert(TISCH_OFFSET_OPEN, intConverter);
    tagConvert(TISCH_OFFSET_CLOSED, intConverter);
    tag(DUPLIZIERT);
    tag(EINHEITLICHE_BOARDNUMMERN);
    tagConvert(SANDKASTEN_AB_BOARD, intConverter);
    tagConvert(SANDKASTEN_BIS_BOARD, intConverter);
    tag(SANDKASTEN_EINHEITLICH);
    tag(SANDKASTEN_DUPLIZIERT);
    tag(SANDKASTEN_SEGMENTE_SPLITTED);
    tag(SANDKASTEN_ACHSENWECHSEL);
    // The main series uses the nested factory under its own element name. The sandbox series is
    // delegated under Sandkasten-Boardserienfolge so both can appear in one file and land under
    // different state keys.
    tag(new BoardserienfolgeXMLFactory());
    tagDelegate(SANDKASTEN_BOARDSERIENFOLGE, new BoardserienfolgeXMLFactory());

    creator(null);
  }
}
