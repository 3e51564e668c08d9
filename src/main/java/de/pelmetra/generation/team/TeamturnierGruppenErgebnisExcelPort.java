/*
 * Builds the result sheet of a team tournament group, one row per team result in sorted order,
 * either as a standalone Excel file or as a sheet inside a workbook that is already being built.
 * Each column is an ErgebnisGridColumn that turns a row index into an Ergebnis from the shared
 * sorted list and reads one value from it. Number formats are attached by column index on the
 * ExcelGenerator, so each formatter is registered just before its column is added. The sheet is
 * created from the grid and renamed last.
 */
package de.pelmetra.generation.team;

import static de.pelmetra.i18n.BridgeTerms.TEAM;
import static de.pelmetra.i18n.Result.RANK;
import static de.pelmetra.i18n.Result.RESULT;
import static de.pelmetra.i18n.Terms.FROM_RANGE;
import static de.pelmetra.i18n.Terms.NAME;
import static de.pelmetra.i18n.Terms.TO_RANGE;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.ExcelFileGenerator;
import de.pelmetra.masterpunkte.MPGruppe;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis.Ergebnis;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.generation.ColumnGrid;
import de.pelmetra.util.generation.ExcelGenerator;
import de.pelmetra.util.generation.ExcelGenerator.CellFormatter;
import de.pelmetra.util.generation.ExcelGenerator.CellStyler;
import de.pelmetra.util.generation.ExcelGenerator.DecimalStyler;
import de.pelmetra.util.generation.GridColumn;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.util.List;

import org.apache.poi.ss.usermodel.Workbook;

public class TeamturnierGruppenErgebnisExcelPort {

    /**
     * Wraps createExcelSheet in an ExcelFileGenerator whose generate() fills the workbook and
     * returns the target file; the suffix comes from the generator's current Excel format, so
     * callers pass the name without an extension.
     */
    public static void createExcelFile(final TeamturnierGruppenErgebnis gesamtErgebnis, final File directory, final String fileNameWithoutSuffix) {
        new ExcelFileGenerator(RESULT()) {
            @Override
            protected File generate() {
                createExcelSheet(this, gesamtErgebnis);
                return new File(directory, fileNameWithoutSuffix + getExcelFormat().getFileSuffix());
            }
        }.createExcelFile();
    }

