/*
 * Provides the tabbed area for one group, with one score-entry tab per session, each opened
 * through a menu action that DurchgangDesktopAction adds to and removes from this pane's menu.
 * Subclasses supply the group; showDurchgangDesktops and removeDurchgangDesktops create and tear
 * down the session tabs and keep durchgangDesktopActions in step. The view also tracks frames it
 * was dragged into so disposed can close them. checkBeforeMovementReset warns before a movement
 * change would discard entered scores.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.display.PelmeTraTabbedPaneDragHandler;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.BegegnungDurchgangMovement;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.movement.Movement;
import de.pelmetra.movement.team.FreiesTeamDurchgangMovement;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.JMenuTabbedPane;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Eine GruppenView ist der Bereich, in dem alle durch eine Gruppe notwendigen
 * Informationen dargestellt werden. Die verschiedenen Ansichten innerhalb
 * einer GruppenView werden als Tabs dargestellt.
 */
public abstract class GruppenView extends JMenuTabbedPane {

	/**
	 * Filled by addToMenu and cleared by removeFromMenu, so removeDurchgangDesktops can find the
	 * action for each session.
	 */
	private final Map<Durchgang, DurchgangDesktopAction> durchgangDesktopActions = new HashMap<Durchgang, DurchgangDesktopAction>();
	private List<JFrame> undockedFrames = new ArrayList<JFrame>();
	protected final Action importScoresAction = new AbstractAction(ScoreEdit.IMPORT_SCORES()) {
		@Override
		public void actionPerformed(ActionEvent e) {
			importScores();
		}
	};

