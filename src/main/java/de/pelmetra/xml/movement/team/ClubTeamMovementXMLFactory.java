/*
 * Writes a club team round-robin setup as a Round-Robin XML element and reads it back into a
 * ClubTeamMovement. The static writeXML puts the variant in an attribute and writes the table
 * count, boards per round and first board, plus a table offset and a north-south flag only when
 * they apply. init registers a converter or plain tag for each of those names. getResult then
 * takes the converted values from the state map, builds a ClubTeamAbteilungMovement and wraps the
 * Durchgang movement it creates.
 */
package de.pelmetra.xml.movement.team;

import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.movement.team.ClubTeamAbteilungMovement;
import de.pelmetra.movement.team.ClubTeamAbteilungMovement.Option;
import de.pelmetra.movement.team.ClubTeamMovement;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class ClubTeamMovementXMLFactory extends XMLFactory<ClubTeamMovement> {

  public static final String ROOT = "Round-Robin";
  public static final String VARIANTE = "Variante";
  public static final String TISCHZAHL = "Tischzahl";
  public static final String AB_BOARD = "Ab-Board";
  public static final String TISCH_OFFSET = "Tisch-Offset";
  public static final String BOARDS_PRO_RUNDE = "Boards-pro-Runde";

  public static final String NORD_SUED_STATIONAER = "Nord-Sued-Stationaer";

  public static void writeXML(XMLCodeGenerator cg, ClubTeamAbteilungMovement movement) {
    // The variant is written with Option.name(), so any constant, including VIER_TEAMS_HALB, reads
    // back through valueOf unchanged.
    cg.printlnTag(ROOT, cg.attributes(VARIANTE, movement.getOption().name()));
    cg.println(TISCHZAHL, Integer.toString(movement.getTischzahl()));
    cg.println(BOARDS_PRO_RUNDE, Integer.toString(movement.getBoardsProRunde()));
    cg.println(AB_BOARD, Integer.toString(movement.getMinBoardnummer()));
    // The offset is written only when positive, so a zero offset leaves no element and reads back
    // as absent.
    int offset = movement.getTischOffset();
    if (offset > 0) {
      cg.println(TISCH_OFFSET, Integer.toString(offset));
    }
    if (movement.isNordSuedStationaer()) {
      cg.println(cg.tagged(NORD_SUED_STATIONAER));
    }
    cg.printlnTagEnd(ROOT);
  }

  public ClubTeamMovementXMLFactory() {
    super(ROOT);
  }

  @Override
  protected ClubTeamMovement getResult(StateMap stateMap, String text, Object parent) {
    int tischzahl = (Integer) stateMap.getState(TISCHZAHL);
    int boardsProRunde = (Integer) stateMap.getState(BOARDS_PRO_RUNDE);
    // The offset element may be absent, so its value goes through Utilities._int instead of a
    // plain unboxing cast like the table count and boards per round, which writeXML always emits.
    int offset = Utilities._int((Integer) stateMap.getState(TISCH_OFFSET));
    Integer abBoardNr = (Integer) stateMap.getState(AB_BOARD);
    Option option = (Option) stateMap.getState(VARIANTE);
    assert option != null;
    // The empty Nord-Sued-Stationaer element carries no value; whether the key is present is the
    // whole flag.
    boolean nsStationaer = stateMap.containsKey(NORD_SUED_STATIONAER);

    ClubTeamAbteilungMovement mov = new ClubTeamAbteilungMovement(tischzahl, boardsProRunde, option, nsStationaer);
    mov.setTischOffset(offset);
    // The first board number is applied only when its element was present; otherwise the movement
    // keeps the minimum its constructor chose.
    if (abBoardNr != null) mov.setMinBoardnummer(abBoardNr);

    return new ClubTeamMovement(mov.createDurchgangMovement());
  }

  @Override
  protected void init() {
    tagConvert(TISCHZAHL, intConverter);
    tagConvert(AB_BOARD, intConverter);
    tagConvert(TISCH_OFFSET, intConverter);
    tagConvert(BOARDS_PRO_RUNDE, intConverter);
    tagConvert(VARIANTE, new Converter<Option>() {
      @Override
      public Option convert(String s) {
        // The name VIER_TEAMS is read as VIER_TEAMS_HALB before valueOf is tried. Any other name
        // that is not an Option constant is logged as severe and converted to null, which the
        // assert in getResult rejects when assertions are enabled.
        if ("VIER_TEAMS".equals(s)) return Option.VIER_TEAMS_HALB;
        try {
          return Option.valueOf(s);
        }
        catch (Exception e) {
          PelmeTraLogging.getXMLLogger().severe("Unerlaubter Wert für Club-Team-Option: " +
              s);
          return null;
        }
      }
    });
    tag(NORD_SUED_STATIONAER);
  }
}
