/*
 * Renders one or more traveller slips (board result sheets) as a complete HTML page through the
 * inherited writer methods. content() first builds the title and event caption from the value. It
 * then creates a deal-diagram helper when one is wanted and writes a stylesheet whose cell
 * paddings come from FontInfo.compensation. Finally it lays the boards out in a grid with
 * style.boardzettelProZeile cells per row. Each board cell holds a results table: a header row,
 * one row per entry in each score group with rules between groups, optional datum score lines,
 * then blocks of weighted shares.
 */
package de.pelmetra.generation;

import de.pelmetra.generation.style.BoardzettelStyle;
import de.pelmetra.generation.style.VerteilungenStyle;
import de.pelmetra.generation.value.BoardzettelValue;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.generation.CodeWriter;

public class BoardzettelHTMLGenerator extends PelmeTraHTMLCodeGenerator {
	private final BoardzettelValue value;
	private final BoardzettelStyle style;

	public BoardzettelHTMLGenerator(BoardzettelValue value, BoardzettelStyle style, CodeWriter writer, boolean fileMode) {
		super(writer, fileMode);
		this.value = value;
		this.style = style;
	}

	@Override
    public void content() {
		// singleBoard is set only when there is exactly one board. The title then reads like
		// "Board 7"; with two or more boards it is the generic traveller term.
		BoardzettelValue.BoardValue singleBoard = value.boards.length == 1 ? value.boards[0] : null;
        String title = singleBoard != null ? Movements.BOARD() + " " + singleBoard.boardnummer : BridgeTerms.TRAVELLER();
        // A session number is added only for positive durchgang; zero keeps the title without a
        // session.
        if (value.durchgang > 0) {
            title += " / " + Movements.SESSION_X(value.durchgang);
        }
        String turnier = value.turnier;
        // Empty group and place are left out, while the date is always appended. For example,
        // "Cup", empty group, place "Hall" gives "Cup - Hall - <datum>".
        if (!value.gruppe.isEmpty()) {
            turnier += " - " + Event.FLIGHT() + " " + value.gruppe;
        }
        if (!value.ort.isEmpty()) {
        	turnier += " - " + value.ort;
        }
        turnier += " - " + value.datum;
        String description = turnier;
        description += " - " + title;

        VerteilungenHTMLGenerator verteilungenGenerator;
        // The helper exists only when the style asks for distributions and the value has deals.
        // Every later null check on verteilungenGenerator falls back to a plain results table.
        if (style.verteilung && value.dealVorhanden) {
            VerteilungenStyle vstyle = new VerteilungenStyle();
            vstyle.colorMode = style.colorMode;
            vstyle.doubleDummy = style.doubleDummy;
            vstyle.doubleDummyTotalTricks = style.doubleDummyTotalTricks;
            vstyle.parKontrakt = style.parKontrakt;
            // The helper is constructed with this generator itself and the same file mode.
            verteilungenGenerator = new VerteilungenHTMLGenerator(vstyle, this, isFileMode());
        } else {
            verteilungenGenerator = null;
        }

        // HTML-Seite erzeugen
        printlnTag("html");
        printlnTag("head");

        printlnPelmeTraMeta(description);
        
        printlnTitle(title + " - " + turnier);
        printlnTag("style", attributes("type","text/css"));

        // The five FontInfos are passed in a fixed order, and margins is read by index in that
        // same order: pair score, team score, pair number, contract, score. Plain and percent
        // scores both use margins[4].
        FontInfo.Margin[] margins = FontInfo.compensation(style.paarwertungFontInfo, style.teamwertungFontInfo, style.paarnummerFontInfo, style.kontraktFontInfo, style.scoreFontInfo);
        
        println(".turnier {padding-top: 0pt; " + style.turnierFontInfo.getCSS() + " text-align: center;}");
        println("th {" + style.spaltenUeberschriftFontInfo.getCSS() + " text-align: center;}");
        println("td.board {" + style.boardFontInfo.getCSSPadding(0.0F, 0.0F) + " text-align: center; vertical-align: baseline;}");
        println("td.paarwertung {" + style.paarwertungFontInfo.getCSSPadding(margins[0], style.abstand, 0.0F) + " text-align: right; vertical-align: baseline;}");
        println("td.teamwertung {" + style.teamwertungFontInfo.getCSSPadding(margins[1], style.abstand, 0.0F) + " text-align: right; vertical-align: baseline;}");
        println("td.paarnummer {" + style.paarnummerFontInfo.getCSSPadding(margins[2], style.abstand, 0.0F) + " text-align: center; vertical-align: baseline;}");
        println("td.kontrakt {" + style.kontraktFontInfo.getCSSPadding(margins[3], style.abstand, 0.0F) + " text-align: left; vertical-align: baseline;}");
        println("td.score {" + style.scoreFontInfo.getCSSPadding(margins[4], style.abstand, 0.0F) + " text-align: center; vertical-align: baseline;}");
        println("td.prozentscore {" + style.scoreFontInfo.getCSSPadding(margins[4], style.abstand, 0.0F) + " text-align: center; vertical-align: baseline;}");
        // The padding of a board cell equals the board font size, in points.
        println("td.boardzettel {padding: " + style.boardFontInfo.getSize() + "pt;}");
        println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
        if (verteilungenGenerator != null) {
        	verteilungenGenerator.printCSS();
        }
		// In print output a table row is not split across pages.
		println("@media print {");
		shift();
		println("tr {page-break-inside: avoid;}");
		unshift();
		println("}");
        printlnTagEnd("style");
        printlnTagEnd("head");
        printlnTag("body");

        printlnPar(attributes("class", "turnier"));
        
        print(spacebreak(turnier));
        
        if (value.durchgang > 0) {
            breakline();
            print(Movements.SESSION_X(value.durchgang));
        }
        
        if (!value.boardserie.isEmpty()) {
            breakline();
            print(value.boardserie);
        }
        
        println();

        // The base count of six columns is pair score, pair number, the two result columns, and
        // the two scores that follow. Contract and lead add one column each, and team mode adds
        // two team columns. For example, contract and lead without teams give 8.
        String colSpan = Integer.toString(6 + (value.kontrakt ? 1 : 0) + (value.ausspiel ? 1 : 0) + (value.team ? 2 : 0));
        printlnTag("table", attributes("border", "0", "align", "center"));
        // Integer division, so 3 slips per row give "33%". boardzettelProZeile must be at least 1.
        String width = Integer.toString(100 / style.boardzettelProZeile) + "%";
        int zaehler = 0;
        for (BoardzettelValue.BoardValue bval : value.boards) {
        	// Because zaehler is post-incremented, a new row starts before boards 1, N+1, 2N+1 and
        	// so on. The zaehler > 1 test closes the previous row at every row start except the
        	// first.
        	if (zaehler++ % style.boardzettelProZeile == 0) {
        		if (zaehler > 1) {
        			printlnTagEnd("tr");
        		}
                printlnTag("tr", attributes("valign", "top"));
        	}
	        printlnTag("td", attributes("class", "boardzettel", "id", Movements.BOARD() + "_" + bval.boardnummer, "align", "left", "width", width));
	        // With a diagram, each slip cell wraps an outer table: a deal cell first, then a cell
	        // holding the results table.
	        if (verteilungenGenerator != null) {
		        printlnTag("table", attributes("width", "100%"));
		        printlnTag("tr", attributes("valign", "top"));
		        verteilungenGenerator.printDeal(bval.deal);
		        printlnTag("td");
	        }
	        printlnTag("table", attributes("border", "0", "align", "center"));
	        // The board-number heading row is printed only when no diagram is shown for this
	        // board, that is, when there is no helper or this board's deal is null.
	        if (verteilungenGenerator == null || bval.deal == null) {
		        printTag("tr");
		    	print("td", attributes("class", "board", "colspan", colSpan), Movements.BOARD() + " " + bval.boardnummer);
		        printlnTagEnd("tr");
	        }
	        printTag("tr");
			if (value.team) {
		        print("th", BridgeTerms.PAIR() + nbsp() + value.paarEinheit);
		        print("th", value.teamEinheit);
			}
			else {
		        print("th", value.paarEinheit);
			}
	        print("th", BridgeTerms.NORTH_SOUTH_ABBREVIATION());
	        if (value.kontrakt) {
		        print("th", BridgeTerms.CONTRACT());
				if (value.ausspiel) {
			        print("th", BridgeTerms.LEAD_ABBREVIATION());
				}
			}
	        print("th", attributes("colspan", "2"), Result.RESULT());
	        print("th", BridgeTerms.EAST_WEST_ABBREVIATION());
			if (value.team) {
		        print("th", value.teamEinheit);
		        print("th", BridgeTerms.PAIR() + nbsp() + value.paarEinheit);
			}
			else {
		        print("th", value.paarEinheit);
			}
	        printlnTagEnd("tr");
	        // Group 0 is read before any length check, so every board needs at least one score
	        // group. The break placed after the increment draws a rule between groups but not
	        // after the last one.
	        int sg = 0;
	        while (true) {
		        BoardzettelValue.ScoregruppenValue sval = bval.scoregruppen[sg];
		        for (BoardzettelValue.AnschriftValue aval : sval.anschriften) {
			        printTag("tr");
			        // Paarwertung Nord-Süd
			        print("td", attributes("nowrap", "class", "paarwertung"), aval.nordSuedPunkte);
					if (value.team) {
						// Teamwertung Nord-Süd
						print("td", attributes("nowrap", "class", "teamwertung"), aval.nordSuedTeamPunkte);
					}
					// Nummern Nord-Süd
			        print("td", attributes("nowrap", "class", "paarnummer"), aval.nordSued);
			        if (value.kontrakt) {
				        print("td", attributes("nowrap", "class", "kontrakt"), style.colorMode ? toColorSymbol(aval.kontrakt) : toGraySymbol(aval.kontrakt));
						if (value.ausspiel) {
					        print("td", attributes("nowrap", "class", "kontrakt"), style.colorMode ? toColorSymbol(aval.ausspiel) : toGraySymbol(aval.ausspiel));
						}
					}
					// Score
			        print("td", attributes("nowrap", "class", aval.plusScore.contains("%") ? "prozentscore" : "score"), aval.plusScore.isEmpty() ? "" + emsp() + emsp() + emsp() : aval.plusScore);
			        print("td", attributes("nowrap", "class", aval.minusScore.contains("%") ? "prozentscore" : "score"), aval.minusScore.isEmpty() ? "" + emsp() + emsp() + emsp() : aval.minusScore);
					// Nummern Ost-West
			        print("td", attributes("nowrap", "class", "paarnummer"), aval.ostWest);
			        if (value.team) {
						// Teamwertung Ost-West
			        	print("td", attributes("nowrap", "class", "teamwertung"), aval.ostWestTeamPunkte);
			        }
					// Paarwertung Ost-West
			        print("td", attributes("nowrap", "class", "paarwertung"), aval.ostWestPunkte);
			        printlnTagEnd("tr");
		        }
		        // The datum score row appears only when a north-south value exists. The east-west
		        // value is appended after a slash only if it is also present.
		        if (sval.nordSuedDatumScore != null) {
			        String datumScore = Scoring.DATUM_SCORE() + ": " + sval.nordSuedDatumScore;
			        if (sval.ostWestDatumScore != null) {
			        	datumScore += " / " + sval.ostWestDatumScore;
			        }
	                printTag("tr");
	                print("th", attributes("nowrap", "class", "score", "colspan", colSpan), datumScore);
			        printlnTagEnd("tr");
		        }
		        sg++;
		        if (sg >= bval.scoregruppen.length) {
		        	break;
		        }
		        else {
	                printlnTag("tr");
	                printTag("td", attributes("colspan", colSpan));
	                print("hr", attributes("noshade", null), "");
	                printTagEnd("td");
	                printlnTagEnd("tr");
		        }
	        }
	        // Each weighted block is a rule, a label row spanning all columns, and one row per
	        // share. In team mode a share row starts with an extra blank cell, followed by the
	        // weight across two columns and the plus and minus scores.
	        for (BoardzettelValue.GewichtetValue gewVal : bval.gewichtet) {
	            printlnTag("tr");
	            printTag("td", attributes("colspan", colSpan));
	            print("hr", attributes("noshade", null), "");
	            printTagEnd("td");
	            printlnTagEnd("tr");
		        printlnTag("tr");
		        print("td", attributes("colspan", colSpan, "class", "score"), gewVal.bezeichnung);
		        printlnTagEnd("tr");
		        for (BoardzettelValue.AnteilValue antVal : gewVal.anteil) {
		        	printlnTag("tr");
		        	if (value.team) {
			        	print("td", "");
		        	}
		        	print("td", attributes("colspan", "2", "class", "score", "align", "right"), nobreak(antVal.prozentGewicht));
		        	print("td", attributes("class", "score"), antVal.plusScore);
		        	print("td", attributes("class", "score"), antVal.minusScore);
		        	printlnTagEnd("tr");
		        }
	        }
	        printlnTagEnd("table");
	        if (verteilungenGenerator != null) {
		        printlnTagEnd("td");
		        printlnTagEnd("tr");
		        printlnTagEnd("table");
	        }
	        printTagEnd("td");
        }
        // The last row stays open after the loop and is closed here, but only if at least one
        // board was printed. With no boards the outer table stays empty.
        if (zaehler > 0) {
        	printlnTagEnd("tr");
        }
        printlnTagEnd("table");

        printTagEnd("body");
        printTagEnd("html");
    }
}
