/*
 * Combines a PaarAuswahlPanel that leaves out Fehlpaar pairs with a session spinner, and passes a
 * change in either one on as its own ChangeEvent. The spinner's maximum follows the group's
 * session count. The spinner and its label are hidden when that count is 1. While displayed, the
 * panel listens for movement changes and updates the spinner on the event dispatch thread.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.MovementListener;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel zur Auswahl eines Paares und eines Durchgangs aus einer Gruppe.
 */
public class PaarDurchgangAuswahlPanel extends JPanel {

	private final Gruppe gruppe;
	private final IntSpinner durchgangSpinner;
	private final JLabel durchgangLabel;
	private final PaarAuswahlPanel paarAuswahlPanel;
	private final List<ChangeListener> changeListenerList = new ArrayList<>();
	/**
	 * One shared listener forwards events from both the pair panel and the spinner to this panel's
	 * listeners.
	 */
	private final ChangeListener changeListener = new ChangeListener() {

		@Override
		public void stateChanged(ChangeEvent e) {
			fireStateChanged();
		}
	};

	private MovementListener movementListener = e -> SwingUtilities.invokeLater(this::updateDurchgangSpinner); // event in event dispatch thread

	public PaarDurchgangAuswahlPanel(Gruppe gruppe) {
		this.gruppe = gruppe;
		setLayout(new FlowLayout());
		paarAuswahlPanel = new PaarAuswahlPanel(gruppe, false);
		paarAuswahlPanel.addChangeListener(changeListener);
		add(paarAuswahlPanel);
		durchgangLabel = new JLabel(Movements.SESSION() + ":");
		durchgangSpinner = new IntSpinner(1, 1, 1);
		add(Box.createHorizontalStrut(20));
		add(durchgangLabel);
		add(durchgangSpinner);
		// This sets the maximum from the group before the forwarding listener is attached to the
		// spinner.
		updateDurchgangSpinner();
		durchgangSpinner.addChangeListener(changeListener);
	}

	private void updateDurchgangSpinner() {
		// An example: with 3 sessions the maximum is 3 and the spinner and label are shown. With 1
		// session both are hidden.
		durchgangSpinner.setMaximum(gruppe.getAnzahlDurchgaenge());
		durchgangSpinner.setVisible(durchgangSpinner.maximum() > 1);
		durchgangLabel.setVisible(durchgangSpinner.isVisible());
		// revalidate is needed because hiding or showing the controls changes the layout.
		revalidate();
		repaint();
	}

	public void addChangeListener(ChangeListener listener) {
		// Adding the same listener twice has no effect.
		if (! changeListenerList.contains(listener))
			changeListenerList.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		changeListenerList.remove(listener);
	}

	private void fireStateChanged() {
		ChangeEvent evt = new ChangeEvent(this);
		// Iterates over a copy, so a listener may change the list while it is being notified.
		for (ChangeListener listener : new ArrayList<>(changeListenerList))
			listener.stateChanged(evt);
	}

	public Paar getPaar() {
		return paarAuswahlPanel.getPaar();
	}

	public void setPaar(Paar paar) {
		paarAuswahlPanel.setPaar(paar);
	}

	/**
	 * Liefert den ausgewählten Durchgang.
	 * @return gibt die Durchgangs-Nummer zurück.
	 */
	public int getDurchgang() {
		return durchgangSpinner.value();
	}

	/**
	 * Setzt den anzuzeigenden Durchgang.
	 * @param durchgang Nummer des ausgewählten Durchgangs
	 */
	public void setDurchgang(int durchgang) {
		durchgangSpinner.setValue(durchgang);
	}

	public void copyInto(PaarDurchgangAuswahlPanel panel) {
		// Copies the session and then the pair into the other panel. The target's listeners hear
		// of both through its own forwarding listener.
		panel.durchgangSpinner.setValue(durchgangSpinner.getValue());
		paarAuswahlPanel.copyInto(panel.paarAuswahlPanel);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Registers only while displayed, and refreshes the maximum because the movement may have
		// changed while the panel was detached.
		gruppe.addMovementListener(movementListener);
		updateDurchgangSpinner();
	}

	@Override
	public void removeNotify() {
		// Unregistering keeps the group from holding on to a panel that has been removed.
		gruppe.removeMovementListener(movementListener);
		super.removeNotify();
	}
}
