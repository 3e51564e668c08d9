/*
 * Exports an individual-tournament group to Excel: first the group's result sheet through the
 * non-team result exporter, then one sheet per session listing every pairing on every board with
 * its players, contract, lead, score and the four players' session results on that board. Each
 * session sheet is built by wrapping the session in a PaarungenGrid and passing it to the
 * ExcelGenerator. The new sheet is then renamed by indexing the workbook's last sheet, so the
 * rename has to follow its creation directly. Column formatters are reset before each sheet so
 * that columns 9 to 12 use a decimal styler set up for the group's scoring method.
 */
package de.pelmetra.generation.individual;

import de.pelmetra.generation.nichtteam.NichtTeamturnierGruppenErgebnisExcelPort;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.individual.IndividualDurchgang;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.ExcelGenerator;
import de.pelmetra.util.generation.Grid;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.apache.poi.ss.usermodel.Workbook;

public class IndividualturnierGruppenExcelPort {
	
	public static void createExcelSheets(ExcelGenerator excelGen, IndividualturnierGruppe gruppe) {
		NichtTeamturnierGruppenErgebnisExcelPort.createExcelSheet(excelGen, gruppe.getErgebnis());
		
		// The group name is used as a prefix only when the tournament has more than one group, so
		// that session sheets of different groups get different names.
		String prefix = gruppe.getTurnier().getAnzahlGruppen() > 1 ? gruppe.getName() + "-" : "";
		for (int i = 1; i <= gruppe.getAnzahlDurchgaenge(); i++) {
			IndividualDurchgang durchgang = gruppe.getDurchgang(i);
			createExcelSheet(excelGen, durchgang);

			Workbook workbook = excelGen.getWorkbook();
			String scope = Movements.SESSION()+" "+durchgang.getNummer();
			// Excel sheet names are limited to 31 characters, so the prefix is cut to 31 minus the
			// scope's length and the session label is kept whole; for a 9-character scope the
			// prefix gets at most 22. Colons are removed because Excel does not allow them in
			// sheet names.
			String sheetName = (Utilities.cut(prefix, 31-scope.length())+scope).replaceAll(":", "");
			try {
				// This relies on createExcelSheet having appended the session sheet as the
				// workbook's last sheet. If the name is rejected, a warning is logged, the sheet
				// keeps its default name and the export carries on.
				workbook.setSheetName(workbook.getNumberOfSheets()-1, sheetName);
			} catch (Exception e) {
				PelmeTraLogging.getLogger().log(Level.WARNING, "Error setting Excel-Sheet name: "+sheetName, e);
			}
		}
	}
	
	private static void createExcelSheet(ExcelGenerator excelGen, IndividualDurchgang durchgang) {
		PaarScoreverfahren scoreverfahren = durchgang.getGruppe().getScoreverfahren();
		// The number of decimals comes from the scoring method's setting for summed results and
		// drives the styler for the four matchpoint columns.
		int punkteNachkomma = scoreverfahren.getErgebnisSummiertNachkommastellen();
		
		ExcelGenerator.CellStyler punkteStyler = new ExcelGenerator.DecimalStyler(punkteNachkomma);
		excelGen.setCellStyler("PunkteStyler", punkteStyler);
		ExcelGenerator.CellFormatter punkteFormatter = new ExcelGenerator.CellFormatter("PunkteStyler");
		
		// The reset keeps formatters from the previous sheet from carrying over. Columns 9 to 12
		// are the ones that getColumnClass reports as FixedDecimal.
		excelGen.resetColumnFormatters();
		excelGen.setCellFormatter(9, punkteFormatter);
		excelGen.setCellFormatter(10, punkteFormatter);
		excelGen.setCellFormatter(11, punkteFormatter);
		excelGen.setCellFormatter(12, punkteFormatter);
		
		Grid grid = new PaarungenGrid(durchgang);
		excelGen.createSheetFromGrid(grid);
	}
	
	/**
	 * Flattens the session into one row per pairing, taking boards in the order getBoards returns
	 * them and each board's pairings in order.
	 */
	private static class PaarungenGrid implements Grid {
		private final List<Paarung> paarungen;
		private final Durchgang durchgang;
		
