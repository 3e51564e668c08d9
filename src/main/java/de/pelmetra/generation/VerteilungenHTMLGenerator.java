/*
 * Renders bridge deal diagrams as HTML. The constructor computes all column widths once, with
 * larger values in file mode. content() writes a full page whose outer table holds
 * verteilungenProZeile deals per row. printDeal writes one cell per deal: board info, the four
 * hands around a vulnerability/dealer compass, and, as configured, HCP, par-contract and
 * double-dummy tables. The second constructor has no value and routes output through a Boardzettel
 * generator; in that case only printCSS, printDeal and getDiagramWidth apply, because content()
 * reads value.
 */
package de.pelmetra.generation;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.CardSet;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Suit;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.generation.style.VerteilungenStyle;
import de.pelmetra.generation.value.VerteilungenValue;
import de.pelmetra.i18n.Deals;
import de.pelmetra.util.generation.CodeWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Generator für die Verteilungen oder den oberen Teil des Boardzettel als HTML-Dokument.
 */
public class VerteilungenHTMLGenerator extends PelmeTraHTMLCodeGenerator {
	
	private final VerteilungenValue value;
	private final VerteilungenStyle style;
	/**
	 * Sets the align attribute of the outer page table to center or left.
	 */
	private final boolean centered;
	
	/**
	 * Width fields filled by initColWidth and read by every printDeal call; they depend on file
	 * mode.
	 */
	private int numberCol1;
	private int numberCol2;
	private int hcpCol;
	private int col1;
	private int col2;
	private int col3;	
	private int handWidth;
	private int numberTableWidth;
	private int hcpTableWidth;
	private int totalWidth;
	private int symColWidth;

	/**
	 * Initialisiert den Generator.
	 * @param value Inhalt des Dokuments.
	 * @param style Stil (Layout) des Dokuments.
	 * @param centered Gibt an, ob die Verteilungen horizontal mittig ausgerichtet werden. 
	 * @param writer Stream, auf den der Code geschrieben wird.
	 * @param fileMode Gibt an, ob das Dokument für einen Ausdruck oder die Datei optimiert werden soll.
	 */
	public VerteilungenHTMLGenerator(VerteilungenValue value, VerteilungenStyle style, boolean centered, CodeWriter writer, boolean fileMode) {		
		super(writer, fileMode);
		this.value = value;
		this.style = style;
		this.centered = centered;
		
		// The widths depend only on file mode, so they are computed once here instead of for each
		// deal.
		initColWidth();
	}

	/**
	 * Initialisiert den Generator für den oberen Dokumentteil.
	 * @param style Stil (Layout) des Dokuments.
	 * @param writer Stream, auf den der Code geschrieben wird.
	 * @param fileMode Gibt an, ob das Dokument für einen Ausdruck oder die Datei optimiert werden soll.
	 */
	public VerteilungenHTMLGenerator(VerteilungenStyle style, BoardzettelHTMLGenerator writer, boolean fileMode) {
		// There is no content value, and output is always centred; the Boardzettel generator
		// serves as the writer.
		this(null, style, true, writer, fileMode);
	}

	@Override
	public void content() {
		printlnTag("html");
		printlnTag("head");
		printlnPelmeTraMeta(Deals.DEALS() + " " + value.name);
		printlnTitle(Deals.DEALS() + " " + value.name);
		printlnTag("style", attributes("type", "text/css"));
		printCSS();
		println("h1 {font-family: sans-serif; font-size: 12pt; font-weight: bold; text-align: center; margin-top: 0pt; margin-bottom: 0pt;}");
		printlnTagEnd("style");
		printlnTagEnd("head");
		printlnTag("body");
		int zaehler = 0;
		
		// The title row appears only when it is enabled and the name is non-empty.
		if (style.titelzeile && !value.name.isEmpty()) {
			println("h1", value.name);
		}
		
		printlnTag("table", attributes("class", "page", "align", centered ? "center" : "left", "cellpadding", "0", "cellspacing", "0"));
		// A null entry still takes a grid slot, because printDeal writes an empty cell for it.
		for (Deal deal : value.verteilungen) {
			// Post-increment check: with 3 per row, deals 0, 3 and 6 start a row. For deal 0,
			// zaehler is already 1 afterwards, so no row is closed before the first one. For deal
			// 3, zaehler is 4 and the previous row is closed. verteilungenProZeile must be
			// positive, since zero throws an ArithmeticException.
			if (zaehler++ % style.verteilungenProZeile == 0) {
				// neue Zeile
				if (zaehler > 1) {
					printlnTagEnd("tr");
				}
				printlnTag("tr", attributes("valign", "top"));
			}
			
			printDeal(deal);
		}
		// Closes the last row, which is still open after the loop.
		printlnTagEnd("tr");
		printlnTagEnd("table");
		printTagEnd("body");
		printTagEnd("html");
	}	
	
