package de.pelmetra.tabscore.gui;

import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.gui.ScoreSectionAuswahlDialog;
import de.pelmetra.i18n.Terms;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Dialog, mit dem ein Subset der uebergebenen ScoreSection ({@link PelmeTraScoreSection})
 * ausgewaehlt werden kann.
 */
public class TabScoreScoreSectionAuswahlDialog extends ScoreSectionAuswahlDialog {
    /**
     * Erstellt einen Dialog, bei dem das uebergebene preSelection bereits selektiert ist.
     *
     * @param session             die Externe Score-Session
     * @param preSelection        das zu selektierende Subset an ScoreSections
     * @param recoverOption ob es eine "Wiederherstellen"-Option geben soll
     * @param okOption            ob es eine "Ok"-Option geben soll
     */
    public TabScoreScoreSectionAuswahlDialog(final ExternalScoreSession session,
                                             final Map<Character, PelmeTraScoreSection> preSelection,
                                             final boolean recoverOption,
						 final boolean okOption) {
        super(session, preSelection, recoverOption, okOption);
    }

    /**
     * Replaces the base dialog's settings action so that the button opens the TabScore settings
     * dialog. The new instance is created only for its effect and is not kept.
     */
    @Override
    protected Action getEinstellungenAction() {
        return new AbstractAction(Terms.SETTINGS()) {
            public void actionPerformed(final ActionEvent e) {
                new TabScoreEinstellungenDialog();
            }
        };
    }
}
