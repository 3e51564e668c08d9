/*
 * Converts a cyclic movement schema to and from XML: the regular round count, the start positions,
 * the pair cycles, the board-set cycles and an optional scrambling. writeXML emits these parts in
 * that order through the sibling factories and ZyklusConverter. For reading, init registers the
 * same tags, and getResult assembles the collected state into per-table seatings plus successor
 * arrays that map each pair or board-set number to the next number in its cycle.
 */
package de.pelmetra.xml.movement;

import de.pelmetra.movement.Belegung;
import de.pelmetra.movement.Positionen;
import de.pelmetra.movement.Scrambling;
import de.pelmetra.movement.ZyklischesMovementSchema;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZyklischesMovementSchemaXMLFactory
extends XMLFactory<ZyklischesMovementSchema>
{
    public static final String _ROOT = "_ZyklischesMovementSchema";
    
    public static final String RUNDEN = "Runden";
    public static final String PAARZYKLUS = "Paarzyklus";
    public static final String BOARDSATZZYKLUS = "Boardsatzzyklus";
    
    /**
     * Text form of one cycle: either the numbers joined by " - " or, for a run of consecutive
     * ascending numbers, the short form "first ... last".
     */
    public static class ZyklusConverter
    implements Converter<List<Integer>> {
        /**
         * Cycles with fewer than two entries become the empty string, which writeXML skips.
         * Examples: [3,4,5] gives "3 ... 5"; [3,5,4] gives "3 - 5 - 4"; [1,2] gives "1 - 2",
         * because the short form needs more than two entries.
         */
        public String convert(List<Integer> zyklus) {
            if (zyklus.size() < 2)
                return "";
            
            boolean fortlaufend = zyklus.size() > 2;
            Integer last = null;
            StringBuilder sb = new StringBuilder();
            for (Integer i : zyklus) {
                if (last != null) {
                    fortlaufend &= last + 1 == i;
                    sb.append(" - ");
                }
                last = i;
                sb.append(i);
            }
            if (fortlaufend)
                return zyklus.get(0) + " ... " + last;
            else
                return sb.toString();
        }
        
        @Override
        public List<Integer> convert(String s) {
            List<Integer> zyklus = new ArrayList<>();
            Pattern pattern = Pattern.compile("(\\d+)\\s*\\.\\.\\.\\s*(\\d+)");
            Matcher matcher = pattern.matcher(s);
            if (matcher.matches()) {
                int start = Integer.parseInt(matcher.group(1));
                int ende = Integer.parseInt(matcher.group(2));
                for (int i = start; i <= ende; i++) {
                    zyklus.add(i);
                }
            } else {
                for (String elem : s.split("-"))
                    zyklus.add(Integer.parseInt(elem.trim()));
            }
            return zyklus;
        }
    }
    
    public static void writeXML(XMLCodeGenerator cg, ZyklischesMovementSchema vorlage) {
        cg.println(RUNDEN, Integer.toString(vorlage.getRegulaereRundenzahl()));
        PositionenXMLFactory.writeXML(cg, vorlage.getStartpositionen());
        ZyklusConverter zyklusConverter = new ZyklusConverter();
        for (List<Integer> paarzyklus : vorlage.getPaarzyklen()) {
            String z = zyklusConverter.convert(paarzyklus);
            // Cycles of zero or one entry produce no element at all.
            if (! z.isEmpty())
                cg.println(PAARZYKLUS, z);
        }
        for (List<Integer> boardsatzzyklus : vorlage.getBoardsatzzyklen()) {
            String z = zyklusConverter.convert(boardsatzzyklus);
            if (! z.isEmpty())
                cg.println(BOARDSATZZYKLUS, z);
        }
        Scrambling scrambling = vorlage.getScrambling();
        // An empty scrambling is not written.
        if (! scrambling.isEmpty())
            ScramblingXMLFactory.writeXML(cg, scrambling);
    }

    public ZyklischesMovementSchemaXMLFactory() {
        super(_ROOT);
    }

    @Override
    protected void init() {
        tag(new PositionenXMLFactory());
        tag(new ScramblingXMLFactory());
        tagConvertMulti(PAARZYKLUS, new ZyklusConverter());
        tagConvertMulti(BOARDSATZZYKLUS, new ZyklusConverter());
        tagConvert(RUNDEN, intConverter);
    }

    @Override
    protected ZyklischesMovementSchema getResult(StateMap stateMap, String text, Object parent) {
        Positionen startPositionen = stateMap.<Positionen>getState("Positionen");
        int regulaereRunden = stateMap.<Integer>getState("Runden");
        
        List<List<Integer>> paarZyklen = stateMap.<List<List<Integer>>>getState(PAARZYKLUS);
        if (paarZyklen == null)
            paarZyklen = Collections.emptyList();
        List<List<Integer>> boardsatzZyklen = stateMap.<List<List<Integer>>>getState(BOARDSATZZYKLUS);
        if (boardsatzZyklen == null)
            boardsatzZyklen = Collections.emptyList();
        
        Belegung[] belegungen = new Belegung[startPositionen.getTische()];
        // Each successor array is sized to the largest number seen in the cycles or in any table's
        // seating, so every number used can be indexed as number - 1.
        int maxBoardsatz = boardsatzZyklen.stream().flatMap(Collection::stream).max(Comparator.naturalOrder()).orElse(0);
        int maxPaarNr = paarZyklen.stream().flatMap(Collection::stream).max(Comparator.naturalOrder()).orElse(0);
        for (int t = 1; t <= belegungen.length; t ++) {
            belegungen[t-1] = startPositionen.getBelegung(t);
            maxBoardsatz = Math.max(maxBoardsatz, belegungen[t-1].boardsatz);
            maxPaarNr = Math.max(maxPaarNr, belegungen[t-1].nordSued);
            maxPaarNr = Math.max(maxPaarNr, belegungen[t-1].ostWest);
        }
        
        // Slot n-1 holds the successor of pair n. Example: the cycle [2,3,5] sets slot 1 to 3,
        // slot 2 to 5, and then slot 4 back to 2, which closes the cycle.
        int[] paarNachfolger = new int[maxPaarNr];
        for (List<Integer> paarZyklus : paarZyklen) {
            Integer last = null;
            for (Integer i : paarZyklus) {
                if (last != null) {
                    paarNachfolger[last - 1] = i;
                }
                last = i;
            }
            // Links the last entry back to the first, so each cycle wraps around.
            paarNachfolger[last - 1] = paarZyklus.get(0);
        }
        
        for (List<Integer> boardsatzZyklus : boardsatzZyklen) {
            for (int bs : boardsatzZyklus)
                maxBoardsatz = Math.max(maxBoardsatz, bs);
        }
        
        int[] boardsatzNachfolger = new int[maxBoardsatz];
        for (List<Integer> boardsatzZyklus : boardsatzZyklen) {
            Integer last = null;
            for (Integer i : boardsatzZyklus) {
                if (last != null) {
                    boardsatzNachfolger[last - 1] = i;
                }
                last = i;
            }
            boardsatzNachfolger[last - 1] = boardsatzZyklus.get(0);
        }
        
        Scrambling scrambling = stateMap.<Scrambling>getState("Scrambling");
        // The start round comes from the parsed start positions, not from a tag of its own.
        return new ZyklischesMovementSchema(regulaereRunden, startPositionen.getRunde(), belegungen, scrambling,
        paarNachfolger, boardsatzNachfolger);
    }
}
