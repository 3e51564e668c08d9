package de.pelmetra.util.print;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Utility class that may assist in printing a {@link Printable}, whose
 * pages you want to start at an offset from the first page.
 */
public class OffsetPrintable implements Printable {

    private Printable printable;
    private int offset;

    /**
     * Creates a {@code OffsetPrintable} with pages offset by the specified
     * number.
     *
     * @param printable the actual printable to be printed
     * @param offset the offset
     */
    public OffsetPrintable(Printable printable, int offset) {
        this.printable = printable;
        this.offset = offset;
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
            throws PrinterException {
        // With offset 3, global page 5 becomes page 2 of the wrapped printable; indices below the
        // offset are passed on as negative values.
        return printable.print(graphics, pageFormat, pageIndex - offset);
    }

    /**
     * Returns the contained {@link Printable}.
     *
     * @return the contained {@link Printable}.
     */
    public Printable getBase() {
        return printable;
    }

    /**
     * Returns the offset of the contained {@link Printable}.
     *
     * @return the offset of the contained {@link Printable}.
     */
    public int getOffset() {
        return offset;
    }
}
