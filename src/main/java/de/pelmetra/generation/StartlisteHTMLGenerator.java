/*
 * Writes the start list as one HTML page. The head holds metadata and CSS, then come event and
 * headline paragraphs. The body is a centred table with a number column, a name column and two
 * columns per session for the section-and-table cell and the achse cell. Each entry of value.paare
 * becomes one row, subject to the filter for incomplete entries. Stretching and create() work as
 * in the schedule generator: a computed or supplied gap is added to the row spacing.
 */
package de.pelmetra.generation;

import de.pelmetra.generation.style.StartlisteStyle;
import de.pelmetra.generation.value.StartlisteValue;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.generation.HTMLDocumentWriter;

public class StartlisteHTMLGenerator extends PageStretchHTMLGenerator {
	private final StartlisteValue value;
	private final StartlisteStyle style;
	private final FixedDecimal gap;
	
	public StartlisteHTMLGenerator(StartlisteValue value, StartlisteStyle style, HTMLDocumentWriter writer, boolean fileMode) {
		super(writer, fileMode);
		
		this.value = value;
		this.style = style;
		// The gap stays zero unless the style stretches.
		this.gap = style.stretch ? calculateGap(style.margin, style.abstand) : zero;
	}
	
	private StartlisteHTMLGenerator(StartlisteValue value, StartlisteStyle style, HTMLDocumentWriter writer, FixedDecimal gap) {
		super(writer, false);
		this.value = value;
		this.style = style;
		this.gap = gap;
	}

	@Override
	protected StartlisteHTMLGenerator create(HTMLDocumentWriter writer, FixedDecimal gap) {
		return new StartlisteHTMLGenerator(value, style, writer, gap);
	}
	
