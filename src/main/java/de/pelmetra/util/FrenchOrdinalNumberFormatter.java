/*
 * Builds French ordinal strings such as 1er, 1re or 2es from a number and a flag string, and wraps
 * such suffixes in superscript tags for HTML.
 */
package de.pelmetra.util;

public class FrenchOrdinalNumberFormatter extends OrdinalNumberFormatter {
	
	@Override
	public String getOrdinal(int number, String flags) {
		// Lowercasing lets "F" count as feminine, so (1, "F+") yields "1res".
		String suffix = getSuffix(number, flags.toLowerCase());
		return number + suffix;
	}
	
	// Flags: "+" marks plural, "f" marks feminine.
	private String getSuffix(int number, String flags) {
		boolean plural = flags.contains("+");
		boolean feminin = flags.contains("f");
		String suffix;
		
		if (number == 1) {
			suffix = feminin ? "re" : "er";
		} else {
			suffix = "e";
		}
		
		return plural ? suffix + "s" : suffix;
	}
	
	// Wraps ordinal suffixes and "N°" abbreviations in superscript tags.
	@Override
	public String toHTML(String s) {
		// A digit is wrapped only when the listed suffix is not followed by a word character, so
		// "1er" becomes "1<sup>er</sup>".
		return s.replaceAll("(\\d)(er|re|e|ère|me|ème|è|ers|res|es|ères|mes|èmes|ès)(?!\\w)", "$1<sup>$2</sup>")
				.replaceAll("(2)(ndes|nds|nde|nd|des|ds|de|d)", "$1<sup>$2</sup>")
				.replaceAll("N°s", "N<sup>os</sup>").replaceAll("N°", "N<sup>o</sup>");
	}
	
}
