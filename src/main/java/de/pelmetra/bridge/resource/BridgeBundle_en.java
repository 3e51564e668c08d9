package de.pelmetra.bridge.resource;

import java.util.ListResourceBundle;

/**
 * English: everything comes from the root bundle. Without this class a lookup for an English
 * locale (PBN, LIN, BridgeScorer) on a German system would fall back to the German bundle.
 */
public class BridgeBundle_en extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {
        return new Object[][] {};
    }
}
