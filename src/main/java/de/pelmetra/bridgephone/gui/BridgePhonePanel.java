/*
 * Adapts the general external-score panel to BridgePhone. It makes sure a BridgePhone file is
 * chosen on construction and supplies the BridgePhone session. It adds a read-only field at the
 * top that shows the session's file name, and that field is refreshed on each update. It points
 * the close and settings actions at an OK label and at the settings dialog. Recovery runs on the
 * selected sections and reports success or the error.
 */
package de.pelmetra.bridgephone.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridgephone.BridgePhone;
import de.pelmetra.bridgephone.BridgePhoneSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.gui.ExternalScorePanel;
import de.pelmetra.external.score.gui.ScoreSectionAuswahlDialog;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.CloseAction;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class BridgePhonePanel extends ExternalScorePanel {

	private JTextField databaseField;

	public BridgePhonePanel() {
		BridgePhone.getOrAskForBPFile();
	}

	protected BridgePhoneSession createSession() {
		return BridgePhoneSession.getSession();
	}

	protected void initPanel() {
		super.initPanel();
		databaseField = new JTextField();
		databaseField.setEditable(false);
		add(databaseField, BorderLayout.NORTH);
	}

	public void update() {
		// The cast holds because createSession returns a BridgePhoneSession; the name is set
		// before the base update runs.
		databaseField.setText(((BridgePhoneSession) session).getFileName());
		super.update();
	}

	@Override
	protected void initActions() {
		// Both actions are assigned before the base implementation is called, so they are already
		// set when it runs.
		closeAction = new CloseAction(this, Basic.OK());
		einstellungenAction = new AbstractAction(de.pelmetra.i18n.BridgePhone.BRIDGEPHONE_SETTINGS()) {
			public void actionPerformed(ActionEvent e) {
				new BridgePhoneEinstellungenDialog();
			}
		};
		super.initActions();
	}

	protected void recover(Map<Character, PelmeTraScoreSection> selection) {
		// Sections must be added to the session before recover is called.
		session.addSections(selection);
		try {
			session.recover();
			// The message appears only when recover returns normally.
			ApplicationFrame.showMessageDialog(de.pelmetra.i18n.BridgePhone.CRASH_WIZARD_RECOVER(),
					Bridgemate.CRASH_WIZARD_TITLE(), JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			// A failure is logged to the session and shown to the user but not rethrown, so the
			// panel stays open.
			session.logInfo(e);
			PelmeTra.showError(e);
		}
	}

	protected ScoreSectionAuswahlDialog createScoreSectionAuswahlDialog(
			Map<Character, PelmeTraScoreSection> preSelection, boolean recoverOption, boolean okOption) {
		return new BridgePhoneScoreSectionAuswahlDialog(session, preSelection, recoverOption, okOption);
	}
}
