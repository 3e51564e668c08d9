/*
 * Renders an HTML page of team match results for a range of rounds. The page has a style sheet, an
 * optional tournament line, and one table. In that table each round gets a heading row and each
 * match its own tbody. A match tbody holds a team row, an optional totals row, an optional
 * carry-over row, and per segment two seating rows, one row per board and an optional correction
 * row. content() builds the heading and tournament strings from value, then calls printHeader,
 * printTurnier, printHauptteil and printFooter in that order, so the html/head/body tags open
 * before the table and close after it. Every vertical spacing in the CSS is a style spacing plus
 * gap.
 */
package de.pelmetra.generation.team;

import de.pelmetra.generation.PageStretchHTMLGenerator;
import de.pelmetra.generation.style.TeamScoreStyle;
import de.pelmetra.generation.team.value.MatchabrechnungenValue;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.generation.HTMLDocumentWriter;

public class MatchabrechnungenHTMLGenerator extends PageStretchHTMLGenerator {
	
	private final MatchabrechnungenValue value;
	private final TeamScoreStyle style;
	/**
	 * Added to both style.abstand and style.rundenAbstand in content(); zero when the style does
	 * not stretch, so the style spacings are then used unchanged.
	 */
	private final FixedDecimal gap;
	
	public MatchabrechnungenHTMLGenerator(MatchabrechnungenValue value, TeamScoreStyle style, HTMLDocumentWriter writer, boolean fileMode) {
		super(writer, fileMode);
		this.value = value;
		this.style = style;
		// Only a stretching style gets a computed gap.
		this.gap = style.stretch ? calculateGap(style.margin, -1) : zero;
	}
	
	/**
	 * Used only by create: fileMode is always false here and the gap is taken as given instead of
	 * being computed.
	 */
	private MatchabrechnungenHTMLGenerator(MatchabrechnungenValue value, TeamScoreStyle style, HTMLDocumentWriter writer, FixedDecimal gap) {
		super(writer, false);
		this.value = value;
		this.style = style;
		this.gap = gap;
	}
	
	@Override
	protected MatchabrechnungenHTMLGenerator create(HTMLDocumentWriter writer, FixedDecimal gap) {
		// The copy shares value and style with this instance; only the writer and gap differ.
		return new MatchabrechnungenHTMLGenerator(value, style, writer, gap);
	}
	
	@Override
	public void content() {
		// abstand pads rows inside a match (pairs, boards, corrections); rundenAbstand pads the
		// match header row and the result cells.
		float abstand = gap.add(style.abstand).floatValue();
		float rundenAbstand = gap.add(style.rundenAbstand).floatValue();
		
		String ueberschrift;
		// One round gives the singular heading, e.g. abRunde = bisRunde = 3 gives
		// MATCH_RESULTS_FOR_ROUND(3); otherwise the range form is used.
		if (value.abRunde == value.bisRunde) {
			ueberschrift = Result.MATCH_RESULTS_FOR_ROUND(value.abRunde);
		} else {
			ueberschrift = Result.MATCH_RESULTS_FOR_ROUNDS(value.abRunde, value.bisRunde);
		}
		// Empty gruppe and ort are skipped, so with turnier "Cup", gruppe "A" and no ort the line
		// becomes "Cup - <FLIGHT()> A - <datum>".
		String turnier = value.turnier;
		if (!value.gruppe.isEmpty()) {
			turnier += " - " + Event.FLIGHT() + " " + value.gruppe;
		}
		if (!value.ort.isEmpty()) {
			turnier += " - " + value.ort;
		}
		turnier += " - " + value.datum;
		// The meta description puts the tournament line first, while the title passed below puts
		// the heading first.
		String description = turnier;
		description += " - " + ueberschrift;
		
		printHeader(abstand, rundenAbstand, description, ueberschrift + " - " + turnier);
		printTurnier(turnier);
		printHauptteil();
		printFooter();
	}
	
