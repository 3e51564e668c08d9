/*
 * Keeps the standing of one pair in a match-based scoring system by splitting its board results
 * into per-round plus/minus standings and turning each round into victory points. Board results
 * and secondary correction points are routed by round into these standings, which are created on
 * demand. berechne walks every round and prefers a common artificial result (a bye, or a score
 * shared by all boards of the round) over a value computed from the round's point sum. Regular
 * results go into the sum; the others go into a list the caller passes in.
 */
package de.pelmetra.score;

import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.movement.paar.PaarBegegnungDurchgangMovement;
import de.pelmetra.score.method.MatchScorePaarwertung;
import de.pelmetra.score.method.MatchScoreverfahren;
import de.pelmetra.score.team.method.VPTeamScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Punktstand für eine Paarung im Match-Scoresystem
 *
 */
public class MatchScorePunktstand extends AbstractPunktstand {
  
  /**
   * Round standings indexed by round minus one. The list only grows: it is filled with empty
   * standings up to the highest round touched.
   */
  private final List<PlusMinusPunktstand> rundenstaende;
  /**
   * True for rounds in which this pair meets no real opponent; indexed by round minus one.
   */
  private final boolean[] byeRunden;
  /**
   * When positive, replaces the movement's boards per round as the board count used for victory
   * points.
   */
  private final int vpSkala;
  private final int maxRunde;
  
  public MatchScorePunktstand(int paarNr, Durchgang durchgang, int vpSkala) {
    super(paarNr, durchgang);
    this.rundenstaende = new ArrayList<>();
    this.vpSkala = vpSkala;
    this.maxRunde = durchgang.getRundenzahl();
    this.byeRunden = new boolean[maxRunde];
    DurchgangMovement movement;
    if((movement=durchgang.getMovement()) instanceof PaarBegegnungDurchgangMovement) {
      PaarBegegnungDurchgangMovement bdgm = (PaarBegegnungDurchgangMovement) movement;
      // For encounter movements every round starts as a bye. A round is cleared only by an
      // encounter of this pair whose opponent gives false for isFehlpaar. For other movements all
      // entries stay false.
      Arrays.fill(byeRunden, true);
      Gruppe gruppe = durchgang.getGruppe();
      bdgm.getBegegnungen().stream()
        .filter(b -> (b.getNordSued()==paarNr && !gruppe.isFehlpaar(b.getOstWest())) || (b.getOstWest()==paarNr && !gruppe.isFehlpaar(b.getNordSued())))
        .mapToInt(Begegnung::getRunde)
        .forEach(i -> byeRunden[i-1] = false);
    }
  }
  
  protected MatchScorePunktstand(MatchScorePunktstand punktstand, int abRunde, int bisRunde) {
    super(punktstand);
    this.rundenstaende = punktstand.rundenstaende.stream().map(PlusMinusPunktstand::copy).collect(Collectors.toList());
    // A bisRunde of zero or less keeps the full round count of the original.
    this.maxRunde = bisRunde>0 ? bisRunde : punktstand.maxRunde;
    this.byeRunden = new boolean[this.maxRunde];
    // Copies bye flags only from abRunde up to maxRunde, and earlier rounds stay false. Example:
    // abRunde 3 and bisRunde 5 copy indices 2 to 4 and leave indices 0 and 1 false. The round
    // standings themselves are copied in full.
    System.arraycopy(punktstand.byeRunden, abRunde-1, this.byeRunden, abRunde-1, this.maxRunde-abRunde+1);
    this.vpSkala = punktstand.vpSkala;
  }
  
  @Override
  public Punktstand restrict(int abRunde, int bisRunde) {
    return new MatchScorePunktstand(this, abRunde, bisRunde);
  }
  
  @Override
  public MatchScorePunktstand copy() {
    return new MatchScorePunktstand(this, 1, maxRunde);
  }
  
  @Override
  public Paarwertung createPaarwertung(Punktstand...staende) {
    return new MatchScorePaarwertung(this, Arrays.stream(staende).map(Punktstand::copy).toArray(i -> new MatchScorePunktstand[i]));
  }
  
  @Override
  public FixedDecimal zero() {
    return new FixedDecimal(0, getTeamScoreverfahren().getNachkommastellen());
  }
  
