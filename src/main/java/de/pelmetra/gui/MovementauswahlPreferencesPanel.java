/*
 * Shows one row per selectable movement family with radio buttons for a selection level, and
 * writes the chosen levels back through the subclass. Level 0 means yes and 2 means no. Level 1,
 * free combination only, is offered just for PaarEinzelMovementFamilie and
 * IndividualEinzelMovementFamilie. Subclasses supply the families and the stored levels, and they
 * do the saving.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.MovementNames;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.MovementFamilie;
import de.pelmetra.movement.individual.IndividualEinzelMovementFamilie;
import de.pelmetra.movement.paar.PaarEinzelMovementFamilie;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public abstract class MovementauswahlPreferencesPanel extends JPanel {

	/**
	 * Maps each free-combination button to its family name; these are read as level 1 on saving,
	 * while buttonMap2 holds the no buttons read as level 2.
	 */
	private final Map<JRadioButton, String> buttonMap1;
	private final Map<JRadioButton, String> buttonMap2;
	
	public MovementauswahlPreferencesPanel() {
		buttonMap1 = new LinkedHashMap<>();
		buttonMap2 = new LinkedHashMap<>();
		
		this.setLayout(new GridBagLayout());
		// This call happens inside the superclass constructor, so an override runs before any
		// subclass fields are initialised.
		Map<String, Integer> auswahl = this.getEinstellungen();
		
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 5, 2, 5);
		c.gridy = 0;
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		
		for(final MovementFamilie movFam : this.getMovementFamilien()) {
			if(!movFam.istAuswaehlbar())
				continue;
			String name = movFam.getName();
			Integer level = auswahl.get(name);
			// A family missing from the settings defaults to level 0 and is shown as yes. A stored
			// 1 for a family without a free-combination button leaves no button selected.
			if(level == null)
				level = 0;
			JRadioButton
					auswaehlbarButton =
							new JRadioButton(Basic.YES(), level == 0),
					nichtAuswaehlbarButton =
							new JRadioButton(Basic.NO(), level == 2);
			auswaehlbarButton.setToolTipText(Movements.UNRESTRICTED_SELECTABLE());
			nichtAuswaehlbarButton.setToolTipText(Movements.NOT_SELECTABLE());
			ButtonGroup bg = new ButtonGroup();
			bg.add(auswaehlbarButton);
			bg.add(nichtAuswaehlbarButton);
			buttonMap2.put(nichtAuswaehlbarButton, name);
			JLabel movementLabel = new JLabel(name);
			this.add(movementLabel, c);
			c.gridx++;
			this.add(auswaehlbarButton, c);
			c.gridx++;
			this.add(nichtAuswaehlbarButton, c);
			if(movFam instanceof PaarEinzelMovementFamilie || movFam instanceof IndividualEinzelMovementFamilie) {
				JRadioButton
						abtAuswaehlbarButton =
								new JRadioButton(MovementNames.FREE_COMBINATION(), level == 1);
				abtAuswaehlbarButton.setToolTipText(Utilities.toHTML(
						Movements.ONLY_SELECTABLE_IN_FREE_COMBINATION()));
				bg.add(abtAuswaehlbarButton);
				buttonMap1.put(abtAuswaehlbarButton, name);
				c.gridx++;
				this.add(abtAuswaehlbarButton, c);
			}
			
			c.gridx = 0;
			c.gridy++;
		}
	}
	
	protected abstract Map<String, Integer> getEinstellungen();
	
	protected abstract void einstellungenSpeichern(Map<String, Integer> einstellungen);
	
	protected abstract List<? extends MovementFamilie> getMovementFamilien();
	
	/**
	 * Only levels 1 and 2 are written. A family left on yes is absent from the map, which the
	 * constructor reads back as 0.
	 */
	public void einstellungenSpeichern() {
		Map<String, Integer> movementAuswahl = new LinkedHashMap<>();
		for(Map.Entry<JRadioButton, String> entry : buttonMap1.entrySet())
			if(entry.getKey().isSelected())
				movementAuswahl.put(entry.getValue(), 1);
		for(Map.Entry<JRadioButton, String> entry : buttonMap2.entrySet())
			if(entry.getKey().isSelected())
				movementAuswahl.put(entry.getValue(), 2);
		einstellungenSpeichern(movementAuswahl);
	}
}
