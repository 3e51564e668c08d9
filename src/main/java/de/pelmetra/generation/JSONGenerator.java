/*
 * Writes one tournament as a single UTF-8 JSON document in the JSON directory; all output happens
 * inside the constructor, which opens a Jackson generator and walks the tournament tree.
 * Overloaded generate methods go from the tournament to its flights, then to each flight's teams,
 * pairs or players, its sessions and its results. Sessions go on to rounds, matches, segments,
 * board sets, boards and table results. The fields gen and durchgang are shared by all methods,
 * and durchgang is set only while a session object is being written. Helpers such as num, string
 * and array wrap the Jackson calls, and failures are logged and reported to the user rather than
 * thrown.
 */
package de.pelmetra.generation;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.bridge.dds.DoubleDummy;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.i18n.Messages;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.masterpunkte.MPGruppe;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.movement.BegegnungDurchgangMovement;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.score.GewichteterScore;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.PlusDurchschnittKorrekturpunkte;
import de.pelmetra.score.Score;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.method.ButlerScoreverfahren;
import de.pelmetra.score.method.MatchpunktScoreverfahren;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.DurchgangPrivatScore;
import de.pelmetra.turnier.DurchgangsBoardserienScope;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.RundenBoardserienScope;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.individual.IndividualRundenPrivatScore;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgangErgebnis;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.paar.PaarRundenPrivatScore;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchBoardserienScope;
import de.pelmetra.turnier.team.MatchSegmentBoardserienScope;
import de.pelmetra.turnier.team.SegmentBoardserienScope;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Each instance writes its file once, in the constructor, and offers no further methods to call
 * afterwards.
 */
public class JSONGenerator {

  /**
   * Appended by getFileName to the converted tournament name.
   */
  public static final String JSON_EXT = ".json";

  /**
   * Set only inside the constructor's try-with-resources block, so every write happens while the
   * generator is open; once the constructor returns, it refers to a closed generator.
   */
  private JsonGenerator gen;
  private final Turnier turnier;
  /**
   * Current session, read by isBarometer, generateRunde, the match, segment, board and pairing
   * writers; it is null outside generate(Durchgang), so those methods must only run nested inside
   * it.
   */
  private Durchgang durchgang;

  public JSONGenerator(Turnier turnier) {
    this.turnier = turnier;
    try {
      // The file name is the tournament's toString converted by Utilities.convertToFileName, plus
      // ".json".
      File jsonFile = new File(PelmeTra.getJSONDir(), getFileName(turnier));
      // Closing the generator here flushes and closes the file even when generate throws part way
      // through.
      try (JsonGenerator g = new JsonFactory().createGenerator(jsonFile, JsonEncoding.UTF8)) {
        gen = g;
        generate(turnier);
      }
    }
    catch (Exception e) {
      // Any exception, including runtime failures from the tournament model, ends here; the
      // constructor still returns normally, so the caller learns of the failure only through the
      // log and the error dialog.
      PelmeTraLogging.getLogger().log(Level.SEVERE, "Error at Generate JSON", e);
      PelmeTra.showError(Messages.FILE_SAVE_ERROR(), e);
    }
  }

  private void generate(Turnier turnier) throws IOException {
    startObject();
    string("tournament", turnier.getName());
    optionalString("location", turnier.getOrt());
    date("date", turnier.getDatum());
    optionalDate("toDate", turnier.getBisDatum());
    optionalString("director", turnier.getTurnierleitung());
    // Only the first letter of the Turnierart constant name is written, e.g. TEAM gives "T", PAAR
    // gives "P" and INDIVIDUAL gives "I".
    string("type", turnier.getArt().name().substring(0, 1));
    array("flights", turnier.getGruppen(), this::generate);
    endObject();
  }

  private void generate(Gruppe gruppe) throws IOException {
    startObject();
    // The flight name is written only when the tournament has more than one flight.
    if (gruppe.getTurnier().getAnzahlGruppen() > 1) {
      string("name", gruppe.getName());
    }
    // Team flights also carry the primary and secondary team score units together with their
    // decimal places.
    if (gruppe instanceof TeamturnierGruppe teamGruppe) {
      TeamScoreverfahren tsvf = teamGruppe.getTeamScoreverfahren();
      string("teamUnit1", tsvf.getEinheit());
      num("teamUnit1Decimals", tsvf.getNachkommastellen());
      string("teamUnit2", tsvf.getSekundaerEinheit());
      num("teamUnit2Decimals", tsvf.getSekundaerNachkommastellen());
    }
    PaarScoreverfahren svf = gruppe.getScoreverfahren();
    string("pairUnitSum", svf.getErgebnisEinheitSummiert());
    num("pairUnitSumDecimals", svf.getErgebnisSummiertNachkommastellen());
    string("pairUnitNorm", svf.getErgebnisEinheitNormiert());
    num("pairUnitNormDecimals", svf.getErgebnisNormiertNachkommastellen());
    num("pairMiddleScore", svf.getMiddleScore());
    // Three thresholds from getKategorien, each given as a distance above the middle score.
    array("scoreRatings", getKategorien(svf), punkte -> gen.writeNumber(punkte.toBigDecimal()));
    // The MP unit is written only when the flight has an MP group.
    MPGruppe mpGruppe = gruppe.getMPGruppe().orElse(null);
    if (mpGruppe != null) {
      string("mpUnit", mpGruppe.getKuerzel());
    }
    optionalString("director", gruppe.getGruppenleitung());
    if (gruppe instanceof TeamturnierGruppe) {
      array("teams", ((TeamturnierGruppe) gruppe).getTeams(), this::generate);
    }
    else if (gruppe instanceof PaarturnierGruppe) {
      // Pair flights list full pair objects, each with its player names.
      array("pairs", gruppe.getPaare(), this::generate);
    }
    else {
      // Remaining flights write one player per entry, taken as getSpieler1 of each pair and
      // numbered with that pair's number; a missing player still takes a slot as null.
      array("players", gruppe.getPaare(), p -> {
        Spieler s = p.getSpieler1();
        if (s != null) {
          generate(s, Integer.valueOf(p.getNummer()));
        }
        else {
          gen.writeNull();
        }
      });
    }
    // Session numbers run from 1 up to and including getAnzahlDurchgaenge; a count of 0 gives an
    // empty list.
    List<Durchgang> sessions = IntStream.rangeClosed(1, gruppe.getAnzahlDurchgaenge()).mapToObj(gruppe::getDurchgang).collect(Collectors.toList());
    array("sessions", sessions, this::generate);
    if (gruppe instanceof TeamturnierGruppe) {
      generate("result", ((TeamturnierGruppe) gruppe).getErgebnis());
    }
    else {
      // This cast requires that every non-team flight is a NichtTeamGruppe; any other type throws
      // ClassCastException, which the constructor's catch handles.
      generate("result", ((NichtTeamGruppe) gruppe).getErgebnis());
    }
    endObject();
  }

