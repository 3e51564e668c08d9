/*
 * Renders the team list page: a tournament line and then one table listing each team's number and
 * name, followed by its players. `content` writes the whole document in one pass, defining the
 * `team` and `spieler` CSS classes in the head before the rows that use them. `create` copies the
 * generator with a different writer and gap, and the effective row spacing is the style spacing
 * plus that gap.
 */
package de.pelmetra.generation.team;

import de.pelmetra.generation.PageStretchHTMLGenerator;
import de.pelmetra.generation.style.TeamlisteStyle;
import de.pelmetra.generation.team.value.TeamlisteValue;
import de.pelmetra.i18n.Event;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.generation.HTMLDocumentWriter;

public class TeamlisteHTMLGenerator extends PageStretchHTMLGenerator {

	private final TeamlisteValue value;
	private final TeamlisteStyle style;

	private final FixedDecimal gap;

	public TeamlisteHTMLGenerator(TeamlisteValue value, TeamlisteStyle style, HTMLDocumentWriter writer, boolean fileMode) {

		super(writer, fileMode);
		this.value = value;
		this.style = style;

		// With stretching on, the gap is computed from the margin and the normal row spacing;
		// otherwise it is zero.
		this.gap = style.stretch ? calculateGap(style.margin, style.abstand) : zero;
	}

	/**
	 * Used by `create`; the copy never runs in file mode.
	 */
	private TeamlisteHTMLGenerator(TeamlisteValue value, TeamlisteStyle style, HTMLDocumentWriter writer, FixedDecimal gap) {

		super(writer, false);
		this.value = value;
		this.style = style;

		this.gap = gap;
	}

	@Override
	protected TeamlisteHTMLGenerator create(HTMLDocumentWriter writer, FixedDecimal gap) {
		return new TeamlisteHTMLGenerator(value, style, writer, gap);
	}

	@Override
	public void content() {

		// Row spacing is the style spacing plus the stretch gap.
		float abstand = gap.add(style.abstand).floatValue();

		String turnier = value.turnier;

		if (!value.ort.isEmpty()) {
			turnier = turnier + " - " + value.ort;
		}

		turnier = turnier + " - " + value.datum;

		String ueberschrift = Event.TEAM_LIST();

		String description = turnier + " - " + ueberschrift;
		String title = ueberschrift + " - " + turnier;

		printlnTag("html");

		printlnTag("head");

		printlnPelmeTraMeta(description);
		printlnTitle(title);

		printlnTag("style", attributes("type", "text/css"));

		println("td {vertical-align: baseline; " + style.spielerFontInfo.getCSSPadding(abstand, 0f) + "}");
		println("th {font-weight: normal; padding: 0pt; padding-right: 8pt;}");

		println(".turnier {" + style.turnierFontInfo.getCSS() + " padding: 0pt; text-align: center;}");

		// Team rows get a top padding of one font size plus the spacing, e.g. size 12 and spacing
		// 2 give 14pt, which sets each team apart from the team before it.
		println("td.team {vertical-align: baseline; " + style.teamFontInfo.getCSS()
				+ style.teamFontInfo.getCSSPadding(style.teamFontInfo.getSize() + abstand, 0f) + "}");

		println("td.spieler {vertical-align: baseline; " + style.spielerFontInfo.getCSS()
				+ style.spielerFontInfo.getCSSPadding(abstand, 0f) + "}");

		println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");

		printlnTagEnd("style");

		printlnTagEnd("head");

		printlnTag("body");

		printlnPar(attributes("class", "turnier"));
		println(spacebreak(turnier));
		printlnTag("table", attributes("width", "100%", "frame", "void", "rules", "groups", "align", "center"));
		for (TeamlisteValue.TeamValue tval : value.teams) {
			// A page break is allowed before each team row but not between its player rows.
			printTag("tr", goodbreak());

			print("td", attributes("class", "team", "colspan", "5", "align", "left"), tval.teamnummer + emsp() + tval.teamname);

			printTagEnd("tr");

			// two players per row
			for (int spielerIndex = 0; spielerIndex < tval.spieler.length; spielerIndex += 2) {
				TeamlisteValue.SpielerValue sval1 = tval.spieler[spielerIndex];
				// With an odd player count, the last row holds only one player and just two cells.
				TeamlisteValue.SpielerValue sval2 = ((spielerIndex + 1 < tval.spieler.length) ? tval.spieler[spielerIndex + 1] : null);

				printTag("tr");

				print("td", attributes("class", "spieler", "align", "right"), sval1.nummer);
				print("td", attributes("class", "spieler", "align", "left"), sval1.name);

				if (sval2 != null) {
					print("td", attributes("class", "spieler", "align", "right"), sval2.nummer);
					print("td", attributes("class", "spieler", "align", "left"), sval2.name);
				}

				printTagEnd("tr");
			}
		}
		printTagEnd("table");

		printTagEnd("body");

		printTagEnd("html");
	}
}
