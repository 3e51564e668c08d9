/*
 * Exports one pair tournament group to Excel. The group's overall result sheet comes first,
 * through the non-team exporter. Then each session gets a sheet listing every board's pairings
 * with contract, lead, score and both sides' matchpoints. Before each grid is written, column
 * formatters are reset and columns 7 and 8 get a decimal style with the scoring method's
 * summed-result decimals. The workbook's last sheet is then renamed. PaarungenGrid flattens all
 * boards' pairings into one row list and maps each column to header text, value and type.
 */
package de.pelmetra.generation.paar;

import de.pelmetra.generation.nichtteam.NichtTeamturnierGruppenErgebnisExcelPort;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.paar.PaarDurchgang;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.ExcelGenerator;
import de.pelmetra.util.generation.Grid;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.apache.poi.ss.usermodel.Workbook;

public class PaarturnierGruppenExcelPort {
	
	public static void createExcelSheets(ExcelGenerator excelGen, PaarturnierGruppe gruppe) {
		NichtTeamturnierGruppenErgebnisExcelPort.createExcelSheet(excelGen, gruppe.getErgebnis());
		// The group name prefix is used only when the tournament has more than one group.
		String prefix = gruppe.getTurnier().getAnzahlGruppen() > 1 ? (gruppe.getName() + "-") : "";
		
		// Sessions are numbered from 1 up to and including the count.
		for (int i=1; i<=gruppe.getAnzahlDurchgaenge(); i++) {
			PaarDurchgang durchgang = gruppe.getDurchgang(i);
			createExcelSheet(excelGen, durchgang);
			Workbook workbook = excelGen.getWorkbook();
			String scope = Movements.SESSION() + " " + durchgang.getNummer();
			// Excel limits sheet names to 31 characters and forbids colons. The prefix is cut so
			// that prefix plus scope fits; a 9-character scope leaves 22 characters for the
			// prefix.
			String sheetName = (Utilities.cut(prefix, 31 - scope.length()) + scope).replaceAll(":", "");
			// A failed rename is only logged as a warning, and the loop goes on with the next
			// session.
			try {
				workbook.setSheetName(workbook.getNumberOfSheets()-1, sheetName);
			} catch (Exception e) {
				PelmeTraLogging.getLogger().log(Level.WARNING, "Error setting Excel-Sheet name: " + sheetName, e);
			}
		}
	}
	
	private static void createExcelSheet(ExcelGenerator excelGen, PaarDurchgang durchgang) {
		PaarScoreverfahren scoreverfahren = durchgang.getGruppe().getScoreverfahren();
        int punkteNachkomma = scoreverfahren.getErgebnisSummiertNachkommastellen();
        ExcelGenerator.CellStyler punkteStyler = new ExcelGenerator.DecimalStyler(punkteNachkomma);
        // The styler is registered under the name that the formatter below refers to, so
        // registration has to come first.
        excelGen.setCellStyler("PunkteStyler", punkteStyler);
        ExcelGenerator.CellFormatter punkteFormatter = new ExcelGenerator.CellFormatter("PunkteStyler");
        // The formatters are cleared for this sheet, and then only the matchpoint columns 7 and 8
        // get the decimal formatter.
        excelGen.resetColumnFormatters();
        excelGen.setCellFormatter(7, punkteFormatter);
        excelGen.setCellFormatter(8, punkteFormatter);

        Grid grid = new PaarungenGrid(durchgang); 
		excelGen.createSheetFromGrid(grid);
	}

	private static class PaarungenGrid implements Grid {
		
		/**
		 * One row per pairing, with the pairings of all boards in the order the session returns
		 * its boards.
		 */
		private final List<Paarung> paarungen;
		private final Durchgang durchgang;
		
		PaarungenGrid(Durchgang durchgang) {
			this.durchgang = durchgang;
			paarungen = new ArrayList<>();
			for (Board b : durchgang.getBoards()) {
				paarungen.addAll(b.getPaarungen());
			}
		}
		
        @Override
        public int getColumnCount() {
        	// The column indices 0 to 8 must agree across the header, value and column-class
        	// methods.
        	return 9;
        }

        @Override
        public int getRowCount() {
        	return paarungen.size();
        }

        @Override
        public Object getHeaderValue(int col) {
        	switch(col) {
        	case 0:
        		return Movements.BOARD();
        	case 1:
        		return Scoring.SCOREGROUP();
        	case 2:
        		return BridgeTerms.NORTH_SOUTH_ABBREVIATION();
        	case 3:
        		return BridgeTerms.EAST_WEST_ABBREVIATION();
        	case 4:
        		return BridgeTerms.CONTRACT();
        	case 5:
        		return BridgeTerms.LEAD();
        	case 6:
        		return Scoring.SCORE();
        	case 7:
        		return Scoring.MATCHPOINTS_ABBREVIATION() + " " + BridgeTerms.NORTH_SOUTH_ABBREVIATION();
        	case 8:
        		return Scoring.MATCHPOINTS_ABBREVIATION() + " " + BridgeTerms.EAST_WEST_ABBREVIATION();
        	}
        	return null;
        }

        @Override
        public Object getValue(int row, int col) {
        	Paarung p = paarungen.get(row);
        	// A null pairing yields null in every column of its row.
        	if (p == null) {
        		return null;
        	}
        	switch(col) {
        	case 0:
        		return p.getBoard().getNummer();
        	case 1:
        		return p.getScoregruppe();
        	case 2:
        		return p.getNordSued();
        	case 3:
        		return p.getOstWest();
        	case 4:
        		return Utilities.toStringHandleNull(p.getKontrakt());
        	case 5:
        		return Utilities.toStringHandleNull(p.getAusspiel());
        	case 6:
        		return Utilities.toStringHandleNull(p.getScore());
        	case 7:
        		// North-South matchpoints for this board come from the session's results by pair
        		// number; column 8 does the same for East-West.
        		return durchgang.getErgebnisFuerBoard(p.getNordSued(), p.getBoard());
        	case 8:
        		return durchgang.getErgebnisFuerBoard(p.getOstWest(), p.getBoard());
        	}
        	return null;
        }

        @Override
        public Class<?> getColumnClass(int col) {
        	switch(col) {
        	case 0:
        		return Integer.class;
        	case 1:
        		return Integer.class;
        	case 2:
        		return Integer.class;
        	case 3:
        		return Integer.class;
        	case 4:
        		return String.class;
        	case 5:
        		return String.class;
        	case 6:
        		return String.class;
        	case 7:
        		// The matchpoint columns are typed FixedDecimal, which matches the decimal
        		// formatter set on columns 7 and 8.
        		return FixedDecimal.class;
        	case 8:
        		return FixedDecimal.class;
        	default:
        		return null;
        	}
        }
	};
}
