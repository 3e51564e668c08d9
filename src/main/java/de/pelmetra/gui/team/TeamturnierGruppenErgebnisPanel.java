/*
 * Shows a team group's result as HTML with a round range selector at the front of the button bar.
 * Any change in the selector triggers updateHauptPanel, and updateController passes the selected
 * range to the controller. Print-all is removed from the inherited actions. A tie-break action and
 * an Excel export are added; the tie-break action is enabled only for a final result with ties to
 * settle or settled ranks to reset.
 */
package de.pelmetra.gui.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.style.ErgebnisStyle;
import de.pelmetra.generation.style.ErgebnisStyleSelectionDialog;
import de.pelmetra.gui.DurchgangRundenbereichAuswahlPanel;
import de.pelmetra.gui.HTMLBasedPanel;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Result;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TeamturnierGruppenErgebnisPanel
		extends HTMLBasedPanel<TeamturnierGruppe, ErgebnisStyle, TeamturnierGruppenErgebnisController> {

	private final DurchgangRundenbereichAuswahlPanel rundenAuswahl;
	private Action gleichstandAufloesenAction;

	public TeamturnierGruppenErgebnisPanel(TeamturnierGruppe gruppe) {
		super(new TeamturnierGruppenErgebnisController(gruppe));
		initAutoScrolling("result");
		// Inserted at index 0 so the selector comes before the other buttons.
		rundenAuswahl = new DurchgangRundenbereichAuswahlPanel(gruppe, true);
		rundenAuswahl.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				updateHauptPanel();
			}
		});
		buttonPanel.add(rundenAuswahl, 0);
	}

	@Override
	protected List<Action> getActions() {
		List<Action> actions = super.getActions();
		actions.remove(printAllAction);
		// Also set to null after removal from the list.
		printAllAction = null;
		gleichstandAufloesenAction = new AbstractAction(Result.BREAK_TIE()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				gleichstandAufloesen();
			}
		};
		// Indices 2 and 3 place both actions after the first two inherited ones; the inherited
		// list must hold at least two entries.
		actions.add(2, gleichstandAufloesenAction);
		Action excelExportAction = new AbstractAction(">> Excel") {
			@Override
			public void actionPerformed(ActionEvent e) {
				excelExport();
			}
		};
		actions.add(3, excelExportAction);
		return actions;
	}

	private void gleichstandAufloesen() {
		TeamturnierGruppenErgebnis ergebnis = controller.getErgebnis();
		List<Integer> gleichstaende = ergebnis.getRaengeMitGleichstand();
		// The copy fixes the choices the dialog shows; the last option is a reset. With ties at
		// ranks 2 and 5 the options are "Rank 2", "Rank 5", reset, and picking the second gives
		// rang 5.
		List<Integer> glst = new ArrayList<Integer>(gleichstaende);
		String[] options = new String[glst.size() + 1];
		for (int i = 0; i < glst.size(); i++) {
			options[i] = Result.RANK() + " " + String.valueOf(glst.get(i));
		}
		options[glst.size()] = Actions.RESET();
		Object obj = JOptionPane.showInputDialog(this, Result.CHOOSE_RANK_FOR_TIE(), Result.BREAK_TIE(),
				JOptionPane.QUESTION_MESSAGE, null, options, null);
		// A cancelled dialog returns null, matches no option and changes nothing.
		for (int i = 0; i < options.length; i++) {
			if (options[i].equals(obj)) {
				if (i < glst.size()) {
					int rang = glst.get(i).intValue();
					// Checked against the list taken from the result; if the rank is missing
					// there, an info message says the result changed and no tie remains.
					if (gleichstaende.contains(rang)) {
						gruppe.beiGleichstandAufzuloesenderRang(rang);
						// The rank is first recorded on the group; if deciding it then yields no
						// outcome, the user is told so.
						if (!ergebnis.entscheideRang(rang)) {
							JOptionPane.showMessageDialog(this, Result.TIE_BREAK_WITHOUT_RESULT(rang),
									Result.BREAK_TIE(), JOptionPane.INFORMATION_MESSAGE);
						}
					} else {
						PelmeTra.showInfo(Result.RESULT_HAS_CHANGED_NO_TIE(rang));
					}
				} else {
					gruppe.resetAufzuloesendeRaengeBeiGleichstand();
				}
				return;
			}
		}
	}

	private void excelExport() {
		controller.excelExport();
	}

	@Override
	protected void selectStyle() {
		new ErgebnisStyleSelectionDialog(ErgebnisStyle.getDefault(), true);
	}

	@Override
	protected void updateHauptPanel() {
		super.updateHauptPanel();
		TeamturnierGruppenErgebnis ergebnis = controller.getErgebnis();
		// Enabled only when the result is not an interim standing and either some ranks are
		// already recorded for tie-breaking or the result still has tied ranks.
		gleichstandAufloesenAction.setEnabled(!ergebnis.isZwischenstand() && (!gruppe
				.getAufzuloesendeRaengeBeiGleichstand().isEmpty() || !ergebnis.getRaengeMitGleichstand().isEmpty()));
	}

	@Override
	protected void updateController() {
		controller.setRunden(rundenAuswahl.getAbRunde(), rundenAuswahl.getBisRunde());
	}

	@Override
	public TeamturnierGruppenErgebnisPanel createCopy() {
		TeamturnierGruppenErgebnisPanel panel = new TeamturnierGruppenErgebnisPanel(gruppe);
		// The copy gets the same round range in both its controller and its selector.
		controller.copyInto(panel.getController());
		rundenAuswahl.copyInto(panel.rundenAuswahl);
		return panel;
	}
}