	/**
	 * Konstruiert eine leere GruppenView.
	 */
	protected GruppenView() {
		super(Event.FLIGHT());
		// Every tab switch refreshes the application menu.
		addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				PelmeTra.updateMenu();
			}
		});
		addTabbedPaneDragHandler(PelmeTraTabbedPaneDragHandler.get());
	}

	/**
	 * Gibt die durch diese GruppenView dargestellte Gruppe zurück.
	 */
	public abstract Gruppe getGruppe();

	/**
	 * Wird aufgerufen, wenn der Name der dieser GruppenView verbundenen Gruppe
	 * geändert wurde.
	 */
	public abstract void namenGeaendert();

	@Override
	public String getName() {
		// Yields the label alone while no group is set, otherwise the label followed by the
		// group's name.
		return Event.FLIGHT() + (getGruppe() != null ? " " + getGruppe().getName() : "");
	}

	/**
	 * Sagt, dass die GruppenView verschoben wurde.
	 * 
	 * @param frame
	 *            das Fenster, in das man verschoben wurde
	 */
	public void undocked(final JFrame frame) {
		// Each frame removes itself from the list once closed, so only open frames remain.
		undockedFrames.add(frame);		
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				undockedFrames.remove(frame);
			}
		});
	}
	
	/**
	 * Räumt die GruppenView auf, wenn sie nicht mehr benötigt wird.
	 */
	public void disposed() {		
		// Iterates over a copy because closing a frame removes it from undockedFrames through the
		// listener added in undocked.
		new ArrayList<>(undockedFrames).forEach(Window::dispose);
	}	

	/**
	 * Erzeugt und zeigt für jeden Durchgang der Gruppe einen Reiter in der
	 * GruppenView zum Erfassen von Scores.
	 */
	protected void showDurchgangDesktops() {
		for (int i = 1; i <= getGruppe().getAnzahlDurchgaenge(); i++) {
			new DurchgangDesktopAction(getGruppe().getDurchgang(i)).addToMenu().showTab();
		}
		// Selects the first session's tab, so the group needs at least one session.
		setSelectedComponent(getGruppe().getDurchgang(1).getDesktop());
	}

	/**
	 * Entfernt alle mit den Durchgängen der Gruppe verknüpften Komponenten.
	 */
	protected void removeDurchgangDesktops() {
		for (int i = 1; i <= getGruppe().getAnzahlDurchgaenge(); i++) {
			Durchgang durchgang = getGruppe().getDurchgang(i);
			// Sessions without a registered action are skipped.
			DurchgangDesktopAction action = durchgangDesktopActions.remove(durchgang);
			if (action != null) {
				action.removeFromMenu().removeTab();
			}
		}
	}

	/**
	 * Prüft, ob erfasste Scores gelöscht werden müssen, wenn das Movement für ein
	 * Turnier verändert wird.
	 * 
	 * @param movement
	 *            das neue Movement
	 * @return <code>true</code>, wenn das Movement geändert werden darf
	 */
	protected boolean checkBeforeMovementReset(Movement movement) {
		// Checks each current session in turn and returns false as soon as the user cancels a
		// warning.
		Gruppe gruppe = getGruppe();
		for (int i = 1; i <= gruppe.getAnzahlDurchgaenge(); i++) {
			Durchgang durchgang = gruppe.getDurchgang(i);
			DurchgangMovement dgMovement = durchgang.getMovement();
			// Stays null when the new movement has fewer sessions; becomes an empty set when the
			// new session lists no encounters, so every old encounter counts as lost.
			Collection<Begegnung> neueBegegnungen = null;
			if (movement.getAnzahlDurchgaenge() >= i) {
				DurchgangMovement neuesDgMovement = movement.getDurchgangMovement(i);
				if (neuesDgMovement instanceof BegegnungDurchgangMovement) {
					neueBegegnungen = ((BegegnungDurchgangMovement) neuesDgMovement).getBegegnungen();
				} else {
					neueBegegnungen = Collections.emptySet();
				}
			}
			// Highest round with a completed score that is not artificial; 0 means nothing was
			// entered and no warning is needed. Example: completed scores in rounds 1 and 3 give
			// 3.
			int maxScoreRunde = durchgang.getBoards().stream()
					.map(Board::getPaarungen).flatMap(Collection::stream)
					.filter(p -> p.isCompleted() && !(p.getScore() instanceof KuenstlicherScore))
					.mapToInt(Paarung::getRunde).max().orElse(0);

			if (maxScoreRunde > 0) {
				if (movement.getAnzahlDurchgaenge() < i) {
					// Any answer other than OK (0) cancels the movement change.
					if (ApplicationFrame.showConfirmDialog(
							Movements.CONFIRM_SESSION_WITH_SCORES_REMOVE_1(i),
							Movements.MOVEMENT_CHANGE(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != 0) {
						return false;
					}
				} else {
					// No warning is needed when every old encounter up to that round also occurs
					// in the new movement, for example scores up to round 3 with all old
					// encounters of rounds 1 to 3 kept.
					if (dgMovement instanceof BegegnungDurchgangMovement && neueBegegnungen != null) {
						Set<Begegnung> neueBegegnungenSet = new HashSet<Begegnung>(neueBegegnungen);
						if (((BegegnungDurchgangMovement) dgMovement).getBegegnungen().stream().noneMatch(
								b -> b.getRunde() <= maxScoreRunde && !neueBegegnungenSet.contains(b))) {
							continue;
						}
					}
					// Free team sessions change without a warning; otherwise the message names the
					// round and gains a line when the number of boards per round differs.
					if (!(dgMovement instanceof FreiesTeamDurchgangMovement)) {
						String zeile = gruppe.isEinzeldurchgang() ? 
								Movements.CONFIRM_SESSION_WITH_SCORES_REMOVE_3A(maxScoreRunde) : 
								Movements.CONFIRM_SESSION_WITH_SCORES_REMOVE_3B(i, maxScoreRunde);
						String message = Movements.CONFIRM_SESSION_WITH_SCORES_REMOVE_4();
						if (dgMovement.getBoardsProRunde() != movement.getDurchgangMovement(i).getBoardsProRunde()) {
							message = Movements.CONFIRM_SESSION_WITH_SCORES_REMOVE_2() + "\n" + message;
						}
						if (ApplicationFrame.showConfirmDialog(zeile + "\n" + message,
								Movements.MOVEMENT_CHANGE(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != 0) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Importiert Scores für die Gruppe.
	 */
	public void importScores() {
		new ScoreImportDialog(getGruppe());
	}

	/**
	 * Menu action for one session that shows its desktop tab. Its label is the generic score-entry
	 * text when the group has a single session, otherwise the session's own text.
	 */
	private class DurchgangDesktopAction extends AbstractAction {

		private final Durchgang durchgang;
		private JMenuItem menuItem;

		public DurchgangDesktopAction(Durchgang durchgang) {
			this.durchgang = durchgang;
			String name = durchgang.getGruppe().isEinzeldurchgang() ?
					Scoring.EDIT_SCORES() :
					durchgang.toString();
			putValue(Action.NAME, name);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			showTab();
		}

		public void showTab() {
			DurchgangDesktop desktop = durchgang.getDesktop();
			// Selects an existing tab for the desktop instead of adding a duplicate.
			int index = indexOfComponent(desktop);
			if (index >= 0) {
				setSelectedIndex(index);
			} else {
				addTab((String) getValue(Action.NAME), desktop);
			}
		}

		public void removeTab() {
			GruppenView.this.removeTab(durchgang.getDesktop());
		}

		public DurchgangDesktopAction addToMenu() {
			// A new menu item is made only if none exists or the old one was detached from its
			// menu.
			if (menuItem == null || menuItem.getParent() == null) {
				menuItem = getMenu().add(this);
			}
			GruppenView.this.durchgangDesktopActions.put(durchgang, this);
			return this;
		}

		public DurchgangDesktopAction removeFromMenu() {
			if (menuItem != null) {
				getMenu().remove(menuItem);
				menuItem = null;
			}
			GruppenView.this.durchgangDesktopActions.remove(durchgang);
			return this;
		}
	}
}
