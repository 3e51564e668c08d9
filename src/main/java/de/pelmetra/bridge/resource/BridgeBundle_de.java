package de.pelmetra.bridge.resource;

import java.util.ListResourceBundle;

/**
 * German bridge terms; colours, symbols and doubling marks come from the root bundle. No suit
 * abbreviation is a prefix of the no trump one, and no direction abbreviation a prefix of
 * another, because Contract.parse and Card.parse take the first prefix match. The vulnerability
 * texts are the ones the tournament XML reads back (BoardXMLFactory).
 */
public class BridgeBundle_de extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {

        return new Object[][] {
                { "CLUBS", "Treff" },
                { "DIAMONDS", "Karo" },
                { "HEARTS", "Coeur" },
                { "SPADES", "Pik" },
                { "NO_TRUMP", "Sans Atout" },
                { "CLUBS_Short", "T" },
                { "DIAMONDS_Short", "K" },
                { "HEARTS_Short", "C" },
                { "SPADES_Short", "P" },
                { "NO_TRUMP_Short", "SA" },
                { "NO_TRUMP_Symbol", "SA" },
                { "TEN", "10" },
                { "JACK", "B" },
                { "QUEEN", "D" },
                { "KING", "K" },
                { "ACE", "A" },
                { "PASS", "Passe" },
                { "NORTH", "Nord" },
                { "EAST", "Ost" },
                { "SOUTH", "Süd" },
                { "WEST", "West" },
                { "NORTH_Short", "N" },
                { "EAST_Short", "O" },
                { "SOUTH_Short", "S" },
                { "WEST_Short", "W" },
                { "VULNERABLE_NONE", "keiner" },
                { "VULNERABLE_NORTH_SOUTH", "Nord-Süd" },
                { "VULNERABLE_EAST_WEST", "Ost-West" },
                { "VULNERABLE_ALL", "alle" },
        };
    }
}
