/*
 * Writes an HTML page of team match results by round: a head with a stylesheet whose paddings come
 * from the style's fonts and a vertical spacing, then a body with a title paragraph and one table.
 * Rounds, matches and segments come from the value object, and layout switches and fonts come from
 * the style. The public constructor computes the gap once, while create copies the generator with
 * a given writer and gap. content() reads only the three fields and emits the page in one pass, so
 * every opened tag must be closed in matching order.
 */
package de.pelmetra.generation.team;

import de.pelmetra.generation.PageStretchHTMLGenerator;
import de.pelmetra.generation.style.TeamRundenergebnisseStyle;
import de.pelmetra.generation.team.value.TeamRundenergebnisseValue;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.generation.HTMLDocumentWriter;

public class TeamRundenergebnisseHTMLGenerator extends PageStretchHTMLGenerator {
	private final TeamRundenergebnisseValue value;
	private final TeamRundenergebnisseStyle style;
	/**
	 * Extra vertical space added to style.abstand in every padding that content() writes.
	 */
	private final FixedDecimal gap;
	
	public TeamRundenergebnisseHTMLGenerator(
			final TeamRundenergebnisseValue value,
			final TeamRundenergebnisseStyle style,
			final HTMLDocumentWriter writer,
			final boolean fileMode) {
		super(writer, fileMode);
		this.value = value;
		this.style = style;
		// When stretching is off the gap is zero, so the spacing used in content() equals
		// style.abstand.
		this.gap = style.stretch ? calculateGap(style.margin, style.abstand) : zero;
	}
	
	/**
	 * Takes the gap as given instead of recomputing it, and always passes fileMode false to the
	 * superclass.
	 */
	private TeamRundenergebnisseHTMLGenerator(
			final TeamRundenergebnisseValue value,
			final TeamRundenergebnisseStyle style,
			final HTMLDocumentWriter writer,
			final FixedDecimal gap) {
		super(writer, false);
		this.value = value;
		this.style = style;
		this.gap = gap;
	}

	@Override
	protected PageStretchHTMLGenerator create(
			final HTMLDocumentWriter writer,
			final FixedDecimal gap) {
		// The copy shares the same value and style objects; only the writer and the gap differ.
		return new TeamRundenergebnisseHTMLGenerator(value, style, writer, gap);
	}