  /**
   * Steps upward from the middle score until getKategorie reports GUT, then SEHR_GUT, then TOP,
   * and returns each first reaching score minus the middle score. For example, with middle 50,
   * step 1, and GUT first at 55, SEHR_GUT at 60 and TOP at 70, the result is [5, 10, 20]. Each
   * category must be reached at some score above the middle, or its loop never ends.
   */
  private List<FixedDecimal> getKategorien(PaarScoreverfahren svf) {
    FixedDecimal middleScore = svf.getMiddleScore();
    // The step is one unit of the summed board precision; 2 decimals give 0.01, and 0 decimals
    // give 1.
    FixedDecimal step = new FixedDecimal(new BigDecimal(1).movePointLeft(svf.getBoardSummiertNachkommastellen()));
    FixedDecimal kat1 = middleScore;
    while (svf.getKategorie(kat1).compareTo(PaarScoreverfahren.Kategorie.GUT) < 0) {
      kat1 = kat1.add(step);
    }
    // Each search starts where the previous one stopped, so the three limits are non-decreasing.
    FixedDecimal kat2 = kat1;
    while (svf.getKategorie(kat2).compareTo(PaarScoreverfahren.Kategorie.SEHR_GUT) < 0) {
      kat2 = kat2.add(step);
    }
    FixedDecimal kat3 = kat2;
    while (svf.getKategorie(kat3).compareTo(PaarScoreverfahren.Kategorie.TOP) < 0) {
      kat3 = kat3.add(step);
    }
    List<FixedDecimal> katLimits = new ArrayList<>();
    katLimits.add(kat1.subtract(middleScore));
    katLimits.add(kat2.subtract(middleScore));
    katLimits.add(kat3.subtract(middleScore));
    return katLimits;
  }

  /**
   * Members are written in the team's own order, and the pairs below refer to them by position in
   * that array.
   */
  private void generate(Team team) throws IOException {
    startObject();
    num("num", team.getNummer());
    string("name", team.toString());
    List<Spieler> spieler = team.getSpieler();
    array("members", spieler, this::generate);
    // Team pairs are written with member indices rather than names, through generate(Paar, List).
    array("pairs", team.getPaare(), paar -> generate(paar, spieler));
    endObject();
  }

  private void generate(Paar paar) throws IOException {
    startObject();
    num("num", paar.getNummer());
    // The pair is iterated directly as its players; an absent player becomes null so the two
    // positions are kept.
    array("players", paar, s -> {
      if (s != null) {
        generate(s);
      }
      else {
        gen.writeNull();
      }
    });
    endObject();
  }

  private void generate(Paar paar, List<Spieler> spieler) throws IOException {
    startObject();
    num("num", paar.getNummer());
    // Each player is looked up with indexOf, which uses equals, in the team's member list. For
    // example, with members [A, B, C, D], a pair of C and A gives [2, 0], and a player not in the
    // list gives null.
    array("memIdx", paar, s -> {
      int idx = spieler.indexOf(s);
      if (idx < 0) {
        gen.writeNull();
      }
      else {
        gen.writeNumber(idx);
      }
    });
    endObject();
  }

  private void generate(Spieler spieler) throws IOException {
    generate(spieler, null);
  }

  /**
   * The number is present only for players that stand alone in an individual flight; pair and team
   * members pass null.
   */
  private void generate(Spieler spieler, Integer number) throws IOException {
    startObject();
    if (number != null) {
      num("num", number.intValue());
    }
    string("name", getName(spieler));
    optionalString("key", spieler.getVerbandsnummer());
    endObject();
  }

  /**
   * Prefers the public name from the default player register when the player is found there and
   * that name is not empty; otherwise it falls back to the player's getDarstellung.
   */
  private String getName(Spieler spieler) {
    Spieler karteiSpieler = PelmeTra.getDefaultSpielerkartei().getSpieler(spieler, false);
    if (karteiSpieler != null) {
      String s = karteiSpieler.getOeffentlicherName();
      if (!Utilities.isEmptyString(s)) {
        return s;
      }
    }
    return spieler.getDarstellung();
  }

  private void generate(String field, TeamturnierGruppenErgebnis ergebnis) throws IOException {
    gen.writeObjectFieldStart(field);
    // The result counts as final only when getBisRunde is 0 and it is not an interim standing. For
    // example, getBisRunde 3 gives final false with rounds 3, while 0 with an interim flag gives
    // final false and no rounds field.
    boolean finalResult = ergebnis.getBisRunde() == 0 && !ergebnis.isZwischenstand();
    bool("final", finalResult);
    if (!finalResult && ergebnis.getBisRunde() > 0) {
      num("rounds", ergebnis.getBisRunde());
    }
    // The withdrawn list is omitted entirely when it is empty, instead of being written as an
    // empty array.
    if (!ergebnis.getAusfaelle().isEmpty()) {
      array("dnf", ergebnis.getAusfaelle(), t -> gen.writeNumber(t.getNummer()));
    }
    array("ranks", ergebnis.getSortierteErgebnisListe(), this::generate);
    // Embeds the pair ranking of the flight's session inside the team result object.
    generate("pairResult", ergebnis.getGruppe().getDurchgang().getErgebnis());
    endObject();
  }