	/**
	 * Defines the CSS classes that printDeal and its helpers reference, so any page holding
	 * printDeal output needs these rules in its style element.
	 */
	public void printCSS() {
		println("table.page {border-width: 1px; border-style: solid; border-color: black;}");
		println("table.diagram {border-width: 1px; border-style: solid; border-color: black; font-family: sans-serif; font-size: 10pt;}");
		println("table.number {border-width: thin; border-style: solid; border-color: black;}");
		println("td.vul {background: " + (style.colorMode ? "red" : "gray") + "; color: white; font-size: 9pt; font-weight: bold; text-align: center; vertical-align: center;}");					
		println("td.nvl {background: white; color: black; font-size: 9pt; font-weight: bold; text-align: center; vertical-align: center;}");
		println("td.number {background: white; font-size: 12pt; font-weight: bold; text-align: center; vertical-align: center;}");
		println("td.hcp {font-size: 8pt; text-align: center; vertical-align: center;}");
		// File mode tightens letter spacing in the double-dummy table. The ddtricks font size is
		// set only outside file mode, and it is 7pt when total trick counts of up to two digits
		// are shown.
		if (isFileMode()) {
			println("table.dd {font-family: sans-serif; font-size: 8pt; letter-spacing: -.15em;}");
		} else {
			println("table.dd {font-family: sans-serif; font-size: 8pt;}");
			println("td.ddtricks {font-family: sans-serif; font-size: " + (style.doubleDummyTotalTricks ? "7" : "8") + "pt;}");
		}
		
		println("table.par {font-family: sans-serif; font-size: 9pt;}");
		
		println("@media print {");
		shift();
			println("tr {page-break-inside: avoid;}");
			// A 100px inset shadow fills the cell with the colour, so vulnerable cells stay
			// coloured in print output, where background colours may be left out.
			println("td.vul {box-shadow: inset 0 0 0 100px " + (style.colorMode ? "red" : "gray") + "; font-weight: bolder;}");
			println("td.nvl {font-weight: bolder;}");
		unshift();
		println("}");
	}
	
	/**
	 * Print mode: numberTableWidth = 2 * 12 + 22 + 2 = 48 and totalWidth = 64 + 48 + 64 + 8 = 184.
	 * File mode: 2 * 15 + 30 + 2 = 62 and 80 + 62 + 80 + 8 = 230. hcpTableWidth is 38 or 47.
	 */
	private void initColWidth() {
		numberCol1 = 12;
		numberCol2 = 22;
		hcpCol = 12;
		handWidth = 64;
		if (isFileMode()) {
			numberCol1 = 15;
			numberCol2 = 30;
			hcpCol = 15;
			handWidth = 80;
		}
	
		numberTableWidth = 2 * numberCol1 + numberCol2 + 2;
		hcpTableWidth = 3 * hcpCol + 2;	
		col1 = handWidth;
		col2 = numberTableWidth;
		col3 = handWidth;	
		
		totalWidth = col1 + col2 + col3 + 8;			
		symColWidth = isFileMode() ? 12 : 10;		
	}
	
	/**
	 * Width of one deal cell, as used for the td that printDeal opens.
	 */
	public int getDiagramWidth() {
		return totalWidth;
	}
	
