/*
 * League schema Durchgang whose board setup only has the movement create the matches and then
 * sorts them.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.movement.team.SchemaTeamLigaDurchgangMovement;

public class SchemaTeamLigaDurchgang extends ExtendedFullMatchTeamDurchgang<SchemaTeamLigaDurchgangMovement> {

   public SchemaTeamLigaDurchgang(TeamturnierGruppe gruppe) {
      super(SchemaTeamLigaDurchgangMovement.class, gruppe);
   }

   @Override
   protected void initBoardserien() {
      assert getBoardserien().isEmpty();

      getMovement().createMatches(this);
      sortMatches();
   }

   @Override
   protected int calcMaximaleAnzahlAnschriften() {
      // With Sandkasten the limit is the team count minus 3, at least 2 (7 teams give 4); without
      // it, the team count is rounded down to even (7 give 6).
      int anzTeams = getGruppe().getAnzahlTeams();

      if (getMovement().hasSandkasten())
         return Math.max(2, anzTeams - 3);
      else
         return anzTeams % 2 == 0 ? anzTeams : anzTeams - 1;
   }
}
