/*
 * Converts one pairing of a board, together with its scoring group, to and from XML. writeXML puts
 * the round and table, and where needed the original round and division, into attributes.
 * writeXMLFuerMatch writes the same body with no attributes; both go through _writeXML. Reading
 * collects child values through the converters registered in init, with the score delegated to
 * ScoreXMLFactory. getResult returns the Paarung paired with its scoring group, which
 * BoardXMLFactory applies to the board.
 */
package de.pelmetra.xml.board;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.score.Score;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.score.ScoreXMLFactory;

import java.util.Locale;

public class PaarungXMLFactory extends XMLFactory<Pair<Paarung, Integer>> {

    public static final String ROOT = "Paarung";

    public static final String NORD_SUED = "Nord-Sued";
    public static final String OST_WEST = "Ost-West";
    public static final String RUNDE = "Runde";
    public static final String URSPRUNGSRUNDE = "Ursprungsrunde";
    public static final String TISCH = "Tisch";
    public static final String SCOREGRUPPE = "Scoregruppe";
    public static final String KONTRAKT = "Kontrakt";
    public static final String AUSSPIEL = "Ausspiel";
    public static final String ABTEILUNG = "Abteilung";
    public static final String ZWEIFELHAFT = "zweifelhaft";

    /**
     * Parses contract text with the German locale, the same locale used when writing Kontrakt.
     */
    public static class KontraktErgebnisConverter implements XMLFactory.Converter<PlayedContract> {

        @Override
        public PlayedContract convert(String s) {
            return PlayedContract.parse(s, Locale.GERMANY);
        }

    }

    public static class KartenConverter implements XMLFactory.Converter<Card> {

        @Override
        public Card convert(String s) {
            return Card.parse(s, Locale.GERMANY);
        }

    }

    public static void writeXML(XMLCodeGenerator cg, Paarung p, int scoregruppe, boolean mitAbteilung) {
        String attributes = cg.attributes(RUNDE, Integer.toString(p.getRunde()));
        // The original round is written only when it differs from the round; on reading, a missing
        // value falls back to the round.
        if (p.getRunde() != p.getUrsprungsrunde()) {
            attributes += " " + cg.attributes(URSPRUNGSRUNDE, Integer.toString(p.getUrsprungsrunde()));
        }
        attributes += " " + cg.attributes(TISCH, Integer.toString(p.getTisch()));
        // The division appears when the board has several divisions or this pairing's division is
        // above zero, so division 0 on a single-division board is left out.
        if (mitAbteilung || p.getAbteilung() > 0) {
            attributes += " " + cg.attributes(ABTEILUNG, Integer.toString(p.getAbteilung()));
        }
        _writeXML(cg, p, scoregruppe, attributes);
    }

    public static void writeXMLFuerMatch(XMLCodeGenerator cg, Paarung p, int scoregruppe) {
        _writeXML(cg, p, scoregruppe, null);
    }

    private static void _writeXML(XMLCodeGenerator cg, Paarung p, int scoregruppe, String attributes) {
        cg.printlnTag(ROOT, attributes);
        cg.println(NORD_SUED, Integer.toString(p.getNordSued()));
        cg.println(OST_WEST, Integer.toString(p.getOstWest()));
        // The score and the doubtful marker are written only for completed pairings. The marker is
        // an empty tag whose presence alone sets zweifelhaft on reading.
        if (p.isCompleted()) {
            ScoreXMLFactory.writeXML(cg, p.getScore());
            if (p.isZweifelhaft()) {
                cg.println(cg.tagged(ZWEIFELHAFT));
            }
        }
        if (p.getKontrakt() != null) {
            cg.println(KONTRAKT, p.getKontrakt().toString(Locale.GERMANY));
        }
        if (p.getAusspiel() != null) {
            cg.println(AUSSPIEL, p.getAusspiel().toString(Locale.GERMANY));
        }
        // Group 0 is omitted, matching BoardXMLFactory, which assigns no group below 1.
        if (scoregruppe != 0) {
            cg.println(SCOREGRUPPE, Integer.toString(scoregruppe));
        }
        cg.printlnTagEnd(ROOT);
    }

    public PaarungXMLFactory() {
        super(ROOT);
    }

    @Override
    protected Pair<Paarung, Integer> getResult(StateMap stateMap, String text, Object parent) {
        int nordSued = stateMap.getState(NORD_SUED);
        int ostWest = stateMap.getState(OST_WEST);
        // A missing round or table defaults to 1, and a missing original round takes the round's
        // value, e.g. Runde 3 without Ursprungsrunde gives 3 for both.
        int runde = stateMap.containsKey(RUNDE) ? ((Integer) stateMap.getState(RUNDE)) : 1;
        Integer ursprungsrunde = stateMap.containsKey(URSPRUNGSRUNDE) ? ((Integer) stateMap.getState(URSPRUNGSRUNDE)) : runde;
        int tisch = stateMap.containsKey(TISCH) ? ((Integer) stateMap.getState(TISCH)) : 1;
        int abteilung = Utilities._int(stateMap.getState(ABTEILUNG));
        boolean zweifelhaft = stateMap.containsKey(ZWEIFELHAFT);
        // The score is read under the state key "_Score", which is not a tag name declared in this
        // class.
        Score score = stateMap.getState("_Score");
        int scoregruppe = Utilities._int(stateMap.getState(SCOREGRUPPE));
        PlayedContract kontrakt = stateMap.getState(KONTRAKT);
        Card ausspiel = stateMap.getState(AUSSPIEL);
        Paarung p = new Paarung(nordSued, ostWest, abteilung, ursprungsrunde, runde, tisch, score, zweifelhaft, kontrakt, ausspiel);
        return new Pair<>(p, scoregruppe);
    }

    @Override
    protected void init() {
        tagConvert(NORD_SUED, intConverter);
        tagConvert(OST_WEST, intConverter);
        tagConvert(ABTEILUNG, intConverter);
        tagConvert(RUNDE, intConverter);
        tagConvert(URSPRUNGSRUNDE, intConverter);
        tagConvert(TISCH, intConverter);
        tagConvert(SCOREGRUPPE, intConverter);
        tagConvert(KONTRAKT, new KontraktErgebnisConverter());
        tagConvert(AUSSPIEL, new KartenConverter());
        tag(ZWEIFELHAFT);
        delegate(new ScoreXMLFactory());
    }

}