		PaarungenGrid(Durchgang durchgang) {
			this.durchgang = durchgang;
			paarungen = new ArrayList<Paarung>();
			for (Board board : durchgang.getBoards())
				paarungen.addAll(board.getPaarungen());
		}

		@Override
		public int getColumnCount() {
			return 13;
		}

		@Override
		public int getRowCount() {
			return paarungen.size();
		}

		@Override
		public Object getHeaderValue(int col) {
			switch (col) {
			case 0: return Movements.BOARD();
			case 1: return Scoring.SCOREGROUP();
			case 2: return BridgeTerms.NORTH_ABBREVIATION();
			case 3: return BridgeTerms.SOUTH_ABBREVIATION();
			case 4: return BridgeTerms.EAST_ABBREVIATION();
			case 5: return BridgeTerms.WEST_ABBREVIATION();
			case 6: return BridgeTerms.CONTRACT();
			case 7: return BridgeTerms.LEAD();
			case 8: return Scoring.SCORE();
			case 9: return Scoring.MATCHPOINTS_ABBREVIATION()+" "+BridgeTerms.NORTH_ABBREVIATION();
			case 10: return Scoring.MATCHPOINTS_ABBREVIATION()+" "+BridgeTerms.SOUTH_ABBREVIATION();
			case 11: return Scoring.MATCHPOINTS_ABBREVIATION()+" "+BridgeTerms.EAST_ABBREVIATION();
			case 12: return Scoring.MATCHPOINTS_ABBREVIATION()+" "+BridgeTerms.WEST_ABBREVIATION();
				default: return null;
			}
		}

		@Override
		public Object getValue(int row, int col) {
			// A null list entry gives a row with every cell null instead of failing.
			Paarung p = paarungen.get(row);
			if (p == null) return null;

			switch (col) {
			case 0: return p.getBoard().getNummer();
			case 1: return p.getScoregruppe();
			// Columns 2 to 5 apply Individualturnier.nr1 and nr2 to the north-south and east-west
			// sides. Columns 9 to 12 look up the session result on this board for the same four
			// values, so each result lines up with its player column (N, S, E, W).
			case 2: return Individualturnier.nr1(p.getNordSued());
			case 3: return Individualturnier.nr2(p.getNordSued());
			case 4: return Individualturnier.nr1(p.getOstWest());
			case 5: return Individualturnier.nr2(p.getOstWest());
			// Contract, lead and score are turned into text with Utilities.toStringHandleNull,
			// which matches the String class reported for columns 6 to 8.
			case 6: return Utilities.toStringHandleNull(p.getKontrakt());
			case 7: return Utilities.toStringHandleNull(p.getAusspiel());
			case 8: return Utilities.toStringHandleNull(p.getScore());
			case 9: return durchgang.getErgebnisFuerBoard(Individualturnier.nr1(p.getNordSued()), p.getBoard());
			case 10: return durchgang.getErgebnisFuerBoard(Individualturnier.nr2(p.getNordSued()), p.getBoard());
			case 11: return durchgang.getErgebnisFuerBoard(Individualturnier.nr1(p.getOstWest()), p.getBoard());
			case 12: return durchgang.getErgebnisFuerBoard(Individualturnier.nr2(p.getOstWest()), p.getBoard());
				default: return null;
			}
		}
		
		@Override
		public Class<?> getColumnClass(int col) {
			// These classes must match what getValue returns and the formatters set in
			// createExcelSheet; changing a column means updating all three together.
			switch (col) {
			case 0: return Integer.class;
			case 1: return Integer.class;
			case 2: return Integer.class;
			case 3: return Integer.class;
			case 4: return Integer.class;
			case 5: return Integer.class;
			case 6: return String.class;
			case 7: return String.class;
			case 8: return String.class;
			case 9: return FixedDecimal.class;
			case 10: return FixedDecimal.class;
			case 11: return FixedDecimal.class;
			case 12: return FixedDecimal.class;
				default: return null;				
			}
		}
	}		
}
