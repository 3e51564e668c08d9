package de.pelmetra.util.print;

import de.pelmetra.util.PageMargin;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.concurrent.InterruptionMode;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.i18n.Util;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.Frame;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.IntegerSyntax;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.DialogOwner;
import javax.print.attribute.standard.DialogTypeSelection;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterResolution;
import javax.swing.JOptionPane;

/**
 * Utilities for printing.
 */
public class PrintUtilities {
    /** Number of printer points per centimeter */
    public static final double PIX_PER_CM = 72.0 / 2.54;

    /**
     * Attribute sets chosen in the print dialog, kept per job so later calls on the same job can
     * reuse them. Only jobs returned by getPrinterJob get an entry. The weak keys drop an entry
     * once its job is no longer reachable.
     */
    private static Map<PrinterJob, PrintRequestAttributeSet> printAttributes =
            new WeakHashMap<PrinterJob, PrintRequestAttributeSet>();

    private static Logger getLogger() {
        return Logger.getLogger("de.pelmetra.Printing");
    }

    /**
     * Non-instantiable class
     */
    private PrintUtilities() {
    }

    /**
     * Get a printer job using the print dialog.
     *
     * @param jobName
     * name of the printer job
     * @param printMode
     * print mode (native or simple print dialog)
     * @return the printer job or <code>null</code> if cancelled by the user
     */
    public static PrinterJob getPrinterJob(String jobName, PrintMode printMode) {
        PrinterJob pJob = PrinterJob.getPrinterJob();
        pJob.setJobName(jobName);

        // Each call starts from a fresh set, so settings from earlier jobs never carry over.
        PrintRequestAttributeSet attrSet = new HashPrintRequestAttributeSet();
        // default setting for the print dialog
        attrSet.add(DialogTypeSelection.NATIVE);
        Frame owner = ApplicationFrame.getActiveFrame();
        if (owner != null) {
            attrSet.add(new DialogOwner(owner));
        }

        // A null printMode throws NullPointerException here, because switching on a null enum does
        // that.
        switch (printMode) {
            case NATIVE:
                // A cancelled dialog returns before the job is stored, so a cancelled job never
                // gets an entry in printAttributes.
                if (!pJob.printDialog(attrSet)) {
                    return null;
                }
                break;
            case SIMPLE:
                if (!simplePrintDialog(pJob, attrSet)) {
                    return null;
                }
                break;
        }
        // the printer resolution is not passed on to the print
        attrSet.remove(PrinterResolution.class);

        // The copy count is also set on the job itself, so it applies even if the job is later
        // printed without the attribute set.
        IntegerSyntax attr = (IntegerSyntax) attrSet.get(Copies.class);
        if (attr != null) {
            pJob.setCopies(attr.getValue());
            getLogger().finest("PrinterJob.setCopies(" + attr.getValue() + ")");
        }

        // The guard avoids building the attribute dump unless FINER logging is enabled.
        if (getLogger().isLoggable(Level.FINER)) {
            StringBuilder sb = new StringBuilder("Print-Job: " + jobName);
            sb.append("\nPrintMode: " + printMode);
            sb.append("\nPrinterJob class: " + pJob.getClass().getName());
            for (Attribute attribute : attrSet.toArray()) {
                sb.append("\nPrint-Attribute: " + attribute.getName() + " = "
                          + attribute);
            }
            getLogger().finer(sb.toString());
        }

        // This is stored last so that setCopies, getDefaultPageFormat, print and fixedPrint see
        // the user's final choices.
        printAttributes.put(pJob, attrSet);

        return pJob;
    }

    public static boolean simplePrintDialog(PrinterJob pJob,
            PrintRequestAttributeSet attrSet) {
        return new SimplePrintDialog(pJob, attrSet).getResult();
    }

    /**
     * Sets the number of copies to print.
     *
     * @see PrinterJob#setCopies(int)
     */
    public static void setCopies(PrinterJob pJob, int copies) {
        getLogger().finer(
                "PrintUtilities.setCopies(" + pJob.getClass().getName() + ", "
                + copies + ")");

        // The stored set and the job are both updated so they never disagree. Copies rejects
        // values below 1 with IllegalArgumentException, and that is thrown before the try.
        PrintRequestAttributeSet attrSet = printAttributes.get(pJob);
        if (attrSet != null) {
            Copies c = new Copies(copies);
            try {
                attrSet.add(c);
            } catch (Exception e) {
                getLogger().log(Level.FINE,
                        "Exception in PrintUtilities.setCopies(...)", e);
            }
        }
        pJob.setCopies(copies);
    }

