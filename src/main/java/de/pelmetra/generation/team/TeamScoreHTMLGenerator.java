/*
 * Builds the HTML team-score report (match results, board-by-board scores, corrections and final
 * rank) for one team, or for several teams in one document. `content` composes the tournament line
 * and the heading from the first value, writes the `html`/`head`/`style` block once, and then
 * renders one centred table per team through `printHauptteil`, putting a horizontal rule between
 * teams. The mutable `value` field is the shared cursor: `content` points it at each team in turn,
 * and `getUeberschrift`, `printHauptteil` and `create` all read from it. The CSS classes defined
 * in `printHeader` are the ones the table cells reference, so the two must be changed together.
 */
package de.pelmetra.generation.team;

import de.pelmetra.generation.PageStretchHTMLGenerator;
import de.pelmetra.generation.style.TeamScoreStyle;
import de.pelmetra.generation.team.value.TeamScoreValue;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.generation.HTMLDocumentWriter;

import java.util.Collections;
import java.util.List;

public class TeamScoreHTMLGenerator extends PageStretchHTMLGenerator {

	/**
	 * Teams to render in order; the single-team constructors wrap their argument in a one-element
	 * list.
	 */
	private final List<TeamScoreValue> values;
	private final TeamScoreStyle style;

	/**
	 * Extra vertical space added to both row spacings; it is non-zero only when a single-team
	 * generator was built with stretching or `create` passed one in.
	 */
	private final FixedDecimal gap;
	/**
	 * Team currently being rendered; it is reassigned by `content` for each entry of `values`
	 * before any rendering method reads it.
	 */
	private TeamScoreValue value;

	public TeamScoreHTMLGenerator(TeamScoreValue value, TeamScoreStyle style, HTMLDocumentWriter writer,
			boolean fileMode) {

		super(writer, fileMode);
		this.values = Collections.singletonList(value);
		this.style = style;

		// A gap is computed only when stretching is enabled; otherwise the stretch adds nothing to
		// the spacing.
		this.gap = style.stretch ? calculateGap(style.margin, -1) : zero;
	}

	/**
	 * Builds a copy with an already computed gap, always outside file mode, so no anchors are
	 * written around headings.
	 */
	private TeamScoreHTMLGenerator(TeamScoreValue value, TeamScoreStyle style, HTMLDocumentWriter writer,
			FixedDecimal gap) {

		super(writer, false);
		this.values = Collections.singletonList(value);
		this.style = style;

		this.gap = gap;
	}

	public TeamScoreHTMLGenerator(List<TeamScoreValue> values, TeamScoreStyle style, HTMLDocumentWriter writer,
			boolean fileMode) {

		super(writer, fileMode);
		this.values = values;
		this.style = style;

		// A multi-team report is never stretched, whatever `style.stretch` says.
		this.gap = zero;
	}

	@Override
	protected TeamScoreHTMLGenerator create(HTMLDocumentWriter writer, FixedDecimal gap) {
		// Hands over the team currently held in `value`, so the copy renders only that team with
		// the given writer and gap.
		return new TeamScoreHTMLGenerator(value, style, writer, gap);
	}

	@Override
	public void content() {

		// An empty list produces no output at all, not even the `html` and `body` tags.
		if (values.isEmpty()) return;

		// Effective spacings are the style spacing plus the stretch gap, e.g. a gap of 0 and
		// `abstand` 2 give 2pt.
		float abstand = gap.add(style.abstand).floatValue();
		float rundenAbstand = gap.add(style.rundenAbstand).floatValue();

		value = values.get(0);
		String turnier = value.turnier;
		// Optional parts are joined with " - ", e.g. tournament "Cup", flight "A", place "X" and a
		// date give "Cup - <flight label> A - X - <date>"; empty flight or place strings are
		// skipped.
		if (!value.gruppe.isEmpty()) {
			turnier = turnier + " - " + Event.FLIGHT() + " " + value.gruppe;
		}

		if (!value.ort.isEmpty()) {
			turnier = turnier + " - " + value.ort;
		}

		turnier = turnier + " - " + value.datum;

		String ueberschrift;
		// Several teams get the generic team-scores label for the page title; a single team uses
		// its own heading.
		if (values.size() > 1) ueberschrift = Result.TEAM_SCORES();
		else ueberschrift = getUeberschrift();

		String description = turnier + " - " + ueberschrift;
		String title = ueberschrift + " - " + turnier;

		printHeader(abstand, rundenAbstand, description, title);
		printTurnier(turnier);

		// Headings are rebuilt per team, and every team after the first is preceded by an `hr`
		// that the print CSS hides.
		boolean first = true;
		for (TeamScoreValue v : values) {
			value = v;
			ueberschrift = getUeberschrift();

			if (first) first = false;
			else println("hr", goodbreak(), null);

			printHauptteil(ueberschrift, isFileMode());
		}

		printFooter();
	}

