/*
 * Settings panel with one checkbox, labelled through Locale_DE and preset from DE_Preferences, for
 * the CP-Sammler default; einstellungenSpeichern writes the checkbox state back.
 */
package de.pelmetra.locale.de;

import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.locale.Laendereinstellung;
import de.pelmetra.preferences.locale.DE_Preferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;

public class KonfigurationsPanel_DE extends Laendereinstellung.KonfigurationsPanel {
	private final JCheckBox cpSammlerVoreinstellung;
	
	public KonfigurationsPanel_DE()  {
		super();
		
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		
		c.gridy = 0;
		c.gridx = 0;
		cpSammlerVoreinstellung = new JCheckBox(Locale_DE.DEFAULT_CP_COLLECTOR(), DE_Preferences.getCPSammlerVoreinstellung());
		add(cpSammlerVoreinstellung, c);
	}
	
	@Override
	public void einstellungenSpeichern() {
		// The checkbox state is stored only when this is called, not each time the box is toggled.
		DE_Preferences.setCPSammlerVoreinstellung(cpSammlerVoreinstellung.isSelected());
	}
}