    /**
     * Sends a printable to the printer.
     *
     * @param htmlPrintable
     * printable to send to the printer
     * @param jobName
     * name of the printer job
     * @param printMode
     * print mode (native or simple print dialog)
     * @param paperSaveOption
     * Offer the possibility to print several pages on the same
     * paper sheet.
     */
    public static void print(HTMLPrintable htmlPrintable, String jobName,
            PrintMode printMode, boolean paperSaveOption) {
        print(htmlPrintable, jobName, printMode, paperSaveOption,
                PageMargin.getDefaultMargin());
    }

    /**
     * Sends a printable to the printer.
     *
     * @param htmlPrintable
     * printable to send to the printer
     * @param jobName
     * name of the printer job
     * @param printMode
     * print mode (native or simple print dialog)
     * @param paperSaveOption
     * Offer the possibility to print several pages on the same
     * paper sheet.
     * @param margin
     * page margin
     * @return true if printed, false if cancelled
     */
    public static boolean print(HTMLPrintable htmlPrintable, String jobName,
            PrintMode printMode, boolean paperSaveOption, PageMargin margin) {
        return print(htmlPrintable, jobName, printMode, paperSaveOption,
                margin, null);
    }

    /**
     * Sends a printable to the printer.
     *
     * @param htmlPrintable
     * printable to send to the printer
     * @param jobName
     * name of the printer job
     * @param printMode
     * print mode (native or simple print dialog)
     * @param paperSaveOption
     * Offer the possibility to print several pages on the same
     * paper sheet.
     * @param margin
     * page margin
     * @param landscape
     * optional setting of paper orientation (<code>null</code> for
     * default from printer job)
     * @return true if printed, false if cancelled
     */
    public static boolean print(HTMLPrintable htmlPrintable, String jobName,
            PrintMode printMode, boolean paperSaveOption, PageMargin margin,
            Boolean landscape) {
        PrinterJob pJob = getPrinterJob(jobName, printMode);
        // null means the user cancelled the dialog.
        if (pJob == null) {
            return false;
        }

        PageFormat pf = getDefaultPageFormat(pJob, margin);

        // preset orientation?
        if (landscape != null) {
            // An explicit orientation wins over the one taken from the dialog in
            // getDefaultPageFormat.
            pf.setOrientation(landscape ? PageFormat.LANDSCAPE
                    : PageFormat.PORTRAIT);
        }

        int copies = pJob.getCopies();
        // The user may choose to print several copies on one sheet. For example, 5 copies with
        // room for 4 per page gives the choices 1 to 4.
        if (copies > 1 && paperSaveOption) {
            // offer print out on less paper sheets
            int possibleCopies =
                    Math.min(htmlPrintable.getPossibleCopiesPerPage(pf), copies);
            if (possibleCopies > 1) {
                Integer[] options = new Integer[possibleCopies];
                for (int i = 0; i < possibleCopies; i++) {
                    options[i] = (i + 1);
                }
                int opt =
                        ApplicationFrame.showOptionDialog(
                                Util.ASK_COPIES_PER_PAGE(), // message
                                Util.PAPER_SAVE_OPTION(), // title
                                JOptionPane.YES_NO_OPTION, // optionType
                                JOptionPane.QUESTION_MESSAGE, // messageType
                                null, // icon
                                // selectionValues
                                options, 1); // defaultValue
                // A negative index means the dialog was closed without a choice, which falls back
                // to one copy per page.
                int copiesPerPage = opt >= 0 ? opt + 1 : 1;
                htmlPrintable.setCopiesPerPage(copiesPerPage);
                // This is ceiling division. For example, 5 copies at 2 per page gives (5 + 1) / 2
                // = 3 printed sheets.
                copies = (copies + copiesPerPage - 1) / copiesPerPage;
                // With one copy per page the count is unchanged, so the job is left alone.
                if (copiesPerPage > 1) {
                    setCopies(pJob, copies);
                }
            }
        }

        // This returns true whenever the dialog was not cancelled. Print errors are reported to
        // the user by print(Callable, boolean), not returned.
        print(htmlPrintable, pf, pJob);
        return true;
    }

    /**
     * Sends a printable to the printer with page format retrieved from the
     * printer driver.
     */
    public static void print(HTMLPrintable htmlPrintable, PrinterJob pJob) {
        print(htmlPrintable, pJob, PageMargin.getDefaultMargin());
    }

    public static void print(HTMLPrintable htmlPrintable, PrinterJob pJob,
            PageMargin margin) {
        PageFormat pf = getDefaultPageFormat(pJob, margin);
        print(htmlPrintable, pf, pJob);
    }