    public static void createExcelSheet(final ExcelGenerator excelGen, final TeamturnierGruppenErgebnis gesamtErgebnis) {

        // Decimal places for primary and secondary points come from the group's team scoring
        // method, so both point columns match how that method rounds.
        TeamScoreverfahren scoreverfahren = gesamtErgebnis.getGruppe().getTeamScoreverfahren();
        int nachkomma = scoreverfahren.getNachkommastellen();
        int sekundaerNachkomma = scoreverfahren.getSekundaerNachkommastellen();

        CellStyler punkteStyler = new DecimalStyler(nachkomma);
        CellStyler sekundaerStyler = new DecimalStyler(sekundaerNachkomma);
        // Stylers are registered under names, and the CellFormatters below refer to them only by
        // those names, so registration must come first.
        excelGen.setCellStyler("PunkteStyler", punkteStyler);
        excelGen.setCellStyler("SekundaerStyler", sekundaerStyler);

        CellFormatter punkteFormatter = new CellFormatter("PunkteStyler");
        CellFormatter sekundaerFormatter = new CellFormatter("SekundaerStyler");
        // Numeric member numbers such as "12345" are written as the number 12345; values that do
        // not parse, such as "A-12", stay as they are; null passes through unchanged.
        CellFormatter verbandsnrFormatter = new CellFormatter() {
            @Override
            public Object format(final Object value) {
                if (value != null) {
                    try {
                        return Integer.parseInt(value.toString());
                    } catch (final NumberFormatException e) {
                        return value;
                    }
                } else {
                    return value;
                }
            }
        };

        List<Ergebnis> ergs = gesamtErgebnis.getSortierteErgebnisListe();

        // The widest team sets how many player column pairs the sheet gets: with teams of 4 and 6
        // players there are 6 pairs, and the 4-player team leaves pairs 5 and 6 empty.
        int maxAnzSpieler = 0;
        for (Team team : gesamtErgebnis.getErgebnisse().keySet()) {
            int anzSpieler = team.getSpieler().size();
            maxAnzSpieler = Math.max(maxAnzSpieler, anzSpieler);
        }

        // The row count is the size of the sorted list, which is also the list every column
        // indexes into.
        ColumnGrid grid = new ColumnGrid(ergs.size());
        grid.addColumn(new ErgebnisGridColumn(ergs, RANK() + " " + FROM_RANGE(), Integer.class) {
            @Override
            protected Object getValue(Ergebnis ergebnis) {
                return ergebnis.getRangAb();
            }
        });
        grid.addColumn(new ErgebnisGridColumn(ergs, RANK() + " " + TO_RANGE(), Integer.class) {
            @Override
            protected Object getValue(Ergebnis ergebnis) {
                int rangAb = ergebnis.getRangAb();
                int rangBis = ergebnis.getRangBis();
                // A team tied for ranks 3 to 4 shows 3 and 4; a team alone on rank 2 shows 2 and
                // an empty cell.
                return (rangBis != rangAb) ? rangBis : null;
            }
        });
        grid.addColumn(new ErgebnisGridColumn(ergs, TEAM(), Integer.class) {
            @Override
            protected Object getValue(Ergebnis ergebnis) {
                return ergebnis.getTeam().getNummer();
            }
        });

        String verbandsnummer = PelmeTra.getLaendereinstellung().getVerbandsnrBez();
        // Each player slot adds two columns, member number then name. After the three fixed
        // columns, slot i lands in columns 3+2i and 4+2i. index is copied into a final local so
        // the anonymous columns can capture it.
        for (int i = 0; i < maxAnzSpieler; i++) {
            final int index = i;

            // getColumnCount() before addColumn is the index the next column will get, which is
            // how the formatter lands on the member number column.
            excelGen.setCellFormatter(grid.getColumnCount(), verbandsnrFormatter);
            grid.addColumn(new ErgebnisGridColumn(ergs, verbandsnummer, String.class) {
                @Override
                protected Object getValue(Ergebnis ergebnis) {
                    List<Spieler> spieler = ergebnis.getTeam().getSpieler();
                    Spieler s = (spieler.size() > index) ? spieler.get(index) : null;
                    if (s != null) {
                        return s.getVerbandsnummer();
                    } else {
                        return null;
                    }
                }
            });

            grid.addColumn(new ErgebnisGridColumn(ergs, NAME(), String.class) {
                @Override
                protected Object getValue(Ergebnis ergebnis) {
                    List<Spieler> spieler = ergebnis.getTeam().getSpieler();
                    Spieler s = (spieler.size() > index) ? spieler.get(index) : null;
                    if (s != null) {
                        return s.getDarstellung();
                    } else {
                        return null;
                    }
                }
            });
        }

        // With 6 player slots the points column is at 3+2*6 = 15 and the secondary points column
        // at 16.
        excelGen.setCellFormatter(grid.getColumnCount(), punkteFormatter);
        grid.addColumn(new ErgebnisGridColumn(ergs, scoreverfahren.getEinheit(), FixedDecimal.class) {
            @Override
            protected Object getValue(Ergebnis ergebnis) {
                return ergebnis.getSiegpunkte();
            }
        });
        excelGen.setCellFormatter(grid.getColumnCount(), sekundaerFormatter);
        grid.addColumn(new ErgebnisGridColumn(ergs, scoreverfahren.getSekundaerEinheit(), FixedDecimal.class) {
            @Override
            protected Object getValue(Ergebnis ergebnis) {
                return ergebnis.getSekundaerpunkte();
            }
        });

        // The masterpoint column exists only if the group has a masterpoint group; a team without
        // a masterpoint rating gets an empty cell.
        gesamtErgebnis.getGruppe().getMPGruppe().ifPresent((MPGruppe mpGruppe) -> {
            String mpKuerzel = mpGruppe.getKuerzel();
            grid.addColumn(new ErgebnisGridColumn(ergs, mpKuerzel, Integer.class) {
                @Override
                protected Object getValue(Ergebnis ergebnis) {
                    MPWertung mpWertung = ergebnis.getMP();
                    return (mpWertung != null) ? mpWertung.getPunkte() : null;
                }
            });
        });

        excelGen.createSheetFromGrid(grid);

        Workbook workbook = excelGen.getWorkbook();
        // The new sheet is the last one in the workbook, so it is renamed by that position.
        workbook.setSheetName(workbook.getNumberOfSheets()-1, RESULT());
    }

    /**
     * Adapts a header, a cell class and a per-result getter to GridColumn; it keeps a reference to
     * the list it is given, so row must be a valid index into that list.
     */
    static abstract class ErgebnisGridColumn implements GridColumn {

        private final String header;
        private final Class<?> columnClass;
        private final List<? extends Ergebnis> ergebnisse;

        ErgebnisGridColumn(List<? extends Ergebnis> ergebnisse, String header, Class<?> columnClass) {
            this.header = header;
            this.columnClass = columnClass;
            this.ergebnisse = ergebnisse;
        }

        @Override
        public Object getHeaderValue() {
            return header;
        }

        @Override
        public Class<?> getColumnClass() {
            return columnClass;
        }

        @Override
        public Object getValue(int row) {
            // Maps the grid row straight to the list position, so row 0 is the first sorted
            // result.
            return getValue(ergebnisse.get(row));
        }

        protected abstract Object getValue(Ergebnis ergebnis);
    }

}
