/*
 * Supplies the default display text and colors for suits, ranks, seats, doubles and vulnerability.
 * Values are looked up by key through Java's ResourceBundle mechanism, so locale-specific
 * subclasses can override single keys.
 */
package de.pelmetra.bridge.resource;

import java.awt.Color;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

public class BridgeBundle extends ListResourceBundle {
    /**
     * Base name of this resource bundle.
     */
    private static final String BUNDLE =
            "de.pelmetra.bridge.resource.BridgeBundle";

    /**
     * Uses the default locale, so the bundle returned may be a locale-specific subclass that falls
     * back to this one for keys it does not define.
     */
    public static ResourceBundle getBundle() {
        return ResourceBundle.getBundle(BUNDLE);
    }

    public static ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle(BUNDLE, locale);
    }

    @Override
    protected Object[][] getContents() {

        // Each suit has a name, a _Short letter, a _Symbol (a Unicode suit sign, or NT), a _Color
        // and a _Color_Gray entry. Colors are java.awt.Color objects rather than strings, so they
        // must be read with getObject. Under _Color_Gray, clubs and spades map to black and
        // diamonds and hearts to a mid gray. TEN is the single letter T, so every rank is one
        // character.
        return new Object[][] {
                { "CLUBS", "Clubs" },
                { "DIAMONDS", "Diamonds" },
                { "HEARTS", "Hearts" },
                { "SPADES", "Spades" },
                { "NO_TRUMP", "No Trump" },
                { "CLUBS_Short", "C" },
                { "DIAMONDS_Short", "D" },
                { "HEARTS_Short", "H" },
                { "SPADES_Short", "S" },
                { "NO_TRUMP_Short", "NT" },
                { "CLUBS_Symbol", "\u2663" },
                { "DIAMONDS_Symbol", "\u2666" },
                { "HEARTS_Symbol", "\u2665" },
                { "SPADES_Symbol", "\u2660" },
                { "NO_TRUMP_Symbol", "NT" },
                { "CLUBS_Color", new Color( 0, 175, 0 ) },
                { "DIAMONDS_Color", new Color( 235, 100, 15 ) },
                { "HEARTS_Color", new Color( 200, 0, 0 ) },
                { "SPADES_Color", new Color( 0, 0, 220 ) },
                { "NO_TRUMP_Color", Color.BLACK },
                { "CLUBS_Color_Gray", Color.BLACK },
                { "DIAMONDS_Color_Gray", new Color(160, 160, 160) },
                { "HEARTS_Color_Gray", new Color(160, 160, 160) },
                { "SPADES_Color_Gray", Color.BLACK },
                { "NO_TRUMP_Color_Gray", Color.BLACK },
                { "DEUCE", "2" },
                { "THREE", "3" },
                { "FOUR", "4" },
                { "FIVE", "5" },
                { "SIX", "6" },
                { "SEVEN", "7" },
                { "EIGHT", "8" },
                { "NINE", "9" },
                { "TEN", "T" },
                { "JACK", "J" },
                { "QUEEN", "Q" },
                { "KING", "K" },
                { "ACE", "A" },
                { "PASS", "Pass" },
                { "NORTH", "North" },
                { "EAST", "East" },
                { "SOUTH", "South" },
                { "WEST", "West" },
                { "NORTH_Short", "N" },
                { "EAST_Short", "E" },
                { "SOUTH_Short", "S" },
                { "WEST_Short", "W" },
                { "UNDOUBLED_Short", "" },
                { "DOUBLED_Short", "X" },
                { "REDOUBLED_Short", "XX" },
                { "VULNERABLE_NONE", "None" },
                { "VULNERABLE_NORTH_SOUTH", "NS" },
                { "VULNERABLE_EAST_WEST", "EW" },
                { "VULNERABLE_ALL", "All" },

        };
    }
}