    /**
     * Sends a printable to the printer.
     *
     * @param printable
     * printable to send to the printer
     * @param pf
     * page format of the printer job
     * @param pJob
     * printer job
     */
    public static void print(final Printable printable, final PageFormat pf,
            final PrinterJob pJob) {
        PrintRequestAttributeSet attrSet = printAttributes.get(pJob);

        if (attrSet != null) {
            // The printable area picked in the dialog is dropped, so the print call carries only
            // the imageable area of pf.
            attrSet.remove(MediaPrintableArea.class);
        }

        // The job is configured inside the callable so that setup and printing run together under
        // the progress handling.
        Callable<Void> printCallable = new Callable<Void>() {
            @Override
            public Void call() throws PrinterException {
                pJob.setPrintable(printable, pf);
                fixedPrint(pJob);
                return null;
            }
        };
        print(printCallable, false);
    }

    /**
     * Sends a printable to the printer.
     *
     * @param pageable
     * printable to send to the printer
     * @param pJob
     * printer job
     */
    public static void print(final Pageable pageable, final PrinterJob pJob) {
        Callable<Void> printCallable = new Callable<Void>() {
            @Override
            public Void call() throws PrinterException {
                pJob.setPageable(pageable);
                fixedPrint(pJob);
                return null;
            }
        };
        print(printCallable, false);
    }

    /**
     * Prints the job with the attribute set stored for it, if there is one.
     */
    public static void fixedPrint(PrinterJob pJob) throws PrinterException {
        // Jobs without a stored set print with the job's own settings.
        PrintRequestAttributeSet attrSet = printAttributes.get(pJob);
        if (attrSet != null) {
            pJob.print(attrSet);
        } else {
            pJob.print();
        }
    }

    /**
     * Executes a print job.
     *
     * @param printCallable
     * Code to execute the print
     * @param interruptable
     * Whether the job can be interrupted
     */
    public static void print(Callable<?> printCallable, boolean interruptable) {
        try {
            // A null interruption mode is passed when the job is not interruptable.
            ThreadUtilities.invokeAndWaitProgress(printCallable, 0,
                    interruptable ? InterruptionMode.INTERRUPT_TARGET_AND_WAIT
                            : null,
                    Utilities.toHTML(Util.PRINT_DATA_CALCULATION() + "..."),
                    Basic.PRINT());
        } catch (InterruptedException e) {
            ApplicationFrame.showInfo(Util.PRINT_JOB_CANCELLED());
        } catch (Exception e) {
            getLogger().log(Level.SEVERE, "Print error", e);
            ApplicationFrame.showError(Util.PRINT_ERROR(), e);
        }
    }

    /**
     * @return default page format for the selected printer
     */
    public static PageFormat getDefaultPageFormat(PrinterJob pJob) {
        return getDefaultPageFormat(pJob, PageMargin.getDefaultMargin());
    }

    /**
     * @param margin
     * Page margin
     *
     * @return default page format for the selected printer
     */
    public static PageFormat getDefaultPageFormat(PrinterJob pJob,
            PageMargin margin) {
        PageFormat pf = pJob.defaultPage();
        // Without a stored set the printer's default page is used as is, apart from the margin.
        PrintRequestAttributeSet attrSet = printAttributes.get(pJob);
        if (attrSet != null) {
            try {
                // take over the orientation requested in the print dialog
                OrientationRequested attr =
                        (OrientationRequested) attrSet.get(OrientationRequested.class);
                // Only LANDSCAPE and REVERSE_LANDSCAPE map to landscape. A missing attribute and
                // any other value give PORTRAIT.
                int orReq =
                        attr == OrientationRequested.LANDSCAPE ? PageFormat.LANDSCAPE
                                : attr == OrientationRequested.REVERSE_LANDSCAPE ? PageFormat.REVERSE_LANDSCAPE
                                        : PageFormat.PORTRAIT;
                int orientation = pf.getOrientation();
                if (orReq != orientation) {
                    getLogger().finer(
                            "PageFormat.setOrientation(" + orReq + "), was "
                            + orientation);
                    pf.setOrientation(orReq);
                    // swap the paper dimensions between portrait and landscape
                    if (orReq == PageFormat.PORTRAIT
                        || orientation == PageFormat.PORTRAIT) {
                        Paper paper = pf.getPaper();
                        paper.setSize(paper.getHeight(), paper.getWidth());
                        paper.setImageableArea(paper.getImageableY(),
                                paper.getImageableX(),
                                paper.getImageableHeight(),
                                paper.getImageableWidth());
                        pf.setPaper(paper);
                    }
                }
                // This check runs only with assertions enabled. An AssertionError is an Error and
                // is not caught below, while any Exception is only logged at FINE.
                assert pf.getOrientation() == orReq;
            } catch (Exception e) {
                getLogger().log(Level.FINE,
                        "Exception in PrintUtilities.getDefaultPageFormat(...)",
                        e);
            }
        }

        // The margin is applied after the orientation handling so that it uses the final paper
        // size.
        applyPageMargin(pf, margin);

        return pf;
    }