  private void generate(TeamturnierGruppenErgebnis.Ergebnis ergebnis) throws IOException {
    startObject();
    num("rank", ergebnis.getRangAb());
    // sharedRank appears only for a tied range, e.g. rank 3 with sharedRank 4 for two teams tied
    // on third place.
    if (ergebnis.getRangBis() != ergebnis.getRangAb()) {
      num("sharedRank", ergebnis.getRangBis());
    }
    num("num", ergebnis.getTeam().getNummer());
    // Two numbers, in order: total victory points, then secondary points.
    array("points", Arrays.asList(ergebnis.getGesamtSiegpunkte(), ergebnis.getSekundaerpunkte()), val -> gen.writeNumber(val.toBigDecimal()));
    List<Korrekturpunkte> korrPunkte = ergebnis.getKorrekturpunkte().stream().filter(this::showInList).collect(Collectors.toList());
    if (!korrPunkte.isEmpty()) {
      array("corrections", korrPunkte, this::generate);
    }
    MPWertung mpTeam = ergebnis.getMP();
    // MP fields appear only when the team has an MP award. A uniform per-player value is written
    // as mpPlayer; otherwise one value is written per member, in members order, with 0 for members
    // without an award.
    if (mpTeam != null) {
      num("mpTeam", mpTeam.getPunkte());
      MPWertung mpSpieler = ergebnis.getMPProSpieler();
      if (mpSpieler != null) {
        num("mpPlayer", mpSpieler.getPunkte());
      }
      else {
        array("mpMembers", ergebnis.getTeam().getSpieler(), s -> {
          MPWertung mp = ergebnis.getMPFuerSpieler(s);
          gen.writeNumber(mp != null ? mp.getPunkte() : 0);
        });
      }
    }
    endObject();
  }

  private void generate(String field, NichtTeamturnierGruppenErgebnis ergebnis) throws IOException {
    gen.writeObjectFieldStart(field);
    boolean finalResult = ergebnis.getBisRunde() == 0 && !ergebnis.isZwischenstand();
    bool("final", finalResult);
    if (!finalResult && ergebnis.getBisRunde() > 0) {
      num("rounds", ergebnis.getBisRunde());
    }
    PaarScoreverfahren scoreverfahren = ergebnis.getGruppe().getScoreverfahren();
    // Only for matchpoint scoring, the average equals the middle score times the total number of
    // scorings; e.g. a middle of 5 with 26 scorings gives 130.
    if (scoreverfahren instanceof MatchpunktScoreverfahren) {
      FixedDecimal middle = scoreverfahren.getMiddleScore().multiply(ergebnis.getWertungenGesamt());
      num("average", middle);
    }
    if (!ergebnis.getAusfaelle().isEmpty()) {
      array("dnf", ergebnis.getAusfaelle(), p -> gen.writeNumber(p.getNummer()));
    }
    // In Mitchell mode, the two rankings from list 0 and list 1 are written separately as nsRanks
    // and ewRanks.
    if (ergebnis.isMitchellMode()) {
      array("nsRanks", ergebnis.getErgebnisListe(0), this::generate);
      array("ewRanks", ergebnis.getErgebnisListe(1), this::generate);
    }
    else {
      array("ranks", ergebnis.getErgebnisListe(), this::generate);
    }
    endObject();
  }

  private void generate(NichtTeamturnierGruppenErgebnis.Ergebnis ergebnis) throws IOException {
    startObject();
    num("rank", ergebnis.getRangAb());
    if (ergebnis.getRangBis() != ergebnis.getRangAb()) {
      num("sharedRank", ergebnis.getRangBis());
    }
    num("num", ergebnis.getPaar().getNummer());
    // Two numbers, in order: total points, then the result value.
    array("points", Arrays.asList(ergebnis.getGesamtpunkte(), ergebnis.getErgebnis()), val -> gen.writeNumber(val.toBigDecimal()));
    FixedDecimal qualErg = ergebnis.getQualifikationsErgebnis();
    if (qualErg != null) {
      num("qualification", qualErg);
    }
    // A flight with a single session has no separate session results in its output, so corrections
    // from all its session results are gathered here. Otherwise, one result value per session is
    // written instead.
    if (ergebnis.getGruppenErgebnis().getGruppe().isEinzeldurchgang()) {
      List<Korrekturpunkte> korrPunkte =
          ergebnis.getDurchgangsErgebnisse().stream()
              .flatMap(erg -> erg.getKorrekturpunkte().stream().filter(this::showInList))
              .collect(Collectors.toList());
      if (!korrPunkte.isEmpty()) {
        array("corrections", korrPunkte, this::generate);
      }
    }
    else {
      // One value per session result, in the order getDurchgangsErgebnisse returns them.
      array("sessions", ergebnis.getDurchgangsErgebnisse().stream().map(erg -> erg.getErgebnis()).collect(Collectors.toList()), val -> gen.writeNumber(val.toBigDecimal()));
    }
    MPWertung mp = ergebnis.getMP();
    if (mp != null) {
      num("mpPlayer", mp.getPunkte());
    }
    endObject();
  }

