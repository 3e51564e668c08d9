/*
 * Panel for choosing and configuring an individual movement. A combo box lists the movement
 * families the preferences allow; selecting one swaps in that family's configuration panel, seeded
 * either with an initial movement or with a player count, and adds that panel's own buttons next
 * to the fixed ones. getMovement then asks the current configuration panel to validate, confirm
 * and build the movement.
 */
package de.pelmetra.gui.individual;

import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.MovementFamilie;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.movement.individual.IndividualMovementFactory;
import de.pelmetra.movement.individual.IndividualMovementFamilie;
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

public class IndividualMovementPanel extends JPanel {

	/**
	 * Configuration panel of the selected family, replaced on each selection; null until a family
	 * is selected.
	 */
	private IndividualMovementFactory.MovementKonfigurationsPanel konfPanel;

	private final JComboBox<IndividualMovementFamilie> movementComboBox;

	private final ButtonPanel buttonPanel;

	/**
	 * Buttons added by the current configuration panel, removed again before the next panel adds
	 * its own.
	 */
	private final List<JButton> tempButtons = new ArrayList<>();

	private final Action okAction;

	private final IndividualMovement initialMovement;
	private final int initialeSpielerzahl;

	public IndividualMovementPanel( int initialeSpielerzahl, Action[] buttonActions ) {
		this( null, initialeSpielerzahl, buttonActions );
	}

	public IndividualMovementPanel( IndividualMovement initialMovement, Action[] buttonActions ) {
		this( initialMovement, 0, buttonActions );
	}

	private IndividualMovementPanel( IndividualMovement initialMovement,
			int initialeSpielerzahl,
			Action[] buttonActions ) {
		this.initialMovement = initialMovement;
		this.initialeSpielerzahl = initialeSpielerzahl;
		// The first action is registered as OK with every configuration panel, so buttonActions
		// must not be empty.
		okAction = buttonActions[0];

		setLayout( new BorderLayout() );

		movementComboBox = new JComboBox<>();
		JPanel topPanel = new JPanel( new FlowLayout() );
		topPanel.add( new JLabel( Movements.MOVEMENT() + ": " ) );
		topPanel.add( movementComboBox );
		add( topPanel, BorderLayout.NORTH );

		buttonPanel = new ButtonPanel();
		for ( Action action : buttonActions ) {
			buttonPanel.add( new JButton( action ) );
		}
		add( buttonPanel, BorderLayout.SOUTH );

		// The listener is attached again by now, so selecting index 0 creates the first
		// configuration panel; an initial movement's family is then added if the preferences
		// filtered it out, and selected.
		initComboBoxMovements();
		movementComboBox.setSelectedIndex( 0 );
		if ( initialMovement != null ) {
			IndividualMovementFamilie pmf = initialMovement.getMovementFamilie();
			SimpleComboBoxModel<IndividualMovementFamilie> model =
					(SimpleComboBoxModel<IndividualMovementFamilie>) movementComboBox.getModel();
			if ( model.getIndexOf( pmf ) < 0 ) {
				model.addElement( pmf );
			}
			movementComboBox.setSelectedItem( pmf );
		}
	}

	private void konfigurationsPanelAnpassen( IndividualMovementFamilie pmf ) {
		if ( konfPanel != null ) {
			remove( konfPanel );
		}
		konfPanel = pmf.createKonfigurationsPanel();
		// An existing movement takes precedence; only without one does the player-count suggestion
		// apply.
		if ( initialMovement != null ) {
			konfPanel.setInitialMovement( initialMovement );
		} else {
			konfPanel.setInitialeSpielerzahl( initialeSpielerzahl );
		}
		konfPanel.registerOKAction( okAction );
		add( konfPanel, BorderLayout.CENTER );

		// Removes the previous panel's extra buttons from both the button panel and the list,
		// leaving the fixed constructor buttons.
		for ( Iterator<JButton> iter = tempButtons.iterator(); iter.hasNext(); ) {
			buttonPanel.remove( iter.next() );
			iter.remove();
		}
		Action[] panelActions = konfPanel.getActions();
		if ( panelActions != null ) {
			for ( Action action : panelActions ) {
				JButton button = new JButton( action );
				buttonPanel.add( button );
				tempButtons.add( button );
			}
		}

		konfPanel.revalidate();
	}

	private final ItemListener movementListener = new ItemListener() {

		@Override
		public void itemStateChanged( ItemEvent e ) {
			// A selection change also fires DESELECTED for the old item; only the SELECTED event
			// rebuilds the panel.
			if ( e.getStateChange() == ItemEvent.DESELECTED ) {
				return;
			}
			konfigurationsPanelAnpassen( (IndividualMovementFamilie) movementComboBox.getSelectedItem() );
		}
	};

	private void initComboBoxMovements() {
		// Detached while the model is replaced, so the swap and the restored selection do not
		// rebuild the configuration panel.
		movementComboBox.removeItemListener( movementListener );

		Object selected = movementComboBox.getSelectedItem();

		List<IndividualMovementFamilie> movements = new ArrayList<>();
		Map<String, Integer> movementAuswahl = MovementPreferences.getIndividualMovementauswahl();

		for ( IndividualMovementFamilie pmf : IndividualMovementFactory.getFactory().getMovementList() ) {
			if ( !pmf.istAuswaehlbar() ) {
				continue;
			}
			Integer val = movementAuswahl.get( pmf.getName() );
			// A preference value other than 0 hides the family; a missing entry or 0 keeps it.
			if ( val != null && val != 0 ) {
				continue;
			}
			movements.add( pmf );
		}
		// If the preferences hide every selectable family, the first selectable one is offered
		// anyway, so the list is not empty while any family is selectable.
		if ( movements.isEmpty() ) {
			IndividualMovementFactory.getFactory().getMovementList().stream()
					.filter( MovementFamilie::istAuswaehlbar )
					.findFirst()
					.ifPresent( movements::add );
		}
		movementComboBox.setModel( new SimpleComboBoxModel<>( movements ) );

		movementComboBox.setSelectedItem( selected );

		movementComboBox.addItemListener( movementListener );
	}

	/**
	 * Liefert das Movement, das mit den aktuellen Einstellungen erstellt wurde, oder {@code null},
	 * falls keine gültigen Einstellungen vorliegen.
	 * 
	 * @return das Movement
	 */
	public IndividualMovement getMovement() {
		// checkInput runs before confirm, and createMovement is reached only when both succeed.
		if ( konfPanel != null && konfPanel.checkInput() && konfPanel.confirm() ) {
			return konfPanel.createMovement();
		}
		return null;
	}
}
