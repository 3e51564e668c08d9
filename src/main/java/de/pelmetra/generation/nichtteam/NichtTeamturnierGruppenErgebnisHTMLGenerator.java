/*
 * Writes the HTML result page for one group of a non-team tournament. It first builds a heading
 * and a tournament line from the result data, then writes a stylesheet derived from the style's
 * fonts. A single table follows, with one block per axis (caption, column headers, optional
 * weighting row, one row per entry), then rows for non-finishers, correction points and directors.
 * Paragraphs of links from the link manager close the page. The gap set at construction is added
 * to the base spacing, and create yields copies with the same data and style but another writer
 * and gap.
 */
package de.pelmetra.generation.nichtteam;

import de.pelmetra.generation.PageStretchHTMLGenerator;
import de.pelmetra.generation.nichtteam.value.NichtTeamturnierErgebnisValue;
import de.pelmetra.generation.style.ErgebnisStyle;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Qualification;
import de.pelmetra.i18n.Rating;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.generation.HTMLDocumentWriter;

import java.util.List;

/**
 * Generiert Gruppen-Ergebnispräsentation eines Nicht-Teamturniers als HTML-Dokument.
 */
public class NichtTeamturnierGruppenErgebnisHTMLGenerator extends PageStretchHTMLGenerator {

	/** Ergebnisdaten */
	private final NichtTeamturnierErgebnisValue value;

	/** Stilvorgaben */
	private final ErgebnisStyle style;

	/** Seitenstreckungsanpassung */
	private final FixedDecimal gap;

	/**
	 * Standardkonstruktor
	 *
	 * @param value     Ergebnisdaten
	 * @param style     Stilvorgaben
	 * @param writer    Ausgabeschnittstelle
	 * @param fileMode  Dateimodus
	 */
	public NichtTeamturnierGruppenErgebnisHTMLGenerator(final NichtTeamturnierErgebnisValue value, final ErgebnisStyle style, final HTMLDocumentWriter writer, final boolean fileMode) {

		super(writer, fileMode);

		this.value = value;
		this.style = style;
		// With stretching on, the gap comes from margin and spacing via calculateGap; otherwise it
		// is the inherited zero, so content spaces exactly by style.abstand.
		this.gap = style.stretch
				? calculateGap(style.margin, style.abstand)
				: zero;
	}

	/**
	 * Konstruktion für Seitenstreckung
	 *
	 * @param value Ergebnisdaten
	 * @param style Stilvorgaben
	 * @param writer Ausgabeschnittstelle
	 * @param gap Seitenstreckungsanpassung
	 */
	private NichtTeamturnierGruppenErgebnisHTMLGenerator(final NichtTeamturnierErgebnisValue value, final ErgebnisStyle style, final HTMLDocumentWriter writer, final FixedDecimal gap) {

		// Copies made through create always pass false as file mode, whatever the public
		// constructor received.
		super(writer, false);

		this.value = value;
		this.style = style;
		this.gap = gap;
	}

	/** {@inheritDoc} */
	@Override
	protected NichtTeamturnierGruppenErgebnisHTMLGenerator create(final HTMLDocumentWriter writer, final FixedDecimal gap) {

		// The copy shares the same value and style objects; only writer and gap differ.
		return new NichtTeamturnierGruppenErgebnisHTMLGenerator(value, style, writer, gap);
	}