  private void generate(String field, NichtTeamDurchgangErgebnis ergebnis) throws IOException {
    gen.writeObjectFieldStart(field);
    // Uses the same final and rounds rule as the flight results, applied to this session.
    boolean finalResult = ergebnis.getBisRunde() == 0 && !ergebnis.isZwischenstand();
    bool("final", finalResult);
    if (!finalResult && ergebnis.getBisRunde() > 0) {
      num("rounds", ergebnis.getBisRunde());
    }
    PaarScoreverfahren scoreverfahren = ergebnis.getDurchgang().getGruppe().getScoreverfahren();
    if (scoreverfahren instanceof MatchpunktScoreverfahren) {
      FixedDecimal middle = scoreverfahren.getMiddleScore().multiply(ergebnis.getAnzWertungenGesamt());
      num("average", middle);
    }
    if (!ergebnis.getAusfaelle().isEmpty()) {
      array("dnf", ergebnis.getAusfaelle(), p -> gen.writeNumber(p.getNummer()));
    }
    // Each entry is written by generate(NichtTeamDurchgangErgebnis.Ergebnis), which also lists
    // that pair's corrections.
    array("ranks", ergebnis.getSortierteErgebnisListe(), this::generate);
    endObject();
  }

  private void generate(NichtTeamDurchgangErgebnis.Ergebnis ergebnis) throws IOException {
    startObject();
    num("rank", ergebnis.getRangAb());
    if (ergebnis.getRangBis() != ergebnis.getRangAb()) {
      num("sharedRank", ergebnis.getRangBis());
    }
    num("num", ergebnis.getPaar().getNummer());
    array("points", Arrays.asList(ergebnis.getGesamtpunkte(), ergebnis.getErgebnis()), val -> gen.writeNumber(val.toBigDecimal()));
    List<Korrekturpunkte> korrPunkte = ergebnis.getKorrekturpunkte().stream().filter(this::showInList).collect(Collectors.toList());
    if (!korrPunkte.isEmpty()) {
      array("corrections", korrPunkte, this::generate);
    }
    endObject();
  }

  /**
   * Only non-zero corrections that are not PlusDurchschnittKorrekturpunkte are listed; for
   * example, a correction of 0 is dropped.
   */
  private boolean showInList(Korrekturpunkte kp) {
    if (kp instanceof PlusDurchschnittKorrekturpunkte) {
      return false;
    }
    return !(kp instanceof PlusDurchschnittKorrekturpunkte) && kp.getPunkte().signum() != 0;
  }

  private void generate(Korrekturpunkte korr) throws IOException {
    startObject();
    num("points", korr.getPunkte());
    optionalString("reason", korr.getGrund());
    endObject();
  }

  private void generate(Durchgang durchgang) throws IOException {
    startObject();
    // Must be set before isBarometer and any nested round, match or board output, since those all
    // read the current session.
    this.durchgang = durchgang;
    num("num", durchgang.getNummer());
    Boardserie boardserie = durchgang.getBoardserie(new DurchgangsBoardserienScope());
    if (boardserie != null) {
      generate("boardset", boardserie);
    }
    // Barometer sessions are written round by round; non-barometer team sessions write their
    // matches without a round number; any other session writes neither list.
    if (isBarometer()) {
      gen.writeArrayFieldStart("rounds");
      int anzRunden = durchgang.getMovement().getRundenzahl();
      for (int runde = 1; runde <= anzRunden; runde++) {
        generateRunde(runde);
      }
      gen.writeEndArray();
    }
    else if (durchgang instanceof TeamDurchgang) {
      array("matches", ((TeamDurchgang) durchgang).getMatches(), this::generate);
    }
    // One record per pair number that has a private score in this session; pairs without one are
    // filtered out rather than written as null.
    array("pairRecords",
        durchgang.getGruppe().getPaare(false, false).stream().mapToInt(Paar::getNummer).mapToObj(durchgang::getPrivatScore).filter(Objects::nonNull).collect(Collectors.toList()),
        this::generate);
    // A per-session result is written only when the flight has more than one session; otherwise
    // the flight result already covers it.
    if (!durchgang.getGruppe().isEinzeldurchgang()) {
      if (durchgang instanceof TeamDurchgang) {
        generate("result", ((TeamDurchgang) durchgang).getTeamErgebnis());
      }
      else {
        generate("result", durchgang.getErgebnis());
      }
    }
    endObject();
    // Cleared so that no later output can run against a stale session.
    this.durchgang = null;
  }

  /**
   * Only a BegegnungDurchgangMovement can report a non-barometer session; every other movement
   * type counts as barometer.
   */
  private boolean isBarometer() {
    DurchgangMovement movement = durchgang.getMovement();
    if (movement instanceof BegegnungDurchgangMovement) {
      return ((BegegnungDurchgangMovement) movement).isBarometer();
    }
    return true;
  }

  /**
   * Writes one round: its own board set, any segment board sets for this round, the standing up to
   * this round, and for team sessions the matches of the round.
   */
  private void generateRunde(int runde) throws IOException {
    startObject();

    num("num", runde);
    Boardserie boardserie = durchgang.getBoardserie(new RundenBoardserienScope(runde));
    if (boardserie != null) {
      generate("boardset", boardserie);
    }

    // Keeps only segment scopes whose round equals this round, then sorts them by their natural
    // order before writing.
    List<BoardserienScope> segmentBoardsetScopes =
        durchgang.getBoardserienScopes().stream()
            .filter(candidate -> candidate instanceof SegmentBoardserienScope && ((SegmentBoardserienScope) candidate).getRunde() == runde)
            .collect(Collectors.toList());
    if (!segmentBoardsetScopes.isEmpty()) {
      Collections.sort(segmentBoardsetScopes);
      gen.writeArrayFieldStart("segmentBoardsets");
      for (BoardserienScope scope : segmentBoardsetScopes) {
        // A null field name makes generate(String, Boardserie) open an unnamed object, as required
        // inside the array.
        generate(null, durchgang.getBoardserie(scope));
      }
      gen.writeEndArray();
    }

    Gruppe gruppe = durchgang.getGruppe();
    if (gruppe instanceof TeamturnierGruppe) {
      // The team standing as of this round.
      generate("result", ((TeamturnierGruppe) gruppe).getErgebnis(1, runde, true));
    }
    else {
      // The standing up to this round within this session, identified by its number.
      generate("result", ((NichtTeamGruppe) gruppe).getErgebnisBisRunde(durchgang.getNummer(), runde));
    }

    if (durchgang instanceof TeamDurchgang) {
      Map<Boolean, List<Match>> matchMap =
          ((TeamDurchgang) durchgang).getMatchesFuerRunde(runde).stream().collect(Collectors.partitioningBy(Match::isSandkastenMatch));
      List<Match> matches = matchMap.get(Boolean.FALSE);
      List<Match> triangleMatches = matchMap.get(Boolean.TRUE);
      // A match with isSandkastenMatch true is kept only when both its open and closed rounds are
      // at least this round. For example, open 2 and closed 3 is kept in round 2 but dropped in
      // round 3.
      triangleMatches.removeIf(match -> match.getRundeOpen() < runde || match.getRundeClosed() < runde);
      array("matches", matches, m -> generate(m, runde));
      if (!triangleMatches.isEmpty()) {
        array("triangleMatches", triangleMatches, m -> generate(m, runde));
      }
    }

    endObject();
  }

