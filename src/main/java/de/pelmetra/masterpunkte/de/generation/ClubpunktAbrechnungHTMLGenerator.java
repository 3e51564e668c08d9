/*
 * Writes an HTML document of club-point settlement tables, for either the guest collectors or the
 * main collectors, from a prepared value object. content() first emits a shared style block. For
 * main collectors of a club only, it then prints one table per pair of external-certificate page
 * and collector page, followed in every case by one table per pair of tournament page and
 * collector page. Each table has fixed column counts and exactly 20 collector rows, padded with
 * empty rows when needed. Page counts come from ceiling division of the list lengths by the
 * per-page sizes, and all cell text is taken from the value's string fields.
 */
package de.pelmetra.masterpunkte.de.generation;

import de.pelmetra.generation.PelmeTraHTMLCodeGenerator;
import de.pelmetra.masterpunkte.de.generation.value.ClubpunktAbrechnungValue;
import de.pelmetra.util.generation.CodeWriter;

/**
 * Generates HTML code for a ClubpunktAbrechnung.
 * The layout is fixed at 20 sammler and 20 external certificates per page.
 */

public class ClubpunktAbrechnungHTMLGenerator extends PelmeTraHTMLCodeGenerator {

    /**
     * Tournaments per table; each one takes two columns, place and points.
     */
    private final static int TPS = 10; // Turniere pro Seite
    private final static int SPS = 20; // Sammler pro Seite
    /**
     * Also fixes the certificate table's width: 4 leading columns plus this many certificate
     * columns.
     */
    private final static int EPS = 20; // Externe Zertifikate pro Seite
    private final ClubpunktAbrechnungValue value;
    /**
     * Selects gastsammler instead of sammler from the value, and also switches the title label of
     * the tournament tables.
     */
    private final boolean gastsammler;

    /**
     * Creates a new ClubpunktAbrechnungHTMLGenerator.
     * @param value the ClubpunktAbrechnungValue
     * @param gastsammler flag, if true: prints only gastsammler, else only sammler
     * @param writer the CodeWriter
     */
    public ClubpunktAbrechnungHTMLGenerator (final ClubpunktAbrechnungValue value, final boolean gastsammler, final CodeWriter writer) {
        super(writer, false);
        this.value = value;
        this.gastsammler = gastsammler;
    }

