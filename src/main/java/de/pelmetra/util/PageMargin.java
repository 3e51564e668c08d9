/*
 * An immutable set of four page margins, with a default of 1.0 each.
 */
package de.pelmetra.util;

public record PageMargin(double left, double top, double right, double bottom) {

    public static PageMargin getDefaultMargin() {
        return new PageMargin(1.0, 1.0, 1.0, 1.0);
    }

}