  public RundenPaarwertung getRundenwertung(int runde) {
    // Returns null when the round was never touched or its standing is still empty.
    if(this.rundenstaende.size()>=runde) {
      PlusMinusPunktstand rundenstand = this.rundenstaende.get(runde-1);
      if(!rundenstand.isEmpty())
        return rundenstand.createPaarwertung();
    }
    return null;
  }
  
  public int getAnzahlBoards() {
    // Sums over every round standing, empty ones included, since the stream applies no filter.
    return streamRundenPaarwertungen().mapToInt(Paarwertung::getAnzahlBoards).sum();
  }
  
  public FixedDecimal getBoardPunktsumme() {
    // With no round standings the result is zero, at the scoring method's decimal places for
    // summed board results.
    return streamRundenPaarwertungen().map(Paarwertung::getBoardPunktSumme).collect(Collectors.reducing(FixedDecimal::add)).orElse(new FixedDecimal(0, getScoreverfahren().getBoardSummiertNachkommastellen()));
  }
  
  private Stream<RundenPaarwertung> streamRundenPaarwertungen() {
    return rundenstaende.stream().map(punktstand -> punktstand.createPaarwertung());
  }
  
  @Override
  public MatchScoreverfahren getScoreverfahren() {
    return (MatchScoreverfahren) super.getScoreverfahren();
  }
  
  public VPTeamScoreverfahren getTeamScoreverfahren() {
    return getScoreverfahren().getTeamScoreverfahren();
  }
  
  private int getRunde(Board board) {
    Paarung paarung = board.getPaarung(getPaarnummer());
    return (paarung!=null) ? paarung.getRunde() : -1; 
  }
  
  private PlusMinusPunktstand getRundenstand(int runde) {
    // Has a side effect: asking for a round beyond the list appends empty standings on the base
    // method until that round exists.
    while(this.rundenstaende.size()<runde)
      this.rundenstaende.add(new PlusMinusPunktstand(getPaarnummer(), getDurchgang(), getScoreverfahren().getBasisVerfahren()));
    return this.rundenstaende.get(runde-1);
  }
  
  @Override
  public void setWertung(Board board, Wertung mp) {
    putWertung(board, mp);
    // A board without a Paarung for this pair yields -1 and is recorded only through putWertung,
    // not in any round.
    int runde = getRunde(board);
    if(runde>0) {
      PlusMinusPunktstand rundenstand = getRundenstand(runde);
      rundenstand.setWertung(board, mp);
    }
  }
  
  @Override
  public boolean addKorrekturpunkte(Korrekturpunkte kp) {
    // Only secondary correction points are also booked into the round standing. All correction
    // points go to the superclass, whose result is returned.
    if(kp.isSekundaer()) {
      int runde = kp.getRunde();
      PlusMinusPunktstand rundenstand = getRundenstand(runde);
      rundenstand.addKorrekturpunkte(kp);
    }
    return super.addKorrekturpunkte(kp);
  }
  
  @Override
  public void removeKorrekturpunkte(Korrekturpunkte kp) {
    super.removeKorrekturpunkte(kp);
    if(kp.isSekundaer()) {
      int runde = kp.getRunde();
      PlusMinusPunktstand rundenstand = getRundenstand(runde);
      rundenstand.removeKorrekturpunkte(kp);
    }
  }
  
  @Override
  public FixedDecimal getKorrekturpunkte(int runde) {
    // Adds up all correction points of the round and gives zero if there are none. Creates the
    // round standing if it does not exist yet.
    return getRundenstand(runde).getKorrekturpunktListe().stream()
      .map(Korrekturpunkte::getPunkte)
      .collect(Collectors.reducing(FixedDecimal::add))
      .orElseGet(this::zero);
  }
  
  public AbstractPunktstand.Summe berechne(List<Wertung> artificial) {
    Summe summe = createSumme();
    for(int runde=1; runde<=this.maxRunde; runde++) {
      Wertung wertung = berechneMatch(runde);
      // Level 0 counts as a regular result. Higher levels, such as the level 2 Wertungen built in
      // this class, go to the list if one is given and are dropped otherwise.
      if(wertung!=null) {
        if(wertung.getLevel()==0) 
          summe.add(wertung.getPunkte());
        else if(artificial!=null)
          artificial.add(wertung);
      }
    }
    return summe;
  }
  