	/** {@inheritDoc} */
	@Override
	public void content() {

		// Effective spacing in points for all paddings below, e.g. gap 2.5 plus abstand 3 gives
		// 5.5.
		final float abstand = gap.add(style.abstand).floatValue();

		// Only the first group is rendered; an empty gruppen array makes this access throw.
		final NichtTeamturnierErgebnisValue.GruppenValue gval = value.gruppen[0];

		String ueberschrift;
		// Session 0 uses the end-or-intermediate text as is. Otherwise the intermediate-result
		// term selects the during-session wording and anything else selects the after-session
		// wording, both with the session number.
		if (gval.durchgang == 0) {
			ueberschrift = value.endOderZwischenstand;
		} else {
			ueberschrift = Result.INTERMEDIATE_RESULT().equals(value.endOderZwischenstand) ? Result.INTERMEDIATE_RESULT_DURING_SESSION(gval.durchgang) : Result.RESULT_AFTER_SESSION(gval.durchgang);
		}
		// For example bisRunde 4 appends a space, the after-round term, a space and 4.
		if (gval.bisRunde > 0) {
			ueberschrift += " " + Result.AFTER_ROUND() + " " + gval.bisRunde;
		}

		// Joins tournament, group, place and date with " - ", skipping empty group or place; it
		// feeds only the meta description and title, while the visible line is built separately
		// below.
		String turnier = value.turnier;
		if (!gval.gruppe.isEmpty()) {
			turnier += " - " + Event.FLIGHT() + " " + gval.gruppe;
		}
		if (!value.ort.isEmpty()) {
			turnier += " - " + value.ort;
		}
		turnier += " - " + value.datum;

		final String description = turnier + " - " + ueberschrift;
		printlnTag("html");

		printlnTag("head");
		printlnPelmeTraMeta(description);
		printlnTitle(ueberschrift + " - " + turnier);

		printlnTag("style", attributes("type", "text/css"));
		println("a {text-decoration: none; color: black;}");
		println("a:hover, a:active {text-decoration: underline; color: blue;}");
		println("a.button {background-color: #04AA6D; border: 1px solid green; color: white; padding: 15px 32px;  text-align: center; text-decoration: none; display: inline-block; font-size: 16px;}");
		println("body {" + style.fontInfo.getCSS() + '}');
		// Element 0 of the compensation margins pads ordinary cells and element 1 pads the pair
		// cells.
		final FontInfo.Margin[] margins = FontInfo.compensation(style.fontInfo, style.paarFontInfo);
		println("td {vertical-align: baseline; " + style.fontInfo.getCSSPadding(margins[0], abstand, 0f) + '}');
		// Integer half of the body font size, e.g. size 11 gives 5, added to the spacing above
		// column headers.
		final int marginTop = style.fontInfo.getSize() / 2;
		final String align = style.zentriert ? "center" : "left";
		final String textAlign = "text-align: " + align + ";";
		println("th {" + style.spaltenUeberschriftFontInfo.getCSSPadding(marginTop + abstand, 0f) + '}');
		println(".turnier {" + style.turnierFontInfo.getCSS() + " text-align: center; margin-top: 0pt; margin-bottom: 0pt;}");
		// Captions after the first axis get extra top padding of spacing plus heading font size;
		// the first caption uses the nopadding variant instead.
		println(".ueberschrift {" + style.ueberschriftFontInfo.getCSS() + " padding-top: " + (abstand + style.ueberschriftFontInfo.getSize()) + "pt; " + textAlign + '}');
		println(".ueberschriftnopadding {" + style.ueberschriftFontInfo.getCSS() + " padding: 0pt; padding-top: " + abstand + "pt; " + textAlign + '}');
		println(".gruppe {" + style.gruppennameFontInfo.getCSS() + " padding: 0pt; padding-top: " + abstand + "pt; " + textAlign + '}');
		println(".korrektur {" + style.korrekturpunkteFontInfo.getCSS() + '}');
		println(".nopadding {padding: 0pt;}");
		println(".turnierleitung {" + style.turnierleitungFontInfo.getCSS() + " padding: 0pt;  padding-top: " + abstand + "pt; " + textAlign + '}');
		println("td.rang {font-weight: bold;}");
		println("td.paar {" + style.paarFontInfo.getCSSPadding(margins[1], abstand, 0f) + '}');
		println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
		printlnTagEnd("style");
		printlnTag("style", attributes("media", "print", "type", "text/css"));
		println("a.button {display: none;}");
		printlnTagEnd("style");
		printlnTagEnd("head");

		printlnTag("body");
		printlnPar(attributes("class", "turnier"));
		print(value.turnier);
		// When a separate place-and-date row is configured, place and date are left out here and
		// shown in the table's first row.
		if (!style.ortUndDatumZeile) {
			if (!value.ort.isEmpty()) {
				print(" - " + value.ort);
			}
			print(" - " + value.datum);
		}
		// The average is appended only after title and meta were written, so it appears in the
		// axis captions and not in the page title.
		if (!gval.durchschnitt.isEmpty()) {
			ueberschrift += emsp() + "(50 % = " + gval.durchschnitt + nbsp() + gval.einheit1 + ')';
		}
		println();

		printlnTag("table", attributes("frame", "void", "align", "center"));


		// A column is added only when the data supplies it and the style enables it.
		final boolean mpFlag = !gval.mpKuerzel.isEmpty() && style.masterpunkte;
		final boolean ratingFlag = value.mitRatingErfolg && style.rating;
		// Five fixed columns: rank, number, name and the two point columns. With qualification,
		// one qualifier column plus one per session is added; without it, session columns appear
		// only when there is more than one session. Example: qualification, 2 sessions, master
		// points on, no rating, no handicap gives 5+3+1 = 9.
		final int anzSpalten = 5 + (gval.mitQualifikation ? 1 + gval.anzahlDurchgaenge : gval.anzahlDurchgaenge > 1 ? gval.anzahlDurchgaenge : 0) + (mpFlag ? 1 : 0) + (ratingFlag ? 1 : 0) + (gval.mitHandicap ? 1 : 0);

		// A nested full-width table inside one header cell spanning all columns puts place left
		// and optional weekday plus date right.
		if (style.ortUndDatumZeile) {

			printTag("tr");
			printTag("th", attributes("class", "nopadding", "colspan", Integer.toString(anzSpalten)));
			printlnTag("table", attributes("border", "0", "cellpadding", "0", "cellspacing", "0", "width", "100%"));
			printTag("tbody");
			printTag("tr");
			print("td", attributes("class", "nopadding", "align", "left"), value.ort);
			print("td", attributes("class", "nopadding", "align", "right"), (value.wochentag.isEmpty() ? "" : value.wochentag + ", ") + value.datum);

			printTagEnd("tr");
			printTagEnd("tbody");
			printTagEnd("table");
			printTagEnd("th");
			printTagEnd("tr");
		}

		if (!gval.gruppe.isEmpty()) {
			printTag("tr");
			print("th", attributes("nowrap", "class", "gruppe", "align", align, "colspan", Integer.toString(anzSpalten)), Event.FLIGHT() + " " + gval.gruppe);
			printTagEnd("tr");
		}

		// Only the first axis caption uses the class without extra top padding.
		boolean ersteAchse = true;
		for (final NichtTeamturnierErgebnisValue.AchsenValue aval : gval.achsen) {

			// A non-empty axis name is followed by two em spaces and the heading; an empty name
			// leaves the heading alone.
			final StringBuilder achsenUeberschrift = new StringBuilder(aval.achse);
			if (achsenUeberschrift.length() > 0) {
				achsenUeberschrift.append(emsp()).append(emsp());
			}
			achsenUeberschrift.append(ueberschrift);

			printTag("tbody");
			printTag("tr", goodbreak());
			print("th", attributes("nowrap", "class", ersteAchse ? "ueberschriftnopadding" : "ueberschrift", "colspan", Integer.toString(anzSpalten)), achsenUeberschrift.toString());
			ersteAchse = false;
			printTagEnd("tr");

			printTag("tr");
			print("th", attributes("nowrap", "align", "center"), Result.RANK());
			print("th", attributes("nowrap", "align", "center"), Terms.NR());
			print("th", attributes("nowrap", "align", "center"), value.isPaarturnier ? BridgeTerms.PAIR() : Terms.NAME());
			if (gval.mitQualifikation) {
				print("th", attributes("nowrap", "align", "center"), Qualification.QUALIFIER_ABBREVIATION());
			}
			// Session headers appear for several sessions, or with qualification during a running
			// session. With qualification at session 0 and a single session, a single final column
			// header stands in their place, keeping the count from anzSpalten.
			if (gval.anzahlDurchgaenge > 1 || gval.mitQualifikation && gval.durchgang > 0) {
				for (int session = 1; session <= gval.anzahlDurchgaenge; session++) {
					print("th", attributes("nowrap", "align", "center"), Movements.SESSION_ABBREVIATION_X(session));
				}
			} else if (gval.mitQualifikation) {
				print("th", attributes("nowrap", "align", "center"), Qualification.FINAL());
			}
			print("th", attributes("nowrap", "align", "center"), gval.einheit1);
			print("th", attributes("nowrap", "align", "center"), gval.einheit2);
			if (gval.mitHandicap) {
				print("th", attributes("nowrap", "align", "center"), '(' + gval.einheit2 + ')');
			}
			if (mpFlag) {
				print("th", attributes("nowrap", "align", "center"), gval.mpKuerzel);
			}
			if (ratingFlag) {
				print("th", attributes("nowrap", "align", "center"), Rating.RATING());
			}
			printTagEnd("tr");

			// The weighting row leaves rank, number, name and qualifier blank, then shows "x" plus
			// the weight per session; gewichtung must hold at least anzahlDurchgaenge entries.
			if (gval.gewichtung != null) {
				printTag("tr");
				print("th", "");
				print("th", "");
				print("th", "");
				if (gval.mitQualifikation) {
					print("th", "");
				}
				if (gval.anzahlDurchgaenge > 1 || gval.mitQualifikation && gval.durchgang > 0) {
					for (int session = 1; session <= gval.anzahlDurchgaenge; session++) {
						print("th", attributes("nowrap", "align", "center"), tagged("small", "x" + gval.gewichtung[session - 1]));
					}
				}
				printTagEnd("tr");
			}

			for (final NichtTeamturnierErgebnisValue.PaarValue erg : aval.ergebnisse) {

				printTag("tr");

				print("td", attributes("class", "rang", "align", "right"), rang(erg.rangAb, erg.rangBis));
				print("td", attributes("align", "right"), erg.paarnummer);
				// When anonymizing the last place is on, the flagged entry shows a placeholder
				// instead of the player names.
				final String paar = style.letztenAnonymisieren && erg.letzter
						? "--- " + Result.ANONYMOUS() + " ---"
						: paar(erg.spieler1, erg.spieler2, erg.paarnummer, value.isPaarturnier);
				// The name is passed through the link manager as the private-score entry for
				// session 1 of this group.
				print("td", attributes("class", "paar", "align", "left"), getLinkManager().getPrivatScore(gval.gruppe, 1, paar, erg.paarnummer));
				if (gval.mitQualifikation) {
					print("td", attributes("align", "right"), getLinkManager().getPrivatScoreQualifikation(gval.gruppe, nobreak(erg.qualifikationsErgebnis), erg.paarnummer));
				}
				// Qualification alone already triggers the session cells, so a single-session
				// qualification row fills the column headed final; durchgangsErgebnisse needs
				// anzahlDurchgaenge entries.
				if (gval.anzahlDurchgaenge > 1 || gval.mitQualifikation) {
					for (int session = 1; session <= gval.anzahlDurchgaenge; session++) {
						print("td", attributes("align", "right"), getLinkManager().getPrivatScore(gval.gruppe, session, nobreak(erg.durchgangsErgebnisse[session - 1]), erg.paarnummer));
					}
				}
				print("td", attributes("align", "right"), nobreak(erg.punkte1));
				print("td", attributes("align", "right"), nobreak(erg.punkte2));
				if (gval.mitHandicap) {
					// Only the opening parenthesis and value are kept unbroken; the closing
					// parenthesis is appended outside nobreak.
					print("td", attributes("align", "right"), nobreak("(" + erg.punkte3) + ")");
				}
				if (mpFlag) {
					print("td", attributes("align", "right"), erg.mpPunkte + (erg.mpKuerzel.isEmpty() ? "" : nbsp() + erg.mpKuerzel));
				}
				if (ratingFlag) {
					final String erfolg;
					// In a pair tournament with two differing rating results both are shown
					// separated by a slash; otherwise only the first.
					if (value.isPaarturnier && !erg.ratingErfolg1.equals(erg.ratingErfolg2)) {
						erfolg = erg.ratingErfolg1 + " / " + erg.ratingErfolg2;
					} else {
						erfolg = erg.ratingErfolg1;
					}
					print("td", attributes("align", "center"), nobreak(erfolg));
				}

				printlnTagEnd("tr");
			}

			printTagEnd("tbody");
		}

		// Each non-finisher row shows "---" as rank, number and name, then one cell spanning the
		// remaining anzSpalten - 3 columns, e.g. 6 of 9.
		if (gval.ausfaelle.length > 0) {

			printTag("tr", goodbreak());
			println("th", attributes("class", "ueberschrift", "colspan", Integer.toString(anzSpalten)), value.isPaarturnier ? Result.PAIRS_DID_NOT_FINISH() : Result.PLAYERS_DID_NOT_FINISH());
			printTagEnd("tr");

			for (final NichtTeamturnierErgebnisValue.AusfallValue ausfall : gval.ausfaelle) {

				printTag("tr");
				print("td", attributes("align", "right"), "---");
				print("td", attributes("align", "right"), ausfall.paarnummer);
				print("td", attributes("class", "paar", "align", "left"), paar(ausfall.spieler1, ausfall.spieler2, ausfall.paarnummer, value.isPaarturnier));
				print("td", attributes("colspan", Integer.toString(anzSpalten - 3), "align", "center"), Result.DID_NOT_FINISH());
				printlnTagEnd("tr");
			}
		}

		// Corrections sit in a nested table within one header cell; the session column appears
		// only with more than one session, and session 0 leaves it empty.
		if (style.korrekturpunkte && gval.korrekturpunkte.length > 0) {

			printTag("tr", goodbreak());
			printTag("th", attributes("class", "ueberschrift", "colspan", Integer.toString(anzSpalten)));
			printlnTag("table", attributes("frame", "void", "align", "left"));
			printTag("tbody");
			for (final NichtTeamturnierErgebnisValue.KorrekturpunkteValue kval : gval.korrekturpunkte) {

				printTag("tr");
				print("td", attributes("class", "korrektur", "align", "left"), (value.isPaarturnier ? BridgeTerms.PAIR() : Players.PLAYER()) + nbsp() + kval.paarnummer);
				if (gval.anzahlDurchgaenge > 1) {
					print("td", attributes("class", "korrektur", "align", "left"), kval.durchgang == 0 ? "" : smartbreak(Movements.SESSION_ABBREVIATION_X(kval.durchgang)));
				}
				print("td", attributes("class", "korrektur", "align", "right"), kval.punkte + nbsp() + gval.einheit1);
				print("td", attributes("class", "korrektur", "align", "left"), kval.grund);
				printlnTagEnd("tr");
			}
			printTagEnd("tbody");
			printTagEnd("table");
			printTagEnd("th");
			printTagEnd("tr");
		}

		// Shows tournament director, group director, or both joined by an em dash, each kept
		// unbroken; with both names empty no row is written.
		if (style.turnierleitung) {
			String turnierleitung;
			if (value.turnierleitung.isEmpty()) {
				if (gval.gruppenleitung.isEmpty()) {
					turnierleitung = null;
				} else {
					turnierleitung = Event.TOURNAMENT_DIRECTOR() + ": " + gval.gruppenleitung;
				}
			} else {
				turnierleitung = Event.TOURNAMENT_DIRECTOR() + ": " + value.turnierleitung;
				if (!gval.gruppenleitung.isEmpty()) {
					turnierleitung = nobreak(turnierleitung) + emsp() + mdash() + emsp() + nobreak(Event.FLIGHT_DIRECTOR() + ": " + gval.gruppenleitung);
				}
			}
			if (turnierleitung != null) {

				printTag("tr");
				print("td", attributes("class", "turnierleitung", "colspan", Integer.toString(anzSpalten)), turnierleitung);
				printTagEnd("tr");
			}
		}

		// Link lists for other group results, board sheets and distributions follow the table.
		// Each list is requested from the link manager by group name and written as its own
		// centered paragraph only when non-empty.
		printTagEnd("table");

		final List<String> ergRefs = getLinkManager().getAndereGruppenergebnisse(gval.gruppe);
		if (!ergRefs.isEmpty()) {
			printlnPar(attributes("align", "center"));
			for (final String ergRef : ergRefs) {
				print(ergRef);
			}
		}

		final List<String> boardzettelRefs = getLinkManager().getBoardzettel(gval.gruppe);
		if (!boardzettelRefs.isEmpty()) {
			printlnPar(attributes("align", "center"));
			for (final String boardzettelRef : boardzettelRefs) {
				print(boardzettelRef);
			}
		}

		final List<String> verteilungenRefs = getLinkManager().getVerteilungen(gval.gruppe);
		if (!verteilungenRefs.isEmpty()) {
			printlnPar(attributes("align", "center"));
			for (final String verteilungenRef : verteilungenRefs) {
				print(verteilungenRef);
			}
		}

		printTagEnd("body");

		printTagEnd("html");
	}
}