  private void generate(Match match) throws IOException {
    // Round 0 means the match is written without a round field.
    generate(match, 0);
  }

  private void generate(Match match, int runde) throws IOException {
    startObject();

    if (runde > 0) {
      num("round", runde);
    }
    Boardserie boardserie = durchgang.getBoardserie(new MatchBoardserienScope(match));
    if (boardserie != null) {
      generate("boardset", boardserie);
    }

    num("home", match.getHomeTeamNr());
    num("visiting", match.getVisitingTeamNr());
    MatchResultat resultat = match.getResultat();
    num("vpHome", resultat.getSiegpunkteHome());
    num("vpVisiting", resultat.getSiegpunkteVisiting());
    // Plus and minus points first; a split sum adds its reversed view's minus and plus, giving
    // four numbers instead of two.
    gen.writeArrayFieldStart("points");
    MatchBoardErgebnissumme erg = match.getErgebnissumme();
    gen.writeNumber(erg.getPlusPunkte().toBigDecimal());
    gen.writeNumber(erg.getMinusPunkte().toBigDecimal());
    if (erg.isSplitted()) {
      MatchBoardErgebnissumme ergVis = erg.reverse();
      gen.writeNumber(ergVis.getMinusPunkte().toBigDecimal());
      gen.writeNumber(ergVis.getPlusPunkte().toBigDecimal());
    }
    gen.writeEndArray();
    gen.writeArrayFieldStart("segments");
    // Segments are numbered from 1 to getAnzahlSegmente inclusive.
    for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
      generate(match.getSegment(i));
    }
    gen.writeEndArray();

