/*
 * Swing panel that previews guide cards for the round and pair chosen in a
 * PaarDurchgangAuswahlPanel, using the inherited LaufkartenController. Any change in that
 * selection panel calls updateHauptPanel, and updateController copies the round, plus the pair in
 * component mode, into the controller. Printing all cards and HTML export each use a fresh
 * controller, so the preview's pair choice does not leak into them. Printing additionally asks for
 * sections when the round has several, and for an optional sort round.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.style.LaufkarteStyle;
import de.pelmetra.generation.style.LaufkarteStyleSelectionDialog;
import de.pelmetra.gui.paar.PaarDurchgangAuswahlPanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.Abteilung;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.SelectionPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel zum Erzeugen von Laufkarten (als HTML-Dokument).
 */
public class LaufkartenPanel
		extends
		HTMLBasedPanel<Gruppe, LaufkarteStyle, LaufkartenController> {

	private final PaarDurchgangAuswahlPanel auswahlPanel;

	public LaufkartenPanel(Gruppe gruppe) {
		super(new LaufkartenController(gruppe));

		setRandlos(true);

		this.auswahlPanel = new PaarDurchgangAuswahlPanel(gruppe);
		// Every change of round or pair refreshes the main panel.
		auswahlPanel.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				updateHauptPanel();
			}
		});
		add(auswahlPanel, BorderLayout.NORTH);
	}

	@Override
	protected boolean alleDrucken() {
		// When PelmeTra.isReadOnlyMode(false) reports true, nothing is printed and false is
		// returned.
		if (PelmeTra.isReadOnlyMode(false)) {
			return false;
		}
		// The wait cursor is reset in the finally block on every exit, including cancelled dialogs
		// and exceptions.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			LaufkartenController controller = new LaufkartenController(gruppe);
			int durchgang = auswahlPanel.getDurchgang();
			controller.setDurchgang(durchgang);
			// A choice is offered only when the round has more than one section. A single-section
			// round is always printed whole.
			if (gruppe.getDurchgang(durchgang).getAnzahlAbteilungen() > 1) {
				DurchgangMovement dgMov = gruppe
						.getDurchgang(durchgang).getMovement();
				// Zu druckende Abteilungen auswählen
				List<Object> options = new ArrayList<>();
				for (int i = 0; i < dgMov.getAnzahlAbteilungen(); i++) {
					options.add(dgMov.getAbteilung(i));
				}
				// The "all sections" entry is placed after the real sections. Checking it checks
				// every entry, and unchecking any section unchecks it.
				final String alleOption = Movements.ALL_SECTIONS();
				options.add(alleOption);
				final SelectionPanel<Object> selPanel = new SelectionPanel<>(options, true);
				selPanel.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent e) {
						if (alleOption.equals(e.getItem())) {
							if (e.getStateChange() == ItemEvent.SELECTED) {
								selPanel.setSelectedAll(true);
							}
						} else {
							if (e.getStateChange() == ItemEvent.DESELECTED) {
								selPanel.setSelected(alleOption, false);
							}
						}
					}
				});
				// Cancelling or closing the dialog aborts printing with false.
				if (ApplicationFrame.showOptionDialog(selPanel,
						Movements.SELECT_SECTIONS(), JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE, null,
						null, null) != JOptionPane.OK_OPTION) {
					return false;
				}
				List<Object> selection = selPanel.getSelectedObjectsAsList();
				// If "all sections" is checked, no section set is passed and the whole group is
				// printed. An empty selection gives an empty set, which setAbteilungen also treats
				// as the whole group.
				if (!selection.contains(alleOption)) {
					Set<Integer> abteilungen = selection.stream()
							.map(obj -> ((Abteilung) obj).getAbteilung())
							.collect(Collectors.toSet());
					controller.setAbteilungen(abteilungen);
				}
			}
			Optional<DurchgangRunde> dgRd = OptionalDurchgangRundeAuswahlDialog.show(gruppe,
					Layout.ORDER(), BridgeTerms.PAIR_NUMBERS(), durchgang);
			// A null result means the dialog was cancelled. An empty Optional means the pairs are
			// not re-sorted.
			if (dgRd == null) {
				return false;
			}
			controller.setSortierung(dgRd.orElse(null));
			return controller.print();
		} finally {
			setCursor(null);
		}
	}

	@Override
	protected File createHTML() {
		if (PelmeTra.isReadOnlyMode(false)) {
			return null;
		}
		// Export sets only the round, so it always covers the whole round, regardless of the
		// previewed pair.
		LaufkartenController controller = new LaufkartenController(gruppe);
		controller.setDurchgang(auswahlPanel.getDurchgang());
		return controller.createHTMLFile();
	}

	@Override
	protected void selectStyle() {
		new LaufkarteStyleSelectionDialog(
				LaufkarteStyle.getDefault());
	}

	@Override
	public void setMode(Mode mode) {
		// The selection panel is shown only in component mode.
		auswahlPanel.setVisible(mode == Mode.COMPONENT);
		super.setMode(mode);
	}

	// ///////////////////
	// CONTROLLER
	// ///////////////////
	@Override
	protected void updateController() {
		controller.setDurchgang(auswahlPanel.getDurchgang());
		// Outside component mode no pair is passed, so the preview shows the whole round.
		controller.setPaar(isComponentMode() ? auswahlPanel
				.getPaar() : null);
	}

	@Override
	public LaufkartenPanel createCopy() {
		LaufkartenPanel panel = new LaufkartenPanel(gruppe);
		// The copy receives both the controller state and the selection panel state, so it shows
		// the same cards.
		controller.copyInto(panel.getController());
		auswahlPanel.copyInto(panel.auswahlPanel);
		return panel;
	}
}
