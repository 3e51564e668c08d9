package de.pelmetra.score.method;

import de.pelmetra.score.AbstractPaarwertung;
import de.pelmetra.score.AbstractPunktstand;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchScorePunktstand;
import de.pelmetra.score.MatchWertung;
import de.pelmetra.score.RundenPaarwertung;
import de.pelmetra.score.Wertung;
import de.pelmetra.score.team.method.VPTeamScoreverfahren;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Paarwertung im Match-Scoresystem: the VP of the pair's matches, one Wertung per round.
 */
public class MatchScorePaarwertung extends AbstractPaarwertung<MatchScorePunktstand> {

  /**
   * Number of matches counted. No initialiser: the base constructor sets it through berechne.
   */
  private int anzahlMatches;

  public MatchScorePaarwertung(MatchScorePunktstand punktstand, MatchScorePunktstand... staende) {
    super(punktstand, staende);
  }

  @Override
  protected void berechne() {
    // Matches decided by a common artificial score are valued against the average of the played
    // matches; the staende of sessions scored together widen that average.
    List<Wertung> artificial = new ArrayList<>();
    AbstractPunktstand.Summe summe = punktstand.berechne(artificial);
    punktSumme = summe.getSumme();
    anzahlMatches = summe.getAnzahl();
    for (MatchScorePunktstand stand : staende)
      summe = summe.add(stand.berechne(null));
    erspielterSchnitt = schnitt(summe.getSumme(), summe.getAnzahl());
    for (Wertung wertung : artificial) {
      punktSumme = punktSumme.add(wertung.getPunkte(erspielterSchnitt));
      anzahlMatches++;
    }
  }

  @Override
  public int getAnzahlWertungen() {
    return anzahlMatches;
  }

  @Override
  public int getAnzahlBoards() {
    return punktstand.getAnzahlBoards();
  }

  @Override
  public FixedDecimal getBoardPunktSumme() {
    return punktstand.getBoardPunktsumme();
  }

  /**
   * Secondary corrections are already part of each match's VP, so only the others count on the
   * VP total.
   */
  @Override
  public List<Korrekturpunkte> getKorrekturpunktListe() {
    return punktstand.getKorrekturpunktListe().stream()
      .filter(kp -> !kp.isSekundaer())
      .collect(Collectors.toList());
  }

  @Override
  public MatchWertung getMatchWertung(int runde) {
    Wertung common = punktstand.getCommonArtificialScoreWertung(runde);
    RundenPaarwertung rundenwertung = punktstand.getRundenwertung(runde);
    if (common == null && rundenwertung == null)
      return null;
    PaarScoreverfahren svf = punktstand.getScoreverfahren();
    VPTeamScoreverfahren teamSvf = punktstand.getTeamScoreverfahren();
    int anzBoards = punktstand.getBoardsProMatch();
    FixedDecimal zero = new FixedDecimal(0, svf.getBoardSummiertNachkommastellen());
    MatchBoardErgebnissumme ergebnissumme;
    FixedDecimal imps;
    if (rundenwertung != null) {
      imps = rundenwertung.getPunktSumme().add(getKorrekturpunkte(runde));
      ergebnissumme = new MatchBoardErgebnissumme(rundenwertung.getAnzahlBoards(), rundenwertung.getPlus(), rundenwertung.getMinus());
    } else {
      // A bye: no boards, no IMPs.
      imps = zero;
      ergebnissumme = new MatchBoardErgebnissumme(0, zero, zero);
    }
    FixedDecimal vp;
    if (common != null) {
      vp = common.getPunkte(erspielterSchnitt);
    } else {
      // As MatchScorePunktstand computes the match: normalised IMPs at scale 0 give the VP.
      int differenz = svf.getBoardErgebnisNormiert(imps, 1.0).setScale(0).intValue();
      vp = teamSvf.getSiegpunkte(anzBoards, differenz).first();
    }
    return new MatchWertung(vp, imps, anzBoards, ergebnissumme);
  }

}
