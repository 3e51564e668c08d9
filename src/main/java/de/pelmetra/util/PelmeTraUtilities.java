/*
 * Static front ends over PrintUtilities that read the print mode and paper-save option from
 * PelmeTraPreferences at each call, plus a helper that runs the tasklist executable from the
 * externals directory.
 */
package de.pelmetra.util;

import de.pelmetra.PelmeTra;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.util.print.HTMLPrintable;
import de.pelmetra.util.print.PrintUtilities;

import java.awt.print.PrinterJob;

public class PelmeTraUtilities {

    /**
     * Private so the class, which has only static members, cannot be instantiated.
     */
    private PelmeTraUtilities() {
    }
    
    public static PrinterJob getPrinterJob(String jobName) {
        return PrintUtilities.getPrinterJob(jobName,
                PelmeTraPreferences.getPrintMode());
    }

    public static void print(HTMLPrintable htmlPrintable, String jobName) {
        PrintUtilities.print(htmlPrintable, jobName,
                PelmeTraPreferences.getPrintMode(),
                PelmeTraPreferences.getPaperSaveOption());
    }
    
    public static boolean print(HTMLPrintable htmlPrintable, String jobName, PageMargin pageMargin) {
        return PrintUtilities.print(htmlPrintable, jobName,
                PelmeTraPreferences.getPrintMode(),
                PelmeTraPreferences.getPaperSaveOption(), pageMargin);
    }
    
    /**
     * A landscape of true passes Boolean.TRUE as the last argument; false passes null rather than
     * Boolean.FALSE.
     */
    public static boolean print(HTMLPrintable htmlPrintable, String jobName, PageMargin pageMargin, boolean landscape) {
        return PrintUtilities.print(htmlPrintable, jobName,
                PelmeTraPreferences.getPrintMode(),
                PelmeTraPreferences.getPaperSaveOption(),
                pageMargin,
                (landscape) ? Boolean.TRUE : null);
    }
    
    public static String tasklist(String... param) throws Exception {
        // One extra slot at index 0 holds the executable path, so tasklist("/V") yields an array
        // of length 2 with the path first and /V second.
        String[] cmd = new String[param.length + 1];
        cmd[0] = PelmeTra.getExternalsDir() + "\\tasklist";
        System.arraycopy(param, 0, cmd, 1, param.length);
        return Utilities.execTask(cmd);
    }    
}
