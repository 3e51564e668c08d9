/*
 * Writes an HTML page of private scores for one or more PaarPrivatScoreValue entries. content()
 * writes the head and CSS, an optional turnier line, then one heading and table per entry with hr
 * separators between them, and finally closes body and html. The mutable value field is shared
 * state: content() sets it first to the list head, for the page header, and then to each entry in
 * turn. getUeberschrift() and printHauptteil() read it, so they only work after content() has set
 * it. The gap widens the style's row spacing when stretching.
 */
package de.pelmetra.generation.paar;

import de.pelmetra.generation.PageStretchHTMLGenerator;
import de.pelmetra.generation.paar.value.PaarPrivatScoreValue;
import de.pelmetra.generation.style.PaarPrivatScoreStyle;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.HTMLDocumentWriter;

import java.util.Collections;
import java.util.List;

public class PaarPrivatScoreHTMLGenerator extends PageStretchHTMLGenerator
{
    private final PaarPrivatScoreStyle style;
    private final List<PaarPrivatScoreValue> values;
    /**
     * Extra spacing added to both style.abstand and style.rundenAbstand in content(); it is zero
     * for the list constructor.
     */
    private final FixedDecimal gap;
    /**
     * Current entry being rendered; null until content() assigns it.
     */
    private PaarPrivatScoreValue value;
    
    /**
     * Single-entry mode. When style.stretch is set, the gap comes from the superclass calculateGap
     * with style.margin; otherwise no extra spacing is added.
     */
    public PaarPrivatScoreHTMLGenerator(final PaarPrivatScoreValue value,
                                        final PaarPrivatScoreStyle style,
                                        final HTMLDocumentWriter writer,
                                        final boolean fileMode)
    {
        super(writer, fileMode);
        values = Collections.singletonList(value);
        this.style = style;
        gap = style.stretch ? calculateGap(style.margin, -1) : zero;
    }
    
    /**
     * Takes a ready-made gap and always runs with fileMode false; create() uses this form.
     */
    public PaarPrivatScoreHTMLGenerator(final PaarPrivatScoreValue value,
                                        final PaarPrivatScoreStyle style,
                                        final HTMLDocumentWriter writer,
                                        final FixedDecimal gap)
    {
        super(writer, false);
        values = Collections.singletonList(value);
        this.style = style;
        this.gap = gap;
    }
    
    /**
     * Several entries share one page; gap is fixed at zero here, so style.stretch has no effect.
     */
    public PaarPrivatScoreHTMLGenerator(final List<PaarPrivatScoreValue> values,
                                        final PaarPrivatScoreStyle style,
                                        final HTMLDocumentWriter writer,
                                        final boolean fileMode)
    {
        super(writer, fileMode);
        this.values = values;
        this.style = style;
        gap = zero;
    }

    /**
     * Passes the value field as it stands at call time, not the values list, so the copy renders a
     * single entry.
     */
    @Override
    protected PaarPrivatScoreHTMLGenerator create(final HTMLDocumentWriter writer, final FixedDecimal gap)
    {
        return new PaarPrivatScoreHTMLGenerator(value, style, writer, gap);
    }

    @Override
    public void content()
    {
        // An empty list writes nothing at all, not even the html and head tags.
        if(values.isEmpty())
            return;
        
        // Padding is the FixedDecimal sum converted to float, e.g. gap 2 plus abstand 3 gives 5.0.
        final float abstand = gap.add(style.abstand).floatValue();
        final float rundenAbstand = gap.add(style.rundenAbstand).floatValue();
        
        // The first entry supplies the tournament text for the header and turnier line in both
        // modes.
        value = values.get(0);        
        // Parts join with " - ", e.g. turnier "Cup", empty gruppe, ort "Town", datum "D" gives
        // "Cup - Town - D".
        String turnier = value.turnier;
        if(!value.gruppe.isEmpty())
            turnier += " - " + Event.FLIGHT() + " " + value.gruppe;
        if(!value.ort.isEmpty())
            turnier += " - " + value.ort;
        turnier += " - " + value.datum;
        String ueberschrift;
        // With several entries the heading is generic, so the session suffix goes on the turnier
        // string; with one entry it goes on the pair-specific heading instead.
        if(values.size() > 1)
        {
            ueberschrift = Result.PRIVATE_SCORES();
            if(value.durchgang > 0)
                turnier += " / " + Movements.SESSION_ABBREVIATION_X(value.durchgang);
        }
        else
        {
            ueberschrift = getUeberschrift();
            if(value.durchgang > 0)
                ueberschrift += " / " + Movements.SESSION_ABBREVIATION_X(value.durchgang);
        }
        // Description and title use the same two parts in opposite order.
        final String description = turnier + " - " + ueberschrift;
        final String title = ueberschrift + " - " + turnier;
        
        printHeader(abstand, rundenAbstand, description, title);
        printTurnier(turnier);
        // The flag keeps the hr separator between entries only, never before the first.
        boolean first = true;
        for(final PaarPrivatScoreValue v : values)
        {
            value = v;
            // Each entry gets its own pair heading, computed after value is switched.
            ueberschrift = getUeberschrift();
            if(first)
                first = false;
            else
                println("hr", goodbreak(), null);
            // An anchor is written only in file mode.
            printHauptteil(ueberschrift, isFileMode());
        }
        printFooter();
    }
    
