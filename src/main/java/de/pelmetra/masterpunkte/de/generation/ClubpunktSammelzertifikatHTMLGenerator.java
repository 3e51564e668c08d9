/*
 * Renders one player's club points as HTML, either as a signed certificate or as a plain overview,
 * chosen by value.isZertifikat. A centred heading names the document type and the club, or the
 * organiser for a bridge trip. A sentence follows with the player, optional trip and period, and
 * the CP total. A 7-column table then lists each entry of value.zertifikate with a running number
 * from 1. Only the certificate variant ends with a date and signature line.
 */
package de.pelmetra.masterpunkte.de.generation;

import de.pelmetra.generation.PelmeTraHTMLCodeGenerator;
import de.pelmetra.masterpunkte.de.generation.value.ClubpunktSammelzertifikatValue;
import de.pelmetra.util.generation.CodeWriter;

public class ClubpunktSammelzertifikatHTMLGenerator extends PelmeTraHTMLCodeGenerator {

	private final ClubpunktSammelzertifikatValue value;

	public ClubpunktSammelzertifikatHTMLGenerator(ClubpunktSammelzertifikatValue value, CodeWriter writer) {
		super(writer, false);
		this.value = value;
	}

	@Override
	public void content() {
		printlnTag("html");

		printlnTag("head");
		printlnTag("style", attributes("type", "text/css"));
		println("table {margin-top: 10pt; margin-bottom: 10pt;}");
		println("th {font-family: serif; font-weight: bold; font-size: 10pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; padding-left: 3pt; padding-right: 3pt;}");
		println("td {font-family: serif; font-size: 10pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; padding-left: 25pt; padding-right: 25pt;}");
		println(".header1 {font-family: serif; font-weight: bold; font-size: 14pt;}");
		println(".header2 {font-family: serif; font-size: 12pt;}");
		printlnTagEnd("style");
		printlnTagEnd("head");

		printlnTag("body");
		
		printlnPar(attributes("class", "header1", "align", "center"));
		if (value.isZertifikat) {
			print("Clubpunkt-Sammelzertifikat");
		} else {
			print("Übersicht über gewonnene Clubpunkte");
		}
		println(br());
		if (value.isBridgereise) {
			println(value.reiseveranstalter);		
		} else {
			println(value.club);		
		}

		printlnPar(attributes("class", "header2", "align", "center"));
		// The sentence is assembled piecewise: with no trip and both period values empty it
		// reduces to the bold name, "hat", a line break, and the bold total followed by
		// "erspielt."
		print(bold(value.spieler) + " hat ");
		if (value.isBridgereise) {
			print("auf der Bridgereise " + value.bridgereise);				
		}
		// Begin and end are checked independently, so an end alone yields only " bis ..." without
		// " vom".
		if (!value.zeitraumBeginn.isEmpty()) {
			print(" vom " + value.zeitraumBeginn);
		}
		if (!value.zeitraumEnde.isEmpty()) {
			print(" bis " + value.zeitraumEnde);
		}
		println(br() + bold(value.cpSumme + " Clubpunkte") + " erspielt.");
		
		printlnTag("table", attributes("frame", "void", "width", "100%"));
		printlnTag("tr");
		print("th", attributes("align", "center"), "Nr.");
		print("th", attributes("align", "center"), "Datum");
		print("th", attributes("align", "center"), "Turnierart");
		print("th", attributes("align", "center"), "Faktor");
		print("th", attributes("align", "center"), "Tische");
		print("th", attributes("align", "center"), "Rang");
		print("th", attributes("align", "center"), "CP");
		printlnTagEnd("tr");

		// zertifikate must be non-null; an empty array leaves just the header row. Numbering is by
		// array position, not taken from the entries.
		for (int i = 0; i < value.zertifikate.length; i++) {
			ClubpunktSammelzertifikatValue.ZertifikatValue zval = value.zertifikate[i];
			printlnTag("tr");
			print("td", attributes("align", "right"), Integer.toString(i + 1));
			print("td", attributes("align", "center"), zval.datum);
			print("td", attributes("align", "center"), zval.turnierart);
			print("td", attributes("align", "center"), zval.faktor);
			print("td", attributes("align", "right"), zval.tische);
			print("td", attributes("align", "right"), zval.rang);
			print("td", attributes("align", "right"), zval.clubpunkte);
			printlnTagEnd("tr");
		}
		printlnTagEnd("table");
		
		// The overview variant ends after the table with no signature block.
		if (value.isZertifikat) {
			printlnPar(attributes("class", "header2", "align", "right"));
			println("Datum: " + value.datum + emsp() + emsp() + emsp() + "Unterschrift: ________________________________");
		}

		printTagEnd("body");
		printTagEnd("html");
	}
}