	/**
	 * Always writes exactly one td, even for a null deal, so the grid stays aligned. Inside is a
	 * three-row table: board number, dealer and vulnerability beside North; then West, the compass
	 * and East; then par contracts beside South.
	 */
	public void printDeal(Deal deal) {
		Locale locale = style.locale;
		// The style's locale wins, and the JVM default is used when it is null.
		if (locale == null) {
			locale = Locale.getDefault();
		}
		
		printlnTag("td", attributes("width", Integer.toString(totalWidth)));
		if (deal != null) {
			printlnTag("table", attributes("class", "diagram", "width", "100%", "cellpadding", "0", "cellspacing", isFileMode() ? "3" : "1"));
			
			printlnTag("tr");
			print("td", attributes("width", Integer.toString(col1), "valign", "top"), 
					italic(bold(Integer.toString(deal.getBoardNr())) + br() + deal.getDealer().toString(locale) + nbsp() + "/" +  nbsp() + deal.getVulnerability().toString(locale)));
			printlnTag("td", attributes("width", Integer.toString(col2 + col3), "colspan", "2", "align", "left"));
			// With HCP shown, North gets width 0, which means no width attribute, so the hand
			// shrinks to its content and the HCP box sits right-aligned beside it.
			if (style.hcp) {
				printlnTag("table", attributes("width", "100%", "cellpadding", "0", "cellspacing", "0"));
				printlnTag("tr");
				printlnTag("td", attributes("align", "left", "valign", "top"));
				printHand(deal.getHand(Direction.NORTH), 0, symColWidth, style.colorMode, locale);		
				printlnTagEnd("td");
				println("td", attributes("width", "4"), "");
				printlnTag("td", attributes("align", "right", "valign", "top"));
				printHCP(deal);
				printlnTagEnd("td");
				printlnTagEnd("tr");
				printlnTagEnd("table");
			} else {
				printHand(deal.getHand(Direction.NORTH), col2 + col3, symColWidth, style.colorMode, locale);					
			}
			printlnTagEnd("td");		
			printlnTagEnd("tr");
			
			printlnTag("tr");		
			printlnTag("td", attributes("width", Integer.toString(col1), "align", "left", "valign", "middle"));
			printHand(deal.getHand(Direction.WEST), col1, symColWidth, style.colorMode, locale);		
			printlnTagEnd("td");
			
			printlnTag("td", attributes("width", Integer.toString(col2), "align", "center", "valign", "middle"));
			printlnTag("table", attributes("class", "number", "width", Integer.toString(numberTableWidth), "align", "center", 
					"cellpadding", "0", "cellspacing", "0"));
			// Compass grid: the corner cells are vul whenever anyone is vulnerable. Each side cell
			// is vul by its own direction and holds the dealer's abbreviation only for the dealer.
			// The centre holds the board number.
			Vulnerability v = deal.getVulnerability();
			printlnTag("tr");
			print("td",  attributes("class", v != Vulnerability.NONE ? "vul" : "nvl", "width", Integer.toString(numberCol1), "height", Integer.toString(numberCol1)), "");
			print("td", attributes("class", v.isVulnerable(Direction.NORTH) ? "vul" : "nvl", "width", Integer.toString(numberCol2)) , 
					deal.getDealer() == Direction.NORTH ? Direction.NORTH.getAbbrevation(locale) : "");
			print("td",  attributes("class", v != Vulnerability.NONE ? "vul" : "nvl", "width", Integer.toString(numberCol1)), "");
			printlnTagEnd("tr");
			
			printlnTag("tr");
			// The middle row is numberCol2 high, which makes the centre cell square.
			print("td",  attributes("class", v.isVulnerable(Direction.WEST) ? "vul" : "nvl", "width", Integer.toString(numberCol1), "height", Integer.toString(numberCol2)), 
					deal.getDealer() == Direction.WEST ? Direction.WEST.getAbbrevation(locale) : "");
			print("td", attributes("class", "number", "width", Integer.toString(numberCol2)), Integer.toString(deal.getBoardNr()));
			print("td",  attributes("class", v.isVulnerable(Direction.EAST) ? "vul" : "nvl", "width", Integer.toString(numberCol1)), 
					deal.getDealer() == Direction.EAST ? Direction.EAST.getAbbrevation(locale) : "");
			printlnTagEnd("tr");
			
			printlnTag("tr");
			print("td",  attributes("class", v != Vulnerability.NONE ? "vul" : "nvl", "width", Integer.toString(numberCol1), "height", Integer.toString(numberCol1)), "");
			print("td", attributes("class", v.isVulnerable(Direction.SOUTH) ? "vul" : "nvl", "width", Integer.toString(numberCol2)),
					deal.getDealer() == Direction.SOUTH ? Direction.SOUTH.getAbbrevation(locale) : "");
			print("td",  attributes("class", v != Vulnerability.NONE ? "vul" : "nvl", "width", Integer.toString(numberCol1)), "");			
			printlnTagEnd("tr");
			printlnTagEnd("table");		
			printlnTagEnd("td");
	
			printlnTag("td", attributes("width", Integer.toString(col3), "align", "left", "valign", "middle"));
			printHand(deal.getHand(Direction.EAST), col3, symColWidth, style.colorMode, locale);		
			printlnTagEnd("td");
			printlnTagEnd("tr");
			
			printlnTag("tr");
			// Par contracts and the double-dummy table both need isDoubleDummyCalculated();
			// without it an empty cell and a plain South hand are written.
			if (style.parKontrakt && deal.isDoubleDummyCalculated()) {
				printlnTag("td", attributes("width", Integer.toString(col1), "align", "left", "valign", "bottom")); 
				printParContracts(deal, style.colorMode, locale);
				printlnTagEnd("td");
			} else {
				println("td", attributes("width", Integer.toString(col1)), "");
			}
			printlnTag("td", attributes("colspan", "2", "align", "left"));
			if (style.doubleDummy && deal.isDoubleDummyCalculated()) {
				printlnTag("table", attributes("width", "100%", "cellpadding", "0", "cellspacing", "0"));
				printlnTag("tr");
				printlnTag("td", attributes("align", "left", "valign", "top"));
				printHand(deal.getHand(Direction.SOUTH), 0, symColWidth, style.colorMode, locale);					
				printlnTagEnd("td");
				println("td", attributes("width", "4"), "");
				printlnTag("td", attributes("align", "right", "valign", "bottom"));
				// The trick column is 10 wide in file mode and 8 otherwise.
				printDoubleDummy(deal, isFileMode() ? 10 : 8, style.colorMode, style.doubleDummyTotalTricks, locale);		
				printlnTagEnd("td");
				printlnTagEnd("tr");
				printlnTagEnd("table");
			} else {
				printHand(deal.getHand(Direction.SOUTH), col2 + col3, symColWidth, style.colorMode, locale);					
			}
			printlnTagEnd("td");
			
			printlnTagEnd("tr");
			printlnTagEnd("table");
		}
		printlnTagEnd("td");
	}

