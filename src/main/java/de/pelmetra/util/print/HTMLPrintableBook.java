/*
 * Chains HTMLPrintable documents, each with its own PageFormat, into one Pageable whose page count
 * is reported as unknown. Both getters map a global page index to the entry holding it and that
 * entry's first global index, and OffsetPrintable shifts the index to the entry's own numbering.
 * Indices past the end go to the last entry, whose print answers NO_SUCH_PAGE and so ends the job.
 */
package de.pelmetra.util.print;

import de.pelmetra.util.Pair;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the {@link Pageable} interface to allow advanced functions,
 * including printing of multiple HTML pages with different {@link PageFormat}s.
 * The {@code getNumberOfPages} method returns -1, i.e. the number of pages
 * is not known in advance.
 */
public class HTMLPrintableBook implements Pageable {

    private List<Pair<HTMLPrintable, PageFormat>> pageables =
            new ArrayList<>();

    public HTMLPrintableBook() {
    }

    @Override
    public int getNumberOfPages() {
        return -1;
    }

    @Override
    public PageFormat getPageFormat(int pageIndex)
            throws IndexOutOfBoundsException {

        Pair<Integer, Integer> pageableIndexAndOffset = getPageableIndexAndOffset(pageIndex);
        if (pageableIndexAndOffset != null) {
            return pageables.get(pageableIndexAndOffset.first()).second();
        } else {
            // With nothing appended, a default format is returned, and getPrintable gives a
            // printable that reports no page.
            return new PageFormat();
        }

    }

    @Override
    public Printable getPrintable(int pageIndex)
            throws IndexOutOfBoundsException {

        Pair<Integer, Integer> pageableIndexAndOffset = getPageableIndexAndOffset(pageIndex);
        if (pageableIndexAndOffset != null) {
            return new OffsetPrintable(pageables.get(
                    pageableIndexAndOffset.first()).first(),
                pageableIndexAndOffset.second());
        } else {
            // return noop printable
            return (graphics, pf, index) -> Printable.NO_SUCH_PAGE;
        }
    }

    private Pair<Integer, Integer> getPageableIndexAndOffset(int pageIndex) {
        int i = 0, offset = 0, pageableIndex = 0;
        if (pageables.isEmpty()) {
            return null;
        }

        // For example, with entries of 3 and 2 pages and pageIndex 4, the first pass adds 3 and
        // moves on, and the second finds 4 < 3+2 and stops, giving (1, 3) and local page 1. The
        // last entry is never skipped, so pageIndex 5 also yields (1, 3).
        while (offset < pageIndex) {
            Pair<HTMLPrintable, PageFormat> p = pageables.get(pageableIndex);
            // getNumberOfPages may lay out the document for that format.
            i = p.first().getNumberOfPages(p.second());
            if (pageIndex >= offset + i &&
                    (pageableIndex + 1 != pageables.size())) {

                offset += i;
                ++pageableIndex;
            } else {
                break;
            }
        }

        return new Pair<>(pageableIndex, offset);
    }

    public void append(HTMLPrintable printable, PageFormat pf) {
        pageables.add(new Pair<>(printable, pf));
    }
}