	@Override
	public void content() {
		// For example, a gap of 2 with style.abstand 3 gives 5, which is added to the top padding
		// of every cell class below.
		float abstand = gap.add(style.abstand).floatValue();
		String ueberschrift = Result.RESULTS();
		String turnier = value.turnier;
		// Builds the tournament line, e.g. "Cup - <flight label> A - Town - <date>"; group and
		// place are skipped when empty, and the date is always appended.
		if (!value.gruppe.isEmpty())
			turnier += " - " + Event.FLIGHT() + " " +  value.gruppe;
		if (!value.ort.isEmpty())
			turnier += " - " + value.ort;
		turnier += " - " + value.datum;
		// The meta description puts the tournament first, while the title puts the results heading
		// first.
		String description =  turnier + " - " + ueberschrift;
		printlnTag("html");
		printlnTag("head");
		printlnPelmeTraMeta(description);
		printlnTitle(ueberschrift + " - " + turnier);
		printlnTag("style", attributes("type", "text/css"));
		// The code indexes the returned margins in the order the fonts are passed, tisch at 0
		// through sp at 5, so reordering the arguments means reindexing every use below.
		FontInfo.Margin[] margins = FontInfo.compensation(
			style.tischFontInfo, style.teamNrFontInfo, style.teamFontInfo, style.segmentFontInfo,
			style.impFontInfo, style.spFontInfo);
		println("td {vertical-align: baseline;}");
		println("td.tisch {" + style.tischFontInfo.getCSSPadding(margins[0], abstand, 0) + " text-align: center;}");
		println("td.teamnr {" + style.teamNrFontInfo.getCSSPadding(margins[1], abstand, 0) + " text-align: center;}");
		// Separator classes pass trailing zeros, while each plus class passes the one-third
		// padding as the fourth argument and each minus class as the fifth, so the two sides
		// mirror each other around the colon cell.
		println("td.teamnrtrenner {" + style.teamNrFontInfo.getCSSPadding(margins[1], abstand, 0, 0, 0) + " text-align: center;}");
		println("td.team {" + style.teamFontInfo.getCSSPadding(margins[2], abstand, 0) + " text-align: left;}");
		println("td.teamtrenner {" + style.teamFontInfo.getCSSPadding(margins[2], abstand, 0, 0, 0) + " text-align: center;}");
		// Integer division, so font size 12 gives 4 and sizes below 3 give 0.
		int segPadding = style.segmentFontInfo.getSize() / 3;
		println("td.segment {" + style.segmentFontInfo.getCSSPadding(margins[3], abstand, 0, segPadding) + " text-align: center;}");
		println("td.segmentplus {" + style.segmentFontInfo.getCSSPadding(margins[3], abstand, 0, segPadding, 0) + " text-align: right;}");
		println("td.segmentminus {" + style.segmentFontInfo.getCSSPadding(margins[3], abstand, 0, 0, segPadding) + " text-align: left;}");
		int impPadding = style.impFontInfo.getSize() / 3;
		println("td.imps {" + style.impFontInfo.getCSSPadding(margins[4], abstand, 0, impPadding) + " text-align: center;}");
		println("td.impsplus {" + style.impFontInfo.getCSSPadding(margins[4], abstand, 0, impPadding, 0) + " text-align: right;}");
		println("td.impsminus {" + style.impFontInfo.getCSSPadding(margins[4], abstand, 0, 0, impPadding) + " text-align: left;}");
		int vpPadding = style.spFontInfo.getSize() / 3;
		println("td.vp {" + style.spFontInfo.getCSSPadding(margins[5], abstand, 0, vpPadding) + " text-align: center;}");
		println("td.vpplus {" + style.spFontInfo.getCSSPadding(margins[5], abstand, 0, vpPadding, 0) + " text-align: right;}");
		println("td.vpminus {" + style.spFontInfo.getCSSPadding(margins[5], abstand, 0, 0, vpPadding) + " text-align: left;}");
		// Half the column-heading font size, truncated; size 10 gives 5, and the spacing is added
		// on top.
		int marginTop = style.spaltenUeberschriftFontInfo.getSize() / 2;
		String align = style.zentriert ? "center" : "left";
		String textAlign = "text-align: " + align + ";";
		println("th {" + style.spaltenUeberschriftFontInfo.getCSSPadding(marginTop + abstand, 0)  + "}");
		println(".turnier {" + style.turnierFontInfo.getCSS() + " text-align: center; margin-top: 0pt; margin-bottom: 0pt;}");
		// Round headings get the spacing plus their own font size as top padding, e.g. 5 + 14 =
		// 19pt.
		println(".ueberschrift {" + style.rundenFontInfo.getCSS() + " padding: 0pt; padding-top: " + (abstand + style.rundenFontInfo.getSize()) + "pt;" + textAlign + "}");
		println(".gruppe {" + style.gruppennameFontInfo.getCSS() + " padding: 0pt;  padding-top: " + abstand + "pt; " + textAlign + "}");
		println(".nopadding {padding: 0pt;}");
		println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
		// Each round is written as its own tbody, so in print a round is kept on one page where
		// the browser can manage it.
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
		// With a separate place-and-date row, the title paragraph shows only the tournament name,
		// and place and date move into the table.
		if (!style.ortUndDatumZeile) {
			if (!value.ort.isEmpty())
				print(" - " + value.ort);
			print(" - " + value.datum);
		}
		printlnTag("table", attributes("frame", "void", "align", "center"));
		// The table spans 7 columns without results (table, three team-number cells, home,
		// separator, visiting), and 13 + 3 per segment with results. With 2 segments that is 13 +
		// 6 = 19. The carry-over columns add 3 more.
		int colspan = (value.enthaeltErgebnisse ? 13 + 3 * value.maxSegmente : 7) + (value.mitCarryOver ? 3 : 0);
		if (style.ortUndDatumZeile) {
			printTag("tr");
				printTag("th", attributes("class", "nopadding", "colspan", Integer.toString(colspan)));
					// A nested full-width table puts the place on the left and the optional
					// weekday with the date on the right, inside one heading cell that spans every
					// column.
					printlnTag("table", attributes("border", "0", "cellpadding", "0", "cellspacing", "0", "width", "100%"));
						printTag("tr");
							print("td", attributes("class", "ueberschrift", "align", "left"), value.ort);
							print("td", attributes("class", "ueberschrift", "align", "right"), (value.wochentag.isEmpty() ? "" : value.wochentag + ", ") + value.datum);
						printTagEnd("tr");
					printTagEnd("table");
				printTagEnd("th");
			printTagEnd("tr");
		}	
		if (!value.gruppe.isEmpty()) {
			printTag("tr");
				print("th", attributes("nowrap", "class", "gruppe", "align", align, "colspan", Integer.toString(colspan)), "Gruppe " + value.gruppe);
			printTagEnd("tr");
		}
		// With no rounds, a single message row appears; it names one round when both bounds are
		// equal and a range otherwise.
		if (value.runden.length == 0) {
			printTag("tr");
				print("td", attributes("nowrap", "class", "ueberschrift", "align", align, "colspan", Integer.toString(colspan)),
					value.abRunde==value.bisRunde ? Result.NO_MATCHES_ENDING_IN_ROUND(value.bisRunde)
							: Result.NO_MATCHES_ENDING_BETWEEN_ROUNDS(value.abRunde, value.bisRunde));
			printTagEnd("tr");
		}
		for (TeamRundenergebnisseValue.RundenValue rval : value.runden) {
			printTag("tbody");
				printTag("tr", goodbreak());
					print("td", attributes("class", "ueberschrift", "align", align, "colspan", Integer.toString(colspan)),
						Movements.ROUND() + " " + (rval.abRunde != null ? rval.abRunde + " " + ndash() + " " : "") +
						rval.runde + (rval.sandkasten ? " / " + BridgeTerms.TRIANGLE_MATCH() : ""));
				printlnTagEnd("tr");
				printTag("tr");
					print("th", Movements.TABLE());
					print("th", attributes("colspan", "3"), BridgeTerms.TEAM_NRS());
					print("th", BridgeTerms.HOME());
					print("th", "");
					print("th", BridgeTerms.VISITING());
					// The carry-over column group exists whenever any data has carry-over; rounds
					// without it get a blank label so their columns stay aligned.
					if (value.mitCarryOver)
						print("th", attributes("colspan", "3"), rval.mitCarryOver ? BridgeTerms.CARRYOVER_ABBREVIATION() : "");
					if (value.enthaeltErgebnisse) {
						if (value.maxSegmente > 0) {
							// Headings run up to this round's segment count and one blank heading
							// fills the rest; with 3 overall and 1 here that is "Seg 1" over 3
							// columns and a blank over 6.
							for (int segmentNo = 1; segmentNo <= rval.maxSegmente; segmentNo++)
								print("th", attributes("colspan", "3"), BridgeTerms.SEGMENT_ABBREVIATION() + nbsp() + segmentNo);
							if (rval.maxSegmente < value.maxSegmente)
								print("th", attributes("colspan", Integer.toString(3 * (value.maxSegmente - rval.maxSegmente))), "");
						}
						// Unit headings appear only for rounds that contain results.
						if (rval.enthaeltErgebnisse) {
							print("th", attributes("colspan", "3"), value.sekundaerEinheit);
							print("th", attributes("colspan", "3"), value.einheit);
						}
					}
				printlnTagEnd("tr");
				for (TeamRundenergebnisseValue.MatchValue mval : rval.matches) {
					printTag("tr");
						// A match with a split visiting result takes two rows; all fixed cells
						// span both so the second row holds only the visiting figures.
						String rowspan = mval.splitVisitingPluspunkte != null ? "2" : "1";
						print("td", attributes("rowspan", rowspan, "class", "tisch"), nobreak(mval.tisch));
						print("td", attributes("rowspan", rowspan, "class", "teamnr"), mval.homeTeamNr);
						print("td", attributes("rowspan", rowspan, "class", "teamnrtrenner"), "-");
						print("td", attributes("rowspan", rowspan, "class", "teamnr"), mval.visitingTeamNr);
						print("td", attributes("rowspan", rowspan, "class", "team"), mval.homeTeam);
						print("td", attributes("rowspan", rowspan, "class", "teamtrenner"), "-");
						print("td", attributes("rowspan", rowspan, "class", "team"), mval.visitingTeam);
						if (value.mitCarryOver) {
							// When neither carry-over value is present, one empty cell spans the
							// three carry-over columns.
							if (mval.carryOverHome == null  &&  mval.carryOverVisiting == null) {
								print("td", attributes("colspan", "3", "rowspan", rowspan), "");
							} else {
								print("td", attributes("rowspan", rowspan, "class", "segmentplus"), mval.carryOverHome);
								print("td", attributes("rowspan", rowspan, "class", "imps"), ":");
								print("td", attributes("rowspan", rowspan, "class", "segmentminus"), mval.carryOverVisiting);					
							}
						}
						// Without home plus points, the row ends after the team or carry-over
						// cells and gets no result cells.
						if (mval.homePluspunkte != null) {
							for (int segmentNo = 1; segmentNo <= value.maxSegmente; segmentNo++) {
								// The segment array may be null or shorter than maxSegmente; a
								// missing segment becomes one empty cell spanning three columns
								// and every row of the match.
								TeamRundenergebnisseValue.SegmentValue sval = (mval.segmente == null || mval.segmente.length < segmentNo) ? null
										: mval.segmente[segmentNo-1];
								if (sval != null) {
									// A segment with its own split value takes one row so the
									// second row can fill it; otherwise it spans the match's rows.
									String rowspanSegment = sval.splitVisitingPluspunkte != null ? "1" : rowspan;
									// Italics apply only when the style asks for them and the list
									// of scored boards is not empty.
									boolean kursiv = style.zwischenErgebnisKursiv && !sval.gewerteteBoards.isEmpty();
									print("td", attributes("rowspan", rowspanSegment, "class", "segmentplus"), kursiv ? italic(sval.homePluspunkte) : sval.homePluspunkte);
									print("td", attributes("rowspan", rowspanSegment, "class", "segment"), kursiv ? italic(":") : ":");
									print("td", attributes("rowspan", rowspanSegment, "class", "segmentminus"), kursiv ? italic(sval.homeMinuspunkte) : sval.homeMinuspunkte);								
								} else {
									print("td", attributes("colspan", "3", "rowspan", rowspan, "class", "segment"), "");
								}
							}
							boolean kursiv = style.zwischenErgebnisKursiv && !mval.gewerteteBoards.isEmpty();
							// Total cells have no rowspan because a second row, when present,
							// writes its own totals.
							print("td", attributes("class", "impsplus"), kursiv ? italic(mval.homePluspunkte) : mval.homePluspunkte);
							print("td", attributes("class", "imps"), kursiv ? italic(":") : ":");
							print("td", attributes("class", "impsminus"), kursiv ? italic(mval.homeMinuspunkte) : mval.homeMinuspunkte);

							// Victory points are written once and span both rows of a split match.
							if (mval.homeSiegpunkte != null) {
								print("td", attributes("rowspan", rowspan, "class", "vpplus"), kursiv ? italic(mval.homeSiegpunkte) : mval.homeSiegpunkte);
								print("td", attributes("rowspan", rowspan, "class", "vp"), kursiv ? italic("-") : "-");
								print("td", attributes("rowspan", rowspan, "class", "vpminus"), kursiv ? italic(mval.visitingSiegpunkte) : mval.visitingSiegpunkte);
							}
						}
					printlnTagEnd("tr");
					// Segments without a split value, or missing ones, need no cell here because
					// their cells above already span both rows.
					if (mval.splitVisitingPluspunkte != null) {
						printTag("tr");
							for (int segmentNo = 1; segmentNo <= value.maxSegmente; segmentNo++) {
								TeamRundenergebnisseValue.SegmentValue sval = (mval.segmente == null || mval.segmente.length < segmentNo) ? null
										: mval.segmente[segmentNo-1];
								if (sval != null && sval.splitVisitingPluspunkte != null) {
									boolean kursiv = style.zwischenErgebnisKursiv && !sval.gewerteteBoards.isEmpty();
									// The minus value goes in the plus column and the plus value
									// in the minus column, the reverse of the first row.
									print("td", attributes("class", "segmentplus"), kursiv ? italic(sval.splitVisitingMinuspunkte) : sval.splitVisitingMinuspunkte);
									print("td", attributes("class", "segment"), kursiv ? italic(":") : ":");
									print("td", attributes("class", "segmentminus"), kursiv ? italic(sval.splitVisitingPluspunkte) : sval.splitVisitingPluspunkte);
								}
							}
							boolean kursiv = style.zwischenErgebnisKursiv && !mval.gewerteteBoards.isEmpty();
							print("td", attributes("class", "impsplus"), kursiv ? italic(mval.splitVisitingMinuspunkte) : mval.splitVisitingMinuspunkte);
							print("td", attributes("class", "imps"), kursiv ? italic(":") : ":");
							print("td", attributes("class", "impsminus"), kursiv ? italic(mval.splitVisitingPluspunkte) : mval.splitVisitingPluspunkte);
						printlnTagEnd("tr");
					}
				}
			printTagEnd("tbody");
		}
		printTagEnd("table");
		printTagEnd("body");
		printTagEnd("html");
	}	

}
