/*
 * Renders the result page of a team tournament as HTML, for only the first group in the value.
 * content() builds the headings, then writes an inline style sheet and the body table; it calls
 * printTeamErgebnis, printKreuztabelle and printPaarwertung for the standings, the cross table and
 * the pair ranking. The extra vertical gap is fixed once in the constructor and added to
 * style.abstand for every padding. Team and pair names, other group results and distributions come
 * from the link manager as ready HTML fragments.
 */
package de.pelmetra.generation.team;

import de.pelmetra.bridge.Suit;
import de.pelmetra.generation.PageStretchHTMLGenerator;
import de.pelmetra.generation.style.ErgebnisStyle;
import de.pelmetra.generation.team.value.TeamturnierErgebnisValue;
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
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.HTMLDocumentWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeamturnierGruppenErgebnisHTMLGenerator extends PageStretchHTMLGenerator {

  private final TeamturnierErgebnisValue value;
  private final ErgebnisStyle style;
  /**
   * Extra vertical spacing added to style.abstand in every padding; it stays zero unless the style
   * asks for stretching.
   */
  private final FixedDecimal gap;

  public TeamturnierGruppenErgebnisHTMLGenerator(TeamturnierErgebnisValue value, ErgebnisStyle style, HTMLDocumentWriter writer, boolean fileMode) {
    super(writer, fileMode);

    this.value = value;
    this.style = style;
    // When style.stretch is set, the gap is derived from the page margin and the base spacing;
    // otherwise it is the inherited zero, so the paddings use style.abstand alone.
    this.gap = (style.stretch) ? calculateGap(style.margin, style.abstand) : zero;
  }

  /**
   * Builds a copy that takes a precomputed gap instead of calculating one, and passes false as
   * fileMode to the superclass.
   */
  private TeamturnierGruppenErgebnisHTMLGenerator(TeamturnierErgebnisValue value, ErgebnisStyle style, HTMLDocumentWriter writer, FixedDecimal gap) {
    super(writer, false);

    this.value = value;
    this.style = style;
    this.gap = gap;
  }

  @Override
  protected TeamturnierGruppenErgebnisHTMLGenerator create(HTMLDocumentWriter writer, FixedDecimal gap) {
    return new TeamturnierGruppenErgebnisHTMLGenerator(value, style, writer, gap);
  }

  @Override
  public void content() {
    // Effective spacing in points for every padding below. For example, a gap of 2 and a
    // style.abstand of 4 give 6.0.
    float abstand = gap.add(style.abstand).floatValue();

    TeamturnierErgebnisValue.GruppenValue gval = value.gruppen[0]; // nur eine Gruppe

    // Heading choice: with bisRunde at 0 or below, the bare final-or-intermediate label is used.
    // abRunde 1 means "after round bisRunde". Equal bounds mean a single round. Otherwise it is a
    // range, e.g. rounds 3 to 5. Because abRunde == 1 is tested first, rounds 1 to 1 read as
    // "after round 1".
    String ueberschrift;
    if (gval.bisRunde > 0) {
      if (gval.abRunde == 1) {
        ueberschrift = Result.RESULT_AFTER_ROUND(value.endOderZwischenstand, gval.bisRunde);
      } else if (gval.abRunde == gval.bisRunde) {
        ueberschrift = Result.RESULT_OF_ROUND(value.endOderZwischenstand, gval.bisRunde);
      } else {
        ueberschrift = Result.RESULT_OF_ROUNDS(value.endOderZwischenstand, gval.abRunde, gval.bisRunde);
      }
    } else {
      ueberschrift = value.endOderZwischenstand;
    }

    // Joins the tournament name, the optional flight, the optional place and the always present
    // date with " - ". Empty group or place parts are left out entirely.
    String turnier = value.turnier;
    if (!gval.gruppe.isEmpty()) {
      turnier += " - " + Event.FLIGHT() + " " + gval.gruppe;
    }
    if (!value.ort.isEmpty()) {
      turnier += " - " + value.ort;
    }
    turnier += " - " + value.datum;

    // The meta description puts the tournament first, while the page title below puts the heading
    // first.
    String description = turnier + " - " + ueberschrift;

    printlnTag("html");

    printlnTag("head");
    printlnPelmeTraMeta(description);
    printlnTitle(ueberschrift + " - " + turnier);
    printlnTag("style", attributes("type", "text/css"));
    println("a {text-decoration: none; color: black;}");
    println("a:hover, a:active {text-decoration: underline; color: blue;}");
    println("a.button {background-color: #04AA6D; border: 1px solid green; color: white; padding: 15px 32px;  text-align: center; text-decoration: none; display: inline-block; font-size: 16px;}");
    println("body {" + style.fontInfo.getCSS() + "}");
    // Each compensation call returns a two-entry margin array for the body font against the pair
    // or team font. Entry 0 pads plain cells and entry 1 pads the cells that use the other font.
    FontInfo.Margin[] paarMargins = FontInfo.compensation(style.fontInfo, style.paarFontInfo);
    FontInfo.Margin[] teamMargins = FontInfo.compensation(style.fontInfo, style.teamFontInfo);
    println("td {vertical-align: baseline; " + style.fontInfo.getCSSPadding(teamMargins[0], abstand, 0) + "}");
    // Integer division, so a body font size of 11 gives a 5pt top margin for column headers.
    int marginTop = (style.fontInfo.getSize()/2);
    String align = (style.zentriert) ? "center" : "left";
    String textAlign = "text-align: " + align + ";";
    println("th {"  + style.spaltenUeberschriftFontInfo.getCSSPadding(marginTop + abstand, 0) + "}");
    println(".turnier {" + style.turnierFontInfo.getCSS() + " text-align: center; margin-top: 0pt; margin-bottom: 0pt;}");
    // The heading class adds its own font size to the spacing; for example, abstand 6 and size 14
    // give padding-top 20.0pt. The nopadding variant below uses the spacing alone.
    println(".ueberschrift {" + style.ueberschriftFontInfo.getCSS() +  " padding: 0pt;" + " padding-top: " + (abstand + style.ueberschriftFontInfo.getSize()) + "pt;" + textAlign + "}");
    println(".ueberschriftnopadding {" + style.ueberschriftFontInfo.getCSS() +  " padding: 0pt;" + " padding-top: " + abstand + "pt; " + textAlign + "}");
    println(".gruppe {" + style.gruppennameFontInfo.getCSS() +  " padding: 0pt; " + " padding-top: " +  abstand + "pt; " + textAlign + "}");
    println(".tabelle {" + style.tabellenFontInfo.getCSSPadding(0, 0) + " vertical-align: middle;}");
    println(".match {" +  style.matchFontInfo.getCSSPadding(0, 0) + " text-align: center; vertical-align: middle;}");
    println(".korrektur {" + style.korrekturpunkteFontInfo.getCSS() + "}");
    println(".nopadding {padding: 0pt;}");
    println(".turnierleitung {" + style.turnierleitungFontInfo.getCSS() + " padding: 0pt; " + " padding-top: " +  abstand + "pt; " + textAlign + "}");
    println("td.rang {font-weight: bold;}");
    println("td.paarwertung {" + style.fontInfo.getCSSPadding(paarMargins[0], abstand, 0) + "}");
    println("td.paar {" + style.paarFontInfo.getCSSPadding(paarMargins[1], abstand, 0) + "}");
    println("td.team {" + style.teamFontInfo.getCSSPadding(teamMargins[1], abstand, 0) + "}");
    println("td.besetzung {" + style.teamBesetzungFontInfo.getCSS() + " padding: 0pt;}");
    println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
    printlnTagEnd("style");

    // A second style block applies only when printing and hides the link buttons there.
    printlnTag("style", attributes("media", "print", "type", "text/css"));
    println("a.button {display: none;}");
    printlnTagEnd("style");

    printlnTagEnd("head");

    printlnTag("body");

    printlnPar(attributes("class", "turnier"));
    print(value.turnier);
    // Without a separate place/date line, place and date follow the tournament name in the same
    // paragraph; otherwise they go into the first table row below.
    if (!style.ortUndDatumZeile) {
      if (!value.ort.isEmpty()) {
        print(" - " + value.ort);
      }
      print(" - " + value.datum);
    }

    printlnTag("table", attributes("frame", "void", "align", "center"));
    // Nested full-width table so the place sits flush left and the optional weekday plus date sits
    // flush right in one header row.
    if (style.ortUndDatumZeile) {
      printTag("tr");
      printTag("th", attributes("class", "nopadding"));
      printlnTag("table", attributes("border", "0", "cellpadding", "0", "cellspacing", "0", "width", "100%"));
      printTag("tr");
      print("td", attributes("class", "nopadding", "align", "left"), value.ort);
      print("td", attributes("class", "nopadding", "align", "right"), ((value.wochentag.isEmpty()) ? "" : value.wochentag + ", ") + value.datum);
      printTagEnd("tr");
      printTagEnd("table");
      printTagEnd("th");
      printTagEnd("tr");
    }
    if (!gval.gruppe.isEmpty()) {
      printTag("tr");
      print("th", attributes("nowrap", "class", "gruppe", "align", align), "Gruppe " + gval.gruppe);
      printTagEnd("tr");
    }
    printTag("tr");
    printTag("td", attributes("class", "nopadding", "align", "left"));
    // The team standings are always written; the sections after them each depend on a style flag.
    printTeamErgebnis(gval, ueberschrift, align, style.teamBesetzung, style.letztenAnonymisieren);
    printTagEnd("td");
    printTagEnd("tr");
    // The corrections block appears only when the style asks for it and the group actually has
    // corrections. Each row shows team, points with unit, the round if one is given, and the
    // reason.
    if (style.korrekturpunkte && gval.korrekturpunkte.length > 0) {
      printTag("tr");
      printTag("th", attributes("class", "ueberschrift", "colspan", "5"));
      printlnTag("table", attributes("frame", "void", "align", "left"));
      printTag("tbody");
      for (TeamturnierErgebnisValue.KorrekturpunkteValue kval : gval.korrekturpunkte) {
        printTag("tr");
        print("td", attributes("class", "korrektur", "align", "left"), "Team" + nbsp() + kval.teamnummer);
        print("td", attributes("class", "korrektur", "align", "right"), kval.punkte + nbsp() + gval.einheit);
        // An empty round string leaves the cell blank rather than printing a bare round label.
        print("td", attributes("class", "korrektur", "align", "left"), (kval.runde.isEmpty()) ? "" : Movements.ROUND() + " " + kval.runde);
        print("td", attributes("class", "korrektur", "align", "left"), kval.grund);
        printlnTagEnd("tr");
      }
      printTagEnd("tbody");
      printTagEnd("table");
      printTagEnd("th");
      printTagEnd("tr");
    }

    if (style.tabelle) {
      printTag("tr", goodbreak());
      printTag("td", attributes("align", "left"));
      printKreuztabelle(gval, align);
      printTagEnd("td");
      printTagEnd("tr");
    }
    if (style.paarwertung && gval.paare.length > 0) {
      printTag("tr", goodbreak());
      printTag("td", attributes("class", "nopadding", "align","left"));
      printPaarwertung(gval, align);
      printTagEnd("td");
      printTagEnd("tr");
    }
    if (style.turnierleitung) {
      // Four cases: both directors empty give null, so no row is written. Only a group director is
      // printed under the tournament-director label. Only a tournament director stands alone. Both
      // are joined by an em dash, and each part is kept unbroken.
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
        print("td", attributes("class", "turnierleitung", "colspan", "5"), turnierleitung);
        printTagEnd("tr");
      }
    }

    printTagEnd("table");

    // Links to the other groups' results and to the distributions each get a centred paragraph
    // only when the link manager returns at least one entry.
    List<String> ergRefs = getLinkManager().getAndereGruppenergebnisse(gval.gruppe);
    if (!ergRefs.isEmpty()) {
      printlnPar(attributes("align", "center"));
      for (String ergRef : ergRefs) {
        print(ergRef);
      }
    }

    List<String> verteilungenRefs = getLinkManager().getVerteilungen(gval.gruppe);
    if (!verteilungenRefs.isEmpty()) {
      printlnPar(attributes("align", "center"));
      for (String verteilungenRef : verteilungenRefs) {
        print(verteilungenRef);
      }
    }

    printTagEnd("body");

    printTagEnd("html");
  }

  private void printTeamErgebnis(TeamturnierErgebnisValue.GruppenValue gval, String ueberschrift, String align, boolean besetzung, boolean letztenAnonymisieren) {
    // An intermediate standing is recognised only by the heading's prefix, so the heading passed
    // in must start with the localized intermediate label for the matches column to appear.
    boolean zwischenstand = ueberschrift.startsWith(Result.INTERMEDIATE_RESULT());
    // Column count for the heading colspan: 5 without a masterpoint abbreviation, 6 with one, and
    // 7 when points per player also exist. The matches column adds 1 and qualification adds 2. For
    // example, per-player points plus an intermediate standing with qualification give 10.
    int anzSpalten = (gval.mpKuerzel.isEmpty()) ? 5 : (gval.mpProSpieler) ? 7 : 6;
    if (zwischenstand) {
      anzSpalten++;
    }
    if (gval.mitQualifikation) {
      anzSpalten += 2;
    }

    printlnTag("table", attributes("border", "0", "align", align));
    printTag("tr");
    println("th", attributes("nowrap", "class", "ueberschriftnopadding", "colspan", Integer.toString(anzSpalten)), ueberschrift);
    printTagEnd("tr");

    printTag("tr");
    print("th", attributes("nowrap", "align", "center"), Result.RANK());
    print("th", attributes("nowrap", "align", "center"), Terms.NR());
    print("th", attributes("nowrap", "align", "center"), BridgeTerms.TEAM());
    if (zwischenstand) {
      print("th", attributes("nowrap", "align", "center"), BridgeTerms.MATCHES());
    }
    if (gval.mitQualifikation) {
      print("th", attributes("nowrap", "align", "center"), Qualification.QUALIFIER_ABBREVIATION());
      print("th", attributes("nowrap", "align", "center"), Qualification.FINAL());
    }
    print("th", attributes("nowrap", "align", "center"), gval.einheit);
    print("th", attributes("nowrap", "align", "center"), gval.sekundaerEinheit);
    // Masterpoint columns need both an abbreviation in the data and the style flag. The column
    // count above looks only at the data.
    boolean mpFlag = !gval.mpKuerzel.isEmpty() && style.masterpunkte;
    if (mpFlag) {
      print("th", attributes("nowrap", "align", "center"), gval.mpKuerzel + "/" + BridgeTerms.TEAM());
      if (gval.mpProSpieler) {
        print("th", attributes("nowrap", "align", "center"), gval.mpKuerzel + "/" + Players.PLAYER());
      }
    }
    printTagEnd("tr");

    for (TeamturnierErgebnisValue.TeamValue tval : gval.teams) {
      printTag("tr");
      print("td", attributes("class", "rang", "align", "right"), rang(tval.rangAb, tval.rangBis));
      print("td", attributes("align", "right"), tval.teamnummer);
      // The last-placed team can be replaced by an anonymous label. That text, or the name with
      // smart breaks, is then handed to the link manager, which returns the cell content.
      String team = (letztenAnonymisieren && tval.letzter)
                    ? "--- " + Result.ANONYMOUS() + " ---"
                    : smartbreak(tval.teamname);
      team = getLinkManager().getTeamScore(gval.gruppe, team, tval.teamnummer);
      print("td", attributes("class", "team", "align", "left"), team);
      if (zwischenstand) {
        print("td", attributes("align", "center"), tval.anzMatches);
      }
      if (gval.mitQualifikation) {
        print("td", attributes("align", "right"), getLinkManager().getTeamScoreQualifikation(gval.gruppe, tval.qualifikation, tval.teamnummer));
        print("td", attributes("align", "right"), getLinkManager().getTeamScore(gval.gruppe, tval.punkte, tval.teamnummer));
      }
      // Marks the total with a superscript asterisk when corrections are shown and any correction
      // names this team number. Otherwise a non-breaking space is appended, so the totals keep a
      // consistent width.
      boolean korr = (style.korrekturpunkte && Arrays.stream(gval.korrekturpunkte).anyMatch(kval -> tval.teamnummer.equals(kval.teamnummer)));

      print("td", attributes("align", "right"), nobreak(tval.gesamtPunkte + ((korr) ? tagged("sup", "*") : nbsp())));
      print("td", attributes("align", "right"), nobreak(tval.sekundaerPunkte));
      if (mpFlag) {
        print("td", attributes("align", "right"), tval.mpTeam);
        if (gval.mpProSpieler) {
          print("td", attributes("align", "right"), tval.mpProSpieler);
        }
      }
      printlnTagEnd("tr");
      // The line-up row is left out for an anonymized last team so no player names leak. An empty
      // first cell shifts it under the team column, and it spans the remaining columns.
      if (besetzung && (!letztenAnonymisieren || !tval.letzter)) {
        printTag("tr");
        print("td", attributes("class", "nopadding"), "");
        // The per-player flag passed in is the negation of gval.mpProSpieler: individual player
        // points are listed only when the group has no single per-player value.
        print("td", attributes("class", "besetzung", "colspan", Integer.toString(anzSpalten-1)), teambesetzung(tval.spielernamen, mpFlag, tval.mp, tval.mpProSpieler, !gval.mpProSpieler, tval.mpKuerzel));
        printlnTagEnd("tr");
      }
    }

    // Teams that dropped out are listed after the ranking without a rank, with "---" in the rank
    // cell. Their line-ups show names only, with no masterpoints.
    if (gval.ausfaelle.length > 0) {
      printTag("tr", goodbreak());
      println("th", attributes("class", "ueberschrift", "colspan", "5"), Result.TEAMS_DID_NOT_FINISH());
      printTagEnd("tr");
      for (TeamturnierErgebnisValue.AusfallValue ausfall : gval.ausfaelle) {
        printTag("tr");
        print("td", attributes("align", "right"), "---");
        print("td", attributes("align", "right"), ausfall.teamnummer);
        print("td", attributes("class", "team", "align", "left"), smartbreak(ausfall.teamname));
        print("td", attributes("colspan", "2", "align", "center"), Result.DID_NOT_FINISH());
        printlnTagEnd("tr");
        if (style.teamBesetzung) {
          printTag("tr");
          print("td", attributes("class", "nopadding"), "");
          print("td", attributes("class", "besetzung", "colspan", "4"), teambesetzung(ausfall.spielernamen));
          printlnTagEnd("tr");
        }
      }
    }

    printlnTagEnd("table");
  }

  private void printKreuztabelle(TeamturnierErgebnisValue.GruppenValue gval, String align) {
    // The style chooses between the cross table sorted by rank and the one in team-number order.
    TeamturnierErgebnisValue.KreuztabellenValue kval = (style.tabelleNachRang) ? gval.sortierteKreuztabelle : gval.kreuztabelle;

    printlnTag("table", attributes("border", "0", "align", align));
    printTag("tr");

    // The empty corner cell is followed by one column per table row's team number, so the grid is
    // square. Optional columns for bye (X), qualification (Q) and corrections (+/-) precede the
    // total.
    print("th", "");
    for (TeamturnierErgebnisValue.KreuztabellenZeileValue kzval : kval.zeilen) {
      print("th", attributes("class", "tabelle", "align", "center"), kzval.teamnummer);
    }
    if (kval.byeVorhanden) {
      print("th", attributes("class", "tabelle", "align", "center"), "X");
    }
    if (kval.qualifikationVorhanden) {
      print("th", attributes("class", "tabelle", "align", "center"), "Q");
    }
    if (kval.korrekturVorhanden) {
      print("th", attributes("class", "tabelle", "align", "center"), "+/-");
    }
    print("th", attributes("class", "tabelle", "align", "center"), gval.einheit);

    printTagEnd("tr");

    // The row counter advances for every row, including rows without matches that are skipped.
    // Diagonal detection therefore uses each team's position in the full row list.
    int zeile = 0;
    for (TeamturnierErgebnisValue.KreuztabellenZeileValue kzval : kval.zeilen) {
      zeile++;
      if (kzval.matches != null) {
        printTag("tr");
        print("td", attributes("class", "tabelle", "align", "left"), BridgeTerms.TEAM() + nbsp() + kzval.teamnummer);
        int spalte = 0;
        for (TeamturnierErgebnisValue.KreuztabellenEintragValue keval : kzval.matches) {
          spalte++;
          // A missing entry on the diagonal, where a team meets itself, shows the group symbol.
          // Any other missing entry stays blank.
          if (keval == null) {
            print("td", attributes("class", "tabelle", "align", "center"), (zeile == spalte) ? tagged("div", attributes("font", "Serif"), gruppenSymbol(gval)) : "");
          } else {
            // Match cells show bold points, optionally followed by "-" and the opponent's points,
            // then a line break and the secondary scores as "own:opponent".
            print("td", attributes("class", "match"), bold(keval.punkte + ((style.tabelleGegnerSiegpunkte) ? "-" + keval.gegnerPunkte : "")) + br() + keval.sekundaerPunkte + ":" + keval.gegnerSekundaerPunkte);
          }
        }
        if (kval.byeVorhanden) {
          // The bye column appends ":0" to the secondary score only when there is one, so an empty
          // value stays empty.
          print("td", attributes("class", "match"), bold(kzval.byePunkte) + br() + kzval.byeSekundaerPunkte + ((kzval.byeSekundaerPunkte.isEmpty()) ? "" : ":0"));
        }
        if (kval.qualifikationVorhanden) {
          print("td", attributes("class", "match"), bold(kzval.qualifikation));
        }
        if (kval.korrekturVorhanden) {
          print("td", attributes("class", "match"), bold(kzval.korrekturpunkte));
        }
        print("td", attributes("class", "tabelle", "align", "right"), kzval.punkte);
        printlnTagEnd("tr");
      }
    }

    printlnTagEnd("table");
  }

  private void printPaarwertung(TeamturnierErgebnisValue.GruppenValue gval, String align) {
    printlnTag("table", attributes("border", "0", "cellspacing", "0", "align", align));

    // Rating success appears only when the data carries it and the style enables it; it adds a
    // seventh column.
    boolean ratingFlag = value.mitRatingErfolg && style.rating;

    printTag("tr");
    int anzSpalten = (ratingFlag) ? 7 : 6;
    println("th", attributes("nowrap", "class", "ueberschrift", "colspan", Integer.toString(anzSpalten)), Result.PAIR_RESULT());
    printTagEnd("tr");

    printTag("tr");
    print("th", attributes("nowrap", "align", "center"), Result.RANK());
    print("th", attributes("nowrap", "align", "center"), Terms.NR());
    print("th", attributes("nowrap", "align", "center"), BridgeTerms.PAIR());
    print("th", attributes("nowrap", "align", "center"), gval.paarEinheit1);
    print("th", attributes("nowrap", "align", "center"), gval.paarEinheit2);
    print("th", attributes("nowrap", "align", "center"), "#");
    if (ratingFlag) {
      print("th", attributes("nowrap", "align", "center"), Rating.RATING());
    }
    printTagEnd("tr");

    for (TeamturnierErgebnisValue.PaarValue pval : gval.paare) {
      printTag("tr");
      print("td", attributes("class", "paarwertung", "align", "right"), bold(rang(pval.rangAb, pval.rangBis)));
      print("td", attributes("class", "paarwertung", "align", "right"), pval.paarnummer);
      // As with teams, the last-placed pair can be anonymized before the link manager turns the
      // text into the cell content.
      String paar = (style.letztenAnonymisieren && pval.letzter)
          ? "--- " + Result.ANONYMOUS() + " ---"
          : paar(pval.spieler1, pval.spieler2, pval.paarnummer);
      paar = getLinkManager().getPrivatScore(gval.gruppe, 1, paar, pval.paarnummer);
      print("td", attributes("class", "paar", "align", "left"), paar);
      print("td", attributes("class", "paarwertung", "align", "right"), nobreak(pval.punkte1));
      print("td", attributes("class", "paarwertung", "align", "right"), nobreak(pval.punkte2));
      print("td", attributes("class", "paarwertung", "align", "right"), pval.anzWertungen);
      if (ratingFlag) {
        String erfolg;
        // Equal rating results for the two players show once; different ones are shown as "first /
        // second".
        if (pval.ratingErfolg1.equals(pval.ratingErfolg2)) {
          erfolg = pval.ratingErfolg1;
        } else {
          erfolg = pval.ratingErfolg1 + " / " + pval.ratingErfolg2;
        }
        print("td", attributes("class", "paarwertung", "align", "center"), nobreak(erfolg));
      }

      printlnTagEnd("tr");
    }

    printlnTagEnd("table");
  }

  /**
   * Compares the group name, ignoring case, with each suit name, both as given and after umlaut
   * conversion. Spades, hearts, diamonds and clubs are tried in that order, and the first match
   * returns its symbol. Any other group name yields a bullet.
   */
  private String gruppenSymbol(TeamturnierErgebnisValue.GruppenValue gval) {
    String suit = Suit.SPADES.getName();
    if (suit.equalsIgnoreCase(gval.gruppe) || Utilities.convertUmlaute(suit).equalsIgnoreCase(gval.gruppe)) {
      return spades();
    }
    suit = Suit.HEARTS.getName();
    if (suit.equalsIgnoreCase(gval.gruppe) || Utilities.convertUmlaute(suit).equalsIgnoreCase(gval.gruppe)) {
      return hearts();
    }
    suit = Suit.DIAMONDS.getName();
    if (suit.equalsIgnoreCase(gval.gruppe) || Utilities.convertUmlaute(suit).equalsIgnoreCase(gval.gruppe)) {
      return diams();
    }
    suit = Suit.CLUBS.getName();
    if (suit.equalsIgnoreCase(gval.gruppe) || Utilities.convertUmlaute(suit).equalsIgnoreCase(gval.gruppe)) {
      return clubs();
    }

    return protect("&bull;");
  }

  /**
   * Adds masterpoints to each player name, then wraps the list. mp must have at least as many
   * entries as spielernamen whenever mpFlag is set, because it is indexed in parallel.
   */
  private String teambesetzung(String[] spielernamen, boolean mpFlag, String[] mp, String mpProSpieler, boolean mpProSpielerFlag, String mpKuerzel) {
    List<String> besetzung = new ArrayList<>();

    for (int i = 0; i < spielernamen.length; i++) {
      String s = spielernamen[i];
      if (mpFlag) {
        // With individual points, a non-empty value is shown in parentheses. Otherwise, a team
        // that has a per-player value marks players without an entry with "(0 " plus the
        // abbreviation.
        if (mpProSpielerFlag) {
          if (!mp[i].isEmpty()) {
            s += " (" + mp[i] + ")";
          }
        } else if (!mpProSpieler.isEmpty() && mp[i].isEmpty()) {
          s += " (0 " + mpKuerzel + ")";
        }
      }
      besetzung.add(s);
    }

    return teambesetzung(besetzung.toArray(new String[besetzung.size()]));
  }

  /**
   * Joins names with en dashes and inserts line breaks by measured width. An empty array returns
   * an empty string.
   */
  private String teambesetzung(String[] spielernamen) {
    StringBuilder besetzung = new StringBuilder();
    StringBuilder zeile = new StringBuilder();
    for (int i = 0; i < spielernamen.length; i++) {
      String name = spielernamen[i];
      boolean letzter = i == spielernamen.length - 1;
      String s = (letzter) ? name : name + " - ";
      // Width is measured on the running line text with plain " - " separators, while the output
      // below uses an en dash. The 400 limit therefore applies to that approximation, in the font
      // metrics' units.
      String z = zeile.toString() + s;
      // Zeilenumbruch, sobald die Zeile zu breit wird
      int len = style.teamBesetzungFontInfo.getFontMetrics().stringWidth(z);
      // Example: if the line so far is "A - B - " and adding "C - " measures 420, a break goes
      // before C and the line restarts with "C - ". A first name that is too wide gets no break,
      // because nothing has been written yet.
      if (len > 400) {
        if (besetzung.length() > 0) {
          besetzung.append(br());
        }
        zeile = new StringBuilder();
      }
      zeile.append(s);
      if (!letzter) {
        name += " " + ndash() + " ";
      }
      // Each name is kept unbroken together with its trailing dash, so breaks happen only between
      // names.
      besetzung.append(nobreak(name));
    }
    return besetzung.toString();
  }
}