  private Wertung berechneMatch(int runde) {
    Wertung wertung = getCommonArtificialScoreWertung(runde);
    if(wertung==null) {
      RundenPaarwertung rundenwertung = getRundenwertung(runde);
      if(rundenwertung!=null) {
        int anzBoards = getBoardsProMatch();
        FixedDecimal punktSumme = rundenwertung.getPunktSumme();
        FixedDecimal korrekturpunkte = getKorrekturpunkte(runde);
        punktSumme = punktSumme.add(korrekturpunkte); 
        // The point sum, correction points included, is normalized, cut to scale 0 and used as the
        // integer difference. That difference selects the victory points for the match's board
        // count, and first() takes the first element of the result.
        FixedDecimal punktSummeNormiert = getScoreverfahren().getBoardErgebnisNormiert(punktSumme, 1.0);
        int differenz = punktSummeNormiert.setScale(0).intValue();
        FixedDecimal vp = getTeamScoreverfahren().getSiegpunkte(anzBoards, differenz).first();
        wertung = new Wertung(vp);
      }
    }
    return wertung;
  }
  
  /**
   * calculates a common artificial score for a bye round or for a round whose boards all got the same artificial score
   * @param runde round number, starting with 1
   * @return common Wertung {@link VPTeamScoreverfahren#getAussetzrundenresultat(int)} or {@link VPTeamScoreverfahren#getDurchschnitt(int)}, null if there is none
   */
  public Wertung getCommonArtificialScoreWertung(int runde) {
    // Rounds beyond the bye array skip the bye check, and a bye round takes precedence over any
    // board results.
    if(runde<=byeRunden.length && byeRunden[runde-1]) {
      return getByeWertung();
    }
    RundenPaarwertung rundenwertung = getRundenwertung(runde);
    if(rundenwertung!=null) {
      Wertung common = rundenwertung.getCommonArtificalScoreWertung();
      if(common!=null) {
        // Maps the common score onto a team result by comparing it, in this order, with the match
        // points of each average kind. A common score that matches none of them gives null, so the
        // round is then scored from its points.
        if(common.equals(getScoreverfahren().berechneMatchpunkte(AvgScore.PLUSDURCHSCHNITT)))
          return getPlusDurchschnitt();
        else if(common.equals(getScoreverfahren().berechneMatchpunkte(AvgScore.MINUSDURCHSCHNITT)))
          return getMinusDurchschnitt();
        else if(common.equals(getScoreverfahren().berechneMatchpunkte(AvgScore.DURCHSCHNITT)))
          return getDurchschnitt();
        else if(common.equals(getScoreverfahren().berechneMatchpunkte(AvgScore.DURCHGANGSSCHNITT)))
          return getDurchgangsschnitt();
      }
    }
    return null;
  }

  private Wertung getPlusDurchschnitt() {
    // The plus average gives the bye result marked with a PLUS correction; the minus average below
    // gives zero victory points.
    return new Wertung(getTeamScoreverfahren().getAussetzrundenresultat(getBoardsProMatch()), 2, Wertung.Korrektur.PLUS);
  }
  
  private Wertung getMinusDurchschnitt() {
    return new Wertung(new FixedDecimal(0, getTeamScoreverfahren().getNachkommastellen()), 2, Wertung.Korrektur.KEINE);
  }
  
  private Wertung getDurchschnitt() {
    return new Wertung(getTeamScoreverfahren().getDurchschnitt(getBoardsProMatch()), 2, Wertung.Korrektur.KEINE);
  }
  
  private Wertung getDurchgangsschnitt() {
    // Same value as the plain average, but marked with the SCHNITT correction.
    return new Wertung(getTeamScoreverfahren().getDurchschnitt(getBoardsProMatch()), 2, Wertung.Korrektur.SCHNITT);
  }
  
  private Wertung getByeWertung() {
    return new Wertung(getTeamScoreverfahren().getAussetzrundenresultat(getBoardsProMatch()), 2, Wertung.Korrektur.KEINE);
  }
  
  public int getBoardsProMatch() {
    return (vpSkala>0) ? vpSkala : getDurchgang().getMovement().getBoardsProRunde();
  }
  
}