	/**
	 * Writes one row per suit in descending order, with a fixed-width symbol column and the ranks
	 * in a no-break span. A width of 0 or less omits the width attribute.
	 */
	private void printHand(CardSet hand, int width, int symColWidth, boolean colorMode, Locale locale) {
		String attr = attributes("border", "0", "cellspacing", "0", "cellpadding", "0");
		if (width > 0) {
			attr = attributes(attr, "width", Integer.toString(width));
		}
		printlnTag("table", attr);
		
		for (Suit suit : Suit.VALUES_DESCENDING) {
			printTag("tr");
			print("td", attributes("align", "left", "width", Integer.toString(symColWidth)), colorMode ? toBlackOrRedSymbol(suit.getSymbol()) : toGraySymbol(suit.getSymbol()));
			print("td", attributes("align", "left"), nobreak(Rank.toString(hand.getRanks(suit), locale)));
			printlnTagEnd("tr");
		}
		printlnTagEnd("table");
	}
	
	/**
	 * The header row is a blank corner plus one column per denomination, followed by rows for
	 * North, South, East and West in that order.
	 */
	private void printDoubleDummy(Deal deal, int colWidth, boolean colorMode, boolean totalTricks, Locale locale) {
		printlnTag("table", attributes("class", "dd", "border", "0", "cellpadding", "0", "cellspacing", "0"));
		
		// horizontaler Kopf
		printlnTag("tr", attributes("align", "center"));
		print("th", attributes("width", Integer.toString(colWidth)), "");

		for (Denomination denom : Denomination.VALUES) {
			print("th", attributes("width", Integer.toString(colWidth)), colorMode ? toColorSymbol(denom.getSymbol(locale)) : toGraySymbol(denom.getSymbol(locale)));
		}
		printlnTagEnd("tr");
		
		printDoubleDummy(deal, Direction.NORTH, totalTricks, locale);		
		printDoubleDummy(deal, Direction.SOUTH, totalTricks, locale);
		printDoubleDummy(deal, Direction.EAST, totalTricks, locale);
		printDoubleDummy(deal, Direction.WEST, totalTricks, locale);
		
		printlnTagEnd("table");
	}	
	
	private void printDoubleDummy(Deal deal, Direction direction, boolean totalTricks, Locale locale) {
		printlnTag("tr", attributes("align", "center"));
		print("td", attributes("align", "left"), bold(direction.getAbbrevation(locale)));
		for (Denomination denom : Denomination.VALUES) {
			int tricks = deal.getDoubleDummy().getTricks(direction, denom);
			// With totalTricks the raw count is shown. Otherwise the contract level is shown: 9
			// tricks give "3", and 6 or fewer give a dash.
			print("td", attributes("class", "ddtricks", "align", "center"), totalTricks ? Integer.toString(tricks) : tricks > 6 ? Integer.toString(tricks - 6) : ndash());
		}
		printlnTagEnd("tr");
	}		
	
