/*
 * Adds helpers to HTMLCodeGenerator that turn denomination symbols inside text into HTML. Suits
 * become protected HTML entities, and no-trump keeps its plain symbol. Each to*Symbol method loops
 * over every denomination and replaces its getSymbol() text with a font-tagged version coloured
 * red or black, by the denomination's colour or by its gray. toLetterSymbol replaces the symbols
 * with abbreviations instead.
 */
package de.pelmetra.bridge.generation;

import de.pelmetra.bridge.Denomination;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.CodeWriter;
import de.pelmetra.util.generation.HTMLCodeGenerator;

public class BridgeHTMLCodeGenerator extends HTMLCodeGenerator {

	public BridgeHTMLCodeGenerator(final CodeWriter writer) {
		super(writer);
	}

	protected String spades() {
		return protect("&spades;");
	}

	protected String hearts() {
		return protect("&hearts;");
	}

	protected String diams() {
		return protect("&diams;");
	}

	protected String clubs() {
		return protect("&clubs;");
	}

	protected String denomination(final Denomination d) {
		switch (d) {
		case CLUBS:
			return clubs();
		case DIAMONDS:
			return diams();
		case HEARTS:
			return hearts();
		case SPADES:
			return spades();
		case NO_TRUMP:
			// No-trump has no entity here, so its symbol is returned unprotected.
			return Denomination.NO_TRUMP.getSymbol();
		default:
			return "";
		}
	}

	protected String toBlackOrRedSymbol(String s) {
		for (final Denomination d : Denomination.values()) {
			final String sym = d.getSymbol();
			final String color;
			switch (d) {
			case DIAMONDS:
			case HEARTS:
				// Diamonds and hearts are red, and every other denomination, no-trump included,
				// falls to black.
				color = "red";
				break;
			default:
				color = "black";
				break;
			}
			final String csym = tagged("font", attributes("color", color), denomination(d));
			// replaceAll reads sym as a regular expression and csym as a replacement string, so
			// regex or '$' characters in either change the result.
			s = s.replaceAll(sym, csym);
		}
		return s;
	}

	protected String toColorSymbol(String s) {
		for (final Denomination d : Denomination.values()) {
			final String sym = d.getSymbol();
			final String csym = tagged("font", attributes("color", Utilities.colorAsHex(d.getColor())), denomination(d));
			s = s.replaceAll(sym, csym);
		}
		return s;
	}

	protected String toGraySymbol(String s) {
		for (final Denomination d : Denomination.values()) {
			final String sym = d.getSymbol();
			final String csym = tagged("font", attributes("color", Utilities.colorAsHex(d.getGray())), denomination(d));
			s = s.replaceAll(sym, csym);
		}
		return s;
	}

	protected String toLetterSymbol(String s) {
		for (final Denomination d : Denomination.values()) {
			// The same regex semantics apply to the symbol and the abbreviation here.
			s = s.replaceAll(d.getSymbol(), d.getAbbrevation());
		}
		return s;
	}

}
