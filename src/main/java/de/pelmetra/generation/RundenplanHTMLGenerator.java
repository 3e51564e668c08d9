/*
 * Writes the playing schedule as one HTML page. The head carries metadata and a CSS block whose
 * paddings come from the style's font settings. The body is a centred table with one tbody per
 * round, where each section lists every table's matchup and boards. Pair events use a 10-column
 * layout and individual events a 14-column one. When the style stretches, the gap from
 * calculateGap is added to every row's top spacing. create() builds a copy with the same value and
 * style, a supplied gap and file mode off.
 */
package de.pelmetra.generation;

import de.pelmetra.generation.style.RundenplanStyle;
import de.pelmetra.generation.value.RundenplanValue;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.generation.HTMLDocumentWriter;

import java.util.StringJoiner;

public class RundenplanHTMLGenerator extends PageStretchHTMLGenerator {
	private final RundenplanValue value;
	private final RundenplanStyle style;
	private final FixedDecimal gap;
	
	public RundenplanHTMLGenerator(RundenplanValue value, RundenplanStyle style, HTMLDocumentWriter writer, boolean fileMode) {
		super(writer, fileMode);
		
		this.value = value;
		this.style = style;
		// Without stretching the extra gap is zero, so rows use only the style's own spacing.
		this.gap = style.stretch ? calculateGap(style.margin, style.abstand) : zero;
	}
	
	private RundenplanHTMLGenerator(RundenplanValue value, RundenplanStyle style, HTMLDocumentWriter writer, FixedDecimal gap) {
		super(writer, false);
		this.value = value;
		this.style = style;
		this.gap = gap;
	}

	@Override
	protected PageStretchHTMLGenerator create(HTMLDocumentWriter writer, FixedDecimal gap) {
		return new RundenplanHTMLGenerator(value, style, writer, gap);
	}
	
