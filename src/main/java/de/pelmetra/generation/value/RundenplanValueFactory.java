/*
 * Builds the printable round schedule for one group and one Durchgang: create fills the tournament
 * header and then calls runden, which picks a builder by movement type. The pair/individual
 * builder makes one RundenValue per round with a fixed set of sections and sorts each Begegnung
 * into its section. The team builder derives rounds from the score sections, keys them by (round,
 * sub-index) in a sorted map, then adds byes and orders each section's matches by table. In both
 * cases matches are first collected in a map from section value to list and only then copied into
 * the section arrays.
 */
package de.pelmetra.generation.value;

import de.pelmetra.external.score.PelmeTraSandkastenSection;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.PelmeTraScoreSections;
import de.pelmetra.generation.value.RundenplanValue.AbteilungValue;
import de.pelmetra.generation.value.RundenplanValue.BegegnungValue;
import de.pelmetra.generation.value.RundenplanValue.IndividualBegegnungValue;
import de.pelmetra.generation.value.RundenplanValue.PaarBegegnungValue;
import de.pelmetra.generation.value.RundenplanValue.RundenValue;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.BegegnungDurchgangMovement;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.movement.team.FreiesTeamDurchgangMovement;
import de.pelmetra.movement.team.FullTeamDurchgangMovement;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.team.Bye;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.Pair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class RundenplanValueFactory extends ValueFactory {


  public RundenplanValueFactory(boolean publish) {
    super(publish);
  }



  public RundenplanValue create(Gruppe gruppe, int durchgang, int abRunde, int bisRunde) {
    RundenplanValue value = new RundenplanValue();
    Turnier turnier = gruppe.getTurnier();
    value.turnier = turnier.getName();
    value.ort = turnier.getOrt();
    value.datum = turnier.getDatumVonBis();
    // The weekday is only shown for a single-day tournament with a known start date; otherwise it
    // is empty.
    value.wochentag = (turnier.getDatum() != null && turnier.getBisDatum() == null) ? new SimpleDateFormat("EEEE").format(turnier.getDatum()) : "";
    // Group name and Durchgang are blanked (empty string, 0) when there is only one, so the output
    // omits them.
    value.gruppe = (gruppe.getTurnier().getAnzahlGruppen() > 1) ? gruppe.getName() : "";
    value.durchgang = (gruppe.getAnzahlDurchgaenge() > 1) ? durchgang : 0;
    value.isIndividualturnier = (turnier.getArt() == Turnierart.INDIVIDUAL);
    
    // create runden
    List<RundenValue> runden = runden(gruppe, durchgang);
    // Rounds are filtered only after all are built, with inclusive bounds: abRunde 2 and bisRunde
    // 3 keep rounds 2 and 3, and in team plans every segment entry whose runde is 2 or 3.
    for (Iterator<RundenValue> iter = runden.iterator(); iter.hasNext(); ) {
      int runde = iter.next().runde;
      if (runde < abRunde || runde > bisRunde) {
        iter.remove();
      }
    }

    value.runden = runden.toArray(new RundenValue[runden.size()]);
    return value;
  }



  private List<RundenValue> runden(Gruppe gruppe, int durchgang) {
    DurchgangMovement dgMovement = gruppe.getMovement().getDurchgangMovement(durchgang);
    // Precondition for the else branch: the movement must be a FullTeamDurchgangMovement and the
    // group a TeamturnierGruppe, otherwise the casts throw ClassCastException.
    if (dgMovement instanceof BegegnungDurchgangMovement)
      return runden(gruppe, durchgang, (BegegnungDurchgangMovement) dgMovement);
    else
      return runden((TeamturnierGruppe) gruppe, durchgang, (FullTeamDurchgangMovement) dgMovement);
  }



  /**
   * Creates rounds 1 to getRundenzahl, each with getAnzahlAbteilungen empty sections, then places
   * every Begegnung by its 1-based round and 0-based section index.
   */
  private List<RundenValue> runden(Gruppe gruppe, int durchgang, BegegnungDurchgangMovement dgMovement) {
    List<RundenValue> rvals = new ArrayList<RundenValue>();
    for (int runde = 1; runde <= dgMovement.getRundenzahl(); runde++) {
      RundenValue rval = new RundenValue();
      rval.runde = runde;
      rval.bezeichnung = Integer.toString(runde);
      int anzAbt = dgMovement.getAnzahlAbteilungen();
      rval.abteilungen = new AbteilungValue[anzAbt];
      for (int abt = 0; abt < anzAbt; abt++) {
        AbteilungValue aval = new AbteilungValue();
        // The section label is only filled when there is more than one section.
        aval.abteilung = (dgMovement.getAnzahlAbteilungen() > 1) ? Movements.SECTION() + ' ' + gruppe.getAbteilungsname(durchgang, abt) : "";
        rval.abteilungen[abt] = aval;
      }
      rvals.add(rval);
    }

    // create begegnungen
    Map<AbteilungValue, List<BegegnungValue>> begegnungMap = new HashMap<>();
    boolean isIndividual = (gruppe.getTurnier().getArt() == Turnierart.INDIVIDUAL);
    for (Begegnung b : dgMovement.getBegegnungen()) {
      BegegnungValue bval;
      boolean fehlpaar;
      if (isIndividual) {
        IndividualBegegnungValue ibval = new IndividualBegegnungValue();
        // In an individual tournament each NS and EW number encodes two player numbers, split by
        // nr1 and nr2 and each looked up as a Paar.
        int nordNr = Individualturnier.nr1(b.getNordSued());
        int suedNr = Individualturnier.nr2(b.getNordSued());
        int ostNr = Individualturnier.nr1(b.getOstWest());
        int westNr = Individualturnier.nr2(b.getOstWest());
        ibval.nordNr = Integer.toString(nordNr);
        ibval.suedNr = Integer.toString(suedNr);
        ibval.ostNr = Integer.toString(ostNr);
        ibval.westNr = Integer.toString(westNr);
        Paar nord = gruppe.getPaar(nordNr);
        Paar sued = gruppe.getPaar(suedNr);
        Paar ost = gruppe.getPaar(ostNr);
        Paar west = gruppe.getPaar(westNr);
        ibval.nord = paar(nord);
        ibval.sued = paar(sued);
        ibval.ost = paar(ost);
        ibval.west = paar(west);
        bval = ibval;
        // If any participant is a Fehlpaar the board fields stay empty, so no boards are printed
        // for that table.
        fehlpaar = nord.isFehlpaar() || sued.isFehlpaar() || ost.isFehlpaar() || west.isFehlpaar();
      }
      else {
        PaarBegegnungValue pbval = new PaarBegegnungValue();
        int nordSuedNr = b.getNordSued();
        int ostWestNr = b.getOstWest();
        pbval.nordSuedNr = Integer.toString(nordSuedNr);
        pbval.ostWestNr = Integer.toString(ostWestNr);
        Paar nordSued = gruppe.getPaar(nordSuedNr);
        Paar ostWest = gruppe.getPaar(ostWestNr);
        pbval.nordSued = paar(nordSued);
        pbval.ostWest = paar(ostWest);
        bval = pbval;
        fehlpaar = nordSued.isFehlpaar() || ostWest.isFehlpaar();
      }

      bval.tisch = Integer.toString(b.getTisch());
      if (fehlpaar) {
        bval.boards = bval.boardsBis = bval.boardsAb = "";
      }
      else {
        List<Integer> boards = b.getBoardnummern();
        // First and last board are only set for consecutive numbering, e.g. boards 7, 8, 9 give 7
        // and 9; the list must not be empty.
        if (b.hatFortlaufendeBoardnummern()) {
          bval.boardsAb = Integer.toString(boards.get(0));
          bval.boardsBis = Integer.toString(boards.get(boards.size()-1));
        }
        else {
          bval.boardsAb = bval.boardsBis = "";
        }
        bval.boards = b.getBoardnummernAsString();
      }
      
      // getRunde is 1-based, hence the minus one; getAbteilung must be a valid index into the
      // section array.
      AbteilungValue aval = rvals.get(b.getRunde() - 1).abteilungen[b.getAbteilung()];
      List<BegegnungValue> bvals = begegnungMap.get(aval);
      if (bvals == null) {
        bvals = new ArrayList<BegegnungValue>();
        begegnungMap.put(aval, bvals);
      }
      bvals.add(bval);
    }

    // add begegnungen
    for (RundenValue rval : rvals) {
      // Sections without matches get an empty array rather than null.
      for (AbteilungValue aval : rval.abteilungen) {
        List<BegegnungValue> bvals = begegnungMap.get(aval);
        if (bvals != null)
          aval.begegnungen = bvals.toArray(new BegegnungValue[bvals.size()]);
        else
          aval.begegnungen = new BegegnungValue[0];
      }
    }
    return rvals;
  }



  /**
   * Rounds come from the score sections, not from a round count; each match is keyed by (round,
   * segment or sub-round), and the TreeMap sorts rounds by the first, then the second component.
   */
  private List<RundenValue> runden(TeamturnierGruppe gruppe, int durchgang, FullTeamDurchgangMovement dgMovement) {
    int anzSegmente = dgMovement.getAnzahlSegmente();
    int anzSegmenteImSandkasten = dgMovement.getAnzahlSegmenteImSandkasten();
    int rundenzahl = gruppe.getDurchgang().getRundenzahl();
    // Segment numbers are appended to round labels only with more than one segment or a
    // FreiesTeamDurchgangMovement.
    boolean mitSegmenten = (anzSegmente > 1) || (dgMovement instanceof FreiesTeamDurchgangMovement);
    Map<Pair<Integer,Integer>,RundenValue> rvalMap = new TreeMap<>(new Comparator<Pair<Integer,Integer>>() {
      public int compare(Pair<Integer,Integer> p1, Pair<Integer,Integer> p2) {
        int resultat = p1.first() - p2.first();
        if (resultat == 0)
          resultat = p1.second() - p2.second();
        return resultat;
      }
    });
    Map<AbteilungValue, List<BegegnungValue>> begegnungMap = new HashMap<>();
    for (PelmeTraScoreSection section : PelmeTraScoreSections.getScoreSections(gruppe.getDurchgang())) {
      Map<String,String> values = section.getValues();
      // A missing or non-numeric round value makes parseInt throw; a missing or unparsable segment
      // falls back to 0.
      int runde = Integer.parseInt(values.get(Movements.ROUND()));
      String segmentString = values.get(BridgeTerms.SEGMENT());
      int segment;
      if (segmentString != null)
        try {
          segment = Integer.parseInt(segmentString);
        }
        catch (NumberFormatException e) {
          segment = 0;
        }
      else
        segment = 0;
      boolean sandkasten = section instanceof PelmeTraSandkastenSection;
      boolean kurzSandkasten = sandkasten && ((PelmeTraSandkastenSection) section).isKurzSandkasten();
      boolean nonstandardSandkasten = sandkasten && !((PelmeTraSandkastenSection) section).hasStandardSegmentanzahl();
      // A split Sandkasten is a standard-count one that is short or has twice as many segments as
      // the movement, so two Sandkasten segments fall into one round segment.
      boolean splittedSandkasten = sandkasten && !nonstandardSandkasten && (kurzSandkasten || anzSegmenteImSandkasten == 2 * anzSegmente);
      for (Begegnung b : section.getBegegnungen()) {
        PaarBegegnungValue bval = new PaarBegegnungValue();
        bval.tisch = Integer.toString(b.getTisch());
        // Team numbers of 100 or more mark the second half of a Sandkasten: 103 resolves to team 3
        // and is shown as 3B, while 3 is shown as 3A.
        Team nordSued = gruppe.getTeam(b.getNordSued() % 100);
        Team ostWest = gruppe.getTeam(b.getOstWest() % 100);
        bval.nordSued = team(nordSued);
        bval.ostWest = team(ostWest);
        bval.nordSuedNr = Integer.toString(nordSued.getNummer());
        bval.ostWestNr = Integer.toString(ostWest.getNummer());
        if (sandkasten) {
          bval.nordSuedNr += (b.getNordSued() < 100) ? 'A' : 'B';
          bval.ostWestNr += (b.getOstWest() < 100) ? 'A' : 'B';
        }
        List<Integer> boards = b.getBoardnummern();
        if (b.hatFortlaufendeBoardnummern()) {
          bval.boardsAb = Integer.toString(boards.get(0));
          bval.boardsBis = Integer.toString(boards.get(boards.size()-1));
        }
        else {
          bval.boardsAb = bval.boardsBis = "";
        }
        bval.boards = b.getBoardnummernAsString();
        Pair<Integer,Integer> key;
        // A non-standard Sandkasten uses 1000 plus its segment as the second key, so its entries
        // sort after the regular segments of the same round.
        if (nonstandardSandkasten)
          key = new Pair<Integer,Integer>(runde, 1000 + b.getRunde());
        else if (splittedSandkasten) {
          // Segments are paired: with 4 Sandkasten segments, 1 and 2 map to sub-round 1, 3 and 4
          // to 2; a segment 5 goes to the next round as (5 - 4 + 1) / 2 = 1.
          if (kurzSandkasten || (b.getRunde() <= anzSegmenteImSandkasten))
            key = new Pair<Integer,Integer>(runde, (b.getRunde() + 1) / 2);
          else
            key = new Pair<Integer,Integer>(runde + 1, (b.getRunde() - anzSegmenteImSandkasten + 1) / 2);
        }
        else {
          // Sandkasten segments beyond anzSegmenteImSandkasten move to the next round unless this
          // is the last one, e.g. 2 Sandkasten segments and segment 3 give (runde + 1, 1);
          // otherwise the section's segment is used if positive, else the match's own round.
          if (sandkasten && (b.getRunde() > anzSegmenteImSandkasten) && (runde < rundenzahl))
            key = new Pair<Integer,Integer>(runde + 1, b.getRunde() - anzSegmenteImSandkasten);
          else
            key = new Pair<Integer,Integer>(runde, (segment > 0) ? segment : b.getRunde());
        }
        RundenValue rval = rvalMap.get(key);
        if (rval == null) {
          rval = new RundenValue();
          rval.runde = key.first();
          rval.bezeichnung = Integer.toString(key.first());
          if (nonstandardSandkasten) {
            // For key first 3 the label reads 3/4 followed by the triangle-match term, plus the
            // segment when segments are shown.
            rval.bezeichnung = Integer.toString(key.first()) + '/' + Integer.toString(key.first() + 1) + ' ' + BridgeTerms.TRIANGLE_MATCH();
            if (mitSegmenten)
              rval.bezeichnung += ' ' + BridgeTerms.SEGMENT() + ' ' + Integer.toString(b.getRunde());
          }
          else if (mitSegmenten)
            rval.bezeichnung += '.' + Integer.toString(key.second());
          // One unnamed section is used for a non-standard Sandkasten or fewer than two sections;
          // otherwise every round gets the same five sections, of which only open and closed are
          // in team mode.
          if (nonstandardSandkasten || (dgMovement.getAnzahlAbteilungen() < 2)) {
            rval.abteilungen = new AbteilungValue[1];
            AbteilungValue aval = new AbteilungValue();
            aval.abteilung = "";
            rval.abteilungen[0] = aval;
          }
          else {
            rval.abteilungen = new AbteilungValue[5];
            for (int i = 0; i < 5; i++) {
              rval.abteilungen[i] = new AbteilungValue();
            }
            rval.abteilungen[0].abteilung = BridgeTerms.OPEN();
            rval.abteilungen[1].abteilung = BridgeTerms.CLOSED();
            rval.abteilungen[2].abteilung = BridgeTerms.TRIANGLE_MATCH();
            rval.abteilungen[3].abteilung = BridgeTerms.TRIANGLE_MATCH() + " (a)";
            rval.abteilungen[4].abteilung = BridgeTerms.TRIANGLE_MATCH() + " (b)";
            rval.abteilungen[0].teamModus = true;
            rval.abteilungen[1].teamModus = true;
          }
          rvalMap.put(key, rval);
        }

        int abtIndex;
        // In a split Sandkasten odd segments go to index 3 (a) and even ones to 4 (b); other
        // Sandkasten matches go to index 2, and regular matches use their own section index, which
        // must fit the array.
        if (sandkasten) {
          if (nonstandardSandkasten || (dgMovement.getAnzahlAbteilungen() < 2))
            abtIndex = 0;
          else if (splittedSandkasten)
            abtIndex = 4 - (b.getRunde() % 2);
          else
            abtIndex = 2;
        }
        else
          abtIndex = b.getAbteilung();
        AbteilungValue aval = rval.abteilungen[abtIndex];
        List<BegegnungValue> bvals = begegnungMap.get(aval);
        if (bvals == null) {
          bvals = new ArrayList<BegegnungValue>();
          begegnungMap.put(aval, bvals);
        }
        bvals.add(bval);
      }
    }

    // add byes to the first two sections (or the only section) of every matching round
    for (Bye bye : gruppe.getDurchgang().getByes()) {
      // One bye value is shared by every matching section and has no table, so the sort below puts
      // it last.
      PaarBegegnungValue bval = new PaarBegegnungValue();
      bval.tisch = "";
      bval.nordSuedNr = Integer.toString(bye.teamNr());
      bval.ostWestNr = "";
      Team nordSued = gruppe.getTeam(bye.teamNr());
      bval.nordSued = team(nordSued);
      bval.ostWest = Movements.BYE();
      bval.boards = "";
      bval.boardsBis = "";
      bval.boardsAb = "";
      for (Entry<Pair<Integer,Integer>, RundenValue> entry : rvalMap.entrySet())
        if (entry.getKey().first() == bye.runde()) {
          AbteilungValue[] abtVals = entry.getValue().abteilungen;
          for (int i = 0; i < Math.min(2, abtVals.length); i++) {
            List<BegegnungValue> bvals = begegnungMap.get(abtVals[i]);
            if (bvals == null) {
              bvals = new ArrayList<BegegnungValue>();
              begegnungMap.put(abtVals[i], bvals);
            }
            bvals.add(bval);
          }
        }
    }

    // create begegnungen
    for (RundenValue rval : rvalMap.values()) {
      for (AbteilungValue aval : rval.abteilungen) {
        List<BegegnungValue> bvals = begegnungMap.get(aval);
        if (bvals != null) {
          Collections.sort(bvals, new Comparator<BegegnungValue>() {
            public int compare(BegegnungValue bv1, BegegnungValue bv2) {
              // An empty table, as for byes, counts as Integer.MAX_VALUE so those entries sort
              // after all numbered tables.
              int t1 = bv1.tisch.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(bv1.tisch);
              int t2 = bv2.tisch.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(bv2.tisch);
              return t1 - t2;
            }
          });
          aval.begegnungen = bvals.toArray(new BegegnungValue[bvals.size()]);
        }
        else
          aval.begegnungen = new BegegnungValue[0];
      }
    }
    // The list follows the map's key order, so rounds and their segments come out ascending.
    return new ArrayList<RundenValue>(rvalMap.values());
  }

}