	@Override
	public void content() {
		float abstand = gap.add(style.abstand).floatValue();

		String turnier = value.turnier;

		if (!value.ort.isEmpty()) {
			turnier += " - " + value.ort;
		}

		turnier += " - " + value.datum;
		
		String ueberschrift = Movements.START_POSITIONS();
		
		// A session is named only when durchgang > 0, and a round only when runde > 1. For
		// example, session 2, round 3 and flight A append the session text, the round text "3" and
		// then "- <flight> A".
		if (value.durchgang > 0) {
			ueberschrift += " " + Movements.SESSION_X(value.durchgang);
		}
		
		if (value.runde > 1) {
			ueberschrift += " " + Movements.ROUND() + " " + value.runde;
		}
		
		if (!value.gruppe.isEmpty()) {
			ueberschrift += " - " + Event.FLIGHT() + " " + value.gruppe;
		}
		
		printlnTag("html");
		printlnTag("head");
		printlnPelmeTraMeta(turnier + " - " + ueberschrift);
		printlnTitle(ueberschrift + " - " + turnier);
		printlnTag("style", attributes("type", "text/css"));

		// margins[0] belongs to the base font and margins[1] to the pair font, matching the
		// argument order.
		FontInfo.Margin[] margins = FontInfo.compensation(style.fontInfo, style.paarFontInfo);

		println("body {" + style.fontInfo.getCSS() + "}");
		println("td {vertical-align: baseline; padding: 0pt; padding-right: 12pt;}");
		println("th {font-weight: normal; padding: 0pt 8pt 0pt 0pt;}");

		println(".turnier {" + style.turnierFontInfo.getCSS() + " text-align: center; margin-top: 0pt; margin-bottom: 0pt;}");
		println(".ueberschrift {" + style.ueberschriftFontInfo.getCSS() + " margin-top: 0pt; margin-bottom: 0pt; text-align: center;}");
		println(".spaltenueberschrift {" + style.spaltenUeberschriftFontInfo.getCSS() + " padding-top: 0pt; padding-bottom: 0pt;}");
		println(".dgueberschrift {" + style.durchgangUeberschriftFontInfo.getCSS() + " padding-top: 0pt; padding-bottom: 0pt;}");

		println("td.abteilung {" + style.fontInfo.getCSSPadding(margins[0], abstand, 0, style.fontInfo.getSize() / 4) + "}");
		println("td.paar {" + style.paarFontInfo.getCSSPadding(margins[1], abstand, 0) + "}");
		println("td.basis {" + style.fontInfo.getCSSPadding(margins[0], abstand, 0) + "}");
		
		println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
		
		printlnTagEnd("style");
		printlnTagEnd("head");
		printlnTag("body");

		printlnPar(attributes("class", "turnier"));
		println(spacebreak(turnier));

		printlnPar(attributes("class", "ueberschrift"));
		println(ueberschrift);

		printlnTag("table", attributes("frame", "void", "rules", "groups", "align", "center"));

		printTag("tr");
		print("th", attributes("class", "spaltenueberschrift", "align", "right"), Terms.NR());
		print("th", attributes("class", "spaltenueberschrift", "align", "center"), value.teamnamen ? BridgeTerms.TEAM() : (value.isIndividualturnier ? Players.PLAYER() : BridgeTerms.PAIR()));

		// One column pair per session. With team names and a single session the heading still
		// spans 4 columns.
		int cols = value.anzahlDurchgaenge;
		if (value.teamnamen && cols == 1) cols = 2;
		
		print("th", attributes("class", "spaltenueberschrift", "align", "center", "colspan", Integer.toString(2 * cols)), BridgeTerms.START_TABLE());
		printlnTagEnd("tr");

		// Session subheadings appear only with more than one session. The two empty cells line up
		// with the number and name columns.
		if (value.anzahlDurchgaenge > 1) {
			printTag("tr");
			print("th", "");
			print("th", "");
			for (int i = 1; i <= value.anzahlDurchgaenge; ++i) {
				print("th", attributes("class", "dgueberschrift", "align", "center", "colspan", "2"), Movements.SESSION_ABBREVIATION_X(i));
			}
			printlnTagEnd("tr");
		}

		for (StartlisteValue.PaarValue pval : value.paare) {
			// Unless fehlpaare is set, an entry is skipped when either player is null or both
			// names are empty.
			if (style.fehlpaare || (pval.spieler1 != null && pval.spieler2 != null && (!pval.spieler1.isEmpty() || !pval.spieler2.isEmpty()))) {
				printTag("tr");
	
				// A team entry with a number longer than two characters, such as "123", shows no
				// number or name. With at most one session its row ends empty. Otherwise blank
				// cells precede its start places.
				if (!value.teamnamen || pval.paarnummer.length() <= 2) {
					print("td", attributes("class", "basis", "align", "right"), pval.paarnummer);
					// For individual and team events paar() falls back to spieler() on the first
					// name, so one name or "Player N" is shown.
					print("td", attributes("class", "paar", "align", "left"), paar(pval.spieler1, pval.spieler2, pval.paarnummer, !value.isIndividualturnier && !value.teamnamen));
				}
				else if (value.anzahlDurchgaenge <= 1) {
					printlnTagEnd("tr");
					continue;
				}
				else {
					print("td", "");
					print("td", "");
				}
	
				for (StartlisteValue.StartplatzValue sval : pval.startplaetze) {
					// A missing table prints a dash placeholder across both columns of that
					// session.
					if (sval.tisch == null) {
						print("td", attributes("class", "basis", "align", "center", "colspan", "2"), "-----");
					}
					else {
						// trim removes the space when the section is empty, so "" and "5" give
						// "5".
						String abtUndTisch = (sval.abteilung + " " + sval.tisch).trim();
						abtUndTisch = nobreak(abtUndTisch);
						print("td", attributes("class", "abteilung", "align", "right"), abtUndTisch);
						print("td", attributes("class", "basis", "align", "left"), nobreak(sval.achse));
					}
				}
				
				printlnTagEnd("tr");
			}
		}
		
		printTagEnd("table");
		printTagEnd("body");
		printTagEnd("html");
	}
}