	/**
	 * 3x3 grid with North top-centre, West and East at the sides of the middle row, South
	 * bottom-centre, and blank cells elsewhere.
	 */
	private void printHCP(Deal deal) {
		printlnTag("table", attributes("class", "number", "width", Integer.toString(hcpTableWidth), "align", "right", "cellpadding", "0", "cellspacing", "0"));
		printlnTag("tr");
		print("td",  attributes("class", "hcp", "width", Integer.toString(hcpCol), "height", Integer.toString(hcpCol)), "");
		print("td", attributes("class", "hcp", "width", Integer.toString(hcpCol)), Integer.toString(getHcp(deal.getHand(Direction.NORTH))));
		print("td",  attributes("class", "hcp", "width", Integer.toString(hcpCol), "height", Integer.toString(hcpCol)), "");
		printlnTagEnd("tr");
		
		printlnTag("tr");
		print("td",  attributes("class", "hcp", "width", Integer.toString(hcpCol), "height", Integer.toString(hcpCol)), Integer.toString(getHcp(deal.getHand(Direction.WEST))));
		print("td",  attributes("class", "hcp", "width", Integer.toString(hcpCol), "height", Integer.toString(hcpCol)), "");
		print("td",  attributes("class", "hcp", "width", Integer.toString(hcpCol), "height", Integer.toString(hcpCol)), Integer.toString(getHcp(deal.getHand(Direction.EAST))));
		printlnTagEnd("tr");
		
		printlnTag("tr");
		print("td",  attributes("class", "hcp", "width", Integer.toString(hcpCol), "height", Integer.toString(hcpCol)), "");
		print("td", attributes("class", "hcp", "width", Integer.toString(hcpCol)), Integer.toString(getHcp(deal.getHand(Direction.SOUTH))));
		print("td",  attributes("class", "hcp", "width", Integer.toString(hcpCol), "height", Integer.toString(hcpCol)), "");
		printlnTagEnd("tr");
		printlnTagEnd("table");		
	}
	
	/**
	 * When partners have the same par contract, one line replaces two: the North or East copy is
	 * skipped, and the South or West copy gets "N/" or "E/" prefixed. A contract without a
	 * declarer is listed as it is. All strings are collected first and then written one per table
	 * row.
	 */
	private void printParContracts(Deal deal, boolean colorMode, Locale locale) {
		printlnTag("table", attributes("class", "par", "border", "0", "cellpadding", "0", "cellspacing", "0"));
		
		List<PlayedContract> contracts = deal.getDoubleDummy().getParContracts();
		List<String> parContractStrings = new ArrayList<>();
		for (PlayedContract contract : contracts) {
			boolean bothSides = false;
			Direction declarer = contract.getDeclarer();
			if (declarer != null) {
				// Builds the partner's version with the same level, denomination, risk and tricks;
				// contains() compares it by equals().
				PlayedContract pc = new PlayedContract(declarer.getPartner(), contract.getLevel(), contract.getDenomination(), contract.getRisk(), contract.getTricks());
				if (contracts.contains(pc)) {
					if (declarer == Direction.NORTH || declarer == Direction.EAST) {
						continue;
					}
					bothSides = true;
				}
			}
			
			String s = contract.toSymbolString(locale);
			if (bothSides) {
				if (declarer == Direction.SOUTH) {
					s = Direction.NORTH.getAbbrevation(locale) + "/" + s;
				} else {
					assert declarer == Direction.WEST;
					s = Direction.EAST.getAbbrevation(locale) + "/" + s;
				}
			}
			parContractStrings.add(colorMode ? toColorSymbol(s) : toGraySymbol(s));
		}
		for (String parContract : parContractStrings) {
			printTag("tr");
			print("td", attributes("align", "left"), nobreak(parContract));
			printlnTagEnd("tr");
		}			
		printlnTagEnd("table");		
	}
	
	/**
	 * Each card whose rank ordinal exceeds 8 scores ordinal minus 8, so ordinals 9 to 12 score 1
	 * to 4, which depends on the order of Rank's constants. For example, cards with ordinals 12
	 * and 9 give 4 + 1 = 5.
	 */
	private int getHcp(CardSet hand) {
		return hand.stream()
				.map(Card::getRank)
				.mapToInt(Enum::ordinal)
				.filter(i -> i > 8)
				.map(i -> i - 8)
				.sum();
	}	
}