    endObject();
  }

  private void generate(Match.Segment segment) throws IOException {
    startObject();

    gen.writeArrayFieldStart("points");
    MatchBoardErgebnissumme erg = segment.getErgebnissumme();
    gen.writeNumber(erg.getPlusPunkte().toBigDecimal());
    gen.writeNumber(erg.getMinusPunkte().toBigDecimal());
    if (erg.isSplitted()) {
      MatchBoardErgebnissumme ergVis = erg.reverse();
      gen.writeNumber(ergVis.getMinusPunkte().toBigDecimal());
      gen.writeNumber(ergVis.getPlusPunkte().toBigDecimal());
    }
    gen.writeEndArray();
    Boardserie boardserie = durchgang.getBoardserie(new MatchSegmentBoardserienScope(segment.getMatch(), segment.getNr()));
    if (boardserie != null) {
      generate("boardset", boardserie);
    }

    List<Integer> boardnummern = segment.getBoards().stream().map(Board::getNummer).collect(Collectors.toList());
    // Board numbers are compressed by intervalCode before writing.
    List<Integer> boards = intervalCode(boardnummern);
    array("boards", boards, gen::writeNumber);

    gen.writeObjectFieldStart("lineup");
    Match.Segment.LineUp lineUp = segment.getLineUp();
    List<Spieler> homeSpieler = segment.getMatch().getHomeTeam().getSpieler();
    List<Spieler> visitingSpieler = segment.getMatch().getVisitingTeam().getSpieler();
    // Seats are in North, South, East, West order; each is written as its index in the team's
    // member list, or null when the seat is empty or holds someone not on the team.
    Spieler[] homeLineUp = new Spieler[] {lineUp.getHomeNord(), lineUp.getHomeSued(), lineUp.getHomeOst(), lineUp.getHomeWest()};
    Spieler[] visitingLineUp =
        new Spieler[] {lineUp.getVisitingNord(), lineUp.getVisitingSued(), lineUp.getVisitingOst(), lineUp.getVisitingWest()};
    gen.writeArrayFieldStart("home");
    for (Spieler s : homeLineUp) {
      int index = homeSpieler.indexOf(s);
      if (index < 0) {
        gen.writeNull();
      }
      else {
        gen.writeNumber(index);
      }
    }
    gen.writeEndArray();
    gen.writeArrayFieldStart("visiting");
    for (Spieler s : visitingLineUp) {
      int index = visitingSpieler.indexOf(s);
      if (index < 0) {
        gen.writeNull();
      }
      else {
        gen.writeNumber(index);
      }
    }
    gen.writeEndArray();
    endObject();

    endObject();
  }

  /**
   * Sortiert die übergebene Liste und liefert eine neue Liste, in der Folgen aufeinanderfolgender Nummern nur als Anfang und Ende stehen,
   * gefolgt von den Einzelnummern in umgekehrter Reihenfolge.
   */
  private List<Integer> intervalCode(List<Integer> boards) {
    // Sorts the caller's list in place. For example, [7, 1, 2, 3, 5, 9, 10] becomes [1, 2, 3, 5,
    // 7, 9, 10], and the result is [1, 3, 9, 10, 7, 5]. An empty list gives an empty result, and a
    // repeated number starts a new run.
    Collections.sort(boards);
    List<Integer> result = new ArrayList<>();
    List<Integer> einzelboards = new LinkedList<>();
    Iterator<Integer> iter = boards.iterator();
    if (iter.hasNext()) {
      int start = iter.next();
      int akt = start;
      while (iter.hasNext()) {
        int next = iter.next();
        // A gap closes the current run; a run of length one goes to the singles instead of
        // becoming a start and end pair.
        if (next != akt + 1) {
          if (start != akt) {
            result.add(start);
            result.add(akt);
          }
          else {
            // Inserting at the front reverses the singles, so they end up in descending order.
            einzelboards.add(0, start);
          }
          start = next;
        }
        akt = next;
      }
      // The last run is never closed inside the loop, so it is flushed here.
      if (start != akt) {
        result.add(start);
        result.add(akt);
      }
      else {
        einzelboards.add(0, start);
      }
    }
    result.addAll(einzelboards);
    return result;
  }

  private void generate(DurchgangPrivatScore privatScore) throws IOException {
    startObject();

    num("num", privatScore.getPaar().getNummer());
    // The sitouts object is written only when at least one sitout upgrade was applied.
    if (privatScore.getAnzahlAufwertungen() > 0) {
      gen.writeObjectFieldStart("sitouts");
      num("count", privatScore.getAnzahlAufwertungen());
      num("average", privatScore.getAufwertungswert());
      endObject();
    }
    array("rounds", privatScore.getRundenScores(true), this::generate);

    endObject();
  }

  private void generate(DurchgangPrivatScore.RundenPrivatScore rundenPrivatScore) throws IOException {
    startObject();

    num("round", rundenPrivatScore.getRunde());

    // Individual rounds list two opponents and a partner; every other round score is cast to
    // PaarRundenPrivatScore and has a single opponent.
    if (rundenPrivatScore instanceof IndividualRundenPrivatScore) {
      gen.writeArrayFieldStart("opponents");
      gen.writeNumber(((IndividualRundenPrivatScore) rundenPrivatScore).getGegner1().getNummer());
      gen.writeNumber(((IndividualRundenPrivatScore) rundenPrivatScore).getGegner2().getNummer());
      gen.writeEndArray();
      num("partner", ((IndividualRundenPrivatScore) rundenPrivatScore).getPartner().getNummer());
    }
    else {
      num("opponent", ((PaarRundenPrivatScore) rundenPrivatScore).getGegner().getNummer());
    }

    // The scope is taken from the round's first board score, so each round needs at least one
    // board score, or get(0) throws.
    BoardserienScope scope = rundenPrivatScore.getBoardScores().get(0).getScope();
    optionalString("scope", scope.getId());

    List<Integer> boardNummern = rundenPrivatScore.getBoardScores().stream().map(DurchgangPrivatScore.BoardPrivatScore::getBoardNr).collect(Collectors.toList());
    List<Integer> boards = intervalCode(boardNummern);
    array("boards", boards, gen::writeNumber);

    FixedDecimal res = rundenPrivatScore.getRundenergebnis();
    if (res != null) {
      num("res", res);
    }
    // Two numbers, in order: summed board score, then normalized board score.
    array("points", Arrays.asList(rundenPrivatScore.getBoardsSummiert(), rundenPrivatScore.getBoardsNormiert()), val -> gen.writeNumber(val.toBigDecimal()));

    endObject();
  }

  private void generate(String field, Boardserie boardserie) throws IOException {
    // With a field name, the board set is written as a named member; with null, as an array
    // element.
    if (field != null) {
      gen.writeObjectFieldStart(field);
    }
    else {
      gen.writeStartObject();
    }
    optionalString("scope", boardserie.getScope().getId());
    array("boards", boardserie.getBoards(), this::generate);
    endObject();
  }

  private void generate(Board board) throws IOException {
    startObject();
    int nr = board.getNummer();
    num("num", nr);
    // Vulnerability and dealer are written, as enum ordinals, only when they differ from the
    // standard values for this board number.
    if (board.getGefahrenlage() != Vulnerability.getVulnerability(nr)) {
      num("vul", board.getGefahrenlage().ordinal());
    }
    if (board.getTeiler() != Direction.getDealer(nr)) {
      num("dealer", board.getTeiler().ordinal());
    }
    Deal deal = board.getTeilung();
    if (deal != null) {
      // The stored deal is the PBN text of the deal without its first two characters.
      string("deal", PBN.toString(deal).substring(2));

      // Double-dummy and par data are optional; any exception while computing or writing them
      // skips the rest of both.
      try {
        DoubleDummy dd = deal.getDoubleDummy();
        // One row per direction in Direction.VALUES order, each holding the trick counts in
        // Denomination.values() order.
        array("dd", Direction.VALUES, direction -> {
          gen.writeStartArray();
          for (Denomination denomination : Denomination.values()) {
            gen.writeNumber(dd.getTricks(direction, denomination));
          }
          gen.writeEndArray();
        });
        gen.writeArrayFieldStart("par");
        List<PlayedContract> contracts = dd.getParContracts();
        for (PlayedContract contract : contracts) {
          boolean bothSides = false;
          Direction declarer = contract.getDeclarer();
          if (declarer != null) {
            // Checks with contains, and so with equals, whether the partner holds the same par
            // contract. If so, only one entry is kept: the North or East one is skipped, and the
            // South or West one gets the partner's abbreviation in front.
            PlayedContract pc = new PlayedContract(declarer.getPartner(), contract.getLevel(), contract.getDenomination(), contract.getRisk(), contract.getTricks());
            if (contracts.contains(pc)) {
              if (declarer == Direction.NORTH || declarer == Direction.EAST) {
                continue;
              }
              bothSides = true;
            }
          }

          StringBuilder sb = new StringBuilder();
          sb.append(contract.getContract().toString(PBN.PBN_LOCALE));
          // A pass has no trick count appended.
          if (!contract.isPass()) {
            sb.append(" ");
            sb.append(contract.getTricks());
          }
          if (bothSides) {
            sb.insert(0, declarer.getPartner().getAbbrevation(PBN.PBN_LOCALE));
          }
          gen.writeString(sb.toString());
        }
        gen.writeEndArray();
      }
      catch (Exception e) {
        // DoubleDummy wird nicht berücksichtigt
        while (gen.getOutputContext().inArray()) {
          // Closes every array still open, whether the partly written inner row, dd or par, so
          // that the board object stays well formed. Arrays that were already complete remain in
          // the output.
          gen.writeEndArray();
        }
      }
    }
    gen.writeArrayFieldStart("scorings");
    int anzScoregruppen = board.getAnzahlScoregruppen();
    PaarScoreverfahren svf = durchgang.getGruppe().getScoreverfahren();
    ButlerScoreverfahren bsvf = svf instanceof ButlerScoreverfahren ? (ButlerScoreverfahren) svf : null;
    Integer[] nsDatum = new Integer[anzScoregruppen];
    Integer[] owDatum = new Integer[anzScoregruppen];
    // For each score group in order, writes that group's pairings and, under Butler scoring,
    // collects NS and EW score frequencies to compute the group's datum.
    for (int sg = 0; sg < anzScoregruppen; sg++) {
      PaarScoreverfahren.Frequenzen nsFreq = new PaarScoreverfahren.Frequenzen(true);
      PaarScoreverfahren.Frequenzen owFreq = new PaarScoreverfahren.Frequenzen(false);
      for (Paarung paarung : board.getPaarungen()) {
        if (paarung.getScoregruppe() == sg) {
          generate(paarung);

          if (bsvf != null) {
            Score score = paarung.getScore();
            if (score != null) {
              SingleScore nsScore = score.getNordSuedScore();
              SingleScore owScore = score.getOstWestScore();
              if (nsScore instanceof SpielpunktScore) {
                nsFreq.add((SpielpunktScore) nsScore);
              }
              else if (nsScore instanceof GewichteterScore) {
                nsFreq.add((GewichteterScore) nsScore);
              }
              if (owScore instanceof SpielpunktScore) {
                owFreq.add((SpielpunktScore) owScore);
              }
              else if (owScore instanceof GewichteterScore) {
                owFreq.add((GewichteterScore) owScore);
              }
            }
          }
        }
      }

      if (bsvf != null) {
        // A datum is computed only when a group has at least one counted score; otherwise both
        // entries for that group stay null.
        if (nsFreq.getCount() > 0 || owFreq.getCount() > 0) {
          nsDatum[sg] = bsvf.getDatumScore(nsFreq);
          owDatum[sg] = bsvf.getDatumScore(owFreq);
        }
      }
    }
    gen.writeEndArray();
    if (bsvf != null) {
      // A single datum field is written only when there is exactly one score group and its NS and
      // EW datums are equal and non-null. For example, one group with 430 on both sides gives
      // "datum": 430, while two groups give nsDatum and ewDatum arrays with null for missing
      // entries.
      if (anzScoregruppen != 1 || nsDatum[0] == null || !nsDatum[0].equals(owDatum[0])) {
        gen.writeArrayFieldStart("nsDatum");
        for (Integer datum : nsDatum) {
          if (datum != null) {
            gen.writeNumber(datum.intValue());
          }
          else {
            gen.writeNull();
          }
        }
        gen.writeEndArray();
        gen.writeArrayFieldStart("ewDatum");
        for (Integer datum : owDatum) {
          if (datum != null) {
            gen.writeNumber(datum.intValue());
          }
          else {
            gen.writeNull();
          }
        }
        gen.writeEndArray();
      }
      else {
        num("datum", nsDatum[0].intValue());
      }
    }
    endObject();
  }

  private void generate(Paarung paarung) throws IOException {
    startObject();
    num("round", paarung.getRunde());

    int ns = paarung.getNordSued();
    int ow = paarung.getOstWest();
    // In individual tournaments each side number packs two players, which Individualturnier.nr1
    // and nr2 separate.
    if (turnier.getArt() == Turnierart.INDIVIDUAL) {
      num("n", Individualturnier.nr1(ns));
      num("s", Individualturnier.nr2(ns));
      num("e", Individualturnier.nr1(ow));
      num("w", Individualturnier.nr2(ow));
    }
    else {
      // In team tournaments a side number above 9800 is written as the negated last two digits;
      // for example, 9803 becomes -3.
      num("ns", ns > 9800 && turnier.getArt() == Turnierart.TEAM ? -(ns % 100) : ns);
      num("ew", ow > 9800 && turnier.getArt() == Turnierart.TEAM ? -(ow % 100) : ow);
    }
    // Score group 0 is left implicit.
    if (paarung.getScoregruppe() > 0) {
      num("scoregroup", paarung.getScoregruppe());
    }

    PlayedContract contract = paarung.getKontrakt();
    if (contract != null) {
      StringBuilder sb = new StringBuilder();
      sb.append(contract.getContract().toString(PBN.PBN_LOCALE));
      if (!contract.isPass()) {
        sb.append(" ");
        sb.append(contract.getTricks());
      }
      string("contract", sb.toString());
    }
    if (paarung.getAusspiel() != null) {
      string("lead", PBN.toString(paarung.getAusspiel()));
    }
    Score score = paarung.getScore();
    if (score != null) {
      // A SpielpunktScore is written as one plain score. Equal weighted scores on both sides
      // become one weighted array. Anything else is written per side, either as a weighted array
      // or as a string.
      if (score instanceof SpielpunktScore) {
        num("score", ((SpielpunktScore) score).getResultat());
      }
      else {
        SingleScore nsScore = score.getNordSuedScore();
        SingleScore owScore = score.getOstWestScore();
        if (nsScore instanceof GewichteterScore && nsScore.equals(owScore)) {
          generate("weighted", (GewichteterScore) nsScore);
        }
        else {
          if (nsScore instanceof GewichteterScore) {
            generate("nsWeighted", (GewichteterScore) nsScore);
          }
          else if (nsScore instanceof SpielpunktScore) {
            string("nsScore", Integer.toString(((SpielpunktScore) nsScore).getResultat()));
          }
          else {
            string("nsScore", nsScore.formatted());
          }
          if (owScore instanceof GewichteterScore) {
            generate("ewWeighted", (GewichteterScore) owScore);
          }
          else if (owScore instanceof SpielpunktScore) {
            string("ewScore", Integer.toString(((SpielpunktScore) owScore).getResultat()));
          }
          else {
            string("ewScore", owScore.formatted());
          }
        }
      }
    }

    Board board = paarung.getBoard();
    switch (turnier.getArt()) {
      case TEAM: {
        Map<Integer, FixedDecimal> teamErgebnis = board.getTeamErgebnis();
        // Team results are looked up by the side number modulo 100; for example, 1203 looks up key
        // 3.
        FixedDecimal teamRes = teamErgebnis.get(Integer.valueOf(ns % 100));
        if (teamRes != null) {
          num("nsTeamRes", teamRes);
        }
        teamRes = teamErgebnis.get(Integer.valueOf(ow % 100));
        if (teamRes != null) {
          num("ewTeamRes", teamRes);
        }
      }
      // Teamturniere geben zusätzlich die Paarergebnisse aus
      case PAAR: {
        // Per-pair board results come from the current session, and a null value leaves its field
        // out.
        FixedDecimal pkt = durchgang.getErgebnisFuerBoard(ns, board);
        if (pkt != null) {
          num("nsRes", pkt);
        }
        pkt = durchgang.getErgebnisFuerBoard(ow, board);
        if (pkt != null) {
          num("ewRes", pkt);
        }
        break;
      }
      case INDIVIDUAL: {
        FixedDecimal pkt1 = durchgang.getErgebnisFuerBoard(Individualturnier.nr1(ns), board);
        FixedDecimal pkt2 = durchgang.getErgebnisFuerBoard(Individualturnier.nr2(ns), board);
        // When both players of a side have the same result, one combined field is written;
        // otherwise each player's result is written on its own, skipping nulls.
        if (pkt1 != null && pkt1.equals(pkt2)) {
          num("nsRes", pkt1);
        }
        else {
          if (pkt1 != null) {
            num("nRes", pkt1);
          }
          if (pkt2 != null) {
            num("sRes", pkt2);
          }
        }
        pkt1 = durchgang.getErgebnisFuerBoard(Individualturnier.nr1(ow), board);
        pkt2 = durchgang.getErgebnisFuerBoard(Individualturnier.nr2(ow), board);
        if (pkt1 != null && pkt1.equals(pkt2)) {
          num("ewRes", pkt1);
        }
        else {
          if (pkt1 != null) {
            num("eRes", pkt1);
          }
          if (pkt2 != null) {
            num("wRes", pkt2);
          }
        }
        break;
      }
      default:
        break;
    }
    endObject();
  }

  /**
   * Each part of the weighted score becomes an object with an integer weight and its score; the
   * Double part of each triple is not written.
   */
  private void generate(String field, GewichteterScore score) throws IOException {
    gen.writeArrayFieldStart(field);
    for (Triple<SpielpunktScore, Integer, Double> anteil : score.getAnteile()) {
      startObject();
      num("weight", anteil.second().intValue());
      num("score", anteil.first().getResultat());
      endObject();
    }
    gen.writeEndArray();
  }

  private String getFileName(Turnier turnier) {
    return Utilities.convertToFileName(turnier.toString()) + JSON_EXT;
  }

  private void startObject() throws IOException {
    gen.writeStartObject();
  }

  private void endObject() throws IOException {
    gen.writeEndObject();
  }

  private void string(String field, String value) throws IOException {
    gen.writeStringField(field, value);
  }

  private void optionalString(String field, String value) throws IOException {
    // Fields whose value Utilities.isEmptyString reports as empty are left out instead of being
    // written.
    if (!Utilities.isEmptyString(value)) {
      string(field, value);
    }
  }

  private void date(String field, Date value) throws IOException {
    string(field, Utilities.yyyy_MM_dd(value));
  }

  private void optionalDate(String field, Date value) throws IOException {
    if (value != null) {
      date(field, value);
    }
  }

  private void num(String field, long value) throws IOException {
    gen.writeNumberField(field, value);
  }

  private void num(String field, FixedDecimal value) throws IOException {
    // Written through BigDecimal, so the decimal digits of the FixedDecimal reach the JSON number
    // unchanged.
    gen.writeNumberField(field, value.toBigDecimal());
  }

  private void bool(String field, boolean value) throws IOException {
    gen.writeBooleanField(field, value);
  }

  /**
   * Schreibt ein JSON-Array unter dem Namen field, dessen Elemente mit func aus den Werten von coll erzeugt werden.
   */
  private <T> void array(String field, Iterable<? extends T> coll, GeneratorFunction<T> func) throws IOException {
    // An empty collection gives an empty array. Element functions write exactly one value per
    // element, null where nothing exists, so positions line up; the memIdx and lineup indices rely
    // on this.
    gen.writeArrayFieldStart(field);
    for (T t : coll) {
      func.generate(t);
    }
    gen.writeEndArray();
  }

  /**
   * Like a consumer, but allowed to throw the IOException that the Jackson write calls declare.
   */
  private interface GeneratorFunction<T> {

    public void generate(T t) throws IOException;

  }

}