	private void printHeader(float abstand, float rundenAbstand, String description, String title) {
		printlnTag("html");
		printlnTag("head");
		printlnPelmeTraMeta(description);
		printlnTitle(title);
		printlnTag("style", attributes("type", "text/css"));
		println("body {" + style.fontInfo.getCSS() + "}");
		// margins[0] pairs with the base font classes (basis*) and margins[1] with the contract
		// font classes (kontrakt*).
		FontInfo.Margin[] margins = FontInfo.compensation(style.fontInfo, style.kontraktFontInfo);
		println("td {vertical-align: baseline; padding: 0pt;}");
		println("td.match {" + style.matchFontInfo.getCSSPadding(rundenAbstand, 0) + "}");
		println("td.matchnopadding {" + style.matchFontInfo.getCSS() +
				" padding: " + rundenAbstand + "pt 0pt 0pt 0pt;}");
		println("td.paar {" + style.paarFontInfo.getCSSPadding(abstand, 0) + "}");
		println("td.paarnopadding {" + style.paarFontInfo.getCSSPadding(0, 0) + "}");
		println("td.erstekorrektur {" + style.korrekturFontInfo.getCSSPadding(rundenAbstand, 0) +
				" text-align: left;}");
		println("td.korrektur {" + style.korrekturFontInfo.getCSSPadding(abstand, 0)
				+ " text-align: left;}");
		println("td.basis {" + style.fontInfo.getCSSPadding(margins[0], abstand, 0) + "}");
		// Integer arithmetic: a font size of 10 gives bigPadding 20 and smallPadding 3 (30 / 8
		// truncated).
		int bigPadding = 2 * style.fontInfo.getSize();
		int smallPadding = 3 * style.fontInfo.getSize() / 8;
		println("td.basisleft {" + style.fontInfo.getCSSPadding(margins[0], abstand, 0, bigPadding, 0) + "}");
		println("td.basisright{" + style.fontInfo.getCSSPadding(margins[0], abstand, 0, 0, bigPadding) + "}");
		println("td.basismitte{" + style.fontInfo.getCSSPadding(margins[0], 0, 0, smallPadding, smallPadding) + "}");
		println("td.kontrakt {" + style.kontraktFontInfo.getCSSPadding(margins[1], abstand, 0, bigPadding, bigPadding) + "}");
		println("td.kontraktpadding {" + style.kontraktFontInfo.getCSSPadding(margins[1], abstand, 0, bigPadding, 0) + "}");
		println("td.basisleftnoabstand {" + style.fontInfo.getCSSPadding(margins[0], 0, 0, bigPadding, 0) + "}");
		println("td.basisrightnoabstand{" + style.fontInfo.getCSSPadding(margins[0], 0, 0, 0, bigPadding) + "}");
		println("td.ergebnis {" + style.ergebnisFontInfo.getCSSPadding(rundenAbstand, 0) + " text-align: left;}");
		println(".ueberschrift {padding: " + bigPadding + "pt 0pt 0pt 0pt; margin: 0pt;" +
				style.ueberschriftFontInfo.getCSS() + "}");
		println(".ueberschriftnopadding {padding: 0pt; margin: 0pt;" +
				style.ueberschriftFontInfo.getCSS() + "}");
		println(".turnier {padding: 0pt; margin: 0pt;" +
				style.turnierFontInfo.getCSS() + "}");
		println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
		// Each match is one tbody, so in print the whole match is kept off page breaks where the
		// browser honours this.
		println("@media print {"); shift();
		println("tbody {page-break-inside: avoid;}");
		unshift(); println("}");
		printlnTagEnd("style");
		printlnTagEnd("head");
		printlnTag("body");
	}
	
	private void printTurnier(String turnier) {
		// The tournament line is written only when the style asks for it; the headings inside the
		// table are written regardless.
		if (style.turnierUndGruppenZeile) {
			printlnPar(attributes("class", "turnier", "align", "center"));
			println(spacebreak(turnier));
		}
	}
	