	private String getUeberschrift() {
		// Heading is "<team score> <for> name (number)", extended by a round range only when
		// `bisRunde` is non-empty.
		String ueberschrift = BridgeTerms.TEAM_SCORE() + " " + Terms.FOR_() + " " + value.teamname + " (" + value.teamnummer + ")";

		if (!(value.bisRunde.isEmpty())) {
			// Equal bounds name a single round, e.g. from 3 to 3 gives ", <round> 3", while 1 to 4
			// gives ", <rounds> 1 <to> 4".
			if (value.abRunde.equals(value.bisRunde)) {
				ueberschrift = ueberschrift + ", " + Movements.ROUND() + " " + value.bisRunde;
			} else {
				ueberschrift = ueberschrift + ", " + Movements.ROUNDS() + " " + value.abRunde + " " + Terms.TO_RANGE() + " "
						+ value.bisRunde;
			}
		}

		return ueberschrift;
	}

	private void printHeader(float abstand, float rundenAbstand, String description, String title) {
		printlnTag("html");

		printlnTag("head");

		printlnPelmeTraMeta(description);
		printlnTitle(title);

		printlnTag("style", attributes("type", "text/css"));
		println("a {text-decoration: none; color: black;}");
		println("a:hover, a:active {text-decoration: underline; color: blue;}");
		println("body {" + style.fontInfo.getCSS() + "}");
		// `margins[0]` compensates cells in the base font and `margins[1]` contract cells in the
		// contract font, so both fonts can share a baseline.
		FontInfo.Margin[] margins = FontInfo.compensation(style.fontInfo, style.kontraktFontInfo);
		println("td {vertical-align: baseline; padding: 0pt;}");
		println("td.match {" + style.matchFontInfo.getCSSPadding(rundenAbstand, 0f) + "}");
		println("td.matchnopadding {" + style.matchFontInfo.getCSS() + " padding: " + rundenAbstand + "pt 0pt 0pt 0pt;}");
		println("td.paar {" + style.paarFontInfo.getCSSPadding(abstand, 0f) + "}");
		println("td.paarnopadding {" + style.paarFontInfo.getCSSPadding(0f, 0f) + "}");
		println("td.erstekorrektur {" + style.korrekturFontInfo.getCSSPadding(rundenAbstand, 0f) + " text-align: left;}");
		println("td.korrektur {" + style.korrekturFontInfo.getCSSPadding(abstand, 0f) + " text-align: left;}");
		println("td.basis {" + style.fontInfo.getCSSPadding(margins[0], abstand, 0f) + "}");
		// Horizontal paddings scale with the base font size; with size 10, `bigPadding` is 20 and
		// `smallPadding` is 30/8 = 3 after integer division.
		final int bigPadding = 2 * style.fontInfo.getSize();
		final int smallPadding = style.fontInfo.getSize() * 3 / 8;
		println("td.basisleft {" + style.fontInfo.getCSSPadding(margins[0], abstand, 0f, bigPadding, 0f) + "}");
		println("td.basisright{" + style.fontInfo.getCSSPadding(margins[0], abstand, 0f, 0f, bigPadding) + "}");
		println("td.basismitte{" + style.fontInfo.getCSSPadding(margins[0], 0f, 0f, smallPadding, smallPadding) + "}");
		println("td.kontrakt {" + style.kontraktFontInfo.getCSSPadding(margins[1], abstand, 0f, bigPadding, bigPadding) + "}");
		println("td.kontraktpadding {" + style.kontraktFontInfo.getCSSPadding(margins[1], abstand, 0f, bigPadding, 0f) + "}");
		println("td.basisleftnoabstand {" + style.fontInfo.getCSSPadding(margins[0], 0f, 0f, bigPadding, 0f) + "}");
		println("td.basisrightnoabstand{" + style.fontInfo.getCSSPadding(margins[0], 0f, 0f, 0f, bigPadding) + "}");
		println("td.ergebnis {" + style.ergebnisFontInfo.getCSSPadding(rundenAbstand, 0f) + " text-align: left;}");
		println(".turnier {padding: 0pt; margin: 0pt;" + style.turnierFontInfo.getCSS() + "}");
		println(".ueberschrift {padding: 0pt; margin: 0pt;" + style.ueberschriftFontInfo.getCSS() + "}");
		println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");

		// When printing, every team table ends with a page break and the separating rules are
		// hidden, so each team lands on its own page.
		println("@media print {");
		shift();
		println("table {page-break-after: always;}");
		println("hr {display: none;}");
		unshift();
		println("}");

		printlnTagEnd("style");

		printlnTagEnd("head");

		printlnTag("body");
	}

