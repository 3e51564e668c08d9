/*
 * Base panel for the core data of non-team groups, adding a row of link toggles to the scoring
 * panel that tells whether each session's averages are computed together with the previous
 * session.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.locale.Reglement;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public abstract class NichtTeamGruppeGrunddatenPanel<T extends NichtTeamGruppe> extends GruppeGrunddatenPanel<T> {

	//Panel zur Auswahl von gemeinsamen Durchgängen bei der Durchschnittsbildung
	protected JPanel durchschnittsPanel;
	
	protected NichtTeamGruppeGrunddatenPanel(T gruppe) {
		super(gruppe);
	}

	@Override
	protected void adaptScoringPanel() {
		// The panel shows only with more than one session and when the rules compute averages per
		// session; otherwise any existing panel is removed.
		int anzDg = ((NichtTeamGruppe) gruppe).getAnzahlDurchgaenge();
		if (anzDg > 1 && ((NichtTeamGruppe) gruppe).getTurnier().getReglement().getDurchschnittberechnungsscope() == Reglement.Durchschnittberechnungsscope.DURCHGAENGE) {
			if (durchschnittsPanel == null) {
				durchschnittsPanel = new JPanel();
				durchschnittsPanel.setBorder(BorderFactory.createTitledBorder(Scoring.AVERAGE_CALCULATION()));
				scoringPanel.add(durchschnittsPanel, BorderLayout.SOUTH);
			}
			else {
				// A reused panel is cleared first so repeated calls don't append the row twice.
				durchschnittsPanel.removeAll();
			}
			Icon linkIcon = IconManager.getImageIcon("link.png");
			Icon unlinkIcon = IconManager.getImageIcon("broken-link.png");
			durchschnittsPanel.add(new JLabel(Movements.SESSIONS() + ": "));
			// Session labels alternate with toggles, a toggle before each label from 2 on; with 3
			// sessions the row reads "1", toggle, "2", toggle, "3", each toggle joining a session
			// to the one before it.
			for (int i = 1; i <= anzDg; i++) {
				if (i > 1) {
					final NichtTeamDurchgang dg = ((NichtTeamGruppe) gruppe).getDurchgang(i);
					JRadioButton button = new JRadioButton(unlinkIcon);
					button.setSelectedIcon(linkIcon);
					button.setSelected(dg.berechnungMitVordurchgang());
					// Selecting shows the link icon and sets the session to be computed with the
					// previous one; deselecting clears it.
					button.addItemListener(e -> {
							boolean linked = e.getStateChange() == ItemEvent.SELECTED;
							dg.setBerechnungMitVordurchgang(linked);
					});
					durchschnittsPanel.add(button);
				}
				durchschnittsPanel.add(new JLabel(Integer.toString(i)));
			}
		}
		else {
			if (durchschnittsPanel != null) {
				scoringPanel.remove(durchschnittsPanel);
				durchschnittsPanel = null;
			}
		}
	}

}
