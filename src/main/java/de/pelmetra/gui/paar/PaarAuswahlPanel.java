/*
 * Lets the user pick a pair of a group either by typing its number or from a sorted combo box, and
 * keeps the two controls in step. The combo box drives the state: updatePaar copies its selection
 * into paar and into the number field, then notifies the ChangeListeners. While the panel is
 * shown, it listens for movement changes of the group and rebuilds the pair list on the event
 * dispatch thread.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.movement.MovementListener;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.IntegerField;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PaarAuswahlPanel extends JPanel {

	/**
	 * Follows the combo box selection. textChanged may set it just before it selects the same pair
	 * in the combo box.
	 */
	private Paar paar; // current pair
	private final Gruppe gruppe;
	/**
	 * Decides whether pairs flagged isFehlpaar are listed and accepted by number.
	 */
	private final boolean mitFehlpaar;
	private IntegerField paarNrTextField;
	private JComboBox<Paar> paarComboBox;
	private final List<ChangeListener> changeListenerList = new ArrayList<>();
	/**
	 * JComboBox reports a selection change as DESELECTED and then SELECTED. Ignoring the first
	 * means updatePaar runs, and listeners are notified, once per change.
	 */
	private ItemListener itemListener = e -> {
		if (e.getStateChange() == ItemEvent.DESELECTED)
			return;
		updatePaar();
	};

	private MovementListener movementListener = e -> SwingUtilities.invokeLater(this::updatePaarComboBox); // event in event dispatch thread

	public PaarAuswahlPanel(Gruppe gruppe, boolean mitFehlpaar) {
		this.gruppe = gruppe;
		this.mitFehlpaar = mitFehlpaar;
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(0, 2, 0, 2);
		c.anchor = GridBagConstraints.WEST;
		// line paar label and paar text field label
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 0;
		add(new JLabel(BridgeTerms.PAIR_NR()), c);
		paarNrTextField = new IntegerField(4) {

			@Override
			protected void textChanged(String s) {
				// An example: typing 7 when pair 7 exists turns the field white and selects that
				// pair. An unknown number, a Fehlpaar while mitFehlpaar is false, or text that
				// gives a null value turns it red and leaves the selection as it is.
				Integer paarNr = getValue();
				if (paarNr != null) {
					Paar neuesPaar = gruppe.getPaar(paarNr.intValue());
					if (neuesPaar != null && (mitFehlpaar || !neuesPaar.isFehlpaar())) {
						setBackground(Color.WHITE);
						// Selecting again only when the pair differs avoids an extra round through
						// the item listener for the pair that is already shown.
						if (!neuesPaar.equals(paar)) {
							paar = neuesPaar;
							paarComboBox.setSelectedItem(paar);
						}
						return;
					}
				}
				setBackground(Color.RED);
			}
		};
		paarNrTextField.setNonNegative(true);
		paarNrTextField.setSelectAllOnEnter(true);
		paarNrTextField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// falsche Zahl wird automatisch auf richtiges paar zurückgesetzt
				paarNrTextField.setValue(paar.getNummer());
				paarNrTextField.setBackground(Color.WHITE);
			}
		});
		paarNrTextField.setMinimumSize(paarNrTextField.getPreferredSize());
		c.gridx++;
		add(paarNrTextField, c);
		paarComboBox = new JComboBox<>();
		// This fills the list and sets paar before paar is read further down.
		updatePaarComboBox();
		paarComboBox.addItemListener(itemListener);
		c.gridx++;
		c.weightx = 1;
		add(paarComboBox, c);
		paarNrTextField.setValue(paar.getNummer());
	}

	private void updatePaarComboBox() {
		// The list is copied before sorting, so the collection returned by the group is not
		// reordered.
		List<Paar> paare = new ArrayList<>(gruppe.getPaare(mitFehlpaar, false));
		Collections.sort(paare);
		// The listener is detached while the model is swapped and the selection restored.
		// updatePaar is then called once directly, so exactly one change event is fired for the
		// rebuild.
		paarComboBox.removeItemListener(itemListener);
		paarComboBox.setModel(new DefaultComboBoxModel<Paar>(Utilities.asArray(paare, Paar.class)));
		// Keeps the current pair if it is still listed. Otherwise it falls back to the first pair
		// in sorted order.
		setPaar(paare.contains(paar) ? paar : paarComboBox.getItemAt(0));
		updatePaar();
		paarComboBox.addItemListener(itemListener);
	}

	private void updatePaar() {
		paar = (Paar)paarComboBox.getSelectedItem();
		Integer pnr = paarNrTextField.getValue();
		// The field is rewritten only when it is empty or holds another number, so matching text
		// the user typed stays untouched.
		if (pnr == null || pnr.intValue() != paar.getNummer())
			paarNrTextField.setValue(paar.getNummer());
		fireStateChanged();
	}

	public void addChangeListener(ChangeListener listener) {
		// Adding the same listener twice has no effect.
		if (!changeListenerList.contains(listener))
			changeListenerList.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		changeListenerList.remove(listener);
	}

	private void fireStateChanged() {
		ChangeEvent evt = new ChangeEvent(this);
		// Iterates over a copy, so a listener may add or remove listeners while it is being
		// notified.
		for (ChangeListener listener : new ArrayList<>(changeListenerList))
			listener.stateChanged(evt);
	}

	public Paar getPaar() {
		return paar;
	}

	/**
	 * The new pair reaches paar, the number field and the listeners through the item listener.
	 */
	public void setPaar(Paar paar) {
		paarComboBox.setSelectedItem(paar);
	}

	public void copyInto(PaarAuswahlPanel panel) {
		panel.setPaar(getPaar());
	}

	/**
	 * The panel registers with the group only while it is displayed. It rebuilds the list because
	 * the movement may have changed while it was detached.
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		gruppe.addMovementListener(movementListener);
		updatePaarComboBox();
	}

	@Override
	public void removeNotify() {
		// Unregistering keeps the group from holding on to a panel that has been removed from the
		// screen.
		gruppe.removeMovementListener(movementListener);
		super.removeNotify();
	}
}
