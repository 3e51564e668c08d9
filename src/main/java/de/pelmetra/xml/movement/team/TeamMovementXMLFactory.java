/*
 * Reads and writes team movements of several kinds by handing each to a type-specific factory. On
 * writing, the runtime type of the movement picks the factory. On reading, SuperTypeXMLFactory
 * receives the five child factories passed in the constructor.
 */
package de.pelmetra.xml.movement.team;

import de.pelmetra.movement.team.ClubTeamAbteilungMovement;
import de.pelmetra.movement.team.ClubTeamDurchgangMovement;
import de.pelmetra.movement.team.ClubTeamMovement;
import de.pelmetra.movement.team.FreiesTeamMovement;
import de.pelmetra.movement.team.PentaTeamMovement;
import de.pelmetra.movement.team.SchemaClubTeamMovement;
import de.pelmetra.movement.team.SchemaTeamLigaMovement;
import de.pelmetra.movement.team.TeamDurchgangMovement;
import de.pelmetra.movement.team.TeamMovement;
import de.pelmetra.util.generation.SuperTypeXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;

/**
 * liest und schreibt TeamMovements der verschiedenen Arten über die jeweils passende Factory.
 */
public class TeamMovementXMLFactory extends SuperTypeXMLFactory<TeamMovement> {

	public static final String	_ROOT	= "_TeamMovement";

	/**
	 * A null movement writes nothing. The first instanceof branch that matches decides, and a
	 * movement matching none writes nothing.
	 */
	public static void writeXML(final XMLCodeGenerator cg, final TeamMovement m) {
		if (m == null) {
			return;
		}

		//je nach Art des Movements an die passende Factory delegieren
		if (m instanceof SchemaTeamLigaMovement) {
			SchemaTeamLigaMovementXMLFactory.writeXML(cg, (SchemaTeamLigaMovement) m);
		} else if (m instanceof PentaTeamMovement) {
			PentaTeamMovementXMLFactory.writeXML(cg, (PentaTeamMovement) m);
		} else if (m instanceof FreiesTeamMovement) {
			FreiesTeamMovementXMLFactory.writeXML(cg, (FreiesTeamMovement) m);
		} else if (m instanceof ClubTeamMovement) {
			// A club team movement is written through the department movement at index 0 of run 1.
			// If run 1 is not a ClubTeamDurchgangMovement, nothing is written.
			TeamDurchgangMovement dgMov = m.getDurchgangMovement(1);
			if (dgMov instanceof ClubTeamDurchgangMovement) {
				final ClubTeamAbteilungMovement abtMov = ((ClubTeamDurchgangMovement) dgMov).getAbteilungMovement(0);
				ClubTeamMovementXMLFactory.writeXML(cg, abtMov);
			}
		} else if (m instanceof SchemaClubTeamMovement) {
			SchemaClubTeamMovementXMLFactory.writeXML(cg, (SchemaClubTeamMovement) m);
		}
	}

	public TeamMovementXMLFactory() {
		// These child factories handle reading, one for each movement kind that writeXML
		// dispatches on.
		super(_ROOT, //
			new ClubTeamMovementXMLFactory(), //
			new SchemaClubTeamMovementXMLFactory(), //
			new SchemaTeamLigaMovementXMLFactory(), //
			new PentaTeamMovementXMLFactory(), //
			new FreiesTeamMovementXMLFactory());
	}

}
