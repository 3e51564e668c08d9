/*
 * Dialog for withdrawing a pair from a non-team group, or undoing the withdrawal, from a chosen
 * session and round on. Choosing a pair calls adapt, which sets the round selection and the one
 * action button from the pair's current withdrawal state. After a withdrawal or undo, adapt runs
 * again so the button turns into its opposite. Subclasses supply the texts shown for each case.
 */
package de.pelmetra.gui;

import de.pelmetra.gui.paar.PaarAuswahlPanel;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Withdrawal;
import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class NichtTeamAusscheidenDialog extends CenteredDialog {
	
	private final NichtTeamGruppe gruppe;
	private final PaarAuswahlPanel auswahlPanel;
	private final Box dgRdBox;
	private final DurchgangRundeAuswahlPanel dgRdAuswahl;
	private final JButton actionButton;

	public NichtTeamAusscheidenDialog(NichtTeamGruppe grp, String title) {
		setTitle(title);
		gruppe = grp;
		setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		// A change of the selected pair rebuilds the dialog state through adapt.
		auswahlPanel = new PaarAuswahlPanel(gruppe, false);
		add(auswahlPanel);
		auswahlPanel.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				adapt();
			}
		});
		dgRdBox = new Box(BoxLayout.Y_AXIS);
		JLabel ueberschrift = new JLabel(Withdrawal.WITHDRAWAL_BEFORE_ROUND() + ":");
		ueberschrift.setAlignmentX(0.5f);
		dgRdBox.add(ueberschrift);
		dgRdAuswahl = new DurchgangRundeAuswahlPanel(gruppe);
		dgRdBox.add(dgRdAuswahl);
		dgRdBox.setBorder(BorderFactory.createEtchedBorder());
		add(dgRdBox);
		ButtonPanel buttonPanel = new ButtonPanel();
		actionButton = new JButton(Withdrawal.WITHDRAWAL());
		buttonPanel.add(actionButton);
		buttonPanel.add(new JButton(new AbstractAction(Basic.CLOSE()) {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}));
		add(buttonPanel);
		// Must run before showCentered so the action button has its first action and the round
		// selection matches the first pair.
		adapt();
		showCentered();
	}
	
	private void adapt() {
		final int paarNr = auswahlPanel.getPaar().getNummer();
		AusscheidenInfo ausscheidenInfo = gruppe.getAusscheidenInfo(paarNr);
		// A withdrawn pair shows its first missed round, locked, and the button offers undo.
		if (ausscheidenInfo != null) {
			dgRdAuswahl.setDurchgang(ausscheidenInfo.ersteAusfallRunde().durchgang());
			dgRdAuswahl.setRunde(ausscheidenInfo.ersteAusfallRunde().runde());
			dgRdAuswahl.setEnabled(false);
			actionButton.setAction(new AbstractAction(Actions.UNDO()) {
				public void actionPerformed(ActionEvent e) {
					// After reset the pair has no withdrawal info, so adapt switches the button
					// back to withdraw.
					gruppe.resetAusscheiden(paarNr);
					adapt();
					JOptionPane.showMessageDialog(NichtTeamAusscheidenDialog.this, getRueckgaengigMessage(),
						Withdrawal.NOTE_WHEN_EDITING_SCORES(), JOptionPane.INFORMATION_MESSAGE);
				}
			});
		}
		else {
			dgRdAuswahl.setEnabled(true);
			actionButton.setAction(new AbstractAction(Withdrawal.WITHDRAWAL()) {
				public void actionPerformed(ActionEvent e) {
					DurchgangRunde dgRd = new DurchgangRunde(dgRdAuswahl.getDurchgang(), dgRdAuswahl.getRunde());
					boolean ohneWertung;
					// If the chosen round is not after the latest round at which withdrawal
					// cancels the scores, the withdrawal is moved to session 1 and the pair is not
					// ranked.
					if (!testScoresBehaltenGueltigkeit(dgRd, paarNr)) {
						JOptionPane.showMessageDialog(NichtTeamAusscheidenDialog.this, getAusscheidenMitStreichungMessage(),
							Withdrawal.NOTE_WHEN_EDITING_SCORES(), JOptionPane.INFORMATION_MESSAGE);
						dgRd = new DurchgangRunde(1);
						ohneWertung = true;
					}
					else if (testPaarWirdGewertet(dgRd, paarNr)) {
						ohneWertung = JOptionPane.NO_OPTION == JOptionPane.showConfirmDialog(NichtTeamAusscheidenDialog.this, getAusscheidenMitWertungFrage(dgRd),
								Withdrawal.NOTE_WHEN_EDITING_SCORES(), JOptionPane.YES_NO_OPTION);
					}
					else {
						JOptionPane.showMessageDialog(NichtTeamAusscheidenDialog.this, getAusscheidenOhneStreichungMessage(),
							Withdrawal.NOTE_WHEN_EDITING_SCORES(), JOptionPane.INFORMATION_MESSAGE);
						ohneWertung = true;
					}
					// Records the withdrawal with the computed round and ranking flag, then
					// refreshes the dialog into undo mode.
					gruppe.ausscheiden(paarNr, true, new AusscheidenInfo(dgRd, ohneWertung));
					adapt();
				}
			});
		}
	}
	
	/**
	 * True only when dgRd lies strictly after the group's latest round for withdrawal with score
	 * annulment; an equal round counts as too early.
	 */
	private boolean testScoresBehaltenGueltigkeit(DurchgangRunde dgRd, int paarnummer) {
		if (dgRd.compareTo(gruppe.getSpaetestesAusscheidenMitScoreAnnullierung(paarnummer)) > 0)
			return true;
		return false;
	}
	
	/**
	 * True only when dgRd lies strictly after the latest round for withdrawal without ranking, so
	 * the pair can still be ranked.
	 */
	private boolean testPaarWirdGewertet(DurchgangRunde dgRd, int paarnummer) {
		if (dgRd.compareTo(gruppe.getSpaetestesAusscheidenOhneWertung(paarnummer)) > 0)
			return true;
		return false;
	}
	
	/**
	 * The four texts are shown for undo, forced withdrawal from session 1, the ranking question
	 * and withdrawal without ranking.
	 */
	protected abstract String getRueckgaengigMessage();
	protected abstract String getAusscheidenMitStreichungMessage();
	protected abstract String getAusscheidenMitWertungFrage(DurchgangRunde dgRd);
	protected abstract String getAusscheidenOhneStreichungMessage();

}
