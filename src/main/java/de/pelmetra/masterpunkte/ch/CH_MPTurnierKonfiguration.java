/*
 * Swing panel for choosing a tournament's points category from a combo box of every CH_MPKategorie
 * value. initFrom shows the tournament's current category, or the system default when it has none.
 * adapt writes the selection back only if the tournament's rules accept it.
 */
package de.pelmetra.masterpunkte.ch;

import de.pelmetra.masterpunkte.MPTurnier;
import de.pelmetra.masterpunkte.MPTurnierKonfiguration;
import de.pelmetra.masterpunkte.Turnierkategorie;
import de.pelmetra.turnier.Turnier;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class CH_MPTurnierKonfiguration extends JPanel implements MPTurnierKonfiguration {
	
	private final JComboBox<CH_MPKategorie> kategorieComboBox;
	
	public CH_MPTurnierKonfiguration() {
		setLayout(new FlowLayout());
		setBorder(null);
		
		kategorieComboBox = new JComboBox<>(CH_MPKategorie.values());
		add(kategorieComboBox);
		
		// The combo box starts on the default category of a fresh CH_MPSystem.
		setTurnierkategorie(null);
	}

	@Override
	public void initFrom(MPTurnier mpTurnier) {
		setTurnierkategorie(mpTurnier.getTurnierkategorie());
	}
	
	@Override
	public void adapt(MPTurnier mpTurnier) {
		CH_MPKategorie kategorie = (CH_MPKategorie) kategorieComboBox.getSelectedItem();
		Turnier turnier = mpTurnier.getTurnier();
		// A category the rules reject is dropped silently, and the tournament keeps its previous
		// one.
		if(turnier.getReglement().checkTurnierkategorie(turnier, kategorie)) {
			mpTurnier.setTurnierkategorie(kategorie);
		}
	}
	
	private void setTurnierkategorie(Turnierkategorie kategorie) {
		if(kategorie == null) {
			kategorie = new CH_MPSystem().getDefaultKategorie();
		}
		kategorieComboBox.setSelectedItem(kategorie);
	}
	
	@Override
	public JComponent getComponent() {
		// The panel itself serves as the editor component.
		return this;
	}

}
