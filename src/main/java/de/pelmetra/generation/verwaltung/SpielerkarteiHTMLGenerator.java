/*
 * Renders the player register as an HTML page: a stylesheet built from the style's fonts, a
 * centred heading with the register date, and a table with a header row followed by one row per
 * player. Optional columns are switched by the style, and the header row and data rows test the
 * same switches in the same order, so their cells line up. The stretch gap is fixed at
 * construction and added to the row spacing; create lets the inherited page-stretch logic rebuild
 * the generator with another writer and gap.
 */
package de.pelmetra.generation.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.PageStretchHTMLGenerator;
import de.pelmetra.generation.style.SpielerkarteiStyle;
import de.pelmetra.generation.verwaltung.value.SpielerkarteiValue;
import de.pelmetra.i18n.Players;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.generation.HTMLDocumentWriter;

public class SpielerkarteiHTMLGenerator extends PageStretchHTMLGenerator {
	private final SpielerkarteiValue value;
	private final SpielerkarteiStyle style;
	private final FixedDecimal gap;

	/**
	 * Constructor of SpielerkarteiHTMLGenerator.
	 * 
	 * @param value the Spielerkarteiwert
	 * @param style the style settings
	 */
	public SpielerkarteiHTMLGenerator(SpielerkarteiValue value, SpielerkarteiStyle style,
			HTMLDocumentWriter writer) {
		super(writer, false);
		this.value = value;
		this.style = style;
		// With stretching on, the gap is taken from the inherited calculateGap for the style
		// margin; otherwise zero.
		this.gap = this.style.stretch ? this.calculateGap(style.margin, -1) : zero;
	}

	// for use in create
	public SpielerkarteiHTMLGenerator(SpielerkarteiValue value, SpielerkarteiStyle style,
			HTMLDocumentWriter writer, FixedDecimal gap) {
		super(writer, false);
		this.value = value;
		this.style = style;
		this.gap = gap;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected SpielerkarteiHTMLGenerator create(HTMLDocumentWriter writer, FixedDecimal gap) {
		return new SpielerkarteiHTMLGenerator(this.value, this.style, writer, gap);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void content() {
		// Row spacing is the style's spacing plus the stretch gap, used as the first padding
		// argument of every data cell.
		float abstand = this.gap.add(this.style.abstand).floatValue();
		String ueberschrift = Players.PLAYER_REGISTER() + " " + this.value.datum;
		printlnTag("html");
		printlnTag("head");
		printlnTag("style", attributes("type", "text/css"));
		println("body {" + style.fontInfo.getCSS() + "}");
		// Header cell padding uses integer arithmetic on the body font size: size 12 gives 4pt
		// left and right (36 / 8) and 6pt on top.
		int paddingLR = style.fontInfo.getSize() * 3 / 8;
		int paddingTop = style.fontInfo.getSize() / 2;
		println("td {vertical-align: baseline; " + style.fontInfo.getCSSPadding(abstand, 0) + "}");
		println("th {" + style.spaltenUeberschriftFontInfo.getCSS() + " padding: " + paddingTop + "pt " + paddingLR + "pt 0pt " + paddingLR + "pt;}");
		println(".ueberschrift {" + style.ueberschriftFontInfo.getCSS() + " margin: 0pt; padding: 0pt;}");
		println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
		printlnTagEnd("style");
		printlnTagEnd("head");
		printlnTag("body");
		// Überschrift
		printlnPar(attributes("class", "ueberschrift", "align", "center"));
		print(ueberschrift);
		printlnTag("table", attributes("frame", "void", "rules", "groups", "align", "center"));
		printTag("tr");
		// The salutation header cell stays empty, and the federation number header text comes from
		// the current country setting.
		if (style.spalteAnrede)	print("th", attributes("align", "left"), "");
		print("th", attributes("align", "left"), "Name");
		if (style.spalteNummer) print("th", attributes("align", "right"), "Nr.");
		if (style.spalteVerbandsnummer) print("th", attributes("align", "right"), PelmeTra.getLaendereinstellung().getVerbandsnrBez());
		if (style.spalteMPSammler) print("th", attributes("align", "center"), "MP");
		printlnTagEnd("tr");
		// The name cell is always present; the other cells appear only when their switch is on,
		// matching the header row above.
		for (SpielerkarteiValue.SpielerValue val : value.spieler) {
			printTag("tr");
			if (style.spalteAnrede) print("td", attributes("align", "left"), val.anrede);
			print("td", attributes("align", "left"), val.name);
			if (style.spalteNummer) print("td", attributes("align", "right"), val.nummer);
			if (style.spalteVerbandsnummer) print("td", attributes("align", "right"), val.verbandsnummer);
			// The masterpoints flag is written as the letters J or N.
			if (style.spalteMPSammler) print("td", attributes("align", "center"), val.mpSammler ? "J" : "N");
			printlnTagEnd("tr");
		}
		printlnTagEnd("table");
		printTagEnd("body");
		printTagEnd("html");
	}

}
