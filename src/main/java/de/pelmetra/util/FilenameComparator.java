package de.pelmetra.util;

import java.io.File;
import java.util.Comparator;

public class FilenameComparator implements Comparator<File> {

    /**
     * Orders by name without extension first, so "a.txt" precedes "a-b.txt", even though '-' sorts
     * before '.' in the full names.
     */
    @Override
    public int compare(File f1, File f2) {
        // compare base names without extension
         int index1 = f1.getName().lastIndexOf('.');
         String n1 = index1 < 0 ? f1.getName() : f1.getName().substring(
                 0,  index1);
         int index2 = f2.getName().lastIndexOf('.');
         String n2 = index2 < 0 ? f2.getName() : f2.getName().substring(0,
                 index2);
        int val = n1.compareTo(n2);
        if (val == 0) {
            // base names identical -> compare full file names
            val = f1.getName().compareTo(f2.getName());
            if (val == 0) {
                // same file name -> compare full paths
                val = f1.compareTo(f2);
            }
        }
        return val;
    }

}
