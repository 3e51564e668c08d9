/*
 * Writes the HTML result page for one session of a non-team tournament, using only the first group
 * and first axis of the value object. It builds the headline and the tournament line, writes the
 * head with CSS taken from the style's font settings and a vertical spacing value, and then writes
 * one table. In order, the table holds an optional place-and-date row, a group row, the headline,
 * column headers, one row per ranked entry, rows for entries that did not finish, an optional
 * score-adjustment sub-table and an optional director line. When the style asks for stretching, a
 * gap is computed from margin and spacing and added to every vertical padding.
 */
package de.pelmetra.generation.nichtteam;

import de.pelmetra.generation.PageStretchHTMLGenerator;
import de.pelmetra.generation.nichtteam.value.NichtTeamturnierErgebnisValue;
import de.pelmetra.generation.style.ErgebnisStyle;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.generation.HTMLDocumentWriter;

public class NichtTeamDurchgangErgebnisHTMLGenerator extends PageStretchHTMLGenerator {
	
	private final NichtTeamturnierErgebnisValue value;
	private final ErgebnisStyle style;
	private final FixedDecimal gap;
	
	public NichtTeamDurchgangErgebnisHTMLGenerator(NichtTeamturnierErgebnisValue value, ErgebnisStyle style, HTMLDocumentWriter writer, boolean fileMode) {
		super(writer, fileMode);
		this.value = value;
		this.style = style;
		// Without stretching, the gap is the inherited zero, so the style's own spacing is used as
		// is.
		this.gap = style.stretch ? calculateGap(style.margin, style.abstand) : zero;
	}
	
	/**
	 * Used by create to build a copy with a given writer and an already computed gap. It always
	 * passes fileMode false.
	 */
	private NichtTeamDurchgangErgebnisHTMLGenerator(NichtTeamturnierErgebnisValue value, ErgebnisStyle style, HTMLDocumentWriter writer, FixedDecimal gap) {
		super(writer, false);
		this.value = value;
		this.style = style;
		this.gap = gap;
	}	
	

	@Override
	protected NichtTeamDurchgangErgebnisHTMLGenerator create(HTMLDocumentWriter writer, FixedDecimal gap) {
		return new NichtTeamDurchgangErgebnisHTMLGenerator(value, style, writer, gap);
	}

