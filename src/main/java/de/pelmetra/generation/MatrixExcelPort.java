/*
 * Builds an Excel workbook for one group with one sheet per board series of each session. Rows are
 * the pairs with a result on at least one board of that series. The columns are number, name, one
 * column per board and closing totals. An anonymous ExcelFileGenerator fills the sheets in
 * generate and then names the file, and createExcelFile drives that sequence. A decimal styler
 * registered under "PunkteStyler" formats every FixedDecimal cell with the scoring method's number
 * of summed decimals.
 */
package de.pelmetra.generation;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.SingleBoardserieDurchgang;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgangErgebnis;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.ColumnGrid;
import de.pelmetra.util.generation.ExcelGenerator;
import de.pelmetra.util.generation.GridColumn;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.poi.ss.usermodel.Workbook;

public class MatrixExcelPort {

	/**
	 * The file name is an optional date prefix (the tournament date, or today when it has none),
	 * then the matrix term. Multi-group tournaments add "_<group>_" before the format suffix. With
	 * the date prefix on and group "A", that gives the date, "_", the matrix term and "_A_".
	 */
	public static void createExcelFile(Gruppe gruppe) {
		new ExcelFileGenerator(Result.MATRIX()) {
			
			@Override
			protected File generate() throws Exception {
				createExcelSheets(this, gruppe);
				
				StringBuilder sb = new StringBuilder();
				
				if(PelmeTraPreferences.getHTMLFileDatePrefix()) {
					Date datum = gruppe.getTurnier().getDatum();
					if(datum == null) {
						datum = new Date();
					}
					sb.append(Utilities.yyyy_MM_dd(datum));
					sb.append('_');
				}
				sb.append(Result.MATRIX());
				if(gruppe.getTurnier().getAnzahlGruppen() > 1) {
					sb.append('_');
					sb.append(gruppe.getName());
					sb.append('_');
				}
				return new File(PelmeTra.getExcelDir(), sb.toString() + getExcelFormat().getFileSuffix());
			}

		}.createExcelFile();		
	}
	
