/*
 * Writes a team tournament group into a workbook: first its overall result sheet, then one sheet
 * per board series listing every pairing played on its boards. Each series sheet is built from a
 * PaarungenGrid with a fixed set of 11 columns. Number formats for its point columns are set by
 * fixed column index after earlier index-based formatters have been cleared. Each new sheet is
 * renamed from the series scope, with the group name as a prefix when the tournament has more than
 * one group.
 */
package de.pelmetra.generation.team;

import static de.pelmetra.i18n.BridgeTerms.CONTRACT;
import static de.pelmetra.i18n.BridgeTerms.EAST_WEST_ABBREVIATION;
import static de.pelmetra.i18n.BridgeTerms.LEAD;
import static de.pelmetra.i18n.BridgeTerms.NORTH_SOUTH_ABBREVIATION;
import static de.pelmetra.i18n.BridgeTerms.PAIR;
import static de.pelmetra.i18n.BridgeTerms.TEAM;
import static de.pelmetra.i18n.Movements.BOARD;
import static de.pelmetra.i18n.Scoring.SCORE;
import static de.pelmetra.i18n.Scoring.SCOREGROUP;

import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.ExcelGenerator;
import de.pelmetra.util.generation.ExcelGenerator.CellFormatter;
import de.pelmetra.util.generation.ExcelGenerator.CellStyler;
import de.pelmetra.util.generation.ExcelGenerator.DecimalStyler;
import de.pelmetra.util.generation.Grid;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.apache.poi.ss.usermodel.Workbook;

public class TeamturnierGruppenExcelPort {

    public static void createExcelSheets(final ExcelGenerator excelGen, final TeamturnierGruppe gruppe) {

        // The group prefix is added only when the tournament has several groups, so sheet names
        // from different groups stay apart.
        String prefix = (gruppe.getTurnier().getAnzahlGruppen() > 1) ? gruppe.getName() + "-" : "";

        // The result sheet goes first, so it comes before the series sheets in the workbook.
        TeamturnierGruppenErgebnisExcelPort.createExcelSheet(excelGen, gruppe.getErgebnis());
        for (final Boardserie boardserie : gruppe.getDurchgang().getBoardserien()) {
            createExcelSheet(excelGen, boardserie);

            Workbook workbook = excelGen.getWorkbook();

            String scope = boardserie.getScope().getId();
            // The prefix is cut so that prefix plus scope fits Excel's 31-character limit, and
            // colons, which Excel forbids in sheet names, are removed. Removing them afterwards
            // can only shorten the name: group "A" with scope "R:1" becomes "A-R1".
            String sheetName = (Utilities.cut(prefix, 31-scope.length()) + scope).replaceAll(":", "");

            try {
                workbook.setSheetName(workbook.getNumberOfSheets()-1, sheetName);
            } catch (Exception e) {
                PelmeTraLogging.getLogger().log(Level.WARNING, "Error setting Excel-Sheet name: " + sheetName, e);
            }
        }
    }

    private static void createExcelSheet(final ExcelGenerator excelGen, Boardserie boardserie) {
        // The cast assumes the series belongs to a team tournament group.
        TeamturnierGruppe gruppe = (TeamturnierGruppe) boardserie.getGruppe();

        PaarScoreverfahren scoreverfahren = gruppe.getScoreverfahren();
        TeamScoreverfahren teamScoreverfahren = gruppe.getTeamScoreverfahren();

        int punkteNachkomma = scoreverfahren.getErgebnisSummiertNachkommastellen();
        int teamPunkteNachkomma = teamScoreverfahren.getNachkommastellen();

        CellStyler punkteStyler = new DecimalStyler(punkteNachkomma);
        excelGen.setCellStyler("PunkteStyler", punkteStyler);
        CellStyler teamPunkteStyler = new DecimalStyler(teamPunkteNachkomma);
        excelGen.setCellStyler("TeamPunkteStyler", teamPunkteStyler);

        CellFormatter punkteFormatter = new CellFormatter("PunkteStyler");
        CellFormatter teamPunkteFormatter = new CellFormatter("TeamPunkteStyler");
        // Formatters are keyed by column index, so the ones set for the result sheet are cleared
        // first; otherwise they would apply to this sheet's columns.
        excelGen.resetColumnFormatters();
        // Columns 7 and 8 hold pair results with the pair method's summed decimal places; columns
        // 9 and 10 hold team results with the team method's decimal places.
        excelGen.setCellFormatter(7, punkteFormatter);
        excelGen.setCellFormatter(8, punkteFormatter);
        excelGen.setCellFormatter(9, teamPunkteFormatter);
        excelGen.setCellFormatter(10, teamPunkteFormatter);

        Grid grid = new PaarungenGrid(boardserie);
        excelGen.createSheetFromGrid(grid);
    }

