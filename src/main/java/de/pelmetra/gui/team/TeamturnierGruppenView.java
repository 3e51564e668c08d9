/*
 * Builds the Swing tab view for one group of a team tournament. The constructor fills the
 * inherited menu with actions. Most actions open a tab panel bound to the group, or bring it to
 * the front if it is already open. If the group is not yet initialised, every action is disabled
 * and only an init panel is shown. initialisierungErfolgt then initialises the group, re-enables
 * the actions and moves on to name entry or to the next group. resetMovement rebuilds the round
 * desktops after a movement change, and namenGeaendert merges bursts of name changes into one
 * deferred refresh.
 */
package de.pelmetra.gui.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.MatrixExcelPort;
import de.pelmetra.gui.BoardzettelPanel;
import de.pelmetra.gui.DurchgangDesktop;
import de.pelmetra.gui.GruppenView;
import de.pelmetra.gui.LaufkartenPanel;
import de.pelmetra.gui.RundenplanPanel;
import de.pelmetra.gui.StartlistePanel;
import de.pelmetra.gui.TeamlistePanel;
import de.pelmetra.gui.TeilnehmerlistePanel;
import de.pelmetra.gui.TischkartenPanel;
import de.pelmetra.gui.TurnierView;
import de.pelmetra.gui.VerteilungenPanel;
import de.pelmetra.gui.paar.PaarPrivatScorePanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.GuideCard;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Qualification;
import de.pelmetra.i18n.Rating;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.i18n.Withdrawal;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.lizenz.LizenzException;
import de.pelmetra.movement.team.FreiesTeamMovement;
import de.pelmetra.movement.team.TeamMovement;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.rating.RatingPrognosePanel;
import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class TeamturnierGruppenView extends GruppenView {

	/**
	 * The group that every panel, dialog and export of this view works on; it is fixed for the
	 * life of the view.
	 */
	private final TeamturnierGruppe gruppe;

	/**
	 * True while a refresh task queued by namenGeaendert has not yet run, so repeated calls before
	 * that point queue no second task.
	 */
	private boolean namenGeaendertInQueue;

	/**
	 * Each action is labelled with the same localized title that its show method uses as the tab
	 * title, so that selectTab can find a tab that is already open under that label.
	 */
	private final Action grunddatenAction = new AbstractAction(Event.BASIC_DATA()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			showGrunddaten();
		}

	};

	private final Action namensEingabeAction = new AbstractAction(Terms.NAMES()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			showNamenseingabe();
		}

	};

	private final Action verteilungenAction = new AbstractAction(Deals.DEALS()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			showVerteilungenPanel();
		}

	};

	private final Action qualifikationsAction = new AbstractAction(Qualification.QUALIFIER()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			showQualifikationsPanel();
		}

	};

	private final Action finalEinteilungAction = new AbstractAction(Qualification.CARRYOVER_TO_FINAL()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			showFinalEinteilung();
		}

	};

	private final Action prognoseAction = new AbstractAction(Rating.EXPECTATION()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			showPrognosePanel();
		}

	};

	private final Action korrekturPunkteAction = new AbstractAction(BridgeTerms.CORRECTION_POINTS()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			showKorrekturpunkte();
		}

	};

	private final Action ergebnisAction = new AbstractAction(Result.RESULT()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			showErgebnis();
		}

	};

	private final Action privatScoreAction = new AbstractAction(Result.PRIVATE_SCORES()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			showPrivatScore();
		}

	};

	private final Action teamScoreAction = new AbstractAction(Result.TEAM_SCORES()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			showTeamScore();
		}

	};

	private final Action matchabrechnungenAction = new AbstractAction(Result.MATCH_SCORE_SHEETS()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			showMatchabrechnungen();
		}

	};

	private final Action boardzettelAction = new AbstractAction(BridgeTerms.TRAVELLERS()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			showBoardzettel();
		}

	};

	private final Action laufkartenAction = new AbstractAction(GuideCard.GUIDE_CARDS()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			showLaufkarten();
		}

	};

	private final Action tischkartenAction = new AbstractAction(GuideCard.TABLE_GUIDE_CARDS()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			showTischkarten();
		}

	};

	private final Action movementAction = new AbstractAction(Movements.MOVEMENT()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			showMovement();
		}

	};

	private final Action startlisteAction = new AbstractAction(Movements.START_POSITIONS()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			showStartliste();
		}

	};

	private final Action teilnehmerlisteAction = new AbstractAction(Event.CONTESTANTS()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			showTeilnehmerliste();
		}

	};

	/**
	 * Opens the withdrawal dialog directly instead of adding a tab; the dialog object is not kept.
	 */
	private final Action ausscheidenAction = new AbstractAction(Withdrawal.WITHDRAWAL()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			new TeamAusscheidenDialog(gruppe);
		}

	};

	private final Action teamlisteAction = new AbstractAction(Event.TEAM_LIST()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			showTeamliste();
		}

	};

	private final Action rundenplanAction = new AbstractAction(Movements.PLAYING_SCHEDULE()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			showRundenplan();
		}

	};

	private final Action rundenergebnisseAction = new AbstractAction(Result.ROUND_RESULTS()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			showRundenergebnisse();
		}

	};

	/**
	 * Writes the group's matrix through the Excel export instead of opening a tab.
	 */
	private final Action matrixAction = new AbstractAction(Result.MATRIX()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			MatrixExcelPort.createExcelFile(gruppe);
		}

	};

	/**
	 * Country-specific actions from the current country setting; they are enabled and disabled
	 * together with the built-in actions.
	 */
	private final List<? extends Action> laenderActions;

	public TeamturnierGruppenView(TeamturnierGruppe gruppe) {
		this.gruppe = gruppe;

		setAutoSelectNewTab(true);

		getMenu().add(grunddatenAction);
		getMenu().addSeparator();
		getMenu().add(namensEingabeAction);
		getMenu().add(startlisteAction);
		getMenu().add(teamlisteAction);
		getMenu().add(teilnehmerlisteAction);
		getMenu().add(korrekturPunkteAction);
		getMenu().add(movementAction);
		getMenu().add(verteilungenAction);
		// The forecast action only appears when rating is enabled, but the init and enable methods
		// toggle it either way.
		if (UIPreferences.getRatingEnabled()) {
			getMenu().add(prognoseAction);
		}
		getMenu().addSeparator();
		getMenu().add(ergebnisAction);
		getMenu().add(rundenplanAction);
		getMenu().add(rundenergebnisseAction);
		getMenu().add(matchabrechnungenAction);
		getMenu().add(teamScoreAction);
		getMenu().add(privatScoreAction);
		getMenu().add(boardzettelAction);
		getMenu().add(matrixAction);
		getMenu().add(laufkartenAction);
		getMenu().add(tischkartenAction);
		// Qualification and final carryover are only listed for the club version; their show
		// methods check the licence again and do nothing on LizenzException.
		if (Lizenz.isClubversion()) {
			getMenu().add(qualifikationsAction);
			getMenu().add(finalEinteilungAction);
		}
		getMenu().add(ausscheidenAction);
		getMenu().addSeparator();
		// The inherited score import action is listed only on Windows, though its enabled state is
		// toggled on every platform.
		if (Utilities.isWindows()) {
			getMenu().add(importScoresAction);
			getMenu().addSeparator();
		}
		// This must be assigned before initialisiereGruppe runs below, because that method
		// disables these actions too.
		laenderActions = PelmeTra.getLaendereinstellung().getTeamturnierActions(gruppe);
		if (!laenderActions.isEmpty()) {
			// A separator is only added when there are country actions, so no empty section
			// appears.
			laenderActions.forEach(getMenu()::add);
			getMenu().addSeparator();
		}

		setFocusable(false);

		// An uninitialised group gets only the init panel, while an initialised one goes straight
		// to its round desktops.
		if (!gruppe.isInitialisiert()) {
			initialisiereGruppe();
		} else {
			showDurchgangDesktops();
		}
	}

	@Override
	public TeamturnierGruppe getGruppe() {
		return gruppe;
	}

	/**
	 * Blocks every action while the group has no movement yet, leaving only the init panel usable.
	 */
	private void initialisiereGruppe() {
		grunddatenAction.setEnabled(false);
		namensEingabeAction.setEnabled(false);
		verteilungenAction.setEnabled(false);
		prognoseAction.setEnabled(false);
		startlisteAction.setEnabled(false);
		teilnehmerlisteAction.setEnabled(false);
		teamlisteAction.setEnabled(false);
		korrekturPunkteAction.setEnabled(false);
		qualifikationsAction.setEnabled(false);
		finalEinteilungAction.setEnabled(false);
		ergebnisAction.setEnabled(false);
		rundenplanAction.setEnabled(false);
		rundenergebnisseAction.setEnabled(false);
		matchabrechnungenAction.setEnabled(false);
		teamScoreAction.setEnabled(false);
		privatScoreAction.setEnabled(false);
		boardzettelAction.setEnabled(false);
		matrixAction.setEnabled(false);
		laufkartenAction.setEnabled(false);
		tischkartenAction.setEnabled(false);
		ausscheidenAction.setEnabled(false);
		importScoresAction.setEnabled(false);
		laenderActions.forEach(action -> action.setEnabled(false));

		// The init panel takes the movement title, and initialisierungErfolgt later removes the
		// tab by that same title.
		TeamturnierGruppeInitPanel initPanel = new TeamturnierGruppeInitPanel(gruppe);
		addTab(Movements.MOVEMENT(), initPanel);
		setSelectedComponent(initPanel);
	}

	public void initialisierungErfolgt() {
		// The group is initialised first, so that the desktops and any panels opened afterwards
		// see the finished group.
		gruppe.init();
		removeTab(Movements.MOVEMENT());
		grunddatenAction.setEnabled(true);
		namensEingabeAction.setEnabled(true);
		verteilungenAction.setEnabled(true);
		prognoseAction.setEnabled(true);
		startlisteAction.setEnabled(true);
		teilnehmerlisteAction.setEnabled(true);
		teamlisteAction.setEnabled(true);
		korrekturPunkteAction.setEnabled(true);
		qualifikationsAction.setEnabled(true);
		finalEinteilungAction.setEnabled(true);
		ergebnisAction.setEnabled(true);
		rundenplanAction.setEnabled(true);
		rundenergebnisseAction.setEnabled(true);
		matchabrechnungenAction.setEnabled(true);
		teamScoreAction.setEnabled(true);
		privatScoreAction.setEnabled(true);
		boardzettelAction.setEnabled(true);
		matrixAction.setEnabled(true);
		laufkartenAction.setEnabled(true);
		tischkartenAction.setEnabled(true);
		ausscheidenAction.setEnabled(true);
		importScoresAction.setEnabled(true);
		laenderActions.forEach(action -> action.setEnabled(true));

		// The desktops are shown before name entry opens, so name entry can be selected on top of
		// them.
		showDurchgangDesktops();

		// True only if the tournament still has registrations not assigned to a group and the
		// registration list preference is on.
		boolean hasAnmListe = !gruppe.getTurnier().getNichtZugeordneteAnmeldungen().isEmpty()
				&& UIPreferences.getMeldelisteEnabled();

		// Zum Namensdialog wechseln, sofern vorhandene Anmeldungsliste nicht direkt
		// angezeigt werden soll
		if (!hasAnmListe) {
			// showNamenseingabe selects the names tab if one is already open, and otherwise adds
			// it.
			showNamenseingabe();
		}

		// Abschließende Prüfung, ob eine Gruppe noch fehlt
		// Wenn nicht, folgt die Anzeige der ggf. vorhandenen Anmeldeliste
		TurnierView tv = gruppe.getTurnier().getView();
		if (!tv.showNaechsteUninitialisierteGruppe() && hasAnmListe) {
			tv.showMeldeliste();
		}
	}

	/**
	 * Runs only if checkBeforeMovementReset allows it. For a free movement with empty matches, the
	 * user is asked first. Cancel aborts. Yes removes the empty matches. Any other answer,
	 * including closing the dialog, keeps them and carries on with the reset.
	 */
	public void resetMovement(TeamMovement movement) {
		if (checkBeforeMovementReset(movement)) {
			if (movement instanceof FreiesTeamMovement
					&& gruppe.getDurchgang().getMatches().stream().anyMatch(Match::isEmpty)) {
				int option = ApplicationFrame.showConfirmDialog(Movements.CONFIRM_REMOVE_EMPTY_MATCHES(),
						Movements.MOVEMENT_CHANGE(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (option == JOptionPane.CANCEL_OPTION) {
					return;
				} else if (option == JOptionPane.YES_OPTION) {
					TeamDurchgang durchgang = gruppe.getDurchgang();
					// toList() takes a snapshot first, so removeMatch does not change the stream
					// source while it is being filtered.
					durchgang.getMatches().stream().filter(Match::isEmpty).toList().forEach(durchgang::removeMatch);
				}
			}
			// The old desktops and all tabs are cleared before the movement changes, so no panel
			// built for the old movement is left open; the desktops are then rebuilt from the new
			// one.
			removeDurchgangDesktops();
			removeAll();
			gruppe.resetMovement(movement);
			showDurchgangDesktops();
		}
	}

	private void showQualifikationsPanel() {
		// A new panel is created only when no tab with this title could be selected, so repeated
		// menu clicks reuse one tab.
		if (!selectTab(Qualification.QUALIFIER())) {
			try {
				Lizenz.checkClubversion();
				addTab(Qualification.QUALIFIER(), new TeamQualifikationsPanel(gruppe));
			} catch (@SuppressWarnings("unused") LizenzException e) {
				// Nichts ausgeben
			}
		}
	}

	/**
	 * Reads the chosen teams and the interim standing from the dialog; if either is null, nothing
	 * is changed.
	 */
	private void showFinalEinteilung() {
		try {
			Lizenz.checkClubversion();
			TeamFinalEinteilungDialog dlg = new TeamFinalEinteilungDialog(gruppe);
			Set<Team> uebernommeneTeams = dlg.getResult();
			DurchgangRunde dgRd = dlg.getZwischenstand();
			if (uebernommeneTeams != null && dgRd != null) {
				// Übernahme der 'uebernommeneTeams' in die Finalgruppe bedeutet, dass sie nach dieser Runde
				// ausscheiden.
				if (ApplicationFrame.showConfirmDialog(Qualification.ASK_TEAMS_LEAVE_AFTER_ROUND(dgRd.runde()),
						Qualification.LEAVING_GROUP(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					// Teams leave from the round after the interim standing. For example, a
					// standing of pass 1, round 3 gives a withdrawal point of pass 1, round 4.
					DurchgangRunde ausscheiden = new DurchgangRunde(dgRd.durchgang(), dgRd.runde() + 1);
					for (Team team : uebernommeneTeams) {
						// Any earlier withdrawal of the team is cleared first, so this new
						// withdrawal point takes its place.
						gruppe.resetAusscheiden(team.getNummer());
						gruppe.ausscheiden(team.getNummer(), true, new AusscheidenInfo(ausscheiden, true, true));
					}
				}
			}
		} catch (@SuppressWarnings("unused") LizenzException e) {
			// Nichts ausgeben
		}
	}

	private void showNamenseingabe() {
		if (!selectTab(Terms.NAMES())) {
			addTab(Terms.NAMES(), new TeamNamenEingabePanel(gruppe));
		}
	}

	private void showVerteilungenPanel() {
		if (!selectTab(Deals.DEALS())) {
			addTab(Deals.DEALS(), new VerteilungenPanel(gruppe));
		}
	}

	private void showPrognosePanel() {
		if (!selectTab(Rating.EXPECTATION())) {
			addTab(Rating.EXPECTATION(), new RatingPrognosePanel(gruppe));
		}
	}

	/**
	 * Many change notifications can arrive in one burst. Only the first one queues a task, on the
	 * Swing event thread through invokeLater. For example, three calls before the task runs cause
	 * one refresh.
	 */
	@Override
	public void namenGeaendert() {
		if (!namenGeaendertInQueue) {
			namenGeaendertInQueue = true;
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					// The flag is cleared before the refresh work, so a name change made during
					// the refresh queues a fresh task.
					namenGeaendertInQueue = false;
					gruppe.getTurnier().getView().gruppenNamenGeaendert();

					// The casts rely on the tabs under these titles being exactly the panel types
					// that showQualifikationsPanel and showNamenseingabe add.
					int index = indexOfTab(Qualification.QUALIFIER());
					if (index >= 0) {
						((TeamQualifikationsPanel) getComponentAt(index)).refresh();
					}
					index = indexOfTab(Terms.NAMES());
					if (index >= 0) {
						((TeamNamenEingabePanel) getComponentAt(index)).refresh();
					}

					// The group's desktop may not exist, so its frames are only repacked when it
					// is present.
					DurchgangDesktop desktop = gruppe.getDurchgang().getDesktop();
					if (desktop != null) {
						desktop.packFrames();
					}
				}
			});
		}
	}

	private void showErgebnis() {
		if (!selectTab(Result.RESULT())) {
			addTab(Result.RESULT(), new TeamturnierGruppenErgebnisPanel(gruppe));
		}
	}

	private void showRundenergebnisse() {
		if (!selectTab(Result.ROUND_RESULTS())) {
			addTab(Result.ROUND_RESULTS(), new TeamRundenergebnissePanel(gruppe));
		}
	}

	private void showRundenplan() {
		if (!selectTab(Movements.PLAYING_SCHEDULE())) {
			addTab(Movements.PLAYING_SCHEDULE(), new RundenplanPanel(gruppe));
		}
	}

	private void showKorrekturpunkte() {
		if (!selectTab(BridgeTerms.CORRECTION_POINTS())) {
			addTab(BridgeTerms.CORRECTION_POINTS(), new TeamKorrekturpunktePanel(gruppe));
		}
	}

	/**
	 * The team group is shown with the pair tournament's private score panel.
	 */
	private void showPrivatScore() {
		if (!selectTab(Result.PRIVATE_SCORES())) {
			addTab(Result.PRIVATE_SCORES(), new PaarPrivatScorePanel(gruppe));
		}
	}

	private void showTeamScore() {
		if (!selectTab(Result.TEAM_SCORES())) {
			addTab(Result.TEAM_SCORES(), new TeamScorePanel(gruppe));
		}
	}

	private void showMatchabrechnungen() {
		if (!selectTab(Result.MATCH_SCORE_SHEETS())) {
			addTab(Result.MATCH_SCORE_SHEETS(), new MatchabrechnungenPanel(gruppe));
		}
	}

	private void showBoardzettel() {
		if (!selectTab(BridgeTerms.TRAVELLERS())) {
			addTab(BridgeTerms.TRAVELLERS(), new BoardzettelPanel(gruppe));
		}
	}

	private void showStartliste() {
		if (!selectTab(Movements.START_POSITIONS())) {
			addTab(Movements.START_POSITIONS(), new StartlistePanel(gruppe));
		}
	}

	private void showTeilnehmerliste() {
		if (!selectTab(Event.CONTESTANTS())) {
			addTab(Event.CONTESTANTS(), new TeilnehmerlistePanel(gruppe));
		}
	}

	private void showTeamliste() {
		if (!selectTab(Event.TEAM_LIST())) {
			addTab(Event.TEAM_LIST(), new TeamlistePanel(gruppe));
		}
	}

	private void showLaufkarten() {
		if (!selectTab(GuideCard.GUIDE_CARDS())) {
			addTab(GuideCard.GUIDE_CARDS(), new LaufkartenPanel(gruppe));
		}
	}

	private void showTischkarten() {
		if (!selectTab(GuideCard.TABLE_GUIDE_CARDS())) {
			addTab(GuideCard.TABLE_GUIDE_CARDS(), new TischkartenPanel(gruppe));
		}
	}

	/**
	 * This is the same title the init panel uses; once that panel has been removed, this adds the
	 * movement change panel instead.
	 */
	private void showMovement() {
		if (!selectTab(Movements.MOVEMENT())) {
			addTab(Movements.MOVEMENT(), new TeamMovementAendernPanel(gruppe));
		}
	}

	/**
	 * Like the other show methods, this keeps at most one basic data tab, picking it out by its
	 * localized title.
	 */
	private void showGrunddaten() {
		if (!selectTab(Event.BASIC_DATA())) {
			addTab(Event.BASIC_DATA(), new TeamGruppeGrunddatenPanel(gruppe));
		}
	}

}