	@Override
	public void content() {
		// The effective spacing adds the stretch gap to the style's spacing; for example, a gap of
		// 1.5 and a spacing of 3 give 4.5pt paddings throughout the CSS.
		final float abstand = gap.add(style.abstand).floatValue();
		
		// Only the first group is rendered, which fits a page showing one session's result.
		NichtTeamturnierErgebnisValue.GruppenValue gval = value.gruppen[0];
		
		String ueberschrift = Result.RESULT_OF_SESSION_X(value.endOderZwischenstand, gval.durchgang);
		// The round suffix is added only for a positive bisRunde, giving a headline for the
		// standing after that round.
		if (gval.bisRunde > 0) ueberschrift += " "+Result.AFTER_ROUND()+" "+gval.bisRunde;

		// An empty group or place is left out, so no empty " - " parts appear; the date is always
		// appended.
		String turnier = value.turnier;
		if (!gval.gruppe.isEmpty()) 
			turnier += " - "+Event.FLIGHT()+" "+gval.gruppe;
		if (!value.ort.isEmpty())
			turnier += " - "+value.ort;
		turnier += " - "+value.datum;
		String description = turnier + " - " + ueberschrift;
		
		printlnTag("html");
		printlnTag("head");
		printlnPelmeTraMeta(description);
		printlnTitle(ueberschrift + " - " + turnier);
		printlnTag("style", attributes("type", "text/css"));
		println("body {" + style.fontInfo.getCSS() + "}");
		// The compensation margins are used by index, margins[0] for the base font cells and
		// margins[1] for the pair cells, in the same order as the fonts passed in.
		FontInfo.Margin[] margins = FontInfo.compensation(style.fontInfo, style.paarFontInfo);
		{
			println("td {vertical-align: baseline; " + style.fontInfo.getCSSPadding(margins[0], abstand, 0) + "}");
		}
		{
			// Headers get top padding of half the base font size (integer division, so size 11
			// gives 5) plus the spacing.
			int marginTop = style.fontInfo.getSize() / 2;
			String textAlign = "text-align: " + (style.zentriert ? "center" : "left") + ";";
			println("th {" + style.spaltenUeberschriftFontInfo.getCSSPadding(marginTop + abstand, 0) + "}");
			println(".turnier {" + style.turnierFontInfo.getCSS() + " text-align: center; margin-top: 0pt; margin-bottom: 0pt;}");
			println(".ueberschrift {" + style.ueberschriftFontInfo.getCSS() + " padding-top: " + abstand + "pt; " + textAlign + "}");
			println(".gruppe {" + style.gruppennameFontInfo.getCSS() + " padding: 0pt; padding-top: " + abstand + "pt; " + textAlign + "}");
			println(".korrektur {" + style.korrekturpunkteFontInfo.getCSS() + "}");
			println(".nopadding {padding: 0pt;}");
			println(".turnierleitung {" + style.turnierleitungFontInfo.getCSS() + " padding: 0pt;  padding-top: " + abstand + "pt; " + textAlign + "}");
			println("td.rang {font-weight: bold;}");
			println("td.paar {" + style.paarFontInfo.getCSSPadding(margins[1], abstand, 0) + "}");
		}
		println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
		printlnTagEnd("style");
		printlnTagEnd("head");
		printlnTag("body");
		{
			printlnPar(attributes("class", "turnier"));
			print(value.turnier);
			// When ortUndDatumZeile is set, place and date move out of the title line and into
			// their own row at the top of the table.
			if (!style.ortUndDatumZeile) {
				if (!value.ort.isEmpty()) print(" - "+value.ort);
				print(" - " + value.datum);
			}
			println();
		}
		printlnTag("table", attributes("frame", "void", "align", "center"));
		// Columns are rank, number, name and the two score units, plus a bracketed handicap column
		// when mitHandicap is set. This count is used for every colspan below, so 5 or 6.
		int anzSpalten = 5 + (gval.mitHandicap ? 1 : 0);
		if (style.ortUndDatumZeile) {
			printTag("tr");
			printTag("th", attributes("class", "nopadding", "colspan", Integer.toString(anzSpalten)));
			printlnTag("table", attributes("border", "0", "width", "100%"));
				printTag("tbody");
				printTag("tr");
					print("td", attributes("class", "nopadding", "align", "left"), value.ort);
					// The weekday and its comma are added only when a weekday is given.
					print("td", attributes("class", "nopadding", "align", "right"), (value.wochentag.isEmpty() ? "" : value.wochentag + ", ") + value.datum);
				printTagEnd("tr");
				printTagEnd("tbody");
			printTagEnd("table");
			printTagEnd("th");
			printTagEnd("tr");
		}
		if (!gval.gruppe.isEmpty()) {
			printTag("tr");
			print("th", attributes("nowrap", "class", "gruppe", "colspan", Integer.toString(anzSpalten)), Event.FLIGHT() + " " + gval.gruppe);
			printTagEnd("tr");
		}
		printTag("tr");
			println("th", attributes("nowrap", "class", "ueberschrift", "colspan", Integer.toString(anzSpalten)), ueberschrift);
		printTagEnd("tr");
		printTag("tr");
			print("th", attributes("nowrap", "align", "center"), Result.RANK());
			print("th", attributes("nowrap", "align", "center"), Terms.NR());
			print("th", attributes("nowrap", "align", "center"), value.isPaarturnier ? BridgeTerms.PAIR() : Terms.NAME());
			print("th", attributes("nowrap", "align", "center"), gval.einheit1);
			print("th", attributes("nowrap", "align", "center"), gval.einheit2);
			if (gval.mitHandicap)
				print("th", attributes("nowrap", "align", "center"), "(" + gval.einheit2 + ")");
		printTagEnd("tr");
		for (NichtTeamturnierErgebnisValue.PaarValue erg : gval.achsen[0].ergebnisse) {
			printTag("tr");
				print("td", attributes("class", "rang", "align", "right"), rang(erg.rangAb, erg.rangBis));
				print("td", attributes("align", "right"), erg.paarnummer);
				// With letztenAnonymisieren, the entry flagged as last shows an anonymous
				// placeholder instead of the names.
				print("td", attributes("class", "paar", "align", "left"),
						(style.letztenAnonymisieren && erg.letzter) ? ("--- "+Result.ANONYMOUS()+" ---") : paar(erg.spieler1, erg.spieler2, erg.paarnummer, value.isPaarturnier));
				print("td", attributes("align", "right"), nobreak(erg.punkte1));
				print("td", attributes("align", "right"), nobreak(erg.punkte2));
				if (gval.mitHandicap)
					print("td", attributes("align", "right"), nobreak("(" + erg.punkte3) + ")");
			printlnTagEnd("tr");
		}
		for (NichtTeamturnierErgebnisValue.AusfallValue ausfall : gval.ausfaelle) {
			printTag("tr");
			print("td", attributes("align", "right"), "---");
			print("td", attributes("align", "right"), ausfall.paarnummer);
			print("td", attributes("class", "paar", "align", "left"), paar(ausfall.spieler1, ausfall.spieler2, ausfall.paarnummer, value.isPaarturnier));
			// The note spans all columns after rank, number and name, so 2 without handicap and 3
			// with it.
			print("td", attributes("colspan", Integer.toString(anzSpalten - 3), "align", "center"), Result.DID_NOT_FINISH());
			printlnTagEnd("tr");
		}		
		// The adjustment block needs both the style switch and at least one adjustment. Each
		// adjustment becomes a row in a nested table inside a full-width header cell.
		if (style.korrekturpunkte && gval.korrekturpunkte.length > 0) {
			printTag("tr", goodbreak());
			printTag("th", attributes("class", "ueberschrift", "colspan", Integer.toString(anzSpalten)));
			printlnTag("table", attributes("frame", "void", "align", "left")); 
			printTag("tbody");
			for (NichtTeamturnierErgebnisValue.KorrekturpunkteValue kval : gval.korrekturpunkte) {
				printTag("tr");
				print("td", attributes("class", "korrektur", "align", "left"), (value.isPaarturnier ? BridgeTerms.PAIR() : Players.PLAYER()) + nbsp()
						+ kval.paarnummer);
				print("td", attributes("class", "korrektur", "align", "right"), kval.punkte + nbsp() + gval.einheit1);
				print("td", attributes("class", "korrektur", "align", "left"), kval.grund);
				printlnTagEnd("tr");
			}
			printTagEnd("tbody");
			printTagEnd("table");
			printTagEnd("th");
			printTagEnd("tr");
		}
		// If only one of the two director names is set, that one is shown; if both are set, they
		// are joined by an em dash with each part kept unbroken; if neither is set, no row is
		// written.
		if (style.turnierleitung) {
			String turnierleitung; 
			if (value.turnierleitung.isEmpty()) {
				if (gval.gruppenleitung.isEmpty()) 
					turnierleitung = null;
				else 
					turnierleitung = Event.TOURNAMENT_DIRECTOR()+": "+gval.gruppenleitung;
			} else {
				turnierleitung = Event.TOURNAMENT_DIRECTOR()+": "+value.turnierleitung;
				if (! gval.gruppenleitung.isEmpty()) 
					turnierleitung = nobreak(turnierleitung) + emsp() + mdash() + emsp() + nobreak(Event.FLIGHT_DIRECTOR()+": "+gval.gruppenleitung);
			}
			if (turnierleitung != null) {
				printTag("tr");
				print("td", attributes("class", "turnierleitung", "colspan", Integer.toString(anzSpalten)), turnierleitung);
				printTagEnd("tr");
			}
		}
		printlnTagEnd("table");
		printTagEnd("body");
		printTagEnd("html");
	}
}
