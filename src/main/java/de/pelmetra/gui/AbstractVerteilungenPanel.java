/*
 * Shows a group's deals through an HTML-based controller, while subclasses supply the deal set,
 * the board numbers and the top panel. A toggle button reveals the deals, an edit button opens the
 * edit dialog, and an extra info row appears when the solver is supported. updateController copies
 * the subclass state into the panel's controller, and updateHauptPanel adjusts the toggle before
 * the panel is redrawn. Printing one view forces deals visible and then restores the settings.
 * Printing everything and HTML export each build a fresh controller, so the panel's own controller
 * state stays untouched.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.dds.jna.DoubleDummySolver;
import de.pelmetra.generation.style.VerteilungenStyle;
import de.pelmetra.generation.style.VerteilungenStyleSelectionDialog;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Deals;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.swing.BrowseLabel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.SortedSet;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public abstract class AbstractVerteilungenPanel 
	extends HTMLBasedPanel<Gruppe, VerteilungenStyle, VerteilungenController> {
	
	/**
	 * In component mode the deals stay hidden until this is toggled; it is cleared and disabled
	 * whenever there is no deal set.
	 */
	protected final JToggleButton showDealButton;
	
	/**
	 * Stacks the subclass's top panel and the optional solver info row; it is hidden in display
	 * mode.
	 */
	protected final JPanel topPanel;
	
	/**
	 * @param gruppe Gruppe, für die die Verteilungen angezeigt bzw. bearbeitet werden sollen.
	 */
	protected AbstractVerteilungenPanel(Gruppe gruppe) {
		super(new VerteilungenController(gruppe));
		
		setRandlos(true);

		topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
		
		topPanel.add(createTopPanel());

		showDealButton = new JToggleButton(Actions.SHOW());
		
		// Only activation is logged, but both selecting and deselecting redraw the main panel.
		showDealButton.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					DealSet dealSet = getDealSet();
					if (dealSet != null) {
						PelmeTraLogging.getLogger().info("Display of deals activated: " + dealSet.getName());
					}
				}
				
				updateHauptPanel();
			}
		});
		
		// Indices 0 and 1 put these buttons before those already in the button panel.
		buttonPanel.add(showDealButton, 0);
		
		buttonPanel.add(new JButton(new AbstractAction(Actions.EDIT()) {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				dealSetBearbeiten();
			}
		}), 1);

		if (DoubleDummySolver.isSupported()) {
			
			JLabel ddsLabel = new JLabel(Deals.DDS_COPYRIGHT("DDS 2.9.0") + ":");
			
			final String ddsURL = "https://homepage.example/dds";
			BrowseLabel ddsWebLabel = new BrowseLabel(ddsURL, ddsURL, "Double Dummy Solver - Website");
			
			JPanel ddsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
			
			ddsPanel.add(ddsLabel);
			ddsPanel.add(ddsWebLabel);
			
			ddsPanel.setBackground(UIProperties.BG_YELLOW);
			
			topPanel.add(ddsPanel);
		}
		
		add(topPanel, BorderLayout.NORTH);
	}

	protected abstract JPanel createTopPanel();

	protected abstract int getBoardNr();

	protected abstract int getMinBoardNr();

	protected abstract int getMaxBoardNr();

	protected abstract SortedSet<Integer> getBoardnummern();

	protected abstract DealSet getDealSet();

	protected abstract void setDealSet(DealSet dealSet);

	@Override
	public void setMode(Mode mode) {
		// The toggle and the print button appear only in component mode; visibility is set before
		// the superclass handles the mode change.
		showDealButton.setVisible(mode == Mode.COMPONENT);
		topPanel.setVisible(mode != Mode.DISPLAY);
		getButtonForAction(printAction).ifPresent(b -> b.setVisible(mode == Mode.COMPONENT));
		
		super.setMode(mode);
	}
	
	@Override
	protected void updateHauptPanel() {
		DealSet dealSet = getDealSet();
		
		if (dealSet != null) {
			showDealButton.setEnabled(true);
		} else {
			// Deselecting a selected button fires the item listener, which re-enters this method
			// once; the button is then already deselected, so no further event follows.
			showDealButton.setSelected(false);
			showDealButton.setEnabled(false);
		}
		
		super.updateHauptPanel();
	}
	
	@Override
	protected void updateController() {
		// Outside component mode the deals are always shown and the board range comes from the
		// subclass; in component mode the range is left unchanged.
		controller.setDealSet(getDealSet());
		controller.setShowDeal(!isComponentMode() || showDealButton.isSelected());
		
		if (!isComponentMode()) {
			controller.setBoardnummern(getBoardnummern());
		}
	}

	@Override
	protected boolean drucken() {
		// Deals are forced visible for printing even if the toggle is off; the finally block
		// restores the toggle-based setting whether printing fails, is cancelled or throws.
		controller.setShowDeal(true);
		
		try {
			if (!super.drucken()) {
				return false;
			}
			
			DealSet dealSet = getDealSet();
			
			if (dealSet != null) {
				PelmeTraLogging.getLogger().info("Deals printed: " + dealSet.getName());
			}
		} finally {
			updateController();
		}
		
		return true;
	}
	
	@Override
	protected boolean alleDrucken() {
		
		if (PelmeTra.isReadOnlyMode(false)) {
			return false;
		}
		
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			DealSet dealSet = getDealSet();
			if (dealSet == null) {
				return false;
			}
			
			// Double-dummy values are computed only if the style needs them or par contracts, they
			// are not yet present and the solver is supported; a failed calculation aborts, while
			// an unsupported solver just prints without them.
			VerteilungenStyle style = controller.getStyle(false);
			
			// Bei Bedarf Double-Dummy rechnen
			if ((style.doubleDummy || style.parKontrakt) &&
					!dealSet.isDoubleDummyCalculated() &&
					DoubleDummySolver.isSupported() &&
					!dealSet.calculateDoubleDummy()) {
				
				return false;
			}
			
			// The user picks from the subclass's board numbers; null means the range dialog was
			// cancelled.
			SortedSet<Integer> bereich = new BoardbereichsauswahlDialog(getBoardnummern()).getResult();

			if (bereich == null) {
				return false;
			}
			
			// This local controller shadows the field, so printing everything leaves the panel's
			// board range and show state unchanged.
			VerteilungenController controller = new VerteilungenController(gruppe);
			controller.setDealSet(dealSet);
			controller.setBoardnummern(bereich);
			
			if (!controller.printAll()) {
				return false;
			}
			
			PelmeTraLogging.getLogger().info("All deals printed: " + dealSet.getName());
		} finally {
			// Restores the default cursor on every return path, including the early false returns.
			setCursor(null);
		}
		
		return true;
	}

	@Override
	protected File createHTML() {
		if (PelmeTra.isReadOnlyMode(false)) {
			return null;
		}
		
		DealSet dealSet = getDealSet();
		if (dealSet == null) {
			return null;
		}
		
		// Exports every board through a fresh controller; null is returned in read-only mode,
		// without a deal set, or when the controller produces no file.
		VerteilungenController controller = new VerteilungenController(gruppe);
		controller.setDealSet(dealSet);
		controller.setBoardnummern(getBoardnummern());

		File file = controller.createHTMLFile();
		if (file != null) {
			PelmeTraLogging.getLogger().info("Deals " + dealSet.getName() + " saved to : " + file.getAbsolutePath());
		}

		return file;
	}
	
	@Override
	protected void selectStyle() {
		new VerteilungenStyleSelectionDialog(VerteilungenStyle.getDefault());
	}

	protected void dealSetBearbeiten() {
		DealSet dealSet = getDealSet();
		
		// Clones of the deals are keyed by board number before the dialog opens, so afterwards an
		// equal deal shows the dialog left that board untouched.
		Map<Integer, Deal> vorher = new HashMap<>();
		
		if (dealSet != null) {
			dealSet.getDeals().forEach(deal -> vorher.put(deal.getBoardNr(), deal.clone()));
		}
		
		DealSet ds = new VerteilungenBearbeitenDialog(dealSet, getBoardNr()).getVerteilungen();
		
		if (ds != null) {
			
			// The deal set is read again after the dialog returns.
			dealSet = getDealSet();
			if (dealSet != null) {
				int minNr = Integer.min(ds.getMinBoardnummer(), dealSet.getMinBoardnummer());
				int maxNr = Integer.max(ds.getMaxBoardnummer(), dealSet.getMaxBoardnummer());
				
				// Over the union of both board ranges, a board the dialog left equal to the
				// snapshot takes the current deal, or is removed if the current set lacks it. For
				// example, with boards 1 to 4 and only board 2 edited, boards 1, 3 and 4 come from
				// the current set while board 2 keeps the dialog's version.
				for (int boardNr = minNr; boardNr <= maxNr; boardNr++) {
					if (Objects.equals(ds.getDeal(boardNr), vorher.get(boardNr))) {
						// Im Dialog unverändert: aktuellen Stand übernehmen
						Deal deal = dealSet.getDeal(boardNr); 
						
						if (deal != null) {
							ds.addDeal(deal);
						} else {
							ds.removeDeal(boardNr);
						}
					}
				}
			}
			
			setDealSet(ds);
		}
	}

	protected void copyControllerInto(AbstractVerteilungenPanel panel) {
		// Copies this panel's controller state into the other panel's controller.
		controller.copyInto(panel.getController());
	}
	
}
