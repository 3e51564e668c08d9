/*
 * Converts a board, with its pairings, pair number swaps and fixed team scores, to and from XML.
 * writeXML renders the board once into a buffer, stores the resulting lines in the board's content
 * cache and prints them; later calls print the cached lines without reading the board again. On
 * reading, init registers converters and child factories, and getResult builds the Board from the
 * collected state. delayedConstructed adds objects delivered under the Paarung tag.
 */
package de.pelmetra.xml.board;

import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.BufferCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BoardXMLFactory extends XMLFactory<Board> {

    public static final String ROOT = "Board";

    public static final String NUMMER = "Nummer";
    public static final String GEFAHRENLAGE = "Gefahrenlage";
    public static final String PAARNUMMERNTAUSCH = "Paarnummerntausch";

    public static void writeXML(XMLCodeGenerator cg, Board b) {
        List<String> content = b.getContentCache();
        if (content == null) {
            BufferCodeWriter cw = new BufferCodeWriter();
            XMLCodeGenerator bg = new XMLCodeGenerator(cw);
            int nummer = b.getNummer();
            // The vulnerability attribute is written only when it differs from the standard one
            // for this board number, so a board with the usual vulnerability gets a bare Board
            // tag.
            if (Vulnerability.getVulnerability(nummer) != b.getGefahrenlage()) {
                bg.printlnTag(ROOT,
                        cg.attributes(
                                GEFAHRENLAGE, b.getGefahrenlage().toString(Locale.GERMAN)));
            } else {
                bg.printlnTag(ROOT);
            }
            bg.println(NUMMER, Integer.toString(nummer));
            // Each pairing is told to write its division once the board has more than one;
            // PaarungXMLFactory still writes a division above zero when this is false.
            boolean mehrereAbteilungen = b.getAnzahlAbteilungen() > 1;
            for (Paarung p : b.getPaarungen()) {
                PaarungXMLFactory.writeXML(bg, p, b.getScoregruppe(p), mehrereAbteilungen);
            }
            // Gruppenbildung der Paarnummerntausche
            Map<Integer, Integer> tausche = new HashMap<>(b.getPaarnummernTausche());
            while (!tausche.isEmpty()) {
                // Starting each cycle at the smallest remaining key fixes the output order
                // whatever the HashMap order is. Example: {1->3, 3->5, 5->1, 2->4, 4->2} gives the
                // lines "1, 3, 5" then "2, 4".
                Integer p1 = Collections.min(tausche.keySet());
                StringBuilder sb = new StringBuilder();
                sb.append(p1);
                Integer p2 = p1;
                // Follows the cycle, removing each visited entry, until the chain returns to p1. A
                // one-element cycle {7->7} stops at once and writes "7". The walk relies on every
                // chain closing back on its start.
                while (!p1.equals(p2 = tausche.remove(p2))) {
                    sb.append(", ");
                    sb.append(p2);
                }
                bg.println(PAARNUMMERNTAUSCH, sb.toString());
            }
            Map<Integer, FixedDecimal> abweichendeTeamergebnisse = b.getAbweichendeTeamergebnisse();
            abweichendeTeamergebnisse.forEach((teamNr, score) -> AbweichenderTeamScoreXMLFactory.writeXML(bg, teamNr, score));
            bg.printlnTagEnd(ROOT);
            // Cache aktualisieren
            content = cw.getContent();
            b.setContentCache(content);
        }
        // Lines are printed raw as stored, whether just rendered or taken from the cache.
        for (String s : content) {
            cg.printlnRaw(s);
        }
    }

    public BoardXMLFactory() {
        super(ROOT);
    }

    @Override
    protected void delayedConstructed(Board board, String tag, Object obj) {
        if ("Paarung".equals(tag)) {
            board.addPaarung((Paarung) obj);
        }
    }

    @Override
    protected Board getResult(StateMap stateMap, String text, Object parent) {
        int nummer = stateMap.getState(NUMMER);
        Board board = new Board(nummer);

        String gefahr = stateMap.getState(GEFAHRENLAGE);
        if (gefahr != null) {
            // Matching is trimmed and case-insensitive; any other text leaves the vulnerability
            // that the Board constructor set.
            gefahr = gefahr.trim();
            if ("alle".equalsIgnoreCase(gefahr)) {
                board.setGefahrenlage(Vulnerability.ALL);
            } else if ("keiner".equalsIgnoreCase(gefahr)) {
                board.setGefahrenlage(Vulnerability.NONE);
            } else if ("Nord-Süd".equalsIgnoreCase(gefahr)) {
                board.setGefahrenlage(Vulnerability.NORTH_SOUTH);
            } else if ("Ost-West".equalsIgnoreCase(gefahr)) {
                board.setGefahrenlage(Vulnerability.EAST_WEST);
            }
        }

        List<Pair<Paarung, Integer>> paarungen = stateMap.getState("Paarung");
        if (paarungen != null) {
            // The first pass adds all pairings and finds the highest scoring group. The second
            // pass assigns groups 1 up to that maximum in ascending order, so pairings with group
            // 0 or below get no group set.
            int maxScoregruppe = 0;
            for (Pair<Paarung, Integer> paarung : paarungen) {
                board.addPaarung(paarung.first());
                if (paarung.second() > maxScoregruppe) {
                    maxScoregruppe = paarung.second();
                }
            }
            for (int g = 1; g <= maxScoregruppe; g++) {
                for (Pair<Paarung, Integer> paarung : paarungen) {
                    if (paarung.second() == g) {
                        board.setScoregruppe(paarung.first(), g);
                    }
                }
            }
        }

        // Each element yields one cycle map, and the maps are composed in document order. For an
        // existing entry k->v, a later v->w turns it into k->w and is consumed. An entry that
        // comes back to k is dropped, and unconsumed later entries are added. Example: "1, 2" then
        // "2, 3" gives {1->3, 2->1, 3->2}, written back as "1, 3, 2"; "1, 2" twice gives an empty
        // map.
        List<Map<Integer, Integer>> tausche = stateMap.getState(PAARNUMMERNTAUSCH);
        if (tausche != null) {
            Map<Integer, Integer> tauschMap = new HashMap<>();
            for (Map<Integer, Integer> teilMap : tausche) {
                Map<Integer, Integer> tempMap = new HashMap<>(teilMap);
                Iterator<Map.Entry<Integer, Integer>> iter = tauschMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, Integer> entry = iter.next();
                    Integer newVal = tempMap.remove(entry.getValue());
                    if (newVal != null) {
                        if (newVal.equals(entry.getKey())) {
                            iter.remove();
                        }
                        entry.setValue(newVal);
                    }
                }
                tauschMap.putAll(tempMap);
            }
            board.setPaarnummernTausche(tauschMap);
        }

        List<Pair<Integer, FixedDecimal>> abweichendeTeamscores = stateMap.getState(AbweichenderTeamScoreXMLFactory.ROOT);
        if (abweichendeTeamscores != null) {
            abweichendeTeamscores.forEach(p -> board.setAbweichendesTeamErgebnis(p.first(), p.second()));
        }

        return board;
    }

    @Override
    protected void init() {
        tagConvert(NUMMER, intConverter);
        tagConvertMulti(PAARNUMMERNTAUSCH, new XMLFactory.Converter<Map<Integer, Integer>>() {
            @Override
            public Map<Integer, Integer> convert(String s) {
                // Turns "a, b, c" into the cycle {a->b, b->c, c->a}, and a single number n gives
                // {n->n}. Parts are split on commas and trimmed; Integer.valueOf throws
                // NumberFormatException on non-numeric text.
                String[] splitted = s.split(",");
                Map<Integer, Integer> map = new HashMap<>();
                Integer paar0 = Integer.valueOf(splitted[0].trim());
                Integer paar1 = paar0;
                for (int i = 1; i < splitted.length; i++) {
                    Integer paar2 = Integer.valueOf(splitted[i].trim());
                    map.put(paar1, paar2);
                    paar1 = paar2;
                }
                map.put(paar1, paar0);
                return map;
            }
        });
        tag(GEFAHRENLAGE);
        tagMulti(new PaarungXMLFactory());
        tagMulti(new AbweichenderTeamScoreXMLFactory());
    }

}