	private void printHauptteil() {
		// With no rounds, a single centred message replaces the table, singular or range form as
		// in the page heading.
		if (value.runden.length > 0) {
			printlnTag("table", attributes("frame", "void", "align", "center"));
			// Only the first round heading uses the class without top padding, so the table does
			// not start with a gap.
			boolean first = true;
			for (MatchabrechnungenValue.RundenValue rval : value.runden) {
				printRunde(rval, first);
				first = false;
			}
			printlnTagEnd("table");
		} else {
			printlnPar(attributes("class", "ueberschriftnopadding", "align", "center"));
			if (value.abRunde == value.bisRunde) {
				println(Result.NO_MATCHES_ENDING_IN_ROUND(value.bisRunde));
			} else {
				println(Result.NO_MATCHES_ENDING_BETWEEN_ROUNDS(value.abRunde, value.bisRunde));
			}
		}
	}
	
	private void printRunde(MatchabrechnungenValue.RundenValue rval, boolean first) {
		// The heading spans 14 columns, the same count as a board row.
		printTag("tr", goodbreak());
		String sc = first ? "ueberschriftnopadding" : "ueberschrift";
		print("td", attributes("class", sc, "align", "center", "colspan", "14"), Result.MATCH_RESULTS_FOR_ROUND(rval.runde));
		boolean firstMatch = true;
		// Each match opens a tbody that is closed after its last segment.
		for (MatchabrechnungenValue.MatchValue mval : rval.matches) {
			printTag("tbody");
			// The first match row of a round omits the goodbreak attribute, which the heading row
			// before it already carries.
			if (firstMatch) {
				printTag("tr");
				firstMatch = false;
			} else {
				printTag("tr", goodbreak());
			}
			// Layout: 1 empty + 5 home team + 3 victory-point cells + 5 visiting team = 14
			// columns.
			print("td", "");
			print("td", attributes("class", "match", "align", "center", "colspan", "5"), bold(mval.homeTeam));
			print("td", attributes("class", "matchnopadding", "align", "right"), bold(mval.homeSiegpunkte));
			print("td", attributes("class", "matchnopadding", "align", "center"), bold(ndash()));
			print("td", attributes("class", "matchnopadding", "align", "left"), bold(mval.visitingSiegpunkte));
			print("td", attributes("class", "match", "align", "center", "colspan", "5"), mval.visitingTeam);
			printlnTagEnd("tr");
			// With exactly one segment the match totals go into that segment's row in bold, so no
			// separate totals row is printed.
			boolean einzelsegment = (mval.segmente.length == 1);
			if (!einzelsegment) {
				printTag("tr"); {
					print("td", attributes("colspan", "6"), "");
					// A split total fills one 3-column cell as "plus : minus / splitMinus :
					// splitPlus". Otherwise three cells with ":" in the middle are printed,
					// matching the board rows' points columns.
					if (mval.splitVisitingPluspunkte == null)
						print("td", attributes("class", "basisleftnoabstand", "align", "right"), bold(mval.homePluspunkte));
					else
						print("td", attributes("class", "basis", "colspan", "3", "align", "center"),
								bold(mval.homePluspunkte + " : " + mval.homeMinuspunkte +
										" / " + mval.splitVisitingMinuspunkte + " : " + mval.splitVisitingPluspunkte));
					if (mval.splitVisitingPluspunkte == null) {
						print("td", attributes("class", "basismitte", "align", "center"), bold(":"));
						print("td", attributes("class", "basisrightnoabstand", "align", "left"), bold(mval.homeMinuspunkte));
					}
				}; printlnTagEnd("tr");
			}
			// The row is printed when either side has a carry-over.
			if (mval.carryOverHome != null || mval.carryOverVisiting != null) {
				printTag("tr");
				print("td", attributes("colspan", "6", "class", "basisright", "align", "right"), BridgeTerms.CARRYOVER_ABBREVIATION());
				print("td", attributes("class", "basisleftnoabstand", "align", "right"), bold(mval.carryOverHome));
				print("td", attributes("class", "basismitte", "align", "center"), bold(":"));
				print("td", attributes("class", "basisrightnoabstand", "align", "left"), bold(mval.carryOverVisiting));
				printlnTagEnd("tr");
			}
			for (int j = 0; j < mval.segmente.length; ++j) {
				MatchabrechnungenValue.SegmentValue sval = mval.segmente[j];
				printTag("tr"); {
					print("td", "");
					// Home N-S pair is bold on the left and visiting N-S is plain on the right;
					// "???" is the fallback passed to paar. The middle cells span two rows, so
					// they also cover the E-W row.
					print("td", attributes("class", "paar", "align", "center", "colspan", "5"), bold(paar(sval.homeNord, sval.homeSued, "???")));
					// A single segment checks the match-level split value and prints the match
					// totals bold; with several segments each segment checks its own value and
					// prints its own points plain.
					boolean split = einzelsegment ? mval.splitVisitingPluspunkte != null : sval.splitVisitingPluspunkte != null;
					if (split)
						print("td", attributes("class", "basis", "colspan", "3", "rowspan", "2", "align", "center"),
								einzelsegment ? bold(mval.homePluspunkte + " : " + mval.homeMinuspunkte +
										" / " + mval.splitVisitingMinuspunkte + " : " + mval.splitVisitingPluspunkte) :
									sval.homePluspunkte + " : " + sval.homeMinuspunkte + " / " +
											sval.splitVisitingMinuspunkte + " : " + sval.splitVisitingPluspunkte);
					else {
						print("td", attributes("class", "basisleftnoabstand", "align", "right", "rowspan", "2"),
								einzelsegment ? bold(mval.homePluspunkte) : sval.homePluspunkte);
						print("td", attributes("class", "basismitte", "align", "center", "rowspan", "2"),
								einzelsegment ? bold(":") : ":");
						print("td", attributes("class", "basisrightnoabstand", "align", "left", "rowspan", "2"),
								einzelsegment ? bold(mval.homeMinuspunkte) : sval.homeMinuspunkte);
					}
					print("td", attributes("class", "paar", "align", "center", "colspan", "5"), paar(sval.visitingNord, sval.visitingSued, "???"));
				}; printlnTagEnd("tr");
				// Only 11 cells here, because the three middle columns are covered by the rowspan
				// above. E-W sides are swapped: visiting on the left, home (bold) on the right.
				printTag("tr"); {
					print("td", "");
					print("td", attributes("class", "paarnopadding", "align", "center", "colspan", "5"), paar(sval.visitingOst, sval.visitingWest, "???"));
					print("td", attributes("class", "paarnopadding", "align", "center", "colspan", "5"), bold(paar(sval.homeOst, sval.homeWest, "???")));
				}; printlnTagEnd("tr");
				// Column widths come from the font metrics of sample strings and are written as td
				// widths in points.
				int boardWidth = style.fontInfo.getFontMetrics().stringWidth(Movements.BOARD() + " 99");
				int paarwertungWidth = style.fontInfo.getFontMetrics().stringWidth("-11,3");
				int kontraktWidth = style.kontraktFontInfo.getFontMetrics().stringWidth("W 4\u2660 xx +3");
				int ausspielWidth = style.kontraktFontInfo.getFontMetrics().stringWidth("\u266010");
				int scoreWidth = style.fontInfo.getFontMetrics().stringWidth("-1430");
				int teamwertungWidth = style.fontInfo.getFontMetrics().stringWidth("25");
				int midWidth = style.fontInfo.getFontMetrics().stringWidth(":");
				// Board row columns: board, open N-S and E-W pair scores, contract, lead, score,
				// home points, separator, visiting points, then the closed-room contract, lead,
				// score and pair scores.
				for (MatchabrechnungenValue.BoardValue bval : sval.boards) {
					printTag("tr"); {
						print("td", attributes("nowrap", "width", boardWidth + "pt", "class", "basisleft", "align", "left"),
								Movements.BOARD() + nbsp() + bval.board);
						print("td", attributes("nowrap", "width", paarwertungWidth + "pt", "class", "basisleft", "align", "right"),
								style.paarwertung ? bval.openNSPaarwertung : "");
						print("td", attributes("nowrap", "width", paarwertungWidth + "pt", "class", "basisleft", "align", "right"),
								style.paarwertung ? bval.openOWPaarwertung : "");
						print("td", attributes("nowrap", "width", kontraktWidth + "pt", "class", "kontraktpadding", "align", "left"),
								value.kontrakt ? (style.colorMode ? toColorSymbol(bval.openKontrakt) : toGraySymbol(bval.openKontrakt)) : nbsp());
						print("td", attributes("nowrap", "width", ausspielWidth + "pt", "class", "kontrakt", "align", "left"),
								value.ausspiel ? (style.colorMode ? toColorSymbol(bval.openAusspiel) : toGraySymbol(bval.openAusspiel)) : nbsp());
						print("td", attributes("nowrap", "width", scoreWidth + "pt", "class", "basisright", "align", "right"), bval.openScore);
						print("td", attributes("nowrap", "width", teamwertungWidth + "pt", "class", "basisleft", "align", "right"), bval.homePlusPunkte);
						print("td", attributes("width", midWidth + "pt", "class", "basismitte"), "");
						print("td", attributes("nowrap", "width", teamwertungWidth + "pt", "class", "basisright", "align", "right"), bval.visitingPlusPunkte);
						print("td", attributes("nowrap", "width", kontraktWidth + "pt", "class", "kontraktpadding", "align", "left"),
								value.kontrakt ? (style.colorMode ? toColorSymbol(bval.closedKontrakt) : toGraySymbol(bval.closedKontrakt)) : nbsp());
						print("td", attributes("nowrap", "width", ausspielWidth + "pt", "class", "kontrakt", "align", "left"),
								value.ausspiel ? (style.colorMode ? toColorSymbol(bval.closedAusspiel) : toGraySymbol(bval.closedAusspiel)) : nbsp());
						print("td", attributes("nowrap", "width", scoreWidth + "pt", "class", "basisright", "align", "right"), bval.closedScore);
						print("td", attributes("nowrap", "width", paarwertungWidth + "pt", "class", "basisright", "align", "right"),
								style.paarwertung ? bval.closedNSPaarwertung : "");
						print("td", attributes("nowrap", "width", paarwertungWidth + "pt", "class", "basisright", "align", "right"),
								style.paarwertung ? bval.closedOWPaarwertung : "");
					}; printlnTagEnd("tr");
				}
				// The correction row is printed when either side has a correction. Its label spans
				// the first 6 columns, so the points line up under the board rows' team points.
				if (sval.korrekturHome != null || sval.korrekturVisiting != null) {
					printTag("tr"); {
						print("td", attributes("nowrap", "colspan", "6", "class", "basisleft", "align", "left"), BridgeTerms.CORRECTION_POINTS());
						print("td", attributes("nowrap", "width", teamwertungWidth + "pt", "class", "basisleft", "align", "right"), sval.korrekturHome);
						print("td", attributes("width", midWidth + "pt", "class", "basismitte"), "");
						print("td", attributes("nowrap", "width", teamwertungWidth + "pt", "class", "basisright", "align", "right"), sval.korrekturVisiting);
					}; printlnTagEnd("tr");
				}
			}
			printTagEnd("tbody");
		}
	}
	
	/**
	 * Closes the body and html tags opened in printHeader.
	 */
	private void printFooter() {
		printTagEnd("body");
		printTagEnd("html");
	}
	
}
