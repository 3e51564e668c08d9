/*
 * Writes a five-team sandbox movement as a Sandkasten-5-Teams XML element and reads it back.
 * writeXML takes every value from the PentaTeamMovement's Durchgang movement: segment count,
 * boards per segment and board range always, the table offset only when positive, and four flags
 * as empty elements only when true. init registers an int converter or plain tag for each name.
 * getResult copies them onto a new PentaTeamDurchgangMovement and wraps it in a PentaTeamMovement.
 */
package de.pelmetra.xml.movement.team;

import de.pelmetra.movement.team.PentaTeamDurchgangMovement;
import de.pelmetra.movement.team.PentaTeamMovement;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class PentaTeamMovementXMLFactory extends XMLFactory<PentaTeamMovement> {

  public static final String ROOT = "Sandkasten-5-Teams";
  public static final String SEGMENTE = "Segmente";
  public static final String BOARDS_PRO_SEGMENT = "Boards-pro-Segment";
  public static final String AB_BOARD = "Ab-Board";
  public static final String BIS_BOARD = "Bis-Board";
  public static final String TISCH_OFFSET = "Tisch-Offset";
  public static final String EINHEITLICHE_BOARDNUMMERN = "Einheitliche-Boardnummern";
  public static final String BOARDS_WIEDERVERWENDEN = "Boards-wiederverwenden";
  public static final String DUPLIZIERT = "Dupliziert";
  public static final String ACHSENWECHSEL = "Achsenwechsel";

  public static void writeXML(XMLCodeGenerator cg, PentaTeamMovement movement) {
    PentaTeamDurchgangMovement dgMov = movement.getDurchgangMovement();
    cg.printlnTag(ROOT);
    cg.println(SEGMENTE, Integer.toString(dgMov.getAnzahlSegmente()));
    cg.println(BOARDS_PRO_SEGMENT, Integer.toString(dgMov.getBoardsProSegment()));
    cg.println(AB_BOARD, Integer.toString(dgMov.getMinimumBoardnummer()));
    cg.println(BIS_BOARD, Integer.toString(dgMov.getMaximumBoardnummer()));
    // A zero offset writes nothing, and reading falls back through Utilities._int in getResult.
    int offset = dgMov.getTischOffset();
    if (offset > 0) {
      cg.println(TISCH_OFFSET, Integer.toString(offset));
    }
    // Each of the four flags is written independently. Any combination, including none,
    // round-trips, because getResult tests each key's presence separately.
    if (dgMov.isEinheitlicheBoardnummern()) {
      cg.println(cg.tagged(EINHEITLICHE_BOARDNUMMERN));
    }
    if (dgMov.isBoardsWiederverwenden()) {
      cg.println(cg.tagged(BOARDS_WIEDERVERWENDEN));
    }
    if (dgMov.isDuplizierteBoards()) {
      cg.println(cg.tagged(DUPLIZIERT));
    }
    if (dgMov.isAchsenwechsel()) {
      cg.println(cg.tagged(ACHSENWECHSEL));
    }
    cg.printlnTagEnd(ROOT);
  }

  public PentaTeamMovementXMLFactory() {
    super(ROOT);
  }

  @Override
  protected PentaTeamMovement getResult(StateMap stateMap, String text, Object parent) {
    // The movement is built with the no-argument constructor and filled entirely by setters. The
    // four numeric elements are unboxed directly, so they are required.
    PentaTeamDurchgangMovement dgMov = new PentaTeamDurchgangMovement();
    int anzahlSegmente = (Integer) stateMap.getState(SEGMENTE);
    int boardsProSegment = (Integer) stateMap.getState(BOARDS_PRO_SEGMENT);
    int abBoard = (Integer) stateMap.getState(AB_BOARD);
    int bisBoard = (Integer) stateMap.getState(BIS_BOARD);
    boolean einheitlich = stateMap.containsKey(EINHEITLICHE_BOARDNUMMERN);
    boolean wiederverwenden = stateMap.containsKey(BOARDS_WIEDERVERWENDEN);
    boolean dupliziert = stateMap.containsKey(DUPLIZIERT);
    boolean achsenwechsel = stateMap.containsKey(ACHSENWECHSEL);
    // Only the offset may be missing, so only it passes through Utilities._int instead of a direct
    // unboxing cast.
    int offset = Utilities._int((Integer) stateMap.getState(TISCH_OFFSET));
    dgMov.setAnzahlSegmente(anzahlSegmente);
    dgMov.setBoardsProSegment(boardsProSegment);
    dgMov.setMinimumBoardnummer(abBoard);
    dgMov.setMaximumBoardnummer(bisBoard);
    dgMov.setEinheitlicheBoardnummern(einheitlich);
    dgMov.setBoardsWiederverwenden(wiederverwenden);
    dgMov.setDuplizierteBoards(dupliziert);
    dgMov.setAchsenwechsel(achsenwechsel);
    dgMov.setTischOffset(offset);

    return new PentaTeamMovement(dgMov);
  }

  @Override
  protected void init() {
    tagConvert(SEGMENTE, intConverter);
    tagConvert(BOARDS_PRO_SEGMENT, intConverter);
    tagConvert(AB_BOARD, intConverter);
    tagConvert(BIS_BOARD, intConverter);
    tagConvert(TISCH_OFFSET, intConverter);
    tag(EINHEITLICHE_BOARDNUMMERN);
    tag(BOARDS_WIEDERVERWENDEN);
    tag(DUPLIZIERT);
    tag(ACHSENWECHSEL);

    creator(null);
  }
}