	@Override
	public void content() {
		// Effective row spacing in points is the stretch gap plus the style spacing. For example,
		// a gap of 2 and abstand of 3 give 5pt, and this value feeds every padding below.
		float abstand = gap.add(style.abstand).floatValue();

		String ueberschrift = Movements.PLAYING_SCHEDULE();

		// A session number of 0 means no session, and then no suffix is added.
		if (value.durchgang > 0) {
			ueberschrift += " / " + Movements.SESSION_ABBREVIATION_X(value.durchgang);
		}

		String turnier = value.turnier;
		if (!value.gruppe.isEmpty()) {
			turnier += " - " + Event.FLIGHT() + " " + value.gruppe;
		}

		if (!value.ort.isEmpty()) {
			turnier += " - " + value.ort;
		}

		turnier += " - " + value.datum;
		
		// The meta description reads event-first, while the title below puts the headline first.
		String description = turnier + " - " + ueberschrift;
		
		printlnTag("html");
		printlnTag("head");
		printlnPelmeTraMeta(description);
		printlnTitle(ueberschrift + " - " + turnier);
		printlnTag("style", attributes("type", "text/css"));
		
		// The returned margins follow the argument order: 0 table, 1 pair number, 2 pair name, 3
		// boards. The indices below rely on that order.
		FontInfo.Margin[] margins = FontInfo.compensation(style.tischFontInfo, style.paarNrFontInfo, style.paarFontInfo, style.boardsFontInfo);
		
		println("td {vertical-align: baseline;}");
		println("td.tisch {" + style.tischFontInfo.getCSSPadding(margins[0], abstand, 0) + " text-align: center;}");
		println("td.paarnr {" + style.paarNrFontInfo.getCSSPadding(margins[1], abstand, 0) + " text-align: center;}");

		// The separator and split-board classes pass extra padding arguments. boardsPadding is a
		// third of the boards font size with integer division, so size 10 gives 3. It goes into
		// different argument positions for the start, dash and end cells.
		println("td.paarnrtrenner {" + style.paarNrFontInfo.getCSSPadding(margins[1], abstand, 0, 0, 0) + " text-align: center;}");
		
		println("td.paar {" + style.paarFontInfo.getCSSPadding(margins[2], abstand, 0) + " text-align: left;}");
		println("td.paartrenner {" + style.paarFontInfo.getCSSPadding(margins[2], abstand, 0, 0, 0) + " text-align: center;}");
		int boardsPadding = style.boardsFontInfo.getSize() / 3;
		println("td.boards {" + style.boardsFontInfo.getCSSPadding(margins[3], abstand, 0, boardsPadding) + " text-align: center;}");
		println("td.boardsab {" + style.boardsFontInfo.getCSSPadding(margins[3], abstand, 0, boardsPadding, 0) + " text-align: right;}");
		println("td.boardsbis {" + style.boardsFontInfo.getCSSPadding(margins[3], abstand, 0, 0, boardsPadding) + " text-align: left;}");
		
		// Column headings get half their font size as extra top spacing, for example 12 gives 6.
		int marginTop = style.spaltenUeberschriftFontInfo.getSize() / 2;
		
		String align = style.zentriert ? "center" : "left";
		String textAlign = "text-align: " + align + ";";
		
		println("th {" + style.spaltenUeberschriftFontInfo.getCSSPadding(marginTop + abstand, 0) + "}");	
		
		println(".turnier {" + style.turnierFontInfo.getCSS() + " text-align: center; margin-top: 0pt; margin-bottom: 0pt;}");
		
		// Round headings sit 1.5 font sizes below the spacing and section headings 0.5. With
		// abstand 5 and size 12 the round padding-top is 23pt.
		println(".ueberschrift {" + style.rundenFontInfo.getCSS() + " padding: 0pt; padding-top: " + (abstand + 1.5f * style.rundenFontInfo.getSize()) + "pt;" + textAlign + "}");
		println(".abteilung {" + style.abteilungFontInfo.getCSS() + " padding: 0pt; padding-top: " + (abstand + 0.5f * style.abteilungFontInfo.getSize()) + "pt;" + textAlign + "}");
		println(".gruppe {" + style.gruppennameFontInfo.getCSS() + " padding: 0pt;  padding-top: " + abstand + "pt; " + textAlign + "}");
		
		println(".nopadding {padding: 0pt;}");
		
		println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
		
		// When printing, a round (one tbody) is not split across pages.
		println("@media print {");
		shift();
		println("tbody {page-break-inside: avoid;}");
		unshift();
		println("}");
		
		printlnTagEnd("style");
		printlnTagEnd("head");
		printlnTag("body");
		
		printlnPar(attributes("class", "turnier"));
		print(value.turnier);
		// With ortUndDatumZeile set, place and date leave the title paragraph and get their own
		// row at the top of the table.
		if (!style.ortUndDatumZeile) {
			if (!value.ort.isEmpty()) {
				print(" - " + value.ort);
			}
			
			print(" - " + value.datum);
		}
		
		printlnTag("table", attributes("frame", "void", "align", "center"));
		
		// Must equal the header cell count: 1 + 3 + 1 + 1 + 1 + 3 = 10 for pairs, and 1 + 5 + 1 +
		// 1 + 1 + 1 + 1 + 3 = 14 for individuals.
		int colspan = value.isIndividualturnier ? 14 : 10;
		
		if (style.ortUndDatumZeile) {
			printTag("tr");
			printTag("th", attributes("class", "nopadding", "colspan", Integer.toString(colspan)));
			// A nested full-width table puts the place on the left and weekday plus date on the
			// right inside one spanning heading cell.
			printlnTag("table", attributes("border", "0", "cellpadding", "0", "cellspacing", "0", "width", "100%"));
			printTag("tr");
			print("td", attributes("class", "ueberschrift", "align", "left"), value.ort);
			print("td", attributes("class", "ueberschrift", "align", "right"), (value.wochentag.isEmpty() ? "" : value.wochentag + ", ") + value.datum);
			printTagEnd("tr");
			printTagEnd("table");
			printTagEnd("th");
			printTagEnd("tr");
		}

		// The joiner inserts " - " only between parts that are present. The row is skipped when
		// there is neither a flight nor a session.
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
		
		for (RundenplanValue.RundenValue rval : value.runden) {
			printTag("tbody");
			printTag("tr", goodbreak());
			print("td", attributes("class", "ueberschrift", "align", align, "colspan", Integer.toString(colspan)), Movements.ROUND() + " " + rval.bezeichnung);
			printlnTagEnd("tr");
			
			for (RundenplanValue.AbteilungValue aval : rval.abteilungen) {
				// Sections with no matchups are skipped entirely, including their heading row.
				if (aval.begegnungen.length != 0) {
					if (!aval.abteilung.isEmpty()) {
						printTag("tr", goodbreak());
						print("td", attributes("class", "abteilung", "align", align, "colspan", Integer.toString(colspan)), aval.abteilung);
						printlnTagEnd("tr");
					}
					
					printTag("tr");
					print("th", Movements.TABLE());
	
					// In an individual event every matchup must be an IndividualBegegnungValue.
					// Any other type makes the cast throw ClassCastException.
					if (value.isIndividualturnier) {
						print("th", attributes("colspan", "5"), BridgeTerms.PLAYER_NRS());
						print("th", BridgeTerms.NORTH());
						print("th", BridgeTerms.SOUTH());
						print("th", "");
						print("th", BridgeTerms.EAST());
						print("th", BridgeTerms.WEST());
						print("th", attributes("colspan", "3"), Movements.BOARDS());
						printlnTagEnd("tr");
						
						for (RundenplanValue.BegegnungValue bval : aval.begegnungen) {
							RundenplanValue.IndividualBegegnungValue ival = (RundenplanValue.IndividualBegegnungValue)bval;
							
							printTag("tr");
							print("td", attributes("class", "tisch"), ival.tisch);
	
							print("td", attributes("class", "paarnr"), ival.nordNr);
							print("td", attributes("class", "paarnr"), ival.suedNr);
							print("td", attributes("class", "paarnrtrenner"), "-");
							print("td", attributes("class", "paarnr"), ival.ostNr);
							print("td", attributes("class", "paarnr"), ival.westNr);
							print("td", attributes("class", "paar"), nobreak(ival.nord));
							print("td", attributes("class", "paar"), nobreak(ival.sued));
							print("td", attributes("class", "paartrenner"), "-");
							print("td", attributes("class", "paar"), nobreak(ival.ost));
							print("td", attributes("class", "paar"), nobreak(ival.west));
	
							// A non-empty start board splits the range into start, dash and end
							// cells. Otherwise the single boards text spans all three columns.
							if (!ival.boardsAb.isEmpty()) {
								print("td", attributes("class", "boardsab"), ival.boardsAb);
								print("td", attributes("class", "boards"), "-");
								print("td", attributes("class", "boardsbis"), ival.boardsBis);
							}
							else {
								print("td", attributes("class", "boards", "colspan", "3"), ival.boards);
							}
						}
					}
					else {
						print("th", attributes("colspan", "3"), aval.teamModus ? BridgeTerms.TEAM_NRS() : BridgeTerms.PAIR_NRS());
						print("th", BridgeTerms.NORTH_SOUTH());
						print("th", "");
						print("th", BridgeTerms.EAST_WEST());
						print("th", attributes("colspan", "3"), Movements.BOARDS());
						printlnTagEnd("tr");
						
						for (RundenplanValue.BegegnungValue bval : aval.begegnungen) {
							RundenplanValue.PaarBegegnungValue pval = (RundenplanValue.PaarBegegnungValue)bval;
							
							printTag("tr");
							print("td", attributes("class", "tisch"), pval.tisch);
	
							// Without an E/W number the N/S number spans all three number columns,
							// so the row still has 10 cells.
							if (pval.ostWestNr.isEmpty()) {
								print("td", attributes("class", "paarnr", "colspan", "3"), pval.nordSuedNr);
							}
							else {
								print("td", attributes("class", "paarnr"), pval.nordSuedNr);
								print("td", attributes("class", "paarnrtrenner"), "-");
								print("td", attributes("class", "paarnr"), pval.ostWestNr);
							}
							
							print("td", attributes("class", "paar"), nobreak(pval.nordSued));
							print("td", attributes("class", "paartrenner"), "-");
							print("td", attributes("class", "paar"), nobreak(pval.ostWest));
	
							if (!pval.boardsAb.isEmpty()) {
								print("td", attributes("class", "boardsab"), pval.boardsAb);
								print("td", attributes("class", "boards"), "-");
								print("td", attributes("class", "boardsbis"), pval.boardsBis);
							}
							else {
								print("td", attributes("class", "boards", "colspan", "3"), pval.boards);
							}
						}
					}
				}
			}

			// Each round is closed as its own tbody, which the print rule keeps together.
			printTagEnd("tbody");
		}
		
		printTagEnd("table");
		printTagEnd("body");
		printTagEnd("html");
	}
}
