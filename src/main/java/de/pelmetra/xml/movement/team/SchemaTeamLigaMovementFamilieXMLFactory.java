/*
 * Writes a team-league movement family as a Movement-Familie element with a Name attribute. Each
 * stored movement, valid or not, follows with a comment giving its table count, and is written by
 * SchemaTeamLigaMovementXMLFactory in non-tournament mode. Reading resolves the existing family by
 * name in TeamMovementFactory and throws IllegalStateException if no team-league family has that
 * name. The nested movement elements are handled by a SchemaTeamLigaMovementXMLFactory.
 */
package de.pelmetra.xml.movement.team;

import de.pelmetra.movement.team.SchemaTeamLigaMovement;
import de.pelmetra.movement.team.SchemaTeamLigaMovementFamilie;
import de.pelmetra.movement.team.TeamMovementFactory;
import de.pelmetra.movement.team.TeamMovementFamilie;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class SchemaTeamLigaMovementFamilieXMLFactory extends
        XMLFactory<SchemaTeamLigaMovementFamilie> {

    /**
     * The root and Name attribute are the same as for the club-team family. The family type
     * registered under the name decides whether this reader succeeds.
     */
    public static final String ROOT = "Movement-Familie";
    public static final String NAME = "Name";

    public static void writeXML(final XMLCodeGenerator cg, final SchemaTeamLigaMovementFamilie pmf) {
        cg.printlnTag(ROOT, cg.attributes(NAME, pmf.getID()));
        for (SchemaTeamLigaMovement tlaMov : pmf.getValidAndInvalidMovements()) {

            cg.printComment(tlaMov.getTischzahl() + " Tische");
            SchemaTeamLigaMovementXMLFactory.writeXML(cg, tlaMov, false);
        }
        cg.printlnTagEnd(ROOT);
    }

    public SchemaTeamLigaMovementFamilieXMLFactory() {
        super(ROOT);
    }

    @Override
    protected SchemaTeamLigaMovementFamilie getResult(final StateMap sm,
                                                      final String id, final Object semanticAction) {
        final String name = (String) sm.getState(NAME);
        final TeamMovementFamilie tmf = TeamMovementFactory.getFactory().getMovementFamilieByID(name);
        if (!(tmf instanceof SchemaTeamLigaMovementFamilie)) {
            throw new IllegalStateException("TeamMovementFamilie nicht gefunden: " + name);
        }

        return (SchemaTeamLigaMovementFamilie) tmf;
    }

    @Override
    protected void init() {
        // Name is marked as a construction value so that getResult can resolve the family from it.
        constructionSet(NAME);
        tag(NAME);
        tagDelayedMulti(new SchemaTeamLigaMovementXMLFactory());
    }
}
