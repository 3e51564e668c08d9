/*
 * Renders a pair tournament's round results as one HTML page: a stylesheet built from the style's
 * font settings, a title line, optional place/date and group/session header rows, then one tbody
 * per round listing each match with pair numbers, pair names, board points and optional results.
 * The public constructor works out a vertical gap once when stretching is on. The private
 * constructor, reached through create, reuses a given gap with file mode off. content() writes the
 * whole document in one pass, and every row padding in the CSS adds this gap to the style's
 * spacing.
 */
package de.pelmetra.generation.paar;

import de.pelmetra.generation.PageStretchHTMLGenerator;
import de.pelmetra.generation.paar.value.PaarRundenergebnisseValue;
import de.pelmetra.generation.style.PaarRundenergebnisseStyle;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.HTMLDocumentWriter;

import java.util.StringJoiner;

public class PaarRundenergebnisseHTMLGenerator extends PageStretchHTMLGenerator {
	private final PaarRundenergebnisseValue value;
	private final PaarRundenergebnisseStyle style;
	/**
	 * Extra spacing added to style.abstand in every padding; it is zero when the style does not
	 * stretch.
	 */
	private final FixedDecimal gap;

	public PaarRundenergebnisseHTMLGenerator(PaarRundenergebnisseValue value, PaarRundenergebnisseStyle style, HTMLDocumentWriter writer, boolean fileMode) {
		super(writer, fileMode);
		this.value = value;
		this.style = style;
        // With stretching, the gap comes from the style's margin and spacing. Otherwise it is
        // zero, so the spacing used in content() is exactly style.abstand.
        this.gap = style.stretch ? calculateGap(style.margin, style.abstand) : zero;
	}
	
	private PaarRundenergebnisseHTMLGenerator(PaarRundenergebnisseValue value, PaarRundenergebnisseStyle style, HTMLDocumentWriter writer, FixedDecimal gap) {
		super(writer, false);
		this.value = value;
		this.style = style;
        this.gap = gap;
	}
	
    @Override
    protected PageStretchHTMLGenerator create(HTMLDocumentWriter writer, FixedDecimal gap) {
        return new PaarRundenergebnisseHTMLGenerator(value, style, writer, gap);
	}

