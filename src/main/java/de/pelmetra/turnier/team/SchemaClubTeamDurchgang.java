/*
 * Team Durchgang run by the club schema movement and its Abteilung movement type; board import is
 * overridden only to call the parent unchanged.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.movement.team.SchemaClubTeamAbteilungMovement;
import de.pelmetra.movement.team.SchemaClubTeamDurchgangMovement;
import de.pelmetra.turnier.BoardExport;

public class SchemaClubTeamDurchgang
      extends TeamBegegnungDurchgang<SchemaClubTeamAbteilungMovement, SchemaClubTeamDurchgangMovement> {

   public SchemaClubTeamDurchgang(TeamturnierGruppe gruppe) {
      super(SchemaClubTeamDurchgangMovement.class, gruppe);
   }

   @Override
   public void importiereBoards(BoardExport export) {
      super.importiereBoards(export);
   }
}
