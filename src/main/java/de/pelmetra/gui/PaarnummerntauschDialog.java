/*
 * Lets the user choose two pairs of a group in two selection panels and swap them with
 * Paar.tauschen. A change listener on both panels keeps the swap action enabled only while the
 * panels hold different pairs. If a sit-out pair is swapped with a pair that has score entry, the
 * user must first confirm the data loss. In a PaarturnierGruppe the qualification results are
 * exchanged before the swap. The constructor shows the dialog, and it disposes itself after a swap
 * or a cancel.
 */
package de.pelmetra.gui;

import de.pelmetra.gui.paar.PaarAuswahlPanel;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamQualifikation;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PaarnummerntauschDialog extends CenteredDialog {
	
	private PaarAuswahlPanel paarAuswahlPanel1;
	private PaarAuswahlPanel paarAuswahlPanel2;
	private Action tauschAction;

	public PaarnummerntauschDialog(Gruppe gruppe) {
		super();
		setTitle(Event.SWITCH_PAIR_NUMBERS());
		setLayout(new BorderLayout());
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		paarAuswahlPanel1 = new PaarAuswahlPanel(gruppe, true);
		paarAuswahlPanel2 = new PaarAuswahlPanel(gruppe, true);
		mainPanel.add(paarAuswahlPanel1);
		mainPanel.add(paarAuswahlPanel2);
		add(mainPanel, BorderLayout.CENTER);
		tauschAction = new AbstractAction(Event.SWITCH_PAIR_NUMBERS()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				Paar paar1 = paarAuswahlPanel1.getPaar();
				Paar paar2 = paarAuswahlPanel2.getPaar();
				// Swapping a pair with itself would change nothing.
				if(paar1 == paar2) {
					return;
				}
				// A no to either warning cancels the whole swap. Nothing has been changed at that
				// point.
				if(paar1.isFehlpaar() && !gruppe.isOhneScoreErfassung(paar2) && !rueckfrage(paar2)) {
					return;
				}
				if(paar2.isFehlpaar() && !gruppe.isOhneScoreErfassung(paar1) && !rueckfrage(paar1)) {
					return;
				}
				if(gruppe instanceof PaarturnierGruppe) {
					// Both results are read before either is written, so the second write does not
					// see the first. A result on only one side moves across; for example, if only
					// paar1 had one, afterwards paar2 has it and paar1 has none.
					NichtTeamQualifikation q = ((PaarturnierGruppe)gruppe).getQualifikationsergebnis();
					NichtTeamQualifikation.Ergebnis e1 = q.getErgebnis(paar1);
					NichtTeamQualifikation.Ergebnis e2 = q.getErgebnis(paar2);
					if(e2 != null) {
						q.setErgebnis(paar1, e2.punkte, e2.anzahlAnschriften, e2.anzahlWertungen);
					}
					else {
						q.removeErgebnis(paar1);
					}
					if(e1 != null) {
						q.setErgebnis(paar2, e1.punkte, e1.anzahlAnschriften, e1.anzahlWertungen);
					}
					else {
						q.removeErgebnis(paar2);
					}
				}
				paar1.tauschen(paar2);
				// Checked after the swap: if a sit-out is involved, the whole group is
				// re-initialised, otherwise only a result change is announced.
				if(paar1.isFehlpaar() || paar2.isFehlpaar()) {
					gruppe.reInit();
				}
				else {
					gruppe.fireErgebnisGeaendert();
				}
				dispose();
			}
			
			// Returns true only for Yes. No or closing the dialog returns false.
			private boolean rueckfrage(Paar paar) {
				if(JOptionPane.showConfirmDialog(PaarnummerntauschDialog.this, Movements.CHANGE_PAIR_NUMBER_WITH_SCORES_TO_SITOUT(paar.getNummer(), paar.toString()), Messages.DATA_LOSS_ALERT(),
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
					return true;
				}
				return false;
			}
		};
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.add(new JButton(tauschAction));
		buttonPanel.add(new JButton(new AbstractAction(Basic.CANCEL()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}));
		add(buttonPanel, BorderLayout.SOUTH);
		
		ChangeListener changeListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				adaptTauschAction();
			}
		};
		paarAuswahlPanel1.addChangeListener(changeListener);
		paarAuswahlPanel2.addChangeListener(changeListener);
		
		adaptTauschAction();
		
		showCentered();
	}

	/**
	 * Runs once at construction and again on every change in either panel.
	 */
	private void adaptTauschAction() {
		Paar paar1 = paarAuswahlPanel1.getPaar();
		Paar paar2 = paarAuswahlPanel2.getPaar();
		tauschAction.setEnabled(paar1 != paar2);
	}	

}
