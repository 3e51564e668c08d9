/*
 * Shows travellers for one group. A round and board selection panel sits at the top, and every
 * change in it triggers updateHauptPanel. Printing all and HTML export each build a separate
 * BoardzettelController from the current selection, so the shown controller's selection is not
 * touched. createCopy duplicates both the controller selection and the selection panel state.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.style.BoardzettelStyle;
import de.pelmetra.generation.style.BoardzettelStyleSelectionDialog;
import de.pelmetra.turnier.Gruppe;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.io.File;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class BoardzettelPanel extends HTMLBasedPanel<Gruppe, BoardzettelStyle, BoardzettelController> {

	private final DurchgangBoardbereichAuswahlPanel auswahlPanel;
	
	public BoardzettelPanel(Gruppe gruppe) {
		super(new BoardzettelController(gruppe));
		
		auswahlPanel = new DurchgangBoardbereichAuswahlPanel(gruppe);
		
		auswahlPanel.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				updateHauptPanel();
			}
		});
		
		add(auswahlPanel, BorderLayout.NORTH);
	}
	
	@Override
	protected boolean alleDrucken() {
		// No printing in read-only mode.
		if (PelmeTra.isReadOnlyMode(false)) return false;
		
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			BoardzettelController controller = new BoardzettelController(gruppe);
			// With both bounds null, the controller covers the whole series: the end becomes
			// Integer.MAX_VALUE, capped at the series' last board.
			controller.set(auswahlPanel.getDurchgang(), auswahlPanel.getBoardserie(), null, null);
			return controller.print();
		} finally {
			// Restores the default cursor even when printing throws.
			setCursor(null);
		}
	}
	
	@Override
	protected File createHTML() {
		if (PelmeTra.isReadOnlyMode(false)) return null;
		
		BoardzettelController controller = new BoardzettelController(gruppe);
		
		Integer abNr;
		Integer bisNr;
		
		// A board range is passed on only in range mode. Otherwise the whole series is exported.
		if (auswahlPanel.isBereichsMode()) {
			abNr = auswahlPanel.getAbBoard();
			bisNr = auswahlPanel.getBisBoard();
		} else {
			abNr = bisNr = null;
		}
		
		controller.set(auswahlPanel.getDurchgang(), auswahlPanel.getBoardserie(), abNr, bisNr);
		return controller.createHTMLFile();
	}

	@Override
	protected void selectStyle() {
		new BoardzettelStyleSelectionDialog(BoardzettelStyle.getDefault());
	}
	
	@Override
	protected void shown() {
		auswahlPanel.adaptBoardserienComboBox();
	}

	/**
	 * Outside range mode the end equals the start, so exactly one board is shown. Example: start
	 * board 7 gives the range 7-7.
	 */
	@Override
	protected void updateController() {
		controller.set(auswahlPanel.getDurchgang(), 
					   auswahlPanel.getBoardserie(), 
					   auswahlPanel.getAbBoard(), 
					   auswahlPanel.isBereichsMode() ? auswahlPanel.getBisBoard().intValue() : auswahlPanel.getAbBoard());
	}
	
	@Override
	public void setMode(Mode mode) {
		super.setMode(mode);
		// The selection panel is hidden in display mode.
		auswahlPanel.setVisible(!isDisplayMode());
	}
	
	/**
	 * Builds a fresh panel and copies the controller selection and the selection panel state into
	 * it.
	 */
	@Override
	public BoardzettelPanel createCopy() {
		BoardzettelPanel panel = new BoardzettelPanel(gruppe);
		
		controller.copyInto(panel.getController());
		auswahlPanel.copyInto(panel.auswahlPanel);
		
		return panel;
	}
}
