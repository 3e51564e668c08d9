/*
 * Lowercase x and xx for double and redouble under locale variant bridgemate; other keys fall
 * back.
 */
package de.pelmetra.bridge.resource;

import java.util.ListResourceBundle;

public class BridgeBundle_en__bridgemate extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {

        return new Object[][] {
                { "DOUBLED_Short", "x" },
                { "REDOUBLED_Short", "xx" },
        };
    }
}
