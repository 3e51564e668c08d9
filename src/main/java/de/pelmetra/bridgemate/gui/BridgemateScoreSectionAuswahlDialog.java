/*
 * Adds a BM2 PIN code row to the generic score-section selection dialog when the session is a
 * Bridgemate session. getSouthPanel decides whether the PIN field is built at all. The settings
 * action refreshes the field when the stored PIN preference changes. accepted copies the field's
 * value into the BridgemateSession, or null when no field was built. The shared state is pinCode,
 * which stays null unless getSouthPanel created it.
 */
package de.pelmetra.bridgemate.gui;

import de.pelmetra.bridgemate.BridgemateSession;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.gui.ScoreSectionAuswahlDialog;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.util.swing.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BridgemateScoreSectionAuswahlDialog extends ScoreSectionAuswahlDialog {
	/**
	 * Null unless getSouthPanel built the PIN row, so both other overrides test it before use.
	 */
	private BM2PINCodeField pinCode;
	
	public BridgemateScoreSectionAuswahlDialog(ExternalScoreSession session, Map<Character, PelmeTraScoreSection> preSelection,
			boolean recoverOption, boolean okOption) {
		super(session, preSelection, recoverOption, okOption);
	}
	 
	@Override
	protected Action getEinstellungenAction() {
		return new AbstractAction(Terms.SETTINGS()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Takes a snapshot of the preference before the settings dialog opens, so a change
				// made there can be detected afterwards.
				String oldPinCode = BridgematePreferences.getBM2PINCode();
				new BridgemateEinstellungenDialog();
				String newPinCode = BridgematePreferences.getBM2PINCode();
				// the PIN code field only exists if the south panel shows it
				if (pinCode != null && newPinCode != null && !newPinCode.equals(oldPinCode)) {
					pinCode.setText(newPinCode);
				}
			}
		};
	}
	
	@Override
	protected JPanel getSouthPanel(ButtonPanel buttonPanel) {
		// The PIN row appears only outside BRIDGEMATE_PRO mode, while the session is still in INIT
		// and at least one section can be selected. Otherwise the plain button panel is returned
		// and pinCode is never created.
		if (BridgematePreferences.getOperationMode() != BridgematePreferences.OperationMode.BRIDGEMATE_PRO && getSession().getState() == ExternalScoreSession.State.INIT && getScoreSectionAuswahlPanel().getAuswaehlbareSektionenVorhanden()) {
			JPanel southPanel = new JPanel(new BorderLayout());
			southPanel.setBorder(null);
			JPanel pinCodePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			pinCode = new BM2PINCodeField();
			// Prefilled from the session's current PIN, which accepted later overwrites with
			// whatever the field holds.
			pinCode.setText(((BridgemateSession)getSession()).getBM2PINCode());
			pinCodePanel.add(new JLabel(Bridgemate.PIN_CODE()));
			pinCodePanel.add(pinCode);
			pinCodePanel.add(Box.createHorizontalStrut(20));
			pinCodePanel.add(pinCode.getShowButton());
			southPanel.add(pinCodePanel, BorderLayout.NORTH);
			southPanel.add(buttonPanel, BorderLayout.SOUTH);
			return southPanel;
		}
		else {
			return buttonPanel;
		}
	}
	
	@Override
	protected void accepted() {
		BridgemateSession session = (BridgemateSession)getSession();
		if (pinCode != null) {
			session.setBM2PINCode(String.valueOf(pinCode.getPassword()));
		}
		else {
			session.setBM2PINCode(null);
		}
	}
}
