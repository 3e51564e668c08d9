/*
 * Writes German ordinals as the number plus a period, ignoring flags.
 */
package de.pelmetra.util;

public class GermanOrdinalNumberFormatter extends OrdinalNumberFormatter {
	
	@Override
	public String getOrdinal(int number, String flags) {
		return number + ".";
	}
	
}
