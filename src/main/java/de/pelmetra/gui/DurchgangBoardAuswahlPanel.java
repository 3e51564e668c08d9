/*
 * Swing panel that lets the user pick a session of a group, a board series of that session and a
 * board number within that series. The three controls form a chain: the session spinner decides
 * which series the combo box offers, and the selected series sets the range of the board spinner.
 * The counter fireEventLevel is raised while one control adapts the next, so a change that starts
 * at the session spinner or the combo box reaches registered listeners as one ChangeEvent and not
 * one per nested update. The session spinner is only shown when the group has more than one
 * session.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.SimpleComboBoxModel;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DurchgangBoardAuswahlPanel extends JPanel {
	private Gruppe gruppe;
	private IntSpinner durchgangSpinner;
	private JComboBox<Boardserie> boardserienComboBox;
	private IntSpinner boardSpinner;
	/**
	 * increased whenever something has been changed that will result in firing a <code>ChangeEvent</code>
	 * so that we can fire only once, if several events within this class occur
	 */
	private int fireEventLevel;
	
	/**
	 * Listeners notified by fireStateChanged; addChangeListener keeps each listener at most once.
	 */
	private final List<ChangeListener> changeListenerList = new ArrayList<>();
	
	
	public DurchgangBoardAuswahlPanel(Gruppe grp) {
		super();
		gruppe = grp;
		
		setLayout(new FlowLayout());
		
		boardSpinner = new IntSpinner(1, 1, 99);
		boardserienComboBox = new JComboBox<>();
		boardserienComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {							
					fireEventLevel++;
					adaptBoardSpinner();
					fireEventLevel--;
					if (fireEventLevel == 0) {
						fireStateChanged();
					}
				}
			}
		});
		
		int anzDurchgaenge = gruppe.getAnzahlDurchgaenge();
		int dg = anzDurchgaenge;
		// start with the last durchgang that has a completed round in its second half
		loop: while (true) {
			if (dg > 1) {
				Durchgang durchgang = gruppe.getDurchgang(dg);
				final int runden = durchgang.getRundenzahl();
				for (int r = runden; r > runden / 2; r--) {
					if (durchgang.isCompleted(r, r)) {
						break loop;
					}
				}
				dg--;
			} else {
				break loop;
			}
		}
		// The spinner is created even for a single session, because getDurchgang and
		// adaptBoardserienComboBox always read it.
		durchgangSpinner = new IntSpinner(dg, 1, anzDurchgaenge);
		
		if (grp.getAnzahlDurchgaenge() > 1) {
			add(new JLabel(Movements.SESSION() + ":"));
			add(durchgangSpinner);
			
			durchgangSpinner.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// The session spinner only reacts to the user or to setDurchgang, never from
					// inside another adaptation.
					assert fireEventLevel == 0;
					fireEventLevel++;
					adaptBoardserienComboBox();
					fireEventLevel--;
					if (fireEventLevel == 0) {
						fireStateChanged();
					}
				}
			});
			add(Box.createHorizontalStrut(10));
		}
		
		add(boardserienComboBox);
		add(Box.createHorizontalStrut(10));
		add(new JLabel(Movements.BOARD() + ":"));
		add(boardSpinner);
		
		boardSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Range changes that adaptBoardSpinner makes while the counter is raised do not
				// produce events of their own here.
				if (fireEventLevel == 0) {
					fireStateChanged();
				}
			}
		});
		
		// Fills the combo box and the board range for the starting session; no listener can be
		// registered yet, so the events fired here reach nobody.
		adaptBoardserienComboBox();
	}
	
	
	public void addChangeListener(ChangeListener listener) {
		if (!changeListenerList.contains(listener)) {
			changeListenerList.add(listener);
		}
	}
	
	public void removeChangeListener(ChangeListener listener) {
		changeListenerList.remove(listener);
	}
	
	/**
	 * Rebuilds the series list for the current session. The old selection is kept if the new
	 * session still has it; otherwise the first series is selected. The combo box is hidden when
	 * there is at most one series to choose from.
	 */
	public void adaptBoardserienComboBox() {
		Durchgang dg = gruppe.getDurchgang(durchgangSpinner.value());
		Collection<Boardserie> boardserien = dg.getBoardserien();
		// Must be read before setModel replaces the model that holds the selection.
		Boardserie oldSelected = getBoardserie();
		boardserienComboBox.setModel(new SimpleComboBoxModel<>(boardserien));
		boolean selectionValid = ((oldSelected != null) && (boardserien.contains(oldSelected)));
		if (selectionValid) {
			boardserienComboBox.setSelectedItem(oldSelected);
		} else if (!boardserien.isEmpty()) {
			boardserienComboBox.setSelectedIndex(0);
		}
		
		boardserienComboBox.setVisible(boardserienComboBox.getModel().getSize() > 1);
		adaptBoardSpinner();
		// When the old series is kept, no event is fired from here; only a changed series at the
		// top level notifies listeners.
		if ((fireEventLevel == 0) && (!selectionValid)) {
			fireStateChanged();
		}
	}
	
	private void adaptBoardSpinner() {
		// Assumes a series is selected; the board range becomes that series' minimum to maximum
		// board number.
		Boardserie boardserie = (Boardserie)boardserienComboBox.getSelectedItem();
		boardSpinner.setMinimum(boardserie.getMinBoardnummer());
		boardSpinner.setMaximum(boardserie.getMaxBoardnummer());
	}
	
	private void fireStateChanged() {
		ChangeEvent evt = new ChangeEvent(this);
		// Iterates over a copy, so a listener may add or remove listeners while being notified.
		for (ChangeListener listener : new ArrayList<>(changeListenerList)) {
			listener.stateChanged(evt);
		}
	}
	
	public int getBoardNummer() {
		return boardSpinner.value();
	}
	
	public void setBoardNummer(int nr) {
		boardSpinner.setValue(nr);
	}
	
	public Boardserie getBoardserie() {
		return (Boardserie)boardserienComboBox.getSelectedItem();
	}
	
	/**
	 * When this changes the selection, the combo box's item listener adapts the board range and
	 * fires one ChangeEvent.
	 */
	public void setBoardserie(Boardserie boardserie) {
		boardserienComboBox.setSelectedItem(boardserie);
	}
	
	public int getDurchgang() {
		return durchgangSpinner.value();
	}
	
	public void setDurchgang(int durchgang) {
		durchgangSpinner.setValue(durchgang);
	}
}
