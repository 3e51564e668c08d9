/*
 * Writes and reads one fixed team score of a board as an element that carries a team number and a
 * decimal score. The writer emits an empty element with both values as attributes. On reading,
 * init registers converters for the same two names, and getResult pairs the converted values.
 */
package de.pelmetra.xml.board;

import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class AbweichenderTeamScoreXMLFactory extends XMLFactory<Pair<Integer, FixedDecimal>> {

    public static final String ROOT = "Vorgegebener-Team-Score";
    public static final String TEAM = "Team";
    public static final String SCORE = "Score";

    public static void writeXML(XMLCodeGenerator cg, int team, FixedDecimal score) {
        // The null content argument gives an element with no body, so both values travel only as
        // attributes.
        cg.println(ROOT,
                cg.attributes(
                        TEAM, Integer.toString(team),
                        SCORE, score.toString()),
                null);
    }

    public AbweichenderTeamScoreXMLFactory() {
        super(ROOT);
    }

    @Override
    protected Pair<Integer, FixedDecimal> getResult(StateMap stateMap, String text, Object parent) {
        int team = stateMap.getState(TEAM);
        FixedDecimal score = stateMap.getState(SCORE);
        return new Pair<>(team, score);
    }

    @Override
    protected void init() {
        tagConvert(TEAM, intConverter);
        tagConvert(SCORE, fixedDecimalConverter);
    }

}