	private static void createExcelSheets(ExcelGenerator excelGen, Gruppe gruppe) {
		Workbook workbook = excelGen.getWorkbook();
		PaarScoreverfahren scoreverfahren = gruppe.getScoreverfahren();
		
		int punkteNachkomma = scoreverfahren.getErgebnisSummiertNachkommastellen();
		// The styler must be registered under this name before the FixedDecimal formatter refers
		// to it.
		ExcelGenerator.CellStyler punkteStyler = new ExcelGenerator.DecimalStyler(punkteNachkomma);
		excelGen.setCellStyler("PunkteStyler", punkteStyler);
		excelGen.setCellFormatter(FixedDecimal.class, new ExcelGenerator.CellFormatter("PunkteStyler"));

		for(int i = 1; i <= gruppe.getAnzahlDurchgaenge(); i++) {
			Durchgang durchgang = gruppe.getDurchgang(i);
			for(Boardserie serie : durchgang.getBoardserien()) {
				// A fresh copy is needed per series because removeIf trims it to that series.
				List<Paar> paare = new ArrayList<>(gruppe.getPaare(false, false));
				// Drops pairs whose result is null on every board of the series, such as a pair
				// absent for the whole series.
				paare.removeIf(p -> serie.getBoards().stream().allMatch(b -> durchgang.getErgebnisFuerBoard(p.getNummer(), b) == null));
				
				// The grid has one row per remaining pair, and every column reads paare by row
				// index, so the list must not change after this point.
				ColumnGrid grid = new ColumnGrid(paare.size());
				
				grid.addColumn(new GridColumn() {
					
					@Override
					public Object getHeaderValue() {
						return Terms.NR();
					}
					
					@Override
					public Object getValue(int row) {
						return paare.get(row).getNummer();
					}
					
					@Override
					public Class<?> getColumnClass() {
						return Integer.class;
					}
				});

				grid.addColumn(new GridColumn() {
					
					@Override
					public Object getHeaderValue() {
						return gruppe instanceof IndividualturnierGruppe ? Players.PLAYER() : BridgeTerms.PAIR();
					}
					
					@Override
					public Object getValue(int row) {
						return paare.get(row).toString();
					}
					
					@Override
					public Class<?> getColumnClass() {
						return String.class;
					}
				});				
				
				// One column per board. A null result leaves the cell empty.
				for(Board board : serie.getBoards()) {
					grid.addColumn(new GridColumn() {
	
						@Override
						public Object getHeaderValue() {
							return board.getNummer();
						}

						@Override
						public Object getValue(int row) {
							return durchgang.getErgebnisFuerBoard(paare.get(row).getNummer(), board);
						}
	
						@Override
						public Class<?> getColumnClass() {
							return FixedDecimal.class;
						}
					});
				}
				
				// Only sessions with a single board series have a session result. The adjustment
				// and correction columns appear only when at least one pair has a non-zero value
				// there.
				if(durchgang instanceof SingleBoardserieDurchgang) {
					if(paare.stream().anyMatch(p -> durchgang.getErgebnis().getErgebnis(p.getNummer()).getAnzahlAufwertungen() > 0)) {
						grid.addColumn(new GridColumn() {
							
							@Override
							public Object getHeaderValue() {
								return "";
							}
							
							@Override
							public Object getValue(int row) {
								NichtTeamDurchgangErgebnis.Ergebnis erg = durchgang.getErgebnis().getErgebnis(paare.get(row).getNummer());
								if(erg.getAnzahlAufwertungen() > 0) {
									// The shown adjustment is the per-adjustment value times the
									// count. For example, value 60 with 2 adjustments shows 120.
									return erg.getAufwertungswert().multiply(erg.getAnzahlAufwertungen());
								} else {
									return null;
								}
							}
							
							@Override
							public Class<?> getColumnClass() {
								return FixedDecimal.class;
							}
						});
					}
					
					if(paare.stream().anyMatch(p -> durchgang.getErgebnis().getErgebnis(p.getNummer()).getKorrekturpunktSumme().signum() != 0)) {
						grid.addColumn(new GridColumn() {
							
							@Override
							public Object getHeaderValue() {
								return BridgeTerms.CORRECTION_POINTS_ABBREVIATION();
							}
							
							@Override
							public Object getValue(int row) {
								NichtTeamDurchgangErgebnis.Ergebnis erg = durchgang.getErgebnis().getErgebnis(paare.get(row).getNummer());
								FixedDecimal korr = erg.getKorrekturpunktSumme();
								// A zero correction is left blank rather than shown as 0.
								return korr.signum() != 0 ? korr : null;
							}
							
							@Override
							public Class<?> getColumnClass() {
								return FixedDecimal.class;
							}
						});
					}
					
					// The total here is the session result's overall points, so it includes
					// adjustments and corrections.
					grid.addColumn(new GridColumn() {
						
						@Override
						public Object getHeaderValue() {
							return "\u2211";
						}
						
						@Override
						public Object getValue(int row) {
							NichtTeamDurchgangErgebnis.Ergebnis erg = durchgang.getErgebnis().getErgebnis(paare.get(row).getNummer());
							return erg.getGesamtpunkte();
						}
						
						@Override
						public Class<?> getColumnClass() {
							return FixedDecimal.class;
						}
					});		
				} else {
					// For a session with several series, the total is the sum of the non-null
					// board results of this series, or null if every board is null.
					grid.addColumn(new GridColumn() {
						
						@Override
						public Object getHeaderValue() {
							return "\u2211";
						}
						
						@Override
						public Object getValue(int row) {
							return serie.getBoards().stream()
										.map(b -> durchgang.getErgebnisFuerBoard(paare.get(row).getNummer(), b))
										.filter(Objects::nonNull)
										.reduce(FixedDecimal::add)
										.orElse(null);
						}
						
						@Override
						public Class<?> getColumnClass() {
							return FixedDecimal.class;
						}
					});								
				}
				excelGen.createSheetFromGrid(grid);
				// Names the sheet just created: the session term, plus for multi-series sessions
				// the series text with colons removed, since Excel sheet names may not contain
				// colons.
				workbook.setSheetName(workbook.getNumberOfSheets() - 1, Movements.SESSION_X(i) + (durchgang instanceof SingleBoardserieDurchgang ? "" : " " + serie.toString().replaceAll(":", "")));
			}
		}
	}
}