    /**
     * Collects the pairings of all boards in the series into one list, in board order then each
     * board's own pairing order; each list entry is one row.
     */
    private static class PaarungenGrid implements Grid {

        private TeamDurchgang durchgang;
        private List<Paarung> paarungen;

        PaarungenGrid(Boardserie boardserie) {
            durchgang = (TeamDurchgang) boardserie.getDurchgang();
            paarungen = new ArrayList<Paarung>();
            for (Board board : boardserie.getBoards()) {
                paarungen.addAll(board.getPaarungen());
            }
        }

        @Override
        public int getColumnCount() {
            // Must agree with the header, value and class switches below, which all cover indexes
            // 0 to 10.
            return 11;
        }

        @Override
        public int getRowCount() {
            return paarungen.size();
        }

        @Override
        public Object getHeaderValue(int col) {
            switch (col) {
            case 0: return BOARD();
            case 1: return SCOREGROUP();
            case 2: return NORTH_SOUTH_ABBREVIATION();
            case 3: return EAST_WEST_ABBREVIATION();
            case 4: return CONTRACT();
            case 5: return LEAD();
            case 6: return SCORE();
            case 7: return PAIR() + " " + NORTH_SOUTH_ABBREVIATION();
            case 8: return PAIR() + " " + EAST_WEST_ABBREVIATION();
            case 9: return TEAM() + " " + NORTH_SOUTH_ABBREVIATION();
            case 10: return TEAM() + " " + EAST_WEST_ABBREVIATION();
            default: return null;
            }
        }

        @Override
        public Object getValue(int row, int col) {
            Paarung p = paarungen.get(row);
            // A null entry in the pairing list yields empty cells for its row.
            if (p == null) {
                return null;
            }
            switch (col) {
            case 0: return p.getBoard().getNummer();
            case 1: return p.getScoregruppe();
            case 2: return p.getNordSued();
            case 3: return p.getOstWest();
            case 4: return Utilities.toStringHandleNull(p.getKontrakt());
            case 5: return Utilities.toStringHandleNull(p.getAusspiel());
            case 6: return Utilities.toStringHandleNull(p.getScore());
            // Each pair's result on this board comes from the series' team round, looked up by
            // pair number.
            case 7: return durchgang.getErgebnisFuerBoard(p.getNordSued(), p.getBoard());
            case 8: return durchgang.getErgebnisFuerBoard(p.getOstWest(), p.getBoard());
            // The team columns map the pair number to its team number within the group, then read
            // that team's entry from the board's team result map.
            case 9: return p.getBoard().getTeamErgebnis().get(durchgang.getGruppe().getTeamNr(p.getNordSued()));
            case 10: return p.getBoard().getTeamErgebnis().get(durchgang.getGruppe().getTeamNr(p.getOstWest()));
            default: return null;
            }
        }

        @Override
        public Class<?> getColumnClass(int col) {
            // Each class must match what getValue returns for that column, so both switches must
            // change together.
            switch (col) {
            // TODO : Klasse möglichst enger definieren
            case 0: return Integer.class;
            case 1: return Integer.class;
            case 2: return Integer.class;
            case 3: return Integer.class;
            case 4: return String.class;
            case 5: return String.class;
            case 6: return String.class;
            case 7: return FixedDecimal.class;
            case 8: return FixedDecimal.class;
            case 9: return FixedDecimal.class;
            case 10: return FixedDecimal.class;
            default: return null;
            }
        }
    }
}
