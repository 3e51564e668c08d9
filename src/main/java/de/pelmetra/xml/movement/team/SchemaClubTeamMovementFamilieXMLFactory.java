/*
 * Writes a club-team movement family as a Movement-Familie element with a Name attribute. It then
 * writes one non-tournament movement element per stored movement, each preceded by a comment
 * giving its table and round counts. Reading does not build a new family. It looks the existing
 * one up by name in TeamMovementFactory and throws IllegalStateException if no club-team family
 * has that name. The nested movement elements are read by
 * SchemaClubTeamAbteilungMovementXMLFactory.
 */
package de.pelmetra.xml.movement.team;

import de.pelmetra.movement.team.SchemaClubTeamAbteilungMovement;
import de.pelmetra.movement.team.SchemaClubTeamMovementFamilie;
import de.pelmetra.movement.team.TeamMovementFactory;
import de.pelmetra.movement.team.TeamMovementFamilie;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class SchemaClubTeamMovementFamilieXMLFactory extends
        XMLFactory<SchemaClubTeamMovementFamilie> {

    public static final String ROOT = "Movement-Familie";
    public static final String NAME = "Name";

    public static void writeXML(final XMLCodeGenerator cg, final SchemaClubTeamMovementFamilie pmf) {
        cg.printlnTag(ROOT, cg.attributes(NAME, pmf.getID()));
        // Invalid movements are written as well, so reading the family back brings back its whole
        // set of movements and not only the valid ones.
        for (SchemaClubTeamAbteilungMovement mov : pmf.getValidAndInvalidMovements()) {

            cg.printComment(mov.getTischzahl()
                    + " Tische / " + mov.getRegulaereRundenzahl() + " Runden"
            );
            SchemaClubTeamAbteilungMovementXMLFactory.writeXML(cg, mov, false);
        }
        cg.printlnTagEnd(ROOT);
    }

    public SchemaClubTeamMovementFamilieXMLFactory() {
        super(ROOT);
    }

    @Override
    protected SchemaClubTeamMovementFamilie getResult(final StateMap sm,
                                                      final String id, final Object semanticAction) {
        final String name = (String) sm.getState(NAME);
        final TeamMovementFamilie pmf = TeamMovementFactory.getFactory().getMovementFamilieByID(name);
        if (!(pmf instanceof SchemaClubTeamMovementFamilie)) {
            throw new IllegalStateException("TeamMovementFamilie nicht gefunden: " + name);
        }

        return (SchemaClubTeamMovementFamilie) pmf;
    }

    @Override
    protected void init() {
        // Name is marked as a construction value, which lets getResult resolve the family from it.
        constructionSet(NAME);
        tag(NAME);
        tagDelayedMulti(new SchemaClubTeamAbteilungMovementXMLFactory(false));
    }
}
