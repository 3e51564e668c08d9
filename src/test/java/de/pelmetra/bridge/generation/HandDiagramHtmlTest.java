/*
 * Renders one board's hand diagram to HTML through the value factory, the default style and the
 * HTML generator, then searches the markup for the hands, the board header, the suit symbols and
 * the double-dummy table. The deal gives each player one whole suit, and its double-dummy results
 * are set by hand so the diagram has a table to show.
 */
package de.pelmetra.bridge.generation;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.bridge.CardSet;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Rank;
import de.pelmetra.generation.VerteilungenHTMLGenerator;
import de.pelmetra.generation.style.VerteilungenStyle;
import de.pelmetra.generation.value.VerteilungenValue;
import de.pelmetra.generation.value.VerteilungenValueFactory;
import de.pelmetra.util.generation.HTMLDocumentWriter;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Builds the hand diagram as VerteilungenController does for a single board.
 */
class HandDiagramHtmlTest {

    @Test
    void diagramShowsHandsVulnerabilityAndDoubleDummy() {
        Set<Rank> all = EnumSet.allOf(Rank.class);
        Set<Rank> none = Collections.emptySet();
        // Board 2 is used because its dealer (East) and vulnerability (North-South) differ from
        // board 1, so the header check depends on the board number.
        Deal deal = new Deal(2,
                new CardSet(all, none, none, none),
                new CardSet(none, all, none, none),
                new CardSet(none, none, all, none),
                new CardSet(none, none, none, all));
        // Twenty tricks in denomination order C, D, H, S, NT, each as North, East, South, West;
        // these are the values DoubleDummyTest expects from the solver for this deal.
        deal.setDoubleDummyResults(new int[] {
                0, 13, 0, 13, 13, 0, 13, 0, 0, 13, 0, 13, 13, 0, 13, 0, 0, 0, 0, 0 });

        VerteilungenValue value = new VerteilungenValueFactory().create(deal);
        VerteilungenStyle style = VerteilungenStyle.getDefault();
        // The German locale gives German ranks, direction names and the German no-trump
        // abbreviation, which every string check below relies on.
        style.locale = Locale.GERMAN;
        // Without this flag the table with the no-trump heading is not asked for, and the last
        // check would have nothing to find.
        style.doubleDummy = true;
        style.parKontrakt = true;
        HTMLDocumentWriter writer = new HTMLDocumentWriter();
        VerteilungenHTMLGenerator generator = new VerteilungenHTMLGenerator(value, style, true, writer, true);
        generator.generate();
        String html = generator.getHTMLDocumentWriter().getContent().toString();

        assertTrue(html.contains("AKDB1098765432"), "North's spades in German ranks");
        assertTrue(html.contains("Ost&nbsp;/&nbsp;Nord-Süd"), "dealer and vulnerability of board 2");
        assertTrue(html.contains("&spades;") && html.contains("&hearts;"), "suit symbols");
        assertTrue(html.contains(">SA<"), "double-dummy table with the German no trump");
    }
}
