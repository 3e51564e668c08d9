/*
 * Scores a team match that is linked to two complementary matches of the same round: the one where
 * its home team is the visitor and the one where its visiting team is at home. A system property
 * chooses between two methods. One halves the parent's victory points. The other scores the home
 * team alone over this match plus its home complement. Complements are searched afresh on every
 * call among the Durchgang's matches of the open round.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.List;

public class KurzSandkastenMatch extends FullMatch {
   public KurzSandkastenMatch(FullMatchTeamDurchgang durchgang, int homeTeam, int visitingTeam, int anzahlSegmente,
         int runde, int tisch) {
      super(durchgang, homeTeam, visitingTeam, anzahlSegmente, runde, runde, tisch, tisch);
   }

   @Override
   public boolean isSandkastenMatch() {
      return true;
   }

   @Override
   public boolean isGestartet() {
      // A match counts as started once any board is played here or in either complement, since
      // both can feed into this match's score.
      if (getAnzahlGespielteBoards() > 0)
         return true;

      KurzSandkastenMatch match = getHomeKomplementaerMatch();
      if (match != null && match.getAnzahlGespielteBoards() > 0)
         return true;

      match = getVisitingKomplementaerMatch();
      if (match != null && match.getAnzahlGespielteBoards() > 0)
         return true;

      return false;
   }

   public List<KurzSandkastenMatch> getSandkastenMatches() {
      List<KurzSandkastenMatch> matches = new ArrayList<>();

      for (Match match : durchgang.getMatchesFuerRunde(getRundeOpen())) {
         if (match instanceof KurzSandkastenMatch)
            matches.add((KurzSandkastenMatch) match);
      }

      return matches;
   }

   public KurzSandkastenMatch getHomeKomplementaerMatch() {
      return getSandkastenMatches().stream().filter(m -> getHomeTeam() == m.getVisitingTeam()).findFirst().orElse(null);
   }

   public KurzSandkastenMatch getVisitingKomplementaerMatch() {
      return getSandkastenMatches().stream().filter(m -> getVisitingTeam() == m.getHomeTeam()).findFirst().orElse(null);
   }

   @Override
   protected MatchResultat berechneResultat() {
      // With property value 1 (default 0), home points are halved. The visiting share is built so
      // that it plus the complement's halved home points equals half their sum. Example:
      // complement home 15 and this match's visiting 10 give 12.5 - 7.5 = 5.
      if (PelmeTra.getIntProperty("de.pelmetra.team.short-triangle.score", 0) == 1) {
         MatchResultat resultat = _berechneResultat();
         FixedDecimal spHome = resultat.getSiegpunkteHome().divide(2L);
         KurzSandkastenMatch visKomplMatch = getVisitingKomplementaerMatch();
         FixedDecimal spVisiting;

         if (visKomplMatch != null) {
            MatchResultat visResultat = visKomplMatch._berechneResultat();
            spVisiting = visResultat.getSiegpunkteHome().add(resultat.getSiegpunkteVisiting()).divide(2L)
                  .subtract(visResultat.getSiegpunkteHome().divide(2L));
         } else {
            spVisiting = resultat.getSiegpunkteVisiting().divide(2L);
         }

         return new MatchResultat(spHome, spVisiting, resultat.getSekundaerpunkteHome(),
               resultat.getSekundaerpunkteVisiting(), resultat.getBoardErgebnissumme(), resultat.getAnzahlBoards());
      } else {
         MatchBoardErgebnissumme ergebnissumme = getErgebnissumme();

         return ergaenzeKomplementaerMatch(ergebnissumme, getAnzahlBoards(), getAnzahlSkippedBoards());
      }
   }

   /**
    * Runs the plain parent computation on any instance; calling berechneResultat on the complement
    * would go through this override and halve again.
    */
   private MatchResultat _berechneResultat() {
      return super.berechneResultat();
   }

   @Override
   protected MatchResultat berechneKampflosResultat() {
      MatchBoardErgebnissumme ergebnissumme = super.berechneKampflosResultat().getBoardErgebnissumme();

      return ergaenzeKomplementaerMatch(ergebnissumme, getAnzahlBoards(), getAnzahlSkippedBoards());
   }

   private MatchResultat ergaenzeKomplementaerMatch(MatchBoardErgebnissumme ergebnissumme, int anzBoards,
         int skippedBoards) {
      int gesamtAnzBoards;
      int gesamtSkippedBoards;
      MatchBoardErgebnissumme gesamtErgebnissumme;

      KurzSandkastenMatch match = getHomeKomplementaerMatch();
      if (match != null) {
         // If both of the home team's matches carry the same forfeit rating, MINUS or AVERAGE, the
         // scoring method's fixed result over both board counts is returned as it is.
         if (getKampflosHome() == KampflosWertung.MINUS && match.getKampflosVisiting() == KampflosWertung.MINUS) {
            return getScoreverfahren().getDefaultKampflosResultat(getAnzahlBoards() + match.getAnzahlBoards());
         } else if (getKampflosHome() == KampflosWertung.AVERAGE && match.getKampflosVisiting() == KampflosWertung.AVERAGE) {
            return getScoreverfahren().getDurchschnittResultat(getAnzahlBoards() + match.getAnzahlBoards());
         }

         // The complement's sum is reversed because there this home team sits as visitor, so the
         // sum is turned to this team's side before adding.
         gesamtErgebnissumme = ergebnissumme.add(match.getErgebnissumme().reverse());
         gesamtAnzBoards = anzBoards + match.getAnzahlBoards();
         gesamtSkippedBoards = skippedBoards + match.getAnzahlSkippedBoards();
      } else {
         gesamtErgebnissumme = ergebnissumme;
         gesamtAnzBoards = anzBoards;
         gesamtSkippedBoards = skippedBoards;
      }

      MatchResultat matchResultat = getScoreverfahren().getTeamMatchResultat(gesamtErgebnissumme, gesamtAnzBoards,
            gesamtSkippedBoards);

      // Only home values survive: visiting points are zero, and the stored board sum and count are
      // this match's own, not the merged totals.
      return new MatchResultat(matchResultat.getSiegpunkteHome(), new FixedDecimal(0, 0),
            matchResultat.getSekundaerpunkteHome(), new FixedDecimal(0, 0), ergebnissumme, anzBoards);
   }
}
