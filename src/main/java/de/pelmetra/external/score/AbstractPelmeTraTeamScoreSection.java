/*
 * Maintains player assignments for team-match sections. Single seat assignments collect in a
 * per-batch buffer; completed pairs go out at once, and leftover single players are later merged
 * with their pair's current partner. Line-up changes remember in a per-segment cache where each
 * displaced player sat, so a player pushed out of the line-up can be put back into their old seat
 * once it falls vacant.
 */
package de.pelmetra.external.score;

import de.pelmetra.bridge.Direction;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Match.Segment;
import de.pelmetra.turnier.team.Match.Segment.LineUp;
import de.pelmetra.util.Functions;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerMap;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractPelmeTraTeamScoreSection implements PelmeTraScoreSection {

  /**
   * Index checks treat values at or above this as a seat found in the line-up, and lower values as
   * absent.
   */
  private static final int EMPTY = 0;

  /**
   * Null between batches; the first call of a batch creates the buffer and schedules its
   * processing.
   */
  private SetSpielerBuffer spielerBuffer;

  /**
   * Per segment, maps each displaced player to the seat index they held; entries are removed when
   * looked up, and empty maps are dropped.
   */
  private Map<Segment, SpielerMap<Integer>> replacedMap = new HashMap<>();

  @Override
  public void setSpieler(final int paarNr, final int table, final Direction direction, final Spieler spieler) {
    boolean newBuffer = false;
    if (spielerBuffer == null) {
      spielerBuffer = new SetSpielerBuffer();
      newBuffer = true;
    }
    // A non-null pair from the buffer is delivered at once; the buffered entries are still
    // processed at the end of the batch.
    final Pair<Spieler, Spieler> paar = spielerBuffer.add(paarNr, table, direction, spieler);
    if (paar != null) {
      setSpieler(paarNr, table, direction.isNorthSouth(), paar.first(), paar.second());
    }
    // With a session, processing is queued as an event, so calls arriving before dispatch join the
    // same buffer. Without one it runs immediately, so each call is its own batch.
    if (newBuffer) {
      final ExternalScoreSession session = ExternalScoreSession.getSession(this);
      if (session != null) {
        new ExternalScoreRunnableEvent(session, this::processSpielerBuffer).enqueue();
      } else {
        processSpielerBuffer();
      }
    }
  }

  private void processSpielerBuffer() {
    final Map<SetSpielerBuffer.Param, Spieler> spielerBufferMap = spielerBuffer.getMap();
    // The field is cleared before iterating, so any later call starts a fresh batch that schedules
    // its own processing.
    spielerBuffer = null;
    if (!spielerBufferMap.isEmpty()) {
      logFine("processSpielerBuffer() start");
      spielerBufferMap.forEach((param, sp) -> {
        final Paar paar = getPaar(param.paarNr(), param.table(), getAbExternRunde(), param.direction().isNorthSouth());
        final Spieler s1;
        final Spieler s2;
        // North and East fill the first seat of the pair and keep the current second player. South
        // and West keep the current first player and fill the second seat.
        if ((param.direction() == Direction.NORTH) || (param.direction() == Direction.EAST)) {
          s1 = sp;
          s2 = paar.getSpieler2();
        } else {
          s1 = paar.getSpieler1();
          s2 = sp;
        }
        setSpieler(param.paarNr(), param.table(), param.direction().isNorthSouth(), s1, s2);
      });
      logFine("processSpielerBuffer() end");
    }
  }

  /**
   * Logs to the section's session; without a session (buffer processed directly) nothing is logged.
   */
  private void logFine(final String message) {
    final ExternalScoreSession session = ExternalScoreSession.getSession(this);
    if (session != null) {
      session.logFine(message);
    }
  }

  /**
   * Here it only logs the pair with its table and line.
   */
  protected void setSpieler(final int paarNr, final int table, final boolean nordSued, final Spieler spieler1,
      final Spieler spieler2) {
    logFine(Players.PLAYERS() + ": " + BridgeTerms.PAIR() + " " + paarNr + " "
        + Movements.TABLE() + " " + table + " " + (nordSued
        ? BridgeTerms.NORTH_SOUTH_ABBREVIATION() : BridgeTerms.EAST_WEST_ABBREVIATION()) + " " + spieler1 + " - "
        + spieler2);
  }

  protected void setLineUp(final Segment segment, final boolean open, final Direction direction,
      final Spieler spieler1, final Spieler spieler2) {
    final LineUp lineUp = segment.getLineUp();
    // Home is N/S in the open room and E/W in the closed room; for example, open=false with EAST
    // gives false == false, so home.
    final boolean home = open == direction.isNorthSouth();
    final Segment.LineUpSpieler aktLineUp = lineUp.getSpieler();
    final int aktIndex1 = aktLineUp.indexOf(spieler1);
    final int aktIndex2 = aktLineUp.indexOf(spieler2);
    Segment.LineUpSpieler lineUpSpieler = aktLineUp.setSpieler(home, direction, spieler1).setSpieler(home,
        direction.getPartner(), spieler2);
    final int index1 = lineUpSpieler.indexOf(spieler1);
    final int index2 = lineUpSpieler.indexOf(spieler2);
    // A player who already sat elsewhere and now moves has their old seat cached. For example, P
    // moving from seat 2 to seat 5 stores P→2.
    if ((aktIndex1 >= EMPTY) && (index1 != aktIndex1)) {
      replacedMap.computeIfAbsent(segment, Functions.supply(SpielerMap::new)).put(spieler1, aktIndex1);
      logFine(
          "-> Cache " + toLog(segment) + ": " + (lineUpSpieler.isHome(aktIndex1) ? BridgeTerms.HOME()
              : BridgeTerms.VISITING()) + " " + lineUpSpieler.getDirection(aktIndex1) + ": " + spieler1);
    }
    if ((aktIndex2 >= EMPTY) && (index2 != aktIndex2)) {
      replacedMap.computeIfAbsent(segment, Functions.supply(SpielerMap::new)).put(spieler2, aktIndex2);
      logFine(
          "-> Cache " + toLog(segment) + ": " + (lineUpSpieler.isHome(aktIndex2) ? BridgeTerms.HOME()
              : BridgeTerms.VISITING()) + " " + lineUpSpieler.getDirection(aktIndex2) + ": " + spieler2);
    }
    // For each seat that changed hands, the previous occupant is offered their cached seat back.
    if ((index1 >= EMPTY) && (index1 != aktIndex1)) {
      lineUpSpieler = revive(segment, lineUpSpieler, index1);
    }
    if ((index2 >= EMPTY) && (index2 != aktIndex2)) {
      lineUpSpieler = revive(segment, lineUpSpieler, index2);
    }
    segment.lineUp(lineUpSpieler);
  }

  /**
   * Takes the player at index in the line-up stored in the segment. If that player is no longer in
   * the new line-up and their cached seat is empty there, they return to it in both the segment
   * and the working copy.
   */
  private Segment.LineUpSpieler revive(final Segment segment, Segment.LineUpSpieler lineUpSpieler, final int index) {
    final Segment.LineUpSpieler aktLineUp = segment.getLineUp().getSpieler();
    final Spieler s = aktLineUp.getSpieler(index);
    if (s != null) {
      if (lineUpSpieler.indexOf(s) < EMPTY) {
        final SpielerMap<Integer> spielerMap = replacedMap.get(segment);
        if (spielerMap != null) {
          final Integer oldIndex = spielerMap.remove(s);
          if (spielerMap.isEmpty()) {
            replacedMap.remove(segment);
          }
          if ((oldIndex != null) && (lineUpSpieler.getSpieler(oldIndex) == null)) {
            logFine("Cache " + toLog(segment) + " -> " + (lineUpSpieler.isHome(
                oldIndex) ? BridgeTerms.HOME() : BridgeTerms.VISITING()) + " " + lineUpSpieler.getDirection(oldIndex)
                + ": " + s);
            segment.lineUp(aktLineUp.setSpieler(oldIndex, s));
            lineUpSpieler = lineUpSpieler.setSpieler(oldIndex, s);
          }
        }
      }
    }
    return lineUpSpieler;
  }

  private String toLog(final Segment segment) {
    final Match match = segment.getMatch();
    // Yields home-visiting team numbers, plus the segment position only for multi-segment matches,
    // e.g. "3-7 (2/4)".
    return match.getHomeTeamNr() + "-" + match.getVisitingTeamNr() + (match.getAnzahlSegmente() > 1
        ? (" (" + segment.getNr() + "/" + match.getAnzahlSegmente() + ")") : "");
  }

}
