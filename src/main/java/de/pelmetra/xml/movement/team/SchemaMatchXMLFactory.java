/*
 * Writes one scheduled match as a Match element whose round, table, home and visiting numbers are
 * attributes. Reading parses those four values as ints and builds a new SchemaMatch from them.
 */
package de.pelmetra.xml.movement.team;

import de.pelmetra.movement.team.SchemaMatch;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class SchemaMatchXMLFactory extends XMLFactory<SchemaMatch> {

    public static final String ROOT = "Match";
    public static final String RUNDE = "Runde";
    public static final String TISCH = "Tisch";
    public static final String HOME = "Home";
    public static final String VISITING = "Visiting";

    public static void writeXML(final XMLCodeGenerator cg, final SchemaMatch m) {
        final String attrs = cg.attributes(
                RUNDE, Integer.toString(m.getRunde()),
                TISCH, Integer.toString(m.getTisch()),
                HOME, Integer.toString(m.getHome()),
                VISITING, Integer.toString(m.getVisiting())
        );

        cg.println(ROOT, attrs, null);
    }

    public SchemaMatchXMLFactory() {
        super(ROOT);
    }

    @Override
    protected SchemaMatch getResult(final StateMap sm, final String id,
                                    final Object semanticAction) {
        final int home = (Integer) sm.getState(HOME);
        final int visiting = (Integer) sm.getState(VISITING);
        final int runde = (Integer) sm.getState(RUNDE);
        final int tisch = (Integer) sm.getState(TISCH);
        // The constructor order is round, table, home, visiting, which matches writeXML's
        // attribute order but not the order of the reads above. Since all four values are ints,
        // swapping arguments here would not be caught by the compiler.
        return new SchemaMatch(runde, tisch, home, visiting);
    }

    @Override
    protected void init() {
        // Each attribute needs a converter here because getResult casts its state to Integer.
        tagConvert(HOME, intConverter);
        tagConvert(VISITING, intConverter);
        tagConvert(RUNDE, intConverter);
        tagConvert(TISCH, intConverter);
    }
}
