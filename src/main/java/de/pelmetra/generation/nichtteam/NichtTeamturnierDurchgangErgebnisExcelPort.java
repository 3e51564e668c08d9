/*
 * Writes the results of one session of a pair or individual event to a single Excel sheet.
 * createExcelFile wraps createExcelSheet in a file generator, and createExcelSheet can also fill
 * any ExcelGenerator passed in. It registers two decimal stylers taken from the group's scoring
 * method, then builds a ColumnGrid with one row per entry of the sorted result list and adds
 * columns from left to right. Each column is an ErgebnisGridColumn whose getValue picks one field
 * of a result. A formatter is bound to a column index just before that column is added, so the
 * order of calls decides which column gets which number format.
 */
package de.pelmetra.generation.nichtteam;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.ExcelFileGenerator;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgangErgebnis;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgangErgebnis.Ergebnis;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.generation.ColumnGrid;
import de.pelmetra.util.generation.ExcelGenerator;
import de.pelmetra.util.generation.ExcelGenerator.CellFormatter;
import de.pelmetra.util.generation.ExcelGenerator.CellStyler;
import de.pelmetra.util.generation.ExcelGenerator.DecimalStyler;
import de.pelmetra.util.generation.GridColumn;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NichtTeamturnierDurchgangErgebnisExcelPort {

    /**
     * The anonymous ExcelFileGenerator supplies generate(), which fills the sheet through the
     * generator itself and returns the target file. createExcelFile() on that instance drives the
     * process.
     */
    static public void createExcelFile(NichtTeamDurchgangErgebnis durchgangErgebnis, File directory, String fileNameWithoutSuffix) {
        new ExcelFileGenerator(Result.RESULT()) {
            @Override
            protected File generate() {
                createExcelSheet(this, durchgangErgebnis);
                // The file name is the base name plus the suffix of the generator's current Excel
                // format. For base name "dg1", the name is "dg1" followed by that suffix.
                return new File(directory, fileNameWithoutSuffix + getExcelFormat().getFileSuffix());
            }
        }.createExcelFile();
    }

    static public void createExcelSheet(ExcelGenerator excelGen, NichtTeamDurchgangErgebnis durchgangErgebnis) {
        PaarScoreverfahren scoreverfahren = durchgangErgebnis.getDurchgang().getGruppe().getScoreverfahren();
        // Summed points and normalised results can use different decimal places, so each gets its
        // own styler below.
        int punkteNachkomma = scoreverfahren.getErgebnisSummiertNachkommastellen();
        int resultNachkomma = scoreverfahren.getErgebnisNormiertNachkommastellen();
        CellStyler punkteStyler = new DecimalStyler(punkteNachkomma);
        CellStyler resultStyler = new DecimalStyler(resultNachkomma);
        // The formatters created next refer to these stylers only by name, so the names registered
        // here must match the names passed to the CellFormatter constructors.
        excelGen.setCellStyler("PunkteStyler", punkteStyler);
        excelGen.setCellStyler("ResultStyler", resultStyler);
        CellFormatter punkteFormatter = new CellFormatter("PunkteStyler");
        CellFormatter resultFormatter = new CellFormatter("ResultStyler");
        List<Ergebnis> ergs = new ArrayList<>();
        // Grid row i reads the i-th entry of this list, so rows follow the order of
        // getSortierteErgebnisListe.
        ergs.addAll(durchgangErgebnis.getSortierteErgebnisListe());
        // The row count is fixed from the list size here, and every column reads the same list.
        // Each row index therefore stays inside the list.
        ColumnGrid grid = new ColumnGrid(ergs.size());
        grid.addColumn(new ErgebnisGridColumn(ergs, Result.RANK() + " " + Terms.FROM_RANGE(), Integer.class) {
            @Override
            protected Object getValue(Ergebnis ergebnis) {
                return ergebnis.getRangAb();
            }
        });
        grid.addColumn(new ErgebnisGridColumn(ergs, Result.RANK() + " " + Terms.TO_RANGE(), Integer.class) {
            @Override
            protected Object getValue(Ergebnis ergebnis) {
                // The "to" cell stays empty unless the rank is shared. Ranks 3 to 4 give 3 and 4,
                // while a sole rank 5 gives 5 and an empty cell.
                int rangAb = ergebnis.getRangAb();
                int rangBis = ergebnis.getRangBis();
                return rangBis != rangAb ? rangBis : null;
            }
        });
        grid.addColumn(new ErgebnisGridColumn(ergs, BridgeTerms.PAIR(), Integer.class) {
            @Override
            protected Object getValue(Ergebnis ergebnis) {
                return ergebnis.getPaar().getNummer();
            }
        });
        String verbandsnummer = PelmeTra.getLaendereinstellung().getVerbandsnrBez();
        grid.addColumn(new ErgebnisGridColumn(ergs, verbandsnummer, String.class) {
            @Override
            protected Object getValue(Ergebnis ergebnis) {
                // A pair without a first player gets empty cells instead of a failure.
                Spieler spieler = ergebnis.getPaar().getSpieler1();
                if (spieler != null) return spieler.getVerbandsnummer();
                else return null;
            }
        });
        grid.addColumn(new ErgebnisGridColumn(ergs, Terms.NAME(), String.class) {
            @Override
            protected Object getValue(Ergebnis ergebnis) {
                Spieler spieler = ergebnis.getPaar().getSpieler1();
                if (spieler != null) return spieler.getDarstellung();
                else return null;
            }
        });
        // For every tournament type other than INDIVIDUAL, a number column and a name column for
        // the second player follow. For INDIVIDUAL, only the first player is listed.
        if (durchgangErgebnis.getDurchgang().getGruppe().getTurnier().getArt() != Turnierart.INDIVIDUAL) {
            grid.addColumn(new ErgebnisGridColumn(ergs, verbandsnummer, String.class) {
                @Override
                protected Object getValue(Ergebnis ergebnis) {
                    Spieler spieler = ergebnis.getPaar().getSpieler2();
                    if (spieler != null) return spieler.getVerbandsnummer();
                    else return null;
                }
            });
            grid.addColumn(new ErgebnisGridColumn(ergs, Terms.NAME(), String.class) {
                @Override
                protected Object getValue(Ergebnis ergebnis) {
                    Spieler spieler = ergebnis.getPaar().getSpieler2();
                    if (spieler != null) return spieler.getDarstellung();
                    else return null;
                }
            });
        }

        // getColumnCount() is read before addColumn, so it gives the index the next column
        // receives. Moving this call after addColumn would put the points format on the following
        // column.
        excelGen.setCellFormatter(grid.getColumnCount(), punkteFormatter);
        grid.addColumn(new ErgebnisGridColumn(ergs, scoreverfahren.getErgebnisEinheitSummiert(), FixedDecimal.class) {
            @Override
            protected Object getValue(Ergebnis ergebnis) {
                return ergebnis.getGesamtpunkte();
            }
        });

        // Same index rule as above. This binds the result-decimal format to the last column.
        excelGen.setCellFormatter(grid.getColumnCount(), resultFormatter);
        grid.addColumn(new ErgebnisGridColumn(ergs, scoreverfahren.getErgebnisEinheitNormiert(), FixedDecimal.class) {
            @Override
            protected Object getValue(Ergebnis ergebnis) {
                return ergebnis.getErgebnis();
            }
        });

        excelGen.createSheetFromGrid(grid);
    }

    /**
     * Adapts one result field to the GridColumn interface. Subclasses give only the per-result
     * value, and the header and declared cell class are fixed at construction.
     */
    abstract private static class ErgebnisGridColumn implements GridColumn {

        private final String header;
        private final Class<?> columnClass;
        private final List<? extends Ergebnis> ergebnisse;

        ErgebnisGridColumn(List<? extends Ergebnis> ergebnisse, String header, Class<?> columnClass) {
            this.header = header;
            this.columnClass = columnClass;
            this.ergebnisse = ergebnisse;
        }

        public Object getHeaderValue() {
            return header;
        }

        public Class<?> getColumnClass() {
            return columnClass;
        }

        @Override
        public Object getValue(int row) {
            // Maps a grid row to the result at the same list index. A row outside 0 to size-1
            // makes List.get throw.
            return getValue(ergebnisse.get(row));
        }

        /**
         * A null return leaves the cell empty, as the rank and player columns rely on.
         */
        abstract protected Object getValue(Ergebnis ergebnis);
    }
}
