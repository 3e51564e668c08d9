/*
 * Writes a complete HTML page of printable guide cards for a movement, one card per pair or
 * player. The constructor only stores a LaufkarteValue with the data and a LaufkarteStyle with the
 * fonts and switches. content() then reads both and emits everything through the inherited print
 * helpers. It first writes a head whose CSS classes are built from the style's fonts, then a body
 * table that places the cards side by side, laufkartenProZeile per row. Each card is an inner
 * table whose column count is computed once per card and reused for every colspan, so that header,
 * round rows and footer line up.
 */
package de.pelmetra.generation;

import de.pelmetra.generation.style.LaufkarteStyle;
import de.pelmetra.generation.value.LaufkarteValue;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.GuideCard;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.CodeWriter;

public class LaufkartenHTMLGenerator extends PelmeTraHTMLCodeGenerator {

    // Input:
    private final LaufkarteValue value;
    /**
     * Fonts, spacing and on/off switches that decide which CSS is written and which cells appear:
     * names, movement, share column, group name, personalised header, cutting margin and cards per
     * row.
     */
    private final LaufkarteStyle style;

    /**
     * Only stores its arguments; writer and fileMode go to the superclass, and nothing is written
     * until content() is called.
     */
    public LaufkartenHTMLGenerator(
            LaufkarteValue value, LaufkarteStyle style, CodeWriter writer, boolean fileMode
    ) {
        super(writer, fileMode);
        this.value = value;
        this.style = style;
    }