    @Override
    public void content() {
        printlnTag("html");
        printlnTag("head");
        printlnTag("style", attributes("type", "text/css"));
        // Style block shared by all tables: .fett bolds sums and points, .klein shrinks long
        // tournament labels, and header1 and header2 style the title rows.
        println("th {font-family: serif; font-weight: bold; font-size: 10pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; "+
                "padding-left: 3pt; padding-right: 3pt;}");
        println("td {font-family: serif; font-size: 10pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; "+
                "padding-left: 3pt; padding-right: 3pt;}");
        println(".fett {font-family: serif; font-weight: bold; font-size: 10pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; "+
                "padding-left: 3pt; padding-right: 3pt;}");
        println(".klein {font-family: serif; font-size: 8pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; "+
                "padding-left: 1pt; padding-right: 1pt;}");
        println(".header1 {font-family: serif; font-weight: bold; font-size: 14pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; "+
                "padding-left: 3pt; padding-right: 3pt;}");
        println(".header2 {font-family: serif; font-weight: bold; font-size: 12pt; margin: 0pt; padding-top: 0pt; padding-bottom: 1pt; "+
                "padding-left: 3pt; padding-right: 3pt;}");
        println("td, th {border-width: 1px; border-style: solid; border-color: gray; border-spacing: 0pt;}");
        println("table {border-width: 2px; border-style: solid; border-color: gray; border-spacing: 0pt;}");
        printlnTagEnd("style");
        printlnTagEnd("head");

        final ClubpunktAbrechnungValue.SammlerValue[] sammler = gastsammler ? value.gastsammler : value.sammler;
        // Only this case gets external-certificate pages; otherwise anzExternSeiten is 0 and the
        // first loop prints nothing.
        final boolean hauptsammler = !gastsammler && !value.isBridgereise;
        final int tps = TPS;
        final int sps = SPS;
        final int eps = EPS;

        // Ceiling division, e.g. 23 tournaments give 3 pages and 41 collectors also 3. With no
        // collectors no table is printed at all, only the head and an empty body.
        final int anzTurnierSeiten = (value.turniere.length + tps - 1) / tps;
        final int anzSammlerSeiten = (sammler.length + sps - 1) / sps;
        // Based on the largest certificate count of any collector in the value, e.g. 45 gives 3
        // pages and 0 gives none.
        final int anzExternSeiten = hauptsammler ? (value.maxAnzahlExterneZertifikate + eps - 1) / eps : 0;
        String s;

        printlnTag("body");
        // Each combination of certificate page and collector page is one table, printed with the
        // collector page varying fastest.
        for (int es = 0; es < anzExternSeiten; es++) {
            for (int ss = 0; ss < anzSammlerSeiten; ss++) {
                printlnTag("table", attributes("width", "100%"));
                printlnTag("tr");
                // This cell spans all eps + 4 columns; the next row's spans of 2, 2, eps - 3 and 3
                // add up to the same width.
                print("th", attributes("class", "header1", "align", "left", "colspan", Integer.toString(eps + 4)), value.club);
                printlnTagEnd("tr");

                printlnTag("tr");
                print("th", attributes("class", "header2", "align", "left", "colspan", "2"), "Club-Nr.: " + value.clubNr);
                print("th", attributes("class", "header2", "align", "left", "colspan", "2"), value.abrechnungsdatum);
                print("th", attributes("class", "header2", "align", "right", "colspan", Integer.toString(eps - 3)), "Liste-Nr.:");
                print("th", attributes("class", "header2", "align", "center", "colspan", "3"), Integer.toString(es + 1));
                printlnTagEnd("tr");

                printlnTag("tr");
                print("th", attributes("align", "center"), "Lfd. Nr.");
                print("th", attributes("align", "center"), "Name");
                print("th", attributes("align", "center"), "Vorname");
                print("th", attributes("align", "center"), "Summe" + nbsp() + "der" + br() + "externen" + br() + "Zertifikate");
                for (int i = 0; i < eps; i++) {
                    print("th", attributes("align", "center"), "Ext." + br() + "Zert." + br() + Integer.toString(i + 1));
                }
                printlnTagEnd("tr");
                for (int i = 0; i < sps; i++) {
                    final int si = ss * sps + i;
                    // Rows past the end of the list are still printed with their running number
                    // and empty cells, so every table has exactly sps rows.
                    final ClubpunktAbrechnungValue.SammlerValue sval = (si < sammler.length) ? sammler[si] : null;
                    printlnTag("tr");
                    print("td", attributes("align", "right"), Integer.toString(si + 1));
                    print("td", attributes("nowrap", "align", "left"), (sval != null) ? sval.nachname : "");
                    print("td", attributes("nowrap", "align", "left"), (sval != null) ? sval.vorname : "");
                    // zwischenSummenExtern holds one subtotal per certificate page. The length
                    // check leaves the cell empty for a collector with fewer pages.
                    print("td", attributes("class", "fett", "align", "right"),
                            (sval != null) && (es < sval.zwischenSummenExtern.length) ? sval.zwischenSummenExtern[es] : "");
                    for (int j = 0; j < eps; j++) {
                        // Certificate index across pages. For example, page 1 column 4 shows entry
                        // 24 of externeZertifikate under the header Ext. Zert. 5.
                        final int ei = es * eps + j;
                        s = (sval != null) && (ei < sval.externeZertifikate.length) ? sval.externeZertifikate[ei] : "";
                        print("td", attributes("align", "right"), s);
                    }
                    printlnTagEnd("tr");
                }
                printlnTagEnd("table");
            }
        }
        // Tournament tables always follow all certificate tables. For 3 tournament pages and 2
        // collector pages, six tables are printed in the order ts 0 ss 0, ts 0 ss 1, ts 1 ss 0,
        // and so on.
        for (int ts = 0; ts < anzTurnierSeiten; ts++) {
            for (int ss = 0; ss < anzSammlerSeiten; ss++) {
                printlnTag("table", attributes("width", "100%"));
                printlnTag("tr");
                // The title label depends on the mode: bridge trip, guest list or club.
                print("th", attributes("class", "header1", "align", "right", "colspan", "4"), value.isBridgereise ? "Bridgereise: " : (gastsammler ? "Gastsammlerliste: " : "Name des Vereins: "));
                print("th", attributes("class", "header1", "align", "left", "colspan", Integer.toString(2 * tps)), value.isBridgereise ? value.bridgereise : value.club);
                printlnTagEnd("tr");

                printlnTag("tr");
                print("th", attributes("class", "header2", "align", "right", "colspan", "2"), value.isBridgereise ? "Veranstalter: " : "Club-Nr.: ");
                print("th", attributes("class", "header2", "align", "left", "colspan", "2"), value.isBridgereise ? value.reiseveranstalter : value.clubNr);
                print("th", attributes("class", "header2", "align", "left", "colspan", "5"), "Datum der Auswertung:");
                print("th", attributes("class", "header2", "align", "left", "colspan", "3"), value.abrechnungsdatum);
                // For tps 10 this span is 9, so the row totals 2 + 2 + 5 + 3 + 9 + 3 = 24 columns,
                // matching the 4 + 2 * tps of the title row. The span stays positive only for tps
                // of 6 or more.
                print("th", attributes("class", "header2", "align", "right", "colspan", Integer.toString(2 * tps - 11)), "Liste-Nr.:");
                print("th", attributes("class", "header2", "align", "center", "colspan", "3"), Integer.toString(ts + 1));
                printlnTagEnd("tr");

                printlnTag("tr");
                // Rowspan 5 lets the first three columns cover all five header rows, while the
                // fourth column carries the row labels Datum to CP.
                print("th", attributes("align", "center", "rowspan", "5"), "Lfd. Nr.");
                print("th", attributes("align", "center", "rowspan", "5"), "Name");
                print("th", attributes("align", "center", "rowspan", "5"), "Vorname");
                print("th", attributes("align", "center"), "Datum:");
                for (int i = 0; i < tps; i++) {
                    final int ti = ts * tps + i;
                    s = (ti < value.turniere.length) ? value.turniere[ti].datum : "";
                    print("th", attributes("align", "center", "colspan", "2"), s);
                }
                printlnTagEnd("tr");

                printlnTag("tr");
                print("th", attributes("align", "center"), "Turnier:");
                for (int i = 0; i < tps; i++) {
                    final int ti = ts * tps + i;
                    s = (ti < value.turniere.length) ? value.turniere[ti].turnierart : "";
                    // Texts longer than six characters additionally get the smaller klein style;
                    // its class attribute is appended as text to the other attributes.
                    print("th", attributes("nowrap", "align", "center", "colspan", "2") + ((s.length() > 6) ? " " + attributes("class", "klein") : ""), s);
                }
                printlnTagEnd("tr");

                printlnTag("tr");
                print("th", attributes("align", "center"), "Gruppen:");
                for (int i = 0; i < tps; i++) {
                    final int ti = ts * tps + i;
                    s = (ti < value.turniere.length) ? value.turniere[ti].gruppen : "";
                    print("th", attributes("nowrap", "align", "center", "colspan", "2") + ((s.length() > 6) ? " " + attributes("class", "klein") : ""), s);
                }
                printlnTagEnd("tr");

                printlnTag("tr");
                print("th", attributes("align", "center"), "Wertung:");
                for (int i = 0; i < tps; i++) {
                    final int ti = ts * tps + i;
                    s = (ti < value.turniere.length) ? value.turniere[ti].faktor : "";
                    print("th", attributes("align", "center", "colspan", "2"), s);
                }
                printlnTagEnd("tr");

                printlnTag("tr");
                print("th", attributes("align", "center"), "∑" + nbsp() + "CP");
                for (int i = 0; i < tps; i++) {
                    print("th", attributes("align", "center"), "Platz");
                    print("th", attributes("align", "center"), "CP");
                }
                printlnTagEnd("tr");
                for (int i = 0; i < sps; i++) {
                    final int si = ss * sps + i;
                    final ClubpunktAbrechnungValue.SammlerValue sval = (si < sammler.length) ? sammler[si] : null;
                    printlnTag("tr");
                    print("td", attributes("align", "right"), Integer.toString(si + 1));
                    print("td", attributes("nowrap", "align", "left"), (sval != null) ? sval.nachname : "");
                    print("td", attributes("nowrap", "align", "left"), (sval != null) ? sval.vorname : "");
                    // zwischenSummen is indexed by tournament page, unlike interneErgebnisse,
                    // which is indexed by tournament. It must therefore have an entry for every
                    // page ts.
                    print("td", attributes("class", "fett", "align", "right"), (sval != null) ? sval.zwischenSummen[ts] : "");
                    for (int j = 0; j < tps; j++) {
                        final int ti = ts * tps + j;
                        // A null entry in interneErgebnisse means no result for that tournament
                        // and prints two empty cells, just like columns past the last tournament.
                        final ClubpunktAbrechnungValue.CpErgebnisValue eval = (sval != null) && (ti < value.turniere.length) ?
                                sval.interneErgebnisse[ti] : null;
                        print("td", attributes("align", "center"), (eval != null) ? eval.rang : "");
                        print("td", attributes("class", "fett", "align", "right"), (eval != null) ? eval.cp : "");
                    }
                    printlnTagEnd("tr");
                }
                printlnTagEnd("table");
            }
        }
        printTagEnd("body");
        printTagEnd("html");
    }
}
