/*
 * Lets the user pick a movement family in a combo box and configure it in a family-specific panel.
 * The list holds only selectable families not hidden in the movement preferences, with Howell as
 * fallback. Selecting a family replaces the configuration panel and its extra buttons. getMovement
 * returns a movement only when the panel's input check and confirmation pass, and null otherwise.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.paar.HowellMovementFamilie;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.movement.paar.PaarMovementFactory;
import de.pelmetra.movement.paar.PaarMovementFamilie;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.SimpleComboBoxModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel zur Auswahl eines Paar-Movements.
 */
public class PaarMovementPanel extends JPanel {

	private PaarMovementFactory.MovementKonfigurationsPanel konfPanel;

	private final JComboBox<PaarMovementFamilie> movementComboBox;

	private final ButtonPanel buttonPanel;
	private final List<JButton> tempButtons = new ArrayList<>();

	private final Action okAction;
	private final PaarMovement initialMovement;
	/**
	 * Used only when no initial movement is given.
	 */
	private final int initialeTischzahl;

	public PaarMovementPanel(int initialeTischzahl, Action[] buttonActions) {
		this(null, initialeTischzahl, buttonActions);
	}

	public PaarMovementPanel(PaarMovement initialMovement, Action[] buttonActions) {
		this(initialMovement, 0, buttonActions);
	}

	private PaarMovementPanel(PaarMovement initialMovement, int initialeTischzahl, Action[] buttonActions) {
		this.initialMovement = initialMovement;
		this.initialeTischzahl = initialeTischzahl;

		// The first action is the OK action handed to every configuration panel; all actions also
		// become fixed buttons.
		okAction = buttonActions[0];

		setLayout(new BorderLayout());

		movementComboBox = new JComboBox<>();
		JPanel topPanel = new JPanel(new FlowLayout());
		topPanel.add(new JLabel(Movements.MOVEMENT() + ": "));
		topPanel.add(movementComboBox);
		add(topPanel, BorderLayout.NORTH);

		buttonPanel = new ButtonPanel();
		for (Action action : buttonActions)
			buttonPanel.add(new JButton(action));
		add(buttonPanel, BorderLayout.SOUTH);

		// initComboBoxMovements attaches the listener, so the selections below rebuild the
		// configuration panel when they change the selected family.
		initComboBoxMovements();

		movementComboBox.setSelectedIndex(0);
		if (initialMovement != null) {
			PaarMovementFamilie pmf = initialMovement.getMovementFamilie();
			@SuppressWarnings("unchecked")
			SimpleComboBoxModel<PaarMovementFamilie> model = (SimpleComboBoxModel<PaarMovementFamilie>) movementComboBox
					.getModel();
			HowellMovementFamilie hmf = HowellMovementFamilie.getInstance();
			// A Howell movement is shown under the Howell family when that family is in the list;
			// a family hidden by the preferences is added so the initial movement can still be
			// displayed.
			if (model.getIndexOf(hmf) >= 0 && hmf.isHowellMovement(initialMovement))
				pmf = hmf;
			else if (model.getIndexOf(pmf) < 0)
				model.addElement(pmf);
			movementComboBox.setSelectedItem(pmf);
		}
	}

	private void konfigurationsPanelAnpassen(PaarMovementFamilie pmf) {
		// The old configuration panel is removed before the new one takes the center position.
		if (konfPanel != null)
			remove(konfPanel);
		konfPanel = pmf.createKonfigurationsPanel();
		// An initial movement takes precedence over the initial table count.
		if (initialMovement != null)
			konfPanel.setInitialMovement(initialMovement);
		else
			konfPanel.setInitialeTischzahl(initialeTischzahl);
		konfPanel.registerOKAction(okAction);
		add(konfPanel, BorderLayout.CENTER);

		// Buttons added by the previous configuration panel are removed, leaving the fixed buttons
		// from the constructor.
		Iterator<JButton> iter = tempButtons.iterator();
		while (iter.hasNext()) {
			buttonPanel.remove(iter.next());
			iter.remove();
		}
		Action[] panelActions = konfPanel.getActions();
		if (panelActions != null)
			for (Action action : panelActions) {
				JButton button = new JButton(action);
				buttonPanel.add(button);
				tempButtons.add(button);
			}

		konfPanel.revalidate();
	}

	private final ItemListener movementListener = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			// A family change fires a deselect and a select event; ignoring the deselect builds
			// the panel once.
			if (e.getStateChange() == ItemEvent.DESELECTED)
				return;

			konfigurationsPanelAnpassen((PaarMovementFamilie) movementComboBox.getSelectedItem());
		}
	};

	private void initComboBoxMovements() {
		// The listener is detached while the model is replaced so the swap triggers no rebuild,
		// and the previous selection is restored before it is attached again.
		movementComboBox.removeItemListener(movementListener);
		Object selected = movementComboBox.getSelectedItem();
		List<PaarMovementFamilie> movements = new ArrayList<>();
		Map<String, Integer> movementAuswahl = MovementPreferences.getPaarMovementauswahl();
		for (PaarMovementFamilie pmf : PaarMovementFactory.getFactory().getMovementList()) {
			if (!pmf.istAuswaehlbar())
				continue;
			Integer val = movementAuswahl.get(pmf.getName());
			// A missing or zero preference value keeps the family; any other value hides it.
			if (val != null && val.intValue() != 0)
				continue;
			movements.add(pmf);
		}
		// With every family filtered out, Howell is still offered so the list is never empty.
		if (movements.isEmpty())
			movements.add(HowellMovementFamilie.getInstance());
		movementComboBox.setModel(new SimpleComboBoxModel<>(movements));
		movementComboBox.setSelectedItem(selected);
		movementComboBox.addItemListener(movementListener);
	}

	public PaarMovement getMovement() {
		if (konfPanel != null && konfPanel.checkInput()) {
			if (konfPanel.confirm()) {
				return konfPanel.createMovement();
			}
		}

		return null;
	}

}
