/*
 * Writes the HTML entry list of a non-team tournament: a title line, an "entry list" heading, then
 * one table in which each group gets a name row followed by a row per pair with number, names and,
 * if the style asks for it, rating. Spacing works as in the result page: the style's spacing plus
 * a gap that is non-zero only when stretching, which is computed once in the public constructor
 * and passed to copies made by create. Pairs without players can be left out, depending on the
 * style.
 */
package de.pelmetra.generation.nichtteam;

import de.pelmetra.generation.PageStretchHTMLGenerator;
import de.pelmetra.generation.nichtteam.value.NichtTeamMeldelisteValue;
import de.pelmetra.generation.style.MeldelisteStyle;
import de.pelmetra.i18n.Players;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.generation.HTMLDocumentWriter;

public class NichtTeamMeldelisteHTMLGenerator extends PageStretchHTMLGenerator {
	
	private final NichtTeamMeldelisteValue value;

	private final MeldelisteStyle style;
	
	private final FixedDecimal gap;

	public NichtTeamMeldelisteHTMLGenerator(NichtTeamMeldelisteValue value, MeldelisteStyle style, HTMLDocumentWriter writer, boolean fileMode) {
		super(writer, fileMode);
		this.value = value;
		this.style = style;
		this.gap = style.stretch ? calculateGap(style.margin, style.abstand) : zero;
	}
	
	private NichtTeamMeldelisteHTMLGenerator(NichtTeamMeldelisteValue value, MeldelisteStyle style, HTMLDocumentWriter writer, FixedDecimal gap) {
		super(writer, false);
		this.value = value;
		this.style = style;
		this.gap = gap;
	}

	@Override
	protected NichtTeamMeldelisteHTMLGenerator create(HTMLDocumentWriter writer, FixedDecimal gap) {
		return new NichtTeamMeldelisteHTMLGenerator(value, style, writer, gap);
	}

	@Override
	public void content() {
		// For example, a gap of 2 and a spacing of 3 put 5pt of padding on the pair, rating and
		// base cells.
		final float abstand = gap.add(style.abstand).floatValue();
		
		String turnier = value.turnier;
		if (!value.ort.isEmpty())
			turnier += " - "+value.ort;
		turnier += " - "+value.datum;
		String description = turnier+" - "+Players.ENTRY_LIST();
		
		printlnTag("html");
		printlnTag("head");
		printlnPelmeTraMeta(description);
		printlnTitle(Players.ENTRY_LIST()+" - "+turnier);
		printlnTag("style", attributes("type", "text/css"));
		{
			// Three margins are computed for the base, pair and rating fonts and used by index in
			// the cell rules below.
			FontInfo.Margin[] margins = FontInfo.compensation(style.fontInfo, style.paarFontInfo, style.ratingFontInfo);
			println("td {vertical-align: baseline;}");
			println("th {font-weight: normal; padding: 0pt; padding-right: 8pt;}");
			println(".turnier {"+style.turnierFontInfo.getCSS()+" padding: 0pt; text-align: center;}");
			println(".ueberschrift {"+style.ueberschriftFontInfo.getCSS()+" padding: 0pt; text-align: center;}");
			{
				// The group row is padded by the spacing plus the group font size; for example,
				// size 12 and spacing 5 give 17.
				float grAbstand = abstand + style.gruppennameFontInfo.getSize();
				println(".gruppe {"+style.gruppennameFontInfo.getCSSPadding(grAbstand, grAbstand)+"}");
			}
			println("td.paar {"+style.paarFontInfo.getCSSPadding(margins[1], abstand, 0)+"}");
			println("td.rating {"+style.ratingFontInfo.getCSSPadding(margins[2], abstand, 0) + "}");
			println("td.basis {"+style.fontInfo.getCSSPadding(margins[0], abstand, 0) + "}");
			println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
		}		
		printlnTagEnd("style");
		printlnTagEnd("head");
		printlnTag("body");
		{
			printlnPar(attributes("class", "turnier"));
			// spacebreak is applied to the tournament line, which holds the name, an optional
			// place and the date.
			println(spacebreak(turnier));
			printlnPar(attributes("class", "ueberschrift"));
			print(Players.ENTRY_LIST());
		}
		printlnTag("table", attributes("frame", "void", "rules", "groups", "align", "center"));
		for (NichtTeamMeldelisteValue.GruppenValue gval : value.gruppen) {
			printTag("tr", goodbreak());
				// The group cell always spans 3 columns, even when the rating column is switched
				// off.
				print("td", attributes("class", "gruppe", "colspan", "3", "align", "center"), nobreak(gval.gruppe));
			printTagEnd("tr");
			for (NichtTeamMeldelisteValue.PaarValue pval : gval.paare) {
				// When fehlpaare is off, a pair is skipped if either name is null or both names
				// are empty; a pair with only one empty name is still listed.
				if (! style.fehlpaare && (pval.spieler1 == null || pval.spieler2 == null || (pval.spieler1.isEmpty() && pval.spieler2.isEmpty())))
					continue;
				printTag("tr");
					print("td", attributes("class", "basis", "align", "right"), pval.paarnummer);
					print("td", attributes("class", "paar", "align", "left"), paar(pval.spieler1, pval.spieler2, pval.paarnummer, value.isPaarturnier));
					if (style.rating)
						print("td", attributes("class", "rating", "align", "right"), pval.rating);
				printTagEnd("tr");
			}
		}
		printTagEnd("table");
		printTagEnd("body");
		printTagEnd("html");
	}
}
