/*
 * Accepts .bws files whose names start with "PelmeTra_", then the given date formatted by
 * Utilities.yyyy_MM_dd, then an underscore; getPrefix builds that same prefix for other callers.
 */
package de.pelmetra.bridgephone;

import de.pelmetra.util.Utilities;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;

class BridgePhoneFilenameFilter implements FilenameFilter {
	private final String prefix;
	
	BridgePhoneFilenameFilter(Date date) {
		prefix = getPrefix(date);
	}
	
	@Override
	public boolean accept(File dir, String name) {
		if (name.startsWith(prefix) && name.endsWith(".bws")) {
			return true;
		}
		else {
			return false;
		}
	}
	
	static String getPrefix(Date date) {
		return "PelmeTra_"+Utilities.yyyy_MM_dd(date)+"_";
	}
}
