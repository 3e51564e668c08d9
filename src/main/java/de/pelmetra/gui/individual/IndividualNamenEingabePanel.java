/*
 * Name-entry panel for individual flights: each pair is cast to IndividualSpieler and gets exactly
 * one player field, bound to the panel's flight cast to IndividualturnierGruppe.
 */
package de.pelmetra.gui.individual;

import de.pelmetra.gui.NichtTeamNamenEingabePanel;
import de.pelmetra.gui.SpielerField;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.individual.IndividualSpieler;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;

public class IndividualNamenEingabePanel extends NichtTeamNamenEingabePanel {

	public IndividualNamenEingabePanel( IndividualturnierGruppe gruppe ) {
		super( gruppe );
	}

	@Override
	protected SpielerField[] createFields( Paar paar, Turnier turnier ) {
		return new SpielerField[] {
				SpielerField.create( (IndividualSpieler) paar, (IndividualturnierGruppe) getGruppe() ) };
	}
}
