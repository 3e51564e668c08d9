package de.pelmetra.gui.team;

import de.pelmetra.gui.GruppeFramedPanel;
import de.pelmetra.movement.team.TeamMovement;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.i18n.Basic;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class TeamturnierGruppeInitPanel extends GruppeFramedPanel {

	private final TeamMovementPanel movementPanel;

	/**
	 * Teams not yet assigned are spread over the groups that have no movement yet, and this
	 * group's share becomes the panel's starting table count.
	 */
	public TeamturnierGruppeInitPanel(TeamturnierGruppe gruppe) {
		super(gruppe);

		Action okAction = new AbstractAction(Basic.OK()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The listener only runs on a click, after line 57 has assigned movementPanel.
				TeamMovement movement = movementPanel.getMovement();
				// The movement is applied only if one was entered and the tournament's rules
				// accept it for this group; otherwise the click does nothing.
				if (movement != null
						&& gruppe.getTurnier().getReglement().checkMovement(gruppe, movement)) {
					gruppe.setMovement(movement);
					gruppe.getView().initialisierungErfolgt();
				}
			}
		};

		// Distribute the not yet assigned teams evenly over the groups without a movement
		Teamturnier turnier = gruppe.getTurnier();
		int initialeTischzahl = 0;
		int anzahlNichtZugeordneteAngemeldeteTeams = turnier.getNichtZugeordneteAnmeldungen().size();
		if (anzahlNichtZugeordneteAngemeldeteTeams > 0) {
			int anzahlGruppenOhneMovement = 0;
			int indexOhneMovement = Integer.MAX_VALUE;
			for (TeamturnierGruppe g : turnier.getGruppen()) {
				TeamMovement m = g.getMovement();
				if (m != null) {
					// Groups that already have a movement take their teams out of the count left
					// to distribute.
					anzahlNichtZugeordneteAngemeldeteTeams -= m.getAnzahlTeams();
				} else {
					if (g == gruppe) {
						indexOhneMovement = anzahlGruppenOhneMovement;
					}
					anzahlGruppenOhneMovement++;
				}
			}
			if (anzahlGruppenOhneMovement > 0) {
				int gesamtTische = anzahlNichtZugeordneteAngemeldeteTeams;
				// Example: 7 teams over 3 groups gives 2 each with a remainder of 1, so the first
				// group without a movement gets 3. A negative count is clamped to 0, and the remainder is then
				// negative, so no group gets the extra one.
				initialeTischzahl = Math.max(0, gesamtTische / anzahlGruppenOhneMovement);
				int rest = gesamtTische - (initialeTischzahl * anzahlGruppenOhneMovement);
				if (indexOhneMovement < rest) {
					initialeTischzahl++;
				}
			}
		}
		movementPanel = new TeamMovementPanel(initialeTischzahl, new Action[] { okAction });
		setFramedComponent(movementPanel);
	}
}