    /**
     * The pair label from paar() is followed by the paarnummer in parentheses; the last paar()
     * argument is true only for non-individual tournaments.
     */
    private String getUeberschrift()
    {
        return Result.PRIVATE_SCORE_FOR(paar(value.spieler1, value.spieler2, value.paarnummer, !value.isIndividualturnier)
                + " (" + value.paarnummer + ")");
    }

    private void printHeader(final float abstand, final float rundenAbstand, final String description, final String title)
    {
        printlnTag("html");
        printlnTag("head");
        printlnPelmeTraMeta(description);
        printlnTitle(title);
        printlnTag("style", attributes("type", "text/css"));
        println("a {text-decoration: none; color: black;}");
        println("a:hover, a:active {text-decoration: underline; color: blue;}");
        println("body {" + style.fontInfo.getCSS() + "}");
        // A monospaced font at the base size is used for the kategorie column. margins[0], [1] and
        // [2] are used below for basis, kontrakt and kategorie cells respectively.
        final FontInfo kategorieFontInfo = new FontInfo("Monospaced", style.fontInfo.getSize(),
                                                        FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
        final FontInfo.Margin[] margins = FontInfo.compensation(style.fontInfo, style.kontraktFontInfo, kategorieFontInfo);
        println("td {vertical-align: baseline; padding: 0pt;}");
        println("td.runde {" + style.rundenFontInfo.getCSSPadding(rundenAbstand, 0f) + "}");
        println("td.erstekorrektur {" + style.korrekturFontInfo.getCSSPadding(rundenAbstand, 0f) + "}");
        println("td.korrektur {" + style.korrekturFontInfo.getCSSPadding(abstand, 0f) + "}");
        println("td.basis {" + style.fontInfo.getCSSPadding(margins[0], abstand, 0f) + "}");
        // Same as basis but with extra padding arguments of twice and once the base font size.
        println("td.basispadding {" + style.fontInfo.getCSSPadding(margins[0], abstand, 0f, 2 * style.fontInfo.getSize(), style.fontInfo.getSize()) + "}");
        println("td.kontrakt {" + style.kontraktFontInfo.getCSSPadding(margins[1], abstand, 0f) + "}");
        println("td.kategorie {" + kategorieFontInfo.getCSSPadding(margins[2], abstand, 0f) + "}");
        println("td.ergebnis {" + style.ergebnisFontInfo.getCSSPadding(rundenAbstand, 0f) + " text-align: left;}");
        println(".turnier {" + style.turnierFontInfo.getCSS() + " margin-top: 0pt;}");
        // The bottom margin is half of getSize(), e.g. size 16 gives 8pt.
        println(".ueberschrift {" + style.ueberschriftFontInfo.getCSS() + " margin-top: 0pt; margin-bottom: "
                + (style.ueberschriftFontInfo.getSize() / 2) + "pt;}");
        println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
        // In print, each table forces a page break after it and the hr separators are hidden.
        println("@media print {");
        // shift/unshift indent the nested rules inside the media block.
        shift();
        println("table {page-break-after: always;}");
        println("hr {display: none;}");
        unshift();
        println("}");
        printlnTagEnd("style");
        printlnTagEnd("head");
        printlnTag("body");
    }
    
    private void printTurnier(final String turnier)
    {
        // The turnier line is written only when style.turnierUndGruppenZeile is set.
        if(style.turnierUndGruppenZeile)
        {
            printlnPar(attributes("class", "turnier", "align", "center"));
            println(spacebreak(turnier));
        }
    }
    
    private void printHauptteil(final String ueberschrift, final boolean anker)
    {
        printlnPar(attributes("class", "ueberschrift", "align", "center"));
        if(anker)
            println("a", attributes("name", BridgeTerms.PAIR() + "_" + value.paarnummer), ueberschrift);
        else
            print(ueberschrift);
        printlnTag("table", attributes("frame", "void", "align", "center"));
        // Base of 8 columns plus one each for kontrakt and ausspiel. With both set, colCount is 10
        // and colSpan "5"; with neither, 8 and "3".
        final int colCount = 8 + (value.kontrakt ? 1 : 0) + (value.ausspiel ? 1 : 0);
        final String colSpan = Integer.toString(colCount - 5);
        // Every round header row after the first carries the goodbreak() attribute.
        boolean goodbreakFlag = false;
        for(final PaarPrivatScoreValue.RundenValue rval : value.runden)
        {
            // Each round is wrapped in its own tbody.
            printTag("tbody");
            printTag("tr", goodbreakFlag ? goodbreak() : "");
            goodbreakFlag = true;
            print("td", attributes("class", "runde", "align", "left"), Movements.ROUND() + " " + rval.runde);
            String gegnerString;
            // Individual events list partner and both opponents separately, each with their own
            // result; a null result shows the did-not-finish text.
            if(value.isIndividualturnier)
            {
                final String partnerErgebnis = rval.partnerErgebnis != null ?
                        rval.partnerErgebnis + nbsp() + value.ergebnisEinheitNormiert : Result.DID_NOT_FINISH();
                final String gegner1Ergebnis = rval.gegner1Ergebnis != null ?
                        rval.gegner1Ergebnis + nbsp() + value.ergebnisEinheitNormiert : Result.DID_NOT_FINISH();
                final String gegner2Ergebnis = rval.gegner2Ergebnis != null ?
                        rval.gegner2Ergebnis + nbsp() + value.ergebnisEinheitNormiert : Result.DID_NOT_FINISH();
                gegnerString = nobreak(Terms.WITH() + " " + rval.partnerNummer + ": "
                            + spieler(rval.partner, rval.partnerNummer) + (style.gegnerErgebnis ? " (" + partnerErgebnis + ")" : ""))
                        + br()
                        + nobreak(Terms.VERSUS() + " " + rval.gegner1Nummer + ": "
                                + spieler(rval.gegner1, rval.gegner1Nummer) + (style.gegnerErgebnis ? " (" + gegner1Ergebnis + ")" : ""))
                        + nobreak(" & " + rval.gegner2Nummer + ": "
                                + spieler(rval.gegner2, rval.gegner2Nummer) + (style.gegnerErgebnis ? " (" + gegner2Ergebnis + ")" : ""));
            }
            else
            {
                // Pair events show one opponent pair with the gegner1Ergebnis only.
                final String gegnerErgebnis = rval.gegner1Ergebnis != null ?
                        rval.gegner1Ergebnis + nbsp() + value.ergebnisEinheitNormiert : Result.DID_NOT_FINISH();
                gegnerString = nobreak(Terms.VERSUS() + " " + rval.gegner1Nummer + ": "
                        + paar(rval.gegner1, rval.gegner2, rval.gegner1Nummer) + (style.gegnerErgebnis ? " ("
                                + gegnerErgebnis + ")" : ""));
            }
            // Cell widths add up to colCount: 1 round cell + colSpan + 2 + 1 + 1, e.g. 1 + 5 + 2 +
            // 1 + 1 = 10.
            print("td", attributes("class", "runde", "colspan", colSpan, "align", "left"), gegnerString);
            print("td", attributes("class", "runde", "colspan", "2", "align", "right"), rval.boardErgebnisSummiert + nbsp() + value.boardEinheitSummiert);
            print("td", attributes("class", "runde", "align", "center"), wrap("="));
            // An empty rundenErgebnis falls back to the normalised board result with the
            // normalised board unit; otherwise the round result uses the summed result unit.
            print("td", attributes("class", "runde", "align", "right"), Utilities.isEmptyString(rval.rundenErgebnis) ? rval.boardErgebnisNormiert + nbsp() + value.boardEinheitNormiert : rval.rundenErgebnis + nbsp() + value.ergebnisEinheitSummiert);
            printlnTagEnd("tr");
            // One row per board: link, achse, optional kontrakt and ausspiel, score, "=", punkte,
            // kategorie, and an optional percentage spanning two columns.
            for(final PaarPrivatScoreValue.BoardValue bval : rval.boards)
            {
                printTag("tr");
                // The board cell is a link from the link manager, built from gruppe, durchgang and
                // the board's boardserie.
                print("td", attributes("class", "basispadding", "align", "left"), getLinkManager().getBoardzettel(value.gruppe, value.durchgang, bval.boardserie, Movements.BOARD() + nbsp() + bval.board, bval.board));
                print("td", attributes("nowrap", "class", "basispadding", "align", "left"), bval.achse);
                // The ausspiel cell is written only inside this branch, so it needs kontrakt to be
                // set as well.
                if(value.kontrakt)
                {
                    print("td", attributes("nowrap", "class", "kontrakt", "align", "left"), style.colorMode ? toColorSymbol(bval.kontrakt) : toGraySymbol(bval.kontrakt));
                    if(value.ausspiel)
                        print("td", attributes("nowrap", "class", "kontrakt", "align", "left"), style.colorMode ? toColorSymbol(bval.ausspiel) : toGraySymbol(bval.ausspiel));
                }
                print("td", attributes("class", "basis", "align", "right"), bval.score);
                print("td", attributes("class", "basis", "align", "center"), "=");
                print("td", attributes("class", "basis", "align", "right"), bval.punkte + nbsp() + value.boardEinheitSummiert);
                print("td", attributes("class", "kategorie", "align", "left"), bval.kategorie);
                if(!Utilities.isEmptyString(bval.prozent))
                    print("td", attributes("class", "basis", "colspan", "2", "align", "right"), bval.prozent + nbsp() + "%");
                printlnTagEnd("tr");
            }
            // A per-round correction row appears only when korrekturpunkte is non-null. Its label
            // spans colCount - 4 columns, followed by the points cell.
            if(rval.korrekturpunkte != null)
            {
                printTag("tr");
                print("td", attributes("class", "basispadding", "align", "left", "colspan", Integer.toString(colCount - 4)), "Korrektur");
                print("td", attributes("class", "basis", "align", "right"), rval.korrekturpunkte + nbsp() + value.boardEinheitSummiert);
                printlnTagEnd("tr");
            }
            printlnTagEnd("tbody");
        }
        // One extra tbody is opened lazily by whichever of the Aufwertung and Korrekturpunkte
        // blocks runs first, and closed once at the end. ersteKorrektur gives the first correction
        // row the class with rundenAbstand padding; later rows get the class with abstand padding.
        boolean extraTBody = false;
        boolean ersteKorrektur = true;
        if(value.anzAufwertung > 0)
        {
            printlnTag("tbody");
            extraTBody = true;
            ersteKorrektur = false;
            printTag("tr");
            print("td", attributes("class", "erstekorrektur", "align", "left"), Result.UPVALUATION());
            // isRundenBasiert and plural together pick one of four messages, e.g. anzAufwertung 3
            // on a round basis uses UPVALUATION_SEVERAL_ROUNDS(3, schnitt).
            final boolean plural = value.anzAufwertung > 1;
            final String schnitt = value.erspielterSchnitt + nbsp() + value.ergebnisEinheitSummiert;
            print("td", attributes("class", "erstekorrektur", "colspan", colSpan, "align", "left"),
                    value.isRundenBasiert
                    ? (plural ? Result.UPVALUATION_SEVERAL_ROUNDS(value.anzAufwertung, schnitt)
                            : Result.UPVALUATION_ONE_ROUND(schnitt))
                    : (plural ? Result.UPVALUATION_SEVERAL_BOARDS(value.anzAufwertung, schnitt)
                            : Result.UPVALUATION_ONE_BOARD(schnitt)));
            print("td", attributes("class", "erstekorrektur", "align", "right"), value.aufwertung + nbsp() + value.ergebnisEinheitSummiert);
            printlnTagEnd("tr");
        }
        // korrekturpunkte must be a non-null array; when the upvaluation row already ran, these
        // rows all use the korrektur class.
        if(value.korrekturpunkte.length > 0)
        {
            if(!extraTBody)
            {
                printlnTag("tbody");
                extraTBody = true;
            }
            for(final PaarPrivatScoreValue.KorrekturpunkteValue kval : value.korrekturpunkte)
            {
                printTag("tr");
                final String korrClass = ersteKorrektur ? "erstekorrektur" : "korrektur";
                ersteKorrektur = false;
                print("td", attributes("class", korrClass, "align", "left"),kval.abzugOderBonus);
                print("td", attributes("class", korrClass, "colspan", colSpan, "align", "left"), kval.grund);
                print("td", attributes("class", korrClass, "align", "right"), kval.punkte + nbsp() + value.ergebnisEinheitSummiert);
                printTagEnd("tr");
            }
        }
        // The summary text is built in sb and emitted as a single row only if it ends up
        // non-empty.
        printlnPar(attributes("class", "ergebnis"));
        final StringBuilder sb = new StringBuilder();
        // A null dgRang skips the session part. A positive rank prints the bold session line, and
        // a rank of zero or less prints the did-not-finish-session text.
        if(value.dgRang != null)
            if(value.dgRang.intValue() > 0)
            {
                sb.append(bold(Result.SESSION_RESULT() + ": " + Result.RANK_X(value.dgRang.intValue())
                        + " " + Terms.WITH()
                        + " " + value.dgErgebnisSummiert + nbsp() + value.ergebnisEinheitSummiert
                        + wrap("=") + value.dgErgebnisNormiert + nbsp() + value.ergebnisEinheitNormiert));
                if(!value.dgBoardErgebnis.isEmpty())
                    sb.append(emsp() + emsp() + "(" + value.dgBoardErgebnis + nbsp() + value.boardEinheitNormiert + ")");
            }
            else
                sb.append(Result.DID_NOT_FINISH_SESSION());
        // br() separates the overall line from the session line only when something was already
        // appended.
        if(value.gesamtRang != null)
        {
            if(sb.length() > 0)
                sb.append(br());
            if(value.gesamtRang.intValue() > 0)
            {
                sb.append(bold(value.gesamtErgebnisart + ": " + Result.RANK_X(value.gesamtRang.intValue())
                                + " " + Terms.WITH()
                                + " " + value.ergebnisSummiert + nbsp() + value.ergebnisEinheitSummiert
                                + wrap("=") + value.ergebnisNormiert + nbsp() + value.ergebnisEinheitNormiert));
                if(!value.boardErgebnis.isEmpty())
                    sb.append(emsp() + emsp() + "(" + value.boardErgebnis + nbsp() + value.boardEinheitNormiert + ")");
            }
            else
                sb.append(Result.DID_NOT_FINISH());
        }
        // The em-dash separator before Top is added only when either rank is present.
        if(value.top != null)
        {
            if(value.dgRang != null || value.gesamtRang != null)
                sb.append(emsp() + mdash() + emsp());
            sb.append("Top: " + value.top + nbsp() + value.boardEinheitSummiert);
        }
        // Rating needs style.rating, a gesamtRang and at least one rating value.
        if(style.rating && value.gesamtRang != null && (value.ratingErfolg1 != null || value.ratingErfolg2 != null))
        {
            sb.append(emsp() + mdash() + emsp() + "Rating: ");
            sb.append(value.ratingErfolg1);
            // For pair events the second rating is added unless it equals the first.
            if(!value.isIndividualturnier && (value.ratingErfolg1 == null || !value.ratingErfolg1.equals(value.ratingErfolg2)))
                sb.append(" / " + value.ratingErfolg2);
        }
        if(sb.length() > 0)
        {
            printlnTag("tr");
            // The summary cell spans all colCount columns.
            print("td", attributes("class", "ergebnis", "colspan", Integer.toString(colCount)), sb.toString());
            printlnTagEnd("tr");
        }
        // Closes the tbody opened lazily by the correction blocks.
        if(extraTBody)
            printlnTagEnd("tbody");
        printlnTagEnd("table");
    }
    
    /**
     * Closes the body and html tags opened by printHeader.
     */
    private void printFooter()
    {
        printTagEnd("body");
        printTagEnd("html");
    }
}
