/*
 * Checks that vulnerabilities, directions, suits, contracts and cards are written in the locale
 * asked for, whatever the JVM default locale is, and that the German text parses back to equal
 * objects.
 */
package de.pelmetra.bridge.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Contract;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Risk;
import de.pelmetra.bridge.Suit;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.bridge.pbn.PBN;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BridgeBundleTest {

    /**
     * Read when the instance is created, before a test changes the default; JUnit makes one
     * instance per test by default, so each test restores the value it started with.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @AfterEach
    void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    void englishOutputStaysEnglishOnAGermanSystem() {
        // With a German default, any fallback to the default locale would show up as German text
        // in the English checks.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("NS", Vulnerability.NORTH_SOUTH.toString(PBN.PBN_LOCALE));
        assertEquals(Vulnerability.NONE, PBN.getVulnerability("None"));
        assertEquals("E", Direction.EAST.getAbbrevation(PBN.PBN_LOCALE));
        assertEquals("H", Suit.HEARTS.getAbbrevation(Locale.ENGLISH));
        // the tournament XML reads back what it writes in German
        assertEquals("Nord-Süd", Vulnerability.NORTH_SOUTH.toString(Locale.GERMAN));
        assertEquals("keiner", Vulnerability.NONE.toString(Locale.GERMAN));
    }

    @Test
    void germanContractsAndLeadsParseBack() {
        for (Denomination denomination : Denomination.VALUES) {
            for (Risk risk : Risk.VALUES) {
                // Every denomination with every risk at level 3 by East; the equality check needs
                // parse to recover declarer, level, denomination and risk.
                Contract contract = new Contract(Direction.EAST, 3, denomination, risk);
                assertEquals(contract, Contract.parse(contract.toString(Locale.GERMANY), Locale.GERMANY), contract.toString(Locale.GERMANY));
            }
        }
        for (Suit suit : Suit.VALUES) {
            for (Rank rank : Rank.VALUES) {
                // All 52 cards, so every German rank letter is parsed back.
                Card card = new Card(suit, rank);
                assertEquals(card, Card.parse(card.toString(Locale.GERMANY), Locale.GERMANY), card.toString(Locale.GERMANY));
            }
        }
    }
}