	@Override
    public void content() {
        // Combined spacing in points, used by all row paddings below; for example, gap 2 and
        // abstand 3 give 5pt.
        float abstand = gap.add(style.abstand).floatValue();
        
		String ueberschrift = Result.RESULTS();

		// A session number of 0 or less adds no session suffix to the heading.
		if (value.durchgang > 0) {
			ueberschrift += " / " + Movements.SESSION_ABBREVIATION_X(value.durchgang);
		}

		// Builds the tournament part of the title and description: the name, then group and place
		// only if not empty, and always the date.
		String turnier = value.turnier;
		
		if (!value.gruppe.isEmpty()) turnier += " - " + Event.FLIGHT() + " " + value.gruppe;
		if (!value.ort.isEmpty()) turnier += " - " + value.ort;
		turnier += " - " + value.datum;
		
		String description = turnier + " - " + ueberschrift;
		printlnTag("html");
        
        printlnTag("head");
		
        printlnPelmeTraMeta(description);
        printlnTitle(ueberschrift + " - " + turnier);

		printlnTag("style", attributes("type", "text/css"));
		
		// Returns one margin per font in argument order, so index 0 serves pair numbers, 1 pair
		// names and 2 results in the rules below.
		FontInfo.Margin[] margins = FontInfo.compensation(style.paarNrFontInfo, style.paarFontInfo, style.ergebnisFontInfo); 
        
		println("td {vertical-align: baseline;}");
		println("td.paarnr {" + style.paarNrFontInfo.getCSSPadding(margins[0], abstand, 0f) + " text-align: center;}");
		println("td.paarnrtrenner {" + style.paarNrFontInfo.getCSSPadding(margins[0], abstand, 0f, 0f, 0f) + " text-align: center;}");
        println("td.paar {" + style.paarFontInfo.getCSSPadding(margins[1], abstand, 0f) + " text-align: left;}");
		println("td.paartrenner {" + style.paarFontInfo.getCSSPadding(margins[1], abstand, 0f, 0f, 0f) + " text-align: center;}");
		// Horizontal result padding is a third of the result font size, by integer division; size
		// 14 gives 4.
		int ergPadding = style.ergebnisFontInfo.getSize() / 3;
        println("td.erg {" + style.ergebnisFontInfo.getCSSPadding(margins[2], abstand, 0f, ergPadding) + " text-align: center;}");
        // The plus cell is right-aligned and the minus cell left-aligned, so both values sit
        // against the centred colon between them.
        println("td.ergplus {" + style.ergebnisFontInfo.getCSSPadding(margins[2], abstand, 0f, ergPadding, 0f) + " text-align: right;}");
		println("td.ergminus {" + style.ergebnisFontInfo.getCSSPadding(margins[2], abstand, 0f, 0f, ergPadding) + " text-align: left;}");
		
		// Half the column header font size, by integer division, added to the spacing as the top
		// padding of th cells.
		int marginTop = style.spaltenUeberschriftFontInfo.getSize() / 2;
		
		String align = style.zentriert ? "center" : "left";
		String textAlign = "text-align: " + align + ";";
		println("th {" + style.spaltenUeberschriftFontInfo.getCSSPadding(marginTop + abstand, 0f) + "}");
		println(".turnier {" + style.turnierFontInfo.getCSS() + " text-align: center; margin-top: 0pt; margin-bottom: 0pt;}");
		// The round heading's top padding is spacing plus its own font size; for example, abstand
		// 5 and size 12 give 17pt.
		println(".ueberschrift {" + style.rundenFontInfo.getCSS() + " padding: 0pt; padding-top: " + (abstand + style.rundenFontInfo.getSize()) + "pt;" + textAlign + "}");
		println(".gruppe {" + style.gruppennameFontInfo.getCSS() + " padding: 0pt;  padding-top: " + abstand + "pt; " + textAlign + "}");
		println(".nopadding {padding: 0pt;}");

		// Hochstellen
		println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
		
		// In print, each tbody holds one round, so a round is not split across pages.
		println("@media print {");
		shift();
		println("tbody {page-break-inside: avoid;}");
		unshift();
		println("}");
			
		this.printlnTagEnd("style");
		this.printlnTagEnd("head");
		this.printlnTag("body");
		
		printlnPar(attributes("class", "turnier"));
		print(value.turnier);
		// When ortUndDatumZeile is set, place and date move into their own row inside the table
		// instead of the title line.
		if (!style.ortUndDatumZeile) {
			if (!value.ort.isEmpty()) print(" - " + value.ort);
			print(" - " + value.datum);
		}

		printlnTag("table", attributes("frame", "void", "align", "center"));

		// Nine columns: three for pair numbers, three for the two pairs and their separator, and
		// three for board points. Results add three more for 12. Every full-width row spans this
		// count.
		int colspan = value.ergebnisEinheit != null ? 12 : 9;
		
		if (style.ortUndDatumZeile) {
 			printTag("tr");
			printTag("th", attributes("class", "nopadding", "colspan", Integer.toString(colspan)));
			// A nested full-width table puts the place on the left and the weekday and date on the
			// right of one header cell.
			printlnTag("table", attributes("border", "0", "cellpadding", "0", "cellspacing", "0", "width", "100%"));
			printTag("tr");
			print("td", attributes("class", "ueberschrift", "align", "left"), value.ort);
			print("td", attributes("class", "ueberschrift", "align", "right"), (value.wochentag.isEmpty() ? "" : value.wochentag + ", ") + value.datum);
			printTagEnd("tr");
			printTagEnd("table");
			printTagEnd("th");
			printTagEnd("tr");
		}

		// Group and session are joined with " - ", and the row is printed only if at least one of
		// them is present.
		StringJoiner zusatz = new StringJoiner(" - ");
		
		if (!value.gruppe.isEmpty()) {
			zusatz.add(Event.FLIGHT() + " " + value.gruppe);
		}
		
		if (value.durchgang > 0) {
			zusatz.add(Movements.SESSION_X(value.durchgang));
		}
		
		if (zusatz.length() > 0) {
			printTag("tr");
			print("th", attributes("nowrap", "class", "gruppe", "align", align, "colspan", Integer.toString(colspan)), zusatz.toString());
			printTagEnd("tr");
		}

		for (PaarRundenergebnisseValue.RundenValue rval : value.runden) {
			printTag("tbody");

			printTag("tr", goodbreak());
			print("td", attributes("class", "ueberschrift", "align", align, "colspan", Integer.toString(colspan)), Movements.ROUND() + " " + rval.runde);
			this.printlnTagEnd("tr");

			printTag("tr");
			// Header spans mirror the body cells: three pair-number columns, North-South, an empty
			// header over the separator, East-West, and three board-point columns.
			print("th", attributes("colspan", "3"), BridgeTerms.PAIR_NRS());
			print("th", BridgeTerms.NORTH_SOUTH());
			print("th", "");
			print("th", BridgeTerms.EAST_WEST());
			print("th", attributes("colspan", "3"), value.boardEinheit);
			if (value.ergebnisEinheit != null) {
				print("th", attributes("colspan", "3"), value.ergebnisEinheit);
			}
			printlnTagEnd("tr");

			for (PaarRundenergebnisseValue.MatchValue mval : rval.matches) {
				printTag("tr");

				// Split East-West points need a second row. Every cell except the three
				// board-point cells spans both rows, so the second row holds only the split
				// points.
				String rowspan = (mval.splitOstWestPluspunkte != null) ? "2" : "1";
				
				print("td", attributes("rowspan", rowspan, "class", "paarnr"), mval.nordSuedNr);
				// The dash appears only when an East-West number exists, so a row without an
				// opponent shows just the North-South number.
				print("td", attributes("rowspan", rowspan, "class", "paarnrtrenner"), Utilities.isEmptyString(mval.ostWestNr) ? "" : "-");
				print("td", attributes("rowspan", rowspan, "class", "paarnr"), mval.ostWestNr);
				print("td", attributes("rowspan", rowspan, "class", "paar"), nobreak(paar(mval.nordSued1, mval.nordSued2, mval.nordSuedNr)));
				print("td", attributes("rowspan", rowspan, "class", "paartrenner"), "-");
				print("td", attributes("rowspan", rowspan, "class", "paar"), nobreak(paar(mval.ostWest1, mval.ostWest2, mval.ostWestNr)));

				print("td", attributes("class", "ergplus"), mval.nordSuedPluspunkte);
				print("td", attributes("class", "erg"), ":");
				print("td", attributes("class", "ergminus"), mval.nordSuedMinuspunkte);
					
				if (value.ergebnisEinheit != null) {
					print("td", attributes("rowspan", rowspan, "class", "ergplus"), mval.nordSuedErgebnis);
					print("td", attributes("rowspan", rowspan, "class", "ergplus"), "-");
					print("td", attributes("rowspan", rowspan, "class", "ergminus"), mval.ostWestErgebnis);
				}

				this.printlnTagEnd("tr");
				
				if (mval.splitOstWestPluspunkte != null) {
					printTag("tr");
					// In the split row, the left cell holds the East-West minus points and the
					// right cell the East-West plus points.
					print("td", attributes("class", "ergplus"), mval.splitOstWestMinuspunkte);
					print("td", attributes("class", "erg"), ":");
					print("td", attributes("class", "ergminus"), mval.splitOstWestPluspunkte);
					this.printlnTagEnd("tr");
				}
			}
			
			this.printTagEnd("tbody");
		}

		this.printTagEnd("table");

		this.printTagEnd("body");
		this.printTagEnd("html");
	}
}
