/*
 * Renders an HTML entry list of teams, grouped, with an optional rating column. content() builds
 * the tournament line from turnier, ort and datum. It then writes the style sheet, the tournament
 * line and heading, and one table with a heading row per group, a row per team and an indented row
 * per pair. As in the other generators, a stretching style gets a gap computed from its margin and
 * spacing, and that gap is added to abstand in every padded class.
 */
package de.pelmetra.generation.team;

import de.pelmetra.generation.PageStretchHTMLGenerator;
import de.pelmetra.generation.style.MeldelisteStyle;
import de.pelmetra.generation.team.value.TeamMeldelisteValue;
import de.pelmetra.i18n.Players;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.generation.HTMLDocumentWriter;

public class TeamMeldelisteHTMLGenerator extends PageStretchHTMLGenerator {
	
	private final TeamMeldelisteValue value;
	private final MeldelisteStyle style;
	private final FixedDecimal gap;
	
	public TeamMeldelisteHTMLGenerator(TeamMeldelisteValue value, MeldelisteStyle style, HTMLDocumentWriter writer, boolean fileMode) {
		super(writer, fileMode);
		this.value = value;
		this.style = style;
		// The gap calculation receives style.abstand as its second argument.
		this.gap = style.stretch ? calculateGap(style.margin, style.abstand) : zero;
	}
	
	private TeamMeldelisteHTMLGenerator(TeamMeldelisteValue value, MeldelisteStyle style, HTMLDocumentWriter writer, FixedDecimal gap) {
		// Used only by create; fileMode is always false and the gap is taken unchanged.
		super(writer, false);
		this.value = value;
		this.style = style;
		this.gap = gap;
	}
	
	@Override
	protected TeamMeldelisteHTMLGenerator create(HTMLDocumentWriter writer, FixedDecimal gap) {
		return new TeamMeldelisteHTMLGenerator(value, style, writer, gap);
	}
	
	@Override
	public void content() {
		float abstand = gap.add(style.abstand).floatValue();
		String turnier = value.turnier;
		if (!value.ort.isEmpty()) {
			turnier += " - " + value.ort;
		}
		turnier += " - " + value.datum;
		String description = turnier + " - " + Players.ENTRY_LIST();
		
		printlnTag("html");
		printlnTag("head");
		printlnPelmeTraMeta(description);
		printlnTitle(Players.ENTRY_LIST() + " - " + turnier);
		printlnTag("style", attributes("type", "text/css"));
		// margins[0] to margins[3] follow the argument order: base, pair, team and rating fonts,
		// used by td.basis, td.paar, td.team and td.rating.
		FontInfo.Margin[] margins = FontInfo.compensation(style.fontInfo, style.paarFontInfo, style.teamFontInfo, style.ratingFontInfo);
		println("td {vertical-align: baseline;}");
		println("th {font-weight: normal; padding: 0pt; padding-right: 8pt;}");
		println(".turnier {"+style.turnierFontInfo.getCSS()+" padding: 0pt; text-align: center;}");
		println(".ueberschrift {"+style.ueberschriftFontInfo.getCSS()+" padding: 0pt; text-align: center;}");
		// Group headings get abstand plus their own font size for both padding arguments, e.g.
		// abstand 4 and size 12 give 16.
		float grAbstand = abstand + style.gruppennameFontInfo.getSize();
		println(".gruppe {"+style.gruppennameFontInfo.getCSSPadding(grAbstand, grAbstand)+"}");
		println("td.paar {"+style.paarFontInfo.getCSSPadding(margins[1], abstand, 0)+"}");
		println("td.team {"+style.teamFontInfo.getCSSPadding(margins[2], abstand, 0)+"}");
		println("td.rating {"+style.ratingFontInfo.getCSSPadding(margins[3], abstand, 0)+"}");
		println("td.basis {"+style.fontInfo.getCSSPadding(margins[0], abstand, 0)+"}");
		println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
		printlnTagEnd("style");
		printlnTagEnd("head");
		printlnTag("body");
		printlnPar(attributes("class", "turnier"));
		println(spacebreak(turnier));
		printlnPar(attributes("class", "ueberschrift"));
		print(Players.ENTRY_LIST());
		printlnTag("table", attributes("frame", "void", "rules", "groups", "align", "center"));
		// The group heading spans 5 columns: number, team name over two, empty cell and rating.
		for (TeamMeldelisteValue.GruppenValue gval : value.gruppen) {
			printTag("tr", goodbreak());
			print("td", attributes("class", "gruppe", "colspan", "5", "align", "center"), gval.gruppe);
			printTagEnd("tr");
			for (TeamMeldelisteValue.TeamValue tval : gval.teams) {
				printTag("tr"); {
					print("td", attributes("class", "basis", "align", "right"), tval.teamnummer);
					print("td", attributes("class", "team", "align", "left", "colspan", "2"), tval.teamname);
					// The empty cell shifts the team rating into the pair rating column, since
					// pair rows have one more leading cell.
					if (style.rating) {
						print("td", "");
						print("td", attributes("class", "rating", "align", "right"), tval.rating);
					}
				}; printTagEnd("tr");
				for (TeamMeldelisteValue.PaarValue pval : tval.paare) {
					printTag("tr"); {
						print("td", "");
						// The pair number is also the third argument to paar.
						print("td", attributes("class", "basis", "align", "right"), pval.paarnummer);
						print("td", attributes("class", "paar", "align", "left"), paar(pval.spieler1, pval.spieler2, pval.paarnummer));
						if (style.rating) {
							print("td", attributes("class", "rating", "align", "right"), pval.rating);
						}
					}; printTagEnd("tr");
				}
			}
		}
		printTagEnd("table");
		printTagEnd("body");
		printTagEnd("html");
	}
	
}
