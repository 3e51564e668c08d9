package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.PelmeTraHelp;
import de.pelmetra.i18n.Players;
import de.pelmetra.masterpunkte.MPTurnier;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.team.method.TeamScoreMethode;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.nichtteam.NichtTeamTurnier;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.FramedPanel;

import java.awt.BorderLayout;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Panel zum Anlegen oder Ändern der Grunddaten des Turniers. Das gemeinsame Handling
 * der Grunddaten wird hier implementiert.
 */
public abstract class TurnierGrunddatenBearbeitenPanel extends FramedPanel {

	protected Action okAction;
	protected Action abbrechenAction;
	protected Action meldelisteAction;
	protected Action kopierenAction;

	private TurnierGrunddatenPanel initPanel;

	/**
	 * Baut das Panel auf. Die Actions müssen von der Unterklasse vorher gesetzt worden sein,
	 * <code>kopierenAction</code> ist optional.
	 *
	 * @param turnier                        Das Turnier
	 */
	protected void initPanel(Turnier turnier) {
		// Aufbau des Basispanels
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		setFocusable(false);

		// Namen der Actions setzen
		okAction.putValue(Action.NAME, Basic.OK());
		// These names replace any name the subclass gave its actions, including the cancel action
		// that the init panel creates with a label.
		abbrechenAction.putValue(Action.NAME, Basic.CANCEL());
		meldelisteAction.putValue(Action.NAME, Players.EDIT_ENTRY_LIST());

		// Panel für die Grunddaten
		initPanel = new TurnierGrunddatenPanel(meldelisteAction, turnier);
		mainPanel.add(initPanel, BorderLayout.CENTER);

		JButton okButton = new JButton(okAction);
		JButton cancelButton = new JButton(abbrechenAction);
		// der Cancel-Button soll kein Verify beim Click auslösen
		cancelButton.setVerifyInputWhenFocusTarget(false);

		// Buttons zusammenstellen und hinzufügen
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		// kopierenAction is optional. When it is null, neither the spacer nor the copy button is
		// added.
		if (kopierenAction != null) {
			buttonPanel.add(Box.createHorizontalStrut(20));
			buttonPanel.add(new JButton(kopierenAction));
		}
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		setFramedComponent(mainPanel);

		PelmeTraHelp.setTopic(mainPanel, "dlg_turnier_grunddaten");
	}

	/**
	 * Returns null for invalid input. Every caller checks for null and then saves nothing.
	 */
	protected TurnierGrunddatenPanel.Turnierdaten getTurnierdaten() {
		return initPanel.getTurnierdaten();
	}

	/**
	 * Setzt die im Panel eingegebenen Basisdaten in dem bearbeiteten Turnier.
	 *
	 * @param turnier das Turnier
	 * @param turnierdaten die Turnierdaten
	 */
	protected void setBasisdaten(Turnier turnier, TurnierGrunddatenPanel.Turnierdaten turnierdaten) {
		turnier.setName(turnierdaten.name());
		turnier.setDatum(turnierdaten.datum());
		turnier.setBisDatum(turnierdaten.bisDatum());
		turnier.setOrt(turnierdaten.ort());
		// The frame is told about the new name right after it is set.
		PelmeTra.getFrame().turnierNameGeaendert(turnier);
		turnier.setTurnierleitung(turnierdaten.turnierleitung());
		turnier.setGruppenGleichrangig(turnierdaten.gruppenGleichrangig());
		turnier.setRatingGewertet(turnierdaten.ratingGewertet());
		Consumer<MPTurnier> turnierkonfigurator = turnierdaten.mpTurnierkonfigurator();
		// A null configurator leaves the master point settings alone. Tournaments without an
		// MPTurnier skip this step anyway.
		if (turnierkonfigurator != null) {
			turnier.getMPTurnier().ifPresent(turnierkonfigurator::accept);
		}

		// Only non-team tournaments carry a handicap.
		if (turnier instanceof NichtTeamTurnier) {
			((NichtTeamTurnier) turnier).setHandicap(turnierdaten.handicap());
		}
	}

	/**
	 * Erzeugt die für das Turnier noch fehlenden Gruppen.
	 *
	 * @param turnier das Turnier
	 * @param turnierdaten die Turnierdaten
	 */
	protected void erzeugeGruppen(Turnier turnier, TurnierGrunddatenPanel.Turnierdaten turnierdaten) {
		// Groups may only be created once. Callers must check that getAnzahlGruppen() is zero
		// first.
		assert turnier.getAnzahlGruppen() == 0;
		turnier.erzeugeGruppen(turnierdaten.anzahlGruppen(), turnierdaten.schema(), turnierdaten.mitQuali());
		// This runs after group creation, so the change panel sets the score method twice when it
		// first creates groups.
		setScoreverfahren(turnier, turnierdaten);
	}

	protected void setScoreverfahren(Turnier turnier, TurnierGrunddatenPanel.Turnierdaten turnierdaten) {
		// The entered score method is cast to the type for the tournament kind, so a mismatch
		// throws ClassCastException. Team tournaments use their own setter.
		switch (turnier.getArt()) {
			case PAAR:
			case INDIVIDUAL:
				turnier.setScoreMethode((PaarScoreMethode) turnierdaten.scoreMethode());
				break;
			case TEAM:
				((Teamturnier) turnier).setTeamScoreMethode((TeamScoreMethode) turnierdaten.scoreMethode());
				break;
		}
	}
}
