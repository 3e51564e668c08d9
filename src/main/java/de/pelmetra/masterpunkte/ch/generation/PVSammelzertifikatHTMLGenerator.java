/*
 * Renders one player's collected-points certificate as a complete HTML page from a prepared
 * PVSammelzertifikatValue, writing through the CodeWriter handed to the superclass. content()
 * emits an inline stylesheet and a centred heading paragraph with the summary title and club. A
 * second paragraph gives the player, period and total, followed by a table with one numbered row
 * per entry of value.zertifikate. The generator only reads the value and formats nothing itself,
 * so the value factory must have filled every field first.
 */
package de.pelmetra.masterpunkte.ch.generation;

import de.pelmetra.generation.PelmeTraHTMLCodeGenerator;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.masterpunkte.ch.CH_MPKategorie;
import de.pelmetra.masterpunkte.ch.generation.value.PVSammelzertifikatValue;
import de.pelmetra.masterpunkte.ch.generation.value.PVSammelzertifikatValue.ZertifikatValue;
import de.pelmetra.util.generation.CodeWriter;
import de.pelmetra.util.i18n.Basic;

public class PVSammelzertifikatHTMLGenerator extends PelmeTraHTMLCodeGenerator {
	
	/**
	 * Prepared display strings read by content(); assigned once in the constructor.
	 */
	private final PVSammelzertifikatValue value;

	public PVSammelzertifikatHTMLGenerator(final PVSammelzertifikatValue value, final CodeWriter writer) {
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
		println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
		printlnTagEnd("style");
		printlnTagEnd("head");
		printlnTag("body");
		printlnPar(attributes("class", "header1", "align", "center"));
		print(Masterpoints.SUMMARY(CH_MPKategorie.POINTS_VERTS.getKuerzel()));
		println(br());
		println(value.club);
		printlnPar(attributes("class", "header2", "align", "center"));
		// An empty period bound is shown as the ??.??.???? placeholder instead of a gap. Player
		// name and total are bolded before substitution. Newlines in the localized sentence are
		// turned into br tags so its line breaks survive in HTML.
		println(Masterpoints.WON(bold(value.spieler), value.zeitraumBeginn.isEmpty() ? "??.??.????" : value.zeitraumBeginn, value.zeitraumEnde.isEmpty() ? "??.??.????" : value.zeitraumEnde, bold(value.pvSumme + " " + CH_MPKategorie.POINTS_VERTS.getKuerzel())).replaceAll("\n", br()));
		printlnTag("table", attributes("frame", "void", "width", "100%"));
		printlnTag("tr");
		print("th", attributes("align", "center"), Terms.NR());
		print("th", attributes("align", "center"), Basic.DATE());
		print("th", attributes("align", "center"), Event.TOURNAMENT_TYPE());
		print("th", attributes("align", "center"), Masterpoints.PARTICIPANTS());
		print("th", attributes("align", "center"), Result.RANK());
		print("th", attributes("align", "center"), "PV");
		printlnTagEnd("tr");
		// Rows are numbered i + 1, so the first certificate is 1. zertifikate must not be null;
		// the value factory returns null instead of a value without entries.
		for (int i = 0; i < value.zertifikate.length; i++) {
			final ZertifikatValue zval = value.zertifikate[i];
			printlnTag("tr");
			print("td", attributes("align", "right"), Integer.toString(i + 1));
			print("td", attributes("align", "center"), zval.datum);
			print("td", attributes("align", "center"), zval.turnierart);
			print("td", attributes("align", "right"), zval.teilnehmer);
			print("td", attributes("align", "right"), zval.rang);
			print("td", attributes("align", "right"), zval.pv);
			printlnTagEnd("tr");
		}
		printlnTagEnd("table");
		printTagEnd("body");
		printTagEnd("html");
	}

}
