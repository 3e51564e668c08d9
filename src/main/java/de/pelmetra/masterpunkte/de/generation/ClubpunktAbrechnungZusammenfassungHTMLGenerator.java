/*
 * Renders a club point settlement summary as HTML: a style block, then one bordered table per page
 * of collectors. Each table repeats the title row, a row with settlement date, club number or
 * organiser, and period, and the column header, followed by exactly SAMMLER_PRO_SEITE data rows.
 * The constructor flag picks value.gastsammler or value.sammler as the source array. Only the main
 * collector list of a settlement that is not a bridge trip gets separate club and external CP
 * columns; otherwise those two columns become one empty cell spanning both.
 */
package de.pelmetra.masterpunkte.de.generation;

import de.pelmetra.generation.PelmeTraHTMLCodeGenerator;
import de.pelmetra.masterpunkte.de.generation.value.ClubpunktAbrechnungValue;
import de.pelmetra.util.generation.CodeWriter;

public class ClubpunktAbrechnungZusammenfassungHTMLGenerator extends PelmeTraHTMLCodeGenerator {
	
	/**
	 * Rows per table; it sets both the page count and how many padding rows the last page gets.
	 */
	private static final int SAMMLER_PRO_SEITE = 40;

	private final ClubpunktAbrechnungValue value;
	private final boolean gastsammler;

	public ClubpunktAbrechnungZusammenfassungHTMLGenerator(ClubpunktAbrechnungValue value, boolean gastsammler, CodeWriter writer) {
		super(writer, false);
		this.value = value;
		this.gastsammler = gastsammler;
	}

	@Override
	public void content() {
		printlnTag("html");

		printlnTag("head");
		printlnTag("style", attributes("type", "text/css"));
		println("th {font-family: serif; font-weight: bold; font-size: 10pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; padding-left: 3pt; padding-right: 3pt;}");
		println("td {font-family: serif; font-size: 10pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; padding-left: 3pt; padding-right: 3pt;}");
		println(".fett {font-family: serif; font-weight: bold; font-size: 10pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; padding-left: 3pt; padding-right: 3pt;}");
		println(".normal {font-family: serif; font-size: 10pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; padding-left: 3pt; padding-right: 3pt;}");
		println(".header1 {font-family: serif; font-weight: bold; font-size: 14pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; padding-left: 3pt; padding-right: 3pt;}");
		println(".header2 {font-family: serif; font-weight: bold; font-size: 12pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; padding-left: 3pt; padding-right: 3pt;}");
		println("td, th {border-width: 1px; border-style: solid; border-color: gray; border-spacing: 0pt;}");
		println("table {border-width: 2px; border-style: solid; border-color: gray; border-spacing: 0pt;}");
		printlnTagEnd("style");
		printlnTagEnd("head");

		// Sammler pro Seite; jede Seite wird mit Leerzeilen aufgefüllt
		final int sps = SAMMLER_PRO_SEITE; 
		
		// Everything after this reads only this array; the other list in value is not printed.
		ClubpunktAbrechnungValue.SammlerValue[] sammler = gastsammler ? value.gastsammler : value.sammler;
		// Ceiling division: 85 collectors give (85 + 39) / 40 = 3 pages, 40 give exactly 1, and 0
		// give 0, so the body then holds no table at all.
		final int anzSammlerSeiten = (sammler.length + sps - 1) / sps;
		// True only for the regular list of a club settlement; both guest lists and bridge trips
		// drop the club/external split.
		final boolean hauptsammler = !gastsammler && !value.isBridgereise;

		printlnTag("body");
		for (int ss = 0; ss < anzSammlerSeiten; ss++) {
			printlnTag("table", attributes("width", "100%"));
			printlnTag("tr");
			// The title spans all 7 columns; for a bridge trip it ignores the guest flag and shows
			// the trip name instead of the club.
			print("th", attributes("class", "header1", "align", "center", "colspan", "7"),
					value.isBridgereise ? "Bridgereise: " + value.bridgereise
							: (gastsammler ? "Gastsammlerliste: " : "Name des Vereins: ") + value.club);
			printlnTagEnd("tr");

			printlnTag("tr");
			print("th", attributes("class", "header2", "align", "center", "colspan", "2", "width", "20%"), "Abrechnung vom" + br() + value.abrechnungsdatum);
			print("th", attributes("class", "header2", "align", "center", "colspan", "2", "width", "50%"),
					value.isBridgereise ? "Veranstalter" + br() + value.reiseveranstalter : "Club-Nr.:" + br() + value.clubNr);
			// zeitraumBeginn and zeitraumEnde must not be null because isEmpty is called; an empty
			// end also drops the dash, so only the begin value shows.
			print("th", attributes("class", "header2", "align", "center", "colspan", "3", "width", "30%"),
					"Zeitraum" + br() + (value.zeitraumBeginn.isEmpty() ? "" : value.zeitraumBeginn) + (value.zeitraumEnde.isEmpty() ? "" : " " + ndash() + " " + value.zeitraumEnde));
			printlnTagEnd("tr");

			printlnTag("tr");
			print("th", attributes("align", "center", "width", "5%"), "Lfd. Nr.");
			print("th", attributes("align", "center", "width", "15%"), "DBV-Nummer");
			print("th", attributes("align", "center", "width", "25%"), "Name");
			print("th", attributes("align", "center", "width", "25%"), "Vorname");
			// Widths 5+15+25+25+10 reach 80%; the two 10% columns below complete the 100% only for
			// the main list.
			print("th", attributes("align", "center", "width", "10%"), hauptsammler ? "CP" + br() + "Summe" : "CP-Summe");
			if (hauptsammler) {
				print("th", attributes("class", "normal", "align", "center", "width", "10%"), "CP" + br() + "Club");
				print("th", attributes("class", "normal", "align", "center", "width", "10%"), "CP" + br() + "extern");				
			} else {
				// Keeps the 7-column grid intact when the split columns are not shown.
				print("th", attributes("colspan", "2"), "");
			}
			printlnTagEnd("tr");

			for (int i = 0; i < sps; i++) {
				// Global index across pages: on the second page (ss = 1) with i = 5, si = 45 and
				// the row shows number 46.
				int si = ss * sps + i;
				// Past the end of the array sval is null and the row gets only its running number,
				// so the last page numbers run up to anzSammlerSeiten * 40.
				ClubpunktAbrechnungValue.SammlerValue sval = si < sammler.length ? sammler[si] : null;
				printlnTag("tr");
				print("td", attributes("align", "right"), Integer.toString(si + 1));
				print("td", attributes("align", "right"), sval != null ? sval.dbvNummer : "");
				print("td", attributes("nowrap", "align", "left"), sval != null ? sval.nachname : "");
				print("td", attributes("nowrap", "align", "left"), sval != null ? sval.vorname : "");
				print("td", attributes("class", "fett", "align", "right"), sval != null ? sval.cpSumme : "");
				if (hauptsammler) {
					print("td", attributes("align", "right"), sval != null ? sval.cpSummeIntern : "");
					print("td", attributes("align", "right"), sval != null ? sval.cpSummeExtern : "");					
				} else {
					print("td", attributes("colspan", "2"), "");
				}
				printlnTagEnd("tr");
			}
			printlnTagEnd("table");
		}
		printTagEnd("body");
		printTagEnd("html");
	}
}
