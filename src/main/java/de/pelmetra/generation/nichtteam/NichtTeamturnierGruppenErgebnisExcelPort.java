/*
 * Writes the overall result of a group in a pair or individual event to one Excel sheet and names
 * that sheet after the result term. createExcelFile wraps createExcelSheet in a file generator.
 * createExcelSheet registers decimal stylers from the group's scoring method, then builds a
 * ColumnGrid over the group's result list. The columns are ranks, pair number, player numbers and
 * names, an optional qualifier score, per-session points, totals, and an optional master-point
 * column. Number formats are tied to column indexes by calling setCellFormatter with the current
 * column count right before each addColumn. Because of this, adding, removing or reordering
 * columns must keep those pairs together.
 */
package de.pelmetra.generation.nichtteam;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.ExcelFileGenerator;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Qualification;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis.Ergebnis;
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

public class NichtTeamturnierGruppenErgebnisExcelPort {

    /**
     * generate() fills the sheet through this generator and returns the directory plus the base
     * name with the current format's suffix. createExcelFile() then runs the generator.
     */
    static public void createExcelFile(NichtTeamturnierGruppenErgebnis gesamtErgebnis, File directory, String fileNameWithoutSuffix) {
        new ExcelFileGenerator(Result.RESULT()) {
            @Override
            protected File generate() {
                createExcelSheet(this, gesamtErgebnis);
                return new File(directory, fileNameWithoutSuffix + getExcelFormat().getFileSuffix());
            }
        }.createExcelFile();
    }

