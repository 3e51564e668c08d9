/*
 * Renders a member list as a complete HTML page: a head with meta data, title and a stylesheet
 * built from the style's fonts, then an optional centred club line, a centred heading and one
 * table row per member. Which cells a row gets depends on the style's column switches, and the
 * member's remaining details are merged into one text cell. The extra row gap from the inherited
 * page-stretch logic is fixed at construction. create lets the base class rebuild the generator
 * with the same value and style but another writer and gap.
 */
package de.pelmetra.generation.verwaltung;

import de.pelmetra.generation.PageStretchHTMLGenerator;
import de.pelmetra.generation.style.MitgliederlisteStyle;
import de.pelmetra.generation.verwaltung.value.MitgliederlisteValue;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.generation.HTMLDocumentWriter;

public class MitgliederlisteHTMLGenerator extends PageStretchHTMLGenerator {
	private final MitgliederlisteValue value;
	private final MitgliederlisteStyle style;
	private final FixedDecimal gap;

	public MitgliederlisteHTMLGenerator(MitgliederlisteValue value, MitgliederlisteStyle style,
			HTMLDocumentWriter writer) {
		super(writer, false);
		this.value = value;
		this.style = style;
		// With stretching on, the gap comes from the inherited calculateGap for the style margin;
		// otherwise nothing is added to the row spacing.
		this.gap = style.stretch ? calculateGap(style.margin, -1) : zero;
	}

	// for use in create
	public MitgliederlisteHTMLGenerator(MitgliederlisteValue value, MitgliederlisteStyle style,
			HTMLDocumentWriter writer, FixedDecimal gap) {
		super(writer, false);
		this.value = value;
		this.style = style;
		this.gap = gap;
	}

	@Override
	protected MitgliederlisteHTMLGenerator create(HTMLDocumentWriter writer, FixedDecimal gap) {
		return new MitgliederlisteHTMLGenerator(this.value, this.style, writer, gap);
	}

	@Override
	public void content() {
		// Row spacing is the style's own spacing plus the stretch gap, passed as the first padding
		// argument for every table cell.
		float abstand = this.gap.add(this.style.abstand).floatValue();
		String ueberschrift = Players.MEMBER_LIST() + " " + this.value.stichtag;
		// The page description gets the club and " - " in front only when a club name is set; the
		// visible heading never carries the club.
		String description = (value.club.isEmpty() ? "" : value.club + " - ") + ueberschrift;
		printlnTag("html");
		printlnTag("head");
		printlnPelmeTraMeta(description);
		printlnTitle(ueberschrift);
		printlnTag("style", attributes("type", "text/css"));
		println("body {" + style.fontInfo.getCSS() + "}");
		// Integer division: a font size of 11 gives 5 as the bottom padding of the club and
		// heading paragraphs.
		int paddingBottom = style.fontInfo.getSize() / 2;
		println("td {vertical-align: baseline; " + style.fontInfo.getCSSPadding(abstand, 0) + "}");
		println(".club {" + style.clubFontInfo.getCSSPadding(0, paddingBottom) + "}");
		println(".ueberschrift {" + style.ueberschriftFontInfo.getCSSPadding(0, paddingBottom) + "}");
		println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
		printlnTagEnd("style");
		printlnTagEnd("head");
		printlnTag("body");
		// Club
		if (!value.club.isEmpty()) {
			printlnPar(attributes("class", "club", "align", "center"));
			print(value.club);
		}
		// Überschrift
		printlnPar(attributes("class", "ueberschrift", "align", "center"));
		print(ueberschrift);
		printlnTag("table", attributes("frame", "void", "rules", "groups", "align", "center"));
		// Cells follow the fixed order running number, federation number, masterpoints flag,
		// primary or secondary membership, details; a disabled column leaves no empty cell, so
		// every row has the same cell count.
		for (MitgliederlisteValue.MitgliedValue val : value.mitglieder) {
			printTag("tr");
			if (style.spalteLfdNr)
				print("td", attributes("align", "right", "valign", "top"), val.lfdNr + ")");
			if (style.spalteVerbandsnummer)
				print("td", attributes("align", "right", "valign", "top"), val.verbandsnummer);
			if (style.spalteMPSammler)
				print("td", attributes("align", "center", "valign", "top"),
						val.mpSammler ? Masterpoints.MASTERPOINTS_ABBREVIATION() : "");
			if (style.spalteErstmitglied)
				print("td", attributes("align", "left", "valign", "top"),
						val.erstmitglied ? Players.PRIMARY_MEMBER_ABBREVIATION()
								: Players.SECONDARY_MEMBER_ABBREVIATION());
			// Name, MD, Geb, Anschrift, Telefon, eMail
			String s = bold(val.name);
			if (style.spalteAnrede && !val.anrede.isEmpty()) {
				s = val.anrede + " " + s;
			}
			if (style.spalteMitgliedsdaten && !val.mitgliedschaftsdauer.isEmpty()) {
				s += ", (" + val.mitgliedschaftsdauer + ")";
			}
			if (style.spalteGeburtsdatum && !val.geburtsdatum.isEmpty()) {
				s += ", geb. " + val.geburtsdatum;
			}
			if (style.spalteAnschrift && !val.adresse.isEmpty()) {
				s += ", " + val.adresse;
			}
			if (style.spalteTelefon && !val.telefon.isEmpty()) {
				s += ", " + Terms.PHONE_ABBREVIATION() + nbsp() + val.telefon;
			}
			if (style.spalteEMail && !val.eMail.isEmpty()) { // TODO mailto?!
				s += ", " + val.eMail;
			}
			print("td", attributes("align", "left", "valign", "top"), s);
			printlnTagEnd("tr");
		}
		printlnTagEnd("table");
		printTagEnd("body");
		printTagEnd("html");
	}

}
