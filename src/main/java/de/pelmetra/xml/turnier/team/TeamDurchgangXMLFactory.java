/*
 * Writes a team meeting by testing its runtime type against five concrete kinds and handing it to
 * the matching per-kind factory. It reads a meeting by registering those same five factories with
 * the supertype factory under one root name. An object that is none of the five kinds produces no
 * output.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.turnier.team.ClubTeamDurchgang;
import de.pelmetra.turnier.team.FreierTeamDurchgang;
import de.pelmetra.turnier.team.PentaTeamDurchgang;
import de.pelmetra.turnier.team.SchemaClubTeamDurchgang;
import de.pelmetra.turnier.team.SchemaTeamLigaDurchgang;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.generation.SuperTypeXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;

/**
 * Marshalling and unmarshalling of Team meetings of all types.
 */
public class TeamDurchgangXMLFactory extends SuperTypeXMLFactory<TeamDurchgang> {

  public static final String _ROOT = "_TeamDurchgangMovement";

  public static void writeXML(XMLCodeGenerator cg, TeamDurchgang dg) {
    // The first matching branch wins, so if one meeting kind extended another, the more specific
    // check would have to come first.
    if (dg instanceof ClubTeamDurchgang) {
      ClubTeamDurchgangXMLFactory.writeXML(cg, (ClubTeamDurchgang) dg);
    } else if (dg instanceof SchemaClubTeamDurchgang) {
      SchemaClubTeamDurchgangXMLFactory.writeXML(cg, (SchemaClubTeamDurchgang) dg);
    } else if (dg instanceof SchemaTeamLigaDurchgang) {
      SchemaTeamLigaDurchgangXMLFactory.writeXML(cg, (SchemaTeamLigaDurchgang) dg);
    } else if (dg instanceof PentaTeamDurchgang) {
      PentaTeamDurchgangXMLFactory.writeXML(cg, (PentaTeamDurchgang) dg);
    } else if (dg instanceof FreierTeamDurchgang) {
      FreierTeamDurchgangXMLFactory.writeXML(cg, (FreierTeamDurchgang) dg);
    }
  }

  public TeamDurchgangXMLFactory() {
    // These five sub-factories mirror the write branches above, so a new meeting kind only
    // round-trips if it has both a branch there and a factory here.
    super(_ROOT,
        new ClubTeamDurchgangXMLFactory(),
        new SchemaClubTeamDurchgangXMLFactory(),
        new SchemaTeamLigaDurchgangXMLFactory(),
        new PentaTeamDurchgangXMLFactory(),
        new FreierTeamDurchgangXMLFactory());
  }
}
