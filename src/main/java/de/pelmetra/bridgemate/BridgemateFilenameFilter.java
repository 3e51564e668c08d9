package de.pelmetra.bridgemate;

import de.pelmetra.util.Utilities;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;

/**
 * Accepts only .bws files whose name starts with the given day's "PelmeTra_<date>_" prefix;
 * matching is case-sensitive.
 */
public class BridgemateFilenameFilter implements FilenameFilter {

    private final String prefix;

    public BridgemateFilenameFilter(Date date) {
        prefix = getPrefix(date);
    }

    @Override
    public boolean accept(File dir, String name) {
        if (name.startsWith(prefix) && name.endsWith(".bws")) {
            return true;
        }
        return false;
    }

    public static String getPrefix(Date date) {
        return "PelmeTra_" + Utilities.yyyy_MM_dd(date) + "_";
    }
    
}