    /**
     * Applies a page margin to <code>pf</code>.
     *
     * @param pf
     * page format
     * @param margin
     * default page margin
     */
    public static void applyPageMargin(PageFormat pf, PageMargin margin) {
        Paper paper = pf.getPaper();
        // Margins are in centimetres and converted to points (1 cm is about 28.35 points). The
        // left and top offsets are capped so that at least 1 cm of paper remains. For example, a 2
        // cm margin on a 595-point-wide sheet gives rx = 56.7 and rw = 595 - 56.7 - 56.7 = 481.6.
        double rx =
                Math.min(margin.left() * PIX_PER_CM,
                        paper.getWidth() - PIX_PER_CM);
        double ry =
                Math.min(margin.top() * PIX_PER_CM,
                        paper.getHeight() - PIX_PER_CM);
        // The imageable width and height never drop below 1 cm, even when the margins exceed the
        // paper.
        double rw = Math.max(
                paper.getWidth() - rx - margin.right() * PIX_PER_CM, PIX_PER_CM);
        double rh = Math.max(
                paper.getHeight() - ry - margin.bottom() * PIX_PER_CM,
                PIX_PER_CM);
        paper.setImageableArea(rx, ry, rw, rh);
        pf.setPaper(paper);
        getLogger().finest("ImageableArea: W: " + (int) pf.getImageableWidth()
                           + " H: " + (int) pf.getImageableHeight() + " X: "
                           + (int) pf.getImageableX() + " Y: "
                           + (int) pf.getImageableY());
    }

    /**
     * @return default page format for A4
     */
    public static PageFormat getPageFormatA4() {
        MediaSize mediaSize = MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4);
        // The size is converted from inches at 72 points per inch. For A4 this is about 8.27 x
        // 11.69 in, or about 595 x 842 points.
        float[] size = mediaSize.getSize(MediaSize.INCH);
        double width = 72f * size[0];
        double height = 72f * size[1];

        // Only the size is set. The imageable area stays at the default of new Paper.
        Paper paper = new Paper();
        paper.setSize(width, height);

        PageFormat pf = new PageFormat();
        pf.setPaper(paper);

        return pf;
    }

    /**
     * @return default landscape page format for A4
     */
    public static PageFormat getPageFormatA4Landscape() {
        PageFormat pf = getPageFormatA4();
        // Only the orientation changes. The paper keeps its portrait dimensions.
        pf.setOrientation(PageFormat.LANDSCAPE);
        return pf;
    }

    /**
     * @return default page format for A4 with maximumly printable area of the
     * printer
     */
    public static PageFormat getMaximumPrintablePageFormatA4(PrintService ps) {
        HashPrintRequestAttributeSet attrSet =
                new HashPrintRequestAttributeSet();
        attrSet.add(MediaSizeName.ISO_A4);
        // The first reported area for A4 is used. Indexing fails if the service reports none.
        MediaPrintableArea area =
                ((MediaPrintableArea[]) ps.getSupportedAttributeValues(MediaPrintableArea.class,
                        null, attrSet))[0];

        // Inch values are multiplied by 72 to get points.
        double left = area.getX(MediaSize.INCH) * 72f;
        double top = area.getY(MediaSize.INCH) * 72f;
        double imageableWidth = area.getWidth(MediaSize.INCH) *
                72f;
        double imageableHeight = area.getHeight(MediaSize.INCH) *
                72f;

        PageFormat pf = getPageFormatA4();
        Paper paper = pf.getPaper();
        paper.setImageableArea(left, top, imageableWidth, imageableHeight);
        pf.setPaper(paper);

        return pf;
    }

    /**
     * Appends a pageable to an existing book.
     */
    public static void append(Book book, Pageable pageable) {
        int numPages = pageable.getNumberOfPages();
        // An empty pageable returns before getPrintable(0) is called.
        if (numPages == 0) {
            return;
        }
        // New pages are wrapped with the book's current page count as offset. For example,
        // appending 2 pages to a 3-page book uses offset 3.
        int offset = book.getNumberOfPages();
        OffsetPrintable printable = new OffsetPrintable(pageable.getPrintable(0), offset);
        for (int i = 0; i < numPages; i++) {
            Printable p = pageable.getPrintable(i);
            // Consecutive pages with the same Printable share one wrapper. A new wrapper is made
            // only when the underlying printable changes.
            if (p != printable.getBase()) {
                printable = new OffsetPrintable(p, offset);
            }
            book.append(printable, pageable.getPageFormat(i));
        }
    }
}
