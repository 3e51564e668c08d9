/*
 * Swiss settings panel holding an automatic tie-break checkbox and a Mitchell mode combo box, both
 * filled from CH_Preferences when the panel is built. einstellungenSpeichern writes both values
 * back. Changing the Mitchell mode also reinitializes every non-team group of all tournaments
 * known to the tournament manager, so existing groups pick up the new mode.
 */
package de.pelmetra.locale.ch;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Locale_CH;
import de.pelmetra.locale.Laendereinstellung;
import de.pelmetra.preferences.locale.CH_Preferences;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class KonfigurationsPanel_CH extends Laendereinstellung.KonfigurationsPanel {

	private final JCheckBox automatischerTieBreak;
	private final JComboBox<CH_Preferences.MitchellMode> mitchellMode;

	public KonfigurationsPanel_CH() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;

		c.gridy = 0;
		c.gridx = 0;
		// The checkbox spans both columns, above the row that holds the label and the combo box.
		c.gridwidth = 2;
		automatischerTieBreak = new JCheckBox(Locale_CH.AUTOMATIC_TIE_BREAK(), CH_Preferences.getAutomatischerTieBreak());
		add(automatischerTieBreak, c);
		c.gridwidth = 1;

		c.gridy++;
		add(new JLabel(Locale_CH.UNSCRAMBLED_MITCHELL() + ":"), c);
		c.gridx++;
		mitchellMode = new JComboBox<>(CH_Preferences.MitchellMode.values());
		mitchellMode.setSelectedItem(CH_Preferences.getMitchellMode());
		add(mitchellMode, c);
	}

	@Override
	public void einstellungenSpeichern() {
		// The tie-break preference is always stored. FSBReglement.getNichtTeamTieBreaker reads it
		// on every call.
		CH_Preferences.setAutomatischerTieBreak(automatischerTieBreak.isSelected());

		// Mitchell-Anpassungen
		CH_Preferences.MitchellMode modeAktuell = CH_Preferences.getMitchellMode();
		CH_Preferences.MitchellMode modeSelektiert = (CH_Preferences.MitchellMode) mitchellMode.getSelectedItem();
		// Groups are reinitialized only when the mode actually changed, so saving without a change
		// leaves every group untouched.
		if (modeAktuell != modeSelektiert) {
			CH_Preferences.setMitchellMode(modeSelektiert);
			// Nicht-Team-Gruppen aller Turniere neu initialisieren
			for (Turnier turnier : PelmeTra.getTurnierManager().getTurniere()) {
				for (Gruppe gruppe : turnier.getGruppen()) {
					if (gruppe instanceof NichtTeamGruppe)
						gruppe.reInit();
				}
			}
		}
	}

}
