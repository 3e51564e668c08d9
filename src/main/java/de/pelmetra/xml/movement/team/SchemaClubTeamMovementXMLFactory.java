/*
 * Maps a club-team tournament movement to XML and back through one department movement. writeXML
 * takes department 0 of pass 1 and writes it in tournament mode. It writes nothing when pass 1 is
 * not a SchemaClubTeamDurchgangMovement. Because tournament mode uses this class's ROOT, the whole
 * element is written by the department factory. Reading delegates to a tournament-mode department
 * reader, which stores its movement under _ABTEILUNG_MOVEMENT. getResult wraps the pass movement
 * created from it in a new SchemaClubTeamMovement.
 */
package de.pelmetra.xml.movement.team;

import de.pelmetra.movement.team.SchemaClubTeamAbteilungMovement;
import de.pelmetra.movement.team.SchemaClubTeamDurchgangMovement;
import de.pelmetra.movement.team.SchemaClubTeamMovement;
import de.pelmetra.movement.team.TeamDurchgangMovement;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class SchemaClubTeamMovementXMLFactory extends XMLFactory<SchemaClubTeamMovement> {

    public static final String ROOT = "Schema-Club-Team-Movement";

    /**
     * State key under which the delegated department reader leaves its result for getResult.
     */
    public static final String _ABTEILUNG_MOVEMENT = "_AbteilungMovement";

    public static void writeXML(final XMLCodeGenerator cg, final SchemaClubTeamMovement movement) {
        // Only pass 1 and its first department are written. The reader rebuilds the pass solely
        // from this movement through createDurchgangMovement.
        final TeamDurchgangMovement dgMov = movement.getDurchgangMovement(1);
        if (dgMov instanceof SchemaClubTeamDurchgangMovement) {
            final SchemaClubTeamAbteilungMovement abtMov = ((SchemaClubTeamDurchgangMovement) dgMov).getAbteilungMovement(0);
            SchemaClubTeamAbteilungMovementXMLFactory.writeXML(cg, abtMov, true);
        }
    }

    public SchemaClubTeamMovementXMLFactory() {
        super(ROOT);
    }

    @Override
    protected SchemaClubTeamMovement getResult(final StateMap sm, final String id,
                                                 final Object semanticAction) {
        final SchemaClubTeamAbteilungMovement movement = (SchemaClubTeamAbteilungMovement)
                sm.getState(_ABTEILUNG_MOVEMENT);
        return new SchemaClubTeamMovement(movement.createDurchgangMovement());
    }

    @Override
    protected void init() {
        delegate(_ABTEILUNG_MOVEMENT, new SchemaClubTeamAbteilungMovementXMLFactory(true));
    }
}
