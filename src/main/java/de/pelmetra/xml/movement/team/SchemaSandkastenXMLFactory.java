/*
 * Stores a sandbox entry as the attributes of one Sandkasten element and rebuilds it from them.
 * The entry consists of a start round, three table numbers and three team numbers. Every value is
 * written with Integer.toString and read back through intConverter. These seven attributes are the
 * entry's whole serialized form; the element has no child content.
 */
package de.pelmetra.xml.movement.team;

import de.pelmetra.movement.team.SchemaSandkasten;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class SchemaSandkastenXMLFactory extends XMLFactory<SchemaSandkasten> {

    public static final String ROOT = "Sandkasten";
    public static final String RUNDE = "Runde";
    public static final String TISCH1 = "Tisch1";
    public static final String TISCH2 = "Tisch2";
    public static final String TISCH3 = "Tisch3";
    public static final String TEAM1 = "Team1";
    public static final String TEAM2 = "Team2";
    public static final String TEAM3 = "Team3";

    public static void writeXML(final XMLCodeGenerator cg, final SchemaSandkasten s) {
        final String attrs = cg.attributes(
                RUNDE, Integer.toString(s.getStartrunde()),
                TISCH1, Integer.toString(s.getTisch1()),
                TISCH2, Integer.toString(s.getTisch2()),
                TISCH3, Integer.toString(s.getTisch3()),
                TEAM1, Integer.toString(s.getTeam1()),
                TEAM2, Integer.toString(s.getTeam2()),
                TEAM3, Integer.toString(s.getTeam3())
        );

        cg.println(ROOT, attrs, null);
    }

    public SchemaSandkastenXMLFactory() {
        super(ROOT);
    }

    @Override
    protected SchemaSandkasten getResult(final StateMap sm, final String id,
                                         final Object semanticAction) {
        final int runde = (Integer) sm.getState(RUNDE);
        final int tisch1 = (Integer) sm.getState(TISCH1);
        final int tisch2 = (Integer) sm.getState(TISCH2);
        final int tisch3 = (Integer) sm.getState(TISCH3);
        final int team1 = (Integer) sm.getState(TEAM1);
        final int team2 = (Integer) sm.getState(TEAM2);
        final int team3 = (Integer) sm.getState(TEAM3);

        // The constructor expects the three teams first, then the round, then the three tables.
        // This differs from the attribute order. Since every argument is an int, mixing them up
        // would swap team and table numbers without any compile error.
        return new SchemaSandkasten(team1, team2, team3, runde, tisch1, tisch2, tisch3);
    }

    @Override
    protected void init() {
        // All seven attributes need an int converter because getResult casts each state value to
        // Integer.
        tagConvert(RUNDE, intConverter);
        tagConvert(TISCH1, intConverter);
        tagConvert(TISCH2, intConverter);
        tagConvert(TISCH3, intConverter);
        tagConvert(TEAM1, intConverter);
        tagConvert(TEAM2, intConverter);
        tagConvert(TEAM3, intConverter);
    }
}