    static public void createExcelSheet(ExcelGenerator excelGen, NichtTeamturnierGruppenErgebnis gesamtErgebnis) {
        // The summed and normalised values each take their decimal places from the group's scoring
        // method.
        PaarScoreverfahren scoreverfahren = gesamtErgebnis.getGruppe().getScoreverfahren();
        int punkteNachkomma = scoreverfahren.getErgebnisSummiertNachkommastellen();
        int resultNachkomma = scoreverfahren.getErgebnisNormiertNachkommastellen();
        CellStyler punkteStyler = new DecimalStyler(punkteNachkomma);
        CellStyler resultStyler = new DecimalStyler(resultNachkomma);
        excelGen.setCellStyler("PunkteStyler", punkteStyler);
        excelGen.setCellStyler("ResultStyler", resultStyler);
        CellFormatter punkteFormatter = new CellFormatter("PunkteStyler");
        CellFormatter resultFormatter = new CellFormatter("ResultStyler");
        // Verbandsnummern als Zahl ausgeben, sofern sie numerisch sind
        CellFormatter verbandsnrFormatter = new CellFormatter() {
            @Override
            public Object format(Object value) {
                // A null passes through unchanged. Any other value is tried as an int through its
                // string form: "12345" becomes 12345 and "00123" becomes 123. A value that is not
                // a plain int, such as "A-12" or a number beyond the int range, is returned as it
                // was.
                if (value != null) {
                    try {
                        return Integer.parseInt(value.toString());
                    } catch (NumberFormatException e) {
                        return value;
                    }
                } else return value;
            }
        };
        // The grid reads this list directly by index, so rows keep the order getErgebnisListe
        // returns.
        List<Ergebnis> ergs = gesamtErgebnis.getErgebnisListe();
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
                // When ranks are shared, both bounds are shown. Ranks 7 to 9 give 7 and 9, and a
                // sole rank 4 leaves the "to" cell empty.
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
        // Binds the membership-number formatter to the index the next column will get. Both
        // player-number columns need this call placed just before their addColumn.
        excelGen.setCellFormatter(grid.getColumnCount(), verbandsnrFormatter);
        grid.addColumn(new ErgebnisGridColumn(ergs, verbandsnummer, Integer.class) {
            @Override
            protected Object getValue(Ergebnis ergebnis) {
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
        // The second player's number and name columns are added only when the tournament type is
        // not INDIVIDUAL.
        if (gesamtErgebnis.getGruppe().getTurnier().getArt() != Turnierart.INDIVIDUAL) {
            excelGen.setCellFormatter(grid.getColumnCount(), verbandsnrFormatter);
            grid.addColumn(new ErgebnisGridColumn(ergs, verbandsnummer, Integer.class) {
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

        // Adds the qualifier score column only for groups with qualification, formatted like
        // summed points.
        if (gesamtErgebnis.mitQualifikation()) {
            excelGen.setCellFormatter(grid.getColumnCount(), punkteFormatter);
            grid.addColumn(new ErgebnisGridColumn(ergs, Qualification.QUALIFIER(), FixedDecimal.class) {
                @Override
                protected Object getValue(Ergebnis ergebnis) {
                    return ergebnis.getQualifikationsErgebnis();
                }
            });
        }

        // With more than one session, each session gets its own points column. For bisDurchgang 3,
        // the headers are session 1, 2 and 3, read from list indexes 0, 1 and 2.
        if (gesamtErgebnis.getBisDurchgang() > 1) {
            for (int i = 1; i <= gesamtErgebnis.getBisDurchgang(); i++) {
                excelGen.setCellFormatter(grid.getColumnCount(), punkteFormatter);
                // The loop variable changes on each pass and cannot be captured by the anonymous
                // class, so each column keeps its own final copy.
                final int dg = i;
                grid.addColumn(new ErgebnisGridColumn(ergs, Movements.SESSION() + " " + i, FixedDecimal.class) {
                    @Override
                    protected Object getValue(Ergebnis ergebnis) {
                        // This assumes each result holds at least bisDurchgang session results. A
                        // shorter list makes get throw when the cell is read.
                        return ergebnis.getDurchgangsErgebnisse().get(dg - 1)
                                .getGesamtpunkte();
                    }
                });
            }
        } else if (gesamtErgebnis.mitQualifikation()) {
            // With a single session and qualification, the first session's points appear once
            // under the final heading instead of as a session column.
            excelGen.setCellFormatter(grid.getColumnCount(), punkteFormatter);
            grid.addColumn(new ErgebnisGridColumn(ergs, Qualification.FINAL(), FixedDecimal.class) {
                @Override
                protected Object getValue(Ergebnis ergebnis) {
                    return ergebnis.getDurchgangsErgebnisse().get(0)
                            .getGesamtpunkte();
                }
            });
        }

        // The total-points column always follows the optional columns, so its index depends on the
        // branches above.
        excelGen.setCellFormatter(grid.getColumnCount(), punkteFormatter);
        grid.addColumn(new ErgebnisGridColumn(ergs, scoreverfahren.getErgebnisEinheitSummiert(), FixedDecimal.class) {
            @Override
            protected Object getValue(Ergebnis ergebnis) {
                return ergebnis.getGesamtpunkte();
            }
        });

        // The normalised result uses its own decimal places, through the ResultStyler name.
        excelGen.setCellFormatter(grid.getColumnCount(), resultFormatter);
        grid.addColumn(new ErgebnisGridColumn(ergs, scoreverfahren.getErgebnisEinheitNormiert(), FixedDecimal.class) {
            @Override
            protected Object getValue(Ergebnis ergebnis) {
                return ergebnis.getErgebnis();
            }
        });

        // The master-point column is added only when the group has an MP group, and is headed by
        // that group's short code. No formatter is bound to it.
        gesamtErgebnis.getGruppe().getMPGruppe().ifPresent(mpGruppe -> {
            String mpKuerzel = mpGruppe.getKuerzel();
            grid.addColumn(new ErgebnisGridColumn(ergs, mpKuerzel, Integer.class) {
                @Override
                protected Object getValue(Ergebnis ergebnis) {
                    MPWertung mpWertung = ergebnis.getMP();
                    // A result without a master-point rating gets an empty cell.
                    return mpWertung != null ? mpWertung.getPunkte() : null;
                }
            });
        });

        excelGen.createSheetFromGrid(grid);

        Workbook workbook = excelGen.getWorkbook();
        // Renames the workbook's last sheet to the result term.
        workbook.setSheetName(workbook.getNumberOfSheets() - 1, de.pelmetra.i18n.Result.RESULT());
    }

    /**
     * Adapts one result field to GridColumn. Each anonymous subclass supplies only the per-result
     * value, while the header, cell class and shared result list come through the constructor.
     */
    abstract static class ErgebnisGridColumn implements GridColumn {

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
            // Row n reads the result at list index n. An index outside the list makes List.get
            // throw.
            return getValue(ergebnisse.get(row));
        }

        abstract protected Object getValue(Ergebnis ergebnis);
    }
}
