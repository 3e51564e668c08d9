/*
 * Data panel of the Points Verts summation that hides the club number field on every refresh. It
 * does this after the base refresh has run, so the hidden state is the last one set.
 */
package de.pelmetra.masterpunkte.ch.verwaltung;

import de.pelmetra.masterpunkte.verwaltung.AbrechnungsdatenPanel;
import de.pelmetra.masterpunkte.verwaltung.MPVerwaltungPanel;

public class PVAbrechnungsdatenPanel extends AbrechnungsdatenPanel {

	public PVAbrechnungsdatenPanel(MPVerwaltungPanel mpPanel) {
		super(mpPanel);
	}

	@Override
	public void refresh() {
		super.refresh();
		clubNrField.setVisible(false);
	}



}