	private void printTurnier(String turnier) {
		// The tournament line is written only if the style asks for it.
		if (style.turnierUndGruppenZeile) {
			printlnPar(attributes("class", "turnier", "align", "center"));
			println(spacebreak(turnier));
		}
	}

	private void printHauptteil(String ueberschrift, boolean anker) {
		printlnPar(attributes("class", "ueberschrift", "align", "center"));

		// In file mode the heading becomes a named anchor "<team>_<number>", so other pages can
		// link straight to this team.
		if (anker) {
			println("a", attributes("name", BridgeTerms.TEAM() + "_" + value.teamnummer), ueberschrift);
		} else {
			print(ueberschrift);
		}

		printlnTag("table", attributes("frame", "void", "align", "center"));

		// Each row spans 12 columns: an empty cell plus four in the left block, three for the
		// points (plus, separator, minus) and four in the right block.
		for (TeamScoreValue.MatchValue mval : value.matches) {
			printTag("tr", goodbreak());

			print("td", "");
			print("td", attributes("class", "match", "align", "center", "colspan", "4"), bold(value.teamname));
			print("td", attributes("class", "matchnopadding", "align", "right"), bold(mval.siegpunkte));
			print("td", attributes("class", "matchnopadding", "align", "center"), bold(ndash()));
			print("td", attributes("class", "matchnopadding", "align", "left"), bold(mval.gegnerSiegpunkte));
			print("td", attributes("class", "match", "align", "center", "colspan", "4"), mval.gegnerTeamname);

			printlnTagEnd("tr");

			// A match with one segment skips the separate total row and shows the match totals in
			// bold on that segment's row instead.
			boolean einzelsegment = mval.segmente.length == 1;

			if (!einzelsegment) {
				printTag("tr");

				print("td", attributes("colspan", "5"), "");
				print("td", attributes("class", "basisleftnoabstand", "align", "right"), bold(mval.punkte));
				print("td", attributes("class", "basismitte", "align", "center"), bold(":"));
				print("td", attributes("class", "basisrightnoabstand", "align", "left"), bold(mval.gegnerPunkte));

				printlnTagEnd("tr");
			}

			// The carry-over row appears when either side has a value, with the label aligned
			// right over the first five columns.
			if (mval.carryOver != null || mval.gegnerCarryOver != null) {
				printTag("tr");

				print("td", attributes("colspan", "5", "class", "basisright", "align", "right"), BridgeTerms.CARRYOVER_ABBREVIATION());
				print("td", attributes("class", "basisleftnoabstand", "align", "right"), bold(mval.carryOver));
				print("td", attributes("class", "basismitte", "align", "center"), bold(":"));
				print("td", attributes("class", "basisrightnoabstand", "align", "left"), bold(mval.gegnerCarryOver));

				printlnTagEnd("tr");
			}

			for (int segmentIndex = 0; segmentIndex < mval.segmente.length; segmentIndex++) {
				TeamScoreValue.SegmentValue sval = mval.segmente[segmentIndex];

				printTag("tr");

				print("td", "");
				print("td", attributes("class", "paar", "align", "center", "colspan", "4"),
						bold(paar(sval.wirNord, sval.wirSued, "???")));
				// Point cells span two rows, so the second pair row below supplies only nine cells
				// of its own.
				print("td", attributes("class", "basisleftnoabstand", "align", "right", "rowspan", "2"),
						einzelsegment ? bold(mval.punkte) : sval.punkte);
				print("td", attributes("class", "basismitte", "align", "center", "rowspan", "2"), einzelsegment ? bold(":") : ":");
				print("td", attributes("class", "basisrightnoabstand", "align", "left", "rowspan", "2"),
						einzelsegment ? bold(mval.gegnerPunkte) : sval.gegnerPunkte);
				print("td", attributes("class", "paar", "align", "center", "colspan", "4"), paar(sval.gegnerNord, sval.gegnerSued, "???"));

				printlnTagEnd("tr");

				printTag("tr");

				print("td", "");
				print("td", attributes("class", "paarnopadding", "align", "center", "colspan", "4"),
						paar(sval.gegnerOst, sval.gegnerWest, "???"));
				print("td", attributes("class", "paarnopadding", "align", "center", "colspan", "4"),
						bold(paar(sval.wirOst, sval.wirWest, "???")));

				printlnTagEnd("tr");

				// Column widths come from measuring sample strings of the widest expected content
				// in the style fonts, and they are written as point widths; they are recomputed
				// for each segment.
				int boardWidth = style.fontInfo.getFontMetrics().stringWidth(Movements.BOARD() + " 99"), paarwertungWidth = style.fontInfo
						.getFontMetrics().stringWidth("-11,3"), kontraktWidth = style.kontraktFontInfo.getFontMetrics().stringWidth(
						"W 4\u2660 xx +3"), ausspielWidth = style.kontraktFontInfo.getFontMetrics().stringWidth("\u266010"), scoreWidth = style.fontInfo
						.getFontMetrics().stringWidth("-1430"), teamwertungWidth = style.fontInfo.getFontMetrics().stringWidth("25"), midWidth = style.fontInfo
						.getFontMetrics().stringWidth(":");

				// Board rows hold 12 cells: board link, pair score, our North-South contract, lead
				// and score, plus points, separator, minus points, then the East-West contract,
				// lead, score and pair score.
				for (TeamScoreValue.BoardValue bval : sval.boards) {
					printTag("tr");

					print("td", attributes("nowrap", "width", boardWidth + "pt", "class", "basisleft", "align", "left"),
							getLinkManager().getBoardzettel(value.gruppe, 1, bval.boardserie, Movements.BOARD() + nbsp() + bval.board, bval.board));
					print("td", attributes("nowrap", "width", paarwertungWidth + "pt", "class", "basisleft", "align", "right"),
							(style.paarwertung) ? bval.wirNordSuedPaarwertung : "");

					String nsKontrakt = bval.wirNordSuedKontrakt;
					// A board whose seating was swapped shows its contract in angle brackets.
					if (bval.nordSuedVertauscht) nsKontrakt = "<" + nsKontrakt + ">";
					String owKontrakt = bval.wirOstWestKontrakt;
					if (bval.ostWestVertauscht) owKontrakt = "<" + owKontrakt + ">";

					// Contracts and leads appear only if the team value enables them, with
					// `colorMode` choosing between the colour and grey suit symbols.
					print("td", attributes("nowrap", "width", kontraktWidth + "pt", "class", "kontraktpadding", "align", "left"),
							(value.kontrakt ? (style.colorMode ? toColorSymbol(nsKontrakt) : toGraySymbol(nsKontrakt)) : nbsp()));
					print("td", attributes("nowrap", "width", ausspielWidth + "pt", "class", "kontrakt", "align", "left"),
							(value.ausspiel ? (style.colorMode ? toColorSymbol(bval.wirNordSuedAusspiel) : toGraySymbol(bval.wirNordSuedAusspiel))
									: nbsp()));

					print("td", attributes("nowrap", "width", scoreWidth + "pt", "class", "basisright", "align", "right"),
							bval.wirNordSuedScore);

					print("td", attributes("nowrap", "width", teamwertungWidth + "pt", "class", "basisleft", "align", "right"),
							bval.wirPlusPunkte);
					print("td", attributes("width", midWidth + "pt", "class", "basismitte"), "");
					print("td", attributes("nowrap", "width", teamwertungWidth + "pt", "class", "basisright", "align", "right"),
							bval.wirMinusPunkte);

					print("td", attributes("nowrap", "width", kontraktWidth + "pt", "class", "kontraktpadding", "align", "left"),
							(value.kontrakt ? (style.colorMode ? toColorSymbol(owKontrakt) : toGraySymbol(owKontrakt)) : nbsp()));
					print("td", attributes("nowrap", "width", ausspielWidth + "pt", "class", "kontrakt", "align", "left"),
							(value.ausspiel ? (style.colorMode ? toColorSymbol(bval.wirOstWestAusspiel) : toGraySymbol(bval.wirOstWestAusspiel))
									: nbsp()));

					print("td", attributes("nowrap", "width", scoreWidth + "pt", "class", "basisright", "align", "right"),
							bval.wirOstWestScore);

					print("td", attributes("nowrap", "width", paarwertungWidth + "pt", "class", "basisright", "align", "right"),
							(style.paarwertung) ? bval.wirOstWestPaarwertung : "");

					printlnTagEnd("tr");
				}

				// A correction row appears when either side has a value, with the label over the
				// first five columns and the values under the plus/minus columns.
				if (sval.korrekturPlus != null || sval.korrekturMinus != null) {
					printTag("tr");

					print("td", attributes("nowrap", "colspan", "5", "class", "basisleft", "align", "left"), BridgeTerms.CORRECTION_POINTS());

					print("td", attributes("nowrap", "width", teamwertungWidth + "pt", "class", "basisleft", "align", "right"),
							sval.korrekturPlus);
					print("td", attributes("width", midWidth + "pt", "class", "basismitte"), "");
					print("td", attributes("nowrap", "width", teamwertungWidth + "pt", "class", "basisright", "align", "right"),
							sval.korrekturMinus);

					printlnTagEnd("tr");
				}
			}
		}

		// Only the first correction uses the round spacing as its top padding; later ones use the
		// normal row spacing.
		if (value.korrekturpunkte.length > 0) {
			boolean ersteKorrektur = true;

			for (TeamScoreValue.KorrekturpunkteValue kval : value.korrekturpunkte) {
				printTag("tr");

				String korrClass = ersteKorrektur ? "erstekorrektur" : "korrektur";
				ersteKorrektur = false;

				print("td", attributes("class", korrClass, "colspan", "12"),
						kval.abzugOderBonus + ": " + kval.punkte + nbsp() + value.einheit
								+ (kval.grund.isEmpty() ? "" : " - " + kval.grund));

				printTagEnd("tr");
			}
		}

		// The result line is written only for a positive rank.
		if (value.rang > 0) {
			printTag("tr");

			print("td", attributes("class", "ergebnis", "colspan", "12"),
					bold(Result.RESULT() + ": " + Result.RANK_X(value.rang) + " " + Terms.WITH() + " " + value.punkte + nbsp() + value.einheit + nbsp() + "/"
							+ nbsp() + value.sekundaerPunkte + nbsp() + value.sekundaerEinheit));

			printTagEnd("tr");
		}

		printlnTagEnd("table");
	}

	private void printFooter() {
		printTagEnd("body");
		printTagEnd("html");
	}
}
