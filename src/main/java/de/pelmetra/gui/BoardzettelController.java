/*
 * Holds the traveller selection for a group: a round (durchgang), a board series and an optional
 * board-number range. It turns that selection into a title, an HTML generator and a print job.
 * createGenerator builds the board data for the clipped range and wraps it in a
 * BoardzettelHTMLGenerator. Before printing, print asks for confirmation when boards in the range
 * have a deal recorded but are not fully played.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.BoardzettelHTMLGenerator;
import de.pelmetra.generation.style.BoardzettelStyle;
import de.pelmetra.generation.value.BoardzettelValue;
import de.pelmetra.generation.value.BoardzettelValueFactory;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Traveller;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DurchgangsBoardserienScope;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.HTMLDocumentWriter;

import java.util.Iterator;
import java.util.Objects;
import java.util.stream.IntStream;

import javax.swing.JOptionPane;

public class BoardzettelController extends HTMLController<Gruppe, BoardzettelStyle> {

	private Integer boardAbNr;
	/**
	 * A null value means no upper limit. Both createGenerator and the warning check then use
	 * Integer.MAX_VALUE.
	 */
	private Integer boardBisNr;
	private Boardserie boardserie;
	/**
	 * Starts at 1. The constructor reads this value to preselect a series.
	 */
	private int durchgang = 1;
	
	/**
	 * Preselects the first board series of round 1, starting at its lowest board number, with no
	 * upper limit. If that round has no series, boardserie stays null, so createGenerator returns
	 * null and print returns false.
	 */
	public BoardzettelController(Gruppe gruppe) {
		super(gruppe);
		
		Iterator<Boardserie> boardserienIter = gruppe.getDurchgang(durchgang).getBoardserien().iterator();
		
		if (boardserienIter.hasNext()) {
			this.boardserie = boardserienIter.next();
			boardAbNr = this.boardserie.getMinBoardnummer();
		}
	}
	
	/**
	 * Replaces the whole selection at once without validating it.
	 */
	public void set(int durchgang, Boardserie boardserie, Integer boardAbNr, Integer boardBisNr) {
		this.durchgang = durchgang;
		this.boardserie = boardserie;
		this.boardAbNr = boardAbNr;
		this.boardBisNr = boardBisNr;
	}
	
	public int getDurchgang() {
		return durchgang;
	}
	
	public Boardserie getBoardserie() {
		return boardserie;
	}
	
	/**
	 * Builds the title from the traveller term, the group suffix and the round suffix. The series
	 * name is added only when its scope is not a DurchgangsBoardserienScope. Then comes the range.
	 * Example: start 5 and end 8 append " 5-8". Start 5 with no end appends " 5".
	 */
	@Override
	public String getBezeichnung() {
		StringBuilder sb = new StringBuilder();
		sb.append(BridgeTerms.TRAVELLER());
		
		sb.append(getGruppenSuffix());
		sb.append(getDgSuffix(durchgang));
		
		if (boardserie != null && !(boardserie.getScope() instanceof DurchgangsBoardserienScope)) {
			sb.append(' ');
			sb.append(boardserie.toString());
		}
		
		if (boardAbNr != null) {
			sb.append(' ');
			
			sb.append(boardAbNr);
			
			if (boardBisNr != null) {
				sb.append("-");
				sb.append(boardBisNr);
			}
		}
		
		return sb.toString();
	}
	
	@Override
	public BoardzettelHTMLGenerator createGenerator(boolean fileMode) {
		if (boardserie == null) {
			return null;
		} else {
			int abNr = Utilities._int(boardAbNr);
			int bisNr = boardBisNr != null ? boardBisNr.intValue() : Integer.MAX_VALUE;
			
			BoardzettelValue value = new BoardzettelValueFactory().create(gruppe, durchgang, boardserie, abNr, bisNr);
			HTMLDocumentWriter writer = new HTMLDocumentWriter();
			return new BoardzettelHTMLGenerator(value, getStyle(fileMode), writer, fileMode);
		}
	}
	
	/**
	 * Ignores fileMode and always uses the default style.
	 */
	@Override
	protected BoardzettelStyle getStyle(boolean fileMode) {
		return BoardzettelStyle.getDefault();
	}
	
	@Override
	protected PageMargin getMargin() {
		return BoardzettelStyle.getDefault().margin;
	}
	
	/**
	 * Printing needs a selected series, and the user must have confirmed any warning.
	 */
	@Override
	public boolean print() {
		if (boardserie != null && checkVerteilungenUngespielterBoards()) {
			return super.print();
		} else {
			return false;
		}
	}

	
	/**
	 * The check runs only when the default style prints deals. The range is capped at the series'
	 * highest board number, so an open end does not loop up to Integer.MAX_VALUE. Boards that are
	 * missing or have no deal are skipped. The highest level found decides which message appears.
	 * Example: levels 0, 1 and 2 give 2, so the unplayed-boards message is shown. Anything other
	 * than OK in either dialog returns false.
	 */
	private boolean checkVerteilungenUngespielterBoards() {
		if (getStyle(false).verteilung) {
			int abNr = Utilities._int(boardAbNr);
			int bisNr = boardBisNr != null ? boardBisNr.intValue() : Integer.MAX_VALUE;
			
			// 2: dealt board without score entry, 1: dealt board not completed, 0: nothing to warn about
			int warnlevel = IntStream.rangeClosed(abNr, Math.min(bisNr, boardserie.getMaxBoardnummer()))
						 			 .mapToObj(boardserie::getBoard)
						 			 .filter(Objects::nonNull)
						 			 .filter(b -> b.getTeilung() != null)
						 			 .mapToInt(b -> b.isOhneScoreerfassung() ? 2 : (b.isCompleted() ? 0 : 1))
						 			 .max()
						 			 .orElse(0);
			
			if (warnlevel == 2) {
				if (JOptionPane.showConfirmDialog(PelmeTra.getFrame(),
					  	 						  Traveller.UNPLAYED_BOARDS_WITH_DEAL(), 
					  	 						  Traveller.INCOMPLETE_BOARDS_WITH_DEAL_TITLE(), 
					  	 						  JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {				
					return false;
				}
			} else if (warnlevel == 1) {
				if (JOptionPane.showConfirmDialog(PelmeTra.getFrame(),
					  	 						  Traveller.INCOMPLETE_BOARDS_WITH_DEAL(), 
					  	 						  Traveller.INCOMPLETE_BOARDS_WITH_DEAL_TITLE(), 
					  	 						  JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {				
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Transfers this controller's whole selection to the other controller.
	 */
	public void copyInto(BoardzettelController controller) {
		controller.set(durchgang, boardserie, boardAbNr, boardBisNr);
	}
}