    /**
     * Emits the whole document in a single pass, opening and closing tags in strict nesting order,
     * so any new element must be written between the matching printlnTag and printlnTagEnd calls.
     */
    @Override
    public void content() {
        // Title part: the movement, followed by session and number of sessions when a session is
        // set, joined by a non-breaking space; movement "M", session "2" and three sessions give
        // "M 2/3".
        String movement = value.durchgang.isEmpty() ? value.movement :
                value.movement + nbsp() + value.durchgang + "/" + value.anzahlDurchgaenge;
        // With boardsProRunde empty, the round count is followed by the localized word for rounds;
        // otherwise it is followed by "x" and the board count, so 8 tables, 7 rounds and "3"
        // boards read "8 <tables>, 7 x 3".
        String tischeRundenBoards = value.tischzahl + " " + Movements.TABLES() + ", "
                + value.rundenzahl + " " + (value.boardsProRunde.isEmpty() ? Movements.ROUNDS()
                        : ("x " + value.boardsProRunde));

        printlnTag("html");
        {
            printlnTag("head");
            {
                printlnPelmeTraMeta(GuideCard.GUIDE_CARDS() + " - " + movement + " - " + tischeRundenBoards);
                printlnTitle(GuideCard.GUIDE_CARDS() + " - " + movement + " - " + tischeRundenBoards);
                printlnTag("style", attributes("type", "text/css"));
                {
                    // One margin per font, in the order the fonts are passed: index 0 round, 1
                    // table, 2 opponent number, 3 opponent names, 4 boards, and 5 share. Index 5
                    // is read only under style.tausch, the case in which the sixth font is passed,
                    // so the argument order must stay in step with the indices used below.
                    FontInfo.Margin[] margins = style.tausch
                            ? FontInfo.compensation(style.rundeFontInfo, style.tischFontInfo, style.gegnerFontInfo,
                                    style.gegnernamenFontInfo, style.boardsFontInfo, style.tauschFontInfo)
                            : FontInfo.compensation(style.rundeFontInfo, style.tischFontInfo, style.gegnerFontInfo,
                                    style.gegnernamenFontInfo, style.boardsFontInfo);
                    // Baseline alignment together with the per-font margins keeps text of
                    // different font sizes on a common line within a round row.
                    println("td {vertical-align: baseline;}");
                    println("td.runde {" + style.rundeFontInfo.getCSSPadding(margins[0], style.abstand, 0)
                            + " text-align: center;}");
                    println("td.tisch {" + style.tischFontInfo.getCSSPadding(margins[1], style.abstand, 0)
                            + " text-align: center;}");
                    println("td.gegner {" + style.gegnerFontInfo.getCSSPadding(margins[2], style.abstand, 0)
                            + " text-align: center;}");
                    println("td.gegnernamen {" + style.gegnernamenFontInfo.getCSSPadding(margins[3], style.abstand, 0)
                            + " text-align: left;}");
                    // Integer division: a 12 pt boards font gives 2 pt and a 5 pt font gives 0.
                    // The same value pads the three board classes below, which split a board range
                    // into a right-aligned start, a centered dash and a left-aligned end.
                    int boardsPadding = style.boardsFontInfo.getSize()/6;
                    println("td.boards {" + style.boardsFontInfo.getCSSPadding(margins[4], style.abstand, 0, boardsPadding)
                            + " text-align: center;}");
                    println("td.boardsab {" + style.boardsFontInfo.getCSSPadding(margins[4], style.abstand, 0, boardsPadding, 0)
                            + " text-align: right;}");
                    println("td.boardsbis {" + style.boardsFontInfo.getCSSPadding(margins[4], style.abstand, 0, 0, boardsPadding)
                            + " text-align: left;}");
                    // The share class is written only when the style enables the share column, the
                    // same condition under which margins[5] is read.
                    if (style.tausch) {
                        println("td.tausch {" + style.tauschFontInfo.getCSSPadding(margins[5], style.abstand, 0)
                                + " text-align: center;}");
                    }
                    // Three fifths of the movement font size, rounded down, so 14 pt gives 8 pt;
                    // it spaces the right-aligned movement and details headings from the card
                    // edge.
                    int paddingRight = style.movementFontInfo.getSize()*3/5;
                    println("th.movement {" + style.movementFontInfo.getCSS() + " padding: 0pt; padding-right: "
                            + paddingRight + "pt;}");
                    println("th.details {" + style.movementParameterFontInfo.getCSS() + " padding: 0pt; padding-right: "
                            + paddingRight + "pt;}");
                    println("th.gruppe {" + style.gruppennameFontInfo.getCSS() + " padding: 0pt; margin: 0pt;}");
                    // A separate margin pair used only for the one-line combination of movement
                    // and details on personalised cards, see span#movdet1 and span#movdet2.
                    FontInfo.Margin[] movDetMargins =
                            FontInfo.compensation(style.movementFontInfo, style.movementParameterFontInfo);
                    println("th.movdet {text-align: center; padding: 0pt;}");
                    println("span#movdet1 {" + style.movementFontInfo.getCSSPadding(movDetMargins[0], 0, 0) + "}");
                    println("span#movdet2 {" + style.movementParameterFontInfo.getCSSPadding(movDetMargins[1], 0, 0) + "}");
                    // Left padding is half the pair-number font size, so 20 pt gives 10 pt.
                    println("th.paarnummer {" + style.paarnummerFontInfo.getCSS() + " padding: 0pt; padding-left: "
                            + (style.paarnummerFontInfo.getSize()/2) + "pt;}");
                    println("td.paar {" + style.paarFontInfo.getCSS() + " padding: 0pt; text-align: left;}");
                    println("th.spaltenueberschrift {" + style.spaltenueberschriftFontInfo.getCSS()
                            + " text-align: center;}");
                    println("td.erlaeuterung {" + style.erlaeuterungFontInfo.getCSS()
                            + " text-align: center; padding-right: " + style.erlaeuterungFontInfo.getSize() + "pt;}");
                    // The cutting margin in millimetres is added at the bottom and right of each
                    // card cell. The three variants below drop the right part for the last card in
                    // a row and the bottom part for cards with no card below them.
                    println("td.laufkarte {padding: 1px; padding-bottom: " + style.schnittrand + "mm; "
                            + "padding-right: " + style.schnittrand + "mm;}");
                    println("td.laufkarterechts {padding: 1px; padding-bottom: " + style.schnittrand + "mm;}");
                    println("td.laufkarteunten {padding: 1px; padding-right: " + style.schnittrand + "mm;}");
                    println("td.laufkarterechtsunten {padding: 1px;}");
                    println("table.laufkarte {border-width: 1px; border-style: solid; border-color: black;}");
                    println(".nopadding {padding: 0pt;}");
                    println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
                    println("@media print {");
                    {
                        // shift and unshift only indent the written source and must stay paired.
                        shift();
                        // do not split inner table over page breaks:
                        println("table.laufkarte {page-break-inside: avoid;}");
                        unshift();
                    }
                    println("}");
                }
                printlnTagEnd("style");
            }
            printlnTagEnd("head");

            printlnTag("body");
            {
                // Tabelle mit allen Laufkarten:
                printlnTag("table", attributes("border", "0", "frame", "void", "align", "center"));
                {
                    // The empty string, used when the style turns group names off, suppresses the
                    // group row in every card.
                    String gruppe = (style.gruppenname) ? value.gruppe : "";
                    // Counts the cards written so far; it drives the row breaks and the edge flags
                    // below.
                    int zaehler = 0;
                    // For each pair the local movement string is rebuilt from scratch: an optional
                    // section prefix, an optional session prefix, then the pair's own movement.
                    // Section "A", session "2" and movement "M" give "<section> A – <session> 2 –
                    // M", which is made non-breaking as a whole.
                    for (LaufkarteValue.PaarValue pval : value.paare) {
                        // Movement-Angabe bestimmen:
                        movement = pval.abteilung.isEmpty() ? ("")
                                : (Movements.SECTION_ABBREVIATION() + nbsp() + pval.abteilung + nbsp() + ndash() + nbsp());
                        if (!value.durchgang.isEmpty()) {
                            movement += (Movements.SESSION_ABBREVIATION() + nbsp() + value.durchgang + nbsp() + ndash() + nbsp());
                        }
                        movement = movement + pval.movement;
                        movement = nobreak(movement);

                        // The share column appears only on cards of pairs that have a share and
                        // only when the style allows it, so cards on one page can differ in column
                        // count.
                        boolean tausch = pval.tauschVorhanden && style.tausch;
                        // The base of seven columns is round, two for table and axis, one for the
                        // opponent and three for boards. A share adds one, an individual event
                        // adds a partner column, and names add one per number column, which makes
                        // two in an individual event. A pair card with names and shares thus has 7
                        // + 1 + 1 = 9 columns.
                        int cols = 7 + (tausch ? 1 : 0) + (value.isIndividualturnier ? 1 : 0)
                                + (style.gegnernamen ? (value.isIndividualturnier ? 2 : 1) : 0);

                        // neue Zeile:
                        if ((zaehler++ % style.laufkartenProZeile) == 0) {
                            // The post-increment tests the old count: with three cards per row,
                            // counts 0, 3 and 6 start a row. From the second row on, the previous
                            // row is closed first, which zaehler > 1 detects after the increment.
                            if (zaehler > 1) {
                                printlnTagEnd("tr");
                            }
                            printlnTag("tr", attributes("valign", "top"));
                        }
                        // Zelle für das Paar bzw. den Spieler:
                        // Schwarzen Rand um die Laufkarte ziehen:
                        // seitlicher Rand auf allen Laufkarten (aber nicht auf der ganz rechten):
                        boolean rechts = (zaehler % style.laufkartenProZeile == 0);
                        // unterer Rand auf allen Laufkarten (aber nicht auf den ganz unteren):
                        boolean unten = value.paare.length-zaehler < style.laufkartenProZeile;
                        // After the increment zaehler is the 1-based card number. A card is
                        // rightmost when that number divides evenly by cards per row, and bottom
                        // when fewer than a full row of cards follow it. With 7 cards and 3 per
                        // row, cards 5, 6 and 7 count as bottom, since only card 4 lies above card
                        // 7. A lone card gets no class and hence no cutting margin.
                        printlnTag("td", (value.paare.length > 1) ? attributes("class", rechts ? (unten ? "laufkarterechtsunten" : "laufkarterechts")
                                : (unten ? "laufkarteunten" : "laufkarte")) : null);
                        {
                            // Tabelle innerhalb einer Laufkarte (muss über mehrere Spalten gehen):
                            printlnTag("table", attributes("class", "laufkarte", "width", "100%"));
                            {
                                printTag("tr");
                                // The heading fills one cell spanning all card columns and holds
                                // its own full-width table, so the pair number can span two lines
                                // independently of the round columns.
                                printlnTag("td", attributes("class", "nopadding", "colspan", Integer.toString(cols)));
                                {
                                    // Paarnummer rahmt einheitlich mehrere Zeilen ein:
                                    printlnTag("table", attributes("width", "100%", "border", "0", "cellspacing", "0"));
                                    {
                                        if (!gruppe.isEmpty()) {
                                            printlnTag("tr");
                                            print("th", attributes("class", "gruppe", "align", "left", "valign", "top"), gruppe);
                                            printlnTagEnd("tr");
                                        }
                                        printlnTag("tr");
                                        {
                                            // Paarnummer:
                                            print("th", attributes("class", "paarnummer", "align", "left", "valign", "top",
                                                    "rowspan", "2"), pval.paarnummer);
                                            // Three heading layouts follow. Personalised cards put
                                            // the two player names beside the pair number on two
                                            // lines. Other cards show the movement and its size
                                            // figures, or an empty cell spanning two rows when the
                                            // movement is switched off.
                                            if (style.personalisiert) {
                                                // Spielername 1:
                                                print("td", attributes("class", "paar", "valign", "bottom"), pval.spieler1);
                                                printlnTagEnd("tr");
                                                printTag("tr");
                                                // Spielername 2:
                                                print("td", attributes("class", "paar", "valign", "top"), pval.spieler2);
                                            } else {
                                                // Kurzform des Movements:
                                                if (style.movement) {
                                                    print("th", attributes("class", "movement", "align", "right", "valign", "bottom"), movement);
                                                    printTag("tr");
                                                    // In an individual event the player count replaces
                                                    // the table count, giving for example "12 <players>,
                                                    // 11 x 2".
                                                    String anzahl = value.isIndividualturnier ?
                                                            (pval.spielerzahl + " " + Players.PLAYERS())
                                                            : (pval.tischzahl + " " + Movements.TABLES());
                                                    String tischeRunden = anzahl + ", " + pval.rundenzahl
                                                            + " x " + pval.boardsProRunde;
                                                    print("th", attributes("class", "details", "align", "right", "valign", "top"),
                                                            nobreak(tischeRunden));
                                                } else {
                                                    print("th", attributes("rowspan", "2"), "");
                                                    printlnTagEnd("tr");
                                                    printTag("tr");
                                                }
                                            }
                                        }
                                        printlnTagEnd("tr");
                                    }
                                    printlnTagEnd("table");
                                }
                                printlnTagEnd("td");
                                // A horizontal rule across all columns separates the heading from
                                // the rounds.
                                printTag("tr");
                                printTag("td", attributes("colspan", Integer.toString(cols)));
                                print("hr", attributes("noshade", null), "");
                                printTagEnd("td");
                                printlnTagEnd("tr");
                                // Personalised cards have no room for the movement in the heading,
                                // so it goes into a row of its own below the rule. There the count
                                // word is cut to its first letter plus a period, so 8 tables, 7
                                // rounds and 3 boards per round give "8 T. 7 x 3" when the
                                // localized word starts with T.
                                if (style.personalisiert && style.movement) {
                                    // Kurzform des Movements bzw. Anzahl Runden und Boards pro Runde:
                                    String anzahl = value.isIndividualturnier ?
                                            ((pval.spielerzahl + " " + Players.PLAYERS().substring(0,1)))
                                            : (pval.tischzahl + " " + Movements.TABLES().substring(0,1));
                                    anzahl += ".";
                                    String tischeRunden = anzahl + " " + pval.rundenzahl + " x " + pval.boardsProRunde;
                                    printTag("tr");
                                    print("th", attributes("class", "movdet", "colspan", Integer.toString(cols)),
                                            nobreak(tagged("span", attributes("id", "movdet1"), movement + ", ")
                                                    + tagged("span", attributes("id", "movdet2"), tischeRunden)));
                                    printlnTagEnd("tr");
                                }

                                // Die Angaben pro Runde:
                                printTag("tr");
                                // The header widths mirror cols: 1 + 2 + optional partner +
                                // opponent + 3 + optional share, and each number column spans two
                                // cells when names are shown.
                                print("th", attributes("class", "spaltenueberschrift"), Movements.ROUND());
                                print("th", attributes("class", "spaltenueberschrift", "colspan", "2"), Movements.TABLE());
                                if (value.isIndividualturnier) {
                                    print("th", attributes("class", "spaltenueberschrift",
                                            "colspan", style.gegnernamen ? "2" : "1"), GuideCard.PARTNER_GUIDE_CARD_HEADER());
                                }
                                print("th", attributes("class", "spaltenueberschrift",
                                        "colspan", style.gegnernamen ? "2" : "1"), GuideCard.OPPONENTS_GUIDE_CARD_HEADER());
                                print("th", attributes("class", "spaltenueberschrift", "colspan", "3"), Movements.BOARDS());
                                if (tausch) {
                                    print("th", attributes("class", "spaltenueberschrift"), GuideCard.SHARE_GUIDE_CARD_HEADER());
                                }
                                printlnTagEnd("tr");

                                for (LaufkarteValue.RundenValue rval: pval.runden) {
                                    printTag("tr");
                                    {
                                        print("td", attributes("class", "runde"), rval.runde);
                                        // A round without a table gets one empty cell spanning
                                        // table and axis, and then falls into the sit-out branch
                                        // below.
                                        if (rval.tisch == null) {
                                            print("td", attributes("class", "tisch", "colspan", "2"), "");
                                        } else {
                                            // Section and table number are joined by a
                                            // non-breaking space only when a section is given.
                                            print("td", attributes("class", "tisch", "align", "right"),
                                                    rval.abteilung + (Utilities.isEmptyString(rval.abteilung) ? "" : nbsp()) + rval.tisch);
                                            print("td", attributes("class", "tisch"), rval.achse);
                                        }
                                        // Sit-out rounds, whether they have no table or carry the
                                        // sitzrunde flag, show the sit-out text across all columns
                                        // after round, table and axis, which is cols - 3. A
                                        // 9-column card therefore gives a span of 6.
                                        if (rval.tisch != null && !rval.sitzrunde) {
                                            if (value.isIndividualturnier) {
                                                print("td", attributes("class", "gegner"), nobreak(rval.partnernummer));
                                                if (style.gegnernamen) {
                                                    print("td", attributes("class", "gegnernamen"), nobreak(rval.partner));
                                                }
                                                print("td", attributes("class", "gegner"), nobreak(rval.gegnernummer));
                                            } else {
                                                // Pair numbers are written as they are, while the
                                                // partner and opponent numbers of individual events
                                                // are made non-breaking.
                                                print("td", attributes("class", "gegner"), rval.gegnernummer);
                                            }
                                            if (style.gegnernamen) {
                                                print("td", attributes("class", "gegnernamen"), paar(rval.gegner1, rval.gegner2));
                                            }
                                            // Without a start value the board text fills all three
                                            // board columns. Otherwise start, dash and end take
                                            // one column each, so ranges in different rows align
                                            // around the dash.
                                            if (rval.boardsAb.isEmpty()) {
                                                print("td", attributes("class", "boards", "colspan", "3"), rval.boards);
                                            } else {
                                                print("td", attributes("class", "boardsab"), rval.boardsAb);
                                                print("td", attributes("class", "boards"), ndash());
                                                print("td", attributes("class", "boardsbis"), rval.boardsBis);
                                            }
                                            if (tausch) {
                                                // The tables that exchange boards in this round are
                                                // listed comma-separated.
                                                String austauschTische = Utilities.concatWithDelimiter(rval.tausch, ", ");
                                                print("td", attributes("class", "tausch"), austauschTische);
                                            }
                                        } else {
                                            print("td", attributes("class", "tisch", "colspan", Integer.toString(cols-3)), Movements.SIT_OUT());
                                        }
                                    }
                                    printlnTagEnd("tr");
                                }
                                // Cards with a share column end with another rule and a no-wrap
                                // note explaining the share heading. The explanation text is
                                // converted to HTML and protected before it is appended to the
                                // bold prefix.
                                if (tausch) {
                                    printTag("tr");
                                    printTag("td", attributes("colspan", Integer.toString(cols)));
                                    print("hr", attributes("noshade", null), "");
                                    printTagEnd("td");
                                    printlnTagEnd("tr");
                                    printTag("tr");
                                    print("td", attributes("nowrap", "class", "erlaeuterung", "colspan", Integer.toString(cols)), bold(Terms.IMPORTANT().toUpperCase() + "! ")
                                            + protect(Utilities.toHTML(GuideCard.SHARE_EXPLANATION("\""+GuideCard.SHARE()+"\""))));
                                    printlnTagEnd("tr");
                                }
                            }
                            printlnTagEnd("table");
                        }
                        printTagEnd("td");
                    }
                }
                printlnTagEnd("table");
            }
            printlnTagEnd("body");
        }
        printlnTagEnd("html");
    }

    /**
     * Formats a round's opponent names as one non-breaking string. Both names null marks a sit-out
     * pair and yields its localized term. A null or empty first name, or an empty second name, is
     * shown as "N.N.", while a null second name leaves only the first. So ("X", "") yields "X –
     * N.N." and (null, "Y") yields "N.N. – Y".
     */
    private String paar(String spieler1, String spieler2) {
        if (spieler1 == null && spieler2 == null) return BridgeTerms.SITOUT_PAIR();
        if (spieler1 == null || spieler1.isEmpty()) {
            spieler1 = "N.N.";
        }
        if (spieler2 == null) return nobreak(spieler1);
        if (spieler2.isEmpty()) {
            spieler2 = "N.N.";
        }
        return nobreak(spieler1+" "+ ndash() +" "+spieler2);
    }
}
