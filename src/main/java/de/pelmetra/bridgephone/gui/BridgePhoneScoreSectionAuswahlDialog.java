/*
 * Selection dialog for score sections that differs from its base only in its settings action,
 * which opens the BridgePhone settings dialog instead of a generic one.
 */
package de.pelmetra.bridgephone.gui;

import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.gui.ScoreSectionAuswahlDialog;
import de.pelmetra.i18n.Terms;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class BridgePhoneScoreSectionAuswahlDialog extends ScoreSectionAuswahlDialog {

	public BridgePhoneScoreSectionAuswahlDialog(ExternalScoreSession session,
			Map<Character, PelmeTraScoreSection> preSelection, boolean recoverOption, boolean okOption) {
		super(session, preSelection, recoverOption, okOption);
	}

	/**
	 * A new action is built on each call, and each click opens a new settings dialog.
	 */
	protected Action getEinstellungenAction() {
		return new AbstractAction(Terms.SETTINGS()) {
			public void actionPerformed(ActionEvent e) {
				new BridgePhoneEinstellungenDialog();
			}
		};
	}
}
